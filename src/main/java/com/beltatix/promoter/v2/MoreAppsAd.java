/*
 * Takes its package from the v2 icon ad built over the same array, so the more-apps button and the
 * icons agree.
 */
package com.beltatix.promoter.v2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the first listed package that is not installed yet, if there is one, for the more-apps
 * button.
 */
public class MoreAppsAd {

    public String availablePackage;

    public static MoreAppsAd create(Context context, JSONArray jMoreApps)
            throws JSONException {
        MoreAppsAd moreAppsAd = new MoreAppsAd();
        // the same choice as the icon ad's
        moreAppsAd.availablePackage = IconAd.create(context, jMoreApps).availablePackage;
        return moreAppsAd;
    }

    public boolean isAvailable() {
        // A null package means there is nothing to promote.
        return availablePackage != null;
    }
}
