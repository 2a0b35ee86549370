/*
 * Lets the user write an announcement, choose who receives it from three tabs (team members,
 * units, jobs) and attach files, then sends it to the server and closes on success. The tab
 * fragments call back into onFirstCall and onLoadMore, which start GetMembers; it posts a form to
 * the server and feeds the parsed members, units and jobs back to the fragments. The fragments
 * report the selection count through onNewSize, and validate uses that count to show the bottom
 * bar and enable Send. An attachment goes from the bottom sheet to a camera, video or picker
 * launcher, then to handleActivityResult and Utils_Upload. onCompleted then registers the file
 * with the server, and onUploadAttachmentResult adds it to fileToUploadIds, which Announce sends
 * with the message and selectedEmployees. announcementType, the ids, the message, the selection
 * and the attachments are saved in onSaveInstanceState and restored in onCreate.
 */
package core.schoox.course_card;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.content_library.Fragment_ShareToEmployees;
import core.schoox.content_library.Fragment_ShareToUnitsOrJobs;
import core.schoox.content_library.S_PendingFile;
import core.schoox.job_training.S_AcadMember;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.CameraCropFlow;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.net.URLConnection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for the share fragments, the bottom sheet, the uploader, the attachment
 * list and the announcement network calls, so every result lands in one of the callbacks below.
 */
public class Activity_CourseAnnouncement extends SchooxActivity implements Fragment_ShareToUnitsOrJobs.OnListFragmentInteractionListener, Fragment_ShareToEmployees.OnMemberListInteractionListener, Fragment_BottomSheetActions.BottomSheetListener, Utils_Upload.UploadListener, Adapter_CourseAnnouncementAttachments.ActionListener, Network_CourseAnnouncement.OnResultListener {

    /**
     * Intent extra keys. ACADEMY_ID and the id and type keys are also reused as saved-state keys
     * in onSaveInstanceState.
     */
    public static final String ACADEMY_ID = "acadId";
    public static final String CURRICULUM_ID = "curriculumId";
    public static final String COURSE_ID = "courseId";
    /**
     * Its value must be one of the three type strings below; it picks which id is sent, which
     * request parameters GetMembers builds and whether the priority controls appear.
     */
    public static final String ANNOUNCEMENT_TYPE = "announcementType";
    static final String COURSE_ANNOUNCEMENT = "courseAnnouncement";
    static final String CURRICULUM_ANNOUNCEMENT = "tpAnnouncement";
    static final String ANNOUNCEMENT = "announcement";
    /**
     * Bundle keys used only for saved instance state.
     */
    private static final String SEARCH_STRING = "searchString";
    private static final String MESSAGE = "message";
    private static final String SELECTED_SIZE = "selectedSize";
    private static final String SELECTED_EMPLOYEES = "selectedEmployees";
    private static final String FILE_TO_UPLOAD_IDS = "fileToUploadIds";
    private static final String PHOTO_PATH = "photoPath";
    /**
     * Tags that tell onBottomSheetActionSelected which attachment source the user picked.
     */
    private static final String TAKE_VIDEO_TAG = "takeVideoTag";
    private static final String TAKE_PICTURE_TAG = "takePictureTag";
    private static final String UPLOAD_FILE_TAG = "uploadFileTag";
    /**
     * Replaced whenever a first-page GetMembers runs with updateUnitsAndJobs set, and handed to
     * the units and jobs tabs when they register.
     */
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>();
    private ArrayList<S_ManageUnit> units = new ArrayList<>();
    private ArrayList<S_AcadMember> members = new ArrayList<>();
    /**
     * Attachments the server has already accepted, in the order they were added; the adapter shows
     * this list and Announce sends it.
     */
    private ArrayList<S_FileAttachment> fileToUploadIds;
    private Adapter_CourseAnnouncementAttachments adapter;
    /**
     * mainFragment is page 0 of the pager. newUnitFragment and newJobsFragment are the member
     * lists opened inside the units and jobs tabs, as reported by onUnitOrJobSelected.
     */
    private Fragment_ShareToEmployees mainFragment, newUnitFragment, newJobsFragment;
    private FrameLayout progressContainer;
    private TextView number;
    private ImageView cancelSearch;
    private ImageButton send;
    private ViewPager pager;
    private Fragment_ShareToUnitsOrJobs unitFragment, jobsFragment;
    /**
     * selectedSize is the count last reported by onNewSize. Only a value above 0 shows the bottom
     * bar and enables Send.
     */
    private int selectedSize, acadId, courseId, curriculumId;
    private EditText search, editTextMessage, daysInput;
    private String searchString, announcementType;
    /**
     * Time in milliseconds of the latest keystroke in the search box, read by the delayed search
     * check.
     */
    public double lastTimeChanged;
    /**
     * Set by each GetMembers result, when the page size is a multiple of 10, and passed to the
     * fragment to decide whether to offer more.
     */
    private boolean doLoadMore;
    private TabLayout tabStrip;
    private TextView addAttachments;
    private RelativeLayout bottomRelative, priorityMasterLayout;
    private TextView message1, message2;
    private SwitchCompat prioritySwitch;
    /**
     * Passed to every share fragment and to Announce as the recipient list; kept across recreation
     * as a serializable list.
     */
    private ArrayList<S_AcadMember> selectedEmployees;
    /**
     * Kept so the anonymous listeners and GetMembers can pass the activity as a callback target.
     */
    private Activity_CourseAnnouncement thisActivity;
    private ProgressBar progressBar;
    /**
     * The capture target returned by cameraFlow.openCamera; kept across recreation because the
     * camera app can outlive this activity.
     */
    private Uri photoPath;
    /**
     * Built as a field because field initializers run in order and cameraLauncher below needs it
     * already set.
     */
    private final CameraCropFlow cameraFlow = new CameraCropFlow(this);

