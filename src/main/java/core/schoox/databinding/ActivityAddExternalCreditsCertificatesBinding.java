/*
 * Declares the typed view holder for the form that adds an external credits certificate, plus
 * static factories that build it from the activity_add_external_credits_certificates layout.
 * inflate creates a new view tree and bind wraps an existing one; in both cases the runtime picks
 * the concrete subclass. That subclass locates the views and passes them to the protected
 * constructor. From then on, callers use the public final fields to reach the form's buttons, text
 * inputs, toolbar and upload-status section, and use setViewModel to attach the form's view model.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.credits.add.ViewModel_AddExternalCreditsCertificates;

/**
 * Each view field is assigned exactly once in the constructor and refers to a view inside the
 * hierarchy this binding wraps.
 */
public abstract class ActivityAddExternalCreditsCertificatesBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelUploadButton;

  /**
   * An EditText despite its name, and the subclass binds it two-way to the certificate title.
   */
  @NonNull
  public final EditText certificateTitleTextView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextView creditTypeTextView;

  @NonNull
  public final TextView dateEarnedTextView;

  @NonNull
  public final Button deleteUploadButton;

  /**
   * Also bound two-way by the subclass, so what the user types flows back into the view model.
   */
  @NonNull
  public final EditText numberOfCreditsEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final TextView uploadInfoTextView;

  @NonNull
  public final LinearLayout uploadStatusSection;

  /**
   * Holds the view model read by the subclass when it binds text; it is null until setViewModel is
   * called.
   */
  @Bindable
  protected ViewModel_AddExternalCreditsCertificates mViewModel;

  /**
   * The subclass passes 4 as _localFieldCount, one slot for each LiveData it observes.
   */
  protected ActivityAddExternalCreditsCertificatesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancelUploadButton, EditText certificateTitleTextView,
      CoordinatorLayout coordinator, TextView creditTypeTextView, TextView dateEarnedTextView,
      Button deleteUploadButton, EditText numberOfCreditsEditText, Button saveButton,
      Toolbar toolbar, Button uploadButton, TextView uploadInfoTextView,
      LinearLayout uploadStatusSection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelUploadButton = cancelUploadButton;
    this.certificateTitleTextView = certificateTitleTextView;
    this.coordinator = coordinator;
    this.creditTypeTextView = creditTypeTextView;
    this.dateEarnedTextView = dateEarnedTextView;
    this.deleteUploadButton = deleteUploadButton;
    this.numberOfCreditsEditText = numberOfCreditsEditText;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
    this.uploadButton = uploadButton;
    this.uploadInfoTextView = uploadInfoTextView;
    this.uploadStatusSection = uploadStatusSection;
  }

  /**
   * The subclass also flags the view model as changed and requests a rebind, so replacing it
   * refreshes all bound fields.
   */
  public abstract void setViewModel(@Nullable ViewModel_AddExternalCreditsCertificates viewModel);

  @Nullable
  public ViewModel_AddExternalCreditsCertificates getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; attachToRoot only takes effect when root is non-null.
   */
  @NonNull
  public static ActivityAddExternalCreditsCertificatesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned root is detached.
   */
  @NonNull
  public static ActivityAddExternalCreditsCertificatesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All inflate overloads funnel into this one or the next, and both always use the same layout
   * resource.
   */
  @NonNull
  @Deprecated
  public static ActivityAddExternalCreditsCertificatesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAddExternalCreditsCertificatesBinding>inflateInternal(inflater, R.layout.activity_add_external_credits_certificates, root, attachToRoot, component);
  }

  /**
   * Inflates with a null root and false for attachToRoot, so the caller must attach the returned
   * view.
   */
  @NonNull
  @Deprecated
  public static ActivityAddExternalCreditsCertificatesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddExternalCreditsCertificatesBinding>inflateInternal(inflater, R.layout.activity_add_external_credits_certificates, null, false, component);
  }

  /**
   * Wraps an already inflated view instead of creating a new one.
   */
  public static ActivityAddExternalCreditsCertificatesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only when the view came from activity_add_external_credits_certificates,
   * because the base bind picks the binding class by that layout id.
   */
  @Deprecated
  public static ActivityAddExternalCreditsCertificatesBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityAddExternalCreditsCertificatesBinding)bind(component, view, R.layout.activity_add_external_credits_certificates);
  }
}
