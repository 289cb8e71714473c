/*
 * Zips and unzips data in two modes. In the first, one in-memory or stream payload is stored as a
 * single DATA entry, and reading it back takes only the first entry. In the second, a file or
 * directory tree is archived to a zip file, with entry names relative to a base path, and a zip
 * file is extracted into a folder. Every mode copies through 1024-byte buffers.
 */
package com.iflytek.pitaya.common.util;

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
 * Zip工具类
 *
 */

public class ZipUtil {

    /**
     * 压缩的entry名称
     */
    private static final String DEFAULT_ENTRY = "DATA";

    /**
     * 压缩
     */
    public static byte[] compress(byte[] content) throws Exception {
        // Whole input in memory, whole archive returned as a byte array. It can be reversed with
        // decompress(byte[]).
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compress(new ByteArrayInputStream(content), baos);
        return baos.toByteArray();
    }

    /**
     * 压缩
     */
    public static void compress(InputStream source, OutputStream target)
            throws Exception {
        ZipOutputStream zipOut = new ZipOutputStream(target);
        compress(source, zipOut, new ZipEntry(DEFAULT_ENTRY));
        // finish writes the archive trailer but leaves target open, so the caller still owns and
        // closes it.
        zipOut.finish();
    }

    private static void compress(InputStream in, ZipOutputStream zipOut, ZipEntry entry) throws IOException {
        byte[] buff = new byte[1024];
        int readLength = -1;

        // 放入zip压缩包
        zipOut.putNextEntry(entry);

        // 文件写入zip压缩包
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(in)) {
            while ((readLength = bufferedInputStream.read(buff, 0, buff.length)) != -1) {
                zipOut.write(buff, 0, readLength);
            }
        }

