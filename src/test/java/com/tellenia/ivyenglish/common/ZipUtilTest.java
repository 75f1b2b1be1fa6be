/*
 * Builds a zip in memory and unzips it into a temporary folder. The test checks three things: an
 * entry whose name climbs to the parent folder is not written there, a file already in the folder
 * keeps its bytes, and a new entry is written with its content.
 */
package com.tellenia.ivyenglish.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesEntriesUnderTheFolderOnlyAndKeepsExistingFiles() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Each entry's content is its own name in bytes, so every written file can be matched
            // to its entry.
            for (String name : new String[] {"../outside.mp3", "kept.mp3", "new.mp3"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        File target = tmp.newFolder("sounds");
        File kept = new File(target, "kept.mp3");
        // kept.mp3 already holds a single byte 1 before the unzip, which an overwrite would
        // replace with "kept.mp3".
        Files.write(kept.toPath(), new byte[] {1});

        // The folder is passed with a trailing slash, as AppData.DIR is.
        ZipUtil.unzip(new ByteArrayInputStream(zip.toByteArray()), target.getPath() + "/");

        assertArrayEquals("new.mp3".getBytes(), Files.readAllBytes(new File(target, "new.mp3").toPath()));
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(kept.toPath()));
        // tmp's root is the parent of sounds, the place "../outside.mp3" points to.
        assertFalse(new File(tmp.getRoot(), "outside.mp3").exists());
    }
}
