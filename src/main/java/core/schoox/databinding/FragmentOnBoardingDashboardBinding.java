/*
 * Declares the typed view references of the fragment_on_boarding_dashboard layout, along with the
 * static entry points that inflate that layout or bind an existing view of it. A concrete subclass
 * looks up the views and passes them to the protected constructor, which stores each one in a
 * public final field. The view model is kept in the protected mViewModel field and assigned
 * through the abstract setViewModel. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with the fragment_on_boarding_dashboard id, and each bind overload ends in ViewDataBinding.bind
 * with that same id. Both paths therefore yield a binding for this one layout, cast to this
 * abstract type.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.dashboard.onboarding.ViewModel_OnBoardDashboard;

/**
 * Abstract so that each concrete binding supplies its own setViewModel and view lookup, while
 * callers work only with this type.
 */
public abstract class FragmentOnBoardingDashboardBinding extends ViewDataBinding {
    /**
     * View fields are public and final: callers read them directly, and they cannot be replaced
     * after the constructor assigns them.
     */
    @NonNull
    public final LinearLayout allProfilesParentLinearLayout;
    @NonNull
    public final CardView avgMembersCardView;
    @NonNull
    public final ImageView avgMembersImageView;
    @NonNull
    public final TextView avgMembersLabelTextView;
    @NonNull
    public final RelativeLayout avgMembersParentRelativeLayout;
    @NonNull
    public final TextView avgMembersValueTextView;
    @NonNull
    public final CardView avgOnBoardingTimeCardView;
    @NonNull
    public final ImageView avgOnBoardingTimeImageView;
    @NonNull
    public final TextView avgOnBoardingTimeLabelTextView;
    @NonNull
    public final RelativeLayout avgOnBoardingTimeParentRelativeLayout;
    @NonNull
    public final TextView avgOnBoardingTimeValuesDayTextView;
    @NonNull
    public final RelativeLayout avgOnBoardingTimeValuesParentRelativeLayout;
    @NonNull
    public final TextView avgOnBoardingTimeValuesWeekTextView;
    @NonNull
    public final LinearLayout bodyLinearLayout;
    @NonNull
    public final TextView labelsAverageCompletionOnTimeTextView;
    @NonNull
    public final RelativeLayout labelsAverageCompletionRelativeLayout;
    @NonNull
    public final TextView labelsAverageCompletionTextView;
    @NonNull
    public final View labelsAverageCompletionView;
    @NonNull
    public final TextView labelsAvgSkillsOnTimeTextView;
    @NonNull
    public final RelativeLayout labelsAvgSkillsRelativeLayout;
    @NonNull
    public final TextView labelsAvgSkillsTextView;
    @NonNull
    public final View labelsAvgSkillsView;
    @NonNull
    public final LinearLayout labelsRelativeLayout;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ProgressBar loadingProgressBar;
    @NonNull
    public final CardView onBoardingProfilesCardView;
    @NonNull
    public final ImageView onBoardingProfilesImageView;
    @NonNull
    public final TextView onBoardingProfilesLabelTextView;
    @NonNull
    public final RelativeLayout onBoardingProfilesParentRelativeLayout;
    @NonNull
    public final TextView onBoardingProfilesValueTextView;
    @NonNull
    public final LinearLayout parentLinearLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CoordinatorLayout rootCoordinatorLayout;
    @NonNull
    public final RelativeLayout rootRelativeLayout;
    @NonNull
    public final NestedScrollView rootScrollView;
    @NonNull
    public final View shadow;
    @NonNull
    public final LinearLayout thirdRowLinearLayout;
    /**
     * Average completion and on time each use a pair of ProgressBar fields, one with the Bg infix
     * and one without; both members of a pair must be passed in their own constructor positions.
     */
    @NonNull
    public final ProgressBar valuesAverageCompletionBgProgressBar;
    @NonNull
    public final ProgressBar valuesAverageCompletionProgressBar;
    @NonNull
    public final ProgressBar valuesOnTimeBgProgressBar;
    @NonNull
    public final ProgressBar valuesOnTimeProgressBar;
    @NonNull
    public final RelativeLayout valuesRelativeLayout;
    @Bindable
    protected ViewModel_OnBoardDashboard mViewModel;
    /**
     * Views arrive in alphabetical field order, and a subclass must match that order argument by
     * argument. Swapping two parameters of the same type, such as two TextViews, still compiles
     * but stores each view under the other's field.
     */
    protected FragmentOnBoardingDashboardBinding(Object _bindingComponent, View _root,
        int _localFieldCount, LinearLayout allProfilesParentLinearLayout,
        CardView avgMembersCardView, ImageView avgMembersImageView,
        TextView avgMembersLabelTextView, RelativeLayout avgMembersParentRelativeLayout,
        TextView avgMembersValueTextView, CardView avgOnBoardingTimeCardView,
        ImageView avgOnBoardingTimeImageView, TextView avgOnBoardingTimeLabelTextView,
        RelativeLayout avgOnBoardingTimeParentRelativeLayout,
        TextView avgOnBoardingTimeValuesDayTextView,
        RelativeLayout avgOnBoardingTimeValuesParentRelativeLayout,
        TextView avgOnBoardingTimeValuesWeekTextView, LinearLayout bodyLinearLayout,
        TextView labelsAverageCompletionOnTimeTextView,
        RelativeLayout labelsAverageCompletionRelativeLayout,
        TextView labelsAverageCompletionTextView, View labelsAverageCompletionView,
        TextView labelsAvgSkillsOnTimeTextView, RelativeLayout labelsAvgSkillsRelativeLayout,
        TextView labelsAvgSkillsTextView, View labelsAvgSkillsView,
        LinearLayout labelsRelativeLayout, LinearLayout linearLayout, ProgressBar loadingProgressBar,
        CardView onBoardingProfilesCardView, ImageView onBoardingProfilesImageView,
        TextView onBoardingProfilesLabelTextView,
        RelativeLayout onBoardingProfilesParentRelativeLayout,
        TextView onBoardingProfilesValueTextView, LinearLayout parentLinearLayout,
        RecyclerView recyclerView, CoordinatorLayout rootCoordinatorLayout,
        RelativeLayout rootRelativeLayout, NestedScrollView rootScrollView, View shadow,
        LinearLayout thirdRowLinearLayout, ProgressBar valuesAverageCompletionBgProgressBar,
        ProgressBar valuesAverageCompletionProgressBar, ProgressBar valuesOnTimeBgProgressBar,
        ProgressBar valuesOnTimeProgressBar, RelativeLayout valuesRelativeLayout) {
        // Hands the component, root and observable field count to ViewDataBinding before any field
        // is set; since the fields are final, each is written exactly once below.
        super(_bindingComponent, _root, _localFieldCount);
        this.allProfilesParentLinearLayout = allProfilesParentLinearLayout;
        this.avgMembersCardView = avgMembersCardView;
        this.avgMembersImageView = avgMembersImageView;
        this.avgMembersLabelTextView = avgMembersLabelTextView;
        this.avgMembersParentRelativeLayout = avgMembersParentRelativeLayout;
        this.avgMembersValueTextView = avgMembersValueTextView;
        this.avgOnBoardingTimeCardView = avgOnBoardingTimeCardView;
        this.avgOnBoardingTimeImageView = avgOnBoardingTimeImageView;
        this.avgOnBoardingTimeLabelTextView = avgOnBoardingTimeLabelTextView;
        this.avgOnBoardingTimeParentRelativeLayout = avgOnBoardingTimeParentRelativeLayout;
        this.avgOnBoardingTimeValuesDayTextView = avgOnBoardingTimeValuesDayTextView;
        this.avgOnBoardingTimeValuesParentRelativeLayout = avgOnBoardingTimeValuesParentRelativeLayout;
        this.avgOnBoardingTimeValuesWeekTextView = avgOnBoardingTimeValuesWeekTextView;
        this.bodyLinearLayout = bodyLinearLayout;
        this.labelsAverageCompletionOnTimeTextView = labelsAverageCompletionOnTimeTextView;
        this.labelsAverageCompletionRelativeLayout = labelsAverageCompletionRelativeLayout;
        this.labelsAverageCompletionTextView = labelsAverageCompletionTextView;
        this.labelsAverageCompletionView = labelsAverageCompletionView;
        this.labelsAvgSkillsOnTimeTextView = labelsAvgSkillsOnTimeTextView;
        this.labelsAvgSkillsRelativeLayout = labelsAvgSkillsRelativeLayout;
        this.labelsAvgSkillsTextView = labelsAvgSkillsTextView;
        this.labelsAvgSkillsView = labelsAvgSkillsView;
        this.labelsRelativeLayout = labelsRelativeLayout;
        this.linearLayout = linearLayout;
        this.loadingProgressBar = loadingProgressBar;
        this.onBoardingProfilesCardView = onBoardingProfilesCardView;
        this.onBoardingProfilesImageView = onBoardingProfilesImageView;
        this.onBoardingProfilesLabelTextView = onBoardingProfilesLabelTextView;
        this.onBoardingProfilesParentRelativeLayout = onBoardingProfilesParentRelativeLayout;
        this.onBoardingProfilesValueTextView = onBoardingProfilesValueTextView;
        this.parentLinearLayout = parentLinearLayout;
        this.recyclerView = recyclerView;
        this.rootCoordinatorLayout = rootCoordinatorLayout;
        this.rootRelativeLayout = rootRelativeLayout;
        this.rootScrollView = rootScrollView;
        this.shadow = shadow;
        this.thirdRowLinearLayout = thirdRowLinearLayout;
        this.valuesAverageCompletionBgProgressBar = valuesAverageCompletionBgProgressBar;
        this.valuesAverageCompletionProgressBar = valuesAverageCompletionProgressBar;
        this.valuesOnTimeBgProgressBar = valuesOnTimeBgProgressBar;
        this.valuesOnTimeProgressBar = valuesOnTimeProgressBar;
        this.valuesRelativeLayout = valuesRelativeLayout;
    }

