/*
 * Supplies the v1 dashboard base with the same hooks as the v2 example: the icon_bar layout, the
 * shared DashboardViews views and the interstitial ID resource, so both versions run on one
 * layout.
 */
package com.beltatix.example;

import android.view.View;
import android.widget.TextView;

import com.beltatix.activity.DashboardActivity;
import com.beltatix.app.R;

/**
 * A game's dashboard on promoter v1.
 */
public class GameDashboardV1 extends DashboardActivity {

	@Override
	protected int layoutId() {
		return R.layout.icon_bar;
	}

	@Override
	protected View moreAppsButton() {
		return DashboardViews.of(this).moreApps;
	}

	@Override
	protected TextView moreAppsCountTextView() {
		return DashboardViews.of(this).badge;
	}

	@Override
	protected View updateMessageView() {
		return DashboardViews.of(this).updateMessage;
	}

	@Override
	protected String interstitialId() {
		return getString(R.string.admob_interstitial_id);
	}
}
