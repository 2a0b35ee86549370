/*
 * Gives typed access to the row_employee_type layout. The static inflate and bind methods build a
 * binding from a LayoutInflater or from an existing view, and the constructor keeps the single
 * title TextView that a subclass hands in. The overloads without a component fill in
 * DataBindingUtil's default component and delegate to the deprecated overloads that take one
 * explicitly. No bindable variable is declared, so callers set the row's text on titleTextView
 * themselves.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;

public abstract class RowEmployeeTypeBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleTextView;

    /**
     * The title view is stored once and never reassigned; the subclass must pass the TextView it
     * found in the inflated layout.
     */
    protected RowEmployeeTypeBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView titleTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTextView = titleTextView;
    }

    @NonNull
    public static RowEmployeeTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowEmployeeTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RowEmployeeTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot are passed on to the inflation, so the row is attached to root
        // only when attachToRoot is true.
        return ViewDataBinding.<RowEmployeeTypeBinding>inflateInternal(inflater, R.layout.row_employee_type, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static RowEmployeeTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root with attachToRoot false yields a detached row with no parent.
        return ViewDataBinding.<RowEmployeeTypeBinding>inflateInternal(inflater, R.layout.row_employee_type, null, false, component);
    }

    public static RowEmployeeTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowEmployeeTypeBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that has already been inflated, using the row_employee_type layout id, and
        // casts the result to this type.
        return (RowEmployeeTypeBinding)bind(component, view, R.layout.row_employee_type);
    }
}
