// Stand-in for Google Analytics: nothing leaves the device. One instance per application keeps,
// in memory, the hits its trackers send. The client id ("&cid") is made once per application and shared by its trackers.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class GoogleAnalytics {
    private static final Map<Context, GoogleAnalytics> INSTANCES =
            new WeakHashMap<Context, GoogleAnalytics>();

    private final String clientId = UUID.randomUUID().toString();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        synchronized (INSTANCES) {
            GoogleAnalytics analytics = INSTANCES.get(app);
            if (analytics == null) {
                analytics = new GoogleAnalytics();
                INSTANCES.put(app, analytics);
            }
            return analytics;
        }
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId, clientId);
    }

    /** Screen views are what the app sends; activity starts and stops are not kept. */
    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    synchronized void keep(Map<String, String> hit) {
        sentHits.add(hit);
    }

    /** Reader for tests: every hit sent by this app's trackers, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}
