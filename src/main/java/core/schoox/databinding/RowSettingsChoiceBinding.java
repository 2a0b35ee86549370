package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.schoox.R;
import core.schoox.settings.ChoiceSettingsItem;

/**
 * Binding for the row_settings_choice layout. It exposes the text view of the current choice, which the adapter decorates
 * with an arrow, and holds one bindable item: its title, subtitle and current value are shown and a
 * tap on the row runs its action.
 */
public abstract class RowSettingsChoiceBinding extends ViewDataBinding {

    @NonNull
    public final TextView choiceTextView;

    /**
     * Written only through setItem and read back by getItem and the click callback. It stays null
     * until the first set.
     */
    @Bindable
    protected ChoiceSettingsItem mItem;

    protected RowSettingsChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView choiceTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.choiceTextView = choiceTextView;
    }

    public abstract void setItem(@Nullable ChoiceSettingsItem item);

    @Nullable
    public ChoiceSettingsItem getItem() {
        return mItem;
    }

    @NonNull
    public static RowSettingsChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsChoiceBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        return ViewDataBinding.<RowSettingsChoiceBinding>inflateInternal(inflater, R.layout.row_settings_choice, root, attachToRoot, component);
    }

    @NonNull
    public static RowSettingsChoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowSettingsChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<RowSettingsChoiceBinding>inflateInternal(inflater, R.layout.row_settings_choice, (ViewGroup) null, false, component);
    }

    public static RowSettingsChoiceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowSettingsChoiceBinding bind(@NonNull View view, @Nullable Object component) {
        return (RowSettingsChoiceBinding) ViewDataBinding.bind(component, view, R.layout.row_settings_choice);
    }
}
