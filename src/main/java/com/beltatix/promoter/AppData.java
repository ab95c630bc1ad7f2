/*
 * Reads the version number and more-apps fields out of the promoter's JSON answer; only the URL
 * can change after construction.
 */
package com.beltatix.promoter;

import org.json.JSONObject;

/**
 * What the promoter tells of this app: its newest version and the more-apps promotion.
 */
public class AppData {

	private int versionNumber;
	private String moreAppsPackage;
	private String moreAppsUrl;

	public AppData(JSONObject jAppData) {
		// Missing keys don't throw: optInt falls back to 0 and optString to an empty string.
		versionNumber = jAppData.optInt("version_number");
		moreAppsPackage = jAppData.optString("more_apps_package");
		moreAppsUrl = jAppData.optString("more_apps_url");
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public String getMoreAppsPackage() {
		return moreAppsPackage;
	}

	public String getMoreAppsUrl() {
		return moreAppsUrl;
	}

	public void setMoreAppsUrl(String moreAppsUrl) {
		this.moreAppsUrl = moreAppsUrl;
	}

	@Override
	public String toString() {
		return "version_number: " + versionNumber + ", more_apps_package: " + moreAppsPackage
				+ ", more_apps_url: " + moreAppsUrl;
	}
}
