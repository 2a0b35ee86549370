// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** What a chart shows at a highlighted value. */
public interface IMarker {

    /** Called with the highlighted entry before the marker is shown. */
    void refreshContent(Entry e, Highlight highlight);
}
