/*
 * Connects the new settings layout to its binding. mapBindings gathers the root and four mapped
 * views, the private constructor hands them to the parent class, and mDirtyFlags tracks whether a
 * rebind is pending. No variables or expressions exist, so executeBindings only clears the flag.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ActivityNewSettingsBindingImpl extends ActivityNewSettingsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Maps each view id of the layout to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(core.schoox.R.id.root, 1);
        sViewsWithIds.put(core.schoox.R.id.toolbar, 2);
        sViewsWithIds.put(core.schoox.R.id.settings_recycle_view, 3);
        sViewsWithIds.put(core.schoox.R.id.loading_bar, 4);
    }

    private long mDirtyFlags = -1L;

    public ActivityNewSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root at index 0 and the four ids above at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityNewSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        coordinator.setTag(null);
        // Here root is the constructor's View parameter, which hides the inherited LinearLayout
        // field that is also named root.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Nothing is stored; every id, known or not, is reported as set and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
