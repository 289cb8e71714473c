/*
 * Drives the home search screen against the test backend. The hot-tag list loads first. A keyword
 * search opens a popup with matching templates and tag chips, and picking a template or a chip
 * opens the next screen. results() follows the app's path from keyword to chip to
 * SearchCataResultActivity and returns that screen's pager. page() reads the texts of one tab,
 * giving an empty list while that tab's view does not exist. The popup is always read back from
 * the application's shadow as the latest popup window.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    /** The hot tags show; a keyword finds a template, which opens on its detail page. */
    @Test
    public void aKeywordFindsATemplateThatOpensOnItsDetailPage() throws Exception {
        Session.signIn("13900090801");
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        // 门店 among the hot tags shows the tag list has loaded before the search runs.
        TestBackend.await(() -> Session.texts(activity.findViewById(R.id.lable_recycleview)).contains("门店"));

        ((EditText) activity.findViewById(R.id.homesearch_et)).setText("开业");
        activity.findViewById(R.id.search_tv).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        // The search reply opens the popup asynchronously, so polling continues until one exists
        // and is showing; the array slot keeps it for use after the wait.
        TestBackend.await(() -> (popup[0] = shadowOf(activity.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        ListView templates = popup[0].getContentView().findViewById(R.id.template_search_lv);
        // Exactly one template matches 开业.
        assertEquals(1, templates.getAdapter().getCount());
        shadowOf(templates).performItemClick(0);

        Intent[] next = new Intent[1];
        // The detail page is started from the click, and the poll keeps the intent once it
        // appears.
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TemplateDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("202", next[0].getStringExtra("templateid"));
        assertEquals("门店开业", next[0].getStringExtra("title"));
    }

    /** A tag (on both tabs) and an industry found by search each list their own templates. */
    @Test
    public void aTagOrAnIndustryFoundBySearchListsItsTemplates() throws Exception {
        Session.signIn("13900090802");
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();

        // 品牌 tags 品牌形象展示 and 门店开业; no category has its id
        ViewPager brand = results(activity, "品牌");
        // Each tab's fragment loads on its own, so both must list 门店开业 before the other 品牌
        // template is checked on the first tab.
        TestBackend.await(() -> page(brand, 0).contains("门店开业") && page(brand, 1).contains("门店开业"));
        assertTrue(page(brand, 0).contains("品牌形象展示"));

        // 汽车 (industry 3) suits 门店开业, not category 3's 限时特惠
        ViewPager cars = results(activity, "汽车");
        // 门店开业 suits industry 3; the absence of 限时特惠 shows the match went by industry, not by the
        // category with the same number.
        TestBackend.await(() -> page(cars, 0).contains("门店开业"));
        assertFalse(page(cars, 0).contains("限时特惠"));
    }

    /** A keyword typed with a trailing space still lists the tag it names. */
    @Test
    public void aKeywordWithATrailingSpaceStillListsItsTag() throws Exception {
        Session.signIn("13900090803");
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.homesearch_et)).setText("品牌 ");
        activity.findViewById(R.id.search_tv).performClick();
        TestBackend.await(() -> {
            PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            ViewGroup chips = popup == null ? null : popup.getContentView().findViewById(R.id.flowTagLayout);
            return chips != null && Session.row(chips, "品牌") != null;
        });
    }

    /** Searches a keyword, clicks its chip in the popup and opens the result page as the app does. */
    private static ViewPager results(HomeSearchActivity activity, String keyword) throws Exception {
        ((EditText) activity.findViewById(R.id.homesearch_et)).setText(keyword);
        activity.findViewById(R.id.search_tv).performClick();
        // Holds the chip found inside the lambda so it can be clicked after the wait.
        View[] chip = new View[1];
        TestBackend.await(() -> {
            PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            ViewGroup chips = popup == null ? null : popup.getContentView().findViewById(R.id.flowTagLayout);
            return chips != null && (chip[0] = Session.row(chips, keyword)) != null;
        });
        chip[0].performClick();
        // The chip starts the result screen for a result, so its intent is taken with
        // getNextStartedActivityForResult, and the screen is built from it.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SearchCataResultActivity.class, intent).setup().get().findViewById(R.id.viewpager);
    }

    private static List<String> page(ViewPager pager, int position) {
        // A tab whose fragment has no view yet gives an empty list, so the awaiting callers keep
        // polling instead of failing.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        return view == null ? new ArrayList<>() : Session.texts(view);
    }
}
