/*
 * Downloads one URL to a file on a background AsyncTask and reports its progress to an optional
 * ProgressListener. downloadFile starts a new DownloadTask on each call. The task resolves the
 * target directory and file name, then sends a start signal and throttled percentages through
 * publishProgress. Its onPostExecute reports completion or error. Callbacks come from
 * onProgressUpdate and onPostExecute, so they run on the thread AsyncTask delivers to, and each
 * carries the resolved file path to identify the download.
 */
package com.beltatix.network.download;

import android.os.AsyncTask;
import android.os.Environment;

import com.beltatix.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {

    private ProgressListener progressListener;

    /**
     * Minimum gap in milliseconds between percentage updates; a reading is published only when
     * more than this has passed since the last one.
     */
    public static final long PROGRESS_UPDATE_INTERVAL = 1000;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * A null dir means the external storage root and a null fileName means the last path segment
     * of the URL; each call runs on its own task, and all tasks share the one listener.
     */
    public void downloadFile(String fileUrl, String dir, String fileName) {
        new DownloadTask(fileUrl, dir, fileName).execute();
    }

    private class DownloadTask extends AsyncTask<Void, Integer, Void> {

        private static final String TAG = "DownloadTask";

        /**
         * Sentinel outside the 0 to 100 range of percentages, so onProgressUpdate can tell the
         * start signal apart from progress.
         */
        private static final int DOWNLOAD_STARTED = -1;

        private boolean errorHappened = false;
        private String fileUrl;
        private String fileName;
        private String dir;
        private String filePath;

        public DownloadTask(String fileUrl, String dir, String fileName) {
            super();

            this.fileUrl = fileUrl;
            this.dir = dir;
            this.fileName = fileName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url = null;
            try {
                url = new URL(fileUrl);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                errorHappened = true;
                return null;
            }

            String sdCardDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separatorChar;

            // The directory always ends in a separator, so filePath below is a plain
            // concatenation.
            if (this.dir == null) {
                this.dir = sdCardDir;
                Log.i(TAG, "default dir is: " + this.dir);
            } else {
                this.dir = this.dir + File.separatorChar;
            }

            File fileDir = new File(this.dir);
            fileDir.mkdirs();

            // Takes everything after the last slash, so a URL ending in /files/app.apk saves as
            // app.apk.
            if (fileName == null) {
                fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1,
                        fileUrl.length());
                Log.i(TAG, "default filename is: " + fileName);
            }
            filePath = this.dir + fileName;
            Log.i(TAG, "download file to " + filePath);
            // Published once the target path is set, so onStart gets it, and before any percentage.
            publishProgress(DOWNLOAD_STARTED);

            try {
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                final int fileLength = conn.getContentLength();
                // A negative length means the server sent no Content-Length; without it no
                // percentage can be computed, so the task stops as an error before the file is
                // opened.
                if (fileLength < 0) {
                    conn.disconnect();
                    errorHappened = true;
                    return null;
                }

                InputStream input = new BufferedInputStream(conn.getInputStream());
                OutputStream output = new FileOutputStream(filePath);

                byte[] data = new byte[1024];
                long total = 0;
                long previousUpdateTime = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Integer percentage of bytes read so far: 512 of 2048 bytes gives 25.
                    int progress = (int) (total * 100 / fileLength);

                    long currentTime = System.currentTimeMillis();
                    // previousUpdateTime starts at 0, so the first chunk always publishes; later
                    // chunks within the interval are skipped, so not every percentage reaches the
                    // listener.
                    if (currentTime - previousUpdateTime > PROGRESS_UPDATE_INTERVAL) {
                        publishProgress(progress);
                        previousUpdateTime = currentTime;
                    }

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (IOException e) {
                e.printStackTrace();
                errorHappened = true;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values[0] == DOWNLOAD_STARTED) {
                if (progressListener != null) {
                    progressListener.onStart(filePath);
                }
            } else {
                if (progressListener != null) {
                    progressListener.onProgressUpdate(filePath, values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // When the URL failed to parse, filePath was never set and onError receives null.
            if (errorHappened) {
                if (progressListener != null) {
                    progressListener.onError(filePath);
                }
            } else {
                if (progressListener != null) {
                    progressListener.onCompleted(filePath);
                }
            }
        }
    }

    /**
     * onStart comes before any percentage and is not sent when the URL fails to parse; the task
     * then ends with onCompleted or onError, chosen by errorHappened.
     */
    public interface ProgressListener {
        public void onStart(String filePath);

        public void onProgressUpdate(String filePath, int progress);

        public void onCompleted(String filePath);

        public void onError(String filePath);
    }
}
