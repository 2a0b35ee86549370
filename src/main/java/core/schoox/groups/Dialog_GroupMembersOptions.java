/*
 * Bottom sheet of actions for one group member. newInstance stores the member as a Serializable
 * argument; onCreateView reads it back and shows each action only when the member's flags allow
 * it. Each action view is tagged with its @actions constant and shares one click handler. That
 * handler reports the constant and the member to the listener, then dismisses the sheet. onAttach
 * takes the listener from the parent fragment when there is one, otherwise from the activity.
 */
package core.schoox.groups;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Dialog_GroupMembersOptions extends BottomSheetDialogFragment {

    @IntDef({
            ACTION_VIEW_PROFILE,
            ACTION_REMOVE_MEMBER,
            ACTION_REMOVE_ADMIN,
            ACTION_ADD_AS_ADMIN,
            ACTION_AWARD_BADGE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface actions {
    }

    public static final String TAG = Dialog_GroupMembersOptions.class.getSimpleName();
    public static final String GROUP_MEMBER = "groupMember";

    public static final int ACTION_VIEW_PROFILE = 0;
    public static final int ACTION_REMOVE_MEMBER = 1;
    public static final int ACTION_ADD_AS_ADMIN = 2;
    public static final int ACTION_REMOVE_ADMIN = 3;
    public static final int ACTION_AWARD_BADGE = 4;


    interface OnOptionSelectedListener {
        void onOptionSelected(@actions int action, S_GroupMember groupMember);
    }

    private OnOptionSelectedListener listener;
    /**
     * Filled in onCreateView and read by the click handler, so a click always reports the member
     * this sheet was built for.
     */
    private S_GroupMember groupMember;

    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onOptionSelected((int) v.getTag(), groupMember);
            dismiss();
        }
    };

    /**
     * Labels a view, tags it with its action and wires the shared handler; hidden actions are GONE
     * and leave no gap.
     */
    private void initAction(View rootView, @IdRes int viewId, String text, @actions int tag, boolean showView) {
        TextView textView = (TextView) rootView.findViewById(viewId);
        textView.setText(text);
        textView.setTag(tag);
        textView.setVisibility(showView ? View.VISIBLE : View.GONE);
        textView.setOnClickListener(actionListener);
    }

    public static Dialog_GroupMembersOptions newInstance(S_GroupMember groupMember) {

        Bundle args = new Bundle();
        args.putSerializable(GROUP_MEMBER, groupMember);

        Dialog_GroupMembersOptions fragment = new Dialog_GroupMembersOptions();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps a listener that was already set, so a later attach does not look it up again.
        if (listener != null) return;

        // A parent fragment wins over the activity; if the chosen host does not implement the
        // interface, a ClassCastException naming it is thrown.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null)
            try {
                listener = (OnOptionSelectedListener) parentFragment;
            } catch (ClassCastException e) {
                throw new ClassCastException(parentFragment.toString() + " must implement Dialog_GroupOptions.OnOptionSelectedListener");
            }
        else {
            FragmentActivity activity = getActivity();
            try {
                listener = (OnOptionSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement Dialog_GroupOptions.OnOptionSelectedListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_sheet_group_members_options, container, false);
        // Depends on the arguments set by newInstance; the member flags read below decide which
        // actions appear.
        groupMember = (S_GroupMember) getArguments().getSerializable(GROUP_MEMBER);


        // View profile is always hidden here, whatever the member's flags.
        initAction(rootView, R.id.view_profile_button, Utils.getMobileText("View profile"), ACTION_VIEW_PROFILE, false);
        initAction(rootView, R.id.award_budge_button, Utils.getMobileText("Award a Badge"), ACTION_AWARD_BADGE, groupMember.isCanAwardBadge());
        // Add and Remove Admin both need isCanBeAddedAsAdmin, and isAdmin picks exactly one of
        // them; for a member who is already an admin, only Remove Admin shows.
        initAction(rootView, R.id.add_admin_button, Utils.getMobileText("Add as Admin"), ACTION_ADD_AS_ADMIN, groupMember.isCanBeAddedAsAdmin() && !groupMember.isAdmin());
        initAction(rootView, R.id.remove_admin_button, Utils.getMobileText("Remove Admin"), ACTION_REMOVE_ADMIN, groupMember.isCanBeAddedAsAdmin() && groupMember.isAdmin());

        // Removal is never offered on the user's own entry, even when deletion is allowed.
        initAction(rootView, R.id.remove_member_button, Utils.getMobileText("Remove from Group"), ACTION_REMOVE_MEMBER, groupMember.isCanDeletePerson() && !groupMember.isMe());

        return rootView;
    }
}
