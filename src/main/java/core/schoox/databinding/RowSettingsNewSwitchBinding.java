/*
 * Gives typed access to the row_settings_new_switch layout: the Switch in that layout, plus the
 * SwitchSettingsItem the row displays. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id, then casts the
 * result to this type. The overloads that take no component pass DataBindingUtil's default
 * component. A concrete subclass supplies setItem, which is the only code here that writes mItem
 * and schedules the views to refresh.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.settings.SwitchSettingsItem;

public abstract class RowSettingsNewSwitchBinding extends ViewDataBinding {

    /**
     * The subclass constructor passes this in, so it is final and set before any binding runs.
     */
    @NonNull
    public final Switch engageSwitch;


    @Bindable
    protected SwitchSettingsItem mItem;

    protected RowSettingsNewSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount, Switch engageSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.engageSwitch = engageSwitch;
    }

    public abstract void setItem(@Nullable SwitchSettingsItem item);

    @Nullable
    public SwitchSettingsItem getItem() {
        return mItem;
    }

    @NonNull
    public static RowSettingsNewSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsNewSwitchBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        return ((RowSettingsNewSwitchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.row_settings_new_switch, root, attachToRoot, component));
    }

    @NonNull
    public static RowSettingsNewSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsNewSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((RowSettingsNewSwitchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_settings_new_switch, (ViewGroup)null, false, component));
    }

    /**
     * The view must be the root of a row_settings_new_switch inflation, because the result is cast
     * to this type.
     */
    public static RowSettingsNewSwitchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowSettingsNewSwitchBinding bind(@NonNull View view, @Nullable Object component) {
        return ((RowSettingsNewSwitchBinding) ViewDataBinding.bind(component, view, R.layout.row_settings_new_switch));
    }
}
