/*
 * Opens the app's SQLite file at DB_PATH+DATABASE_NAME and offers queries and updates over two
 * tables. "progress" holds one row per unit with its completion percentage and quiz flag. "words"
 * holds the vocabulary with its day, read count and a weight flag that marks note membership. The
 * constructor replaces the path, name and table fields with values from PropertyUtil, and open()
 * must run before any data method because db stays null until then. getUnitProcess derives
 * progress from word read counts, and updateUnitProcess stores it.
 */
package com.tellenia.ivyenglish.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.SQLException;

public class IvyDBAdapter {
	/**
	 * These are defaults only: the constructor overwrites every one of these fields from the
	 * property file, so a key missing there sets a String field to null rather than keeping this
	 * value.
	 */
	public String PACKAGE_NAME = "toeic_tw_pro";
	public String DATABASE_NAME = "toeic_record.rdb";
	public String FILE_PATH = "/sdcard/com.example."+PACKAGE_NAME+"/";
	public String DB_PATH = "/sdcard/com.example."+PACKAGE_NAME+"/";
	public String UPDATE_URL = "http://cms.example/"+PACKAGE_NAME+"/";
	public String UPDATE_MODE = "L";
	private String TBL_PROGRESS = "progress";
	private String TBL_WORDS = "words";
	public int TOTAL_WORLD_COUNT = 2546;
	public String LAST_FILE_NAME = "2546.mp3";
	public String ADMOB = "NO";
	public String ADMOB_ID = "ADMOB_ID_PLACEHOLDER";
	
	public String SKT_ARM = "NO";
	public String SKT_ARM_AID = "SKT_ARM_AID_PLACEHOLDER";
	
	
	/* columns for table progress */
	public static final String KEY_PROGRESS_SEQ 		 	 = "seq";
	public static final String KEY_PROGRESS_CHAPTER     	 = "chapter";
	public static final String KEY_PROGRESS_IS_COMPLETE 	 = "is_complete";
	public static final String KEY_PROGRESS_IS_SCHEDULE 	 = "is_schedule";
	public static final int UNIT_FOR_QUIZ = 1;
	/**
	 * The index constants below follow this order, so SEQ_COLUMN 0 through IS_SCHEDULE_COLUMN 3
	 * are valid only for cursors built from this array.
	 */
	private static final String[] COLUMNS_OF_PROCESS = { 
		KEY_PROGRESS_SEQ ,
		KEY_PROGRESS_CHAPTER,
		KEY_PROGRESS_IS_COMPLETE,
		KEY_PROGRESS_IS_SCHEDULE
	};
	public static final int SEQ_COLUMN             = 0;
	public static final int CHAPTER_COLUMN         = 1;
	public static final int IS_COMPLETE_COLUMN     = 2;
	public static final int IS_SCHEDULE_COLUMN     = 3;
	
	
	/* columns for table words */
	public static final String KEY_WORDS_SEQ 			 					= "seq";
	public static final String KEY_WORDS_DAY	     				   = "day";
	public static final String KEY_WORDS_WORD	 				   = "word";
	/**
	 * This field is static and not final, so the constructor replaces it for every instance.
	 * COLUMNS_OF_WORDS captured the default "translated" at class initialization, so a new value
	 * reaches only the LIKE filter in setCursorKeyword, not the selected columns.
	 */
	public static String KEY_WORDS_TRANSLATED 						  = "translated";
	public static final String KEY_WORDS_SOUND_INDEX 					= "sound_index";
	public static final String KEY_WORDS_LAST_ACCESS 					 = "last_access";
	public static final String KEY_WORDS_WEIGHT 				= "weight";
	public static final String KEY_WORDS_READ_CNT 					   = "read_cnt";
	public static final String KEY_WORDS_SOUND_SYMBOL 				  = "sound_symbol";
	public static final String KEY_WORDS_ROMAN_SOUND_SYMBOL	   = "roman_sound_symbol";
	
	/**
	 * These are the values of the weight column: WORD_ADDED marks a word placed in the note, and
	 * WORD_NORMAL marks one that is not.
	 */
	public static final int WORD_NORMAL = 0;
	public static final int WORD_ADDED = 1;
	
