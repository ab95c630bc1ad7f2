/*
 * Checks the v2 dashboard in five cases: the default answer with referrer-tagged market links, a
 * declined dialog that stays away, every promoted package installed, no update for a version that
 * isn't newer, and back showing the interstitial before finishing. Setup matches the v1 tests,
 * with GameDashboard and the v2 JSON folder.
 */
package com.beltatix.activity.v2;

import static com.beltatix.PromoterData.answer;
import static com.beltatix.PromoterData.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beltatix.app.R;
import com.beltatix.example.GameDashboard;
import com.beltatix.example.DashboardViews;
import com.beltatix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * PromoUrlBuilder's output for this app up to the campaign; tests append dialog_ad or
     * more_apps, so GOLF + "more_apps" is the icon's link.
     */
    private static final String GOLF = "market://details?id=com.beltatix.golf"
            + "&referrer=utm_source%3Dcom.beltatix.tennis%26utm_campaign%3D";

    private GameDashboard dashboard;
    private DashboardViews views;

    @Before
    public void setUp() throws Exception {
        Host.startPromoter();
    }

    private void start() {
        dashboard = Robolectric.buildActivity(GameDashboard.class).setup().get();
        Host.idle();
        views = DashboardViews.of(dashboard);
    }

    private String opened() {
        // Removes the intent it returns, so each read pairs with the click just before it.
        return shadowOf(dashboard).getNextStartedActivity().getDataString();
    }

    @Test
    public void dashboardShowsWhatThePromoterOffers() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try Beltatix Golf, free!", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(GOLF + "dialog_ad", opened());

        ImageView icon = dashboard.findViewById(R.id.icon1);
        assertNotNull(icon.getDrawable());
        // Unlike v1, the v2 icon is given an animation.
        assertNotNull(icon.getAnimation());
        icon.performClick();
        assertEquals(GOLF + "more_apps", opened());

        assertEquals(View.VISIBLE, views.updateMessage.getVisibility());
        views.updateMessage.performClick();
        // The update message opens this app's own plain market page, with no referrer.
        assertEquals("market://details?id=com.beltatix.tennis", opened());

        views.moreApps.performClick();
        // Swapping golf for chess gives the more-apps package's link with the same referrer.
        assertEquals(GOLF.replace("golf", "chess") + "more_apps", opened());
        assertEquals(View.GONE, views.badge.getVisibility());
    }

    @Test
    public void aDeclinedDialogAdIsNotShownAgain() {
        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // Clears the dialog list so the check below sees only the second start.
        ShadowDialog.reset();
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void everyMoreAppsPackageInstalledGivesTheDefaultMarketAndBadge() {
        install("com.beltatix.chess");
        install("com.beltatix.golf");
        start();
        // With both packages installed there is nothing left to promote, so the badge shows 5 and
        // the button opens the market search.
        assertEquals("5", views.badge.getText().toString());
        views.moreApps.performClick();
        assertEquals("market://search?q=pub:SampleDeveloper", opened());
    }

    @Test
    public void noUpdateMessageForAVersionThatIsNotNewer() throws Exception {
        // v2 reads the version from current_version_number, not from v1's version_number.
        answer("api", "{\"current_version_number\": 10}");
        start();
        assertEquals(View.GONE, views.updateMessage.getVisibility());
    }

    @Test
    public void backShowsALoadedInterstitialOrFinishes() {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Here the interstitial is ready after start: the first back shows it and keeps the
        // activity, and the second back finishes it.
        assertTrue(dashboard.isInterstitialReady());
        dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(dashboard.isInterstitialReady());
        assertFalse(dashboard.isFinishing());

        dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(dashboard.isFinishing());
    }
}
