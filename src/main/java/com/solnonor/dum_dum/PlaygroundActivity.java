package com.solnonor.dum_dum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

public class PlaygroundActivity extends Activity
{
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	DatabaseHandler dh = new DatabaseHandler(this);
	
	// The 12 button's (maximal available) IDs.
	private int[] buttons = new int[]
			{
				R.id.buttonAA, R.id.buttonAB, R.id.buttonAC, R.id.buttonBA, R.id.buttonBB, R.id.buttonBC,
				R.id.buttonCA, R.id.buttonCB, R.id.buttonCC, R.id.buttonDA, R.id.buttonDB, R.id.buttonDC
			};
	
	int buttonId[] = null;
	
	// Max 1024 colours in one game.
	private int[] colours = new int[1024];
	
	// Random generator. Not the best choice for this case but for our little game is okay.
	private Random randomGenerator;

	// Board size X- and Y-axles. Default values are 0.
	private int boardSizeX = 0;
	private int boardSizeY = 0;
	
	private int actualColour;
	private int actualColourControl; // Here we store how many colourd does user clicked out well.
	
	// Latest score. 0 means zero good colours order.
	private int latestScore = -1;
	
	static SoundPlay soundPlay;
	
	Button sound_on;
	Button sound_off;
	
	// Music volume when the playground opened; Back restores it.
	private int musicVolume;

	
	// Latest score's animations.
	// We have to remove animation's listener before we going to list scores b/c we cancel the
	// game animation listener's function on already cleaned, colour-by-colour changing,
	// so listener on animation will be resolve and game will be unplayable.
	private ArrayList<Animation> latestAnimations = null;
	
	
	// Defines of Menu items.
	public static final int MENU_SHOW_COLOURS = Menu.FIRST +1;
	public static final int MENU_NEW_GAME = Menu.FIRST +2;
	public static final int MENU_HOW_TO_PLAY = Menu.FIRST +3;
	
	// Latest high score (points, time) for game's board size.
	private int latestHighScorePoints = 0;
	private String latestHighScoreTime = "";
	
	// Time (game begin/end)
	private long gameStartTime;
	private long gameEndTime;
	
	
	private Handler mHandler = new Handler();

	/**
	 * This global variable stores true if mHandler handeling of showing time is turned on
	 * otherwise false if you've stopped handeling this.
	 */
	private boolean isTimerRunning = false;
	
	/**
	 * At first running (at first game) we shall show a dialog.
	 * Then we check from DB if user want to show this dialog which is explaing how to play.
	 * Do this check only during first running.
	 */
	private boolean firstRunning = true;
	
	private InterstitialAd interstitialAd;
	
	AdRequest adRequest; 
    String android_id;
	/** This listener starts when we click on colour button. Start click animation too. */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		// onClick handles click event of buttons, we have to compare clicked button Id with
		// current colour in colour's stack
				
