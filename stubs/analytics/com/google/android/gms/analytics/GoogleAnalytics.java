/*
 * STAND-IN for Google Analytics, which is not served as a package. Only the members that the app
 * calls are here. It sends nothing anywhere: each hit is written to the log (tag "Analytics").
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
