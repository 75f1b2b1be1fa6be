/*
 * Runs a four-choice vocabulary quiz over the word rows chosen by the "unit" extra: the note
 * ("smart") words, all quiz words, or one numbered day. onCreate loads the cursor, builds a
 * shuffled list of row positions and wires both animation listeners, then calls fillOutTextViews
 * for the first page. Each page uses the next four shuffled rows as choices and one of them as the
 * asked word. A tap plays an animation and a sound, and the end of the correct-answer animation
 * calls fillOutTextViews again for the next page. After the last page, the counts and the sequence
 * values of missed words go to QuizResultActivity.
 */
package com.tellenia.ivyenglish.quiz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.AudioHelper;
import com.tellenia.ivyenglish.common.IvyDBAdapter;

import java.sql.SQLException;
import java.util.Random;

/**
 * This Activity is responsible for showing a vocabulary word and four answers and
 * for managing the quiz.
 *
 * @see android.app.Activity
 */

public class QuizDetailActivity extends Activity {

    private IvyDBAdapter ivyDBAdapter;
    private AudioHelper player;

    private Cursor ivyListCursor;
    private TextView tv_ex1, tv_ex2, tv_ex3, tv_ex4, tv_word, tv_index;
    /**
     * Number labels beside the four choices; they take the right or wrong background and
     * animation, while the tv_ex views take the clicks.
     */
    private TextView tv1_n, tv2_n, tv3_n, tv4_n;       // mean of number;

    /**
     * Number label of the current page's correct slot, set in fillOutTextViews; the wrong-answer
     * animation's end listener highlights it.
     */
    private TextView tv_for_currect;

    /**
     * Played on the correct slot; its end listener loads the next page, so every page ends by
     * running this animation.
     */
    private Animation ani_anwser;
    private Animation ani_wrong_anwser;

    /**
     * Zero-based index of the page fillOutTextViews will show next; it is incremented at the end
     * of each fill.
     */
    private int currentPage; //page == Vocabulary in this case
    /**
     * Count of full four-word pages. Only the first totalPage * 4 entries of order are ever read,
     * so rows shuffled past that point are not asked.
     */
    private int totalPage;

    private int day;
    private String presentUnit;
    /**
     * Index into order of the asked word; its value modulo 4 is the choice slot (0 to 3) that
     * holds the right translation.
     */
    private int correctAnwser;

    private Random oRandom;
    /**
     * Shuffled permutation of cursor positions. Each group of four consecutive entries is one
     * page's choices.
     */
    private Integer[] order;

