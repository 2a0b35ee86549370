/*
 * Gives typed access to the views of the activity_app_rating_feedback layout and to its one
 * bindable variable, a ViewModel_AppRatingFeedback. The static inflate and bind methods create or
 * attach an instance through ViewDataBinding, which builds the subclass that hands every view to
 * the protected constructor. The view model is kept in mViewModel and read back by getViewModel.
 * setViewModel is left to the subclass so that it can mark which views must be rebound.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.app_rating.ViewModel_AppRatingFeedback;

public abstract class ActivityAppRatingFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final EditText commentEditText;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final SwitchCompat emailVisibleSwitch;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written only by the subclass's setViewModel and read by getViewModel and by the subclass when
   * it rebinds; it may be null.
   */
  @Bindable
  protected ViewModel_AppRatingFeedback mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observed fields, and each
   * view argument is stored as given, so a subclass must pass the views in exactly this parameter
   * order.
   */
  protected ActivityAppRatingFeedbackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText commentEditText, CoordinatorLayout coordinator,
      EditText emailEditText, SwitchCompat emailVisibleSwitch, TextView hintTextView,
      ProgressBar loadingBar, TextView nameTextView, RelativeLayout root, Button submitButton,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentEditText = commentEditText;
    this.coordinator = coordinator;
    this.emailEditText = emailEditText;
    this.emailVisibleSwitch = emailVisibleSwitch;
    this.hintTextView = hintTextView;
    this.loadingBar = loadingBar;
    this.nameTextView = nameTextView;
    this.root = root;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  /**
   * Implementations decide what a new view model invalidates, so assigning mViewModel directly
   * would skip that bookkeeping.
   */
  public abstract void setViewModel(@Nullable ViewModel_AppRatingFeedback viewModel);

  @Nullable
  public ViewModel_AppRatingFeedback getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; with attachToRoot true the inflated layout is added to
   * root, following LayoutInflater's usual rule.
   */
  @NonNull
  public static ActivityAppRatingFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent container, so the top view's layout parameters are not resolved
   * against any parent.
   */
  @NonNull
  public static ActivityAppRatingFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both deprecated overloads take an explicit binding component and inflate
   * activity_app_rating_feedback through inflateInternal; the public overloads end up here with
   * the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityAppRatingFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityAppRatingFeedbackBinding>inflateInternal(inflater, R.layout.activity_app_rating_feedback, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivityAppRatingFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityAppRatingFeedbackBinding>inflateInternal(inflater, R.layout.activity_app_rating_feedback, null, false, bindingComponent);
  }

  /**
   * Attaches to a view that is already inflated instead of inflating a new one; the view is
   * expected to be the top view of activity_app_rating_feedback.
   */
  public static ActivityAppRatingFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAppRatingFeedbackBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityAppRatingFeedbackBinding)bind(bindingComponent, view, R.layout.activity_app_rating_feedback);
  }
}
