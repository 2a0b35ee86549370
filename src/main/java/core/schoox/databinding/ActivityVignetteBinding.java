/*
 * Declares the vignette screen's binding: final fields for 37 views of the layout, a bindable view
 * model slot, and static helpers that inflate activity_vignette or bind an existing view to it. A
 * concrete subclass supplies the views through the protected constructor and implements
 * setViewModel, and getViewModel reads the stored field back. The inflate and bind overloads
 * without a component fill in the default one and delegate to the deprecated forms, which call the
 * parent class helpers with this layout id.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.vignettes.ViewModel_Vignette;

/**
 * Abstract so callers can hold the binding by this type while a subclass built for the layout
 * supplies the actual views.
 */
public abstract class ActivityVignetteBinding extends ViewDataBinding {
    public final AppCompatButton backToSectionButton;
    /**
     * Despite its name this is typed as a plain View, so only View methods are available on it
     * without a cast.
     */
    public final View bottomContainerRelativeLayout;
    public final LinearLayout buttonsLayout;
    public final AppCompatImageView clockImageView;
    public final CoordinatorLayout coordinator;
    public final TextView elapsedTimeTextView;
    public final EditText etPassword;
    public final AppCompatButton finishButton;
    public final LinearLayout initializationContainer;
    public final Button leaveButton;
    public final FrameLayout loadingContainerLinearLayout;
    public final ProgressBar loadingProgressBar;
    /**
     * The next and previous controls are FrameLayouts rather than Buttons, so click handling is
     * set on the frame itself.
     */
    public final FrameLayout nextButton;
    public final FrameLayout previousButton;
    public final ProgressBar progressBar;
    public final AppCompatButton restartButton;
    public final ImageView resultImageView;
    public final RelativeLayout resultRelativeLayout;
    public final TextView resultTextView;
    public final LinearLayout resultsTextLinearLayout;
    public final AppCompatButton resumeButton;
    public final AppCompatButton retakeButton;
    public final RelativeLayout root;
    public final LinearLayout scoreLinearLayout;
    public final ScrollView scrollView;
    public final RecyclerView sectionRecyclerView;
    public final TextView sectionTextView;
    public final AppCompatButton startButton;
    public final LinearLayout storyContainerLinearLayout;
    public final TextView storyMessageTextView;
    public final View storySeparatorView;
    public final TextView storyTitleTextView;
    public final Toolbar toolbar;
    public final RelativeLayout topContainerRelativeLayout;
    public final TextView tvMessagePassword;
    public final TextView userScoreTextView;
    public final AppCompatButton viewStoryButton;
    /**
     * Bindable gives viewModel a variable id that setVariable can accept; Java starts the field as
     * null until something stores a model.
     */
    @Bindable
    protected ViewModel_Vignette mViewModel;
    /**
     * The 37 view parameters must arrive in this order; two views of the same type swapped by the
     * caller would compile and quietly wire the wrong view.
     */
    protected ActivityVignetteBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton backToSectionButton,
                                      View bottomContainerRelativeLayout, LinearLayout buttonsLayout, AppCompatImageView clockImageView,
                                      CoordinatorLayout coordinator, TextView elapsedTimeTextView, EditText etPassword, AppCompatButton finishButton,
                                      LinearLayout initializationContainer, Button leaveButton, FrameLayout loadingContainerLinearLayout,
                                      ProgressBar loadingProgressBar, FrameLayout nextButton, FrameLayout previousButton, ProgressBar progressBar,
                                      AppCompatButton restartButton, ImageView resultImageView, RelativeLayout resultRelativeLayout, TextView resultTextView,
                                      LinearLayout resultsTextLinearLayout, AppCompatButton resumeButton, AppCompatButton retakeButton, RelativeLayout root,
                                      LinearLayout scoreLinearLayout, ScrollView scrollView, RecyclerView sectionRecyclerView, TextView sectionTextView, AppCompatButton startButton, LinearLayout storyContainerLinearLayout,
                                      TextView storyMessageTextView, View storySeparatorView, TextView storyTitleTextView, Toolbar toolbar,
                                      RelativeLayout topContainerRelativeLayout, TextView tvMessagePassword, TextView userScoreTextView,
                                      AppCompatButton viewStoryButton) {
        // The parent records the root view and how many observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.backToSectionButton = backToSectionButton;
        this.bottomContainerRelativeLayout = bottomContainerRelativeLayout;
        this.buttonsLayout = buttonsLayout;
        this.clockImageView = clockImageView;
        this.coordinator = coordinator;
        this.elapsedTimeTextView = elapsedTimeTextView;
        this.etPassword = etPassword;
        this.finishButton = finishButton;
        this.initializationContainer = initializationContainer;
        this.leaveButton = leaveButton;
        this.loadingContainerLinearLayout = loadingContainerLinearLayout;
        this.loadingProgressBar = loadingProgressBar;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.progressBar = progressBar;
        this.restartButton = restartButton;
        this.resultImageView = resultImageView;
        this.resultRelativeLayout = resultRelativeLayout;
        this.resultTextView = resultTextView;
        this.resultsTextLinearLayout = resultsTextLinearLayout;
        this.resumeButton = resumeButton;
        this.retakeButton = retakeButton;
        this.root = root;
        this.scoreLinearLayout = scoreLinearLayout;
        this.scrollView = scrollView;
        this.sectionRecyclerView = sectionRecyclerView;
        this.sectionTextView = sectionTextView;
        this.startButton = startButton;
        this.storyContainerLinearLayout = storyContainerLinearLayout;
        this.storyMessageTextView = storyMessageTextView;
        this.storySeparatorView = storySeparatorView;
        this.storyTitleTextView = storyTitleTextView;
        this.toolbar = toolbar;
        this.topContainerRelativeLayout = topContainerRelativeLayout;
        this.tvMessagePassword = tvMessagePassword;
        this.userScoreTextView = userScoreTextView;
        this.viewStoryButton = viewStoryButton;
    }
    //Bind inflaters
    public static ActivityVignetteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Fills in the default component, so inflation happens in the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityVignetteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityVignetteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return (ActivityVignetteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_vignette, root, attachToRoot, component);
    }
    @Deprecated
    public static ActivityVignetteBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent, so the caller attaches the returned root view.
        return (ActivityVignetteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_vignette, null, false, component);
    }
    //Bind widgets
    public static ActivityVignetteBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityVignetteBinding bind(View view, Object component) {
        // The view is expected to be the root of an activity_vignette layout, since the result is
        // cast to this type.
        return (ActivityVignetteBinding)bind(component, view, R.layout.activity_vignette);
    }
    /**
     * The subclass decides whether storing the model also refreshes the views.
     */
    public abstract void setViewModel(ViewModel_Vignette viewModel);

    public ViewModel_Vignette getViewModel() {
        // Returns the field as it stands, which is null when no model has been stored.
        return mViewModel;
    }
}
