// Stand-in for Google Play services' fused location client: no location is ever delivered.
// requestLocationUpdates keeps the request and its PendingIntent as the Play services host
// would: per application, so every client made for one app sees the same request. Like the real
// client it throws SecurityException unless ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION is
// granted.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.WeakHashMap;

public final class FusedLocationProviderClient {
    /** The host's state for one application. */
    private static final class Kept {
        LocationRequest request;
        PendingIntent pendingIntent;
    }

    private static final Map<Context, Kept> KEPT = new WeakHashMap<Context, Kept>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(
                    "neither ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION is granted");
        }
        Kept kept = kept();
        kept.request = request;
        kept.pendingIntent = callbackIntent;
        return Task.forResult(null);
    }

    /** Reader for tests: the request kept last for this app, or null. */
    public LocationRequest getLastLocationRequest() {
        return kept().request;
    }

    /** Reader for tests: the PendingIntent of the request kept last for this app, or null. */
    public PendingIntent getLastPendingIntent() {
        return kept().pendingIntent;
    }

    private Kept kept() {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        synchronized (KEPT) {
            Kept kept = KEPT.get(app);
            if (kept == null) {
                kept = new Kept();
                KEPT.put(app, kept);
            }
            return kept;
        }
    }
}
