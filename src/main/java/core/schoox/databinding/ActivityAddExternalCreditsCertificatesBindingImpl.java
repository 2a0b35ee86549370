/*
 * Binds the add-certificate form to its view model in both directions. Four text views mirror four
 * String LiveData values from the view model: executeBindings reads each value into its view, and
 * an InverseBindingListener per view writes the user's edits back with setValue. A single
 * dirty-flag word coordinates the work. Setting the view model, a LiveData change reported through
 * onFieldChange, or invalidateAll each set bits, and executeBindings reads and clears those bits
 * to decide which LiveData to re-read and which views to update. Fixed labels, hints and text
 * watchers are applied only on a full rebind.
 */
package core.schoox.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import core.schoox.BR;
import core.schoox.utils.Adapter_Binding;

/**
 * The LiveData registration slots 0 to 3 used in executeBindings must match the case numbers in
 * onFieldChange and the 4 passed to the parent constructor.
 */
public class ActivityAddExternalCreditsCertificatesBindingImpl extends ActivityAddExternalCreditsCertificatesBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the views with no binding expressions are listed here; the other non-root slots are
     * found by their binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so this stays null.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Toolbar, upload-status section and delete button take slots 9 to 11, after the tagged
        // slots 1 to 8.
        sViewsWithIds.put(core.schoox.R.id.toolbar, 9);
        sViewsWithIds.put(core.schoox.R.id.upload_status_section, 10);
        sViewsWithIds.put(core.schoox.R.id.delete_upload_button, 11);
    }
    /**
     * Runs after each edit of the title field, because executeBindings installs it as the
     * AfterTextChanged part of that field's text watcher.
     */
    private InverseBindingListener certificateTitleTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
                String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(
                            certificateTitleTextView);
                // localize variables for thread safety
                // viewModel
                core.schoox.credits.add.ViewModel_AddExternalCreditsCertificates viewModel = mViewModel;
                // viewModel.getCertificateTitleLiveData()
                androidx.lifecycle.MutableLiveData viewModelCertificateTitleLiveData = null;
                // viewModel.getCertificateTitleLiveData() != null
                boolean viewModelCertificateTitleLiveDataJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // If the view model or its LiveData is null, the edit is dropped and nothing is
                // stored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelCertificateTitleLiveData = viewModel.getCertificateTitleLiveData();

                    viewModelCertificateTitleLiveDataJavaLangObjectNull = (viewModelCertificateTitleLiveData) != (null);
                    if (viewModelCertificateTitleLiveDataJavaLangObjectNull) {




                        // LiveData.setValue must run on the main thread, which holds here because
                        // text watchers fire on the UI thread. The store notifies observers, and
                        // the resulting rebind writes the same text back, which
                        // TextViewBindingAdapter.setText skips when it is unchanged.
                        viewModelCertificateTitleLiveData.setValue(((java.lang.String) (callbackArg_0)));
                    }
                }
        }
    };
    /**
     * Same pattern for the credit type view: after each text change, its current text is copied
     * into the view model's credit-type LiveData.
     */
    private InverseBindingListener creditTypeTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
                String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(
                            creditTypeTextView);
                // localize variables for thread safety
                // viewModel
                core.schoox.credits.add.ViewModel_AddExternalCreditsCertificates viewModel = mViewModel;
                // viewModel.getCreditTypeLiveData()
                androidx.lifecycle.MutableLiveData viewModelCreditTypeLiveData = null;
                // viewModel.getCreditTypeLiveData() != null
                boolean viewModelCreditTypeLiveDataJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Skips the write when the view model or its LiveData is null.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelCreditTypeLiveData = viewModel.getCreditTypeLiveData();

                    viewModelCreditTypeLiveDataJavaLangObjectNull = (viewModelCreditTypeLiveData) != (null);
                    if (viewModelCreditTypeLiveDataJavaLangObjectNull) {




                        viewModelCreditTypeLiveData.setValue(((java.lang.String) (callbackArg_0)));
                    }
                }
        }
    };
    /**
     * Same pattern for the date-earned view, which feeds getDateEarnedLiveData.
     */
    private InverseBindingListener dateEarnedTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
                String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(
                            dateEarnedTextView);
                // localize variables for thread safety
                // viewModel
                core.schoox.credits.add.ViewModel_AddExternalCreditsCertificates viewModel = mViewModel;
                // viewModel.getDateEarnedLiveData()
                androidx.lifecycle.MutableLiveData viewModelDateEarnedLiveData = null;
                // viewModel.getDateEarnedLiveData() != null
                boolean viewModelDateEarnedLiveDataJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Skips the write when the view model or its LiveData is null.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelDateEarnedLiveData = viewModel.getDateEarnedLiveData();

                    viewModelDateEarnedLiveDataJavaLangObjectNull = (viewModelDateEarnedLiveData) != (null);
                    if (viewModelDateEarnedLiveDataJavaLangObjectNull) {




                        viewModelDateEarnedLiveData.setValue(((java.lang.String) (callbackArg_0)));
                    }
                }
        }
    };
    /**
     * Same pattern for the number-of-credits field. The text is stored as a String, so any parsing
     * is left to the view model.
     */
    private InverseBindingListener numberOfCreditsEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
                String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(
                            numberOfCreditsEditText);
                // localize variables for thread safety
                // viewModel.getNumberOfCreditsLiveData()
                androidx.lifecycle.MutableLiveData viewModelNumberOfCreditsLiveData = null;
                // viewModel.getNumberOfCreditsLiveData() != null
                boolean viewModelNumberOfCreditsLiveDataJavaLangObjectNull = false;
                // viewModel
                core.schoox.credits.add.ViewModel_AddExternalCreditsCertificates viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Skips the write when the view model or its LiveData is null.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelNumberOfCreditsLiveData = viewModel.getNumberOfCreditsLiveData();

                    viewModelNumberOfCreditsLiveDataJavaLangObjectNull = (viewModelNumberOfCreditsLiveData) != (null);
                    if (viewModelNumberOfCreditsLiveDataJavaLangObjectNull) {




                        viewModelNumberOfCreditsLiveData.setValue(((java.lang.String) (callbackArg_0)));
                    }
                }
        }
    };


    /**
     * mapBindings fills 12 slots: 0 is the root coordinator, 1 to 8 are tagged views and 9 to 11
     * come from the id table.
     */
    public ActivityAddExternalCreditsCertificatesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityAddExternalCreditsCertificatesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 4 is the number of LiveData observation slots, and the array indices follow the slot
        // layout described above.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[11]
            , (android.widget.EditText) bindings[5]
            , (android.widget.Button) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            );
        // Clears the binding tags on the views that were found by tag, so those tags are not
        // mistaken for user data.
        this.cancelUploadButton.setTag(null);
        this.certificateTitleTextView.setTag(null);
        this.coordinator.setTag(null);
        this.creditTypeTextView.setTag(null);
        this.dateEarnedTextView.setTag(null);
        this.numberOfCreditsEditText.setTag(null);
        this.saveButton.setTag(null);
        this.uploadButton.setTag(null);
        this.uploadInfoTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x20, the full-rebind bit. Because executeBindings checks masks such as 0x31
     * and 0x38 that include 0x20, one full rebind re-reads all four LiveData values and also
     * reapplies labels and watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings, since the flag word starts with
     * every bit set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.viewModel and returns false for any other id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((core.schoox.credits.add.ViewModel_AddExternalCreditsCertificates) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x10, which is part of all four per-field masks. For example, with dirty flags
     * 0x10, 0x10 & 0x31 is nonzero, so all four LiveData are read again from the new view model
     * and re-registered, while the 0x20 label branch is skipped.
     */
    @Override
    public void setViewModel(@Nullable core.schoox.credits.add.ViewModel_AddExternalCreditsCertificates ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Dispatches by the slot number given to updateLiveDataRegistration. A true result makes the
     * base class schedule executeBindings.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNumberOfCreditsLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelCreditTypeLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelDateEarnedLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelCertificateTitleLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to BR._all, the id a LiveData change is reported with, and marks bit 0x1 so that
     * only the 0x31 branch re-reads this value.
     */
    private boolean onChangeViewModelNumberOfCreditsLiveData(androidx.lifecycle.MutableLiveData ViewModelNumberOfCreditsLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x2 for the credit-type LiveData, selecting the 0x32 branch.
     */
    private boolean onChangeViewModelCreditTypeLiveData(androidx.lifecycle.MutableLiveData ViewModelCreditTypeLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x4 for the date-earned LiveData, selecting the 0x34 branch.
     */
    private boolean onChangeViewModelDateEarnedLiveData(androidx.lifecycle.MutableLiveData ViewModelDateEarnedLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x8 for the certificate-title LiveData, selecting the 0x38 branch.
     */
    private boolean onChangeViewModelCertificateTitleLiveData(androidx.lifecycle.MutableLiveData ViewModelCertificateTitleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the flags under the lock, so changes that arrive during this pass set
     * fresh bits and cause a later rebind instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData viewModelNumberOfCreditsLiveData = null;
        java.lang.String viewModelNumberOfCreditsLiveDataGetValue = null;
        core.schoox.credits.add.ViewModel_AddExternalCreditsCertificates viewModel = mViewModel;
        androidx.lifecycle.LiveData viewModelCreditTypeLiveData = null;
        java.lang.String viewModelCreditTypeLiveDataGetValue = null;
        androidx.lifecycle.LiveData viewModelDateEarnedLiveData = null;
        java.lang.String viewModelDateEarnedLiveDataGetValue = null;
        androidx.lifecycle.LiveData viewModelCertificateTitleLiveData = null;
        java.lang.String viewModelCertificateTitleLiveDataGetValue = null;

        // 0x3f covers bits 0 to 5, so any pending change enters this block.
        if ((dirtyFlags & 0x3fL) != 0) {


                // Runs when bit 0 (this LiveData), bit 4 (new view model) or bit 5 (full rebind)
                // is set. Registration happens even when the view model is null, and passing null
                // then drops the old observer.
                if ((dirtyFlags & 0x31L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getNumberOfCreditsLiveData()
                            viewModelNumberOfCreditsLiveData = viewModel.getNumberOfCreditsLiveData();
                        }
                        // Observes this LiveData in slot 0, so its later changes reach
                        // onFieldChange case 0.
                        updateLiveDataRegistration(0, viewModelNumberOfCreditsLiveData);

                        if (viewModelNumberOfCreditsLiveData != null) {
                            // read viewModel.getNumberOfCreditsLiveData().getValue()
                            viewModelNumberOfCreditsLiveDataGetValue = (java.lang.String) viewModelNumberOfCreditsLiveData.getValue();
                        }
                }
                // Bits 1, 4 and 5: the credit-type value, a new view model, or a full rebind.
                if ((dirtyFlags & 0x32L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getCreditTypeLiveData()
                            viewModelCreditTypeLiveData = viewModel.getCreditTypeLiveData();
                        }
                        updateLiveDataRegistration(1, viewModelCreditTypeLiveData);

                        if (viewModelCreditTypeLiveData != null) {
                            // read viewModel.getCreditTypeLiveData().getValue()
                            viewModelCreditTypeLiveDataGetValue = (java.lang.String) viewModelCreditTypeLiveData.getValue();
                        }
                }
                // Bits 2, 4 and 5: the date-earned value, a new view model, or a full rebind.
                if ((dirtyFlags & 0x34L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getDateEarnedLiveData()
                            viewModelDateEarnedLiveData = viewModel.getDateEarnedLiveData();
                        }
                        updateLiveDataRegistration(2, viewModelDateEarnedLiveData);

                        if (viewModelDateEarnedLiveData != null) {
                            // read viewModel.getDateEarnedLiveData().getValue()
                            viewModelDateEarnedLiveDataGetValue = (java.lang.String) viewModelDateEarnedLiveData.getValue();
                        }
                }
                // Bits 3, 4 and 5: the certificate-title value, a new view model, or a full
                // rebind.
                if ((dirtyFlags & 0x38L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getCertificateTitleLiveData()
                            viewModelCertificateTitleLiveData = viewModel.getCertificateTitleLiveData();
                        }
                        updateLiveDataRegistration(3, viewModelCertificateTitleLiveData);

                        if (viewModelCertificateTitleLiveData != null) {
                            // read viewModel.getCertificateTitleLiveData().getValue()
                            viewModelCertificateTitleLiveDataGetValue = (java.lang.String) viewModelCertificateTitleLiveData.getValue();
                        }
                }
        }
        // Only a full rebind reaches here, so the fixed strings and the two-way text watchers are
        // set once rather than after every edit.
        if ((dirtyFlags & 0x20L) != 0) {

            Adapter_Binding.mobileText(this.cancelUploadButton, "Cancel");
            Adapter_Binding.textViewHint(this.certificateTitleTextView, "Short title of your Certificate");
            // The last argument is the inverse listener. Attaching it here is what makes the title
            // edits flow back to the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.certificateTitleTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, certificateTitleTextViewandroidTextAttrChanged);
            Adapter_Binding.mobileText(this.creditTypeTextView, "Choose Type");
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.creditTypeTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, creditTypeTextViewandroidTextAttrChanged);
            Adapter_Binding.textViewHint(this.dateEarnedTextView, "Date earned");
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dateEarnedTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dateEarnedTextViewandroidTextAttrChanged);
            Adapter_Binding.textViewHint(this.numberOfCreditsEditText, "Number of credits");
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.numberOfCreditsEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, numberOfCreditsEditTextandroidTextAttrChanged);
            Adapter_Binding.mobileText(this.saveButton, "Save");
            Adapter_Binding.mobileText(this.uploadButton, "Upload");
            Adapter_Binding.mobileText(this.uploadInfoTextView, "No file uploaded");
        }
        // Uses the same mask as the read above, so a null view model or LiveData passes null to
        // setText.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.certificateTitleTextView, viewModelCertificateTitleLiveDataGetValue);
        }
        // Uses the same mask as the credit-type read, so a null view model or LiveData passes null
        // to setText.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.creditTypeTextView, viewModelCreditTypeLiveDataGetValue);
        }
        // Uses the same mask as the date-earned read, so a null view model or LiveData passes null
        // to setText.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateEarnedTextView, viewModelDateEarnedLiveDataGetValue);
        }
        // Uses the same mask as the number-of-credits read, so a null view model or LiveData
        // passes null to setText.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numberOfCreditsEditText, viewModelNumberOfCreditsLiveDataGetValue);
        }
    }
    // dirty flag bits 0-3: numberOfCredits, creditType, dateEarned and certificateTitle live data;
    // bit 4: viewModel; bit 5: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
