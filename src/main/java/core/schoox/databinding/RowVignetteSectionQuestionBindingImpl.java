/*
 * Links the row_vignette_section_question views to the index, title and RecyclerView fields
 * without binding values. sViewsWithIds assigns each id a slot in the four-slot array that
 * mapBindings fills. The constructor then hands those slots to the base class in parameter order,
 * which differs from slot order. After construction a rebind is pending until executeBindings,
 * which only clears the dirty mark.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

public class RowVignetteSectionQuestionBindingImpl extends RowVignetteSectionQuestionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public RowVignetteSectionQuestionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the root frame, 1 the index, 2 the title and 3 the RecyclerView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RowVignetteSectionQuestionBindingImpl(DataBindingComponent bindingComponent, View root, final Object[] bindings) {
        // The parameter order is index, recycler, title, so slot 3 comes second. For example,
        // recycler_view maps to 3 and becomes recyclerView.
        super(bindingComponent, root, 0, (TextView)bindings[1], (RecyclerView)bindings[3], (TextView)bindings[2]);
        this.mboundView0 = (FrameLayout)bindings[0];
        // Only the root's tag is cleared.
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
        // No values are bound, so this only marks the binding clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.index_text_view, 1);
        sViewsWithIds.put(R.id.title_text_view, 2);
        // Adding a view here means raising the count given to mapBindings in the constructor,
        // which is now 4.
        sViewsWithIds.put(R.id.recycler_view, 3);
    }
}
