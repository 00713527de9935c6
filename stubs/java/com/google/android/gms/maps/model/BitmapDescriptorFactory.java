// Stand-in for Google Maps' BitmapDescriptorFactory: makes the plain marker image descriptors the code asks for.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_BLUE = 240.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor("hue:" + hue);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor("resource:" + resourceId);
    }
}
