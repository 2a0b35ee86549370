// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
package com.amazonaws.regions;

/** A region as a storage client is configured with. */
public final class Region {
    private final Regions regions;

    private Region(Regions regions) {
        this.regions = regions;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }

    @Override
    public String toString() {
        return regions.getName();
    }
}
