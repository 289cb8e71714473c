/*
 * Tests ZipUtil.decompress against small archives built in a JUnit temporary folder. Entries in
 * subfolders and an explicit folder entry must come out at matching paths. An entry whose name
 * climbs out with .. must fail with an IOException that names it and must leave no file outside.
 */
package com.iflytek.adsring.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate name and text, so zip("a.txt", "A") writes one entry a.txt holding A in
     * UTF-8. An odd count throws when it reads the text that is not there.
     */
    private File zip(String... namesAndTexts) throws IOException {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void decompressUnpacksEntriesWithTheirFolders() throws Exception {
        // The out folder is not created beforehand, so decompress has to create it.
        File dir = new File(tmp.getRoot(), "out");
        ZipUtil.decompress(zip("a.txt", "A", "sub/b.txt", "B").getPath(), dir.getPath());
        assertEquals("A", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("B", new String(Files.readAllBytes(new File(dir, "sub/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void decompressKeepsAFolderEntryAsAFolder() throws Exception {
        File dir = new File(tmp.getRoot(), "out");
        // The folder entry is written with empty content, as a zero-byte entry whose name ends in
        // a slash.
        ZipUtil.decompress(zip("sub/", "", "sub/b.txt", "B").getPath(), dir.getPath());
        assertEquals("B", new String(Files.readAllBytes(new File(dir, "sub/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void decompressRefusesAnEntryThatEscapesTheFolder() throws Exception {
        File dir = new File(tmp.getRoot(), "out");
        try {
            ZipUtil.decompress(zip("../evil.txt", "X").getPath(), dir.getPath());
            fail("an entry outside the folder was written");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("evil"));
        }
        // Checks the parent of out, where ../evil.txt would land, in case the file was written
        // before the exception.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
