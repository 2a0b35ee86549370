/*
 * A side drawer that loads blocks of categories for a content type, lets the user browse one block
 * and pick either one category or several, and reports the choice to listeners. initializeWithType
 * picks the request. Most types go through GetLibraryCategories, whose parsed blocks pass through
 * setBlocks into initialize. Coaching topics go through getTopicsListing, one call per topic type,
 * and are merged into topicsBlockList. Typed search and scroll paging feed new rows back into the
 * same adapters. selectedBlock and preSelectedCategories hold the committed choice, while
 * currentlySelectedBlock and selectedCategories hold the block being browsed and the working
 * multi-selection.
 */
package core.schoox.content_library;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.coaching.coaching_new_session.S_SelectionItem;
import core.schoox.coaching.coaching_new_session.S_SelectionListingResponse;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row callbacks from both adapters: category rows report single or multi picks, and block
 * rows report onBlockSelected.
 */
public class Fragment_Categories extends Fragment implements Adapter_Categories.OnCategorySelectedListener, Adapter_CategoryBlocks.OnBlockListener {
    public static final String TAG = Fragment_Categories.class.getSimpleName();
    /**
     * Type keys accepted by initializeWithType. Outside the goal types, getURL sends the key as
     * both the type and the page query value. GROUPS is the exception: it is sent as groupsList.
     */
    public static final String MY_GOALS = "my-goals";
    public static final String ORGANIZATIONAL_GOALS = "organizational-goals";
    public static final String TEAMS_GOALS = "teams-goals";
    public static final String COACHING = "coaching_topics";
    public final static String LIBRARY = "library";
    public final static String EXTERNAL_COURSES = "external_courses";
    public static final String CURRICULA = "curricula";
    public static final String COURSES = "courses";
    public static final String GROUPS = "groups";
    public static final String GROUP_LIBRARY = "group_library";
    public static final String JOB_TRAINING = "ojt";
    public static final String EVENTS = "events";
    /**
     * Bundle keys shared by onSaveInstanceState and the restore step in onCreateView.
     */
    private static final String BLOCKS = "blocks";
    private static final String SELECTED_BLOCK = "selectedBlock";
    private static final String SELECTED_CATEGORY = "selectedCategory";
    private static final String SELECTED_CATEGORIES = "selectedCategories";
    private static final String PRESELECTED_CATEGORIES = "preselectedCategories";
    /**
     * Set by getURL whenever it receives a non-null type, and by the coaching branch. It stays
     * null until the first load, so checks against it use COACHING.equalsIgnoreCase or an explicit
     * null test.
     */
    private String currentType;
    private RecyclerView categoriesRecycler;
    private RecyclerView blocksRecycler;
    private ProgressBar progressBar;
    /**
     * Blocks shown in the block picker. setBlocks refills this list in place once it exists, so
     * the list object stays the same across reloads.
     */
    private ArrayList<S_CategoryBlock> blocks;
    /**
     * Created only in the coaching branch of initializeWithType. It holds at most one block per
     * topic type id (1 for academy topics, 2 for my topics), in the order their first responses
     * arrived.
     */
    private ArrayList<S_CategoryBlock> topicsBlockList;
    /**
     * Committed block. initialize swaps it for the instance with the same id and type in each new
     * blocks list.
     */
    private S_CategoryBlock selectedBlock;
    private S_LibraryCategory selectedCategory;
    private TextView blockTitle;
    private Adapter_Categories adapterCategories;
    private Adapter_CategoryBlocks adapterBlocks;
    private SideCategoriesListener resultListener;
    private SideCategoriesListener secondListener;
    private ImageView arrow;
    private View line;
    private RelativeLayout titleLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Tells the scroll listener whether the browsed block has further pages. It is set from block
     * flags and from paging responses.
     */
    private boolean loadMore;
    private EditText search;
    /**
     * Debounce deadline for the coaching search path: the time after which a queued search may
     * run.
     */
    private long readyToSearch;
    /**
     * Time of the last edit for the non-coaching search path. Queued searches compare against it.
     */
    private long textChanged;
    private Handler handler;
    private String searchText = "";
    private DrawerLayout drawerLayout;
    private LinearLayout buttonsLayout;
    private TextView submitButton, clearButton, categoriesTitle;
    /**
     * Working multi-selection, edited by checkbox callbacks. On submit it is copied into
     * preSelectedCategories, which is the committed set that the adapters are seeded with.
     */
    private ArrayList<S_LibraryCategory> selectedCategories = new ArrayList<>();
    private ArrayList<S_LibraryCategory> preSelectedCategories = new ArrayList<>();
    /**
     * Block being browsed in the picker. It can differ from selectedBlock until submit, and it
     * stays null until a block is picked, a search starts or a topics response sets it.
     */
    private S_CategoryBlock currentlySelectedBlock;

    /**
     * Adds mine=1 to category GET URLs, and mine=1 (or an empty value) to paging POSTs.
     */
    private boolean isMyTraining;

    /**
     * Toggles the block list. While the list is visible, the arrow turns 180→360 and the list
     * slides up. Otherwise the arrow turns 0→180 and the list slides down. setFillAfter keeps the
     * arrow at its end angle between clicks.
     */
    private View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (blocksRecycler.getVisibility() == View.VISIBLE) {
                final RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.up);

