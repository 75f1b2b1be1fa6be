package com.tellenia.ivyenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tellenia.ivyenglish.common.IvyDBAdapter;
import com.tellenia.ivyenglish.common.PropertyUtil;
import com.tellenia.ivyenglish.common.ZipUtil;
import com.tellenia.ivyenglish.main.LoadingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Test helper: does the host's part and prepares /sdcard/<package>/ the way the loading screen
 * does, so that screen tests begin behind it with fresh learning data.
 */
public final class AppData {
    public static final String DIR = "/sdcard/com.tellenia.hsk_advanced_lite_us/";

    private AppData() {
    }

    /** The host's audio: Robolectric's MediaPlayer plays only with media info for every source. */
    public static void hostAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    /** Copies ivy.properties, then a fresh database and the effect sounds; returns an open adapter. */
    public static IvyDBAdapter prepare() throws Exception {
        hostAudio();
        Application app = RuntimeEnvironment.getApplication();
        new File(DIR).mkdirs();
        try (InputStream in = app.getAssets().open("ivy.properties")) {
            Files.copy(in, new File(DIR, "ivy.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        IvyDBAdapter db = new IvyDBAdapter(app);
        new File(db.DB_PATH + db.DATABASE_NAME).delete();
        LoadingActivity.initialize(app, db);
        db.open();
        return db;
    }

    /** Puts every word sound in place, as the loading screen's update mode L does. */
    public static void unzipSounds() throws Exception {
        ZipUtil.unzip(RuntimeEnvironment.getApplication().getAssets().open("sound.zip"), DIR);
    }

    public static PropertyUtil properties() {
        return PropertyUtil.getInstance(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts a screen with the given extras, as another screen of the program would. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The activity the program asked for last, if any, without waiting. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper and real time until the program starts an activity, for up to 5 s. */
    public static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = next();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Reads a private field, e.g. a screen's AudioHelper and its MediaPlayer. */
    public static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
