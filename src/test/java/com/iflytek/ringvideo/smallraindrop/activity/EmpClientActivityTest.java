/*
 * Checks the qualification-pictures screen from its intent alone, with no sign-in. A
 * comma-separated list of two picture URLs must yield a two-tile grid with the empty view gone. An
 * empty string must leave the empty view showing.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.iflytek.ringvideo.smallraindrop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmpClientActivityTest {

    /** Each qualification picture of the business gets a tile; none shows the empty view. */
    @Test
    public void showsEachQualificationPicture() {
        EmpClientActivity pictures = Robolectric.buildActivity(EmpClientActivity.class, new Intent().putExtra("qualification",
                "http://127.0.0.1/vrsp-app/files/q/1.png,http://127.0.0.1/vrsp-app/files/q/2.png")).setup().get();
        // Two comma-separated URLs must give exactly two adapter items.
        assertEquals(2, ((GridView) pictures.findViewById(R.id.girdview)).getAdapter().getCount());
        assertEquals(View.GONE, pictures.findViewById(R.id.emptyview).getVisibility());

        // An empty extra must count as no pictures at all, not as one blank tile.
        EmpClientActivity none = Robolectric.buildActivity(EmpClientActivity.class,
                new Intent().putExtra("qualification", "")).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyview).getVisibility());
    }
}
