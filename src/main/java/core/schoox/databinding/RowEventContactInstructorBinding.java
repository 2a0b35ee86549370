/*
 * Gives typed access to row_event_contact_instructor, a row that shows one S_Receiver with a name
 * text and a selection image. The static inflate and bind overloads create the binding from an
 * inflater or from an existing view. When the caller supplies no binding component, they use
 * DataBindingUtil's default one. The instructor lives in mInstructor. It is written through the
 * abstract setInstructor, which the concrete subclass implements to schedule a rebind, and read
 * back through getInstructor. The five views arrive once through the constructor from the
 * subclass's view lookup.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.events.S_Receiver;

public abstract class RowEventContactInstructorBinding extends ViewDataBinding {
    @NonNull
    public final TextView instructorNameTextView;
    @NonNull
    public final FrameLayout instructorSelectedFrameLayout;
    @NonNull
    public final ImageView instructorSelectedImageView;
    @NonNull
    public final CoordinatorLayout rootCoordinatorLayout;
    @NonNull
    public final RelativeLayout rootRelativeLayout;
    @Bindable
    protected S_Receiver mInstructor;

    /**
     * The views are taken positionally. Because the subclass decides which found view fills which
     * parameter, the parameter order must match its argument order.
     */
    protected RowEventContactInstructorBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView instructorNameTextView, FrameLayout instructorSelectedFrameLayout, ImageView instructorSelectedImageView, CoordinatorLayout rootCoordinatorLayout, RelativeLayout rootRelativeLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.instructorNameTextView = instructorNameTextView;
        this.instructorSelectedFrameLayout = instructorSelectedFrameLayout;
        this.instructorSelectedImageView = instructorSelectedImageView;
        this.rootCoordinatorLayout = rootCoordinatorLayout;
        this.rootRelativeLayout = rootRelativeLayout;
    }

    @NonNull
    public static RowEventContactInstructorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowEventContactInstructorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RowEventContactInstructorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.row_event_contact_instructor and links the views; the row is added to
        // root only when attachToRoot is true.
        return ViewDataBinding.<RowEventContactInstructorBinding>inflateInternal(inflater, R.layout.row_event_contact_instructor, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static RowEventContactInstructorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates a detached row: the root is null and the row is not attached.
        return ViewDataBinding.<RowEventContactInstructorBinding>inflateInternal(inflater, R.layout.row_event_contact_instructor, null, false, component);
    }

    public static RowEventContactInstructorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowEventContactInstructorBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view using the row_event_contact_instructor layout id and
        // casts the result to this type.
        return (RowEventContactInstructorBinding)bind(component, view, R.layout.row_event_contact_instructor);
    }

    /**
     * Implementations store the value and request a rebind. The view changes appear only after
     * executeBindings runs.
     */
    public abstract void setInstructor(@Nullable S_Receiver instructor);

    @Nullable
    public S_Receiver getInstructor() {
        // Returns the last value given to setInstructor, or null if it was never called.
        return mInstructor;
    }
}
