/*
 * Declares the binding for the goal card's about screen. It has public final fields for the views
 * the screen uses, a bindable view-model field that the subclass's setViewModel writes, and static
 * factories that inflate fragment_about_goal_card or bind an existing view through the library,
 * casting the result. The constructor only stores the views it is given. Finding the views and
 * applying bound values happen in the implementation class.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.goalCard.ViewModel_GoalCard;
import core.schoox.utils.RoundedImageView;

public abstract class FragmentAboutGoalCardBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor, from whichever slot the implementation
   * passes in that parameter position.
   */
  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final RoundedImageView courseImage;

  @NonNull
  public final LinearLayout courseItemLayout;

  @NonNull
  public final LinearLayout coursesContainer;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout descriptionContainer;

  @NonNull
  public final LinearLayout filesContainer;

  @NonNull
  public final RelativeLayout goalDetailsContainer;

  @NonNull
  public final TextView goalInstructor;

  /**
   * This progress bar is separate from loadingBar; no binding expression shown here touches it.
   */
  @NonNull
  public final ProgressBar goalProgress;

  @NonNull
  public final LinearLayout linearButton;

  @NonNull
  public final LinearLayout linksContainer;

  /**
   * This is the progress bar whose visibility the implementation drives from the view model's
   * loaders-visible LiveData.
   */
  @NonNull
  public final ProgressBar loadingBar;

  /**
   * Despite its name, this NestedScrollView is a child view, not the layout's root. The
   * implementation takes it from slot 16, while slot 0 holds the outer RelativeLayout.
   */
  @NonNull
  public final NestedScrollView root;

  @NonNull
  public final View shadow;

  @NonNull
  public final LinearLayout tasksContainer;

  @NonNull
  public final TextView tvVerified;

  @NonNull
  public final TextView txCascadedGoals;

  @NonNull
  public final TextView txCourseItem;

  @NonNull
  public final TextView txCourseTitle;

  @NonNull
  public final TextView txCoursesViewMore;

  @NonNull
  public final TextView txCurrentTitle;

  @NonNull
  public final TextView txCurrentValue;

  @NonNull
  public final TextView txDescriptionTitle;

  @NonNull
  public final TextView txDueDate;

  @NonNull
  public final TextView txDueDateTitle;

  @NonNull
  public final TextView txFileItem;

  @NonNull
  public final TextView txFileViewMore;

  @NonNull
  public final TextView txFilesTitle;

  @NonNull
  public final TextView txGoalArea;

  @NonNull
  public final TextView txGoalProgress;

  @NonNull
  public final TextView txGoalType;

  @NonNull
  public final TextView txLinkItem;

  @NonNull
  public final TextView txLinkViewMore;

  @NonNull
  public final TextView txLinksTitle;

  @NonNull
  public final TextView txMetricTitle;

  @NonNull
  public final TextView txMetricValue;

  @NonNull
  public final TextView txStartingDate;

  @NonNull
  public final TextView txStartingDateTitle;

  @NonNull
  public final TextView txStartingTitle;

  @NonNull
  public final TextView txStartingValue;

  @NonNull
  public final TextView txTargetTitle;

  @NonNull
  public final TextView txTargetValue;

  @NonNull
  public final TextView txTasks;

  @NonNull
  public final TextView txTasksLabel;

  @NonNull
  public final Button updateGoalStatusButton;

  @NonNull
  public final Button verifyProgressButton;

  /**
   * Holds the last view model handed to setViewModel, and stays null until one is set.
   */
  @Bindable
  protected ViewModel_GoalCard mViewModel;

  /**
   * All 48 views arrive by position in the order listed. Many share the TextView type, so a
   * swapped argument compiles yet binds the wrong view. _localFieldCount sizes the table of
   * watched observables; the implementation passes 1.
   */
  protected FragmentAboutGoalCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout buttonContainer, RoundedImageView courseImage, LinearLayout courseItemLayout,
      LinearLayout coursesContainer, LinearLayout dateContainer, TextView description,
      LinearLayout descriptionContainer, LinearLayout filesContainer,
      RelativeLayout goalDetailsContainer, TextView goalInstructor, ProgressBar goalProgress,
      LinearLayout linearButton, LinearLayout linksContainer, ProgressBar loadingBar,
      NestedScrollView root, View shadow, LinearLayout tasksContainer, TextView tvVerified,
      TextView txCascadedGoals, TextView txCourseItem, TextView txCourseTitle,
      TextView txCoursesViewMore, TextView txCurrentTitle, TextView txCurrentValue,
      TextView txDescriptionTitle, TextView txDueDate, TextView txDueDateTitle, TextView txFileItem,
      TextView txFileViewMore, TextView txFilesTitle, TextView txGoalArea, TextView txGoalProgress,
      TextView txGoalType, TextView txLinkItem, TextView txLinkViewMore, TextView txLinksTitle,
      TextView txMetricTitle, TextView txMetricValue, TextView txStartingDate,
      TextView txStartingDateTitle, TextView txStartingTitle, TextView txStartingValue,
      TextView txTargetTitle, TextView txTargetValue, TextView txTasks, TextView txTasksLabel,
      Button updateGoalStatusButton, Button verifyProgressButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.courseImage = courseImage;
    this.courseItemLayout = courseItemLayout;
    this.coursesContainer = coursesContainer;
    this.dateContainer = dateContainer;
    this.description = description;
    this.descriptionContainer = descriptionContainer;
    this.filesContainer = filesContainer;
    this.goalDetailsContainer = goalDetailsContainer;
    this.goalInstructor = goalInstructor;
    this.goalProgress = goalProgress;
    this.linearButton = linearButton;
    this.linksContainer = linksContainer;
    this.loadingBar = loadingBar;
    this.root = root;
    this.shadow = shadow;
    this.tasksContainer = tasksContainer;
    this.tvVerified = tvVerified;
    this.txCascadedGoals = txCascadedGoals;
    this.txCourseItem = txCourseItem;
    this.txCourseTitle = txCourseTitle;
    this.txCoursesViewMore = txCoursesViewMore;
    this.txCurrentTitle = txCurrentTitle;
    this.txCurrentValue = txCurrentValue;
    this.txDescriptionTitle = txDescriptionTitle;
    this.txDueDate = txDueDate;
    this.txDueDateTitle = txDueDateTitle;
    this.txFileItem = txFileItem;
    this.txFileViewMore = txFileViewMore;
    this.txFilesTitle = txFilesTitle;
    this.txGoalArea = txGoalArea;
    this.txGoalProgress = txGoalProgress;
    this.txGoalType = txGoalType;
    this.txLinkItem = txLinkItem;
    this.txLinkViewMore = txLinkViewMore;
    this.txLinksTitle = txLinksTitle;
    this.txMetricTitle = txMetricTitle;
    this.txMetricValue = txMetricValue;
    this.txStartingDate = txStartingDate;
    this.txStartingDateTitle = txStartingDateTitle;
    this.txStartingTitle = txStartingTitle;
    this.txStartingValue = txStartingValue;
    this.txTargetTitle = txTargetTitle;
    this.txTargetValue = txTargetValue;
    this.txTasks = txTasks;
    this.txTasksLabel = txTasksLabel;
    this.updateGoalStatusButton = updateGoalStatusButton;
    this.verifyProgressButton = verifyProgressButton;
  }

  /**
   * The implementation stores the model, marks it dirty and requests a rebind. Null is accepted
   * and clears the loaders LiveData observation on the next pass.
   */
  public abstract void setViewModel(@Nullable ViewModel_GoalCard viewModel);

  @Nullable
  public ViewModel_GoalCard getViewModel() {
    // Returns the stored reference as is, null until a view model has been set.
    return mViewModel;
  }

  @NonNull
  public static FragmentAboutGoalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. root supplies layout parameters and, when attachToRoot
    // is true, receives the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAboutGoalCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the caller to attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAboutGoalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates fragment_about_goal_card through the library, which builds the matching binding;
    // the cast assumes that binding is of this type.
    return (FragmentAboutGoalCardBinding)inflateInternal(inflater, R.layout.fragment_about_goal_card, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static FragmentAboutGoalCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Same as above with a null parent and attachToRoot false.
    return (FragmentAboutGoalCardBinding)inflateInternal(inflater, R.layout.fragment_about_goal_card, null, false, bindingComponent);
  }

  public static FragmentAboutGoalCardBinding bind(@NonNull View view) {
    // Binds a view tree already inflated from this layout, using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAboutGoalCardBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Looks up or creates the binding for the view under this layout id and casts it to this type.
    return (FragmentAboutGoalCardBinding)bind(bindingComponent, view, R.layout.fragment_about_goal_card);
  }
}
