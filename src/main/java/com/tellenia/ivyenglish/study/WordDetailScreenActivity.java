/*
 * Shows the words of one study unit, or of the smart folder, as flash cards one at a time.
 * onCreate loads the words from IvyDBAdapter into six parallel arrays indexed by currentWord, can
 * shuffle them, and wires the buttons, a post-it cover and swipe paging. Card changes go through
 * init_card or inline copies of it, which re-cover the post-it and update the word and counter;
 * init_card and one of those copies also call check_smart to rebind the note buttons, play the
 * word's sound and post the next timed advance. Moving past the last card counts the read and
 * opens StudyResultScreenActivity. Once a phone listener is registered in onSaveInstanceState, a
 * ringing or answered call closes the screen.
 */
package com.tellenia.ivyenglish.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.AudioHelper;
import com.tellenia.ivyenglish.common.IvyDBAdapter;

import java.sql.SQLException;
import java.util.Random;
import java.util.Timer;

/**
 * Handles swipe paging on the flipper through onTouch; its own onClick is empty, because each view
 * gets its own anonymous listener.
 */
public class WordDetailScreenActivity extends Activity  implements OnTouchListener, OnClickListener {
	/**
	 * Values of state_for_postit: OPEN means the pronunciation and translation rows hold text
	 * views, WRAPPED means the post-it image covers the pronunciation row.
	 */
	private static final int POSTIT_OPEN = 0; 
	private static final int POSTIT_WRAPPED = 1; 

	//현재 단어의 index값
	private int currentWord; 
	
	/**
	 * Cover state of the current card; it goes back to POSTIT_WRAPPED whenever the card changes.
	 */
	private int state_for_postit; 
	private int state_for_postit2; 
	
	/**
	 * Options read from the intent, -1 when absent: state_for_repeat equal to REPEAT_TWICE selects
	 * play_word2 and the 5 second auto advance, state_for_random enables the shuffle, and
	 * state_for_auto equal to 1 enables timed advance.
	 */
	private int state_for_repeat; 
	private int state_for_random; 
	private int state_for_repeat2; 
	private int state_for_auto; 
	/**
	 * Either "smart", which loads the smart folder notes, or a number passed to getWordsOfDay;
	 * onCreate throws on null or on any other text.
	 */
	private String currentUnit; 
	
	/**
	 * Parallel arrays with one entry per loaded word; index i in each describes the same word, so
	 * any reordering must swap all six together.
	 */
	private String[] words;
	private String[] pronouce;
	private String[] translated;
	/**
	 * Database keys of the words, passed to plusReadCnt, addWordsToNote and delWordsFromNote.
	 */
	private Integer[] seq;
	private Integer[] index_of_sound;
	/**
	 * Holds IvyDBAdapter.WORD_ADDED or WORD_NORMAL per word, read from the weight column and
	 * updated in memory when a word is added or removed.
	 */
	private Integer[] state_of_favorite;
	
	//words from db
	private Cursor ivyListCursor;
	//adapter 
	private IvyDBAdapter ivyDBAdapter;
	
	private static final int FONT_SIZE_FOR_PAGE = 25;
	
	private TextView tc;
	private TextView tv_words_count;
	
	private TextView tv;
	
	//word page에서 word, pronoun 
	private TextView tv_word, tv_pronoun, tv_translated;
	private ImageButton ib_speaker, ib_check2;
	private ImageView check_for_smart;
	
	private ImageView next1;
	
	private ImageView before;

	
	//버튼
	private ImageView btn_pre,btn_next,check_smart;
	
	private ImageView iv_smart_folder;
	private ImageView lv_under;
	private TableRow row_pronoun;
	private TableRow row_translated;
	private FrameLayout row_smartfolder;
	private TableLayout row_count;
	private ImageView postit;
	
//애니메이션
	private Animation ani_out_from_smart;
	private Animation ani_into_smart, ani_remove_postit;
	private Animation nextAnimation,preAnimation;
	
	//음성
	private AudioHelper player;
	
	//스마트 폴더
	private LinearLayout smart;
	private LinearLayout llA;
// word 전체 몇개인지 
	private static int HOW_MANY_WORDS = 0;
	/**
	 * Handler of the most recent timed advance; onStop cancels only what was posted through this
	 * instance.
	 */
	private Handler mHandler;

	// 페이지 넘기는 크기. 이거 보다 커야지 페이지 넘어감
	private static final int MOUSE_DRAG_SENSITIVTIY=30;
		
