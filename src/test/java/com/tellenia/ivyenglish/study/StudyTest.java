/*
 * Robolectric tests drive the study flow: the unit list, the setup screen that picks random, auto
 * and repeat modes, the word cards, and the result screen. Each test seeds read counts, notes or
 * progress through IvyDBAdapter. It then launches an activity and checks its views, the Intent it
 * starts (read back with AppData.next) and the rows it writes back through db. The database handle
 * is taken again in setUp before each test. Timed behaviour is checked by running the main looper
 * by hand with idleFor.
 */
package com.tellenia.ivyenglish.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdView;
import com.tellenia.hsk_advanced_lite_us.R;
import com.tellenia.ivyenglish.AppData;
import com.tellenia.ivyenglish.common.IvyDBAdapter;
import com.tellenia.ivyenglish.main.MainScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    /**
     * Handle on the prepared database, used both to seed state before an activity starts and to
     * read back what the activity wrote.
     */
    private IvyDBAdapter db;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the assertions below rest on the data it loads, e.g. the cards of
        // unit 1 and of unit 2 each count 8 pages.
        db = AppData.prepare();
    }

    /**
     * Screens pass the unit as a String extra: a unit number as text, or "smart" for the folder of
     * noted words.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen, String unit) {
        return AppData.start(screen, new Intent().putExtra("unit", unit));
    }

    /**
     * Reads one integer column of the word row that setCursorWord positions at seq, e.g. column(1,
     * READ_CNT_COLUMN) after word 1 was shown once gives 1.
     */
    private int column(int seq, int column) throws Exception {
        return db.setCursorWord(seq).getInt(column);
    }

    /**
     * Cursor positions are 0-based while unit numbers start at 1, so unit 3 is row 2; the caller
     * reads the column it needs from the returned cursor.
     */
    private Cursor unit(int seq) {
        Cursor units = db.getAllUnit();
        units.moveToPosition(seq - 1);
        return units;
    }

    @Test
    public void unitListShowsTheSmartFolderAndProgressOpensAUnitAndCarriesTheBanner() throws Exception {
        // Two read words out of unit 1's 8 give the 25% asserted for the UNIT1 row, once
        // updateUnitProcess has stored it.
        db.plusReadCnt(1);
        db.plusReadCnt(2);
        db.updateUnitProcess(1);
        // One word in the note makes the header read "Smart Folder (1)".
        db.addWordsToNote(20);
        StudyScreenActivity list = Robolectric.buildActivity(StudyScreenActivity.class).setup().get();
        ListView units = list.findViewById(R.id.ListView01);
        // The header is adapter position 0, so a count of 4 is the header plus three units.
        assertEquals(4, units.getAdapter().getCount());
        View header = units.getAdapter().getView(0, null, units);
        assertEquals("Smart Folder (1)", ((TextView) header.findViewById(R.id.tv_smart_in_header)).getText().toString());
        header.performClick();
        Intent smart = AppData.next();
        assertEquals(StudySetupScreenActivity.class.getName(), smart.getComponent().getClassName());
        assertEquals("smart", smart.getStringExtra("unit"));

        View row = units.getAdapter().getView(1, null, units);
        assertEquals("UNIT1", ((TextView) row.findViewById(R.id.UnitName)).getText().toString());
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.progress_horizontal)).getProgress());
        assertEquals("25%", ((TextView) row.findViewById(R.id.ProgressText)).getText().toString());

        // Position 2 is UNIT2 because position 0 is the header, so the unit extra is "2".
        shadowOf(units).performItemClick(2);
        Intent setup = AppData.next();
        assertEquals(StudySetupScreenActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("2", setup.getStringExtra("unit"));
        assertTrue(((LinearLayout) list.findViewById(R.id.layout_shop_list)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void studySetupHandsTheChosenModesToTheCards() {
        // With no clicks, the setup sends the defaults: random order, auto off and repeat once.
        StudySetupScreenActivity setup = start(StudySetupScreenActivity.class, "1").get();
        setup.findViewById(R.id.startstudy).performClick();
        Intent cards = AppData.next();
        assertEquals(WordDetailScreenActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("1", cards.getStringExtra("unit"));
        assertEquals(StudySetupScreenActivity.RANDOMLY, cards.getIntExtra("state_for_random", -1));
        assertEquals(0, cards.getIntExtra("state_for_auto", -1));
        assertEquals(StudySetupScreenActivity.REPEAT_ONCE, cards.getIntExtra("state_for_repeat", -1));

        // The random toggle starts on, so one click switches it to in-order and its background to
        // the off checkbox.
        View random = setup.findViewById(R.id.random_check);
        random.performClick();
        assertEquals(R.drawable.checkbox_off, shadowOf(random.getBackground()).getCreatedFromResId());
        setup.findViewById(R.id.auto_check).performClick();
        // Choosing the twice play time sets the repeat extra to REPEAT_TWICE.
        setup.findViewById(R.id.playtime_twice).performClick();
        setup.findViewById(R.id.startstudy).performClick();
        cards = AppData.next();
        assertEquals(StudySetupScreenActivity.IN_ORDER, cards.getIntExtra("state_for_random", -1));
        assertEquals(1, cards.getIntExtra("state_for_auto", -1));
        assertEquals(StudySetupScreenActivity.REPEAT_TWICE, cards.getIntExtra("state_for_repeat", -1));
    }

    @Test
    public void emptySmartFolderSendsTheUserBackToTheMainScreen() {
        // With no word in the note, the smart setup shows the nofavorite alert as soon as it
        // starts.
        start(StudySetupScreenActivity.class, "smart");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nofavorite),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click left queued on the main looper before the next Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainScreenActivity.class.getName(), AppData.next().getComponent().getClassName());

        // Opened anyway, the cards have nothing to show and close.
        assertTrue(start(WordDetailScreenActivity.class, "smart").get().isFinishing());
    }

    @Test
    public void comingBackToStudySetupWritesTheUnitProgress() throws Exception {
        ActivityController<StudySetupScreenActivity> setup = start(StudySetupScreenActivity.class, "1");
        // The words are read after the setup screen opened, so only the pause and resume below can
        // have stored the 25% (2 of 8).
        db.plusReadCnt(1);
        db.plusReadCnt(2);
        setup.pause().resume();
        assertEquals(25, unit(1).getInt(IvyDBAdapter.IS_COMPLETE_COLUMN));
    }

    /**
     * Builds the extras the setup screen sends, fixed to in-order and repeat once so the cards
     * come in database order; auto 0 keeps paging manual and 1 turns the timer on.
     */
    private static Intent cards(String unit, int auto) {
        return new Intent().putExtra("unit", unit).putExtra("state_for_random", StudySetupScreenActivity.IN_ORDER)
                .putExtra("state_for_repeat", StudySetupScreenActivity.REPEAT_ONCE).putExtra("state_for_auto", auto);
    }

    @Test
    public void wordCardsRevealSaveCountAndEndInTheResult() throws Exception {
        WordDetailScreenActivity card = AppData.start(WordDetailScreenActivity.class, cards("1", 0)).get();
        TextView page = card.findViewById(R.id.tv_page);
        // In order, the first card of unit 1 is word 1.
        assertEquals("保障", ((TextView) card.findViewById(R.id.tv_word_in_card)).getText().toString());
        assertEquals("1 / 8", page.getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, card.getResources().getDisplayMetrics()),
                page.getTextSize(), 0.01);

        TableRow pronoun = card.findViewById(R.id.row_pronoun);
        TableRow translated = card.findViewById(R.id.row_translated);
        // Tapping the pronunciation cell reveals the pinyin; the translation is checked as shown
        // too.
        pronoun.getChildAt(0).performClick();
        assertEquals("bǎozhàng", ((TextView) pronoun.getChildAt(0)).getText().toString());
        assertEquals("guarantee", ((TextView) translated.getChildAt(0)).getText().toString());

        // btn_pre marks the shown word as known (weight stays WORD_NORMAL, read count 1) and moves
        // on, and the next card starts with its pinyin hidden and no translation.
        card.findViewById(R.id.btn_pre).performClick();
        assertEquals("2 / 8", page.getText().toString());
        assertTrue(!(pronoun.getChildAt(0) instanceof TextView));
        assertEquals(0, translated.getChildCount());
        assertEquals(IvyDBAdapter.WORD_NORMAL, column(1, IvyDBAdapter.WEIGHT_COLUMN));
        assertEquals(1, column(1, IvyDBAdapter.READ_CNT_COLUMN));

        // btn_next saves the shown word to the note (WORD_ADDED) and also counts it as read.
        card.findViewById(R.id.btn_next).performClick();
        assertEquals(IvyDBAdapter.WORD_ADDED, column(2, IvyDBAdapter.WEIGHT_COLUMN));
        assertEquals(1, column(2, IvyDBAdapter.READ_CNT_COLUMN));
        // One pre click, then one next, then these five take the set from card 1 to card 8; the
        // next click after that ends the set.
        for (int i = 0; i < 5; i++) {
            card.findViewById(R.id.btn_pre).performClick();
        }
        card.findViewById(R.id.btn_next).performClick();
        Intent result = AppData.next();
        assertEquals(StudyResultScreenActivity.class.getName(), result.getComponent().getClassName());
        // num counts the next clicks (2) and num2 the pre clicks (1 + 5 = 6).
        assertEquals(2, result.getIntExtra("num", -1));
        assertEquals(6, result.getIntExtra("num2", -1));
        assertEquals("1", result.getStringExtra("unit"));
    }

    @Test
    public void smartFolderCardsRemoveAKnownWord() throws Exception {
        // Two noted words form a smart set of 2 pages, shown in order, so word 5 comes first.
        db.addWordsToNote(5);
        db.addWordsToNote(6);
        WordDetailScreenActivity card = AppData.start(WordDetailScreenActivity.class, cards("smart", 0)).get();
        assertEquals("1 / 2", ((TextView) card.findViewById(R.id.tv_page)).getText().toString());
        // In the smart set, pre takes the shown word out of the note by setting its weight back to
        // WORD_NORMAL, while word 6 keeps WORD_ADDED.
        card.findViewById(R.id.btn_pre).performClick();
        assertEquals(IvyDBAdapter.WORD_NORMAL, column(5, IvyDBAdapter.WEIGHT_COLUMN));
        assertEquals(IvyDBAdapter.WORD_ADDED, column(6, IvyDBAdapter.WEIGHT_COLUMN));
    }

    @Test
    public void autoModeMovesOnByTheClockWhileShownAndTheSpeakerPlaysTheCardsSound() throws Exception {
        ActivityController<WordDetailScreenActivity> shown = AppData.start(WordDetailScreenActivity.class, cards("2", 1));
        WordDetailScreenActivity card = shown.get();
        TextView page = card.findViewById(R.id.tv_page);
        // The auto advance fires between 2.9 s and 3.1 s after the card shows: still page 1 at 2.9
        // s, page 2 at 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("1 / 8", page.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("2 / 8", page.getText().toString());
        // Unit 2 in order starts at word 9, and the auto advance counts that card as read.
        assertEquals(1, column(9, IvyDBAdapter.READ_CNT_COLUMN));

        card.findViewById(R.id.speaker).performClick();
        // The sound player sits in a "player" field of the card's own "player" object, read by
        // reflection.
        MediaPlayer player = (MediaPlayer) AppData.field(AppData.field(card, "player"), "player");
        // The second card is word 10, so its sound file ends in 0010.
        assertEquals(DataSource.toDataSource(AppData.DIR + "hsk_advanced_lite_us0010.mp3"),
                shadowOf(player).getDataSource());

        // Hidden, the cards stay; shown again, they go on.
        shown.pause().stop();
        // While stopped, 3.1 s passes with no advance, so the timer is held while the cards are
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("2 / 8", page.getText().toString());
        shown.restart().start().resume();
        // A swipe moves on at once and leaves one advance pending, not two.
        View flipper = card.findViewById(R.id.viewFlipper);
        // A drag from x 200 to x 100 counts as a swipe to the next card.
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
        assertEquals("3 / 8", page.getText().toString());
        // Only one advance follows within 3.1 s, so the swipe replaced the pending timer rather
        // than adding a second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("4 / 8", page.getText().toString());
    }

    @Test
    public void theCardsKeepOnePhoneListenerAndDropItWhenClosed() throws Exception {
        ActivityController<WordDetailScreenActivity> cards = AppData.start(WordDetailScreenActivity.class, cards("1", 0));
        // phoneStateRegistrations is the shadow's map of registered phone state listeners, read by
        // reflection.
        Map<?, ?> listeners = (Map<?, ?>) AppData.field(
                shadowOf((TelephonyManager) cards.get().getSystemService(Context.TELEPHONY_SERVICE)), "phoneStateRegistrations");
        // Saving state twice must not register a second listener.
        cards.saveInstanceState(new Bundle()).saveInstanceState(new Bundle());
        assertEquals(1, listeners.size());
        // Destroying the cards unregisters the listener, leaving the map empty.
        cards.pause().stop().destroy();
        assertTrue(listeners.isEmpty());
    }

    @Test
    public void resultShowsTheCountsAndConfirmOpensTheUnitForQuizzing() {
        // num is shown in the next view and num2 in the pre view.
        Intent counts = new Intent().putExtra("unit", "3").putExtra("num", 3).putExtra("num2", 5);
        StudyResultScreenActivity result = AppData.start(StudyResultScreenActivity.class, counts).get();
        assertEquals("5", ((TextView) result.findViewById(R.id.pre)).getText().toString());
        assertEquals("3", ((TextView) result.findViewById(R.id.next)).getText().toString());
        result.findViewById(R.id.btn_confirm_in_result).performClick();
        Intent main = AppData.next();
        assertEquals(MainScreenActivity.class.getName(), main.getComponent().getClassName());
        // TabNum 0 sends the user to the first tab of the main screen.
        assertEquals(0, main.getIntExtra("TabNum", -1));
        // Confirm marks unit 3 as scheduled for the quiz (IS_SCHEDULE_COLUMN set to 1).
        assertEquals(1, unit(3).getInt(IvyDBAdapter.IS_SCHEDULE_COLUMN));

        StudyResultScreenActivity smart = start(StudyResultScreenActivity.class, "smart").get();
        smart.findViewById(R.id.btn_confirm_in_result).performClick();
        // The count is taken after both confirms, unit 3's and the smart folder's.
        assertEquals(1, db.getAllUnitForQuiz().getCount());
    }
}