        // 关闭entry
        zipOut.closeEntry();
    }

    /**
     * Walks the tree depth-first. Each file becomes an entry holding its contents, and each
     * directory becomes an empty entry ending in "/" followed by its children. Names are made
     * relative to basePath.
     */
    private static void compress(String basePath, File file, ZipOutputStream zipOut) throws Exception{
        if(null != file){
            if(file.isFile()){
                String filePathName = getSubPath(basePath, file);
                // Zip entry names use "/" as the separator, so Windows backslashes are converted.
                ZipEntry entry = new ZipEntry(filePathName.replace("\\", "/"));
                FileInputStream fileInputStream = new FileInputStream(file);
                compress(fileInputStream, zipOut, entry);
                fileInputStream.close();
            }else{
                String filePathName = getSubPath(basePath, file);
                // The root directory maps to an empty name when basePath is the directory itself,
                // and then no entry is written for it.
                if (!filePathName.isEmpty()) {
                    compress(zipOut, new ZipEntry(filePathName.replace("\\", "/")+ "/"));
                }
                File[] files = file.listFiles();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    int start = files[i].getAbsolutePath().indexOf(file.getAbsolutePath());
                    compress(basePath, files[i], zipOut);
                }
            }
        }
    }

    private static void compress(ZipOutputStream zipOut, ZipEntry entry) throws Exception {
        // Write the entry header
        zipOut.putNextEntry(entry);
        // Close it so another entry can follow
        zipOut.closeEntry();
    }

    /**
     * Strips basePath plus one separator when basePath occurs in the path. For example, base /data
     * and file /data/in/a.txt give in/a.txt. Math.min gives "" when the path equals basePath.
     */
    private static String getSubPath(String basePath, File file) {
        String filePathName = file.getAbsolutePath();
        if(filePathName.indexOf(basePath) != -1) {
            filePathName = filePathName.substring(Math.min(basePath.length() + File.separator.length(), filePathName.length()));
        }
        return filePathName;
    }

    /**
     *  将某个目录或某个文件压缩成zip文件
     *  @param srcPath
     *            srcPath src文件：文件名 eg:abc.doc dir文件夹: 路径
     *            dir文件夹下所有文件和文件夹 可以设置方式 "C:\\Document\\abc\\*"
     *  @param zipPath
     *            zipPath压缩文件要放置的路径
     */
    public static void compress(String srcPath, String zipPath)
            throws Exception {
        // By default the source folder's own name becomes the top level of the archive.
        boolean isIncludeParent = true;
        if(StringUtils.isEmpty(srcPath) || StringUtils.isEmpty(zipPath)) {
            throw new InvalidParameterException("srcPath zipPath zipFileName cant be empty!");
        }
        if(srcPath.endsWith("*")) {
            srcPath = srcPath.substring(0, srcPath.length() - 1);
            isIncludeParent = false;
        }
        File file = new File(srcPath);
        if(file.isDirectory()) {
            // A zip inside the source directory would be walked while it is being written. The
            // appended separator keeps a sibling such as /data/in2 from matching /data/in.
            if(new File(zipPath).getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                throw new InvalidParameterException("zipPath must not be the child directory of srcPath.");
            }
        }

        // 判断zip需要存放的目录是否存在,不存在则进行创建
        File zipFile = new File(zipPath);
        File parent = new File(zipFile.getAbsolutePath()).getParentFile();
        if (!parent.exists() || !parent.isDirectory()) {
            parent.mkdirs();
        }

        // 判断zip file是否存在,存在则删除
        if (zipFile.exists()) {
            // An existing archive is deleted, so the output is always a fresh file.
            zipFile.delete();
        }
        try (
                CheckedOutputStream cos = new CheckedOutputStream(
                        new FileOutputStream(zipFile), new CRC32());
                ZipOutputStream zipOut = new ZipOutputStream(cos) ) {
            // The base path is the parent when the parent is included. For example, source
            // /data/in gives base /data and entries in/ and in/a.txt. Otherwise the base is the
            // source itself.
            compress(isIncludeParent ? file.getAbsoluteFile().getParent() : file.getAbsolutePath(), file, zipOut);
            zipOut.flush();
            zipOut.close();
        }
    }

    /**
     * 解压缩
     */
    public static byte[] decompress(byte[] content) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decompress(new ByteArrayInputStream(content), baos);
        return baos.toByteArray();
    }

    /**
     * 解压缩
     */
    public static void decompress(InputStream source, OutputStream target)
            throws Exception {
        // Only the first entry is read, and any later entries are ignored.
        try (ZipInputStream zipInputStream = new ZipInputStream(source)) {

            // 直接取第一个entry
            ZipEntry entry = zipInputStream.getNextEntry();
            // Checked only when Java assertions are enabled.
            assert DEFAULT_ENTRY.equals(entry.getName());

            // 解压缩
            byte[] buff = new byte[1024];
            int readLength = -1;

            // Stops at the first read that returns no bytes, which is -1 at the end of the entry.
            while (readLength >= 0 ) {
                readLength = zipInputStream.read(buff, 0, buff.length);
                if (readLength > 0) {
                    target.write(buff, 0, readLength);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 从zip文件解压到指定的文件夹中
     * path can be:
     * 		"C:\\Document\\abc"
     * 		"C:\\Document"
     * 		中文"d:\\测试"
     * @param srcZipPath zip文件
     * @param destPath 解到哪个路径下
     */
    public static void decompress(String srcZipPath, String destPath)
            throws Exception {
        // Only the archive path is validated here.
        if(StringUtils.isEmpty(srcZipPath)) {
            throw new InvalidParameterException("zipFilePath and unzipFilePath cant be empty!");
        }
        File srcFile = new File(srcZipPath);// 定义压缩文件名称
        destPath = new File(destPath).getAbsolutePath();
        File destFile = new File(destPath);// 定义解压目录
        // 判断解压目录是否存在,不存在则创建
        if (!destFile.exists() || !destFile.isDirectory()) {
            destFile.mkdirs();
        }
        byte[] buff = new byte[1024];

        try (ZipFile zf = new ZipFile(srcFile)) {
            // The separator is appended so that a sibling folder sharing a name prefix, such as
            // /out2 for /out, does not count as inside the destination.
            String destCanonicalPath = destFile.getCanonicalPath() + File.separator;
            for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                // entry的输出文件
                File target = new File(destPath + File.separator + entry.getName());
                // 跳过解压到目标目录之外的entry
                if (!target.getCanonicalPath().startsWith(destCanonicalPath)) {
                    continue;
                }
                // Names ending in "/" are directory entries, so only the folder is created.
                if (entry.getName().endsWith("/")) {
                    target.mkdirs();
                    continue;
                }

                // 判断文件上一层路径是否存在,不存在则创建
                File parent = target.getParentFile();
                if (!parent.exists() || !parent.isDirectory()) {
                    parent.mkdirs();
                }

                // Existing files are replaced by the archive's contents.
                if (target.exists()) {
                    target.delete();
                }

                // The one buffer is reused for every entry, because the entries are copied one
                // after another.
                try (
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
                        BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(entry))) {
                    int _readLength = -1;
                    while ((_readLength = bis.read(buff, 0, buff.length)) != -1) {
                        bos.write(buff, 0, _readLength);
                    }
                    bos.flush();
                    bos.close();
                    bis.close();
                }
            }
        }
    }

}
