// Stand-in for the AppMetrica analytics SDK (not served here, its server not reachable):
// each reported event is written to the Android log under the tag "AppMetrica".
package io.appmetrica.analytics;

import android.util.Log;

public class AppMetrica {

    public static void reportEvent(String eventName) {
        Log.i("AppMetrica", eventName);
    }
}
