/*
 * Binding type for the row_admin_section layout. It exposes an icon, a title, and an arrow image
 * inside its own container, and provides static factories that inflate the layout or wrap an
 * already inflated view. The factories all end in ViewDataBinding.inflateInternal or bind with the
 * layout id, and the concrete subclass supplies the four views through the protected constructor
 * in a fixed argument order.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.utils.ScaledImageView;

public abstract class RowAdminSectionBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout arrowContainer;

  @NonNull
  public final ImageView arrowImageView;

  /**
   * Typed as the app's ScaledImageView rather than a plain ImageView, so callers can use its own
   * methods without a cast.
   */
  @NonNull
  public final ScaledImageView iconImageView;

  @NonNull
  public final TextView titleTextView;

  /**
   * The concrete binding passes array slots 3, 4, 1 and 2 in this order, so arguments follow the
   * field order here, not the views' positions in the layout.
   */
  protected RowAdminSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout arrowContainer, ImageView arrowImageView, ScaledImageView iconImageView,
      TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowContainer = arrowContainer;
    this.arrowImageView = arrowImageView;
    this.iconImageView = iconImageView;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static RowAdminSectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowAdminSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowAdminSectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The three-argument inflate forwards here with DataBindingUtil.getDefaultComponent(); the
    // two-argument form goes through the component-taking overload below.
    return ViewDataBinding.<RowAdminSectionBinding>inflateInternal(inflater, R.layout.row_admin_section, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RowAdminSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowAdminSectionBinding>inflateInternal(inflater, R.layout.row_admin_section, null, false, component);
  }

  @NonNull
  public static RowAdminSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowAdminSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from row_admin_section instead of inflating a new one.
    return (RowAdminSectionBinding)bind(component, view, R.layout.row_admin_section);
  }
}
