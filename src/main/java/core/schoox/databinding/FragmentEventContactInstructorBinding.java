/*
 * Holds the views of fragment_event_contact_instructor along with two bindable values, a title
 * string and a ViewModel_ContactInstructor. The views are a message box, bottom bar, enroll and
 * no-instructor buttons, instructor header, loading bar, recycler and two root layouts. The
 * protected constructor stores each view passed in by a subclass, the abstract setters leave
 * storage and rebinding to that subclass, and the getters only read the fields. The static inflate
 * and bind overloads target the fragment_event_contact_instructor layout and substitute
 * DataBindingUtil's default component when the caller gives none.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.events.ViewModel_ContactInstructor;

public abstract class FragmentEventContactInstructorBinding extends ViewDataBinding {
  @NonNull
  public final EditText addMessageEditText;

  @NonNull
  public final LinearLayout bottomContainerLinearLayout;

  @NonNull
  public final Button enrollButton;

  @NonNull
  public final CardView headerInstructorCardView;

  @NonNull
  public final RelativeLayout headerInstructorRelativeLayout;

  @NonNull
  public final TextView headerInstructorValueTextView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final Button noInstructorButton;

  @NonNull
  public final RelativeLayout noInstructorRelativeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final RelativeLayout rootRelativeLayout;

  /**
   * Read back by getTitle; it stays null until something assigns it.
   */
  @Bindable
  protected String mTitle;

  /**
   * Read back by getViewModel; it stays null until something assigns it.
   */
  @Bindable
  protected ViewModel_ContactInstructor mViewModel;

  /**
   * Each view parameter is stored in the field of the same name. The subclass must pass them in
   * this exact order: three RelativeLayouts and two Buttons share types, so a swap would compile
   * but bind the wrong view.
   */
  protected FragmentEventContactInstructorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText addMessageEditText, LinearLayout bottomContainerLinearLayout,
      Button enrollButton, CardView headerInstructorCardView,
      RelativeLayout headerInstructorRelativeLayout, TextView headerInstructorValueTextView,
      ProgressBar loadingProgressBar, Button noInstructorButton,
      RelativeLayout noInstructorRelativeLayout, RecyclerView recyclerView,
      CoordinatorLayout rootCoordinatorLayout, RelativeLayout rootRelativeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addMessageEditText = addMessageEditText;
    this.bottomContainerLinearLayout = bottomContainerLinearLayout;
    this.enrollButton = enrollButton;
    this.headerInstructorCardView = headerInstructorCardView;
    this.headerInstructorRelativeLayout = headerInstructorRelativeLayout;
    this.headerInstructorValueTextView = headerInstructorValueTextView;
    this.loadingProgressBar = loadingProgressBar;
    this.noInstructorButton = noInstructorButton;
    this.noInstructorRelativeLayout = noInstructorRelativeLayout;
    this.recyclerView = recyclerView;
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.rootRelativeLayout = rootRelativeLayout;
  }

  /**
   * Null is accepted; storing the title and refreshing views is left to the subclass.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  /**
   * Null is accepted; the subclass decides how a new model is stored and when views refresh.
   */
  public abstract void setViewModel(@Nullable ViewModel_ContactInstructor viewModel);

  @Nullable
  public ViewModel_ContactInstructor getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentEventContactInstructorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and forwards to the deprecated two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEventContactInstructorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false, so the inflated root comes back detached and unattached
    // to any container.
    return ViewDataBinding.<FragmentEventContactInstructorBinding>inflateInternal(inflater, R.layout.fragment_event_contact_instructor, null, false, component);
  }

  @NonNull
  public static FragmentEventContactInstructorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the deprecated four-argument overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEventContactInstructorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root, which must then be non-null.
    return ViewDataBinding.<FragmentEventContactInstructorBinding>inflateInternal(inflater, R.layout.fragment_event_contact_instructor, root, attachToRoot, component);
  }

  public static FragmentEventContactInstructorBinding bind(@NonNull View view) {
    // Binds to an existing view using the default component through the deprecated overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEventContactInstructorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_event_contact_instructor.
    return (FragmentEventContactInstructorBinding)bind(component, view, R.layout.fragment_event_contact_instructor);
  }
}
