// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (not served here): the app only
// obtains the instance at start, which sets up analytics; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() { }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }
}
