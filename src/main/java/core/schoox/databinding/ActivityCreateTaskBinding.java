/*
 * Gives typed access to the views of the activity_create_task layout and to one bindable
 * ViewModel_GoalCard variable. The static inflate and bind methods create or attach the binding
 * through ViewDataBinding, which builds the subclass that passes all seventeen views to the
 * protected constructor. The fields are final, so the views cannot be swapped after construction.
 * The view model is held in mViewModel and exposed by getViewModel, while setViewModel is left to
 * the subclass.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.goalCard.ViewModel_GoalCard;

public abstract class ActivityCreateTaskBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final ImageView clearCompletionDate;

  @NonNull
  public final ImageView clearDueDate;

  @NonNull
  public final LinearLayout linearButton;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button saveButton;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final TextView taskCompletionDate;

  @NonNull
  public final LinearLayout taskCompletionDateContainer;

  /**
   * This view and the three other title text views, for description, due date and name, get their
   * label text from the subclass's bindings rather than from this class.
   */
  @NonNull
  public final TextView taskCompletionDateTitle;

  @NonNull
  public final EditText taskDescription;

  @NonNull
  public final TextView taskDescriptionTitle;

  @NonNull
  public final TextView taskDueDate;

  @NonNull
  public final TextView taskDueDateTitle;

  @NonNull
  public final EditText taskName;

  @NonNull
  public final TextView taskNameTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written only through the subclass's setViewModel and may be null.
   */
  @Bindable
  protected ViewModel_GoalCard mViewModel;

  /**
   * Each view is stored as passed, so a subclass must supply all seventeen in this parameter
   * order; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActivityCreateTaskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout buttonContainer, ImageView clearCompletionDate, ImageView clearDueDate,
      LinearLayout linearButton, RelativeLayout root, Button saveButton, View shadow,
      TextView taskCompletionDate, LinearLayout taskCompletionDateContainer,
      TextView taskCompletionDateTitle, EditText taskDescription, TextView taskDescriptionTitle,
      TextView taskDueDate, TextView taskDueDateTitle, EditText taskName, TextView taskNameTitle,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.clearCompletionDate = clearCompletionDate;
    this.clearDueDate = clearDueDate;
    this.linearButton = linearButton;
    this.root = root;
    this.saveButton = saveButton;
    this.shadow = shadow;
    this.taskCompletionDate = taskCompletionDate;
    this.taskCompletionDateContainer = taskCompletionDateContainer;
    this.taskCompletionDateTitle = taskCompletionDateTitle;
    this.taskDescription = taskDescription;
    this.taskDescriptionTitle = taskDescriptionTitle;
    this.taskDueDate = taskDueDate;
    this.taskDueDateTitle = taskDueDateTitle;
    this.taskName = taskName;
    this.taskNameTitle = taskNameTitle;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable ViewModel_GoalCard viewModel);

  @Nullable
  public ViewModel_GoalCard getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the inflated layout is added
   * to root.
   */
  @NonNull
  public static ActivityCreateTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent container, so the top view's layout parameters are not resolved
   * against any parent.
   */
  @NonNull
  public static ActivityCreateTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take an explicit component and inflate activity_create_task through
   * inflateInternal; the other overloads forward here with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityCreateTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityCreateTaskBinding>inflateInternal(inflater, R.layout.activity_create_task, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivityCreateTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityCreateTaskBinding>inflateInternal(inflater, R.layout.activity_create_task, null, false, bindingComponent);
  }

  /**
   * Attaches to a view that is already inflated, which is expected to be the top view of
   * activity_create_task.
   */
  public static ActivityCreateTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateTaskBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityCreateTaskBinding)bind(bindingComponent, view, R.layout.activity_create_task);
  }
}
