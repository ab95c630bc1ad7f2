/*
 * Concatenates a market URL with an encoded referrer.
 */
package com.beltatix.promoter.v2;

import android.content.Context;

import com.beltatix.app.AppUtils;

/**
 * Market links to promoted packages, with a referrer naming this app and the campaign.
 */
public class PromoUrlBuilder {

    /**
     * %3D and %26 are encoded = and &, so the whole referrer stays one query parameter.
     */
    public static String buildUrl(Context context, String packageName, String campaign) {
        return "market://details?id=" + packageName
                + "&referrer=utm_source%3D" + AppUtils.getPackageName(context)
                + "%26utm_campaign%3D" + campaign;
    }
}
