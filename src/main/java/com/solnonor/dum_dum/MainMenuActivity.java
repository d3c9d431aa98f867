/*
 * Builds the main menu and wires its four buttons: the ad-free purchase screen, a new-game dialog,
 * the high-score lookup and exit. New game loads an interstitial unless the ad-free item is
 * recorded as bought. It then reads the default board size from the settings table and preselects
 * it in a spinner. Go writes the choice back and starts PlaygroundActivity. High scores runs on a
 * worker thread: it reads the scores table, sends each board's points, time and hash to a score
 * server, checks the reply, and then opens HighScoreActivity or shows one of two error dialogs on
 * the screen's thread. A board size is one index, 0 to 3, used in the settings value, the spinner
 * position, the scores rows and the intent extra.
 */
package com.solnonor.dum_dum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Main menu activity -> arrangement all elements on main menu screen
 */
public class MainMenuActivity extends Activity {

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";  
	/**
	 * Built once in onCreate and reused by every loadAd call from the new-game button.
	 */
	AdRequest adRequest;
	private InterstitialAd interstitialAd;
	
	/**
	 * Board size index in the order 2x2, 2x3, 3x3, 3x4. It is set from the stored setting when the
	 * dialog opens and from the spinner when Go is pressed.
	 */
	private int boardSize = 0;
	/**
	 * Created at field initialisation with the activity as context; it is used only for the
	 * purchase check before an ad load.
	 */
	DatabaseHandler dh = new DatabaseHandler(this);
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        
        // On API levels above Gingerbread the thread policy permits all operations, so StrictMode
        // does not flag the database reads and writes done in the click handlers on the main
        // thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }
        
        adRequest = new AdRequest.Builder().build();
		
		interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        
        // The ad is shown as soon as a load completes, so each loadAd call from the new-game
        // button leads straight to the ad appearing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
	       	        	        
