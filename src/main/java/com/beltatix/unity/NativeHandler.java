package com.beltatix.unity;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.beltatix.app.ActivityUtils;

/**
 * Simply this handles the native calls of Unity C#
 *
 */
public class NativeHandler {
	private final static String TAG = "UnityNativeHandler";
	/**
	 * Set in UnityGameActivity.onCreate. Every method here uses it, bannerAd and interstitialAd
	 * without null checks, so none may run before that.
	 */
	public static UnityGameActivity gameActivity;
	
	public static AdView bannerAd;
	public static InterstitialAd interstitialAd;
	/**
	 * Default more-apps target. The promoter overwrites it when a more-apps promotion is
	 * available.
	 */
	public static String URL_MARKET = "market://search?q=pub:ExampleDeveloper";
	
	/**
	 * Makes the banner ad visible and requests a new ad for it.
	 */
	public static void showBannerAd() {
		Log.i(TAG, "Showing banner!");
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bannerAd.setVisibility(View.VISIBLE);
				// Each show requests a fresh ad.
				bannerAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}
	
	/**
	 * Hides the banner ad.
	 */
	public static void hideBannerAd() {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bannerAd.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Shows an interstitial ad on the activity UI thread.
	 * Does nothing if no interstitial ad is loaded.
	 */
	public static void showInterstitial() {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(gameActivity.inGameInterstitialListener);
					interstitialAd.show();
				}
			}
		});
	}
	
	/**
	 * Opens the url.
	 * @param url String - The url to go.
	 */
	public static void goToUrl(final String url) {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityUtils.goToUrl(gameActivity, url);
			}
		});
	}
	
	/**
	 * Opens the market and goes to the more apps page.
	 */
	public static void goToMoreApps() {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityUtils.goToUrl(gameActivity, URL_MARKET);
			}
		});
	}
	
	/**
	 * You should call this method instead of your default call system exit. This shows an Admob interstitial 
	 * ad if one is loaded and finishes the activity when it closes; otherwise it finishes the activity at once.
	 */
	public static void exitGame() {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitialAd.isLoaded()) {
					// The one interstitial is shared, so the listener set just before show decides
					// what happens when it closes.
					interstitialAd.setAdListener(gameActivity.exitInterstitialListener);
					interstitialAd.show();
				}
				else {
					// With no ad loaded, the activity finishes at once.
					gameActivity.finish();
				}
			}
		});
	}
}
