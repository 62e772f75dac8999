/*
 * An Application subclass that lazily creates one Google Analytics Tracker for its tracking id and
 * returns that same instance on every later call.
 */
package com.elsatia.secure;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

    private static final String TRACKING_ID = "UA-00000000-1";

    private Tracker mTracker;

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build a
     * tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
