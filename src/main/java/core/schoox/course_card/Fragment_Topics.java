/*
 * Shows a paged list of discussion topics for a course or, when the group id is positive, for a
 * group, and lets the user open, create, delete, approve or reject topics. onCreateView reads the
 * arguments packed by newInstance, builds the views, sets the default sort preset and attaches the
 * listeners; onActivityCreated then starts the first GetTopics load. Each network call runs in an
 * AsyncTask whose onPostExecute changes the shared topics list on the main thread and then
 * notifies the adapter. Scrolling near the end fetches another page while the last response allows
 * more. onStart re-fetches the topic last opened from this list. The group id decides which
 * request actions are sent and whether the search and sort row or the pending-approval switch is
 * shown.
 */
package core.schoox.course_card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.discussion.Activity_Comments;
import core.schoox.discussion.Adapter_Topic;
import core.schoox.discussion.Dialog_NewTopic;
import core.schoox.discussion.Parser_Discussion;
import core.schoox.discussion.S_Topic;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener interfaces, so topic rows, the new-topic dialog and the sort dialog
 * all report back to this fragment.
 */
public class Fragment_Topics extends SchooxFragment implements
        Adapter_Topic.AdapterListener, Dialog_NewTopic.NewTopicListener, Dialog_SortingFilteringGeneral.ActionListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    /**
     * The single list that the adapter displays; it is created once in onCreateView and then
     * changed in place, and rebuilt adapters are handed this same list.
     */
    private ArrayList<S_Topic> topics;
    private EditText search;
    private int courseId;
    private FloatingActionButton newMessageButton;
    private Adapter_Topic adapter;
    private Button noDiscussions;
    /**
     * Lets the anonymous listeners and the inner AsyncTasks reach the fragment, because `this`
     * inside them refers to the inner object.
     */
    private Fragment_Topics thisFragment;
    private int groupId;
    private boolean canCreateDiscussion, isArchived;
    private LinearLayout disableArchivedLayout;
    /**
     * Time in milliseconds of the most recent keystroke in the search box; the delayed search
     * check compares against it.
     */
    public double lastTimeChanged;
    /**
     * A value of -1 hides the pending-approval switch row; it is set from the arguments and may be
     * updated by a GetTopics response.
     */
    private int pendingTopics = -1;
    private SwitchCompat swPendingApproval;
    private TextView tvPendingApproval;
    private RelativeLayout pendingApproval;
    /**
     * Stays null until a debounced search runs; after that it is sent with every group load,
     * including sort changes and later pages.
     */
    private String searchString;
    private LinearLayout upperContainer;
    private RecyclerView filtersRecycler;
    private LinearLayout filterSortContainer;
    private ImageView sorting;
    /**
     * The sort field and direction sent with group requests; initializeSortingFilter sets the
     * default and onResult replaces it.
     */
    private S_PreSetValues sPreSetValues;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;

    //this is to define if we need to check for more topics
    boolean loadMore = false;
    /**
     * Example: with 3 lecture topics and 20 course topics loaded, topics.size() is 23 and the next
     * course page is requested at offset 20.
     */
    private int lecturesTopic = 0;//number of lecture topics, subtracted from the offset when loading more course topics

    /**
     * Puts every value in the argument bundle under the keys that onCreateView reads back; pass -1
     * for pendingTopics to keep the approval switch hidden.
     */
    public static Fragment_Topics newInstance(int id, int groupId, boolean canCreateDiscussion, boolean isArchived, int pendingTopics) {
        Fragment_Topics frag = new Fragment_Topics();
        Bundle b = new Bundle();
        b.putInt("courseId", id);
        b.putInt("groupId", groupId);
        b.putBoolean("groupCanCreateDiscussion", canCreateDiscussion);
        b.putBoolean("isArchived", isArchived);
        b.putInt("pendingTopics", pendingTopics);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView runs before this method, so progressBar has already been assigned here.
        progressBar.setVisibility(View.VISIBLE);

        // A group loads its first page with the default preset and no search term, while a course
        // loads its first page without the approval filter.
        if (getArguments().getInt("groupId") > 0) {
            new GetTopics(groupId, sPreSetValues.getSortBy(), sPreSetValues.getSort(), null, "first").execute();
        } else
            new GetTopics(courseId, "first").execute();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.topic_list, null);

        thisFragment = this;

        // The values are unboxed from Bundle.get, so a missing key throws NullPointerException;
        // the fragment must therefore be created through newInstance.
        courseId = (Integer) getArguments().get("courseId");
        groupId = (Integer) getArguments().get("groupId");
        canCreateDiscussion = (Boolean) getArguments().get("groupCanCreateDiscussion");
        isArchived = (Boolean) getArguments().get("isArchived");
        pendingTopics = (Integer) getArguments().get("pendingTopics");
        filterSortContainer = (LinearLayout) v.findViewById(R.id.filter_sort_container);
        filtersRecycler = (RecyclerView) v.findViewById(R.id.filters_recycler);
        upperContainer = (LinearLayout) v.findViewById(R.id.groups_discussion_upper_container);
        sorting = (ImageView) v.findViewById(R.id.sorting_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        search = (EditText) v.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));

        // Has to run before any group load is started, because the GetTopics calls read the sort
        // values from sPreSetValues.
        initializeSortingFilter();

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler);

        newMessageButton = (FloatingActionButton) v.findViewById(R.id.btn_new_message);
        newMessageButton.setOnClickListener(newTopicListener);

        if (canCreateDiscussion) {
            newMessageButton.setVisibility(View.VISIBLE);
        } else {
            newMessageButton.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) v.findViewById(R.id.loading_bar);
        // The list stays hidden behind the progress bar until a first load succeeds with at least
        // one topic.
        recyclerView.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        progressBar.setVisibility(View.VISIBLE);

        noDiscussions = (Button) v.findViewById(R.id.no_topics);
        noDiscussions.setText(Utils.getMobileText("No Discussions to show"));
        noDiscussions.setVisibility(View.GONE);

        topics = new ArrayList<>();

        // Created here but not attached to the recycler; the first non-empty load, or a new topic,
        // attaches an adapter.
        adapter = new Adapter_Topic(getContext(), topics, this, groupId <= 0, groupId <= 0);

        disableArchivedLayout = (LinearLayout) v.findViewById(R.id.disable_archived_layout);
        // Being clickable, the overlay shown for archived content consumes taps that land on it
        // instead of passing them to the views underneath.
        disableArchivedLayout.setClickable(true);
        disableArchivedLayout.setVisibility(isArchived ? View.VISIBLE : View.GONE);

        // The search box and the sort control appear only for groups.
        if (groupId > 0) {
            upperContainer.setVisibility(View.VISIBLE);
        } else {
            upperContainer.setVisibility(View.GONE);
        }

        pendingApproval = (RelativeLayout) v.findViewById(R.id.switch_pending_approval);
        // The approval switch appears only for a course list whose pending count is not -1.
        if (pendingTopics == -1 || groupId > 0) {
            pendingApproval.setVisibility(View.GONE);
        } else {
            pendingApproval.setVisibility(View.VISIBLE);
        }

        tvPendingApproval = (TextView) v.findViewById(R.id.tv_pending_approval);
        tvPendingApproval.setText(Utils.getMobileText("Show discussions pending approval"));
        swPendingApproval = (SwitchCompat) v.findViewById(R.id.sw_pending_approval);
        // Stays disabled until GetTopics.onPostExecute turns it back on, so it cannot be toggled
        // again while a load is still running.
        swPendingApproval.setClickable(false);
        swPendingApproval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Toggling hides the list and reloads from offset 0 in "first" mode with
                // onlyApproval set to the new state, which replaces the current contents.
                recyclerView.setVisibility(View.GONE);
                noDiscussions.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                swPendingApproval.setClickable(false);
                new GetTopics(courseId, isChecked, "first").execute();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 20 items with the last visible at position 15 gives 20 <= 15 + 5, so a
                // load starts; with position 14, 20 <= 19 is false and no load starts.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (loadMore) {
                    if (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)) {
                        // The adapter's loading flag blocks duplicate page requests while one is
                        // running; GetTopics.onPostExecute clears it.
                        if (!adapter.isLoading()) {
                            adapter.setLoading(true);

                            // Group pages use the full list size as the offset, while course pages
                            // leave out the lecture topics and keep the current approval filter.
                            if (groupId > 0) {
                                new GetTopics(topics.size(), groupId, "loadMore", sPreSetValues.getSortBy(), sPreSetValues.getSort(), searchString).execute();
                            } else
                                new GetTopics(topics.size() - lecturesTopic, courseId, swPendingApproval.isChecked(), "loadMore").execute();
                        }
                    }
                }
            }

        });

        search.clearFocus();
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                progressBar.setVisibility(View.VISIBLE);
                // Each keystroke records the time and schedules a check 2 seconds later, so only
                // the last keystroke in a burst starts a search.
                lastTimeChanged = System.currentTimeMillis();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: keystrokes at t=0 and t=1500 ms; the first check runs at 2000,
                        // finds 1500 > 0 and returns, and the second runs at 3500, finds 1500 >
                        // 1500 false and searches.
                        if (lastTimeChanged > System.currentTimeMillis() - 2000) return;
                        searchString = text.toString();
                        // Search always calls the group endpoint in "first" mode, so results
                        // replace the list; the search box is only visible for groups.
                        new GetTopics(groupId, sPreSetValues.getSortBy(), sPreSetValues.getSort(), searchString, "first").execute();
                    }
                }, 2000);
            }
        });

        sorting.setVisibility(View.VISIBLE);
        Utils.setCustomBackgroundTint(sorting, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets sPreSetValues.copy() and a freshly built option list; the user's
                // choice comes back through onResult.
                Dialog_SortingFilteringGeneral frag = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList()), "", "", "");
                thisFragment.show(frag);
            }
        });
        return v;

    }

    /**
     * onTopicSelected stores the opened topic under "updateTopic", so when the user returns here
     * that row is fetched again. The key is never removed, so every later onStart fetches it again
     * too.
     */
    @Override
    public void onStart() {
        super.onStart();

        //refresh the topic that was last opened from this list
        if (getArguments().getSerializable("updateTopic") != null) {
            S_Topic t = (S_Topic) getArguments().getSerializable("updateTopic");
            String url = null;
            // The URL depends on the case: groups look the topic up by discussion id, and course
            // topics use the lecture id when it is positive and the discussion id when it is not.
            if (groupId > 0)
                url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_topic_info_group&groupId=" + groupId + "&discussionId=" + t.getDiscussionId();
            else
                url = t.getLectureId() > 0 ? Utils.proxyDomain + "mobile/discussionBoard.php?action=get_topic_info&courseId=" + courseId + "&lectureId=" + t.getLectureId() : Utils.proxyDomain + "mobile/discussionBoard.php?action=get_topic_info&courseId=" + courseId + "&discussionId=" + t.getDiscussionId();
            new UpdateTopic(t).execute(url);
        }
    }

    /**
     * Fetches a single topic and swaps it into the list at every position whose lecture id and
     * discussion id both match, keeping the row's place.
     */
    protected class UpdateTopic extends AsyncTask<String, String, String> {
        private S_Topic topic;

        @Override
        protected String doInBackground(String... url) {
            return Utils_Network.INSTANCE.doGetRequest(url[0], true);
        }

        UpdateTopic(S_Topic t) {
            this.topic = t;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null response counts as a network failure and only shows the error banner.
            if (result == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }

            try {
                // The topic is read from the "info" object; if that key or valid JSON is missing,
                // the exception is caught below and the error banner is shown.
                S_Topic topic = Parser_Discussion.parseTopic(new JSONObject(result).getJSONObject("info"));
                // Removing and then adding at the same index keeps the list size the same, so the
                // loop index stays valid.
                for (int i = 0; i < topics.size(); i++) {
                    if (topics.get(i).getLectureId() == topic.getLectureId() && topics.get(i).getDiscussionId() == topic.getDiscussionId()) {
                        topics.remove(i);
                        topics.add(i, topic);
                    }
                }

                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(getActivity());
            }
        }
    }

    /**
     * The execute arguments are, in order: the URL, the JSON request body, and the discussion id
     * as a string, which is used to find the row after success.
     */
    protected class DeleteTopic extends AsyncTask<String, String, String> {

        private int currentTopic;

        @Override
        protected String doInBackground(String... url) {
            // This value is set on the background thread and read in onPostExecute; AsyncTask
            // makes that ordering visible to the main thread.
            currentTopic = Integer.parseInt(url[2]);
            return Utils_Network.INSTANCE.doPostRequest(url[0], Utils_Network.TYPE_JSON, null, url[1], true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Utils.log(result);

            if (result == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }

            try {

                JSONObject testResult = new JSONObject(result);

                // Only "result":"success" changes the list; any other response leaves it as it is
                // and shows nothing.
                if (testResult.has("result") && testResult.getString("result").equals("success")) {
                    for (int i = 0; i < topics.size(); i++) {
                        if (topics.get(i).getDiscussionId() == currentTopic) {
                            // A local broadcast named "updateGroupCard" is sent so that receivers
                            // registered for it in the app can refresh.
                            Intent in = new Intent("updateGroupCard");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(in);
                            topics.remove(i);
                            adapter.notifyDataSetChanged();

                            // When the last row is removed, the list is swapped for the
                            // empty-state button.
                            if (topics.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noDiscussions.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }

            } catch (JSONException e) {
                Utils.log(e);
                Utils.showErrorCrouton(getActivity());
            }
        }
    }

    /**
     * Sends a form POST with action deleteDiscussion, fromApproval=1 and the course id. On a JSON
     * status of 200 it removes the first row with that discussion id.
     */
    protected class DeletePendingTopic extends AsyncTask<String, Void, String> {

        private int discussionId;
        private int cid;

        DeletePendingTopic(int id, int cid) {
            this.discussionId = id;
            this.cid = cid;
        }

        /**
         * A cancelled task never reaches onPostExecute, so the error banner is shown here.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.showErrorCrouton(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String pageUrl = Utils.proxyDomain + "course/card/actions/actions.php?";
                HashMap<String, Object> urlParameters = new HashMap<>();
                urlParameters.put("action", "deleteDiscussion");
                urlParameters.put("discussionId", String.valueOf(discussionId));
                urlParameters.put("fromApproval", "1");
                urlParameters.put("cid", String.valueOf(cid));
                String result = Utils_Network.INSTANCE.doPostRequest(pageUrl, Utils_Network.TYPE_FORM, urlParameters, null, true);
                // An empty body is turned into null so that onPostExecute handles it like a
                // network failure.
                if (result == null || result.equalsIgnoreCase("")) {
                    return null;
                }
                return result;
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            try {
                JSONObject obj = new JSONObject(s);
                // optInt returns 0 when status is missing or is not a number, so only an explicit
                // 200 counts as success.
                if (obj.has("status") && obj.optInt("status", 0) == 200) {
                    for (int i = 0; i < topics.size(); i++) {
                        if (topics.get(i).getDiscussionId() == discussionId) {
                            topics.remove(i);
                            adapter.notifyDataSetChanged();

                            if (topics.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noDiscussions.setVisibility(View.VISIBLE);
                            }
                            // Stops after the first match, so at most one row is removed.
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                Utils.log(e);
                Utils.showErrorCrouton(getActivity());
            }
        }
    }

    /**
     * Works like DeletePendingTopic but sends action approveDiscussion without fromApproval; on
     * success the approved topic is removed from this list.
     */
    protected class ApprovalPendingTopic extends AsyncTask<String, Void, String> {

        private int discussionId;
        private int cid;

        ApprovalPendingTopic(int id, int cid) {
            this.discussionId = id;
            this.cid = cid;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.showErrorCrouton(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String pageUrl = Utils.proxyDomain + "course/card/actions/actions.php?";
                HashMap<String, Object> urlParameters = new HashMap<>();
                urlParameters.put("action", "approveDiscussion");
                urlParameters.put("discussionId", String.valueOf(discussionId));
                urlParameters.put("cid", String.valueOf(cid));
                String result = Utils_Network.INSTANCE.doPostRequest(pageUrl, Utils_Network.TYPE_FORM, urlParameters, null, true);
                if (result == null || result.equalsIgnoreCase("")) {
                    return null;
                }
                return result;
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            try {
                JSONObject obj = new JSONObject(s);
                if (obj.has("status") && obj.optInt("status", 0) == 200) {
                    for (int i = 0; i < topics.size(); i++) {
                        if (topics.get(i).getDiscussionId() == discussionId) {
                            topics.remove(i);
                            adapter.notifyDataSetChanged();

                            if (topics.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noDiscussions.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                Utils.log(e);
                Utils.showErrorCrouton(getActivity());
            }
        }
    }


    /**
     * Each constructor sets only some fields and leaves the rest at 0, false or null, so an offset
     * of 0 means the first page. A mode of "first" replaces the list and any other mode appends to
     * it.
     */
    protected class GetTopics extends AsyncTask<String, String, String> {

        private int courseId;
        private int offset;
        private boolean approval;
        private int groupId;
        private String filter;
        private String orderType;
        private String searchTerm;
        private String mode;

        /**
         * Filled in doInBackground; AsyncTask allows execute only once per instance, so the URL is
         * built only once.
         */
        StringBuilder url = new StringBuilder();

        /**
         * Course page after the first one, keeping the approval filter.
         */
        public GetTopics(int offset, int id, boolean approval, String mode) {
            this.offset = offset;
            this.courseId = id;
            this.approval = approval;
            this.mode = mode;
        }

        /**
         * Course first page, with the approval filter on or off.
         */
        public GetTopics(int id, boolean approval, String mode) {
            this.courseId = id;
            this.approval = approval;
            this.mode = mode;
        }

        /**
         * Course first page without the approval parameter.
         */
        public GetTopics(int id, String mode) {
            this.courseId = id;
            this.mode = mode;
        }

        /**
         * Group page after the first one; the mode comes third here but last in the other group
         * constructor.
         */
        public GetTopics(int topicsSize, int groupId, String loadMode, String filter, String orderType, String searchTerm) {
            this.offset = topicsSize;
            this.groupId = groupId;
            this.mode = loadMode;
            this.filter = filter;
            this.orderType = orderType;
            this.searchTerm = searchTerm;
        }

        /**
         * Group first page with the given sort and optional search term.
         */
        public GetTopics(int groupId, String filter, String orderType, String searchTerm, String loadMode) {
            this.groupId = groupId;
            this.filter = filter;
            this.orderType = orderType;
            this.searchTerm = searchTerm;
            this.mode = loadMode;
        }

        @Override
        protected String doInBackground(String... url2) {

            // The URL ends in "offset=" and each branch appends the number. Example: offset 20,
            // group 7, update_date, DESC gives
            // "offset=20&action=get_topics_group&groupId=7&sortBy=update_date&direction=DESC".
            url.append(Utils.proxyDomain + "mobile/discussionBoard.php?offset=");
            // Branches in order: a positive offset for later pages, then a course first page with
            // the approval filter, then a group first page, then a plain course first page.
            if (offset > 0) {
                if (groupId > 0) {
                    url.append(offset + "&action=get_topics_group&groupId=" + groupId + "&sortBy=" + filter + "&direction=" + orderType);
                    if (searchTerm != null && !searchTerm.isEmpty()) {
                        // The search term is sent only when it is non-empty, and Uri.encode
                        // escapes it for the query string.
                        url.append("&search=" + Uri.encode(searchTerm));
                    }

                } else {
                    url.append(offset + "&action=get_topics&courseId=" + courseId + "&onlyApproval=" + approval);
                }
            } else if (approval)
                url.append("0&action=get_topics&courseId=" + courseId + "&onlyApproval=" + approval);
            else if (groupId > 0) {
                url.append("0&action=get_topics_group&groupId=" + groupId + "&sortBy=" + filter + "&direction=" + orderType);
                if (searchTerm != null && !searchTerm.isEmpty()) {
                    url.append("&search=" + Uri.encode(searchTerm));
                }
            } else
                url.append("0&action=get_topics&courseId=" + courseId);

            return Utils_Network.INSTANCE.doGetRequest(url.toString(), true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The approval switch is enabled again after every response, failures included.
            swPendingApproval.setClickable(true);

            if (result == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            try {

                JSONObject obj = new JSONObject(result);
                // When the response has the "pendingComments" key, the count is read from
                // "pendingTopics" with -1 as the default, and the switch row is shown or hidden to
                // match.
                if (obj.has("pendingComments")) {
                    pendingTopics = obj.optInt("pendingTopics", -1);
                    pendingApproval.setVisibility(pendingTopics == -1 ? View.GONE : View.VISIBLE);
                }
                // A "more" flag inside "general" is checked after the top-level one and therefore
                // overrides it.
                if (obj.has("more"))
                    loadMore = obj.optBoolean("more", false);
                if (obj.has("general")) {
                    obj = new JSONObject(result);
                    JSONObject general = obj.getJSONObject("general");
                    if (general.has("more"))
                        loadMore = general.optBoolean("more", false);
                }
                // The number of lecture entries is kept so later course pages can subtract it from
                // their offset.
                if (obj.has("lectures")) {
                    JSONArray lecturesAr = obj.getJSONArray("lectures");
                    lecturesTopic = lecturesAr.length();
                }

            } catch (JSONException e) {
                Utils.log(e);
            }

            // Clearing the loading flag before either branch lets the scroll listener request
            // another page.
            adapter.setLoading(false);
            if (mode.equals("first")) {
                ArrayList<S_Topic> topicsData = Parser_Discussion.parseTopics(result);
                // An unparsable response shows the error banner, stops paging and falls back to
                // the empty state.
                if (topicsData == null) {
                    Utils.showErrorCrouton(getActivity());
                    loadMore = false;
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    noDiscussions.setVisibility(View.VISIBLE);
                } else if (topicsData.isEmpty()) {
                    topics.clear();
                    adapter.notifyDataSetChanged();
                    loadMore = false;
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    noDiscussions.setVisibility(View.VISIBLE);
                } else {
                    // The contents are replaced and a new adapter is built on the same list and
                    // attached, so the first successful load is also where the adapter is first
                    // shown.
                    topics.clear();
                    topics.addAll(topicsData);
                    adapter = new Adapter_Topic(getContext(), topics, thisFragment, groupId <= 0, groupId <= 0);
                    adapter.setLoading(false);
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    noDiscussions.setVisibility(View.GONE);
                }
            } else {

                // For appended pages, a non-empty page sets loadMore to true whatever the server's
                // "more" flag said, so paging stops only on an empty or unparsable page.
                ArrayList<S_Topic> topicsData = Parser_Discussion.parseTopics(result);
                loadMore = topicsData != null && topicsData.size() > 0;
                if (loadMore) {
                    topics.addAll(topicsData);
                    loadMore = topicsData.size() == 0 ? false : true;
                } else {
                    loadMore = false;
                }
                adapter.notifyDataSetChanged();
            }
            // Group lists refresh the row of selected-sort labels after every load.
            if (groupId > 0) {
                setupSortingUI();
            }
        }
    }

    /**
     * The id is a position in topics. The activity extras are built from that topic, which is then
     * stored in the arguments so onStart can refresh it when the user returns.
     */
    @Override
    public void onTopicSelected(int id) {

        Intent in = new Intent(getContext(), Activity_Comments.class);
        Bundle b = new Bundle();
        b.putInt("courseId", getArguments().getInt("courseId"));
        b.putInt("lectureId", topics.get(id).getLectureId());
        b.putInt("groupId", groupId);
        b.putInt("discussionId", topics.get(id).getDiscussionId());
        b.putString("topicTitle", topics.get(id).getDiscussionTitle());
        b.putString("topicInfo", topics.get(id).getCreatedDateString());
        b.putBoolean("readOnly", topics.get(id).isReadOnly());
        in.putExtras(b);
        this.getContext().startActivity(in);

        getArguments().putSerializable("updateTopic", topics.get(id));
    }

    /**
     * Asks for confirmation, then builds a JSON body for the group or the course action and passes
     * the discussion id to DeleteTopic so it can find the row again.
     */
    @Override
    public void onDeletePressed(final int currentTopic) {

        new AlertDialog.Builder(getContext())
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String url = Utils.proxyDomain + "mobile/discussionBoard.php";

                        JSONObject j_data = new JSONObject();

                        try {
                            if (groupId > 0) {
                                j_data.put("action", "delete_topic_group");
                                j_data.put("groupId", groupId);
                                j_data.put("discussionId", topics.get(currentTopic).getDiscussionId());
                            } else {
                                j_data.put("action", "delete_topic");
                                j_data.put("courseId", getArguments().getInt("courseId"));
                                j_data.put("discussionId", topics.get(currentTopic).getDiscussionId());
                            }
                        } catch (JSONException e) {
                            Utils.log(e);
                            // If the JSON body cannot be built, the request is dropped with no
                            // feedback beyond the log.
                            return;
                        }

                        new DeleteTopic().execute(url, j_data.toString(), Integer.toString(topics.get(currentTopic).getDiscussionId()));
                    }
                }).setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Runs DeletePendingTopic for the row's discussion and the course id only after the user
     * confirms.
     */
    @Override
    public void onDeletePendingTopics(final int currentTopic) {
        new AlertDialog.Builder(getContext())
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        new DeletePendingTopic(topics.get(currentTopic).getDiscussionId(), getArguments().getInt("courseId")).execute();

                    }
                }).setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Runs ApprovalPendingTopic for the row's discussion and the course id only after the user
     * confirms.
     */
    @Override
    public void onApprovalPendingTopics(final int currentTopic) {
        new AlertDialog.Builder(getContext())
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        new ApprovalPendingTopic(topics.get(currentTopic).getDiscussionId(), getArguments().getInt("courseId")).execute();

                    }
                }).setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Ignored while the pending view is on. Otherwise the new topic goes in before the first topic
     * with lecture id 0. Example: [lecture 5, lecture 9, course topic] puts it at index 2.
     */
    @Override
    public void onNewTopicCreated(S_Topic newTopic) {
        if (swPendingApproval.isChecked()) {
            return;
        }
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).getLectureId() == 0) {
                topics.add(i, newTopic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // With no lecture-id-0 topic present, the new topic is added at the end and the list is
        // attached and shown, covering the case where the first load was empty.
        topics.add(topics.size(), newTopic);

        if (adapter == null)
            adapter = new Adapter_Topic(getContext(), topics, thisFragment, groupId <= 0, groupId <= 0);

        // An empty first load never attached an adapter, so it is attached here.
        recyclerView.setAdapter(adapter);
        // After the add the size is at least 1, so the section position becomes the last index.
        adapter.setSectionPosition(topics.size() > 0 ? topics.size() - 1 : 0);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        noDiscussions.setVisibility(View.GONE);
    }

    /**
     * Called by the new-topic dialog and only shows an acknowledgement that must be closed with
     * OK.
     */
    @Override
    public void showReceivedAlertDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(Utils.getMobileText("Your discussion board post request has been received"))
                .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Opens the new-topic dialog with this fragment as its listener, so onNewTopicCreated and
     * showReceivedAlertDialog are called back here.
     */
    private View.OnClickListener newTopicListener = new View.OnClickListener() {
        public void onClick(View v) {
            Dialog_NewTopic frag = Dialog_NewTopic.newInstance(getActivity(), thisFragment, courseId, groupId);
            frag.show(thisFragment.getFragmentManager(), "new Dialog");
        }
    };


    /**
     * How many items before the end of the list the scroll position must reach to start a page
     * request.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    /**
     * Copies "sort" and "sortBy" from the selected-filter map into the fields that GetTopics
     * reads, stores the preset, and reloads the first group page with the current search term.
     */
    @Override
    public void onResult(S_PreSetValues preset, ArrayList<S_Filters> data) {
        if (preset.getSelectedFilters().containsKey("sort")) {
            preset.setSort(preset.getSelectedFilters().get("sort"));
        }
        if (preset.getSelectedFilters().containsKey("sortBy")) {
            preset.setSortBy(preset.getSelectedFilters().get("sortBy"));
        }

        sPreSetValues = preset;

        new GetTopics(groupId, sPreSetValues.getSortBy(), sPreSetValues.getSort(), searchString, "first").execute();
    }


    /**
     * Builds the labels from the selected filters matched against the option list and hides the
     * row when nothing matches. The label adapter and its horizontal layout are created only on
     * the first call.
     */
    private void setupSortingUI() {
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());

        if (selectedFiltersItems == null || selectedFiltersItems.isEmpty()) {
            filterSortContainer.setVisibility(View.GONE);
            return;
        }

        if (selectedFiltersAdapter == null) {
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(linearLayoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);

        }

        selectedFiltersAdapter.setData(selectedFiltersItems);
        filterSortContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a single sorting filter with id "sort" and six options: alphabetical, update date
     * and creation date, each in ASC and DESC. The option ids are the sortBy values sent to the
     * server.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {

        ArrayList<S_Filters> data = new ArrayList<>();

        S_Filters sortingFilters = new S_Filters();
        sortingFilters.setId("sort");
        sortingFilters.setType("sorting");


        ArrayList<S_FiltersOptions> sortItems = new ArrayList<>();

        S_FiltersOptions sortItemName = new S_FiltersOptions();
        sortItemName.setId("alphabetical");
        sortItemName.setName(Utils.getMobileText("Alphabetical"));
        sortItemName.setOrder("ASC");
        S_FiltersOptions sortItemNameDesc = new S_FiltersOptions();
        sortItemNameDesc.setId("alphabetical");
        sortItemNameDesc.setName(Utils.getMobileText("Alphabetical"));
        sortItemNameDesc.setOrder("DESC");


        S_FiltersOptions sortItemUpdate = new S_FiltersOptions();
        sortItemUpdate.setId("update_date");
        sortItemUpdate.setName(Utils.getMobileText("Update Date"));
        sortItemUpdate.setOrder("ASC");
        S_FiltersOptions sortItemUpdateDesc = new S_FiltersOptions();
        sortItemUpdateDesc.setId("update_date");
        sortItemUpdateDesc.setName(Utils.getMobileText("Update Date"));
        sortItemUpdateDesc.setOrder("DESC");
        S_FiltersOptions sortItemCreation = new S_FiltersOptions();
        sortItemCreation.setId("creation_date");
        sortItemCreation.setName(Utils.getMobileText("Creation Date"));
        sortItemCreation.setOrder("ASC");
        S_FiltersOptions sortItemCreationDesc = new S_FiltersOptions();
        sortItemCreationDesc.setId("creation_date");
        sortItemCreationDesc.setName(Utils.getMobileText("Creation Date"));
        sortItemCreationDesc.setOrder("DESC");
        sortItems.add(sortItemName);
        sortItems.add(sortItemNameDesc);
        sortItems.add(sortItemUpdate);
        sortItems.add(sortItemUpdateDesc);
        sortItems.add(sortItemCreation);
        sortItems.add(sortItemCreationDesc);
        sortingFilters.setOptions(sortItems);
        data.add(sortingFilters);
        return data;
    }


    /**
     * Sets the default of update_date DESC both in the preset fields and in the selected-filter
     * map, so the first load and the label row agree.
     */
    private void initializeSortingFilter() {
        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSort("DESC");
        sPreSetValues.setSortBy("update_date");
        HashMap<String, String> selectedData = new HashMap<>();
        selectedData.put("sort", "DESC");
        selectedData.put("sortBy", "update_date");
        sPreSetValues.setSelectedFilters(selectedData);
    }
}