    /**
     * Left to each concrete binding, which also decides whether storing the model marks the
     * binding dirty or requests a rebind.
     */
    public abstract void setViewModel(@Nullable ViewModel_OnBoardDashboard viewModel);

    /**
     * Returns the last stored model, or null if none has been set.
     */
    @Nullable
    public ViewModel_OnBoardDashboard getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the component from DataBindingUtil.getDefaultComponent(). With attachToRoot true the
     * inflated view is added to root; with false, root only supplies layout parameters.
     */
    @NonNull
    public static FragmentOnBoardingDashboardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attaching, through the component overload below.
     */
    @NonNull
    public static FragmentOnBoardingDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Shared inflation path: inflateInternal inflates fragment_on_boarding_dashboard and returns
     * the binding created for its root view, typed as this class.
     */
    @NonNull
    @Deprecated
    public static FragmentOnBoardingDashboardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentOnBoardingDashboardBinding>inflateInternal(inflater, core.schoox.R.layout.fragment_on_boarding_dashboard, root, attachToRoot, component);
    }

    /**
     * Same as the overload above with root null and attachToRoot false, so the inflated root gets
     * no layout parameters from a parent.
     */
    @NonNull
    @Deprecated
    public static FragmentOnBoardingDashboardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentOnBoardingDashboardBinding>inflateInternal(inflater, core.schoox.R.layout.fragment_on_boarding_dashboard, null, false, component);
    }

    /**
     * Binds a view that is already inflated, using the default component; the view passed must be
     * the root of fragment_on_boarding_dashboard.
     */
    public static FragmentOnBoardingDashboardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the layout id so that ViewDataBinding.bind can create the binding for this layout;
     * the result is cast to this abstract type before it is returned.
     */
    @Deprecated
    public static FragmentOnBoardingDashboardBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FragmentOnBoardingDashboardBinding)bind(component, view, core.schoox.R.layout.fragment_on_boarding_dashboard);
    }
}
