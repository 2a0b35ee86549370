/*
 * Gives the concrete binding for the pending and accepted requests screen, whose layout has no
 * data expressions. The constructor maps the view tree into an array, hands the views to the
 * abstract parent, and schedules a first pass with invalidateAll. A single dirty-flag word is the
 * only shared state: invalidateAll sets it, and executeBindings clears it without writing to any
 * view. The view model is stored but never read here, so setting it changes nothing on screen.
 */
package core.schoox.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import core.schoox.BR;

public class ActivityAcceptDeclinePendingRequestsBindingImpl extends ActivityAcceptDeclinePendingRequestsBinding {

    /**
     * No other layouts are included, so this stays null.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The slots set here, 1 through 11, together with root slot 0, make up the 12 entries
        // requested from mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(core.schoox.R.id.toolbar, 1);
        sViewsWithIds.put(core.schoox.R.id.employee_container, 2);
        sViewsWithIds.put(core.schoox.R.id.employee_image_view, 3);
        sViewsWithIds.put(core.schoox.R.id.employee_name_text_view, 4);
        sViewsWithIds.put(core.schoox.R.id.pending_requests_text_view, 5);
        sViewsWithIds.put(core.schoox.R.id.pending_requests_container_frame_layout, 6);
        sViewsWithIds.put(core.schoox.R.id.pending_requests_recycler_view, 7);
        sViewsWithIds.put(core.schoox.R.id.accepted_requests_text_view, 8);
        sViewsWithIds.put(core.schoox.R.id.accepted_requests_container_frame_layout, 9);
        sViewsWithIds.put(core.schoox.R.id.accepted_requests_recycler_view, 10);
        sViewsWithIds.put(core.schoox.R.id.progress_bar_container, 11);
    }


    /**
     * mapBindings walks the root view once and fills a 12-slot array using the id table, so the
     * private constructor can index it directly.
     */
    public ActivityAcceptDeclinePendingRequestsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * A local field count of 0 means this binding never observes any LiveData or observable
     * fields.
     */
    private ActivityAcceptDeclinePendingRequestsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[2]
            , (core.schoox.utils.CircleImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Clears the tag the runtime used to find the root, so the tag is not mistaken for user
        // data later.
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x2 marks a full rebind; requestRebind then schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true from construction until the first executeBindings run, because the flag word
     * starts with every bit set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.viewModel is accepted; any other id returns false so the caller knows the variable
     * does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((core.schoox.credits.accept_decline_pending_requests.ViewModel_AcceptDeclinePendingRequests) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference. No dirty bit is set and no rebind is requested, since
     * executeBindings reads nothing from the view model.
     */
    @Override
    public void setViewModel(@Nullable core.schoox.credits.accept_decline_pending_requests.ViewModel_AcceptDeclinePendingRequests ViewModel) {
        this.mViewModel = ViewModel;
    }

    /**
     * Always false, because no observable sources are ever registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The only work is resetting the dirty flags, which makes hasPendingBindings false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
