/*
 * Tests contact import end to end. A test contacts provider is filled with three phones, and the
 * screen's permission request is answered as granted. The contacts must show under first-letter
 * headers, and a touch on the letter bar must show that letter over the list. The ticked contacts
 * must then be added on the server, followed by an ADD_NUM_SUCESS broadcast. putPhone writes the
 * rows that the activity later queries.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.service.ContactInfoServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressBookAddActivityTest {

    /**
     * 通讯录导入 on a phone that has not yet let the app read its contacts: once the user allows it,
     * the contacts show under their first letters, the letter bar jumps to a letter, and the
     * contacts left ticked become employees, which the screens that list them hear of.
     */
    @Test
    public void contactsTickedOnceThePermissionIsGrantedAreAddedAsEmployees() throws Exception {
        Session.signIn("13900090701");
        // Registers a provider under the contacts authority, so both the inserts below and the
        // activity's queries go to it.
        Robolectric.setupContentProvider(ContactInfoServiceTest.ContactsProvider.class, ContactsContract.AUTHORITY);
        // The number is stored with spaces. The list and the server both show 13912340021, so the
        // spaces are removed before display and upload.
        putPhone("周一", "139 1234 0021");
        putPhone("郑二", "13912340022");
        putPhone("安安", "13912340023");

        AddressBookAddActivity activity = Robolectric.buildActivity(AddressBookAddActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        // The grant and the direct call imitate the user allowing the request. Request code 11
        // must equal the code the activity checks, or the contacts never load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ListView contacts = activity.findViewById(R.id.id_listview);
        // The adapter is set late, so it is checked for null before counting the three rows.
        TestBackend.await(() -> contacts.getAdapter() != null && contacts.getChildCount() == 3);
        // sorted by first letter, each letter's first row headed by it
        assertEquals("[A, 安安, 13912340023, , Z, 周一, 13912340021, , 郑二, 13912340022, ]", Session.texts(contacts).toString());

        View letters = activity.findViewById(R.id.id_letterview);
        // Splits the bar into 27 equal slots, and 25.5/27 is the centre of slot 25. The expected
        // "[Z]" shows that this slot is Z.
        float z = letters.getHeight() * 25.5f / 27;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
        // the letter shows over the list (three rows don't scroll)
        List<String> shown = new ArrayList<>();
        // The letter overlay is added to the window manager, not the layout, so it is found among
        // the shadow window manager's views.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                shown.add(((TextView) view).getText().toString());
            }
        }
        assertEquals("[Z]", shown.toString());

        View zhou = Session.row(contacts, "周一").findViewById(R.id.contact_item);
        View zheng = Session.row(contacts, "郑二").findViewById(R.id.contact_item);
        // 周一 is ticked once and 郑二 twice. The second tap unticks 郑二, so only 周一 may be added.
        zhou.performClick();
        zheng.performClick();
        zheng.performClick();
        activity.findViewById(R.id.confirmadd).performClick();
        // The screen finishes itself once the add succeeds, so finishing marks the end of the
        // request.
        TestBackend.await(activity::isFinishing);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constant.ADD_NUM_SUCESS, broadcasts.get(broadcasts.size() - 1).getAction());
        String listed = Session.get(Constant.GETEMPLOYEES + "pageNo=1&pageSize=20").toString();
        // The server's list has 周一's number without spaces and never 郑二.
        assertTrue(listed, listed.contains("13912340021") && !listed.contains("郑二"));
    }

    private static void putPhone(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }
}
