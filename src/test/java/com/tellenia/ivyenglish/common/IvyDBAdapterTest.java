/*
 * Exercises IvyDBAdapter against a freshly copied database for each test: lookups by day and by
 * seq, the unit progress percentage, and the keyword search over translations.
 */
package com.tellenia.ivyenglish.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.tellenia.ivyenglish.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;

@RunWith(RobolectricTestRunner.class)
public class IvyDBAdapterTest {
    private IvyDBAdapter db;

    @Before
    public void setUp() throws Exception {
        // AppData.prepare deletes the database and copies it again, so no test sees another test's
        // counts.
        db = AppData.prepare();
    }

    @Test
    public void lookupsThrowWhenNoRowMatches() throws Exception {
        // Day 1 holds eight words, and seq 1 is 保障. A day or seq with no row throws the checked
        // java.sql.SQLException instead of returning an empty cursor.
        assertEquals(8, db.getWordsOfDay(1).getCount());
        assertEquals("保障", db.setCursorWord(1).getString(IvyDBAdapter.WORD_COLUMN));
        try {
            db.getWordsOfDay(99);
            fail();
        } catch (SQLException expected) {
        }
        try {
            db.setCursorWord(999);
            fail();
        } catch (SQLException expected) {
        }
    }

    @Test
    public void unitProgressIsTheShareOfReadWordsNotSavedToTheSmartFolder() throws Exception {
        assertEquals(0, db.getUnitProcess(1));
        db.plusReadCnt(1);
        db.plusReadCnt(2);
        db.plusReadCnt(3);
        db.addWordsToNote(3);
        db.plusReadCnt(9);
        // The expected 25 is two words out of eight: seq 1 and 2 count, seq 3 stops counting once
        // it is saved, and seq 9 adds nothing to unit 1.
        assertEquals(25, db.getUnitProcess(1));
        // updateUnitProcess stores that percentage in the first unit row's is_complete column.
        db.updateUnitProcess(1);
        Cursor units = db.getAllUnit();
        units.moveToFirst();
        assertEquals(25, units.getInt(IvyDBAdapter.IS_COMPLETE_COLUMN));
    }

    @Test
    public void keywordMatchesThePrefixOfTheTranslation() {
        // Only a translation that starts with the keyword matches. "s" finds five words, "sh"
        // narrows them to 塑造, and "ate" finds none.
        assertEquals(5, db.setCursorKeyword("s").getCount());
        Cursor shape = db.setCursorKeyword("sh");
        shape.moveToFirst();
        assertEquals(1, shape.getCount());
        assertEquals("塑造", shape.getString(IvyDBAdapter.WORD_COLUMN));
        assertEquals(0, db.setCursorKeyword("ate").getCount());
    }
}
