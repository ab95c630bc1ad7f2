/*
 * Opens a URL through an ACTION_VIEW intent; if nothing on the device handles it, startActivity
 * throws ActivityNotFoundException.
 */
package com.beltatix.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtils {

	/**
	 * Opens the url with whatever handles it (the browser, the market).
	 */
	public static void goToUrl(Context context, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(i);
	}
}
