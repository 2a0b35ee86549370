/*
 * Fills the rating dialog binding from a view tree that has no id-mapped views. mapBindings finds
 * all six views by their binding tags, the constructor stores them, and executeBindings writes
 * fixed labels through Adapter_Binding.mobileText. Only invalidateAll sets the one dirty flag. The
 * labels are therefore written on the first pass after construction and again only after another
 * invalidateAll.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogAppRatingBindingImpl extends DialogAppRatingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no id table, every slot from 0 to 5 is located by its binding tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public DialogAppRatingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover the root, the prompt text view and the four buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogAppRatingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 4, 3 and 5 go to the dislike, later, like and submit buttons, in the
        // superclass's parameter order. Slot 0 is the root LinearLayout and slot 1 the prompt text
        // view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            );
        // Each view was found through its tag, and the tags are cleared once mapping is done so
        // they no longer hold binding markers.
        this.dontLikeButton.setTag(null);
        this.laterButton.setTag(null);
        this.likeButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.submitButton.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Reports success for any variableId and stores nothing, because nothing in
            // executeBindings reads a variable.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock, so a request made during this pass
            // sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After invalidateAll the copy is 0x1 and the five labels are applied; a pass with no bit
        // set writes nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            core.schoox.utils.Adapter_Binding.mobileText(this.dontLikeButton, "No");
            core.schoox.utils.Adapter_Binding.mobileText(this.laterButton, "Later");
            core.schoox.utils.Adapter_Binding.mobileText(this.likeButton, "Yes");
            core.schoox.utils.Adapter_Binding.mobileText(this.mboundView1, "Enjoy using Brightlane?");
            core.schoox.utils.Adapter_Binding.mobileText(this.submitButton, "Submit");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
