package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuinessInfoChangeActivityTest {

    /** The business info submitted the first time shows on the manage screen, waiting for review. */
    @Test
    public void submittedInfoShowsOnTheManageScreen() throws Exception {
        Session.signIn("13900090601");
        Intent intent = new Intent().putExtra("buniessname", "").putExtra("managename", "")
                .putExtra("industry", -1).putExtra("qualification", "").putExtra("flag", 0);
        BuinessInfoChangeActivity activity = Robolectric.buildActivity(BuinessInfoChangeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.buniessnameet)).setText("晴川汽修");
        ((EditText) activity.findViewById(R.id.managenameet)).setText("李雷");
        activity.findViewById(R.id.kindtrn).performClick();
        PopupWindow industries = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = industries.getContentView().findViewById(R.id.listview);
        shadowOf(list).performItemClick(2);
        assertEquals("汽车", ((TextView) activity.findViewById(R.id.kindtv)).getText().toString());

        activity.findViewById(R.id.suretv).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals(Constant.CHANGESUCESS, shadowOf(activity).getResultCode());

        BuniessManageActivity manage = Robolectric.buildActivity(BuniessManageActivity.class).setup().get();
        TextView state = manage.findViewById(R.id.checkstatetv);
        TestBackend.await(() -> state.length() > 0);
        List<String> texts = Session.texts(manage.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("晴川汽修", "待审核", "李雷", "13900090601", "汽车")));
    }
}
