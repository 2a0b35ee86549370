/*
 * Binds a contact-instructor screen's views to a ViewModel_ContactInstructor. Four LiveData values
 * drive the message field, the send button, the progress bar and two layouts: send-button enabled,
 * message text, the contact-instructor response and the initial-loading flag. Each LiveData
 * change, or a new view model, sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears those bits and updates only the views whose inputs changed. Typed text
 * flows the other way through mCallback2 to the view model's onMessageTextChanged, and the fixed
 * labels are applied only on the full pass that invalidateAll starts.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.schoox.R;

/**
 * Implementing OnTextChanged.Listener lets the callback object built in the constructor route
 * text-change events from the message field back into this binding.
 */
public class FragmentEventContactInstructorBindingImpl extends FragmentEventContactInstructorBinding implements core.schoox.generated.callback.OnTextChanged.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that carry no bound expression to slots 8 to 11 of the bindings array,
     * after the slots 0 to 7 used for views whose tags are cleared in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_instructor_card_view, 8);
        sViewsWithIds.put(R.id.header_instructor_relative_layout, 9);
        sViewsWithIds.put(R.id.recycler_view, 10);
        sViewsWithIds.put(R.id.bottom_container_linear_layout, 11);
    }
    // listeners
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback2;

    /**
     * mapBindings walks the root and fills a 12-element array (indices 0 to 11), which the private
     * constructor casts into the typed view fields.
     */
    public FragmentEventContactInstructorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentEventContactInstructorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, matching the registration ids 0 to 3 used
        // in executeBindings and switched on in onFieldChange.
        super(bindingComponent, root, 4
                , (android.widget.EditText) bindings[2]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.Button) bindings[4]
                , (androidx.cardview.widget.CardView) bindings[8]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ProgressBar) bindings[7]
                , (android.widget.Button) bindings[6]
                , (android.widget.RelativeLayout) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (android.widget.RelativeLayout) bindings[1]
        );
        // Clears the view tags once the views are mapped, so later getTag calls on these views
        // return null.
        this.addMessageEditText.setTag(null);
        this.enrollButton.setTag(null);
        this.headerInstructorValueTextView.setTag(null);
        this.loadingProgressBar.setTag(null);
        this.noInstructorButton.setTag(null);
        this.noInstructorRelativeLayout.setTag(null);
        this.rootCoordinatorLayout.setTag(null);
        this.rootRelativeLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new core.schoox.generated.callback.OnTextChanged(this, 1);
        // Runs last, after mCallback2 exists, because the first bind pass installs that callback
        // as the message field's text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is set only here and is part of every mask tested in executeBindings, so it
            // forces every view to be rebuilt, the one-time labels included. Assigning instead of
            // OR-ing drops other bits, which 0x40 already covers.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the all-ones starting value before the
            // constructor's invalidateAll replaces it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids other than title and viewModel, so a caller can tell that this
        // layout does not use the variable. A value of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (core.schoox.BR.title == variableId) {
            setTitle((String) variable);
        } else if (core.schoox.BR.viewModel == variableId) {
            setViewModel((core.schoox.events.ViewModel_ContactInstructor) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        // Only stores the title: no dirty bit is set and executeBindings never reads mTitle, so
        // nothing on screen changes.
        this.mTitle = Title;
    }

    @Override
    public void setViewModel(@Nullable core.schoox.events.ViewModel_ContactInstructor ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x20 is part of every mask in executeBindings, so a new view model (or null)
            // recomputes all bound values and re-registers all four LiveData observers.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(core.schoox.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration: 0 send-button flag, 1
        // message, 2 response, 3 loading flag, marking bits 0x1, 0x2, 0x4 and 0x8 in turn. Unknown
        // ids return false, so no rebind follows.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEnableSendButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelMessage((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2:
                return onChangeViewModelContactInstructorLiveData((androidx.lifecycle.LiveData) object, fieldId);
            case 3:
                return onChangeViewModelInitialLoadingLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelEnableSendButton(androidx.lifecycle.MutableLiveData ViewModelEnableSendButton, int fieldId) {
        // Only whole-object notifications (BR._all) dirty the bit; returning true tells the base
        // class that a rebind is needed.
        if (fieldId == core.schoox.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelMessage(androidx.lifecycle.MutableLiveData ViewModelMessage, int fieldId) {
        if (fieldId == core.schoox.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelContactInstructorLiveData(androidx.lifecycle.LiveData ViewModelContactInstructorLiveData, int fieldId) {
        if (fieldId == core.schoox.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelInitialLoadingLiveData(androidx.lifecycle.MutableLiveData ViewModelInitialLoadingLiveData, int fieldId) {
        if (fieldId == core.schoox.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives mid-pass sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when the view model or a LiveData is null: false for the booleans
        // and null for the values.
        boolean viewModelEnableSendButtonGetValue = false;
        java.lang.Object viewModelMessageGetValue = null;
        java.util.List<core.schoox.events.S_Receiver> viewModelContactInstructorLiveDataGetReceiverList = null;
        androidx.lifecycle.LiveData<core.schoox.events.Response_ContactInstructor> viewModelContactInstructorLiveData = null;
        java.lang.Boolean viewModelEnableSendButtonGet = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnableSendButton = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelInitialLoadingLiveData = null;
        java.lang.Boolean viewModelInitialLoadingLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelMessage = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValueViewModelContactInstructorLiveDataGetReceiverListIsEmpty = false;
        core.schoox.events.ViewModel_ContactInstructor viewModel = mViewModel;
        boolean viewModelContactInstructorLiveDataGetReceiverListIsEmpty = false;
        boolean viewModelContactInstructorLiveDataGetReceiverListIsEmptyNot = false;
        core.schoox.events.Response_ContactInstructor viewModelContactInstructorLiveDataGet = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValueNot = false;

        // 0x6f is the union of the four input bits with 0x20 and 0x40; each inner block tests its
        // own input bit together with 0x60.
        if ((dirtyFlags & 0x6fL) != 0) {

            if ((dirtyFlags & 0x61L) != 0) {

                if (viewModel != null) {
                    // read viewModel.enableSendButton
                    viewModelEnableSendButton = viewModel.getEnableSendButton();
                }
                // Registering again, even with null, moves the observer off any earlier view
                // model's LiveData and onto the current one.
                updateLiveDataRegistration(0, viewModelEnableSendButton);


                if (viewModelEnableSendButton != null) {
                    // read viewModel.enableSendButton.getValue()
                    viewModelEnableSendButtonGet = viewModelEnableSendButton.getValue();
                }

                // safeUnbox turns a null Boolean into false, so a LiveData that has no value yet
                // leaves the send button disabled.
                viewModelEnableSendButtonGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnableSendButtonGet);
            }
            if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    // read viewModel.message
                    viewModelMessage = viewModel.getMessage();
                }
                updateLiveDataRegistration(1, viewModelMessage);


                if (viewModelMessage != null) {
                    // read viewModel.message.getValue()
                    viewModelMessageGetValue = viewModelMessage.getValue();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.contactInstructorLiveData
                    viewModelContactInstructorLiveData = viewModel.getContactInstructorLiveData();
                }
                updateLiveDataRegistration(2, viewModelContactInstructorLiveData);


                if (viewModelContactInstructorLiveData != null) {
                    // read viewModel.contactInstructorLiveData.getValue()
                    viewModelContactInstructorLiveDataGet = viewModelContactInstructorLiveData.getValue();
                }


                // The null checks chain: a missing view model, response or receiver list leaves
                // isEmpty false.
                if (viewModelContactInstructorLiveDataGet != null) {
                    // read viewModel.contactInstructorLiveData.getValue().getReceiverList()
                    viewModelContactInstructorLiveDataGetReceiverList = viewModelContactInstructorLiveDataGet.getReceiverList();
                }


                if (viewModelContactInstructorLiveDataGetReceiverList != null) {
                    // read viewModel.contactInstructorLiveData.getValue().getReceiverList().isEmpty()
                    viewModelContactInstructorLiveDataGetReceiverListIsEmpty = viewModelContactInstructorLiveDataGetReceiverList.isEmpty();
                }
            }
            // The mask holds 0x4 as well as 0x8 because the root-layout flag computed later
            // depends on both the loading flag and the receiver list.
            if ((dirtyFlags & 0x6cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.initialLoadingLiveData
                    viewModelInitialLoadingLiveData = viewModel.getInitialLoadingLiveData();
                }
                updateLiveDataRegistration(3, viewModelInitialLoadingLiveData);


                if (viewModelInitialLoadingLiveData != null) {
                    // read viewModel.initialLoadingLiveData.getValue()
                    viewModelInitialLoadingLiveDataGetValue = viewModelInitialLoadingLiveData.getValue();
                }

                androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelInitialLoadingLiveDataGetValue);

                if ((dirtyFlags & 0x6cL) != 0) {

                    // 0x80 and 0x100 are bits of the local copy only, recording which side of the
                    // loading test was taken. 0x100 (not loading) makes the next block read the
                    // receiver list; 0x80 is never tested.
                    if (androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValue) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // read !viewModel.initialLoadingLiveData.getValue()
                androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValueNot = !androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValue;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x100L) != 0) {

            // Reads the response again here because, when only the loading bit 0x8 changed, the
            // 0x64 block above did not run and the list would be unknown.
            if (viewModel != null) {
                // read viewModel.contactInstructorLiveData
                viewModelContactInstructorLiveData = viewModel.getContactInstructorLiveData();
            }
            updateLiveDataRegistration(2, viewModelContactInstructorLiveData);


            if (viewModelContactInstructorLiveData != null) {
                // read viewModel.contactInstructorLiveData.getValue()
                viewModelContactInstructorLiveDataGet = viewModelContactInstructorLiveData.getValue();
            }


            if (viewModelContactInstructorLiveDataGet != null) {
                // read viewModel.contactInstructorLiveData.getValue().getReceiverList()
                viewModelContactInstructorLiveDataGetReceiverList = viewModelContactInstructorLiveDataGet.getReceiverList();
            }


            if (viewModelContactInstructorLiveDataGetReceiverList != null) {
                // read viewModel.contactInstructorLiveData.getValue().getReceiverList().isEmpty()
                viewModelContactInstructorLiveDataGetReceiverListIsEmpty = viewModelContactInstructorLiveDataGetReceiverList.isEmpty();
            }
            // read !viewModel.contactInstructorLiveData.getValue().getReceiverList().isEmpty()
            viewModelContactInstructorLiveDataGetReceiverListIsEmptyNot = !viewModelContactInstructorLiveDataGetReceiverListIsEmpty;
        }
        // batch finished
        if ((dirtyFlags & 0x6cL) != 0) {

            // The root layout flag is true only when not loading and the list is not empty.
            // Loading false with list [] gives false. Loading false with a null response gives
            // true, since isEmpty stays false. Loading true gives false without reading the list.
            androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValueViewModelContactInstructorLiveDataGetReceiverListIsEmpty = androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValueNot ? viewModelContactInstructorLiveDataGetReceiverListIsEmptyNot : false;
        }

        if ((dirtyFlags & 0x62L) != 0) {

            // The message value arrives as Object and is cast to String before being shown.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addMessageEditText, (java.lang.String) viewModelMessageGetValue);
        }
        // Runs only on the full pass from invalidateAll: the hint, button texts, header label and
        // text watcher are fixed and set once.
        if ((dirtyFlags & 0x40L) != 0) {

            core.schoox.utils.Adapter_Binding.textViewHint(this.addMessageEditText, "Type your message here..");
            // Only the on-text-changed hook is installed; the before, after and inverse-binding
            // slots stay null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.addMessageEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) mCallback2, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, (androidx.databinding.InverseBindingListener) null);
            core.schoox.utils.Adapter_Binding.buttonText(this.enrollButton, "Send");
            core.schoox.utils.Adapter_Binding.labelValueDouble(this.headerInstructorValueTextView, "Choose Instructors", (java.lang.String) null, (java.lang.Double) null, (java.lang.String) null);
            core.schoox.utils.Adapter_Binding.buttonText(this.noInstructorButton, "No instructors to contact");
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The button follows the unboxed flag, so null leaves it disabled.
            this.enrollButton.setEnabled(viewModelEnableSendButtonGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // Passes the boxed Boolean as is, so it is null until the loading LiveData holds a
            // value.
            core.schoox.utils.Adapter_Binding.visibleGone(this.loadingProgressBar, viewModelInitialLoadingLiveDataGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The flag is true only for a non-null, empty receiver list.
            core.schoox.utils.Adapter_Binding.visibleGone(this.noInstructorRelativeLayout, viewModelContactInstructorLiveDataGetReceiverListIsEmpty);
        }
        if ((dirtyFlags & 0x6cL) != 0) {

            core.schoox.utils.Adapter_Binding.visibleGone(this.rootRelativeLayout, androidxDatabindingViewDataBindingSafeUnboxViewModelInitialLoadingLiveDataGetValueViewModelContactInstructorLiveDataGetReceiverListIsEmpty);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId, java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        // viewModel
        core.schoox.events.ViewModel_ContactInstructor viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Reads mViewModel once into a local so that a concurrent setViewModel cannot null it
        // between the check and the call. sourceId is not checked, since mCallback2 (id 1) is the
        // only callback. callbackArg_0 is the field's current text.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onMessageTextChanged(callbackArg_0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
