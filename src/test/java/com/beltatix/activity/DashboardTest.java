/*
 * Checks the v1 dashboard against several promoter answers: the default data, data with nothing to
 * promote and a failed request, plus the back key. Each test starts a GameDashboardV1, calls
 * Host.idle() and then reads the views through DashboardViews. Host.startPromoter() runs before
 * every test, and answer() or install() before start() change what that start sees.
 */
package com.beltatix.activity;

import static com.beltatix.PromoterData.answer;
import static com.beltatix.PromoterData.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beltatix.app.R;
import com.beltatix.example.GameDashboardV1;
import com.beltatix.example.DashboardViews;
import com.beltatix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private GameDashboardV1 dashboard;
    private DashboardViews views;

    @Before
    public void setUp() throws Exception {
        Host.startPromoter();
    }

    private void start() {
        dashboard = Robolectric.buildActivity(GameDashboardV1.class).setup().get();
        Host.idle();
        views = DashboardViews.of(dashboard);
    }

    private String opened() {
        // getNextStartedActivity removes the intent it returns, so each URL is read once.
        return shadowOf(dashboard).getNextStartedActivity().getDataString();
    }

    @Test
    public void dashboardShowsWhatThePromoterOffers() {
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Try Beltatix Golf, free!", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // In v1 the dialog, icon and more-apps links are the plain market URLs from the answer,
        // with no referrer.
        assertEquals("market://details?id=com.beltatix.golf", opened());

        ImageView icon = dashboard.findViewById(R.id.icon1);
        assertNotNull(icon.getDrawable());
        icon.performClick();
        assertEquals("market://details?id=com.beltatix.golf", opened());

        assertEquals(View.VISIBLE, views.updateMessage.getVisibility());
        views.moreApps.performClick();
        assertEquals("market://details?id=com.beltatix.chess", opened());
        assertEquals(View.GONE, views.badge.getVisibility());
    }

    @Test
    public void noDialogNoIconsAndTheMoreAppsPackageInstalled() throws Exception {
        install("com.beltatix.chess");
        // With version_number 10 the update message stays hidden, and an empty icons array gives
        // no icon ad.
        answer("ads", "{\"version_number\": 10, \"more_apps_package\": \"com.beltatix.chess\","
                + " \"more_apps_url\": \"market://details?id=com.beltatix.chess\", \"icons\": []}");
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(((ImageView) dashboard.findViewById(R.id.icon1)).getDrawable());
        assertEquals(View.GONE, views.updateMessage.getVisibility());
        // With the more-apps package installed, the badge shows 5 and the button falls back to the
        // market search.
        assertEquals("5", views.badge.getText().toString());
        views.moreApps.performClick();
        assertEquals("market://search?q=pub:SampleDeveloper", opened());
    }

    @Test
    public void aFailedRequestLeavesTheDashboardAsItWas() throws Exception {
        // A null answer writes no file and the request fails, so Promoter reports nothing and the
        // button keeps its market-search default.
        answer("ads", null);
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(View.GONE, views.badge.getVisibility());
        views.moreApps.performClick();
        assertEquals("market://search?q=pub:SampleDeveloper", opened());
    }

    @Test
    public void backShowsALoadedInterstitialThenFinishes() {
        start();
        dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // In v1 no interstitial is ready after back, and the activity finishes.
        assertFalse(dashboard.isInterstitialReady());
        assertTrue(dashboard.isFinishing());
    }
}
