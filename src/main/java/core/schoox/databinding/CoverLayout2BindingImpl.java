/*
 * Binds the cover layout's views to fields but binds no expressions. The static table maps sixteen
 * view ids to slots in the array that mapBindings fills, and the private constructor hands those
 * slots to the superclass by position. The dirty-flag methods only track whether a rebind is
 * pending, and executeBindings clears the flag without setting any view property.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CoverLayout2BindingImpl extends CoverLayout2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 16 are found by view id. Slot 0 is taken by the root view, which is why the
        // array passed to mapBindings has 17 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(core.schoox.R.id.menu_recycler_view, 1);
        sViewsWithIds.put(core.schoox.R.id.bottom_view, 2);
        sViewsWithIds.put(core.schoox.R.id.line, 3);
        sViewsWithIds.put(core.schoox.R.id.bottom_grey, 4);
        sViewsWithIds.put(core.schoox.R.id.notifications_relative, 5);
        sViewsWithIds.put(core.schoox.R.id.notifications, 6);
        sViewsWithIds.put(core.schoox.R.id.notifications_bubble, 7);
        sViewsWithIds.put(core.schoox.R.id.notifications_text_view, 8);
        sViewsWithIds.put(core.schoox.R.id.settings_relative, 9);
        sViewsWithIds.put(core.schoox.R.id.settings, 10);
        sViewsWithIds.put(core.schoox.R.id.settings_bubble, 11);
        sViewsWithIds.put(core.schoox.R.id.settings_text_view, 12);
        sViewsWithIds.put(core.schoox.R.id.help_relative, 13);
        sViewsWithIds.put(core.schoox.R.id.help, 14);
        sViewsWithIds.put(core.schoox.R.id.help_bubble, 15);
        sViewsWithIds.put(core.schoox.R.id.help_button_text_view, 16);
    }

    public CoverLayout2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns a 17-slot array, with each
        // id-mapped view placed at the index given by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private CoverLayout2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable is watched. The casts are positional and
        // must match the superclass constructor's parameter order; bindings[0], the root, becomes
        // relRoot.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.view.View) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[10]
            , (android.view.View) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            );
        // Clearing the root's tag removes the marker used to locate it during mapping.
        this.relRoot.setTag(null);
        setRootTag(root);
        // Sets the single flag so the first rebind pass runs after construction.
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
            // Any set bit counts as pending, including the all-ones starting value the field holds
            // before invalidateAll replaces it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Reports success for every variableId; the value is not stored anywhere.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags; there are no expressions to apply, so no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
