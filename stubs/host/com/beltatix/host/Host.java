/*
 * The host's part of a run under Robolectric: starts the promoter stand-in and points the JVM's HTTP
 * proxy at it, runs AsyncTasks' background work as it is started, and lets the main looper run.
 */
package com.beltatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;

import org.robolectric.shadows.ShadowPausedAsyncTask;

public class Host {

    private static PromoterServer promoter;

    /**
     * The promoter stand-in, answering from the folder that the promoter.data property names.
     */
    public static PromoterServer startPromoter() throws IOException {
        File data = new File(System.getProperty("promoter.data", "stubs/promoter"));
        if (promoter == null) {
            promoter = new PromoterServer(data);
        }
        promoter.setData(data);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(promoter.getPort()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return promoter;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
