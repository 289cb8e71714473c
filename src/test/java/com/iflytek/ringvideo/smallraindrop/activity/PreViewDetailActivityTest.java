/*
 * Follows 再次编辑 from a preview to the editor. A preview is made with two text items and polled
 * twice so it counts as rendered. It is opened from the previews grid, and the detail screen is
 * left to fetch and unpack its materials. The editor is then built from the very intent the detail
 * screen started and must show the preview's texts, not the template's. A second click on 再次编辑
 * checks that repeated clicks send the same dubindexlist.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreViewDetailActivityTest {

    /** 再次编辑 on a preview made before this start of the app opens the editor with the user's own texts, again alike. */
    @Test
    public void editAgainOpensTheEditorWithThePreviewsTexts() throws Exception {
        Session.signIn("13900091502");
        // TEXT_1 and TEXT_2 are the user's texts. The editor later shows TEXT_1 in the first
        // material and TEXT_2 as the dubbing text.
        String id = MyPrevieWorkActivityTest.seeLater("101", "{\"items\":["
                + "{\"source\":\"TEXT_1\",\"resource\":\"星河传媒\",\"type\":\"text\"},"
                + "{\"source\":\"TEXT_2\",\"resource\":\"新年好，星河传媒给您拜年！\",\"type\":\"text\"}]}");
        // the renderer reports it rendered on the second look
        Session.get(Constant.GETRESULT + id);
        Session.get(Constant.GETRESULT + id);
        MyPrevieWorkActivity previews = Robolectric.buildActivity(MyPrevieWorkActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) previews.findViewById(R.id.previewrecycleview)).getRefreshableView();
        TestBackend.await(() -> grid.getChildCount() == 1);
        // The grid's only child sits at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // The detail activity is built from the intent the grid click started, so it gets the same
        // extras the app passes.
        PreViewDetailActivity detail = Robolectric.buildActivity(PreViewDetailActivity.class,
                shadowOf(previews).getNextStartedActivity()).setup().get();
        // the screen fetches the preview's materials in the background and unpacks them
        TestBackend.await(() -> new File(Constant.APPCACHEDIR + id + "/upload.txt").exists());
        detail.findViewById(R.id.editagain).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViedoMakeActivity.class.getName(), intent.getComponent().getClassName());
        // a second 再次编辑 sends the same dubbing indexes
        List<String> dubbingIndexes = new ArrayList<>(intent.getStringArrayListExtra("dubindexlist"));
        detail.findViewById(R.id.editagain).performClick();
        assertEquals(dubbingIndexes, shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("dubindexlist"));

        // The editor is started from the first intent; the second was only used for the
        // comparison.
        ViedoMakeActivity editor = Robolectric.buildActivity(ViedoMakeActivity.class, intent).setup().get();
        GridView materials = editor.findViewById(R.id.vm_listview);
        TextView dubbing = editor.findViewById(R.id.textexample);
        // Two materials and a non-empty dubbing text together mean the editor has finished
        // loading.
        TestBackend.await(() -> materials.getChildCount() == 2 && !dubbing.getText().toString().isEmpty());
        assertEquals("新年好，星河传媒给您拜年！", dubbing.getText().toString());
        // 13 is the length of 新年好，星河传媒给您拜年！ counted character by character; 40 is the limit shown
        // beside it.
        assertEquals("13/40", ((TextView) editor.findViewById(R.id.editnumtv)).getText().toString());
        View first = materials.getChildAt(0);
        // The first material reads its number, TEXT_1's 星河传媒, and 4/8, since 星河传媒 is 4 characters
        // long.
        assertEquals("[1, 星河传媒, 4/8]", Session.texts(first).toString());
    }
}
