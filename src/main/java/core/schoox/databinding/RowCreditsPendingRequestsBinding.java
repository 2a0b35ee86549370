/*
 * Binding type for the row_credits_pending_requests layout. It exposes the date, points, download
 * and no-file text views, a delete container and a separator, plus a bindable request slot. Static
 * factories inflate the layout or wrap an inflated view through ViewDataBinding.inflateInternal or
 * bind with the layout id, and the concrete subclass fills the view fields via the protected
 * constructor. Callers supply the row's data through setRequest, which the subclass implements by
 * marking the row dirty and scheduling a rebind.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.profile.S_Credits;

public abstract class RowCreditsPendingRequestsBinding extends ViewDataBinding {
  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final FrameLayout deleteFrameLayout;

  @NonNull
  public final TextView downloadTextView;

  @NonNull
  public final TextView noFileTextView;

  @NonNull
  public final TextView pointsTextView;

  @NonNull
  public final View separator;

  /**
   * The concrete binding's setRequest writes this field and its executeBindings reads it;
   * getRequest returns it, and it is null until a request is set.
   */
  @Bindable
  protected S_Credits.Request mRequest;

  protected RowCreditsPendingRequestsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView dateTextView, FrameLayout deleteFrameLayout,
      TextView downloadTextView, TextView noFileTextView, TextView pointsTextView, View separator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateTextView = dateTextView;
    this.deleteFrameLayout = deleteFrameLayout;
    this.downloadTextView = downloadTextView;
    this.noFileTextView = noFileTextView;
    this.pointsTextView = pointsTextView;
    this.separator = separator;
  }

  /**
   * Abstract so the concrete binding can also flag the row dirty; writing mRequest directly would
   * not refresh the views, because executeBindings reads it only when a flag is set.
   */
  public abstract void setRequest(@Nullable S_Credits.Request request);

  @Nullable
  public S_Credits.Request getRequest() {
    return mRequest;
  }

  @NonNull
  public static RowCreditsPendingRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the row is returned
    // unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowCreditsPendingRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowCreditsPendingRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, with the row_credits_pending_requests layout id.
    return ViewDataBinding.<RowCreditsPendingRequestsBinding>inflateInternal(inflater, R.layout.row_credits_pending_requests, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RowCreditsPendingRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowCreditsPendingRequestsBinding>inflateInternal(inflater, R.layout.row_credits_pending_requests, null, false, component);
  }

  @NonNull
  public static RowCreditsPendingRequestsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowCreditsPendingRequestsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (RowCreditsPendingRequestsBinding)bind(component, view, R.layout.row_credits_pending_requests);
  }
}
