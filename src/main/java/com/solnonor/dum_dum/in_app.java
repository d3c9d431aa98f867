/*
 * Purchase screen for the ad-free item. Buy asks the store's billing service for the item; a paid
 * purchase is recorded through DatabaseHandler.addUser, after which no interstitial ad is loaded.
 * An unpaid one records nothing.
 */
package com.solnonor.dum_dum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.InAppBilling;
import com.android.vending.billing.Purchase;

public class in_app extends Activity {

	private static final String ITEM_AD_FREE = "com.solnonor.dum_dum.786";
	DatabaseHandler dh = new DatabaseHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_app);

		// on click event for the buy button
		Button buttonInAppBuy = (Button) findViewById(R.id.buttonInAppBuy);
		buttonInAppBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new InAppBilling().purchase(in_app.this, ITEM_AD_FREE, new InAppBilling.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseFinished(Purchase purchase) {
						if (purchase == null) {
							Toast.makeText(in_app.this, R.string.inAppPurchaseNotDone, Toast.LENGTH_LONG).show();
						} else {
							dh.addUser(purchase.getSku(), purchase.getToken(), purchase.getOrderId());
							Toast.makeText(in_app.this, R.string.inAppPurchaseDone, Toast.LENGTH_LONG).show();
							finish();
						}
					}
				});
			}
		});
	}
}
