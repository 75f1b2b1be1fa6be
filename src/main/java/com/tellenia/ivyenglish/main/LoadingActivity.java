/*
 * Prepares local files and shows a loading screen before opening MainScreenActivity. onCreate
 * copies the bundled ivy.properties asset to external storage when that file is missing or empty,
 * then builds an IvyDBAdapter and hands it to the static initialize, which copies the database and
 * seven sound-effect assets in the same way. In update mode "L", when the last word sound file is
 * absent, a worker thread unzips sound.zip while a dialog is shown. A second thread waits two
 * seconds, joins the unzip thread if one was started, then plays the welcome sound, starts
 * MainScreenActivity and finishes this activity.
 */
package com.tellenia.ivyenglish.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.IvyDBAdapter;
import com.tellenia.ivyenglish.common.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadingActivity extends Activity 
{
    /**
     * Created in onCreate after the properties copy; its UPDATE_MODE, FILE_PATH, PACKAGE_NAME and
     * LAST_FILE_NAME decide whether the unzip runs, and the same instance is passed to initialize.
     */
    public IvyDBAdapter ivydb;
    private ZipUtil objziputil;

    /**
     * Assigned inside the loading thread, not in onCreate itself, so playSound works only after
     * that thread has created the pool.
     */
    private SoundPool soundPool;
	/**
	 * Sample ID returned by SoundPool.load for the welcome sound; it is played once, in the
	 * loading thread's finally block.
	 */
	private int sound_1;
	/**
	 * Stays null unless the unzip branch is taken; the loading thread joins it only when it is
	 * non-null, so the main screen opens only after the unzip ends.
	 */
	private Thread unzipThread;

	/**
	 * Set in onCreate to /sdcard/<package name>/ivy.properties and read nowhere else in this
	 * class.
	 */
	public String product_properties_path = "";
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.loading);

			// The package name selects a per-app folder on external storage, so the properties
			// path becomes /sdcard/<package name>/ivy.properties.
			String _packagename = getPackageName();
			Log.i("PackageName",_packagename);
			product_properties_path = "/sdcard/"+_packagename+"/ivy.properties";
			File outfile = new File(product_properties_path);
			File folder = new File("/sdcard/"+_packagename+"/");
			// The folder is created first so that createNewFile below has a parent directory; the
			// result of mkdirs is not checked.
			if(!folder.exists())
			{
				folder.mkdirs();
			}
			
			Log.i("test","copy start..");
			AssetManager assetManager = getResources().getAssets();

			//The bundled properties are copied on the first start only, so stored settings stay
			if (outfile.length() <= 0)
			{
				// File.length() returns 0 both for a missing file and for an empty one, so both
				// are rewritten from the asset; an IOException is only printed and startup
				// continues without the file.
				try
				{
					InputStream is = assetManager.open("ivy.properties", AssetManager.ACCESS_BUFFER);
					long filesize = is.available();
					byte tempdata[] = new byte[(int)filesize];
					is.read(tempdata);
					is.close();
					
					// When an empty file already exists, createNewFile returns false, and the
					// FileOutputStream then truncates and rewrites it anyway.
					outfile.createNewFile();
					FileOutputStream fo = new FileOutputStream(outfile);	
					fo.write(tempdata);
					fo.close();
					Log.i("test","properties file done..");
				}
				catch (IOException e)
				{
					e.printStackTrace();		
				}
			}
			
			// Built only after the properties file is in place; initialize then uses its DB_PATH,
			// DATABASE_NAME and FILE_PATH.
			ivydb = new IvyDBAdapter(this);
			
			//Database and sound file setup
			initialize(this, ivydb);
			
			//In launching mode 'L', unzip the bundled sound files if they are not there yet
			if(ivydb.UPDATE_MODE.equals("L") && new File(ivydb.FILE_PATH + "/" + ivydb.PACKAGE_NAME + ivydb.LAST_FILE_NAME).length() <= 0)
			{	
				// The dialog is shown before the worker starts and is dismissed by the worker at
				// the end of its run.
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(R.string.initialSetupTitle);
				alertDialog.setMessage(getString(R.string.initialSetupMessage));
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.show();
				
				// The thread is stored in the field before it is started, so the loading thread
				// started below can join it.
				unzipThread = new Thread() 
				{
					public void run() 
					{
						try 
      					{
							super.run();
							Log.i("Zip", "\u00cc\u00e5\u00e5\u00cf\u00f9\u00ba \u00cf\u00ef\u00ef\u00cf\u2202\u00ef \u00cf\u00e3\u00fa\u00cf\u00fb\u00eb");
							
							try
						 	{
									// The sound.zip asset stream goes to ZipUtil.unzip with
									// FILE_PATH as the destination folder.
									InputStream fileInputStream = getResources().getAssets().open("sound.zip", AssetManager.ACCESS_BUFFER);
									ZipUtil.unzip(fileInputStream, ivydb.FILE_PATH);	  	
							}
							catch (IOException e)
							{
								e.printStackTrace();
								Log.i("Zip", " \u00cf\u00ef\u00ef\u00cf\u2202\u00ef \u00cc\u00ed\u00c4\u00cd\u220f\u221e\u00cf\u00e3\u00a7\u00cc\u00e5\u00ae");
							} 
						}
						catch (Exception e) 
						{
							System.out.println("EXc="+e);
						}
						// Runs after the try blocks whether the unzip succeeded or threw an
						// exception, so the dialog closes in both cases.
						alertDialog.dismiss();
				  	}
				};
				unzipThread.start();	
			}
			
		    //Read display metrics and play loading sound 
	    	DisplayMetrics displaymetrics=new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    	int  highResolution = displaymetrics.heightPixels;
	        int  widthResolution =displaymetrics.widthPixels;
	        //Thread for loading sound
	        new Thread() 
	        {
	        	// Milliseconds slept so far; it is a field of the anonymous thread, so each
	        	// loading thread starts again from 0.
	        	int wait = 0;
		        public void run() 
		        {
		        	try 
			        {
			            super.run();
			             
			            //SoundPool object setup
			            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			            // load returns a sample ID at once while decoding goes on in the
			            // background, and playing a sample that is not decoded yet produces no
			            // sound.
			            sound_1 = soundPool.load(getApplicationContext(), R.raw.welcome_m, 0); 
			            
			            //Sound playdelay time: 2 seconds
			            while(wait<2000)
			            {
			            	// The loop sleeps 20 times for 100 ms each, reaching wait = 2000 after
			            	// about two seconds.
			            	sleep(100);
			            	wait += 100;
			            }
			            //The main screen needs the word sounds, so wait for the unzip to end
			            if(unzipThread != null)
			            	unzipThread.join();
		            } 
		            catch (Exception e) 
		            {
		            	// An exception here, including an interrupted sleep or join, is only
		            	// printed; the finally block still runs.
		            	System.out.println("EXc="+e);
		            }
		            finally //After the delay, play the sound and go to MainScreenActivity
		            {
		            	// Plays at volume 1 on both channels, with priority 0, no loop and rate 1.
		            	// The next activity is then started from this worker thread, and finish
		            	// removes the loading screen from the back stack, so Back does not return
		            	// to it.
		            	soundPool.play(sound_1, 1, 1, 0, 0, 1);
		            	Intent intent = new Intent(LoadingActivity.this, MainScreenActivity.class);
		            	startActivity(intent);
		            	LoadingActivity.this.finish();
		            }
	        	}
	        }.start();	
	}
    
    //Play method for SoundPool
    public void playSound(int sampleId) {
		// Uses the same playback arguments as the welcome sound; sampleId must come from a load on
		// this same pool.
		soundPool.play(sampleId, 1, 1, 0, 0, 1);
	}
    
    //Initialize application using Database adapter class
    static public void initialize(Context ctx, IvyDBAdapter ivydb)
    {
		//DB file setup
    	File outfile = new File(ivydb.DB_PATH + ivydb.DATABASE_NAME);
    	// Static, so any Context with an adapter can run it. Paths are built by plain string
    	// concatenation, so DB_PATH must end with its own separator. The database is copied from
    	// the asset named DATABASE_NAME only when the target is missing or empty; an existing
    	// database is never overwritten.
    	Log.i("test", "file length : " + outfile.length());
		if (outfile.length() <= 0)
		{
			Log.i("test","copy start..");
			AssetManager assetManager = ctx.getResources().getAssets();
			
			try
			{
				InputStream is = assetManager.open(ivydb.DATABASE_NAME, AssetManager.ACCESS_BUFFER);
				long filesize = is.available();
				byte tempdata[] = new byte[(int) filesize];
				is.read(tempdata);
				is.close();			
				
				outfile.createNewFile();
				FileOutputStream fo = new FileOutputStream(outfile);	
				fo.write(tempdata);
				fo.close();
				Log.i("test", "copy done..");
			}
			catch (IOException e)
			{
				// A failed copy is only printed, and the later copies are still tried; nothing
				// reports the failure to the caller.
				e.printStackTrace();		
			}
		}
		
		// This and each following block copy one same-named asset into FILE_PATH when the target
		// has length 0; files already present are kept, so a changed asset does not replace a copy
		// already on the device.
		File outfile2 = new File(ivydb.FILE_PATH + "correctbell.mp3");
    	Log.i("test", "file length : " + outfile2.length());
    	
		if (outfile2.length() <= 0)
		{
			Log.i("test","copy start..");
			AssetManager assetManager2 = ctx.getResources().getAssets();
			
			try
			{
				InputStream is = assetManager2.open("correctbell.mp3", AssetManager.ACCESS_BUFFER);
				long filesize2 = is.available();
				byte tempdata2[] = new byte[(int) filesize2];
				is.read(tempdata2);
				is.close();			
				
				outfile2.createNewFile();
				FileOutputStream fo2 = new FileOutputStream(outfile2);	
				fo2.write(tempdata2);
				fo2.close();
				Log.i("test", "copy done..");
			}
			catch (IOException e)
			{
				e.printStackTrace();		
			}
		}
		
		// Same pattern for the wrong-answer bell.
		File outfile3 = new File(ivydb.FILE_PATH + "wrongbell.mp3");
    	Log.i("test", "file length : " + outfile3.length());
    	
		if (outfile3.length() <= 0)
		{
			Log.i("test","copy start..");
			AssetManager assetManager3 = ctx.getResources().getAssets();
			
			try
			{
				InputStream is = assetManager3.open("wrongbell.mp3", AssetManager.ACCESS_BUFFER);
				long filesize3 = is.available();
				byte tempdata3[] = new byte[(int) filesize3];
				is.read(tempdata3);
				is.close();			
				
				outfile3.createNewFile();
				FileOutputStream fo3 = new FileOutputStream(outfile3);	
				fo3.write(tempdata3);
				fo3.close();
				Log.i("test", "copy done..");
			}
			catch (IOException e)
			{
				e.printStackTrace();		
			}
		}	
		
		// Same pattern for c_grade_bip.mp3.
		File outfile4 = new File(ivydb.FILE_PATH + "c_grade_bip.mp3");
    	Log.i("test", "file length : " + outfile4.length());
    	
		if (outfile4.length() <= 0)
		{
			Log.i("test","copy start..");
			AssetManager assetManager4 = ctx.getResources().getAssets();
			
			try
			{
				InputStream is = assetManager4.open("c_grade_bip.mp3", AssetManager.ACCESS_BUFFER);
				long filesize4 = is.available();
				byte tempdata4[] = new byte[(int) filesize4];
				is.read(tempdata4);
				is.close();			
				
				outfile4.createNewFile();
				FileOutputStream fo4 = new FileOutputStream(outfile4);	
				fo4.write(tempdata4);
				fo4.close();
				Log.i("test", "copy done..");
			}
			catch (IOException e)
			{
				e.printStackTrace();		
			}
		}		
		
		// Same pattern for excellentwork.mp3.
		File outfile5 = new File(ivydb.FILE_PATH + "excellentwork.mp3");
    	Log.i("test", "file length : " + outfile5.length());
    	
		if (outfile5.length() <= 0)
		{
			Log.i("test","copy start..");
			AssetManager assetManager5 = ctx.getResources().getAssets();
			
			try
			{
				InputStream is = assetManager5.open("excellentwork.mp3", AssetManager.ACCESS_BUFFER);
				long filesize5 = is.available();
				byte tempdata5[] = new byte[(int) filesize5];
				is.read(tempdata5);
				is.close();			
				
				outfile5.createNewFile();
				FileOutputStream fo5 = new FileOutputStream(outfile5);	
				fo5.write(tempdata5);
				fo5.close();
				Log.i("test", "copy done..");
			}
			catch (IOException e)
			{
				e.printStackTrace();		
			}
		}
		
		// From here on the blocks copy without logging before the copy starts.
		File outfile6 = new File(ivydb.FILE_PATH + "flip_bip.mp3");
		if (outfile6.length() <= 0)
		{
			AssetManager assetManager6 = ctx.getResources().getAssets();
			
			try
			{
				InputStream is = assetManager6.open("flip_bip.mp3", AssetManager.ACCESS_BUFFER);
				long filesize6 = is.available();
				byte tempdata6[] = new byte[(int) filesize6];
				is.read(tempdata6);
				is.close();			
				
				outfile6.createNewFile();
				FileOutputStream fo6 = new FileOutputStream(outfile6);	
				fo6.write(tempdata6);
				fo6.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();		
			}
		}
		
		File outfile7 = new File(ivydb.FILE_PATH + "folderactionin.mp3");
		if (outfile7.length() <= 0)
		{
			AssetManager assetManager7 = ctx.getResources().getAssets();
			
			try
			{
				InputStream is = assetManager7.open("folderactionin.mp3", AssetManager.ACCESS_BUFFER);
				long filesize7 = is.available();
				byte tempdata7[] = new byte[(int) filesize7];
				is.read(tempdata7);
				is.close();			
				
				outfile7.createNewFile();
				FileOutputStream fo7 = new FileOutputStream(outfile7);	
				fo7.write(tempdata7);
				fo7.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();		
			}
		}
		
		// Last copy; the method then returns with no result, so callers cannot tell which files
		// exist.
		File outfile8 = new File(ivydb.FILE_PATH + "tryagain.mp3");
		if (outfile8.length() <= 0)
		{
			AssetManager assetManager8 = ctx.getResources().getAssets();
			
			try
			{
				InputStream is = assetManager8.open("tryagain.mp3", AssetManager.ACCESS_BUFFER);
				long filesize8 = is.available();
				byte tempdata8[] = new byte[(int) filesize8];
				is.read(tempdata8);
				is.close();			
				
				outfile8.createNewFile();
				FileOutputStream fo8 = new FileOutputStream(outfile8);	
				fo8.write(tempdata8);
				fo8.close();
				Log.i("test", "copy done..");
			}
			catch (IOException e)
			{
				e.printStackTrace();		
			}
		}	
	
    }
}
