/*
 * Starts the Unity game activity under Robolectric with PromoterServer answering, and checks what
 * it builds and does. It expects a UnityPlayer view with an AdMob banner over it, a loaded
 * interstitial, a more-apps market link and update message taken from the promoter's answer, and
 * analytics and lifecycle calls logged under each library's tag. NativeHandler's static methods
 * are called as Unity's script would call them, and their effects are read from NativeHandler's
 * static fields, ShadowLog and UnityPlayer.messages. setUp resets the static link and message
 * list, since they outlive each activity.
 */
package com.beltatix.unity;

import static com.beltatix.PromoterData.answer;
import static com.beltatix.PromoterData.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltatix.host.Host;
import com.beltatix.tennis.UnityPlayerNativeActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static final String DEFAULT_MARKET = "market://search?q=pub:ExampleDeveloper";
    /**
     * The link the default answer is expected to give: the chess package with a percent-encoded
     * referrer naming this app as source and more_apps as campaign.
     */
    private static final String MORE_APPS = "market://details?id=com.beltatix.chess"
            + "&referrer=utm_source%3Dcom.beltatix.tennis%26utm_campaign%3Dmore_apps";

    @Before
    public void setUp() throws Exception {
        // Static fields keep values from earlier tests; resetting URL_MARKET lets each test see
        // whether its start changed it.
        NativeHandler.URL_MARKET = DEFAULT_MARKET;
        UnityPlayer.messages.clear();
        Host.startPromoter();
    }

    private ActivityController<UnityPlayerNativeActivity> start() {
        ActivityController<UnityPlayerNativeActivity> game =
                Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        Host.idle();
        return game;
    }

    private static List<String> logs(String tag) {
        // Message texts Robolectric captured under one tag, in order, since the start of the test.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
    }

    @Test
    public void startShowsThePlayerWithAHiddenBannerAndAsksThePromoter() {
        ActivityController<UnityPlayerNativeActivity> game = start();
        ViewGroup content = game.get().findViewById(android.R.id.content);

        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The banner is the content frame's second child, so it is drawn over the player.
        assertSame(NativeHandler.bannerAd, content.getChildAt(1));
        assertEquals(View.INVISIBLE, NativeHandler.bannerAd.getVisibility());
        assertSame(AdSize.BANNER, NativeHandler.bannerAd.getAdSize());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) NativeHandler.bannerAd.getLayoutParams()).gravity);
        assertEquals(game.get().getString(com.beltatix.tennis.R.string.admob_banner_id),
                NativeHandler.bannerAd.getAdUnitId());
        assertEquals(game.get().getString(com.beltatix.tennis.R.string.admob_interstitial_id),
                NativeHandler.interstitialAd.getAdUnitId());
        // Already loaded right after start, with no call from Unity.
        assertTrue(NativeHandler.interstitialAd.isLoaded());
        assertEquals(MORE_APPS, NativeHandler.URL_MARKET);
        assertEquals(List.of("activityStart UnityPlayerNativeActivity"), logs("EasyTracker"));
        assertEquals(1, logs("AppEventsLogger").size());

        // The extra pause still gives one stop event for the tracker and one more AppEventsLogger
        // line, two in all.
        game.pause().resume().pause().stop().destroy();
        assertEquals(List.of("activityStart UnityPlayerNativeActivity",
                "activityStop UnityPlayerNativeActivity"), logs("EasyTracker"));
        assertEquals(2, logs("AppEventsLogger").size());
        assertTrue(logs("UnityPlayer").containsAll(List.of("pause", "resume", "quit")));
        assertTrue(logs("AdView").containsAll(List.of("pause", "resume", "destroy")));
    }

    @Test
    public void bannerSizeFollowsTheScreen() {
        // Smallest-width qualifiers pick the banner size: 600dp gives FULL_BANNER and 720dp
        // LEADERBOARD, while the default screen in the first test gets BANNER.
        RuntimeEnvironment.setQualifiers("sw600dp");
        start();
        assertSame(AdSize.FULL_BANNER, NativeHandler.bannerAd.getAdSize());

        RuntimeEnvironment.setQualifiers("sw720dp");
        // A second activity in the same test; NativeHandler.bannerAd is expected to point at the
        // newest one's banner.
        start();
        assertSame(AdSize.LEADERBOARD, NativeHandler.bannerAd.getAdSize());
    }

    @Test
    public void unityShowsAndHidesTheBanner() {
        start();
        NativeHandler.showBannerAd();
        assertEquals(View.VISIBLE, NativeHandler.bannerAd.getVisibility());
        // Showing the banner also requests exactly one ad.
        assertEquals(1, NativeHandler.bannerAd.getLoadCount());

        NativeHandler.hideBannerAd();
        assertEquals(View.INVISIBLE, NativeHandler.bannerAd.getVisibility());
    }

    @Test
    public void inGameInterstitialIsShownAndTheNextRequested() {
        ActivityController<UnityPlayerNativeActivity> game = start();
        NativeHandler.showInterstitial();
        // One show line is logged, and the interstitial is loaded again afterwards, while the game
        // keeps running.
        assertEquals(1, logs("InterstitialAd").stream().filter(m -> m.startsWith("show")).count());
        assertTrue(NativeHandler.interstitialAd.isLoaded());
        assertFalse(game.get().isFinishing());

        // A fresh InterstitialAd that never loaded: showing it adds no show line.
        NativeHandler.interstitialAd = new InterstitialAd(game.get());
        NativeHandler.showInterstitial();
        assertEquals(1, logs("InterstitialAd").stream().filter(m -> m.startsWith("show")).count());
    }

    @Test
    public void exitShowsALoadedInterstitialThenFinishes() {
        ActivityController<UnityPlayerNativeActivity> game = start();
        // On exit a loaded interstitial is shown, no next one is loaded, and the activity
        // finishes.
        NativeHandler.exitGame();
        assertTrue(logs("InterstitialAd").stream().anyMatch(m -> m.startsWith("show")));
        assertFalse(NativeHandler.interstitialAd.isLoaded());
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void exitWithNoInterstitialFinishesAtOnce() {
        ActivityController<UnityPlayerNativeActivity> game = start();
        // With an unloaded ad, exit goes straight to finishing.
        NativeHandler.interstitialAd = new InterstitialAd(game.get());
        NativeHandler.exitGame();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void linksOpenTheUrlAndThePromotedMoreApps() {
        ActivityController<UnityPlayerNativeActivity> game = start();
        NativeHandler.goToUrl("http://example.org/help");
        assertEquals("http://example.org/help", opened(game));

        NativeHandler.goToMoreApps();
        // goToMoreApps opens the link taken from the promoter's answer.
        assertEquals(MORE_APPS, opened(game));
    }

    private static String opened(ActivityController<UnityPlayerNativeActivity> game) {
        // Takes the oldest intent not yet read and checks that it is a VIEW intent.
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void aNewerVersionIsToldToUnity() {
        start();
        // With the default answer one message is expected, addressed to NativeHandler's
        // OnUpdateAvailable with its text.
        assertEquals(List.of("NativeHandler.OnUpdateAvailable(Update available!)"), UnityPlayer.messages);
    }

    @Test
    public void noUpdateForAVersionNotAboveTheInstalledOne() throws Exception {
        // Version 10 is expected not to count as newer, so no message is sent, while the more-apps
        // section still sets the link.
        answer("api", "{\"current_version_number\": 10, \"more_apps_ad\": [\"com.beltatix.chess\"]}");
        start();
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals(MORE_APPS, NativeHandler.URL_MARKET);
    }

    @Test
    public void aMissingSectionIsSkipped() throws Exception {
        // A newer version with no more_apps_ad section: the update message is sent but the link
        // stays the default.
        answer("api", "{\"current_version_number\": 12}");
        start();
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals(DEFAULT_MARKET, NativeHandler.URL_MARKET);
    }

    @Test
    public void everyMoreAppsPackageInstalledKeepsTheDefaultMarket() {
        // Marks both packages as installed, so no more-apps package is left to promote and the
        // default link stays.
        install("com.beltatix.chess");
        install("com.beltatix.golf");
        start();
        assertEquals(DEFAULT_MARKET, NativeHandler.URL_MARKET);
    }

    @Test
    public void aFailedRequestChangesNothing() throws Exception {
        // A null answer makes the api request fail, and the start is expected to send nothing and
        // keep the default link.
        answer("api", null);
        start();
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals(DEFAULT_MARKET, NativeHandler.URL_MARKET);
    }

    @Test
    public void offlineThePromoterIsNotAsked() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the promoter is expected not to be asked, so nothing is sent and the
        // link stays the default.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals(DEFAULT_MARKET, NativeHandler.URL_MARKET);
    }
}
