/*
 * Shows a SectionSettingsItem as a header row: a title text, and a subtitle text that is hidden
 * when Utils.sanitizeString gives null for it. setItem sets bit 1 of mDirtyFlags and invalidateAll
 * sets bit 2; each then requests a rebind. executeBindings reads and clears the flags under one
 * lock and rewrites all three view settings when either bit is set. The row has no listeners, so
 * nothing else runs between binds.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import core.schoox.BR;
import core.schoox.settings.BaseSettingsItem;
import core.schoox.settings.SectionSettingsItem;
import core.schoox.utils.Adapter_Binding;
import core.schoox.utils.Utils;

public class RowSettingsSectionBindingImpl extends RowSettingsSectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    /**
     * Bit 1 means the item changed and bit 2 means a full refresh. All access after construction
     * is under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public RowSettingsSectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects three views, which the constructor reads as 0 the root frame, 1 the title and 2
        // the subtitle.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RowSettingsSectionBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.FrameLayout)bindings[0];
        // Clearing the tags that located these views frees the views' own tags for other code.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView)bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView)bindings[2];
        this.mboundView2.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigning 2 drops a pending bit 1, but executeBindings checks mask 3, so a full
            // refresh still rewrites everything.
            mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        final boolean variableSet = true;
        // Only BR.item is accepted and any other id returns false. A value that is not a
        // SectionSettingsItem throws ClassCastException.
        if (BR.item == variableId) {
            this.setItem((SectionSettingsItem)variable);
        } else {
            return false;
        }

        return variableSet;
    }

    /**
     * Null is allowed. The next bind then clears both texts and hides the subtitle.
     */
    public void setItem(@Nullable final SectionSettingsItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    protected void executeBindings() {
        final long dirtyFlags;
        synchronized(this) {
            // Taking and clearing the flags in one lock lets a setItem that arrives mid-bind set a
            // new bit and trigger its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // Held as BaseSettingsItem because title and subtitle are read from that base type's
        // fields.
        final BaseSettingsItem Item = this.mItem;
        String socStateItemSubtitle = null;
        final boolean socStateItemSubViVi;
        String subtitle = null;
        String title = null;

        if (((dirtyFlags & 3L) != 0L) && (Item != null)) {
            title = Item.title;
            subtitle = Item.subtitle;
        }

        if (((dirtyFlags & 3L) != 0)) {
            // The sanitized value only decides visibility; the subtitle view is given the
            // unchanged subtitle. Example: a null result sets the flag to false, and any non-null
            // result sets it to true.
            socStateItemSubtitle = Utils.sanitizeString(subtitle);
            if (socStateItemSubtitle == null) {
                socStateItemSubViVi = false;
            } else {
                socStateItemSubViVi = true;
            }
        } else {
            socStateItemSubViVi = false;
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, title);
            TextViewBindingAdapter.setText(this.mboundView2, subtitle);
            // The subtitle view's visibility comes from the flag on every bind, so a later item
            // can show a subtitle that an earlier one hid.
            Adapter_Binding.visibleGone(this.mboundView2, socStateItemSubViVi);
        }
    }
}
