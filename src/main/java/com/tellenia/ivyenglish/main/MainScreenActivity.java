/*
 * Hosts the app's five screens as tabs and picks the tab to open. When the adapter's SKT_ARM
 * setting is "YES", it binds the ARM service and checks the adapter's SKT_ARM_AID; any result
 * other than 1, or an exception, sets resMsg, shows the single dialog and finishes the activity,
 * and the binding is released afterwards. In update mode "S" it checks each word sound file and
 * opens the setup tab when one is missing. Otherwise the tab index comes from the "TabNum" extra
 * of the starting intent.
 */
package com.tellenia.ivyenglish.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.IvyDBAdapter;
import com.tellenia.ivyenglish.quiz.QuizScreenActivity;
import com.tellenia.ivyenglish.setup.SetupScreenActivity;
import com.tellenia.ivyenglish.study.StudyScreenActivity;
import com.tellenia.ivyenglish.study.StudySetupScreenActivity;
import com.tellenia.ivyenglish.word.WordListScreenActivity;
import com.skt.arm.aidl.IArmService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MainScreenActivity extends TabActivity 
{
	// SKT ARM service interface
	private IArmService service;

	/**
	 * Non-null while a bind is active; runArmService binds only when it is null, and
	 * releaseService unbinds and clears it.
	 */
	private ArmServiceConnection armCon;

	// String variable to store AID
	private String AID;
	// String variable to store verfication result
	private String resMsg;

	/**
	 * Built from the application context; its settings choose the ARM check, the update mode and
	 * the sound file paths.
	 */
	public IvyDBAdapter ivydb; 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		ivydb = new IvyDBAdapter(getApplicationContext());

		if  ( ivydb.SKT_ARM.equals("YES") ) {
			//Get AID from the DB adapter settings
			AID = ivydb.SKT_ARM_AID;
			
			// As soon as application is onCreated run Arm service
			runArmService();
			
			Log.i("ARM", "START CHECK");
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getResources();

		String temp = "";

		// Create the TabHost that will contain the Tabs
		TabHost tabHost = getTabHost();

		//Integer variable for save last tab number
		Intent intent = getIntent();
		// Tab index 0 (study) is used when the starting intent carries no TabNum extra.
		int tabNum = intent.getIntExtra("TabNum", 0);		
		
		//In launching mode 'S', check that every word sound file exists;
		//if one is missing, show a notice and open the setup tab.
		if("S".equals(ivydb.UPDATE_MODE)) {
			// Word files are numbered from 1 to TOTAL_WORLD_COUNT with four digits: for i = 7,
			// temp is "0000007" and its last four characters give "0007", so the path is
			// FILE_PATH/PACKAGE_NAME0007.mp3. Opening and closing a FileInputStream tests that the
			// file exists and can be read, since FileNotFoundException is an IOException.
			for (int i=1;i<=ivydb.TOTAL_WORLD_COUNT;i++){
				temp = "000000";
				temp += i;

				File setupFile = new File(ivydb.FILE_PATH + "/" + ivydb.PACKAGE_NAME + temp.substring(temp.length()-4)+ ".mp3");
				try 
				{
					new FileInputStream(setupFile).close();
					tabNum = intent.getIntExtra("TabNum", 0);		
				} 
				catch (IOException e) 
				{
					Log.i("file doesn't exist", temp);

					Toast toast = Toast.makeText(getApplicationContext(), "\u00ce\u221e\u00fa\u00cf\u00f9\u00e5 \u00cc\u00e5\u00e5\u00cf\u00f9\u00ba\u00cf\u00f9\u00a5 \u00cf\u00f3\u00dc\u00cf\u00e4\u00b5\u00ce\u00e3\u00e0\u00ce\u00e3\u00a7\n\u00ce\u221e\u00fa\u00cf\u00f9\u00e5 \u00cc\u00e5\u00e5\u00cf\u00f9\u00ba\u00cf\u00f9\u00d1 \u00ce\u00e3\u00a7\u00cf\u00f6\u00a5 \u00ce\u221e\u00f5\u00cf\u00fa\u00ba\u00cf\u00d1\u220f\u00cf\u00f6\u00ee.", Toast.LENGTH_LONG);
					toast.show(); 

					// Index 4 is the setup tab, the fifth tab added below.
					tabNum = 4;	
					e.printStackTrace();
					// Setting i to the limit makes the loop end after the next increment, so only
					// the first missing file shows the toast.
					i = ivydb.TOTAL_WORLD_COUNT;
				}
			}
		}

		//Setup each activity as tab
		//Study Screen
		Intent study = new Intent(this, StudySetupScreenActivity.class);
		// This intent, with unit "smart", becomes the content of the second tab, labelled
		// favorite.
		study.putExtra("unit", "smart");
		// Tabs are added in the order study, favorite, word, quiz, setup, giving indexes 0 to 4
		// for TabNum.
		tabHost.addTab(tabHost.newTabSpec("study").setIndicator(getString(R.string.study), getResources().getDrawable(R.drawable.ic_tab_study)).setContent(new Intent(this, StudyScreenActivity.class)));

		//Favorite Screen
		tabHost.addTab(tabHost.newTabSpec("favorite").setIndicator( getString(R.string.favorite), getResources().getDrawable(R.drawable.ic_tab_quiz)).setContent(study));

		//Word list Screen
		tabHost.addTab(tabHost.newTabSpec("word").setIndicator( getString(R.string.word), getResources().getDrawable(R.drawable.ic_tab_word)).setContent(new Intent(this, WordListScreenActivity.class)));

		//Quiz Screen
		tabHost.addTab(tabHost.newTabSpec("quiz").setIndicator( getString(R.string.quiz), getResources().getDrawable(R.drawable.ic_tab_favorite)).setContent(new Intent(this, QuizScreenActivity.class)));

		//Setup Screen
		tabHost.addTab(tabHost.newTabSpec("setup").setIndicator( getString(R.string.setup), getResources().getDrawable(R.drawable.ic_tab_setup)).setContent(new Intent(this, SetupScreenActivity.class)));

		//Select the saved tab
		tabHost.setCurrentTab(tabNum);
	} 

	/**
	 * Returns false only when binding throws, after releasing the connection; onCreate ignores the
	 * return value.
	 */
	private boolean runArmService()
	{
		boolean result = true;
		boolean conRes = false;
		try
		{
			if( null == armCon )
			{
				armCon = new ArmServiceConnection();

				// The service is found through an implicit intent named after the AIDL interface,
				// and BIND_AUTO_CREATE starts it if it is not running.
				conRes = bindService(new Intent(IArmService.class.getName())
				, armCon, Context.BIND_AUTO_CREATE);

				if( conRes == true )
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			releaseService();
			result = false;
		}

		return result;
	}

	/**
	 * A second call does nothing, because the first one leaves armCon null.
	 */
	private void releaseService()
	{
		if(armCon != null)
		{
			unbindService(armCon);
			armCon = null;
			service = null;
		}
	}

	// When ARM service is connected, run verification and show alert messages
	class ArmServiceConnection implements ServiceConnection
	{
		/**
		 * Called on the main thread once the bind completes, so showing the dialog and finishing
		 * here run on the UI thread.
		 */
		public void onServiceConnected(ComponentName className, IBinder boundService)
		{
			int res;

			if (service == null)
			{
				// Wraps the binder in the AIDL proxy; an already set service is reused.
				service = IArmService.Stub.asInterface(boundService);
			}

			try
			{
				// Application verification proceeding
				res = service.executeArm(AID);

				// Result value according to mesaages proceeding branch
				switch( res )
				{
					// A result of 1 is the only one treated as success.
					case 1:
						Log.i("ARM", "SUCCESS");
						break;
					default:
						resMsg = "\u00ce\u03c0\u00d1\u00cf\u2020\u00ef\u00cf\u00c9\u00c5\u00cf\u2020\u00c5\u00cf\u00f9\u220f \u00cf\u00e3\u00a7\u00cc\u00f1\u00e2\u00cf\u00fb\u00d6\u00ce\u00e3\u00e0\u00ce\u00e3\u00a7.T-Store\u00cf\u00f3\u00ea\u00cf\u00d1\u00fa \u00cf\u00ef\u00b1\u00cf\u00f9\u00d1 \u00cd\u00b5\u00a8\u00ce\u00df\u00a7\u00cc\u00ef\u00f2\u00cf\u00d1\u220f\u00cf\u00f6\u00ee.";
						// resMsg must be set before showDialog, because onCreateDialog reads it;
						// finish then closes the activity.
						showDialog(0);
						finish();
						Log.i("ARM", "FAIL");
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				resMsg = "\u00ce\u03c0\u00d1\u00cf\u2020\u00ef\u00cf\u00c9\u00c5\u00cf\u2020\u00c5\u00cf\u00f9\u220f \u00cf\u00e3\u00a7\u00cc\u00f1\u00e2\u00cf\u00fb\u00d6\u00ce\u00e3\u00e0\u00ce\u00e3\u00a7.T-Store\u00cf\u00f3\u00ea\u00cf\u00d1\u00fa \u00cf\u00ef\u00b1\u00cf\u00f9\u00d1 \u00cd\u00b5\u00a8\u00ce\u00df\u00a7\u00cc\u00ef\u00f2\u00cf\u00d1\u220f\u00cf\u00f6\u00ee.";
				showDialog(0);
				finish();
				Log.i("ARM", "FAIL");
				releaseService();
				return;
			}
			releaseService();
		}

		public void onServiceDisconnected(ComponentName className)
		{
			// Only the service reference is cleared; armCon stays set until releaseService.
			service = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The id is ignored, so every id gives the same dialog. The activity caches the dialog per
		// id, so the message is resMsg as it was at first display.
		return new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle("notice")
		.setMessage(resMsg)
		.setPositiveButton("confirm"
				, new DialogInterface.OnClickListener()
				{
					// Left empty; the positive button only closes the dialog.
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				}
		)
		.create();
	}
}
