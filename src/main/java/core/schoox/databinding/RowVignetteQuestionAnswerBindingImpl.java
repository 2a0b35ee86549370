/*
 * Links the row_vignette_question_answer views to the public fields and does no binding of its
 * own. sViewsWithIds maps each view id to a slot in the array that mapBindings fills, and the
 * constructor casts those slots to the field types. mDirtyFlags stays non-zero from construction
 * until the first executeBindings, which only clears it. So hasPendingBindings is true just until
 * that first bind.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;

public class RowVignetteQuestionAnswerBindingImpl extends RowVignetteQuestionAnswerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to an array slot. For example, answer_radio_button goes to slot 1 and the
     * constructor reads slot 1 as the RadioButton.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public RowVignetteQuestionAnswerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the root layout, 1 the radio button and 2 the index text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RowVignetteQuestionAnswerBindingImpl(DataBindingComponent bindingComponent, View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (RadioButton)bindings[1], (TextView)bindings[2]);
        this.mboundView0 = (LinearLayout)bindings[0];
        // Only the root gets its tag cleared here; the two views exposed as fields are left as
        // they are.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        return true;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    protected void executeBindings() {
        // No values are bound, so a bind only marks the binding clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.answer_radio_button, 1);
        sViewsWithIds.put(R.id.index_text_view, 2);
    }
}
