/*
 * Declares the binding type for the my_schoox_terms layout. It holds final references to fourteen
 * views of that screen plus a bindable view-model slot, and offers static factories that either
 * inflate the layout or wrap a view that is already inflated. Each factory passes the layout id to
 * ViewDataBinding.inflateInternal or bind, and the concrete subclass that comes back fills the
 * view fields through the protected constructor. Callers then hand over the view model through
 * setViewModel, which the subclass implements.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.settings.ViewModel_MySchooxTerms;

public abstract class MySchooxTermsBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final RelativeLayout checkRelative;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView privacyClick;

  @NonNull
  public final LinearLayout relativeRoot;

  /**
   * Despite its name, this is a RelativeLayout inside the layout, not the binding's root view; the
   * concrete binding puts the CoordinatorLayout in that role.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ScrollView scrollTerms;

  @NonNull
  public final TextView termsClick;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textAgree;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected ViewModel_MySchooxTerms mViewModel;

  /**
   * Only the concrete binding calls this, passing views it has already found in the inflated tree;
   * each one is stored as-is in the matching public field, and _localFieldCount tells the base
   * class how many observable fields it watches.
   */
  protected MySchooxTermsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancel, CheckBox check, RelativeLayout checkRelative, Button continueButton,
      CoordinatorLayout coordinator, ImageView logo, TextView privacyClick,
      LinearLayout relativeRoot, RelativeLayout root, ScrollView scrollTerms, TextView termsClick,
      TextView text, TextView textAgree, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.check = check;
    this.checkRelative = checkRelative;
    this.continueButton = continueButton;
    this.coordinator = coordinator;
    this.logo = logo;
    this.privacyClick = privacyClick;
    this.relativeRoot = relativeRoot;
    this.root = root;
    this.scrollTerms = scrollTerms;
    this.termsClick = termsClick;
    this.text = text;
    this.textAgree = textAgree;
    this.toolbar = toolbar;
  }

  /**
   * The concrete binding implements this; getViewModel below returns whatever it last stored,
   * which is null until the first call.
   */
  public abstract void setViewModel(@Nullable ViewModel_MySchooxTerms viewModel);

  @Nullable
  public ViewModel_MySchooxTerms getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the app-wide default DataBindingComponent; with attachToRoot false, root only supplies
   * layout parameters and the view is returned unattached.
   */
  @NonNull
  public static MySchooxTermsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so no parent layout parameters are applied to the returned root.
   */
  @NonNull
  public static MySchooxTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MySchooxTermsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here: the layout id selects my_schoox_terms and the result is
    // typed as this binding.
    return ViewDataBinding.<MySchooxTermsBinding>inflateInternal(inflater, R.layout.my_schoox_terms, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MySchooxTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MySchooxTermsBinding>inflateInternal(inflater, R.layout.my_schoox_terms, null, false, component);
  }

  /**
   * Wraps a view already inflated from my_schoox_terms instead of inflating a new one.
   */
  @NonNull
  public static MySchooxTermsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MySchooxTermsBinding bind(@NonNull View view, @Nullable Object component) {
    return (MySchooxTermsBinding)bind(component, view, R.layout.my_schoox_terms);
  }
}
