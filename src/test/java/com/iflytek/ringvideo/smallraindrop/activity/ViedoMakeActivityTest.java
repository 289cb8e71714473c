package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateDetailBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ViedoMakeActivityTest {
    @Test
    public void aFilledTemplateIsRenderedAndItsPreviewOpens() throws Exception {
        BackendServer server = Session.signIn("13900000301");
        ViedoMakeActivity activity = Robolectric.buildActivity(ViedoMakeActivity.class, editorFor("101")).setup().get();
        GridView materials = activity.findViewById(R.id.vm_listview);
        TextView speaker = activity.findViewById(R.id.defaultspeanname);
        TestBackend.await(() -> materials.getCount() == 2 && speaker.length() > 0);
        EditText text = activity.findViewById(R.id.textexample);
        assertEquals("恭祝您新春快乐，万事如意，阖家幸福！", text.getText().toString());
        assertEquals("小燕", speaker.getText().toString());

        text.setText("新年好，星河传媒给您拜年了！");
        assertEquals("14/40", ((TextView) activity.findViewById(R.id.editnumtv)).getText().toString());
        activity.findViewById(R.id.previewvideo).performClick();

        // the render is submitted, then polled every 5 s until the renderer reports it done
        Intent[] preview = new Intent[1];
        TestBackend.await(() -> (preview[0] = started(activity, PreviewVideoActivity.class)) != null);
        Store.Render job = server.lastPreview("13900000301");
        assertEquals("101", job.templateId);
        assertEquals("xiaoyan", job.speakerId);
        assertEquals("新春快乐", job.texts.get("TEXT_1"));
        assertEquals("新年好，星河传媒给您拜年了！", job.texts.get("TEXT_2"));
        assertEquals(server.url() + "/files/preview/" + job.id + ".mp4", preview[0].getStringExtra("mp4url"));
        assertEquals(Constant.mTemplateDetail.getCoverUrl(), preview[0].getStringExtra("coverimage"));
    }

    /** The first screen of the given class the activity has started since the last call, or null. */
    private static Intent started(ViedoMakeActivity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The editor's intent as TemplateDetailActivity builds it from the template's detail. */
    private Intent editorFor(String templateId) throws Exception {
        TemplateDetailBean detail = JsonUtil.fromJson(Session.get(Constant.GETTEMPLATEDETAIL + templateId).toString(), TemplateDetailBean.class);
        TemplateDetailBean.ResultBean result = detail.getResult();
        Constant.mTemplateDetail = result;
        File file = new File(Constant.APPFILEDIR, result.getName() + System.currentTimeMillis() + ".txt");
        FileUtils.writeByteArrayToFile(file, result.getMetadata().getBytes());
        Intent intent = new Intent(MyBaseApplication.getContext(), ViedoMakeActivity.class);
        intent.putExtra("filepath", file.getAbsolutePath());
        intent.putExtra("templatemetadata", result.getMetadata());
        intent.putExtra("cover", result.getCoverUrl());
        intent.putExtra("templateMaterialResDir", result.getTemplateMaterialResDir());
        intent.putExtra("id", result.getId());
        intent.putExtra("from", 0);
        intent.putExtra("title", result.getTitle());
        intent.putExtra("version", result.getVersion());
        intent.putExtra("templateCome", "comeFromHotRecommand");
        // the 1-based place of the dubbed text among the materials (TEXT_2 in template 101)
        intent.putStringArrayListExtra("dubindexlist", new ArrayList<>(Arrays.asList("2")));
        intent.putExtra("templatedubbing", result.getDubbing());
        return intent;
    }
}
