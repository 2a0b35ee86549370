/*
 * Shows a group's members in a RecyclerView, starting from the list passed in the arguments and
 * paging in more through the host activity, and offers an animated floating action menu for
 * registering or inviting members. The host must implement OnFragmentInteractionListener. The
 * fragment asks it to load the next page at the current offset, to refresh after a membership
 * change, or to reload when the admins-only switch is flipped, and the host pushes pages back
 * through updateMembers. Tapping a member opens an options dialog whose chosen code leads to a
 * removal confirmation, an admin add/remove network task, or the badges screen. Network callbacks
 * then ask the host to refresh, and the most recently started task is cancelled on pause.
 */
package core.schoox.groups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_GroupMembers extends Fragment implements LoadMoreListView.OnLoadMoreListener,
Adapter_GroupMembers.ActionListener, Dialog_GroupMembersOptions.OnOptionSelectedListener,
Network_Groups.OnNetworkGroupMembersActionInteractionListener {
    /**
     * Argument keys used by newInstance and read back in onCreate; only the group id and trainer
     * keys are public.
     */
    public static final String ARG_GROUP_ID = "group-id";
    private static final String ARG_GROUP_MEMBERS = "group-members";
    private static final String ARG_CAN_SEND_INVITATIONS = "canSendInvitations";
    private static final String ARG_CAN_ADD_MEMBERS = "canAddMembers";
    private static final String ARG_HAS_MORE_MEMBERS = "hasMoreMembers";
    private static final String ARG_IS_ADMIN = "isAdmin";
    public static final String ARG_IS_TRAINER = "isTrainer";
    private static final String ARG_ONLY_ADMINS = "onlyAdmins";
    /**
     * Action of the local broadcast sent from updateMembers, with extras "size" (members loaded so
     * far) and "groupId".
     */
    public static final String UPDATE_MEMBER_NUMBER  = "updateMemberNumber";
    private Application_Schoox application;
    //region fields
    private int groupId;
    /**
     * displayAllMembers reads this list's size, so it must be set by onCreate before the view is
     * built.
     */
    private ArrayList<S_GroupMember> groupMembers;
    private boolean canSendInvitations;
    private boolean canAddMembers;
    /**
     * Read once from the arguments and never reassigned here; it decides whether paging stays on
     * in displayAllMembers, onLoadMore and updateMembers.
     */
    private boolean hasMoreMembers;
    private boolean isTrainer;
    private boolean isAdmin;
    private boolean onlyAdmins;
    private RecyclerView recyclerMembers;
    private Button emptyState;
    private Adapter_GroupMembers adapterGroupMembers;
    /**
     * Host callback, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Number of members loaded so far, sent to the host as the paging offset; for example, 20
     * initial members followed by a page of 15 gives 35.
     */
    private int offset;
    private ProgressBar progressBar;
    private Switch swOnlyAdmins;

    /**
     * Main floating button; its tag, "closed" or "open", records whether the sub-items are
     * expanded.
     */
    private FloatingActionButton menu;
    private TextView menuATitle, menuBTitle;
    private FloatingActionButton menuA;
    private FloatingActionButton menuB;
    private FloatingActionButton btnInvite;
    /**
     * Shown only while the menu is open; a click on it forwards to the menu button, which then
     * takes the closing branch.
     */
    private View overlay;

    /**
     * A and B pop the two sub-items in and out, while the menu animations shrink and regrow the
     * main button around its icon swap.
     */
    private ScaleAnimation openAnimationA, openAnimationB, closeAnimationA, closeAnimationB, openAnimationMenu, openAnimationMenuBack, closeAnimationMenu, closeAnimationMenuBack;

    private int blueFrance;
    /**
     * Last network task started from onOptionSelected, cancelled in onPause.
     */
    private AsyncTask task;

    /**
     * Bound to menuA, which is visible only while the menu is open.
     */
    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Collapses the menu before leaving: the overlay click reaches the menu click handler,
            // which sees the "open" tag and closes it.
            overlay.performClick();

            Intent r = new Intent(getActivity(), Activity_Assignments.class);
            Bundle bundle = new Bundle();
            // The int group id is widened and stored as a long here, so the receiving screen must
            // read it with getLong.
            bundle.putLong("groupId", groupId);
            bundle.putString("type", "group_register");
            bundle.putString("action", "register");

            r.putExtras(bundle);
            startActivity(r);
        }
    };

    /**
     * Used by btnInvite and, for admins without add or trainer rights, by menuB; it does not click
     * the overlay first.
     */
    private View.OnClickListener invitePersonalListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent i = new Intent(getActivity(), Activity_Invite.class);
            // Here the group id goes in as an int extra, unlike the long used in the assignments
            // intents.
            i.putExtra(Activity_Invite.GROUP_ID, groupId);
            i.putExtra("type", Activity_Invite.TYPE_INVITE_PERSONAL);

            startActivity(i);

        }
    };

    /**
     * Same flow as registerListener, but asks the assignments screen for the group invite action.
     */
    private View.OnClickListener inviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            overlay.performClick();
            Intent r = new Intent(getActivity(), Activity_Assignments.class);
            Bundle bundle = new Bundle();
            bundle.putLong("groupId", groupId);
            bundle.putString("type", "group");
            bundle.putString("action", "invite");

            r.putExtras(bundle);
            startActivity(r);
        }
    };
    //endregion

    public static Fragment_GroupMembers newInstance(int groupId, ArrayList<S_GroupMember> groupMembers,
                                                    boolean hasMoreMembers, boolean canAddMembers, boolean canInviteUsers,
                                                    boolean isTrainer, boolean isAdmin, boolean onlyAdmins) {
        // Everything goes into the arguments Bundle so it survives fragment recreation;
        // canInviteUsers is stored under the send-invitations key.
        Fragment_GroupMembers fragment = new Fragment_GroupMembers();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_ID, groupId);
        args.putSerializable(ARG_GROUP_MEMBERS, groupMembers);
        args.putBoolean(ARG_HAS_MORE_MEMBERS, hasMoreMembers);
        args.putBoolean(ARG_CAN_SEND_INVITATIONS, canInviteUsers);
        args.putBoolean(ARG_CAN_ADD_MEMBERS, canAddMembers);
        args.putBoolean(ARG_IS_TRAINER, isTrainer);
        args.putBoolean(ARG_IS_ADMIN, isAdmin);
        args.putBoolean(ARG_ONLY_ADMINS, onlyAdmins);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the flags stay false, the group id stays 0 and the list stays null.
        if (getArguments() != null) {
            groupId = getArguments().getInt(ARG_GROUP_ID);
            // Unchecked cast from the Serializable stored by newInstance.
            groupMembers = (ArrayList<S_GroupMember>) getArguments().getSerializable(ARG_GROUP_MEMBERS);
            hasMoreMembers = getArguments().getBoolean(ARG_HAS_MORE_MEMBERS);
            canAddMembers = getArguments().getBoolean(ARG_CAN_ADD_MEMBERS);
            canSendInvitations = getArguments().getBoolean(ARG_CAN_SEND_INVITATIONS);
            isTrainer = getArguments().getBoolean(ARG_IS_TRAINER);
            isAdmin = getArguments().getBoolean(ARG_IS_ADMIN);
            onlyAdmins = getArguments().getBoolean(ARG_ONLY_ADMINS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_group_members, container, false);

        swOnlyAdmins = (Switch) v.findViewById(R.id.sw_only_admins);

        recyclerMembers = (RecyclerView) v.findViewById(R.id.recycler_members);
        recyclerMembers.setLayoutManager(new LinearLayoutManager(getContext()));

        emptyState = (Button) v.findViewById(R.id.no_members);
        emptyState.setText(Utils.getMobileText("No Team Members to show"));

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        // Needed before initializeActionButton, which reads the current academy id from it.
        application = (Application_Schoox) getActivity().getApplication();

        displayAllMembers();
        // The checked state is set before the listener is attached, so restoring onlyAdmins does
        // not trigger a reload.
        swOnlyAdmins.setChecked(onlyAdmins);
        swOnlyAdmins.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reacts only to user presses; programmatic setChecked calls leave isPressed false
                // and are ignored.
                if (compoundButton.isPressed()) {
                    compoundButton.setChecked(b);
                    // Hides the list and empty state and shows the spinner while the host reloads
                    // with the new filter.
                    recyclerMembers.setVisibility(View.GONE);
                    emptyState.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    mListener.onMembersSwitchChecked(b);
                }
            }
        });

        initializeActionButton(v);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback interface; any other context makes
        // attachment fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Sets the initial visibility and builds the adapter; with an empty list no adapter is
     * created, so adapterGroupMembers stays null.
     */
    private void displayAllMembers() {
        progressBar.setVisibility(View.GONE);
        emptyState.setVisibility(groupMembers.size() > 0 ? View.GONE : View.VISIBLE);
        // The switch is hidden only when the list is empty and the admins-only filter is off, so
        // an empty admins-only result can still be switched back; for example, onlyAdmins true
        // with 0 members shows both the switch and the empty state.
        swOnlyAdmins.setVisibility(groupMembers.size() == 0 && !onlyAdmins? View.GONE : View.VISIBLE);
        if (groupMembers.size() > 0) {
            // Paging starts after the members already shown.
            offset = groupMembers.size();
            adapterGroupMembers = new Adapter_GroupMembers(recyclerMembers,
                    groupMembers, this, getActivity());
            adapterGroupMembers.setListener(this);
            recyclerMembers.setHasFixedSize(false);
            recyclerMembers.setAdapter(adapterGroupMembers);
            // Picks the adapter's onLoadMoreComplete when the arguments reported more members and
            // disableLoadMore otherwise.
            if (hasMoreMembers) {
                adapterGroupMembers.onLoadMoreComplete();
            } else {
                adapterGroupMembers.disableLoadMore();
            }
        }
    }

    /**
     * Wires the floating menu, its two sub-items, the overlay and the scale animations that open
     * and close them.
     */
    private void initializeActionButton(View view) {
        menu = (FloatingActionButton) view.findViewById(R.id.menu);

        btnInvite = (FloatingActionButton)view.findViewById(R.id.btn_invite);
        btnInvite.setOnClickListener(invitePersonalListener);

        // With an academy id above 1, the menu appears if the user can add members, is admin, or
        // can send invitations; otherwise the menu is hidden and only admins see the single invite
        // button.
        if(application.getCurrentAcademy().getAcademyID() > 1){
            if (canAddMembers || isAdmin || canSendInvitations) {
                menu.setVisibility(View.VISIBLE);
            } else {
                menu.setVisibility(View.GONE);
            }
        }else {
            btnInvite.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
            menu.setVisibility(View.GONE);
        }

        menuA = (FloatingActionButton) view.findViewById(R.id.menu_a);
        menuA.setOnClickListener(registerListener);
        menuB = (FloatingActionButton) view.findViewById(R.id.menu_b);

        // Add-members or trainer rights route menuB to the assignments invite flow, and plain
        // admins get the personal invite; any other user gets no click listener on menuB.
        if (canAddMembers || isTrainer) {
            menuB.setOnClickListener(inviteListener);
        } else if (isAdmin && !canAddMembers && !isTrainer) {
            menuB.setOnClickListener(invitePersonalListener);
        }

        menuATitle = (TextView) view.findViewById(R.id.menu_a_title);
        menuATitle.setText(Utils.getMobileText("Register Team Members"));

        menuBTitle = (TextView) view.findViewById(R.id.menu_b_title);
        menuBTitle.setText(Utils.getMobileText("Invite Team Members"));

        // All sub-items start hidden, and the open animations make them visible from
        // onAnimationStart.
        menuA.setVisibility(View.GONE);
        menuB.setVisibility(View.GONE);
        menuATitle.setVisibility(View.GONE);
        menuBTitle.setVisibility(View.GONE);
        // The click handler reads this tag, so it must be set before any click, including the
        // automatic one for "openUpload".
        menu.setTag("closed");

        overlay = view.findViewById(R.id.overlay);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performClick();
            }
        });

        // Grows from zero to full size, pivoting on the horizontal centre and bottom edge so the
        // item rises from its base; fillBefore holds the zero scale during any start offset.
        openAnimationA = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        openAnimationA.setFillAfter(false);
        openAnimationA.setFillBefore(true);
        openAnimationA.setDuration(80);
        openAnimationA.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The button appears as the 80 ms pop begins, and its title only once it ends.
                menuA.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuATitle.setVisibility(View.VISIBLE);
            }
        });

        openAnimationB = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        openAnimationB.setFillAfter(false);
        openAnimationB.setFillBefore(true);
        openAnimationB.setDuration(80);
        // A 20 ms offset staggers item B after item A.
        openAnimationB.setStartOffset(20);
        openAnimationB.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                menuB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuBTitle.setVisibility(View.VISIBLE);
            }
        });

        // Closing reverses the stagger: B starts after 40 ms and A after 60 ms, so the lower item
        // shrinks first.
        closeAnimationA = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        closeAnimationA.setDuration(80);
        closeAnimationA.setFillAfter(false);
        closeAnimationA.setStartOffset(60);
        closeAnimationA.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                menuATitle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter is false, so hiding the view at the end stops it snapping back to full
                // size.
                menuA.setVisibility(View.GONE);
            }
        });

        closeAnimationB = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        closeAnimationB.setDuration(80);
        closeAnimationB.setFillAfter(false);
        closeAnimationB.setStartOffset(40);
        closeAnimationB.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                menuBTitle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuB.setVisibility(View.GONE);
            }
        });

        // Shrinks the main button to 40% around its centre in 40 ms; fillAfter keeps it small
        // until the delayed runnable swaps the icon and regrows it.
        closeAnimationMenu = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnimationMenu.setFillAfter(true);
        closeAnimationMenu.setDuration(40);

        openAnimationMenu = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        openAnimationMenu.setFillAfter(true);
        openAnimationMenu.setDuration(40);

        closeAnimationMenuBack = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnimationMenuBack.setDuration(40);

        openAnimationMenuBack = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        openAnimationMenuBack.setFillAfter(true);
        openAnimationMenuBack.setDuration(40);

        blueFrance = Color.parseColor("#169BE6");

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The tag decides whether this click expands or collapses the menu.
                if (view.getTag().equals("closed")) {

                    // Only permitted items animate in; for example, canAddMembers true and
                    // canSendInvitations false opens only menuA, and with neither flag no item
                    // opens although the main button still toggles.
                    if (canAddMembers && canSendInvitations) {
                        menuA.startAnimation(openAnimationA);
                        menuB.startAnimation(openAnimationB);

                    } else if (canAddMembers) {
                        menuA.startAnimation(openAnimationA);
                    } else if (canSendInvitations) {
                        menuB.startAnimation(openAnimationB);
                    }

                    menu.startAnimation(closeAnimationMenu);

                    // The delay equals the 40 ms shrink, so the icon and tint change while the
                    // button is at its smallest and it then grows back.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menu.setImageResource(R.drawable.upload_close_phone);
                            menu.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                            overlay.setVisibility(View.VISIBLE);

                            menu.startAnimation(openAnimationMenu);
                        }
                    }, closeAnimationMenu.getDuration());

                    // The tag flips at once rather than after the animation, so a second quick
                    // click takes the closing branch.
                    view.setTag("open");

                } else {
                    // Both items are animated closed whatever subset was opened.
                    menuA.startAnimation(closeAnimationA);
                    menuB.startAnimation(closeAnimationB);
                    menu.startAnimation(closeAnimationMenuBack);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menu.setImageResource(R.drawable.ic_add_white_24dp);
                            // Restores the tint parsed into blueFrance.
                            menu.setBackgroundTintList(ColorStateList.valueOf(blueFrance));

                            overlay.setVisibility(View.GONE);

                            menu.startAnimation(openAnimationMenuBack);
                        }
                    }, closeAnimationMenuBack.getDuration());

                    view.setTag("closed");
                }
            }
        });

        // When the "openUpload" argument is true the menu is expanded right after setup;
        // getArguments must be non-null here.
        boolean isUpload = getArguments().getBoolean("openUpload", false);
        if(isUpload){
            menu.performClick();
        }

    }

    /**
     * Network callback; the host reloads the whole list instead of patching the changed entry.
     */
    @Override
    public void onMemberAddedAsAdmin(S_GroupMember groupMember) {
        if (mListener != null) {
            mListener.onRefreshMembers();
        }
    }

    @Override
    public void onMemberRemovedAsAdmin(S_GroupMember groupMember) {
        // When the current user gave up admin rights, a local "updateGroupCard" broadcast is sent
        // before the list refresh.
        if (groupMember.isMe()) {
            Intent intent = new Intent("updateGroupCard");
            LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(intent);
        }

        mListener.onRefreshMembers();
    }

    @Override
    public void onGroupMemberSelected(S_GroupMember groupMember) {
        // The dialog opens only if at least one option applies; for example, the user's own entry
        // with only delete permission opens nothing.
        if (groupMember.isCanAwardBadge() || groupMember.isCanBeAddedAsAdmin() ||
                (groupMember.isCanDeletePerson() && !groupMember.isMe())) {
            Dialog_GroupMembersOptions dialog =
                    Dialog_GroupMembersOptions.newInstance(groupMember);
            dialog.show(getChildFragmentManager(), Dialog_GroupMembersOptions.TAG);
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMoreMembers) {
            mListener.onLoadMoreMembersCalled(offset);
        } else {
            adapterGroupMembers.disableLoadMore();
        }
    }

    @Override
    public void onError() {
        Utils.showErrorCrouton(getActivity());
    }

    @Override
    public void onMemberRemoved(S_GroupMember groupMember) {
        if (mListener != null) {
            mListener.onRefreshMembers();
        }
    }

    @Override
    public void onOptionSelected(int code, S_GroupMember groupMember) {
        switch (code) {
            case 1:
                // The dialog cannot be cancelled, so only OK or Cancel closes it; OK needs the
                // host activity to be a SchooxActivity.
                new AlertDialog.Builder(getContext())
                        .setMessage(Utils.getMobileText("The team member will be removed from the group. Continue?"))
                        .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                task = new Network_Groups.RemoveMember(
                                        (SchooxActivity) getActivity(), Fragment_GroupMembers.this,
                                        groupMember, groupId).execute();
                            }
                        })
                        .setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
            case 2:
                // The boolean tells the task to add admin rights here and to remove them in case
                // 3.
                task = new Network_Groups.AddRemoveMemberAsAdmin(
                        this, true, groupMember, groupId).execute();
                break;
            case 3:
                task = new Network_Groups.AddRemoveMemberAsAdmin(
                        this, false, groupMember, groupId).execute();
                break;
            case 4:
                // The academy id comes from the application singleton and is passed with the group
                // and member to the badges screen.
                long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                Intent intent = new Intent(getActivity(), Activity_GroupBadges.class);
                intent.putExtra("academyId", academyId);
                intent.putExtra("groupId", groupId);
                intent.putExtra("member", groupMember);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the host with the next page; it does nothing when no adapter exists, that is, when
     * the initial list was empty.
     */
    public void updateMembers(ArrayList<S_GroupMember> newGroupMembers) {
        if (adapterGroupMembers != null) {
            // For example, offset 20 plus a page of 15 gives 35, which is also the broadcast
            // "size".
            offset += newGroupMembers.size();
            adapterGroupMembers.addMoreMembers(newGroupMembers);
            adapterGroupMembers.onLoadMoreComplete();
            adapterGroupMembers.notifyDataSetChanged();

            Intent intent = new Intent(UPDATE_MEMBER_NUMBER);
            intent.putExtra("size", offset);
            intent.putExtra("groupId", groupId);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            // Uses the hasMoreMembers value from the arguments to decide whether paging goes off
            // after this page.
            if (!hasMoreMembers) {
                adapterGroupMembers.disableLoadMore();
            }
        }
    }

    @Override
    public void onPause() {

        // Only the last task is tracked; cancel(true) also asks its worker to be interrupted.
        if(task != null){
            task.cancel(true);
        }

        super.onPause();
    }

    /**
     * Contract the host activity fulfils: load a page from an offset, reload everything, and
     * reload with the admins-only filter.
     */
    interface OnFragmentInteractionListener {
        void onLoadMoreMembersCalled(int offset);

        void onRefreshMembers();

        void onMembersSwitchChecked(boolean isChecked);
    }
}
