/*
 * Holds a promo dialog's message and URL from JSON and builds an AlertDialog whose positive button
 * opens the URL.
 */
package com.beltatix.promoter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.beltatix.app.ActivityUtils;
import com.beltatix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A promo dialog: its message, and the url that "get it now" opens.
 */
public class DialogAd {

	private String message;
	private String url;

	public DialogAd(JSONObject jDialog) throws JSONException {
		// Both keys are required: a missing one throws JSONException, and Promoter then drops the
		// whole answer.
		message = jDialog.getString("message");
		url = jDialog.getString("url");
	}

	public Dialog createDialog(final Context context) {
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.get_it_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtils.goToUrl(context, url);
					}
				})
				.setNegativeButton(R.string.no_thanks, null)
				.create();
	}
}
