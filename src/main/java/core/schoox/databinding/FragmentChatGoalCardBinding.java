/*
 * Holds references to the views of the fragment_chat_goal_card layout (new-message button, include
 * switch row, grey line, recycler, loading bar and empty-state widgets) plus a bindable
 * ViewModel_GoalCard. Subclasses implement setViewModel, while getViewModel only reads the stored
 * field. The static inflate and bind overloads resolve to ViewDataBinding.inflateInternal or bind
 * with the fragment_chat_goal_card layout id. They use DataBindingUtil's default component when
 * the caller gives none.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.goalCard.ViewModel_GoalCard;

public abstract class FragmentChatGoalCardBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton btnNewMessage;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final ImageView emptyStateImageView;

  @NonNull
  public final TextView emptyStateTextView;

  @NonNull
  public final LinearLayout greyLine;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Switch swInclude;

  @NonNull
  public final RelativeLayout switchIncludeContainer;

  @NonNull
  public final TextView tvInclude;

  /**
   * Read back by getViewModel; it stays null until something assigns it.
   */
  @Bindable
  protected ViewModel_GoalCard mViewModel;

  /**
   * Each view argument goes to the final field of the same name. The subclass must pass them in
   * this exact order: several share a type (two LinearLayouts, two TextViews), so a swap would
   * compile but point a field at the wrong view.
   */
  protected FragmentChatGoalCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton btnNewMessage, LinearLayout emptyStateContainer,
      ImageView emptyStateImageView, TextView emptyStateTextView, LinearLayout greyLine,
      ProgressBar loadingBar, RecyclerView recycler, Switch swInclude,
      RelativeLayout switchIncludeContainer, TextView tvInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNewMessage = btnNewMessage;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyStateImageView = emptyStateImageView;
    this.emptyStateTextView = emptyStateTextView;
    this.greyLine = greyLine;
    this.loadingBar = loadingBar;
    this.recycler = recycler;
    this.swInclude = swInclude;
    this.switchIncludeContainer = switchIncludeContainer;
    this.tvInclude = tvInclude;
  }

  /**
   * Null is accepted; the subclass decides how a new model is stored and when views refresh.
   */
  public abstract void setViewModel(@Nullable ViewModel_GoalCard viewModel);

  @Nullable
  public ViewModel_GoalCard getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentChatGoalCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatGoalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false, so the inflated root comes back detached.
    return ViewDataBinding.<FragmentChatGoalCardBinding>inflateInternal(inflater, R.layout.fragment_chat_goal_card, null, false, component);
  }

  @NonNull
  public static FragmentChatGoalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the deprecated four-argument overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatGoalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatGoalCardBinding>inflateInternal(inflater, R.layout.fragment_chat_goal_card, root, attachToRoot, component);
  }

  public static FragmentChatGoalCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChatGoalCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_chat_goal_card.
    return (FragmentChatGoalCardBinding)bind(component, view, R.layout.fragment_chat_goal_card);
  }
}
