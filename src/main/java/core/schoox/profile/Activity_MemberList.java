/*
 * Shows a searchable, paged list of people, either an academy's team members or a user's friends,
 * loaded from the server by offset. onCreate reads the mode, ids, query and any saved members from
 * the saved state or the intent, then builds the list and a scroll listener that asks for the next
 * page near the end. onResume reuses the saved members or starts the first load. Typing in the
 * search field is debounced through the shared Handler before loadPeople clears the list and
 * starts a LoadData task, whose result is dropped unless it is still currentLoad. Removing a
 * friend hides the row at once and sends the DeleteFriend POST only when the Snackbar closes
 * without UNDO, then broadcasts the removed id locally.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MemberList extends SchooxActivity implements Adapter_MemberList.ActionListener {

    /**
     * Extra and saved-state keys; onSaveInstanceState writes mode, query, members, user id and
     * academy id under these same names, so parseState can read either bundle.
     */
    public static final String MODE = "mode";
    public static final int ACADEMY_MEMBERS_MODE = 0;
    public static final int FRIENDS_MODE = 1;
    public static final String ACADEMY_ID = "academyId";
    public static final String USER_ID = "userId";
    private static final String MEMBERS = "members";
    private static final String QUERY = "query";
    /**
     * The scroll listener asks for the next page once the last visible row is within this many
     * rows of the end.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;
    private long academyId;
    private long userId;
    private LinearLayoutManager layoutManager;
    private Adapter_MemberList adapter;
    private EditText searchField;
    private TextView emptyState;
    private ProgressBar loader;
    private Handler threadHandler;
    private int mode;
    private RecyclerView recyclerView;
    private String query;
    /**
     * Accumulates every loaded page and is saved whole in the state bundle; null means nothing was
     * restored, which is how onResume decides to start the first load.
     */
    private ArrayList<S_Member> members;
    /**
     * Set by LoadData from the server's "more" flag or from whether the page was non-empty, and
     * read by the scroll listener before it asks for another page.
     */
    private boolean loadMore = false;
    /**
     * The newest LoadData; a task that is replaced is not cancelled, but its result is ignored in
     * onPostExecute.
     */
    private LoadData currentLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_members_list);

        // Saved state wins over the launching intent, so after recreation the restored members and
        // query are used instead of the original extras.
        Bundle extras = savedInstanceState;
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        }
        parseState(extras);

        // Created on the UI thread in onCreate, so the delayed search runnables run there and can
        // touch views.
        threadHandler = new Handler();

        if (mode == FRIENDS_MODE) {// If it is the friends page
            if (academyId == -1)// If there is no academy ID then it is you in SchooX
                initializeActionBar(Utils.getMobileText("My friends"));
            else
                initializeActionBar(Utils.getMobileText("Academy friends"));// If there is academy ID then we are in the friends page of an academy
        } else
            initializeActionBar(Utils.getMobileText("Academy team members"));

        initializeSearchBar();

        emptyState = findViewById(R.id.empty_state_text_view);
        loader = findViewById(R.id.loader);
        recyclerView = findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.horizontal_divider);
        DrawableCompat.setTint(divider, ContextCompat.getColor(this, R.color.divider_color));
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter_MemberList(this);
        // Only true when listing friends and the listed user is the signed-in user.
        adapter.setIsFriends(mode == FRIENDS_MODE && userId == Utils.getUserId());
        recyclerView.setAdapter(adapter);

        emptyState.setVisibility(View.INVISIBLE);
        if (mode == FRIENDS_MODE)
            emptyState.setText(Utils.getMobileText("No friends found"));
        else
            emptyState.setText(Utils.getMobileText("No Team Members found"));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Example: 20 rows loaded and row 15 the last visible gives 20 <= 15 + 5, so the
                // next page is requested with offset 20.
                if (totalItemCount <= lastVisibleItemPosition + LOAD_MORE_THRESHOLD) {
                    // adapter.isLoading is set by showProgressBar(true), which stops repeated
                    // scroll events from starting a second request for the same page.
                    if (loadMore && !adapter.isLoading()) {
                        loadPeople(query, totalItemCount);
                    }
                }
            }
        });
    }

    private void initializeSearchBar() {
        searchField = findViewById(R.id.search);
        searchField.setHint(Utils.getMobileText("Search"));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The trimmed text has spaces turned into plus signs and is then URL-encoded; if
                // encoding throws, the trimmed text is used as it is.
                query = charSequence.toString().trim();
                try {
                    query = URLEncoder.encode(query.replace(" ", "+"), "UTF-8");
                } catch (Exception ignore) {
                }

                // Each keystroke drops any pending search and posts a new one for one second
                // later, so only a pause of at least a second in typing starts a search.
                final long readyToSearch = System.currentTimeMillis() + 1000;
                threadHandler.removeCallbacksAndMessages(null);

                threadHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (System.currentTimeMillis() >= readyToSearch) {
                            loadPeople(query, 0);
                        }
                    }
                }, 1000);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * An offset of 0 means a new search, so earlier results are cleared first; any other offset
     * appends the next page. The loader is shown directly here because showProgressBar ran while
     * the old rows still filled the adapter.
     */
    private void loadPeople(String query, int offset) {
        showProgressBar(true);
        if (offset == 0) {
            loader.setVisibility(View.VISIBLE);
            members.clear();
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        // The task is registered with addTask so the base activity can track it.
        currentLoad = new LoadData(query, offset, academyId, userId, mode == FRIENDS_MODE);
        addTask(currentLoad.execute());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Members restored from saved state, or kept from an earlier resume, are shown without a
        // new request.
        if (members != null) {
            adapter.setItems(members);
            adapter.notifyDataSetChanged();
        } else {
            members = new ArrayList<>();
            loadPeople(query, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(MODE, mode);
        outState.putString(QUERY, query);
        outState.putSerializable(MEMBERS, members);
        outState.putLong(USER_ID, userId);
        outState.putLong(ACADEMY_ID, academyId);
        super.onSaveInstanceState(outState);
    }

    private void parseState(Bundle extras) {
        // Missing keys fall back to academy-members mode, an empty query, no members and ids of 0.
        mode = extras.getInt(MODE, ACADEMY_MEMBERS_MODE);
        query = extras.getString(QUERY, "");
        members = (ArrayList<S_Member>) extras.getSerializable(MEMBERS);
        userId = extras.getLong(USER_ID);
        academyId = extras.getLong(ACADEMY_ID);
    }

    @Override
    public void onMemberClicked(S_Member member) {
        Utils_Profile.goToProfile(this, member.getId());
    }

    @Override
    public void onMemberDelete(final S_Member memberToBeRemoved) {
        // The row is removed from the list at once, but nothing is sent to the server until the
        // Snackbar times out, is swiped away or is replaced.
        final int index = adapter.getItems().indexOf(memberToBeRemoved);
        adapter.getItems().remove(index);
        adapter.notifyDataSetChanged();
        Snackbar.make(findViewById(R.id.coordinator), "Friend removed!", Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        switch (event) {
                            // A timeout, swipe or replacement sends the delete, and only the UNDO
                            // action puts the member back, at its old index.
                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                            case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                            case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                // The ids captured here are sent, and nothing reaches the server
                                // for a removal that is undone.
                                addTask(new DeleteFriend(academyId, userId, memberToBeRemoved.getId()).execute());
                                break;
                            case Snackbar.Callback.DISMISS_EVENT_ACTION:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.getItems().add(index, memberToBeRemoved);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                break;
                        }
                    }
                })
                .setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * Each page is appended to members and the whole list is handed back to the adapter, so the
     * adapter and the saved state stay in step.
     */
    private void peopleLoaded(ArrayList<S_Member> _members) {
        members.addAll(_members);
        adapter.setItems(members);
        adapter.notifyDataSetChanged();
    }

    private void showProgressBar(boolean show) {
        // The empty-state text shows only when no load is running and the list is empty; the
        // full-screen loader shows only while loading into an empty list, so paging under existing
        // rows never hides them.
        emptyState.setVisibility(!show && adapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        loader.setVisibility(show && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        adapter.setLoading(show);
        adapter.notifyDataSetChanged();
    }

    private class LoadData extends AsyncTask<String, Void, ArrayList<S_Member>> {

        private String url;

        public LoadData(String _query, int offset, long _acadId, long _userId, boolean _peopleMode) {
            // A positive academy id picks the academy friends or members endpoint according to the
            // mode; otherwise the general friends endpoint is used whatever the mode.
            if (_acadId > 0) {
                url = Utils.proxyDomain +
                        (_peopleMode ? "academies/ajax/friends.php?action=getAcadFriends" : "academies/ajax/members.php?action=getAcadMembers") +
                        "&userId=" + _userId +
                        "&offset=" + offset +
                        "&search=" + _query +
                        (_acadId > 0 ? "&acadId=" + _acadId : "");
            } else {
                url = Utils.proxyDomain + "friends/ajax/actions.php?action=5&userId=" + _userId + "&offset=" + offset + "&search=" + _query;
            }
        }

        @Override
        protected ArrayList<S_Member> doInBackground(String... args) {
            String json = Utils_Network.INSTANCE.doGetRequest(url, true);
            Utils.log(json);


            try {
                JSONObject response = new JSONObject(json);
                JSONArray data = response.getJSONArray("data");
                ArrayList<S_Member> members = new ArrayList<>();
                for (int count = 0; count < data.length(); count++) {
                    members.add(S_Member.fromJSON(data.getJSONObject(count)));
                }
                // The server's "more" flag decides if it is present; otherwise any non-empty page
                // allows another request and an empty page ends paging.
                if (response.has("more")) {
                    loadMore = response.optBoolean("more", false);
                } else {
                    loadMore = !members.isEmpty();
                }
                return members;
            } catch (JSONException e) {
                Utils.log(e);
                // A null result tells onPostExecute to show the error message instead of adding
                // rows.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<S_Member> members) {
            // Results of a search that has since been replaced are dropped, so a slow older
            // request cannot add rows to a newer search.
            if (this != currentLoad) {
                return;
            }
            try {
                if (members == null) {
                    showProgressBar(false);
                    Utils.showErrorCrouton(Activity_MemberList.this);
                    return;
                }
                peopleLoaded(members);
                showProgressBar(false);
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(Activity_MemberList.this);
            }
        }

        @Override
        protected void onCancelled() {
            showProgressBar(false);
            super.onCancelled();
        }
    }

    private class DeleteFriend extends AsyncTask<String, Void, String> {

        /**
         * The first endpoint serves academy friends and the second serves the user's own friends,
         * chosen in doInBackground by the academy id.
         */
        private String URL = Utils.proxyDomain + "academies/ajax/friends.php"; // for academies
        private String ME_IN_SCHOOX_URL = Utils.proxyDomain + "friends/ajax/actions.php";
        private static final String ACTION = "action";
        private final static String DELETE_FRIEND = "deleteFriend";
        private final static String ME_IN_SCHOOX_ACTION = "6"; // for me in schoox
        private static final String ACADEMY_ID = "acadId";
        private static final String USER_ID = "userId";
        private static final String DELETE_ID = "deleteId";
        private final long deleteId;
        private final long academyId;
        private final long userId;

        public DeleteFriend(long _academyId, long _userId, long _deleteId) {
            academyId = _academyId;
            userId = _userId;
            deleteId = _deleteId;
        }

        @Override
        protected String doInBackground(String... params) {
            String requestUrl;
            HashMap<String, Object> urlParams = new HashMap<>();
            // With no positive academy id the acadId parameter is sent as the literal text
            // "undefined" along with the numeric action code.
            if (academyId > 0) {
                requestUrl = URL;
                urlParams.put(ACADEMY_ID, String.valueOf(academyId));
                urlParams.put(ACTION, DELETE_FRIEND);
            } else {
                requestUrl = ME_IN_SCHOOX_URL;
                urlParams.put(ACADEMY_ID, "undefined");
                urlParams.put(ACTION, ME_IN_SCHOOX_ACTION);
            }
            urlParams.put(USER_ID, String.valueOf(userId));
            urlParams.put(DELETE_ID, String.valueOf(deleteId));
            // Sent as a form-encoded POST, and the raw response text, or null, goes to
            // onPostExecute.
            String response = Utils_Network.INSTANCE.doPostRequest(requestUrl, Utils_Network.TYPE_FORM, urlParams, null, true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                showProgressBar(false);

                if (s == null) {
                    Utils.showErrorCrouton(Activity_MemberList.this);
                    return;
                }
                JSONObject json = new JSONObject(s);
                // A response with an "error" key shows that message; any other parsed response
                // broadcasts the removed member's id inside this app.
                if (json.has("error"))
                    Utils.showCrouton(Activity_MemberList.this, json.getString("error"));
                else {
                    Intent intent = new Intent(String.valueOf(26));
                    intent.putExtra("removedFriendId", deleteId);
                    LocalBroadcastManager.getInstance(Activity_MemberList.this)
                            .sendBroadcast(intent);
                }
            } catch (Exception e) {
                Utils.log(e);
                // Parse or UI failures are shown using the exception's own message.
                Utils.showCrouton(Activity_MemberList.this, e.getMessage());
            }
        }
    }
}
