// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

/**
 * Showing the info window here only sets a flag that nothing clears, whereas Google Maps draws the
 * window and hides it again, for example through hideInfoWindow.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
