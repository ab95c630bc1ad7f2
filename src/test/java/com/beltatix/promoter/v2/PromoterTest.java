/*
 * Runs one Promoter request against a canned api answer, with AsyncTask background work on a real
 * separate thread, and records which PromoterListener callbacks fire and whether each came on the
 * main looper. The answer has a newer version and a dialog ad with no message. The test expects
 * onNoDataAvailable alone, delivered on the main thread, with no update callback even though the
 * version is newer.
 */
package com.beltatix.promoter.v2;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.beltatix.PromoterData;
import com.beltatix.host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PromoterTest {

    private final List<String> events = new ArrayList<String>();

    private void heard(String event) {
        // Tags any callback heard off the main looper, so a wrong thread shows up as a different
        // string in the assertion.
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the main thread");
    }

    @Test
    public void aFailedParseIsNoDataAloneOnTheMainThread() throws Exception {
        // A newer version, then a dialog ad without its message.
        PromoterData.answer("api", "{\"current_version_number\": 11,"
                + " \"dialog_ad\": {\"id\": 3, \"package\": \"com.beltatix.golf\"}}");
        ExecutorService background = Executors.newSingleThreadExecutor();
        // Moves background work onto its own thread, so callbacks reach the main looper only if
        // they are posted back to it.
        ShadowPausedAsyncTask.overrideExecutor(background);
        new Promoter(RuntimeEnvironment.getApplication(), new PromoterListener() {
            public void onUpdateAvailable() {
                heard("update");
            }

            public void onDialogAdReady(DialogAd dialogAd) {
                heard("dialog ad");
            }

            public void onIconAdReady(IconAd iconAd) {
                heard("icon ad");
            }

            public void onMoreAppsAdReady(MoreAppsAd moreAppsAd) {
                heard("more apps");
            }

            public void onNoDataAvailable() {
                heard("no data");
            }
        }).run();
        background.shutdown();
        // Waits for the background work to end; the idle then delivers whatever it posted to the
        // main looper.
        background.awaitTermination(10, TimeUnit.SECONDS);
        Host.idle();
        assertEquals(List.of("no data"), events);
    }
}
