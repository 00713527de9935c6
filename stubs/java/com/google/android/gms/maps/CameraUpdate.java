// Stand-in for Google Maps' CameraUpdate: a camera move (a target with an optional zoom, or bounds to fit).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The camera after this update; fitting bounds centres on them and keeps the zoom. */
    CameraPosition applyTo(CameraPosition current) {
        LatLng t = bounds != null ? bounds.getCenter() : target;
        return new CameraPosition(t, zoom != null ? zoom : current.zoom);
    }
}
