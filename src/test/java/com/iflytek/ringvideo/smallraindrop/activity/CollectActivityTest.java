/*
 * Checks the favourites screen against the test backend. A signed-in user favourites a template
 * with the same request the detail page sends. The favourites list then loads asynchronously and
 * is awaited until the template's title shows. Tapping the preview must start the detail screen,
 * carrying the template id and a flag that marks it as opened from the collection.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    /** A template favourited on its detail page is listed and opens from there again. */
    @Test
    public void aFavouriteTemplateIsListedAndOpens() throws Exception {
        Session.signIn("13900090901");
        // what TemplateDetailActivity sends when the template is favourited
        Session.post(Constant.FAVORITEADD, "{\"templateId\":\"201\"}");

        // setup() takes the activity through create, start and resume, so its list request has
        // already gone out; the await below covers the asynchronous reply.
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        View list = activity.findViewById(R.id.pulltorecycleview_collect);
        TestBackend.await(() -> Session.texts(list).contains("品牌形象展示"));
        list.findViewById(R.id.previewimage).performClick();

        // getNextStartedActivity takes the intent the click started, so the assertions check
        // exactly what the detail screen would receive.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201", intent.getStringExtra("templateid"));
        assertEquals("comeFromCollection", intent.getStringExtra("templateCome"));
    }
}
