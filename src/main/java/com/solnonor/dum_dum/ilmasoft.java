/*
 * Shows a full-screen splash frame animation, then opens the main menu and finishes itself after a
 * fixed delay. onCreate posts a Starter to the logo view. Starter starts the animation and
 * schedules a Timer task, which stops the animation and calls openMainMenu four seconds later.
 * Back cancels that timer, if one was set, and finishes, so the menu is not opened.
 */
package com.solnonor.dum_dum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class ilmasoft extends Activity {
    public ImageView logoView;
    public AnimationDrawable startAnimation;
    Timer timer;
    long totalDuration = 0;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	// Window features and flags are set before the content view, because requestWindowFeature must
	// come before any content is added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow()
		.setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

	super.onCreate(savedInstanceState);

	setContentView(R.layout.ilmasoft_main);

	logoView = (ImageView) findViewById(R.id.ilmasoftimageView);
	logoView.setBackgroundResource(R.drawable.ilmasoftlogo);

	startAnimation = (AnimationDrawable) logoView
		.getBackground();

	// sum up the duration of all animation frames
	for (int i = 0; i < startAnimation.getNumberOfFrames(); i++) {
	    totalDuration += startAnimation.getDuration(i);
	}
	
		// Posting delays the start until the view is attached, because AnimationDrawable.start can
		// have no effect when called directly in onCreate.
		logoView.post(new Starter());
    }

    class Starter implements Runnable {

	@Override
	public void run() {
	    startAnimation.start();
	    scheduleMainMenu();
	}
    }

    public void openMainMenu() {
	finish();
	Intent intent = new Intent(this, MainMenuActivity.class);
	startActivity(intent);
    }

    @Override
    public void onBackPressed() {
	if (timer != null) {
	    timer.cancel();
	}
	finish();
    }

    // stops the splash animation and opens the main menu after a fixed delay
    public void scheduleMainMenu() {
	timer = new Timer();
	System.out.println("heer");

	TimerTask task = new TimerTask() {
	    @Override
	    public void run() {
		// Runs on the Timer's own thread, not on the screen's thread.
		startAnimation.stop();
		openMainMenu();
	    }
	};
	// The delay is a fixed 4000 ms, whatever totalDuration adds up to.
	timer.schedule(task, 4000L);

    }

    
}
