// Stand-in for Google Maps' BitmapDescriptor: remembers the bitmap or drawable resource a marker
// icon was made from; nothing is drawn.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Reader for tests: the bitmap, or null when made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Reader for tests: the drawable resource id, or 0 when made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
