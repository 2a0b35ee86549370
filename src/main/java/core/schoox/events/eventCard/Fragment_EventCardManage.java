/*
 * Management panel for an event, with rows to register, unregister, notify and invite users, open
 * the waiting list and scan QR codes to mark attendance. Each row's visibility follows permission
 * flags from the init LiveData of the shared ViewModel_EventCard. A second LiveData supplies event
 * details, which are cached for the waiting-list row. The Activity_Assignments rows send a type
 * string chosen by whether eventType equals Activity_EventCard.VC_EVENT. eventId and eventType
 * come from the arguments and survive recreation through the saved-instance bundle.
 */
package core.schoox.events.eventCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Permissions;

import com.google.zxing.integration.android.IntentIntegrator;

public class Fragment_EventCardManage extends SchooxFragment {

    /**
     * This stays null until the details LiveData delivers a value that is not loading. Until then,
     * taps on the waiting-list row are ignored.
     */
    private S_EventDetails eventDetails;
    private RelativeLayout registerUsers;
    private RelativeLayout unregisterUsers;
    private RelativeLayout notifyUsers;
    private RelativeLayout inviteUsers;
    private RelativeLayout waitingList;
    private RelativeLayout markUser;

    private TextView registerUsersTitle;
    private TextView unregisterUsersTitle;
    private TextView notifyUsersTitle;
    private TextView inviteUsersTitle;
    private TextView waitingListTitle;
    private TextView markUserTitle;

    private ProgressBar loadingBar;
    private NestedScrollView root;

    private ViewModel_EventCard viewModel;

