package com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback.PullToRefreshListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerViewTest {
    private PullToRefreshRecyclerView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullToRefreshRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        list.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private void pullDown() {
        touch(MotionEvent.ACTION_DOWN, 20);
        for (int y = 60; y <= 420; y += 40) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 420);
    }

    @Test
    public void pullDownRefreshesOncePerLoadUntilComplete() {
        pullDown();
        assertEquals(1, refreshes);
        pullDown();
        assertEquals(1, refreshes);
        list.setRefreshComplete();
        idle();
        pullDown();
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void shortPullDoesNotRefresh() {
        touch(MotionEvent.ACTION_DOWN, 20);
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_UP, 40);
        assertEquals(0, refreshes);
    }

    @Test
    public void scrollingToTheEndLoadsMoreOncePerLoadUntilComplete() {
        list.scrollBy(0, 1000);
        idle();
        assertEquals(0, loads);
        list.scrollBy(0, 100000);
        idle();
        assertEquals(1, loads);
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        idle();
        assertEquals(1, loads);
        list.setLoadMoreComplete();
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        idle();
        assertEquals(2, loads);

        list.setLoadingMoreEnabled(false);
        idle();
        list.setLoadMoreComplete();
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        idle();
        assertEquals(2, loads);
    }
}
