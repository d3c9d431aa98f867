/*
 * Tests the ilmasoft splash screen. Right after creation its animation runs and no activity has
 * started yet. After 4.5 seconds of real sleep plus idling, the main menu has started, the splash
 * is finishing and its animation has stopped. Back pressed first finishes the splash, and after
 * the same wait nothing starts.
 */
package com.solnonor.dum_dum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IlmasoftTest {

	private final ilmasoft activity = Robolectric.buildActivity(ilmasoft.class).setup().get();

	@Test
	public void splashOpensTheMainMenuAfterItsDelay() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.startAnimation.isRunning());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Real sleep, not looper time, passes before idling runs whatever became due.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertFalse(activity.startAnimation.isRunning());
	}

	@Test
	public void backFinishesTheSplashAndNothingOpensAfterIt() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Idling here would run a still pending start of the main menu, so null shows that back
		// prevented it.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
