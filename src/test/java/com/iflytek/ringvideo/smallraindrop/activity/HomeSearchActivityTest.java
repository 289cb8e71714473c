package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    /** The hot tags show; a keyword finds a template, which opens on its detail page. */
    @Test
    public void aKeywordFindsATemplateThatOpensOnItsDetailPage() throws Exception {
        Session.signIn("13900090801");
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        TestBackend.await(() -> Session.texts(activity.findViewById(R.id.lable_recycleview)).contains("门店"));

        ((EditText) activity.findViewById(R.id.homesearch_et)).setText("开业");
        activity.findViewById(R.id.search_tv).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        TestBackend.await(() -> (popup[0] = shadowOf(activity.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        ListView templates = popup[0].getContentView().findViewById(R.id.template_search_lv);
        assertEquals(1, templates.getAdapter().getCount());
        shadowOf(templates).performItemClick(0);

        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TemplateDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("202", next[0].getStringExtra("templateid"));
        assertEquals("门店开业", next[0].getStringExtra("title"));
    }
}
