// Stand-in for Google Places (not served by the registries reachable here); not the real library.
package com.google.android.libraries.places.widget.model;

/** How the place search screen is shown. */
public enum AutocompleteActivityMode {
    OVERLAY
}
