package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.bean.DraftBoxItem;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshSwipeMemuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DragboxActivityTest {

    /** A draft the editor saved is listed for its user and reopens in the editor. */
    @Test
    public void aSavedDraftReopensInTheEditor() throws Exception {
        Field instance = DBManager.class.getDeclaredField("dbManager");
        instance.setAccessible(true);
        instance.set(null, null);
        Constant.USER_ID = "10042";
        DraftBoxItem draft = new DraftBoxItem();
        draft.setIsDone(0);
        draft.setUserId("10042");
        draft.setTemplateId("202");
        draft.setTilte("门店开业");
        draft.setComposeTime("2026-12-01 10:00:00");
        draft.setTmPath("/tmp/202");
        draft.setCover("/tmp/202.png");
        draft.setMetadata("{\"materials\":[]}");
        draft.setTemplatedubbing("{\"clips\":[]}");
        DBManager.getInstance(RuntimeEnvironment.getApplication()).insert(draft);

        DragboxActivity activity = Robolectric.buildActivity(DragboxActivity.class).setup().get();
        ListView list = ((PullToRefreshSwipeMemuListView) activity.findViewById(R.id.draftbox_lv)).getRefreshableView();
        TestBackend.await(() -> Session.texts(list).contains("门店开业"));
        // position 0 is the pull-to-refresh header
        shadowOf(list).performItemClick(1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViedoMakeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("202", intent.getStringExtra("id"));
        assertEquals(draft.getId(), intent.getLongExtra("draftboxId", -1));
        assertEquals("comeFromDragBox", intent.getStringExtra("templateCome"));
    }
}