	     // on click event for the no ad version link
	    Button btnGetAdFree = (Button) findViewById(R.id.btnGetAdFree);
	    btnGetAdFree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainMenuActivity.this, in_app.class);
			    	startActivity(intent);
				}
			});
		    
	    
		// on click event for the new game link
		Button btnMainMenuNewGame = (Button) findViewById(R.id.btnMainMenuNewGame);
		btnMainMenuNewGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				// show an interstitial ad unless the ad-free item was purchased
				if (dh.isItemPurchased("com.solnonor.dum_dum.786") == false) {
					interstitialAd.loadAd(adRequest);
				}
				
				final Dialog dialog = new Dialog(MainMenuActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		    	dialog.setContentView(R.layout.dialog_new_game);	    	

				/********************************** BOARD SIZE SET **************************************/				
				// init DB object
				DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
				SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
				// LIMIT 1 means only the first matching settings row counts, even if the title is
				// duplicated.
				String query = "SELECT _ID, title, value FROM settings WHERE title = 'newGameDefaultBoardSize' LIMIT 1";
				Cursor cSet = dbRead.rawQuery(query, null);
				// The cursor's position is not checked, so the settings row is expected to exist
				// before column 2 (value) is read.
				cSet.moveToFirst();
				
				String strBoardSize = cSet.getString(2);
				
				// Maps the stored text to an index; any other text, including an empty string,
				// falls back to 0. For example, "2" gives 2 and preselects the third spinner
				// entry.
				if (strBoardSize.compareTo("0") == 0) { // 2x2
					boardSize = 0;
				} else if (strBoardSize.compareTo("1") == 0) { // 2x3
					boardSize = 1;
				} else if (strBoardSize.compareTo("2") == 0) { // 3x3
					boardSize = 2;
				} else if (strBoardSize.compareTo("3") == 0) { // 3x4
					boardSize = 3;
				} else { // none (default: 2x2)
					boardSize = 0;
				}				
				
				// The setting is read again on every press, so the dialog always preselects the
				// last size saved by Go.
				cSet.close();
				dbRead.close();

				/********************************** BOARD SIZE SELECT SPINNER **************************************/
				
				final Spinner spinnerDialogNewGamePlaygroundSize = (Spinner) dialog.findViewById(R.id.spinnerDialogNewGamePlaygroundSize);
				ArrayAdapter<CharSequence> spinnerAdapterDialogNewGamePlaygroundSize = ArrayAdapter.createFromResource(
		                MainMenuActivity.this,
		                R.array.gamePlaygroundSelectSize_array,
		                android.R.layout.simple_spinner_item);

				spinnerAdapterDialogNewGamePlaygroundSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerDialogNewGamePlaygroundSize.setAdapter(spinnerAdapterDialogNewGamePlaygroundSize);
				// The preselected index assumes the string array lists at least four sizes in the
				// same order as the stored values.
				spinnerDialogNewGamePlaygroundSize.setSelection(boardSize);				
				
				Button buttonDialogNewGameGo = (Button) dialog.findViewById(R.id.buttonDialogNewGameGo);
				buttonDialogNewGameGo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						boardSize = spinnerDialogNewGamePlaygroundSize.getSelectedItemPosition();		
						
						// Converts the position back to the stored text. A position outside 0 to 3
						// stores "0", but boardSize keeps the raw position and passes it to the
						// intent.
						String strBoardSize = "0";
						switch (boardSize) {
							case 0:
								strBoardSize = "0"; //new board size position is 0 (2x2)
							break;
									
							case 1:
								strBoardSize = "1"; //new board size position is 1 (2x3)
							break;
									
							case 2:
								strBoardSize = "2"; //new board size position is 2 (3x3)
							break;
									
							case 3:
								strBoardSize = "3"; //new board size position is 3 (3x4)
							break;							
						}
						
						// save new board size position as default for new games
						DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
						SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
						// strBoardSize can only be one of "0" to "3", so this concatenated
						// statement takes one of four fixed forms.
						String query = "UPDATE settings SET value = '" + strBoardSize + "' WHERE title = 'newGameDefaultBoardSize'";
						dbWrite.execSQL(query);
						dbWrite.close();	
						
						// jump to new game activity
						Intent myIntent = new Intent(MainMenuActivity.this, PlaygroundActivity.class);
						// PlaygroundActivity receives the index as an int extra named "boardSize".
						myIntent.putExtra("boardSize", boardSize);						
						startActivity(myIntent);
						
						dialog.dismiss();
					}
				});

				dialog.show();

			}
		});

		// on click event for the high score link
		Button btnMainMenuHighScore = (Button) findViewById(R.id.btnMainMenuHighScore);
		btnMainMenuHighScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ask the score server off the screen's thread; its answer is shown on that thread
				new Thread(new Runnable() {
					@Override
					public void run() {
				

					// board size values
					String board2x2Points = getResources().getString(R.string.scorePointsZero);
					String board2x2Time = getResources().getString(R.string.scoreTimerZero);
					String board2x2Hash = "";
				
					String board2x3Points = getResources().getString(R.string.scorePointsZero);
					String board2x3Time = getResources().getString(R.string.scoreTimerZero);
					String board2x3Hash = "";
				
					String board3x3Points = getResources().getString(R.string.scorePointsZero);
					String board3x3Time = getResources().getString(R.string.scoreTimerZero);
					String board3x3Hash = "";
				
					String board3x4Points = getResources().getString(R.string.scorePointsZero);
					String board3x4Time = getResources().getString(R.string.scoreTimerZero);
					String board3x4Hash = "";				

					// init DB object
					DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
					SQLiteDatabase dbRead = dbHelper.getReadableDatabase();

					// arrangement query
					String query = "SELECT _ID, boardSize, points, playTime, hash FROM scores ORDER BY boardSize ASC";
				
					// save query to a new cursor
					Cursor c = dbRead.rawQuery(query, null);

					// read the stored score of every board size
					c.moveToFirst();
					// On an empty table moveToFirst fails, isAfterLast is true, and the loop is
					// skipped, so only the defaults are sent.
					while (c.isAfterLast() == false) {					
					
						if (c.getString(1).compareTo("0") == 0) {				
							board2x2Points = c.getString(2);
							board2x2Time = c.getString(3);
							board2x2Hash = c.getString(4);
						} else if (c.getString(1).compareTo("1") == 0) {
							board2x3Points = c.getString(2);
							board2x3Time = c.getString(3);
							board2x3Hash = c.getString(4);
						} else if (c.getString(1).compareTo("2") == 0) {
							board3x3Points = c.getString(2);
							board3x3Time = c.getString(3);
							board3x3Hash = c.getString(4);
						} else if (c.getString(1).compareTo("3") == 0) {
							board3x4Points = c.getString(2);
							board3x4Time = c.getString(3);
							board3x4Hash = c.getString(4);
						}					
					
						c.moveToNext();
					
					}

					c.close();
					dbRead.close();

					// build URL
					String getValues = "?b0p=" + board2x2Points;
					getValues = getValues + "&b0t=" + board2x2Time;
					getValues = getValues + "&b0h=" + board2x2Hash;
				
					getValues = getValues + "&b1p=" + board2x3Points;
					getValues = getValues + "&b1t=" + board2x3Time;
					getValues = getValues + "&b1h=" + board2x3Hash;
				
					getValues = getValues + "&b2p=" + board3x3Points;
					getValues = getValues + "&b2t=" + board3x3Time;
					getValues = getValues + "&b2h=" + board3x3Hash;
				
					getValues = getValues + "&b3p=" + board3x4Points;
					getValues = getValues + "&b3t=" + board3x4Time;
					getValues = getValues + "&b3h=" + board3x4Hash;
				
					Log.e("Get Values", ""+getValues);
				
					// shown when the server's answer can't be used, unless the menu was left meanwhile
					final Runnable problemWithConnection = new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								showDialogProblemWithConnection();
							}
						}
					};

					// new get HTTP client
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet("http://scores.example/projects/webservice/dumdum/getHighScore.php"+getValues);
					try {
						HttpResponse response = httpclient.execute(httpget);
						HttpEntity entity = response.getEntity();
						if (entity != null) {
						
							InputStream instream = entity.getContent();
						    try {
						    	BufferedReader r = new BufferedReader(new InputStreamReader(instream));
						    	
								// Only the first line of the body is read. If the body is empty,
								// readLine returns null and split throws a NullPointerException,
								// which the outer RuntimeException handler turns into the problem
								// dialog.
								final String myActualPositions = r.readLine();
								Log.e("Response", ""+myActualPositions);
									// error check: four positive positions separated by '|'
									String[] values = myActualPositions.split("\\|");
									boolean ok = true;
								
									try {
										if (values.length != 4) {
											ok = false;
										} else {
											for (int i = 0; i < values.length; i++) {
											    int number = Integer.valueOf(values[i]);
											    if(number <= 0){
											    	ok = false;
											    	break;
											    }
											}
										
										
										}
									} catch (RuntimeException ex) {
										ok = false;
									}
								
									// check for error
									if (ok == false) {
										runOnUiThread(problemWithConnection);
									} else {
										// Each board gets its local time and points plus the
										// position the server returned, indexed 0 to 3 in board
										// order.
										final Intent newIntent = new Intent(MainMenuActivity.this, HighScoreActivity.class);
									
										newIntent.putExtra("board2x2Time", board2x2Time);
										newIntent.putExtra("board2x2Points", board2x2Points);
										newIntent.putExtra("board2x2Score", values[0]);
									
										newIntent.putExtra("board2x3Time", board2x3Time);
										newIntent.putExtra("board2x3Points", board2x3Points);
										newIntent.putExtra("board2x3Score", values[1]);
									
										newIntent.putExtra("board3x3Time", board3x3Time);
										newIntent.putExtra("board3x3Points", board3x3Points);
										newIntent.putExtra("board3x3Score", values[2]);
									
										newIntent.putExtra("board3x4Time", board3x4Time);
										newIntent.putExtra("board3x4Points", board3x4Points);
										newIntent.putExtra("board3x4Score", values[3]);
									
										// open new activity
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												startActivity(newIntent);
											}
										});
									}
												    	
						    } catch (RuntimeException ex) {
						    	// Aborting the request releases its connection before the problem
						    	// dialog is queued.
						    	httpget.abort();
						    	runOnUiThread(problemWithConnection);
						    } finally {
						        // An IOException thrown by close reaches the outer IOException
						        // handler and shows the offline dialog.
						        instream.close();
						    }
						}
					
					} catch (ClientProtocolException e) {
						runOnUiThread(problemWithConnection);
					} catch (IOException e) {
						// show user a message that the server is offline
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing()) {
									showDialogOffline();
								}
							}
						});
					} finally {
						// Runs on success and on every failure, so the client's connections are
						// released each time.
						httpclient.getConnectionManager().shutdown();
					}
				
					}
				}).start();
			}
		});
		
		// on click event for the exit link
		Button btnMainMenuExit = (Button) findViewById(R.id.btnMainMenuExit);
		btnMainMenuExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {								
				
				finish();
			}
		});
    }
    
    /**
	 * Show dialog when the server is offline
	 */
	private void showDialogOffline() {
		// Called only through runOnUiThread, so the dialog is built on the screen's thread.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_offline);

		Button buttonDialogOfflineOk = (Button) dialog.findViewById(R.id.buttonDialogOfflineOk);
		buttonDialogOfflineOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});		

		// Back and outside touches do not close the dialog; only its OK button does.
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Show dialog when the connection to the webserver is not working
	 */
	private void showDialogProblemWithConnection() {
		// Built like the offline dialog: not cancelable and closed only by its OK button, with a
		// layout of its own.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_problem_with_connection);

		Button buttonDialogProblemWithConnectionOk = (Button) dialog.findViewById(R.id.buttonDialogProblemWithConnectionOk);
		buttonDialogProblemWithConnectionOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});		

		dialog.setCancelable(false);
		dialog.show();

	}
	
    @Override
	protected void onResume() {
		super.onResume();

	}
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }
}
