/*
 * Drives the business info form under Robolectric from fill-in through submit, then checks what
 * the manage screen shows afterwards, waiting on TestBackend.await for the replies. filledIn opens
 * the form with first-use extras and picks an industry from the popup. submit clicks confirm and
 * waits for the screen to finish with CHANGESUCESS. storedPictureSizes opens a fresh manage
 * screen, follows its qualification entry to the picture grid and downloads each picture to read
 * its size. Each test signs in with a different phone number.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowActivity;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BuinessInfoChangeActivityTest {

    /** The business info submitted the first time shows on the manage screen, waiting for review. */
    @Test
    public void submittedInfoShowsOnTheManageScreen() throws Exception {
        Session.signIn("13900090601");
        BuinessInfoChangeActivity activity = filledIn("晴川汽修", "李雷");
        // Item 2 of the industry list, clicked in filledIn, must read as 汽车 before anything is
        // sent.
        assertEquals("汽车", ((TextView) activity.findViewById(R.id.kindtv)).getText().toString());

        submit(activity);
        BuniessManageActivity manage = manageScreen();
        List<String> texts = Session.texts(manage.getWindow().getDecorView());
        // Among all of the manage screen's texts must be the business name, the pending state 待审核,
        // the contact, the signed-in phone number and the industry; the failure message prints
        // every text found.
        assertTrue(texts.toString(), texts.containsAll(List.of("晴川汽修", "待审核", "李雷", "13900090601", "汽车")));
    }

    /** Two qualification pictures picked from the gallery are stored with the info; 商户资质 查看 shows them. */
    @Test
    public void pickedPicturesAreStoredAndShown() throws Exception {
        Session.signIn("13900090602");
        BuinessInfoChangeActivity activity = filledIn("晴川汽修二店", "韩梅梅");
        // storage was granted when the app asked for it
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each pick writes a real JPEG of its own size, so the sizes read back after submit tell
        // the two pictures apart and show they kept their picked dimensions.
        pick(activity, 300, 200);
        pick(activity, 200, 300);
        // two tiles and the add tile
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycleview)).getAdapter().getItemCount());

        submit(activity);
        // Order matters here: the picture picked first, 300x200, must come back first.
        assertEquals(List.of("300x200", "200x300"), storedPictureSizes());
    }

    /** A picture kept from before is fetched and sent while the screen stays free to use. */
    @Test
    public void aKeptPictureIsSentWithoutHoldingTheScreen() throws Exception {
        Session.signIn("13900090603");
        // The latch is counted down only after performClick returns on the test thread, so the
        // server's reply waits for the click to finish.
        CountDownLatch clicked = new CountDownLatch(1);
        AtomicBoolean heldTheScreen = new AtomicBoolean();
        // Port 0 lets the system choose a free loopback port, which is read back for the URL
        // below. The cached pool keeps the blocking handler from holding up other requests.
        HttpServer kept = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        kept.setExecutor(Executors.newCachedThreadPool());
        kept.createContext("/", exchange -> {
            try {
                // answers once 提交 has come back, or after 5 s
                if (!clicked.await(5, TimeUnit.SECONDS)) {
                    // Five seconds with no countdown means the click had still not returned after
                    // the picture was asked for.
                    heldTheScreen.set(true);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // A blank 120x80 JPEG, so storedPictureSizes can recognise the kept picture.
            ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            exchange.sendResponseHeaders(200, picture.size());
            exchange.getResponseBody().write(picture.toByteArray());
            exchange.close();
        });
        kept.start();
        try {
            // The kept picture's URL goes in as the qualification extra, so the form starts with a
            // picture already kept.
            BuinessInfoChangeActivity activity = filledIn("晴川汽修三店", "王芳",
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + kept.getAddress().getPort() + "/kept.jpg");
            activity.findViewById(R.id.suretv).performClick();
            clicked.countDown();
            // The screen closing marks the submit as done before the stored pictures are read.
            TestBackend.await(activity::isFinishing);
            assertFalse("提交 waited for the kept picture", heldTheScreen.get());
            assertEquals(List.of("120x80"), storedPictureSizes());
        } finally {
            // Stopped with no delay even when an assertion fails, so the server does not outlive
            // the test.
            kept.stop(0);
        }
    }

    /** The info screen as the user centre opens it the first time, with a name, a contact and the industry 汽车 filled in. */
    private static BuinessInfoChangeActivity filledIn(String name, String contact) {
        return filledIn(name, contact, "");
    }

    private static BuinessInfoChangeActivity filledIn(String name, String contact, String qualification) {
        // An empty qualification string gives no kept picture, while the third test passes a URL
        // here.
        Intent intent = new Intent().putExtra("buniessname", "").putExtra("managename", "")
                .putExtra("industry", -1).putExtra("qualification", qualification).putExtra("flag", 0);
        BuinessInfoChangeActivity activity = Robolectric.buildActivity(BuinessInfoChangeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.buniessnameet)).setText(name);
        ((EditText) activity.findViewById(R.id.managenameet)).setText(contact);
        // Clicking the industry row opens a PopupWindow, taken as the latest one the application
        // shadow saw.
        activity.findViewById(R.id.kindtrn).performClick();
        PopupWindow industries = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = industries.getContentView().findViewById(R.id.listview);
        shadowOf(list).performItemClick(2);
        return activity;
    }

    /** 提交, until the screen closes with its success. */
    private static void submit(BuinessInfoChangeActivity activity) throws Exception {
        activity.findViewById(R.id.suretv).performClick();
        TestBackend.await(activity::isFinishing);
        // The result code shows the form closed through its success path and not through some
        // other finish.
        assertEquals(Constant.CHANGESUCESS, shadowOf(activity).getResultCode());
    }

    /** The manage screen, once the business's info has come. */
    private static BuniessManageActivity manageScreen() throws Exception {
        BuniessManageActivity manage = Robolectric.buildActivity(BuniessManageActivity.class).setup().get();
        TextView state = manage.findViewById(R.id.checkstatetv);
        // The check-state text stays empty until the business info has arrived, so its length
        // tells when the screen has loaded.
        TestBackend.await(() -> state.length() > 0);
        return manage;
    }

    /** The sizes of the pictures that 商户资质 查看 shows on the manage screen. */
    private static List<String> storedPictureSizes() throws Exception {
        BuniessManageActivity manage = manageScreen();
        manage.findViewById(R.id.emplyeeclientele).performClick();
        // The qualification entry starts EmpClientActivity, and its intent is replayed to build
        // that screen; the grid items are picture URL strings.
        Intent shown = shadowOf(manage).getNextStartedActivity();
        EmpClientActivity pictures = Robolectric.buildActivity(EmpClientActivity.class, shown).setup().get();
        GridView grid = pictures.findViewById(R.id.girdview);
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each picture is fetched from its URL and decoded with ImageIO, giving a
            // "WIDTHxHEIGHT" string in grid order.
            try (InputStream in = new URL((String) grid.getAdapter().getItem(i)).openStream()) {
                BufferedImage picture = ImageIO.read(in);
                sizes.add(picture.getWidth() + "x" + picture.getHeight());
            }
        }
        return sizes;
    }

    /** Picks a picture of that size from the gallery through the add tile. */
    private static void pick(BuinessInfoChangeActivity activity, int width, int height) throws Exception {
        activity.findViewById(R.id.previeeimage).performClick();
        // The add tile must start the gallery as ACTION_PICK for a result. The picked file is then
        // handed back as RESULT_OK with its file Uri as data, the way a gallery would.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Named after its size under DCIM in the external storage directory; mkdirs creates DCIM
        // if it is absent.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/" + width + "x" + height + ".jpg");
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }
}