    private void closeScreen() {
        finish();
    }

    /**
     * Turns a picked or captured uri into a file on a background task, then posts the check and
     * the upload to the main looper, so the crouton and the upload start run on the UI thread
     * whichever thread calls back. A null uri does nothing.
     */
    private void handleActivityResult(Uri uri) {
        if (uri != null) {
            new Utils_File.ParseFileAsyncTask(this, uri, file -> {

                Handler mainHandler = new Handler(getMainLooper());
                Runnable myRunnable = () -> {

                    // The type used for the allow check comes from the escaped file name's
                    // extension; the content resolver's type is only logged.
                    String filename = Utils_String.escapeFilename(file.getName());
                    Utils.log("mime:" + Utils_File.getMIMEType(this, uri));

                    String mimeType = URLConnection.guessContentTypeFromName(filename);

                    if (!Utils_File.isAllowedFileTypeForUpload(mimeType)) {
                        Utils.showCrouton(this, Utils.getMobileText("File type not supported"));
                        return;
                    }

                    // Passing this as the listener routes progress, completion and cancel to
                    // onProgressUpdate, onCompleted and onCanceled.
                    Utils_Upload.getInstance().upload(file, filename, 0, false, false, this, null, null);
                };
                mainHandler.post(myRunnable);
            }).execute();
        }
    }

