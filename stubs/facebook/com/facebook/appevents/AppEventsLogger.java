// Stand-in for the Facebook SDK's app events (see com.facebook.FacebookSdk): nothing is reported.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