	/**
	 * These are positions in COLUMNS_OF_WORDS; seq sits at index 0, which has no constant here.
	 */
	public static final int DAY_COLUMN      			 = 1;
	public static final int WORD_COLUMN      			 = 2;
	public static final int TRANSLATED_COLUMN   	 	 = 3;
	public static final int SOUND_INDEX_COLUMN			 = 4;
	public static final int LAST_ACCESS_COLUMN     	 	 = 5;
	public static final int WEIGHT_COLUMN            = 6;
	public static final int READ_CNT_COLUMN	          	 = 7;
	public static final int SOUND_SYMBOL_COLUMN   	 	 = 8;
	public static final int ROMAN_SOUND_SYMBOL_COLUMN    = 9;
	
	private static final String[] COLUMNS_OF_WORDS = { 
		KEY_WORDS_SEQ,
		KEY_WORDS_DAY,
		KEY_WORDS_WORD,
		KEY_WORDS_TRANSLATED,
		KEY_WORDS_SOUND_INDEX,
		KEY_WORDS_LAST_ACCESS,
		KEY_WORDS_WEIGHT,
		KEY_WORDS_READ_CNT,
		KEY_WORDS_SOUND_SYMBOL,
		KEY_WORDS_ROMAN_SOUND_SYMBOL
	};
	
	/**
	 * onCreate creates the progress table with seq, chapter and is_complete; onUpgrade does
	 * nothing.
	 */
	private static class IvyDBOpenHelper extends SQLiteOpenHelper {
		
		private final String DATABASE_CREATE = "create table " + "progress" + 
		" (seq integer primary key autoincrement, "+ "chapter"+" text not null, "+ "is_complete"+" long);";
		
