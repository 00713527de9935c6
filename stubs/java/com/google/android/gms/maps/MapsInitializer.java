// Stand-in for Google Maps' MapsInitializer: there is nothing to initialise for the stand-in maps.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
