/*
 * Asks a promotion server about the running app and passes the results to a PromoterListener. run
 * starts a background task only when the device is online; offline, nothing is fetched and no
 * callback fires. The task sends the app's package name and parses the JSON reply into a version
 * number and up to three ad objects stored on the Promoter. onPostExecute then reads those fields
 * to decide which callbacks to make.
 */
package com.beltatix.promoter.v2;

import android.content.Context;
import android.os.AsyncTask;

import com.beltatix.app.AppUtils;
import com.beltatix.network.NetworkUtils;
import com.beltatix.network.v2.Client;
import com.beltatix.network.v2.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Promoter {
    private static final String TAG = "Promoter";

    public static final String URL_API = "http://apps.example/apps/promoter/api.php";

    private PromoterListener promoterListener;

    private Context context;

    /**
     * Server-side version number; optInt leaves it 0 when the key is missing, which announces no
     * update unless the installed version is below 0.
     */
    private int currentVersionNumber = 0;

    /**
     * Kept on the Promoter rather than the task, so a later run whose reply lacks a section still
     * reports the object from an earlier run.
     */
    private DialogAd dialogAd;
    private IconAd iconAd;
    private MoreAppsAd moreAppsAd;

    public Promoter(Context context, PromoterListener promoterListener) {
        this.promoterListener = promoterListener;
        this.context = context;
    }

    public void run() {
        if (NetworkUtils.isOnline(context)) {
            PromoAsyncTask promoAsyncTask = new PromoAsyncTask();
            promoAsyncTask.execute();
        }
    }

    private class PromoAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set by any exception, whether from the network call, the JSON parse or an ad factory.
         */
        private boolean noData = false;

        @Override
        protected Void doInBackground(Void... params) {
            Client client = new Client();
            RequestBuilder getRequest = new RequestBuilder(URL_API);
            getRequest.addRequestParam("app", AppUtils.getPackageName(context));
            try {
                String response = client.executeSync(getRequest.createGet());
                JSONObject jMessage = new JSONObject(response);

                currentVersionNumber = jMessage
                        .optInt("current_version_number");
                JSONObject jDialogAd = jMessage
                        .optJSONObject("dialog_ad");
                JSONArray jIconAd = jMessage.optJSONArray("icon_ad");
                JSONArray jMoreApps = jMessage
                        .optJSONArray("more_apps_ad");

                // A missing section is skipped rather than treated as an error.
                if (jDialogAd != null) {
                    dialogAd = DialogAd.create(context, jDialogAd);
                }

                if (jIconAd != null) {
                    iconAd = IconAd.create(context, jIconAd);
                }

                if (jMoreApps != null) {
                    moreAppsAd = MoreAppsAd.create(context, jMoreApps);
                }
            } catch (Exception e) {
                // Reported in onPostExecute, in place of anything parsed before the failure.
                noData = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread; a failure gives onNoDataAvailable alone. Else an update is
            // announced only when the server number exceeds the installed version, and dialog and
            // icon ads only when available.
            if (promoterListener != null) {
                if (noData) {
                    promoterListener.onNoDataAvailable();
                    return;
                }
                if (currentVersionNumber > AppUtils.getCurrentVersion(context)) {
                    promoterListener.onUpdateAvailable();
                }
                if (dialogAd != null && dialogAd.isAvailable()) {
                    promoterListener.onDialogAdReady(dialogAd);
                }
                if (iconAd != null && iconAd.isAvailable()) {
                    promoterListener.onIconAdReady(iconAd);
                }
                // Unlike the other ads, the more-apps ad is reported whenever it was parsed, with
                // no availability check.
                if (moreAppsAd != null) {
                    promoterListener.onMoreAppsAdReady(moreAppsAd);
                }
            }
        }
    }
}
