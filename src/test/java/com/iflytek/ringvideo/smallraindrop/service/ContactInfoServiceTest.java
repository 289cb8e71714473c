/*
 * Tests ContactInfoService.getContactList against a fake contacts provider registered under
 * ContactsContract.AUTHORITY. putPhone inserts phone rows through the application's content
 * resolver. The provider keeps them in a list and answers every query with all of them, in the
 * asked-for columns. The service is then expected to clean the numbers and give each name an index
 * letter. Without the provider registered, the service is expected to give null.
 */
package com.iflytek.ringvideo.smallraindrop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.iflytek.ringvideo.smallraindrop.bean.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoServiceTest {

    /** The phone's contacts: keeps the phone rows put into it and answers queries from them. */
    public static class ContactsProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Row ids are 1-based list positions: the first insert gives the uri with /1 appended.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // projection must not be null, since its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void putPhone(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        // Phone.CONTENT_URI lies under the contacts authority, so the insert reaches the fake
        // provider registered in the test.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    @Test
    public void readsThePhonesContactsWithTheFirstLetterOfTheirNames() {
        // Registered before the inserts, which would otherwise have no provider to go to.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        putPhone("张三", "138 0013 8000");
        putPhone("alice", "139-0000-1111");
        putPhone("110报警", "110");

        List<ContactBean> contacts = new ContactInfoService(RuntimeEnvironment.getApplication()).getContactList();

        assertEquals(3, contacts.size());
        assertEquals("张三", contacts.get(0).getTitle());
        // Spaces are stripped, so "138 0013 8000" becomes 13800138000; dashes are stripped the
        // same way below.
        assertEquals("13800138000", contacts.get(0).getPhoneNum());
        assertEquals("Z", contacts.get(0).getFirstHeadLetter());
        assertEquals("13900001111", contacts.get(1).getPhoneNum());
        assertEquals("A", contacts.get(1).getFirstHeadLetter());
        // 110报警 starts with a digit, so it gets the catch-all letter "#"; 张三 gets Z from its first
        // character, and alice gets A in upper case.
        assertEquals("#", contacts.get(2).getFirstHeadLetter());
    }

    @Test
    public void givesNullWhenTheContactsCantBeRead() {
        // No provider is registered here, so the contacts query has nothing to answer, and the
        // service is expected to return null, not an empty list.
        assertNull(new ContactInfoService(RuntimeEnvironment.getApplication()).getContactList());
    }
}
