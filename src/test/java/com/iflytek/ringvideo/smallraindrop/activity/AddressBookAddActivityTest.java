package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.service.ContactInfoServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressBookAddActivityTest {

    /** A contact ticked in the address book becomes an employee, and the screens that list them hear of it. */
    @Test
    public void aTickedContactIsAddedAsAnEmployee() throws Exception {
        Session.signIn("13900090701");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(ContactInfoServiceTest.ContactsProvider.class, ContactsContract.AUTHORITY);
        putPhone("周一", "139 1234 0021");
        putPhone("郑二", "13912340022");

        AddressBookAddActivity activity = Robolectric.buildActivity(AddressBookAddActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        ListView contacts = activity.findViewById(R.id.id_listview);
        TestBackend.await(() -> contacts.getAdapter() != null && contacts.getChildCount() == 2);
        for (int i = 0; i < contacts.getChildCount(); i++) {
            View row = contacts.getChildAt(i);
            if (Session.texts(row).contains("周一")) {
                row.findViewById(R.id.contact_item).performClick();
            }
        }
        activity.findViewById(R.id.confirmadd).performClick();
        TestBackend.await(activity::isFinishing);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constant.ADD_NUM_SUCESS, broadcasts.get(broadcasts.size() - 1).getAction());
        String listed = Session.get(Constant.GETEMPLOYEES + "pageNo=1&pageSize=20").toString();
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
