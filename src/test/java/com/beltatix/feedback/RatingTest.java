/*
 * Checks the rating prompt that GameDashboard shows under Robolectric, using PromoterServer for
 * any network calls. Each start() builds a fresh dashboard activity and looks up a fragment tagged
 * "rating". The tests expect no prompt for the first four builds and one from the fifth on. They
 * then press one of the three dialog buttons and use a separate RatingRequest to add starts and
 * check isReady, which shows how the stored count reacts to each answer.
 */
package com.beltatix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.beltatix.example.GameDashboard;
import com.beltatix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private GameDashboard dashboard;
    private RatingRequest ratingRequest;

    @Before
    public void setUp() throws Exception {
        Host.startPromoter();
    }

    private DialogFragment start() {
        dashboard = Robolectric.buildActivity(GameDashboard.class).setup().get();
        // Runs work that setup posted to the main looper, so the lookup below sees any fragment it
        // added.
        Host.idle();
        // Built after the idle; the tests use it to read and advance the same stored count the
        // dashboard starts left behind.
        ratingRequest = new RatingRequest(dashboard);
        return (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("rating");
    }

    /**
     * Four builds without a prompt, then a fifth that shows one, whose AlertDialog button is
     * clicked; the idle lets the click's work, such as starting the market activity, run before
     * the caller checks.
     */
    private void answer(int button) {
        for (int i = 1; i < 5; i++) {
            start();
        }
        ((AlertDialog) start().getDialog()).getButton(button).performClick();
        Host.idle();
    }

    /**
     * Advances the count through the request alone, with no activity builds, so a test can step it
     * quickly.
     */
    private void countStarts(int starts) {
        for (int i = 0; i < starts; i++) {
            ratingRequest.countStart();
        }
    }

    @Test
    public void askedFromTheFifthStart() {
        for (int i = 1; i < 5; i++) {
            assertNull(start());
        }
        assertNotNull(start());
        // A sixth start still asks: the prompt keeps coming until it is answered.
        assertNotNull(start());
    }

    @Test
    public void rateOpensTheMarketAndStopsAsking() {
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.beltatix.tennis",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
        // Ten more starts, twice the threshold, still leave it not ready once the user has rated.
        countStarts(10);
        assertFalse(ratingRequest.isReady());
    }

    @Test
    public void laterStartsTheCountAgain() {
        answer(DialogInterface.BUTTON_NEUTRAL);
        // After Later, four starts are not enough and the fifth makes it ready again, so the count
        // has restarted from zero.
        countStarts(4);
        assertFalse(ratingRequest.isReady());
        countStarts(1);
        assertTrue(ratingRequest.isReady());
    }

    @Test
    public void neverStopsAsking() {
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining opens nothing, unlike rating.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        countStarts(10);
        assertFalse(ratingRequest.isReady());
    }
}
