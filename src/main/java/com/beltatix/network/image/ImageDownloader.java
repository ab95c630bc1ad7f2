/*
 * Fetches images over the network, stores them through a FileCache keyed by URL, and reads them
 * back as Bitmaps. downloadSync blocks the calling thread. downloadImageFromUrl runs the same
 * download on an AsyncTask with no completion callback, so a caller learns of the result only by
 * calling getImage later. downloadBitmap is a separate static path that decodes the response
 * straight into a Bitmap without touching the cache.
 */
package com.beltatix.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloader {

    private static final String TAG = "ImageDownloader";

    /** Three days, in seconds */
    private long cacheExpiration = 60 * 60 * 24 * 3;

    /** flag if using cache is enabled or not */
    private boolean isCacheEnabled;

    /** used for image saving */
    private FileCache fileCache;

    /** parent context */
    private Context context;

    /**
     * The FileCache is created here, so getImage and the background download can use it before
     * downloadSync has run.
     */
    public ImageDownloader(Context context, boolean isCacheEnabled) {
        this.context = context;
        this.isCacheEnabled = isCacheEnabled;
        fileCache = new FileCache(context);
    }

    /**
     * Returns the cache file name for the URL, or null when caching is disabled or the download
     * throws; it runs on the calling thread.
     */
    public String downloadSync(File outputDir, String url) {

        if (isCacheEnabled) {
            try {
                return download(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void downloadImageFromUrl(String url) {
        ImageDownloadTask downloadTask = new ImageDownloadTask(url);
        downloadTask.execute();
    }

    /**
     * Reads whatever the cache holds for the URL; nothing here starts a download.
     */
    public Bitmap getImage(String url) {
        File f = fileCache.getFile(url);

        return Utils.decodeFile(f);
    }

    private class ImageDownloadTask extends AsyncTask<Object, Object, Object> {

        private String requestUrl;

        private ImageDownloadTask(String requestUrl) {
            super();
            this.requestUrl = requestUrl;
        }

        @Override
        protected Void doInBackground(Object... objects) {

            try {
                // Failures are only printed; no listener is told.
                download(requestUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * The cache picks the file from the URL, so repeating a URL writes to the same file; the
     * returned name is derived from the URL, not from the file object.
     */
    private String download(String requestUrl) throws IOException {
        URL url = new URL(requestUrl);
        URLConnection conn = url.openConnection();
        InputStream is = conn.getInputStream();

        File f = fileCache.getFile(requestUrl);
        fileCache.saveFile(f, is);

        Log.i(TAG, "image saved " + requestUrl + " as " + requestUrl.hashCode());

        return FileCache.createFilename(requestUrl);
    }

    /**
     * Downloads a bitmap from a URL using AndroidHttpClient.
     * 
     * @param url
     *            The URL to load the bitmap from.
     * @return The bitmap or null if it could not be successfully loaded.
     */
    public static Bitmap downloadBitmap(String url) {
        // AndroidHttpClient is not allowed to be used from the main thread
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse response = client.execute(getRequest);
            // Any status other than 200 yields null without reading the body.
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w(TAG, "Error " + statusCode
                        + " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    // The bitmap is decoded before the finally block closes the stream and
                    // consumes the entity, so the returned value is complete.
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Any failure aborts the request and falls through to the null return; the client is
            // closed in every case.
            getRequest.abort();
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return null;
    }
}
