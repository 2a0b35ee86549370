// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries drawn in one style: colours and whether values are written. */
public abstract class DataSet<T extends Entry> {
    protected final List<T> mEntries;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    /** One colour for every entry. */
    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** Colours used in turn, one per entry. */
    public void setColors(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
    }

    /** The colour of the entry at the given index (the colours repeat). */
    public int getColor(int index) {
        return mColors.get(Math.abs(index) % mColors.size());
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    /** Position of the entry in this set, or -1. */
    public int getEntryIndex(T entry) {
        return mEntries.indexOf(entry);
    }

    /** The entry a highlight at x points to: the entry with that x value, or null. */
    protected T getEntryForHighlightX(float x) {
        for (T entry : mEntries) {
            if (entry.getX() == x) {
                return entry;
            }
        }
        return null;
    }
}
