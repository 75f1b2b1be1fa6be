/*
 * Shows one word's detail card and plays its sound. The card includes the word, its pronunciation
 * symbol and its translation. The sequence number passed as "wordindex" by the list screen selects
 * the row through setCursorWord. The values read from that row fill a layout TextView and two
 * TextViews built in code. The AudioHelper plays the word's sound index once on open and again on
 * each speaker tap. The database opened in onCreate is closed in onDestroy.
 */
package com.tellenia.ivyenglish.word;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.AudioHelper;
import com.tellenia.ivyenglish.common.IvyDBAdapter;

import java.sql.SQLException;

public class WordVocaScreenActivity extends Activity {
    private IvyDBAdapter ivyDBAdapter;
    private Cursor ivyListCursor;
    private AudioHelper player;
    private Integer index;
    private Integer currentWord;
    private Integer seq;
    private String word;
    private String translate;
    private String pronoun;
    private Integer state_of_favorite;
    private Integer index_of_sound;
    private TextView tv_word;
    private TextView tv_pronoun, tv_translate;
    private ImageButton word_speaker;

    private TableRow row_pronoun, row_translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.worddetail);

        // The extra holds the sequence number chosen on the list screen; Bundle.getInt yields 0
        // when the key is absent.
        currentWord = getIntent().getExtras().getInt("wordindex");
        Log.i("test","wordvocascreen open...."+currentWord);

        ivyDBAdapter = new IvyDBAdapter(this);

        ivyDBAdapter.open();

        player = new AudioHelper(this);

        try {
            ivyListCursor = ivyDBAdapter.setCursorWord(currentWord);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        startManagingCursor(ivyListCursor);

        // Each row overwrites the fields, so with several matches the last row's values are shown;
        // with one match, that row's values are shown.
        if(ivyListCursor.moveToFirst()){
            for(int i=0;i<ivyListCursor.getCount();i++){
                seq = ivyListCursor.getInt(IvyDBAdapter.SEQ_COLUMN);
                word = ivyListCursor.getString(IvyDBAdapter.WORD_COLUMN);
                pronoun = ivyListCursor.getString(IvyDBAdapter.SOUND_SYMBOL_COLUMN);
                translate = ivyListCursor.getString(IvyDBAdapter.TRANSLATED_COLUMN);
                index_of_sound = ivyListCursor.getInt(IvyDBAdapter.SOUND_INDEX_COLUMN);
                state_of_favorite = ivyListCursor.getInt(IvyDBAdapter.WEIGHT_COLUMN);
                ivyListCursor.moveToNext();
            }
        }

        tv_word = (TextView) findViewById(R.id.tv_word_in_card);
        row_pronoun = (TableRow) findViewById(R.id.row_pronoun);
        row_translate = (TableRow) findViewById(R.id.row_translated);
        word_speaker = (ImageButton)findViewById(R.id.speaker_word);

        tv_word.setText(word);

        // Pronunciation and translation views are built in code and appended to table rows from
        // the layout.
        tv_pronoun = new TextView(this);
        tv_pronoun.setTextColor(getResources().getColor(R.color.pronounce));
        tv_pronoun.setGravity(Gravity.CENTER);
        tv_pronoun.setTextSize(20);
        tv_pronoun.setText(pronoun);

        tv_translate = new TextView(this);
        tv_translate.setTextColor(getResources().getColor(R.color.pronounce));
        tv_translate.setGravity(Gravity.CENTER);
        tv_translate.setTextSize(20);
        tv_translate.setText(translate);

        row_pronoun.addView(tv_pronoun);
        row_translate.addView(tv_translate);

        // init is called before every play_word, here and in the click handler, so each playback
        // starts from a fresh init.
        player.init();
        player.play_word(index_of_sound);

        word_speaker.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                player.init();
                player.play_word(index_of_sound);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate; the cursor itself is managed through
        // startManagingCursor.
        ivyDBAdapter.close();
    }
}
