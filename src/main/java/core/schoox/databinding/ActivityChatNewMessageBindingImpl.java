/*
 * Wires the new-message views using a single dirty bit, 0x2, which invalidateAll sets and
 * executeBindings uses to give the send button its fixed "Send" label. The ViewModel_GoalCard
 * variable is only stored, since no binding expression here reads it. No fields are observed, so
 * rebinds come only from invalidation. The bindings array that mapBindings fills supplies both the
 * public views and the coordinator container that has no public field.
 */
package core.schoox.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.BR;
import core.schoox.R;

public class ActivityChatNewMessageBindingImpl extends ActivityChatNewMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots 2 to 8; slots 0 and 1 are the views found by their binding
     * tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.root, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.message_edit_text, 4);
        sViewsWithIds.put(R.id.recycler, 5);
        sViewsWithIds.put(R.id.button_container, 6);
        sViewsWithIds.put(R.id.linear_button, 7);
        sViewsWithIds.put(R.id.shadow, 8);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorContainer;

    /**
     * Nine slots cover indices 0 to 8 read by the private constructor.
     */
    public ActivityChatNewMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityChatNewMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so onFieldChange is never given a field to handle.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[6]
            , (LinearLayout) bindings[7]
            , (EditText) bindings[4]
            , (RecyclerView) bindings[5]
            , (RelativeLayout) bindings[2]
            , (Button) bindings[1]
            , (View) bindings[8]
            , (Toolbar) bindings[3]
            );
        // The coordinator container has no public field and comes only from slot 0.
        this.coordinatorContainer = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorContainer.setTag(null);
        this.sendButton.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 so the first executeBindings gives the send button its label.
        invalidateAll();
    }

    /**
     * Replacing the flags with 0x2 is the only path that sets the button label.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((core.schoox.goalCard.ViewModel_GoalCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference only: no dirty bit is set and no rebind is requested, because
     * executeBindings never reads the view model.
     */
    @Override
    public void setViewModel(@Nullable core.schoox.goalCard.ViewModel_GoalCard ViewModel) {
        this.mViewModel = ViewModel;
    }

    /**
     * With no observed fields there are no cases, and every change reports false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Takes and clears the flags under the lock, then sets the label only if bit 0x2 was present.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // android xml text
            core.schoox.utils.Adapter_Binding.mobileText(this.sendButton, "Send");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
