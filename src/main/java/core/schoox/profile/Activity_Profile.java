/*
 * Shows a user's profile screen. It resolves the user and academy ids from the launching intent or
 * the saved state, falling back to the stored user and the current academy. It then asks
 * ViewModel_Profile for init data and fills the header, the tabs and the pager once that LiveData
 * reports status 200. Each tab's data is requested the first time the tab is selected, and per-tab
 * flags keep each request to one. A photo change runs from a bottom sheet through the camera or
 * the document picker, a 1:1 crop, file parsing and a Utils_Upload transfer, whose completion
 * hands the filename to the view model. The observed upload and delete responses then refresh the
 * image, the stored imageUrl setting and the edit permissions.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.content_library.S_PendingFile;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.curricula.S_AvailableTab;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.inbox.Activity_NewMessage;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.CameraCropFlow;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import kotlin.io.FilesKt;

/**
 * Displays the user's profile with its details
 */
public class Activity_Profile extends SchooxActivity implements Utils_Upload.UploadListener, Fragment_BottomSheetActions.BottomSheetListener {

    public static final String IS_MY_PROFILE = "me";
    /**
     * These keys name both the launching intent extras and the saved-state bundle entries, so
     * onCreate reads the ids the same way on first launch and after recreation; USER_ID is also
     * the extra sent to Activity_NewMessage.
     */
    public static final String USER_ID = "userId";
    public static final String ACADEMY_ID = "acadId";

    //Refresh
    public static final int REFRESH_FRIENDS = 26;
    public static final int REFRESH_PENDING_CREDIT_REQUESTS = 27;
    public static final int REFRESH_BADGED = 29;
    public static final int REFRESH_EDUCATION = 30;
    public static final int REFRESH_EXPERIENCE = 31;
    public static final int REFRESH_CUSTOM_ATTRIBUTES = 32;
    public static final int REFRESH_LANGUAGES = 33;
    public static final int REFRESH_BASIC_INFO = 34;


    public final static int COURSE_CERTIFICATIONS = 0;
    public final static int CURRICULUM_CERTIFICATIONS = 1;
    public final static int EVENT_CERTIFICATIONS = 2;
    public final static int EXTERNAL_CERTIFICATIONS = 3;
    public final static int EXTERNAL_COURSE_CERTIFICATIONS = 4;
    /**
     * Action ids given to each BottomSheetAction in chooseImage and matched in
     * onBottomSheetActionSelected; the size hint row uses the id "info", which matches no case
     * there, so tapping it does nothing.
     */
    public static final String CHOOSE_PHOTO = "choosePhoto";
    public static final String TAKE_PHOTO = "takePhoto";
    public static final String DELETE_PHOTO = "deletePhoto";
    /**
     * Both flags are set only through aboutMeListener.onEnableEdit, so until then they are false:
     * the remove option is left out of the sheet and showEditButtons keeps the edit control
     * hidden.
     */
    private boolean canDeletePhoto;
    private boolean canUploadPhoto;
    /**
     * Whether the profile shown is the current user's own profile.
     */
    private boolean isMyProfile;

    /**
     * Holds -1 when no id was supplied; onCreate replaces -1 before anything else reads these
     * fields.
     */
    private long userId;
    private long academyId;

    private ViewPager2 pager;
    private TabLayout tabLayout;
    private ProgressBar loadingBar;
    private ImageButton homeButton;
    private ProgressBar profileProgressBar;

    private ImageView academyIcon;
    private ImageView profileImageView;
    private TextView tvAcademyName;
    private TextView tvUserName;
    private TextView tvUserEmail;
    private TextView tvProgressPercent;
    private Button buttonMessage;
    private FrameLayout frameLayout;

    private ImageView editProfileImage;

    /**
     * The last URL given to updateProfileImage; when it is null or blank, tapping the photo does
     * not open the image viewer.
     */
    private String profileImage;

    private RelativeLayout academyInfoContainer;
    private RelativeLayout userInfoContainer;
    private FrameLayout tabContainer;

