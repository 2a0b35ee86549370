/*
 * Gives typed access to the row_vignette_section_answer layout: two TextViews, one for the index
 * and one for the title, which callers set directly. Every static inflate and bind overload
 * resolves to ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id, and
 * falls back to DataBindingUtil's default component. The result is cast to this type, so a view
 * from any other layout must not be passed to bind.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;

public abstract class RowVignetteSectionAnswerBinding extends ViewDataBinding {

    /**
     * Looked up by the index_text_view id and passed in by the subclass constructor.
     */
    @NonNull
    public final TextView indexTextView;

    /**
     * Looked up by the title_text_view id. Callers write the section title into it directly.
     */
    @NonNull
    public final TextView titleTextView;

    protected RowVignetteSectionAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView indexTextView, TextView titleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indexTextView = indexTextView;
        this.titleTextView = titleTextView;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the caller adds the row
     * itself.
     */
    public static RowVignetteSectionAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowVignetteSectionAnswerBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        return ((RowVignetteSectionAnswerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.row_vignette_section_answer, root, attachToRoot, component));
    }

    @NonNull
    public static RowVignetteSectionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowVignetteSectionAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((RowVignetteSectionAnswerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_vignette_section_answer, (ViewGroup)null, false, component));
    }

    /**
     * The view must be the root of a row_vignette_section_answer inflation.
     */
    public static RowVignetteSectionAnswerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowVignetteSectionAnswerBinding bind(@NonNull View view, @Nullable Object component) {
        return ((RowVignetteSectionAnswerBinding) ViewDataBinding.bind(component, view, R.layout.row_vignette_section_answer));
    }
}
