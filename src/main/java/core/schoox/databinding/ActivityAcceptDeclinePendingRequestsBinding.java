/*
 * Declares the typed view holder for the screen that lists pending and accepted requests, together
 * with static factories that build it from the activity_accept_decline_pending_requests layout.
 * Callers get an instance either by inflating the layout through inflate or by wrapping an already
 * inflated view through bind; both paths return the concrete subclass chosen by the data binding
 * runtime. The subclass finds the views and passes them to the protected constructor. After that,
 * code reaches each view through the public final fields and can attach a screen view model with
 * setViewModel.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.credits.accept_decline_pending_requests.ViewModel_AcceptDeclinePendingRequests;
import core.schoox.utils.CircleImageView;

/**
 * The view fields are final and are filled once in the constructor, so they always point at the
 * views of the one inflated hierarchy this binding wraps.
 */
public abstract class ActivityAcceptDeclinePendingRequestsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout acceptedRequestsContainerFrameLayout;

  @NonNull
  public final RecyclerView acceptedRequestsRecyclerView;

  @NonNull
  public final TextView acceptedRequestsTextView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final RelativeLayout employeeContainer;

  @NonNull
  public final CircleImageView employeeImageView;

  @NonNull
  public final TextView employeeNameTextView;

  @NonNull
  public final FrameLayout pendingRequestsContainerFrameLayout;

  @NonNull
  public final RecyclerView pendingRequestsRecyclerView;

  @NonNull
  public final TextView pendingRequestsTextView;

  @NonNull
  public final FrameLayout progressBarContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds the view model last passed to setViewModel. It is null until one is set, which is why
   * getViewModel is marked nullable.
   */
  @Bindable
  protected ViewModel_AcceptDeclinePendingRequests mViewModel;

  /**
   * Takes views that the subclass has already located and casts them to the field types.
   * _localFieldCount tells the base class how many observable sources the subclass may register.
   */
  protected ActivityAcceptDeclinePendingRequestsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout acceptedRequestsContainerFrameLayout,
      RecyclerView acceptedRequestsRecyclerView, TextView acceptedRequestsTextView,
      CoordinatorLayout coordinator, RelativeLayout employeeContainer,
      CircleImageView employeeImageView, TextView employeeNameTextView,
      FrameLayout pendingRequestsContainerFrameLayout, RecyclerView pendingRequestsRecyclerView,
      TextView pendingRequestsTextView, FrameLayout progressBarContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptedRequestsContainerFrameLayout = acceptedRequestsContainerFrameLayout;
    this.acceptedRequestsRecyclerView = acceptedRequestsRecyclerView;
    this.acceptedRequestsTextView = acceptedRequestsTextView;
    this.coordinator = coordinator;
    this.employeeContainer = employeeContainer;
    this.employeeImageView = employeeImageView;
    this.employeeNameTextView = employeeNameTextView;
    this.pendingRequestsContainerFrameLayout = pendingRequestsContainerFrameLayout;
    this.pendingRequestsRecyclerView = pendingRequestsRecyclerView;
    this.pendingRequestsTextView = pendingRequestsTextView;
    this.progressBarContainer = progressBarContainer;
    this.toolbar = toolbar;
  }

  /**
   * Left to the subclass, which decides whether storing a new view model also marks bindings
   * dirty.
   */
  public abstract void setViewModel(@Nullable ViewModel_AcceptDeclinePendingRequests viewModel);

  @Nullable
  public ViewModel_AcceptDeclinePendingRequests getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default binding component; attachToRoot has the usual LayoutInflater meaning
   * and only applies when root is non-null.
   */
  @NonNull
  public static ActivityAcceptDeclinePendingRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so layout params from the root tag are not resolved against any
   * container.
   */
  @NonNull
  public static ActivityAcceptDeclinePendingRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends up in this one or the next, and both always resolve to the same
   * layout resource.
   */
  @NonNull
  @Deprecated
  public static ActivityAcceptDeclinePendingRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAcceptDeclinePendingRequestsBinding>inflateInternal(inflater, R.layout.activity_accept_decline_pending_requests, root, attachToRoot, component);
  }

  /**
   * Passes null root and false for attachToRoot, so the returned root view is detached and the
   * caller must add it somewhere.
   */
  @NonNull
  @Deprecated
  public static ActivityAcceptDeclinePendingRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAcceptDeclinePendingRequestsBinding>inflateInternal(inflater, R.layout.activity_accept_decline_pending_requests, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  public static ActivityAcceptDeclinePendingRequestsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast relies on the view having been inflated from
   * activity_accept_decline_pending_requests; the base bind looks up the binding class by that
   * layout id.
   */
  @Deprecated
  public static ActivityAcceptDeclinePendingRequestsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityAcceptDeclinePendingRequestsBinding)bind(component, view, R.layout.activity_accept_decline_pending_requests);
  }
}
