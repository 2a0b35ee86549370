/*
 * Declares the view fields and the bindable ViewModel_GoalCard of the fragment_tasks_goal_card
 * layout, with static factories that create a binding. Every inflate overload ends in
 * inflateInternal with that layout and a component, while bind resolves an existing view; the
 * overloads without a component pass DataBindingUtil's default.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.goalCard.ViewModel_GoalCard;

public abstract class FragmentTasksGoalCardBinding extends ViewDataBinding {
  /**
   * Each final view field is assigned once by the constructor from the view array built by the
   * subclass.
   */
  public final FloatingActionButton btnAddTask;

  public final LinearLayout emptyStateContainer;

  public final ImageView emptyStateImageView;

  public final TextView emptyStateTextView;

  public final LinearLayout filterSortContainer;

  public final ImageView filterToggle;

  public final RecyclerView filtersRecycler;

  public final ProgressBar loadingBar;

  public final RecyclerView recycler;

  public final EditText search;

  public final ImageView sortingToggle;

  public final RelativeLayout upperContainer;

  @Bindable
  protected ViewModel_GoalCard mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers.
   */
  protected FragmentTasksGoalCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton btnAddTask, LinearLayout emptyStateContainer,
      ImageView emptyStateImageView, TextView emptyStateTextView, LinearLayout filterSortContainer,
      ImageView filterToggle, RecyclerView filtersRecycler, ProgressBar loadingBar,
      RecyclerView recycler, EditText search, ImageView sortingToggle,
      RelativeLayout upperContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddTask = btnAddTask;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyStateImageView = emptyStateImageView;
    this.emptyStateTextView = emptyStateTextView;
    this.filterSortContainer = filterSortContainer;
    this.filterToggle = filterToggle;
    this.filtersRecycler = filtersRecycler;
    this.loadingBar = loadingBar;
    this.recycler = recycler;
    this.search = search;
    this.sortingToggle = sortingToggle;
    this.upperContainer = upperContainer;
  }

  /**
   * Subclasses store the model, flag it dirty and request a rebind; the views update on the next
   * binding pass, not inside this call.
   */
  public abstract void setViewModel(ViewModel_GoalCard viewModel);

  public ViewModel_GoalCard getViewModel() {
    return mViewModel;
  }

  public static FragmentTasksGoalCardBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Passes the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentTasksGoalCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTasksGoalCardBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and without attaching, so the caller is responsible for adding the
    // root to a hierarchy.
    return ViewDataBinding.<FragmentTasksGoalCardBinding>inflateInternal(inflater, R.layout.fragment_tasks_goal_card, null, false, component);
  }

  @Deprecated
  public static FragmentTasksGoalCardBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentTasksGoalCardBinding>inflateInternal(inflater, R.layout.fragment_tasks_goal_card, root, attachToRoot, component);
  }

  public static FragmentTasksGoalCardBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTasksGoalCardBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from fragment_tasks_goal_card.
    return (FragmentTasksGoalCardBinding)bind(component, view, R.layout.fragment_tasks_goal_card);
  }
}