                arrow.startAnimation(rotateAnimation);
                blocksRecycler.startAnimation(animation);
                blocksRecycler.setVisibility(View.GONE);

            } else {
                final RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.down);
                arrow.startAnimation(rotateAnimation);
                blocksRecycler.startAnimation(animation);

                blocksRecycler.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Source-only string set, so Android lint can check that an annotated String argument is one
     * of these type keys.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            GROUPS,
            GROUP_LIBRARY,
            COACHING,
            MY_GOALS,
            ORGANIZATIONAL_GOALS,
            TEAMS_GOALS,
            EVENTS,
            JOB_TRAINING,
            EXTERNAL_COURSES,
            LIBRARY,
            CURRICULA,
            COURSES,

    })
    public @interface Categories {
    }

    public Fragment_Categories() {
    }

    /**
     * Returns a bare instance. Data arrives later through setDrawerLayout, the listener setters
     * and initializeWithType.
     */
    public static Fragment_Categories newInstance() {
        return new Fragment_Categories();
    }

    /**
     * Runs resultListener.enhanceBlocks on the incoming list before storing it, so a result
     * listener must be set before any load finishes. An existing list is cleared and refilled
     * rather than replaced, and initialize then rebuilds both lists from it.
     */
    public void setBlocks(ArrayList<S_CategoryBlock> blocks) {
        resultListener.enhanceBlocks(blocks);
        if (this.blocks != null) {
            this.blocks.clear();
            this.blocks.addAll(blocks);
        } else {
            this.blocks = blocks;
        }
        initialize();
    }

    public ArrayList<S_LibraryCategory> getGeneralCategories() {
        // Returns null before the first load. Once loaded, it reads the first block, so it expects
        // at least one block in the list.
        return blocks != null ? blocks.get(0).getCategories() : null;
    }

    public S_CategoryBlock getSelectedBlock() {
        return selectedBlock;
    }

    public S_LibraryCategory getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedBlock(S_CategoryBlock selectedBlock) {
        this.selectedBlock = selectedBlock;
    }

    public void setSelectedCategory(S_LibraryCategory selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The title, lists, search field and buttons are all looked up
        // from this root.
        View rightMenu = inflater.inflate(R.layout.right_menu, null);
        categoriesTitle = rightMenu.findViewById(R.id.title);
        categoriesTitle.setText(Utils.getMobileText("Categories"));
        line = rightMenu.findViewById(R.id.line);
        blockTitle = rightMenu.findViewById(R.id.block_title);
        arrow = rightMenu.findViewById(R.id.category_arrow);
        titleLayout = rightMenu.findViewById(R.id.categories_title);
        // Color.parseColor throws on a string it cannot parse, so the academy skin color must be a
        // valid color string.
        titleLayout.setBackgroundColor(Color.parseColor(Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor()));
        // The header stays unclickable until initialize knows whether there is more than one block
        // to toggle.
        titleLayout.setOnClickListener(null);

        categoriesRecycler = rightMenu.findViewById(R.id.recycler);
        blocksRecycler = rightMenu.findViewById(R.id.blocks_recycler);
        progressBar = rightMenu.findViewById(R.id.loading_bar);
        // Both lists stay hidden behind the spinner until initialize runs with data.
        categoriesRecycler.setVisibility(View.GONE);
        blocksRecycler.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        handler = new Handler();

        search = rightMenu.findViewById(R.id.search);

        // In coaching, onTextChanged only searches while the field has focus. onBlockSelected
        // clears focus first, so text set by code does not start a topic search.
        if (COACHING.equalsIgnoreCase(currentType)) {
            search.setFocusable(false);
            search.setFocusableInTouchMode(true);
        }

        search.setVisibility(View.GONE);
        search.setHint(Utils.getMobileText("Search") );

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Two debounce schemes share this watcher: coaching is handled here, every other
                // type in afterTextChanged. Coaching skips texts of one or two characters but lets
                // empty text through, so clearing the field reloads the list.
                if (COACHING.equalsIgnoreCase(currentType)) {
                    if (!search.isFocused())
                        return;
                    else
                    if (s.length() <= 2 && s.length() != 0)
                        return;
                } else {
                    return;
                }

                // Each keystroke pushes the deadline 1000 ms past now, and every queued runnable
                // checks it. With keys at t=0 and t=400 the deadline is 1400: the t=0 runnable
                // fires at 1000 and skips, and the t=400 one fires at 1400 and searches.
                readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() >= readyToSearch) {
                            searchText = s.toString();
                            // Empty text on a topic block clears that block's stored key and
                            // reloads its first page unfiltered, with offset 0.
                            if (s.length() == 0) {
                                if (currentlySelectedBlock != null && (currentlySelectedBlock.getType().equalsIgnoreCase("academy_topics") || currentlySelectedBlock.getType().equalsIgnoreCase("my_topics"))) {
                                    currentlySelectedBlock.setSearchKey("");
                                    getTopicsListing("", "", 0, currentlySelectedBlock.getId(), false);
                                }
                            } else {
                                callSearchService(searchText);
                            }
                        }
                    }
                }, KEYBOARD_SEARCH_DELAY);
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Non-coaching types ignore a single character but handle empty text at once. Any
                // longer text is searched after 2000 ms of no edits.
                if (COACHING.equalsIgnoreCase(currentType))
                    return;
                if (s.length() == 1)
                    return;

                if (s.length() == 0) {
                    // Only a block that was searched is listed again: onBlockSelected also empties
                    // the field for a block that has no search key.
                    if (currentlySelectedBlock != null && Utils.sanitizeString(currentlySelectedBlock.getSearchKey()) != null)
                        new GetLibraryCategories(false).execute(getURL(currentType, null));
                    // Updating the timestamp on clear also cancels any pending search. A runnable
                    // queued by an earlier edit fires before the new textChanged plus 2000 and
                    // finds the test false.
                    textChanged = System.currentTimeMillis();
                    return;
                } else
                    textChanged = System.currentTimeMillis();

                // The key is captured when the runnable is posted. With edits at t=0 and t=1500,
                // the first runnable fires at 2000 against 3500 and skips, and the second searches
                // at 3500. A two-character key still calls callSearchService, but getURL adds the
                // key only above two characters.
                final String key = s.toString();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long now = System.currentTimeMillis();
                        if (now >= (textChanged + 2000)) {
                            callSearchService(key);
                        }

                    }
                }, 2000);
            }
        });

        // Restored lists replace the empty defaults, so the working and committed multi-selections
        // survive recreation along with the blocks.
        if (null != savedInstanceState) {
            blocks = (ArrayList<S_CategoryBlock>) savedInstanceState.getSerializable(BLOCKS);
            selectedBlock = (S_CategoryBlock) savedInstanceState.getSerializable(SELECTED_BLOCK);
            selectedCategory = (S_LibraryCategory) savedInstanceState.getSerializable(SELECTED_CATEGORY);
            selectedCategories = (ArrayList<S_LibraryCategory>) savedInstanceState.getSerializable(SELECTED_CATEGORIES);
            preSelectedCategories = (ArrayList<S_LibraryCategory>) savedInstanceState.getSerializable(PRESELECTED_CATEGORIES);
        }

        buttonsLayout = rightMenu.findViewById(R.id.buttons_layout);
        // Hidden until initialize or onBlockSelected finds a block that allows multiple picks.
        buttonsLayout.setVisibility(View.GONE);
        submitButton = rightMenu.findViewById(R.id.submit_button);
        submitButton.setText(Utils.getMobileText("OK"));
        // OK starts grey and unclickable until a multi pick or a committed set enables it.
        setSubmitButtonState(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit commits the browsed block and copies the working set into the committed
                // set before building the result.
                selectedBlock = currentlySelectedBlock;
                preSelectedCategories.clear();
                preSelectedCategories.addAll(selectedCategories);
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                // Builds blockId-categoryId pairs joined by underscores. Block 7 with categories 3
                // and 9 gives "7-3_7-9", and an empty working set gives an empty string.
                String ids = "";
                for (S_LibraryCategory selectedCategory : selectedCategories) {
                    if (ids.equalsIgnoreCase("")) {
                        ids += selectedBlock.getId() + "-" + selectedCategory.getId();
                    } else {
                        ids += "_" + selectedBlock.getId() + "-" + selectedCategory.getId();
                    }
                }
                selectedBlock.setMultiCategoriesIds(ids);

                if (resultListener != null) {
                    // A placeholder category with id -100 and a type-specific label (skills,
                    // grouped_skills or categories) stands for several picks. A single pick passes
                    // the real category instead.
                    String categoryID = Utils.getMobileText("Multiple Categories");
                    if (selectedBlock.getType().equalsIgnoreCase("skills")) {
                        categoryID = Utils.getMobileText("Multiple Skills");
                    } else if (selectedBlock.getType().equalsIgnoreCase("grouped_skills")) {
                        categoryID = Utils.getMobileText("Multiple Group Skills");
                    }

                    S_LibraryCategory libraryCategory = new S_LibraryCategory();
                    libraryCategory.setId(-100);
                    libraryCategory.setName(categoryID);

                    //in case only one skill is selected
                    selectedCategory = selectedCategories.size() == 1 ? selectedCategories.get(0) : libraryCategory;

                    // The third argument here is the academy id, whereas
                    // onCategorySelectedFromAdapter passes the row position in the same slot.
                    // secondListener is called whenever resultListener is set.
                    resultListener.onCategorySelected(selectedBlock, selectedCategory, Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                    secondListener.onCategorySelected(selectedBlock, selectedCategory, Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());

                    // After submit, OK stays enabled only while the working set is non-empty.
                    setSubmitButtonState(!selectedCategories.isEmpty());
                }
            }
        });

        clearButton = rightMenu.findViewById(R.id.clear_button);
        clearButton.setText(Utils.getMobileText("Clear") );
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties only the working set and rebuilds the adapter on the browsed
                // block, so every checkbox resets. OK stays enabled while a committed set exists,
                // so an earlier choice can still be replaced by submitting.
                selectedCategories.clear();
                adapterCategories = new Adapter_Categories(getContext(), currentlySelectedBlock, Fragment_Categories.this, selectedCategory, selectedBlock.getId(), selectedCategories);
                categoriesRecycler.setAdapter(adapterCategories);
                setSubmitButtonState(!preSelectedCategories.isEmpty());
            }
        });
        return rightMenu;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the views from blocks on every resume. It does nothing until data has arrived.
        initialize();
    }

    /**
     * Turns the stored blocks into views: it resolves the committed block and category, builds
     * both adapters, sets the header and right-menu icon for the type, and applies the block's
     * paging, multi-select and search flags. It returns early on a null or empty list.
     */
    private void initialize() {
        if (blocks == null || blocks.size() == 0)
            return;

        // With no committed block, the first block is used. Otherwise the block with the same id
        // and type in the new list takes its place; if none matches, the old object is kept.
        if (selectedBlock == null) {
            selectedBlock = blocks.get(0);
        } else {
            for (S_CategoryBlock block : blocks) {
                if (selectedBlock.getId() == block.getId() && block.getType().equalsIgnoreCase(selectedBlock.getType())) {
                    selectedBlock = block;
                }
            }
        }

        // Defaults to the first category, so the resolved block needs at least one category.
        if (selectedCategory == null)
            selectedCategory = selectedBlock.getCategories().get(0);

        blockTitle.setText(selectedBlock.getName());

        layoutManager = new LinearLayoutManager(getContext());
        categoriesRecycler.setLayoutManager(layoutManager);
        // The committed set is passed so that earlier multi picks appear checked after a rebuild.
        adapterCategories = new Adapter_Categories(getContext(), selectedBlock, this, selectedCategory, selectedBlock.getId(), preSelectedCategories);
        categoriesRecycler.setAdapter(adapterCategories);
        adapterCategories.notifyDataSetChanged();
        categoriesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name, this holds the total item count. last is the last visible
                // position plus 5. With 40 items and row 34 last visible, last is 39 and 40 > 39
                // returns. At row 35, last is 40 and a page with offset 40 is requested.
                int firstCompletelyVisibleItemPosition = layoutManager.getItemCount();
                int last = layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD;

                if (loadMore) {
                    if (firstCompletelyVisibleItemPosition > last || adapterCategories.isLoading()) {
                        return;
                    }
                    // Skills blocks page through the categories endpoint by offset. Topic blocks
                    // follow the load-more URL stored on the block.
                    if (currentlySelectedBlock != null && ("skills".equalsIgnoreCase(currentlySelectedBlock.getType()) || "grouped_skills".equalsIgnoreCase(currentlySelectedBlock.getType()))) {
                        // Setting the loading flag before the request makes later scroll events
                        // return early until the response clears it.
                        adapterCategories.setLoading(true);
                        adapterCategories.notifyDataSetChanged();
                        new GetLibraryCategoriesLoadMore(firstCompletelyVisibleItemPosition, currentType, "skillsMore", currentlySelectedBlock.getSearchKey()).execute();
                    } else if (currentlySelectedBlock != null && (currentlySelectedBlock.getType().equalsIgnoreCase("academy_topics") || currentlySelectedBlock.getType().equalsIgnoreCase("my_topics"))) {
                        adapterCategories.setLoading(true);
                        adapterCategories.notifyDataSetChanged();
                        getTopicsListing(currentlySelectedBlock.getLoadMoreURL(), "", firstCompletelyVisibleItemPosition, currentlySelectedBlock.getId(), false);
                    }

                }
            }
        });
        blocksRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterBlocks = new Adapter_CategoryBlocks(getContext(), blocks, selectedBlock, this);
        blocksRecycler.setAdapter(adapterBlocks);
        adapterBlocks.notifyDataSetChanged();

        // After every rebuild the categories show and the block picker starts collapsed.
        categoriesRecycler.setVisibility(View.VISIBLE);
        blocksRecycler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        //check if category is selected in order to change the image
        ImageView categories = (ImageButton) getActivity().findViewById(R.id.right_menu);
        if (currentType != null && isGoals(currentType)) {
            categoriesTitle.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            // For goal types the header is hidden, and the icon shows unselected only when the
            // chosen category's id is -2. Coaching leaves the icon untouched.
            categories.setImageDrawable(selectedCategory.getId() == -2 ? Utils.getUnSelectCategoryImage() : Utils.getSelectCategoryImage());
        } else if (COACHING.equalsIgnoreCase(currentType)) {
            categoriesTitle.setVisibility(View.VISIBLE);
            categoriesTitle.setText(Utils.getMobileText("Topics"));
        } else {
            categoriesTitle.setText(Utils.getMobileText("Categories") );
            categoriesTitle.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            // For other types the icon shows unselected only when the category id is 0 and the
            // block has no multi-select ids. getMultiCategoriesIds must therefore return a
            // non-null string.
            categories.setImageDrawable(selectedCategory.getId() == 0 && selectedBlock.getMultiCategoriesIds().equalsIgnoreCase("") ? Utils.getUnSelectCategoryImage() : Utils.getSelectCategoryImage());
        }

        // With a single block the arrow is made invisible through alpha and the header ignores
        // clicks, so the picker cannot open.
        if (blocks.size() == 1) {
            titleLayout.setOnClickListener(null);
            arrow.setImageAlpha(0);
        } else {
            arrow.setImageAlpha(255);
            titleLayout.setOnClickListener(titleListener);
        }

        // Paging, multi-select buttons and the search field all follow the committed block's
        // flags.
        loadMore = selectedBlock.isMore();
        buttonsLayout.setVisibility(selectedBlock.isMultiple() ? View.VISIBLE : View.GONE);
        search.setVisibility(selectedBlock.canSearch() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the GET URL for a category load. A non-null type is stored in currentType; a null
     * type reuses it. Goal types hit the pillars endpoint. Other types hit get_categories.php
     * keyed by academy, or by user id when the academy id is 1 or less. A key over two characters
     * adds key and block_id. For academy 12, type courses and key "math" the URL ends
     * ?acad_id=12&key=math&block_id=<id>&type=courses&page=courses.
     */
    private String getURL(String type, String searchKey) {

        String requestURL;
        int acad_id = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
        String schoox_categories_url = Utils.proxyDomain + "categorization/ajax/get_categories.php";

        if (type != null) {
            currentType = type;
        } else {
            type = currentType;
        }

        if (isGoals(type)) {
            requestURL = Utils.proxyDomain + "mobile/goals.php?action=getPillars&acadId=" + acad_id;
        } else {
            // The user id comes from the auth settings and falls back to "0" when absent.
            if (acad_id > 1)
                requestURL = schoox_categories_url + "?acad_id=" + acad_id;
            else
                requestURL = schoox_categories_url + "?user_id=" + Utils.getAuthSettings(getActivity()).getString("userid", "0");

            if (searchKey != null && searchKey.length() > 2) {
                requestURL += "&key=" + Uri.encode(searchKey);
                // Reads currentlySelectedBlock, so a search URL needs a browsed block.
                // callSearchService assigns one before calling here.
                requestURL += "&block_id=" + currentlySelectedBlock.getId();
            }
            requestURL += isMyTraining ? "&mine=1" : "";
            requestURL += "&" + "type=" + type;
            requestURL += "&" + "page=" + type;
        }

        return requestURL;
    }

    /**
     * Applies search results to the browsed block only. It finds the result block with the browsed
     * block's id, copies that block's paging flag, and replaces the categories of the stored block
     * with the same id before building a new adapter on it. Matching is by id alone, and when no
     * result has that id nothing changes.
     */
    private void setSearchResults(ArrayList<S_CategoryBlock> blockList) {
        int a;
        int sel = currentlySelectedBlock.getId();
        S_CategoryBlock selectedBlock_ = null;
        for (a = 0; a < blockList.size(); a++) {
            if (blockList.get(a).getId() == sel) {
                selectedBlock_ = blockList.get(a);
            }
        }
        if (selectedBlock_ != null) {
            loadMore = selectedBlock_.isMore();
            for (a = 0; a < blocks.size(); a++) {
                if (blocks.get(a).getId() == sel) {
                    // When the browsed block has a null category list, the stored block gets an
                    // empty list instead of the results.
                    if (currentlySelectedBlock.getCategories() != null) {
                        blocks.get(a).setCategories(selectedBlock_.getCategories());
                        adapterCategories = new Adapter_Categories(getActivity(), blocks.get(a), this, selectedCategory, selectedBlock.getId(), selectedCategories);
                        categoriesRecycler.setAdapter(adapterCategories);
                    } else {
                        blocks.get(a).setCategories(new ArrayList<S_LibraryCategory>());
                        adapterCategories = new Adapter_Categories(getActivity(), blocks.get(a), this, selectedCategory, selectedBlock.getId(), selectedCategories);
                        categoriesRecycler.setAdapter(adapterCategories);
                    }
                }
            }
        }
    }

    /**
     * Enabled means tinted with the academy skin color and clickable. Disabled means tinted grey
     * and unclickable, so the submit listener cannot fire.
     */
    private void setSubmitButtonState(boolean enabled) {
        if (enabled) {
            submitButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor())));
        } else {
            submitButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
        }
        submitButton.setClickable(enabled);
    }

    /**
     * Coaching searches run only for topic blocks, as a first-page topics request. Other types
     * fall back to the committed block, store the key on it and start a search-mode
     * GetLibraryCategories, whose results go through setSearchResults.
     */
    private void callSearchService(String searchKey) {
        if (COACHING.equalsIgnoreCase(currentType)) {
            if (currentlySelectedBlock != null && (currentlySelectedBlock.getType().equalsIgnoreCase("academy_topics") || currentlySelectedBlock.getType().equalsIgnoreCase("my_topics"))) {
                currentlySelectedBlock.setSearchKey(searchKey);
                getTopicsListing("", searchKey, 0, currentlySelectedBlock.getId(), false);
            }
        } else {
            if (currentlySelectedBlock == null)
                currentlySelectedBlock = selectedBlock;
            currentlySelectedBlock.setSearchKey(searchKey);
            new GetLibraryCategories(true).execute(getURL(null, searchKey));
        }

    }

    /**
     * Requests topics for a topic type (1 academy, 2 my topics) and turns the response into a
     * block whose id is that type. Offset 0 replaces that block in topicsBlockList and publishes
     * it. Any larger offset appends to the browsed block. fistCall makes the head of
     * topicsBlockList the browsed block. An empty serviceURL builds the first-page URL, and a
     * load-more URL continues paging.
     */
    public void getTopicsListing(String serviceURL, final String search, final int offset, final int type, final boolean fistCall) {
        new GetTopicsListing(serviceURL, search, type, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                // The spinner is only for first pages. Later pages show through the adapter's
                // loading row.
                if (offset == 0)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                if (offset == 0)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject data) {
                progressBar.setVisibility(View.GONE);
                if (adapterCategories != null)
                    adapterCategories.setLoading(false);

                S_SelectionListingResponse topicsResponse = S_SelectionListingResponse.fromJSON(data);
                // Topics are read from _embedded.topics. With no _embedded object the method
                // returns after hiding the spinner, leaving the list as it was. A parse error is
                // logged and handling continues.
                JSONObject embedded = data.optJSONObject("_embedded");
                if (embedded == null)
                    return;
                try {
                    topicsResponse.setSelectionItems(S_SelectionItem.listFromJSON(embedded.getString("topics")));
                } catch (JSONException e) {
                    Utils.log(e);
                }

                topicsResponse.setOffset(offset);
                topicsResponse.setLoading(false);

                if (topicsResponse.getSelectionItems() == null || topicsResponse.getSelectionItems().isEmpty()) {
                    // A searched first page with no hits gives the matching topic block an empty
                    // list, makes it the browsed block and shows it through setSearchResults. With
                    // no block of that id, nothing changes.
                    if (Utils.sanitizeString(search) != null && !topicsBlockList.isEmpty() && offset == 0) {
                        for (S_CategoryBlock t_block : topicsBlockList) {
                            if (t_block.getId() == type) {
                                t_block.setCategories(new ArrayList<S_LibraryCategory>());
                                currentlySelectedBlock = t_block;
                                setSearchResults(topicsBlockList);
                                return;
                            }
                        }
                        return;
                    }
                    // Only an unfiltered first page of academy topics rebuilds an empty block. An
                    // empty my-topics response or an empty later page adds nothing.
                    if (offset == 0 && Utils.sanitizeString(search) == null && type == 1) {
                        //an empty academy block still offers the static topic entries
                        S_CategoryBlock block = new S_CategoryBlock();
                        block.setId(type);
                        block.setSearch(true);
                        block.setType("academy_topics");
                        block.setName(Utils.getMobileText("Academy Topics"));
                        block.setMore(topicsResponse.isLoadMore());
                        block.setLoadMoreURL(topicsResponse.getLoadMoreURL());

                        ArrayList<S_LibraryCategory> categories = new ArrayList<>();

                        // Two fixed rows lead the academy block: "All Topics" with the default id,
                        // then "Without Topic" with id -1001. Both use parent id -1, like the
                        // returned topics.
                        S_LibraryCategory all = new S_LibraryCategory();
                        all.setCustomCategory("all_topics");
                        all.setName(Utils.getMobileText("All Topics"));
                        all.setParentId(-1);
                        categories.add(0, all);

                        S_LibraryCategory multiple = new S_LibraryCategory();
                        multiple.setCustomCategory("without_topic");
                        multiple.setName(Utils.getMobileText("Without Topic"));
                        multiple.setParentId(-1);
                        multiple.setId(-1001);
                        categories.add(1, multiple);

                        block.setCategories(categories);

                        // Replace-or-append by id keeps one block per topic type. A replaced block
                        // also becomes the committed block.
                        if (topicsBlockList.size() > 0) {
                            boolean gotIt = false;
                            for (int i = 0; i < topicsBlockList.size(); i++) {
                                if (topicsBlockList.get(i).getId() == block.getId()) {
                                    topicsBlockList.remove(i);
                                    topicsBlockList.add(i, block);
                                    selectedBlock = block;
                                    gotIt = true;
                                    break;
                                }
                            }
                            if (!gotIt)
                                topicsBlockList.add(block);
                        } else {
                            topicsBlockList.add(block);
                        }

                        // setBlocks receives a copy, so blocks never becomes the same list object
                        // as topicsBlockList.
                        if (Utils.sanitizeString(search) == null) {
                            if (fistCall)
                                currentlySelectedBlock = topicsBlockList.get(0);
                            else
                                currentlySelectedBlock = block;
                            setBlocks(new ArrayList<>(topicsBlockList));
                        } else {
                            if (fistCall)
                                currentlySelectedBlock = topicsBlockList.get(0);
                            else
                                currentlySelectedBlock = block;
                            setSearchResults(topicsBlockList);
                        }
                    }
                } else {
                    //add topics from response to a new block
                    S_CategoryBlock block = new S_CategoryBlock();
                    block.setId(type);
                    block.setSearch(true);
                    block.setType(type == 1 ? "academy_topics" : "my_topics");
                    block.setName(type == 1 ? Utils.getMobileText("Academy Topics") : Utils.getMobileText("My Topics"));
                    block.setMore(topicsResponse.isLoadMore());
                    block.setLoadMoreURL(topicsResponse.getLoadMoreURL());

                    ArrayList<S_LibraryCategory> categories = new ArrayList<>();

                    if (topicsResponse.getSelectionItems() != null && !topicsResponse.getSelectionItems().isEmpty()) {
                        for (S_SelectionItem s : topicsResponse.getSelectionItems()) {
                            S_LibraryCategory libraryCategory = new S_LibraryCategory();
                            // The topic id is cast from long to int to fit the category id.
                            libraryCategory.setId((int) s.getId());
                            libraryCategory.setName(s.getTitle());
                            libraryCategory.setParentId(-1);

                            categories.add(libraryCategory);
                        }
                    }

                    // The fixed rows are added only on an unfiltered first academy page, ahead of
                    // the returned topics. Three topics give the rows All Topics, Without Topic,
                    // t1, t2, t3.
                    if (offset == 0 && Utils.sanitizeString(search) == null && type == 1) {
                        S_LibraryCategory all = new S_LibraryCategory();
                        all.setCustomCategory("all_topics");
                        all.setName(Utils.getMobileText("All Topics"));
                        all.setParentId(-1);
                        categories.add(0, all);

                        S_LibraryCategory multiple = new S_LibraryCategory();
                        multiple.setCustomCategory("without_topic");
                        multiple.setName(Utils.getMobileText("Without Topic"));
                        multiple.setParentId(-1);
                        multiple.setId(-1001);
                        categories.add(1, multiple);
                    }

                    block.setCategories(categories);

                    // First pages come from the initial load, block switches and searches. A
                    // search only swaps the browsed block's rows through setSearchResults, while
                    // an unfiltered load republishes every block.
                    if (offset == 0) {
                        if (topicsBlockList.size() > 0) {
                            boolean gotIt = false;
                            for (int i = 0; i < topicsBlockList.size(); i++) {
                                if (topicsBlockList.get(i).getId() == block.getId()) {
                                    topicsBlockList.remove(i);
                                    topicsBlockList.add(i, block);
                                    selectedBlock = block;
                                    gotIt = true;
                                    break;
                                }
                            }
                            if (!gotIt)
                                topicsBlockList.add(block);
                        } else {
                            topicsBlockList.add(block);
                        }

                        if (Utils.sanitizeString(search) == null) {
                            // On the first coaching load both requests pass fistCall, so the
                            // browsed block becomes whichever topic block arrived first.
                            if (fistCall)
                                currentlySelectedBlock = topicsBlockList.get(0);
                            else
                                currentlySelectedBlock = block;
                            setBlocks(new ArrayList<>(topicsBlockList));
                        } else {
                            if (fistCall)
                                currentlySelectedBlock = topicsBlockList.get(0);
                            else
                                currentlySelectedBlock = block;
                            setSearchResults(topicsBlockList);
                        }
                    } else {
                        //load more behaviour
                        S_CategoryBlock current = currentlySelectedBlock;
                        if (current == null)
                            current = selectedBlock;

                        if (current.getId() == block.getId()) {
                            current.getCategories().addAll(block.getCategories());
                            current.setLoadMoreURL(block.getLoadMoreURL());
                            current.setMore(block.isMore());
                            loadMore = block.isMore();

                            adapterCategories.setData(current);
                            adapterCategories.setLoading(false);
                            adapterCategories.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                // A failed first page hides the spinner. A failed later page clears the loading
                // row, so scrolling can retry.
                if (offset == 0)
                    progressBar.setVisibility(View.GONE);
                else {
                    adapterCategories.setLoading(false);
                    adapterCategories.notifyDataSetChanged();
                }

                Utils.showErrorCrouton(getActivity());
            }


        }).execute();
    }

    /**
     * True for the three goal keys. The type must be non-null.
     */
    private boolean isGoals(String type) {
        return type.equalsIgnoreCase(MY_GOALS) || type.equalsIgnoreCase(TEAMS_GOALS) || type.equalsIgnoreCase(ORGANIZATIONAL_GOALS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every saved value goes into the bundle as Serializable, so the block and category
        // classes and their lists must serialize.
        outState.putSerializable(BLOCKS, blocks);
        outState.putSerializable(SELECTED_BLOCK, selectedBlock);
        outState.putSerializable(SELECTED_CATEGORY, selectedCategory);
        outState.putSerializable(SELECTED_CATEGORIES, selectedCategories);
        outState.putSerializable(PRESELECTED_CATEGORIES, preSelectedCategories);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBlockSelected(S_CategoryBlock block) {
        if (COACHING.equalsIgnoreCase(currentType))
            search.clearFocus();

        currentlySelectedBlock = block;
        blockTitle.setText(block.getName());
        loadMore = block.isMore();

        if (currentlySelectedBlock.getType().equalsIgnoreCase(selectedBlock.getType())) {
            // Categories already in the working set, matched by id, are not added again.
            for (S_LibraryCategory category : preSelectedCategories) {
                boolean present = false;
                // Merges by id. Committed ids {3, 9} with working ids {9} leave the working set as
                // {9, 3}.
                for (S_LibraryCategory selected : selectedCategories)
                    present |= selected.getId() == category.getId();
                if (!present)
                    selectedCategories.add(category);
            }
        } else {
            // A block of another type starts with a new, empty working set.
            selectedCategories = new ArrayList<>();
        }

        setSubmitButtonState(!selectedCategories.isEmpty());

        // The adapter is given the committed block's id, not the browsed block's, along with the
        // working set.
        adapterCategories = new Adapter_Categories(getContext(), block, this, selectedCategory, selectedBlock.getId(), selectedCategories);
        categoriesRecycler.setAdapter(adapterCategories);
        // Runs titleListener, which collapses the block list that was open for this pick.
        titleLayout.performClick();

        if (block.canSearch()) {
            search.setVisibility(View.VISIBLE);
            search.setText(currentlySelectedBlock.getSearchKey());
        } else {
            search.setVisibility(View.GONE);
        }
        buttonsLayout.setVisibility(currentlySelectedBlock.isMultiple() ? View.VISIBLE : View.GONE);

        // A block that already has rows, or has no more pages, is shown as it is without a
        // request.
        if (!loadMore || !block.getCategories().isEmpty()) {
            return;
        }

        if (currentlySelectedBlock.getType().equalsIgnoreCase("skills") || currentlySelectedBlock.getType().equalsIgnoreCase("grouped_skills")) {
            progressBar.setVisibility(View.VISIBLE);
            // Offset 0 makes the response replace the adapter and hide this spinner.
            new GetLibraryCategoriesLoadMore(0, currentType, "skillsMore", currentlySelectedBlock.getSearchKey()).execute();
        } else if (currentlySelectedBlock.getType().equalsIgnoreCase("my_topics")) {
            getTopicsListing("", currentlySelectedBlock.getSearchKey(), 0, block.getId(), false);
        } else if (currentlySelectedBlock.getType().equalsIgnoreCase("academy_topics")) {
            getTopicsListing("", currentlySelectedBlock.getSearchKey(), 0, block.getId(), false);
        }
    }

    @Override
    public void onCategorySelectedFromAdapter(S_LibraryCategory category, int position, S_CategoryBlock selectedBlock) {
        selectedCategory = category;
        this.selectedBlock = selectedBlock;
        selectedCategories.clear();
        preSelectedCategories.clear();

        if (resultListener != null) {
            resultListener.onCategorySelected(this.selectedBlock, selectedCategory, position);
            secondListener.onCategorySelected(this.selectedBlock, selectedCategory, position);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    public void onMultiCategorySelectedFromAdapter(S_LibraryCategory category, int position, S_CategoryBlock selectedBlock, boolean isChecked) {
        currentlySelectedBlock = selectedBlock;

        if (selectedCategories == null) {
            selectedCategories = new ArrayList<>();
        }

        if (isChecked) {
            selectedCategories.add(category);
        } else {
            selectedCategories.remove(category);
        }

        if (selectedCategories.isEmpty() && preSelectedCategories.isEmpty()) {
            setSubmitButtonState(false);
        } else {
            setSubmitButtonState(true);
        }
    }

    public void setResultListener(SideCategoriesListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Called right after resultListener in both selection paths, with no null check of its own.
     */
    public void setSecondResultListener(SideCategoriesListener secondListener) {
        this.secondListener = secondListener;
    }

    /**
     * 1000 ms is the coaching debounce. 5 is how many rows short of the end paging begins.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private static final int VISIBILITY_THRESHOLD = 5;

    /**
     * Stores the training flag and listener, then starts the request for the type. GROUPS is
     * requested as groupsList, while GROUP_LIBRARY and any unlisted key start nothing. A switch on
     * a null String throws. Coaching resets the topic state and loads academy topics (type 1), and
     * also my topics (type 2) when the academy has them, both as first calls.
     */
    public void initializeWithType(String type, boolean isMyTraining, SideCategoriesListener listener) {
        this.isMyTraining = isMyTraining;
        this.resultListener = listener;

        switch (type) {
            case MY_GOALS: {
                new GetLibraryCategories(false).execute(getURL(MY_GOALS, null));
                break;
            }
            case ORGANIZATIONAL_GOALS: {
                new GetLibraryCategories(false).execute(getURL(ORGANIZATIONAL_GOALS, null));
                break;
            }
            case TEAMS_GOALS: {
                new GetLibraryCategories(false).execute(getURL(TEAMS_GOALS, null));
                break;
            }
            case COURSES: {
                new GetLibraryCategories(false).execute(getURL(COURSES, null));
                break;
            }
            case CURRICULA: {
                new GetLibraryCategories(false).execute(getURL(CURRICULA, null));
                break;
            }
            case LIBRARY: {
                new GetLibraryCategories(false).execute(getURL(LIBRARY, null));
                break;
            }
            case JOB_TRAINING:
                new GetLibraryCategories(false).execute(getURL(JOB_TRAINING, null));
                break;
            case EXTERNAL_COURSES:
                new GetLibraryCategories(false).execute(getURL(EXTERNAL_COURSES, null));
                break;
            case EVENTS:
                new GetLibraryCategories(false).execute(getURL(EVENTS, null));
                break;
            case GROUPS:
                new GetLibraryCategories(false).execute(getURL("groupsList", null));
                break;
            case COACHING: {
                topicsBlockList = new ArrayList<>();
                selectedBlock = null;
                currentlySelectedBlock = null;
                currentType = COACHING;
                getTopicsListing("", "", 0, 1, true);
                if (Application_Schoox.getInstance().getCurrentAcademy().hasMyCoachingTopics()) {
                    getTopicsListing("", "", 0, 2, true);
                }
            }
        }
    }

    public void refreshCategories(String language, SideCategoriesListener sideCategoriesListener) {
        // Reloads library categories with a lang parameter added to the URL. Through getURL this
        // also sets currentType to LIBRARY.
        String serviceURL = getURL(LIBRARY, null) + "&lang=" + language;
        this.resultListener = sideCategoriesListener;
        new GetLibraryCategories(false).execute(serviceURL);
    }

    /**
     * onCategorySelected gets the academy id from submit but the row position from a single pick.
     * enhanceBlocks receives each raw block list before it is stored.
     */
    public interface SideCategoriesListener {
        void onCategorySelected(S_CategoryBlock block, S_LibraryCategory category, int acadId);

        void enhanceBlocks(List<S_CategoryBlock> blocks);
    }

    /**
     * GETs the given URL on a background thread and parses it into blocks. Null or blank
     * responses, and NullPointerExceptions, yield null. Results go to setSearchResults in search
     * mode and to setBlocks otherwise. A null result, or any exception while applying it, shows
     * the error crouton.
     */
    private class GetLibraryCategories extends AsyncTask<String, Void, ArrayList<S_CategoryBlock>> {
        private final boolean isSearch;

        GetLibraryCategories(boolean isSearch) {
            this.isSearch = isSearch;
        }

        @Override
        protected ArrayList<S_CategoryBlock> doInBackground(String... params) {
            String result;
            try {
                result = Utils_Network.INSTANCE.doGetRequest(params[0], true);

                if (result == null || Utils.sanitizeString(result) == null) {
                    return null;
                }

                return Parser_Library.parseCategoryBlocks(result);
            } catch (NullPointerException e1) {
                Utils.log(e1);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<S_CategoryBlock> result) {
            try {
                if (result != null) {
                    if (isSearch) {
                        setSearchResults(result);
                    } else {
                        setBlocks(result);
                    }

                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            } catch (Exception e1) {
                Utils.log(e1);
                Utils.showErrorCrouton(getActivity());
            }
        }
    }

    /**
     * Posts a paging request for skills blocks and appends the parsed rows to the browsed block.
     * The constructor stores its second argument as page and its third as type, so callers pass
     * currentType as page and "skillsMore" as type.
     */
    private class GetLibraryCategoriesLoadMore extends AsyncTask<String, Void, String> {
        private int offset;
        private String type;
        private String searchKey;
        private String page;

        GetLibraryCategoriesLoadMore(int offset, String page, String type, String searchKey) {
            this.offset = offset;
            this.type = type;
            this.searchKey = searchKey;
            this.page = page;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;

            try {
                String schoox_categories_url = Utils.proxyDomain + "categorization/ajax/get_categories.php";
                int acad_id = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                // Sent as a form POST. The key goes in only above two characters, mine is "1" or
                // empty, and block_id is read from currentlySelectedBlock on the background
                // thread.
                HashMap<String, Object> apiParams = new HashMap<>();
                if (acad_id > 1)
                    apiParams.put("acad_id", String.valueOf(acad_id));
                else
                    apiParams.put("user_id", Utils.getAuthSettings(getActivity()).getString("userid", "0"));

                if (searchKey != null && searchKey.length() > 2) {
                    apiParams.put("key", searchKey);
                }

                apiParams.put("block_id", String.valueOf(currentlySelectedBlock.getId()));
                apiParams.put("mine", isMyTraining ? "1" : "");
                apiParams.put("type", type);
                apiParams.put("page", page);
                apiParams.put("offset", String.valueOf(offset));

                result = Utils_Network.INSTANCE.doPostRequest(schoox_categories_url, Utils_Network.TYPE_FORM, apiParams, null, true);

                if (result == null || Utils.sanitizeString(result) == null) {
                    return null;
                }

                return result;
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null && Utils.sanitizeString(result) != null) {

                    ArrayList<S_LibraryCategory> items = new ArrayList<>();
                    // Expects data.categories.data to be an array. "more" is read from categories
                    // and then from data, so data's value wins when both are present. Neither
                    // present leaves loadMore unchanged.
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.getJSONObject("data");
                    JSONObject categories = data.getJSONObject("categories");

                    if (categories.has("more"))
                        loadMore = categories.optBoolean("more", false);

                    if (data.has("more"))
                        loadMore = data.optBoolean("more", false);

                    currentlySelectedBlock.setMore(loadMore);

                    JSONArray allCategories = categories.getJSONArray("data");

                    for (int a = 0; a < allCategories.length(); a++) {
                        JSONObject item = allCategories.getJSONObject(a);

                        // Rows are flattened: each parent (empty parent name, parent id -1) is
                        // followed by its subCategories, which carry the parent's name and id.
                        S_LibraryCategory parent = Parser_Library.parseSingleCategory(item, "", -1);
                        items.add(parent);

                        if (item.has("subCategories")) {
                            JSONArray children = allCategories.getJSONObject(a).getJSONArray("subCategories");
                            for (int c = 0; c < children.length(); c++) {
                                JSONObject child = children.getJSONObject(c);
                                S_LibraryCategory libraryCategory = Parser_Library.parseSingleCategory(child, parent.getName(), parent.getId());
                                items.add(libraryCategory);
                            }
                        }
                    }

                    // Rows are appended to the browsed block. Offset 0 then builds a new adapter
                    // seeded with the committed set and hides the spinner; later pages only hand
                    // the grown block to the existing adapter.
                    currentlySelectedBlock.getCategories().addAll(items);

                    if (offset == 0) {
                        progressBar.setVisibility(View.GONE);
                        adapterCategories = new Adapter_Categories(getContext(), currentlySelectedBlock, Fragment_Categories.this, selectedCategory, currentlySelectedBlock.getId(), preSelectedCategories);
                        categoriesRecycler.setAdapter(adapterCategories);
                    } else {
                        adapterCategories.setData(currentlySelectedBlock);
                    }

                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            } catch (Exception e1) {
                Utils.log(e1);
                Utils.showErrorCrouton(getActivity());
            }

            // Runs after success or failure alike and clears the loading row, so the next scroll
            // can request again.
            adapterCategories.setLoading(false);
            adapterCategories.notifyDataSetChanged();
        }
    }

    /**
     * Static, so it holds no fragment reference; results reach the fragment only through the
     * listener. An empty serviceURL builds the first-page URL asking for id and title, the type
     * and an encoded search. Academy 12, type 1, search "lead" gives
     * .../api/v2/coaching/academies/12/topics?fields=id,title&type=1&search=lead. Otherwise the
     * load-more path is appended to Utils.schooxDomain.
     */
    public static class GetTopicsListing extends Utils_Network.SchooxAsyncTask {
        private String serviceURL;
        private String search;
        private int type;

        public GetTopicsListing(String serviceURL, final String search, final int type, Utils_Network.NetworkResponse listener) {
            super(listener);
            this.serviceURL = serviceURL;
            this.search = search;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... voids) {
            String url;
            if (Utils.sanitizeString(serviceURL) == null) {
                long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                url = Utils.proxyDomain + "api/v2/coaching/academies/" + acadId + "/topics?fields=id,title&type=" + String.valueOf(type) + (Utils.sanitizeString(search) == null ? "" : "&search=" + Uri.encode(search));
            } else
                url = Utils.schooxDomain + serviceURL;


            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }
}
