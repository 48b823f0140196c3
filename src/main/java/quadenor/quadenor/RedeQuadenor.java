/*
 * Application subclass that builds the analytics tracker on first request and hands the same
 * instance to every later caller. It also keeps a static visibility flag that activityResumed and
 * activityPaused set.
 */
package quadenor.quadenor;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: it holds the analytics tracker that every screen uses. */
public class RedeQuadenor extends Application {

    private static boolean activityVisible;
    private Tracker mTracker;

    /**
     * Synchronized so that two first calls cannot each build their own tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
