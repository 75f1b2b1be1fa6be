/*
 * Runs the loading screen on an emptied data folder. It checks that the properties, the database,
 * the effect sounds and the 24 word sounds arrive, that the setup dialog shows and is dismissed,
 * and that the main screen opens. A second start must then leave the learning data, settings and
 * existing sounds as it found them.
 */
package com.tellenia.ivyenglish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.tellenia.hsk_advanced_lite_us.R;
import com.tellenia.ivyenglish.AppData;
import com.tellenia.ivyenglish.common.IvyDBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * Every file the first start copies, checked below for a length above zero.
     */
    private static final String[] COPIED = {"ivy.properties", "hsk_advanced.rdb", "correctbell.mp3", "wrongbell.mp3",
            "c_grade_bip.mp3", "excellentwork.mp3", "flip_bip.mp3", "folderactionin.mp3", "tryagain.mp3"};

    @Test
    public void copiesTheDataUnzipsTheSoundsAndOpensTheMainScreen() throws Exception {
        AppData.hostAudio();
        File dir = new File(AppData.DIR);
        // Deletes only what listFiles returns at the top level, so the first start finds none of
        // its files.
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        for (String name : COPIED) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.initialSetupMessage),
                shadowOf(dialog).getMessage().toString());
        // nextStarted keeps the looper and real time running until the main screen is requested,
        // for up to 5 s.
        assertEquals(MainScreenActivity.class.getName(), AppData.nextStarted().getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // The main screen opens once the unzip has ended, and the setup dialog is gone by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        for (int i = 1; i <= 24; i++) {
            // %04d pads the number, so the files are hsk_advanced_lite_us0001.mp3 through
            // hsk_advanced_lite_us0024.mp3.
            assertTrue(new File(dir, String.format("hsk_advanced_lite_us%04d.mp3", i)).length() > 0);
        }

        // Started again, the learning data, the stored settings and the sounds that are there stay
        // as they are.
        IvyDBAdapter db = new IvyDBAdapter(loading);
        // Each change below would show whether the second start overwrote it: a saved word, a
        // one-byte sound, and an appended UPDATE_MODE line.
        db.open();
        db.addWordsToNote(1);
        File sound = new File(dir, "hsk_advanced_lite_us0001.mp3");
        Files.write(sound.toPath(), new byte[] {7});
        Path properties = new File(dir, "ivy.properties").toPath();
        Files.write(properties, "UPDATE_MODE=L\n".getBytes(), StandardOpenOption.APPEND);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Waiting for the main screen again lets the second start finish all its work before the
        // checks.
        AppData.nextStarted();
        assertEquals(1, db.getWordsFromNote().getCount());
        assertEquals(1, sound.length());
        assertTrue(new String(Files.readAllBytes(properties)).endsWith("UPDATE_MODE=L\n"));
    }
}
