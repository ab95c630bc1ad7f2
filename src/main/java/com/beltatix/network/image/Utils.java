/*
 * Decodes an image file into a Bitmap, closing the stream in finally whether or not decoding
 * succeeds.
 */
package com.beltatix.network.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Returns null when the file is missing or isn't an image.
     */
    public static Bitmap decodeFile(File f) {
        try {
            InputStream is = new FileInputStream(f);
            try {
                // decodeStream gives null for data it can't decode, and that null is returned as
                // it is.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
