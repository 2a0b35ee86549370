/*
 * Declares the rating dialog's binding: four public button fields filled by the constructor, plus
 * static factories. The factories either inflate dialog_app_rating or bind an already inflated
 * view. Each path ends in the library's inflateInternal or bind with this layout id, followed by a
 * cast to this type.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;

public abstract class DialogAppRatingBinding extends ViewDataBinding {
  public final Button dontLikeButton;

  public final Button laterButton;

  public final Button likeButton;

  public final Button submitButton;

  /**
   * Buttons are assigned in the order given. Subclasses pass views by position, so a swapped
   * argument still compiles but wires the wrong button.
   */
  protected DialogAppRatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button dontLikeButton, Button laterButton, Button likeButton, Button submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dontLikeButton = dontLikeButton;
    this.laterButton = laterButton;
    this.likeButton = likeButton;
    this.submitButton = submitButton;
  }

  @NonNull
  public static DialogAppRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default binding component. root supplies layout
    // parameters, and attachToRoot decides whether the inflated view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAppRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAppRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogAppRatingBinding)inflateInternal(inflater, R.layout.dialog_app_rating, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static DialogAppRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and false, so the view is inflated detached and without parent layout
    // parameters.
    return (DialogAppRatingBinding)inflateInternal(inflater, R.layout.dialog_app_rating, null, false, bindingComponent);
  }

  public static DialogAppRatingBinding bind(@NonNull View view) {
    // Binds a view tree inflated from this layout, using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAppRatingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds an existing view hierarchy under the dialog_app_rating layout id and casts the result
    // to this type.
    return (DialogAppRatingBinding)bind(bindingComponent, view, R.layout.dialog_app_rating);
  }
}
