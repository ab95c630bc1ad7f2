package com.beltatix.promoter.v2;

/**
 * onNoDataAvailable comes from a background thread; all other callbacks run on the main thread.
 */
public interface PromoterListener {
    public void onUpdateAvailable();

    public void onDialogAdReady(DialogAd dialogAd);

    public void onIconAdReady(IconAd iconAd);

    public void onMoreAppsAdReady(MoreAppsAd moreAppsAd);

    public void onNoDataAvailable();
}
