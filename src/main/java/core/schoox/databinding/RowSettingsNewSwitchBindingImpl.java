/*
 * Shows a SwitchSettingsItem as a row: the item's title goes to the text view, its engaged flag
 * sets the switch, and a tap on the switch calls the item's executeAction. Changes travel through
 * mDirtyFlags. setItem sets bit 1 and invalidateAll sets bit 2, and both then request a rebind.
 * executeBindings then takes and clears the flags under the same lock and pushes values into the
 * views. The click listener is attached only on a bind that carries bit 2. It reads mItem when the
 * click happens, so swapping items never needs a new listener.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import core.schoox.BR;
import core.schoox.generated.callback.OnClickListener;
import core.schoox.settings.BaseSettingsItem;
import core.schoox.settings.SwitchSettingsItem;

public class RowSettingsNewSwitchBindingImpl extends RowSettingsNewSwitchBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    /**
     * Wraps this binding with source id 1 and forwards clicks to _internalCallbackOnClick, which
     * ignores the id.
     */
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Bit 1 means the item changed and bit 2 means a full refresh. Every read and write after
     * construction happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public RowSettingsNewSwitchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects three views into an array. The constructor reads them as 0 the root layout, 1
        // the title text view and 2 the switch.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RowSettingsNewSwitchBindingImpl(
        final DataBindingComponent bindingComponent, final View root, final Object[] bindings
    ) {
        super(bindingComponent, root, 0, (Switch)bindings[2]);
        // Clearing the tags that located these views leaves the views' own tags free for other
        // code.
        this.engageSwitch.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView)bindings[1];
        this.mboundView1.setTag(null);
        this.setRootTag(root);
        mCallback3 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigning 2 drops any pending bit 1, but executeBindings tests the mask 3, so the
            // title and switch are still rewritten and the listener is attached again.
            mDirtyFlags = 2;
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
        // Only BR.item is accepted. Any other id returns false so the caller knows this layout has
        // no such variable. A value of another type throws ClassCastException.
        if (BR.item == variableId) {
            this.setItem((SwitchSettingsItem)variable);
        } else {
            return false;
        }

        return variableSet;
    }

    /**
     * Null is allowed. The next bind then clears the title and unchecks the switch.
     */
    public void setItem(@Nullable final SwitchSettingsItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 1;
        }

        this.notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // A CompoundButton toggles itself before its click listener runs. The switch's checked
        // state is rewritten from engaged only on the next bind.
        final BaseSettingsItem Item = this.mItem;
        if (Item != null) {
            Item.executeAction();
        }
    }

    protected void executeBindings() {
        final long dirtyFlags;
        synchronized(this) {
            // Taking and clearing the flags in one lock means a setItem that lands during this
            // bind sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        final SwitchSettingsItem Item = this.mItem;
        final boolean engaged;
        String title = null;
        // Example: flags 1 with an item whose engaged is true gives a checked switch and the
        // item's title. Flags 2 with a null item gives an unchecked switch and a null title.
        if (((dirtyFlags & 3) != 0L) && (Item != null)) {
            title = Item.title;
            engaged = Item.engaged;
        } else {
            engaged = false;
        }

        if ((dirtyFlags & 3) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.engageSwitch, engaged);
            TextViewBindingAdapter.setText(this.mboundView1, title);
        }

        // Attaching the listener only on bit 2 keeps plain item changes from resetting it.
        if ((dirtyFlags & 2) != 0L) {
            this.engageSwitch.setOnClickListener(mCallback3);
        }
    }
}
