/*
 * Binding type for the row_admin_item layout. It exposes the layout's single title text view and
 * provides static factories that inflate that layout or bind to an already inflated view. Every
 * factory reaches ViewDataBinding.inflateInternal or bind with the layout id, and the concrete
 * subclass fills titleTextView through the protected constructor.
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

public abstract class RowAdminItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleTextView;

  /**
   * The concrete binding passes the title view it found in the inflated tree; the base class keeps
   * _root as the binding's root view.
   */
  protected RowAdminItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static RowAdminItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowAdminItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowAdminItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads take an explicit component; the other overloads forward here with
    // DataBindingUtil.getDefaultComponent().
    return ViewDataBinding.<RowAdminItemBinding>inflateInternal(inflater, R.layout.row_admin_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RowAdminItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowAdminItemBinding>inflateInternal(inflater, R.layout.row_admin_item, null, false, component);
  }

  @NonNull
  public static RowAdminItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowAdminItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from row_admin_item instead of inflating a new one.
    return (RowAdminItemBinding)bind(component, view, R.layout.row_admin_item);
  }
}
