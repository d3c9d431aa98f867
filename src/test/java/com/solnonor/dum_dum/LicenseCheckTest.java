/*
 * Tests how LicenseCheck handles a refused licence. Each test first lets the main looper run so
 * the check's result arrives. It then expects the dont_allow status and works with the latest
 * AlertDialog. Buy opens the store page, Quit finishes the screen, and the dialog with id 1 offers
 * a retry that leads back to the refusal dialog.
 */
package com.solnonor.dum_dum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

	private final LicenseCheck activity = Robolectric.buildActivity(LicenseCheck.class).setup().get();

	/**
	 * Idles after the click so anything the button posts to the main looper has run before the
	 * assertions.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the latest alert dialog, which the tests take to be the refusal shown after the
	 * dont_allow status.
	 */
	private AlertDialog refusal() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.dont_allow), ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void refusedLicenceOffersBuyWhichOpensTheStorePage() {
		AlertDialog dialog = refusal();
		assertEquals(activity.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.buy_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The page is compared as an exact string, package id included.
		assertEquals("http://market.android.com/details?id=com.solnonor.dum_dum", store.getData().toString());
	}

	@Test
	public void quitFinishesTheScreen() {
		click(refusal(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void retryDialogChecksAgain() {
		refusal();
		// Opens dialog id 1 directly rather than through a failing check.
		activity.showDialog(1);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.unlicensed_dialog_retry_body), shadowOf(retry).getMessage().toString());
		assertEquals(activity.getString(R.string.retry_button), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		((TextView) activity.findViewById(R.id.status_text)).setText("");
		click(retry, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.unlicensed_dialog_body), shadowOf(refusal()).getMessage().toString());
	}
}
