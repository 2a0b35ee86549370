/*
 * Gives typed access to the row_vignette_question_answer layout: a RadioButton for choosing an
 * answer and a TextView for its index. The layout declares no bound values, so callers fill the
 * row by setting these two views directly. Every static inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id, and uses
 * DataBindingUtil's default component when none is given. The result is cast to this abstract
 * type.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;

public abstract class RowVignetteQuestionAnswerBinding extends ViewDataBinding {

    /**
     * Looked up by the answer_radio_button id and passed in by the subclass constructor.
     */
    @NonNull
    public final RadioButton answerRadioButton;

    /**
     * Looked up by the index_text_view id. Callers write the answer's index into it directly.
     */
    @NonNull
    public final TextView indexTextView;

    protected RowVignetteQuestionAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton answerRadioButton, TextView indexTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.answerRadioButton = answerRadioButton;
        this.indexTextView = indexTextView;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the caller adds the row
     * itself.
     */
    public static RowVignetteQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowVignetteQuestionAnswerBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        return ((RowVignetteQuestionAnswerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.row_vignette_question_answer, root, attachToRoot, component));
    }

    @NonNull
    public static RowVignetteQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowVignetteQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((RowVignetteQuestionAnswerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_vignette_question_answer, (ViewGroup)null, false, component));
    }

    /**
     * The view must be the root of a row_vignette_question_answer inflation, because the result is
     * cast to this type.
     */
    public static RowVignetteQuestionAnswerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowVignetteQuestionAnswerBinding bind(@NonNull View view, @Nullable Object component) {
        return ((RowVignetteQuestionAnswerBinding) ViewDataBinding.bind(component, view, R.layout.row_vignette_question_answer));
    }
}
