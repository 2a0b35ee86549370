/*
 * Bottom sheet menu of actions on a group. newInstance serializes the group's permissions into the
 * arguments, and onCreateView uses them to decide which rows appear. Each row is tagged with its
 * OPTION_ constant and shares one click handler. That handler reports the tag to the host
 * activity's OnOptionSelectedListener, then dismisses the sheet. The listener is always taken from
 * the activity, never from a parent fragment.
 */
package core.schoox.groups;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

/**
 * Menu for when the user opens a group's options
 */
public class Dialog_GroupOptions extends BottomSheetDialogFragment {

    /**
     * These values reach the listener through the row tags, so hosts must compare against these
     * constants; 2 and 3 are not used by this menu.
     */
    public static final int OPTION_EDIT_GROUP = 0;
    public static final int OPTION_EDIT_LOGO = 1;
    public static final int OPTION_DELETE_GROUP = 4;
    public static final int OPTION_LEAVE_GROUP = 5;
    public static final int OPTION_PENDING_REQUESTS = 6;
    public static final String PERMISSION_ARG = "permissions";

    interface OnOptionSelectedListener {
        void onOptionSelected(int option);
    }


    private S_GroupPermissions permissions;
    private OnOptionSelectedListener listener;

    /**
     * One handler serves every row, telling them apart only by the tag set in onCreateView.
     */
    private View.OnClickListener groupOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onOptionSelected((int) v.getTag());
            dismiss();
        }
    };

    public static Dialog_GroupOptions newInstance(S_GroupPermissions permissions) {

        Bundle args = new Bundle();
        args.putSerializable(PERMISSION_ARG, permissions);

        Dialog_GroupOptions fragment = new Dialog_GroupOptions();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement OnOptionSelectedListener causes a
        // ClassCastException naming that activity.
        FragmentActivity activity = getActivity();
        try {
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Dialog_GroupOptions.OnOptionSelectedListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_group_options, container, false);
        // Read from the arguments set by newInstance; the visibility checks below depend on it.
        permissions = (S_GroupPermissions) getArguments().getSerializable(PERMISSION_ARG);

        // Every row is labelled, tagged and wired whether or not it will be visible; visibility is
        // decided afterwards.
        TextView editText = (TextView) rootView.findViewById(R.id.edit_group_name);
        editText.setText(Utils.getMobileText("Edit Group"));
        RelativeLayout editGroup = (RelativeLayout) rootView.findViewById(R.id.edit_group);
        editGroup.setTag(OPTION_EDIT_GROUP);
        editGroup.setOnClickListener(groupOptionsListener);

        TextView editLogoText = (TextView) rootView.findViewById(R.id.edit_logo_name);
        editLogoText.setText(Utils.getMobileText("Edit Logo"));
        RelativeLayout editLogo = (RelativeLayout) rootView.findViewById(R.id.edit_logo);
        editLogo.setTag(OPTION_EDIT_LOGO);
        editLogo.setOnClickListener(groupOptionsListener);

        TextView deleteText = (TextView) rootView.findViewById(R.id.delete_group_name);
        deleteText.setText(Utils.getMobileText("Delete Group"));
        RelativeLayout deleteGroup = (RelativeLayout) rootView.findViewById(R.id.delete_group);
        deleteGroup.setTag(OPTION_DELETE_GROUP);
        deleteGroup.setOnClickListener(groupOptionsListener);

        TextView leaveText = (TextView) rootView.findViewById(R.id.leave_group_name);
        leaveText.setText(Utils.getMobileText("Leave Group"));
        RelativeLayout leaveGroup = (RelativeLayout) rootView.findViewById(R.id.leave_group);
        leaveGroup.setTag(OPTION_LEAVE_GROUP);
        leaveGroup.setOnClickListener(groupOptionsListener);

        TextView pendingTitle = (TextView) rootView.findViewById(R.id.pending_title);
        pendingTitle.setText(Utils.getMobileText("Pending Requests"));
        RelativeLayout pendinRel = (RelativeLayout) rootView.findViewById(R.id.pending_rel);
        pendinRel.setTag(OPTION_PENDING_REQUESTS);
        pendinRel.setOnClickListener(groupOptionsListener);

        // A row whose permission is false is GONE and closes up; for example, with only isHasLeave
        // true the menu shows just Leave Group.
        editGroup.setVisibility(permissions.isHasEditGroup() ? View.VISIBLE : View.GONE);
        editLogo.setVisibility(permissions.isHasEditImage() ? View.VISIBLE : View.GONE);
        deleteGroup.setVisibility(permissions.isHasDelete() ? View.VISIBLE : View.GONE);
        leaveGroup.setVisibility(permissions.isHasLeave() ? View.VISIBLE : View.GONE);
        pendinRel.setVisibility(permissions.isHasPendingRequests() ? View.VISIBLE : View.GONE);

        return rootView;
    }
}
