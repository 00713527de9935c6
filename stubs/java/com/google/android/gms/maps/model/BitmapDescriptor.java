// Stand-in for Google Maps' BitmapDescriptor: names the marker image (a hue or a drawable id); nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final String source;

    BitmapDescriptor(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return source;
    }
}
