/*
 * Runs the content library screen. It swaps either a list child or a home child into one frame and
 * builds library request URLs from the search term, the current category, the group or academy,
 * and the selected filter and sort values. It then hands the network results back to the list
 * child. A full load goes through requireFirstLoad, whose init-view response sets the filter
 * definitions and preset values and then calls getElements and fetchUploadStatus. The sorting
 * dialog's onResult replaces those values and reloads with them. An animated floating menu offers
 * four upload actions: a URL dialog, two document pickers and camera capture; picked URIs are
 * passed on as local broadcasts. sPreSetValues, selectedSearchTerm, groupId and the current
 * category are read by every URL builder, so they decide what each request asks for.
 */
package core.schoox.content_library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.home.Fragment_ContentHome;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.DBUtils_Uploads;
import core.schoox.utils.GTM;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_RecentSearches;
import core.schoox.utils.Utils_Upload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives callbacks from the side categories panel, the child list, the library and init-view
 * network tasks, and the sorting/filtering dialog, and turns each into a child swap or a new
 * request.
 */
public class Fragment_ContentController extends SchooxFragment implements Fragment_Categories.SideCategoriesListener,
        Fragment_Content.ParentControllerInteraction,
        Network_ContentLibrary.OnResultListener, Network_InitView.OnResultListener,
        Dialog_SortingFilteringGeneral.ActionListener {

    /**
     * Synthetic id given to the home entry that enhanceBlocks injects into category blocks;
     * onCategorySelected checks for it to open the home child instead of a list.
     */
    private static final int HOME_PAGE_CATEGORY_ID = -1000;
    /**
     * These keys are written by newInstance and onSaveInstanceState and read back by parseBundle
     * and onCreateView, so the same names must stay on both sides.
     */
    private static final String IS_CONTENT_HOME = "isContentHome";
    private static final String ACADEMY_ID = "academyId";
    private static final String PRESELECTED_CATEGORY = "preselectedCategory";
    private static final String PRESELECTED_BLOCK = "preselectedBlock";
    //tags
    private static final String FRAGMENT_TAG = "fragmentTag";
    private static final String DIALOG_SORTING_FILTERING_TAG = "sortingFilteringDialog";
    /**
     * Key for the search term, in both the creation arguments and the saved state.
     */
    private static final String SEARCH_QUERY = "searchQuery";
    private Application_Schoox application;
    private Handler threadHandler;
    //task
    private AsyncTask<String, Void, String> currentTask;
    private long readyToSearch;
    //util variables for refresh
    private int viewedElementIndex;
    /**
     * Element handed to downloadExternal; it is set by setElementToDownload or
     * requestPermissionsForDownloadExternal and must be set before a download starts.
     */
    private S_LibraryElement elementToDownload;
    //header search
    private LinearLayout searchContainer;
    private EditText searchField;
    private TextView tvSearchTitle;
    private TextView tvSearchKeyword;
    //filtering
    private String selectedSearchTerm = "";
    private RecyclerView filtersRecycler;
    private ImageView sortToggle;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    //data saved in fragment
    private ArrayList<S_Filters> filteringSortingList;
    /**
     * Labels shown in filtersRecycler; setupFilterSorting rebuilds them from sPreSetValues and
     * filteringSortingList, with the category name placed first when one applies.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    /**
     * Current filter and sort selection; it starts as an empty instance and is replaced by the
     * init-view response or the dialog result. Every URL builder copies its selected-filter map.
     */
    private S_PreSetValues sPreSetValues = new S_PreSetValues();
    //categories
    private boolean isContentHome;
    /**
     * The preselected block and category come from the bundle and are written back in
     * onSaveInstanceState, so they survive recreation; onCreateView uses them to seed the current
     * category.
     */
    private S_LibraryCategory preselectedCategory;
    private S_CategoryBlock preselectedBlock;
    /**
     * Academy passed to the home child; it is read from the bundle and not from the current
     * academy.
     */
    private int academyId;
    //sorting
    private String categoryLabel;
    /**
     * Together with categoryLabel, holds the name and id of the last opened category;
     * setupFilterSorting uses them to add the category label, and onCategorySelected uses an empty
     * label to tell a first selection apart.
     */
    private int categoryId;
    /**
     * Read from the "groupId" argument, where a missing key gives 0. A positive value switches
     * every URL to type=groups, keeps the upload menu visible and reports the categories type as
     * group_library.
     */
    private int groupId;
    private View rootView;
    private Fragment_ContentController thisFragment;
    /**
     * Read from the "search" argument; when true, copy and move actions are hidden.
     */
    private boolean searchMode;
    /**
     * Set only through onFragmentReady, so the result callbacks that use it depend on the list
     * child having reported itself first.
     */
    private Fragment_Content fragmentContent;
    //floating menu
    private FloatingActionButton menu;
    private FloatingActionButton menuA;
    private FloatingActionButton menuB;
    private FloatingActionButton menuC;
    private FloatingActionButton menuD;
    private TextView menuATitle;
    private TextView menuBTitle;
    private TextView menuCTitle;
    private TextView menuDTitle;
    /**
     * The open animations scale each button up from zero, pivoting on its bottom centre, with
     * start offsets of 0, 20, 20 and 60 ms for A to D.
     */
    private ScaleAnimation openAnimationA;
    private ScaleAnimation openAnimationB;
    private ScaleAnimation openAnimationC;
    private ScaleAnimation openAnimationD;
    /**
     * The close animations run in reverse order, with offsets of 60, 40, 20 and 0 ms for A to D,
     * so D shrinks first.
     */
    private ScaleAnimation closeAnimationA;
    private ScaleAnimation closeAnimationB;
    private ScaleAnimation closeAnimationC;
    private ScaleAnimation closeAnimationD;
    /**
     * The main button shrinks to 40% and grows back about its centre; the plain pair is used when
     * opening and the Back pair when closing.
     */
    private ScaleAnimation closeAnimationMenu;
    private ScaleAnimation openAnimationMenu;
    private ScaleAnimation closeAnimationMenuBack;
    private ScaleAnimation openAnimationMenuBack;

    /**
     * Tint restored on the main button when the menu closes; it is parsed once in
     * initializeActionButton.
     */
    private int blueFrance;
    /**
     * Shown while the menu is open. Tapping it clicks the main button, which closes the menu, and
     * each upload listener clicks it to close the menu before acting.
     */
    private View overlay;
    private RelativeLayout upperContainer;
    private ImageView clearSearch;
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. Capture starts only on a grant; a denial does
     * nothing.
     */
    private ActivityResultLauncher takeVideoPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            requestTakeVideo();
        }
    });
    /**
     * Shows the URL fetch dialog for the current group. The dialog cannot be dismissed by tapping
     * outside or pressing back.
     */
    private View.OnClickListener addUrlListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing openUpload stops initializeActionButton from reopening the menu on its own
            // when the view is rebuilt; each upload listener does this first.
            getArguments().putBoolean("openUpload", false);
            Utils.sendGAAction(application, "content", "upload", "add url");
            overlay.performClick();
            DialogFragment dialog_fetch = Dialog_Fetch.newInstance(groupId);
            dialog_fetch.show(getChildFragmentManager(), Dialog_Fetch.TAG);
            dialog_fetch.setCancelable(false);
        }
    };
    /**
     * Closes the menu and opens the system document picker; the chosen file comes back through
     * requestContentPickFile.
     */
    private View.OnClickListener uploadFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getArguments().putBoolean("openUpload", false);
            Utils.sendGAAction(application, "content", "upload", "upload file");
            Utils.log("upload file called");
            overlay.performClick();
            openUploadFilePicker();
        }
    };
    /**
     * A null result means the picker was cancelled. Otherwise the URI is sent as a local broadcast
     * named content-pick-file with the extra "uri", and a receiver elsewhere handles the upload.
     */
    ActivityResultLauncher requestContentPickFile = registerForActivityResult(new ActivityResultContracts.OpenDocument(), result -> {
                if (result != null) {
                    Intent intent = new Intent("content-pick-file");
                    intent.putExtra("uri", result);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
    );
    /**
     * Without a camera it shows a message and returns while the menu is still open. When
     * Utils_Permissions.requestPermission returns true, capture starts here; otherwise only the
     * permission launcher callback can start it after a grant.
     */
    private View.OnClickListener takeVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getArguments().putBoolean("openUpload", false);
            Utils.sendGAAction(application, "content", "upload", "take video");
            Utils.log("take video called");
            if (!Utils.isDeviceSupportCamera(getActivity())) {
                Utils.showCrouton(getActivity(), Utils.getMobileText("Device not supported. Camera is needed to continue"));
                return;
            }
            overlay.performClick();
            if (Utils_Permissions.requestPermission(Fragment_ContentController.this, takeVideoPermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {
                requestTakeVideo();
            }
        }
    };
    /**
     * Only a RESULT_OK result that carries a data intent is forwarded; that intent's URI goes out
     * as the local broadcast content-video-capture.
     */
    ActivityResultLauncher requestContentVideoCapture = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        Intent intent = new Intent("content-video-capture");
                        intent.putExtra("uri", result.getData().getData());
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                }
            }
    );
    /**
     * Closes the menu and opens a document picker limited to video types.
     */
    private View.OnClickListener uploadVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getArguments().putBoolean("openUpload", false);
            Utils.sendGAAction(application, "content", "upload", "upload file");
            Utils.log("upload video called");
            overlay.performClick();
            requestUploadVideo();
        }
    };
    /**
     * Same forwarding as the file picker, under the broadcast name content-pick-video.
     */
    ActivityResultLauncher requestContentPickVideo = registerForActivityResult(new ActivityResultContracts.OpenDocument(), result -> {
                if (result != null) {
                    Intent intent = new Intent("content-pick-video");
                    intent.putExtra("uri", result);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
    );
    /**
     * Registered in onAttach and unregistered in onDetach for "update-content-list"; each
     * broadcast reloads the first page with the current search term, category and filters.
     */
    private BroadcastReceiver updateContentList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getElements();
        }
    };

    /**
     * Opens the current academy's library with no preselected block or category and an empty
     * search; whether it starts on the home child follows hasContentHomePage.
     */
    public static Fragment_ContentController newInstance() {
        S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
        return newInstance(null, null, "", academy.getAcademyID(), academy.hasContentHomePage());
    }

    /**
     * Replaces the child with a new list for the given block and category. With keepFilters true
     * it reloads straight away with the current filters and refreshes upload status. With
     * keepFilters false it goes through requireFirstLoad, which fetches the filter definitions
     * again. The search banner appears only for a non-empty term when keepFilters is false; for
     * example, onTagSelected passes true, so a tag search shows no banner.
     */
    public void openContentList(S_CategoryBlock block, S_LibraryCategory category, String searchQuery, boolean keepFilters) {
        //data sync
        if (category != null) {
            this.categoryLabel = category.getName();
            this.categoryId = category.getId();
            setupFilterSorting(categoryLabel, categoryId);
        }
        setCategoryBlock(block);
        setLibraryCategory(category);
        selectedSearchTerm = searchQuery;
        FragmentManager manager = getChildFragmentManager();
        upperContainer.setVisibility(View.VISIBLE);
        Fragment_Content fragment = Fragment_Content.newInstance(category);
        fragment.setSelectedCategory(block, category);
        fragment.setSearchQuery(searchQuery);
        fragment.setGroupId(groupId);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment, FRAGMENT_TAG);
        // commitNow runs the replacement at once, so the new list is attached under FRAGMENT_TAG
        // before the load that follows starts.
        transaction.commitNow();
        searchContainer.setVisibility(Utils.sanitizeString(selectedSearchTerm) == null || keepFilters ? View.GONE : View.VISIBLE);
        if (Utils.sanitizeString(selectedSearchTerm) != null && !keepFilters) {
            tvSearchKeyword.setText(selectedSearchTerm);
        }
        if (keepFilters) {
            getElements();
            fetchUploadStatus();
        } else {
            requireFirstLoad();
        }
    }

    /**
     * groupId, search and openUpload are not set here. A fragment built this way reads groupId as
     * 0 and shows an academy library, not a group library.
     */
    public static Fragment_ContentController newInstance(S_CategoryBlock preselectedBlock, S_LibraryCategory preselectedCategory, String searchQuery, int academyId, boolean isContentHome) {
        Fragment_ContentController fragment = new Fragment_ContentController();
        Bundle arguments = new Bundle();
        arguments.putSerializable(PRESELECTED_BLOCK, preselectedBlock);
        arguments.putSerializable(PRESELECTED_CATEGORY, preselectedCategory);
        arguments.putString(SEARCH_QUERY, searchQuery);
        arguments.putInt(ACADEMY_ID, academyId);
        arguments.putBoolean(IS_CONTENT_HOME, isContentHome);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Keeps the current search term and does a full first load, with keepFilters false.
     */
    public void openContentList(S_CategoryBlock block, S_LibraryCategory category) {
        openContentList(block, category, this.selectedSearchTerm, false);
    }

    /**
     * Reads the current category's name for the event, so a category must be selected. The saved
     * file name is the title, a dot and the extension: title "Intro" with extension "pdf" gives
     * "Intro.pdf".
     */
    private void downloadExternal() {
        GTM.sendElementEvent("resource_download", elementToDownload, getLibraryCategory().getName());
        Utils.downloadExternal(getContext(), elementToDownload.getDownloadUrl(), elementToDownload.getTitle(), elementToDownload.getTitle() + "." + elementToDownload.getFileExtension(), true);
    }

    /**
     * Builds the first-page request, with start=0, from the user id, the encoded search term, the
     * optional category, the group or academy, and every selected filter. It runs the request
     * tagged "first".
     */
    private void getElements() {

        // Refreshes the filter labels before the request so they match what is being asked for.
        renderFilterSortingView();

        String url = Utils.proxyDomain + "library/ajax/v2/get_elements.php?user_id=" + Utils.getAuthSettings(getContext()).getString("userid", "0") + "&start=0&q=" + encodeQuery(this.selectedSearchTerm);

        if(getLibraryCategory() != null)
            url += "&category_id=" + getLibraryCategory().getId();

        if(groupId > 0){
            url += "&type=groups&group_id=" + groupId;
        }else{
            // When isMeInSchoox() is true, acad_id is sent with an empty value.
            url += "&acad_id=" + (!application.getCurrentAcademy().isMeInSchoox() ? application.getCurrentAcademy().getAcademyID() : "");
        }

        // The map is copied so that removing the sort keys below leaves sPreSetValues unchanged.
        HashMap<String, String> filterSort = new HashMap<>(this.sPreSetValues.getSelectedFilters());
        if (filterSort.containsKey("sortBy") || filterSort.containsKey("sort")) {
            // The two sort keys collapse into one JSON-like parameter: "asc", in any case, maps to
            // 1 and any other value to 2. For example, sortBy=date and sort=desc become
            // &sorting={"date":2}.
            url += "&sorting={\"" + filterSort.get("sortBy") + "\":" + ("asc".equalsIgnoreCase(filterSort.get("sort")) ? "1" : "2") + "}";
            filterSort.remove("sortBy");
            filterSort.remove("sort");
        }
        // Each remaining filter is appended as key=value; for example, lang=en becomes &lang=en.
        // Iteration order follows the HashMap, so the order of the parameters is not fixed.
        for (Map.Entry<String, String> entry : filterSort.entrySet()) {
            url += "&" + entry.getKey() + "=" + entry.getValue();
        }

        // The "first" tag makes onLoading show the spinner and makes onGetLibraryElementsResult
        // replace the list instead of appending.
        currentTask = new Network_ContentLibrary.GetLibraryElements("first", this).execute(url);
    }

    /**
     * Wires the floating upload menu. Whether it is open is stored in the main button's view tag,
     * "closed" or "open", which the click listener checks and flips. The four actions and their
     * titles start hidden and are revealed only by the open animations. If the "openUpload"
     * argument is true, the menu opens at once.
     */
    @SuppressLint("RestrictedApi")
    private void initializeActionButton(View rootView) {
        this.menu = rootView.findViewById(R.id.menu);
        // In group libraries the button is always shown; in academies it needs upload access or
        // isMeInSchoox(). showMenu applies the same rule.
        if (groupId > 0)
            this.menu.setVisibility(View.VISIBLE);
        else
            this.menu.setVisibility(application.getCurrentAcademy().hasUploadAccess() || application.getCurrentAcademy().isMeInSchoox() ? View.VISIBLE : View.GONE);

        this.menuA = rootView.findViewById(R.id.menu_a);
        this.menuA.setOnClickListener(this.addUrlListener);

        this.menuB = rootView.findViewById(R.id.menu_b);
        this.menuB.setOnClickListener(this.uploadFileListener);

        this.menuC = rootView.findViewById(R.id.menu_c);
        this.menuC.setOnClickListener(this.takeVideoListener);

        this.menuD = rootView.findViewById(R.id.menu_d);
        this.menuD.setOnClickListener(this.uploadVideoListener);

        this.menuATitle = rootView.findViewById(R.id.menu_a_title);
        this.menuATitle.setText(Utils.getMobileText("Add URL"));

        this.menuBTitle = rootView.findViewById(R.id.menu_b_title);
        this.menuBTitle.setText(Utils.getMobileText("Upload file"));

        this.menuCTitle = rootView.findViewById(R.id.menu_c_title);
        this.menuCTitle.setText(Utils.getMobileText("Take video"));

        this.menuDTitle = rootView.findViewById(R.id.menu_d_title);
        this.menuDTitle.setText(Utils.getMobileText("Upload video"));

        this.menuA.setVisibility(View.GONE);
        this.menuB.setVisibility(View.GONE);
        this.menuC.setVisibility(View.GONE);
        this.menuD.setVisibility(View.GONE);
        this.menuATitle.setVisibility(View.GONE);
        this.menuBTitle.setVisibility(View.GONE);
        this.menuCTitle.setVisibility(View.GONE);
        this.menuDTitle.setVisibility(View.GONE);
        this.menu.setTag("closed");

        this.overlay = rootView.findViewById(R.id.overlay);

        // The overlay only forwards to the main button; since it is visible only while the menu is
        // open, the tap takes the close branch.
        this.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performClick();
            }
        });

        // Pivot (0.5, 1.0) makes the button grow upward from its bottom edge. Fill-before holds it
        // at scale zero during any start offset, and the listener shows the title only once the
        // button has reached full size.
        openAnimationA = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        openAnimationA.setFillAfter(false);
        openAnimationA.setFillBefore(true);
        openAnimationA.setDuration(80);
        openAnimationA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menuA.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuATitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        openAnimationB = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        openAnimationB.setFillAfter(false);
        openAnimationB.setFillBefore(true);
        openAnimationB.setDuration(80);
        // B and C both wait 20 ms, so they appear together and ahead of D at 60 ms.
        openAnimationB.setStartOffset(20);
        openAnimationB.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menuB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuBTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        openAnimationC = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        openAnimationC.setFillAfter(false);
        openAnimationC.setFillBefore(true);
        openAnimationC.setDuration(80);
        openAnimationC.setStartOffset(20);
        openAnimationC.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menuC.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuCTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        openAnimationD = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        openAnimationD.setFillAfter(false);
        openAnimationD.setFillBefore(true);
        openAnimationD.setDuration(80);
        openAnimationD.setStartOffset(60);
        openAnimationD.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menuD.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuDTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each close animation hides its title as it starts and hides the button only when it
        // ends, so no title floats beside a vanished button.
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
            public void onAnimationEnd(Animation animation) {
                menuA.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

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
            public void onAnimationEnd(Animation animation) {
                menuB.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        closeAnimationC = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        closeAnimationC.setDuration(80);
        closeAnimationC.setStartOffset(20);
        closeAnimationC.setFillAfter(false);
        closeAnimationC.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menuCTitle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuC.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        closeAnimationD = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        closeAnimationD.setDuration(80);
        closeAnimationD.setFillAfter(false);
        closeAnimationD.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menuDTitle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuD.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fill-after keeps the main button at 40% until the delayed runnable swaps its icon and
        // starts the regrow animation.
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

        // Parsed here and used by the close runnable to restore the main button's tint.
        blueFrance = Color.parseColor("#169BE6");

        // Opening plays all four open animations and shrinks the main button. Closing plays the
        // four close animations and the Back shrink. Either way, a runnable delayed by the 40 ms
        // shrink swaps the icon, tint and overlay while the button is smallest and then grows it
        // back.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals("closed")) {
                    menuA.startAnimation(openAnimationA);
                    menuB.startAnimation(openAnimationB);
                    menuC.startAnimation(openAnimationC);
                    menuD.startAnimation(openAnimationD);
                    menu.startAnimation(closeAnimationMenu);
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    menu.setImageResource(R.drawable.upload_close_phone);
                                    menu.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                                    overlay.setVisibility(View.VISIBLE);
                                    menu.startAnimation(openAnimationMenu);
                                }
                            },
                            closeAnimationMenu.getDuration());

                    // The tag flips at once rather than after the animations, so a second tap
                    // while they run takes the opposite branch.
                    v.setTag("open");
                } else {
                    menuA.startAnimation(closeAnimationA);
                    menuB.startAnimation(closeAnimationB);
                    menuC.startAnimation(closeAnimationC);
                    menuD.startAnimation(closeAnimationD);
                    menu.startAnimation(closeAnimationMenuBack);
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    menu.setImageResource(R.drawable.ic_add_white_24dp);
                                    menu.setBackgroundTintList(ColorStateList.valueOf(blueFrance));
                                    overlay.setVisibility(View.GONE);
                                    menu.startAnimation(openAnimationMenuBack);
                                }
                            },
                            closeAnimationMenuBack.getDuration());
                    v.setTag("closed");
                }
            }
        });
        // Lets a caller open the screen with the upload menu already expanded; the upload
        // listeners reset this flag.
        if (getArguments().getBoolean("openUpload", false))
            menu.performClick();
    }

    private void openUploadFilePicker() {
        Utils_File.pickFile(requestContentPickFile);
    }

    /**
     * URL-encodes the search term as UTF-8; null becomes "". For example, "tag:safety rules"
     * becomes "tag%3Asafety+rules". If UTF-8 were unsupported, the raw value would be returned.
     */
    private static String encodeQuery(String value) {
        if (value == null)
            return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Reads only the block, category, academy and home flag. The search term and groupId are read
     * separately in onCreateView.
     */
    private void parseBundle(Bundle bundle) {
        preselectedCategory = (S_LibraryCategory) bundle.getSerializable(PRESELECTED_CATEGORY);
        preselectedBlock = (S_CategoryBlock) bundle.getSerializable(PRESELECTED_BLOCK);
        academyId = bundle.getInt(ACADEMY_ID);
        isContentHome = bundle.getBoolean(IS_CONTENT_HOME);
    }

    /**
     * Looks up the side categories fragment in the parent fragment manager by tag and does nothing
     * if it is missing. It passes the current category so the selection is kept while the list
     * reloads in the given language.
     */
    private void refreshCategories(String lang) {
        Fragment_Categories categoriesFragment = null;
        if(getFragmentManager() != null)
            categoriesFragment = (Fragment_Categories) getFragmentManager().findFragmentByTag(Fragment_Categories.TAG);
        if (categoriesFragment != null) {
            categoriesFragment.setSelectedCategory(getLibraryCategory());
            categoriesFragment.refreshCategories(lang, this);
        }
    }

    /**
     * Each call builds a new horizontal adapter for the labels; an empty or null label list hides
     * the recycler.
     */
    private void renderFilterSortingView() {
        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(linearLayoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the element and starts the download at once through downloadExternal.
     */
    private void requestPermissionsForDownloadExternal(S_LibraryElement element) {
        this.elementToDownload = element;
        downloadExternal();
    }

    /**
     * Capture is launched only when some activity can handle ACTION_VIDEO_CAPTURE; otherwise
     * nothing happens and no message is shown.
     */
    private void requestTakeVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
            requestContentVideoCapture.launch(intent);
        }
    }

    private void requestUploadVideo() {
        String[] mimeTypes = {"video/*"};
        requestContentPickVideo.launch(mimeTypes);
    }

    /**
     * Does nothing until both the presets and the filter definitions are known, which happens
     * after the init-view response. The category label is added at index 0 only for a non-empty
     * name and a non-zero id: "Safety" with id 12 gives ["Safety", other labels…], while id 0 adds
     * nothing.
     */
    private void setupFilterSorting(String categoryName, int categoryId) {
        if (this.sPreSetValues != null && this.filteringSortingList != null) {
            selectedFiltersItems = S_Filters.getSelectedFilters(this.sPreSetValues.getSelectedFilters(), this.filteringSortingList);
            if (Utils.sanitizeString(categoryName) != null && categoryId != 0) {
                S_FiltersOptions filtersOption = new S_FiltersOptions();
                filtersOption.setName(categoryName);
                selectedFiltersItems.add(0, filtersOption);
            }
        }
    }

    /**
     * Leaves blocks as they are when the activity is gone, in group libraries, or when
     * isMeInSchoox() is true. If the academy has a content home page, it puts a home entry (id
     * -1000, parent -1) first in each block that holds a category with id 0. The resulting blocks
     * are passed to the current child if it is a ChildContent.
     */
    @Override
    public void enhanceBlocks(List<S_CategoryBlock> blocks) {
        if (getSchooxActivity() == null || groupId > 0 || Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox())
            return;

        if (Application_Schoox.getInstance().getCurrentAcademy().hasContentHomePage()) {
            S_LibraryCategory homeCategory = new S_LibraryCategory();
            homeCategory.setId(HOME_PAGE_CATEGORY_ID);
            homeCategory.setParentId(-1);
            // The home entry's label depends on the value Utils.getApplication returns.
            homeCategory.setName(Utils.getApplication(Application_Schoox.getInstance()) == 6 ?
                    Utils.getMobileText("Resource home") :
                    Utils.getMobileText("Starting Page"));

            for (S_CategoryBlock block : blocks) {
                for (S_LibraryCategory category : block.getCategories()) {
                    if (category.getId() == 0) {
                        // One home category instance is shared by every matching block. The inner
                        // loop stops right after the insert because it is walking the same list it
                        // just changed.
                        block.getCategories().add(0, homeCategory);
                        break;
                    }
                }
            }
        }

        Fragment contentFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (contentFragment instanceof ChildContent) {
            ((ChildContent) contentFragment).setBlocks(blocks);
        }
    }

    /**
     * Requests the completed and pending upload counts for the group, or for the academy, whose id
     * is omitted when isMeInSchoox() is true. The answer arrives in onGetUploadStatusResult. The
     * local upload records are synced in the same call.
     */
    public void fetchUploadStatus() {
        String upStatusUrl = Utils.proxyDomain + "mobile/library.php?action=getUploadStatus";
        if (groupId > 0)
            upStatusUrl += "&groupId=" + groupId;
        else
            upStatusUrl += application.getCurrentAcademy().isMeInSchoox() ? "" : "&acadId=" + application.getCurrentAcademy().getAcademyID();

        new Network_ContentLibrary.GetUploadStatus(this).execute(upStatusUrl);
        Utils_Upload.getInstance().syncWithLocalDB();
    }

    /**
     * A positive groupId selects the group_library type; anything else selects library.
     */
    @Override
    public String getCategoriesType() {
        if (groupId > 0)
            return "group_library";
        else
            return "library";
    }

    public S_LibraryElement getElementToDownload() {
        return this.elementToDownload;
    }

    /**
     * Returns null when the side categories fragment is not in the parent fragment manager.
     */
    @Override
    public ArrayList<S_LibraryCategory> getGeneralCategories() {
        Fragment_Categories categoriesFragment = (Fragment_Categories) getFragmentManager().findFragmentByTag(Fragment_Categories.TAG);
        if (categoriesFragment != null)
            return categoriesFragment.getGeneralCategories();
        else
            return null;
    }

    public String getSelectedSearchTerm() {
        return this.selectedSearchTerm;
    }

    /**
     * Registering here and unregistering in onDetach ties the reload receiver to the fragment's
     * attachment to its activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateContentList, new IntentFilter("update-content-list"));
    }

    /**
     * The home child opens only when the id is the injected home id and the academy still has a
     * home page. Any other category opens a list. When no category label is known yet, it does a
     * full first load; otherwise it keeps the current filters and reloads directly. The check
     * reads the label before openContentList replaces it.
     */
    @Override
    public void onCategorySelected(S_CategoryBlock block, S_LibraryCategory category, int academyId) {
        S_Academy academyCurrent = Application_Schoox.getInstance().getCurrentAcademy();

        if (category.getId() == HOME_PAGE_CATEGORY_ID && academyCurrent.hasContentHomePage()) {
            Fragment_ContentHome.State initState = new Fragment_ContentHome.State();
            initState.setAcademyId(academyId);
            initState.setCategoryBlock(block);

            openContentHome(academyId, block);
        } else {
            setCategoryBlock(block);
            setLibraryCategory(category);
            if(Utils.sanitizeString(categoryLabel) == null){
                openContentList(block, category);
            }else{
                openContentList(block, category, this.selectedSearchTerm, true);
            }
        }
    }

    /**
     * The order here matters: arguments and the search term are read first, then the saved or
     * initial bundle, then the views, the menu and the sort toggle. Only after that is the home or
     * list child opened, because the open methods use the header views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content, null);
        thisFragment = this;
        application = (Application_Schoox) getActivity().getApplication();
        groupId = getArguments().getInt("groupId");
        searchMode = getArguments().getBoolean("search");
        String recentKeyword = Utils_RecentSearches.getKeyword();
        // The recent keyword is removed as soon as it is read, so it is applied once and takes
        // precedence over the saved term; for example, "budget" there replaces a saved empty term.
        Utils_RecentSearches.removeKeyword();
        // Saved state, when present, takes the place of the creation arguments for the search term
        // and the bundle values.
        Bundle searchSource = savedInstanceState == null ? getArguments() : savedInstanceState;
        selectedSearchTerm = Utils.sanitizeString(recentKeyword) != null ? recentKeyword : searchSource.getString(SEARCH_QUERY, "");

        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        setLibraryCategory(preselectedCategory);
        setCategoryBlock(preselectedBlock);
        threadHandler = new Handler();
        filtersRecycler = rootView.findViewById(R.id.filters_recycler);

        upperContainer = rootView.findViewById(R.id.upper_container);
        searchContainer = rootView.findViewById(R.id.search_container);
        tvSearchTitle = rootView.findViewById(R.id.tv_search_title);
        tvSearchTitle.setText(Utils.getMobileText("Search Keyword:"));
        tvSearchKeyword = rootView.findViewById(R.id.tv_search_keyword);
        tvSearchKeyword.setText(selectedSearchTerm);

        clearSearch = rootView.findViewById(R.id.clear_search);
        // Clearing empties the term, passes it to the list child if that child is attached, runs a
        // full first load and hides the banner.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSearchTerm = "";
                if (fragmentContent.getActivity() != null)
                    fragmentContent.setSearchQuery(selectedSearchTerm);
                requireFirstLoad();
                searchContainer.setVisibility(View.GONE);
            }
        });

        searchContainer.setVisibility(Utils.sanitizeString(selectedSearchTerm) == null ? View.GONE : View.VISIBLE);
        if (getLibraryCategory() != null) {
            this.categoryLabel = getLibraryCategory().getName();
            this.categoryId = getLibraryCategory().getId();
            setupFilterSorting(categoryLabel, categoryId);
        }

        initializeActionButton(rootView);

        sortToggle = rootView.findViewById(R.id.sorting_toggle);

        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        if (sortToggle != null) {
            sortToggle.setSelected(true);
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No dialog opens until the init-view response has supplied the filter
                    // definitions. The dialog gets its own ArrayList and preSetValues.copy(), and
                    // the controller's fields change only when onResult is called.
                    S_PreSetValues preSetValues = sPreSetValues;
                    if (preSetValues == null || filteringSortingList == null)
                        return;
                    Dialog_SortingFilteringGeneral dialogSortingFiltering = Dialog_SortingFilteringGeneral.newInstance(preSetValues.copy(), new ArrayList<S_Filters>(filteringSortingList), "library", getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "", getIsMyTraining() ? "1" : "", selectedSearchTerm);
                    Fragment_ContentController.this.show(dialogSortingFiltering);
                }
            });
        }

        // The home flag from the bundle decides whether the first child is the home page or the
        // list for the preselected block and category.
        if (isContentHome) {
            openContentHome(academyId, null);
        } else {
            openContentList(this.getCategoryBlock(), this.getLibraryCategory());
        }

        return rootView;
    }

    /**
     * A response containing "error" shows the error message, and a null response shows the generic
     * "deletion will take few minutes" text. Otherwise the server's "message" is shown, with that
     * text as the fallback, and group libraries also broadcast updateGroupCard. Any parsing
     * failure falls back to the generic text.
     */
    @Override
    public void onDeleteElementResult(String result, int position, S_LibraryElement element) {
        try {
            if(result != null && result.contains("error")){
                Utils.showErrorCrouton(getActivity());
            }else if (result == null){
                Utils.showCrouton(getActivity(), Utils.getMobileText("The deletion will take few minutes to complete"));
            }else{
                JSONObject responseJSON = new JSONObject(result);
                Utils.showCrouton(getActivity(), responseJSON.optString("message", Utils.getMobileText("The deletion will take few minutes to complete")));
                if(groupId > 0)
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("updateGroupCard"));
            }
        } catch (Exception e) {
            Utils.log(e);
            Utils.showCrouton(getActivity(), Utils.getMobileText("The deletion will take few minutes to complete"));
        }
    }

    /**
     * Unregisters the receiver registered in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateContentList);
    }

    /**
     * The list child calls this once it is ready, which is what sets fragmentContent. If a
     * non-empty "lang" filter is selected, categories are refreshed in that language; otherwise
     * they are initialised.
     */
    @Override
    public void onFragmentReady(Fragment_Content fragment) {
        this.fragmentContent = fragment;
        if (this.sPreSetValues != null && this.sPreSetValues.getSelectedFilters() != null && Utils.sanitizeString(this.sPreSetValues.getSelectedFilters().get("lang")) != null) {
            refreshCategories(this.sPreSetValues.getSelectedFilters().get("lang"));
        } else {
            initializeCategories();
        }
    }

    /**
     * Handles the one-element refresh from refreshSingleItem: the first parsed element is given to
     * setSingleItem with index 0. A null parse or any exception shows the error message.
     */
    @Override
    public void onGetLibraryElementResult(String result) {
        ArrayList<S_LibraryElement> elements = null;
        try {
            elements = JsonParser.parseElements(new JSONObject(result));
            if (elements != null) {
                fragmentContent.setSingleItem(0, elements.get(0));
            }else {
                Utils.showErrorCrouton(getActivity());
                return;
            }
        } catch (Exception e) {
            Utils.log(e);
            Utils.showErrorCrouton(getActivity());
        }
    }

    /**
     * A "restrict" object takes precedence over the list: its message and link go to showTerms and
     * the list is left unchanged. A null parse shows an error. "first" replaces the results, and
     * any other tag appends them. A detached list child is skipped, and invalid JSON ends in the
     * error message.
     */
    @Override
    public void onGetLibraryElementsResult(String result, String scrollStatus) {
        try {
            JSONObject jsonResponse = new JSONObject(result);
            ArrayList<S_LibraryElement> data = JsonParser.parseElements(jsonResponse);
            if (jsonResponse.has("restrict")) {
                fragmentContent.showTerms(true, jsonResponse.optJSONObject("restrict").optString("message"), jsonResponse.optJSONObject("restrict").optString("link"));
                return;
            }
            if (data == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            if (scrollStatus.equals("first")) {
                if (fragmentContent.getActivity() != null) {
                    fragmentContent.setResults(data, false);
                }
            } else {
                if (fragmentContent.getActivity() != null) {
                    fragmentContent.setMoreResults(data);

                }
            }
        } catch (Exception e) {
            Utils.log(e);
            Utils.showErrorCrouton(getActivity());
        }
    }

    /**
     * The completed and pending counts come from the response and the previous count from the
     * local upload records for the academy and group. For example, {"completed":3,"pending":1}
     * with 2 local records gives setUploadStatus(3, 1, 2). A missing key throws and shows the
     * error message.
     */
    @Override
    public void onGetUploadStatusResult(String serverResult) {
        try {
            if (serverResult == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            JSONObject jData = new JSONObject(serverResult);
            int currentUploads = jData.getInt("completed");
            int currentPending = new JSONObject(serverResult).getInt("pending");
            int prevUploads = DBUtils_Uploads.getCount(getActivity(), application.getCurrentAcademy().getAcademyID(), groupId);

            Fragment contentFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (contentFragment instanceof ChildContent) {
                ((ChildContent) contentFragment).setUploadStatus(currentUploads, currentPending, prevUploads);
            }
        } catch (Exception e) {
            Utils.log(e);
            Utils.showErrorCrouton(getActivity());
        }
    }

    /**
     * On success it enables sorting, stores the filter definitions and presets (an empty presets
     * object when none are sent), rebuilds the labels, refreshes categories for a selected
     * language and loads the first page. On failure it shows an error, resets the presets,
     * disables sorting and shows an empty list. Upload status is fetched in both cases.
     */
    @Override
    public void onInitViewResult(String response) {
        S_InitView initViewResponse = S_InitView.fromJSONGeneral(response);
        if (initViewResponse != null) {
            sortToggle.setClickable(true);
            filteringSortingList = initViewResponse.getFilters();
            sPreSetValues = initViewResponse.getValues() != null ? initViewResponse.getValues() : new S_PreSetValues();

            setupFilterSorting(categoryLabel, categoryId);

            if (sPreSetValues.getSelectedFilters() != null && Utils.sanitizeString(sPreSetValues.getSelectedFilters().get("lang")) != null) {
                refreshCategories(sPreSetValues.getSelectedFilters().get("lang"));
            }

            getElements();
        } else {
            Utils.showErrorCrouton(getActivity());
            sPreSetValues = new S_PreSetValues();
            sortToggle.setClickable(false);
            if (fragmentContent.getActivity() != null)
                fragmentContent.setResults(new ArrayList<S_LibraryElement>(), false);
        }
        fetchUploadStatus();
    }

    /**
     * Only "first" loads show the list's spinner; "loadmore" requests show nothing from here.
     */
    @Override
    public void onLoading(String loadType) {
        if (loadType.equals("first")) {
            if (fragmentContent != null)
                fragmentContent.showLoading();
        }
    }

    /**
     * Applies the dialog's choice. The first filter whose refreshCategories() is true triggers a
     * category refresh with that filter's selected value, looked up by its id. The labels are then
     * rebuilt and the first page reloaded, without fetching the filter definitions again.
     */
    @Override
    public void onResult(S_PreSetValues preSetValues, ArrayList<S_Filters> filteringSortingList) {
        this.filteringSortingList = filteringSortingList;
        this.sPreSetValues = preSetValues;
        sortToggle.setSelected(true);
        for (S_Filters filters : this.filteringSortingList) {
            if (filters.refreshCategories()) {
                refreshCategories(this.sPreSetValues.getSelectedFilters().get(filters.getId()));
                break;
            }
        }

        setupFilterSorting(categoryLabel, categoryId);

        getElements();
    }

    /**
     * Writes the same keys that parseBundle and onCreateView read, including the current search
     * term, so recreation restores the current search.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PRESELECTED_BLOCK, preselectedBlock);
        outState.putSerializable(PRESELECTED_CATEGORY, preselectedCategory);
        outState.putString(SEARCH_QUERY, selectedSearchTerm);
        outState.putInt(ACADEMY_ID, academyId);
        outState.putBoolean(IS_CONTENT_HOME, isContentHome);
    }

    /**
     * Refreshes the upload counts each time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        fetchUploadStatus();
    }

    /**
     * The tag becomes the search query. Because keepFilters is true, the current filters stay, no
     * banner appears and the reload skips the init-view request.
     */
    @Override
    public void onTagSelected(S_CategoryBlock block, S_LibraryCategory category, String tag) {
        openContentList(block, category, tag.isEmpty() ? "" : tag, true);
    }

    /**
     * Hides the filter header and the search banner, builds the home state from the academy, the
     * group and an optional block, and swaps the home child in synchronously under the same tag.
     * Then it refreshes the upload counts.
     */
    public void openContentHome(int academyId, S_CategoryBlock categoryBlock) {
        FragmentManager manager = getChildFragmentManager();

        upperContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);

        Fragment fragment = null;
        Fragment_ContentHome.State initState = new Fragment_ContentHome.State();
        initState.setAcademyId(academyId);
        initState.setGroupId(groupId);
        if (categoryBlock != null) {
            initState.setCategoryBlock(categoryBlock);
        }
        fragment = Fragment_ContentHome.newInstance(initState);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment, FRAGMENT_TAG);
        transaction.commitNow();

        fetchUploadStatus();
    }

    /**
     * Opens the in-process uploads screen, passing groupId so it shows the same group's or
     * academy's uploads.
     */
    @Override
    public void openUploadingPage() {
        Intent intent = new Intent(getActivity(), Activity_FilesInProcess.class);
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * For the recently seen and popular category ids, the whole first page is reloaded instead.
     * Otherwise it requests exactly one element at the given offset, with the same search, scope
     * and filters as getElements; for example, index 7 gives start=7&limit=1. The answer comes
     * back in onGetLibraryElementResult.
     */
    @Override
    public void refreshSingleItem(int index) {
        if(getLibraryCategory() != null && (getLibraryCategory().getId() == Fragment_ContentHome.RECENTLY_SEEN_ID || getLibraryCategory().getId() == Fragment_ContentHome.POPULAR_ID)){
            getElements();
            return;
        }

        String refreshUrl = Utils.proxyDomain + "library/ajax/v2/get_elements.php?user_id=" + Utils.getAuthSettings(getContext()).getString("userid", "0") + "&start=" + index + "&limit=1&q=" + encodeQuery(this.selectedSearchTerm);
        if(groupId > 0)
            refreshUrl += "&type=groups&group_id=" + groupId;
        else
            refreshUrl += "&acad_id=" + (!application.getCurrentAcademy().isMeInSchoox() ? application.getCurrentAcademy().getAcademyID() : "");

        if(getLibraryCategory() != null){
            refreshUrl += "&category_id=" + getLibraryCategory().getId();
        }

        // The sort and filter encoding here matches getElements, so the refreshed element is taken
        // from the same ordering the list shows.
        HashMap<String, String> filterSort = new HashMap<>(this.sPreSetValues.getSelectedFilters());
        if (filterSort.containsKey("sortBy") || filterSort.containsKey("sort")) {
            refreshUrl += "&sorting={\"" + filterSort.get("sortBy") + "\":" + ("asc".equalsIgnoreCase(filterSort.get("sort")) ? "1" : "2") + "}";
            filterSort.remove("sortBy");
            filterSort.remove("sort");
        }
        for (Map.Entry<String, String> entry : filterSort.entrySet()) {
            refreshUrl += "&" + entry.getKey() + "=" + entry.getValue();
        }
        new Network_ContentLibrary.GetLibraryElement(this).execute(refreshUrl);
    }

    /**
     * Deletes one element, passing removeFile as deleteCourseFiles and the current category when
     * there is one. The task carries the element and its position back to onDeleteElementResult.
     */
    @Override
    public void removeItem(S_LibraryElement element, int position, boolean removeFile) {
        String deleteURL = Utils.proxyDomain + "library/ajax/v2/delete_elements.php?element_ids[]=" + element.getId() + "&deleteCourseFiles=" + removeFile;
        if(getLibraryCategory() != null){
            deleteURL += "&category_id=" + getLibraryCategory().getId();
        }
        new Network_ContentLibrary.DeleteElement(element, position, this).execute(deleteURL);
    }

    /**
     * Requests the filter definitions and presets for the library or group scope, with the
     * isMyTraining flag as "1" or "", the category id or "", and the current selections. A term
     * containing "tag:" is sent as "", so tag searches are not used as keywords here. The response
     * arrives in onInitViewResult.
     */
    @Override
    public void requireFirstLoad() {
        new Network_InitView.InitView(this.groupId > 0 ? "groups" : "library", this, getIsMyTraining() ? "1" : "", getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "", this.sPreSetValues != null ? this.sPreSetValues.getSelectedFilters() : null, !this.selectedSearchTerm.contains("tag:") ? this.selectedSearchTerm : "").execute();
    }

    /**
     * Builds the same URL as getElements, but with start set to the list's offset, for example
     * start=20. The "loadmore" tag makes the result append to the list.
     */
    @Override
    public void requireMoreResults(int nextStart) {

        renderFilterSortingView();

        String url = Utils.proxyDomain + "library/ajax/v2/get_elements.php?user_id=" + Utils.getAuthSettings(getContext()).getString("userid", "0") + "&start=" + nextStart + "&q=" + encodeQuery(this.selectedSearchTerm);

        if(getLibraryCategory() != null)
            url += "&category_id=" + getLibraryCategory().getId();

        if (groupId > 0) {
            url += "&type=groups&group_id=" + groupId;
        } else {
            url += "&acad_id=" + (!application.getCurrentAcademy().isMeInSchoox() ? application.getCurrentAcademy().getAcademyID() : "");
        }
        HashMap<String, String> filterSort = new HashMap<>(this.sPreSetValues.getSelectedFilters());
        if (filterSort.containsKey("sortBy") || filterSort.containsKey("sort")) {
            url += "&sorting={\"" + filterSort.get("sortBy") + "\":" + ("asc".equalsIgnoreCase(filterSort.get("sort")) ? "1" : "2") + "}";
            filterSort.remove("sortBy");
            filterSort.remove("sort");
        }
        for (Map.Entry<String, String> entry : filterSort.entrySet()) {
            url += "&" + entry.getKey() + "=" + entry.getValue();
        }

        currentTask = new Network_ContentLibrary.GetLibraryElements("loadmore", this).execute(url);
    }


    public void setElementToDownload(S_LibraryElement elementToDownload) {
        this.elementToDownload = elementToDownload;
    }

    /**
     * Only stores the term; nothing reloads until the next request, which picks it up.
     */
    public void setSelectedSearchTerm(String selectedSearchTerm) {
        this.selectedSearchTerm = selectedSearchTerm;
    }

    /**
     * Hidden in search mode. In academy libraries (groupId below 1) it is shown; in group
     * libraries it needs more than one general category in the side fragment.
     */
    @Override
    public boolean shouldShowCopyToCategory() {
        if (searchMode)
            return false;
        else {
            Fragment_Categories categoriesFragment = (Fragment_Categories) getFragmentManager().findFragmentByTag(Fragment_Categories.TAG);
            return groupId < 1 || (categoriesFragment != null && categoriesFragment.getGeneralCategories().size() > 1);
        }
    }

    /**
     * Hidden in search mode and offered only for a current category with a positive id, so the
     * home entry (-1000) and id 0 get no move option.
     */
    @Override
    public boolean shouldShowMoveToCategory() {
        if (searchMode)
            return false;
        else
            return getLibraryCategory() != null && getLibraryCategory().getId() > 0;
    }

    /**
     * Uses the same rule as initializeActionButton: in academies without upload access or
     * isMeInSchoox(), the button stays hidden even when show is true.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void showMenu(boolean show) {
        if (groupId > 0)
            menu.setVisibility(show ? View.VISIBLE : View.GONE);
        else
            menu.setVisibility(application.getCurrentAcademy().hasUploadAccess() || application.getCurrentAcademy().isMeInSchoox() ?
                    (show ? View.VISIBLE : View.GONE) : View.GONE
            );
    }
}
