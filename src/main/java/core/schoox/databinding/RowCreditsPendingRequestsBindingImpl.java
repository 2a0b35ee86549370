/*
 * Concrete binding for a pending-request row that copies fields of an S_Credits.Request into the
 * row's views. setRequest stores the request, sets dirty bit 0x1 and asks for a rebind, while
 * invalidateAll sets bit 0x2 for the fixed "Download" label. executeBindings snapshots and clears
 * the flags under the lock. When either bit is set it reads the date, points, type, source and
 * download flag from the request, and it writes the label only when bit 0x2 is set. With a null
 * request the getters are skipped, so the date and source texts become null and the download flag
 * is false.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.profile.S_Credits;
import core.schoox.utils.Adapter_Binding;

public class RowCreditsPendingRequestsBindingImpl extends RowCreditsPendingRequestsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the delete container and the separator lack binding expressions; they take slots 6
        // and 7, after the six expression-bearing views in slots 0 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.delete_frame_layout, 6);
        sViewsWithIds.put(R.id.separator, 7);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public RowCreditsPendingRequestsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size for slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private RowCreditsPendingRequestsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root FrameLayout and slot 2 is the source text view; both are kept only as
        // private mboundView fields, not as public ones.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[7]
            );
        this.dateTextView.setTag(null);
        this.downloadTextView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.noFileTextView.setTag(null);
        this.pointsTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped; 0x2 alone still triggers
                // the request block, because executeBindings tests it with mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the request id is accepted; any other id returns false.
        if (BR.request == variableId) {
            setRequest((core.schoox.profile.S_Credits.Request) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRequest(@Nullable core.schoox.profile.S_Credits.Request Request) {
        this.mRequest = Request;
        synchronized(this) {
            // ORed so that a pending 0x2 from invalidateAll survives alongside the new request
            // bit.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that the request property changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.request);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once after the flags are taken; a setRequest that runs during this pass sets 0x1
        // again and is picked up by the next pass.
        S_Credits.Request request = mRequest;
        java.lang.String requestGetDate = null;
        boolean requestHasDownload = false;
        java.lang.String requestGetSource = null;
        boolean requestHasNoDownload = false;
        java.lang.String pointsAndType = null;

        // The mask 0x3 covers both bits, so the request values are recomputed after setRequest and
        // after invalidateAll alike.
        if ((dirtyFlags & 0x3L) != 0) {
                java.lang.String requestGetPoints = null;
                java.lang.String requestGetType = null;

                // Example: points "10" and type "CE" give the points text "10 CE"; with no request
                // the locals stay null and string concatenation yields "null null".
                if (request != null) {
                        requestGetPoints = request.getPoints();
                        requestGetDate = request.getDate();
                        requestGetType = request.getType();
                        requestHasDownload = request.hasDownload();
                        requestGetSource = request.getSource();
                }

                // points and type, separated by a space
                pointsAndType = ((requestGetPoints) + (" ")) + (requestGetType);
                // Adapter_Binding.visibleGone gets hasDownload for the download view and this
                // negation for the no-file view, so the two views always receive opposite flags.
                requestHasNoDownload = !requestHasDownload;
        }
        // Applies the values computed above; each setter runs on every pass that has either bit
        // set.
        if ((dirtyFlags & 0x3L) != 0) {
                TextViewBindingAdapter.setText(this.dateTextView, requestGetDate);
                Adapter_Binding.visibleGone(this.downloadTextView, requestHasDownload);
                TextViewBindingAdapter.setText(this.mboundView2, requestGetSource);
                Adapter_Binding.visibleGone(this.noFileTextView, requestHasNoDownload);
                TextViewBindingAdapter.setText(this.pointsTextView, pointsAndType);
        }
        // Worked case: setRequest alone leaves the flags at 0x1, so this label is skipped; the
        // first pass after construction has 0x2 and writes it.
        if ((dirtyFlags & 0x2L) != 0) {
            Adapter_Binding.mobileText(this.downloadTextView, "Download");
        }
    }
    // dirty flag; 0x1L: request, 0x2L: static texts
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
