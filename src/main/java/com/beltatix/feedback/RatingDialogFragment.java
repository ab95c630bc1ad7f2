/*
 * Builds the rating prompt as an AlertDialog whose three buttons write to one RatingRequest: rate
 * and never set the done flag, and later resets the start count.
 */
package com.beltatix.feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.beltatix.app.ActivityUtils;
import com.beltatix.app.AppUtils;
import com.beltatix.core.R;

/**
 * Asks for a rating: rate opens this app's market page, later asks again after more starts,
 * never stops asking.
 */
public class RatingDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// One request per dialog, shared by all three listeners; it reads and writes the same
		// preferences file as any other RatingRequest.
		final RatingRequest ratingRequest = new RatingRequest(getActivity());

		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.rating_content)
				.setPositiveButton(R.string.rate_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Done is committed before the market opens, so the prompt stays off even
						// if opening the page throws.
						ratingRequest.stopAsking();
						ActivityUtils.goToUrl(getActivity(), AppUtils.getMarketUrl(getActivity()));
					}
				})
				.setNeutralButton(R.string.rate_negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ratingRequest.askLater();
					}
				})
				.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ratingRequest.stopAsking();
					}
				})
				.create();
	}
}
