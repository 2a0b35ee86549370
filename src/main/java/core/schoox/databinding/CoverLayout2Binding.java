/*
 * Declares the binding for cover_layout_2: final fields for 17 of its views, set once through the
 * protected constructor, plus static helpers that inflate the layout or bind an existing root to
 * it. The overloads without a component pass the default one to the deprecated forms. Those forms
 * hand the layout id to the parent class's inflation and binding helpers. No variable or view
 * model is declared, so the binding only gives typed access to views.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

/**
 * Abstract; a subclass tied to this layout finds the views and passes them to the constructor.
 */
public abstract class CoverLayout2Binding extends ViewDataBinding {
    public final LinearLayout bottomGrey;
    public final RelativeLayout bottomView;
    public final TextView help;
    /**
     * The bubble fields are plain Views, so only generic View methods apply to them without a
     * cast.
     */
    public final View helpBubble;
    public final TextView helpButtonTextView;
    public final RelativeLayout helpRelative;
    public final View line;
    public final RecyclerView menuRecyclerView;
    public final ImageView notifications;
    public final View notificationsBubble;
    public final RelativeLayout notificationsRelative;
    public final TextView notificationsTextView;
    public final RelativeLayout relRoot;
    public final ImageView settings;
    public final View settingsBubble;
    public final RelativeLayout settingsRelative;
    public final TextView settingsTextView;
    /**
     * Parameters must come in the field order; helpBubble, line, notificationsBubble and
     * settingsBubble are all View, so swapping two of them compiles but wires the wrong view.
     */
    protected CoverLayout2Binding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bottomGrey,
                                  RelativeLayout bottomView, TextView help, View helpBubble, TextView helpButtonTextView,
                                  RelativeLayout helpRelative, View line, RecyclerView menuRecyclerView, ImageView notifications,
                                  View notificationsBubble, RelativeLayout notificationsRelative, TextView notificationsTextView,
                                  RelativeLayout relRoot, ImageView settings, View settingsBubble, RelativeLayout settingsRelative,
                                  TextView settingsTextView) {
        // The parent records the root view and how many observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomGrey = bottomGrey;
        this.bottomView = bottomView;
        this.help = help;
        this.helpBubble = helpBubble;
        this.helpButtonTextView = helpButtonTextView;
        this.helpRelative = helpRelative;
        this.line = line;
        this.menuRecyclerView = menuRecyclerView;
        this.notifications = notifications;
        this.notificationsBubble = notificationsBubble;
        this.notificationsRelative = notificationsRelative;
        this.notificationsTextView = notificationsTextView;
        this.relRoot = relRoot;
        this.settings = settings;
        this.settingsBubble = settingsBubble;
        this.settingsRelative = settingsRelative;
        this.settingsTextView = settingsTextView;
    }
    //Bind inflaters
    public static CoverLayout2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and leaves the inflation to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CoverLayout2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CoverLayout2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Passes the cover_layout_2 id, so the returned binding describes that layout whichever
        // parent is given.
        return (CoverLayout2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.cover_layout_2, root, attachToRoot, component);
    }
    @Deprecated
    public static CoverLayout2Binding inflate(LayoutInflater inflater, Object component) {
        // Inflates detached from any parent; the caller must add the returned root view to the
        // hierarchy.
        return (CoverLayout2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.cover_layout_2, null, false, component);
    }
    //Bind widgets
    public static CoverLayout2Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CoverLayout2Binding bind(View view, Object component) {
        // The view is expected to be the root of a cover_layout_2 layout so the cast to this type
        // holds.
        return (CoverLayout2Binding)bind(component, view, R.layout.cover_layout_2);
    }
}
