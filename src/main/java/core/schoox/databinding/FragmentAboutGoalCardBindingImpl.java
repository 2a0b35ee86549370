/*
 * Binds the goal card's about screen to a ViewModel_GoalCard. Thirty-three views are found by id
 * and the rest by tag into a 49-slot array. The view model's loaders-visible LiveData drives the
 * loading bar's visibility, and fixed labels are written through Adapter_Binding.mobileText. Three
 * dirty bits share one long: 0x1 when the LiveData changes, 0x2 when a view model is set, and 0x4
 * for invalidateAll. executeBindings copies and clears them under the lock, re-reads the LiveData
 * for any of the three bits, and rewrites the labels only on 0x4.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import core.schoox.BR;

public class FragmentAboutGoalCardBindingImpl extends FragmentAboutGoalCardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 16 through 48. Slots 1 to 15 hold the views that carry bound values and
        // are found by tag, and slot 0 is the root RelativeLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(core.schoox.R.id.root, 16);
        sViewsWithIds.put(core.schoox.R.id.description_container, 17);
        sViewsWithIds.put(core.schoox.R.id.description, 18);
        sViewsWithIds.put(core.schoox.R.id.tx_goal_type, 19);
        sViewsWithIds.put(core.schoox.R.id.tx_goal_area, 20);
        sViewsWithIds.put(core.schoox.R.id.goal_instructor, 21);
        sViewsWithIds.put(core.schoox.R.id.tasks_container, 22);
        sViewsWithIds.put(core.schoox.R.id.tx_tasks_label, 23);
        sViewsWithIds.put(core.schoox.R.id.tx_tasks, 24);
        sViewsWithIds.put(core.schoox.R.id.goal_details_container, 25);
        sViewsWithIds.put(core.schoox.R.id.tx_starting_value, 26);
        sViewsWithIds.put(core.schoox.R.id.tx_current_value, 27);
        sViewsWithIds.put(core.schoox.R.id.tx_target_value, 28);
        sViewsWithIds.put(core.schoox.R.id.tx_metric_title, 29);
        sViewsWithIds.put(core.schoox.R.id.tx_metric_value, 30);
        sViewsWithIds.put(core.schoox.R.id.goal_progress, 31);
        sViewsWithIds.put(core.schoox.R.id.tx_goal_progress, 32);
        sViewsWithIds.put(core.schoox.R.id.tv_verified, 33);
        sViewsWithIds.put(core.schoox.R.id.date_container, 34);
        sViewsWithIds.put(core.schoox.R.id.tx_starting_date, 35);
        sViewsWithIds.put(core.schoox.R.id.tx_due_date, 36);
        sViewsWithIds.put(core.schoox.R.id.files_container, 37);
        sViewsWithIds.put(core.schoox.R.id.tx_file_item, 38);
        sViewsWithIds.put(core.schoox.R.id.links_container, 39);
        sViewsWithIds.put(core.schoox.R.id.tx_link_item, 40);
        sViewsWithIds.put(core.schoox.R.id.courses_container, 41);
        sViewsWithIds.put(core.schoox.R.id.course_item_layout, 42);
        sViewsWithIds.put(core.schoox.R.id.course_image, 43);
        sViewsWithIds.put(core.schoox.R.id.tx_course_item, 44);
        sViewsWithIds.put(core.schoox.R.id.button_container, 45);
        sViewsWithIds.put(core.schoox.R.id.linear_button, 46);
        sViewsWithIds.put(core.schoox.R.id.verify_progress_button, 47);
        sViewsWithIds.put(core.schoox.R.id.shadow, 48);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentAboutGoalCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 49 covers slots 0 to 48, the highest index in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    private FragmentAboutGoalCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves observable slot 0 for the LiveData watched in
        // executeBindings. The casts follow the superclass parameter order; for example,
        // bindings[16], the NestedScrollView, becomes the field named root.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[45]
            , (core.schoox.utils.RoundedImageView) bindings[43]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ProgressBar) bindings[31]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.ProgressBar) bindings[15]
            , (androidx.core.widget.NestedScrollView) bindings[16]
            , (android.view.View) bindings[48]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[47]
            );
        // Only the tagged views in slots 0 to 15 have their tags cleared here; id-found views are
        // not touched.
        this.loadingBar.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txCascadedGoals.setTag(null);
        this.txCourseTitle.setTag(null);
        this.txCoursesViewMore.setTag(null);
        this.txCurrentTitle.setTag(null);
        this.txDescriptionTitle.setTag(null);
        this.txDueDateTitle.setTag(null);
        this.txFileViewMore.setTag(null);
        this.txFilesTitle.setTag(null);
        this.txLinkViewMore.setTag(null);
        this.txLinksTitle.setTag(null);
        this.txStartingDateTitle.setTag(null);
        this.txStartingTitle.setTag(null);
        this.txTargetTitle.setTag(null);
        this.updateGoalStatusButton.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first pass both writes the labels and reads the loading state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing loses nothing if 0x1 or 0x2 were pending, because a
                // pass with 0x4 does everything those bits trigger plus the labels.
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
        // Only the viewModel id is accepted; any other id returns false and leaves the binding
        // unchanged. A value of another type makes the cast throw ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((core.schoox.goalCard.ViewModel_GoalCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable core.schoox.goalCard.ViewModel_GoalCard ViewModel) {
        // The field is written before the flag is set, so the rebind pass, which reads mViewModel,
        // sees the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 falls inside the 0x7 mask, so the next pass re-reads the loaders LiveData from
            // the new model and re-registers it. 0x2 & 0x4 is 0, so the labels are not rewritten.
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of this binding's viewModel property; the rebind itself is requested
        // on the next line.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only observed field, registered by updateLiveDataRegistration in
            // executeBindings; any other slot reports no change.
            case 0 :
                return onChangeViewModelLoadersVisibleLiveData((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadersVisibleLiveData(MutableLiveData ViewModelLoadersVisibleLiveData, int fieldId) {
        // Only a BR._all notification sets 0x1 and returns true, which lets the base class
        // schedule a rebind; any other fieldId returns false.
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
            // Copy then clear under the lock, so a change arriving mid-pass sets a fresh bit and
            // causes another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData viewModelLoadersVisibleLiveData = null;
        java.lang.Boolean viewModelLoadersVisibleLiveDataGetValue = null;
        // Read once into a local, so the whole pass works with one model even if setViewModel runs
        // meanwhile.
        core.schoox.goalCard.ViewModel_GoalCard viewModel = mViewModel;

        // 0x7 is the union of all three bits, so any change re-reads the value. For example, a
        // LiveData update leaves 0x1; 0x1 & 0x7 is 0x1, so the loading bar is updated, while 0x1 &
        // 0x4 is 0, so the labels are skipped.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadersVisibleLiveData
                    viewModelLoadersVisibleLiveData = viewModel.getLoadersVisibleLiveData();
                }
                // Runs even when the view model is null, so registering null releases any LiveData
                // watched in slot 0 from an earlier view model.
                updateLiveDataRegistration(0, viewModelLoadersVisibleLiveData);

                // The value stays null when there is no view model or no LiveData, and it can also
                // be null if the LiveData holds nothing yet; null is then what visibleGone
                // receives.
                if (viewModelLoadersVisibleLiveData != null) {
                    // read viewModel.loadersVisibleLiveData.getValue()
                    viewModelLoadersVisibleLiveDataGetValue = (java.lang.Boolean) viewModelLoadersVisibleLiveData.getValue();
                }
        }
        // Uses the same mask as the read above, so the visibility is applied in every pass that
        // fetched a value.
        if ((dirtyFlags & 0x7L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.loadingBar, viewModelLoadersVisibleLiveDataGetValue);
        }
        // Only invalidateAll sets 0x4, so these labels are written on the first pass and after
        // later full invalidations, never on view-model or LiveData changes alone.
        if ((dirtyFlags & 0x4L) != 0) {
            core.schoox.utils.Adapter_Binding.mobileText(this.txCascadedGoals, "Cascaded Goals");
            core.schoox.utils.Adapter_Binding.mobileText(this.txCourseTitle, "Associated Courses");
            core.schoox.utils.Adapter_Binding.mobileText(this.txCoursesViewMore, "View More");
            core.schoox.utils.Adapter_Binding.mobileText(this.txCurrentTitle, "Current value:");
            core.schoox.utils.Adapter_Binding.mobileText(this.txDescriptionTitle, "Description");
            core.schoox.utils.Adapter_Binding.mobileText(this.txDueDateTitle, "Due Date:");
            core.schoox.utils.Adapter_Binding.mobileText(this.txFileViewMore, "View More");
            core.schoox.utils.Adapter_Binding.mobileText(this.txFilesTitle, "Files");
            core.schoox.utils.Adapter_Binding.mobileText(this.txLinkViewMore, "View More");
            core.schoox.utils.Adapter_Binding.mobileText(this.txLinksTitle, "Links");
            core.schoox.utils.Adapter_Binding.mobileText(this.txStartingDateTitle, "Starting Date:");
            core.schoox.utils.Adapter_Binding.mobileText(this.txStartingTitle, "Starting value:");
            core.schoox.utils.Adapter_Binding.mobileText(this.txTargetTitle, "Target value:");
            core.schoox.utils.Adapter_Binding.mobileText(this.updateGoalStatusButton, "Update Goal Status");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loadersVisibleLiveData
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
