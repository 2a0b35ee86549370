/*
 * Holds one immutable entry of a bottom-sheet menu: a label, a tag, an optional Serializable
 * payload and at most one icon source, either a drawable resource id or a Drawable object. Six
 * constructors cover the combinations. Each one that takes no resource id sets NO_ICON_RES_ID, and
 * each one that takes no Drawable leaves it null.
 */
package core.schoox.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class BottomSheetAction implements Serializable {
    public static final int NO_ICON_RES_ID = -1;
    public final int iconResId;
    public final String label;
    public final String tag;
    public final Serializable extraData;
    /**
     * Transient, so the Drawable is not serialized and a deserialized action has a null drawable;
     * extraData must itself be serializable for the action to serialize.
     */
    public final transient Drawable drawable;


    public BottomSheetAction(@DrawableRes int iconResId,
                             @NonNull String label,
                             @NonNull String tag,
                             @Nullable Serializable extraData) {
        this.iconResId = iconResId;
        this.label = label;
        this.tag = tag;
        this.drawable = null;
        this.extraData = extraData;
    }

    public BottomSheetAction(@NonNull Drawable drawable,
                             @NonNull String label,
                             @NonNull String tag,
                             @Nullable Serializable extraData) {
        this.drawable = drawable;
        this.label = label;
        this.tag = tag;
        this.iconResId = NO_ICON_RES_ID;
        this.extraData = extraData;
    }

    public BottomSheetAction(@NonNull String label,
                             @NonNull String tag,
                             @Nullable Serializable extraData) {
        this.iconResId = NO_ICON_RES_ID;
        this.label = label;
        this.tag = tag;
        this.extraData = extraData;
        this.drawable = null;
    }


    public BottomSheetAction(@DrawableRes int iconResId,
                             @NonNull String label,
                             @NonNull String tag) {
        this.iconResId = iconResId;
        this.label = label;
        this.tag = tag;
        this.extraData = null;
        this.drawable = null;
    }

    public BottomSheetAction(@NonNull Drawable drawable,
                             @NonNull String label,
                             @NonNull String tag) {
        this.drawable = drawable;
        this.label = label;
        this.tag = tag;
        this.extraData = null;
        this.iconResId = NO_ICON_RES_ID;
    }

    public BottomSheetAction(@NonNull String label,
                             @NonNull String tag) {
        this.iconResId = NO_ICON_RES_ID;
        this.label = label;
        this.tag = tag;
        this.extraData = null;
        this.drawable = null;
    }

    public boolean hasIcon() {
        // Checks only iconResId, so actions built from a Drawable return false.
        return iconResId != NO_ICON_RES_ID;
    }
}
