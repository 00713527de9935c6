// Stand-in for Google Maps' Polyline: a line kept by the stand-in GoogleMap, with the points it had when added.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
