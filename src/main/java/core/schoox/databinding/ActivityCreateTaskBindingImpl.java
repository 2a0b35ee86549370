/*
 * Wires the create-task views using a single dirty bit, 0x2, which invalidateAll sets and
 * executeBindings uses to put fixed labels on the save button and the four title text views. The
 * ViewModel_GoalCard variable is only stored, since no binding expression here reads it. No fields
 * are observed, so rebinds come only from invalidation. mapBindings fills an 18-slot array, and
 * the private constructor picks every view out of it.
 */
package core.schoox.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import core.schoox.BR;
import core.schoox.R;

public class ActivityCreateTaskBindingImpl extends ActivityCreateTaskBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots 6 to 17; slots 0 to 5 are the views found by their binding
     * tags, and those views are the ones that get labels.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.root, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.task_name, 8);
        sViewsWithIds.put(R.id.task_description, 9);
        sViewsWithIds.put(R.id.task_due_date, 10);
        sViewsWithIds.put(R.id.clear_due_date, 11);
        sViewsWithIds.put(R.id.task_completion_date_container, 12);
        sViewsWithIds.put(R.id.task_completion_date, 13);
        sViewsWithIds.put(R.id.clear_completion_date, 14);
        sViewsWithIds.put(R.id.button_container, 15);
        sViewsWithIds.put(R.id.linear_button, 16);
        sViewsWithIds.put(R.id.shadow, 17);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorContainer;

    public ActivityCreateTaskBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen slots cover indices 0 to 17 read by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityCreateTaskBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. Arguments follow the parameter order, not slot order:
        // buttonContainer comes from slot 15, saveButton from 5, and taskNameTitle from 1.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[15]
            , (ImageView) bindings[14]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[16]
            , (RelativeLayout) bindings[6]
            , (Button) bindings[5]
            , (View) bindings[17]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[4]
            , (EditText) bindings[9]
            , (TextView) bindings[2]
            , (TextView) bindings[10]
            , (TextView) bindings[3]
            , (EditText) bindings[8]
            , (TextView) bindings[1]
            , (Toolbar) bindings[7]
            );
        // The coordinator container has no public field and comes only from slot 0.
        this.coordinatorContainer = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorContainer.setTag(null);
        // Only the tagged views have their binding tags cleared; the id-only views carry none.
        this.saveButton.setTag(null);
        this.taskCompletionDateTitle.setTag(null);
        this.taskDescriptionTitle.setTag(null);
        this.taskDueDateTitle.setTag(null);
        this.taskNameTitle.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 so the first executeBindings applies every label.
        invalidateAll();
    }

    /**
     * Replacing the flags with 0x2 is the only path that applies the labels.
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
     * Takes and clears the flags under the lock so that a later invalidation sets a fresh bit for
     * the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the flags are 0x2, so all five labels are set in this one
        // pass; with the flags at 0 nothing is touched.
        if ((dirtyFlags & 0x2L) != 0) {
            // android xml text
            core.schoox.utils.Adapter_Binding.mobileText(this.saveButton, "Save");
                // android xml text
                core.schoox.utils.Adapter_Binding.mobileText(this.taskCompletionDateTitle, "Completion Date");
                // android xml text
                core.schoox.utils.Adapter_Binding.mobileText(this.taskDescriptionTitle, "Task Description");
                // android xml text
                core.schoox.utils.Adapter_Binding.mobileText(this.taskDueDateTitle, "Due Date");
                // android xml text
                core.schoox.utils.Adapter_Binding.mobileText(this.taskNameTitle, "Task Name");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