		public IvyDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			
		}		
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
	} 
	
	/* Constructor */
	private final Context context;
	private PropertyUtil propertyutil;
	private IvyDBOpenHelper dbHelper;
	private SQLiteDatabase db;
	private static final int DATABASE_VERSION = 1;
	
	public IvyDBAdapter(Context _context) {
		this.context = _context;
		// The helper receives the default DATABASE_NAME, because the property values are read only
		// after this line.
		this.dbHelper = new IvyDBOpenHelper(context, DATABASE_NAME,
				null, DATABASE_VERSION);
		String apkName = context.getPackageName();
		Log.i("PackageName",apkName);
		// The APK package name selects /sdcard/<package>/ivy.properties; PropertyUtil keeps a
		// single instance, so the first caller's name decides the file.
		propertyutil = PropertyUtil.getInstance(apkName);
		Log.i("Properity","dddd");
		DATABASE_NAME = propertyutil.getProperty("DATABASE_NAME");
		PACKAGE_NAME = propertyutil.getProperty("PACKAGE_NAME");
		FILE_PATH = propertyutil.getProperty("FILE_PATH");
		DB_PATH = propertyutil.getProperty("DB_PATH");
		UPDATE_URL = propertyutil.getProperty("UPDATE_URL");
		UPDATE_MODE = propertyutil.getProperty("UPDATE_MODE");
		TBL_PROGRESS = propertyutil.getProperty("TBL_PROGRESS");
		TBL_WORDS = propertyutil.getProperty("TBL_WORDS");
		// Integer.parseInt throws NumberFormatException when the key is absent or not a number,
		// and the constructor fails.
		TOTAL_WORLD_COUNT=Integer.parseInt(propertyutil.getProperty("TOTAL_WORLD_COUNT"));
		LAST_FILE_NAME = propertyutil.getProperty("LAST_FILE_NAME"); 
		KEY_WORDS_TRANSLATED = propertyutil.getProperty("KEY_WORDS_TRANSLATED");
		ADMOB = propertyutil.getProperty("ADMOB");
		ADMOB_ID = propertyutil.getProperty("ADMOB_ID");

		SKT_ARM = propertyutil.getProperty("SKT_ARM");
		SKT_ARM_AID = propertyutil.getProperty("SKT_ARM_AID");
	}
	

    public void setProperty(){
    	
    	
    }
	
	public void close() {
		this.db.close();
	}
	
	
	/**
	 * Tries read-write first and falls back to read-only on SQLiteException; if the read-only open
	 * also fails, that exception reaches the caller. Each call assigns a new handle to db.
	 */
	public void open() throws SQLiteException {
		String myPath = DB_PATH + DATABASE_NAME;
		
		try {
			Log.i("test","db start.....");
			this.db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		}catch (SQLiteException e) {
			this.db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}
	}
	
	/* ----- Data methods ----- */
	
	/* Process methods */
	public Cursor getAllUnit(){
		return db.query(TBL_PROGRESS, COLUMNS_OF_PROCESS, null,null, null, null, null, null);
	}
	public Cursor getAllUnitForQuiz(){
		// Returns distinct unit rows whose is_schedule equals UNIT_FOR_QUIZ.
		Cursor result = db.query(true, TBL_PROGRESS, COLUMNS_OF_PROCESS, 
				KEY_PROGRESS_IS_SCHEDULE+"="+UNIT_FOR_QUIZ, 
				null, null, null, null, null);
		
		return result;
	}	
	public boolean addUnitToQuiz(String unitCode) {
		
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_PROGRESS_IS_SCHEDULE, UNIT_FOR_QUIZ);
		// Matches on seq, not chapter, and returns true when at least one row changed.
		return db.update(TBL_PROGRESS, newValue, KEY_PROGRESS_SEQ + "=?", new String[] { String.valueOf(unitCode) }) > 0;
	}
	
	/* Word methods */
	public Cursor getAllWords(){
		
		// Sorts by roman_sound_symbol without regard to case.
		return db.query(TBL_WORDS, COLUMNS_OF_WORDS, null,null, null, null, "LOWER("+KEY_WORDS_ROMAN_SOUND_SYMBOL+")");
	}
	
	public Cursor getWordsOfDay(int unitCode) throws SQLException{
		Cursor result = db.query( true, TBL_WORDS, COLUMNS_OF_WORDS, 
				               KEY_WORDS_DAY +"="+unitCode, null, null, null, null, null);
		// An empty result closes the cursor and throws java.sql.SQLException; a returned cursor is
		// already on its first row.
		if ((result.getCount() == 0) || !result.moveToFirst()) {
			result.close();
			throw new SQLException("No to do items found for row: " + unitCode);
		}		
		return result;
	}
	
	public Cursor getAllWordsForQuiz() throws SQLException{
		Cursor result = db.query(true, TBL_WORDS, COLUMNS_OF_WORDS, null, null, null, null, null, null);
		if ((result.getCount() == 0) || !result.moveToFirst()) {
			result.close();
			throw new SQLException("All data exception");
		}		
		return result;	
	}
	
	/**
	 * Note membership means weight = WORD_ADDED. The cursor may be empty, and the caller must
	 * close it.
	 */
	public Cursor getWordsFromNote(){
		Cursor result = db.query( true, TBL_WORDS, COLUMNS_OF_WORDS, 
				               KEY_WORDS_WEIGHT+"="+WORD_ADDED, null, null, null, null, null);
		
		return result;
	}
	
	public int getWordsCountFromNote(){
		Cursor result = getWordsFromNote();
		int count = result.getCount();
		result.close();
		return count;
	}
	
	
	/**
	 * Looks up one word by seq and returns the cursor positioned on that row, or throws when no
	 * row matches.
	 */
	public Cursor setCursorWord(long rowIndex) throws SQLException{
		Cursor result = db.query( true, TBL_WORDS, COLUMNS_OF_WORDS, KEY_WORDS_SEQ +"="+rowIndex, 
							null, null, null, null, null);
		
	
		if ((result.getCount() == 0) || !result.moveToFirst()) {
			result.close();
			throw new SQLException("No to do items found for row: " + rowIndex);
		}
		
		return result;
	}	
	
	/**
	 * Performs a prefix match on the translated column: "ab" binds as "ab%". A % or _ inside the
	 * keyword also acts as a LIKE wildcard.
	 */
	public Cursor setCursorKeyword(String keyword){
		Cursor result = db.query( true, TBL_WORDS, COLUMNS_OF_WORDS, 
				            KEY_WORDS_TRANSLATED +" like ?", 
				            new String[] { keyword + "%" }, null, null, null, null);
		
		
		return result;
	}
	
	/**
	 * addWordsToNote and delWordsFromNote set weight to 1 or 0 for the row with that seq, and
	 * return true when a row changed.
	 */
	public boolean addWordsToNote(long rowIndex) {
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_WORDS_WEIGHT, WORD_ADDED);
		return db.update(TBL_WORDS, newValue, KEY_WORDS_SEQ + "=" + rowIndex, null) > 0;
	}

	public boolean delWordsFromNote(long rowIndex) {
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_WORDS_WEIGHT, WORD_NORMAL);
		return db.update(TBL_WORDS, newValue, KEY_WORDS_SEQ + "=" + rowIndex, null) > 0;
	}	
	
	/**
	 * Reads read_cnt through setCursorWord, then writes cnt+1 in a separate update. A missing row
	 * throws from setCursorWord before anything is written.
	 */
	public boolean plusReadCnt(long rowIndex) throws Exception {
		ContentValues newValue = new ContentValues();
		Cursor word = setCursorWord(rowIndex);
		int cnt = word.getInt(READ_CNT_COLUMN);
		word.close();
		newValue.put(KEY_WORDS_READ_CNT, cnt+1);
		return db.update(TBL_WORDS, newValue, KEY_WORDS_SEQ + "=" + rowIndex, null) > 0;
	}	
	
	/**
	 * Stores the percentage from getUnitProcess in is_complete for each progress row whose chapter
	 * equals unitCode.
	 */
	public boolean updateUnitProcess(int unitCode) {
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_PROGRESS_IS_COMPLETE, getUnitProcess(unitCode));
		return db.update(TBL_PROGRESS, newValue, KEY_PROGRESS_CHAPTER + "=" + unitCode, null) > 0;
	}

	/* Calculate Progress value */
	public int getUnitProcess(int unitCode){
		// Returns the percentage of a day's words read at least once. Note words are left out of
		// the numerator but kept in the total, so 40 words with 10 qualifying gives 10/40f*100 =
		// 25. A day with no words makes getWordsOfDay throw and leaves currVocCount at 0. The
		// second query is then also empty, 0/0f is NaN, and the int cast yields 0.
		float currVocCount = 0;
		try {
			Cursor day = getWordsOfDay(unitCode);
			currVocCount = day.getCount();
			day.close();
		
		} catch (SQLException e) {
			
			e.printStackTrace();
		}		
		
		String queryCond = 
			KEY_WORDS_DAY + " = " + unitCode + " and " + 
			KEY_WORDS_READ_CNT + "> 0 and " +
			KEY_WORDS_WEIGHT + "!= " + WORD_ADDED;		
		
		Cursor cursor = db.query( true, TBL_WORDS, COLUMNS_OF_WORDS, 
				queryCond, null, null, null, null, null);
		
		int progress = (int) ( cursor.getCount() / currVocCount * 100 );
		cursor.close();
		
		return progress;
	}
	
	/**
	 * Clears weight, last_access and read_cnt on every word, then is_complete and is_schedule on
	 * every unit. The returned value reflects only the progress update.
	 */
	public boolean initializing(){
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_WORDS_WEIGHT, 0);
		newValue.put(KEY_WORDS_LAST_ACCESS, 0);
		newValue.put(KEY_WORDS_READ_CNT, 0);
		db.update(TBL_WORDS, newValue, null, null) ;
		
		ContentValues newValue2 = new ContentValues();
		newValue2.put(KEY_PROGRESS_IS_COMPLETE, 0);
		newValue2.put(KEY_PROGRESS_IS_SCHEDULE, 0);
		return db.update(TBL_PROGRESS, newValue2, null, null) > 0;
	}
	
}
