// Stand-in for Google Maps' Circle: a circle kept on the (undrawn) map until removed.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;
    private boolean removed;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions options) {
        this.options = options;
    }

    public void remove() {
        removed = true;
    }

    /** Reader for tests (and the map): whether remove() or GoogleMap.clear() took it away. */
    public boolean isRemoved() {
        return removed;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }
}
