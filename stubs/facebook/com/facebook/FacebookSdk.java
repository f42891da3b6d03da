// Stand-in for the Facebook SDK, a sign-in service that cannot be had here (see README): no
// network, no Facebook app; the "device account" is whatever AccessToken and Profile were set.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to load: the stand-in keeps the current token and profile in memory. */
    public static void sdkInitialize(Context context) {
    }
}
