/*
 * Bottom sheet offering up to three lecture actions, each row shown only when its flag is set.
 * Tapping a row sends a fixed option string ("delete", "visibility" or "edit") to
 * OnOptionSelectedListener, together with the element and position. The listener given to
 * newInstance is used directly, and after recreation onAttach recovers it from the target fragment
 * or the hosting context. onCreate reads the element, position and three flags from the arguments
 * before onCreateView uses them.
 */
package core.schoox.course_card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

/**
 * Bottom sheet with visibility, delete and edit actions for one lecture element. newInstance keeps
 * its inputs in the arguments, and a fragment listener as the target fragment, so a recreated
 * sheet has them.
 */
public class Dialog_LectureOptions extends BottomSheetDialogFragment {
    private ImageView visibilityIcon;
    private TextView visibilityName;
    private RelativeLayout visibilityLayout;
    private ImageView deleteIcon;
    private TextView deleteName;
    private RelativeLayout deleteLayout;
    private ImageView editIcon;
    private TextView editName;
    private RelativeLayout editLayout;
    private OnOptionSelectedListener listener;
    private S_Element element;
    /**
     * A boxed Integer stored as a serializable argument, so it may be null; it is passed to the
     * listener as-is.
     */
    private Integer position;
    private boolean showEdit;
    private boolean showVisibility;
    private boolean showDelete;

    public interface OnOptionSelectedListener {
        void onOptionSelected(String option, S_Element element, Integer position);
    }

    private void bind(View v) {
        deleteName = (TextView) v.findViewById(R.id.delete_name);
        deleteIcon = (ImageView) v.findViewById(R.id.delete_icon);
        deleteLayout = (RelativeLayout) v.findViewById(R.id.delete);
        visibilityName = (TextView) v.findViewById(R.id.visibility_name);
        visibilityIcon = (ImageView) v.findViewById(R.id.visibility_icon);
        visibilityLayout = (RelativeLayout) v.findViewById(R.id.visibility);
        editIcon = (ImageView) v.findViewById(R.id.edit_icon);
        editName = (TextView) v.findViewById(R.id.edit_name);
        editLayout = (RelativeLayout) v.findViewById(R.id.edit);
    }

    /**
     * Each row gets its own click listener bound to one option string, and p is the string handed
     * to the host.
     */
    private View.OnClickListener getListener(final String p) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.log("click pressed");
                // Without a listener, a tap only logs. The sheet stays open either way, since
                // nothing here dismisses it.
                if (listener != null) {
                    listener.onOptionSelected(p, element, position);
                } else if (listener == null) {
                    Utils.log("null listener");
                }


            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills in a missing listener, trying the target fragment first and then the context.
        // If neither implements the interface, the field stays null and taps are only logged.
        if (listener == null && getTargetFragment() instanceof OnOptionSelectedListener) {
            listener = (OnOptionSelectedListener) getTargetFragment();
        } else if (listener == null && context instanceof OnOptionSelectedListener) {
            listener = (OnOptionSelectedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything comes from the arguments, which survive recreation, so no saved-state
        // handling is needed here.
        element = (S_Element) getArguments().getSerializable("element");
        position = (Integer) getArguments().getSerializable("position");
        showDelete = getArguments().getBoolean("showDelete");
        showVisibility = getArguments().getBoolean("showVisibility");
        showEdit = getArguments().getBoolean("showEdit");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_lecture, container, false);
        bind(v);

        // showVisibility, showDelete and showEdit decide whether their rows appear at all.
        if (showVisibility) {
            visibilityLayout.setVisibility(View.VISIBLE);
        } else {
            visibilityLayout.setVisibility(View.GONE);
        }
        if (showDelete) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        if (showEdit) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
        // The visibility row offers the opposite of the current state: a visible element shows
        // "Hide lecture" and a hidden one shows "Make lecture visible".
        if (element.isVisible()) {
            visibilityName.setText(Utils.getMobileText("Hide lecture"));
            visibilityIcon.setImageResource(R.drawable.hide_lecture);
        } else {
            visibilityName.setText(Utils.getMobileText("Make lecture visible"));
            visibilityIcon.setImageResource(R.drawable.visible_lecture);
        }
        deleteName.setText(Utils.getMobileText("Delete lecture"));
        // Click listeners are attached even to hidden rows, but a row set to GONE cannot be
        // tapped.
        deleteLayout.setOnClickListener(getListener("delete"));
        visibilityLayout.setOnClickListener(getListener("visibility"));
        editName.setText(Utils.getMobileText("Edit lecture"));
        editLayout.setOnClickListener(getListener("edit"));
        return v;
    }

    public static Dialog_LectureOptions newInstance(OnOptionSelectedListener listener, S_Element element, Integer position, boolean showDelete, boolean showVisibility, boolean showEdit) {
        final Dialog_LectureOptions f = new Dialog_LectureOptions();
        // The direct reference serves this instance. setTargetFragment with request code 0 lets a
        // recreated sheet find a fragment listener again in onAttach, whereas a non-Fragment
        // listener is found again only if it is the hosting context.
        f.listener = listener;
        if (listener instanceof Fragment) {
            f.setTargetFragment((Fragment) listener, 0);
        }
        Bundle args = new Bundle();
        args.putSerializable("element", element);
        args.putBoolean("showDelete", showDelete);
        args.putBoolean("showVisibility", showVisibility);
        args.putBoolean("showEdit", showEdit);
        args.putSerializable("position", position);
        f.setArguments(args);
        return f;
    }
}
