// Stand-in for Google Maps' Marker: a marker kept on the (undrawn) map until removed. Its info
// window is built, as on the real map, through the map's InfoWindowAdapter: getInfoWindow first,
// then getInfoContents. Only one marker's info window is shown at a time.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private boolean removed;
    private boolean infoWindowShown;
    private View infoWindowView;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** Reader for tests. */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        removed = true;
        hideInfoWindow();
    }

    /** Reader for tests (and the map): whether remove() or GoogleMap.clear() took it away. */
    public boolean isRemoved() {
        return removed;
    }

    /**
     * Builds the info window through the map's adapter and shows it, hiding any other. With no
     * adapter, or one that gives no view, the default window is used: it is shown only when the
     * marker has a title, and has no view to read here. Does nothing on a removed marker.
     */
    public void showInfoWindow() {
        if (removed) {
            return;
        }
        for (Marker other : map.getMarkers()) {
            if (other != this) {
                other.hideInfoWindow();
            }
        }
        View view = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        infoWindowView = view;
        infoWindowShown = view != null || options.getTitle() != null;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Reader for tests: the view the adapter built for the info window now shown, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }
}
