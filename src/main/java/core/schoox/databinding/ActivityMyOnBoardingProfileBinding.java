/*
 * Holds typed references to every view of the activity_my_on_boarding_profile layout together with
 * the onboarding view model bound to it. The static inflate and bind methods pass that fixed
 * layout resource to the data binding library and return an instance of this type, whose view
 * fields arrive as constructor arguments from the inflated hierarchy. Applying a model is left to
 * a subclass through the abstract setViewModel, while getViewModel only reads back the stored
 * field. No method here changes a view field after construction.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.my_onboarding.ViewModel_MyOnBoarding;

public abstract class ActivityMyOnBoardingProfileBinding extends ViewDataBinding {

    /**
     * Each view field is public and final: the constructor assigns it once and nothing in this
     * class replaces it, so a held reference stays tied to the same view for the binding's
     * lifetime.
     */
    @NonNull
    public final FrameLayout activitiesContainerFrameLayout;
    @NonNull
    public final ImageView activitiesContainerIconImageView;
    @NonNull
    public final TextView activitiesContainerTitleTextView;
    @NonNull
    public final NestedScrollView activitiesScrollView;
    @NonNull
    public final LinearLayout allProfilesParentLinearLayout;
    @NonNull
    public final LinearLayout bodyLinearLayout;
    @NonNull
    public final CoordinatorLayout coordinator;
    /**
     * The TextView and View fields from here down repeat types, so the constructor can only tell
     * them apart by the position of their argument.
     */
    @NonNull
    public final TextView labelsAverageCompletionDelayedTextView;
    @NonNull
    public final TextView labelsAverageCompletionOnTimeTextView;
    @NonNull
    public final RelativeLayout labelsAverageCompletionRelativeLayout;
    @NonNull
    public final TextView labelsAverageCompletionTextView;
    @NonNull
    public final View labelsAverageCompletionView;
    @NonNull
    public final TextView labelsAvgSkillsDelayedTextView;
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
    public final RelativeLayout mainContainer;
    @NonNull
    public final LinearLayout parentLinearLayout;
    @NonNull
    public final RecyclerView parentRecyclerView;
    @NonNull
    public final RelativeLayout rootRelativeLayout;
    @NonNull
    public final FrameLayout statisticsContainerFrameLayout;
    @NonNull
    public final ImageView statisticsIconImageView;
    @NonNull
    public final TextView statisticsTitleTextView;
    @NonNull
    public final Toolbar toolbar;

    /**
     * These four TextView arguments sit next to each other in the constructor; passing two in
     * swapped order would still compile but bind each field to the other's view.
     */
    @NonNull
    public final TextView tvAssignmentDate;
    @NonNull
    public final TextView tvAssignmentDateLabel;
    @NonNull
    public final TextView tvCurrentDate;
    @NonNull
    public final TextView tvCurrentDateLabel;

    /**
     * Like loadingProgressBar, these four are ProgressBar fields, and the same positional matching
     * in the constructor decides which bar each one holds.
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
    protected ViewModel_MyOnBoarding mViewModel;

    /**
     * Takes the binding component, root view and count of observable local fields for
     * ViewDataBinding, followed by one view per field in declaration order; each argument is
     * stored unchanged in the field of the same name.
     */
    protected ActivityMyOnBoardingProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout activitiesContainerFrameLayout, ImageView activitiesContainerIconImageView, TextView activitiesContainerTitleTextView, NestedScrollView activitiesScrollView, LinearLayout allProfilesParentLinearLayout, LinearLayout bodyLinearLayout, CoordinatorLayout coordinator, TextView labelsAverageCompletionDelayedTextView, TextView labelsAverageCompletionOnTimeTextView, RelativeLayout labelsAverageCompletionRelativeLayout, TextView labelsAverageCompletionTextView, View labelsAverageCompletionView, TextView labelsAvgSkillsDelayedTextView, TextView labelsAvgSkillsOnTimeTextView, RelativeLayout labelsAvgSkillsRelativeLayout, TextView labelsAvgSkillsTextView, View labelsAvgSkillsView, LinearLayout labelsRelativeLayout, LinearLayout linearLayout, ProgressBar loadingProgressBar, RelativeLayout mainContainer, LinearLayout parentLinearLayout, RecyclerView parentRecyclerView, RelativeLayout rootRelativeLayout, FrameLayout statisticsContainerFrameLayout, ImageView statisticsIconImageView, TextView statisticsTitleTextView, Toolbar toolbar, TextView tvAssignmentDate, TextView tvAssignmentDateLabel, TextView tvCurrentDate,  TextView tvCurrentDateLabel, ProgressBar valuesAverageCompletionBgProgressBar, ProgressBar valuesAverageCompletionProgressBar, ProgressBar valuesOnTimeBgProgressBar, ProgressBar valuesOnTimeProgressBar, RelativeLayout valuesRelativeLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activitiesContainerFrameLayout = activitiesContainerFrameLayout;
        this.activitiesContainerIconImageView = activitiesContainerIconImageView;
        this.activitiesContainerTitleTextView = activitiesContainerTitleTextView;
        this.activitiesScrollView = activitiesScrollView;
        this.allProfilesParentLinearLayout = allProfilesParentLinearLayout;
        this.bodyLinearLayout = bodyLinearLayout;
        this.coordinator = coordinator;
        this.labelsAverageCompletionDelayedTextView = labelsAverageCompletionDelayedTextView;
        this.labelsAverageCompletionOnTimeTextView = labelsAverageCompletionOnTimeTextView;
        this.labelsAverageCompletionRelativeLayout = labelsAverageCompletionRelativeLayout;
        this.labelsAverageCompletionTextView = labelsAverageCompletionTextView;
        this.labelsAverageCompletionView = labelsAverageCompletionView;
        this.labelsAvgSkillsDelayedTextView = labelsAvgSkillsDelayedTextView;
        this.labelsAvgSkillsOnTimeTextView = labelsAvgSkillsOnTimeTextView;
        this.labelsAvgSkillsRelativeLayout = labelsAvgSkillsRelativeLayout;
        this.labelsAvgSkillsTextView = labelsAvgSkillsTextView;
        this.labelsAvgSkillsView = labelsAvgSkillsView;
        this.labelsRelativeLayout = labelsRelativeLayout;
        this.linearLayout = linearLayout;
        this.loadingProgressBar = loadingProgressBar;
        this.mainContainer = mainContainer;
        this.parentLinearLayout = parentLinearLayout;
        this.parentRecyclerView = parentRecyclerView;
        this.rootRelativeLayout = rootRelativeLayout;
        this.statisticsContainerFrameLayout = statisticsContainerFrameLayout;
        this.statisticsIconImageView = statisticsIconImageView;
        this.statisticsTitleTextView = statisticsTitleTextView;
        this.toolbar = toolbar;
        this.tvAssignmentDate = tvAssignmentDate;
        this.tvAssignmentDateLabel = tvAssignmentDateLabel;
        this.tvCurrentDate = tvCurrentDate;
        this.tvCurrentDateLabel = tvCurrentDateLabel;
        this.valuesAverageCompletionBgProgressBar = valuesAverageCompletionBgProgressBar;
        this.valuesAverageCompletionProgressBar = valuesAverageCompletionProgressBar;
        this.valuesOnTimeBgProgressBar = valuesOnTimeBgProgressBar;
        this.valuesOnTimeProgressBar = valuesOnTimeProgressBar;
        this.valuesRelativeLayout = valuesRelativeLayout;
    }

    /**
     * The subclass decides how a new model, or null, is applied to the views; this class only
     * declares the contract.
     */
    public abstract void setViewModel(@Nullable ViewModel_MyOnBoarding viewModel);

    /**
     * Returns the stored model as is, which is null before any model has been set.
     */
    @Nullable
    public ViewModel_MyOnBoarding getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component from DataBindingUtil; when attachToRoot is true the inflated
     * hierarchy is added to root, otherwise root only supplies layout parameters.
     */
    @NonNull
    public static ActivityMyOnBoardingProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attachment, so the caller must place the returned root view
     * itself.
     */
    @NonNull
    public static ActivityMyOnBoardingProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of an activity_my_on_boarding_profile hierarchy that is already
     * inflated; the default component is used.
     */
    @NonNull
    public static ActivityMyOnBoardingProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the fixed layout id to inflateInternal, so the returned binding always describes
     * activity_my_on_boarding_profile whatever the caller supplies.
     */
    @NonNull
    @Deprecated
    public static ActivityMyOnBoardingProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityMyOnBoardingProfileBinding>inflateInternal(inflater, R.layout.activity_my_on_boarding_profile, root, attachToRoot, component);
    }

    /**
     * Same path with a null parent and attachToRoot false; component may be null.
     */
    @NonNull
    @Deprecated
    public static ActivityMyOnBoardingProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityMyOnBoardingProfileBinding>inflateInternal(inflater, R.layout.activity_my_on_boarding_profile, null, false, component);
    }

    /**
     * Binds an existing view with an explicit component and casts the result to this type.
     */
    @Deprecated
    public static ActivityMyOnBoardingProfileBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityMyOnBoardingProfileBinding)bind(component, view, R.layout.activity_my_on_boarding_profile);
    }
}
