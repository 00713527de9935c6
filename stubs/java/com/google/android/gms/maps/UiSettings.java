// Stand-in for Google Maps' UiSettings: keeps which map controls are asked for; none is drawn.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls;
    private boolean myLocationButton;
    private boolean mapToolbar;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }
}
