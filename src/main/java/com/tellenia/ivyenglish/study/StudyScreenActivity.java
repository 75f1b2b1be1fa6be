/*
 * Builds the study unit list on top of UnitListActivity. A smart-folder header showing the
 * saved-word count sits above one row per unit, and tapping either plays a click sound and opens
 * StudySetupScreenActivity with the chosen unit. A banner ad is added when the adapter's ADMOB
 * setting is "YES".
 */
package com.tellenia.ivyenglish.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.AudioHelper;
import com.tellenia.ivyenglish.common.IvyDBAdapter;
import com.tellenia.ivyenglish.common.UnitListActivity;

import java.util.Arrays;

public class StudyScreenActivity extends UnitListActivity{

	
	@Override
	public void init()
	{
		Log.i("status", "StudyScreenActivity Initializing.....");
		
		// Points the inherited fields at this screen, at the setup screen as the target of taps,
		// and at a cursor over every unit from getAllUnit().
		currentContext = this;
		nextActivity = StudySetupScreenActivity.class;  
		ivyListCursor =  ivyDBAdapter.getAllUnit();
	}
	
	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unitlist);
		
		player = new AudioHelper(this);
		
		listener_header = new View.OnClickListener() {

			
			public void onClick(View v) {

				Intent intent = new Intent(currentContext, nextActivity);
				// The header stands for the smart folder, so it passes the fixed key "smart"
				// instead of a unit number.
				intent.putExtra("unit", "smart");
				player.setData("flip_bip.mp3");
				player.play();
				startActivity(intent);
			}
		};
		
		// Built before updateData() and the word count below, since both go through it.
		ivyDBAdapter = new IvyDBAdapter(this);
		header = getLayoutInflater().inflate(R.layout.smartheader, null, false);
		header.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_word));
		header.setPadding(10, 10, 10, 10);
		
		updateData();
		
		Log.i("test", Arrays.toString(curr));
		Log.i("test", Arrays.toString(progressInt));
		
		l1  = (ListView) findViewById(R.id.ListView01);
		
		tv_smartfolder = (TextView)header.findViewById(R.id.tv_smart_in_header);
		// The label shows the saved-word count, for example "Smart Folder (12)".
		tv_smartfolder.setText("Smart Folder ("+ivyDBAdapter.getWordsCountFromNote()+")");
		tv_smartfolder.setTextSize(15);
		
		// The header takes list position 0, so the units start at 1.
		header.setOnClickListener(listener_header);
		l1.addHeaderView(header);
		
		l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				Log.i("test", "row : "+position+", data : "+curr[position - 1]);
				
				Intent intent = new Intent(currentContext, nextActivity);
				// Row 1 reads curr[0], and the unit value is passed on as a string.
				intent.putExtra("unit", ""+curr[position - 1]);
				player.setData("flip_bip.mp3");
				player.play();
				startActivity(intent);
			}
		});
		
		
		ea = new EfficientAdapter(this);
        l1.setAdapter(ea);
        
        //========Banner========
        
        
        if(ivyDBAdapter.ADMOB.equals("YES"))
        {
        	LinearLayout layout = (LinearLayout)findViewById(R.id.layout_shop_list);

        	// Create the adView
        	AdView adView = new AdView(this, AdSize.BANNER, ivyDBAdapter.ADMOB_ID);   //ADMOB add start...

        	// Add the adView to it
        	layout.addView(adView);

        	// Initiate a generic request to load it with an ad
        	AdRequest request = new AdRequest();
        	request.setTesting(true);
        	adView.loadAd(request);
        }
	}


	@Override
	public void updateData() {
		// Runs the inherited refresh first, then logs the smart-folder word count.
		super.updateData();
		Log.i("test", "words count in StudyScreen init : "+ivyDBAdapter.getWordsCountFromNote());
		
		
		
	}

}
