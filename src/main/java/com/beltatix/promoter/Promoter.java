/*
 * Fetches the promoter's JSON for this app on an AsyncTask. doInBackground builds a GET carrying
 * the app's package name, then parses AppData and the optional dialog and icons into task fields.
 * onPostExecute hands them to the listener on the main thread. Each run() call starts its own
 * task.
 */
package com.beltatix.promoter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltatix.app.AppUtils;
import com.beltatix.network.NetworkUtils;
import com.beltatix.network.v2.Client;
import com.beltatix.network.v2.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the promoter at url about this app once per run and reports the answer through the
 * listener. Offline, or when the request or the parse fails, nothing is reported.
 */
public class Promoter {
	private static final String TAG = "Promoter";

	private Context context;
	private String url;
	private PromoterDataListener listener;

	public Promoter(Context context, String url, PromoterDataListener listener) {
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	public void run() {
		if (NetworkUtils.isOnline(context)) {
			new PromoterTask().execute();
		}
	}

	private class PromoterTask extends AsyncTask<Void, Void, Boolean> {

		private AppData appData;
		private DialogAd dialogAd;
		private IconAd iconAd;

		@Override
		protected Boolean doInBackground(Void... params) {
			RequestBuilder getRequest = new RequestBuilder(url);
			getRequest.addRequestParam("app", AppUtils.getPackageName(context));
			try {
				JSONObject jMessage = new JSONObject(new Client().executeSync(getRequest.createGet()));

				appData = new AppData(jMessage);
				JSONObject jDialog = jMessage.optJSONObject("dialog");
				if (jDialog != null) {
					dialogAd = new DialogAd(jDialog);
				}
				JSONArray jIcons = jMessage.optJSONArray("icons");
				// An empty icons array is treated like a missing one, so no icon ad is reported.
				if (jIcons != null && jIcons.length() > 0) {
					iconAd = new IconAd(jIcons);
				}
				return true;
			} catch (Exception e) {
				Log.w(TAG, "No promoter data: " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (!ok || listener == null) {
				return;
			}
			// App data always comes first, then the dialog, then the icons.
			listener.OnAppDataAvailable(appData);
			if (dialogAd != null) {
				listener.OnPromoDialogAvailable(dialogAd);
			}
			if (iconAd != null) {
				listener.OnIconAdAvailable(iconAd);
			}
		}
	}
}
