/*
 * Shows one coaching session. It loads the session through ViewModel_CoachingCard, fills a header
 * with the coach and the learner, builds one tab per available tab id, and sets the action buttons
 * at the bottom from the session state and the viewer's role. Each load result comes back through
 * LiveData observers into setData, which runs fillHeader before initializePager because the pager
 * and the buttons read the role flags and ids that the header step sets. The tab fragments call
 * back into the activity through their listener interfaces, and local broadcasts from other
 * screens trigger reloads of the details, form or sign-off data. On tablets the first tab is shown
 * in a fixed side container and the remaining tabs go into the pager.
 */
package core.schoox.coaching.coaching_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.schooxSingleSelectionAlertDialog.S_SchooxSingleSelectionOption;
import core.schoox.utils.schooxSingleSelectionAlertDialog.SchooxSingleSelectionAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements the listener interfaces of its fragments, dialogs and form item adapter, so all of
 * them report back to this one activity, which holds the session state they share.
 */
public class Activity_CoachingCard extends SchooxActivity implements Fragment_CoachingDetails.ActionListener, Fragment_CoachingForm.ActionListener,
        Fragment_CoachingSignOff.ActionListener, Fragment_CoachingNotes.ActionListener, Fragment_CoachingManage.ActionListener, SchooxAlertDialogFragment.DialogActionListener, SchooxSingleSelectionAlertDialog.DialogActionListener, Adapter_CoachingFormItem.ActionListenerFormItem {

    private ViewModel_CoachingCard viewModel;
    /**
     * Intent extra key and saved state key for the session id; both use the same string.
     */
    public static final String ARG_SESSION_ID = "sessionId";
    /**
     * Read from the launching intent on first creation and from the saved state after recreation;
     * 0 when neither holds it.
     */
    private long sessionId;
    /**
     * Set from the inflated layout: true only when it contains a details container.
     */
    private boolean isTablet;
    private long formId;
    /**
     * Computed in fillHeader by comparing the stored user id with the session's coachee and coach
     * ids. An admin counts as coach even when not the coach, so a user can have both flags set at
     * once.
     */
    private boolean isCoachee;
    private boolean isCoachOrAdmin;
    private LinearLayout loadingBar;
    private TextView coachName;
    private TextView coacheeName;
    private RelativeLayout leftContainer;
    private LinearLayout rightContainer;
    /**
     * Tab URLs copied from the response in initializePager and handed to the fragments and to the
     * view model loaders.
     */
    private String notesTabURL;
    private String formTabURL;
    private String addNoteURL;
    private String previousSessionTabURL;
    /**
     * Replaced by the response's tab list in initializePager. On tablets the first entry is
     * removed from it, so positions in this list match pager positions.
     */
    private ArrayList<S_CoachingAvailableTab> tabs = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private ImageView imageView;
    /**
     * Latest session payload from the init LiveData. Most methods below read it and expect it to
     * be non-null after the first successful load.
     */
    private S_InitCoachingCard response;
    /**
     * Form section to reopen, passed as is to getCoachingForm. It stays -1 until a broadcast
     * supplies a section.
     */
    private int selectedSection = -1;
    private TextView infoMessage;
    private Button completeSessionButton;
    private Button proceedToSignoffButton;
    private Button reattendSessionButton;
    private LinearLayout buttonsContainer;
    private FrameLayout frameLayout;
    private long coachId;
    private boolean isCanceled;
    private boolean allowCompletedFormEditFromCoach;
    private long coacheeId;
    /**
     * Copied from the response in initializePager. Each keeps its previous value, 0 at first, when
     * the response omits it, and a signOffType of 0 makes the sign-off branches below be skipped.
     */
    private int signOffType;
    private int signOffRequirementType;

    private boolean isCompleted;
    private String reportURL;
    /**
     * Each flag makes a load happen once. The pager is built on the first successful load only,
     * and each tab fetches its data on its first selection.
     */
    private boolean initializedViewPager;
    private boolean initializedNotesTab;
    private boolean initializedSignOffTab;
    private boolean initializedFormTab;
    private boolean initializedPreviousSessionTab;
    /**
     * Set together by the download callbacks just before tryDownloadFile; the type chooses the
     * file name prefix.
     */
    private String downloadType;
    private String downloadFileURL;
    private boolean canDownloadReport;
    /**
     * Rebuilt from the current response each time the edit screen is opened.
     */
    private S_CoachingEditSessionData coachingEditSessionData;
    /**
     * Set by the sign-off fragment. While true, setupSessionButtons shows no proceed-to-signoff
     * button, and it resets the flag to false once it has taken the other branch.
     */
    private boolean signOffRemoval;
    /**
     * Latest edited answer for each form item id, filled from broadcasts, so reopening a question
     * shows the newest answer rather than the one in the loaded form.
     */
    private ArrayList<S_CoachingFormItemResponse> updatedFormItemResponses = new ArrayList<>();
    /**
     * Dialog tags, delete and edit action keys, and download type keys. Dialogs report back with
     * their tag, which the callbacks below match case-insensitively.
     */
    public static final String SIMPLE_DELETE_DIALOG = "simple_delete_dialog";
    public static final String RECURRING_DELETE_DIALOG = "recurring_delete_dialog";
    public static final String SIMPLE_DELETE = "simple_delete";
    public static final String RECURRING_DELETE = "recurring_delete";
    public static final String SIMPLE_EDIT = "simple_edit";
    public static final String RECURRING_EDIT = "recurring_edit";
    public static final String ARG_FORM_DOWNLOAD_TYPE = "formDownload";
    public static final String ARG_NOTES_DOWNLOAD_TYPE = "notesDownload";


    /**
     * Callback of the plain confirm dialog. Only an OK on the simple delete dialog sends the
     * single-session delete URL.
     */
    @Override
    public void onDialogActionClicked(final String tag, final boolean isOk, final Serializable data) {
        if (tag.equalsIgnoreCase(SIMPLE_DELETE_DIALOG)) {
            if (isOk) {
                viewModel.deleteCoachingSession(response.getDeleteCoachingSession());
            }
        }
    }

    /**
     * Callback of the single selection dialog. A null option is ignored, so nothing is deleted
     * without a choice.
     */
    @Override
    public void onDialogActionClicked(final String tag, final boolean isOk, final S_SchooxSingleSelectionOption option) {
        if (tag.equalsIgnoreCase(RECURRING_DELETE_DIALOG)) {
            if (isOk && option != null) {
                deleteRecurring(option.getOptionId());
            }
        }
    }

    /**
     * Hides the whole button bar when the info text and all three buttons are gone, so no empty
     * strip remains. It has to run after the visibility of those four views changes.
     */
    private void checkVisibilities() {
        if (infoMessage.getVisibility() == View.GONE && completeSessionButton.getVisibility() == View.GONE && proceedToSignoffButton.getVisibility() == View.GONE && reattendSessionButton.getVisibility() == View.GONE) {
            buttonsContainer.setVisibility(View.GONE);
        } else {
            buttonsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the chosen option tag to its delete URL: specific occurrence, this and future, or all.
     * An id matching none of the three tags does nothing.
     */
    private void deleteRecurring(final int optionId) {
        if (S_RecurringEditDeleteSessionOptions.SPECIFIC.getTag() == optionId) {
            viewModel.deleteCoachingSession(response.getDeleteCoachingSessionSpecific());
        } else if (S_RecurringEditDeleteSessionOptions.THIS_AND_FUTURE.getTag() == optionId) {
            viewModel.deleteCoachingSession(response.getDeleteCoachingSessionThisAndAllFuture());
        } else if (S_RecurringEditDeleteSessionOptions.ALL.getTag() == optionId) {
            viewModel.deleteCoachingSession(response.getDeleteCoachingSessionAll());
        }
    }

    /**
     * Called by the fragments when their content has loaded; refresh shows the bar again before
     * each reload.
     */
    @Override
    public void onLoadingCompleted() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Makes an absolute URL by prefixing the relative path with Utils.schooxDomain. The form type
     * gives the file name prefix "Coaching Session with ".
     */
    @Override
    public void downloadFormTemplate(final String downloadFormTemplateURL) {
        downloadFileURL = Utils.schooxDomain + downloadFormTemplateURL;
        downloadType = ARG_FORM_DOWNLOAD_TYPE;
        tryDownloadFile();
    }

    /**
     * Uses the URL stored by getReportData, so that callback must have run first. It shares the
     * form download type and therefore the same file name prefix.
     */
    @Override
    public void downloadReportPDF() {
        downloadFileURL = Utils.schooxDomain + reportURL;
        downloadType = ARG_FORM_DOWNLOAD_TYPE;
        tryDownloadFile();
    }

    /**
     * A report download is allowed only when the URL is non-empty after sanitizing and the report
     * is not flagged unavailable. For example, a valid URL with reportNotAvailable set to true
     * still gives false.
     */
    @Override
    public void getReportData(final String reportURL, final boolean reportNotAvailable) {
        this.reportURL = reportURL;
        canDownloadReport = Utils.sanitizeString(reportURL) != null && !reportNotAvailable;
    }

    private void tryDownloadFile() {
        downloadFile(downloadFileURL);
    }

    /**
     * Without a network it shows a message and stops. The file name is the prefix plus the other
     * party's name, read from the header views, so it must run after fillHeader. When the stored
     * user is the coach the learner's name is used, otherwise the coach's name.
     */
    private void downloadFile(final String downloadFileURL) {
        if (!Utils.isNetworkAvailable()) {
            Utils.showCrouton(this, "Enable internet connection to download");
            return;
        }
        String filename = downloadType.equalsIgnoreCase(ARG_FORM_DOWNLOAD_TYPE) ? "Coaching Session with " : "Session Notes with ";
        Utils.downloadExternal(this, downloadFileURL, Application_Schoox.getInstance().getStoredUserId() == coachId  ? filename + coacheeName.getText().toString() : filename + coachName.getText().toString(), "pdf", true);
        // Shown right after handing the request to Utils.downloadExternal, without waiting for the
        // download itself.
        Utils.showCrouton(this, Utils.getMobileText("Check your downloads"));
    }

    /**
     * Reloads the whole card; the init observer then rebuilds the header, tabs and buttons.
     */
    private final BroadcastReceiver updateCoachingCardDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            viewModel.initCoachingCard(sessionId);
        }
    };

    /**
     * Reloads the form with the last section reported by the selected-section receiver.
     */
    private final BroadcastReceiver updateCoachingCardFormReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            viewModel.getCoachingForm(formTabURL, sessionId, selectedSection);
        }
    };

    /**
     * Only records the section; the reload happens when the form update broadcast arrives.
     */
    private final BroadcastReceiver updateCoachingCardFormSelectedSectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                selectedSection = intent.getExtras().getInt("selectedSection");
            }
        }
    };

    /**
     * Refetches only the sign-off progress.
     */
    private final BroadcastReceiver updateCoachingCardSignOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.getSessionProgress(sessionId);
        }
    };

    /**
     * Keeps one entry per form item response id. A matching id replaces the stored entry and
     * returns; otherwise the response is appended. For example, stored ids [4, 7] with a new 7
     * stay two entries, and a new 9 makes three.
     */
    private final BroadcastReceiver updateFormItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                S_CoachingFormItemResponse response = (S_CoachingFormItemResponse) intent.getExtras().getSerializable("form");
                for (int i = 0; i < updatedFormItemResponses.size(); i++) {
                    if (updatedFormItemResponses.get(i).getId() == response.getId()) {
                        updatedFormItemResponses.set(i, response);
                        return;
                    }
                }
                updatedFormItemResponses.add(response);
            }
        }
    };


    /**
     * Each receiver registered here is unregistered in onDestroy on the same LocalBroadcastManager
     * instance. The form item receiver uses the application context's instance, and the other four
     * use this activity.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_card);
        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingCard.class);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateCoachingCardDetailsReceiver, new IntentFilter("update-coaching-card-details"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateCoachingCardFormReceiver, new IntentFilter("update-coaching-card-form"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateCoachingCardFormSelectedSectionReceiver, new IntentFilter("update-coaching-form-selected-section"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateCoachingCardSignOffReceiver, new IntentFilter("update-coaching-card-signoff"));
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(updateFormItemReceiver, new IntentFilter("update-coaching-form-item"));

        // The id comes from the intent only on first creation; after recreation the value written
        // in onSaveInstanceState is used.
        if (savedInstanceState == null) {
            sessionId = getIntent().getLongExtra(ARG_SESSION_ID, 0);
        } else {
            sessionId = savedInstanceState.getLong(ARG_SESSION_ID, 0);
        }
        initializeUI();
    }

    /**
     * Binds views and localized labels, subscribes to every ViewModel LiveData, then starts the
     * first load with initCoachingCard.
     */
    private void initializeUI() {
        initializeActionBar(Utils.getMobileText("Coaching"));
        // Only the tablet layout has a separate details container
        isTablet = findViewById(R.id.details_container) != null;
        // The three side containers exist only in the tablet layout, so they stay null on phones
        // and every later use is guarded by isTablet.
        if (isTablet) {
            leftContainer = (RelativeLayout) findViewById(R.id.left_container);
            rightContainer = (LinearLayout) findViewById(R.id.right_container);
            frameLayout = (FrameLayout) findViewById(R.id.details_container);
        }
        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        imageView = (ImageView) findViewById(R.id.riv_user_image);

        TextView coachNameLabel = (TextView) findViewById(R.id.tv_coach_name_label);
        coachNameLabel.setText(Utils.getMobileText("Coach Name:"));

        coachName = (TextView) findViewById(R.id.tv_coach_name);

        TextView coacheeNameLabel = (TextView) findViewById(R.id.tv_coachee_name_label);
        coacheeNameLabel.setText(Utils.getMobileText("Learner Name:"));

        coacheeName = (TextView) findViewById(R.id.tv_coachee_name);
        infoMessage = (TextView) findViewById(R.id.tv_info_message);
        completeSessionButton = (Button) findViewById(R.id.btn_complete_sesssion);
        completeSessionButton.setText(Utils.getMobileText("Complete Session"));
        proceedToSignoffButton = (Button) findViewById(R.id.btn_proceed_to_signoff);
        proceedToSignoffButton.setText(Utils.getMobileText("Proceed to Signoff"));
        reattendSessionButton = (Button) findViewById(R.id.btn_reattend_sesssion);
        reattendSessionButton.setText(Utils.getMobileText("Accept Session"));

        buttonsContainer = (LinearLayout) findViewById(R.id.ln_buttons_container);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_strip);

        // Stores every result in the response field first, even a failed one. A null result or
        // status -1000 shows an error, and only a finished, non-loading result reaches setData.
        viewModel.coachingInitDetailsLiveData.observe(this, coachingInitDetailsResponse -> {
            response = coachingInitDetailsResponse;
            if (response == null || response.getStatus() == -1000) {
                Utils.showErrorCrouton(this);
            } else if (!response.isLoading()){
                setData(coachingInitDetailsResponse);
            }
        });
        // After completion the card reloads, and when a sign-off type is set the sign-off progress
        // is refetched as well.
        viewModel.coachingCompleteSessionLiveData.observe(this, coachingCompleteSessionResponse -> {
            if (!coachingCompleteSessionResponse.isLoading()) {
                refresh();
                if (signOffType != 0) {
                    viewModel.getSessionProgress(sessionId);
                }
            }

        });
        // The reattend, post review and delete review results all trigger the same full refresh
        // once loading ends.
        viewModel.coachingCardReattendSessionLiveData.observe(this, coachingCardReattendSessionResponse -> {
            if (!coachingCardReattendSessionResponse.isLoading()) {
                refresh();
            }
        });
        viewModel.coachingCardPostSessionReviewLiveData.observe(this, coachingCardPostSessionReviewResponse -> {
            if (!coachingCardPostSessionReviewResponse.isLoading()) {
                refresh();
            }
        });
        viewModel.coachingCardDeleteSessionReviewLiveData.observe(this, coachingCardPostSessionReviewResponse -> {
            if (!coachingCardPostSessionReviewResponse.isLoading()) {
                refresh();
            }
        });
        // The loading bar follows the request state. Once the request ends, the listing screen is
        // notified and this screen closes. Status -1000 shows an error but still ends the same
        // way; only a null result stops early.
        viewModel.coachingDeleteSessionLiveData.observe(this, coachingDeleteSession -> {
            S_NetworkResponse response = coachingDeleteSession;
            if (response == null || response.getStatus() == -1000) {
                Utils.showErrorCrouton(this);
                if (response == null) {
                    return;
                }
            }
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            if (response.isLoading()) {
                return;
            }
            sendCoachingListingBroadcast();
            finish();
        });

        viewModel.initCoachingCard(sessionId);
    }

    /**
     * Shows the loading bar, tells the listing to update and reloads the card; the bar is hidden
     * again through onLoadingCompleted.
     */
    private void refresh() {
        loadingBar.setVisibility(View.VISIBLE);
        sendCoachingListingBroadcast();
        viewModel.initCoachingCard(sessionId);
    }

    private void sendCoachingListingBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update-coaching-listing"));
    }

    /**
     * Order matters: fillHeader sets the role flags and ids that initializePager and the fragments
     * it creates read.
     */
    private void setData(final S_InitCoachingCard response) {
        if (response != null) {
            fillHeader();
            initializePager();
        } else {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A user who is the coach sees the learner's photo and profile, and a user who is the coachee
     * sees the coach's. Anyone else sees the coach's. Session status 2 sets isCanceled and state 3
     * sets isCompleted.
     */
    private void fillHeader() {
        coachId = response.getCoachId();
        coacheeId = response.getCoacheeId();
        isCoachee = Application_Schoox.getInstance().getStoredUserId() == coacheeId;
        isCoachOrAdmin = Application_Schoox.getInstance().getStoredUserId() == coachId
                || Application_Schoox.getInstance().getCurrentAcademy().isAdminRole();
        isCanceled = response.getSessionStatus() == 2;
        isCompleted = response.getState() == 3;
        allowCompletedFormEditFromCoach = response.isAllowCompletedFormEditFromCoach();
        String userImage;
        if (response.getCoachId() == Application_Schoox.getInstance().getStoredUserId()) {
            userImage = response.getCoacheePhoto();
            imageView.setOnClickListener(v -> Utils_Profile.goToProfile(Activity_CoachingCard.this, response.getCoacheeId()));
        } else if (response.getCoacheeId() == Application_Schoox.getInstance().getStoredUserId()) {
            userImage = response.getCoachPhoto();
            imageView.setOnClickListener(v -> Utils_Profile.goToProfile(Activity_CoachingCard.this, response.getCoachId()));
        } else {
            userImage = response.getCoachPhoto();
            imageView.setOnClickListener(v -> Utils_Profile.goToProfile(Activity_CoachingCard.this, response.getCoachId()));
        }
        Picasso.get().load(userImage).fit().placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(imageView);
        // The middle name is inserted only when it is non-empty after sanitizing. For example,
        // first name A, an empty middle name and last name B give "A B".
        String coachFullName = Utils.sanitizeString(response.getCoachMiddleName()) != null
                ? (response.getCoachFirstName() + " " + response.getCoachMiddleName() + " " + response.getCoachLastName())
                : (response.getCoachFirstName() + " " + response.getCoachLastName());
        coachName.setText(coachFullName);

        String coacheeFullName = Utils.sanitizeString(response.getCoacheeMiddleName()) != null
                ? (response.getCoacheeFirstName() + " " + response.getCoacheeMiddleName() + " " + response.getCoacheeLastName())
                : (response.getCoacheeFirstName() + " " + response.getCoacheeLastName());
        coacheeName.setText(coacheeFullName);
    }

    /**
     * Copies URLs and sign-off settings from the response, then lays out the tabs. The notes URL
     * gets a query string asking for the text and creationTime fields.
     */
    private void initializePager() {
        tabs = response.getAvailableTabs();
        formTabURL = response.getFormURL();
        notesTabURL = response.getNotesURL() + "?fields=text,creationTime";
        addNoteURL = response.getAddNoteURL();
        previousSessionTabURL = response.getPreviousURL();
        formId = response.getFormId();
        if (response.getSignOffType() != null) {
            signOffType = response.getSignOffType().getType();
        }
        if (response.getSignOffRequirementType() != null) {
            signOffRequirementType = response.getSignOffRequirementType().geType();
        }
        if (!tabs.isEmpty()) {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            boolean isLastTabSelected = false;
            // On tablets the first tab's fragment is placed in the details container at once with
            // commitNow and removed from the list, so the pager holds only the rest. When nothing
            // is left, the left side fills the screen and no pager is built. For example, tabs
            // [details, form, notes] give details at the side and a two-page pager.
            if (isTablet) {
                frameLayout.setVisibility(View.VISIBLE);
                S_CoachingAvailableTab firstItem = tabs.get(0);
                FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                Fragment fr = getFragment(firstItem.getId());
                tr.replace(R.id.details_container, fr);
                tr.commitNow();
                tabs.remove(0);
                isLastTabSelected = tabs.size() == 0;
                setTabletParams(isLastTabSelected);
                if (isLastTabSelected) {
                    return;
                }
            } else {
                FrameLayout tabs_container = (FrameLayout) findViewById(R.id.fm_tab_container);
                // On phones the tab strip container is hidden when there is a single tab.
                if (tabs.size() == 1) {
                    tabs_container.setVisibility(View.GONE);
                } else {
                    tabs_container.setVisibility(View.VISIBLE);
                }
            }
            // Built once; later reloads reuse the adapter and mediator and only refresh the
            // buttons.
            if (!initializedViewPager) {
                // The limit equals the page count, so all tab pages fall within the offscreen
                // limit once created.
                viewPager.setOffscreenPageLimit(tabs.size());
                viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        onTabSelected(position);
                    }
                });
                AdapterPager_Coaching pagerAdapter = new AdapterPager_Coaching(this, tabs, sessionId);
                viewPager.setAdapter(pagerAdapter);
                // Tab titles come from the tab id with its first letter uppercased, so "notes"
                // becomes "Notes" before lookup in getMobileText. "previousSession" becomes
                // "PreviousSession", which matches the special case and shows "Previous Session".
                new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                    S_CoachingAvailableTab currentTab = tabs.get(position);
                    String tabText = currentTab.getId().substring(0, 1).toUpperCase() + currentTab.getId().substring(1);
                    if (tabText.equalsIgnoreCase("previoussession")) {
                        tab.setText(Utils.getMobileText("Previous Session"));
                    } else {
                        tab.setText(Utils.getMobileText(tabText));
                    }
                }).attach();
                initializedViewPager = true;
            }
            setupSessionButtons();
        } else {
            // With no tabs, the pager and strip are hidden, along with the details container on
            // tablets; setupSessionButtons is not run in this case.
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            if (isTablet) {
                frameLayout.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Starts with all four views hidden and then shows only what applies. A session in state 3
     * shows nothing here except the reattend button when a reattend URL exists.
     */
    private void setupSessionButtons() {
        infoMessage.setVisibility(View.GONE);
        completeSessionButton.setVisibility(View.GONE);
        completeSessionButton.setEnabled(true);
        proceedToSignoffButton.setVisibility(View.GONE);
        reattendSessionButton.setVisibility(View.GONE);

        if (response.getState() != 3) {
            // A coach or admin who is not the coachee, with sign-off configured and all tasks
            // done, gets the proceed button while a sign-off is still needed and the complete
            // button otherwise. With tasks left, they get a fill-the-form hint and the complete
            // button. Without sign-off, they get only the complete button.
            if (isCoachOrAdmin && !isCoachee) {
                if (signOffType != 0) {
                    if (response.getCompletedTasks() == response.getTotalTasks()) {
                        if (signOffNeeded() && !signOffRemoval) {
                            infoMessage.setVisibility(View.VISIBLE);
                            infoMessage.setText(Utils.getMobileText("Signoff to Complete the Session"));
                            proceedToSignoffButton.setVisibility(View.VISIBLE);
                            // On tablets the first tab lives outside the pager, so pager positions
                            // are one lower than on phones.
                            proceedToSignoffButton.setOnClickListener(v -> viewPager.setCurrentItem(isTablet ? 1 : 2));
                        } else {
                            signOffRemoval = false;
                            infoMessage.setVisibility(View.VISIBLE);
                            infoMessage.setText(Utils.getMobileText("Signoff to Complete the Session"));
                            completeSessionButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        infoMessage.setVisibility(View.VISIBLE);
                        infoMessage.setText(Utils.getMobileText("Fill the Form to make signoff available"));
                        completeSessionButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    completeSessionButton.setVisibility(View.VISIBLE);
                }
                // The button's style and click action then depend on whether a complete session
                // URL exists.
                setupCompleteSessionButton(Utils.sanitizeString(response.getCompleteSessionURL()) != null);
            } else if (isCoachee) {
                completeSessionButton.setVisibility(View.GONE);
                if (signOffType != 0 && response.getCompletedTasks() == response.getTotalTasks()) {
                    if (signOffNeeded() && !signOffRemoval) {
                        infoMessage.setVisibility(View.GONE);
                        proceedToSignoffButton.setVisibility(View.VISIBLE);
                        proceedToSignoffButton.setOnClickListener(v -> viewPager.setCurrentItem(isTablet ? 1 : 2));
                    } else {
                        signOffRemoval = false;
                    }
                }
            }
        }

        // The reattend button does not depend on role or state. A tap disables it until the next
        // button setup enables it again, so repeated taps send one request.
        if (Utils.sanitizeString(response.getReattendURL()) != null) {
            reattendSessionButton.setVisibility(View.VISIBLE);
            reattendSessionButton.setEnabled(true);
            reattendSessionButton.setOnClickListener(v -> {
                v.setEnabled(false);
                viewModel.reattendCoachingSession(response.getReattendURL());
            });
        } else {
            reattendSessionButton.setVisibility(View.GONE);
        }
        checkVisibilities();

    }
    /**
     * Decides whether the current viewer still has a sign-off to give, judged by empty sign-off
     * timestamps. COACH_ONLY and COACHEE_ONLY check only their own side. COACH_OR_COACHEE needs
     * both timestamps empty, so once either side signs nobody is asked. BOTH asks each side until
     * its own timestamp is set; for example, a coachee with a timestamp while the coach's is empty
     * gets false.
     */
    private boolean signOffNeeded() {
        switch (S_SignOffRequirementType.findBy(signOffRequirementType)) {
            case COACH_ONLY:
                return isCoachOrAdmin && Utils.sanitizeString(response.getCoachSignOffAt()) == null;
            case COACHEE_ONLY:
                return isCoachee && Utils.sanitizeString(response.getCoacheeSignOffAt()) == null;
            case COACH_OR_COACHEE:
                return isCoachOrAdmin && Utils.sanitizeString(response.getCoachSignOffAt()) == null
                        && Utils.sanitizeString(response.getCoacheeSignOffAt()) == null
                        || isCoachee && Utils.sanitizeString(response.getCoacheeSignOffAt()) == null
                        && Utils.sanitizeString(response.getCoachSignOffAt()) == null;
            case BOTH:
                return isCoachOrAdmin && Utils.sanitizeString(response.getCoachSignOffAt()) == null
                        || isCoachee && Utils.sanitizeString(response.getCoacheeSignOffAt()) == null;
            default:
                return false;
        }
    }

    /**
     * With a URL, the button is styled active, a tap disables it before calling
     * completeCoachingSession, and the info hint is hidden. Without one it is styled grey. A tap
     * then shows the complete-all-items alert only while completed tasks differ from total tasks;
     * when they are equal the listener is null.
     */
    private void setupCompleteSessionButton(final boolean completeSessionURLNotEmpty) {
        if (completeSessionURLNotEmpty) {
            completeSessionButton.setTextColor(ContextCompat.getColor(this, R.color.white_text));
            completeSessionButton.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.green_selector_grey));

            completeSessionButton.setOnClickListener(view -> {
                view.setEnabled(false);
               viewModel.completeCoachingSession(response.getCompleteSessionURL());

            });
            infoMessage.setVisibility(View.GONE);

        } else {
            completeSessionButton.setTextColor(ContextCompat.getColor(this, R.color.grey_text));
            completeSessionButton.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.post_button_background_normal2));
            completeSessionButton.setOnClickListener(response.getCompletedTasks() == response.getTotalTasks() ? null : view -> onShowCompleteSessionAlertDialog());

        }
    }

    /**
     * The current epoch is multiplied by 1000 before being compared with the session date. For
     * example, a now of 100 becomes 100000, so a date of 99999 counts as past.
     */
    private boolean isPastDate() {
        return response.getDate() < Utils_DateTime.getNowTimeEpoch() * 1000L;
    }

    /**
     * True for state 2 or state 3.
     */
    private boolean isCompletedDraft() {
        return response.getState() == 3 || response.getState() == 2;
    }

    /**
     * Packs the session into the edit payload. A form id of 0 is passed as -1, and the learner
     * name is the first name plus the last name, without the middle name.
     */
    private void setUpEditData() {
        coachingEditSessionData = new S_CoachingEditSessionData(response.getCoacheeId(), response.getTopicId(),
                response.getFormId() == 0 ? -1 : response.getFormId(), response.getRateType(), response.getEventType(), response.getLongitude(),
                response.getLatitude(), response.getCoacheeFirstName() + " " + response.getCoacheeLastName(), response.getCoacheePhoto(), response.getTopic(),
                response.getFormTitle(), response.getDescription(), response.getStartTime(), response.getEndTime(), response.getAddress(), response.getCity(), response.getCountry(),
                response.getEditCoachingSession(), response.getEditCoachingSessionAll(), response.getEditCoachingSessionSpecific(), response.getEditCoachingSessionThisAndAllFuture(),
                isPastDate(), isCompletedDraft(), response.getRecurrence(), response.getCustomFields());
    }

    /**
     * Used only for the tablet side container. An unknown id falls back to a details fragment.
     */
    private Fragment getFragment(final String tabId) {
        switch (tabId) {
            case "details":
                return Fragment_CoachingDetails.newInstance(sessionId, this);

            case "form":
                return Fragment_CoachingForm.newInstance(sessionId, formId, isCoachee, isCanceled, isCompleted, canDownloadReport, allowCompletedFormEditFromCoach,this, this);

            case "signoff":
                return Fragment_CoachingSignOff.newInstance(sessionId, coachId, coacheeId, signOffType, signOffRequirementType, this);

            case "notes":
                return Fragment_CoachingNotes.newInstance(sessionId, notesTabURL, addNoteURL, this);

            case "previousSession":
                return Fragment_CoachingPreviousSession.newInstance(sessionId);

            case "manage":
                return Fragment_CoachingManage.newInstance(sessionId, this);


            default:
                return Fragment_CoachingDetails.newInstance(sessionId, this);
        }
    }

    /**
     * Each tab's data is requested only on its first selection; later changes arrive through the
     * broadcasts. The signoff tab hides proceed-to-signoff and, for a coach or admin who is not
     * the coachee, shows the complete button. Other tabs rebuild all buttons through
     * setupSessionButtons.
     */
    public void onTabSelected(final int position) {
        // The position indexes the activity's tab list, which on tablets no longer holds the first
        // tab.
        S_CoachingAvailableTab selectedTab = tabs.get(position);
        switch (selectedTab.getId()) {
            case "details":
                break;
            case "notes":
                if (!initializedNotesTab) {
                    initializedNotesTab = true;
                    viewModel.getCoachingNotes(notesTabURL, sessionId, 0);
                }
                break;
            case "signoff":
                if (!initializedSignOffTab) {
                    initializedSignOffTab = true;
                    viewModel.getSessionProgress(sessionId);
                }
                break;
            case "form":
                if (!initializedFormTab) {
                    initializedFormTab = true;
                    viewModel.getCoachingForm(formTabURL, sessionId, selectedSection);
                }
                break;
            case "previousSession":
                if (!initializedPreviousSessionTab) {
                    initializedPreviousSessionTab = true;
                    viewModel.getCoachingPreviousSession(previousSessionTabURL, sessionId);
                }

        }

        if (selectedTab.getId().equalsIgnoreCase("signoff")) {
            proceedToSignoffButton.setVisibility(View.GONE);
            if (isCoachOrAdmin && !isCoachee) {
                completeSessionButton.setVisibility(View.VISIBLE);
            } else {
                infoMessage.setVisibility(View.GONE);
            }

        } else {
            setupSessionButtons();

        }
    }

    /**
     * With no pager tabs, the right pane is hidden and the left pane fills the parent. Otherwise
     * the left pane gets its width from Utils.px(384) and the right pane is shown.
     */
    private void setTabletParams(final boolean isLastTabSelected) {
        LinearLayout.LayoutParams param;
        if (isLastTabSelected) {
            rightContainer.setVisibility(View.GONE);
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            rightContainer.setVisibility(View.VISIBLE);
            param = new LinearLayout.LayoutParams(Utils.px(384), LinearLayout.LayoutParams.MATCH_PARENT);
        }
        leftContainer.setLayoutParams(param);

    }

    /**
     * Serves one fragment per pager position from the list it is given. It keeps one instance per
     * tab id and reuses it, except for the form tab, which is created anew on each call with the
     * activity's current flags.
     */
    private class AdapterPager_Coaching extends FragmentStateAdapter {

        private Fragment_CoachingDetails coachingDetails;
        private Fragment_CoachingForm coachingForm;
        private Fragment_CoachingSignOff coachingSignOff;
        private Fragment_CoachingPreviousSession coachingPreviousSession;
        private Fragment_CoachingManage coachingManage;
        private Fragment_CoachingNotes coachingNotes;
        private ArrayList<S_CoachingAvailableTab> tabs;
        private long sessionId;

        AdapterPager_Coaching(@NonNull final FragmentActivity fragmentActivity, final ArrayList<S_CoachingAvailableTab> tabs, long sessionId) {
            super(fragmentActivity);
            this.sessionId = sessionId;
            this.tabs = tabs;
        }

        /**
         * Drops the cached instances, so the following createFragment calls build new ones.
         */
        public void clearPager() {
            coachingDetails = null;
            coachingManage = null;
            coachingForm = null;
            coachingSignOff = null;
            coachingNotes = null;
            coachingPreviousSession = null;
        }

        @NonNull
        @Override
        public Fragment createFragment(final int position) {
            S_CoachingAvailableTab selectedTab = tabs.get(position);
            switch (selectedTab.getId()) {
                case "details":
                    if (coachingDetails == null) {
                        coachingDetails = Fragment_CoachingDetails.newInstance(sessionId, Activity_CoachingCard.this);
                    }
                    return coachingDetails;

                case "form":
                    coachingForm = Fragment_CoachingForm.newInstance(sessionId, formId,
                            isCoachee, isCanceled,
                            isCompleted, canDownloadReport,
                            allowCompletedFormEditFromCoach, Activity_CoachingCard.this, Activity_CoachingCard.this);
                    return coachingForm;
                case "signoff":
                    if (coachingSignOff == null) {
                        coachingSignOff = Fragment_CoachingSignOff.newInstance(sessionId, coachId,
                                coacheeId, signOffType,
                                signOffRequirementType, Activity_CoachingCard.this);
                    }
                    return coachingSignOff;

                case "previousSession":
                    if (coachingPreviousSession == null) {
                        coachingPreviousSession = Fragment_CoachingPreviousSession.newInstance(sessionId);
                    }
                    return coachingPreviousSession;

                case "manage":
                    if (coachingManage == null) {
                        coachingManage = Fragment_CoachingManage.newInstance(sessionId, Activity_CoachingCard.this);
                    }
                    return coachingManage;
                case "notes":
                    if (coachingNotes == null) {
                        coachingNotes = Fragment_CoachingNotes.newInstance(sessionId, notesTabURL, addNoteURL, Activity_CoachingCard.this);
                    }
                    return coachingNotes;

                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }

    /**
     * Only the session id is saved; initializeUI reloads everything else through initCoachingCard
     * after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_SESSION_ID, sessionId);
    }

    /**
     * Unregisters all five receivers, then clears this activity's ViewModelStore.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateCoachingCardDetailsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateCoachingCardFormReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateCoachingCardFormSelectedSectionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateCoachingCardSignOffReceiver);
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(updateFormItemReceiver);
        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

    /**
     * The notes type gives the file name prefix "Session Notes with ".
     */
    @Override
    public void onDownloadNotesToPDFClicked(final String downloadNotesPDFURL) {
        downloadFileURL = Utils.schooxDomain + downloadNotesPDFURL;
        downloadType = ARG_NOTES_DOWNLOAD_TYPE;
        tryDownloadFile();
    }

    /**
     * Opens the signature URL in the image viewer with its background shown.
     */
    @Override
    public void onShowSignature(final String signatureUrl) {
        Intent in = new Intent(this, Activity_ImageViewer.class);
        Bundle b = new Bundle();
        b.putSerializable("image", new S_Image(signatureUrl));
        b.putBoolean("show_background", true);
        in.putExtras(b);
        startActivity(in);
    }

    /**
     * Stored for the next setupSessionButtons run, which reads it and then resets it.
     */
    @Override
    public void onSignOffAction(final boolean removed) {
        signOffRemoval = removed;
    }

    /**
     * Builds the edit payload from the latest response on each click and launches the edit screen
     * through requestEditSession.
     */
    @Override
    public void onEditSessionClicked(final String url) {
        setUpEditData();
        Intent intent = new Intent(this, Activity_CoachingEditSession.class);
        intent.putExtra("edit_session_data", coachingEditSessionData);
        requestEditSession.launch(intent);

    }


    /**
     * A simple delete asks for confirmation, and a recurring delete offers a choice of
     * occurrences. Any other action string does nothing.
     */
    @Override
    public void onDeleteSessionClicked(final String action) {
        switch (action) {
            case SIMPLE_DELETE:
                showSimpleDeleteDialog();
                break;
            case RECURRING_DELETE:
                showMultipleOptionDeleteDialog();
                break;
        }
    }

    private void showSimpleDeleteDialog() {
        final SchooxAlertDialogFragment.Builder builder = new SchooxAlertDialogFragment.Builder();
        builder.setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
                .setId(SIMPLE_DELETE_DIALOG)
                .setMessage(Utils.getMobileText("Delete session?"))
                .setCancel(Utils.getMobileText("CANCEL"))
                .setOk(Utils.getMobileText("DELETE"))
                .build().show(getSupportFragmentManager(), SIMPLE_DELETE_DIALOG);
    }

    /**
     * Preselects the specific-occurrence option; the options offered are built from the delete
     * URLs present in the response.
     */
    private void showMultipleOptionDeleteDialog() {
        final SchooxSingleSelectionAlertDialog.Builder builder = new SchooxSingleSelectionAlertDialog.Builder();
        builder.setId(RECURRING_DELETE_DIALOG)
                .setMessage(Utils.getMobileText("Delete recurring session?"))
                .setOk(Utils.getMobileText("DELETE"))
                .setPreselectedId(S_RecurringEditDeleteSessionOptions.SPECIFIC.getTag())
                .setData(setUpRecurringDeleteOptions())
                .build().show(getSupportFragmentManager(), RECURRING_DELETE_DIALOG);
    }

    /**
     * Adds an option only for each delete URL that is non-empty after sanitizing, in the order
     * specific, this and future, all. The list is empty when none is present.
     */
    private ArrayList<S_SchooxSingleSelectionOption> setUpRecurringDeleteOptions() {
        ArrayList<S_SchooxSingleSelectionOption> options = new ArrayList<>();
        if (Utils.sanitizeString(response.getDeleteCoachingSessionSpecific()) != null) {
            S_SchooxSingleSelectionOption option = new S_SchooxSingleSelectionOption();
            option.setOptionId(S_RecurringEditDeleteSessionOptions.SPECIFIC.getTag());
            option.setOptionTitle(S_RecurringEditDeleteSessionOptions.SPECIFIC.getText());
            options.add(option);
        }
        if (Utils.sanitizeString(response.getDeleteCoachingSessionThisAndAllFuture()) != null) {
            S_SchooxSingleSelectionOption option = new S_SchooxSingleSelectionOption();
            option.setOptionId(S_RecurringEditDeleteSessionOptions.THIS_AND_FUTURE.getTag());
            option.setOptionTitle(S_RecurringEditDeleteSessionOptions.THIS_AND_FUTURE.getText());
            options.add(option);
        }
        if (Utils.sanitizeString(response.getDeleteCoachingSessionAll()) != null) {
            S_SchooxSingleSelectionOption option = new S_SchooxSingleSelectionOption();
            option.setOptionId(S_RecurringEditDeleteSessionOptions.ALL.getTag());
            option.setOptionTitle(S_RecurringEditDeleteSessionOptions.ALL.getText());
            options.add(option);
        }

        return options;
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the activity
     * result API requires. An OK result from the edit screen closes this card.
     */
    ActivityResultLauncher<Intent> requestEditSession = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    finish();
                }
            });

    /**
     * Sends the question screen the newest known answer. An edited answer cached by the form item
     * receiver with the same id wins over the answer inside the loaded form item.
     */
    @Override
    public void onFormItemClicked(final int sectionIndex, final int questionIndex, final S_CoachingFormItem formItem) {
        S_CoachingFormItemResponse formItemResponse = new S_CoachingFormItemResponse();
        boolean isItemResponseUpdated = false;
        if (!updatedFormItemResponses.isEmpty()) {
            for (S_CoachingFormItemResponse response : updatedFormItemResponses) {
                if (response.getId() == formItem.getCoachingFormItemResponse().getId()) {
                    formItemResponse = response;
                    isItemResponseUpdated = true;
                    break;
                }
            }
        }
        if (!isItemResponseUpdated) {
            formItemResponse = formItem.getCoachingFormItemResponse();
        }

        Intent intent = new Intent(Application_Schoox.getInstance(), Activity_CoachingQuestion.class);
        intent.putExtra("questionIndex", questionIndex);
        intent.putExtra("selectedSection", sectionIndex);
        intent.putExtra("formId", this.formId);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("form", formItem);
        intent.putExtra("isCoachee", isCoachee);
        intent.putExtra("isCanceled", isCanceled);
        intent.putExtra("isCoachOrAdmin", isCoachOrAdmin);
        intent.putExtra("isCompleted", isCompleted);
        intent.putExtra("allowCompletedFormEditFromCoach", allowCompletedFormEditFromCoach);
        intent.putExtra("formItemResponse", formItemResponse);

        startActivity(intent);
    }

    /**
     * Shown when the complete button is tapped without a complete URL while form items remain.
     */
    public void onShowCompleteSessionAlertDialog() {
        final SchooxAlertDialogFragment.Builder builder = new SchooxAlertDialogFragment.Builder();
        builder.setMessage(Utils.getMobileText("Complete all form items to continue"))
                .setOk(Utils.getMobileText("OK"))
                .build()
                .show(getSupportFragmentManager(), "completeSessionDialog");
    }
}
