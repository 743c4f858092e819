// Stand-in for Google Maps' UiSettings: the map's gesture and button switches.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean allGesturesEnabled;
    public boolean myLocationButtonEnabled;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
