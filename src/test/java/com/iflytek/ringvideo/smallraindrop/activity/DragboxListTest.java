package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.bean.DraftBoxItem;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshSwipeMemuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * DragboxActivity's draft list as a finger works it: a draft slid aside is deleted by its menu,
 * and the drafts beyond a page come with a pull at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class DragboxListTest {
    private PullToRefreshSwipeMemuListView drafts;
    private ListView list;

    @Before
    public void newDatabase() throws Exception {
        Field instance = DBManager.class.getDeclaredField("dbManager");
        instance.setAccessible(true);
        instance.set(null, null);
        Constant.USER_ID = "10043";
    }

    @Test
    public void aDraftSlidAsideIsDeletedByItsMenu() throws Exception {
        draft("门店开业");
        draft("会员日");
        open("会员日");
        // the newest is listed first
        View row = Session.row(list, "会员日");
        float y = list.getTop() + row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 20;
        Session.drag(drafts, right, y, 60, y);
        // a tap on 删除, uncovered at the row's right edge
        Session.drag(drafts, right, y, right, y);

        TestBackend.await(() -> !Session.texts(list).contains("会员日"));
        assertTrue(Session.texts(list).contains("门店开业"));
        List<DraftBoxItem> left = DBManager.getInstance(RuntimeEnvironment.getApplication()).getPage(0, 20, "10043");
        assertEquals(1, left.size());
        assertEquals("门店开业", left.get(0).getTilte());
    }

    @Test
    public void theDraftsBeyondAPageComeWithAPullAtTheEnd() throws Exception {
        for (int i = 10; i <= 30; i++) {
            draft("草稿" + i);
        }
        open("草稿30");
        list.setSelection(list.getCount() - 1);
        Session.drag(drafts, 100, list.getHeight() - 20, 100, 20);
        // the first one saved is listed last, on the second page
        TestBackend.await(() -> {
            list.setSelection(list.getCount() - 1);
            return Session.texts(list).contains("草稿10");
        });
    }

    /** A draft the editor saved for the user; deleting it deletes its file too. */
    private static void draft(String title) {
        DraftBoxItem draft = new DraftBoxItem();
        draft.setUserId("10043");
        draft.setTilte(title);
        draft.setTmPath("/tmp/" + title);
        DBManager.getInstance(RuntimeEnvironment.getApplication()).insert(draft);
    }

    private void open(String shown) throws Exception {
        DragboxActivity activity = Robolectric.buildActivity(DragboxActivity.class).setup().get();
        drafts = activity.findViewById(R.id.draftbox_lv);
        list = drafts.getRefreshableView();
        TestBackend.await(() -> Session.texts(list).contains(shown));
    }
}
