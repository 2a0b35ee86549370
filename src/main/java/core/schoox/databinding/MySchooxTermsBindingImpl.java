/*
 * Concrete binding for the terms screen: it finds the views in the inflated tree, then fills five
 * text views and the continue button with fixed English strings through
 * Adapter_Binding.mobileText. The constructor maps the views into a fourteen-slot array, clears
 * the binding tags on the views that carry expressions, and calls invalidateAll, which sets bit
 * 0x2 and asks for a rebind. Later, executeBindings takes and clears the flags under the instance
 * lock and writes the texts only when bit 0x2 is set. The view model is stored but no binding
 * expression reads it, so setting it marks nothing dirty.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import core.schoox.BR;
import core.schoox.R;

public class MySchooxTermsBindingImpl extends MySchooxTermsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps resource ids to array slots for views that have an id but no binding expression;
        // they take slots 7 to 13, after the expression-bearing views in slots 0 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.root, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.scroll_terms, 9);
        sViewsWithIds.put(R.id.relative_root, 10);
        sViewsWithIds.put(R.id.logo, 11);
        sViewsWithIds.put(R.id.check_relative, 12);
        sViewsWithIds.put(R.id.check, 13);
    }

    public MySchooxTermsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size, one slot for each index from 0 to 13 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private MySchooxTermsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which is why
        // onFieldChange returns false; slot 0 holds the CoordinatorLayout at the layout root.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.Button) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ScrollView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            );
        // Views with binding expressions carry a binding tag from inflation that mapBindings has
        // already read; clearing it frees the tag for other code.
        this.cancel.setTag(null);
        this.continueButton.setTag(null);
        this.coordinator.setTag(null);
        this.privacyClick.setTag(null);
        this.termsClick.setTag(null);
        this.text.setTag(null);
        this.textAgree.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding can find it
        // later.
        setRootTag(root);
        // Runs last so that the first executeBindings it schedules sees every field above already
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 is the only bit this binding uses, so it replaces
                // the all-ones initial value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no child bindings, so pending work means only a nonzero flag word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model id is accepted; any other id returns false, so the caller can tell
        // the value was not applied.
        if (BR.viewModel == variableId) {
            setViewModel((core.schoox.settings.ViewModel_MySchooxTerms) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable core.schoox.settings.ViewModel_MySchooxTerms ViewModel) {
        // Only stores the reference; no dirty bit, notification or rebind follows, because
        // executeBindings never reads the view model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags together under the lock means a flag set while binding
        // runs is kept for the next pass, not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets 0x2, so the texts are written on the first pass and after each
        // later invalidateAll; a pass with the flags at 0 does nothing.
        if ((dirtyFlags & 0x2L) != 0) {
                core.schoox.utils.Adapter_Binding.mobileText(this.cancel, "Cancel");
                core.schoox.utils.Adapter_Binding.mobileText(this.continueButton, "Continue");
                core.schoox.utils.Adapter_Binding.mobileText(this.privacyClick, "Click here to view Privacy Policy");
                core.schoox.utils.Adapter_Binding.mobileText(this.termsClick, "Click here to view Terms of Use");
                core.schoox.utils.Adapter_Binding.mobileText(this.text, "You are about to leave your corporate Academy environment and enter the Open Community of Schoox. In Schoox’s Open Community you can connect with other team members, curate content, share your knowledge, enroll in courses from Schoox’s Marketplace and build a lifelong portable ePortfolio of qualifications and skills. Your organization does not endorse Schoox’s Open Community. To join you have to accept Schoox’s Terms of Use and Privacy Policy");
                core.schoox.utils.Adapter_Binding.mobileText(this.textAgree, "I have read and accept Schoox’s Terms of Use and Privacy policy");
        }
    }
    // dirty flag; 0x2L rebinds the static texts
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
