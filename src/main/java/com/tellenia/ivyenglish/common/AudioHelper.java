/*
 * Plays word pronunciation MP3s from the directory in an IvyDBAdapter's FILE_PATH, naming each
 * file from the adapter's PACKAGE_NAME and a zero-padded word number. play_word loads and starts
 * one clip, and play_word2 also starts a ReplayThread that plays the same clip again after
 * PLAY_TIME.
 */
package com.tellenia.ivyenglish.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class AudioHelper{
	public IvyDBAdapter ivydb;
	protected static final int PLAY_TIME = 2000;
	protected MediaPlayer player;
	protected int index;
	public AudioHelper(){
		
	}
	public AudioHelper(Context context){
		player = new MediaPlayer();
		ivydb = new IvyDBAdapter(context);
	}	
	public AudioHelper(Context context, String data){
		this(context);
		try {
			player.setDataSource(ivydb.FILE_PATH+data);
			player.prepare();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	public void setData(String data){
		try {
			if(player==null)
				setPlayer();
			player.setDataSource(ivydb.FILE_PATH+data);
			player.prepare();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	public void setPlayer(){
		Log.i("test","setr player.....................");
		player = new MediaPlayer();
	}
	public void play(){
		player.start();
	}
	public void play_word(int index){
		// Pads index+1 to four digits: index 6 gives "00007", whose last four characters yield
		// PACKAGE_NAME+"0007.mp3".
		String tmp = "0000"+(index+1);
		setData(ivydb.PACKAGE_NAME+tmp.substring(tmp.length()-4)+".mp3");
		Log.i("test",ivydb.PACKAGE_NAME+tmp.substring(tmp.length()-4)+".mp3");
		player.start();
	}
	public void play_word2(int index){
		play_word(index);
		this.index = index;
		new ReplayThread().start();
	}
	
	/**
	 * reset() returns the MediaPlayer to its idle state, where it accepts a new data source; any
	 * exception is ignored.
	 */
	public void init(){
		try{
			player.reset();
		}catch(Exception e){
			
		}
	}
	class ReplayThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(PLAY_TIME);
			} catch (InterruptedException e) {
				
			}
			play_word(index);
		}
	}
}
