/*
 * Runs the settings screen, where four tappable labels ask the adapter to run initializing(),
 * download the word sound files, open a web page, or start an e-mail. The database adapter is
 * opened in onCreate, used by the handlers and by the download task, and closed in onDestroy. The
 * download runs in DownloadTask, whose callbacks share the activity's progress dialog and wake
 * lock. The dialog is built before execute, shown in onPreExecute, advanced at each index and
 * dismissed at the end, and the wake lock is held from onPreExecute to onPostExecute.
 */
package com.tellenia.ivyenglish.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.IvyDBAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class SetupScreenActivity extends Activity{
	//for db
	private IvyDBAdapter ivyDBAdapter;
	private boolean initialized;
	
	
	//for downloading
	private ProgressDialog progressDialog;
    private int mProgress;
    /**
     * Both are created lazily in DownloadTask.onPreExecute and the lock is set back to null in
     * onPostExecute, so a null lock means no download holds one.
     */
    private PowerManager pm = null;
    private PowerManager.WakeLock wl = null;
    
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup);
		
		ivyDBAdapter = new IvyDBAdapter(this);
		ivyDBAdapter.open();
		
		TextView clear = (TextView)findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {

               public void onClick(View v) {

                     AlertDialog.Builder dial = new AlertDialog.Builder(SetupScreenActivity.this);
                     dial.setMessage(R.string.twcStringInitConfirm);
                     dial.setPositiveButton("YES", new DialogInterface.OnClickListener() 
                     {
                          public void onClick(DialogInterface dialog, int which) 
                          {
                        	  initialized = ivyDBAdapter.initializing();
                        	  
                             Toast toast = Toast.makeText(getApplicationContext(), R.string.twcStringInitOK, Toast.LENGTH_SHORT);
                             toast.show();
                          }


                     });


                     dial.setNegativeButton("NO", new DialogInterface.OnClickListener() 
                     {
                          public void onClick(DialogInterface dialog, int which) 
                          {
                               dialog.cancel();
                          }
                     });
                     dial.show();
               }
          });

		TextView download = (TextView)findViewById(R.id.download);
		download.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				
				 AlertDialog.Builder dial = new AlertDialog.Builder(SetupScreenActivity.this);
				 dial.setTitle(R.string.voiceDownloadTitle);
	             dial.setMessage(SetupScreenActivity.this.getString(R.string.voiceDownloadConfirm));
	             dial.setPositiveButton("YES", new DialogInterface.OnClickListener() 
	             {
	                  //download all voice files in list
					public void onClick(DialogInterface dialog, int which) 
					{
						// The dialog must exist before execute, because onPreExecute,
						// onProgressUpdate and onPostExecute all use this field. Its max is the
						// word total, the same unit that doInBackground reports progress in.
						progressDialog = new ProgressDialog(SetupScreenActivity.this);
						progressDialog.setMax(ivyDBAdapter.TOTAL_WORLD_COUNT);
						progressDialog.setTitle(R.string.downloading);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						
						// Each tap uses a new task because an AsyncTask instance can be executed
						// only once, and this also starts the failed count at 0.
						new DownloadTask().execute();
					}
	             });
	
	
	             dial.setNegativeButton("NO", new DialogInterface.OnClickListener() 
	             {
	                  public void onClick(DialogInterface dialog, int which) 
	                  {
	                       dialog.cancel();
	                  }
	             });
	             dial.show();
				
				
			}
			
			
			
		});
		
		
		TextView blog = (TextView)findViewById(R.id.blog);
		blog.setOnClickListener(new View.OnClickListener() {

  			public void onClick(View v) {
  				
  				Intent intent = new Intent(Intent.ACTION_VIEW);
  				// ACTION_VIEW with a web address opens it in whichever app handles links.
  				intent.setData(Uri.parse("http://blog.example"));
  				startActivity(intent);
  				
  			}
  			
  			
  			
  		});
		
		
		TextView email = (TextView)findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener() {

  			public void onClick(View v) {
  				
  				Intent mailIntent = new Intent(Intent.ACTION_SEND);
  				mailIntent.setType("plain/text");
  				// EXTRA_EMAIL takes an array of recipient addresses, and the chooser lets the user
  				// pick the mail app.
  				mailIntent.putExtra(Intent.EXTRA_EMAIL,
  				new String[]{"service@mail.example"});
  				startActivity(Intent.createChooser(mailIntent, "send mail"));
  				
  			}
  			
  			
  			
  		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ivyDBAdapter.close();
	}
	
	
	

	
	
	//ASYNCTASK - DOWNLOADING(VOICE)
	class DownloadTask extends AsyncTask<String, Integer, Integer>{

		private volatile boolean running = true;
		/**
		 * Counts the files whose download threw. onPostExecute reads it to choose between the
		 * success toast and the toast that reports the failed count.
		 */
		private int failed = 0;
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			running = false;
		}
		
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			progressDialog.dismiss();
			
			if(failed == 0)
				Toast.makeText(SetupScreenActivity.this, R.string.downloadfinish, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(SetupScreenActivity.this, failed + " word sounds could not be downloaded.", Toast.LENGTH_LONG).show();
			
			 // Releases the lock only if it is still held, then drops the reference so the next
			 // download's onPreExecute creates a new one.
			 if(wl!=null){
                 if(wl.isHeld()) {
                         Log.i("test","....................release");
                         wl.release();
                 }
                 wl = null;
			 }
			
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// With cancel turned off, Back cannot close the dialog, which the long toast tells the
			// user.
			progressDialog.setCancelable(false);
			Toast.makeText(SetupScreenActivity.this, R.string.backkeynotworking, Toast.LENGTH_LONG).show();
			progressDialog.show();
			
			// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the files download. The null
			// check keeps a second acquire from stacking on a lock that already exists.
			if(wl == null){
                Log.i("test","....................acquire");
                pm = (PowerManager)SetupScreenActivity.this.getSystemService(Context.POWER_SERVICE);
                wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|
                                PowerManager.ON_AFTER_RELEASE,
                                getClass().getName());
                wl.acquire();
			}
		}


		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the index i from doInBackground, shown against the max that was set
			// from the same total.
			progressDialog.setProgress(values[0]);
		}


		@Override
		protected Integer doInBackground(String... params) {

			int totalCount = ivyDBAdapter.TOTAL_WORLD_COUNT;
			File fileExistecheck;
			
			String temp;
			int count = 0;

			int downloadPercent;
			

			
			//DOWNLOADING: the word sounds are numbered from 1
			for (int i=1;i <= totalCount ;i++)
			{
				
				

				// Padding with six zeros and keeping the last four characters gives the file
				// number: i = 7 gives "0000007" and then "0007", and i = 123 gives "000000123" and
				// then "0123". count parses back to i itself.
				temp="000000";
				temp += (i)+"";
				count = Integer.parseInt(temp);

				fileExistecheck = new File(ivyDBAdapter.FILE_PATH+"/"+ivyDBAdapter.PACKAGE_NAME+temp.substring(temp.length()-4)+".mp3");
				// File.length() is 0 for a missing file, so missing or empty files are fetched and
				// non-empty ones are skipped, which lets a rerun pick up only the files still
				// lacking.
				if(fileExistecheck.length() <= 0)
				{
					File file = new File(ivyDBAdapter.FILE_PATH+"/"+ivyDBAdapter.PACKAGE_NAME+temp.substring(temp.length()-4)+".mp3");
					// Try-with-resources closes both streams whether the copy succeeds or throws.
					// The remote name is UPDATE_URL followed by the same file name used locally.
					try (InputStream inputStream = new URL(ivyDBAdapter.UPDATE_URL+ivyDBAdapter.PACKAGE_NAME +temp.substring(temp.length()-4)+".mp3").openStream();
						OutputStream os = new FileOutputStream(file))
					{
						writeFile(inputStream, os);
						Log.i("download...", temp);
					}
					catch (IOException e)
					{
						// A failed file is deleted, so that the next run fetches it again, and
						// counted for the toast. The loop goes on to the next index, and progress
						// still advances.
						file.delete();
						failed++;
						e.printStackTrace();
					}
				}
				
				// With 500 words and i = 250 this is (250 / 500) × 500 = 250, so the bar counts
				// files against a max of the same total rather than a percentage.
				downloadPercent = (int) ((i / (float) totalCount) * totalCount);
                publishProgress(downloadPercent);
			}
			
			
			
			// Returns the last index parsed, which is the total, or 0 when the loop never runs.
			return count;
		}


		/**
		 * Copies one byte per read until read returns -1 at the end of the stream, then flushes.
		 * The caller closes both streams.
		 */
		public void writeFile(InputStream is, OutputStream os) throws IOException
		{
			while (true) 
			{
				int c = is.read();
				
				if (c == -1) {
					os.flush();
					break;
				}
	
				os.write(c);
			}
		}


	}
}
