/*
 * Starts the game as a device would, under Robolectric in place of the device and of the Unity
 * engine: launches the manifest's launcher activity with the promoter stand-in answering, makes the
 * NativeHandler calls that Unity's C# would (the "unity" property, e.g. showBannerAd,goToUrl:URL),
 * and prints what the game shows and hears after each.
 */
package com.beltatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltatix.unity.NativeHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        Host.startPromoter();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(launcher, launch).setup();
        Host.idle();
        print("start " + launcher.getName(), game.get());

        for (String call : System.getProperty("unity", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] nameAndArg = call.split(":", 2);
            if (nameAndArg.length == 1) {
                NativeHandler.class.getMethod(call).invoke(null);
            } else {
                NativeHandler.class.getMethod(nameAndArg[0], String.class).invoke(null, nameAndArg[1]);
            }
            Host.idle();
            print("NativeHandler." + call, game.get());
        }
        if (!game.get().isFinishing()) {
            game.pause().stop().destroy();
        }
    }

    private static void print(String step, Activity game) {
        System.out.println("== " + step);
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            System.out.println("view: " + view.getClass().getSimpleName() + " "
                    + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) NativeHandler.bannerAd.getLayoutParams();
        System.out.println("banner: " + NativeHandler.bannerAd.getAdSize() + ", unit "
                + NativeHandler.bannerAd.getAdUnitId() + ", gravity 0x" + Integer.toHexString(lp.gravity)
                + ", ads requested " + NativeHandler.bannerAd.getLoadCount());
        System.out.println("interstitial loaded: " + NativeHandler.interstitialAd.isLoaded());
        System.out.println("more apps: " + NativeHandler.URL_MARKET);
        System.out.println("sent to Unity: " + UnityPlayer.messages);
        Intent opened;
        while ((opened = shadowOf(game).getNextStartedActivity()) != null) {
            System.out.println("opened: " + opened.getData());
        }
        System.out.println("finishing: " + game.isFinishing());
    }
}
