// Stand-in for Google Maps' BitmapDescriptor: remembers the drawable resource a marker icon was
// made from (0 for a bitmap); nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Reader for tests: the drawable resource id, or 0 when made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
