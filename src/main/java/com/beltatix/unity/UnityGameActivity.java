/*
 * Hosts the Unity player as a full-screen native activity and wires it to AdMob ads, a promoter
 * and analytics through NativeHandler's static fields. onCreate builds the player and publishes
 * the activity as NativeHandler.gameActivity. It then creates a hidden banner, starts loading an
 * interstitial and runs the promoter, so Unity's calls into NativeHandler find these objects set.
 * Subclasses supply the ad unit ids and the banner gravity. Lifecycle, focus, configuration and
 * input events are forwarded to the player, and the banner is paused, resumed and destroyed along
 * with the activity.
 */
package com.beltatix.unity;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.beltatix.promoter.v2.DialogAd;
import com.beltatix.promoter.v2.IconAd;
import com.beltatix.promoter.v2.MoreAppsAd;
import com.beltatix.promoter.v2.PromoUrlBuilder;
import com.beltatix.promoter.v2.Promoter;
import com.beltatix.promoter.v2.PromoterListener;
import com.unity3d.player.UnityPlayer;

/**
 * A base NativeActivity for Unity games.<br>
 * Hosts the Unity player, a banner ad, an interstitial ad and the promoter.
 */
public abstract class UnityGameActivity extends NativeActivity {
	
	/**
	 * Possible values of the screen_type integer resource read by loadBannerAd; only 2 and 3
	 * change the banner size.
	 */
	public final static int SCREEN_NORMAL = 1;
	public final static int SCREEN_SW600DP = 2;
	public final static int SCREEN_SW720DP = 3;
	
    protected UnityPlayer mUnityPlayer;
    
	/**
	 * Reacts to the promoter's results; only the more-apps and update callbacks do anything.
	 */
	PromoterListener promoterListener = new PromoterListener() {
		@Override
		public void onDialogAdReady(DialogAd dialogAd) {
		}

		@Override
		public void onIconAdReady(IconAd iconAd) {
		}

		@Override
		public void onMoreAppsAdReady(MoreAppsAd moreApps) {
			// Replaces the default market search URL, so later NativeHandler.goToMoreApps calls
			// open the promoted package's link instead.
			if (moreApps.isAvailable()) NativeHandler.URL_MARKET = PromoUrlBuilder.buildUrl(UnityGameActivity.this, moreApps.availablePackage, "more_apps");
		}
		@Override
		public void onNoDataAvailable() {
		}
		
		@Override
		public void onUpdateAvailable() {
			// Calls the OnUpdateAvailable method of the Unity object named NativeHandler, passing
			// a message string.
			UnityPlayer.UnitySendMessage("NativeHandler", "OnUpdateAvailable", "Update available!"); 
		}
	};
	
	/**
	 * Set on the interstitial by NativeHandler.showInterstitial; requesting a fresh ad on close
	 * keeps one ready for the next show or for exitGame.
	 */
	protected AdListener inGameInterstitialListener = new AdListener() {
		@Override
		public void onAdClosed() {
			NativeHandler.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	};
	
	/**
	 * Set by NativeHandler.exitGame, so closing the exit ad ends the activity.
	 */
	protected AdListener exitInterstitialListener = new AdListener() {
		@Override
		public void onAdClosed() {
			finish();
		}
	};
    
    @Override 
    protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Releases the window surface from NativeActivity's native handling so the UnityPlayer
        // view can draw into it.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);

        mUnityPlayer = new UnityPlayer(this);
        // Goes full screen unless the player's settings turn hide_status_bar off; when the setting
        // is absent it defaults to hiding.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        // Must come before the ad setup, because loadBannerAd calls NativeHandler.hideBannerAd,
        // which posts its work through gameActivity.
        NativeHandler.gameActivity = this;
		loadBannerAd();
		loadInterstitial();
		loadPromoter();
    
    }
    
    protected abstract String bannerAdId();
    protected abstract int bannerAdPosition();
    protected abstract String interstitialAdId();

	protected void loadBannerAd() {
		AdSize size = AdSize.BANNER;
		// For example, screen_type 3 gives LEADERBOARD, 2 gives FULL_BANNER, and 1 or any other
		// value gives BANNER.
		int screenType = getResources().getInteger(R.integer.screen_type);
		switch (screenType) {
		case UnityGameActivity.SCREEN_SW600DP:
			size = AdSize.FULL_BANNER;
			break;
			
		case UnityGameActivity.SCREEN_SW720DP:
			size = AdSize.LEADERBOARD;
			break;
			
		default:
			size = AdSize.BANNER;
			break;
		}
		
		NativeHandler.bannerAd = new AdView(this);
		NativeHandler.bannerAd.setAdSize(size);
		NativeHandler.bannerAd.setAdUnitId(bannerAdId());
		NativeHandler.bannerAd.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = bannerAdPosition();
		addContentView(NativeHandler.bannerAd, lp);
		// The banner starts hidden with no ad request; showBannerAd later makes it visible and
		// loads an ad. Because onCreate runs on the UI thread, the posted runnable runs at once.
		NativeHandler.hideBannerAd();
	}
	
	private void loadInterstitial() {
		NativeHandler.interstitialAd = new InterstitialAd(this);
		NativeHandler.interstitialAd.setAdUnitId(interstitialAdId());
		// Loads early so that NativeHandler.showInterstitial and exitGame can find isLoaded true;
		// until an ad loads, they skip the ad or finish directly.
		NativeHandler.interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	private void loadPromoter() {
		Promoter promoter = new Promoter(this, promoterListener);
        promoter.run();
	}
    
    @Override protected void onDestroy ()
    {
        mUnityPlayer.quit();
        super.onDestroy();
        if (NativeHandler.bannerAd != null) NativeHandler.bannerAd.destroy();
    }
    
    @Override protected void onPause()
    {
    	super.onPause();
    	mUnityPlayer.pause();
    	if (NativeHandler.bannerAd != null) NativeHandler.bannerAd.pause();
    }

	@Override protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		if (NativeHandler.bannerAd != null) NativeHandler.bannerAd.resume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		// Multiple-repeat key events go straight to the player; other keys pass through normal
		// dispatch and reach onKeyDown and onKeyUp below, which inject them as well.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts analytics tracking for the activity's visible period; onStop ends it.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
