package com.solnonor.dum_dum;

import android.media.MediaPlayer;

/**
 * Singleton holder for the media player
 */
public class SoundPlay {

	// singleton instance object
	private static SoundPlay _instance = null;
	
	// set media player to null value
	MediaPlayer mp = null;
	
	//check isplaying	
	int isplaying = 0;	
	
	/**
	 * Simple private constructor (SoundPlay)
	 */
	private SoundPlay() {
	}
	
	/**
	 * Critical section
	 *
	 * @return the singleton instance
	 */
	public static synchronized SoundPlay getInstance() {
		if (_instance == null) {
			_instance = new SoundPlay();
		}
		return _instance;
	}	

	// releases the media player if it is marked as playing
	public void releaseIfPlaying(){
		if ( isplaying == 1){
			mp.release();			
		}
	}
	
}
