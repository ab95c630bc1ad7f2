/*
 * Base dashboard screen that subclasses set up by giving a layout id and optional views through
 * hook methods, which return null by default. onCreate sets the layout, hides the more-apps badge
 * and the update message, and lets the subclass bind its views. It then counts the start for the
 * rating prompt and runs the promoter and the interstitial load. The promoter listener later fills
 * appData, shows the badge, the update message and a promo dialog, and the more-apps click handler
 * reads appData once it has arrived. The back key shows a loaded interstitial, whose closing
 * finishes the activity, or else finishes at once.
 */
package com.beltatix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.beltatix.app.ActivityUtils;
import com.beltatix.app.AppUtils;
import com.beltatix.app.R;
import com.beltatix.feedback.RatingDialogFragment;
import com.beltatix.feedback.RatingRequest;
import com.beltatix.helpers.MathUtils;
import com.beltatix.promoter.AppData;
import com.beltatix.promoter.DialogAd;
import com.beltatix.promoter.IconAd;
import com.beltatix.promoter.Promoter;
import com.beltatix.promoter.PromoterDataListener;

public abstract class DashboardActivity extends FragmentActivity {

	private static final String URL_PROMOTER = "http://promoter.example/apps/ads/promoter.php";

	private static final String URL_MARKET = "market://search?q=pub:SampleDeveloper";

	/**
	 * Kept so onPause can dismiss it; it stays null until the promoter reports a dialog.
	 */
	protected Dialog promoDialog;

	/**
	 * Null until OnAppDataAvailable runs; while it is null, the more-apps click handler falls back
	 * to URL_MARKET.
	 */
	protected AppData appData;

	protected static final int DIALOG_RATING_REQUEST = 1;

	private RatingRequest ratingRequest;

	private InterstitialAd interstitial;

	/**
	 * Closing the interstitial ends the activity, so the back press that showed the ad still ends
	 * up leaving the screen.
	 */
	private AdListener adListener = new AdListener(){
		@Override
		public void onAdClosed() {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first because the view hooks and onContentLayoutSet are called right after it.
		setContentView(layoutId());
		
		if (moreAppsCountTextView() != null) {
			// The badge starts hidden with a count of 1; OnAppDataAvailable may change it to 5 and
			// show it.
			moreAppsCountTextView().setText("1");
			moreAppsCountTextView().setVisibility(View.GONE);
		}

		if (updateMessageView() != null) {
			updateMessageView().setVisibility(View.GONE);
		}

		// Runs after the default visibility has been applied, so a subclass can change it here.
		onContentLayoutSet();

		ratingRequest = new RatingRequest(this);
		ratingRequest.countStart();

		if (ratingRequest.isReady()) {
			RatingDialogFragment dialog = new RatingDialogFragment();
			dialog.show(getSupportFragmentManager(), "rating");
		}

		if (moreAppsButton() != null) {
			moreAppsButton().setOnClickListener(onMoreAppsClickListener);
		}

		// Results come back through promoListener, and the promoter runs again each time onCreate
		// runs, including when the activity is recreated.
		Promoter promoter = new Promoter(this, URL_PROMOTER,
				promoListener);		
		promoter.run();

		loadInterstitial();
	}

	/**
	 * Nothing is loaded when interstitialId returns null, which leaves interstitial null and makes
	 * isInterstitialReady return false.
	 */
	private void loadInterstitial(){
		if (interstitialId() != null) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(interstitialId());
			
			interstitial.setAdListener(adListener);
			
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}
	
	public boolean isInterstitialReady(){
		// False both when no ad unit is configured and while the ad is still loading.
		return (interstitial == null) ? false: interstitial.isLoaded();
	}
	
	/**
	 * Every caller of these view hooks checks for null, so a subclass may leave any of them
	 * unimplemented.
	 */
	protected View moreAppsButton() {
		return null;
	}

	protected TextView moreAppsCountTextView() {
		return null;
	}

	protected View updateMessageView() {
		return null;
	}

	protected void onContentLayoutSet() {}

	protected abstract int layoutId();
	
	protected String interstitialId() {
		return null;
	}


	protected PromoterDataListener promoListener = new PromoterDataListener() {

		@Override
		public void OnPromoDialogAvailable(DialogAd dialog) {
			promoDialog = dialog.createDialog(DashboardActivity.this);
			promoDialog.show();
		}

		@Override
		public void OnAppDataAvailable(AppData p) {

			appData = p;

			// When the package named in the app data is installed, the more-apps link switches to
			// URL_MARKET and the badge shows 5.
			if (AppUtils.isPackageInstalled(DashboardActivity.this, p.getMoreAppsPackage())) {
				appData.setMoreAppsUrl(URL_MARKET);

				if (moreAppsCountTextView() != null) {
					moreAppsCountTextView().setText("5");
				}
			}

			View moreAppsBtn = moreAppsButton();
			// The badge becomes visible only when the screen also has a more-apps button.
			if (moreAppsBtn != null && moreAppsCountTextView() != null) {
				moreAppsCountTextView().setVisibility(View.VISIBLE);
			}

			// Randomly hide the count badge now and then.
			if (MathUtils.getRandomBoolean(20)) {
				if (moreAppsCountTextView() != null) {
					moreAppsCountTextView().setVisibility(View.GONE);
				}
			}

			Log.i("DASH", "App version: " + p.toString());

			// The update message is shown only when the installed version is below the one in the
			// app data, for example 3 against 4; equal versions leave it hidden.
			if (updateMessageView() != null) {
				int thisVersion = AppUtils.getCurrentVersion(DashboardActivity.this);

				if (thisVersion < p.getVersionNumber()) {

					updateMessageView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityUtils.goToUrl(DashboardActivity.this, AppUtils.getMarketUrl(getApplicationContext()));
						}
					});

					updateMessageView().setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void OnIconAdAvailable(IconAd iconAd) {
			// Icon ads are bound only when the layout contains the icon bar.
			if (findViewById(R.id.icon_bar) != null) {

				ImageView icons[] = new ImageView[3];
				icons[0] = findViewById(R.id.icon1);

				iconAd.initImageViews(icons);
			}
		}
	};

	protected void onPause(){
		// Dismissed on pause so the promo dialog is not left showing over a paused activity.
		if (promoDialog != null) {
			promoDialog.dismiss();
		}
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		// With an ad loaded, finishing waits for adListener's onAdClosed; otherwise the activity
		// finishes at once. In both cases the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {   
			// Display a full-page ad if available.

			if (isInterstitialReady()) {
				interstitial.show();
			}else{
				finish();
			}

		}

		return super.onKeyDown(keyCode, event);
	}


	View.OnClickListener onMoreAppsClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			String launchUrl = URL_MARKET;
			// Uses the app data's URL once it has arrived, which may itself be URL_MARKET as set
			// in OnAppDataAvailable.
			if (appData != null) {
				launchUrl = appData.getMoreAppsUrl();
			}

			if (moreAppsCountTextView() != null) {
				moreAppsCountTextView().setVisibility(View.GONE);
			}

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
			startActivity(i);
		}
	};


	@Override
	public void onStart() {
		super.onStart();
		// Paired with the call in onStop so each visible period of the screen is reported.
		EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
