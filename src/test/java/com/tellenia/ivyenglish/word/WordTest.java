/*
 * Robolectric tests check the word list screen and the single word screen. The list tests cover
 * sorting and section headers, filtering by typed letters with the clear button, jumps from the
 * index bar, and the Intent a row tap starts. The detail test checks the shown word and that its
 * sound plays on opening and again on request. Helpers read a row's word or section letter by
 * building that row's view from the adapter. touch sends one event and then drains the main
 * looper, so posted work has run before the next assertion.
 */
package com.tellenia.ivyenglish.word;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.tellenia.hsk_advanced_lite_us.R;
import com.tellenia.ivyenglish.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WordTest {
    @Before
    public void setUp() throws Exception {
        // Loads the data each test runs on, such as the 24 words of the list.
        AppData.prepare();
    }

    /**
     * Builds the view for one adapter position and returns the word it shows.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.wordtext)).getText().toString();
    }

    /** The letter in a row's section header, or "" where the row has none. */
    private static String section(ListView list, int position) {
        // Only the first row of a letter carries a header, so the section layout of any other row
        // has no child.
        LinearLayout section = list.getAdapter().getView(position, null, list).findViewById(R.id.section);
        return section.getChildCount() == 0 ? "" : ((TextView) section.getChildAt(0)).getText().toString();
    }

    /**
     * x stays at 5 so that only y picks the target; idle runs the handlers the touch posted.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wordListSearchesClearsAndJumps() {
        WordListScreenActivity screen = Robolectric.buildActivity(WordListScreenActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.wordlist);
        // Rows are ordered by pinyin: row 0 opens section b and row 1 shares it, while row 2 opens
        // c.
        assertEquals(24, list.getAdapter().getCount());
        assertEquals("抱怨", row(list, 0));
        assertEquals("保障", row(list, 1));
        assertEquals("遵循", row(list, 23));
        assertEquals("b", section(list, 0));
        assertEquals("", section(list, 1));
        assertEquals("c", section(list, 2));

        EditText search = screen.findViewById(R.id.searchedit);
        View clear = screen.findViewById(R.id.clear_btn);
        // Each change of text refilters the list at once and shows the clear button; "shx" matches
        // nothing and leaves the list empty.
        search.setText("s");
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, clear.getVisibility());
        search.setText("sh");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("塑造", row(list, 0));
        search.setText("shx");
        assertEquals(0, list.getAdapter().getCount());

        // Clear acts on ACTION_UP: it empties the text, hides itself and brings back all 24 rows.
        touch(clear, MotionEvent.ACTION_UP, 1);
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertEquals(24, list.getAdapter().getCount());
    }

    @Test
    public void indexBarMovesTheListToALettersFirstWord() {
        WordListScreenActivity screen = Robolectric.buildActivity(WordListScreenActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.wordlist);
        IndexBar bar = screen.findViewById(R.id.indexbar);
        // The bar is split into 27 equal cells, '#' first and then a to z, so a touch at cell * (k
        // + 0.5) hits the centre of cell k, e.g. 10.5 is 'j'.
        float cell = bar.getHeight() / 27f;
        touch(bar, MotionEvent.ACTION_DOWN, cell * 10.5f); // 'j': jili, 11th by pinyin
        assertEquals(10, list.getFirstVisiblePosition());
        // A letter with no word leaves the list where it was.
        touch(bar, MotionEvent.ACTION_MOVE, cell * 1.5f); // 'a': no word starts so
        assertEquals(10, list.getFirstVisiblePosition());
        touch(bar, MotionEvent.ACTION_MOVE, cell * 0.5f); // '#': the top
        assertEquals(0, list.getFirstVisiblePosition());

        // The wordindex extra carries the tapped position, here 1.
        shadowOf(list).performItemClick(1);
        Intent detail = AppData.next();
        assertEquals(WordVocaScreenActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("wordindex", -1));

        EditText search = screen.findViewById(R.id.searchedit);
        search.setText("s"); // celue, gaikuo, suzao, yanjun, chenmo
        // With a filter on, the jump lands on the first matching row of the filtered list.
        touch(bar, MotionEvent.ACTION_DOWN, cell * 7.5f); // 'g'
        assertEquals("概括", row(list, list.getFirstVisiblePosition()));
        search.setText(""); // every word, in the database's order
        touch(bar, MotionEvent.ACTION_DOWN, cell * 7.5f);
        assertEquals("概括", row(list, list.getFirstVisiblePosition()));
    }

    @Test
    public void wordDetailShowsTheWordAndPlaysItsSound() throws Exception {
        // wordindex 12 picks the word whose sound file ends in 0012.
        WordVocaScreenActivity detail = AppData.start(WordVocaScreenActivity.class, new Intent().putExtra("wordindex", 12)).get();
        assertEquals("挪用", ((TextView) detail.findViewById(R.id.tv_word_in_card)).getText().toString());
        TableRow pronoun = detail.findViewById(R.id.row_pronoun);
        TableRow translated = detail.findViewById(R.id.row_translated);
        assertEquals("nuóyòng", ((TextView) pronoun.getChildAt(0)).getText().toString());
        assertEquals("embezzle", ((TextView) translated.getChildAt(0)).getText().toString());

        // The sound player sits in a "player" field of the screen's own "player" object, read by
        // reflection.
        MediaPlayer player = (MediaPlayer) AppData.field(AppData.field(detail, "player"), "player");
        assertEquals(DataSource.toDataSource(AppData.DIR + "hsk_advanced_lite_us0012.mp3"), shadowOf(player).getDataSource());
        // The sound starts as soon as the screen opens and completes within 2 s of looper time;
        // the speaker button then starts it again.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
        detail.findViewById(R.id.speaker_word).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
