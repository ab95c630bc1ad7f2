/*
 * Drives Downloader against PromoterServer and a throwaway local server, recording each
 * ProgressListener callback as a string in events so a test can compare the whole sequence.
 * download() sets the listener, starts the download and idles the main looper. Host.startPromoter
 * makes AsyncTask background work run inline, so the events are complete when download() returns,
 * except in the test that moves that work onto a real thread. The tests cover the default folder
 * and file name, a 404, a malformed URL and a response with no declared length.
 */
package com.beltatix.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.beltatix.host.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * Served by PromoterServer from stubs/promoter/icons, the same file the first test compares
     * byte for byte.
     */
    private static final String ICON = "http://apps.example/apps/promoter/icons/com.beltatix.golf.png";

    /**
     * Callbacks in the order they arrived; JUnit makes a new test instance per test, so it starts
     * empty each time.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        Host.startPromoter();
    }

    private void download(String url, String dir, String name) {
        Downloader downloader = new Downloader();
        downloader.setProgressListener(new Downloader.ProgressListener() {
            public void onStart(String filePath) {
                events.add("start " + filePath);
            }

            public void onProgressUpdate(String filePath, int progress) {
                events.add(progress + "%");
            }

            public void onCompleted(String filePath) {
                events.add("completed " + filePath);
            }

            public void onError(String filePath) {
                events.add("error " + filePath);
            }
        });
        downloader.downloadFile(url, dir, name);
        Host.idle();
    }

    @Test
    public void downloadsIntoExternalStorageNamedAfterTheUrl() throws Exception {
        // With a null dir and name, the test expects external storage and the URL's last path
        // segment as the file name.
        download(ICON, null, null);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.beltatix.golf.png";
        // Only one progress event, at 100%, is expected between start and completion for this
        // icon.
        assertEquals(List.of("start " + path, "100%", "completed " + path), events);
        assertArrayEquals(Files.readAllBytes(new File("stubs/promoter/icons/com.beltatix.golf.png").toPath()),
                Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void onStartGetsThePathWhileTheBackgroundThreadStillRuns() throws Exception {
        // The background thread waits at its "default dir" log line while the main looper runs.
        CountDownLatch atDefaultDir = new CountDownLatch(1);
        // Released only after the main looper has been idled, so the background work is still
        // unfinished while the start callback is delivered.
        CountDownLatch mainLooperRan = new CountDownLatch(1);
        PrintStream log = ShadowLog.stream;
        // Robolectric prints log lines to this static stream, so swapping it lets this println see
        // the Downloader's line; every other line is dropped, and the finally block puts the old
        // stream back for later tests.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("default dir is")) {
                    atDefaultDir.countDown();
                    try {
                        mainLooperRan.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        ExecutorService background = Executors.newSingleThreadExecutor();
        // Replaces the inline executor that Host.startPromoter set, so doInBackground runs on this
        // separate thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
        try {
            // Returns once the task is handed to the executor; the background thread then blocks
            // at the log line.
            download(ICON, null, null);
            atDefaultDir.await();
            // Delivers whatever the task has posted to the main looper so far, while the
            // background thread is held.
            Host.idle();
            mainLooperRan.countDown();
            background.shutdown();
            // Waits up to ten seconds for the download to end, then the second idle delivers the
            // remaining callbacks.
            background.awaitTermination(10, TimeUnit.SECONDS);
            Host.idle();
        } finally {
            ShadowLog.stream = log;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.beltatix.golf.png";
        // The same sequence as the inline run: the start event carries the full path even when it
        // is delivered before the background work ends.
        assertEquals(List.of("start " + path, "100%", "completed " + path), events);
    }

    @Test
    public void aFailedRequestIsAnErrorForTheGivenName() throws Exception {
        String dir = Files.createTempDirectory("downloads").toString();
        // PromoterServer answers 404 here, and the error event uses the path built from the given
        // dir and name.
        download("http://apps.example/apps/promoter/icons/none.png", dir, "icon.png");
        assertEquals(List.of("start " + dir + "/icon.png", "error " + dir + "/icon.png"), events);
    }

    @Test
    public void aMalformedUrlIsAnError() {
        download("no url", null, null);
        // With no valid URL no start event comes, and the error reports a null path.
        assertEquals(List.of("error null"), events);
    }

    @Test
    public void anUnknownLengthIsAnError() throws Exception {
        // Port 0 lets the OS pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send a chunked body, so the client sees no
            // Content-Length; every path gets these three bytes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        server.start();
        try {
            download("http://localhost:" + server.getAddress().getPort() + "/chunked", null, "chunked");
        } finally {
            // stop(0) closes at once without waiting for open exchanges; it runs before the
            // assertion so a failure leaves no server behind.
            server.stop(0);
        }
        // Only the second event is checked: an error for the default folder and the given name,
        // right after the start event.
        assertEquals("error " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/chunked",
                events.get(1));
    }
}
