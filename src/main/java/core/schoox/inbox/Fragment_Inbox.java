/*
 * Shows a paged list of message threads for one academy and one list kind, given by the action
 * string, fetched through Network_Inbox.GetInbox. onCreateView reads the academy id and action,
 * builds the views, sets up a single date sort that defaults to DESC, then loads from offset 0.
 * While loadMore is true, the scroll listener asks for the next page using the current row count
 * as the offset. Tapping a row opens Activity_SingleThread through a result launcher, and a
 * REFRESH_LIST result reloads the list. Row actions call the server, then onActionResult updates
 * or removes the matching thread in the shared inbox list. A new sort chosen in the filtering
 * dialog comes back through onResult and triggers a reload.
 */
package core.schoox.inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Fragment_Inbox extends SchooxFragment implements Adapter_Inbox.AdapterActionListener, Dialog_SortingFilteringGeneral.ActionListener, Fragment_BottomSheetActions.BottomSheetListener {

    /**
     * Keys shared by the creation arguments and the saved instance state, so both paths in
     * onCreateView read the same values.
     */
    private static final String ARG_ACTION = "action";
    private static final String ARG_ACADEMY_ID = "academyId";
    /**
     * Result code that Activity_SingleThread must return for this fragment to reload the list from
     * the first page.
     */
    private static final int REFRESH_LIST = 100;
    /**
     * Created with the fragment, since onCreateView calls inbox.clear() before any load.
     */
    private ArrayList<S_Thread> inbox = new ArrayList<>();
    /**
     * Set in onAttach and used to load drawables and build the divider, so it is only valid after
     * attachment.
     */
    private Context context;
    private Adapter_Inbox adapter;
    private RecyclerView listView;
    private View rootView;
    private long academyId;
    /**
     * Sent to GetInbox and to the adapter, and compared in onActionPressed to choose which bottom
     * sheet actions to offer.
     */
    private String currentAction;
    /**
     * Set to true on every full reload and to false once a later page comes back empty; the scroll
     * listener pages only while it is true.
     */
    private boolean loadMore;
    /**
     * Index into inbox, saved by onActionPressed and read by onBottomSheetActionSelected, which
     * runs later once the sheet is answered.
     */
    private int selectedPosition;

    private RelativeLayout bottomContainer;
    private ProgressBar loading;
    private Button nothingToShow;
    private ImageView sortingToggle;
    private ImageView sortingIcon;
    private TextView sortingLabel;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Built in initializeFilters; sPreSetValues is replaced whenever the sorting dialog returns
     * through onResult.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<S_Filters>();
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<S_FiltersOptions>();
    private S_PreSetValues sPreSetValues;

    private static final int SINGLE_THREAD_REQUEST = 1;
    /**
     * Number of rows from the end of the list at which the next page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * Activity Result API requires; any result code other than REFRESH_LIST is ignored.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == REFRESH_LIST) {
                        loadMessages();
                    }
                }
            });

    public Fragment_Inbox() { }

    /**
     * Stores the academy id and action as arguments, so they survive re-creation and onCreateView
     * can read them back.
     */
    public static Fragment_Inbox newInstance(long academyId, String action) {
        Bundle args = new Bundle();
        args.putLong(ARG_ACADEMY_ID, academyId);
        args.putString(ARG_ACTION, action);
        Fragment_Inbox fragment = new Fragment_Inbox();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.inbox_list, container, false);

        // Saved state takes priority over the arguments; if neither is present, academy 0 and an
        // empty action are used.
        if (savedInstanceState != null) {
            academyId = savedInstanceState.getLong(ARG_ACADEMY_ID);
            currentAction = savedInstanceState.getString(ARG_ACTION);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                academyId = bundle.getLong(ARG_ACADEMY_ID);
                currentAction = bundle.getString(ARG_ACTION);
            } else {
                academyId = 0;
                currentAction = "";
            }
        }

        // Order matters: initializeUI must create the views before the listeners are attached to
        // them, and initializeFilters must set sPreSetValues before updateSortingUI and
        // getMessages read its "sort" entry.
        initializeUI();
        initializeListeners();
        initializeFilters();

        updateSortingUI();
        inbox.clear();
        loadMessages();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows on return so local changes, such as the read time set in
        // onMessagePressed, become visible.
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(ARG_ACADEMY_ID, academyId);
        outState.putString(ARG_ACTION, currentAction);
        super.onSaveInstanceState(outState);
    }

    private void initializeUI() {
        bottomContainer = (RelativeLayout) rootView.findViewById(R.id.bottom_container);
        listView = (RecyclerView) rootView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        // The custom divider is applied only if the drawable resolves; otherwise
        // DividerItemDecoration keeps its default look.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                layoutManager.getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.horizontal_divider_16dp);
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        listView.addItemDecoration(dividerItemDecoration);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Example: with 20 rows loaded and row 15 the last one visible, 20 <= 15 + 5 is
                // true, so the next page is requested at offset 20. setLoading(true) is set before
                // the request so further scroll events do not start duplicate requests; setData or
                // onFail clears it again.
                if (Fragment_Inbox.this.loadMore) {
                    int countOfMessagesToLoadAtOnce = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if ((countOfMessagesToLoadAtOnce <= lastVisibleItem + VISIBILITY_THRESHOLD) && !Fragment_Inbox.this.adapter.isLoading()){
                        Fragment_Inbox.this.adapter.setLoading(true);
                        getMessages(countOfMessagesToLoadAtOnce);
                    }
                }
            }
        });

        nothingToShow = (Button) rootView.findViewById(R.id.nothing_to_show);
        nothingToShow.setVisibility(View.GONE);
        loading = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        sortingIcon = (ImageView) rootView.findViewById(R.id.sorting_arrow_image_view);
        sortingToggle = (ImageView) rootView.findViewById(R.id.sorting_toggle);
        Utils.setCustomBackgroundTint(sortingToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        sortingLabel = (TextView) rootView.findViewById(R.id.sorting_field_text_view);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        // The list stays hidden until setData shows it with the first page; until then the loading
        // bar or the empty placeholder is shown.
        listView.setVisibility(View.GONE);
        sortingLabel.setText(Utils.getMobileText("Date"));
        nothingToShow.setText(Utils.getMobileText("No Messages to show"));
    }

    private void initializeListeners() {
        sortingToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a new list holding the same filter objects, together with the value
                // returned by copy(); the chosen sort only reaches this fragment through onResult.
                Fragment_Inbox.this.show(Dialog_SortingFilteringGeneral.
                        newInstance(Fragment_Inbox.this.sPreSetValues.copy(), new ArrayList<>(Fragment_Inbox.this.filteringSortingList), "", "",""));
            }
        });
    }

    /**
     * Empties the current adapter and turns paging back on, then requests offset 0, so setData
     * will replace the whole list and create a new adapter.
     */
    protected void loadMessages() {
        if (adapter != null) {
            adapter.clear();
        }
        loadMore = true;
        getMessages(0);
    }

    @Override
    public void onMessagePressed(S_Thread message) {
        // readBefore is computed before the read time is overwritten, so the thread screen learns
        // whether the message was already read. The new time is stored in seconds, the same unit
        // onActionResult uses.
        boolean readBefore = message.getReadTime() != 0;
        message.setReadTime(System.currentTimeMillis()/1000);

        Intent intent = new Intent(getActivity(), Activity_SingleThread.class);
        Bundle bundle = new Bundle();
        bundle.putInt("messageId", message.getId());
        bundle.putBoolean("read", readBefore);
        bundle.putString("subject", message.getSubject());
        bundle.putString("senderName", message.getSenderName());
        bundle.putString("action", currentAction);
        // canReply is added only when it is known, so the receiving activity has to handle the key
        // being missing.
        if (message.getCanReply() != null) {
            bundle.putBoolean("canReply", message.getCanReply());
        }
        intent.putExtras(bundle);
        // Launched through mStartForResult, so a REFRESH_LIST result from the thread screen
        // reloads this list.
        mStartForResult.launch(intent);
    }

    @Override
    public void onActionPressed(int position, String action) {
        selectedPosition = position;
        if (action.equalsIgnoreCase("delete_message")) {
            ArrayList<BottomSheetAction> actions = new ArrayList<>();
            if (currentAction.equalsIgnoreCase("get_archived_messages")) {
                actions.add(new BottomSheetAction(Utils.getMobileText("Unarchive"), "unarchive_message"));
                actions.add(new BottomSheetAction(Utils.getMobileText("Delete"), "delete_message"));
            } else {
                actions.add(new BottomSheetAction(Utils.getMobileText("Archive"), "archive_message"));
                actions.add(new BottomSheetAction(Utils.getMobileText("Delete"), "delete_message"));
                if (currentAction.equalsIgnoreCase("get_inbox")) {
                    actions.add(new BottomSheetAction(Utils.getMobileText("Report"), "report"));
                }
            }
            show(Fragment_BottomSheetActions.newInstance(actions));
            return;
        }
        onBottomSheetActionSelected(action, null, null);
    }

    @Override
    public void onBottomSheetActionSelected(final String actionTag, String argument, Serializable object) {
        // The message id is read once, when the action is chosen, and captured by the callbacks,
        // because onActionResult looks rows up by id rather than by position.
        final int messageId = inbox.get(selectedPosition).getId();
        switch (actionTag) {
            case "recover_message":
            case "unarchive_message":
            case "mark_read":
            case "mark_unread":
            case "archive_message":
            case "delete_message":
                // One request carries the action tag as given. A response counts as success only
                // if it contains a "success" key; otherwise an error crouton is shown and the list
                // is left unchanged.
                new Network_Inbox.DoAction(actionTag, messageId, new Utils_Network.NetworkResponse() {
                    @Override
                    public void onWaiting() {}
                    @Override
                    public void onWaitingFinished() {}
                    @Override
                    public void onFail(String reason) {
                        Utils.showErrorCrouton(getActivity());
                    }
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (json.has("success")) {
                            onActionResult(messageId, actionTag);
                        } else {
                            Utils.showErrorCrouton(getActivity());
                        }
                    }
                }).execute();
                break;
            case "report":
                // Report sends two separate requests with no set order: a mark_read whose success
                // is not applied locally and which only shows an error if the response has an
                // "error" key, and ReportMessage, whose success removes the row.
                new Network_Inbox.DoAction("mark_read", messageId, new Utils_Network.NetworkResponse() {
                    @Override
                    public void onWaiting() {}
                    @Override
                    public void onWaitingFinished() {}
                    @Override
                    public void onFail(String reason) {
                        Utils.showErrorCrouton(getActivity());
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        if (json.has("error")) {
                            Utils.showErrorCrouton(getActivity());
                        }
                    }
                }).execute();
                new Network_Inbox.ReportMessage(messageId, new Utils_Network.NetworkResponse() {
                    @Override
                    public void onWaiting() {}
                    @Override
                    public void onWaitingFinished() {
                    }
                    @Override
                    public void onFail(String reason) {
                        Utils.showErrorCrouton(getActivity());
                    }
                    @Override
                    public void onSuccess(JSONObject json) {
                        onActionResult(messageId, "report");
                    }
                }).execute();
                break;
            default:
                // Unrecognised tags are only logged; no request is made and the list is unchanged.
                Utils.log("Unknown action: " + actionTag);
        }
    }

    /**
     * positionHint holds a message id, which is compared with each thread's getId. Only the first
     * matching thread is changed or removed, and an id with no match changes nothing.
     */
    public void onActionResult(int positionHint, String action) {
        switch (action) {
            case "mark_read":
                for (int i = 0; i < inbox.size(); i++) {
                    if (inbox.get(i).getId() == positionHint) {
                        // Marks the thread read with the current time in seconds and sets the
                        // button state to 1; mark_unread below resets both to 0.
                        inbox.get(i).setReadTime(System.currentTimeMillis() / 1000L);
                        inbox.get(i).setMarkReadButtonSetting(1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case "mark_unread":
                for (int i = 0; i < inbox.size(); i++) {
                    if (inbox.get(i).getId() == positionHint) {
                        inbox.get(i).setReadTime(0L);
                        inbox.get(i).setMarkReadButtonSetting(0);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case "recover_message":
            case "unarchive_message":
                for (int i = 0; i < inbox.size(); i++) {
                    if (inbox.get(i).getId() == positionHint) {
                        inbox.remove(i);
                        break;
                    }
                }
                // When the last row is removed, the empty placeholder replaces the list and the
                // adapter is not notified.
                if (inbox.size() == 0) {
                    listView.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    nothingToShow.setVisibility(View.VISIBLE);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            // Reported, archived and deleted threads leave this list, handled the same way as
            // recover and unarchive above.
            case "report":
            case "archive_message":
            case "delete_message":
                for (int i = 0; i < inbox.size(); i++) {
                    if (inbox.get(i).getId() == positionHint) {
                        inbox.remove(i);
                        break;
                    }
                }
                if (inbox.size() == 0) {
                    listView.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    nothingToShow.setVisibility(View.VISIBLE);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * countOfMessagesToLoadAtOnce is the offset: 0 for a fresh load, or the current row count when
     * paging. The sort direction comes from the "sort" entry of the selected filters.
     */
    private void getMessages(final int countOfMessagesToLoadAtOnce) {
        new Network_Inbox.GetInbox(currentAction, countOfMessagesToLoadAtOnce, academyId, sPreSetValues.getSelectedFilters().get("sort"), new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String reason) {
                // On failure, rows already loaded are kept; the placeholder appears only if
                // nothing is loaded. The loading flag is cleared so a later scroll can try again.
                if(inbox == null || inbox.size() == 0) {
                    listView.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    nothingToShow.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.setLoading(false);
                }
                Utils.showErrorCrouton(getActivity());
            }

            @Override
            public void onSuccess(JSONObject json) {
                // A null response is handled like a failure, except that the placeholder is not
                // shown.
                if (json != null) {
                    setData(json, countOfMessagesToLoadAtOnce);
                } else {
                    if (adapter != null) {
                        adapter.setLoading(false);
                    }
                    Utils.showErrorCrouton(getActivity());
                }
            }

            @Override
            public void onWaiting() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                loading.setVisibility(View.GONE);
            }
        }).execute();
    }

    private void setData(JSONObject json, int countOfMessagesToLoadAtOnce) {
        // This local list shadows the inbox field; it is copied into the field or appended to it
        // below.
        ArrayList<S_Thread> inbox = S_Thread.fromJSONArray(json);
        // A response that fails to parse, or an empty first page, shows the placeholder. An empty
        // later page falls through to the else branch and only ends paging.
        if (inbox == null || (inbox.size() == 0 && countOfMessagesToLoadAtOnce == 0)) {
            listView.setVisibility(View.GONE);
            nothingToShow.setVisibility(View.VISIBLE);
        } else {
            if (countOfMessagesToLoadAtOnce == 0) {
                // A first page replaces the field list and builds a new adapter over it, so the
                // rows left from before loadMessages are dropped here.
                this.inbox = inbox;
                adapter = new Adapter_Inbox(getActivity(), currentAction, this.inbox, this);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                nothingToShow.setVisibility(View.GONE);
            } else {
                if (inbox.size() > 0) {
                    // Later pages are appended to the existing list and the current adapter is
                    // notified.
                    this.inbox.addAll(inbox);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page stops paging until the next loadMessages sets loadMore
                    // back to true.
                    loadMore = false;
                }

            }
            // Runs on every branch except the placeholder one, so scrolling can request the next
            // page.
            adapter.setLoading(false);
        }
    }

    /**
     * Builds one "sort" filter with two date options, ASC and DESC, and presets DESC. DESC is
     * stored both in the selected filters map, which getMessages and updateSortingUI read under
     * the "sort" key, and in the preset sort fields.
     */
    private void initializeFilters() {
        S_InitView data = new S_InitView();
        ArrayList<S_Filters> filters = new ArrayList<>();
        ArrayList<S_FiltersOptions> filtersOptions = new ArrayList<>();
        S_PreSetValues preSetValues = new S_PreSetValues();

        S_Filters itemS = new S_Filters();
        S_FiltersOptions itemOptionDescASC = new S_FiltersOptions();
        S_FiltersOptions itemOptionDescDESC = new S_FiltersOptions();

        itemS.setName("Sorting");
        itemS.setId("sort");
        itemS.setType("sorting");

        itemOptionDescASC.setId("date");
        itemOptionDescASC.setName(Utils.getMobileText("Date"));
        itemOptionDescASC.setType("date");
        itemOptionDescASC.setSubType("");
        itemOptionDescASC.setOrder("ASC");
        filtersOptions.add(itemOptionDescASC);

        itemOptionDescDESC.setId("date");
        itemOptionDescDESC.setName(Utils.getMobileText("Date"));
        itemOptionDescDESC.setType("date");
        itemOptionDescDESC.setSubType("");
        itemOptionDescDESC.setOrder("DESC");
        filtersOptions.add(itemOptionDescDESC);
        itemS.setOptions(filtersOptions);
        filters.add(itemS);
        data.setFilters(filters);

        HashMap<String, String> selectedFilters = new HashMap<>();
        selectedFilters.put("sortBy", "date");
        selectedFilters.put("sort", "DESC");
        preSetValues.setSort("DESC");
        preSetValues.setSortBy("date");
        preSetValues.setSelectedFilters(selectedFilters);
        data.setValues(preSetValues);

        this.filteringSortingList = data.getFilters();
        this.sPreSetValues = data.getValues();

        setupFilterSorting();
    }

    /**
     * "ASC" in any case shows the ascending arrow; any other non-null value shows the descending
     * one, and a missing entry leaves the icon unchanged.
     */
    private void updateSortingUI() {
        String sortingDirection = sPreSetValues.getSelectedFilters().get("sort");
        if (sortingDirection != null) {
            if (sortingDirection.equalsIgnoreCase("ASC")) {
                sortingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ascending_arrow_phone));
            } else {
                sortingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.descending_arrow_phone));
            }
        }
    }

    /**
     * Finds the options that match the current selected filters and loads them into a new label
     * adapter.
     */
    private void setupFilterSorting() {
        this.selectedFiltersItems = S_Filters.getSelectedFilters(this.sPreSetValues.getSelectedFilters(), this.filteringSortingList);
        this.selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
        this.selectedFiltersAdapter.setData(this.selectedFiltersItems);
    }

    @Override
    public void onResult(S_PreSetValues preSetValues, ArrayList<S_Filters> newFilters) {
        this.sPreSetValues = preSetValues;
        this.setupFilterSorting();
        updateSortingUI();

        loadMessages();
    }
}
