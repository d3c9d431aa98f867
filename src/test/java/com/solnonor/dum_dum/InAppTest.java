/*
 * Tests the ad-free purchase from the main menu's button through the in_app screen. buy() opens
 * that screen and taps Buy. Without a shadow, InAppBilling.purchase answers null, so the unpaid
 * test sees nothing recorded and ads still logged under the "Ads" tag. The paid test swaps in
 * ShadowPaidBilling. Its answered Purchase is written to DumDumData, after which neither New Game
 * nor a freshly opened playground logs an ad.
 */
package com.solnonor.dum_dum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.android.vending.billing.InAppBilling;
import com.android.vending.billing.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {

	/**
	 * Must equal in_app's ITEM_AD_FREE: the shadow echoes the sku back, and the stored row and
	 * isItemPurchased are checked against this name.
	 */
	private static final String AD_FREE = "com.solnonor.dum_dum.786";

	/** The store answering paid, for these tests alone. */
	@Implements(InAppBilling.class)
	public static class ShadowPaidBilling {

		@Implementation
		public void purchase(Activity activity, String sku, InAppBilling.OnPurchaseFinishedListener listener) {
			// Answers synchronously, so the toast and finish() have already happened when
			// performClick returns in buy().
			listener.onPurchaseFinished(new Purchase(sku, "token-1", "order-1"));
		}
	}

	private final MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

	/** Opens the purchase screen from the main menu and taps Buy. */
	private in_app buy() {
		menu.findViewById(R.id.btnGetAdFree).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(in_app.class.getName(), intent.getComponent().getClassName());
		in_app screen = Robolectric.buildActivity(in_app.class, intent).setup().get();
		screen.findViewById(R.id.buttonInAppBuy).performClick();
		return screen;
	}

	/**
	 * Clearing the log first means only entries caused by this tap count.
	 */
	private boolean newGameLoadsAnAd() {
		ShadowLog.clear();
		menu.findViewById(R.id.btnMainMenuNewGame).performClick();
		return !ShadowLog.getLogsForTag("Ads").isEmpty();
	}

	@Test
	public void unpaidPurchaseRecordsNothing() {
		in_app screen = buy();
		assertEquals(screen.getString(R.string.inAppPurchaseNotDone), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(new DatabaseHandler(menu).isItemPurchased(AD_FREE));
		assertTrue(newGameLoadsAnAd());
	}

	/**
	 * The billing package is listed in instrumentedPackages so that the shadow can take effect on
	 * InAppBilling.
	 */
	@Test
	@Config(shadows = ShadowPaidBilling.class, instrumentedPackages = "com.android.vending.billing")
	public void paidPurchaseIsRecordedAndNoAdIsLoadedAnyMore() {
		in_app screen = buy();
		assertEquals(screen.getString(R.string.inAppPurchaseDone), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// in_app passes sku, token and orderId to addUser; they are expected in ItemName, ItemID
		// and PaymentID in that order.
		Cursor item = new DatabaseHandler(menu).getReadableDatabase().rawQuery("SELECT ItemName, ItemID, PaymentID FROM DumDumData", null);
		assertTrue(item.moveToFirst());
		assertEquals(AD_FREE + " token-1 order-1", item.getString(0) + " " + item.getString(1) + " " + item.getString(2));

		assertFalse(newGameLoadsAnAd());
		ShadowLog.clear();
		// Opens the 2x2 board; an empty "Ads" log shows the playground also skips its ad once the
		// item is bought.
		PlaygroundTest.start(0);
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
	}
}
