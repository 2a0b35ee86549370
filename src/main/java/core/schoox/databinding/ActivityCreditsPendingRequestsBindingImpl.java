/*
 * Concrete binding for the credits pending-requests screen: it resolves the layout's views into
 * the base class fields, then keeps fixed label texts and the loader overlay's visibility in step
 * with the view model. Changes are recorded as bits in mDirtyFlags (0x1 loaders LiveData changed,
 * 0x2 new view model, 0x4 full invalidation), and executeBindings reads and clears them in one
 * pass. Every access to the flags happens inside synchronized(this).
 */
package core.schoox.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.credits.pending_requests.ViewModel_CreditsPendingRequests;

public class ActivityCreditsPendingRequestsBindingImpl extends ActivityCreditsPendingRequestsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 16 of the bindings array are located by view id; slots 0 to 6 are found
        // through the layout's binding tags instead, which is why those views get setTag(null) in
        // the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.period_container_linear_layout, 8);
        sViewsWithIds.put(R.id.separator1, 9);
        sViewsWithIds.put(R.id.rules_container_frame_layout, 10);
        sViewsWithIds.put(R.id.rules_recycler_view, 11);
        sViewsWithIds.put(R.id.separator2, 12);
        sViewsWithIds.put(R.id.pending_requests_container_frame_layout, 13);
        sViewsWithIds.put(R.id.pending_requests_recycler_view, 14);
        sViewsWithIds.put(R.id.pending_requests_progress_bar, 15);
        sViewsWithIds.put(R.id.add_credits_button, 16);
    }
    /**
     * -1 marks every bit dirty, but the constructor's invalidateAll then overwrites it with 0x4.
     */
    private long mDirtyFlags = -1L;


    /**
     * Slot 5 view whose visibility follows the loaders LiveData; the base class has no field for
     * it, so it stays private here.
     */
    @NonNull
    private final FrameLayout loadersFrameLayout;




    public ActivityCreditsPendingRequestsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityCreditsPendingRequestsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1

                , (FloatingActionButton) bindings[16]

                , (Button) bindings[3]

                , (CoordinatorLayout) bindings[0]

                , (TextView) bindings[1]

                , (Button) bindings[2]

                , (FrameLayout) bindings[13]

                , (FrameLayout) bindings[15]

                , (RecyclerView) bindings[14]

                , (TextView) bindings[6]

                , (LinearLayout) bindings[8]

                , (FrameLayout) bindings[10]

                , (TextView) bindings[4]

                , (RecyclerView) bindings[11]

                , (View) bindings[9]

                , (View) bindings[12]

                , (Toolbar) bindings[7]

        );

        // Clears the binding tags that mapBindings used to find these views, freeing each view's
        // tag for other uses.
        this.allTimeButton.setTag(null);
        this.coordinator.setTag(null);
        this.creditRequirementRulesTextView.setTag(null);
        this.currentPeriodButton.setTag(null);
        this.loadersFrameLayout = (FrameLayout) bindings[5];
        this.loadersFrameLayout.setTag(null);
        this.pendingRequestsTextView.setTag(null);
        this.rulesEmptyStateTextView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR drops any pending 0x1 or 0x2 bit, which loses nothing
                // because the 0x7 mask in executeBindings already matches 0x4.
                mDirtyFlags = 0x4L;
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
        // Only BR.viewModel is recognised and any other id returns false; a value of another type
        // under that id fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ViewModel_CreditsPendingRequests) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ViewModel_CreditsPendingRequests ViewModel) {
        // The field is written before the flag is raised, so the next executeBindings reads the
        // new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // With only bit 0x2 set, the coming pass re-reads the LiveData and visibility but skips
        // the fixed texts, since 0x2 & 0x4 is 0.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadersVisibleLiveData((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadersVisibleLiveData(MutableLiveData ViewModelLoadersVisibleLiveData, int fieldId) {
        // A change in the LiveData's value arrives as BR._all; raising 0x1 and returning true
        // makes the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change landing mid-pass sets a fresh bit for its
        // own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoadersVisibleLiveData = null;
        java.lang.Boolean viewModelLoadersVisibleLiveDataGet = null;
        core.schoox.credits.pending_requests.ViewModel_CreditsPendingRequests viewModel = mViewModel;

        // Any of the three bits can mean the model or its LiveData differs; e.g. after
        // setViewModel the flags are 0x2 and 0x2 & 0x7 = 2, so this runs.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.loadersVisibleLiveData
                    viewModelLoadersVisibleLiveData = viewModel.getLoadersVisibleLiveData();
                }
                // Registering under slot 0 replaces the earlier observation, so a new or null
                // model stops updates from the old LiveData.
                updateLiveDataRegistration(0, viewModelLoadersVisibleLiveData);


                if (viewModelLoadersVisibleLiveData != null) {
                    // read viewModel.loadersVisibleLiveData.getValue()
                    viewModelLoadersVisibleLiveDataGet = viewModelLoadersVisibleLiveData.getValue();
                }
        }
        // Only invalidateAll sets 0x4, so these literal texts are applied on the first pass and
        // later full invalidations.
        if ((dirtyFlags & 0x4L) != 0) {

            core.schoox.utils.Adapter_Binding.mobileText(this.allTimeButton, "All Time");
            core.schoox.utils.Adapter_Binding.mobileText(this.creditRequirementRulesTextView, "Credit Requirement Rules");
            core.schoox.utils.Adapter_Binding.mobileText(this.currentPeriodButton, "Current Period");
            core.schoox.utils.Adapter_Binding.mobileText(this.pendingRequestsTextView, "Pending Requests");
            core.schoox.utils.Adapter_Binding.mobileText(this.rulesEmptyStateTextView, "No Credits to show");
        }
        if ((dirtyFlags & 0x7L) != 0) {

            core.schoox.utils.Adapter_Binding.visibleGone(this.loadersFrameLayout, viewModelLoadersVisibleLiveDataGet);
        }
    }
}
