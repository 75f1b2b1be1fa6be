/*
 * Drives the quiz screens in order: the quiz list, the start screen, the detail pages with four
 * choices, and the result. It taps choices by matching the shown word to its translation in the
 * database. It reads the playing sound from the screen's private player, and checks the extras
 * each screen hands on and the words the result screen saves to the smart folder.
 */
package com.tellenia.ivyenglish.quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * EX are the four choice texts and NUM the number badges beside them. A tapped badge's
     * background shows the correct or wrong mark.
     */
    private static final int[] EX = {R.id.tv_ex1_in_quizdetail, R.id.tv_ex2_in_quizdetail, R.id.tv_ex3_in_quizdetail,
            R.id.tv_ex4_in_quizdetail};
    private static final int[] NUM = {R.id.tv_ex1_num, R.id.tv_ex2_num, R.id.tv_ex3_num, R.id.tv_ex4_num};

    private IvyDBAdapter db;

    @Before
    public void setUp() throws Exception {
        // Each test starts with an empty smart folder and no read counts.
        db = AppData.prepare();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Goes through two private fields, the screen's "player" and that object's own "player", to
     * reach the MediaPlayer and its data source.
     */
    private static DataSource playing(Activity screen) throws Exception {
        return shadowOf((MediaPlayer) AppData.field(AppData.field(screen, "player"), "player")).getDataSource();
    }

    private static DataSource sound(String name) {
        return DataSource.toDataSource(AppData.DIR + name);
    }

    /**
     * With an empty smart folder the list shows a toast on opening, and its smart row starts
     * nothing. The "all" row passes unit "all", and list position 3 passes unit "2". Once four
     * words are saved, the smart row leads through the start screen to a detail quiz with unit
     * "smart", and the start screen finishes.
     */
    @Test
    public void quizListOpensSmartAllAndUnitQuizzes() {
        QuizScreenActivity list = Robolectric.buildActivity(QuizScreenActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.ListView01);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.twcStringCanNotDoSmartUnitQuiz),
                ShadowToast.getTextOfLatestToast());
        // Rows 0 and 1 are clicked through the views their adapter returns, so any click listener
        // on those views runs. Row 3 goes through the list's item click instead.
        rows.getAdapter().getView(0, null, rows).performClick();
        assertNull(AppData.next());

        rows.getAdapter().getView(1, null, rows).performClick();
        assertEquals("all", AppData.next().getStringExtra("unit"));
        shadowOf(rows).performItemClick(3);
        Intent unit = AppData.next();
        assertEquals(QuizStartActivity.class.getName(), unit.getComponent().getClassName());
        assertEquals("2", unit.getStringExtra("unit"));

        for (int seq = 1; seq <= 4; seq++) {
            db.addWordsToNote(seq);
        }
        // The list is built again because it reads the smart folder when it is created.
        list = Robolectric.buildActivity(QuizScreenActivity.class).setup().get();
        rows = list.findViewById(R.id.ListView01);
        rows.getAdapter().getView(0, null, rows).performClick();
        QuizStartActivity start = AppData.start(QuizStartActivity.class, AppData.next()).get();
        start.findViewById(R.id.quizbutton01).performClick();
        Intent quiz = AppData.next();
        assertEquals(QuizDetailActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("smart", quiz.getStringExtra("unit"));
        assertTrue(start.isFinishing());
    }

    /** Taps the choice that is (or is not) the asked word's translation; returns the asked word's seq. */
    private long answer(QuizDetailActivity quiz, boolean right) throws Exception {
        // Scans every row of the cursor for the one whose word is the shown word, taking column 0
        // as its seq and keeping its translation.
        Cursor asked = db.setCursorKeyword("");
        long seq = -1;
        String translation = null;
        for (asked.moveToFirst(); !asked.isAfterLast(); asked.moveToNext()) {
            if (asked.getString(IvyDBAdapter.WORD_COLUMN).equals(text(quiz, R.id.tv_words_in_quizdetail))) {
                seq = asked.getLong(0);
                translation = asked.getString(IvyDBAdapter.TRANSLATED_COLUMN);
            }
        }
        int matches = 0;
        int tapped = -1;
        int rightChoice = -1;
        // Exactly one choice may equal the translation. The first choice whose rightness equals
        // `right` is tapped, and rightChoice remembers where the right one was.
        for (int i = 0; i < 4; i++) {
            boolean isRight = text(quiz, EX[i]).equals(translation);
            matches += isRight ? 1 : 0;
            rightChoice = isRight ? i : rightChoice;
            if (isRight == right && tapped < 0) {
                tapped = i;
            }
        }
        assertEquals(1, matches);
        quiz.findViewById(EX[tapped]).performClick();
        int mark = right ? R.drawable.qz_correct_answer : R.drawable.qz_wrong_answer;
        assertEquals(mark, shadowOf(quiz.findViewById(NUM[tapped]).getBackground()).getCreatedFromResId());
        assertEquals(sound(right ? "correctbell.mp3" : "wrongbell.mp3"), playing(quiz));
        // Two seconds of looper time let the screen run its delayed step after an answer, either
        // the next page or the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (!right) { // on the last page, where no next page clears the marks
            View marked = quiz.findViewById(NUM[rightChoice]);
            assertEquals(R.drawable.qz_correct_answer, shadowOf(marked.getBackground()).getCreatedFromResId());
        }
        return seq;
    }

    @Test
    public void quizAsksFourChoicesAPageAndRecordsTheWrongAnswers() throws Exception {
        // Unit 1 gives two pages, so one right and one wrong answer end the quiz.
        QuizDetailActivity quiz = AppData.start(QuizDetailActivity.class, new Intent().putExtra("unit", "1")).get();
        assertEquals("1/2", text(quiz, R.id.tv_index_in_quizdetail));
        answer(quiz, true);
        assertEquals("2/2", text(quiz, R.id.tv_index_in_quizdetail));
        long wrong = answer(quiz, false);

        Intent result = AppData.next();
        assertEquals(QuizResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("currects", -1));
        assertEquals(1, result.getIntExtra("incurrects", -1));
        // Only the wrong word's seq is filled in, and the second slot stays 0.
        assertArrayEquals(new long[] {wrong, 0}, result.getLongArrayExtra("index_for_incorrect"));
        assertEquals("1", result.getStringExtra("unit"));
    }

    /**
     * Builds the result screen from the extras the detail screen sends, spelled as the program
     * spells them ("currects", "incurrects").
     */
    private static QuizResultActivity result(String unit, int right, int wrong, long... incorrect) {
        return AppData.start(QuizResultActivity.class, new Intent().putExtra("unit", unit).putExtra("currects", right)
                .putExtra("incurrects", wrong).putExtra("index_for_incorrect", incorrect)).get();
    }

    @Test
    public void resultShowsTheScoreWithItsSound() throws Exception {
        // One right and one wrong plays c_grade_bip.mp3. Four right and one wrong plays
        // excellentwork.mp3, and one right and two wrong plays tryagain.mp3.
        QuizResultActivity result = result("1", 1, 1, 3, 0);
        assertEquals("Correct : 1", text(result, R.id.tv_currect_num));
        assertEquals("Wrong : 1", text(result, R.id.tv_incurrect_num));
        assertEquals(sound("c_grade_bip.mp3"), playing(result));
        assertEquals(sound("excellentwork.mp3"), playing(result("1", 4, 1)));
        assertEquals(sound("tryagain.mp3"), playing(result("1", 1, 2)));

        result.findViewById(R.id.iv_confirm_in_quiz).performClick();
        Intent main = AppData.next();
        assertEquals(MainScreenActivity.class.getName(), main.getComponent().getClassName());
        // Confirm returns to the main screen on tab 3, the quiz tab.
        assertEquals(3, main.getIntExtra("TabNum", -1));
    }

    @Test
    public void wrongAnswersGoToTheSmartFolderAfterAUnitOrAllWords() throws Exception {
        db.plusReadCnt(3);
        db.plusReadCnt(4);
        // Saving the wrong answers of unit 1 gives seq 3 the WORD_ADDED weight. The unit's
        // progress drops to 12, which is one of eight read words (seq 4) truncated from 12.5,
        // because seq 3 no longer counts once saved. The smart folder tab, 1, opens next.
        result("1", 1, 1, 3, 0).findViewById(R.id.tv_to_smart_in_quiz).performClick();
        assertEquals(IvyDBAdapter.WORD_ADDED, db.setCursorWord(3).getInt(IvyDBAdapter.WEIGHT_COLUMN));
        Cursor units = db.getAllUnit();
        units.moveToFirst();
        assertEquals(12, units.getInt(IvyDBAdapter.IS_COMPLETE_COLUMN));
        assertEquals(1, AppData.next().getIntExtra("TabNum", -1));

        // For "all", the zeros are unused slots and only 17 and 20 are added, so with seq 3 the
        // folder holds three words.
        result("all", 4, 2, 17, 20, 0, 0, 0, 0).findViewById(R.id.tv_to_smart_in_quiz).performClick();
        assertEquals(3, db.getWordsFromNote().getCount());
        assertEquals(1, AppData.next().getIntExtra("TabNum", -1));

        QuizResultActivity smart = result("smart", 1, 0, 0);
        // After a smart quiz the save button has no text, and tapping it starts nothing.
        assertEquals("", text(smart, R.id.tv_to_smart_in_quiz));
        smart.findViewById(R.id.tv_to_smart_in_quiz).performClick();
        assertNull(AppData.next());
    }
}
