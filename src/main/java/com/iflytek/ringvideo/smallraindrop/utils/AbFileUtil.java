/*
 * File helpers for copying, reading and writing whole files, saving bitmaps and zipping. Failures
 * are logged and reported as false or null, except in zipListFile, which throws. Writers first
 * create missing parent directories through makeParent. copy is the stream loop shared by file
 * copying and zipping.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件读写、复制与压缩
 */
public class AbFileUtil {
    private static final String TAG = "AbFileUtil";

    /**
     * 复制文件，目标目录不存在时创建
     */
    public static boolean copySdcardFile(String fromFile, String toFile) {
        File to = new File(toFile);
        makeParent(to);
        // The source is opened first, so a missing source fails before the target is created or
        // truncated. Both streams are closed on every path.
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copySdcardFile: " + e.getMessage());
            return false;
        }
    }

    /**
     * 读取整个文件，失败时返回null
     */
    public static byte[] getByteArrayFromSD(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // The array is sized from the file length, cast to int.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int len;
            // read may return fewer bytes than asked for, so the loop keeps filling from off until
            // the array is full or the stream ends.
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                off += len;
            }
            return data;
        } catch (IOException e) {
            Log.e(TAG, "getByteArrayFromSD: " + e.getMessage());
            return null;
        }
    }

    /**
     * 写入文件（覆盖）；create为true时先建好目录
     */
    public static boolean writeByteArrayToSD(String path, byte[] content, boolean create) {
        File file = new File(path);
        // With create set to false, the parent directory must already exist; otherwise opening the
        // stream fails and the method returns false.
        if (create) {
            makeParent(file);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeByteArrayToSD: " + e.getMessage());
            return false;
        }
    }

    /**
     * 保存图片，.png 存为PNG，其他存为JPEG
     */
    public static boolean saveBtimapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        makeParent(file);
        // The extension check ignores case, so "A.PNG" is saved as PNG. The quality value of 100
        // matters only for JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBtimapToFile: " + e.getMessage());
            return false;
        }
    }

    /**
     * 把文件逐个压缩进一个zip，条目名为文件名
     */
    public static void zipListFile(List<File> files, File zipFile) throws Exception {
        makeParent(zipFile);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Entry names use only the file name, so two files with the same name from
                // different directories collide, and ZipOutputStream rejects the duplicate entry
                // with an exception.
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, zip);
                }
                zip.closeEntry();
            }
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            // The result of mkdirs is ignored; if it fails, the error shows up later when the
            // output stream is opened.
            parent.mkdirs();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Copies in 8 KB chunks until read signals the end of the stream. Neither stream is closed
        // here; the callers close them.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