    private long eventId;
    private int eventType;
    /**
     * registerForActivityResult has to be called before the fragment is started, and setting it in
     * a field initializer meets that rule. A true result means permission was granted and starts
     * the scanner; a denial does nothing.
     */
    private ActivityResultLauncher cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
        if (result) {
            initQRScanner();
        }
    });
   
   
    
    /* INITIALIZING METHODS */
    
    private void initQRScanner() {

        // The integrator is built on the host activity, so the scan result returns to that
        // activity and not to this fragment.
        IntentIntegrator scanResult = new IntentIntegrator(getActivity());

        // Scanning is limited to QR codes, with no beep. It uses Activity_Scanner as the capture
        // screen and allows rotation.
        scanResult.setDesiredBarcodeFormats("QR_CODE");
        scanResult.setBeepEnabled(false);
        scanResult.setCaptureActivity(Activity_Scanner.class);
        scanResult.setOrientationLocked(false);
        // IntentIntegrator.REQUEST_CODE identifies this scan when its result returns: parseActivityResult
        // in Activity_EventCard only accepts that code.
        scanResult.setRequestCode(IntentIntegrator.REQUEST_CODE);
        scanResult.initiateScan();
    }

    private void initializeListeners() {

        // Registering sends event_course_connected as true and the action string exactly as
        // written. The type is "virtual_assign" when eventType equals VC_EVENT, and "event_assign"
        // otherwise.
        registerUsers.setOnClickListener(view -> {

            Intent intent = new Intent(getActivity(), Activity_Assignments.class);
            Bundle bdl = new Bundle();

            bdl.putLong("eventId", eventId);
            bdl.putBoolean("event_course_connected", true);
            bdl.putString("type", eventType == Activity_EventCard.VC_EVENT ? "virtual_assign" : "event_assign");
            bdl.putString("action", "assing");

            intent.putExtras(bdl);
            startActivity(intent);
        });

        unregisterUsers.setOnClickListener(view -> {

            Intent intent = new Intent(getActivity(), Activity_Assignments.class);
            Bundle bdl = new Bundle();

            bdl.putLong("eventId", eventId);
            bdl.putBoolean("event_course_connected", true);
            // The same pattern applies here: a VC_EVENT gives "virtual_unassign" and any other
            // type gives "event_unassign".
            bdl.putString("type", eventType == Activity_EventCard.VC_EVENT ? "virtual_unassign" : "event_unassign");
            bdl.putString("action", "unassign");

            intent.putExtras(bdl);
            startActivity(intent);
        });

        notifyUsers.setOnClickListener(view -> {

            Intent intent = new Intent(getActivity(), Activity_Assignments.class);
            Bundle bdl = new Bundle();

            bdl.putLong("eventId", eventId);
            // Unlike register and unregister, notify sends no event_course_connected flag.
            bdl.putString("type", eventType == Activity_EventCard.VC_EVENT ? "virtual_notify" : "event_notify");
            bdl.putString("action", "notify");

            intent.putExtras(bdl);
            startActivity(intent);
        });

        inviteUsers.setOnClickListener(view -> {

            Intent intent = new Intent(getActivity(), Activity_Assignments.class);
            Bundle bdl = new Bundle();

            bdl.putLong("eventId", eventId);
            // Invite uses the bare type "virtual" or "event" and leaves out the course-connected
            // flag.
            bdl.putString("type", eventType == Activity_EventCard.VC_EVENT ? "virtual" : "event");
            bdl.putString("action", "invite");

            intent.putExtras(bdl);
            startActivity(intent);
        });

        waitingList.setOnClickListener(view -> {

            // Without cached details the connected-course lookup below cannot run, so the tap does
            // nothing.
            if (eventDetails == null) {

                return;
            }

            Intent intent = new Intent(getActivity(), Activity_WaitingList.class);
            Bundle bdl = new Bundle();

            // Activity_WaitingList receives snake_case keys, "event_id" and "event_type", unlike
            // the camelCase keys used elsewhere in this fragment.
            bdl.putLong("event_id", eventId);
            bdl.putInt("event_type", eventType);
            // The connected course's id is sent when the event has one, and -1L otherwise.
            bdl.putLong("course_connected", (eventDetails.getEventButtonsInfo().getEventButtons().isConnectedCourse()) ? eventDetails.getEventButtonsInfo().getEventButtons().getConnectedCourseId() : -1L);

            intent.putExtras(bdl);
            startActivity(intent);
        });

        // The listener sits on the title text, not on the markUser row, so only taps on the title
        // start a scan.
        markUserTitle.setOnClickListener(view -> {

            // A true result starts the scanner at once. A false result leaves starting the scan to
            // cameraPermissionLauncher, which is passed in.
            if (Utils_Permissions.requestPermission((SchooxActivity) getActivity(), cameraPermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {

                initQRScanner();
            }
        });
    }


    private void initializeTranslations() {

        registerUsersTitle.setText(Utils.getMobileText("Register Users"));
        unregisterUsersTitle.setText(Utils.getMobileText("Unregister Users"));
        notifyUsersTitle.setText(Utils.getMobileText("Notify Users"));
        inviteUsersTitle.setText(Utils.getMobileText("Invite Users"));
        waitingListTitle.setText(Utils.getMobileText("Waiting List"));
        markUserTitle.setText(Utils.getMobileText("Mark Users as Attended via QR"));
    }


    private void initializeUI(View v) {

        root = v.findViewById(R.id.root);
        root.setVisibility(View.GONE);

        loadingBar = v.findViewById(R.id.loading_bar);

        registerUsers = v.findViewById(R.id.register_users);
        unregisterUsers = v.findViewById(R.id.unregister_users);
        notifyUsers = v.findViewById(R.id.notify_users);
        inviteUsers = v.findViewById(R.id.invite_users);
        waitingList = v.findViewById(R.id.waiting_list);
        markUser = v.findViewById(R.id.mark_user);

        registerUsersTitle = v.findViewById(R.id.register_users_title);
        unregisterUsersTitle = v.findViewById(R.id.unregister_users_title);
        notifyUsersTitle = v.findViewById(R.id.notify_users_title);
        inviteUsersTitle = v.findViewById(R.id.invite_users_title);
        waitingListTitle = v.findViewById(R.id.waiting_list_title);
        markUserTitle = v.findViewById(R.id.mark_user_title);
    }


    public static Fragment_EventCardManage newInstance(long eventId, int eventType) {

        Fragment_EventCardManage f = new Fragment_EventCardManage();
        Bundle bdl = new Bundle();
        bdl.putLong("eventId", eventId);
        bdl.putInt("eventType", eventType);

        f.setArguments(bdl);
        return f;
    }


    /**
     * The root becomes visible here, and from then on each row is shown only when its permission
     * flag is true. For example, isCanSeeWaitingList false hides the waiting-list row.
     */
    private void setData(S_InitEventCard initEventCard) {

        root.setVisibility(View.VISIBLE);

        loadingBar.setVisibility(initEventCard.isLoading() ? View.VISIBLE : View.GONE);

        if (!initEventCard.isLoading()) {

            registerUsers.setVisibility(initEventCard.isCanRegisterUsers() ? View.VISIBLE : View.GONE);
            unregisterUsers.setVisibility(initEventCard.isCanUnregisterUsers() ? View.VISIBLE : View.GONE);
            notifyUsers.setVisibility(initEventCard.isCanNotifyUsers() ? View.VISIBLE : View.GONE);
            inviteUsers.setVisibility(initEventCard.isCanInviteUsers() ? View.VISIBLE : View.GONE);
            waitingList.setVisibility(initEventCard.isCanSeeWaitingList() ? View.VISIBLE : View.GONE);
            markUser.setVisibility(initEventCard.isCanMarkUsersAsAttended() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Caching the details lets the waiting-list row read the connected-course data later, when it
     * is tapped.
     */
    private void setDetailsData(S_EventDetails details) {

        this.eventDetails = details;
    }


    /* OVERRIDEN METHODS */

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // This is the same activity-scoped model that the other event-card fragments use. It must
        // be set before onViewCreated registers its observers.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_EventCard.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root layout_* attributes of the layout have no parent to apply
        // against.
        View view = inflater.inflate(R.layout.fragment_event_card_manage, null);

        // Saved state is read before arguments, so values saved across recreation take priority.
        if (savedInstanceState != null) {

            eventId = savedInstanceState.getLong("eventId");
            eventType = savedInstanceState.getInt("eventType");
        }
        else if (getArguments() != null) {

            eventId = getArguments().getLong("eventId");
            eventType = getArguments().getInt("eventType");
        }

        // The views have to be looked up before the translations and listeners touch them.
        initializeUI(view);
        initializeTranslations();
        initializeListeners();

        return view;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Both keys match the ones onCreateView reads from saved state.
        outState.putLong("eventId", eventId);
        outState.putInt("eventType", eventType);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both observers drive the same loading bar, so whichever fires last decides its
        // visibility. For example, a finished init followed by details still loading leaves the
        // bar showing over the visible rows.
        viewModel.eventCardInitLiveData.observe(getViewLifecycleOwner(), initEventCard -> {

            if (initEventCard == null) {

                Utils.showErrorCrouton(getActivity());
                return;
            }

            loadingBar.setVisibility(initEventCard.isLoading() ? View.VISIBLE : View.GONE);

            if (!initEventCard.isLoading()) {

                setData(initEventCard);
            }
        });

        // A null details value shows an error, and eventDetails keeps its previous value.
        viewModel.eventDetailsLiveData.observe(getViewLifecycleOwner(), eventDetails -> {

            if (eventDetails == null) {

                Utils.showErrorCrouton(getActivity());
                return;
            }

            loadingBar.setVisibility(eventDetails.isLoading() ? View.VISIBLE : View.GONE);

            if (!eventDetails.isLoading()) {

                setDetailsData(eventDetails);
            }
        });
    }

}
