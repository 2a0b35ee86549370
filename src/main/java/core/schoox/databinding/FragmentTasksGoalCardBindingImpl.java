/*
 * Binds the goal-card tasks layout to a ViewModel_GoalCard, showing or hiding its loading bar from
 * one observed LiveData and setting the empty-state text once. setViewModel and LiveData change
 * callbacks set bits in mDirtyFlags and request a rebind; executeBindings clears the bits and
 * applies only the groups they cover. The constructor unpacks a 13-slot view array into the
 * parent's fields and ends with invalidateAll, so the first pass writes every view.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.goalCard.ViewModel_GoalCard;
import core.schoox.utils.Adapter_Binding;

public class FragmentTasksGoalCardBindingImpl extends FragmentTasksGoalCardBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 3 to 12 for views with no bound expression; slots 0 to 2 are the root, the
     * empty-state text and the loading bar.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.upper_container, 3);
        sViewsWithIds.put(R.id.sorting_toggle, 4);
        sViewsWithIds.put(R.id.filter_toggle, 5);
        sViewsWithIds.put(R.id.search, 6);
        sViewsWithIds.put(R.id.filter_sort_container, 7);
        sViewsWithIds.put(R.id.filters_recycler, 8);
        sViewsWithIds.put(R.id.recycler, 9);
        sViewsWithIds.put(R.id.btn_add_task, 10);
        sViewsWithIds.put(R.id.empty_state_container, 11);
        sViewsWithIds.put(R.id.empty_state_image_view, 12);
    }
    /**
     * The root RelativeLayout is kept here because the parent class has no field for it.
     */
    private final RelativeLayout mboundView0;

    /**
     * Bits: 0x1 loading LiveData changed, 0x2 view model replaced, 0x4 full refresh for the
     * constant text.
     */
    private long mDirtyFlags = -1L;
    public FragmentTasksGoalCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentTasksGoalCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single LiveData slot registered in executeBindings and handled in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (FloatingActionButton) bindings[10]
            , (LinearLayout) bindings[11]
            , (ImageView) bindings[12]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[7]
            , (ImageView) bindings[5]
            , (RecyclerView) bindings[8]
            , (ProgressBar) bindings[2]
            , (RecyclerView) bindings[9]
            , (EditText) bindings[6]
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[3]
            );
        this.emptyStateTextView.setTag(null);
        this.loadingBar.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set, which both tests in executeBindings include, so the text and
                // the loading bar are both written.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.viewModel returns false and leaves the binding unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((ViewModel_GoalCard) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ViewModel_GoalCard ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 falls in the 0x7 mask, so a new model makes the LiveData be read and registered
            // again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadersVisibleTaskLiveData((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadersVisibleTaskLiveData(MutableLiveData ViewModelLoadersVisibleTaskLiveData, int fieldId) {
        // Only a whole-value change (BR._all) marks the binding dirty.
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
            // Clearing under the lock means updates during the pass set new bits and schedule
            // another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData viewModelLoadersVisibleTaskLiveData = null;
        Boolean viewModelLoadersVisibleTaskLiveDataGetValue = null;
        ViewModel_GoalCard viewModel = mViewModel;

        // 0x7 is every bit, so the LiveData is read on every pass, even a full refresh alone.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.loadersVisibleTaskLiveData
                    viewModelLoadersVisibleTaskLiveData = viewModel.getLoadersVisibleTaskLiveData();
                }
            // Registering even when null keeps slot 0 following the current view model's LiveData.
            updateLiveDataRegistration(0, viewModelLoadersVisibleTaskLiveData);

                if (viewModelLoadersVisibleTaskLiveData != null) {
                    // read ViewModel.loadersVisibleTaskLiveData.getValue()
                    viewModelLoadersVisibleTaskLiveDataGetValue = (Boolean) viewModelLoadersVisibleTaskLiveData.getValue();
                }
        }
        // The empty-state text is constant, so it is set only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            Adapter_Binding.mobileText(this.emptyStateTextView, "No Tasks to show");
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The raw Boolean is passed through, so a LiveData holding no value reaches
            // visibleGone as null.
            Adapter_Binding.visibleGone(this.loadingBar, viewModelLoadersVisibleTaskLiveDataGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.loadersVisibleTaskLiveData
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
