package com.beltatix.example;

import android.view.View;
import android.widget.TextView;

import com.beltatix.activity.v2.DashboardActivity;
import com.beltatix.app.R;

/**
 * A game's dashboard on promoter v2.
 */
public class GameDashboard extends DashboardActivity {

	private DashboardViews views;

	private DashboardViews views() {
		if (views == null) {
			views = new DashboardViews(this);
		}
		return views;
	}

	@Override
	protected int layoutId() {
		return R.layout.icon_bar;
	}

	@Override
	protected View moreAppsButton() {
		return views().moreApps;
	}

	@Override
	protected TextView moreAppsCountTextView() {
		return views().badge;
	}

	@Override
	protected View updateMessageView() {
		return views().updateMessage;
	}

	@Override
	protected String interstitialId() {
		return getString(R.string.admob_interstitial_id);
	}
}
