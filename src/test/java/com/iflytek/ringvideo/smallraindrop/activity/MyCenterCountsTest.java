/*
 * Signs a user in, favourites one template, adds one confirmed work and one bought work, then
 * opens MainActivity on its user-centre tab and reads the three counters there. The expected
 * numbers follow from that setup. One favourite gives 1. The confirmed and the bought work
 * together give 2. Only the confirmed one is counted under 未审核, giving 未审核1.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCenterCountsTest {

    /** The user centre counts the favourites, the works (made or being made) and the works in review. */
    @Test
    public void theUserCentreCountsFavouritesAndWorks() throws Exception {
        Session.signIn("13900093110");
        // what TemplateDetailActivity sends when the template is favourited
        Session.post(Constant.FAVORITEADD, "{\"templateId\":\"201\"}");
        Works.confirmed("新春祝福");
        Works.buy("开业大吉");

        // The index extra 2 is what brings up the fragment tagged MyCenterFragment, and setup()
        // takes the activity through create, start and resume before the views are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(MyBaseApplication.getContext(), MainActivity.class).putExtra("index", 2)).setup().get();
        View center = activity.getSupportFragmentManager().findFragmentByTag("MyCenterFragment").getView();
        TextView name = center.findViewById(R.id.user_name);
        // Waiting until the name shows the signed-in phone number marks the centre as loaded. The
        // counters are read only after that, so none of them is asserted while still empty.
        TestBackend.await(() -> "13900093110".equals(name.getText().toString()));
        assertEquals("1", ((TextView) center.findViewById(R.id.collectcounttv)).getText().toString());
        assertEquals("2", ((TextView) center.findViewById(R.id.ordercounttv)).getText().toString());
        assertEquals("未审核1", ((TextView) center.findViewById(R.id.ismakingcounttv)).getText().toString());
    }
}
