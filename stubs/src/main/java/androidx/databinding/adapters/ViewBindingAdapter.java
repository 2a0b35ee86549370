// Stand-in for the data binding adapters library's ViewBindingAdapter (the library is not served
// here); not the real library. Holds only what the binding classes call.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/** View attributes as binding expressions set them. */
public class ViewBindingAdapter {

    private ViewBindingAdapter() {
    }

    /** Sets the background drawable (null clears it). */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
