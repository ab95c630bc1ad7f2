/*
 * Second dashboard base screen that is itself the promoter's listener, so promoter results arrive
 * through its own callbacks instead of through an AppData object. onCreate sets the layout,
 * creates the preferences helper and hides the badge and update message. It then runs the subclass
 * setup, the rating counter, the promoter and the interstitial load. The callbacks keep
 * moreAppsUrl up to date, show the update message, start the icon ad's animation once its image
 * loads, and open a managed dialog for a dialog ad. The id of a declined dialog ad is saved in
 * preferences so that ad is not offered again.
 */
package com.beltatix.activity.v2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.beltatix.helpers.PrefsHelper;
import com.beltatix.network.image.ImageLoader;
import com.beltatix.promoter.v2.DialogAd;
import com.beltatix.promoter.v2.IconAd;
import com.beltatix.promoter.v2.MoreAppsAd;
import com.beltatix.promoter.v2.PromoUrlBuilder;
import com.beltatix.promoter.v2.Promoter;
import com.beltatix.promoter.v2.PromoterListener;

public abstract class DashboardActivity extends FragmentActivity implements PromoterListener {

	private static final String URL_MARKET = "market://search?q=pub:SampleDeveloper";

	protected static final int DIALOG_RATING_REQUEST = 1;
	/**
	 * Preference key for the id of the last dialog ad the user turned down with the negative
	 * button; reads use 0 when nothing has been stored.
	 */
	protected static final String PREFS_DIALOG_AD_SHOWN = "prefs_dialog_shown";
	
	/**
	 * Managed dialog id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_AD = 0;

	/**
	 * Starts as URL_MARKET so the more-apps button works before onMoreAppsAdReady has run.
	 */
	private String moreAppsUrl = URL_MARKET;
	
	private RatingRequest ratingRequest;

	private InterstitialAd interstitial;
	
	private PrefsHelper prefs;
	
	private Animation iconAdAnimation;
	
	/**
	 * The latest dialog ad. The dialog's buttons and onPrepareDialog read this field at the moment
	 * they run, so they always act on the most recent ad.
	 */
	private DialogAd dialogAd;

	private AdListener adListener = new AdListener(){
		@Override
		public void onAdClosed() {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layoutId());
		
		// Created before the promoter runs, because onDialogAdReady reads prefs.
		prefs = new PrefsHelper(this);
		
		if (moreAppsCountTextView() != null) {
			moreAppsCountTextView().setText("1");
			moreAppsCountTextView().setVisibility(View.GONE);
		}	

		if (updateMessageView() != null) {
			updateMessageView().setVisibility(View.GONE);
		}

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

		// The activity serves as both the context and the listener, so the PromoterListener
		// methods below receive every promoter result.
		Promoter promoter = new Promoter(this, this);		
		promoter.run();

		loadInterstitial();
	}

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
		return (interstitial == null) ? false: interstitial.isLoaded();
	}
	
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

	@Override
	public void onUpdateAvailable() {
		if (updateMessageView() != null) {

			updateMessageView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.goToUrl(DashboardActivity.this, AppUtils.getMarketUrl(getApplicationContext()));
				}
			});

			updateMessageView().setVisibility(View.VISIBLE);
		}	
	}

	@Override
	public void onNoDataAvailable() {
		// do nothing.
	}

	@Override
	public void onMoreAppsAdReady(MoreAppsAd moreAppsAd) {
		// When no ad is available, the link falls back to URL_MARKET and the badge count becomes
		// 5; otherwise the link is built for the advertised package, with "more_apps" as the last
		// argument.
		if (!moreAppsAd.isAvailable()) {
			moreAppsUrl = URL_MARKET;

			if (moreAppsCountTextView() != null) {
				moreAppsCountTextView().setText("5");
			}
		}else{
			moreAppsUrl = PromoUrlBuilder.buildUrl(this, moreAppsAd.availablePackage, "more_apps");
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
		
	}

	@Override
	public void onIconAdReady(final IconAd iconAd) {
		// Runs only when the layout has an icon bar, and the icon1 view must then exist, since it
		// is used without a null check.
		if (findViewById(R.id.icon_bar) != null) {
			Log.i("", "Image loading...");
			// Built once and captured by the click listener, so every tap opens this same link.
			final String marketUrl = PromoUrlBuilder.buildUrl(this, iconAd.availablePackage, "more_apps");
			
			ImageView iconAdView = findViewById(R.id.icon1);
			
			iconAdView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));	
					startActivity(i);
				}
			});
			
			// Loaded before the image request so the load listener can start the animation as soon
			// as the image is displayed.
			iconAdAnimation = AnimationUtils.loadAnimation(this, R.anim.floating0);
			
			ImageLoader imageLoader = new ImageLoader(this);
			
			imageLoader.DisplayImage(iconAd.getIconImageUrl(), -1, iconAdView, new ImageLoader.ImageLoadListener(){

				@Override
				public void OnImageLoaded(ImageView imageView) {
					imageView.startAnimation(iconAdAnimation);
				}
			});
		}
	}

	@Override
	public void onDialogAdReady(DialogAd dialogAd) {
		this.dialogAd = dialogAd;
		// Skip ads the user already declined.
		if (prefs.getInt(PREFS_DIALOG_AD_SHOWN, 0) != dialogAd.adId) {
			// The managed dialog is built through onCreateDialog only the first time, while
			// onPrepareDialog runs before every showing and fills in the current ad's message.
			showDialog(DIALOG_AD);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog;
		
		switch(id) {
		case DIALOG_AD:
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
			// The message is left empty here because the cached dialog is reused for later ads,
			// and onPrepareDialog sets the real text.
			adBuilder.setMessage("")
			.setPositiveButton(getString(R.string.get_it_now), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dialogAd.adUrl));
					startActivity(i);
				}
			})
			.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Log.i("", "Setting ad id: " + dialogAd.adId);
					// Only this button records the id, so tapping the positive button or
					// dismissing the dialog any other way lets the same ad appear again.
					prefs.putInt(PREFS_DIALOG_AD_SHOWN, dialogAd.adId);
				}
			});
			
			dialog = adBuilder.create();
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch(id) {
		case DIALOG_AD:
			
			AlertDialog ad = (AlertDialog)dialog;
			
			ad.setMessage(dialogAd.message);
			
			break;
			default:
				
		}
	}
	
	protected void onPause(){		
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		// With an ad loaded, the ad is shown and nothing is finished here; otherwise the activity
		// finishes at once. In both cases the event then goes to the superclass.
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
			
			Log.i("", "more apps url: " + moreAppsUrl);

			if (moreAppsCountTextView() != null) {
				// Opening the more-apps link hides the badge for the rest of this screen's life.
				moreAppsCountTextView().setVisibility(View.GONE);
			}

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppsUrl));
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
