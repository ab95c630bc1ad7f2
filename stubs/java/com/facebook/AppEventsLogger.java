/* Stand-in for the Facebook SDK's AppEventsLogger: logs each app activation. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
        // Only logs; the real SDK sends an activation event.
        Log.i("AppEventsLogger", "activateApp " + applicationId);
    }
}
