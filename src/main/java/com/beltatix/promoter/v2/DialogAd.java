/*
 * Builds a dialog ad from JSON, keeping the id and message as given and adding a market URL to the
 * promoted package with a dialog_ad campaign.
 */
package com.beltatix.promoter.v2;

import android.content.Context;

import com.beltatix.app.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog promoting one package; available while that package is not installed.
 */
public class DialogAd {

    public int adId;
    public String message;
    public String adUrl;

    private boolean isAvailable;

    public static DialogAd create(Context context, JSONObject jDialogAd)
            throws JSONException {
        DialogAd dialogAd = new DialogAd();
        // "package" is required; a missing one throws before any field is set.
        String app = jDialogAd.getString("package");

        dialogAd.adId = jDialogAd.getInt("id");
        dialogAd.message = jDialogAd.getString("message");
        dialogAd.adUrl = PromoUrlBuilder.buildUrl(context, app, "dialog_ad");
        // Checked once at creation; installing the package later doesn't change it.
        dialogAd.isAvailable = !AppUtils.isPackageInstalled(context, app);

        return dialogAd;
    }

    public boolean isAvailable() {
        return isAvailable;
    }
}
