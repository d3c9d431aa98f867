/*
 * Robolectric tests of the high score screen that the main menu's High score button opens. Each
 * test seeds the scores table or a server on port 80 of the local machine, then taps the button
 * through highScore. highScore polls the main looper until the menu either starts
 * HighScoreActivity or shows a new dialog. On success the tests read the screen's text views;
 * otherwise they check which dialog appeared and that its OK button closes it. The offline test
 * starts no server at all.
 */
package com.solnonor.dum_dum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own freshly set up
	 * main menu.
	 */
	private final MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

	/**
	 * Deletes before inserting, so each boardSize keeps at most one row. The hash column gets
	 * "hash" followed by the points, for example hash9.
	 */
	private void storeScore(int boardSize, int points, String time) {
		SQLiteDatabase db = new DatabaseHelper(menu).getWritableDatabase();
		db.execSQL("DELETE FROM scores WHERE boardSize = ?", new Object[] { boardSize });
		db.execSQL("INSERT INTO scores (boardSize, points, playTime, hash) VALUES (?, ?, ?, ?)", new Object[] { boardSize, points, time, "hash" + points });
		db.close();
	}

	private HighScoreActivity highScore() throws InterruptedException {
		return highScore(() -> { });
	}

	/** Taps High score, runs whileAsking and waits for the answer; returns the high score screen that it opens, or null. */
	private HighScoreActivity highScore(Runnable whileAsking) throws InterruptedException {
		// Remembering the latest dialog before the tap lets the loop tell a newly shown offline or
		// connection dialog from one shown earlier.
		Dialog shown = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btnMainMenuHighScore).performClick();
		// Runs right after the tap and before any idling, so whileAsking sees the state while the
		// answer is still pending.
		whileAsking.run();
		Intent intent = null;
		// At most 100 rounds of 50 ms, about 5 seconds. Each round sleeps so background work can
		// go on, then idles the main looper to run posted callbacks. The loop stops early once an
		// activity start is seen or a different dialog has become the latest.
		for (int i = 0; i < 100 && intent == null && ShadowDialog.getLatestDialog() == shown; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(menu).getNextStartedActivity();
		}
		// A null intent means a dialog took the place of the high score screen.
		return intent == null ? null : Robolectric.buildActivity(HighScoreActivity.class, intent).setup().get();
	}

	private static String text(HighScoreActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void highScoreShowsEachBoardsBestWithItsGlobalPosition() throws Exception {
		// The finally block stops the server even when an assertion fails.
		ScoreServer server = new ScoreServer(80);
		server.start();
		try {
			// Board index 0 shows in the 2x2 panels and index 2 in the 3x3 panels. Board 1 (2x3)
			// has no row, so it reads 00:00:00 and 0 points.
			storeScore(0, 9, "00:01:10");
			storeScore(2, 4, "00:00:40");
			HighScoreActivity screen = highScore();
			assertEquals("00:01:10", text(screen, R.id.textHighScoreBoard2x2PanelLowestTime));
			assertEquals("9 points", text(screen, R.id.textHighScoreBoard2x2PanelPoints));
			assertEquals("1st", text(screen, R.id.textHighScoreBoard2x2PanelGlobalPosition));
			assertEquals("00:00:00", text(screen, R.id.textHighScoreBoard2x3PanelLowestTime));
			assertEquals("0 points", text(screen, R.id.textHighScoreBoard2x3PanelPoints));
			assertEquals("4 points", text(screen, R.id.textHighScoreBoard3x3PanelPoints));

			// The same server instance is asked again. The test expects 2nd for board 0 (9 points,
			// slower than the 00:01:10 sent before) and 2nd for board 2 (3 points, fewer than the
			// 4 sent before).
			storeScore(0, 9, "00:02:00");
			storeScore(2, 3, "00:00:10");
			screen = highScore();
			assertEquals("2nd", text(screen, R.id.textHighScoreBoard2x2PanelGlobalPosition));
			assertEquals("1st", text(screen, R.id.textHighScoreBoard2x3PanelGlobalPosition));
			assertEquals("2nd", text(screen, R.id.textHighScoreBoard3x3PanelGlobalPosition));
			assertEquals("00:00:10", text(screen, R.id.textHighScoreBoard3x3PanelLowestTime));
		} finally {
			server.stop();
		}
	}

	/**
	 * Expects the latest dialog to be showing and the given OK button to dismiss it.
	 */
	private void assertDialogClosesOnOk(int okButton) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(okButton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void answerOtherThanFourPositivePositionsShowsTheConnectionProblem() throws Exception {
		// The handler waits on release, so its answer can come only after whileAsking has checked
		// the menu.
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// Binds only the loopback address; backlog 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			try {
				// Waits at most 5 seconds, then answers even if release never fired.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			answered.set(true);
			// Four "|" separated fields, one of them 0, which is not a positive position.
			byte[] body = "3|0|1|2\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// the menu stays free while the server takes its time
			assertNull(highScore(() -> {
				assertFalse(answered.get());
				release.countDown();
			}));
			assertDialogClosesOnOk(R.id.buttonDialogProblemWithConnectionOk);
		} finally {
			// stop(0) closes at once without waiting for open exchanges.
			server.stop(0);
		}
	}

	@Test
	public void unreachableServerShowsTheOfflineDialog() throws InterruptedException {
		// With nothing started on the port, no screen opens and the offline dialog is expected.
		assertNull(highScore());
		assertDialogClosesOnOk(R.id.buttonDialogOfflineOk);
	}

	@Test
	public void positionsGetTheirOrdinalEndings() {
		// Expected results are 1st, 2nd, 3rd, 11th and 40th; 11 checks that it takes th, not st.
		String[] positions = { "1", "2", "3", "11", "40" };
		String[] endings = { "st", "nd", "rd", "th", "th" };
		for (int i = 0; i < positions.length; i++) {
			Intent intent = new Intent(menu, HighScoreActivity.class);
			// All four boards get Time, Points and Score extras under keys such as board3x4Score,
			// though only the 3x4 panel is checked.
			for (String board : new String[] { "2x2", "2x3", "3x3", "3x4" }) {
				intent.putExtra("board" + board + "Time", "00:00:00").putExtra("board" + board + "Points", "0").putExtra("board" + board + "Score", positions[i]);
			}
			HighScoreActivity screen = Robolectric.buildActivity(HighScoreActivity.class, intent).setup().get();
			assertEquals(positions[i] + endings[i], text(screen, R.id.textHighScoreBoard3x4PanelGlobalPosition));
		}
	}
}
