/*
 * Shows one content library element: a header with its image, title and play button above a tabbed
 * pager of details, categories, comments, manage and history fragments. onCreate loads the content
 * id and flags from the intent extras or saved state into ViewModel_ContentCard, asks it for
 * details and observes its details and delete LiveData. When details arrive, setData works out
 * which tabs the element allows, builds the pager and fills the header. Delete requests come back
 * from the fragments, go through a confirmation dialog, and are sent as query parameters to
 * viewModel.deleteContent; deleteData then either finishes the screen or reloads it. On tablets
 * the first tab sits in its own container beside the pager, and a "refresh-element-card" local
 * broadcast reloads the card.
 */
package core.schoox.content_library.content_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.curricula.S_AvailableTab;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.GTM;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Listens to the details and categories fragments and to the alert dialogs it shows, so download
 * requests, delete requests and the answers to delete dialogs all arrive here.
 */
public class Activity_ElementCard extends SchooxActivity implements Fragment_ElementDetails.ActionListener, Fragment_ElementCategories.ActionListener, SchooxAlertDialogFragment.DialogActionListener {
    /**
     * Within this class, CONTENT_ID, IS_GROUP_CONTENT, IS_AUTO_PLAY, REQUIRES_UPDATE and CATEGORY
     * serve as bundle keys. DELETE_ELEMENT and DELETE_ELEMENT_FROM_CATEGORY serve as dialog ids,
     * and DELETE_ERROR is matched against a delete response's status message.
     */
    public static final String URL = "url";
    public static final String RATE = "rate";
    public static final String SHARE = "share";
    public static final String SEARCH = "search";
    public static final String COUNT = "count";
    public static final String COMMENT = "comment";
    public static final String FAVORITE = "favorite";
    public static final String OFFSET = "offset";
    public static final String CATEGORIES = "categories";
    public static final String DESTINATIONS = "destinations";
    public static final String SAVE = "save";
    public static final String ADD_TO = "add_to";
    public static final String CATEGORY = "current_category";
    public static final String SHARE_STANDARD = "share_standard";
    public static final String SHARE_ADVANCED = "share_advanced";
    public static final String SHARE_WITH_GROUPS = "share_with_groups";
    public static final String ADD_TO_ACADEMY = "share_to_academy";
    public static final String EXPIRATION_DATE = "expiration_date";
    public static final String EDIT = "edit";
    public static final String CONTENT = "element";
    public static final String PARAMS = "params";
    public static final String DELETE_ELEMENT = "delete_element";
    public static final String DELETE_ELEMENT_FROM_CATEGORY = "delete_element_from_category";
    public static final String ACADEMY_ID = "academy_id";
    public static final String DELETE_ERROR = "error";
    public static final String COMMENT_ID = "comment_id";
    public static final String ERROR_POSTING_MESSAGE = "error_posting_message";
    public static final String SHARE_ITEM_TO_DESTINATIONS_ACTION = "shareLibraryItemToMultipleUploaderDestinations";
    public static final String DESTINATION_TYPE = "destinationType";
    public static final String DESTINATION_ACADEMY = "destinationAcademy";
    public static final String GET_DESTINATIONS_STRUCTURE_ACTION = "getDestinationsStructureForMobile";
    public static final String CONTENT_ID = "element_id";
    public static final String IS_GROUP_CONTENT = "group_content";
    public static final String IS_AUTO_PLAY = "auto_play";
    public static final String REQUIRES_UPDATE = "requires_update";
    /**
     * Bound to the main looper so that closeDeletedContent, posted 2500 ms after a final delete,
     * runs on the UI thread.
     */
    final Handler delayFinishActivityHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until setData accepts a loaded response; the play listener, the delete dialogs
     * and onDownloadClicked all read this field.
     */
    private S_LibraryElement element;
    private ImageView elementImage;
    private ImageView elementPlayButton;
    private TextView elementTitle;
    private ProgressBar progressBar;
    private ViewPager2 pager;
    private TabLayout tabLayout;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private FrameLayout frameLayout;
    private AdapterPager_Content pagerAdapter;
    private S_LibraryElement elementToDownload;
    private ViewModel_ContentCard viewModel;
    /**
     * The ordered list of visible tabs. findTabs appends to it, so it must be a fresh empty list
     * before each build, as onCreate and refreshElementCard ensure. On tablets its first entry is
     * removed once placed, so pager positions index the remaining entries.
     */
    private ArrayList<S_AvailableTab> tabs;
    /**
     * The category chosen for deletion; 0 means the element is deleted from everywhere. It is
     * reset to 0 after a category dialog is answered.
     */
    private int catId = 0;
    /**
     * True when a successful delete leaves nothing to show: a whole-element delete, or removal
     * from the element's last category. deleteData then finishes the activity instead of
     * reloading.
     */
    private boolean isLastCat = false;
    /**
     * False while the open delete dialog offers "Library & Course" and "Only library". In that
     * case both buttons delete, and the button pressed only chooses whether course files go too.
     * It is reset to true after each answer.
     */
    private boolean isSimpleCancel = true;
    /**
     * One-shot flags read by selectedTab after a reload, to land on the categories or manage tab.
     */
    private boolean redirectToCategories = false;
    private boolean redirectToManage = false;
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Set by checkTabs and cleared only by refreshElementCard. findTabs, onTabSelected and the
     * adapter read them.
     */
    private boolean hasCommentTab = false;
    private boolean hasCategoriesTab = false;
    private boolean hasManageTab = false;
    private boolean hasHistoryTab = false;
    /**
     * Make each tab's data fetch in onTabSelected happen once per build of the card.
     */
    private boolean initializedDetails = false;
    private boolean initializedCategories = false;
    private boolean initializedComments = false;
    private boolean initializedManage = false;
    private boolean initializedHistory = false;
    /**
     * True when the inflated layout has a details_container, which only the tablet layout is
     * expected to contain.
     */
    private boolean isTablet = false;
    /**
     * Logs a view event, then opens the element's URL in WebsiteViewLollipop, or shows a crouton
     * if the element is not playable.
     */
    private View.OnClickListener playElementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (element.isPlayable()) {
                // The label sent with the event is the category from the intent when present,
                // otherwise "Group" for group content, otherwise "All Content".
                if (Utils.sanitizeString(viewModel.getCategory()) != null) {
                    GTM.sendElementEvent("resource_view", element, viewModel.getCategory());
                } else if (viewModel.isGroupContent()) {
                    GTM.sendElementEvent("resource_view", element, "Group");
                } else {
                    GTM.sendElementEvent("resource_view", element, "All Content");
                }
                String url = element.getUrl();
                Bundle bundle = new Bundle();
                // Because && binds tighter than ||, this reads as "sprite contains photo" OR
                // (provider name contains both procedure and image), case-insensitively. For
                // example, a null sprite with provider "Procedure Image" gives true.
                boolean fullBrightness = (element.getSprite() != null && element.getSprite().toLowerCase().contains("photo")) || element.getProviderName() != null && element.getProviderName().toLowerCase().contains("procedure") && element.getProviderName().toLowerCase().contains("image");
                bundle.putBoolean("fullBrightness", fullBrightness);
                bundle.putBoolean("wall", true);
                bundle.putString("nolecture", Utils.getMobileText("Content"));
                bundle.putString("sendGA", "content");
                // TED embeds are opened over plain http
                bundle.putString("url", url.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/"));
                final Intent intent = new Intent(Activity_ElementCard.this, WebsiteViewLollipop.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Utils.showCrouton(Activity_ElementCard.this, Utils.getMobileText("Cannot view this item"));
            }
        }
    };
    /**
     * Any "refresh-element-card" broadcast marks the element as processed, so onDestroy may
     * announce a list update. It then reloads the card and opens it on the manage tab.
     */
    private BroadcastReceiver refreshElementCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            redirectToManage = true;
            viewModel.setProcessedElement(true);
            refreshElementCard();
        }
    };
    /**
     * Posted by deleteData once the element is gone; it hides the spinner that was kept visible
     * during the delay.
     */
    final Runnable closeDeletedContent = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
            finish();
        }
    };

    /**
     * The manage tab needs an element that is neither pending nor deleted and has at least one of
     * the edit, save, share, add-to-academy, add-to or expiration-date permissions.
     */
    private boolean checkManageTab() {
        if (!element.isPending() && !element.isDeleted() && (element.isEditable() || element.isCanBeSavedInPersonalLibrary() || element.isCanBeSharedWithGroupsOrMembers() || element.isCanBeAddedToAcademy() || element.isCanBeAddedTo() || element.isCanHaveExpirationDateEdited())) {
            return true;
        }
        return false;

    }

    /**
     * Only ever sets flags to true, so a rebuild depends on refreshElementCard clearing them
     * first.
     */
    private void checkTabs() {
        if (Utils.sanitizeString(element.getCategoriesLabel()) != null) {
            hasCategoriesTab = true;
        }
        // Comments require rating permission, plus either a non-zero current academy id or, when
        // that id is 0, group content.
        if (!element.isPending() && !element.isDeleted() && element.isCanRate()) {
            if (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() != 0) {
                hasCommentTab = true;
            } else if (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() == 0 && viewModel.isGroupContent()) {
                hasCommentTab = true;
            }
        }
        if (checkManageTab()) {
            hasManageTab = true;
        }
        if (!element.isPending() && !element.isDeleted() && element.isEditable()) {
            hasHistoryTab = true;
        }
    }

    /**
     * Observer of the delete LiveData. A null response only hides the spinner.
     */
    private void deleteData(S_DeleteResponse responseData) {
        if (responseData == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The spinner stays on after completion when isLastCat is set, covering the 2500 ms wait
        // before the screen closes.
        if(responseData.isLoading()) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (isLastCat) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (responseData.isLoading()) {
            return;
        }
        // A status of -1000 ends the flow by showing the response's own message.
        if (responseData.getStatus() == -1000) {
            progressBar.setVisibility(View.GONE);
            Utils.showCrouton(this, responseData.getStatusMessage());
            return;
        }
        // A status message equal to "error", ignoring case, gets the generic error crouton. This
        // reads the message, so a completed response is expected to carry one.
        if (responseData.getStatusMessage().equalsIgnoreCase(DELETE_ERROR)) {
            progressBar.setVisibility(View.GONE);
            Utils.showErrorCrouton(this);
            return;
        }
        // Marking the element processed lets onDestroy broadcast "update-content-list" when the
        // caller asked for updates.
        viewModel.setProcessedElement(true);
        Utils.showCrouton(this, Utils.getMobileText("The deletion process has started"));
        // With nothing left to show, the screen closes after 2500 ms so the crouton can be read.
        // Otherwise the card reloads and opens on the categories tab.
        if (isLastCat) {
            delayFinishActivityHandler.postDelayed(closeDeletedContent, 2500);
        } else {
            isLastCat = false;
            redirectToCategories = true;
            refreshElementCard();
        }
    }

    /**
     * Hands the element's download URL, title and extension to Utils.downloadExternal, then shows
     * a one-button dialog pointing the user to the downloads folder.
     */
    private void downloadExternal(S_LibraryElement element) {
        GTM.sendElementEvent("resource_download", element, "Singe Item");
        Utils.downloadExternal(this, element.getDownloadUrl(), element.getTitle(), element.getFileExtension(), true);
        String alertText = Utils.getMobileText("Your file is being downloaded. Please check your downloads folder");
        show(new SchooxAlertDialogFragment.Builder().setMessage(alertText).setOk(Utils.getMobileText("OK")).setId("SchooxAlertDialogFragment").build());
    }

    /**
     * Picasso fits the image into the view and shows the default library image while loading, on
     * failure, or when the URL is null, as happens with the placeholder call in initializeUi.
     */
    private void fillHeader(String imageUrl, String imageTitle, boolean isPlayable) {
        Picasso.get().load(imageUrl).fit().placeholder(R.drawable.library_default_image).error(R.drawable.library_default_image).into(elementImage);
        elementTitle.setText(imageTitle);
        // The play button appears only once an element is loaded, has a view class and is
        // playable.
        if (element != null && element.getViewClass() != null && isPlayable) {
            elementPlayButton.setVisibility(View.VISIBLE);
        } else {
            elementPlayButton.setVisibility(View.GONE);
            return;
        }
        // Video elements get the play icon unless Utils.getApplication returns 19. Other elements
        // keep a transparent but still clickable button over the image.
        if (element.getViewClass().toLowerCase().contains("video") && Utils.getApplication(this) != 19) {
            elementPlayButton.setBackground(ContextCompat.getDrawable(this, R.drawable.play_s));
        } else {
            elementPlayButton.setBackground(ContextCompat.getDrawable(this, R.color.transparent_background));
        }
    }

    /**
     * Returns the index of the last tab whose id matches, ignoring case, or 0 if none does. With
     * tabs [details, categories, manage], "manage" gives 2. On a tablet, where details has been
     * removed, [categories, manage] gives 1.
     */
    private int findTabNumber(String id) {
        int selectedTab = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId().equalsIgnoreCase(id)) {
                selectedTab = i;
            }
        }
        return selectedTab;
    }

    /**
     * Always adds details, then categories, comments, manage and history in that fixed order as
     * their flags allow. It returns the same list instance it filled.
     */
    private ArrayList<S_AvailableTab> findTabs() {
        S_AvailableTab availableTab;
        availableTab = new S_AvailableTab();
        availableTab.setId("details");
        availableTab.setTitle("Details");
        tabs.add(availableTab);
        if (hasCategoriesTab) {
            availableTab = new S_AvailableTab();
            availableTab.setId("categories");
            availableTab.setTitle("Categories");
            tabs.add(availableTab);
        }
        if (hasCommentTab) {
            availableTab = new S_AvailableTab();
            availableTab.setId("comments");
            availableTab.setTitle("Comments");
            tabs.add(availableTab);
        }
        if (hasManageTab) {
            availableTab = new S_AvailableTab();
            availableTab.setId("manage");
            availableTab.setTitle("Manage");
            tabs.add(availableTab);
        }
        if (hasHistoryTab) {
            availableTab = new S_AvailableTab();
            availableTab.setId("history");
            availableTab.setTitle("History");
            tabs.add(availableTab);
        }
        return tabs;
    }

    /**
     * Used only for the tablet's first tab; an unknown id falls back to the details fragment.
     */
    private Fragment getFragment(String id) {
        switch (id) {
            case "details":
                return Fragment_ElementDetails.newInstance(this);
            case "categories":
                return Fragment_ElementCategories.newInstance(this);
            case "comments":
                return Fragment_ElementComments.newInstance();
            case "manage":
                return Fragment_ElementManage.newInstance();
            case "history":
                return Fragment_ElementHistory.newInstance();
            default:
                return Fragment_ElementDetails.newInstance(this);

        }
    }

    /**
     * Builds the tab UI from the tab flags and points the tab strip and pager at the new list.
     */
    private void initializePager(S_LibraryElement element) {
        tabs = findTabs();
        if (!tabs.isEmpty()) {
            pager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            if (isTablet) {
                frameLayout.setVisibility(View.VISIBLE);
            }
            if (isTablet) {
                // On tablets the first tab is shown in its own container beside the pager
                S_AvailableTab currentTab = tabs.get(0);
                FragmentTransaction fragmentLastTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = getFragment(currentTab.getId());
                fragmentLastTransaction.replace(R.id.details_container, fragment);
                fragmentLastTransaction.commit();
                tabs.remove(0);
                boolean onlyDetailsTab = false;
                if (tabs.size() == 0) {
                    onlyDetailsTab = true;
                }
                // With no tabs left, the left container takes the full width and no pager is
                // built.
                setTabletParams(onlyDetailsTab);
                if (onlyDetailsTab) {
                    return;
                }
            }
            // A limit equal to the tab count keeps every created page alive, so switching tabs
            // does not rebuild fragments. The list is non-empty here, as the limit requires.
            pager.setOffscreenPageLimit(tabs.size());
            // Page selection drives the once-only data fetches in onTabSelected.
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    onTabSelected(position);
                }
            });

            // The adapter shares this tabs list, so its positions and count follow the activity's
            // list.
            pagerAdapter = new AdapterPager_Content(this, tabs, viewModel.getContentId(), element);
            pager.setAdapter(pagerAdapter);
            // The mediator labels each tab with its title. refreshElementCard detaches it before
            // the next build attaches a new one.
            tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    tab.setText(tabs.get(position).getTitle());
                }
            }
            );
            tabLayoutMediator.attach();
            selectedTab();
        } else {
            pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            if (isTablet) {
                frameLayout.setVisibility(View.GONE);
                return;
            }
        }

    }

    /**
     * Looks up the views, detects tablet mode, shows the placeholder header before data arrives,
     * and subscribes to the details and delete streams with the activity as lifecycle owner.
     */
    private void initializeUi() {
        initializeActionBar(Utils.getMobileText("Library"));
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        progressBar.setVisibility(View.VISIBLE);
        isTablet = findViewById(R.id.details_container) != null;
        if (isTablet) {
            leftContainer = (LinearLayout) findViewById(R.id.left_container);
            rightContainer = (LinearLayout) findViewById(R.id.right_container);
            frameLayout = (FrameLayout) findViewById(R.id.details_container);
        }
        elementImage = (ImageView) findViewById(R.id.element_image);
        elementPlayButton = (ImageView) findViewById(R.id.element_play_image);
        elementPlayButton.setOnClickListener(playElementListener);
        elementTitle = (TextView) findViewById(R.id.element_title);
        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_strip);
        fillHeader(null, "", false);
        viewModel.contentDetailsLiveData.observe(this, new Observer<S_LibraryElement>() {
            @Override
            public void onChanged(S_LibraryElement response) {
                setData(response);
            }
        });
        viewModel.contentDeleteLiveData.observe(this, new Observer<S_DeleteResponse>() {
            @Override
            public void onChanged(S_DeleteResponse response) {
                deleteData(response);
            }
        });
    }

    /**
     * catId 0 opens the delete-everywhere dialog; any other value opens the delete-from-category
     * dialog.
     */
    private void onDeleteElementClicked(int catId) {
        this.catId = catId;
        if (catId != 0) {
            showDeleteElementFromCategoryAlertDialog(element);
        } else {
            showDeleteElementAlertDialog(element);
        }
    }

    /**
     * Missing keys default to content id 0, false for every flag, and a null category.
     */
    private void parseBundle(Bundle bundle) {
        viewModel.setContentId(bundle.getInt(CONTENT_ID, 0));
        viewModel.setGroupContent(bundle.getBoolean(IS_GROUP_CONTENT, false));
        viewModel.setAutoPlay(bundle.getBoolean(IS_AUTO_PLAY, false));
        viewModel.setRequiresUpdate(bundle.getBoolean(REQUIRES_UPDATE, false));
        viewModel.setCategory(bundle.getString(CATEGORY));
    }

    /**
     * Hides the content, resets all tab state, tears down the pager, then asks for details again;
     * setData rebuilds everything when the new response arrives.
     */
    private void refreshElementCard() {
        progressBar.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        if (isTablet) {
            frameLayout.setVisibility(View.GONE);
        }
        tabs = new ArrayList<>();
        hasCommentTab = false;
        hasCategoriesTab = false;
        hasManageTab = false;
        hasHistoryTab = false;
        initializedDetails = false;
        initializedCategories = false;
        initializedComments = false;
        initializedManage = false;
        initializedHistory = false;
        // The adapter, its cached fragments and the mediator are all dropped, because
        // initializePager creates new ones on the next build.
        pager.setAdapter(null);
        pager.clearDisappearingChildren();
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearPager();
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewModel.getContentDetails();
    }

    private void requestPermissionsForDownloadExternal(final S_LibraryElement element) {
        elementToDownload = element;
        downloadExternal(this.elementToDownload);
    }

    /**
     * Categories takes precedence over manage. Each flag is cleared once used, so later rebuilds
     * start on the first page again. The page is set without animation.
     */
    private void selectedTab() {
        if (redirectToCategories) {
            redirectToCategories = false;
            pager.setCurrentItem(findTabNumber("categories"), false);
        } else if (redirectToManage) {
            redirectToManage = false;
            pager.setCurrentItem(findTabNumber("manage"), false);
        } else {
            pager.setCurrentItem(0, false);
        }
    }

    /**
     * Handles each details response. Null hides everything; loading shows only the spinner; status
     * -1000 shows its message; id 0 leaves the content hidden. Any other response becomes the
     * current element.
     */
    private void setData(S_LibraryElement content) {
        if (content == null) {
            pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(content.isLoading() ? View.VISIBLE : View.GONE);
        if (content.isLoading()) {
            return;
        }
        if (content.getStatus() == -1000) {
            pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            Utils.showCrouton(this, content.getStatusMessage());
            return;
        }
        if (content.getId() == 0) {
            pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            return;
        }
        element = content;
        checkTabs();
        initializePager(element);
        fillHeader(element.getImage(), element.getTitle(), element.isPlayable());
        // Auto-play is cleared before the click so a later reload does not play again; it is also
        // saved in onSaveInstanceState. performClick runs the play listener even if the button is
        // hidden.
        if (viewModel.isAutoPlay()) {
            viewModel.setAutoPlay(false);
            elementPlayButton.performClick();
        }
    }

    /**
     * With only details, the left container fills the screen and the right one is hidden.
     * Otherwise the left container is Utils.px(384) wide next to the visible right container.
     */
    private void setTabletParams(boolean onlyDetailsTab) {
        LinearLayout.LayoutParams layoutParams;
        if (onlyDetailsTab) {
            rightContainer.setVisibility(View.GONE);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            rightContainer.setVisibility(View.VISIBLE);
            layoutParams = new LinearLayout.LayoutParams(Utils.px(384), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        leftContainer.setLayoutParams(layoutParams);
    }

    /**
     * Group content always gets the short warning. Other elements used in a course as lecture or
     * material get a two-way choice, where both buttons delete. The element travels as dialog data
     * and comes back in onDialogActionClicked under the DELETE_ELEMENT id.
     */
    private void showDeleteElementAlertDialog(final S_LibraryElement element) {
        String positiveButton = Utils.getMobileText("OK");
        String negativeButton = Utils.getMobileText("Cancel");
        String messageText = "";
        if (viewModel.isGroupContent()) {
            messageText = Utils.getMobileText("This action cannot be undone, continue?");
        } else if (element.isPartAsLecture() || element.isPartAsMaterial()) {
            messageText = Utils.getMobileText("Are you sure you want to delete all copies of this item from every category and from all courses that it's part of?");
            positiveButton = Utils.getMobileText("Library & Course");
            negativeButton = Utils.getMobileText("Only library");
            isSimpleCancel = false;
        } else {
            messageText = Utils.getMobileText("Are you sure you want to delete all copies of this item from every category?");
        }
        DialogFragment deleteDialog = new SchooxAlertDialogFragment.Builder().setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground).setId(DELETE_ELEMENT).setMessage(messageText).setOk(positiveButton).setCancel(negativeButton).setData(element).build();
        deleteDialog.show(getSupportFragmentManager(), DELETE_ELEMENT);
        deleteDialog.setCancelable(true);
    }

    /**
     * Works like the whole-element dialog but without a group-content case. The answer arrives
     * under the DELETE_ELEMENT_FROM_CATEGORY id, and catId must already be set.
     */
    private void showDeleteElementFromCategoryAlertDialog(final S_LibraryElement element) {
        String positiveButton = Utils.getMobileText("OK");
        String negativeButton = Utils.getMobileText("Cancel");
        String messageText = "";
        if (element.isPartAsLecture() || element.isPartAsMaterial()) {
            messageText = Utils.getMobileText("Are you sure you want to delete this item from this category and from all courses that it's part of?");
            positiveButton = Utils.getMobileText("Library & Course");
            negativeButton = Utils.getMobileText("Only library");
            isSimpleCancel = false;
        } else {
            messageText = Utils.getMobileText("Are you sure you want to delete this item from this category?");
        }
        DialogFragment deleteDialog = new SchooxAlertDialogFragment.Builder().setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground).setMessage(messageText).setOk(positiveButton).setCancel(negativeButton).setId(DELETE_ELEMENT_FROM_CATEGORY).setData(element).build();
        deleteDialog.show(getSupportFragmentManager(), DELETE_ELEMENT_FROM_CATEGORY);
        deleteDialog.setCancelable(true);
    }

    /**
     * The ViewModel must exist before parseBundle writes into it, and tabs must exist before any
     * response reaches findTabs. Details are requested before the observers are attached; LiveData
     * hands the latest value to an observer when it starts observing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_element_card);
        viewModel = new ViewModelProvider(this).get(ViewModel_ContentCard.class);
        parseBundle(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        viewModel.setProcessedElement(false);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshElementCardReceiver, new IntentFilter("refresh-element-card"));
        tabs = new ArrayList<>();
        viewModel.getContentDetails();
        initializeUi();
    }

    /**
     * A whole-element delete always leaves nothing to show, so it counts as the last category.
     */
    @Override
    public void onDeleteClicked() {
        isLastCat = true;
        onDeleteElementClicked(0);
    }

    /**
     * The categories fragment reports whether catId is the element's last category.
     */
    @Override
    public void onDeleteElementFromCategory(int catId, boolean isLastCat) {
        this.isLastCat = isLastCat;
        onDeleteElementClicked(catId);
    }

    /**
     * Announces "update-content-list" only when the caller requested updates and a delete or
     * refresh happened. It unregisters the receiver added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getViewModelStore() != null) {
            if (viewModel.isRequiresUpdate() && viewModel.isProcessedElement()) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update-content-list"));
            }
            getViewModelStore().clear();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshElementCardReceiver);
    }

    /**
     * delete tells which button was pressed. In a plain dialog only the positive button deletes.
     * In the two-way dialog both buttons delete, and delete becomes deleteCourseFiles. For
     * example, category 12 with "Only library" sends "&category_id=12&deleteCourseFiles=false".
     */
    @Override
    public void onDialogActionClicked(final String id, final boolean delete, final Serializable data) {
        // data is the element passed to setData when the dialog was built.
        S_LibraryElement element = (S_LibraryElement) data;
        switch (id) {
            case DELETE_ELEMENT:
                String params = "";
                if (!isSimpleCancel) {
                    if (element.isPartAsMaterial() || element.isPartAsLecture()) {
                        params += "&deleteCourseFiles=" + delete;
                    }
                    viewModel.deleteContent(params);
                } else {
                    if (delete) {
                        params += "";
                        viewModel.deleteContent(params);
                    }
                }
                isSimpleCancel = true;
                break;
            case DELETE_ELEMENT_FROM_CATEGORY:
                String params2 = "";
                if (!isSimpleCancel) {
                    params2 += "&category_id=" + catId;
                    if (element.isPartAsMaterial() || element.isPartAsLecture()) {
                        params2 += "&deleteCourseFiles=" + delete;
                    }
                    viewModel.deleteContent(params2);
                } else {
                    if (delete) {
                        params2 += "&category_id=" + catId;
                        viewModel.deleteContent(params2);
                    }
                }
                isSimpleCancel = true;
                catId = 0;
                break;
        }
    }

    /**
     * Downloads the element currently shown, at the request of the details fragment.
     */
    @Override
    public void onDownloadClicked() {
        requestPermissionsForDownloadExternal(element);
    }

    /**
     * Writes the same keys parseBundle reads, so a recreated activity reloads the same content
     * with the same flags.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CONTENT_ID, viewModel.getContentId());
        outState.putBoolean(IS_GROUP_CONTENT, viewModel.isGroupContent());
        outState.putBoolean(IS_AUTO_PLAY, viewModel.isAutoPlay());
        outState.putBoolean(REQUIRES_UPDATE, viewModel.isRequiresUpdate());
        outState.putString(CATEGORY, viewModel.getCategory());
    }

    /**
     * The position indexes tabs, which on tablets no longer holds details. Categories, comments
     * and history fetch their data the first time they are shown; details and manage only set
     * their flag.
     */
    public void onTabSelected(int tabNumber) {
        String tabId = tabs.get(tabNumber).getId();
        switch (tabId) {
            case "details":
                if (!this.initializedDetails) {
                    this.initializedDetails = true;
                }
                break;
            case "categories":
                if (!this.initializedCategories && hasCategoriesTab) {
                    this.initializedCategories = true;
                    viewModel.getContentCategories();
                    return;
                }
                break;
            case "comments":
                if (!this.initializedComments && hasCommentTab) {
                    this.initializedComments = true;
                    // Comments are requested with argument 0 on their first showing.
                    viewModel.getContentComments(0);
                    return;
                }
                break;
            case "history":
                if (!this.initializedHistory && hasHistoryTab) {
                    this.initializedHistory = true;
                    viewModel.getContentHistory();
                    return;
                }
                break;
            case "manage":
                if (!this.initializedManage && hasManageTab) {
                    this.initializedManage = true;
                }
                break;
        }
    }

    /**
     * Caches one fragment per tab kind, so a repeated createFragment call for a tab returns the
     * same instance. It returns null for an unknown id or when that tab's flag is false.
     */
    class AdapterPager_Content extends FragmentStateAdapter {
        private Fragment_ElementDetails contentDetails;
        private Fragment_ElementCategories contentCategories;
        private Fragment_ElementComments contentComments;
        private Fragment_ElementManage contentManage;
        private Fragment_ElementHistory contentHistory;
        private int contentId;
        private S_LibraryElement content;
        private ArrayList<S_AvailableTab> tabs;

        /**
         * Keeps a reference to the activity's tabs list rather than its own list.
         */
        AdapterPager_Content(FragmentActivity fa, ArrayList<S_AvailableTab> tabs, int contentId, S_LibraryElement element) {
            super(fa);
            this.contentId = contentId;
            this.content = element;
            this.tabs = tabs;
        }

        /**
         * Forgets the cached fragments so nothing from an old build is returned again; called by
         * refreshElementCard.
         */
        public void clearPager() {
            contentDetails = null;
            contentCategories = null;
            contentComments = null;
            contentManage = null;
            contentHistory = null;
        }

        @Override
        public Fragment createFragment(final int position) {
            String id = tabs.get(position).getId();
            switch (id) {
                case "details":
                    if (contentDetails == null) {
                        contentDetails = Fragment_ElementDetails.newInstance(Activity_ElementCard.this);
                    }
                    return contentDetails;
                case "categories":
                    if (contentCategories == null && hasCategoriesTab) {
                        contentCategories = Fragment_ElementCategories.newInstance(Activity_ElementCard.this);
                    }
                    return contentCategories;
                case "comments":
                    if (contentComments == null && hasCommentTab) {
                        contentComments = Fragment_ElementComments.newInstance();
                    }
                    return contentComments;
                case "manage":
                    if (contentManage == null && hasManageTab) {
                        contentManage = Fragment_ElementManage.newInstance();
                    }
                    return contentManage;
                case "history":
                    if (contentHistory == null && hasHistoryTab) {
                        contentHistory = Fragment_ElementHistory.newInstance();
                    }
                    return contentHistory;
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // The count follows the shared tabs list, which on tablets excludes details.
            return tabs.size();
        }
    }
}
