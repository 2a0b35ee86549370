package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.profile.S_Credits;

/**
 * Draws one credit rule: the title text view shows the rule's "job (category)" text. The first
 * row has no expression and is found by its id.
 */
public class RowProfileCreditsBindingImpl extends RowProfileCreditsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // first_row is found by id in slot 2. Slot 0 is the tagged root and slot 1 the tagged title.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_row, 2);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Bit 1 means the rule changed and bit 2 means rebind everything; the constructor's
     * invalidateAll replaces the -1 with 2.
     */
    private long mDirtyFlags = -1L;

    public RowProfileCreditsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root (0), title (1) and first row (2), matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RowProfileCreditsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.rule is accepted; any other id returns false and nothing changes.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.rule == variableId) {
            setRule((S_Credits.Rule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRule(@Nullable S_Credits.Rule Rule) {
        this.mRule = Rule;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.rule);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        S_Credits.Rule rule = mRule;
        String ruleJobAndCategory = null;

        // A null rule leaves the title empty.
        if ((dirtyFlags & 0x3L) != 0) {
            if (rule != null) {
                // read rule.jobAndCategory
                ruleJobAndCategory = rule.getJobAndCategory();
            }
            TextViewBindingAdapter.setText(this.titleTextView, ruleJobAndCategory);
        }
    }
}
