package com.solnonor.dum_dum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseCheck extends Activity {
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] {
	    0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	    0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	private TextView mStatusText;
	private Handler mHandler;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	setContentView(R.layout.license);

    	mStatusText = (TextView) findViewById(R.id.status_text);

        mHandler = new Handler();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();

        mChecker = new LicenseChecker(
        		this, new ServerManagedPolicy(this,
        				new AESObfuscator(SALT, getPackageName(), deviceId)),
        				BASE64_PUBLIC_KEY);

        // mChecker and mStatusText must be assigned before this runs, which is why the check is
        // started last.
        doCheck();

    }

    /**
     * Id 1 builds the retry variant, whose button reruns doCheck. Any other id builds the purchase
     * variant, whose button opens the store page for this package. Both variants offer quit, which
     * finishes the activity.
     */
    protected Dialog onCreateDialog(int id) {
        final boolean bRetry = id == 1;
        return new AlertDialog.Builder(this)
            .setTitle(R.string.unlicensed_dialog_title)
            .setMessage(bRetry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
            .setPositiveButton(bRetry ? R.string.retry_button : R.string.buy_button, new DialogInterface.OnClickListener() {
                boolean mRetry = bRetry;
                public void onClick(DialogInterface dialog, int which) {
                    if ( mRetry ) {
                        doCheck();
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + getPackageName()));
                        startActivity(marketIntent);
                    }
                }
            })
            .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
           .create();
    }

    /**
     * Shows the spinner and status text before starting the check. Only displayResult or
     * displayDialog hide the spinner again.
     */
    private void doCheck() {
    	setProgressBarIndeterminateVisibility(true);
        mStatusText.setText(R.string.checking_license);
        mChecker.checkAccess(mLicenseCheckerCallback);
    }
    
    private void displayResult(final String result) {
    	mHandler.post(new Runnable() {
    		public void run() {
    			mStatusText.setText(result);
    			setProgressBarIndeterminateVisibility(false);
    		}
    	});
    }
    
    /**
     * A showRetry of true opens dialog 1, and false opens dialog 0.
     */
    private void displayDialog(final boolean showRetry) {
    	mHandler.post(new Runnable() {
    		public void run() {
    			setProgressBarIndeterminateVisibility(false);
    			showDialog(showRetry ? 1 : 0);
    		}
    	});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Lets the checker release what it holds once the activity goes away.
    	mChecker.onDestroy();
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int policyReason) {
            // Each callback does nothing once the activity is finishing, e.g. after the user chose
            // quit in the dialog.
            if (isFinishing()) {
                return;
            }
            // This screen is finished before the game activity starts, so back navigation from the
            // game does not return here.
            finish();
            Intent intent = new Intent(LicenseCheck.this, ilmasoft.class);

    		LicenseCheck.this.startActivity(intent);

        }

        public void dontAllow(int policyReason) {
        	if (isFinishing()) {
        		return;
        	}
        	displayResult(getString(R.string.dont_allow));

        	// Only a Policy.RETRY reason offers retry. Any other denial offers purchase instead.
        	boolean showRetry = policyReason == Policy.RETRY;
        	displayDialog(showRetry);
        }

        public void applicationError(int errorCode) {
        	if (isFinishing()) {
        		return;
        	}
        	// Errors only update the status text and hide the spinner. No dialog is shown, so the
        	// user stays on this screen.
        	String result = String.format(getString(R.string.application_error), errorCode);
        	displayResult(result);
        }
    }
}
