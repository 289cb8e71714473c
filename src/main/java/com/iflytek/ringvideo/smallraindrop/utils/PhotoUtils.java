/*
 * Opens the gallery picker and reads the picked image. getPath turns a Uri into a file path.
 * getBitmapFromUri takes such a path back as a Uri without a scheme and decodes it directly from
 * disk. Any other Uri is read through the ContentResolver.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;

/**
 * 相册选图与图片读取
 */
public class PhotoUtils {
    private static final String TAG = "PhotoUtils";

    /**
     * 打开相册选一张图片
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The picked image comes back in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 读取Uri指向的图片，失败时返回null；没有scheme的Uri是getPath给出的文件路径
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null) {
            // A Uri without a scheme is decoded as a plain file path; decodeFile returns null if
            // the file cannot be decoded.
            return BitmapFactory.decodeFile(uri.toString());
        }
        // The stream is closed after decoding, and any failure to open or read it returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "getBitmapFromUri: " + e.getMessage());
            return null;
        }
    }

    /**
     * Uri对应的文件路径：file 直接取路径，content 查媒体库的 DATA 列
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row is read. getColumnIndexOrThrow throws when DATA is absent, and
            // the catch sends that case to the fallback.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, "getPath: " + e.getMessage());
        }
        // Reached when there is no cursor, no row, or the query fails; falls back to the Uri's own
        // path component.
        return uri.getPath();
    }
}
