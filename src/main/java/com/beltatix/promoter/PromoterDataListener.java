/*
 * Receives Promoter's answer: app data first, then a dialog and icons only when they are present.
 */
package com.beltatix.promoter;

/**
 * All callbacks run on the main thread.
 */
public interface PromoterDataListener {
	public void OnAppDataAvailable(AppData appData);

	public void OnPromoDialogAvailable(DialogAd dialog);

	public void OnIconAdAvailable(IconAd iconAd);
}
