package com.iflytek.adsring.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Zip 压缩/解压缩工具类
 *
 */
public class ZipUtil {

    private static final String DEFAULT_ENTRY = "DATA";

    /**
     * 把字节数组 data 压缩成 ZIP 格式，返回压缩后的字节数组。
     *
     * @param data 原始数据的字节数组。
     * @return ZIP 格式的字节数组。
     * @throws Exception 压缩或IO异常
     */
    public static byte[] compress(byte[] data) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compress(new ByteArrayInputStream(data), baos);
        return baos.toByteArray();
    }

    /**
     * 把输入流 InputStream 压缩成 ZIP 格式，压缩后的流写入 OutputStream。
     *
     * @param in  原始数据的输入流。
     * @param out ZIP 格式的输出流。
     * @throws Exception 压缩或流读写异常
     */
    public static void compress(InputStream in, OutputStream out) throws Exception {
        // The zip stream is finished here so the central directory is written; the caller's
        // output stream is left open.
        ZipOutputStream zipOut = new ZipOutputStream(out);
        ZipEntry entry = new ZipEntry(DEFAULT_ENTRY);
        compress(in, zipOut, entry);
        zipOut.finish();
    }

    private static void compress(InputStream in, ZipOutputStream zipOut, ZipEntry entry) throws IOException {
        byte[] buffer = new byte[1024];
        zipOut.putNextEntry(entry);
        // Closing the buffered wrapper also closes the caller's input stream, but zipOut stays
        // open so more entries can follow.
        try (BufferedInputStream bin = new BufferedInputStream(in)) {
            int len;
            while ((len = bin.read(buffer, 0, 1024)) != -1) {
                zipOut.write(buffer, 0, len);
            }
        }
        zipOut.closeEntry();
    }

    /**
     * 把文件或文件夹压缩后写入 ZIP 输出流
     *
     * @param rootPath 压缩文件寄居的路径
     * @param file     压缩的目标文件或文件夹
     * @throws Exception 压缩或IO异常
     */
    private static void compress(String rootPath, File file, ZipOutputStream zipOut) throws Exception {
        if (file != null) {
            if (file.isFile()) {
                String filePath = file.getAbsolutePath();
                int i = filePath.indexOf(rootPath);
                if (i != -1) {
                    // Strips the root plus one separator, e.g. root "/a" and file "/a/x/y.txt"
                    // give entry "x/y.txt". The cut is by length only, so it assumes the root is a
                    // prefix of the absolute path.
                    filePath = filePath.substring(rootPath.length() + File.separator.length());
                }
                ZipEntry entry = new ZipEntry(filePath);
                compress(new FileInputStream(file), zipOut, entry);
            } else {
                // listFiles returns null for an unreadable folder or a path that does not exist,
                // which makes the loop throw a NullPointerException.
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    int j = files[i].getAbsolutePath().indexOf(file.getAbsolutePath());
                    compress(rootPath, files[i], zipOut);
                }
            }
        }
    }

    /**
     * 把文件或文件夹压缩成 ZIP, 并保存成文件
     *
     * @param srcPath 压缩文件或文件夹的路径
     * @param zipPath 压缩目标文件的路径
     * @throws Exception 压缩或IO异常
     */
    public static void compress(String srcPath, String zipPath) throws Exception {
        if (StringUtils.isEmpty(srcPath) || StringUtils.isEmpty(zipPath)) {
            throw new InvalidParameterException("srcPath zipPath zipFileName cant be empty!");
        }
        File file = new File(srcPath);
        // Rejects a zip target inside the source folder, because the archive would otherwise be
        // picked up while the folder is walked. The check compares the canonical paths.
        if (file.isDirectory() && new File(zipPath).getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
            throw new InvalidParameterException("zipPath must not be the child directory of srcPath.");
        }
        //压缩保存后的文件。
        File targetFile = new File(zipPath);
        File pf = new File(targetFile.getAbsolutePath()).getParentFile();
        if (!pf.exists() || !pf.isDirectory()) {
            pf.mkdirs();
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try (CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(targetFile), new CRC32());
             ZipOutputStream out = new ZipOutputStream(cos);) {

            String rootPath = file.getAbsolutePath();
            if (file.isFile()) {
                // For a single file the root becomes its parent folder, so the entry name is just
                // the file name, e.g. "/a/b/c.txt" gives root "/a/b" and entry "c.txt".
                int index = rootPath.lastIndexOf(File.separator);
                if (index != -1) {
                    rootPath = rootPath.substring(0, index);
                }
            }
            compress(rootPath, file, out);
            out.flush();
        }
    }

    /**
     * 解压 ZIP 格式的字节数组，返回解压后的字节数组
     *
     * @param data 经过 ZIP 压缩后的字节数组。
     * @return 解压后的字节数组。
     * @throws Exception 解压或IO异常
     */
    public static byte[] decompress(byte[] data) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decompress(new ByteArrayInputStream(data), baos);
        return baos.toByteArray();
    }

    /**
     * 解压 ZIP 格式的输入流，解压后的数据写入 OutputStream。
     *
     * @param in  已经被 ZIP 压缩过的输入流。
     * @param out 输出流。
     * @throws Exception 解压或流读写异常
     */
    public static void decompress(InputStream in, OutputStream out) throws Exception {
        int count = 0;
        try (ZipInputStream zipIn = new ZipInputStream(in)) {
            ZipEntry entry = zipIn.getNextEntry();
            // This check runs only when assertions are enabled. An empty archive gives a null
            // entry here, so the name lookup throws.
            assert DEFAULT_ENTRY.equals(entry.getName());
            byte[] buffer = new byte[1024];
            // Only the first entry is read; any later entries are ignored.
            while (count >= 0) {
                count = zipIn.read(buffer, 0, 1024);
                if (count <= 0) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * 把 ZIP 压缩文件解压到指定目录
     *
     * @param zipFilePath 压缩文件路径
     * @param unzipFilePath 解压路径
     * @throws Exception 解压或IO异常
     */
    public static void decompress(String zipFilePath, String unzipFilePath) throws Exception {
        // Only zipFilePath is checked; a null unzipFilePath makes the File constructor throw.
        if (StringUtils.isEmpty(zipFilePath)) {
            throw new InvalidParameterException("zipFilePath and unzipFilePath cant be empty!");
        }

        File zipSource = new File(zipFilePath);
        File unzipDir = new File(unzipFilePath);
        String unzipDirPath = unzipDir.getAbsolutePath();

        //创建解压后的目录路径。
        if (!unzipDir.exists() || !unzipDir.isDirectory()) {
            unzipDir.mkdirs();
        }

        byte[] buffer = new byte[1024];
        try (ZipFile zipFile = new ZipFile(zipSource);) {
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
            ZipEntry entry;
            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();

                //保存的目标路径。
                String outPutPath = unzipDirPath + File.separator + entry.getName();
                //拒绝解压到目标目录之外的条目。
                if (!new File(outPutPath).getCanonicalPath().startsWith(unzipDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Illegal zip entry: " + entry.getName());
                }
                // Creates the entry's parent folders, since entries can be listed before, or
                // without, their directory entries.
                int index = outPutPath.lastIndexOf(File.separator);
                String path = "";
                if (index != -1) {
                    path = outPutPath.substring(0, index);
                }
                File parentFile = new File(path);
                if (!parentFile.exists() || !parentFile.isDirectory()) {
                    parentFile.mkdirs();
                }

                //解压保存后的文件。
                File savedFile = new File(outPutPath);
                if (entry.isDirectory()) {
                    savedFile.mkdirs();
                    continue;
                }
                // Deleting first means an existing file is replaced rather than partly
                // overwritten.
                if (savedFile.exists()) {
                    savedFile.delete();
                }

                int len;
                // A directory entry's name ends in a separator, and opening it as a file output
                // stream would fail; such entries are handled above and never reach this point.
                try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(savedFile));
                     BufferedInputStream bin = new BufferedInputStream(zipFile.getInputStream(entry));) {

                    while ((len = bin.read(buffer, 0, 1024)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                }
            }
        }
    }
}
