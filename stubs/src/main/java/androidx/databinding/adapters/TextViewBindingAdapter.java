// Stand-in for the data binding adapters library's TextViewBindingAdapter (the library is not
// served here); not the real library. Holds only what the binding classes call.
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import java.util.Map;
import java.util.WeakHashMap;

/** Text of a TextView as binding expressions set and read it. */
public class TextViewBindingAdapter {

    /** The watcher each view got from setTextWatcher, so a new one replaces it. */
    private static final Map<TextView, TextWatcher> sWatchers = new WeakHashMap<>();

    private TextViewBindingAdapter() {
    }

    /**
     * Sets the text unless the view already shows the same characters, so that rebinding the
     * value a user just typed leaves the cursor where it is.
     */
    public static void setText(TextView view, CharSequence text) {
        final CharSequence current = view.getText();
        if (text == current || (text == null && current.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(current)) {
                return;
            }
        } else if (text != null && current != null && text.toString().contentEquals(current)) {
            return;
        }
        view.setText(text);
    }

    /** The text of the view as a String. */
    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    /**
     * Installs one watcher that forwards to the given callbacks (any may be null) and, after each
     * change, tells textAttrChanged so the bound value can be written back.
     */
    public static void setTextWatcher(TextView view, final BeforeTextChanged before, final OnTextChanged on,
                                      final AfterTextChanged after, final InverseBindingListener textAttrChanged) {
        final TextWatcher watcher;
        if (before == null && on == null && after == null && textAttrChanged == null) {
            watcher = null;
        } else {
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after2) {
                    if (before != null) {
                        before.beforeTextChanged(s, start, count, after2);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
                    if (on != null) {
                        on.onTextChanged(s, start, beforeCount, count);
                    }
                    if (textAttrChanged != null) {
                        textAttrChanged.onChange();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (after != null) {
                        after.afterTextChanged(s);
                    }
                }
            };
        }
        final TextWatcher previous = watcher == null ? sWatchers.remove(view) : sWatchers.put(view, watcher);
        if (previous != null) {
            view.removeTextChangedListener(previous);
        }
        if (watcher != null) {
            view.addTextChangedListener(watcher);
        }
    }

    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }
}
