/*
 * Exposes the three views of the fragment_admin layout (a coordinator, a loading bar and a
 * recycler view) as final fields and offers static factories that either inflate that layout or
 * attach to a view already inflated from it. The overloads without a component argument pass
 * DataBindingUtil's default component on to the deprecated overloads. Those hand the layout id to
 * ViewDataBinding's inflateInternal or bind, and the concrete subclass supplies the view
 * references through the protected constructor.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

public abstract class FragmentAdminBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Each view is stored once here in the field of the same name; _localFieldCount tells the base
   * class how many observable values the subclass may register.
   */
  protected FragmentAdminBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinator, ProgressBar loadingBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinator = coordinator;
    this.loadingBar = loadingBar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated four-argument overload with the default component, so both paths
    // inflate the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAdminBinding>inflateInternal(inflater, R.layout.fragment_admin, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is left detached
    // and the caller must add it to a container.
    return ViewDataBinding.<FragmentAdminBinding>inflateInternal(inflater, R.layout.fragment_admin, null, false, component);
  }

  public static FragmentAdminBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAdminBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from fragment_admin, since bind looks the
    // binding up by that layout id.
    return (FragmentAdminBinding)bind(component, view, R.layout.fragment_admin);
  }
}
