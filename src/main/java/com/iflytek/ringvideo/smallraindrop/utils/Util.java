/*
 * Bitmap helpers. One encodes a bitmap as PNG bytes. The other shrinks an image file in place: it
 * reads the bounds first, picks a power-of-two sample size, scales to fit the target box, lowers
 * JPEG quality step by step toward the size limit, and overwrites the original file.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片转字节与压缩
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * 图片转PNG字节（分享缩略图用），needRecycle为true时回收原图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. The bytes are captured before the
        // optional recycle, so the returned array does not depend on the bitmap afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 在原路径上压缩图片：先缩到不超过 width*height，再按质量压缩到约 maxSizeKb 以内（质量最低30）
     */
    public static void zipImage(String path, int width, int height, float maxSizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels. Non-positive
        // sizes mean the file could not be read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int sample = 1;
        // The sample size doubles as long as halving again still leaves both sides at least the
        // target. Example: fitting 4000x3000 into 1000x1000, the halved sides 2000 and 1500 pass,
        // but 1000 and 750 fail, so the sample is 2 and the decode gives about 2000x1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        // Takes the factor for the tighter side, capped at 1 so images never grow. In the example,
        // min(0.5, 0.667) is 0.5, which gives 1000x750.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        boolean png = path.toLowerCase().endsWith(".png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        // Only JPEG is re-encoded. Quality drops by 10 from 100 and stops at 30 even if the size
        // is still over maxSizeKb, so there are at most seven retries.
        while (!png && out.size() / 1024f > maxSizeKb && quality > 30) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are already held in out, so the bitmap is released before the file is
        // overwritten.
        bitmap.recycle();
        try (OutputStream file = new FileOutputStream(path)) {
            out.writeTo(file);
        } catch (IOException e) {
            Log.e(TAG, "zipImage: " + e.getMessage());
        }
    }
}
