/*
 * Checks the see-more screen of a home category. Its intent supplies a title, categoryId 2 and a
 * source. The screen must show the title and list that category's templates, such as 诚聘英才, but not
 * 新春快乐 from another category. Its search icon must open HomeSearchActivity.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LooMoreActivityTest {

    /** "See more" of a home row lists that category's templates under its name. */
    @Test
    public void showsTheTemplatesOfOneCategory() throws Exception {
        Session.signIn("13900091101");
        // The L suffix stores categoryId as a long extra; an int extra would not be returned by
        // getLongExtra.
        Intent intent = new Intent().putExtra("title", "企业宣传").putExtra("categoryId", 2L)
                .putExtra("templateCome", "comeFromHome");
        LooMoreActivity activity = Robolectric.buildActivity(LooMoreActivity.class, intent).setup().get();
        assertEquals("企业宣传", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The first title appearing shows the category's list has loaded before the absence check
        // below.
        TestBackend.await(() -> Session.texts(activity.findViewById(R.id.fragmentgroup)).contains("诚聘英才"));
        List<String> texts = Session.texts(activity.findViewById(R.id.fragmentgroup));
        // The listed texts go into the failure message, so a failure shows what was actually
        // listed.
        assertFalse(texts.toString(), texts.contains("新春快乐"));

        activity.findViewById(R.id.searchimage).performClick();
        assertEquals(HomeSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
