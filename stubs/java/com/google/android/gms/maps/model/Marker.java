// Stand-in for Google Maps' Marker: a marker that a map holds.
package com.google.android.gms.maps.model;

public final class Marker {
    public final LatLng position;
    public final BitmapDescriptor icon;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
    }

    public String getTitle() {
        return title;
    }
}
