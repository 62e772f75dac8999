package com.elsatia.secure;

import android.content.Context;
import android.preference.PreferenceManager;

public class Utils {

    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    // Names the tracking server's address (as http://127.0.0.1:8080); unset, the addresses in the code stay.
    static final String SERVER_PROPERTY = "elsatia.server";

    /**
     * Keeps whether location updates are requested.
     */
    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }

    /**
     * Returns the address with its scheme and host replaced by the server setting, when it is set.
     */
    public static String url(String address) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return address;
        }
        return address.replaceFirst("^https?://[^/]+/?", server.replaceAll("/$", "") + "/");
    }
}
