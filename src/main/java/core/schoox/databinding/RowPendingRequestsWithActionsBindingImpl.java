/*
 * Concrete binding for the pending-request row. The constructor maps 18 views from the root and
 * passes 16 to the parent. It keeps the root FrameLayout and a source TextView in slot 2
 * privately, then requests the first rebind. setRequest marks bit 0x1 and invalidateAll marks bit
 * 0x2. Either bit makes executeBindings read points, date, type, download flag and source from the
 * request and write the date, the combined points-and-type text and the source text. It also
 * passes the download flag and its negation to visibleGone for the download and no-file views.
 * Only bit 0x2 also sets the download label.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.credits.accept_decline_pending_requests.S_PendingRequest;

public class RowPendingRequestsWithActionsBindingImpl extends RowPendingRequestsWithActionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 17 are found by view id. Slots 0 to 5 are the root and the five text views
        // that executeBindings writes to.
        sViewsWithIds.put(R.id.delete_frame_layout, 6);
        sViewsWithIds.put(R.id.separator, 7);
        sViewsWithIds.put(R.id.tv_comment, 8);
        sViewsWithIds.put(R.id.separator1, 9);
        sViewsWithIds.put(R.id.revoke_button, 10);
        sViewsWithIds.put(R.id.buttons_container, 11);
        sViewsWithIds.put(R.id.accept_frame_layout, 12);
        sViewsWithIds.put(R.id.tv_accept, 13);
        sViewsWithIds.put(R.id.decline_frame_layout, 14);
        sViewsWithIds.put(R.id.tv_decline, 15);
        sViewsWithIds.put(R.id.comment_frame_layout, 16);
        sViewsWithIds.put(R.id.tv_add_comment, 17);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public RowPendingRequestsWithActionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 18 is the array size, covering slots 0 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private RowPendingRequestsWithActionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order. For example,
        // bindings[12] becomes acceptFrameLayout and bindings[3] becomes dateTextView.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[10]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            );
        this.dateTextView.setTag(null);
        this.downloadTextView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 2 has no public field. It receives request.source and is reachable only inside this
        // class.
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.noFileTextView.setTag(null);
        this.pointsTextView.setTag(null);
        setRootTag(root);
        // Forces a first full pass, so the download label is set even if setRequest is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, and it is the only one that drives the label write
                // at the end of executeBindings.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.request is accepted. Any other id returns false, and a value that is not an
        // S_PendingRequest fails the cast.
        if (BR.request == variableId) {
            setRequest((S_PendingRequest) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRequest(@Nullable S_PendingRequest Request) {
        // Stores the request, marks bit 0x1, notifies observers of the request property and
        // schedules a rebind.
        this.mRequest = Request;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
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
            // Taking and clearing the flags under one lock lets a concurrent setRequest set a new
            // bit, which causes another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        S_PendingRequest request = mRequest;
        java.lang.String requestPointsPoints = null;
        int requestPoints = 0;
        java.lang.String requestDate = null;
        boolean requestHasDownload = false;
        java.lang.String requestType = null;
        java.lang.String requestPoints1 = null;
        java.lang.String requestSource = null;
        boolean RequestHasDownloadFalse = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // The points text is built as points + " " + type. For example, points 5 with type
                // "credits" gives "5 credits". A null request keeps the defaults, giving points 0,
                // a null type (so the text is "0 null" by Java string concatenation) and a false
                // download flag.
                if (request != null) {
                    // read request.points
                    requestPoints = request.getPoints();
                    // read request.date
                    requestDate = request.getDate();
                    // read request.type
                    requestType = request.getType();
                    // read request.hasDownload
                    requestHasDownload = request.hasDownload();
                    // read request.source
                    requestSource = request.getSource();
                }


                // read request.points + " "
                requestPointsPoints = requestPoints + " ";


                // read !request.hasDownload
                RequestHasDownloadFalse = !requestHasDownload;


                // read request.points + " " + request.type
                requestPoints1 = requestPointsPoints + requestType;
        }
        // Both bits lead to these five writes. A setRequest leaves flags 0x1, and 0x1 & 0x3 = 0x1,
        // which is non-zero.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTextView, requestDate);
            // downloadTextView gets hasDownload and noFileTextView gets its negation, so the two
            // always receive opposite values.
            core.schoox.utils.Adapter_Binding.visibleGone(this.downloadTextView, requestHasDownload);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, requestSource);
            core.schoox.utils.Adapter_Binding.visibleGone(this.noFileTextView, RequestHasDownloadFalse);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pointsTextView, requestPoints1);
        }
        // This runs only when bit 0x2 is set, that is, after invalidateAll or construction.
        // setRequest alone leaves 0x1, and 0x1 & 0x2 = 0, so it skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            // Passes the literal "Download" to Adapter_Binding.mobileText for the download text
            // view.
            core.schoox.utils.Adapter_Binding.mobileText(this.downloadTextView, "Download");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
