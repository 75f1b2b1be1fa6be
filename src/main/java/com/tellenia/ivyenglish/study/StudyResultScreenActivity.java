/*
 * Shows two counts passed in by the calling screen. On confirm it makes the studied unit available
 * to the quiz and returns to the first tab of the main screen. The adapter is opened in onCreate
 * for that write and closed in onDestroy.
 */
package com.tellenia.ivyenglish.study;

import android.app.Activity;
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

public class StudyResultScreenActivity extends Activity{
	private IvyDBAdapter ivyDBAdapter;
	
	private int percent;
	private String currentUnit;
	
	private TextView pre;
	private TextView next;

	private TextView tv_percent;
	
	private ImageView btn_confirm;
	
	private int num;              
    private int num2;  
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_studyresult);
		
		
		btn_confirm = (ImageView) findViewById(R.id.btn_confirm_in_result);
		
		ivyDBAdapter = new IvyDBAdapter(this);
		ivyDBAdapter.open();

		currentUnit = getIntent().getStringExtra("unit");
		
	
		Intent intent = getIntent();
     
        // A missing extra defaults to 0. "num2" fills the pre label and "num" fills the next
        // label.
        num2 = intent.getIntExtra("num2", 0);
        
        pre = (TextView) findViewById(R.id.pre);
        pre.setText(""+num2);
        
        num = intent.getIntExtra("num", 0);
      
        next = (TextView) findViewById(R.id.next);
        next.setText(""+num);
		
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				Intent intent = new Intent(StudyResultScreenActivity.this,MainScreenActivity.class);
					// The smart folder is not a numbered unit, so only real units are added to the
					// quiz list.
					if(!currentUnit.equals("smart"))
					{
						Log.i("test", "unit "+currentUnit+" is available for quiz..");
						ivyDBAdapter.addUnitToQuiz(currentUnit);
					}
					intent.putExtra("TabNum", 0);
				// finish() only schedules the close, so the startActivity that follows still runs
				// and the result screen leaves the back stack.
				StudyResultScreenActivity.this.finish();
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
