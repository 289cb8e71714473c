package com.iflytek.ringvideo.smallraindrop.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.swipemenulist.BaseSwipListAdapter;
import com.iflytek.ringvideo.smallraindrop.swipemenulist.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshSwipeMemuListViewTest {
    private PullToRefreshSwipeMemuListView view;
    private final List<String> calls = new ArrayList<>();
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshSwipeMemuListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            rows.add("row " + i);
        }
        SwipeMenuListView listView = view.getRefreshableView();
        listView.setAdapter(new BaseSwipListAdapter<String>(activity, 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                tv.setText(getItem(position));
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                clicks.add(position);
            }
        });
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(view);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private void drag(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromY);
        float step = (toY - fromY) / 8;
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, fromY + step * i);
        }
        touch(MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void pullsRefreshAsTheModePermitsOnceUntilComplete() {
        drag(20, 400);
        drag(20, 400);
        assertEquals(Arrays.asList("down"), calls);
        view.onRefreshComplete();
        idle();

        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(20, 400);
        assertEquals(Arrays.asList("down"), calls);

        view.setMode(PullToRefreshBase.Mode.BOTH);
        view.getRefreshableView().setSelection(7);
        idle();
        drag(400, 20);
        assertEquals(Arrays.asList("down", "up"), calls);
    }

    @Test
    public void rowPositionsCountThePullHeader() {
        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_UP, 150);
        idle();
        assertEquals(Arrays.asList(2), clicks);
    }
}
