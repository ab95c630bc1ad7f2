package com.beltatix.promoter.v2;

/**
 * All callbacks run on the main thread; onNoDataAvailable comes alone.
 */
public interface PromoterListener {
    public void onUpdateAvailable();

    public void onDialogAdReady(DialogAd dialogAd);

    public void onIconAdReady(IconAd iconAd);

    public void onMoreAppsAdReady(MoreAppsAd moreAppsAd);

    public void onNoDataAvailable();
}
