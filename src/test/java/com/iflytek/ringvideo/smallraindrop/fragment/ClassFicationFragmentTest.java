/*
 * Opens MainActivity with index 1, which shows the fragment tagged ClassFicationFragment, and
 * checks against the backend's data that categories become tabs and industries fill a list. It
 * also checks that each tab's page holds the templates for its category and the chosen industry.
 * TestBackend.await polls each condition as replies arrive. page reads a pager page's texts and
 * gives an empty list until that page has a view. The second test detaches and reattaches the
 * fragment so its view is rebuilt, then removes it before the second round of replies.
 */
package com.iflytek.ringvideo.smallraindrop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.activity.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassFicationFragmentTest {

    /** The classification tab shows the categories as tabs, each with its templates, narrowed by an industry. */
    @Test
    public void showsEachCategorysTemplatesForTheChosenIndustry() throws Exception {
        Session.signIn("13900091301");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        View tab = activity.getSupportFragmentManager().findFragmentByTag("ClassFicationFragment").getView();
        XTabLayout tabs = tab.findViewById(R.id.tablayout);
        ViewPager pager = tab.findViewById(R.id.classviewpager);
        RecyclerView industries = tab.findViewById(R.id.indeustyrecycleview);
        // Besides 3 categories and 16 industries, the wait needs a known template on page 0, so
        // that page's list has loaded too.
        TestBackend.await(() -> tabs.getTabCount() == 3 && industries.getAdapter().getItemCount() == 16
                && page(pager, 0).contains("国庆同庆"));
        assertEquals("企业宣传", tabs.getTabAt(1).getText().toString());
        // Page 0, the first category, must hold its own templates and must not hold 诚聘英才.
        assertTrue(page(pager, 0).contains("新春快乐"));
        assertFalse(page(pager, 0).contains("诚聘英才"));

        // 美食: the templates made for other industries go
        Session.row(industries, "美食").performClick();
        // Both halves must hold at once, since the old list can stay up while the new reply is on
        // its way.
        TestBackend.await(() -> !page(pager, 0).contains("国庆同庆") && page(pager, 0).contains("中秋团圆"));

        // The industry choice must still apply on the second category's page.
        pager.setCurrentItem(1);
        TestBackend.await(() -> page(pager, 1).contains("门店开业") && !page(pager, 1).contains("诚聘英才"));
    }

    /** Shown again with a new view, the tab lists each category and industry once; closed before its reply, it drops it. */
    @Test
    public void aNewViewOrAClosedTabTakesTheRepliesOnce() throws Exception {
        Session.signIn("13900091302");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment classes = fragments.findFragmentByTag("ClassFicationFragment");
        TestBackend.await(() -> ((XTabLayout) classes.getView().findViewById(R.id.tablayout)).getTabCount() == 3);
        // Detaching destroys the fragment's view and attaching builds a new one, which runs its
        // view setup again.
        fragments.beginTransaction().detach(classes).commitNow();
        fragments.beginTransaction().attach(classes).commitNow();
        XTabLayout tabs = classes.getView().findViewById(R.id.tablayout);
        RecyclerView industries = classes.getView().findViewById(R.id.indeustyrecycleview);
        // This waits for any content and then checks exact counts. Replies added on top of the old
        // lists would fail with 6 tabs or 32 industries instead of hanging the wait.
        TestBackend.await(() -> tabs.getTabCount() > 0 && industries.getAdapter().getItemCount() > 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals(16, industries.getAdapter().getItemCount());

        // asks again, and is gone before the replies come
        fragments.beginTransaction().detach(classes).commitNow();
        fragments.beginTransaction().attach(classes).commitNow();
        // Removed right after reattaching, before the new replies can arrive; the test passes if
        // their late delivery throws nothing.
        fragments.beginTransaction().remove(classes).commitNow();
        idleAWhile();
    }

    private static void idleAWhile() throws InterruptedException {
        // 30 rounds of a 10 ms sleep followed by a main-looper idle, about 300 ms, which gives
        // late replies time to arrive and run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> page(ViewPager pager, int position) {
        // getView is null for a page whose fragment has no view yet; that counts as no text, so
        // the awaits keep polling.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        return view == null ? new ArrayList<>() : Session.texts(view);
    }
}