    /**
     * Must run after initUI, because every listener here is attached to a view that initUI looks
     * up.
     */
    private void initListeners() {

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Utils.log("onpage selected " + position);
                if (position == 1) {
                    if (newUnitFragment != null) {
                        newUnitFragment.notifyChanges();
                    }
                } else if (position == 2) {
                    if (newJobsFragment != null) {
                        newJobsFragment.notifyChanges();
                    }
                } else {
                    if (mainFragment != null) {
                        mainFragment.notifyChanges();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clears the query and reloads the first page of the main member list with no search.
        cancelSearch.setOnClickListener(view -> {
            search.setText("");
            searchString = "";
            onFirstCall(mainFragment);
        });

        // Offers three attachment sources; the choice comes back through
        // onBottomSheetActionSelected with one of the tags.
        addAttachments.setOnClickListener(view -> {

            List<BottomSheetAction> actions = Arrays.asList(
                    new BottomSheetAction(Utils.getMobileText("Take Video"), TAKE_VIDEO_TAG),
                    new BottomSheetAction(Utils.getMobileText("Take Picture"), TAKE_PICTURE_TAG),
                    new BottomSheetAction(Utils.getMobileText("Choose File"), UPLOAD_FILE_TAG)
            );

            show(Fragment_BottomSheetActions.newInstance(new ArrayList<>(actions)));

        });
        // Tapping the search box closes any member list opened inside the jobs or units tab, so
        // the results show on the top-level tabs.
        search.setOnClickListener(view -> {
            if (newJobsFragment != null) {
                removeUnitOrJobEmployees(newJobsFragment, 2);
            }
            if (newUnitFragment != null) {
                removeUnitOrJobEmployees(newUnitFragment, 1);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Debounce: each keystroke stamps the time and schedules a check 2000 ms later,
                // and only a check with no newer keystroke in that window searches. Example: keys
                // at 0 and 1500 ms; the check at 2000 sees 1500 > 0 and returns, the check at 3500
                // sees 1500 > 1500 false and runs the search.
                lastTimeChanged = System.currentTimeMillis();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastTimeChanged > (System.currentTimeMillis() - 2000)) { //wait 2 seconds before doing the search
                            return;
                        }

                        searchString = s.toString();
                        onFirstCall(mainFragment);
                    }
                }, 2000);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // An empty message shows a dialog and stops before any request, so Send stays enabled.
        send.setOnClickListener(view -> {

            if (TextUtils.isEmpty(editTextMessage.getText())) {
                SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder().setOk("OK").setMessage(Utils.getMobileText("Add a message to continue")).build();
                show(dialog);
                return;
            }

            // Disabled while the request runs; validate in onAnnounceResult turns it back on after
            // a failure, and success finishes the screen.
            send.setEnabled(false);

            // Course and curriculum announcements send their own id with priority days -1 and
            // priority off.
            if (announcementType.equals(COURSE_ANNOUNCEMENT)) {
                addTask(new Network_CourseAnnouncement.Announce(acadId, courseId, editTextMessage.getText().toString(), selectedEmployees, fileToUploadIds, announcementType, -1, false, thisActivity).execute());
            } else if (announcementType.equals(CURRICULUM_ANNOUNCEMENT)) {
                addTask(new Network_CourseAnnouncement.Announce(acadId, curriculumId, editTextMessage.getText().toString(), selectedEmployees, fileToUploadIds, announcementType, -1, false, thisActivity).execute());
            } else if (announcementType.equals(ANNOUNCEMENT)) {


                // For the academy-wide type, curriculumId is only read from the intent for
                // CURRICULUM_ANNOUNCEMENT, so here it keeps its default of 0.
                int priorityModeDays = -1;
                boolean setInPriorityMode = false;

                // Days are sent only when the switch is on and the text is 1 to 1000. For example
                // "30" sends 30, while "0", "1500" or "" send -1 with priority still on.
                if (prioritySwitch.isChecked()) {
                    setInPriorityMode = true;

                    try {
                        int tmp = Integer.parseInt(daysInput.getText().toString());
                        if (tmp > 0 && tmp < 1001) {
                            priorityModeDays = tmp;
                        }
                    } catch (NumberFormatException e) {
                        // an empty or invalid days field keeps the default of -1
                    }
                }


                addTask(new Network_CourseAnnouncement.Announce(acadId, curriculumId, editTextMessage.getText().toString(), selectedEmployees, fileToUploadIds, announcementType, priorityModeDays, setInPriorityMode, thisActivity).execute());

            }


        });
        // Every edit re-runs validate, which looks only at selectedSize; the empty-message case is
        // caught when Send is tapped.
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validate();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Reads announcementType and selectedSize, so onCreate must set both before calling this.
     */
    private void initUI() {

        cancelSearch = findViewById(R.id.cancel);
        search = findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();

        pager = findViewById(R.id.pager);
        pager.setAdapter(new SharePagerAdapter(getSupportFragmentManager()));
        tabStrip = findViewById(R.id.tab_strip);

        // A limit of 3 keeps all three pages attached while the user swipes, so the fragment
        // fields and their lists stay alive.
        pager.setOffscreenPageLimit(3);
        tabStrip.setupWithViewPager(pager);
        addAttachments = findViewById(R.id.add_attachments);
        bottomRelative = findViewById(R.id.bottom_relative);
        editTextMessage = findViewById(R.id.message_edit_text);
        editTextMessage.setHint(Utils.getMobileText("Write a message…"));
        message1 = findViewById(R.id.share_it);
        message1.setText(Utils.getMobileText("Announce it to"));
        message2 = findViewById(R.id.employees);
        message2.setText(Utils.getMobileText("Employees"));

        number = findViewById(R.id.number);
        // Shows the restored count at once; afterwards onNewSize updates it.
        number.setText(Integer.toString(selectedSize));
        send = findViewById(R.id.share);
        send.requestFocus();
        progressContainer = findViewById(R.id.progress_container);
        progressContainer.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        TextView progressText = findViewById(R.id.progress_text_view);
        progressText.setText(Utils.getMobileText("Uploading…"));

        // Vertical list of registered attachments with a tinted divider; deletions come back
        // through onDelete.
        RecyclerView recyclerView = findViewById(R.id.attachments_recycler_view);
        adapter = new Adapter_CourseAnnouncementAttachments(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, mLayoutManager.getOrientation());
        Drawable mDivider = ContextCompat.getDrawable(this, R.drawable.horizontal_divider);
        DrawableCompat.setTint(mDivider, ContextCompat.getColor(this, R.color.divider_color));
        dividerItemDecoration.setDrawable(mDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        priorityMasterLayout = findViewById(R.id.priority_master_layout);
        prioritySwitch = findViewById(R.id.priority_switch);
        prioritySwitch.setText(Utils.getMobileText("High Priority"));
        prioritySwitch.setChecked(false);
        prioritySwitch.setVisibility(View.VISIBLE);

        // The days row is visible only while the switch is on.
        prioritySwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                priorityMasterLayout.setVisibility(View.VISIBLE);
            } else {
                priorityMasterLayout.setVisibility(View.GONE);
            }
        });

        TextView priorityLabel = findViewById(R.id.priority_label);
        priorityLabel.setText(Utils.getMobileText("The announcement will stay in high priority for"));
        ((TextView) findViewById(R.id.days)).setText(Utils.getMobileText("days"));
        daysInput = findViewById(R.id.days_input);
        daysInput.setHint("e.g. 1");
        // Starts at 1, the lowest value the arrows and validateDays allow.
        daysInput.setText("1");

        Button buttonUP = findViewById(R.id.button_up);
        buttonUP.setText("▲");
        Button buttonDown = findViewById(R.id.button_down);
        buttonDown.setText("▼");

        // Adds one day up to 1000. Text that is not a whole number is reset to "1" by validateDays
        // instead of being incremented.
        buttonUP.setOnClickListener(view -> {

            int nowValue;
            try {
                nowValue = Integer.parseInt(daysInput.getText().toString());
            } catch (NumberFormatException e) {
                validateDays();
                return;
            }

            if (nowValue == 1000) {
                return;
            }

            daysInput.setText(String.valueOf(nowValue + 1));

            validateDays();
        });

        // Subtracts one day down to 1, with the same reset for text that is not a number.
        buttonDown.setOnClickListener(view -> {

            int nowValue;
            try {
                nowValue = Integer.parseInt(daysInput.getText().toString());
            } catch (NumberFormatException e) {
                validateDays();
                return;
            }

            if (nowValue == 1) {
                return;
            }

            daysInput.setText(String.valueOf(nowValue - 1));

            validateDays();
        });

        // Clamps the typed value into 1 to 1000 whenever the field gains or loses focus.
        daysInput.setOnFocusChangeListener((view, b) -> {

            validateDays();
        });


        // Only the academy-wide type shows the priority switch; the days row stays hidden until
        // the switch is turned on.
        if (announcementType.equals(ANNOUNCEMENT)) {
            priorityMasterLayout.setVisibility(View.GONE);
            prioritySwitch.setVisibility(View.VISIBLE);
        } else {
            priorityMasterLayout.setVisibility(View.GONE);
            prioritySwitch.setVisibility(View.GONE);
        }


    }


