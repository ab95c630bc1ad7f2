/*
 * Shows a stub, then starts one AsyncTask per call that fetches the image through ImageDownloader
 * on a worker thread and sets it on the view on the main thread. Each loader owns one
 * ImageDownloader, and each task keeps its own url, view and listener, so concurrent calls don't
 * share state.
 */
package com.beltatix.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Shows an image from a URL in an ImageView, downloading it into the cache in the background.
 */
public class ImageLoader {

    private ImageDownloader imageDownloader;

    public ImageLoader(Context context) {
        imageDownloader = new ImageDownloader(context, true);
    }

    /**
     * Shows stubId at once unless it is -1, then the downloaded image; the listener hears of it on
     * the main thread. A failed download leaves the view as it is.
     */
    public void DisplayImage(String url, int stubId, ImageView imageView, ImageLoadListener listener) {
        // -1 means no stub, so the view keeps whatever it showed.
        if (stubId != -1) {
            imageView.setImageResource(stubId);
        }
        new LoadTask(url, imageView, listener).execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;
        private ImageLoadListener listener;

        private LoadTask(String url, ImageView imageView, ImageLoadListener listener) {
            this.url = url;
            this.imageView = imageView;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A null from downloadSync means the download failed; getImage is asked only after a
            // successful download.
            if (imageDownloader.downloadSync(null, url) == null) {
                return null;
            }
            return imageDownloader.getImage(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // The listener is optional and only hears of loads that produced a bitmap.
                if (listener != null) {
                    listener.OnImageLoaded(imageView);
                }
            }
        }
    }

    public interface ImageLoadListener {
        public void OnImageLoaded(ImageView imageView);
    }
}
