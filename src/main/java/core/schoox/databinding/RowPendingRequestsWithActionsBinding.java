/*
 * Gives typed access to row_pending_requests_with_actions, a row for one S_PendingRequest. It has
 * date, points, source and download texts plus accept, decline, comment, delete and revoke
 * controls. The static inflate and bind overloads create the binding from an inflater or from an
 * existing view, supplying DataBindingUtil's default component when none is given. The request is
 * held in mRequest, written only through the abstract setRequest and read back by getRequest. The
 * sixteen view fields are filled once by the constructor from the subclass's lookup and are never
 * reassigned.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.credits.accept_decline_pending_requests.S_PendingRequest;

public abstract class RowPendingRequestsWithActionsBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout acceptFrameLayout;
    @NonNull
    public final LinearLayout buttonsContainer;
    @NonNull
    public final RelativeLayout commentFrameLayout;
    @NonNull
    public final TextView dateTextView;
    @NonNull
    public final RelativeLayout declineFrameLayout;
    @NonNull
    public final FrameLayout deleteFrameLayout;
    @NonNull
    public final TextView downloadTextView;
    @NonNull
    public final TextView noFileTextView;
    @NonNull
    public final TextView pointsTextView;
    @NonNull
    public final Button revokeButton;
    @NonNull
    public final View separator;
    @NonNull
    public final View separator1;
    @NonNull
    public final TextView tvAccept;
    @NonNull
    public final TextView tvAddComment;
    @NonNull
    public final TextView tvComment;
    @NonNull
    public final TextView tvDecline;
    @Bindable
    protected S_PendingRequest mRequest;

    /**
     * The views are matched by position only. Swapping two parameters of the same type, such as
     * the RelativeLayouts or the TextViews, would still compile but would wire the wrong views to
     * the fields.
     */
    protected RowPendingRequestsWithActionsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout acceptFrameLayout, LinearLayout buttonsContainer, RelativeLayout commentFrameLayout, TextView dateTextView, RelativeLayout declineFrameLayout, FrameLayout deleteFrameLayout, TextView downloadTextView, TextView noFileTextView, TextView pointsTextView, Button revokeButton, View separator, View separator1, TextView tvAccept, TextView tvAddComment, TextView tvComment, TextView tvDecline
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptFrameLayout = acceptFrameLayout;
        this.buttonsContainer = buttonsContainer;
        this.commentFrameLayout = commentFrameLayout;
        this.dateTextView = dateTextView;
        this.declineFrameLayout = declineFrameLayout;
        this.deleteFrameLayout = deleteFrameLayout;
        this.downloadTextView = downloadTextView;
        this.noFileTextView = noFileTextView;
        this.pointsTextView = pointsTextView;
        this.revokeButton = revokeButton;
        this.separator = separator;
        this.separator1 = separator1;
        this.tvAccept = tvAccept;
        this.tvAddComment = tvAddComment;
        this.tvComment = tvComment;
        this.tvDecline = tvDecline;
    }

    @NonNull
    public static RowPendingRequestsWithActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowPendingRequestsWithActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RowPendingRequestsWithActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.row_pending_requests_with_actions and links all sixteen views; the row
        // is added to root only when attachToRoot is true.
        return ViewDataBinding.<RowPendingRequestsWithActionsBinding>inflateInternal(inflater, R.layout.row_pending_requests_with_actions, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static RowPendingRequestsWithActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates the row detached, with a null root and no attachment.
        return ViewDataBinding.<RowPendingRequestsWithActionsBinding>inflateInternal(inflater, R.layout.row_pending_requests_with_actions, null, false, component);
    }

    public static RowPendingRequestsWithActionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowPendingRequestsWithActionsBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated row using the layout id and casts the result to this type.
        return (RowPendingRequestsWithActionsBinding)bind(component, view, R.layout.row_pending_requests_with_actions);
    }

    /**
     * Implementations store the request and request a rebind; the texts update only after
     * executeBindings.
     */
    public abstract void setRequest(@Nullable S_PendingRequest request);

    @Nullable
    public S_PendingRequest getRequest() {
        // Returns the last request given to setRequest, or null before any call.
        return mRequest;
    }
}
