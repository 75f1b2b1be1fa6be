/*
 * Unit-selection screen for the quiz, built on UnitListActivity. The list shows two header rows,
 * for the smart folder and for all words, above one row per unit. Each row starts
 * QuizStartActivity with a "unit" extra of "smart", "all" or the unit number. init sets the target
 * activity and loads the unit cursor, and updateData enables the smart header only when the note
 * holds enough words.
 */
package com.tellenia.ivyenglish.quiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.AudioHelper;
import com.tellenia.ivyenglish.common.IvyDBAdapter;
import com.tellenia.ivyenglish.common.UnitListActivity;
import com.tellenia.ivyenglish.main.MainScreenActivity;

import java.util.Arrays;

/**
 * This activity inherits the unit list activity, and shows the ivy-english unit list.
 * The quiz screen activity provides a view to choose the unit, so that the quiz would be
 * started after the unit was selected successfully.
 *
 * @see com.tellenia.ivyenglish.common.UnitListActivity
 */

public class QuizScreenActivity extends UnitListActivity {
    @Override
    public void init() {
        Log.i("status", "QuizScreenActivity Initializing.....");

        // The click listeners built in onCreate read currentContext and nextActivity, so they open
        // QuizStartActivity.
        currentContext = this;
        nextActivity = QuizStartActivity.class;

        ivyListCursor = ivyDBAdapter.getAllUnit();

        // With no units, a dialog offers only a confirm button, which starts MainScreenActivity.
        if (ivyListCursor.getCount() == 0) {
            AlertDialog.Builder quizLog = new AlertDialog.Builder(this);
            quizLog.setMessage(R.string.quizNeedMoreWord);
            quizLog.setPositiveButton(R.string.confirmMessage,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(
                                    QuizScreenActivity.this,
                                    MainScreenActivity.class);
                            startActivity(intent);
                        }
                    });
            quizLog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unitlist);

        player = new AudioHelper(this);

        // The listeners and both header views must exist before updateData runs below, because it
        // attaches them.
        listener_header = new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(currentContext, nextActivity);
                intent.putExtra("unit", "smart");
                player.setData("flip_bip.mp3");
                player.play();
                startActivity(intent);
            }
        };

        listener_header_all = new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(currentContext, nextActivity);
                intent.putExtra("unit", "all");
                player.setData("flip_bip.mp3");
                player.play();

                startActivity(intent);
            }
        };

        // Created here and used for the note word count; this file does not call open on it.
        ivyDBAdapter = new IvyDBAdapter(this);

        header = getLayoutInflater().inflate(R.layout.smartheader, null, false);
        header.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_word));
        header.setPadding(10, 10, 10, 10);

        header_all = getLayoutInflater().inflate(R.layout.allquizheader, null,
                false);
        header_all.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_word));
        header_all.setPadding(10, 10, 10, 10);

        updateData();

        Log.i("test", Arrays.toString(curr));
        Log.i("test", Arrays.toString(progressInt));

        l1 = (ListView) findViewById(R.id.ListView01);

        tv_smartfolder = (TextView) header.findViewById(R.id.tv_smart_in_header);

        // Shows the number of words in the note beside the smart folder label.
        tv_smartfolder.setText("Smart Folder ("
                + ivyDBAdapter.getWordsCountFromNote() + ")");
        tv_smartfolder.setTextSize(15);

        // The order of these calls makes the smart header row 0 and the all-words header row 1.
        l1.addHeaderView(header);
        l1.addHeaderView(header_all);

        l1.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position - 2 : 헤더가 두 개 있어서 두 칸씩 밀림
                Log.i("test", "row : " + position + ", data : "
                        + UnitListActivity.curr[position - 2]);

                Intent intent = new Intent(currentContext, nextActivity);
                // Sends the unit number as a string, so it cannot clash with the "smart" and "all"
                // values the headers send.
                intent.putExtra("unit", (UnitListActivity.curr[position - 2])
                        + "");
                player.setData("flip_bip.mp3");
                player.play();
                startActivity(intent);
            }
        });

        ea = new EfficientAdapter(this);
        l1.setAdapter(ea);
    }

    @Override
    public void updateData() {
        super.updateData();

        int noteCount = ivyDBAdapter.getWordsCountFromNote();
        Log.i("test", "words count in QuizScreen init : "+ noteCount);

        // Needs at least four words, one full quiz page. With fewer, QuizDetailActivity's count /
        // 4 gives zero pages, so the header is disabled and a toast explains why.
        if (noteCount > 3) {
            header.setOnClickListener(listener_header);
        } else {
            header.setOnClickListener(null);
            Toast.makeText(this,
                    R.string.twcStringCanNotDoSmartUnitQuiz,
                    Toast.LENGTH_SHORT).show();
        }

        // The all-words header is always clickable; it does not depend on the note count.
        header_all.setOnClickListener(listener_header_all);
    }

}
