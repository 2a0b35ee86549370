// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
package com.amazonaws.regions;

/** The storage regions the app picks from. */
public enum Regions {
    US_EAST_1("us-east-1"),
    EU_WEST_2("eu-west-2");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    /** The region's name, such as "us-east-1". */
    public String getName() {
        return name;
    }
}
