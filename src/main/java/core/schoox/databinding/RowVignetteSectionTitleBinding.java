/*
 * Data-binding class for the row_vignette_section_title layout that holds its title TextView and
 * offers factories to create or attach a binding. Each inflate overload without a component
 * argument forwards to the deprecated overload with DataBindingUtil.getDefaultComponent(), which
 * inflates by layout id through ViewDataBinding.inflateInternal. bind wraps a view that has
 * already been inflated.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;

public abstract class RowVignetteSectionTitleBinding extends ViewDataBinding {
  /**
   * Title view of the layout, set once by the constructor and never reassigned.
   */
  @NonNull
  public final TextView titleTextView;

  protected RowVignetteSectionTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static RowVignetteSectionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowVignetteSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned binding's root view has no parent, so
    // the caller must add it to a container.
    return ViewDataBinding.<RowVignetteSectionTitleBinding>inflateInternal(inflater, R.layout.row_vignette_section_title, null, false, component);
  }

  @NonNull
  public static RowVignetteSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowVignetteSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false supplies layout parameters for the inflated view
    // without attaching it.
    return ViewDataBinding.<RowVignetteSectionTitleBinding>inflateInternal(inflater, R.layout.row_vignette_section_title, root, attachToRoot, component);
  }

  public static RowVignetteSectionTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowVignetteSectionTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of row_vignette_section_title, because the result is
    // cast to this binding type.
    return (RowVignetteSectionTitleBinding)bind(component, view, R.layout.row_vignette_section_title);
  }
}
