package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshSwipeMemuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DragboxActivityTest {

    /** A draft the editor saved is listed and reopens in the editor with the user's own dubbing text. */
    @Test
    public void aSavedDraftReopensInTheEditorWithItsText() throws Exception {
        // the drafts' database of this test's app, not of an earlier one
        Field instance = DBManager.class.getDeclaredField("dbManager");
        instance.setAccessible(true);
        instance.set(null, null);
        Session.signIn("13900091501");
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class,
                new Intent(MyBaseApplication.getContext(), TemplateDetailActivity.class).putExtra("templateid", "101")
                        .putExtra("title", "新春快乐").putExtra("templateCome", "comeFromHotRecommand")).setup().get();
        TextView duration = detail.findViewById(R.id.duration_tv);
        TestBackend.await(() -> duration.getText().toString().equals("时长：15s"));
        detail.findViewById(R.id.load_view).performClick();
        ViedoMakeActivity editor = Robolectric.buildActivity(ViedoMakeActivity.class, started(detail)).setup().get();
        GridView materials = editor.findViewById(R.id.vm_listview);
        TestBackend.await(() -> materials.getCount() == 2);
        ((EditText) editor.findViewById(R.id.textexample)).setText("新年好，星河传媒给您拜年！");
        editor.findViewById(R.id.savetv).performClick();
        TestBackend.await(editor::isFinishing);

        DragboxActivity activity = Robolectric.buildActivity(DragboxActivity.class).setup().get();
        ListView list = ((PullToRefreshSwipeMemuListView) activity.findViewById(R.id.draftbox_lv)).getRefreshableView();
        TestBackend.await(() -> Session.texts(list).contains("新春快乐"));
        // position 0 is the pull-to-refresh header
        shadowOf(list).performItemClick(1);

        ViedoMakeActivity reopened = Robolectric.buildActivity(ViedoMakeActivity.class, started(activity)).setup().get();
        GridView reopenedMaterials = reopened.findViewById(R.id.vm_listview);
        TestBackend.await(() -> reopenedMaterials.getChildCount() == 2);
        assertEquals("新年好，星河传媒给您拜年！", ((TextView) reopened.findViewById(R.id.textexample)).getText().toString());
        assertEquals("13/40", ((TextView) reopened.findViewById(R.id.editnumtv)).getText().toString());
        // the dubbed material's row (TEXT_2) shows it too
        assertEquals("[新年好，星河传媒给您拜年！, 配音, 13/40]", Session.texts(reopenedMaterials.getChildAt(1)).toString());
    }

    /** The editor the screen has started. */
    private static Intent started(Activity screen) {
        Intent intent;
        while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ViedoMakeActivity.class.getName())) {
                return intent;
            }
        }
        throw new AssertionError("the editor was not opened");
    }
}
