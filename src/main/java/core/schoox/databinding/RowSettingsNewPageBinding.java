package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.settings.NewPageSettingsItem;

/**
 * Binding for the row_settings_new_page layout. It exposes the arrow image, which the adapter tints, and holds one bindable item: its title and
 * subtitle are shown and a tap on the row runs its action.
 */
public abstract class RowSettingsNewPageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView arrowImageView;

    /**
     * Written only through setItem and read back by getItem and the click callback. It stays null
     * until the first set.
     */
    @Bindable
    protected NewPageSettingsItem mItem;

    protected RowSettingsNewPageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView arrowImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowImageView = arrowImageView;
    }

    public abstract void setItem(@Nullable NewPageSettingsItem item);

    @Nullable
    public NewPageSettingsItem getItem() {
        return mItem;
    }

    @NonNull
    public static RowSettingsNewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsNewPageBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        return ViewDataBinding.<RowSettingsNewPageBinding>inflateInternal(inflater, R.layout.row_settings_new_page, root, attachToRoot, component);
    }

    @NonNull
    public static RowSettingsNewPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsNewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<RowSettingsNewPageBinding>inflateInternal(inflater, R.layout.row_settings_new_page, (ViewGroup) null, false, component);
    }

    public static RowSettingsNewPageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowSettingsNewPageBinding bind(@NonNull View view, @Nullable Object component) {
        return (RowSettingsNewPageBinding) ViewDataBinding.bind(component, view, R.layout.row_settings_new_page);
    }
}
