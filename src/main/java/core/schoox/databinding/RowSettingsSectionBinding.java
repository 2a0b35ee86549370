/*
 * Gives typed access to the row_settings_section layout and holds the SectionSettingsItem the row
 * displays. This layout exposes no views as fields, so callers change the row only through
 * setItem. The concrete subclass must implement setItem to store mItem and schedule a refresh.
 * Every static inflate and bind overload resolves to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout id, and uses DataBindingUtil's default component when
 * none is given.
 */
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
import core.schoox.settings.SectionSettingsItem;

public abstract class RowSettingsSectionBinding extends ViewDataBinding {

    @Bindable
    protected SectionSettingsItem mItem;

    protected RowSettingsSectionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(@Nullable SectionSettingsItem item);

    @Nullable
    public SectionSettingsItem getItem() {
        return mItem;
    }

    @NonNull
    public static RowSettingsSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsSectionBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        return ((RowSettingsSectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.row_settings_section, root, attachToRoot, component));
    }

    @NonNull
    public static RowSettingsSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((RowSettingsSectionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_settings_section, (ViewGroup)null, false, component));
    }

    /**
     * The view must be the root of a row_settings_section inflation, since the result is cast to
     * this type.
     */
    public static RowSettingsSectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowSettingsSectionBinding bind(@NonNull View view, @Nullable Object component) {
        return ((RowSettingsSectionBinding) ViewDataBinding.bind(component, view, R.layout.row_settings_section));
    }
}
