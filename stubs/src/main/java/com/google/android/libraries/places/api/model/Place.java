// Stand-in for Google Places (not served by the registries reachable here); not the real library.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** A place picked by the user: its name, address and position (each may be null). */
public final class Place {
    private final String name;
    private final String address;
    private final LatLng latLng;

    /** The details a place request may ask for. */
    public enum Field {
        NAME,
        ADDRESS,
        LAT_LNG
    }

    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