    /**
     * One slot per page, holding the SEQ_COLUMN value of a missed word; temp_for_incorrects counts
     * the filled slots.
     */
    private long[] index_for_incorrect;
    /**
     * Next entry of order to place as a choice. It advances by four per page, so it equals
     * currentPage * 4 when a fill starts.
     */
    private int temp_for_filling_text_view;
    private int temp_for_incorrects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android rejects the window
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.quizdetail);

        tv_index = (TextView) findViewById(R.id.tv_index_in_quizdetail);
        tv_word = (TextView) findViewById(R.id.tv_words_in_quizdetail);

        tv_ex1 = (TextView) findViewById(R.id.tv_ex1_in_quizdetail);
        tv_ex2 = (TextView) findViewById(R.id.tv_ex2_in_quizdetail);
        tv_ex3 = (TextView) findViewById(R.id.tv_ex3_in_quizdetail);
        tv_ex4 = (TextView) findViewById(R.id.tv_ex4_in_quizdetail);

        tv1_n = (TextView) findViewById(R.id.tv_ex1_num);
        tv2_n = (TextView) findViewById(R.id.tv_ex2_num);
        tv3_n = (TextView) findViewById(R.id.tv_ex3_num);
        tv4_n = (TextView) findViewById(R.id.tv_ex4_num);

        ani_anwser = AnimationUtils.loadAnimation(QuizDetailActivity.this,
                R.anim.ani_anwser_twice);
        ani_wrong_anwser = AnimationUtils.loadAnimation(QuizDetailActivity.this,
                R.anim.ani_anwser_once);

        ivyDBAdapter = new IvyDBAdapter(this);
        ivyDBAdapter.open();
        Log.i("test", "open........");
        player = new AudioHelper(getApplicationContext());

        // The extra is "smart", "all" or a day number; any other value goes to Integer.parseInt
        // below.
        presentUnit = getIntent().getStringExtra("unit");

        try {
            if (presentUnit.equals("smart")) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.layout_quizdetail);
                ll.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_smartfolder));
                Log.i("test", "presentUnit : " + presentUnit);
                ivyListCursor = ivyDBAdapter.getWordsFromNote();

                // Smart mode also turns all eight choice and number labels black on the smart
                // folder background.
                tv1_n.setTextColor(getResources().getColor(R.color.black));
                tv2_n.setTextColor(getResources().getColor(R.color.black));
                tv3_n.setTextColor(getResources().getColor(R.color.black));
                tv4_n.setTextColor(getResources().getColor(R.color.black));

                tv_ex1.setTextColor(getResources().getColor(R.color.black));
                tv_ex2.setTextColor(getResources().getColor(R.color.black));
                tv_ex3.setTextColor(getResources().getColor(R.color.black));
                tv_ex4.setTextColor(getResources().getColor(R.color.black));
            } else if (presentUnit.equals("all")) {
                ivyListCursor = ivyDBAdapter.getAllWordsForQuiz();
            } else {
                day = Integer.parseInt(presentUnit);
                ivyListCursor = ivyDBAdapter.getWordsOfDay(day);
            }
            currentPage = 0;
            // Integer division drops leftover words: for example, 10 rows give 2 pages, and only
            // order[0] to order[7] are used.
            totalPage = ivyListCursor.getCount() / 4;
            Log.i("test", "ivyListCursor : " + ivyListCursor);
            startManagingCursor(ivyListCursor);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //generate order.
        order = new Integer[ivyListCursor.getCount()];
        // Sized by totalPage, because at most one answer per page is recorded as wrong.
        index_for_incorrect = new long[totalPage];
        temp_for_filling_text_view = 0;
        temp_for_incorrects = 0;

        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Log.i("test", "order size : " + order.length);

        oRandom = new Random();
        // Swaps each position with a randomly chosen one. For example, with order {0,1,2,3}, i = 0
        // and newidx = 2, it becomes {2,1,0,3}.
        for (int i = 0; i < order.length; i++) {

            int newidx = oRandom.nextInt(order.length);
            if (i != newidx) {

                int tempInt = order[newidx];
                order[newidx] = order[i];
                order[i] = tempInt;
            }
        }

        // A wrong tap chains two animations: when the wrong label's animation ends, the correct
        // label is highlighted and runs ani_anwser, whose end advances the page.
        ani_wrong_anwser.setAnimationListener(new AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                tv_for_currect.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.qz_correct_answer));
                tv_for_currect.startAnimation(ani_anwser);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Clearing all four click listeners as an animation starts stops further taps from
            // scoring until fillOutTextViews rebinds them.
            public void onAnimationStart(Animation animation) {
                tv_ex1.setOnClickListener(null);
                tv_ex2.setOnClickListener(null);
                tv_ex3.setOnClickListener(null);
                tv_ex4.setOnClickListener(null);
            }
        });

        ani_anwser.setAnimationListener(new AnimationListener() {

            public void onAnimationEnd(Animation animation) {

                try {
                    // Holds the thread running the callback for 500 ms after the correct
                    // animation, so the highlight stays on screen before the next page replaces
                    // it.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                fillOutTextViews();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                tv_ex1.setOnClickListener(null);
                tv_ex2.setOnClickListener(null);
                tv_ex3.setOnClickListener(null);
                tv_ex4.setOnClickListener(null);
            }
        });

        // With an empty cursor no page is filled and no click listeners are set. With 1 to 3 rows,
        // totalPage is 0, so the first fill goes straight to the result screen.
        if (ivyListCursor.moveToFirst()) {
            Log.i("test", "\u00cc\u00c4\u00a5\u00cf\u00b6\u00e0 \u00cf\u00a5\u00e0\u00cd\u220f\u221e\u00cc\u00f4\u00ee \u00cf\u00e3\u00fa\u00cc\u00c7\u00a7\u00cd\u220f\u221e");
            fillOutTextViews();
        }

    }

    private OnClickListener wrongAnswerListener = new OnClickListener() {
        public void onClick(View v) {

            // fillOutTextViews leaves the cursor on the last choice, so it must move back to the
            // asked word before reading its sequence value.
            ivyListCursor.moveToPosition(order[correctAnwser]);

            Log.i("test", "incorrect!!");
            Log.i("test", "the currect anwser was : " + ivyListCursor.getString(IvyDBAdapter.WORD_COLUMN) + " " + ivyListCursor.getString(IvyDBAdapter.TRANSLATED_COLUMN) + "(" + ivyListCursor.getLong(IvyDBAdapter.SEQ_COLUMN) + ")");

            // The tapped choice's view id picks the matching number label to mark wrong.
            switch (v.getId()) {
                case R.id.tv_ex1_in_quizdetail:
                    tv1_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.qz_wrong_answer));
                    tv1_n.startAnimation(ani_wrong_anwser);

                    break;

                case R.id.tv_ex2_in_quizdetail:
                    tv2_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.qz_wrong_answer));
                    tv2_n.startAnimation(ani_wrong_anwser);

                    break;

                case R.id.tv_ex3_in_quizdetail:
                    tv3_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.qz_wrong_answer));
                    tv3_n.startAnimation(ani_wrong_anwser);

                    break;

                case R.id.tv_ex4_in_quizdetail:
                    tv4_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.qz_wrong_answer));
                    tv4_n.startAnimation(ani_wrong_anwser);
                    break;
            }

            // Stores the asked word's sequence value, not the tapped choice's, so the result
            // screen can add the word that was missed.
            index_for_incorrect[temp_for_incorrects] = ivyListCursor.getLong(IvyDBAdapter.SEQ_COLUMN);
            temp_for_incorrects++;

            // Each sound calls init, then setData, then play, the same order used for every sound
            // in this file.
            player.init();
            player.setData("wrongbell.mp3");
            player.play();
        }
    };

    /**
     * Marks the tapped slot correct; the page advance comes from ani_anwser's end listener, not
     * from this click.
     */
    private OnClickListener correctAnswerListener = new OnClickListener() {
        public void onClick(View v) {
            Log.i("test", "correct!!");
            switch (v.getId()) {
                case R.id.tv_ex1_in_quizdetail:
                    tv1_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.qz_correct_answer));
                    tv1_n.startAnimation(ani_anwser);

                    break;

                case R.id.tv_ex2_in_quizdetail:
                    tv2_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.qz_correct_answer));
                    tv2_n.startAnimation(ani_anwser);

                    break;

                case R.id.tv_ex3_in_quizdetail:
                    tv3_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.qz_correct_answer));
                    tv3_n.startAnimation(ani_anwser);

                    break;

                case R.id.tv_ex4_in_quizdetail:
                    tv4_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.qz_correct_answer));
                    tv4_n.startAnimation(ani_anwser);

                    break;
            }

            player.init();
            player.setData("correctbell.mp3");
            player.play();
        }
    };

    /**
     * This Meth. will receive the quiz and play sound.
     *
     */
    public void fillOutTextViews() {

        // Reached after the last page is shown and answered. Correct answers are derived, not
        // counted: with 5 pages and 2 wrong, "currects" is 3.
        if (currentPage == totalPage) {

            Intent intent = new Intent(QuizDetailActivity.this, QuizResultActivity.class);
            intent.putExtra("incurrects", temp_for_incorrects);
            intent.putExtra("currects", totalPage - temp_for_incorrects);
            intent.putExtra("index_for_incorrect", index_for_incorrect);
            intent.putExtra("unit", presentUnit);
            startActivity(intent);
            finish();

        } else {
            // Every choice first gets the wrong listener; the switch below overrides only the
            // correct slot.
            tv_ex1.setOnClickListener(wrongAnswerListener);
            tv_ex2.setOnClickListener(wrongAnswerListener);
            tv_ex3.setOnClickListener(wrongAnswerListener);
            tv_ex4.setOnClickListener(wrongAnswerListener);

            Log.i("test", "\u00cf\u00f2\u00ae\u00cc\u00c5\u00a5\u00ce\u00b6\u2260 \u00ce\u00b6\u00a8\u00cf\u00e4\u00a7\u00ce\u00d1\u00e0\u00ce\u00ec\u00a7 \u00cf\u00d1\u220f\u00cc\u00e5\u00d6\u00ce\u00ea\u00ea\u00cf\u00f9\u00e5");

            Log.i("test", "page : " + (currentPage + 1) + "/" + totalPage);
            tv_index.setText((currentPage + 1) + "/" + totalPage);

            // For example, currentPage 2 and nextInt returning 1 give correctAnwser 9, slot 9 % 4
            // = 1 (the second choice), and order[9] is the asked row. Entries order[8] to
            // order[11] fill the choices, so that row's translation lands in the second choice.
            correctAnwser = (currentPage * 4) + oRandom.nextInt(4);
            Log.i("test", "anwser : " + ((correctAnwser % 4) + 1));
            Log.i("test", "anwser order : " + order[correctAnwser]);

            ivyListCursor.moveToPosition(order[correctAnwser]);
            tv_word.setText(ivyListCursor.getString(IvyDBAdapter.WORD_COLUMN));

            // Plays the asked word's pronunciation using its SOUND_INDEX_COLUMN value.
            player.init();
            int soundtemp = ivyListCursor.getInt(IvyDBAdapter.SOUND_INDEX_COLUMN);
            Log.i("test", "soundtemp........" + soundtemp);
            player.play_word(soundtemp);

            // These four reads must stay in slot order, because the slot is given by correctAnwser
            // % 4 counted from the page's first entry.
            ivyListCursor.moveToPosition(order[temp_for_filling_text_view++]);
            tv_ex1.setText(ivyListCursor.getString(IvyDBAdapter.TRANSLATED_COLUMN));

            ivyListCursor.moveToPosition(order[temp_for_filling_text_view++]);
            tv_ex2.setText(ivyListCursor.getString(IvyDBAdapter.TRANSLATED_COLUMN));

            ivyListCursor.moveToPosition(order[temp_for_filling_text_view++]);
            tv_ex3.setText(ivyListCursor.getString(IvyDBAdapter.TRANSLATED_COLUMN));

            ivyListCursor.moveToPosition(order[temp_for_filling_text_view++]);
            tv_ex4.setText(ivyListCursor.getString(IvyDBAdapter.TRANSLATED_COLUMN));

            switch (correctAnwser % 4) {
                case 0:
                    tv_ex1.setOnClickListener(correctAnswerListener);
                    tv_for_currect = tv1_n;
                    break;
                case 1:
                    tv_ex2.setOnClickListener(correctAnswerListener);
                    tv_for_currect = tv2_n;
                    break;
                case 2:
                    tv_ex3.setOnClickListener(correctAnswerListener);
                    tv_for_currect = tv3_n;
                    break;
                case 3:
                    tv_ex4.setOnClickListener(correctAnswerListener);
                    tv_for_currect = tv4_n;
                    break;
            }

            // Clears the previous page's animations and right or wrong backgrounds from the number
            // labels.
            tv1_n.setAnimation(null);
            tv2_n.setAnimation(null);
            tv3_n.setAnimation(null);
            tv4_n.setAnimation(null);

            tv1_n.setBackgroundDrawable(null);
            tv2_n.setBackgroundDrawable(null);
            tv3_n.setBackgroundDrawable(null);
            tv4_n.setBackgroundDrawable(null);
            tv_for_currect.setBackgroundDrawable(null);
            // Incremented last, so the checks and the page label above use the zero-based page
            // being shown.
            currentPage++;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate; the managed cursor is left to the activity.
        ivyDBAdapter.close();

    }
}
