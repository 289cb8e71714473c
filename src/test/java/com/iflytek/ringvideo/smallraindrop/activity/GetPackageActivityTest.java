/*
 * Checks the package picker. Once the two packages have loaded, clicking the second row must set
 * the activity result code to Constant.GETPACKAGE. The result intent must carry that package's id,
 * name and activity price as extras.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetPackageActivityTest {

    @Test
    public void aPickedPackageGoesBackToTheOpener() throws Exception {
        Session.signIn("13900090203");
        GetPackageActivity activity = Robolectric.buildActivity(GetPackageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The adapter may still be null while the list loads, hence the null check before
        // counting.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);

        assertEquals(Constant.GETPACKAGE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("312", result.getStringExtra("packageid"));
        assertEquals("员工视频彩铃包年 50元/人", result.getStringExtra("packagename"));
        // A delta of 0 demands an exact match, and the default of 0 passed to getDoubleExtra makes
        // a missing extra fail.
        assertEquals(5000.0, result.getDoubleExtra("activityPrice", 0), 0);
    }
}
