/*
 * Holds typed references to five views of the new settings layout and offers static ways to
 * inflate that layout or bind an already inflated view to it. The overloads without a component
 * fill in the default component and pass it to the deprecated forms. Those forms do the work
 * through the parent class's inflation and binding helpers, using this layout's id.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

public abstract class ActivityNewSettingsBinding extends ViewDataBinding {
    public final CoordinatorLayout coordinator;
    public final ProgressBar loadingBar;
    public final LinearLayout root;
    public final RecyclerView settingsRecycleView;
    public final Toolbar toolbar;
    /**
     * Only subclasses call this, passing views already found in the layout; the fields are final,
     * so each reference stays fixed for the binding's life.
     */
    protected ActivityNewSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, CoordinatorLayout coordinator,
                                         ProgressBar loadingBar, LinearLayout root, RecyclerView settingsRecycleView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinator = coordinator;
        this.loadingBar = loadingBar;
        this.root = root;
        this.settingsRecycleView = settingsRecycleView;
        this.toolbar = toolbar;
    }
    //Bind inflaters
    public static ActivityNewSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityNewSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityNewSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id decides what is inflated; the cast holds only if the binding created for
        // that layout is a subclass of this class.
        return (ActivityNewSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_settings, root, attachToRoot, component);
    }
    @Deprecated
    public static ActivityNewSettingsBinding inflate(LayoutInflater inflater, Object component) {
        // A null parent with false means the view is inflated detached, so the caller must add the
        // root to a parent itself.
        return (ActivityNewSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_settings, null, false, component);
    }
    //Bind widgets
    public static ActivityNewSettingsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityNewSettingsBinding bind(View view, Object component) {
        // The view is expected to be the root of an activity_new_settings layout for the cast to
        // hold.
        return (ActivityNewSettingsBinding)bind(component, view, R.layout.activity_new_settings);
    }
}
