/*
 * Shows the correct and wrong counts sent by QuizDetailActivity, then plays a sound picked by the
 * correct rate. For numbered and all-words quizzes, a button adds the missed words to the note by
 * sequence value and opens MainScreenActivity on tab 1. The confirm image opens tab 3. The
 * database adapter opened in onCreate is closed in onDestroy.
 */
package com.tellenia.ivyenglish.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.AudioHelper;
import com.tellenia.ivyenglish.common.IvyDBAdapter;
import com.tellenia.ivyenglish.main.MainScreenActivity;

/**
 * When the quiz is complete, the numbers of correct answers and incorrect answers are
 * displayed and a sound chosen by the correct answer rate is played. Also you can add the
 * incorrect answers to the smart folder.
 *
 * @see android.app.Activity
 */

public class QuizResultActivity extends Activity {

    private IvyDBAdapter ivyDBAdapter;
    private TextView tv_currect_num, tv_incurrect_num, tv_add_to_smart;
    /**
     * Only logged here; no code in this file assigns it.
     */
    private int unitPro;
    private long[] index_for_incorrect;
    private String presentUnit;
    private int count_for_incurrect;
    private int count_for_currect;
    private AudioHelper player;
    private ImageView iv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_quizresult);

        presentUnit = getIntent().getStringExtra("unit");

        ivyDBAdapter = new IvyDBAdapter(this);
        ivyDBAdapter.open();
        player = new AudioHelper(this);

        index_for_incorrect = getIntent()
                .getLongArrayExtra("index_for_incorrect");
        // -1 marks a count that is absent from the launching intent.
        count_for_incurrect = getIntent().getIntExtra("incurrects", -1);
        count_for_currect = getIntent().getIntExtra("currects", -1);

        tv_currect_num = (TextView) findViewById(R.id.tv_currect_num);
        tv_incurrect_num = (TextView) findViewById(R.id.tv_incurrect_num);
        tv_add_to_smart = (TextView) findViewById(R.id.tv_to_smart_in_quiz);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm_in_quiz);

        // A smart quiz already draws from the note, so the add-to-note control is blanked and gets
        // no click listener.
        if (presentUnit.equals("smart")) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.layout_quizresult);
            ll.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_smartfolder));
            tv_add_to_smart.setBackgroundDrawable(null);
            tv_add_to_smart.setText("");
        } else {
            tv_add_to_smart.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Iterates the whole array, whose length equals the quiz's page count, and
                    // passes each stored sequence value to addWordsToNote.
                    for (int i = 0; i < index_for_incorrect.length; i++) {
                        ivyDBAdapter.addWordsToNote(index_for_incorrect[i]);

                        Log.i("test", "<<<<<<<<<<<<<" + unitPro);

                        // Only a numbered unit has progress to update; the all-words quiz has none.
                        if (!presentUnit.equals("all")) {
                            // Sits inside the loop, so it runs once per array element and not at
                            // all when the array is empty.
                            ivyDBAdapter.updateUnitProcess(Integer
                                    .parseInt(presentUnit));
                        }
                    }

                    Intent intent = new Intent(QuizResultActivity.this,
                            MainScreenActivity.class);
                    intent.putExtra("TabNum", 1);
                    finish();
                    startActivity(intent); // 메인스크린액티비티가 실행되고 stack에 들어감.
                }
            });
        }

        tv_currect_num.setText("Correct : " + count_for_currect);
        tv_incurrect_num.setText("Wrong : " + count_for_incurrect);

        // For example, 7 correct and 3 wrong give 70, which plays the middle sound. When both
        // counts are 0, the rate is NaN in float arithmetic, every comparison fails, and the last
        // sound plays.
        float correctRate = (((float) count_for_currect) / (count_for_currect + count_for_incurrect)) * 100;

        if (correctRate >= 80) {
            player.setData("excellentwork.mp3");
        } else if (correctRate >= 50) {
            player.setData("c_grade_bip.mp3");
        } else {
            player.setData("tryagain.mp3");
        }

        player.play();

        iv_confirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(QuizResultActivity.this,
                        MainScreenActivity.class);
                intent.putExtra("TabNum", 3);
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ivyDBAdapter.close();

    }

}
