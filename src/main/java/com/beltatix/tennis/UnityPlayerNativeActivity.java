/*
 * Configures the shared Unity game activity for this app. The banner sits top-centre, both ad unit
 * ids come from string resources, and each resume also reports app activation to Facebook's event
 * logger.
 */
package com.beltatix.tennis;

import android.view.Gravity;

import com.facebook.AppEventsLogger;
import com.beltatix.unity.UnityGameActivity;

public class UnityPlayerNativeActivity extends UnityGameActivity {

	@Override
	protected int bannerAdPosition() {
		return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	}

	@Override
	protected String bannerAdId() {
		return getString(R.string.admob_banner_id);
	}

	@Override
	protected String interstitialAdId() {
		return getString(R.string.admob_interstitial_id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}
}