    /**
     * Tab list from the init response; on tablets its first entry is removed, so positions in this
     * list always match pager positions.
     */
    private ArrayList<S_AvailableTab> tabs;

    private Application_Schoox application;
    private Adapter_Pager adapterPager;
    private ViewModel_Profile viewModel;

    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;
    /**
     * Lets setData build the pager and listeners only once, although init data arrives again
     * whenever onUpdateName asks for it.
     */
    private boolean initDone;
    private boolean isTablet;

    /**
     * Per-tab load flags; each is set before its request goes out and is never reset here, so a
     * tab's data is fetched at most once per activity instance.
     */
    private boolean initializedDetails = false;
    private boolean initializedAccomplishments = false;
    private boolean initializedContacts = false;
    private boolean initializedCredits = false;
    private boolean initializedCertificates = false;

    private TabLayoutMediator tabLayoutMediator;

    /**
     * Launchers must be registered before the activity is started, which is why the camera and
     * picker launchers are created in the constructor rather than in onCreate.
     */
    private final CameraCropFlow cameraFlow = new CameraCropFlow(this);
    ActivityResultLauncher<Void> cameraLauncher;


    ActivityResultLauncher<String[]> pickImageLauncher;

    /**
     * Requests the camera permission and opens the camera when it is granted
     */
    private final ActivityResultLauncher<String> forTakePicturePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // A denied permission does nothing, and no message is shown.
                if (isGranted) {
                    prepareCropImageToOpenCamera();
                }
            });

    public Activity_Profile() {
        super();
        // A captured photo is cropped to a 1:1 ratio and the cropped URI goes to startS3Upload; a
        // null URI, meaning no photo came back, is ignored.
        cameraLauncher = cameraFlow.registerCameraLauncher(photoURI -> {
            if (photoURI != null) {
                cameraFlow.cropImage(photoURI, 1, 1, this::startS3Upload);
            }
        });
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.OpenDocument(),
                uri -> {
                    if (uri != null) {
                        cameraFlow.cropImage(uri, 1, 1, this::startS3Upload);
                    }
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_profile);
        viewModel = new ViewModelProvider(this).get(ViewModel_Profile.class);
        this.application = (Application_Schoox) getApplication();

        // On recreation the saved bundle is used instead of the intent, so ids already resolved
        // from fallbacks stay the same.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            this.userId = intent.getLongExtra(USER_ID, -1);
            this.academyId = intent.getLongExtra(ACADEMY_ID, -1);
        } else {
            this.userId = savedInstanceState.getLong(USER_ID, -1);
            this.academyId = savedInstanceState.getLong(ACADEMY_ID, -1);
        }

        // No user id means the current user's own profile. isMyProfile is computed after this
        // fallback, so opening without extras counts as "my profile".
        if (userId == -1) {
            userId = Application_Schoox.getInstance().getStoredUserId();
        }
        isMyProfile = userId == Application_Schoox.getInstance().getStoredUserId();
        if (academyId == -1) {
            academyId = application.getCurrentAcademy().getAcademyID();
        }

        // initializeUI reads academyId and isMyProfile to decide on the home button, so it must
        // run after the ids are resolved; the observers are registered before the first request at
        // 205.
        this.initializeUI();
        this.initializeViewModel();

        this.initDone = false;
        viewModel.getProfileInitData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The resolved ids are saved, not the original -1 values, so the fallbacks are not
        // repeated after recreation.
        outState.putLong(USER_ID, userId);
        outState.putLong(ACADEMY_ID, academyId);
    }


    private void initializeViewModel() {
        viewModel.setUserId(userId);
        viewModel.setAcademyId(academyId);

        // Loading states are skipped. Status 0 means success: the placeholder image is shown, the
        // stored imageUrl is cleared and edit permissions are fetched again. A null response or
        // any other status shows an error.
        viewModel.deleteProfileResponseLiveData.observe(this, s_basicResponse -> {
            if (s_basicResponse != null && s_basicResponse.isLoading()) return;
            if (s_basicResponse != null && s_basicResponse.getStatus() == 0) {
                updateProfileImage(null);
                Utils.getAuthSettings(this).edit().putString("imageUrl", null).apply();
                viewModel.getEditPermissions();
            } else {
                Utils.showErrorCrouton(this);
            }
        });

        // On status 0 the status message is taken as the new image URL. If that message is null or
        // blank, nothing changes and no error is shown.
        viewModel.uploadProfileImageResponseLiveData.observe(this, response -> {
            if (response != null && response.isLoading()) return;
            if (response != null && response.getStatus() == 0) {
                String message = response.getStatusMessage();
                if (Utils.sanitizeString(message) != null) {
                    updateProfileImage(message);
                    Utils.getAuthSettings(this).edit().putString("imageUrl", message).apply();
                    viewModel.getEditPermissions();
                }
            } else {
                Utils.showErrorCrouton(this);
            }
        });


        // Unlike the upload and delete responses, which succeed on status 0, this response
        // succeeds on status 200. A null response or a failed one hides the user info, the pager
        // and the tabs and shows an error.
        viewModel.profileInitResponseLiveData.observe(this, response -> {
            if (response == null) {
                userInfoContainer.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                tabContainer.setVisibility(View.GONE);
                Utils.showErrorCrouton(this);
            } else {
                loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
                if (!response.isLoading()) {
                    if (response.getStatus() == 200) {
                        setData(response);
                    } else {
                        userInfoContainer.setVisibility(View.GONE);
                        pager.setVisibility(View.GONE);
                        tabContainer.setVisibility(View.GONE);
                        Utils.showErrorCrouton(this);
                    }
                }
            }
        });
    }

    private void setData(S_ProfileInitResponse response) {
        // The message button appears only on another user's profile, and only when the response
        // allows messaging.
        if (!isMyProfile) {
            if (response.isCanSendMessage()) {
                buttonMessage.setText(Utils.getMobileText("Message"));
                buttonMessage.setVisibility(View.VISIBLE);
            } else {
                buttonMessage.setVisibility(View.GONE);
            }
        } else {
            buttonMessage.setVisibility(View.GONE);
        }

        tvUserName.setText(String.format("%s %s", response.getFirstName(), response.getLastName()));
        tvUserEmail.setText(response.getEmail());

        S_CompanyLogo companyLogo = response.getCompanyLogo();

        // Without a logo image the academy icon is hidden; a failed logo load falls back to the
        // default academy drawable.
        if (companyLogo.isHasImage()) {
            Picasso.get().load(companyLogo.getUrl())
                    .placeholder(R.drawable.default_academy)
                    .error(R.drawable.default_academy)
                    .into(academyIcon);
        } else {
            academyIcon.setVisibility(View.GONE);
        }


        updateProfileImage(response.getProfileImage());

        // A null or blank company name falls back to the current academy's name, and then to an
        // empty string.
        String companyName = response.getCompanyName();
        if (Utils.sanitizeString(companyName) == null) {
            if (application.getCurrentAcademy() != null && application.getCurrentAcademy().getAcademyName() != null) {
                companyName = application.getCurrentAcademy().getAcademyName();
            } else {
                companyName = "";
            }
        }
        tvAcademyName.setText(companyName);

        // Only the first successful response builds the tabs; later ones, such as the refetch from
        // onUpdateName, refresh only the header.
        if (!initDone) {
            initDone = true;
            tabs = response.getTabs();
            initializePager();
            initializeListeners();
        }
    }

    private void initializeUI() {
        homeButton = findViewById(R.id.home_button);
        TextView centre_title_up_text_view = findViewById(R.id.centre_title_up_text_view);
        centre_title_up_text_view.setTextColor(Utils.getToolbarTitleColor());
        centre_title_up_text_view.setText(Utils.getMobileText("Profile"));
        // The home shortcut appears only on the user's own profile and when academyId is not 0.
        if (academyId != 0 && isMyProfile) {
            homeButton.setImageDrawable(Utils.getHomeButtonImage());
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }

        super.initializeActionBar("");

        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_strip);
        loadingBar = findViewById(R.id.loading_bar);

        profileProgressBar = findViewById(R.id.profile_progress_bar);

        academyInfoContainer = findViewById(R.id.academy_info_container);
        userInfoContainer = findViewById(R.id.user_info_container);
        tabContainer = findViewById(R.id.tab_container);

        this.academyIcon = findViewById(R.id.academy_icon);
        this.profileImageView = findViewById(R.id.profile_image);
        profileImageView.setVisibility(View.GONE);

        this.tvAcademyName = findViewById(R.id.tv_academy_name);
        this.tvUserName = findViewById(R.id.tv_user_name);
        this.tvUserEmail = findViewById(R.id.tv_user_email);
        this.tvProgressPercent = findViewById(R.id.tv_progress_percent);
        this.editProfileImage = findViewById(R.id.edit_profile_image);
        this.buttonMessage = findViewById(R.id.button_message);
        buttonMessage.setVisibility(View.GONE);


        // Tablet mode is taken from the inflated layout having a details_container, not from
        // Utils.isTablet. This flag decides whether the first tab is dropped and the side fragment
        // is added.
        isTablet = findViewById(R.id.details_container) != null;
        if (isTablet) {
            leftContainer = findViewById(R.id.left_container);
            rightContainer = findViewById(R.id.right_container);
            frameLayout = findViewById(R.id.details_container);
        }
    }

    private void initializePager() {
        // With no tabs, the adapter is never created, so adapterPager stays null.
        if (tabs.isEmpty()) {
            pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            if (isTablet) {
                // The first tab is dropped from the pager and the details container shows
                // Fragment_ProfileAboutMe instead. Example: tabs about_me, accomplishments,
                // contacts become accomplishments, contacts at positions 0 and 1.
                tabs.remove(0);
            }
            // A single tab on a tablet leaves the list empty: the tab strip is hidden, and the
            // guard at 405 skips loading position 0.
            tabLayout.setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);
            // Keeps every page alive. The Math.max is needed because ViewPager2 rejects a limit of
            // 0, which an empty list would otherwise produce.
            pager.setOffscreenPageLimit(Math.max(1, tabs.size()));
            // Every page change goes through onTabSelected. If this callback and the explicit call
            // at 406 both report position 0, the load flags stop a second request.
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    onTabSelected(position);
                }
            });
            adapterPager = new Adapter_Pager(this, tabs, academyId, userId, isMyProfile, aboutMeListener);
            pager.setAdapter(adapterPager);
            // Tab titles come from the same tabs list that the adapter uses, so titles and pages
            // line up by position.
            tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, (tab, position) -> tab.setText(tabs.get(position).getTitle()));
            tabLayoutMediator.attach();

            pager.setVisibility(View.VISIBLE);

            if (isTablet) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The side fragment gets the same listener as the pager pages, so edit permissions
                // and name updates work the same way in tablet mode.
                Fragment_ProfileAboutMe aboutMeFragment = Fragment_ProfileAboutMe.newInstance(academyId, userId, isMyProfile, aboutMeListener);
                fragmentTransaction.replace(R.id.details_container, aboutMeFragment);
                fragmentTransaction.commit();
                // The flag is set before the request so that selecting an about_me tab later does
                // not fetch it again.
                initializedDetails = true;
                viewModel.getProfileAboutMe();
            }

            // Load the first tab
            if (!tabs.isEmpty()) {
                onTabSelected(0);
            }
        }
    }


    private void initializeListeners() {

        buttonMessage.setOnClickListener(v -> {
            Intent intent = new Intent(this, Activity_NewMessage.class);
            intent.putExtra(USER_ID, userId);
            startActivity(intent);
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils_Home.goToHome(Activity_Profile.this);
            }
        });

        editProfileImage.setOnClickListener(v -> chooseImage());

        // The full-size viewer opens only when a profile image URL is present.
        profileImageView.setOnClickListener(view -> {
            if (Utils.sanitizeString(profileImage) != null) {
                Intent intent = new Intent(this, Activity_ImageViewer.class);
                Bundle b = new Bundle();
                b.putSerializable("image", new S_Image(profileImage));
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }

    /**
     * Notifies the adapter of the tab change and loads the selected tab's data the first time it is shown
     *
     * @param index position of the selected tab
     */
    public void onTabSelected(int index) {

        // The adapter is told about every selection, even when no data request follows.
        if (adapterPager != null) {
            adapterPager.onTabChanged();
        }
        // Tabs are matched by their string id. An unknown id loads nothing, and each known id
        // triggers its view model request only once. Credits are requested with the arguments 0
        // and 1.
        switch (tabs.get(index).getId()) {
            case "about_me":
                if (!initializedDetails) {
                    initializedDetails = true;
                    viewModel.getProfileAboutMe();
                }
                break;
            case "accomplishments":
                if (!initializedAccomplishments) {
                    initializedAccomplishments = true;
                    viewModel.getProfileAccomplishments();
                }
                break;
            case "contacts":
                if (!initializedContacts) {
                    initializedContacts = true;
                    viewModel.getProfileContacts();
                }
                break;
            case "credits":
                if (!initializedCredits) {
                    initializedCredits = true;
                    viewModel.getProfileCredits(0, 1);
                }
                break;
            case "certificates":
                if (!initializedCertificates) {
                    initializedCertificates = true;
                    viewModel.getProfileCertificates();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The sheet is rebuilt on every tap, so the remove option reflects the current canDeletePhoto
     * value.
     */
    private void chooseImage() {
        List<BottomSheetAction> actionsList = new ArrayList<>();
        actionsList.add(new BottomSheetAction(Utils.getMobileText("Suggested size: 175 x 175 px minimum"), "info"));
        actionsList.add(new BottomSheetAction(R.drawable.take_photo, Utils.getMobileText("Take Photo"), TAKE_PHOTO));
        actionsList.add(new BottomSheetAction(R.drawable.icon_content_phone, Utils.getMobileText("Choose Photo from Library"), CHOOSE_PHOTO));
        if (canDeletePhoto) {
            actionsList.add(new BottomSheetAction(R.drawable.delete_photo, Utils.getMobileText("Remove Photo"), DELETE_PHOTO));
        }
        Fragment_BottomSheetActions fragment = Fragment_BottomSheetActions.newInstance(new ArrayList<>(actionsList));
        show(fragment);
    }


    private void prepareCropImageToOpenCamera() {
        openCamera();
    }

    private void hideEditButtons() {
        editProfileImage.setVisibility(View.GONE);
    }

    /**
     * Unlike hideEditButtons, this method still hides the control when the user lacks upload
     * permission.
     */
    private void showEditButtons() {
        editProfileImage.setVisibility(canUploadPhoto ? View.VISIBLE : View.GONE);
    }

    /**
     * Should be called to set the new profile picture
     */
    private void startS3Upload(Uri croppedUri) {
        // The URI is parsed into a File by an async task. The MIME type and extension are read in
        // its callback, and the allowed-type check and the upload start are posted to the main
        // looper. A null URI or a failed parse shows an error instead.
        if (croppedUri != null) {
            new Utils_File.ParseFileAsyncTask(this, croppedUri, file -> {
                if (file != null) {
                    Handler handler = new Handler(getMainLooper());
                    String filename = Utils_String.escapeFilename(file.getName());
                    String mime = Utils_File.getMimeType(Activity_Profile.this, croppedUri);
                    // The extension is taken from the escaped name. Example: a cropped file named
                    // photo.jpg gives the extension "jpg", which is checked together with the MIME
                    // type.
                    String ext = FilesKt.getExtension(new File(filename));

                    handler.post(() -> {
                        if (Utils_File.isAllowedMimeTypeForUpload(mime, ext)) {
                            String name = Utils_String.escapeFilename(file.getName());
                            // This activity is the upload listener, so progress, completion and
                            // cancellation come back through the UploadListener methods below.
                            Utils_Upload.getInstance().upload(file, name, Utils_Upload.TYPE_CHANGE_IMAGE_PROFILE, false, false, Activity_Profile.this);
                        } else {
                            Utils.showCrouton(Activity_Profile.this, Utils.getMobileText("File type not supported"));
                        }
                    });
                } else {
                    Utils.showErrorCrouton(Activity_Profile.this);
                }
            }).execute();
        } else {
            Utils.showErrorCrouton(this);
        }
    }

    private void updateProfileImage(String photo) {
        this.profileImage = photo;
        if (Utils.sanitizeString(photo) == null) {
            // Cancelling any pending load on the view stops a late result from replacing the
            // placeholder.
            Picasso.get().cancelRequest(profileImageView);
            profileImageView.setImageResource(R.drawable.no_user_image);
            profileImageView.setVisibility(View.VISIBLE);
            return;
        }
        Picasso.get().load(photo).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(profileImageView, new Callback() {
            @Override
            public void onSuccess() {
                // After a successful load the bitmap is wrapped in a rounded drawable whose radius
                // is half the larger side. Example: a 200x150 bitmap gets a radius of 100.
                Bitmap imageBitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();
                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(getResources(), imageBitmap);
                imageDrawable.setCircular(true);
                imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                profileImageView.setImageDrawable(imageDrawable);
                profileImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                profileImageView.setImageResource(R.drawable.no_user_image);
                profileImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The same listener is given to the pager adapter and to the tablet side fragment.
     * onUpdateName refetches the init data, which refreshes only the header once initDone is true.
     */
    Fragment_ProfileAboutMe.ActionListener aboutMeListener = new Fragment_ProfileAboutMe.ActionListener() {
        @Override
        public void onEnableEdit(boolean canDeletePhoto, boolean canUploadPhoto) {
            Activity_Profile.this.canDeletePhoto = canDeletePhoto;
            Activity_Profile.this.canUploadPhoto = canUploadPhoto;
            showEditButtons();
        }

        @Override
        public void onDisableEdit() {
            hideEditButtons();
        }

        @Override
        public void onUpdateName() {
            viewModel.getProfileInitData();
        }
    };

    private void openCamera() {
        cameraFlow.openCamera(cameraLauncher);
    }

    private void pickImage() {
        pickImageLauncher.launch(new String[]{"image/*"});
    }

    @Override
    public void onProgressUpdate(S_PendingFile file) {
        // The edit control is hidden during the transfer. Example: a progress of 42 shows "42%"
        // next to the bar.
        editProfileImage.setVisibility(View.GONE);
        profileProgressBar.setVisibility(View.VISIBLE);
        profileProgressBar.setProgress(file.getProgress());
        tvProgressPercent.setVisibility(View.VISIBLE);
        tvProgressPercent.setText(String.format("%d%%", file.getProgress()));
    }

    /**
     * State changes need no handling; progress, completion and cancellation are handled by the
     * other callbacks.
     */
    @Override
    public void onStatusChanged(S_PendingFile file, TransferState state) {

    }

    @Override
    public void onCompleted(S_PendingFile file) {
        // After the transfer the upload progress UI is reset, and the server is told the uploaded
        // filename. The result arrives through the observer at 241, which updates the picture.
        editProfileImage.setVisibility(View.VISIBLE);
        profileProgressBar.setVisibility(View.INVISIBLE);
        tvProgressPercent.setVisibility(View.INVISIBLE);
        viewModel.uploadProfileImage(file.getFilename());
    }

    @Override
    public void onCanceled(S_PendingFile file) {
        // A cancelled upload only restores the controls; the view model is not called.
        editProfileImage.setVisibility(View.VISIBLE);
        profileProgressBar.setVisibility(View.INVISIBLE);
        tvProgressPercent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBottomSheetActionSelected(@NonNull String id, @NonNull String label, @Nullable Serializable selected) {
        // For TAKE_PHOTO, the camera opens at once when requestPermission returns true. Otherwise
        // it opens from forTakePicturePermissionLauncher's callback once the permission is
        // granted.
        switch (id) {
            case CHOOSE_PHOTO:
                pickImage();
                break;
            case DELETE_PHOTO:
                viewModel.deleteProfileImage();
                break;
            case TAKE_PHOTO:
                if (Utils_Permissions.requestPermission(this, forTakePicturePermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {
                    prepareCropImageToOpenCamera();
                }
                break;
        }
    }
}
