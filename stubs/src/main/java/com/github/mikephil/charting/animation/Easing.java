// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
// Holds only the easing names the app passes to the charts' animate calls.
package com.github.mikephil.charting.animation;

/** Easing curves for chart animations. */
public class Easing {

    private Easing() {
    }

    /** The easing curves the app names. */
    public enum EasingOption {
        EaseInOutQuad
    }
}
