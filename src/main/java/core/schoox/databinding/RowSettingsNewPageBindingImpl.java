package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.generated.callback.OnClickListener;
import core.schoox.settings.BaseSettingsItem;
import core.schoox.settings.NewPageSettingsItem;
import core.schoox.utils.Adapter_Binding;
import core.schoox.utils.Utils;

/**
 * Draws a NewPageSettingsItem: its title and subtitle go into the two text views, and tapping the
 * row runs the item's action. The arrow has no expression; the adapter sets its image.
 */
public class RowSettingsNewPageBindingImpl extends RowSettingsNewPageBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The arrow has no expression; it is found by its id in slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.arrow_image_view, 3);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    private final android.view.View.OnClickListener mCallback1;

    /**
     * Bit 1 means the item changed and bit 2 means rebind everything. The constructor's
     * invalidateAll replaces this -1 with 2 before any binding pass.
     */
    private long mDirtyFlags = -1L;

    public RowSettingsNewPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root row (0), title (1), subtitle (2) and arrowImageView (3), matching the casts below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RowSettingsNewPageBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3]);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Registers this binding on the root view so bind and DataBindingUtil lookups return it.
        this.setRootTag(root);
        // _internalCallbackOnClick ignores the id 1, since this layout has a single click target.
        mCallback1 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Only BR.item is accepted; any other id returns false and nothing changes.
     */
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        if (BR.item == variableId) {
            this.setItem((NewPageSettingsItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable final NewPageSettingsItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Sets only bit 1, so swapping the item does not rewire the click listener.
            mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads the item at tap time, so a tap with no item set does nothing.
        final BaseSettingsItem Item = this.mItem;
        if (Item != null) {
            Item.executeAction();
        }
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        final NewPageSettingsItem Item = this.mItem;
        String title = null;
        String subtitle = null;

        // Mask 3 covers both bits. A null item leaves every text empty.
        if (((dirtyFlags & 3L) != 0L) && (Item != null)) {
            title = Item.title;
            subtitle = Item.subtitle;
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, title);
            TextViewBindingAdapter.setText(this.mboundView2, subtitle);
            // The subtitle line shows only when Utils.sanitizeString keeps the text.
            Adapter_Binding.visibleGone(this.mboundView2, Utils.sanitizeString(subtitle) != null);
        }

        // mCallback1 never changes, so it is wired only on a full invalidate.
        if ((dirtyFlags & 2L) != 0L) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
}
