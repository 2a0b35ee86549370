/*
 * Finds the views of an inflated layout by id and hands them, as typed references, to the
 * FragmentMyOnboardingBinding constructor. It also keeps a ViewModel_MyOnBoarding reference for
 * that base class. The static id-to-slot table feeds mapBindings in the public constructor, and
 * the private constructor casts each array slot to its view type. One dirty-flag word, read and
 * written under synchronized(this), links invalidateAll, hasPendingBindings and executeBindings:
 * invalidating makes it nonzero and requests a rebind, and executing clears it. executeBindings
 * writes no view property, so setting a view model never changes what the views show.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.schoox.BR;
import core.schoox.my_onboarding.ViewModel_MyOnBoarding;

public class FragmentMyOnboardingBindingImpl extends FragmentMyOnboardingBinding  {

    /**
     * No included layouts are declared, so mapBindings gets null here and resolves only the ids
     * listed in sViewsWithIds.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root view, so
     * the 36 ids fill slots 1 through 36 and each id must map to a distinct slot.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(core.schoox.R.id.root_relative_layout, 1);
        sViewsWithIds.put(core.schoox.R.id.root_scroll_view, 2);
        sViewsWithIds.put(core.schoox.R.id.all_profiles_parent_linear_layout, 3);
        sViewsWithIds.put(core.schoox.R.id.parent_linear_layout, 4);
        sViewsWithIds.put(core.schoox.R.id.linear_layout, 5);
        sViewsWithIds.put(core.schoox.R.id.body_linear_layout, 6);
        sViewsWithIds.put(core.schoox.R.id.labels_relative_layout, 7);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_relative_layout, 8);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_text_view, 9);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_on_time_text_view, 10);
        sViewsWithIds.put(core.schoox.R.id.labels_average_completion_view, 11);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_relative_layout, 12);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_text_view, 13);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_on_time_text_view, 14);
        sViewsWithIds.put(core.schoox.R.id.labels_avg_skills_view, 15);
        sViewsWithIds.put(core.schoox.R.id.values_relative_layout, 16);
        sViewsWithIds.put(core.schoox.R.id.values_average_completion_bg_progress_bar, 17);
        sViewsWithIds.put(core.schoox.R.id.values_average_completion_progress_bar, 18);
        sViewsWithIds.put(core.schoox.R.id.values_on_time_bg_progress_bar, 19);
        sViewsWithIds.put(core.schoox.R.id.values_on_time_progress_bar, 20);
        sViewsWithIds.put(core.schoox.R.id.third_row_linear_layout, 21);
        sViewsWithIds.put(core.schoox.R.id.on_boarding_profiles_card_view, 22);
        sViewsWithIds.put(core.schoox.R.id.on_boarding_profiles_parent_relative_layout, 23);
        sViewsWithIds.put(core.schoox.R.id.on_boarding_profiles_image_view, 24);
        sViewsWithIds.put(core.schoox.R.id.on_boarding_profiles_label_text_view, 25);
        sViewsWithIds.put(core.schoox.R.id.on_boarding_profiles_value_text_view, 26);
        sViewsWithIds.put(core.schoox.R.id.avg_on_boarding_time_card_view, 27);
        sViewsWithIds.put(core.schoox.R.id.avg_on_boarding_time_parent_relative_layout, 28);
        sViewsWithIds.put(core.schoox.R.id.avg_on_boarding_time_image_view, 29);
        sViewsWithIds.put(core.schoox.R.id.avg_on_boarding_time_label_text_view, 30);
        sViewsWithIds.put(core.schoox.R.id.avg_on_boarding_time_values_parent_relative_layout, 31);
        sViewsWithIds.put(core.schoox.R.id.avg_on_boarding_time_values_day_text_view, 32);
        sViewsWithIds.put(core.schoox.R.id.avg_on_boarding_time_values_week_text_view, 33);
        sViewsWithIds.put(core.schoox.R.id.recycler_view, 34);
        sViewsWithIds.put(core.schoox.R.id.shadow, 35);
        sViewsWithIds.put(core.schoox.R.id.loading_progress_bar, 36);
    }

    public FragmentMyOnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 37 is one root slot plus the 36 mapped ids. A slot whose id is not found in the
        // inflated layout stays null, and the private constructor's cast passes that null straight
        // on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private FragmentMyOnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, and 0 registers
        // no observable fields. The lone null sits in the position that
        // FragmentMyOnboardingBindingSw720dpImpl fills from bindings[37], the tablet_mode view,
        // which this id table does not contain.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[27]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.TextView) bindings[32]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.TextView) bindings[33]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[36]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[34]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (android.view.View) bindings[35]
            , null
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.ProgressBar) bindings[18]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.RelativeLayout) bindings[16]
            );
        // Clears the root view's existing tag first, then setRootTag attaches this binding to the
        // root so the binding can later be found from that view.
        this.rootCoordinatorLayout.setTag(null);
        setRootTag(root);
        // Runs last so the first rebind is requested only after the super call has assigned every
        // view field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending. This replaces the all-ones starting
                // value of the field, so right after construction the flags read 0x2 until
                // executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read is synchronized with the writes in invalidateAll and executeBindings, so a
            // caller on another thread sees the latest value. Right after construction this
            // returns true; once executeBindings has run it returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted. Any other id returns false and changes nothing, and a
        // non-null object of another type throws ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((ViewModel_MyOnBoarding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ViewModel_MyOnBoarding ViewModel) {
        // Stores the reference only. No dirty flag is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change callback reports false and nothing
        // is marked dirty.
        switch (localFieldId) {
            default :
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding step; hasPendingBindings then returns false
            // until invalidateAll sets them again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
