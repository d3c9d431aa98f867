/*
 * Shows the best time, points and position for the 2x2, 2x3, 3x3 and 3x4 boards, all read as
 * strings from the launching Intent's extras. Each position gets an ordinal ending that
 * returnNumberEnd picks from its last two digits. The activity reads nothing else and writes nothing
 * back.
 */
package com.solnonor.dum_dum;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HighScoreActivity extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_score);
		
		TextView board2x2Time = (TextView)findViewById(R.id.textHighScoreBoard2x2PanelLowestTime);
		// The extras bundle must be present. The keys board<size>Time, board<size>Points and
		// board<size>Score are what the starting Intent has to supply.
		board2x2Time.setText(getIntent().getExtras().getString("board2x2Time"));
		
		TextView board2x2Points = (TextView)findViewById(R.id.textHighScoreBoard2x2PanelPoints);
		// Points get a space and the localized points label appended, e.g. "120" becomes "120 "
		// followed by that label.
		board2x2Points.setText(getIntent().getExtras().getString("board2x2Points") + " " + getResources().getString(R.string.scorePoints));
		
		TextView board2x2Score = (TextView)findViewById(R.id.textHighScoreBoard2x2PanelGlobalPosition);
		// The score string must parse as an integer, or Integer.valueOf throws. Its last two
		// digits pick the ending: "23" gives the third-place ending, while "13" and "40" give the
		// general ending.
		board2x2Score.setText(getIntent().getExtras().getString("board2x2Score") + returnNumberEnd(Integer.valueOf(getIntent().getExtras().getString("board2x2Score"))));
		
		TextView board2x3Time = (TextView)findViewById(R.id.textHighScoreBoard2x3PanelLowestTime);
		board2x3Time.setText(getIntent().getExtras().getString("board2x3Time"));
		
		TextView board2x3Points = (TextView)findViewById(R.id.textHighScoreBoard2x3PanelPoints);
		board2x3Points.setText(getIntent().getExtras().getString("board2x3Points") + " " + getResources().getString(R.string.scorePoints));
		
		TextView board2x3Score = (TextView)findViewById(R.id.textHighScoreBoard2x3PanelGlobalPosition);
		board2x3Score.setText(getIntent().getExtras().getString("board2x3Score") + returnNumberEnd(Integer.valueOf(getIntent().getExtras().getString("board2x3Score"))));
		
		TextView board3x3Time = (TextView)findViewById(R.id.textHighScoreBoard3x3PanelLowestTime);
		board3x3Time.setText(getIntent().getExtras().getString("board3x3Time"));
		
		TextView board3x3Points = (TextView)findViewById(R.id.textHighScoreBoard3x3PanelPoints);
		board3x3Points.setText(getIntent().getExtras().getString("board3x3Points") + " " + getResources().getString(R.string.scorePoints));
		
		TextView board3x3Score = (TextView)findViewById(R.id.textHighScoreBoard3x3PanelGlobalPosition);
		board3x3Score.setText(getIntent().getExtras().getString("board3x3Score") + returnNumberEnd(Integer.valueOf(getIntent().getExtras().getString("board3x3Score"))));
		
		TextView board3x4Time = (TextView)findViewById(R.id.textHighScoreBoard3x4PanelLowestTime);
		board3x4Time.setText(getIntent().getExtras().getString("board3x4Time"));
		
		TextView board3x4Points = (TextView)findViewById(R.id.textHighScoreBoard3x4PanelPoints);
		board3x4Points.setText(getIntent().getExtras().getString("board3x4Points") + " " + getResources().getString(R.string.scorePoints));
		
		TextView board3x4Score = (TextView)findViewById(R.id.textHighScoreBoard3x4PanelGlobalPosition);
		board3x4Score.setText(getIntent().getExtras().getString("board3x4Score") + returnNumberEnd(Integer.valueOf(getIntent().getExtras().getString("board3x4Score"))));
		
	}
	
	/**
	 * Only delegates to the superclass, since this activity holds no state to release.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Maps a position to a localized ordinal ending. A last digit of 1, 2 or 3 gets its own
	 * string unless the tens digit is 1 (11th, 12th, 13th); every other value falls to the
	 * default one, including 0 and a negative score.
	 */
	private String returnNumberEnd(Integer intPosition) {
		
		String strReturnNumberEnd = "";
		
		switch(intPosition % 100 / 10 == 1 ? 0 : intPosition % 10) {
		    case 1:  strReturnNumberEnd = getResources().getString(R.string.highScoreActivityNumberEndForFirst);
		             break;
		    case 2:  strReturnNumberEnd = getResources().getString(R.string.highScoreActivityNumberEndForSecond);
		             break;
		    case 3:  strReturnNumberEnd = getResources().getString(R.string.highScoreActivityNumberEndForThird);
		             break;
		    default: strReturnNumberEnd = getResources().getString(R.string.highScoreActivityNumberEndForOthers);
		             break;
		}
		
		return strReturnNumberEnd;
		
	}
	
}
