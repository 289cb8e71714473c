/*
 * Reads every phone entry from the contacts provider and turns each into a ContactBean. Each bean
 * carries the number without spaces or dashes, a display name, an index letter and the localized
 * label of the phone type. getContactList makes one query and walks the cursor; getFirstHeadLetter
 * maps the name to A to Z through pinyin4j, with # for anything else.
 */
package com.iflytek.ringvideo.smallraindrop.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.ringvideo.smallraindrop.bean.ContactBean;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录: every phone number with its contact's name and the first letter of the name
 * (of its pinyin for a Chinese name, "#" when it starts with no letter).
 */
public class ContactInfoService {
    private String TAG = "ContactInfoService";
    private Context context;

    public ContactInfoService(Context context) {
        this.context = context;
    }

    /**
     * @return the contacts, or null when they can't be read (no permission or no provider)
     */
    public List<ContactBean> getContactList() {
        Cursor cursor;
        try {
            // Without the contacts permission the query throws SecurityException, which is
            // reported as null rather than an empty list.
            cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.TYPE, Phone.LABEL},
                    null, null, null);
        } catch (SecurityException e) {
            Log.d(TAG, "getContactList: " + e.getMessage());
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<ContactBean> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // Rows without a number are skipped; a row without a name shows its number as the
                // name.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                if (TextUtils.isEmpty(name)) {
                    name = number;
                }
                String letter = getFirstHeadLetter(name);
                // Turns the TYPE code into localized text, or uses the LABEL column for a custom
                // type.
                String descriptor = Phone.getTypeLabel(context.getResources(), cursor.getInt(3), cursor.getString(4)).toString();
                // The last argument is the index letter's char, which is always A to Z or #.
                list.add(new ContactBean(cursor.getInt(2), name, number.replace(" ", "").replace("-", ""),
                        letter, descriptor, letter.charAt(0)));
            }
        } finally {
            // Closing in finally releases the cursor even if a row throws.
            cursor.close();
        }
        return list;
    }

    private String getFirstHeadLetter(String name) {
        char c = name.trim().isEmpty() ? '#' : name.trim().charAt(0);
        // For a Chinese character pinyin4j returns its readings, and the first letter of the first
        // reading is used. For other characters it returns null and the character itself is kept.
        // Example: a name starting with b gives B, one starting with 3 gives #, and a blank name
        // gives #.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
