/*
 * Covers the list of previews kept for later. seeLater makes a preview the way the editor does: it
 * posts a zip holding upload.txt, then marks the preview to be shown. The first test checks order,
 * the detail intent, and deletion in edit mode, against both the grid and the server's paged
 * query. The second changes a stored preview's renderStatus on the server and retries it from the
 * grid. seeLater is static and package-visible so other tests here build previews the same way.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class MyPrevieWorkActivityTest {

    /** Previews kept with "稍后查看" are listed newest first; a rendered one opens, a chosen one is deleted. */
    @Test
    public void previewsSeenLaterAreListedAndAChosenOneIsDeleted() throws Exception {
        Session.signIn("13900093101");
        // newYear is made before midAutumn, so the newest-first grid puts 中秋团圆 at position 0.
        String newYear = seeLater("101");
        // the editor's poll: the renderer reports it rendered on the second look
        Session.get(Constant.GETRESULT + newYear);
        Session.get(Constant.GETRESULT + newYear);
        String midAutumn = seeLater("102");

        MyPrevieWorkActivity activity = Robolectric.buildActivity(MyPrevieWorkActivity.class).setup().get();
        // The grid is reached through getRefreshableView, since the pull-to-refresh wrapper is not
        // itself the GridView.
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.previewrecycleview)).getRefreshableView();
        TestBackend.await(() -> grid.getChildCount() == 2);
        assertEquals("中秋团圆", Session.texts(grid.getChildAt(0)).get(0));
        // midAutumn was never polled, so it still shows as being made.
        assertTrue(Session.texts(grid.getChildAt(0)).contains("制作中，请稍后"));
        // The rendered preview is found by its 订单号: text followed by its id, not by position.
        View rendered = Session.row(grid, "订单号:" + newYear);
        grid.performItemClick(rendered, grid.getPositionForView(rendered), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the preview id under workid.
        assertEquals(newYear, detail.getStringExtra("workid"));

        // After edit, the same item click selects the preview instead of opening it. delete_view
        // then asks for confirmation, and nosave_tv is the confirming button of that dialog.
        activity.findViewById(R.id.edit).performClick();
        grid.performItemClick(rendered, grid.getPositionForView(rendered), 0);
        activity.findViewById(R.id.delete_view).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.nosave_tv).performClick();
        TestBackend.await(() -> grid.getChildCount() == 1);
        assertEquals("中秋团圆", Session.texts(grid.getChildAt(0)).get(0));
        // The server is queried directly, page 1 of size 20, so the delete is proven on the
        // backend and not only in the grid: one preview is left, and it is midAutumn.
        JsonObject left = Session.get(Constant.QUERYVIDEOPREVIEWS + "pageNo=1&pageSize=20");
        assertEquals(1, left.get("totalCount").getAsInt());
        assertEquals(midAutumn, left.getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString());
    }

    /** A failed preview offers "重试"; the renderer then takes it again and reports it rendered later. */
    @Test
    public void aFailedPreviewIsRenderedAgain() throws Exception {
        BackendServer server = Session.signIn("13900093102");
        String id = seeLater("103");
        server.lastPreview("13900093102").renderStatus = 3;

        MyPrevieWorkActivity activity = Robolectric.buildActivity(MyPrevieWorkActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.previewrecycleview)).getRefreshableView();
        TestBackend.await(() -> Session.texts(grid).contains("合成失败"));
        // There is a single preview, so the first tryrender in the grid is its 重试 button.
        grid.findViewById(R.id.tryrender).performClick();
        TestBackend.await(() -> Session.texts(grid).contains("制作中，请稍后"));
        assertFalse(Session.texts(grid).contains("合成失败"));
        // One result query after the retry is expected to move the preview on to renderStatus 2,
        // where a fresh preview needed two looks.
        Session.get(Constant.GETRESULT + id);
        assertEquals(2, server.lastPreview("13900093102").renderStatus);
    }

    /** A preview of a template as the editor submits it (no text changed), kept with "稍后查看"; its id. */
    static String seeLater(String templateId) throws Exception {
        // An empty items array is what the editor submits when no text was changed.
        return seeLater(templateId, "{\"items\":[]}");
    }

    /** The same with the texts of upload (upload.txt, as the editor writes it for the seeds' 1.0 templates). */
    static String seeLater(String templateId, String upload) throws Exception {
        // The zip is named by template id in the app's cache dir, so repeated calls for one
        // template rewrite the same file. That works only because each call waits for its reply
        // before returning.
        File zip = new File(MyBaseApplication.getContext().getCacheDir(), "preview" + templateId + ".zip");
        // try-with-resources closes the ZipOutputStream before the post, which writes the zip's
        // central directory so the file is complete when it is sent.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("upload.txt"));
            // UTF-8 keeps the Chinese texts of upload intact.
            out.write(upload.getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> params = new HashMap<>();
        params.put("templateId", templateId);
        // A one-element array carries the reply out of the anonymous callback, which can only
        // capture effectively final locals.
        String[] reply = new String[1];
        OKHttpManager.getInstance(MyBaseApplication.getContext()).doPost(Constant.VIEDEOPREVIEW, params, "file", zip, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(Call call, String s) {
                reply[0] = s;
            }
        });
        // If onError runs instead of onResponse, reply stays null and this condition is never met.
        TestBackend.await(() -> reply[0] != null);
        // The reply's result field holds the new preview id as a string.
        String id = JsonUtil.fromJson(reply[0], JsonObject.class).get("result").getAsString();
        // This is the 稍后查看 step that puts the preview in the list. The id goes into the JSON
        // unquoted, so it must be all digits for the body to parse.
        Session.post(Constant.UPDATESHOWSTATUS, "{\"previewId\":" + id + "}");
        return id;
    }
}
