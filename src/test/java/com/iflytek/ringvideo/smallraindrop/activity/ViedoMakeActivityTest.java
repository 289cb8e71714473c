/*
 * Tests the template editor, reached as the app reaches it through TemplateDetailActivity
 * (editor). Each test fills text or a picture slot and checks the render job or the image the test
 * backend received. Pictures go through the gallery and uCrop's crop screen, both simulated in
 * pickAndCrop by answering intents with receiveResult. nextForResult skips unrelated requests.
 * unzip downloads the uploaded zip so its entries can be examined.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.InviteDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.PayCheckDialog;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ViedoMakeActivityTest {
    @Test
    public void aFilledTemplateIsRenderedAndItsPreviewOpens() throws Exception {
        BackendServer server = Session.signIn("13900000301");
        ViedoMakeActivity activity = editor("101");
        GridView materials = activity.findViewById(R.id.vm_listview);
        TextView speaker = activity.findViewById(R.id.defaultspeanname);
        // Template 101 has two material rows, and the default speaker's name loads separately, so
        // both are waited for.
        TestBackend.await(() -> materials.getCount() == 2 && speaker.length() > 0);
        EditText text = activity.findViewById(R.id.textexample);
        assertEquals("恭祝您新春快乐，万事如意，阖家幸福！", text.getText().toString());
        assertEquals("小燕", speaker.getText().toString());

        text.setText("新年好，星河传媒给您拜年了！");
        // The counter shows the new text's 14 characters, punctuation included, against its limit.
        assertEquals("14/40", ((TextView) activity.findViewById(R.id.editnumtv)).getText().toString());
        activity.findViewById(R.id.previewvideo).performClick();

        // the render is submitted, then polled every 5 s until the renderer reports it done
        Intent[] preview = new Intent[1];
        TestBackend.await(() -> (preview[0] = Session.started(activity, PreviewVideoActivity.class)) != null);
        Store.Render job = server.lastPreview("13900000301");
        assertEquals("101", job.templateId);
        assertEquals("xiaoyan", job.speakerId);
        assertEquals("新春快乐", job.texts.get("TEXT_1"));
        assertEquals("新年好，星河传媒给您拜年了！", job.texts.get("TEXT_2"));
        // The preview link is built from the server's own URL and the job id.
        assertEquals(server.url() + "/files/preview/" + job.id + ".mp4", preview[0].getStringExtra("mp4url"));
        assertEquals(Constant.mTemplateDetail.getCoverUrl(), preview[0].getStringExtra("coverimage"));
    }

    /** A picture picked from the gallery for the template's picture slot and cropped goes with the preview render. */
    @Test
    public void aCroppedPictureFillsItsSlotAndIsRendered() throws Exception {
        BackendServer server = Session.signIn("13900000302");
        ViedoMakeActivity activity = editor("102");
        View slot = fillPictureSlot(activity);
        assertFalse(Session.texts(slot).contains("添加图片"));
        assertEquals(View.VISIBLE, slot.findViewById(R.id.select_img).getVisibility());

        activity.findViewById(R.id.previewvideo).performClick();
        TestBackend.await(() -> Session.started(activity, PreviewVideoActivity.class) != null);
        Store.Render job = server.lastPreview("13900000302");
        assertEquals("102", job.templateId);
        // resourceUrl points at the uploaded zip. Its upload.txt lists items, and the IMAGE_1
        // item's resource names the entry that holds the picture.
        Map<String, byte[]> sent = unzip(job.resourceUrl);
        String picture = null;
        for (JsonElement item : JsonUtil.fromJson(new String(sent.get("upload.txt"), StandardCharsets.UTF_8), JsonObject.class).getAsJsonArray("items")) {
            if ("IMAGE_1".equals(item.getAsJsonObject().get("source").getAsString())) {
                picture = item.getAsJsonObject().get("resource").getAsString();
            }
        }
        // The message lists the entry names and the name looked for, to show what was missing.
        assertTrue(sent.keySet() + " " + picture, sent.containsKey(picture));
        BufferedImage rendered = ImageIO.read(new ByteArrayInputStream(sent.get(picture)));
        // cropped to the slot's 640x360 shape
        assertEquals(rendered.getWidth() * 360, rendered.getHeight() * 640);
    }

    /** A cover cropped in the order dialog goes to the dialog; a picture picked afterwards for the slot goes to the slot. */
    @Test
    public void aPicturePickedAfterTheCoverGoesToItsSlot() throws Exception {
        Session.signIn("13900000303");
        ViedoMakeActivity activity = editor("102");
        View slot = fillPictureSlot(activity);

        // Compose starts the order flow, which here opens the invite dialog before the pay dialog.
        activity.findViewById(R.id.compose_tv).performClick();
        // a business without a service provider is asked for one first; it skips that
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.jumptv).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PayCheckDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.setcovertv).performClick();
        pickAndCrop(activity);
        ImageView cover = pay.findViewById(R.id.coverimage);
        // the cropped cover, 4:3 as asked (the template's cover is not served: the square placeholder shows)
        TestBackend.await(() -> cover.getDrawable() instanceof BitmapDrawable && isFourByThree(cover));
        // The dialog is closed but its cover view kept, to check later that the slot's crop left
        // it unchanged.
        pay.dismiss();

        slot.findViewById(R.id.replace_tv).performClick();
        pickAndCrop(activity);
        assertEquals(View.VISIBLE, slot.findViewById(R.id.select_img).getVisibility());
        // Still 4:3, so the second crop went to the slot and not to the cover.
        assertTrue(isFourByThree(cover));
    }

    /** Fills the picture slot of template 102's editor (its third row) through 添加图片; the slot's row. */
    private static View fillPictureSlot(ViedoMakeActivity activity) throws Exception {
        GridView materials = activity.findViewById(R.id.vm_listview);
        // Template 102 has three material rows; the picture slot is the one showing 添加图片.
        TestBackend.await(() -> materials.getCount() == 3 && Session.row(materials, "添加图片") != null);
        View slot = Session.row(materials, "添加图片");
        slot.findViewById(R.id.add_layout).performClick();
        pickAndCrop(activity);
        return slot;
    }

    private static boolean isFourByThree(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Cross-multiplied, e.g. 800x600 gives 800*3 = 2400 = 600*4.
        return bitmap.getWidth() * 3 == bitmap.getHeight() * 4;
    }

    /**
     * Answers the gallery the screen opened with a picture file, then lets the crop screen it opens
     * next crop it (its ✓) and hands the crop screen's result back to the screen.
     */
    private static void pickAndCrop(Activity activity) throws Exception {
        ShadowActivity.IntentForResult pick = nextForResult(activity, Intent.ACTION_GET_CONTENT);
        assertNotNull("the gallery opens", pick);
        // nanoTime makes a new file name for each pick, so a second pick in one test does not
        // reuse the first file.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked" + System.nanoTime() + ".png");
        picked.getParentFile().mkdirs();
        // A new BufferedImage is all black; only its 800x450 size matters here.
        ImageIO.write(new BufferedImage(800, 450, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // A null action selects uCrop's screen, which the activity starts after receiving the
        // picked picture.
        ShadowActivity.IntentForResult crop = nextForResult(activity, null);
        assertNotNull("the picked picture goes to the crop screen", crop);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // visible() lays the crop screen out so its view can load the picture before the crop is
        // asked for.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().visible().get();
        UCropView cropView = cropScreen.findViewById(com.yalantis.ucrop.R.id.ucrop);
        TestBackend.await(() -> cropView.getCropImageView().getDrawable() != null);
        shadowOf(cropScreen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        TestBackend.await(cropScreen::isFinishing);
        // If uCrop reports an error, the message shows it.
        assertEquals(String.valueOf(UCrop.getError(shadowOf(cropScreen).getResultIntent())), Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
    }

    /**
     * The next screen started for a result with the action, or uCrop's crop screen when the action
     * is null; the permission requests started in between are passed over.
     */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult next;
        // Each call removes one queued request, so skipped ones are gone for later calls. Null is
        // returned when none matches.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Requests with no component are passed over when uCrop's screen is sought.
            if (action == null ? next.intent.getComponent() != null
                    && UCropActivity.class.getName().equals(next.intent.getComponent().getClassName()) : action.equals(next.intent.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static Map<String, byte[]> unzip(String url) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        // Reads every entry in full, keyed by name; a later entry with the same name replaces the
        // earlier one.
        try (InputStream in = new URL(url).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    /**
     * The editor as the app opens it: the template's detail page opened from the home page's hot
     * list, then its 开始制作.
     */
    static ViedoMakeActivity editor(String templateId) throws Exception {
        // The template detail from the backend supplies the extras that the hot list passes.
        JsonObject template = Session.get(Constant.GETTEMPLATEDETAIL + templateId).getAsJsonObject("result");
        Intent intent = new Intent().putExtra("templateid", templateId)
                .putExtra("coverurl", template.get("coverUrl").getAsString())
                .putExtra("sampleurl", template.get("sampleUrl").getAsString())
                .putExtra("title", template.get("title").getAsString())
                .putExtra("desc", template.get("description").getAsString())
                .putExtra("duration", template.get("duration").getAsString())
                .putExtra("templateCome", "comeFromHotRecommand");
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
        // 开始制作 opens the editor once the detail has loaded
        Intent[] make = new Intent[1];
        // The click is repeated on every poll because it starts nothing until the detail has
        // loaded.
        TestBackend.await(() -> {
            detail.findViewById(R.id.load_view).performClick();
            return (make[0] = Session.started(detail, ViedoMakeActivity.class)) != null;
        });
        return Robolectric.buildActivity(ViedoMakeActivity.class, make[0]).setup().get();
    }
}
