/*
 * Picks the first package name in a JSON array that is not installed on the device and marks it as
 * the app to promote with an icon.
 */
package com.beltatix.promoter.v2;

import android.content.Context;

import com.beltatix.app.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class IconAd {

    private boolean isAvailable;
    public String availablePackage;

    public IconAd() {
        isAvailable = false;
    }

    public static IconAd create(Context context, JSONArray jIconAd)
            throws JSONException {
        IconAd iconAd = new IconAd();
        iconAd.isAvailable = false;

        // the first package from the list that is not installed yet is promoted
        final int n = jIconAd.length();
        // An empty array, or one whose packages are all installed, leaves isAvailable false and
        // availablePackage null.
        for (int i = 0; i < n; i++) {
            String app = jIconAd.getString(i);
            if (!AppUtils.isPackageInstalled(context, app)) {
                iconAd.availablePackage = app;
                iconAd.isAvailable = true;
                break;
            }
        }

        return iconAd;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * The URL is built from availablePackage, so it is meaningful only when isAvailable is true.
     */
    public String getIconImageUrl() {
        return "http://apps.example/apps/promoter/icons/"
                + availablePackage + ".png";
    }
}
