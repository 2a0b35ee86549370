/*
 * Input filter that keeps an edit only when the text it would produce parses as a double within
 * the configured bounds, and otherwise replaces the inserted text with an empty string.
 */
package core.schoox.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class DoubleInputFilterMinMax implements InputFilter {

    private double minValue;
    private double maxValue;

    public DoubleInputFilterMinMax(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Bounds are inclusive and may be given in either order, so isInRange(10, 0, 5) is true.
     */
    private boolean isInRange(double a, double b, double c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Removes the replaced span [dstart, dend) from the current text before the new source
            // is inserted.
            String builder = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());

            // Inserts the source at dstart. For example, dest "12" with dstart = dend = 2 and
            // source "5" gives 125. Partial input such as "-" or "." does not parse and falls
            // through to the empty return.
            double input = Double.parseDouble(builder.substring(0, dstart) + source.toString() + builder.substring(dstart, builder.length()));

            if (isInRange(minValue, maxValue, input)) {
                return null;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return "";

    }
}
