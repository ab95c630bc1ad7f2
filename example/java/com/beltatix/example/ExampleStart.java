/*
 * Drives the two example dashboards and prints what each one shows, then can exercise both
 * download paths against one URL. dashboards() builds each activity, calls Host.idle(), prints it
 * and finishes it before the next start. print() reads everything through DashboardViews and
 * Robolectric shadows. Output goes to standard out rather than into assertions, so a run is judged
 * by reading it.
 */
package com.beltatix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.app.R;
import com.beltatix.host.Host;
import com.beltatix.network.download.Downloader;
import com.beltatix.network.image.ImageDownloader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts both example dashboards with the promoter stand-in answering (the "starts" property: how
 * many times, 5 for the rating prompt), then downloads the "url" property's URL, if given, through
 * Downloader and ImageDownloader (the "dir" property: Downloader's folder).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

	@Test
	public void dashboards() throws Exception {
		Host.startPromoter();
		// Defaults to one start per dashboard; a value that isn't a number makes parseInt throw
		// before anything runs.
		int starts = Integer.parseInt(System.getProperty("starts", "1"));
		for (Class<? extends FragmentActivity> dashboard : List.of(GameDashboard.class, GameDashboardV1.class)) {
			for (int i = 1; i <= starts; i++) {
				FragmentActivity activity = Robolectric.buildActivity(dashboard).setup().get();
				Host.idle();
				System.out.println("== " + dashboard.getSimpleName() + ", start " + i);
				print(activity);
				// Each activity is finished before the next start, so only one dashboard is live
				// at a time.
				activity.finish();
			}
		}
	}

	private static void print(FragmentActivity activity) {
		DashboardViews views = DashboardViews.of(activity);
		for (TextView view : new TextView[] {views.moreApps, views.badge, views.updateMessage}) {
			System.out.println(view.getClass().getSimpleName() + " \"" + view.getText() + "\" "
					+ (view.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
		}
		System.out.println("rating prompt: " + (activity.getSupportFragmentManager().findFragmentByTag("rating") != null));
		ImageView icon = activity.findViewById(R.id.icon1);
		System.out.println("icon ad: " + (icon.getDrawable() == null ? "none"
				: icon.getDrawable().getIntrinsicWidth() + "x" + icon.getDrawable().getIntrinsicHeight() + " image")
				+ (icon.getAnimation() == null ? "" : ", floating"));
		// getShownDialogs keeps every dialog shown since the last reset, dismissed ones too, hence
		// the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}
		// Cleared here so that the next start prints only its own dialogs.
		ShadowDialog.reset();
		// The click comes after the badge's state was printed above, so the two badge lines give
		// its state before and after.
		views.moreApps.performClick();
		System.out.println("badge after the click: " + (views.badge.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
		System.out.println("more apps opens: " + shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void download() throws Exception {
		String url = System.getProperty("url");
		// Without the url property the test returns at once and passes.
		if (url == null) {
			return;
		}
		Host.startPromoter();
		Downloader downloader = new Downloader();
		downloader.setProgressListener(new Downloader.ProgressListener() {
			public void onStart(String filePath) {
				System.out.println("Downloader onStart " + filePath);
			}

			public void onProgressUpdate(String filePath, int progress) {
				System.out.println("Downloader onProgressUpdate " + progress + "%");
			}

			public void onCompleted(String filePath) {
				System.out.println("Downloader onCompleted " + filePath);
			}

			public void onError(String filePath) {
				System.out.println("Downloader onError " + filePath);
			}
		});
		downloader.downloadFile(url, System.getProperty("dir"), null);
		Host.idle();

		Context context = RuntimeEnvironment.getApplication();
		ImageDownloader imageDownloader = new ImageDownloader(context, true);
		// downloadSync gives null on failure; getImage is asked only after a success, the same
		// order ImageLoader uses.
		String name = imageDownloader.downloadSync(null, url);
		System.out.println("ImageDownloader downloadSync: " + name);
		Bitmap image = name == null ? null : imageDownloader.getImage(url);
		System.out.println("ImageDownloader getImage: " + describe(image));
		// downloadBitmap is a separate static path, printed on its own line for comparison.
		System.out.println("ImageDownloader downloadBitmap: " + describe(ImageDownloader.downloadBitmap(url)));
	}

	private static String describe(Bitmap bitmap) {
		// Null prints as "null"; otherwise it prints width x height and the top-left pixel as
		// eight hex ARGB digits, so an opaque red 16x16 image prints 16x16, first pixel #ffff0000.
		return bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()
				+ String.format(", first pixel #%08x", bitmap.getPixel(0, 0));
	}
}
