/*
 * Parses icon entries into two parallel arrays, pairing images[i] with urls[i], then binds them to
 * image views. Each image loads in the background, and clicking a view opens its URL.
 */
package com.beltatix.promoter;

import android.view.View;
import android.widget.ImageView;

import com.beltatix.app.ActivityUtils;
import com.beltatix.network.image.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Icon ads, each an image and the url it opens.
 */
public class IconAd {

	private String[] images;
	private String[] urls;

	public IconAd(JSONArray jIcons) throws JSONException {
		images = new String[jIcons.length()];
		urls = new String[jIcons.length()];
		for (int i = 0; i < jIcons.length(); i++) {
			JSONObject jIcon = jIcons.getJSONObject(i);
			images[i] = jIcon.getString("image");
			urls[i] = jIcon.getString("url");
		}
	}

	/**
	 * The i-th view that isn't null shows the i-th icon and opens its url when clicked.
	 */
	public void initImageViews(ImageView[] views) {
		// Stops at the shorter of the two lists, so three views and two icons leave the third view
		// untouched.
		for (int i = 0; i < views.length && i < images.length; i++) {
			if (views[i] == null) {
				continue;
			}
			final String url = urls[i];
			// A new loader per view, with -1 for no stub.
			new ImageLoader(views[i].getContext()).DisplayImage(images[i], -1, views[i], null);
			views[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.goToUrl(v.getContext(), url);
				}
			});
		}
	}
}
