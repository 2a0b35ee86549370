/*
 * Holds a typed reference to each view of the fragment_my_onboarding layout, plus a bindable
 * ViewModel_MyOnBoarding slot. The static bind and inflate methods pass that layout id to
 * ViewDataBinding's bind or inflateInternal, which return a concrete subclass built with every
 * view filled in. Callers then set the view model through setViewModel, whose body that subclass
 * supplies, and read the view fields directly. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so a default component set at app level reaches the
 * binding.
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

import core.schoox.R;
import core.schoox.my_onboarding.ViewModel_MyOnBoarding;

/**
 * Abstract, so every instance comes from a subclass produced through the static factories below.
 */
public abstract class FragmentMyOnboardingBinding extends ViewDataBinding {
    /**
     * Each view field is final, assigned once in the constructor and annotated non-null, so
     * callers can use it without null checks after binding.
     */
    @NonNull
    public final LinearLayout allProfilesParentLinearLayout;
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
    /**
     * Typed as plain View, so only View methods are available on it without a cast.
     */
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
    /**
     * Like every field here, it is only held; this class sets nothing on it.
     */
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
    /**
     * Also a plain View; nothing here reads or changes it.
     */
    @NonNull
    public final View shadow;
    @NonNull
    public final LinearLayout tabletMode;
    @NonNull
    public final LinearLayout thirdRowLinearLayout;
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
    protected ViewModel_MyOnBoarding mViewModel;

    /**
     * _localFieldCount goes to the base class as the number of observed fields, and each view
     * argument is assigned to the field of the same name in parameter order, so the caller must
     * supply the views in exactly this sequence.
     */
    protected FragmentMyOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          LinearLayout allProfilesParentLinearLayout, CardView avgOnBoardingTimeCardView,
                                          ImageView avgOnBoardingTimeImageView, TextView avgOnBoardingTimeLabelTextView,
                                          RelativeLayout avgOnBoardingTimeParentRelativeLayout,
                                          TextView avgOnBoardingTimeValuesDayTextView,
                                          RelativeLayout avgOnBoardingTimeValuesParentRelativeLayout,
                                          TextView avgOnBoardingTimeValuesWeekTextView,
                                          LinearLayout bodyLinearLayout,
                                          TextView labelsAverageCompletionOnTimeTextView,
                                          RelativeLayout labelsAverageCompletionRelativeLayout,
                                          TextView labelsAverageCompletionTextView, View labelsAverageCompletionView,
                                          TextView labelsAvgSkillsOnTimeTextView,
                                          RelativeLayout labelsAvgSkillsRelativeLayout,
                                          TextView labelsAvgSkillsTextView, View labelsAvgSkillsView,
                                          LinearLayout labelsRelativeLayout, LinearLayout linearLayout,
                                          ProgressBar loadingProgressBar, CardView onBoardingProfilesCardView,
                                          ImageView onBoardingProfilesImageView,
                                          TextView onBoardingProfilesLabelTextView,
                                          RelativeLayout onBoardingProfilesParentRelativeLayout,
                                          TextView onBoardingProfilesValueTextView,
                                          LinearLayout parentLinearLayout, RecyclerView recyclerView,
                                          CoordinatorLayout rootCoordinatorLayout,
                                          RelativeLayout rootRelativeLayout, NestedScrollView rootScrollView,
                                          View shadow, LinearLayout tabletMode,
                                          LinearLayout thirdRowLinearLayout,
                                          ProgressBar valuesAverageCompletionBgProgressBar,
                                          ProgressBar valuesAverageCompletionProgressBar,
                                          ProgressBar valuesOnTimeBgProgressBar,
                                          ProgressBar valuesOnTimeProgressBar,
                                          RelativeLayout valuesRelativeLayout) {
        // The base constructor must run first; the view fields are final and are set only after
        // it.
        super(_bindingComponent, _root, _localFieldCount);
        this.allProfilesParentLinearLayout = allProfilesParentLinearLayout;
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
        this.tabletMode = tabletMode;
        this.thirdRowLinearLayout = thirdRowLinearLayout;
        this.valuesAverageCompletionBgProgressBar = valuesAverageCompletionBgProgressBar;
        this.valuesAverageCompletionProgressBar = valuesAverageCompletionProgressBar;
        this.valuesOnTimeBgProgressBar = valuesOnTimeBgProgressBar;
        this.valuesOnTimeProgressBar = valuesOnTimeProgressBar;
        this.valuesRelativeLayout = valuesRelativeLayout;
    }

    /**
     * Binds an already inflated view using the default component. The view must come from
     * fragment_my_onboarding, since the layout id is fixed in the overload it calls.
     */
    public static FragmentMyOnboardingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, root is used only for layout parameters and the caller adds the
     * view itself.
     */
    public static FragmentMyOnboardingBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                      boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the component, view and fixed layout id to ViewDataBinding.bind, then casts the
     * result to this type.
     */
    @Deprecated
    public static FragmentMyOnboardingBinding bind(@NonNull View view, Object component) {
        return (FragmentMyOnboardingBinding) bind(component, view, R.layout.fragment_my_onboarding);
    }

    /**
     * inflateInternal inflates the layout into root (or not, as attachToRoot says) and returns its
     * binding, cast here to this type.
     */
    @Deprecated
    public static FragmentMyOnboardingBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                      boolean attachToRoot, Object component) {
        return (FragmentMyOnboardingBinding) ViewDataBinding.<FragmentMyOnboardingBinding>inflateInternal(inflater, R.layout.fragment_my_onboarding, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the root view has no layout parameters from a container.
     */
    public static FragmentMyOnboardingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes null as parent and false for attachToRoot, so the new view is left detached.
     */
    @Deprecated
    public static FragmentMyOnboardingBinding inflate(LayoutInflater inflater, Object component) {
        return (FragmentMyOnboardingBinding) ViewDataBinding.<FragmentMyOnboardingBinding>inflateInternal(inflater, R.layout.fragment_my_onboarding, null, false, component);
    }

    /**
     * Subclasses store the view model and schedule the views to pick up its values; null is
     * allowed by the annotation.
     */
    public abstract void setViewModel(@Nullable ViewModel_MyOnBoarding viewModel);
    /**
     * Returns the last view model stored, or null if none has been set.
     */
    public ViewModel_MyOnBoarding getViewModel() {
        return mViewModel;
    }
}
