// Stand-in for Google Maps' GoogleMap: draws nothing; keeps its markers, circles, map type,
// camera position and shown info window so that what the screen would show can be read.
// animateCamera moves the camera at once.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private InfoWindowAdapter infoWindowAdapter;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Padding only shapes the drawing, and nothing is drawn. */
    public void setPadding(int left, int top, int right, int bottom) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The adapter set last, or null; Marker.showInfoWindow builds its window through it. */
    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** Removes every marker and circle (and so the info window). */
    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        for (Circle circle : new ArrayList<Circle>(circles)) {
            circle.remove();
        }
        markers.clear();
        circles.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public int getMapType() {
        return mapType;
    }

    /** Reader for tests: the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        return new ArrayList<Marker>(markers);
    }

    /** Reader for tests: the circles now on the map, in the order they were added. */
    public List<Circle> getCircles() {
        for (Iterator<Circle> it = circles.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        return new ArrayList<Circle>(circles);
    }

    /** Reader for tests: the marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        for (Marker marker : getMarkers()) {
            if (marker.isInfoWindowShown()) {
                return marker;
            }
        }
        return null;
    }

    /** Reader for tests: the view the adapter built for the info window now shown, or null. */
    public View getInfoWindowView() {
        Marker marker = getInfoWindowMarker();
        return marker == null ? null : marker.getInfoWindowView();
    }
}