    /**
     * Appends a server-accepted attachment and hands the list to the adapter, animating the layout
     * change under the coordinator.
     */
    private void saveFileIdForLater(String id, String fileName, String filePath, String type, String size) {
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.coordinator));

        fileToUploadIds.add(new S_FileAttachment(id, fileName, filePath, type, size));
        adapter.setItems(fileToUploadIds);
        adapter.notifyDataSetChanged();
    }


    /**
     * Opens the system content picker; the uri comes back in requestPickFile.
     */
    private void selectFile() {
        Utils_File.pickFile(requestPickFile);
    }

    private void showError() {
        progressBar.setVisibility(View.GONE);
        Utils.showErrorCrouton(Activity_CourseAnnouncement.this);
    }

    /**
     * The returned uri is stored before the camera opens so it survives recreation through
     * onSaveInstanceState.
     */
    private void takePicture() {
        photoPath = cameraFlow.openCamera(cameraLauncher);
    }

    /**
     * Launches only when some app can handle video capture; otherwise nothing happens.
     */
    private void takeVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            requestVideoCapture.launch(takeVideoIntent);

        }
    }


    /**
     * Bottom bar visibility and the Send state depend only on selectedSize; they do not depend on
     * the message.
     */
    private void validate() {
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.coordinator));
        bottomRelative.setVisibility(!(selectedSize <= 0) ? View.VISIBLE : View.GONE);
        send.setEnabled(selectedSize > 0);

    }

    @Override
    public void onAnnounceResult(String result) {

        try {
            if (TextUtils.isEmpty(result) || result.contains("error") || result.equals("null")) {
                throw new RuntimeException();
            }


            closeScreen();
        } catch (Exception e) {
            Utils.log(e);
            showError();

            // Re-enables Send after the failure, provided recipients are still selected.
            validate();
        }

    }

    @Override
    public void onBottomSheetActionSelected(String tag, String title, Serializable id) {
        switch (tag) {
            case TAKE_VIDEO_TAG:
                if (Utils_Permissions.requestPermission(this, takeVideoPermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {
                    takeVideo();
                }
                break;
            case TAKE_PICTURE_TAG:
                if (Utils_Permissions.requestPermission(this, forTakePicturePermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {
                    takePicture();
                }
                break;
            case UPLOAD_FILE_TAG:
            default:
                selectFile();
                break;

        }
    }

    @Override
    public void onCanceled(S_PendingFile file) {
        progressContainer.setVisibility(View.GONE);
        progressBar.setProgress(0);
    }

    @Override
    public void onCompleted(S_PendingFile file) {
        progressContainer.setVisibility(View.GONE);
        progressBar.setProgress(0);

        if (announcementType.equals(COURSE_ANNOUNCEMENT)) {
            addTask(new Network_CourseAnnouncement.UploadAttachment(courseId, file.getFilepickerFilename(), file.getFilename(), file.getSize().intValue(), file.getMimeType(), announcementType, thisActivity).execute());
        } else if (announcementType.equals(CURRICULUM_ANNOUNCEMENT)) {
            addTask(new Network_CourseAnnouncement.UploadAttachment(curriculumId, file.getFilepickerFilename(), file.getFilename(), file.getSize().intValue(), file.getMimeType(), announcementType, thisActivity).execute());
        } else if (announcementType.equals(ANNOUNCEMENT)) {
            addTask(new Network_CourseAnnouncement.UploadAttachment(acadId, file.getFilepickerFilename(), file.getFilename(), file.getSize().intValue(), file.getMimeType(), announcementType, thisActivity).execute());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep any orientation.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_course_announcement);
        initializeActionBar("Send Announcements");
        thisActivity = this;
        String message = "";
        searchString = "";

        if (savedInstanceState == null) {

            acadId = ((Application_Schoox) this.getApplication()).getCurrentAcademy().getAcademyID();
            // The type defaults to an empty string when the extra is absent, so the equals checks
            // below do not hit a null.
            announcementType = getIntent().getExtras().getString(ANNOUNCEMENT_TYPE, "");
            if (announcementType.equals(COURSE_ANNOUNCEMENT)) {
                courseId = getIntent().getExtras().getInt(COURSE_ID, 0);
            } else if (announcementType.equals(CURRICULUM_ANNOUNCEMENT)) {
                curriculumId = getIntent().getExtras().getInt(CURRICULUM_ID, 0);
            }

            fileToUploadIds = new ArrayList<>();
            selectedEmployees = new ArrayList<>();
        } else {

            selectedSize = savedInstanceState.getInt(SELECTED_SIZE);
            searchString = savedInstanceState.getString(SEARCH_STRING, "");

            acadId = savedInstanceState.getInt(ACADEMY_ID);
            announcementType = savedInstanceState.getString(ANNOUNCEMENT_TYPE);
            if (announcementType.equals(COURSE_ANNOUNCEMENT)) {
                courseId = savedInstanceState.getInt(COURSE_ID);
            } else if (announcementType.equals(CURRICULUM_ANNOUNCEMENT)) {
                curriculumId = savedInstanceState.getInt(CURRICULUM_ID);
            }

            message = savedInstanceState.getString(MESSAGE, "");
            photoPath = savedInstanceState.getParcelable(PHOTO_PATH);
            // Restores the lists written by onSaveInstanceState; the casts rely on those keys
            // holding ArrayLists.
            fileToUploadIds = (ArrayList<S_FileAttachment>) savedInstanceState.getSerializable(FILE_TO_UPLOAD_IDS);
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(SELECTED_EMPLOYEES);

        }

        initUI();
        initListeners();
        // Set after the listeners are attached, so the restored text goes through the message
        // watcher like typed text.
        editTextMessage.setText(message);
    }


    @Override
    public void onDelete(S_FileAttachment id) {
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.coordinator));
        fileToUploadIds.remove(id);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEmployeeSelected(S_AcadMember item) {

    }

    @Override
    public void onFirstCall(Fragment_ShareToEmployees fragment, S_ManageUnit selected, int type) {
        if (fragment == null) {
            return;
        }

        int unitId = 0, jobId = 0;

        if (type == 2) {
            jobId = selected.getId();
        } else if (type == 1) {
            unitId = selected.getId();
        }

        new GetMembers(fragment, acadId, unitId, jobId, 0, "", true).execute();

    }

    @Override
    public void onFirstCall(Fragment_ShareToEmployees fragment) {
        if (fragment == null) {
            return;
        }
        new GetMembers(fragment, acadId, 0, 0, 0, searchString, true).execute();
    }

    @Override
    public void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int type) {
        if (type == 2) {
            jobsFragment = fragment;
            jobsFragment.setResults(jobs, selectedEmployees, false);
        } else {
            unitFragment = fragment;
            unitFragment.setResults(units, selectedEmployees, false);
        }
    }


    @Override
    public void onLoadMore(Fragment_ShareToEmployees fragment, S_ManageUnit selected, int type, int offset) {
        if (fragment == null) {
            Utils.log("fragment is null");
        }
        int unitId = 0, jobId = 0;

        if (type == 2) {
            jobId = selected.getId();
        } else if (type == 1) {
            unitId = selected.getId();
        }

        new GetMembers(fragment, acadId, unitId, jobId, offset, searchString, true).execute();
    }

    @Override
    public void onNewSize(int size) {
        selectedSize = size;
        number.setText(String.valueOf(selectedSize));
        validate();
    }

    @Override
    public void onProgressUpdate(S_PendingFile file) {
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setProgress(file.getProgress());
    }

    @Override
    protected void onResume() {
        super.onResume();

        validate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(SELECTED_EMPLOYEES, selectedEmployees);
        outState.putInt(ACADEMY_ID, acadId);
        if (announcementType.equals(COURSE_ANNOUNCEMENT)) {

            outState.putInt(COURSE_ID, courseId);
        } else if (announcementType.equals(CURRICULUM_ANNOUNCEMENT)) {

            outState.putInt(CURRICULUM_ID, curriculumId);
        }

        outState.putString(ANNOUNCEMENT_TYPE, announcementType);
        outState.putString(SEARCH_STRING, searchString);
        outState.putInt(SELECTED_SIZE, selectedSize);
        outState.putString(MESSAGE, editTextMessage.getText().toString());
        outState.putParcelable(PHOTO_PATH, photoPath);
        outState.putSerializable(FILE_TO_UPLOAD_IDS, fileToUploadIds);
    }

    @Override
    public void onStatusChanged(S_PendingFile file, TransferState status) {

    }

    @Override
    public void onUnitOrJobSelected(S_ManageUnit item, int type, Fragment_ShareToEmployees fragment) {

        if (type == 2) {
            newJobsFragment = fragment;
        } else {
            newUnitFragment = fragment;
        }
    }

    @Override
    public void onUploadAttachmentResult(String result) {
        try {
            if (TextUtils.isEmpty(result) || result.contains("error") || result.equals("null")) {
                throw new RuntimeException();
            }

            JSONObject jsonObject = new JSONObject(result);
            JSONObject details = jsonObject.getJSONArray("src").getJSONObject(0);
            String newFilepickerPath = details.getString("original");
            // Takes the text after the last dot and maps it to a MIME type, e.g. "a/b.v2.pdf" gives
            // "pdf" and then "application/pdf". A path with no dot throws here and ends in the
            // catch below.
            String[] parts = newFilepickerPath.split("\\.");
            String fileNameExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(parts[parts.length > 1 ? parts.length - 1 : 1]);

            saveFileIdForLater(newFilepickerPath, details.getString("filename"), details.getString("filepath"), fileNameExtension, details.getString("size"));
        } catch (Exception e) {
            Utils.log(e);
            showError();
        }
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_ShareToEmployees fragment, int type) {
        if (type == 2) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else {
                Utils.log("has not");
            }
            fragment.remove();
            jobsFragment.restoreAnimation();
        } else {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else {
                Utils.log("has not");
            }
            fragment.remove();
            unitFragment.restoreAnimation();
        }
    }

    /**
     * Fetches one page of members and, on the first page, the unit and job lists. onPreExecute and
     * onPostExecute run on the UI thread and doInBackground runs off it.
     */
    private class GetMembers extends AsyncTask<String, String, String> {
        private final int academyId;
        private final boolean updateUnitsAndJobs;
        private final Fragment_ShareToEmployees fragment;
        private final int unitId;
        private final int jobId;
        private final int offset;
        private final String query;

        GetMembers(Fragment_ShareToEmployees fragment, int academyId, int unitId, int jobId, int offset, String query, boolean updateUnitsAndJobs) {
            this.fragment = fragment;
            this.academyId = academyId;
            this.unitId = unitId;
            this.jobId = jobId;
            this.offset = offset;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (offset <= 0) {
                if (jobsFragment != null && updateUnitsAndJobs) {
                    jobsFragment.showSpinner();
                }
                if (unitFragment != null && updateUnitsAndJobs) {
                    unitFragment.showSpinner();
                }
                if (fragment != null) {
                    fragment.showSpinner();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&only_assigned=0&page=individual";
            HashMap<String, Object> params = new HashMap<>();

            if (announcementType.equals(COURSE_ANNOUNCEMENT)) {
                params = coursePostParams();
            } else if (announcementType.equals(CURRICULUM_ANNOUNCEMENT)) {
                params = announcementPostParams();
            } else if (announcementType.equals(ANNOUNCEMENT)) {
                params = academyAnnouncementPostParams();
            }

            String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result == null) {
                    Utils.showErrorCrouton(thisActivity);
                    return;
                }

                members = JsonParser.parseMembersForShare(result);
                boolean showMessage = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // showMessage stays false when the key is missing or not a boolean.
                    showMessage = jsonObject.getBoolean("showMessage");
                } catch (Exception e) {
                }

                // A full page means more may follow: 10 or 20 members gives true, 7 gives false,
                // and 0 also gives true.
                doLoadMore = (members.size() % 10) == 0;

                if (offset == 0) {
                    fragment.setResults(members, doLoadMore, showMessage);
                    if (updateUnitsAndJobs) {
                        jobs = JsonParser.parseJobsForShare(result);
                        units = JsonParser.parseUnitsForShare(result);
                        // Uses the activity's current searchString, not this task's query, to
                        // choose between search results and plain results.
                        if (searchString.length() > 0) {
                            if (unitFragment != null) {
                                unitFragment.setSearchResults(units, selectedEmployees, searchString, showMessage);
                            }
                            if (jobsFragment != null) {
                                jobsFragment.setSearchResults(jobs, selectedEmployees, searchString, showMessage);
                            }
                        } else {
                            if (unitFragment != null) {
                                unitFragment.setResults(units, selectedEmployees, showMessage);
                            }
                            if (jobsFragment != null) {
                                jobsFragment.setResults(jobs, selectedEmployees, showMessage);
                            }
                        }
                    }
                } else {

                    members = JsonParser.parseMembersForShare(result);
                    fragment.setMoreResults(members, doLoadMore);
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(thisActivity);
            }

        }

        /**
         * The offset is sent as "all", and the unit and job values are 0 unless the task was
         * started for a unit or job list.
         */
        private HashMap<String, Object> coursePostParams() {

            HashMap<String, Object> params = new HashMap<>();
            params.put("academyId", String.valueOf(academyId));
            params.put("id", String.valueOf(courseId));
            params.put("sorting_type", String.valueOf(1));
            params.put("sorting", "name");
            params.put("onlyReg", "0");
            params.put("returnDropDowns", "true");
            params.put("type", COURSE_ANNOUNCEMENT);
            params.put("sDropDowns[sType]", "0");
            params.put("sDropDowns[sAboveUnit]", "0");
            params.put("sDropDowns[sUnit]", String.valueOf(unitId));
            params.put("sDropDowns[sJob]", String.valueOf(jobId));
            params.put("search", query);
            params.put("all", String.valueOf(offset));
            params.put("hasCompleted", "0");


            return params;
        }

        /**
         * Same fields as the course request, but identified by curriculumId and the curriculum
         * type.
         */
        private HashMap<String, Object> announcementPostParams() {

            HashMap<String, Object> params = new HashMap<>();
            params.put("academyId", String.valueOf(academyId));
            params.put("id", String.valueOf(curriculumId));
            params.put("sorting_type", String.valueOf(1));
            params.put("sorting", "name");
            params.put("onlyReg", "0");
            params.put("returnDropDowns", "true");
            params.put("type", CURRICULUM_ANNOUNCEMENT);
            params.put("sDropDowns[sType]", "0");
            params.put("sDropDowns[sAboveUnit]", "0");
            params.put("sDropDowns[sUnit]", String.valueOf(unitId));
            params.put("sDropDowns[sJob]", String.valueOf(jobId));
            params.put("search", query);
            params.put("all", String.valueOf(offset));
            params.put("hasCompleted", "0");


            return params;
        }


        /**
         * Sends no "id" field for the academy-wide type. validateDays edits a view and this runs
         * from doInBackground, off the UI thread, so it is posted with runOnUiThread.
         */
        private HashMap<String, Object> academyAnnouncementPostParams() {
            runOnUiThread(() -> validateDays());
            HashMap<String, Object> params = new HashMap<>();
            params.put("academyId", String.valueOf(academyId));
            params.put("sorting_type", String.valueOf(1));
            params.put("sorting", "name");
            params.put("onlyReg", "0");
            params.put("returnDropDowns", "true");
            params.put("type", ANNOUNCEMENT);
            params.put("sDropDowns[sType]", "0");
            params.put("sDropDowns[sAboveUnit]", "0");
            params.put("sDropDowns[sUnit]", String.valueOf(unitId));
            params.put("sDropDowns[sJob]", String.valueOf(jobId));
            params.put("search", query);
            params.put("all", String.valueOf(offset));
            params.put("hasCompleted", "0");


            return params;
        }

    }

    private ActivityResultLauncher<String> writeExternalForUploadPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            selectFile();
        }
    });

    /**
     * Runs takeVideo once camera access is granted after onBottomSheetActionSelected asked for it.
     * Registered as a field initializer because Activity Result launchers must be registered
     * before the activity starts.
     */
    private ActivityResultLauncher<String> takeVideoPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            takeVideo();
        }
    });

    /**
     * Runs takePicture once camera access is granted after onBottomSheetActionSelected asked for
     * it.
     */
    private ActivityResultLauncher<String> forTakePicturePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            takePicture();
        }
    });

    /**
     * After a photo is taken it is cropped to 320 by 190, and when the crop callback fires the
     * captured uri is sent to handleActivityResult.
     */
    ActivityResultLauncher cameraLauncher = cameraFlow.registerCameraLauncher(uri -> cameraFlow.cropImage(uri, 320, 190, path -> {
        handleActivityResult(uri);
    }));

    /**
     * Any result other than cancel that carries an intent passes that intent's uri on for upload.
     */
    ActivityResultLauncher requestVideoCapture = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() != Activity.RESULT_CANCELED && result.getData() != null) {
            handleActivityResult(result.getData().getData());
        }
    });

    /**
     * The picker returns null when the user backs out, so nothing is uploaded.
     */
    ActivityResultLauncher<String> requestPickFile = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri != null) {
            handleActivityResult(uri);
        }
    });

    /**
     * Clamps the days field to 1 to 1000. For example "0" becomes "1", "2500" becomes "1000", and
     * "", "abc" or a number too large for an int becomes "1".
     */
    private void validateDays() {
        try {
            int tmp = Integer.parseInt(daysInput.getText().toString());
            if (tmp > 1000) {
                daysInput.setText("1000");
            }

            if (tmp < 1) {
                daysInput.setText("1");
            }
        } catch (Exception e) {
            daysInput.setText("1");
        }

    }


    /**
     * Three fixed pages: members, units and jobs. getItem stores each fragment it creates in the
     * activity's fields. FragmentPagerAdapter calls it only when the fragment manager holds no
     * fragment for that page, so those fields can be null and callers check them.
     */
    private class SharePagerAdapter extends FragmentPagerAdapter {

        public SharePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            switch (position) {
                case 0:
                    mainFragment = Fragment_ShareToEmployees.newInstance(1, false, null, -1, selectedEmployees, false);
                    result = mainFragment;
                    break;
                case 1:
                    unitFragment = Fragment_ShareToUnitsOrJobs.newInstance(1, 1, false);
                    result = unitFragment;
                    break;
                case 2:
                    jobsFragment = Fragment_ShareToUnitsOrJobs.newInstance(1, 2, false);
                    result = jobsFragment;
                    break;
            }
            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = Utils.getMobileText("Team Members");
                    break;
                case 1:
                    title = Utils.getMobileText("Units");
                    break;
                case 2:
                    title = Utils.getMobileText("Jobs");
                    break;
            }
            return title;
        }
    }


}
