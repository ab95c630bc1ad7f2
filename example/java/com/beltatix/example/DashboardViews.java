/*
 * Builds the dashboard's more-apps button, badge and update message once per activity and adds
 * them to its icon bar. The instance is kept in the bar's tag, so every later of() call, from any
 * hook, gets the same three views.
 */
package com.beltatix.example;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltatix.app.R;

/**
 * The views that the example dashboards hand to their base class, added beside the icon ad.
 */
public class DashboardViews {

	public final Button moreApps;
	public final TextView badge;
	public final TextView updateMessage;

	/**
	 * The activity's views, added on the first call.
	 */
	public static DashboardViews of(Activity activity) {
		ViewGroup bar = activity.findViewById(R.id.icon_bar);
		// The tag doubles as the marker that the views exist; without this check each call would
		// add three more views to the bar.
		if (bar.getTag() == null) {
			bar.setTag(new DashboardViews(activity, bar));
		}
		return (DashboardViews) bar.getTag();
	}

	private DashboardViews(Activity activity, ViewGroup bar) {
		moreApps = new Button(activity);
		moreApps.setText("More apps");
		badge = new TextView(activity);
		updateMessage = new TextView(activity);
		updateMessage.setText("A new version is out: tap to update");
		bar.addView(moreApps);
		bar.addView(badge);
		bar.addView(updateMessage);
	}
}
