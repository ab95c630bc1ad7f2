/*
 * Helpers for tests. answer() writes a JSON file into a fresh folder and passes it to setData on
 * what Host.startPromoter() returns. install() registers a package with Robolectric's package
 * manager.
 */
package com.beltatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.beltatix.host.Host;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/**
 * Points the promoter stand-in at a folder of its own, and installs packages on the device.
 */
public class PromoterData {

    /** The stand-in answers this app's v2 request ("api") or v1 request ("ads") with json; null: 404. */
    public static void answer(String api, String json) throws Exception {
        // A new temporary folder per call, so an earlier test's answer can't be picked up.
        File data = Files.createTempDirectory("promoter").toFile();
        if (json != null) {
            new File(data, api).mkdirs();
            Files.writeString(new File(data, api + "/com.beltatix.tennis.json").toPath(), json);
        }
        Host.startPromoter().setData(data);
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // After this, getPackageInfo finds the package, so AppUtils.isPackageInstalled returns
        // true for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
