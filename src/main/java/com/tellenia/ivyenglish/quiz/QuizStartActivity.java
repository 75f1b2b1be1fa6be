/*
 * Shows the quiz start screen for the unit named in the launching intent's "unit" extra, using the
 * smart-folder background for "smart" or "all". Its one button passes the same unit on to
 * QuizDetailActivity.
 */
package com.tellenia.ivyenglish.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tellenia.ivy_android_common.R;

public class QuizStartActivity extends Activity{


	private String presentUnit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quizstart);

		// The launching screen must supply this extra, since it is compared below and passed on
		// unchanged.
		presentUnit = getIntent().getStringExtra("unit");
		
		if(presentUnit.equals("smart") || presentUnit.equals("all"))
		{
			LinearLayout ll = (LinearLayout) findViewById(R.id.layout_quizstart);
			ll.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_smartfolder));
		}
		

		
		ImageButton check = (ImageButton) findViewById(R.id.quizbutton01);

		check.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(QuizStartActivity.this,QuizDetailActivity.class);
				intent.putExtra("unit", presentUnit);
				startActivity(intent);
				// Finishing takes the start screen off the back stack, so Back from the quiz does
				// not return here.
				finish();
			}

		});

	}

}
