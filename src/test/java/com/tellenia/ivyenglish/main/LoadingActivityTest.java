package com.tellenia.ivyenglish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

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

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private static final String[] COPIED = {"ivy.properties", "hsk_advanced.rdb", "correctbell.mp3", "wrongbell.mp3",
            "c_grade_bip.mp3", "excellentwork.mp3", "flip_bip.mp3", "folderactionin.mp3", "tryagain.mp3"};

    @Test
    public void copiesTheDataUnzipsTheSoundsAndOpensTheMainScreen() throws Exception {
        AppData.hostAudio();
        File dir = new File(AppData.DIR);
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
        assertEquals(MainScreenActivity.class.getName(), AppData.nextStarted().getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // The unzip runs on its own thread beside the 2 s wait: give it time to end.
        File last = new File(dir, "hsk_advanced_lite_us0024.mp3");
        for (int i = 0; i < 100 && last.length() == 0; i++) {
            Thread.sleep(100);
        }
        for (int i = 1; i <= 24; i++) {
            assertTrue(new File(dir, String.format("hsk_advanced_lite_us%04d.mp3", i)).length() > 0);
        }

        // Started again, the learning data and the sounds that are there stay as they are.
        IvyDBAdapter db = new IvyDBAdapter(loading);
        db.open();
        db.addWordsToNote(1);
        File sound = new File(dir, "hsk_advanced_lite_us0001.mp3");
        Files.write(sound.toPath(), new byte[] {7});
        Robolectric.buildActivity(LoadingActivity.class).setup();
        AppData.nextStarted();
        assertEquals(1, db.getWordsFromNote().getCount());
        assertEquals(1, sound.length());
    }
}