	//flipper
	ViewFlipper flipper;
	
	//드래그에서 사용되는 변수
	float xAtDown,xAtUp;
	
	/**
	 * Counts presses of btn_next and btn_pre, including note additions and removals;
	 * move_to_next_word hands both to the result screen.
	 */
	private int num=0;
	private int num2=0;
	private ImageView star ;

//자동차환  
	Boolean aRun= true;
	/**
	 * aRun gates the 3 second auto advance and bRun the 5 second one: manual moves set both false,
	 * so the card they reach posts no timer, and scheduleAutoAdvance then sets them back to true.
	 */
	Boolean bRun= true;
	Boolean callYN = true;

	private Timer timer;
	/**
	 * Registered at most once, in onSaveInstanceState, and unregistered in onDestroy.
	 */
	private PhoneStateListener phoneListener;




	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		callYN = true;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_worddetail);
		currentWord = 0;
		// Each option defaults to -1 when the caller did not set it, which is never the auto value
		// 1.
		state_for_repeat	=	getIntent().getIntExtra("state_for_repeat",-1);
		state_for_random   =	getIntent().getIntExtra("state_for_random",-1);
		state_for_repeat2   =	getIntent().getIntExtra("state_for_repeat2",-1);
		state_for_auto 		=	getIntent().getIntExtra("state_for_auto",-1);
		state_for_postit2   =	getIntent().getIntExtra("state_for_postit2",-1);
		currentUnit 		= getIntent().getStringExtra("unit");
		
		
		

		Log.i("test", "state_for_repeat : " + state_for_repeat);
		
		Log.i("test", "state_for_random : " + state_for_random);
		Log.i("test", "currentUnit : " + currentUnit);
		
		row_pronoun = 		(TableRow) findViewById(R.id.row_pronoun);
		row_translated =	(TableRow) findViewById(R.id.row_translated);
		row_smartfolder = 	(FrameLayout) findViewById(R.id.row_smartfolder);
		row_count = 		(TableLayout) findViewById(R.id.row_count);
		tv_word 	= 		(TextView) findViewById(R.id.tv_word_in_card);
		check_smart     =       (ImageView)findViewById(R.id.check_for_smart);
		ib_speaker  = 		(ImageButton) findViewById(R.id.speaker);
		iv_smart_folder  = 		(ImageButton) findViewById(R.id.iv_smart_folder);
	
		tv = (TextView) findViewById(R.id.tv);
		tc= (TextView) findViewById(R.id.tc);
		
		check_for_smart     =       (ImageView)findViewById(R.id.check_for_smart);
		
		llA = (LinearLayout)findViewById(R.id.ll_a);
		smart=(LinearLayout)findViewById(R.id.smart);
		
		// Replays the current word's sound; player is created further down in onCreate, before any
		// click can arrive.
		ib_speaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				player.init();
				player.play_word(index_of_sound[currentWord]);
				
			}
		});
		
		btn_pre = (ImageView)findViewById(R.id.btn_pre);
		btn_next = (ImageView)findViewById(R.id.btn_next);
		before = (ImageView)findViewById(R.id.before);
		next1 = (ImageView)findViewById(R.id.next1);
		
		// Opened here and closed in onDestroy; every database call in this screen relies on it
		// being open.
		ivyDBAdapter = new IvyDBAdapter(this);
		ivyDBAdapter.open();
		
		player = new AudioHelper(this);
		
		ani_remove_postit = AnimationUtils.loadAnimation(this, R.anim.ani_remove_postit);
        ani_into_smart = AnimationUtils.loadAnimation(this, R.anim.ani_into_smart);
        ani_out_from_smart = AnimationUtils.loadAnimation(this, R.anim.ani_out_from_smart);
        
     // button for next and pre word with animation
        nextAnimation = AnimationUtils.loadAnimation(this,R.anim.buttonanimation);
        preAnimation  = AnimationUtils.loadAnimation(this,R.anim.preanimation);
        nextAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});
        
        preAnimation.setAnimationListener(new AnimationListener() {

        	@Override
        	public void onAnimationStart(Animation arg0) {
        			
        	}
        		
        		@Override
        		public void onAnimationRepeat(Animation arg0) {
        			
        		}
        		
        		@Override
        		public void onAnimationEnd(Animation arg0) {
        			
        		}
        	});

        
		// On start iv_smart_folder stops taking clicks and a sound file plays; on end it shows the
		// checked image and stays unclickable.
		ani_into_smart.setAnimationListener(new AnimationListener() {

       			@Override
       			public void onAnimationStart(Animation animation) {
       					iv_smart_folder.setClickable(false);
       					player.init();
       					player.setData("folderactionin.mp3");
       					player.play();
       			}
       		
       			@Override
       			public void onAnimationRepeat(Animation animation) {
       				
       			}
       			
       			@Override
       			public void onAnimationEnd(Animation animation) {
       				iv_smart_folder.setImageDrawable(getResources().getDrawable(R.drawable.check_f));
       				iv_smart_folder.setClickable(false);
       			}
       		});
        
		// On end it shows the next card through move_to_next_word and makes iv_smart_folder
		// clickable again.
		ani_out_from_smart.setAnimationListener(new AnimationListener() {

    			@Override
    			public void onAnimationStart(Animation animation) {
    				iv_smart_folder.setClickable(true);
       		}           		
       
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
       		
			@Override
			public void onAnimationEnd(Animation animation) {
				//애니메이션이 끝나고 다음에 있는 단어 뿌려주기
				move_to_next_word();
				
				iv_smart_folder.setClickable(true);
				lv_under.setImageDrawable(null);
				
			}
       	});
		
		// While the post-it removal runs, the post-it and both arrow buttons ignore clicks, so the
		// card cannot change mid animation.
		ani_remove_postit.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				//애니메이션 도중에 누를 수 없도록 잠시 clickable=false로
				postit.setClickable(false);
				btn_pre.setClickable(false);
				btn_next.setClickable(false);
			}
	
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
	
			@Override
			public void onAnimationEnd(Animation arg0) {
				postit.setClickable(true);
				btn_pre.setClickable(true);
				btn_next.setClickable(true);
			}
		});
		
		
		row_smartfolder.setForegroundGravity(Gravity.CENTER);
		row_count.setGravity(Gravity.CENTER);
		
		try {
			// currentUnit must not be null here, and any value other than "smart" must parse as an
			// int or parseInt throws.
			if(currentUnit.equals("smart")){
				ivyListCursor = ivyDBAdapter.getWordsFromNote();
				smart.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_smartfolder));
			    HOW_MANY_WORDS = ivyListCursor.getCount();
			    Log.i("test", "words : " + HOW_MANY_WORDS);
			} else{
				//getWordsOfDay accepts only int 
				ivyListCursor = ivyDBAdapter.getWordsOfDay(Integer.parseInt(currentUnit));
			    // HOW_MANY_WORDS is static, so it holds the count of the most recently created
			    // screen.
			    HOW_MANY_WORDS = ivyListCursor.getCount();
			    Log.i("test", "words : " + HOW_MANY_WORDS);
			}
			
			// From here the activity manages the cursor's lifecycle.
			startManagingCursor(ivyListCursor);
			// Arrays are sized by the cursor's row count, so a smart folder without notes gives
			// zero length arrays.
			seq 			= new Integer[HOW_MANY_WORDS];
			words 			= new String[HOW_MANY_WORDS];
			pronouce 		= new String[HOW_MANY_WORDS];
			translated 		= new String[HOW_MANY_WORDS];
			index_of_sound 	= new Integer[HOW_MANY_WORDS];
			state_of_favorite = new Integer[HOW_MANY_WORDS];
			int i=0;
			
			// moveToFirst is false on an empty cursor, so the do-while, which would otherwise run
			// once before testing i, is skipped; each pass copies one row into slot i of all six
			// arrays.
			if(ivyListCursor.moveToFirst()){
				do{
					seq[i]				= 		ivyListCursor.getInt(IvyDBAdapter.SEQ_COLUMN);
					words[i]			= 		ivyListCursor.getString(IvyDBAdapter.WORD_COLUMN);
					pronouce[i]			= 		ivyListCursor.getString(IvyDBAdapter.SOUND_SYMBOL_COLUMN);
					translated[i] 		= 		ivyListCursor.getString(IvyDBAdapter.TRANSLATED_COLUMN);
					//used to load voice files
					index_of_sound[i] 	= 		ivyListCursor.getInt(IvyDBAdapter.SOUND_INDEX_COLUMN);
					state_of_favorite[i]= 		ivyListCursor.getInt(IvyDBAdapter.WEIGHT_COLUMN);
					i++;
					ivyListCursor.moveToNext();
				}while(i<HOW_MANY_WORDS);
				
			}
			
		} catch (SQLException e) {
			// A database failure is only printed, and loading stops where it was.
			e.printStackTrace();
		}
		
		// Each index is swapped with a random index over the whole range, applying the same swap
		// to all six arrays. Example with 3 words: idx 0 draws 2 and swaps words 0 and 2, idx 1
		// draws 1 and stays, idx 2 draws 0 and swaps them back.
		if(state_for_random==StudySetupScreenActivity.RANDOMLY){
			//word list order 랜덤으로 변경
			Random oRandom = new Random();
			int newidx;
			String tempString;
			int tempInt;
			for(int idx = 0 ; idx < HOW_MANY_WORDS ; idx ++) {
				// The loop runs only when HOW_MANY_WORDS is positive, which nextInt needs as its
				// bound.
				newidx = oRandom.nextInt(HOW_MANY_WORDS);
				if(idx!=newidx)
				{
					
					tempInt = seq[newidx];
					seq[newidx] = seq[idx];
					seq[idx] = tempInt;
					
					tempString = words[newidx];
					words[newidx] = words[idx];
					words[idx] = tempString;
	
					tempString = pronouce[newidx];
					pronouce[newidx] = pronouce[idx];
					pronouce[idx] = tempString;
					
					tempString = translated[newidx];
					translated[newidx] = translated[idx];
					translated[idx] = tempString;
					
					tempInt = index_of_sound[newidx];
					index_of_sound[newidx] = index_of_sound[idx];
					index_of_sound[idx] = tempInt;

					tempInt = state_of_favorite[newidx];
					state_of_favorite[newidx] = state_of_favorite[idx];
					state_of_favorite[idx] = tempInt;
					
				}
			}
		}
		
		
		// An empty smart folder has no card to show.
		if(HOW_MANY_WORDS == 0){
			// Finishing and returning here keeps words[0] below from being read on an empty list.
			Toast.makeText(this, R.string.nofavorite, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		tv_word.setText(words[currentWord]);
		
		// The post-it is a view built in code and placed in the pronunciation row; removing and
		// re-adding it is what shows or hides the answer.
		postit = new ImageView(this);
		postit.setImageDrawable(getResources().getDrawable(R.drawable.postit));
		row_pronoun.addView(postit);
		
		//포스트잇이 덮여 있음을 의미 
		state_for_postit = POSTIT_WRAPPED;

		postit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the removal animation, then swaps the post-it for two new text views
				// holding the current word's pronunciation and translation; init_card removes
				// exactly these two views again.
				postit.startAnimation(ani_remove_postit);
				row_pronoun.removeView(postit);
				state_for_postit =POSTIT_OPEN;
				tv_pronoun = new TextView(WordDetailScreenActivity.this);
				tv_pronoun.setTextColor(getResources().getColor(R.color.pronounce));
				tv_pronoun.setGravity(Gravity.CENTER);
				tv_pronoun.setText(pronouce[currentWord]);
				tv_pronoun.setTextSize(20.0f);
				row_pronoun.addView(tv_pronoun);
				tv_translated = new TextView(WordDetailScreenActivity.this);
				tv_translated.setTextColor(getResources().getColor(R.color.translated));
				tv_translated.setGravity(Gravity.CENTER);
				tv_translated.setText(translated[currentWord]);
				tv_translated.setTextSize(20.0f);
				row_translated.addView(tv_translated);
			}
		});
		
		// The counter shows a 1-based position, e.g. the first of 20 words reads 1 / 20.
		tv_words_count = (TextView) findViewById(R.id.tv_page);
		tv_words_count.setTextColor(getResources().getColor(R.color.black));
		//현재 페이지/전체 페이지 뿌려줌 
		tv_words_count.setText((currentWord+1)+ " / " + HOW_MANY_WORDS);
		
		tv_words_count.setTextSize(FONT_SIZE_FOR_PAGE);

		
		//페이지 맨 앞에서 이전 페이지 버튼 눌렀을 때, 그냥 안넘어가게
		before.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing both timer gates means the card reached here posts no auto advance; at
				// the first card the click changes nothing.
				aRun = false;
				bRun = false;
				if(currentWord != 0){
					currentWord--;
					init_card();
				}
			}
		});
	
		
		// Unlike before, this leaves the screen for the result on the last card, since
		// move_to_next_word handles the end.
		next1.setOnClickListener(new OnClickListener() {
			//버튼으로 다음 단어로 넘김
			@Override
			public void onClick(View v) {
				aRun = false;
				bRun = false;
				move_to_next_word();
			}
		});
		
		// btn_pre also moves forward, not back; it counts into num2 and plays preAnimation on the
		// word layout, and check_smart may replace this listener.
		btn_pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aRun = false;
				bRun = false;
					move_to_next_word();
				
				num2++;
				tv.setText(String.valueOf(num2));
				if(v.getId() ==  R.id.btn_pre){
					LinearLayout ll = (LinearLayout)findViewById(R.id.ll_word);
					ll.startAnimation(preAnimation);
				}
					
				
			}
		});
		
		
		
		// btn_next counts into num and plays nextAnimation; in a numbered unit check_smart
		// replaces it for a word not yet in the smart folder.
		btn_next.setOnClickListener(new OnClickListener() {
			
			//버튼으로 다음 단어로 넘김
			@Override
			public void onClick(View v) {
				aRun = false;
				bRun = false;
					
					move_to_next_word();
				
				num++;
				tc.setText(String.valueOf(num));
	
				if(v.getId() ==  R.id.btn_next){
					LinearLayout ll = (LinearLayout)findViewById(R.id.ll_word);
					ll.startAnimation(nextAnimation);

					
				}  
		
				
			}
		});
        
		// The first card's note buttons, sound and timer are set up here, as init_card does for
		// later cards.
		check_smart();
			//드래그시 전,후의 단어로 전환되는 코드 
        	flipper = (ViewFlipper)findViewById(R.id.viewFlipper);
			flipper.setOnTouchListener(this);

	}

	/**
	 * Counts a read of the card being left, even if that call fails, then shows the next card or,
	 * past the last one, opens the result with num and num2. Example: with 10 words at index 9,
	 * nextWord is 10, equal to words.length, so the result opens; finish before startActivity
	 * takes this screen off the back stack.
	 */
	public void move_to_next_word(){
		Log.i("test", (currentWord+1)+" / " + words.length);
		try {
			ivyDBAdapter.plusReadCnt(seq[currentWord]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int nextWord = currentWord+1;
		if(nextWord != words.length){
			currentWord = nextWord;
			init_card();
		} else {
			Intent intent = new Intent(WordDetailScreenActivity.this,
					StudyResultScreenActivity.class);
			intent.putExtra("unit", currentUnit);
			intent.putExtra("num",num);
			intent.putExtra("num2",num2);
			finish();
			startActivity(intent);
		}
	}
	
	/**
	 * Redraws the card at currentWord: if the answer is showing, both text views are removed and
	 * the post-it goes back, then the word and counter are set and check_smart plays the sound.
	 */
	public void init_card(){
		if(state_for_postit == POSTIT_OPEN){
			Log.i("test", "postit is open");
			row_pronoun.removeView(tv_pronoun);
			row_translated.removeView(tv_translated);
			row_pronoun.addView(postit);
			state_for_postit = POSTIT_WRAPPED;
		}
		
		
		tv_word.setText(words[currentWord]);
		tv_words_count.setText((currentWord+1)+ " / " + HOW_MANY_WORDS);
		check_smart();
	}
	
/**
 * Runs for a shown card: posts the timed advance, rebinds the note buttons for the current word,
 * then plays its sound.
 */
public void check_smart(){
	
	scheduleAutoAdvance();
	
	if(currentUnit.equals("smart")){
		
		// In the smart folder, a word still marked added turns btn_pre into remove-and-advance: it
		// deletes the note, marks the word normal in memory, counts into num2 and moves on.
		if(state_of_favorite[currentWord] == IvyDBAdapter.WORD_ADDED){
			Log.i("test","this word is added at smart folder!!");
			
			btn_pre.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("test", words[currentWord] + " is removed from smart folder.. " );
					ivyDBAdapter.delWordsFromNote(seq[currentWord]);
					state_of_favorite[currentWord] = IvyDBAdapter.WORD_NORMAL;
					//알아서 다음 단어로 넘어감add,del할때
					num2++;
					tv.setText(String.valueOf(num2));
					aRun = false;
					bRun = false;
					move_to_next_word();
					LinearLayout ll = (LinearLayout)findViewById(R.id.ll_word);
					ll.startAnimation(preAnimation);
					
				}
			});
			
	
		}
		if(state_of_favorite[currentWord] == IvyDBAdapter.WORD_NORMAL){
			Log.i("test","this word is normal");
			
			// Clearing this listener leaves iv_smart_folder without click handling for this card.
			iv_smart_folder.setOnClickListener(null);
		}
		
	}
	else{
		if(state_of_favorite[currentWord] == IvyDBAdapter.WORD_ADDED){
			Log.i("test","this word is added at smart folder!!");
			iv_smart_folder.setOnClickListener(null);
	
		}
		if(state_of_favorite[currentWord] == IvyDBAdapter.WORD_NORMAL){
			Log.i("test","this word is normal");
			// In a numbered unit, a word not yet added turns btn_next into add-and-advance; the
			// new listener stays bound for later cards, as nothing here puts back the earlier one.
			btn_next.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("test", words[currentWord] + " is added to smart folder.. " );
					ivyDBAdapter.addWordsToNote(seq[currentWord]);
					state_of_favorite[currentWord] = IvyDBAdapter.WORD_ADDED;
					num++;
					tc.setText(String.valueOf(num));
					aRun = false;
					bRun = false;
					move_to_next_word();
					LinearLayout ll = (LinearLayout)findViewById(R.id.ll_word);
					ll.startAnimation(nextAnimation);
				}
			});
			
		}
	}
    
	// REPEAT_TWICE selects play_word2; any other value, including the default -1, uses play_word,
	// with player.init before each play.
	if(state_for_repeat == StudySetupScreenActivity.REPEAT_TWICE){
		player.init();
		player.play_word2(index_of_sound[currentWord]);
	
	}
	else{
		player.init();
		player.play_word(index_of_sound[currentWord]);
	}	
			
	
}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The auto advance stopped in onStop goes on from the card shown.
		scheduleAutoAdvance();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// A pending auto advance must not move the cards or open the result while the screen is
		// not shown.
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("test", "wordDetailScreenActivity destory...");
		// Closes the adapter opened in onCreate.
		ivyDBAdapter.close();
		// The listener exists only if onSaveInstanceState ran, so it is unregistered only then.
		if(phoneListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}
	


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A swipe is judged from the down and up x positions only. Example: down at 200 and up at
		// 150 gives 50, above the threshold of 30, so the next card shows; a move of 20 does
		// nothing.
		if (v == flipper) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				xAtDown = event.getX();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				xAtUp = event.getX();
				if (xAtDown - xAtUp > MOUSE_DRAG_SENSITIVTIY) {
					// when swiping from right to left
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
					// The flipper's own page change is only animated; the card content comes from
					// move_to_next_word.
					flipper.showNext();
					aRun = false;
					bRun = false;
					move_to_next_word();
					
					// when swiping from left to right
				} else if (xAtDown - xAtUp < -MOUSE_DRAG_SENSITIVTIY) {
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_in));
					// Swiping back at the first card still flips the flipper but keeps currentWord
					// at 0.
					flipper.showPrevious();
					if(currentWord != 0){
						aRun = false;
						bRun = false;
						currentWord--;
						init_card();
					}
					
				}
			}
			// Returning true for the flipper consumes the down event, which is what lets the up
			// event reach this listener.
			return true;
		}
		return false;
	}
	
	/**
	 * Posts one delayed advance when state_for_auto is 1: with REPEAT_TWICE after 5 seconds if
	 * bRun is set, otherwise after 3 seconds if aRun is set. It then sets both gates back to true,
	 * so only the card reached by a manual move is skipped; each post creates a new Handler stored
	 * in mHandler.
	 */
	public void scheduleAutoAdvance() {
		//자동재생 켰을때 
		
		if(state_for_auto == 1 && state_for_repeat == StudySetupScreenActivity.REPEAT_TWICE){
			Log.i("phone","##################xxxxx");
			if (bRun == true) {//한번만 돌릴 수 있도록.
				Log.i("phone","##################xxxxx2222222");
				mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.i("test", (currentWord+100)+" / " + words.length);
						// Inline copy of move_to_next_word and init_card, so the read is counted
						// once; check_smart then plays the sound and posts the next 5 second
						// advance, and at the end the result opens without num and num2.
						try {
							ivyDBAdapter.plusReadCnt(seq[currentWord]);
							int nextWord = currentWord+1;
							if(nextWord != words.length){
								currentWord = nextWord;
								
								if(state_for_postit == POSTIT_OPEN){
									Log.i("test", "postit is open");
									row_pronoun.removeView(tv_pronoun);
									row_translated.removeView(tv_translated);
									row_pronoun.addView(postit);
									state_for_postit = POSTIT_WRAPPED;
								}
								tv_word.setText(words[currentWord]);
								tv_words_count.setText((currentWord+1)+ " / " + HOW_MANY_WORDS);
								check_smart();
							} else {
								Intent intent = new Intent(WordDetailScreenActivity.this,
										StudyResultScreenActivity.class);
								intent.putExtra("unit", currentUnit);
								finish();
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 5000);
			}
		}else if(state_for_auto == 1){
			Log.i("phone","##################YYYYYYYY");
			if(aRun == true){
				Log.i("phone","##################DDDDD");
				mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.i("test", (currentWord+100)+" / " + words.length);
						
						try {
							// move_to_next_word counts the read itself.
							int nextWord = currentWord+1;
							if(nextWord != words.length){
								move_to_next_word();
							} else {
								// The last card's read is counted here because move_to_next_word
								// is not called on this path.
								ivyDBAdapter.plusReadCnt(seq[currentWord]);
								Intent intent = new Intent(WordDetailScreenActivity.this,
										StudyResultScreenActivity.class);
								intent.putExtra("unit", currentUnit);
								finish();
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				}, 3000);
			}
		}
		if(aRun == false) {
			aRun = true;
			
		}
		if(bRun == false) {
			bRun = true;
			
		}
	}

	//3초 뒤 다음 단어 카드로 넘김 (소리 재생 없이)
	public void scheduleSilentAdvance() {
		// Like the 3 second auto advance but without check_smart, so no sound plays, the note
		// buttons stay as they were and no further advance is posted; it reads aRun but never
		// resets it.
		if(aRun == true){
			Log.i("phone","##################DDDDD");
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i("test", "okokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokok");
					try {
						ivyDBAdapter.plusReadCnt(seq[currentWord]);
						int nextWord = currentWord+1;
						if(nextWord != words.length){
							currentWord = nextWord;
							
							if(state_for_postit == POSTIT_OPEN){
								Log.i("test", "postit is open");
								row_pronoun.removeView(tv_pronoun);
								row_translated.removeView(tv_translated);
								row_pronoun.addView(postit);
								state_for_postit = POSTIT_WRAPPED;
							}
							tv_word.setText(words[currentWord]);
							tv_words_count.setText((currentWord+1)+ " / " + HOW_MANY_WORDS);
						} else {
							Intent intent = new Intent(WordDetailScreenActivity.this,
									StudyResultScreenActivity.class);
							intent.putExtra("unit", currentUnit);
							finish();
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 3000);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		TelephonyManager mTelMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		//리스너 등록: one listener for the screen, removed in onDestroy
		if(phoneListener != null)
			return;
		// A ringing or answered call finishes the screen; the idle state is only logged.
		phoneListener = new PhoneStateListener() {
			@Override
			//오버라이딩 -> 이벤트가 발생할때마다.
			public void onCallStateChanged(int state, String incomingNumber) {
				Log.i("phone", Integer.toString(state));
				
				switch(state) {
				case TelephonyManager.CALL_STATE_IDLE: {
					Log.i("phone", " \u221a\u00e8\u201a\u00c4\u2020\u221a\u00eb\u221a\u00e5\u221a\u00a5\u221a\u00c6\u221a\u00e9\u221a\u2022\u221a\u00d1\u221a\u00e7\u201a\u00e0\u00e8\u201a\u00e0\u00fb\u221a\u00e8\u221a\u00e2\u221a\u00d6\u221a\u00e5\u221a\u00e2\u221a\u222b\u221a\u00e8\u221a\u00aa\u221a\u00f1\u221a\u00e9\u221a\u00a3\u221a\u2020\u221a\u00e9\u221a\u00a3\u00ac\u00df.");
					break;
				}
				case TelephonyManager.CALL_STATE_OFFHOOK:				
				case TelephonyManager.CALL_STATE_RINGING: {
					finish();
					Log.i("phone", " \u221a\u00e8\u201a\u00c4\u2020\u221a\u00eb\u221a\u00e5\u221a\u00a5\u221a\u00c6\u221a\u00e8\u221a\u2264\u00ac\u2022.");

					break;
				}
				}
			}
		};
		// LISTEN_CALL_STATE limits the callbacks to onCallStateChanged.
		mTelMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	/**
	 * Adds nothing to the default restore.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
	}

}
