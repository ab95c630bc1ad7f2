/*
 * Maps each URL to a file in an images folder under the cache dir and copies streams into those
 * files. The name depends only on the URL string, so the same URL always maps to the same file.
 */
package com.beltatix.network.image;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps downloaded images in a folder under the app's cache folder, one file per URL.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        // mkdirs does nothing when the folder already exists, so every instance can call it.
        cacheDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(cacheDir, createFilename(url));
    }

    /**
     * Copies the stream into the file and closes both.
     */
    public void saveFile(File f, InputStream is) throws IOException {
        OutputStream os = new FileOutputStream(f);
        try {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } finally {
            // Closed in finally so that a failed read or write still releases both streams.
            os.close();
            is.close();
        }
    }

    public static String createFilename(String url) {
        return String.valueOf(url.hashCode());
    }
}
