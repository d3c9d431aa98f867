/*
 * Robolectric tests of PlaygroundActivity, a memory game that lights a growing order of blocks for
 * the player to tap back. The helpers open a board with a boardSize extra and move the paused main
 * looper through virtual time. They rebuild the order shown by diffing each block's count of
 * full-length changecolour animations before and after an action. The tests follow games through
 * points, game over, the stored best time and its SHA-1 hash. They also cover dialogs, menu items,
 * the timer after leaving, and the sound buttons.
 */
package com.solnonor.dum_dum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlaygroundTest {

	/**
	 * Columns per board index: 2x2, 2x3, 3x3 and 3x4. Block i sits at column i % columns and row i
	 * / columns.
	 */
	private static final int[] COLUMNS = { 2, 2, 3, 3 };

	@Before
	public void giveMediaInfo() {
		// Robolectric's MediaPlayer shadow needs media info for every data source it is given.
		// This gives each source a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	static void idle(long millis) {
		// Runs every main looper task due within the span without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Opens the playground as the main menu's Go does, and runs its new game animation. */
	static ActivityController<PlaygroundActivity> open(int boardSize) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaygroundActivity.class).putExtra("boardSize", boardSize);
		ActivityController<PlaygroundActivity> controller = Robolectric.buildActivity(PlaygroundActivity.class, intent).setup();
		// 1000 ms lets the new game animation run to its end before the test goes on.
		idle(1000);
		return controller;
	}

	static PlaygroundActivity start(int boardSize) {
		return open(boardSize).get();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** How often the game has lit each block to show its order (a tap's animation is shorter). */
	static Map<View, Integer> litCounts(PlaygroundActivity activity) {
		long showDuration = AnimationUtils.loadAnimation(activity, R.anim.changecolour).getDuration();
		Map<View, Integer> counts = new HashMap<>();
		for (int id : activity.buttonId) {
			View tile = activity.findViewById(id);
			int count = 0;
			// getAnimations keeps every animation started on the view, so counts only grow and
			// callers compare two snapshots.
			for (Animation animation : shadowOf(tile).getAnimations()) {
				if (animation.getDuration() == showDuration) {
					count++;
				}
			}
			counts.put(tile, count);
		}
		return counts;
	}

	/**
	 * Runs the action and lets the game show its order: the known order again and one block more.
	 * Returns that order, read from the blocks that the game lit.
	 */
	static List<View> showOrder(PlaygroundActivity activity, List<View> known, Runnable action) {
		// Example: known is [A, B] and the action lights A, B and C once each. C is lit once but
		// appears 0 times in known, so order becomes [A, B, C] and shown is 3.
		Map<View, Integer> before = litCounts(activity);
		action.run();
		idle(1000);
		Map<View, Integer> after = litCounts(activity);
		List<View> order = new ArrayList<>(known);
		int shown = 0;
		// HashMap order is unspecified. It does not matter because the size check below allows
		// exactly one block to be appended. Only counts are compared, so the replayed part of the
		// order is taken from known.
		for (View tile : after.keySet()) {
			int lit = after.get(tile) - before.get(tile);
			shown += lit;
			if (lit > Collections.frequency(known, tile)) {
				order.add(tile);
			}
		}
		// Exactly one block is new, and the total number of flashes equals the new length; a
		// missing or extra flash fails here.
		assertEquals(known.size() + 1, order.size());
		assertEquals(order.size(), shown);
		return order;
	}

	/** Closes the first game's how-to-play dialog; returns the first order that the game shows. */
	static List<View> closeHowToPlay(PlaygroundActivity activity) {
		Dialog howToPlay = ShadowDialog.getLatestDialog();
		// With nothing known, the first show must light exactly one block.
		return showOrder(activity, new ArrayList<>(), () -> howToPlay.findViewById(R.id.buttonDialogHowPlayOK).performClick());
	}

	/** Taps the blocks of the order; returns the longer order that the game shows next. */
	static List<View> repeat(PlaygroundActivity activity, List<View> order) {
		// Taps all blocks but the last, giving each a second. The last tap runs inside showOrder
		// so its snapshot precedes it and the next show is captured.
		for (View tile : order.subList(0, order.size() - 1)) {
			tile.performClick();
			idle(1000);
		}
		return showOrder(activity, order, () -> order.get(order.size() - 1).performClick());
	}

	/** The colour (a..l) of each block, read from the drawables that its 9 tiles show. */
	static int[] colours(PlaygroundActivity activity) {
		int[] colours = new int[activity.buttonId.length];
		for (int i = 0; i < colours.length; i++) {
			TableLayout block = activity.findViewById(activity.buttonId[i]);
			// Each block is a TableLayout of three rows of three ImageViews: tile / 3 picks the
			// row, tile % 3 the column.
			for (int tile = 0; tile < 9; tile++) {
				ImageView image = (ImageView) ((TableRow) block.getChildAt(tile / 3)).getChildAt(tile % 3);
				String name = activity.getResources().getResourceEntryName(shadowOf(image.getBackground()).getCreatedFromResId());
				// Names follow btn_<colour>_<row letter><column>; tile 5, for example, must be
				// named btn_?_b3 with the block's colour letter. colours[i] is that letter minus
				// 'a', so 'a' gives 0.
				assertEquals("btn_" + name.charAt(4) + "_" + "abc".charAt(tile / 3) + (tile % 3 + 1), name);
				colours[i] = name.charAt(4) - 'a';
			}
		}
		return colours;
	}

	static Cursor bestScore(int boardSize) {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// assertTrue requires a row for the board, and the cursor is left on it for the caller.
		Cursor score = db.rawQuery("SELECT points, playTime, hash FROM scores WHERE boardSize = ?", new String[] { Integer.toString(boardSize) });
		assertTrue(score.moveToFirst());
		return score;
	}

	@Test
	public void playEachBoard() throws Exception {
		for (int boardSize = 0; boardSize < 4; boardSize++) {
			ShadowLog.clear();
			PlaygroundActivity activity = start(boardSize);
			assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
			int columns = COLUMNS[boardSize];
			int[] colours = colours(activity);
			for (int i = 0; i < colours.length; i++) {
				for (int j = i + 1; j < colours.length; j++) {
					// Neighbours include diagonals. With 3 columns, blocks 0 (row 0, column 0) and
					// 4 (row 1, column 1) touch, so their colour letters must differ by more than
					// one; a next to b fails.
					if (Math.abs(i % columns - j % columns) <= 1 && Math.abs(i / columns - j / columns) <= 1) {
						assertTrue("neighbouring colours side by side", Math.abs(colours[i] - colours[j]) > 1);
					}
				}
			}

			List<View> order = closeHowToPlay(activity);
			// After 1.1 s of real sleep and 500 ms of looper time, the timer is expected to show
			// between one and nine seconds.
			Thread.sleep(1100);
			idle(500);
			assertTrue(text(activity.findViewById(R.id.textScorePanelTimer)).matches("00:00:0[1-9]"));
			// Repeating the one-block order gives 1 point. The next correct tap, the first block
			// of the two-block order, gives 2, so each correct tap adds a point.
			order = repeat(activity, order);
			assertEquals("1 points", text(activity.findViewById(R.id.textScorePanelPoints)));
			order.get(0).performClick();
			idle(1000);
			assertEquals("2 points", text(activity.findViewById(R.id.textScorePanelPoints)));

			// Picks buttonId[1] when buttonId[0] is the expected next block, otherwise
			// buttonId[0], so the tap is always wrong.
			View wrong = activity.findViewById(activity.buttonId[activity.buttonId[0] == order.get(1).getId() ? 1 : 0]);
			wrong.performClick();
			idle(1000);
			// A wrong tap is expected to vibrate for 40 ms and show the game over dialog.
			assertEquals(40, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
			Dialog gameOver = ShadowDialog.getLatestDialog();
			assertTrue(gameOver.isShowing());
			// Takes the text between " in " and the final dot as the play time, then checks the
			// whole message against it.
			String time = text(gameOver.findViewById(R.id.textDialogGameOverText)).replaceAll(".* in (.*)\\.", "$1");
			assertEquals("Game over! You scored 2 points in " + time + ".", text(gameOver.findViewById(R.id.textDialogGameOverText)));
			Cursor best = bestScore(boardSize);
			assertEquals(2, best.getInt(0));
			assertEquals(time, best.getString(1));
			StringBuilder hash = new StringBuilder();
			// Lower-case hex of the SHA-1 digest, two characters per byte, giving 40 in all.
			// getBytes uses the default charset.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(("TOMOC SCORE - 2, TIME - " + time).getBytes())) {
				hash.append(String.format("%02x", b));
			}
			assertEquals(hash.toString(), best.getString(2));

			// OK on game over starts a new game whose first show is a single block.
			showOrder(activity, new ArrayList<>(), () -> gameOver.findViewById(R.id.buttonDialogGameOverOK).performClick());
			assertFalse(gameOver.isShowing());
			assertEquals("2 points", text(activity.findViewById(R.id.textHighScorePanelPoints)));
			assertEquals(time, text(activity.findViewById(R.id.textHighScorePanelLowestTime)));
		}
	}

	@Test
	public void equalPointsMakeARecordOnlyInLessTime() {
		// First round: a stored 0 points in 00:59:59, which a quick loss beats. Second round:
		// 00:00:00, which no game can beat.
		for (String storedTime : new String[] { "00:59:59", "00:00:00" }) {
			SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
			db.execSQL("DELETE FROM scores");
			db.execSQL("INSERT INTO scores (boardSize, points, playTime, hash) VALUES (?, ?, ?, ?)", new Object[] { 0, 0, storedTime, "stored" });
			db.close();
			PlaygroundActivity activity = start(0);
			List<View> order = closeHowToPlay(activity);
			assertEquals(storedTime, text(activity.findViewById(R.id.textHighScorePanelLowestTime)));
			// A wrong first tap ends the game at 0 points, equal to the stored points.
			activity.findViewById(activity.buttonId[activity.buttonId[0] == order.get(0).getId() ? 1 : 0]).performClick();
			idle(1000);
			String time = text(ShadowDialog.getLatestDialog().findViewById(R.id.textDialogGameOverText)).replaceAll(".* 0 points in (.*)\\.", "$1");
			Cursor best = bestScore(0);
			// Zero-padded HH:MM:SS strings compare like durations; for example, "00:00:01" is less
			// than "00:59:59".
			boolean lessTime = time.compareTo(storedTime) < 0;
			assertEquals(lessTime ? time : storedTime, best.getString(1));
			// The hash changes from "stored" only when a new record was written.
			assertEquals(lessTime, !best.getString(2).equals("stored"));
			// Expects a record in the first round only.
			assertEquals(storedTime.equals("00:59:59"), lessTime);
		}
	}

	@Test
	public void howToPlaySwitchedOffGivesTheStartDialog() {
		start(0);
		Dialog howToPlay = ShadowDialog.getLatestDialog();
		CheckBox showNextTime = howToPlay.findViewById(R.id.checkBoxDialogHowPlay);
		assertTrue(showNextTime.isChecked());
		// Unticking before OK is expected to make the next start show the start game dialog
		// instead of how-to-play.
		showNextTime.setChecked(false);
		howToPlay.findViewById(R.id.buttonDialogHowPlayOK).performClick();

		PlaygroundActivity next = start(0);
		Dialog startGame = ShadowDialog.getLatestDialog();
		assertNotEquals(howToPlay, startGame);
		showOrder(next, new ArrayList<>(), () -> startGame.findViewById(R.id.buttonDialogStartGameGo).performClick());

		shadowOf(next).clickMenuItem(PlaygroundActivity.MENU_HOW_TO_PLAY);
		Dialog fromMenu = ShadowDialog.getLatestDialog();
		assertTrue(fromMenu.isShowing());
		// Opened from the menu, the dialog shows the stored choice, now unticked.
		assertFalse(((CheckBox) fromMenu.findViewById(R.id.checkBoxDialogHowPlay)).isChecked());
	}

	@Test
	public void menuShowsTheColoursAgainAndStartsANewGame() {
		PlaygroundActivity activity = start(2);
		assertEquals(activity.getString(R.string.playgroundActivityMenuShowColors), shadowOf(activity).getOptionsMenu().findItem(PlaygroundActivity.MENU_SHOW_COLOURS).getTitle().toString());
		List<View> order = closeHowToPlay(activity);
		order = repeat(activity, order);

		// Show colours must replay the order as it stands, with no block added.
		assertShowColoursShowsTheOrder(activity, order);

		// New game resets the timer and shows a fresh one-block order.
		showOrder(activity, new ArrayList<>(), () -> shadowOf(activity).clickMenuItem(PlaygroundActivity.MENU_NEW_GAME));
		assertEquals("00:00:00", text(activity.findViewById(R.id.textScorePanelTimer)));
	}

	static void assertShowColoursShowsTheOrder(PlaygroundActivity activity, List<View> order) {
		Map<View, Integer> before = litCounts(activity);
		shadowOf(activity).clickMenuItem(PlaygroundActivity.MENU_SHOW_COLOURS);
		idle(1000);
		Map<View, Integer> after = litCounts(activity);
		for (View tile : after.keySet()) {
			// Each block must be lit exactly as often as it occurs in the order.
			assertEquals(Collections.frequency(order, tile), after.get(tile) - before.get(tile));
		}
	}

	@Test
	public void menuChosenWhileTheOrderIsShownStartsItsOwnShowOnly() {
		PlaygroundActivity activity = start(2);
		List<View> order = repeat(activity, closeHowToPlay(activity));
		// The helper clicks Show colours again with no idling in between. Expecting a single
		// replay's counts means a show chosen mid-show replaces the running one rather than adding
		// to it.
		shadowOf(activity).clickMenuItem(PlaygroundActivity.MENU_SHOW_COLOURS);
		assertShowColoursShowsTheOrder(activity, order);

		shadowOf(activity).clickMenuItem(PlaygroundActivity.MENU_SHOW_COLOURS);
		// New game chosen during a colour show must light only its own one-block order, and repeat
		// then checks that the game accepts that order.
		order = showOrder(activity, new ArrayList<>(), () -> shadowOf(activity).clickMenuItem(PlaygroundActivity.MENU_NEW_GAME));
		repeat(activity, order);
	}

	@Test
	public void leavingThePlaygroundStopsItsTimer() {
		ActivityController<PlaygroundActivity> controller = open(0);
		closeHowToPlay(controller.get());
		TextView timer = controller.get().findViewById(R.id.textScorePanelTimer);
		// Back and then pause, stop and destroy. Text set afterwards stays only if no timer tick
		// writes to the view during the following second.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		timer.setText("left");
		idle(1000);
		assertEquals("left", text(timer));
	}

	@Test
	public void soundButtonsSwitchTheMusicStreamAndBackRestoresIt() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// 7 is the level to be restored on leaving.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		PlaygroundActivity activity = start(1);
		View on = activity.findViewById(R.id.sound_button_on);
		View off = activity.findViewById(R.id.sound_button_off);
		assertEquals(View.GONE, off.getVisibility());
		on.performClick();
		// The on button mutes the music stream and swaps to the off button.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.GONE, on.getVisibility());
		assertEquals(View.VISIBLE, off.getVisibility());
		off.performClick();
		// The off button sets the volume to 10, not the 7 that was there before.
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals(View.GONE, off.getVisibility());

		on.performClick();
		activity.onBackPressed();
		// Back restores the 7 from before the playground opened, even while muted, and shows the
		// on button again.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, on.getVisibility());
		assertTrue(activity.isFinishing());
	}
}