		public void onClick(View vw)
		{
			// Now we have to disable buttons as it can't be clicked between many times.
			buttonsDisable();
			
			showColour(vw.getId(), true);
			
			soundPlay.releaseIfPlaying();
			soundPlay.mp = MediaPlayer.create(getBaseContext(), R.raw.glass_ping);
			soundPlay.mp.start();
			soundPlay.isplaying = 1;
		}
	};
	
	/** Add generated colour on stack. */
	private void addColour()
	{
		int number = boardSizeX * boardSizeY;
		
		int i = 0;
		while (i < colours.length)
		{
			// length == 0 means first item, it will be 1(one), 2(two) aso.
			if (colours[i] == 0)
			{
				colours[i] = randomGenerator.nextInt(number) + 1;
				
				// ### Check previous added colour not to be equal with current colour.
				if (i > 0)
				{
					while (colours[i] == colours[i-1])
					{
						colours[i] = randomGenerator.nextInt(number) + 1;
					}
				}
			
				break;
			}
			
			i++;
		}
		
		actualColour = 0;
		actualColourControl = 0;
		latestScore++;
	}
	
	/** Disable all buttons on playground. */
	private void buttonsDisable()
	{
		for (int i = 0; i < buttonId.length; i++)
		{
			TableLayout button = (TableLayout) findViewById(buttonId[i]);
			button.setOnClickListener(null);
		}
	}
	
	/** Enable all buttons on playground. */
	private void buttonsEnable()
	{
		for (int i = 0; i < buttonId.length; i++)
		{
			TableLayout button = (TableLayout) findViewById(buttonId[i]);
			button.setOnClickListener(clickListener);
		}
	}

	/** Clean colour order. */
	private void cleanColoursOrder()
	{
		latestScore = -1;
		for (int i = 0; i < colours.length; i++)
		{
			colours[i] = 0;
		}
	}


	/** Mix coloured blocks. */
	private void coloursMixing(ArrayList <Integer> colours)
	{
		// ### Mix order of blocks.
		for (int x = colours.size(); x > 0; x--)
			colours.add(colours.remove(randomGenerator.nextInt(x)));
	}
	
	private ArrayList<Integer> createGamePlayground()
	{
		// Create playground.
		ArrayList <Integer> playground = new ArrayList <Integer> ();
		
		for ( int y = 0; y < boardSizeY; y++)
		{
			for ( int x = 0; x < boardSizeX; x++)
				playground.add(new Integer(-1));
		}
		
		return playground;
	}

	/** getOneColourCombination allows to create dynamically generated colour gamecell. */
	private boolean getOneColourCombination(ArrayList<Integer> playground, ArrayList <Integer> colours, int level)
	{
		if (level < playground.size())
		{
			ArrayList <Integer> possibilities = getPossibilities (playground, colours.get(level).intValue());
			
			if (possibilities.size() > 0)
			{
				while (possibilities.size() > 0)
				{
					Integer possibility = possibilities.get(randomGenerator.nextInt(possibilities.size()));
					playground.set(possibility.intValue(), new Integer(colours.get(level).intValue()));
					
					if (getOneColourCombination(playground, colours, (level + 1)))
						return true;
					
					playground.set(possibility.intValue(), new Integer(-1));
					possibilities.remove(possibility);
				}
				
				return false;
			}
			else
				return false;
		}
		
		return true;
	}
	
	/** getPossibilities method returns gamecell possibility of colour. */
	private ArrayList <Integer> getPossibilities(ArrayList <Integer> playground, int colour)
	{
		ArrayList <Integer> possibilities = new ArrayList <Integer> ();
		
		for (int y = 0; y < boardSizeY; y++)
		{
			for (int x = 0; x < boardSizeX; x++)
			{
				if (playground.get((y * boardSizeX) + x).intValue() < 0)
				{
					boolean a1 = true, a2 = true, a3 = true;
					boolean b1 = true, b3 = true;
					boolean c1 = true, c2 = true, c3 = true;
					
					if (x > 0)
						b1 = notInRange(playground.get((y * boardSizeX) + (x -1)).intValue(), colour);
					
					if (x < boardSizeX -1)
						b3 = notInRange(playground.get((y * boardSizeX) + (x +1)).intValue(), colour);
					
					if (y > 0)
						a2 = notInRange(playground.get(((y -1) * boardSizeX) + x).intValue(), colour);
					
					if (y < (boardSizeY -1))
						c2 = notInRange(playground.get(((y +1) * boardSizeX) + x).intValue(), colour);
					
					if (x > 0 && y > 0)
						a1 = notInRange(playground.get(((y -1) * boardSizeX) + (x -1)).intValue(), colour);
					
					if (x < boardSizeX -1 && y < boardSizeY -1)
						c3 = notInRange(playground.get(((y +1) * boardSizeX) + (x +1)).intValue(), colour);
					
					if (x < boardSizeX -1 && y > 0)
						a3 = notInRange(playground.get(((y -1) * boardSizeX) + (x +1)).intValue(), colour);
					
					if (x > 0 && y < boardSizeY -1)
						c1 = notInRange(playground.get(((y +1) * boardSizeX) + (x -1)).intValue(), colour);
					
					if (a1 && a2 && a3 && b1 && b3 && c1 && c2 && c3)
						possibilities.add(new Integer((y * boardSizeX) + x));
				}
			}
		}
		
		return possibilities;
	}

	/** Mix the colours of the blocks and set them (from resource) on the playground buttons. */
	private void changeColourOfButtons()
	{
		final int colourOfButton[][] = 
			{
				{
					R.drawable.btn_a_a1, R.drawable.btn_a_a2, R.drawable.btn_a_a3,
					R.drawable.btn_a_b1, R.drawable.btn_a_b2, R.drawable.btn_a_b3,
					R.drawable.btn_a_c1, R.drawable.btn_a_c2, R.drawable.btn_a_c3
				},
				{
					R.drawable.btn_b_a1, R.drawable.btn_b_a2, R.drawable.btn_b_a3,
					R.drawable.btn_b_b1, R.drawable.btn_b_b2, R.drawable.btn_b_b3,
					R.drawable.btn_b_c1, R.drawable.btn_b_c2, R.drawable.btn_b_c3
				},
				{
					R.drawable.btn_c_a1, R.drawable.btn_c_a2, R.drawable.btn_c_a3,
					R.drawable.btn_c_b1, R.drawable.btn_c_b2, R.drawable.btn_c_b3,
					R.drawable.btn_c_c1, R.drawable.btn_c_c2, R.drawable.btn_c_c3
				},
				{
					R.drawable.btn_d_a1, R.drawable.btn_d_a2, R.drawable.btn_d_a3,
					R.drawable.btn_d_b1, R.drawable.btn_d_b2, R.drawable.btn_d_b3,
					R.drawable.btn_d_c1, R.drawable.btn_d_c2, R.drawable.btn_d_c3
				},
				{
					R.drawable.btn_e_a1, R.drawable.btn_e_a2, R.drawable.btn_e_a3,
					R.drawable.btn_e_b1, R.drawable.btn_e_b2, R.drawable.btn_e_b3,
					R.drawable.btn_e_c1, R.drawable.btn_e_c2, R.drawable.btn_e_c3
				},
				{
					R.drawable.btn_f_a1, R.drawable.btn_f_a2, R.drawable.btn_f_a3,
					R.drawable.btn_f_b1, R.drawable.btn_f_b2, R.drawable.btn_f_b3,
					R.drawable.btn_f_c1, R.drawable.btn_f_c2, R.drawable.btn_f_c3
				},
				{
					R.drawable.btn_g_a1, R.drawable.btn_g_a2, R.drawable.btn_g_a3,
					R.drawable.btn_g_b1, R.drawable.btn_g_b2, R.drawable.btn_g_b3,
					R.drawable.btn_g_c1, R.drawable.btn_g_c2, R.drawable.btn_g_c3
				},
				{
					R.drawable.btn_h_a1, R.drawable.btn_h_a2, R.drawable.btn_h_a3,
					R.drawable.btn_h_b1, R.drawable.btn_h_b2, R.drawable.btn_h_b3,
					R.drawable.btn_h_c1, R.drawable.btn_h_c2, R.drawable.btn_h_c3
				},
				{
					R.drawable.btn_i_a1, R.drawable.btn_i_a2, R.drawable.btn_i_a3,
					R.drawable.btn_i_b1, R.drawable.btn_i_b2, R.drawable.btn_i_b3,
					R.drawable.btn_i_c1, R.drawable.btn_i_c2, R.drawable.btn_i_c3
				},
				{
					R.drawable.btn_j_a1, R.drawable.btn_j_a2, R.drawable.btn_j_a3,
					R.drawable.btn_j_b1, R.drawable.btn_j_b2, R.drawable.btn_j_b3,
					R.drawable.btn_j_c1, R.drawable.btn_j_c2, R.drawable.btn_j_c3
				},
				{
					R.drawable.btn_k_a1, R.drawable.btn_k_a2, R.drawable.btn_k_a3,
					R.drawable.btn_k_b1, R.drawable.btn_k_b2, R.drawable.btn_k_b3,
					R.drawable.btn_k_c1, R.drawable.btn_k_c2, R.drawable.btn_k_c3
				},
				{
					R.drawable.btn_l_a1, R.drawable.btn_l_a2, R.drawable.btn_l_a3,
					R.drawable.btn_l_b1, R.drawable.btn_l_b2, R.drawable.btn_l_b3,
					R.drawable.btn_l_c1, R.drawable.btn_l_c2, R.drawable.btn_l_c3
				}
			}
		;

		ArrayList <Integer> colours = new ArrayList <Integer> ();
		int j;
		
		for (j = 0; j < colourOfButton.length; j++) // Fill the colour array
		{
			colours.add(new Integer(j));
		}
		
		coloursMixing(colours);
		
		// Create playground.
		ArrayList <Integer> playground = createGamePlayground();
		
		while (getOneColourCombination(playground, colours, 0) == false)
		{
			playground.clear();
			coloursMixing(colours);
			playground = createGamePlayground();
		}
		
		for (int i = 0; i < playground.size(); i++)
		{
			TableLayout tv = (TableLayout) findViewById(buttonId[i]);
			
			((ImageView) ((TableRow) tv.getChildAt(0)).getChildAt(0)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][0]);
			((ImageView) ((TableRow) tv.getChildAt(0)).getChildAt(1)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][1]);
			((ImageView) ((TableRow) tv.getChildAt(0)).getChildAt(2)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][2]);
			((ImageView) ((TableRow) tv.getChildAt(1)).getChildAt(0)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][3]);
			((ImageView) ((TableRow) tv.getChildAt(1)).getChildAt(1)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][4]);
			((ImageView) ((TableRow) tv.getChildAt(1)).getChildAt(2)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][5]);
			((ImageView) ((TableRow) tv.getChildAt(2)).getChildAt(0)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][6]);
			((ImageView) ((TableRow) tv.getChildAt(2)).getChildAt(1)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][7]);
			((ImageView) ((TableRow) tv.getChildAt(2)).getChildAt(2)).setBackgroundResource(colourOfButton[playground.get(i).intValue()][8]);
		}
	}
	
	/** Load latest high score (game's boardSize) from DB. */
	private void loadLatestHighScoreFromDB()
	{		
		// Get board size cursor position (row) from DB according to board size param.
		int boardSize = 0;
		
		if (boardSizeX == 2 && boardSizeY == 2)
			boardSize = 0; // row 0
		else if (boardSizeX == 2 && boardSizeY == 3)
			boardSize = 1; // row 1
		else if (boardSizeX == 3 && boardSizeY == 3)
			boardSize = 2; // row 2
		else if (boardSizeX == 3 && boardSizeY == 4)
			boardSize = 3; // row 3
		
		SQLiteDatabase db = (new DatabaseHelper(this.getApplicationContext())).getReadableDatabase();
		Cursor scoreCursor = db.rawQuery("SELECT _ID, boardSize, points, playTime, hash FROM scores WHERE boardSize = '" + Integer.toString(boardSize) + "' LIMIT 1", null);
		scoreCursor.moveToFirst();
		
		if (scoreCursor.getCount() == 1)
		{
			latestHighScorePoints = scoreCursor.getInt(2);
			latestHighScoreTime = scoreCursor.getString(3);
		}
		else
		{
			latestHighScorePoints = 0;
			latestHighScoreTime = this.getResources().getString(R.string.scoreTimerZero);
		}
		scoreCursor.close();
		db.close();
		
		// Fill layout textviews with db values.    			
		TextView textHighScorePanelPoints = (TextView) findViewById(R.id.textHighScorePanelPoints);    			
		textHighScorePanelPoints.setText(Integer.toString(latestHighScorePoints) + " " + this.getResources().getString(R.string.scorePoints));
    			
		// Lowest time of the high score.
		TextView textScorePanelLowestTime = (TextView) findViewById(R.id.textHighScorePanelLowestTime);
		textScorePanelLowestTime.setText(latestHighScoreTime);
	}
	
	/** longTimeToStr converts a long (Long) value in milliseconds to String in time format hh:mm:ss. */
	private String longTimeToStr(Long timeInMillis)
	{
		int seconds = (int) (timeInMillis / 1000);

		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		seconds = (seconds % 3600) % 60;

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	
	 private Runnable gameTimeTask = new Runnable()
	 {
		 public void run()
		 {
			 gameEndTime = System.currentTimeMillis();

			 String strCurrentTime = longTimeToStr(gameEndTime - gameStartTime);
			 TextView textScorePanelTimer = (TextView) findViewById(R.id.textScorePanelTimer);
			 textScorePanelTimer.setText(strCurrentTime);

			 // Run again after 500 ms delay.
			 if (isTimerRunning == true)
				 mHandler.postDelayed(gameTimeTask, 500);
		 }
	 };

	/** Get intent values for help (main screen to playground screen). */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		musicVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
		adRequest = new AdRequest.Builder().build();
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		interstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		        if (interstitialAd.isLoaded())
		        	interstitialAd.show();
		    }
			
		});
		
		
		latestAnimations = new ArrayList<Animation>();

		int boardSize = this.getIntent().getExtras().getInt("boardSize");
		
		// ================================================================= LOAD PLAYGROUND + HIGH SCORE TEXT VIEWS.
		
		switch (boardSize)
		{            	
			case 0: // 2x2 - playground.
				setContentView(R.layout.game_board_2x2);
				sound_on = (Button)findViewById(R.id.sound_button_on);
				sound_off = (Button) findViewById(R.id.sound_button_off);
				sound_on.setOnClickListener(new View.OnClickListener() {

		 	         @Override
		 	          public void onClick(View v) 
		 	            {
		 	                //Turn off the sound
		 	                 sound_off.setVisibility(View.VISIBLE);
		 	                 AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 	                 audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		 	                 sound_on.setVisibility(View.GONE);
		 	            }
		 	 
		 	        });
		 		sound_off.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View arg0) {
		 				sound_on.setVisibility(View.VISIBLE);
		 				AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 				audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		 				sound_off.setVisibility(View.GONE);
		 			}
		 		});
				boardSizeX = 2;
				boardSizeY = 2;
				if (!dh.isItemPurchased("com.solnonor.dum_dum.786"))
				{
				interstitialAd.loadAd(adRequest);
				}
				
				break;
				
			case 1: // 2x3 - playground.
				setContentView(R.layout.game_board_2x3);
				sound_on = (Button)findViewById(R.id.sound_button_on);
				sound_off = (Button) findViewById(R.id.sound_button_off);
				sound_on.setOnClickListener(new View.OnClickListener() {

		 	         @Override
		 	          public void onClick(View v) 
		 	            {
		 	                //Turn off the sound
		 	                 sound_off.setVisibility(View.VISIBLE);
		 	                 AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 	                 audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		 	                 sound_on.setVisibility(View.GONE);
		 	            }
		 	 
		 	        });
		 		sound_off.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View arg0) {
		 				sound_on.setVisibility(View.VISIBLE);
		 				AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 				audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		 				sound_off.setVisibility(View.GONE);
		 			}
		 		});
				boardSizeX = 2;
				boardSizeY = 3;
				if (!dh.isItemPurchased("com.solnonor.dum_dum.786"))
				{
				interstitialAd.loadAd(adRequest);
				}
				break;
	
			case 2: // 3x3 - playground.
				setContentView(R.layout.game_board_3x3);
				sound_on = (Button)findViewById(R.id.sound_button_on);
				sound_off = (Button) findViewById(R.id.sound_button_off);
				sound_on.setOnClickListener(new View.OnClickListener() {

		 	         @Override
		 	          public void onClick(View v) 
		 	            {
		 	                //Turn off the sound
		 	                 sound_off.setVisibility(View.VISIBLE);
		 	                 AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 	                 audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		 	                 sound_on.setVisibility(View.GONE);
		 	            }
		 	 
		 	        });
		 		sound_off.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View arg0) {
		 				sound_on.setVisibility(View.VISIBLE);
		 				AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 				audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		 				sound_off.setVisibility(View.GONE);
		 			}
		 		});
				boardSizeX = 3;
				boardSizeY = 3;
				
				if (!dh.isItemPurchased("com.solnonor.dum_dum.786"))
				{
				interstitialAd.loadAd(adRequest);
				}
				break;
				
			case 3: // 3x4 - playground.
				setContentView(R.layout.game_board_3x4);
				sound_on = (Button)findViewById(R.id.sound_button_on);
				sound_off = (Button) findViewById(R.id.sound_button_off);
				sound_on.setOnClickListener(new View.OnClickListener() {

		 	         @Override
		 	          public void onClick(View v) 
		 	            {
		 	                //Turn off the sound
		 	                 sound_off.setVisibility(View.VISIBLE);
		 	                 AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 	                 audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		 	                 sound_on.setVisibility(View.GONE);
		 	            }
		 	 
		 	        });
		 		sound_off.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View arg0) {
		 				sound_on.setVisibility(View.VISIBLE);
		 				AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 				audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		 				sound_off.setVisibility(View.GONE);
		 			}
		 		});
				boardSizeX = 3;
				boardSizeY = 4;
				
				if (!dh.isItemPurchased("com.solnonor.dum_dum.786"))
				{
				interstitialAd.loadAd(adRequest);
				}
				break;
		}
		
		// Map the buttons of the board size onto the 3x4 button grid.
		buttonId = new int[boardSizeX * boardSizeY];
		
		for (int y = 0; y < 4; y++)
		{
			for (int x = 0; x < 3; x++)
			{				
				buttonId[boardSizeX * y + x] = buttons[3 * y + x];
				
				if (x+1 == boardSizeX)
					break;
			}
			
			if (y+1 == boardSizeY)
				break;
		}
		
		randomGenerator = new Random(); // init random generator
		
		LinearLayout pg = (LinearLayout) findViewById(R.id.playground);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.newgame);
		
		animation.reset();
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				showDialogHowPlay(true);
			}
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationStart(Animation animation)
			{
				changeColourOfButtons();
			}
		});
		
		pg.clearAnimation();
		pg.startAnimation(animation);

		 soundPlay=SoundPlay.getInstance();
	}

	/** Create application menu. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        menu.add(0, MENU_SHOW_COLOURS, 0, this.getResources().getString(R.string.playgroundActivityMenuShowColors));
		menu.add(0, MENU_NEW_GAME, 0, this.getResources().getString(R.string.playgroundActivityMenuNewGame));
		menu.add(0, MENU_HOW_TO_PLAY, 0, this.getResources().getString(R.string.playgroundActivityHowToPlay));
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mHandler.removeCallbacks(gameTimeTask);
		isTimerRunning = false;
	}

	/** React to menu item selections. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isOK = false;

		switch (item.getItemId())
		{
			case MENU_SHOW_COLOURS:

				// Un-register the triggers of the running animations.
				for (int i = 0; i < latestAnimations.size(); i++)
				{
					latestAnimations.get(i).setAnimationListener(null);
				}
				
				// Show the order from its first colour.
				actualColour = 0;
				showColours();
				
				break;

			case MENU_NEW_GAME:
				// Un-register the triggers of the running animations.
				for (int i = 0; i < latestAnimations.size(); i++)
				{
					latestAnimations.get(i).setAnimationListener(null);
				}
				
				changeColourOfButtons();
				
				LinearLayout pg = (LinearLayout) findViewById(R.id.playground);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.newgame);
				
				animation.reset();
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					public void onAnimationStart(Animation animation) { }
					public void onAnimationRepeat(Animation animation) { }
					public void onAnimationEnd(Animation animation)
					{
						// ### This time, only thing we have to clean is colours order, and add one colour + show.
						cleanColoursOrder();
						buttonsDisable();
						
						addColour();
						// Load and show high scores
						loadLatestHighScoreFromDB();
						gameStartTime = System.currentTimeMillis();
						isTimerRunning = true;
						mHandler.postDelayed(gameTimeTask, 500);
						
						showColours();
					}
				});
				
				pg.clearAnimation();
				pg.startAnimation(animation);

				mHandler.removeCallbacks(gameTimeTask);
				isTimerRunning = false;
				TextView textScorePanelTimer = (TextView) findViewById(R.id.textScorePanelTimer);
				textScorePanelTimer.setText(R.string.scoreTimerZero);
				
				break;
				
			case MENU_HOW_TO_PLAY:
				
				showDialogHowPlay(false);
				
				break;
		}

		if (isOK)
			return true;
		else
			return super.onOptionsItemSelected(item);
	}

	/** Member function which returns the summary of points of current/nth game. */
	private static long scoreSum(int N)
	{
		long sum = 0;
		
		for (int i = 0; i <= N; i++)
			sum += i;
		
		return sum;
	}
	
	/** Show colour */
	private void showColour(int tvId, boolean isButton)
	{
		TableLayout tv = (TableLayout) findViewById(tvId);
		
		Animation animation = AnimationUtils.loadAnimation(this, (isButton ? R.anim.clicked : R.anim.changecolour));
		
		this.latestAnimations.add(animation);
		
		// Play sound of clicked blocks.
		soundPlay.releaseIfPlaying();
		
		soundPlay.mp = MediaPlayer.create(getBaseContext(), R.raw.glass_ping);
		soundPlay.mp.start();
		soundPlay.isplaying = 1;
		
		animation.reset();
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation)
			{
				latestAnimations.remove(animation);
				
				if (isButton)
				{
					// Find clicked button and decide whether it is right.
					int selectedColour = 0;
					
					for (int i = 0; i < buttonId.length; i++)
					{
						if (buttonId[i] == tvId)
						{
							selectedColour = i+1;
							break;
						}
					}
					
					if (selectedColour == colours[actualColourControl])
					{
						actualColourControl++;
						
						if (actualColourControl < 1024 && (colours[actualColourControl] == 0))
						{	
							// Recreate order
							addColour();
							showColours();
							// After that we set the control counter to 0.
							actualColourControl = 0;
						}
						else
						{
							// Clicked colour (in order) is good, so enable clickListener on buttons again.
							buttonsEnable();
						}
	    					
						// Set text view scorePanelPoints text.
						TextView textScorePanelPoints = (TextView) findViewById(R.id.textScorePanelPoints);
						textScorePanelPoints.setText(Integer.toString((int)(scoreSum(latestScore) + actualColourControl)) + " " + getResources().getText(R.string.scorePoints));
					}
					else
						wrongColour();
				}
				else
					showColours();
			}
		});
		
		tv.clearAnimation();
		tv.startAnimation(animation);
	}
	
	/** Show colours. */
	private void showColours()
	{
		if (actualColour < 1024 && (colours[actualColour] != 0))
		{
			showOneColour(colours[actualColour]);
			actualColour++;
		}
		else
		{
			actualColour = 0;
			actualColourControl = 0;

			buttonsEnable();
		}
	}
	
	/** Show Game Over dialog. */
	private void showDialogGameOver()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_game_over);
		
		TextView textDialogGameOverText = (TextView) dialog.findViewById(R.id.textDialogGameOverText);
		textDialogGameOverText.setText(this.getResources().getText(R.string.dialogGameOverTextPart1) + " " + Integer.toString((int)(scoreSum(latestScore) + actualColourControl)) + " " + this.getResources().getText(R.string.dialogGameOverTextPart2) + " " + longTimeToStr(gameEndTime - gameStartTime) + ".");    			

		// Store score in DB, use SHA-1 hash function.
        MessageDigest md = null;
        
		try
		{
			md = MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException e)
		{
			md = null;
		}
		
        if (md != null)
        {
        	// Using SHA-1 to generate score hashcode to store in SQLite.  
        	final byte[] hash = md.digest((
        		"TOMOC " +
        		"SCORE - " + Integer.toString((int)(scoreSum(latestScore) + actualColourControl)) +
        		", " +
        		"TIME - " + longTimeToStr(gameEndTime - gameStartTime)).getBytes());
        	
        	String hexHash = "";
        	for (byte b : hash)
        		hexHash += String.format("%02x", b);
        	
        	boolean isHighScore = false;
        	
        	// If player broke record in score.
        	if (scoreSum(latestScore) + actualColourControl > latestHighScorePoints)
        		isHighScore = true;
        	else if (scoreSum(latestScore) + actualColourControl == latestHighScorePoints)
        	{
        		// Points are equal, we shall check player's & record-owner's time to compare.
        		// Time is stored in format 09:09:09 (length() = 8), so String.CompareTo() works.
        		// Note: 00:09:09 is lower than 00:11:38 but higher than 00:08:12
    			if (longTimeToStr(gameEndTime - gameStartTime).length() == latestHighScoreTime.length())
    			{	  
    				if (latestHighScoreTime.compareTo(longTimeToStr(gameEndTime - gameStartTime)) > 0)
    					isHighScore = true;
    			}
    			else
    			{
    				if (longTimeToStr(gameEndTime - gameStartTime).length() < latestHighScoreTime.length())
    					isHighScore = true;
    			}
        	}
        	
        	// If player has record.
        	if (isHighScore)
        	{
        		// Get board size cursor position (row) from DB according to board size param.
        		int boardSize = 0;
        		
        		if (boardSizeX == 2 && boardSizeY == 2)
        			boardSize = 0; // row 0
        		else if (boardSizeX == 2 && boardSizeY == 3)
        			boardSize = 1; // row 1
        		else if (boardSizeX == 3 && boardSizeY == 3)
        			boardSize = 2; // row 2
        		else if (boardSizeX == 3 && boardSizeY == 4)
        			boardSize = 3; // row 3
        		
        		SQLiteDatabase db = (new DatabaseHelper(this.getApplicationContext())).getWritableDatabase();
    			Cursor scoreCursor = db.rawQuery("SELECT _id, boardSize, points, playTime, hash FROM scores WHERE boardSize = '" + Integer.toString(boardSize) + "' LIMIT 1", null);
    			scoreCursor.moveToFirst();
    			
    			if (scoreCursor.getCount() == 1)
    				db.execSQL("UPDATE scores SET points = '" + (scoreSum(latestScore) + actualColourControl) + "', playTime = '" + longTimeToStr(gameEndTime - gameStartTime) + "', hash = '" + hexHash + "' WHERE boardSize = '" + boardSize + "'");
    			else
    				db.execSQL("INSERT INTO scores (boardSize, points, playTime, hash) VALUES ('" + boardSize + "', '" + (scoreSum(latestScore) + actualColourControl) + "', '" + longTimeToStr(gameEndTime - gameStartTime) + "', '" + hexHash + "')");
        		
    			scoreCursor.close();
    			db.close();
        	}
        }

		Button buttonDialogGameOverOK = (Button) dialog.findViewById(R.id.buttonDialogGameOverOK);
		buttonDialogGameOverOK.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
				
				// Start new game.
				// ### This time, only thing we have to clean is colours order, and add one colour + show.
				cleanColoursOrder();
				buttonsDisable();
				addColour();
				// Load and show high scores
				loadLatestHighScoreFromDB();
				gameStartTime = System.currentTimeMillis();
				isTimerRunning = true;
				mHandler.postDelayed(gameTimeTask, 500);
				
				
				showColours();
			}
		});
		
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/** Show dialog how to play before the game (if user want to read it). */
	private void showDialogHowPlay(boolean affectedFromDB)
	{
		mHandler.removeCallbacks(gameTimeTask);
		isTimerRunning = false;
		
		TextView textScorePanelTimer = (TextView) findViewById(R.id.textScorePanelTimer);
		textScorePanelTimer.setText(R.string.scoreTimerZero);
		
		// Get last value of flag 'showHowToPlayNextTime' from DB.
		SQLiteDatabase db = (new DatabaseHelper(this.getApplicationContext())).getReadableDatabase();
		Cursor settingsCursor = db.rawQuery("SELECT _ID, title, value FROM settings WHERE title = 'newGameShowHowToPlayNextTime' LIMIT 1", null);
		settingsCursor.moveToFirst();
		
		String strShowHowToPlayNextTime = settingsCursor.getString(2);
		boolean showHowToPlayNextTime = false;
		
		if (strShowHowToPlayNextTime.compareTo("true") == 0)
			showHowToPlayNextTime = true;
		
		settingsCursor.close();
		db.close();
		
		if (affectedFromDB == true && showHowToPlayNextTime == false)
			showDialogStartGame();
		else
		{
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_how_play);
			
			final CheckBox checkBoxDialogHowPlay = (CheckBox) dialog.findViewById(R.id.checkBoxDialogHowPlay);
			checkBoxDialogHowPlay.setChecked(showHowToPlayNextTime);
			
			Button buttonDialogHowPlayOK = (Button) dialog.findViewById(R.id.buttonDialogHowPlayOK);
			buttonDialogHowPlayOK.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					
					String strShowHowToPlayNextTime = "true";
					
					if (!checkBoxDialogHowPlay.isChecked())
						strShowHowToPlayNextTime = "false";

					SQLiteDatabase db = (new DatabaseHelper(getApplicationContext())).getWritableDatabase();
					db.execSQL("UPDATE settings SET value = '" + strShowHowToPlayNextTime + "' WHERE title = 'newGameShowHowToPlayNextTime'");
					db.close();
					
					// At the first running we start the game here, otherwise we restart it with the new game animation.
					if (firstRunning == true)
					{
						// Load and show high scores
						cleanColoursOrder();
						buttonsDisable();
						addColour();
						loadLatestHighScoreFromDB();
						gameStartTime = System.currentTimeMillis();
						isTimerRunning = true;
						mHandler.postDelayed(gameTimeTask, 500);
						
						firstRunning = false;
						showColours();
					}
					else
					{
						changeColourOfButtons();
						
						LinearLayout pg = (LinearLayout) findViewById(R.id.playground);
						Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.newgame);
						
						animation.reset();
						animation.setAnimationListener(new Animation.AnimationListener()
						{
							public void onAnimationStart(Animation animation) { }
							public void onAnimationRepeat(Animation animation) { }
							public void onAnimationEnd(Animation animation)
							{
								// ### This time, only thing we have to clean is colours order, and add one colour + show.
								cleanColoursOrder();
								buttonsDisable();
								
								addColour();
								// Load and show high scores
								loadLatestHighScoreFromDB();
								gameStartTime = System.currentTimeMillis();
								isTimerRunning = true;
								mHandler.postDelayed(gameTimeTask, 500);
								
								showColours();
							}
						});
						
						pg.clearAnimation();
						pg.startAnimation(animation);
					} // else
				}
			});
			
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	private void showDialogStartGame()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_start_game);
		
		Button buttonDialogStartGameGO = (Button) dialog.findViewById(R.id.buttonDialogStartGameGo);
		buttonDialogStartGameGO.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();				
				
				// Load and show high scores
				cleanColoursOrder();
				buttonsDisable();
				addColour();
				loadLatestHighScoreFromDB();
				gameStartTime = System.currentTimeMillis();
				isTimerRunning = true;
				mHandler.postDelayed(gameTimeTask, 500);
				
				firstRunning = false;
				showColours();
			}
		});
		
		mHandler.removeCallbacks(gameTimeTask);
		isTimerRunning = false;
		
		TextView textScorePanelTimer = (TextView) findViewById(R.id.textScorePanelTimer);
		textScorePanelTimer.setText(R.string.scoreTimerZero);
		
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/** Show one colour, the order is not important. */
	private void showOneColour(int colour)
	{
		// Find selected button on playground.
		int selectedColourChild = buttonId[colour-1];
		
		showColour(selectedColourChild, false);
	}
	
	/** Checks that a neighbouring cell's colour is not next to the given colour. */
	boolean notInRange(int value, int colour)
	{
		return value <= -1 || colour < (value -1) || colour > (value +1);
	}

	/** Wrong colour. */
	private void wrongColour()
	{
		LinearLayout playground = (LinearLayout) findViewById(R.id.playground);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.gameover);

		animation.reset();
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation)
			{
				TextView textScorePanelTimer = (TextView) findViewById(R.id.textScorePanelTimer);
				textScorePanelTimer.setText(R.string.scoreTimerZero);
				
				TextView textScorePanelPoints = (TextView) findViewById(R.id.textScorePanelPoints);
				textScorePanelPoints.setText(Integer.toString((int)(scoreSum(latestScore) + actualColourControl)) + " " + getResources().getText(R.string.scorePoints));
				
				changeColourOfButtons();
			}
		});
		
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(40);
		
		playground.clearAnimation();
		playground.startAnimation(animation);
		
		mHandler.removeCallbacks(gameTimeTask);
		isTimerRunning = false;
		gameEndTime = System.currentTimeMillis();

		showDialogGameOver();
	}
	
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
	/** Restore the sound when leaving the playground. */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
        sound_on.setVisibility(View.VISIBLE);
		 AudioManager audio=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		 audio.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
		 sound_off.setVisibility(View.GONE);
	}
	

}
