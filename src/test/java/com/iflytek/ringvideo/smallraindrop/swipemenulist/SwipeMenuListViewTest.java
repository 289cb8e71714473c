package com.iflytek.ringvideo.smallraindrop.swipemenulist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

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
public class SwipeMenuListViewTest {
    private SwipeMenuListView list;
    private final List<String> menuClicks = new ArrayList<>();
    private final List<Integer> rowClicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SwipeMenuListView(activity);
        // Row 2 is still being composed and cannot be swiped, as DraftBoxListAdapter says.
        list.setAdapter(new BaseSwipListAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                tv.setText(getItem(position));
                return tv;
            }

            @Override
            public boolean getSwipEnableByPosition(int position) {
                return position != 2;
            }
        });
        list.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(null);
                item.setBackground(new ColorDrawable(Color.RED));
                item.setWidth(150);
                item.setTitle("删除");
                menu.addMenuItem(item);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                menuClicks.add(position + ":" + index);
                return false;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rowClicks.add(position);
            }
        });
        activity.setContentView(list);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private void swipeLeft(float y) {
        touch(MotionEvent.ACTION_DOWN, 300, y);
        for (int x = 260; x >= 60; x -= 40) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, 60, y);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @Test
    public void swipedRowShowsItsMenuAndReportsTheTappedItemWithTheRow() {
        int menuX = list.getWidth() - 75;
        tap(menuX, 150);
        assertEquals(Arrays.asList(1), rowClicks);
        assertEquals(0, menuClicks.size());

        swipeLeft(150);
        tap(menuX, 150);
        assertEquals(Arrays.asList("1:0"), menuClicks);
        assertEquals(Arrays.asList(1), rowClicks);

        // The tap closed the menu, so the row takes taps again.
        tap(menuX, 150);
        assertEquals(Arrays.asList(1, 1), rowClicks);
    }

    @Test
    public void tapBesideAnOpenMenuOnlyClosesIt() {
        swipeLeft(50);
        tap(40, 250);
        assertEquals(0, rowClicks.size());
        tap(list.getWidth() - 75, 50);
        assertEquals(Arrays.asList(0), rowClicks);
        assertEquals(0, menuClicks.size());
    }

    @Test
    public void rowThatMayNotSwipeKeepsItsMenuShut() {
        swipeLeft(250);
        rowClicks.clear();
        tap(list.getWidth() - 75, 250);
        assertEquals(0, menuClicks.size());
        assertEquals(Arrays.asList(2), rowClicks);
    }
}
