package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.settings.InfoSettingsItem;

/**
 * Binding for the row_settings_info layout. It holds one bindable item: its title, subtitle and info text are shown and a
 * tap on the row runs its action.
 */
public abstract class RowSettingsInfoBinding extends ViewDataBinding {

    /**
     * Written only through setItem and read back by getItem and the click callback. It stays null
     * until the first set.
     */
    @Bindable
    protected InfoSettingsItem mItem;

    protected RowSettingsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(@Nullable InfoSettingsItem item);

    @Nullable
    public InfoSettingsItem getItem() {
        return mItem;
    }

    @NonNull
    public static RowSettingsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsInfoBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        return ViewDataBinding.<RowSettingsInfoBinding>inflateInternal(inflater, R.layout.row_settings_info, root, attachToRoot, component);
    }

    @NonNull
    public static RowSettingsInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<RowSettingsInfoBinding>inflateInternal(inflater, R.layout.row_settings_info, (ViewGroup) null, false, component);
    }

    public static RowSettingsInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowSettingsInfoBinding bind(@NonNull View view, @Nullable Object component) {
        return (RowSettingsInfoBinding) ViewDataBinding.bind(component, view, R.layout.row_settings_info);
    }
}
