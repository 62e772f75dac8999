// Stand-in for Google Analytics' Tracker: nothing is sent anywhere. send() keeps the hit, merged
// with the tracker's fields ("&tid" tracking id, "&cid" client id, "&cd" screen name), in the
// app's GoogleAnalytics (see GoogleAnalytics.getSentHits).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId, String clientId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
        fields.put("&cid", clientId);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        analytics.keep(hit);
    }
}
