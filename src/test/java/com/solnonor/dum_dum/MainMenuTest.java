/*
 * Tests the main menu's New Game and Exit buttons. New Game logs an ad and offers a board size
 * spinner preset from the newGameDefaultBoardSize setting. Go starts PlaygroundActivity with the
 * chosen index as the boardSize extra, closes the dialog and stores the choice back in settings.
 */
package com.solnonor.dum_dum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private final MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

	@Test
	public void newGameOffersTheStoredSizeAndGoStoresTheChoice() {
		SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
		// Index 2 is the third of the four sizes, so the spinner should start on 3x3.
		db.execSQL("UPDATE settings SET value = ? WHERE title = ?", new Object[] { "2", "newGameDefaultBoardSize" });
		activity.findViewById(R.id.btnMainMenuNewGame).performClick();
		assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());

		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner sizes = dialog.findViewById(R.id.spinnerDialogNewGamePlaygroundSize);
		assertEquals(4, sizes.getCount());
		assertEquals("3x3", sizes.getSelectedItem().toString());
		// Index 3 is 3x4; Go should pass 3 and store it as the text "3".
		sizes.setSelection(3);
		dialog.findViewById(R.id.buttonDialogNewGameGo).performClick();

		Intent playground = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaygroundActivity.class.getName(), playground.getComponent().getClassName());
		assertEquals(3, playground.getIntExtra("boardSize", -1));
		assertFalse(dialog.isShowing());
		Cursor setting = db.rawQuery("SELECT value FROM settings WHERE title = ?", new String[] { "newGameDefaultBoardSize" });
		assertTrue(setting.moveToFirst());
		assertEquals("3", setting.getString(0));
	}

	@Test
	public void exitFinishesTheMenu() {
		activity.findViewById(R.id.btnMainMenuExit).performClick();
		assertTrue(activity.isFinishing());
	}
}
