/*
 * Shows a scrollable wall of posts for the user's own wall, an academy wall or a group wall,
 * loading pages from the stream/wall.php endpoint with AsyncTasks. The arguments from newInstance
 * and the current academy decide wallString and idString, which every request appends. getFeeds
 * loads the first page ("first"). The list's load-more listener then fetches older pages ("down"),
 * using the timeAdded of the last post as the cursor. GetFeeds merges each page into the shared
 * streams list that Adapter_Stream displays. Filter choices, org-filter results, edits and new
 * posts update the request flags or sPreSetValues, then call presentLoader and getFeeds to reload.
 */
package core.schoox.wall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.JsonParser;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wall screen built on a ListFragment. Adapter_Stream calls back into it for post open, delete,
 * menu, download and publishing-date edits. The bottom sheet reports the chosen post action, and
 * the sorting dialog reports the new filter selection through onResult.
 */
public class Fragment_Feeds extends ListFragment implements Adapter_Stream.PostInteractionListener, Fragment_BottomSheetActions.BottomSheetListener, Dialog_SortingFilteringGeneral.ActionListener, SchooxAlertDialogFragment.DialogActionListener {

    /*
		Screen Variables
	 */
    private RelativeLayout filterContainer;
    /**
     * Horizontal strip of selected-filter labels, wired up lazily by setupSortingUI.
     */
    private RecyclerView filtersRecyclerView;
    /**
     * Bound only on academy and user walls and null on group walls. Every use is therefore guarded
     * by !isGroupWall or reached only through this button's own click.
     */
    private ImageView filtersButton;
    private ImageView sortingButton;
    /**
     * Created the first time there is a non-empty selection, then reused with new data.
     */
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;

    /**
     * Posts in the local feeds page (academy, user, group etc.)
     */
    private ArrayList<S_Stream> streams;
    /**
     * Empty-state label; onResult changes its text to match the selected wall option.
     */
    private Button noPostButton;
    /**
     * Passed to Adapter_Stream alongside Fragment_Feeds.this.
     */
    private Fragment_Feeds thisFragment;
    /**
     * Null until the first "first" load finishes. onPreExecute, onCancelled and UpdateStream test
     * for this before relying on it.
     */
    private Adapter_Stream adapter;
    public ProgressBar progressBar;
    public LoadMoreListView lv;
    /**
     * The default wall string. Should alter in case of a group
     */
    private String wallString;
    /**
     * Either "&theId=<id>" or empty on the user wall; it follows wallString in request URLs.
     */
    private String idString;
    private S_PostImage fileToDownload;
    /**
     * Id of the dirty post (commented or liked in another activity).<br/>
     * When resuming the current activity, we sync the dirty post with the one in stream array.
     */
    private int dirtyPost;
    /**
     * True when ARG_GROUP_ID is non-zero. It selects the URL format, the filter options and the
     * posting permission rule.
     */
    private boolean isGroupWall;
    /**
     * Not read from the arguments. onOpenMenu sets it from the adapter, and the bottom-sheet
     * actions use it; 0 sends an edit as an academy post.
     */
    private int groupId;
    private boolean groupCanCreate;
    private boolean groupPostsShouldBeApproved;
    private int groupPostsPendingApproval;
    private int groupScheduledPosts;
    /**
     * The "schooxAuth" preferences. Every request reads "userid" from here, so this must be
     * assigned before the first getFeeds.
     */
    private SharedPreferences settings;
    /**
     * Sent as approval=1/0; only onResult sets it, and only for the pending-approval option.
     */
    private boolean showPendingPosts;
    /**
     * Sent as scheduledOnly=1/0; only onResult sets it, and only for the scheduled option.
     */
    private boolean showScheduledPosts;
    /**
     * Holds the app-wide show-auto-posts flag, which each request sends as statusOnly.
     */
    private Application_Schoox application;

    private FloatingActionButton btnNewWallPost;
    /**
     * Argument keys written by newInstance and read in onCreateView.
     */
    public static final String ARG_GROUP_ID = "groupId";
    public static final String ARG_GROUP_POSTS_SHOULD_BE_APPROVED = "groupPostsShouldBeApproved";
    public static final String ARG_GROUP_POSTS_PENDING_APPROVAL = "groupPostsPendingApproval";
    public static final String ARG_GROUP_SCHEDULED_POSTS = "groupScheduledPosts";
    public static final String ARG_GROUP_CAN_CREATE = "groupCanCreate";
    public static final String ARG_GROUP_CAN_CREATE_DISCUSSION = "groupCanCreateDiscussion";
    /**
     * Its academy id decides the wall kind; 0 means the user's own wall.
     */
    private S_Academy currentAcademy;
    /**
     * When true, the filter bar is never made visible, even after a successful load.
     */
    private boolean hideWallViewOptions;

