/*
 * Exercises the drafts box in two ways. Some drafts are saved through the real flow: detail page,
 * 开始制作, editor, save. Others are inserted straight into the local drafts database for user 10043.
 * DragboxActivity is then opened, and its pull-to-refresh swipe-menu list is checked for reopening
 * a draft, deleting one through the menu revealed by a sideways slide, and loading a second page
 * with a pull at the end. The @Before resets the database singleton and fixes the user id. open()
 * stores the list widgets in fields that the gesture-driven tests then use.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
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

import me.crosswall.lib.coverflow.core.PagerContainer;

@RunWith(RobolectricTestRunner.class)
public class DragboxActivityTest {
    /**
     * Set by open(). This pull-to-refresh wrapper receives the synthetic drags, while list below
     * is its inner ListView, used for finding rows and moving the selection.
     */
    private PullToRefreshSwipeMemuListView drafts;
    private ListView list;

    /** The drafts' database of this test's app, not of an earlier one. */
    @Before
    public void newDatabase() throws Exception {
        // The singleton field is static and outlives a single test. Nulling it by reflection means
        // the next DBManager.getInstance call does not find an instance tied to an earlier test's
        // application.
        Field instance = DBManager.class.getDeclaredField("dbManager");
        instance.setAccessible(true);
        instance.set(null, null);
        // The same user id that draft() writes and that aDraftSlidAsideIsDeletedByItsMenu queries
        // the database with.
        Constant.USER_ID = "10043";
    }

    /** A draft the editor saved is listed and reopens in the editor with the user's own dubbing text. */
    @Test
    public void aSavedDraftReopensInTheEditorWithItsText() throws Exception {
        Session.signIn("13900091501");
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class,
                new Intent(MyBaseApplication.getContext(), TemplateDetailActivity.class).putExtra("templateid", "101")
                        .putExtra("title", "新春快乐").putExtra("templateCome", "comeFromHotRecommand")).setup().get();
        TextView duration = detail.findViewById(R.id.duration_tv);
        // The duration label fills in only when the detail reply has arrived, so waiting for it
        // ensures 开始制作 inside make() acts on a loaded template.
        TestBackend.await(() -> duration.getText().toString().equals("时长：15s"));
        ViedoMakeActivity editor = make(detail);
        ((EditText) editor.findViewById(R.id.textexample)).setText("新年好，星河传媒给您拜年！");
        // The typed text is 13 characters long, which the reopened editor must show again as
        // 13/40.
        editor.findViewById(R.id.savetv).performClick();
        // Saving finishes the editor; waiting for that ensures the draft is written before the
        // drafts screen reads the database.
        TestBackend.await(editor::isFinishing);

        DragboxActivity activity = Robolectric.buildActivity(DragboxActivity.class).setup().get();
        ListView list = ((PullToRefreshSwipeMemuListView) activity.findViewById(R.id.draftbox_lv)).getRefreshableView();
        TestBackend.await(() -> Session.texts(list).contains("新春快乐"));
        // position 0 is the pull-to-refresh header
        shadowOf(list).performItemClick(1);

        // Session.started hands back the intent the drafts screen started, so the reopened editor
        // receives exactly the extras the draft produced.
        ViedoMakeActivity reopened = Robolectric.buildActivity(ViedoMakeActivity.class, Session.started(activity, ViedoMakeActivity.class)).setup().get();
        GridView reopenedMaterials = reopened.findViewById(R.id.vm_listview);
        // Two material rows, as the template had when the draft was saved; the second one is the
        // dubbed material checked below.
        TestBackend.await(() -> reopenedMaterials.getChildCount() == 2);
        assertEquals("新年好，星河传媒给您拜年！", ((TextView) reopened.findViewById(R.id.textexample)).getText().toString());
        // 13 is the length of the saved text; the counter shows it against 40.
        assertEquals("13/40", ((TextView) reopened.findViewById(R.id.editnumtv)).getText().toString());
        // the dubbed material's row (TEXT_2) shows it too
        assertEquals("[新年好，星河传媒给您拜年！, 配音, 13/40]", Session.texts(reopenedMaterials.getChildAt(1)).toString());
    }

    /** A template opened from a home banner (by its id alone) is made and saved as a draft under its own title. */
    @Test
    public void aTemplateFromABannerIsSavedUnderItsTitle() throws Exception {
        Session.signIn("13900091502");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banners = ((PagerContainer) home.findViewById(R.id.pager_container)).getViewPager();
        // A one-element array lets the lambda record the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] opened = new Intent[1];
        TestBackend.await(() -> {
            // Each visible banner page is clicked in turn until one starts TemplateDetailActivity.
            // The whole scan repeats on every poll while the banners are still loading.
            for (int i = 0; i < banners.getChildCount() && opened[0] == null; i++) {
                banners.getChildAt(i).findViewById(R.id.image_cover).performClick();
                opened[0] = Session.started(home, TemplateDetailActivity.class);
            }
            return opened[0] != null;
        });
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, opened[0]).setup().get();
        TextView title = detail.findViewById(R.id.title_tv);
        // The banner's intent carries only the id, so this title comes from the detail reply, and
        // the saved draft must carry it.
        TestBackend.await(() -> title.getText().toString().equals("新春快乐"));
        ViedoMakeActivity editor = make(detail);
        editor.findViewById(R.id.savetv).performClick();
        TestBackend.await(editor::isFinishing);
        // @Before emptied the database, so the first entry of page 0 (up to 20 rows) is the draft
        // just saved.
        assertEquals("新春快乐", DBManager.getInstance(editor).getPage(0, 20, Constant.USER_ID).get(0).getTilte());
    }

    @Test
    public void aDraftSlidAsideIsDeletedByItsMenu() throws Exception {
        draft("门店开业");
        draft("会员日");
        open("会员日");
        // the newest is listed first
        View row = Session.row(list, "会员日");
        // The vertical centre of the row in the wrapper's coordinates: the list's top, plus the
        // row's top inside the list, plus half the row's height.
        float y = list.getTop() + row.getTop() + row.getHeight() / 2f;
        // Starting 20 px inside the right edge and dragging to x 60 swipes the row left,
        // uncovering its menu.
        float right = list.getWidth() - 20;
        Session.drag(drafts, right, y, 60, y);
        // a tap on 删除, uncovered at the row's right edge
        Session.drag(drafts, right, y, right, y);

        TestBackend.await(() -> !Session.texts(list).contains("会员日"));
        assertTrue(Session.texts(list).contains("门店开业"));
        // The database must lose the row too, keeping only the other draft.
        List<DraftBoxItem> left = DBManager.getInstance(RuntimeEnvironment.getApplication()).getPage(0, 20, "10043");
        assertEquals(1, left.size());
        assertEquals("门店开业", left.get(0).getTilte());
    }

    @Test
    public void theDraftsBeyondAPageComeWithAPullAtTheEnd() throws Exception {
        // Inserts 21 drafts, 草稿10 to 草稿30, oldest first. With the newest listed first, 草稿10 is the
        // one left over for the second page.
        for (int i = 10; i <= 30; i++) {
            draft("草稿" + i);
        }
        open("草稿30");
        // Selecting the last row puts the list at its end, so the upward drag below counts as a
        // pull for more rather than a scroll.
        list.setSelection(list.getCount() - 1);
        // Dragging from near the bottom to near the top makes the pull-up gesture at the end of
        // the list.
        Session.drag(drafts, 100, list.getHeight() - 20, 100, 20);
        // the first one saved is listed last, on the second page
        TestBackend.await(() -> {
            // Reselecting the last row on every poll brings newly appended rows into view before
            // their texts are read.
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

    /**
     * Opens a fresh drafts screen and keeps its wrapper and inner ListView in the fields. It then
     * waits until the given title is listed, so the first page has loaded before any gesture.
     */
    private void open(String shown) throws Exception {
        DragboxActivity activity = Robolectric.buildActivity(DragboxActivity.class).setup().get();
        drafts = activity.findViewById(R.id.draftbox_lv);
        list = drafts.getRefreshableView();
        TestBackend.await(() -> Session.texts(list).contains(shown));
    }

    /** 开始制作 on a loaded detail: the editor, its materials listed. */
    private static ViedoMakeActivity make(TemplateDetailActivity detail) throws Exception {
        // load_view is the 开始制作 control. The editor is built from the intent the detail screen
        // started, and it is returned only once both materials are listed.
        detail.findViewById(R.id.load_view).performClick();
        ViedoMakeActivity editor = Robolectric.buildActivity(ViedoMakeActivity.class, Session.started(detail, ViedoMakeActivity.class)).setup().get();
        GridView materials = editor.findViewById(R.id.vm_listview);
        TestBackend.await(() -> materials.getCount() == 2);
        return editor;
    }
}
