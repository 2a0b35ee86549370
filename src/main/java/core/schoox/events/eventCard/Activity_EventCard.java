/*
 * Shows an event card: the event id and type come from the launching intent or saved state, the
 * view model loads the card, and its live data drives the screen. When the card arrives, the title
 * and photo are filled in, then either an access-denied dialog blocks the screen or a tab pager is
 * built. On tablets, detected by a details container in the layout, the first tab moves out of the
 * pager into that container. Each tab's data is requested once, on first selection, and stored
 * event details let a scanned QR code mark a user as attended.
 */
package core.schoox.events.eventCard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.curricula.S_AvailableTab;
import core.schoox.events.Network_Events;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_EventCard extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {

    /**
     * Event type used when neither the intent nor the saved state carries one.
     */
    public static final int ILT_EVENT = 0;
    public static final int VC_EVENT = 1;
    /**
     * These keys name both the intent extras and the saved-state entries.
     */
    public static final String ARG_EVENT_ID = "eventId";
    public static final String ARG_EVENT_TYPE = "eventType";
    /**
     * Dialog ids select the message in showAlertDialog and also serve as the dialog fragment tags.
     */
    private static final String DIALOG_QR_CODE_INVALID = "qrCodeInvalid";
    private static final String DIALOG_QR_CODE_ERROR = "qrCodeError";
    private static final String DIALOG_QR_CODE_SUCCESS = "qrCodeSuccess";
    public static final String INTENT_EVENT_REGISTER = "event-register";
    public static final String INTENT_EVENT_CANCEL_REGISTRATION = "event-cancel-registration";
    /**
     * True when the inflated layout variant contains details_container; set in initializeUI.
     */
    private boolean isTablet;
    private ViewModel_EventCard viewModel;
    /**
     * Holds the tabs shown in the pager, so pager positions index this list directly; on tablets
     * it no longer holds the first server tab.
     */
    private ArrayList<S_AvailableTab> tabs = new ArrayList<>();
    /**
     * Stays null until the view model delivers event details; the QR attendance request and
     * success dialog read QR info from it.
     */
    private S_EventDetails eventDetails;

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private LinearLayout loadingBar;

    private RelativeLayout leftContainer;
    private LinearLayout rightContainer;
    private FrameLayout frameLayout;

    private RoundedImageView rivEventImage;
    private TextView tvEventName;

    private long eventId;
    private int eventType;

    /**
     * Per-tab flags so each tab's request runs once per activity instance; they are not saved, so
     * a recreated activity requests again.
     */
    private boolean initializedAgendaTab;
    private boolean initializedPollsTab;
    private boolean initializedSupplementalTab;
    private boolean initializedEquivalenciesTab;
    private boolean initializedManageTab;
    private boolean initializedDetailsTab;

    private S_InitEventCard response;

    /**
     * The server reply is JSON whose "error" field equals "Success" (any case) when the user was
     * marked; any other value shows the error dialog, and unparsable JSON is only logged with no
     * dialog.
     */
    private Network_Events.CallbackMarkAsAttendedViaQR callbackMarkAsAttendedViaQR = new Network_Events.CallbackMarkAsAttendedViaQR<String, Object>() {
        @Override
        public void onSuccess(AsyncTask task, String json) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.getString("error").equalsIgnoreCase("Success")) {
                    showAlertDialog(DIALOG_QR_CODE_SUCCESS);
                } else {
                    showAlertDialog(DIALOG_QR_CODE_ERROR);
                }
            } catch (JSONException e) {
                Utils.log(e);
            }
        }

        @Override
        public void onFail(AsyncTask task, Object error) {

        }

        @Override
        public void onCancel(AsyncTask task) {

        }
    };

    /**
     * Maps a tab id to its fragment; "details" and any unknown id both produce the details
     * fragment.
     */
    private Fragment getFragment(String tabId) {
        switch (tabId) {
            case "agenda":
                return Fragment_EventCardAgenda.newInstance(eventId);
            case "polls":
                return Fragment_EventCardPolls.newInstance(eventId, eventType);
            case "supplemental":
                return Fragment_EventCardSupplemental.newInstance(eventId, eventType);
            case "equivalencies":
                return Fragment_EventCardEquivalencies.newInstance(eventId);
            case "manage":
                return Fragment_EventCardManage.newInstance(eventId, eventType);
            case "details":
            default:
                return Fragment_EventCardDetails.newInstance(eventId, eventType);
        }
    }

    private void initializePager() {
        // Replaces the field with the server's list, so the tablet removal below changes the list
        // the pager and mediator use.
        tabs = response.getTabs();
        if (tabs.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            // On tablets the first tab is shown in the details container instead of the pager
            String firstTabId = tabs.get(0).getId();
            if (isTablet) {
                tabs.remove(0);
            }
            tabLayout.setVisibility(View.VISIBLE);
            // Keeps every page alive; Math.max is needed because ViewPager2 rejects a limit of 0,
            // e.g. a tablet card with one tab leaves zero pager tabs after removal and gets 1.
            viewPager.setOffscreenPageLimit(Math.max(1, tabs.size()));
            // Forwards page changes to onTabSelected so a tab's data is requested when it is first
            // shown.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    onTabSelected(position);
                }
            });

            Adapter_Pager pager = new Adapter_Pager(this, tabs, eventId, eventType);
            viewPager.setAdapter(pager);

            // Titles come from the same list as the adapter, so tab labels stay aligned with
            // pages.
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabs.get(position).getTitle())).attach();

            viewPager.setVisibility(View.VISIBLE);

            // The removed first tab is placed directly in the details container, and details are
            // always requested here, filling eventDetails whichever tab came first.
            if (isTablet) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment fragment = getFragment(firstTabId);
                ft.replace(R.id.details_container, fragment);
                ft.commit();
                viewModel.getEventDetails(eventId, eventType);
            }

            // The tablet removal can leave the list empty, and onTabSelected would then fail on
            // index 0; the per-tab flags stop a repeated selection of page 0 from requesting
            // twice.
            if (!tabs.isEmpty()) {
                onTabSelected(0);
            }
        }
    }

    private void initializeUI() {
        initializeActionBar(Utils.getMobileText("Events"));
        // Layout variants decide the mode: only the tablet layout has details_container, and the
        // container views stay null on phones.
        isTablet = findViewById(R.id.details_container) != null;
        if (isTablet) {
            leftContainer = (RelativeLayout) findViewById(R.id.left_container);
            rightContainer = (LinearLayout) findViewById(R.id.right_container);
            frameLayout = (FrameLayout) findViewById(R.id.details_container);
        }
        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);

        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_strip);

        rivEventImage = (RoundedImageView) findViewById(R.id.riv_event_image);
        tvEventName = (TextView) findViewById(R.id.tv_event_name);
    }

    /**
     * A status of -1000 is treated like a null response; while loading only the bar is shown, and
     * setData runs once loading is false.
     */
    private void handleInitEventCard(S_InitEventCard res) {
        response = res;
        if (response != null && response.getStatus() != -1000) {
            if (response.isLoading()) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
                setData(response);
            }
        } else {
            Utils.showErrorCrouton(this);
        }
    }

    /**
     * Stores details only after loading completes; a null response shows the error crouton and
     * leaves eventDetails as it was.
     */
    private void handleEventDetails(S_EventDetails response) {
        if (response == null) {
            Utils.showErrorCrouton(this);
        } else {
            if (response.isLoading()) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
                setDetailsData(response);
            }
        }
    }

    /**
     * Sends the QR duration and passing score from the stored event details, so details must have
     * loaded before a scan result arrives.
     */
    private void markAsAttendedViaQR(int eventId, long userId) {
        new Network_Events.MarkAsAttendedViaQR(callbackMarkAsAttendedViaQR, userId, eventId, eventDetails.getQrCode().getQrCodeInfo().getDuration(), eventDetails.getQrCode().getQrCodeInfo().getPassingScore()).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_card);
        viewModel = new ViewModelProvider(this).get(ViewModel_EventCard.class);
        // Observers are registered before initEventCard below, so the first result is handled.
        viewModel.eventCardInitLiveData.observe(this, eventCardInit -> handleInitEventCard(eventCardInit));
        viewModel.eventDetailsLiveData.observe(this, eventDetails -> handleEventDetails(eventDetails));
        // Saved state wins over the intent after recreation; a missing id defaults to 0.
        if (savedInstanceState == null) {
            eventId = getIntent().getLongExtra(ARG_EVENT_ID, 0);
            eventType = getIntent().getIntExtra(ARG_EVENT_TYPE, ILT_EVENT);
        } else {
            eventId = savedInstanceState.getLong(ARG_EVENT_ID, 0);
            eventType = savedInstanceState.getInt(ARG_EVENT_TYPE, ILT_EVENT);
        }
        initializeUI();
        viewModel.initEventCard(eventId, eventType);
    }

    @Override
    public void onDialogActionClicked(String callbackId, boolean positive, Serializable object) {

    }

    private void setData(S_InitEventCard response) {
        if (response != null) {
            // A non-empty status message replaces the card: it is shown as a crouton and the tabs
            // stay hidden.
            if (Utils.sanitizeString(response.getStatusMessage()) != null) {
                Utils.showCrouton(this, response.getStatusMessage());
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
            } else {
                // The server's event type overwrites the intent value and is used by every later
                // fragment and request, and saved in onSaveInstanceState.
                eventType = response.getEventType();
                tvEventName.setText(response.getEventTitle());
                Picasso.get().load(response.getEventPhoto()).fit().placeholder(R.drawable.event_default_image_phone).error(R.drawable.curriculum_default_image).into(rivEventImage);
                // An inaccessible event gets a non-cancelable dialog whose OK button dismisses it
                // and goes back, so the user cannot stay on the card.
                if (!response.isAccessible()) {
                    Dialog permissionDialog = new AlertDialog.Builder(this)
                            .setMessage(Utils.getMobileText("You have no access to this page. Looks like this Event is in private mode")).setPositiveButton(Utils.getMobileText("OK"),
                                    (DialogInterface dialog, int i) -> {
                                        dialog.dismiss();
                                        getOnBackPressedDispatcher().onBackPressed();
                                    }).create();
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                    viewPager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    initializePager();
                }
            }
        } else {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void setDetailsData(S_EventDetails response) {
        this.eventDetails = response;
    }

    /**
     * Position indexes the tabs field, so on tablets it is offset from the server order; polls and
     * manage only set their flag with no request, and unknown ids do nothing.
     */
    public void onTabSelected(int position) {
        String id = tabs.get(position).getId();
        switch (id) {
            case "agenda":
                if (!initializedAgendaTab) {
                    initializedAgendaTab = true;
                    viewModel.getEventAgenda(eventId, eventType);
                }
                break;
            case "polls":
                if (!initializedPollsTab) {
                    initializedPollsTab = true;
                }
                break;
            case "supplemental":
                if (!initializedSupplementalTab) {
                    initializedSupplementalTab = true;
                    viewModel.getEventSupplementalFilters(eventId, eventType);
                }
                break;
            case "equivalencies":
                if (!initializedEquivalenciesTab) {
                    initializedEquivalenciesTab = true;
                    viewModel.getEventEquivalencies(eventId, eventType);
                }
                break;
            case "manage":
                if (!initializedManageTab) {
                    initializedManageTab = true;
                }
                break;
            case "details":
                if (!initializedDetailsTab) {
                    initializedDetailsTab = true;
                    viewModel.getEventDetails(eventId, eventType);
                }
                break;
        }
    }

    /**
     * The id picks the message and button text and is reused as the fragment tag; an unmatched id
     * shows empty strings.
     */
    private void showAlertDialog(String id) {
        String btnOk = "";
        String message = "";
        switch (id) {
            case DIALOG_QR_CODE_INVALID:
                message = Utils.getMobileText("Invalid QR Code");
                btnOk = Utils.getMobileText("Next");
                break;
            case DIALOG_QR_CODE_ERROR:
                message = Utils.getMobileText("User hasn't been marked as attended. Maybe team member has already attended?");
                btnOk = Utils.getMobileText("OK");
                break;
            case DIALOG_QR_CODE_SUCCESS:
                S_QRCodeInfo qrCodeInfo = eventDetails.getQrCode().getQrCodeInfo();
                // Duration is split as minutes: 135 gives 135 / 60 = 2 hours and 135 % 60 = 15
                // minutes; "%d%%" prints the score followed by a literal percent sign.
                message = String.format(Utils.getMobileText("Marked as attended for %d hours and %d minutes and got the passing score: %d%%"), qrCodeInfo.getDuration() / 60, qrCodeInfo.getDuration() % 60, qrCodeInfo.getPassingScore());
                btnOk = Utils.getMobileText("Next");
                break;
        }
        new SchooxAlertDialogFragment.Builder().setId(id).setMessage(message).setOk(btnOk).build().show(getSupportFragmentManager(), id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for request codes not from the scanner, which then go to the superclass;
        // null contents means no code was scanned and nothing happens.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (null != result.getContents()) {
                // The scanned QR code carries the event and user ids as query parameters
                Uri uri = Uri.parse(result.getContents());
                String eventId = uri.getQueryParameter("eventId");
                int eventIdInt = 0;
                String userId = uri.getQueryParameter("userId");
                long userIdInt = 0L;
                try {
                    // Missing or empty parameters leave the id at 0, and a non-numeric value shows
                    // the invalid-code dialog and stops.
                    if (eventId != null && !eventId.isEmpty())
                        eventIdInt = Integer.parseInt(eventId);
                    if (userId != null && !userId.isEmpty())
                        userIdInt = Integer.parseInt(userId);
                } catch (NumberFormatException e) {
                    showAlertDialog(DIALOG_QR_CODE_INVALID);
                    return;
                }
                // Only codes for this event proceed, e.g. eventId=42&userId=7 scanned on event 42
                // marks user 7, while eventId=41 shows the invalid dialog.
                if (eventIdInt != this.eventId)
                    showAlertDialog(DIALOG_QR_CODE_INVALID);
                else
                    markAsAttendedViaQR(eventIdInt, userIdInt);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reloads the card with the current id and type; the per-tab flags are left as they are.
     */
    protected void refresh() {
        loadingBar.setVisibility(View.VISIBLE);
        viewModel.initEventCard(eventId, eventType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the type as possibly updated by setData, not just the intent value.
        outState.putLong(ARG_EVENT_ID, eventId);
        outState.putInt(ARG_EVENT_TYPE, eventType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

}
