// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.components;

/** The legend of a chart; the app only switches it off. */
public class Legend extends ComponentBase {
}
