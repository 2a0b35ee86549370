/*
 * Binds the loading bar of fragment_chat_goal_card to the view model's loaders-visible LiveData
 * and fills the empty-state text with a fixed string. Three dirty bits drive the work: bit 0 when
 * the observed LiveData reports a change, bit 1 when setViewModel runs, and bit 2 on
 * invalidateAll. executeBindings takes and clears the bits under the lock and, if any is set,
 * re-registers the LiveData as local field 0. It then updates only the views whose bits were set.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.goalCard.ViewModel_GoalCard;
import core.schoox.utils.Adapter_Binding;

public class FragmentChatGoalCardBindingImpl extends FragmentChatGoalCardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids here fill slots 3 to 10. Slots 0 to 2 hold the root, empty-state text and loading
        // bar, which the constructor reads by index, for 11 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.switch_include_container, 3);
        sViewsWithIds.put(R.id.tv_include, 4);
        sViewsWithIds.put(R.id.sw_include, 5);
        sViewsWithIds.put(R.id.grey_line, 6);
        sViewsWithIds.put(R.id.recycler, 7);
        sViewsWithIds.put(R.id.btn_new_message, 8);
        sViewsWithIds.put(R.id.empty_state_container, 9);
        sViewsWithIds.put(R.id.empty_state_image_view, 10);
    }
    /**
     * The root RelativeLayout has no field in the base class, so it is kept here.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    /**
     * Starts with every bit set, so bindings count as pending until the first pass clears them.
     */
    private long mDirtyFlags = -1L;
    public FragmentChatGoalCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentChatGoalCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the LiveData slot 0 later used by updateLiveDataRegistration.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.Switch) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags on the three views this binding writes to.
        this.emptyStateTextView.setTag(null);
        this.loadingBar.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 2 (0x4), yet both views still refresh. For example, 0x4 & 0x7 and
                // 0x4 & 0x4 are both nonzero in executeBindings.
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
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((ViewModel_GoalCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ViewModel_GoalCard ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 1 (0x2) re-reads the LiveData and updates the loading bar but not the text: 0x2
            // passes the 0x7 test and fails the 0x4 test.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that its viewModel property changed, before the rebind
        // is scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the LiveData registered in executeBindings; no other field is
                // observed.
                return onChangeViewModelLoadersVisibleChatLiveData((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadersVisibleChatLiveData(MutableLiveData ViewModelLoadersVisibleChatLiveData, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0 and returns true so a rebind follows;
        // any other field id is ignored.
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
        synchronized(this) {
            // Copies and clears the flags under the lock, so a change that arrives while binding
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewModel_GoalCard viewModel = mViewModel;
        LiveData viewModelLoadersVisibleChatLiveData = null;
        java.lang.Boolean viewModelLoadersVisibleChatLiveDataGet = null;

        // Any of the three bits re-reads, so a new model, a LiveData change and a full invalidate
        // all refresh the loading bar's input.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getLoadersVisibleChatLiveData()
                    viewModelLoadersVisibleChatLiveData = viewModel.getLoadersVisibleChatLiveData();
                }
                // Registering null, when there is no model, drops the previous registration, so an
                // old model's LiveData stops triggering rebinds.
                updateLiveDataRegistration(0, viewModelLoadersVisibleChatLiveData);

                // The value stays null when the model is null or the LiveData holds no value.
                if (viewModelLoadersVisibleChatLiveData != null) {
                    // read viewModel.getLoadersVisibleChatLiveData().getValue()
                    viewModelLoadersVisibleChatLiveDataGet = (java.lang.Boolean) viewModelLoadersVisibleChatLiveData.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The text is a constant, so it is set only on a full invalidate, not on model or
            // LiveData changes.
            Adapter_Binding.mobileText(this.emptyStateTextView, "No Messages to show");
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Passes the Boolean as read, which may be null.
            Adapter_Binding.visibleGone(this.loadingBar, viewModelLoadersVisibleChatLiveDataGet);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.loadersVisibleChatLiveData
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
