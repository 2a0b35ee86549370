/*
 * Connects the rating-feedback views to ViewModel_AppRatingFeedback using three bits in
 * mDirtyFlags: 0x1 when the observed loading LiveData changes, 0x2 when a new view model is set,
 * and 0x4 on full invalidation. Each change sets its bit and asks ViewDataBinding for a rebind.
 * executeBindings later takes and clears the bits under the lock and pushes only the affected
 * values into the views. The fixed hint and label texts are applied only on full invalidation. The
 * loading container's visibility follows the view model's loading LiveData, which is observed
 * again for each new view model.
 */
package core.schoox.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import core.schoox.BR;
import core.schoox.R;

public class ActivityAppRatingFeedbackBindingImpl extends ActivityAppRatingFeedbackBinding  {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but no binding
     * expression; slots 0 to 5 are the views found by their binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.root, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.name_text_view, 8);
        sViewsWithIds.put(R.id.email_visible_switch, 9);
        sViewsWithIds.put(R.id.loading_bar, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout loadingContainer;

    /**
     * mapBindings walks the view tree into an 11-slot array, one slot for each index 0 to 10 read
     * by the private constructor.
     */
    public ActivityAppRatingFeedbackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityAppRatingFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells ViewDataBinding there is one observed field, local field 0, which holds the
        // loading LiveData.
        super(bindingComponent, root, 1
            , (EditText) bindings[1]
            , (CoordinatorLayout) bindings[0]
            , (EditText) bindings[3]
            , (SwitchCompat) bindings[9]
            , (TextView) bindings[2]
            , (ProgressBar) bindings[10]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[6]
            , (Button) bindings[4]
            , (Toolbar) bindings[7]
            );
        // Clears the layout's binding tags on the tagged views once they have been mapped;
        // emailVisibleSwitch and the other id-only views carry none.
        this.commentEditText.setTag(null);
        this.coordinator.setTag(null);
        this.emailEditText.setTag(null);
        this.hintTextView.setTag(null);
        // The loading container has no public field and is reached only through slot 5; its
        // visibility is the one value bound from the view model.
        this.loadingContainer = (android.widget.FrameLayout) bindings[5];
        this.loadingContainer.setTag(null);
        this.submitButton.setTag(null);
        // Records this binding on the root view so that a later bind call on the same view can
        // find it.
        setRootTag(root);
        // Without this first invalidation no text or visibility would be set until something else
        // marked a bit dirty.
        invalidateAll();
    }

    /**
     * Assigning 0x4 rather than OR-ing it in is enough, because 0x4 also falls inside the 0x7
     * mask, so the view model and its loading value are read again as well.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any bit is still waiting for executeBindings.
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
     * Returns false for any id other than BR.viewModel so the caller learns this layout has no
     * such variable; a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((core.schoox.app_rating.ViewModel_AppRatingFeedback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only marks bit 0x2 here; the switch to the new view model's LiveData happens in
     * executeBindings, and notifyPropertyChanged tells listeners on this binding that viewModel
     * changed.
     */
    @Override
    public void setViewModel(@Nullable core.schoox.app_rating.ViewModel_AppRatingFeedback ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Local field 0 is the registration made by updateLiveDataRegistration(0, ...), and any other
     * id is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadingLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * LiveData changes arrive with fieldId BR._all, which sets bit 0x1 and returns true to request
     * a rebind; any other field id leaves the flags unchanged and returns false.
     */
    private boolean onChangeViewModelLoadingLiveData(androidx.lifecycle.MutableLiveData ViewModelLoadingLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a change made during this pass sets a
        // fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        core.schoox.app_rating.ViewModel_AppRatingFeedback viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoadingLiveData = null;
        java.lang.Boolean viewModelLoadingLiveDataValue = null;

        // Example: setViewModel alone leaves 0x2, so this block and the visibility update run,
        // while the text block, which needs 0x4, is skipped.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.loadingLiveData
                    viewModelLoadingLiveData = viewModel.getLoadingLiveData();
                }
                // With a null view model the LiveData stays null and registering null in slot 0
                // drops the earlier observation, so the container then receives a null value.
                updateLiveDataRegistration(0, viewModelLoadingLiveData);


                if (viewModelLoadingLiveData != null) {
                    // read viewModel.loadingLiveData.getValue()
                    viewModelLoadingLiveDataValue = viewModelLoadingLiveData.getValue();
                }
        }
        // These texts are constant, so they are set only after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            // android xml text (hint)
            core.schoox.utils.Adapter_Binding.textViewHint(this.commentEditText, "How could we improve?");
            // android xml text (hint)
            core.schoox.utils.Adapter_Binding.textViewHint(this.emailEditText, "Email");
            // android xml text
            core.schoox.utils.Adapter_Binding.mobileText(this.hintTextView, "It is ok to contact me about feedback");
                // android xml text
                core.schoox.utils.Adapter_Binding.mobileText(this.submitButton, "Submit");
        }
        // Runs for any of the three bits and passes the loading value, which is null when there is
        // no view model or no value yet.
        if ((dirtyFlags & 0x7L) != 0) {
            // android xml visibility gone
            core.schoox.utils.Adapter_Binding.visibleGone(this.loadingContainer, viewModelLoadingLiveDataValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
