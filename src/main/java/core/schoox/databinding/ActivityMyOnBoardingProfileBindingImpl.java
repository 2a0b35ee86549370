/*
 * Binds the on-boarding profile screen's layout to an object that exposes 37 of its views and
 * holds one view model. The public constructor has mapBindings gather the root plus the 36 ids
 * listed below into an array. The private constructor casts each slot, passes the views to the
 * parent class, then marks the binding dirty and requests a rebind. mDirtyFlags is the shared
 * state: invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it without
 * touching any view.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import core.schoox.BR;

public class ActivityMyOnBoardingProfileBindingImpl extends ActivityMyOnBoardingProfileBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to build.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Maps each view id of the layout to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        // No id is mapped to index 0 because the root view fills slot 0 of the bindings array; the
        // ids below fill slots 1 to 36.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(core.schoox.R.id.main_container, 1);
        sViewsWithIds.put(core.schoox.R.id.toolbar, 2);
        sViewsWithIds.put(core.schoox.R.id.root_relative_layout, 3);
        sViewsWithIds.put(core.schoox.R.id.activities_scroll_view, 4);
        sViewsWithIds.put(core.schoox.R.id.all_profiles_parent_linear_layout, 5);
        sViewsWithIds.put(core.schoox.R.id.parent_linear_layout, 6);
        sViewsWithIds.put(core.schoox.R.id.statistics_container_frame_layout, 7);
        sViewsWithIds.put(core.schoox.R.id.statistics_icon_image_view, 8);
        sViewsWithIds.put(core.schoox.R.id.statistics_title_text_view, 9);
        sViewsWithIds.put(core.schoox.R.id.linear_layout, 10);
        sViewsWithIds.put(core.schoox.R.id.tv_assignment_date_label, 11);
        sViewsWithIds.put(core.schoox.R.id.tv_assignment_date, 12);
        sViewsWithIds.put(core.schoox.R.id.tv_current_date_label, 13);
        sViewsWithIds.put(core.schoox.R.id.tv_current_date, 14);
        sViewsWithIds.put(core.schoox.R.id.body_linear_layout, 15);
        sViewsWithIds.put(core.schoox.R.id.labels_relative_layout, 16);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_relative_layout, 17);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_text_view, 18);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_on_time_text_view, 19);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_delayed_text_view, 20);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_view, 21);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_relative_layout, 22);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_text_view, 23);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_on_time_text_view, 24);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_delayed_text_view, 25);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_view, 26);
        sViewsWithIds.put(core.schoox.R.id.values_relative_layout, 27);
        sViewsWithIds.put(core.schoox.R.id.values_average_completion_bg_progress_bar, 28);
        sViewsWithIds.put(core.schoox.R.id.values_average_completion_progress_bar, 29);
        sViewsWithIds.put(core.schoox.R.id.values_on_time_bg_progress_bar, 30);
        sViewsWithIds.put(core.schoox.R.id.values_on_time_progress_bar, 31);
        sViewsWithIds.put(core.schoox.R.id.activities_container_frame_layout, 32);
        sViewsWithIds.put(core.schoox.R.id.activities_container_icon_image_view, 33);
        sViewsWithIds.put(core.schoox.R.id.activities_container_title_text_view, 34);
        sViewsWithIds.put(core.schoox.R.id.parent_recycler_view, 35);
        sViewsWithIds.put(core.schoox.R.id.loading_progress_bar, 36);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the value and executeBindings later clears it.
     */
    private long mDirtyFlags = -1L;

    public ActivityMyOnBoardingProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 37 is the 36 mapped ids plus the root in slot 0; a new id must also raise this
        // count, or its index falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private ActivityMyOnBoardingProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not the index order; for
        // example bindings[32], mapped from activities_container_frame_layout, comes first. The 0
        // says no observable fields are watched. Reordering would either fail a cast with
        // ClassCastException or quietly put a view of the same type into the wrong field.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[32]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[21]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.view.View) bindings[26]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ProgressBar) bindings[36]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ProgressBar) bindings[28]
            , (android.widget.ProgressBar) bindings[29]
            , (android.widget.ProgressBar) bindings[30]
            , (android.widget.ProgressBar) bindings[31]
            , (android.widget.RelativeLayout) bindings[27]
            );
        // Clears the root view's tag that mapBindings read, and setRootTag then stores this
        // binding on the root so the binding can later be looked up from the view.
        coordinator.setTag(null);
        setRootTag(root);
        // Makes sure executeBindings runs at least once even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write consistent with the reads in hasPendingBindings and
        // executeBindings.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted, and a value of another type throws ClassCastException
        // at the cast; any other id returns false so the caller knows nothing was stored.
        if (BR.viewModel == variableId) {
            setViewModel((core.schoox.my_onboarding.ViewModel_MyOnBoarding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(core.schoox.my_onboarding.ViewModel_MyOnBoarding ViewModel) {
        // Only keeps the reference: no flag is set and no rebind is requested, so no view changes
        // on this call.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, so hasPendingBindings returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
