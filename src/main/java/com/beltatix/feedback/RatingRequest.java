/*
 * Keeps the prompt's state in its own private preferences file, as a start count and a done flag.
 * Both are committed synchronously, so the next read sees them.
 */
package com.beltatix.feedback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's starts and tells when to ask for a rating: from the 5th counted start on,
 * until the user rates or says never. "Later" starts the count again.
 */
public class RatingRequest {

	private static final String PREFS_NAME = "rating_request";
	private static final String KEY_STARTS = "starts";
	private static final String KEY_DONE = "done";

	private static final int STARTS_BEFORE_ASKING = 5;

	private SharedPreferences prefs;

	public RatingRequest(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void countStart() {
		prefs.edit().putInt(KEY_STARTS, prefs.getInt(KEY_STARTS, 0) + 1).commit();
	}

	public boolean isReady() {
		// Done wins over the count: with starts at 4 this is false, one countStart later it is
		// true, and after stopAsking it stays false whatever the count.
		return !prefs.getBoolean(KEY_DONE, false)
				&& prefs.getInt(KEY_STARTS, 0) >= STARTS_BEFORE_ASKING;
	}

	/**
	 * The user rated or said never: no more asking.
	 */
	public void stopAsking() {
		prefs.edit().putBoolean(KEY_DONE, true).commit();
	}

	/**
	 * The user said later: the count starts again.
	 */
	public void askLater() {
		prefs.edit().putInt(KEY_STARTS, 0).commit();
	}
}
