/*
 * Checks ImageDownloader's cache and decoding against icon files served by PromoterServer,
 * comparing pixel (0, 0) with each icon's known colour. With true given to the constructor, an
 * image fetched by URL is expected to be readable back through getImage, and downloadSync to
 * return a key. With false, or on a 404, the tests expect null everywhere.
 */
package com.beltatix.network.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.beltatix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

    private static final String ICONS = "http://apps.example/apps/promoter/icons/";
    /**
     * ARGB colours of pixel (0, 0) in the golf and chess icons under stubs/promoter/icons.
     */
    private static final int GOLF_GREEN = 0xff2e8b57;
    private static final int CHESS_BLUE = 0xff4169e1;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.startPromoter();
    }

    @Test
    public void downloadsIntoTheCacheAndDecodesItBack() {
        // The background download comes first: it needs no downloadSync before it.
        ImageDownloader downloader = new ImageDownloader(context, true);
        String chess = ICONS + "com.beltatix.chess.png";
        downloader.downloadImageFromUrl(chess);
        // The background download runs inline under Host, so one idle delivers its result before
        // getImage reads it.
        Host.idle();
        assertEquals(CHESS_BLUE, downloader.getImage(chess).getPixel(0, 0));

        String golf = ICONS + "com.beltatix.golf.png";
        // The returned key is the URL's String.hashCode written in decimal.
        assertEquals(String.valueOf(golf.hashCode()), downloader.downloadSync(null, golf));
        Bitmap image = downloader.getImage(golf);
        assertEquals(48, image.getWidth());
        assertEquals(GOLF_GREEN, image.getPixel(0, 0));
    }

    @Test
    public void nothingWithTheCacheOffAFailedDownloadOrACacheMiss() {
        assertNull(new ImageDownloader(context, false).downloadSync(null, ICONS + "com.beltatix.golf.png"));

        ImageDownloader downloader = new ImageDownloader(context, true);
        // A 404 from PromoterServer gives null and leaves nothing for getImage to find.
        assertNull(downloader.downloadSync(null, ICONS + "none.png"));
        assertNull(downloader.getImage(ICONS + "none.png"));
    }

    @Test
    public void downloadBitmapDecodesAUrlOrGivesNullOnAnotherStatus() {
        assertEquals(GOLF_GREEN, ImageDownloader.downloadBitmap(ICONS + "com.beltatix.golf.png").getPixel(0, 0));
        assertNull(ImageDownloader.downloadBitmap(ICONS + "none.png"));
    }
}
