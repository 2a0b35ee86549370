// Stand-in for the maps library's LatLng, which the Places stand-in hands out (neither library is
// served by the registries reachable here); not the real library.
package com.google.android.gms.maps.model;

/** A point on the earth in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
