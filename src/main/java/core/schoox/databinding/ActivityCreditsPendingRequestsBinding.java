/*
 * Holds typed references to the views of the activity_credits_pending_requests layout and the
 * credits pending-requests view model they display. Callers get an instance from one of the static
 * inflate or bind methods, which all pass that fixed layout resource to the data binding library,
 * and then hand a model to setViewModel, which a subclass implements. The view fields are final
 * and set once in the constructor, so each keeps pointing at the same view for the life of the
 * binding.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.credits.pending_requests.ViewModel_CreditsPendingRequests;

public abstract class ActivityCreditsPendingRequestsBinding extends ViewDataBinding {

    public final FloatingActionButton addCreditsButton;
    public final Button allTimeButton;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final TextView creditRequirementRulesTextView;
    public final Button currentPeriodButton;

    public final FrameLayout pendingRequestsContainerFrameLayout;
    public final FrameLayout pendingRequestsProgressBar;
    public final RecyclerView pendingRequestsRecyclerView;
    @NonNull
    public final TextView pendingRequestsTextView;
    @NonNull
    public final LinearLayout periodContainerLinearLayout;
    @NonNull
    public final FrameLayout rulesContainerFrameLayout;

    @NonNull
    public final TextView rulesEmptyStateTextView;
    public final RecyclerView rulesRecyclerView;
    public final View separator1;
    public final View separator2;
    @NonNull
    public final Toolbar toolbar;




    /**
     * Null until a model is supplied; getViewModel reads it back, and only a subclass's
     * setViewModel writes it.
     */
    @Bindable
    protected ViewModel_CreditsPendingRequests mViewModel;

    /**
     * Several fields share a type (two Buttons, three FrameLayouts, three TextViews, two
     * RecyclerViews, two Views), so each view reaches its field only by argument position; a
     * swapped pair would still compile. _localFieldCount tells ViewDataBinding how many observable
     * fields the subclass tracks.
     */
    protected ActivityCreditsPendingRequestsBinding(Object _bindingComponent, View _root, int _localFieldCount, FloatingActionButton addCreditsButton, Button allTimeButton, CoordinatorLayout coordinator,  TextView creditRequirementRulesTextView, Button currentPeriodButton, FrameLayout pendingRequestsContainerFrameLayout, FrameLayout pendingRequestsProgressBar, RecyclerView pendingRequestsRecyclerView, TextView pendingRequestsTextView, LinearLayout periodContainerLinearLayout, FrameLayout rulesContainerFrameLayout, TextView rulesEmptyStateTextView, RecyclerView rulesRecyclerView, View separator1, View separator2, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addCreditsButton = addCreditsButton;
        this.allTimeButton = allTimeButton;
        this.coordinator = coordinator;
        this.creditRequirementRulesTextView = creditRequirementRulesTextView;
        this.currentPeriodButton = currentPeriodButton;
        this.pendingRequestsContainerFrameLayout = pendingRequestsContainerFrameLayout;
        this.pendingRequestsProgressBar = pendingRequestsProgressBar;
        this.pendingRequestsRecyclerView = pendingRequestsRecyclerView;
        this.pendingRequestsTextView = pendingRequestsTextView;
        this.periodContainerLinearLayout = periodContainerLinearLayout;
        this.rulesContainerFrameLayout = rulesContainerFrameLayout;
        this.rulesEmptyStateTextView = rulesEmptyStateTextView;
        this.rulesRecyclerView = rulesRecyclerView;
        this.separator1 = separator1;
        this.separator2 = separator2;
        this.toolbar = toolbar;
    }

    /**
     * The subclass decides how a new model, or null, reaches the views; this class only declares
     * the contract.
     */
    public abstract void setViewModel(@Nullable ViewModel_CreditsPendingRequests viewModel);

    /**
     * Returns the stored model unchanged, null before any model has been set.
     */
    @Nullable
    public ViewModel_CreditsPendingRequests getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component from DataBindingUtil; with attachToRoot true the inflated
     * hierarchy is added to root, otherwise root only supplies layout parameters.
     */
    @NonNull
    public static ActivityCreditsPendingRequestsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, so the caller must place the returned root
     * view itself.
     */
    @NonNull
    public static ActivityCreditsPendingRequestsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must already be the root of an inflated activity_credits_pending_requests
     * hierarchy.
     */
    @NonNull
    public static ActivityCreditsPendingRequestsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The fixed layout id passed to inflateInternal ties every binding built here to this class's
     * fields.
     */
    @NonNull
    @Deprecated
    public static ActivityCreditsPendingRequestsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityCreditsPendingRequestsBinding>inflateInternal(inflater, R.layout.activity_credits_pending_requests, root, attachToRoot, component);
    }

    /**
     * Same path with a null parent and attachToRoot false.
     */
    @NonNull
    @Deprecated
    public static ActivityCreditsPendingRequestsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityCreditsPendingRequestsBinding>inflateInternal(inflater, R.layout.activity_credits_pending_requests, null, false, component);
    }

    /**
     * Delegates to ViewDataBinding.bind with an explicit component and casts the result to this
     * type.
     */
    @Deprecated
    public static ActivityCreditsPendingRequestsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityCreditsPendingRequestsBinding)bind(component, view, R.layout.activity_credits_pending_requests);
    }
}
