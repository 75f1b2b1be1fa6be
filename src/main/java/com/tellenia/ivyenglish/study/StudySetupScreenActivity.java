/*
 * Lets the user set study options for one unit or for the smart folder, then starts
 * WordDetailScreenActivity with them as int extras. Option state lives in int fields that the
 * click handlers toggle while they swap checkbox or highlight drawables. For the smart folder with
 * no saved words, a dialog sends the user back to the main screen. For numbered units, onResume
 * calls updateUnitProcess whenever the screen comes back, so "unit" must then hold an integer
 * string.
 */
package com.tellenia.ivyenglish.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.IvyDBAdapter;
import com.tellenia.ivyenglish.main.MainScreenActivity;

public class StudySetupScreenActivity extends Activity{
	private IvyDBAdapter ivyDBAdapter;
	
	/**
	 * IN_ORDER/RANDOMLY and REPEAT_ONCE/REPEAT_TWICE are 1/0 codes sent to the study screen. The
	 * auto toggle reuses IN_ORDER and RANDOMLY as plain on/off values.
	 */
	public static final int IN_ORDER = 1;
	public static final int RANDOMLY = 0;
	public static final int REPEAT_ONCE = 1;
	public static final int REPEAT_TWICE = 0;
	
	private ImageView startstudy;
	private TextView tv_repeat_once;
	private TextView tv_repeat_twice;
	private ImageView auto_postit;
	private TextView tv_unit_title;
	
	private ImageView random_check;
	private ImageView auto_check;
	
	private String presentUnit;
	
	private int state_for_random;
	private int state_for_auto;
	private int state_for_postit2;
	private int state_for_repeat;
	private int state_for_repeat2;
	
	private int i = 0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_studysetup);
		
		ivyDBAdapter = new IvyDBAdapter(this);
		ivyDBAdapter.open();
		
		//random study / in order study
		state_for_random = RANDOMLY; 
		// The defaults are random order, play once, and auto off.
		state_for_repeat = REPEAT_ONCE;
		state_for_auto = 0;
		state_for_postit2 = 0;
		
		tv_unit_title = (TextView) findViewById(R.id.tv_studysetup_title);
		random_check = (ImageView) findViewById(R.id.random_check);
		auto_check = (ImageView) findViewById(R.id.auto_check);
		startstudy = (ImageView) findViewById(R.id.startstudy);
		tv_repeat_once = (TextView) findViewById(R.id.playtime_once);
		tv_repeat_twice = (TextView) findViewById(R.id.playtime_twice);
		
		presentUnit = getIntent().getStringExtra("unit");
		Log.i("test", "presntUnit = : "+presentUnit);
		if(presentUnit.equals("smart"))
		{
			tv_unit_title.setText("Don't Know");
			// With no saved words the smart folder has nothing to study, so the dialog sends the
			// user back to the main screen and closes this screen.
			if(ivyDBAdapter.getWordsCountFromNote() == 0){
				AlertDialog.Builder smartLog = new AlertDialog.Builder(this);
				smartLog.setMessage(R.string.nofavorite);
				smartLog.setPositiveButton(R.string.confirmMessage, new DialogInterface.OnClickListener() 
				{
					
					public void onClick(DialogInterface dialog, int which) 
					{
						Intent clickIntent = new Intent(StudySetupScreenActivity.this,MainScreenActivity.class);
						startActivity(clickIntent);
						finish();
					}
				});
				smartLog.show();
			}
		}
		else
			tv_unit_title.setText("UNIT"+presentUnit);
		
		startstudy.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
								
				Intent intent = new Intent(StudySetupScreenActivity.this,WordDetailScreenActivity.class);
				
				// The values are read from the fields at tap time, so the latest toggles are the
				// ones sent.
				intent.putExtra("state_for_random", state_for_random);
				intent.putExtra("state_for_repeat", state_for_repeat);
				intent.putExtra("state_for_repeat2", state_for_repeat2);
				
				intent.putExtra("state_for_auto", state_for_auto);
				intent.putExtra("state_for_postit2", state_for_postit2);
				
				intent.putExtra("unit", presentUnit); //unit number
				
				startActivity(intent);
			}
		});
		
		
		random_check.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				// A checked box means random. Tapping from in-order sets RANDOMLY with
				// checkbox_on, and tapping from random sets IN_ORDER with checkbox_off.
				if(state_for_random == IN_ORDER)
				{
					state_for_random = RANDOMLY;
					random_check.setBackgroundDrawable(StudySetupScreenActivity.this.getResources().getDrawable(R.drawable.checkbox_on));
				}
				else if(state_for_random == RANDOMLY)
				{
					state_for_random = IN_ORDER; 
					random_check.setBackgroundDrawable(StudySetupScreenActivity.this.getResources().getDrawable(R.drawable.checkbox_off));
					
				}
				
			}
		});
		
		auto_check.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				// Here 1 means auto on with checkbox_on and 0 means off. Since the field starts at
				// 0, the first tap turns it on.
				if(state_for_auto ==  IN_ORDER)
				{
					state_for_auto = RANDOMLY;
					auto_check.setBackgroundDrawable(StudySetupScreenActivity.this.getResources().getDrawable(R.drawable.checkbox_off));
				}
				else if(state_for_auto == RANDOMLY)
				{
					state_for_auto = IN_ORDER;
					auto_check.setBackgroundDrawable(StudySetupScreenActivity.this.getResources().getDrawable(R.drawable.checkbox_on));
				}
			}
		});
		
		tv_repeat_once.setOnClickListener(new View.OnClickListener() {
	
	
			public void onClick(View v) {
	
				// The two repeat labels act as a radio pair: the chosen one gets circle_symbol and
				// the other loses its background.
				tv_repeat_once.setBackgroundDrawable(StudySetupScreenActivity.this.getResources().getDrawable(R.drawable.circle_symbol));
				tv_repeat_twice.setBackgroundDrawable(null);
				state_for_repeat = REPEAT_ONCE;
				
	
				}
				});
	
	
		tv_repeat_twice.setOnClickListener(new View.OnClickListener() {
	
	
			public void onClick(View v) {
	
				tv_repeat_twice.setBackgroundDrawable(StudySetupScreenActivity.this.getResources().getDrawable(R.drawable.circle_symbol));
				tv_repeat_once.setBackgroundDrawable(null);
				state_for_repeat = REPEAT_TWICE; 
				
			}
		});

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the update happens on first display and on
		// every return from the study screen. "smart" is skipped because it cannot be parsed as an
		// int.
		if(!presentUnit.equals("smart"))
		{
			ivyDBAdapter.open();
			ivyDBAdapter.updateUnitProcess(Integer.parseInt(presentUnit));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ivyDBAdapter.close();
	}
}
