/*
 * Tests the setup screen's actions through its buttons and the confirmation dialogs they open.
 * Reset clears the learning data only after yes. Download fetches just the missing word sounds
 * from the server in UPDATE_URL, leaving no file for a sound that fails or breaks off. The blog
 * and mail buttons hand off to other apps. The download tests point UPDATE_URL at a local server
 * and set it back in finally.
 */
package com.tellenia.ivyenglish.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.tellenia.hsk_advanced_lite_us.R;
import com.tellenia.ivyenglish.AppData;
import com.tellenia.ivyenglish.common.IvyDBAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetupScreenActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IvyDBAdapter db;
    private SetupScreenActivity setup;

    @Before
    public void setUp() throws Exception {
        db = AppData.prepare();
    }

    /**
     * Builds a new setup screen. Each test calls it after changing the data, so the screen sees
     * that state when it opens.
     */
    private void open() {
        setup = Robolectric.buildActivity(SetupScreenActivity.class).setup().get();
    }

    /**
     * Taps a button of the latest dialog, then runs the looper so that work posted by the tap
     * completes before the checks.
     */
    private static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Opens the database file apart from the adapter and returns the column's sum over the whole
     * table, so changes made by the screen's own connection are counted.
     */
    private int sum(String table, String column) {
        Cursor sum = SQLiteDatabase.openDatabase(db.DB_PATH + db.DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select sum(" + column + ") from " + table, null);
        sum.moveToFirst();
        return sum.getInt(0);
    }

    @Test
    public void resetClearsTheLearningDataOnlyAfterYes() throws Exception {
        // Leaves one read count, one saved word, a last_access of 5 on seq 3, unit 1's progress of
        // 12 and one scheduled unit. That gives the sums 1 + 1 + 5 and 12 + 1 checked after "no".
        db.plusReadCnt(1);
        db.addWordsToNote(2);
        db.updateUnitProcess(1);
        db.addUnitToQuiz("1");
        SQLiteDatabase.openDatabase(db.DB_PATH + db.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE)
                .execSQL("update words set last_access = ? where seq = ?", new Object[] {5, 3});
        open();

        setup.findViewById(R.id.clear).performClick();
        assertEquals(string(R.string.twcStringInitConfirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1 + 1 + 5, sum("words", "read_cnt") + sum("words", "weight") + sum("words", "last_access"));
        assertEquals(12 + 1, sum("progress", "is_complete") + sum("progress", "is_schedule"));

        setup.findViewById(R.id.clear).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // After "yes" every one of those columns sums to 0 and the done toast appears.
        assertEquals(0, sum("words", "read_cnt") + sum("words", "weight") + sum("words", "last_access"));
        assertEquals(0, sum("progress", "is_complete") + sum("progress", "is_schedule"));
        assertEquals(string(R.string.twcStringInitOK), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadFetchesTheMissingWordSoundsFromTheVoiceServer() throws Exception {
        AppData.unzipSounds();
        File served = tmp.newFolder("served");
        // The server gets its own copy of the stub files, so one sound can be removed from it and
        // put back later without touching the stubs.
        for (File f : new File("stubs/voice-server/files").listFiles()) {
            Files.copy(f.toPath(), new File(served, f.getName()).toPath());
        }
        new File(served, "hsk_advanced_lite_us0010.mp3").delete();
        // 0003, 0010 and 0024 are missing on the device. 0010 is also missing on the server, so
        // exactly one download fails.
        for (String n : new String[] {"0003", "0010", "0024"}) {
            new File(AppData.DIR, "hsk_advanced_lite_us" + n + ".mp3").delete();
        }
        File present = new File(AppData.DIR, "hsk_advanced_lite_us0005.mp3");
        // 0005 is present but holds a single byte; the check below proves that files already there
        // are not downloaded again.
        Files.write(present.toPath(), new byte[] {5});

        int port;
        // Opening and closing a socket on port 0 picks a free port for the stub server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process server = new ProcessBuilder("bash", "stubs/voice-server/serve.sh", "" + port, served.getPath()).start();
        AppData.properties().setProperty("UPDATE_URL", "http://localhost:" + port + "/");
        try {
            // Waits up to 10 s for the server script to accept connections.
            for (int i = 0; i < 100 && !listening(port); i++) {
                Thread.sleep(100);
            }
            open();
            assertEquals("1 word sounds could not be downloaded.", download());
            for (String n : new String[] {"0003", "0024"}) {
                String name = "hsk_advanced_lite_us" + n + ".mp3";
                assertArrayEquals(Files.readAllBytes(new File(served, name).toPath()),
                        Files.readAllBytes(new File(AppData.DIR, name).toPath()));
            }
            assertFalse(new File(AppData.DIR, "hsk_advanced_lite_us0010.mp3").exists());
            assertEquals(1, present.length());
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(ShadowDialog.getShownDialogs().contains(progress));
            // The progress bar reaches 24, one step for each word sound, and the dialog is closed
            // and the wake lock released by the end.
            assertEquals(24, progress.getProgress());
            assertFalse(progress.isShowing());
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

            // Once the server has it, the next download fetches the missing sound and reports success.
            Files.copy(new File("stubs/voice-server/files/hsk_advanced_lite_us0010.mp3").toPath(),
                    new File(served, "hsk_advanced_lite_us0010.mp3").toPath());
            // With 0010 back on the server, a second download fetches it and shows the finish
            // text.
            assertEquals(string(R.string.downloadfinish), download());
            assertTrue(new File(AppData.DIR, "hsk_advanced_lite_us0010.mp3").length() > 0);
        } finally {
            AppData.properties().setProperty("UPDATE_URL", "http://localhost:8765/");
            // The URL goes back to the port the other tests expect, and the server process is
            // stopped.
            server.destroy();
        }
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoPartOfTheFile() throws Exception {
        AppData.unzipSounds();
        // Only 0003 is missing, so one request reaches this server.
        File sound = new File(AppData.DIR, "hsk_advanced_lite_us0003.mp3");
        sound.delete();
        // A server that sends the first bytes of every file and then drops the connection.
        ServerSocket server = new ServerSocket(0);
        Thread serving = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads lines until the blank one that ends the headers.
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // Sends a chunked 200 with one 4-byte chunk and then closes the socket without
                    // the final chunk, so the client gets a body that stops partway.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nID3x\r\n".getBytes());
                } catch (Exception e) {
                    // Any failure ends the thread, including accept throwing once server.close()
                    // runs in finally.
                    return;
                }
            }
        });
        serving.start();
        AppData.properties().setProperty("UPDATE_URL", "http://localhost:" + server.getLocalPort() + "/");
        try {
            open();
            assertEquals("1 word sounds could not be downloaded.", download());
        } finally {
            AppData.properties().setProperty("UPDATE_URL", "http://localhost:8765/");
            server.close();
        }
        // The broken-off download leaves no file behind, not even the bytes that did arrive.
        assertFalse(sound.exists());
    }

    /** Answers yes to the download and returns the toast that ends it. */
    private String download() throws InterruptedException {
        // Clearing old toasts keeps the loop below from reading one left by an earlier download.
        ShadowToast.reset();
        setup.findViewById(R.id.download).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        String started = string(R.string.backkeynotworking);
        // While the running download's toast is still the latest, polls every 50 ms for up to 10
        // s, running the looper so the end of the download can post its own toast.
        for (int i = 0; i < 200 && started.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean listening(int port) {
        // A successful connect means the server is listening; any exception means it is not yet.
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void blogAndMailOpenTheirApps() {
        open();
        setup.findViewById(R.id.blog).performClick();
        // The activity's own shadow records its starts, so each click's intent is read from there.
        Intent blog = shadowOf(setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals("http://blog.example", blog.getDataString());

        setup.findViewById(R.id.email).performClick();
        // The mail button wraps an ACTION_SEND with one address in a chooser, so the address is
        // read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"service@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
