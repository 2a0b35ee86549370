/*
 * Gives typed access to the row_vignette_section_question layout: an index text, a title text and
 * a RecyclerView that lists the question's items. Nothing is bound through variables, so callers
 * set the texts and attach an adapter to recyclerView themselves. Every static inflate and bind
 * overload resolves to ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same
 * layout id, using DataBindingUtil's default component when none is given.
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
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

public abstract class RowVignetteSectionQuestionBinding extends ViewDataBinding {

    /**
     * Looked up by the index_text_view id and passed in by the subclass constructor.
     */
    @NonNull
    public final TextView indexTextView;

    /**
     * Looked up by the recycler_view id. No adapter or layout manager is set here.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleTextView;

    protected RowVignetteSectionQuestionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView indexTextView, RecyclerView recyclerView, TextView titleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indexTextView = indexTextView;
        this.recyclerView = recyclerView;
        this.titleTextView = titleTextView;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the caller adds the row
     * itself.
     */
    public static RowVignetteSectionQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowVignetteSectionQuestionBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        return ((RowVignetteSectionQuestionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.row_vignette_section_question, root, attachToRoot, component));
    }

    @NonNull
    public static RowVignetteSectionQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowVignetteSectionQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((RowVignetteSectionQuestionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_vignette_section_question, (ViewGroup)null, false, component));
    }

    /**
     * The view must be the root of a row_vignette_section_question inflation, since the result is
     * cast to this type.
     */
    public static RowVignetteSectionQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowVignetteSectionQuestionBinding bind(@NonNull View view, @Nullable Object component) {
        return ((RowVignetteSectionQuestionBinding) ViewDataBinding.bind(component, view, R.layout.row_vignette_section_question));
    }
}