    /**
     * Action ids that onOpenMenu attaches to bottom-sheet entries and onBottomSheetActionSelected
     * switches on.
     */
    private static final String BOTTOM_SHEET_ACTION_DELETE_POST = "deletePost";
    private static final String BOTTOM_SHEET_ACTION_EDIT_POST = "editPost";
    private static final String BOTTOM_SHEET_ACTION_EDIT_PUBLISHING_DATE = "editPublishingDate";
    /**
     * Holds the org dropdown ids and titles plus the selected filters. setSortingFilters, onResult
     * and the org-filter result replace or update it.
     */
    private S_PreSetValues sPreSetValues;
    /**
     * Definitions of the single "wall" dropdown shown in the sorting dialog.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<S_Filters>();
    /**
     * Maps filter id to selected option id; it starts as "wall" mapped to ALL_POSTS.
     */
    HashMap<String, String> selectedFilters = new HashMap<String, String>();
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    /**
     * Largest timeAdded seen in first and "up" results; for posts with 100, 250 and 180 it becomes
     * 250.
     */
    private long firstTimeAdded = 0L;
    /**
     * Fetches the next older page when the list reaches its end. closeLoadMore swaps it out, and a
     * "first" load reinstalls it.
     */
    private LoadMoreListView.OnLoadMoreListener onLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Uses the timeAdded of the last displayed post as the paging cursor; with 20 posts
            // that is index 19. This relies on the adapter count matching streams.size().
            long timeAdded = streams.get((adapter.getCount() - 1)).getTimeAdded();
            String urlDown;
            // Non-group academy walls use the formatted URL carrying the four org dropdown ids as
            // sDropDowns JSON. Group and user walls use plain concatenation without org filters.
            if (!isGroupWall && wallString.contains("academy")) {

                // The positional specifiers let idString, the user id and wallString be placed out
                // of argument order, with d=down and the cursor inserted as timeAdded.
                urlDown = String.format("%1$s/stream/wall.php?approval=%2$s&d=down&sDropDowns={\"sType\":\"%3$s\",\"sAboveUnit\":\"%4$s\",\"sUnit\":\"%5$s\",\"sJob\":\"%6$s\",\"sJobs\":[]}&scheduledOnly=%7$s&statusOnly=%8$s&%9$s&timeAdded=%10$s&type=getPosts&user=%11$s&%12$s", Utils.proxyDomain, showPendingPosts ? "1" : "0", sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), showScheduledPosts ? "1" : "0", application.getShowAutoPosts() ? "1" : "0", idString, timeAdded, settings.getString("userid", ""), wallString);

            } else {
                // Same flags as the academy branch, plus the d=down direction and the timeAdded
                // cursor.
                urlDown = Utils.proxyDomain + "stream/wall.php?type=getPosts&user=" + settings.getString("userid", "") + wallString + idString + "&approval=" + (showPendingPosts ? "1" : "0") + "&scheduledOnly=" + (showScheduledPosts ? "1" : "0") + "&statusOnly=" + (application.getShowAutoPosts() ? "1" : "0") + "&d=down" + "&timeAdded=" + timeAdded;
            }
            // "down" tells GetFeeds to append the page to the end of streams.
            new GetFeeds().execute(urlDown, "down");
        }

    };

    /**
     * Copies the chosen org ids and titles from the activity result into sPreSetValues. It only
     * does so on RESULT_OK with extras present. A missing extra becomes "" for that field.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null && result.getData().getExtras() != null) {
                Bundle bundle = result.getData().getExtras();
                sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
                sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
                sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
                sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));

                sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
                sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
                sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
                sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));
                // Only when all four ids are "0" is the button shown unselected in grey; any other
                // combination, including a missing id, highlights it in the academy skin color.
                if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                    filtersButton.setSelected(false);
                    filtersButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                } else {
                    filtersButton.setSelected(true);
                    Utils.setCustomBackgroundTint(filtersButton, currentAcademy.getOtherSkinColor());
                }
                // Hides the list and refreshes filter labels before the reload, so old posts are
                // not shown under new filters.
                presentLoader();
                getFeeds();

            }
        }
    });

    /**
     * After a publishing date is changed elsewhere, reloads the whole wall; other result codes
     * leave it untouched.
     */
    ActivityResultLauncher requestEditPublishingDate = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            presentLoader();
            getFeeds();
        }
    });
    /**
     * After a post edit returns RESULT_OK, reloads the wall so the edited text appears.
     */
    ActivityResultLauncher requestEditPost = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            presentLoader();
            getFeeds();
        }
    });
    /**
     * Reloads only when the result carries a "new_post" extra; an OK result without it changes
     * nothing.
     */
    ActivityResultLauncher requestNewPost = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                if (result.getData().getExtras() != null) {
                    if (result.getData().hasExtra("new_post")) {
                        presentLoader();
                        getFeeds();
                    }
                }
            }
        }
    });
    /**
     * Turns the poll screen's result extras into a message, checking "no_stats", then "error",
     * then "data_null", and showing only the first match; the wall is not reloaded.
     */
    ActivityResultLauncher requestOpenPoll = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                if (result.getData().getExtras() != null) {
                    if (result.getData().hasExtra("no_stats")) {
                        Utils.showCrouton(getActivity(), Utils.getMobileText("You have already completed this poll"));
                    } else if (result.getData().hasExtra("error")) {
                        Utils.showCrouton(getActivity(), Utils.getMobileText("This item has been deleted"));
                    } else if (result.getData().hasExtra("data_null")) {
                        Utils.showErrorCrouton(getActivity());
                    }
                }
            }
        }
    });

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setup order matters here. The wall kind and sPreSetValues come first, because
     * setSortingFilters reads isGroupWall and the group counts. settings is set before getFeeds,
     * and filtersRecyclerView before setupSortingUI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        View rootView = inflater.inflate(R.layout.activity_news_feeds, container, false);
        // Shared application instance, used for the current academy and the auto-posts flag.
        application = Application_Schoox.getInstance();

        currentAcademy = application.getCurrentAcademy();

        //determine if this is an academy or user wall
        //by default is an user's wall
        int type = currentAcademy.getAcademyID();

        // getArguments() must not be null, so the fragment has to be created through newInstance
        // or given arguments; a group id of 0 means a non-group wall.
        if (getArguments().getInt(ARG_GROUP_ID, 0) != 0) {
            //group wall
            sPreSetValues = new S_PreSetValues();

            isGroupWall = true;
            groupCanCreate = getArguments().getBoolean(ARG_GROUP_CAN_CREATE, false);
            // A missing approval argument defaults to true, so posts are treated as needing
            // approval.
            groupPostsShouldBeApproved = getArguments().getBoolean(ARG_GROUP_POSTS_SHOULD_BE_APPROVED, true);
            groupPostsPendingApproval = getArguments().getInt(ARG_GROUP_POSTS_PENDING_APPROVAL);
            groupScheduledPosts = getArguments().getInt(ARG_GROUP_SCHEDULED_POSTS);
            // No current academy (id 0): the group wall is requested with groupAcadId=0 and the
            // view options stay hidden.
            if (type == 0) {
                wallString = "&wall=group&groupAcadId=0";
                idString = "&theId=" + getArguments().getInt(ARG_GROUP_ID);
                hideWallViewOptions = true;
            } else {
                wallString = "&wall=group&groupAcadId=" + type;
                idString = "&theId=" + getArguments().getInt(ARG_GROUP_ID);
                // Options are shown only when the group has pending or scheduled posts; for
                // example 0 and 0 hides them, while 3 pending shows them.
                hideWallViewOptions = groupPostsPendingApproval != 0 || groupScheduledPosts != 0 ? false : true;
            }
        } else {
            //academy or user wall
            sPreSetValues = new S_PreSetValues();
            isGroupWall = false;

            // Academy id 0 selects the user's own wall, which sends no theId and never shows view
            // options.
            if (type == 0) {
                //user wall
                wallString = "&wall=myWall";
                idString = "";
                hideWallViewOptions = true;
            } else {
                //academy wall
                wallString = "&wall=academy";
                idString = "&theId=" + type;
                hideWallViewOptions = false;
            }


            // The org filter button exists only on academy and user walls.
            filtersButton = rootView.findViewById(R.id.filter_toggle);
            filtersButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
            // Opens the org filter screen with the current ids; its result comes back through
            // requestOpenOrgFilters.
            filtersButton.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "wall");
                bundle.putString("org_filter_type_id", sPreSetValues.getsType());
                bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
                bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
                bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
                intent.putExtras(bundle);
                requestOpenOrgFilters.launch(intent);
            });
        }

        // Must run after sPreSetValues and the group fields are set, since it reads them and
        // replaces sPreSetValues.
        setSortingFilters();
        //streams keeps all posts
        streams = new ArrayList<S_Stream>();
        //Basic definitions
        thisFragment = this;
        // Read before getFeeds below, which needs the user id.
        settings = getActivity().getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        /*
         * Sorting & filtering views
         */
        filterContainer = rootView.findViewById(R.id.filter_container);

        filtersRecyclerView = rootView.findViewById(R.id.filters_recycler);
        // Shows labels for the default selection built by setSortingFilters.
        setupSortingUI();

        //load local views
        noPostButton = rootView.findViewById(R.id.no_feeds_image);
        noPostButton.setText(Utils.getMobileText("No feeds to show"));
        progressBar = rootView.findViewById(R.id.loading_bar);
        btnNewWallPost = rootView.findViewById(R.id.btn_new_post);
        //check if user has the permission to create posts
        Utils.log(currentAcademy.hasPostingPermission() + " has posting permission");

        // Posting needs academy permission on academy and user walls, or groupCanCreate on group
        // walls.
        if (canCreatePosts()) {

            btnNewWallPost.show();
        } else {
            btnNewWallPost.hide();
        }
        // Initial state: spinner on, list and empty label hidden until GetFeeds finishes.
        progressBar.setVisibility(View.VISIBLE);
        lv = rootView.findViewById(android.R.id.list);
        lv.setVisibility(View.GONE);
        noPostButton.setVisibility(View.GONE);
        //load the wall posts
        application.setShowAutoPosts(false);
        getFeeds();
        btnNewWallPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goToNewWallPostActivity();
            }
        });
        sortingButton = rootView.findViewById(R.id.sorting_toggle);

        // Tints the sorting button with the academy's skin color.
        Utils.setCustomBackgroundTint(sortingButton, currentAcademy.getOtherSkinColor());
        sortingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the dialog the preset values and a new list of the current filter
                // definitions; the chosen values come back through onResult. The tag is the
                // current time in milliseconds.
                Dialog_SortingFilteringGeneral
                        .newInstance(sPreSetValues.copy(), new ArrayList<S_Filters>(filteringSortingList), "","","")
                        .show(getChildFragmentManager(), String.valueOf(System.currentTimeMillis()));
            }
        });
        return rootView;
    }


    /**
     * isMyWall is true when there is no current academy; groupId is 0 unless this is a group wall.
     * The result is handled by requestNewPost.
     */
    private void goToNewWallPostActivity() {
        Intent i = new Intent(getActivity(), Activity_NewWallPost.class);

        i.putExtra("isMyWall", currentAcademy.getAcademyID() == 0);
        i.putExtra("groupId", isGroupWall ? getArguments().getInt(ARG_GROUP_ID) : 0);
        i.putExtra("groupPostsShouldBeApproved", groupPostsShouldBeApproved);
        requestNewPost.launch(i);
    }

    /**
     * params[0] is the URL and params[1] the action: "first" replaces the list, "up" prepends and
     * "down" appends.
     */
    private class GetFeeds extends AsyncTask<String, Void, ArrayList<S_Stream>> {
        private String action;

        @Override
        protected ArrayList<S_Stream> doInBackground(String... params) {
            // Stored before the network call so onPostExecute knows how to merge, even when the
            // request fails.
            action = params[1];
            try {
                if (!isCancelled()) {
                    // The response is trimmed before logging and parsing.
                    String resultString = Utils_Network.INSTANCE.doGetRequest(params[0], true).trim();

                    Utils.log(resultString);

                    if (resultString != null) {
                        // Parsing failures return null, which onPostExecute treats as a failed
                        // load.
                        ArrayList<S_Stream> streams = JsonParser.parseFeeds(resultString);
                        if (streams != null) {
                            return streams;
                        }
                        return null;
                    }
                }
                return null;
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // The spinner is shown only while nothing is listed, so paging on a populated list
            // keeps the posts visible.
            if (adapter == null || adapter.getCount() <= 0) {

                lv.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                noPostButton.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<S_Stream> result) {
            try {
                // The adapter gets the group id on group walls and 0 otherwise.
                int type = 0;
                if (isGroupWall) {
                    type = getArguments().getInt(ARG_GROUP_ID);
                }
                // Ends the load-more state first, so a failed page does not leave the list stuck
                // loading.
                lv.onLoadMoreComplete();

                // A null result is handled per action. "up" is ignored and "down" stops further
                // paging. For "first", the thrown exception falls into the catch, which shows the
                // empty state and an error.
                if (result == null) {
                    if (action.equals("up")) {
                        // do nothing
                        Utils.log("stream is null");
                    } else if (action.equals("down")) {
                        closeLoadMore();
                    } else {
                        throw new Exception();
                    }
                    return;
                }

                // Only a successful load reveals the filter bar; the org filter button also needs
                // the academy to have wall org filters.
                if (!hideWallViewOptions) {
                    filterContainer.setVisibility(View.VISIBLE);
                    if (!isGroupWall)
                        filtersButton.setVisibility(currentAcademy.isHasWallOrganizational() ? View.VISIBLE : View.GONE);
                }

                // streams is cleared and refilled in place because the adapter holds this same
                // list object.
                if (action.equalsIgnoreCase("first")) {
                    streams.clear();
                    streams.addAll(result);
                    // With no posts, the empty label shows; the adapter is still created so later
                    // loads have one to notify.
                    if (streams.size() == 0) {

                        lv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        noPostButton.setVisibility(View.VISIBLE);

                        if (adapter == null) {
                            adapter = new Adapter_Stream(getActivity(), streams, Fragment_Feeds.this, thisFragment, type);
                            setListAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Tracks the newest timeAdded across the first page.
                        for (S_Stream stream : result) {
                            if (stream.getTimeAdded() > firstTimeAdded)
                                firstTimeAdded = stream.getTimeAdded();
                        }
                        if (adapter == null) {
                            adapter = new Adapter_Stream(getActivity(), streams, Fragment_Feeds.this, thisFragment, type);
                            setListAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // First time we show the list
                        lv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        noPostButton.setVisibility(View.GONE);

                    }
                    // Re-arms paging after every first load, undoing any earlier closeLoadMore.
                    lv.setOnLoadMoreListener(onLoadMoreListener);
                } else if (action.equals("up")) {
                    // ListView may wrap the adapter in a HeaderViewListAdapter, so the real
                    // Adapter_Stream is unwrapped before notifying it.
                    if (getListAdapter() instanceof Adapter_Stream) {
                        adapter = (Adapter_Stream) getListAdapter();
                    } else {
                        HeaderViewListAdapter hvl = (HeaderViewListAdapter) getListAdapter();
                        adapter = (Adapter_Stream) hvl.getWrappedAdapter();
                    }

                    // Each post is inserted at index 0, which reverses the page order: a result
                    // [A, B] ends up as [B, A, ...old posts].
                    for (S_Stream stream : result) {
                        streams.add(0, stream);
                        if (stream.getTimeAdded() > firstTimeAdded)
                            firstTimeAdded = stream.getTimeAdded();
                    }
                    adapter.notifyDataSetChanged();

                    lv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    noPostButton.setVisibility(View.GONE);

                } else if (action.equals("down")) {
                    // An empty page stops further paging; the empty result is still appended and
                    // the list refreshed.
                    if (result.size() == 0)
                        closeLoadMore();
                    streams.addAll(result);
                    adapter.notifyDataSetChanged();
                    lv.onLoadMoreComplete();

                    lv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    noPostButton.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any failure while merging leaves the list hidden, shows the empty label and an
                // error message.
                Utils.log(e);
                lv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noPostButton.setVisibility(View.VISIBLE);
                Utils.showErrorCrouton(getActivity());
            }
        }

        /**
         * Restores a usable view if the task is cancelled while the spinner is up. The list shows
         * if posts exist, otherwise the empty label. Errors here are swallowed.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            try {
                if (lv.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    Adapter_Stream adapter = Fragment_Feeds.this.adapter;

                    if (adapter == null || adapter.getCount() == 0) {
                        lv.setVisibility(View.GONE);
                        noPostButton.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPostOpened(int dirtyPost) {
        this.dirtyPost = dirtyPost;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ids above 0 trigger a single-post fetch (type=getPost). dirtyPost is not cleared here,
        // so each later resume fetches the same post again.
        if (dirtyPost > 0) {
            new UpdateStream()
                    .execute(Utils.proxyDomain + "stream/wall.php?streamId=" + dirtyPost + wallString + idString + "&type=getPost&user=" + settings.getString("userid", ""));
        }
    }

    /**
     * Fetches one post and copies its like and comment data into the matching entry of streams.
     */
    private class UpdateStream extends AsyncTask<String, Void, ArrayList<S_Stream>> {
        @Override
        protected ArrayList<S_Stream> doInBackground(String... params) {
            try {
                if (!isCancelled()) {
                    String resultString = Utils_Network.INSTANCE.doGetRequest(params[0], true);

                    // Without a trim here, the raw response goes straight to the parser.
                    if (resultString != null) {
                        return JsonParser.parseFeeds(resultString);
                    }
                }
                return null;
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<S_Stream> result) {
            super.onPostExecute(result);
            try {
                // Exactly one non-null post and an existing adapter are required; anything else
                // shows an error.
                if (result == null || result.size() != 1 || result.get(0) == null || adapter == null) { // something bad happened
                    Utils.showErrorCrouton(getActivity());
                } else {

                    // Updates the existing object in place, keeping its list position and other
                    // fields; only the first matching id is changed.
                    for (int i = 0; i < streams.size(); i++) {
                        if (streams.get(i).getId() == result.get(0).getId()) {
                            streams.get(i).setLikes(result.get(0).getLikes());
                            streams.get(i).setCommentsCount(result.get(0).getCommentsCount());
                            streams.get(i).setLikesHeader(result.get(0).getLikesHeader());
                            streams.get(i).setLikeStatus(result.get(0).isLikeStatus());
                            streams.get(i).setLikesText(result.get(0).getLikesText());
                            streams.get(i).setCommentList(result.get(0).getCommentList());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Utils.showErrorCrouton(getActivity());
            }
        }
    }

    /**
     * Replaces the paging listener with one that only ends the loading state, so scrolling to the
     * end fetches nothing until a "first" load reinstalls onLoadMoreListener.
     */
    private void closeLoadMore() {
        lv.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                lv.onLoadMoreComplete();
            }
        });
    }


    /**
     * Passes the URL and the post id as a string; DeleteStream parses the id back.
     */
    private void deletePost(int postId) {
        new DeleteStream().execute(Utils.proxyDomain + "stream/wall.php?postId=" + postId + wallString +
                idString + "&scheduledOnly=" + (showScheduledPosts ? "1" : "0") + "&type=deleteStream" + "&user=" +
                Utils.getAuthSettings(getActivity()).getString("userid", ""), Integer.toString(postId));
    }

    /**
     * Sends the delete request; the post was already removed from the list by onPostDelete.
     */
    private class DeleteStream extends AsyncTask<String, Void, String> {
        int postId;

        @Override
        protected String doInBackground(String... params) {
            // The id is parsed from the second parameter before the request is made.
            postId = Integer.parseInt(params[1]);
            return Utils_Network.INSTANCE.doGetRequest(params[0], true);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null response shows a generic error. A response that parses as JSON always
            // triggers the "updateGroupCard" local broadcast, then a "Cannot delete" message if
            // status is not 1.
            if (result != null) {
                result = result.trim();
                try {
                    JSONObject json = new JSONObject(result);
                    Intent intent = new Intent("updateGroupCard");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    if (json.getInt("status") != 1) {
                        Utils.showCrouton(getActivity(), Utils.getMobileText("Cannot delete this post"));
                    }
                } catch (JSONException e) {
                    Utils.showCrouton(getActivity(), Utils.getMobileText("Cannot delete this post"));
                }
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        }
    }

    @Override
    public void onPostDelete(int postId) {
        previousIndexToDelete = 0;
        Utils.sendGAAction(application, "social", "wall", "delete");
        for (int i = 0; i < streams.size(); i++) {
            if (streams.get(i).getId() == postId) {
                previousIndexToDelete = i;
            }
        }
        deletedStream = streams.get(previousIndexToDelete);
        streams.remove(previousIndexToDelete);
        // Final copies let the anonymous listener and runnable use the removed index and post; the
        // one-element array lets the click flag the delayed runnable.
        final int removedIndex = previousIndexToDelete;
        final S_Stream removedStream = deletedStream;
        final boolean[] cancelled = {false};
        adapter.notifyDataSetChanged();

        // Removing the last post switches to the empty state.
        if (streams.size() == 0) {
            lv.setVisibility(View.GONE);
            noPostButton.setVisibility(View.VISIBLE);
        }
        Snackbar.make(getActivity().findViewById(R.id.coordinator), Utils.getMobileText("Post deleted"), Snackbar.LENGTH_SHORT)
                .setAction(Utils.getMobileText("Undo"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelled[0] = true;
                        // Math.min keeps the index in range if the list shrank; for example, a
                        // post removed at index 5 from a list now holding 3 goes back at index 3.
                        streams.add(Math.min(removedIndex, streams.size()), removedStream);
                        adapter.notifyDataSetChanged();
                        lv.setVisibility(View.VISIBLE);
                        noPostButton.setVisibility(View.GONE);
                    }
                }).show();
        // The Handler posts to the thread that created it, here the UI thread; the delete is sent
        // only if Undo was not pressed in time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cancelled[0]) {
                    deletePost(postId);
                }
            }
        }, 3000);
    }

    /**
     * Index of the most recent optimistic deletion.
     */
    int previousIndexToDelete;

    /**
     * Post removed by the most recent optimistic deletion.
     */
    S_Stream deletedStream;

    /**
     * Called before every reload: hides the list, shows the spinner and refreshes the filter
     * labels from sPreSetValues.
     */
    public void presentLoader() {
        lv.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setupSortingUI();
    }

    /**
     * Option ids of the "wall" dropdown; onResult parses the selected id back into one of these.
     */
    public static final int ALL_POSTS = 0;
    public static final int USER_AUTOGENERATED_POSTS = 1;
    public static final int PENDING_APPROVAL_POSTS = 2;
    public static final int SCHEDULED_POSTS = 3;

    /**
     * A group id of 0 yields an academy or user wall; the other arguments only matter for group
     * walls.
     */
    public static Fragment_Feeds newInstance(int mGroupId, boolean groupPostsShouldBeApproved, int groupPostsPendingApproval, int groupScheduledPosts, boolean groupCanCreate) {
        Fragment_Feeds fragment = new Fragment_Feeds();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_ID, mGroupId);
        args.putBoolean(ARG_GROUP_POSTS_SHOULD_BE_APPROVED, groupPostsShouldBeApproved);
        args.putInt(ARG_GROUP_POSTS_PENDING_APPROVAL, groupPostsPendingApproval);
        args.putInt(ARG_GROUP_SCHEDULED_POSTS, groupScheduledPosts);
        args.putBoolean(ARG_GROUP_CAN_CREATE, groupCanCreate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the single "wall" dropdown whose options depend on the wall kind. An academy with
     * auto-post and approval options gets 0, 1, 2. A group with 2 pending and 1 scheduled gets 0,
     * 2, 3.
     */
    private void setSortingFilters() {
        S_InitView sInitView = new S_InitView();
        ArrayList<S_Filters> allFilters = new ArrayList<S_Filters>();
        S_Filters filterApproval = new S_Filters();
        filterApproval.setId("wall");
        filterApproval.setName("option");
        filterApproval.setType("dropdown");
        ArrayList<S_FiltersOptions> options = new ArrayList<S_FiltersOptions>();
        S_FiltersOptions option;
        option = new S_FiltersOptions();
        option.setId(String.valueOf(ALL_POSTS));
        if (isGroupWall)
            option.setName(Utils.getMobileText("All group posts"));
        else
            option.setName(Utils.getMobileText("All academy posts"));
        options.add(option);
        if (!isGroupWall && currentAcademy.isShowAutoWallGeneratedPostsOption()) {
            option = new S_FiltersOptions();
            option.setId(String.valueOf(USER_AUTOGENERATED_POSTS));
            option.setName(Utils.getMobileText("User-generated posts"));
            options.add(option);
        }
        // Pending approval appears for academies with the approval option, or whenever the group
        // has pending posts.
        if ((!isGroupWall && currentAcademy.hasWallPostApprovalOption()) || groupPostsPendingApproval != 0) {
            option = new S_FiltersOptions();
            option.setId(String.valueOf(PENDING_APPROVAL_POSTS));
            option.setName(Utils.getMobileText("Posts pending approval"));
            options.add(option);
        }
        if (isGroupWall && groupScheduledPosts != 0) {
            option = new S_FiltersOptions();
            option.setId(String.valueOf(SCHEDULED_POSTS));
            option.setName(Utils.getMobileText("Scheduled posts"));
            options.add(option);
        }
        filterApproval.setOptions(options);
        allFilters.add(filterApproval);
        sInitView.setFilters(allFilters);

        // The default selection is ALL_POSTS, matching the reset of the auto-posts flag in
        // onCreateView.
        selectedFilters.put("wall", String.valueOf(ALL_POSTS));
        sPreSetValues.setSelectedFilters(selectedFilters);
        sInitView.setValues(sPreSetValues);

        // Reads back both the filters and the values, so later code uses what S_InitView holds.
        filteringSortingList = sInitView.getFilters();
        sPreSetValues = sInitView.getValues();
    }

    /**
     * Derives the selected-filter items from sPreSetValues. It updates the dropdown titles on
     * non-group walls, where filtersButton exists, then shows the items as labels.
     */
    private void setupSortingUI() {
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);

        if (!isGroupWall) {
            if (sPreSetValues != null) {
                sPreSetValues.setDefaultDropdownsTitles(selectedFiltersItems, filtersButton);
            }
        }
        // An empty or null selection leaves the strip as it was; the adapter and layout manager
        // are set only once.
        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                filtersRecyclerView.setNestedScrollingEnabled(false);
                filtersRecyclerView.setLayoutManager(layoutManager);
                filtersRecyclerView.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(selectedFiltersItems);
        }
    }

    /**
     * Loads the first page. Academy walls send d=up with timeAdded=-1 and the org dropdown ids;
     * other walls send no cursor. The "first" action makes GetFeeds replace the list.
     */
    public void getFeeds() {
        String urlUp;
        if (isGroupWall || !wallString.contains("academy")) {

            urlUp = Utils.proxyDomain + "stream/wall.php?type=getPosts&user=" + settings.getString("userid", "") + wallString + idString + "&approval=" + (showPendingPosts ? "1" : "0") + "&statusOnly=" + (application.getShowAutoPosts() ? "1" : "0") + "&scheduledOnly=" + (showScheduledPosts ? "1" : "0");

        } else {

            urlUp = String.format("%1$s/stream/wall.php?approval=%2$s&d=up&sDropDowns={\"sType\":\"%3$s\",\"sAboveUnit\":\"%4$s\",\"sUnit\":\"%5$s\",\"sJob\":\"%6$s\",\"sJobs\":[]}&scheduledOnly=%7$s&statusOnly=%8$s&%9$s&timeAdded=-1&type=getPosts&user=%10$s&%11$s", Utils.proxyDomain, showPendingPosts ? "1" : "0", sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), showScheduledPosts ? "1" : "0", application.getShowAutoPosts() ? "1" : "0", idString, settings.getString("userid", ""), wallString);
        }

        new GetFeeds().execute(urlUp, "first");
    }

    /**
     * Academy and user walls use the academy posting permission; group walls use groupCanCreate.
     */
    private boolean canCreatePosts() {
        return (!isGroupWall && currentAcademy.hasPostingPermission()) || (isGroupWall && groupCanCreate);
    }

    /**
     * Only ever shows the button; hiding is done directly in onResult for pending posts.
     */
    private void showNewPostButtonIfAllowed() {
        if (canCreatePosts()) {
            btnNewWallPost.show();
        }
    }

    /**
     * Applies the sorting dialog's result. Both view flags are reset, then the chosen wall option
     * sets at most one of them, then the wall reloads. A missing or non-numeric "wall" value makes
     * parseInt throw.
     */
    @Override
    public void onResult(S_PreSetValues values, ArrayList<S_Filters> allFilters) {
        sPreSetValues = values;
        showPendingPosts = false;
        showScheduledPosts = false;
        switch (Integer.parseInt(values.getSelectedFilters().get("wall"))) {
            case ALL_POSTS:
                // On group walls, ALL_POSTS leaves the shared auto-posts flag as it was.
                if (!isGroupWall)
                    application.setShowAutoPosts(false);
                noPostButton.setText(Utils.getMobileText("No feeds to show"));
                showNewPostButtonIfAllowed();
                break;
            case USER_AUTOGENERATED_POSTS:
                application.setShowAutoPosts(true);
                noPostButton.setText(Utils.getMobileText("No feeds to show"));
                showNewPostButtonIfAllowed();
                break;
            case PENDING_APPROVAL_POSTS:
                // The new-post button is hidden while viewing posts pending approval.
                btnNewWallPost.hide();
                showPendingPosts = true;
                noPostButton.setText(Utils.getMobileText("No pending posts"));
                break;
            case SCHEDULED_POSTS:
                showScheduledPosts = true;
                noPostButton.setText(Utils.getMobileText("No scheduled posts"));
                showNewPostButtonIfAllowed();
                break;
        }
        presentLoader();
        getFeeds();
    }

    @Override
    //Bottom sheet menu actions
    public void onBottomSheetActionSelected(String actionId, String parentId, Serializable serializable) {
        // The payload is the S_Stream that onOpenMenu attached to each action; groupId is the one
        // stored by the latest onOpenMenu.
        S_Stream streamItem = (S_Stream) serializable;
        switch (actionId) {
            case BOTTOM_SHEET_ACTION_EDIT_PUBLISHING_DATE:
                onEditPublishingDateListener(streamItem.getId(), groupId, streamItem.getPublishDate());
                break;
            case BOTTOM_SHEET_ACTION_DELETE_POST:
                onPostDelete(streamItem.getId());
                break;
            case BOTTOM_SHEET_ACTION_EDIT_POST:
                Intent i = new Intent(getActivity(), Activity_EditPost.class);
                i.putExtra("groupId", groupId);
                i.putExtra("postId", streamItem.getId());
                // Takes the message from the first item in the post list, which must be an
                // S_PostStatus for the cast to succeed.
                i.putExtra("message", ((S_PostStatus) streamItem.getPostList().get(0)).getStatus());
                // A non-zero groupId marks the edit as a group post; otherwise it is an academy
                // post.
                if (groupId != 0) {
                    i.putExtra("wall_type", "group");
                } else i.putExtra("wall_type", "academy");
                requestEditPost.launch(i);
                break;
        }
    }

    /**
     * No alert in this screen needs a response, so the callback does nothing.
     */
    @Override
    public void onDialogActionClicked(String dialogId, boolean isOk, Serializable serializable) {

    }

    @Override
    public void onDownloadSelected(S_PostImage imageObject) {
        // The field holds the image only for the duration of this call and is cleared once the
        // download starts.
        Fragment_Feeds.this.fileToDownload = imageObject;

        if (fileToDownload != null) {
            downloadExternal(fileToDownload);
            fileToDownload = null;
        }
    }

    /**
     * Starts the download of the image's original file, then tells the user with an OK-only alert.
     */
    private void downloadExternal(S_PostImage imageObject) {
        Utils.downloadExternal(getActivity(), imageObject.getUrl(), imageObject.getOriginal(), null, true);

        String msg = Utils.getMobileText("Your file is being downloaded. Please check your downloads folder");
        SchooxAlertDialogFragment.Builder schooxAlertDialog = new SchooxAlertDialogFragment.Builder().setId("SchooxAlertDialogFragment")
                .setMessage(msg).setOk(Utils.getMobileText("OK"));
        schooxAlertDialog.build().show(getParentFragmentManager(), "SchooxAlertDialogFragment");
    }


    /**
     * Opens the publishing-date editor; RESULT_OK reloads the wall through
     * requestEditPublishingDate.
     */
    @Override
    public void onEditPublishingDateListener(int postId, int groupId, String dateTime) {

        Intent editPublishingDate = new Intent(getActivity(), Activity_EditPublishingDate.class);
        Bundle b = new Bundle();
        b.putInt("postId", postId);
        b.putInt("groupId", groupId);
        b.putString("publishingDate", dateTime);
        editPublishingDate.putExtras(b);
        requestEditPublishingDate.launch(editPublishingDate);
    }

    /**
     * Stores the group id for the later action. It builds Edit, Edit Publishing Date and Delete
     * entries, each only when the post allows it. The sheet opens with the post id as parent id,
     * even if no entry was added.
     */
    @Override
    public void onOpenMenu(S_Stream streamItem, int groupId) {
        this.groupId = groupId;

        ArrayList<BottomSheetAction> dataBottomSheet = new ArrayList<>();

        if (streamItem.isCanEdit()) {
            dataBottomSheet.add(new BottomSheetAction(R.drawable.edit, Utils.getMobileText("Edit"), BOTTOM_SHEET_ACTION_EDIT_POST, streamItem));
        }

        if (streamItem.getPublishDate() != null) {
            dataBottomSheet.add(new BottomSheetAction(R.drawable.edit_date, Utils.getMobileText("Edit Publishing Date"), BOTTOM_SHEET_ACTION_EDIT_PUBLISHING_DATE, streamItem));
        }
        if (streamItem.hasDeleteButton()) {
            dataBottomSheet.add(new BottomSheetAction(R.drawable.delete_ic_tablet, Utils.getMobileText("Delete"), BOTTOM_SHEET_ACTION_DELETE_POST, streamItem));
        }
        Fragment_BottomSheetActions.newInstance(dataBottomSheet, String.valueOf(streamItem.getId())).show(getChildFragmentManager(), "bottomSheet");
    }
}
