/*
 * Gives typed access to row_profile_credits, a row tied to one S_Credits.Rule, with a firstRow
 * LinearLayout and a title TextView. The static inflate and bind overloads create the binding from
 * an inflater or from an existing view, and default the binding component to DataBindingUtil's
 * one. The rule is stored in mRule, written through the abstract setRule that a concrete subclass
 * implements, and returned by getRule.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.profile.S_Credits;

public abstract class RowProfileCreditsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout firstRow;
    @NonNull
    public final TextView titleTextView;
    @Bindable
    protected S_Credits.Rule mRule;

    /**
     * Both views are taken positionally and kept in final fields; the subclass must pass the
     * LinearLayout and TextView it found, in this order.
     */
    protected RowProfileCreditsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout firstRow, TextView titleTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstRow = firstRow;
        this.titleTextView = titleTextView;
    }

    @NonNull
    public static RowProfileCreditsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowProfileCreditsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RowProfileCreditsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.row_profile_credits and links its views; the row is added to root only
        // when attachToRoot is true.
        return ViewDataBinding.<RowProfileCreditsBinding>inflateInternal(inflater, R.layout.row_profile_credits, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static RowProfileCreditsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates the row detached, with a null root and no attachment.
        return ViewDataBinding.<RowProfileCreditsBinding>inflateInternal(inflater, R.layout.row_profile_credits, null, false, component);
    }

    public static RowProfileCreditsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowProfileCreditsBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated row using the row_profile_credits layout id and casts the
        // result to this type.
        return (RowProfileCreditsBinding)bind(component, view, R.layout.row_profile_credits);
    }

    /**
     * Implementations are expected to store the rule and schedule a rebind so the row reflects the
     * new value.
     */
    public abstract void setRule(@Nullable S_Credits.Rule rule);

    @Nullable
    public S_Credits.Rule getRule() {
        // Returns the last rule given to setRule, or null before any call.
        return mRule;
    }
}
