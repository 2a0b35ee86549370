// Stand-in for the data binding adapters library's CompoundButtonBindingAdapter (the library is
// not served here); not the real library. Holds only what the binding classes call.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

/** Checked state of a CompoundButton as binding expressions set it. */
public class CompoundButtonBindingAdapter {

    private CompoundButtonBindingAdapter() {
    }

    /** Sets the checked state only when it differs, so no change listener fires for nothing. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
