/*
 * Shows the user's coaching sessions as a month calendar with marked days and a paged list below
 * it, and reloads both when the date range, topic, search text, filters or a local broadcast
 * changes. Every reload goes through getCoachingListing, which builds a request map and hands it
 * to the view model. The response comes back on coachingLiveData, observed in onViewCreated, and
 * setData then replaces or appends list rows and redraws the calendar markers and filter chips.
 * Callers set the offset field to 0 before a fresh load, because setData reads that field, not the
 * argument, to choose between replacing and appending. The request's date window is kept in
 * startTime and endTime, which the calendar listeners rewrite.
 */
package core.schoox.coaching.coachingListing;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import core.schoox.R;
import core.schoox.coaching.coaching_card.Activity_CoachingCard;
import core.schoox.coaching.coaching_new_session.Activity_CoachingSelectUsers;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.materialcalendarview.EventDecoratorMaterialCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.DayOfWeek;

/**
 * Acts as the listener for three sources: row taps from the sessions adapter, results from the
 * filter dialog, and topic picks from the side categories panel.
 */
public class Fragment_CoachingListing extends SchooxFragment implements Adapter_CoachingListing.ActionListener, Dialog_SortingFilteringGeneral.ActionListener, Fragment_Categories.SideCategoriesListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the filter definitions and the current
     * selections, read back in onCreateView.
     */
    private static final String FILTERING_SORTING_LIST = "filteringSortingList";
    private static final String PRE_SET_VALUES = "preSetValuesGoals";
    /**
     * A next page is requested once the last visible row is within this many rows of the end of
     * the loaded list.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private MaterialCalendarView calendarView;
    private FloatingActionButton btnNewSession;
    private RecyclerView sessionsRecycler;
    private Adapter_CoachingListing sessionsAdapter;
    private RelativeLayout root, listLoadingBar;
    private ProgressBar loadingBar;
    private LinearLayout emptyState;
    /**
     * Sessions loaded so far across pages; it is cleared on a fresh load (offset 0) and appended
     * to for later pages, and it feeds both the list and the calendar markers.
     */
    private ArrayList<S_CoachingSession> coachingSessions;
    private Handler threadHandler;
    private ArrayList<S_Filters> filteringSortingList;
    private S_PreSetValues sPreSetValues;
    /**
     * Set from the last response's load-more flag; the scroll listener only asks for another page
     * while this is true.
     */
    private boolean loadMore = false;
    /**
     * Row index the next request starts from; 0 means a fresh load that replaces the list, and any
     * other value makes setData append.
     */
    private int offset = 0;
    /**
     * RFC 3339 bounds of the period being listed: the whole shown month, or a single day when one
     * is selected.
     */
    private String startTime;
    private String endTime;
    private TextView tvTitle, resetSelectedDate;
    private String topicName = "";
    /**
     * Paging URL from the last response, sent back only by loadMore; fresh loads send an empty
     * string.
     */
    private String loadMoreURL = "";
    private ImageView sortingToggle;
    private RecyclerView sortingRecycler;
    private String topicId;
    private String searchKey = "";
    /**
     * True when the "without_topic" category is picked; it then adds withoutTopic=true to requests
     * and keeps topicId empty.
     */
    boolean withoutTopic = false;
    /**
     * Debounce delay in milliseconds for the search box.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Time before which a pending search callback must not fire; each qualifying keystroke pushes
     * it forward by the delay.
     */
    private long readyToSearch;
    private boolean hind = false;
    private boolean isCoach;
    private MotionLayout motionLayout;
    private boolean motionLayoutRun = false;
    private ViewModel_CoachingListing viewModel;


    /**
     * Runs on the "update-coaching-listing" local broadcast and reloads from offset 0, keeping the
     * current date range, topic, search text and filters.
     */
    private final BroadcastReceiver updateCoachingListingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            offset = 0;
            S_PreSetValues preValues = sPreSetValues;
            // Falls back to an empty filter map when no preset values exist yet, so the reload is
            // sent without filter keys.
            HashMap<String, String> data = preValues != null ? preValues.getSelectedFilters() : new HashMap<>();
            getCoachingListing(data, offset, startTime, endTime, "", topicId, searchKey, withoutTopic);
        }
    };

    /**
     * Type string reported to the categories panel, which is expected to list coaching topics.
     */
    @Override
    public String getCategoriesType() {
        return "coaching_topics";
    }

    /**
     * Groups sessions by the calendar day of their start time, read in the Schoox time zone so a
     * session near midnight lands on the same day the rest of the app shows.
     */
    private Map<CalendarDay, List<S_CoachingSession>> createSessionsToShow(List<S_CoachingSession> sessions) {
        Map<CalendarDay, List<S_CoachingSession>> sessionsToShow = new HashMap<>();
        for (S_CoachingSession session : sessions) {
            Calendar sessionTime = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
            sessionTime.setTimeInMillis(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(session.getStart()));
            // CalendarDay months run from 0 to 11, as Calendar.MONTH does.
            CalendarDay day = CalendarDay.from(sessionTime.get(Calendar.YEAR), sessionTime.get(Calendar.MONTH), sessionTime.get(Calendar.DAY_OF_MONTH));
            // Sessions sharing a day are appended to one list in input order, so the list order
            // carries through to the calendar markers.
            if (sessionsToShow.containsKey(day)) {
                sessionsToShow.get(day).add(session);
            } else {
                List<S_CoachingSession> sessionList = new ArrayList<>();
                sessionList.add(session);
                sessionsToShow.put(day, sessionList);
            }
        }
        return sessionsToShow;
    }

    /**
     * Builds the filter dialog's definitions: a "states" filter with option ids 0 to 4 (all
     * active, incomplete, draft, completed, canceled), plus a "coachingUserRole" filter with ids 1
     * (as coach) and 2 (as learner).
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filtersList = new ArrayList<>();
        S_Filters states = new S_Filters();
        states.setId("states");
        ArrayList<S_FiltersOptions> optionsStates = new ArrayList<>();
        S_FiltersOptions all = new S_FiltersOptions();
        all.setId("0");
        all.setName(Utils.getMobileText("All Active Sessions"));
        optionsStates.add(all);

        S_FiltersOptions incomplete = new S_FiltersOptions();
        incomplete.setId("1");
        incomplete.setName(Utils.getMobileText("Incomplete"));
        optionsStates.add(incomplete);

        S_FiltersOptions draft = new S_FiltersOptions();
        draft.setId("2");
        draft.setName(Utils.getMobileText("Draft"));
        optionsStates.add(draft);

        S_FiltersOptions completed = new S_FiltersOptions();
        completed.setId("3");
        completed.setName(Utils.getMobileText("Completed"));
        optionsStates.add(completed);

        S_FiltersOptions canceled = new S_FiltersOptions();
        canceled.setId("4");
        canceled.setName(Utils.getMobileText("Canceled"));
        optionsStates.add(canceled);

        states.setOptions(optionsStates);
        filtersList.add(states);

        // The role filter exists only for coaches, so isCoach must be set before this is called;
        // onCreateView sets it first.
        if (isCoach) {
            S_Filters role = new S_Filters();
            role.setId("coachingUserRole");

            ArrayList<S_FiltersOptions> optionsRole = new ArrayList<>();

            S_FiltersOptions coach = new S_FiltersOptions();
            coach.setId("1");
            coach.setName(Utils.getMobileText("As Coach"));
            optionsRole.add(coach);

            S_FiltersOptions learner = new S_FiltersOptions();
            learner.setId("2");
            learner.setName(Utils.getMobileText("As Learner"));
            optionsRole.add(learner);

            role.setOptions(optionsRole);

            filtersList.add(role);
        }
        return filtersList;
    }


    /**
     * Finds the views and wires every listener: reset date, debounced search, new session,
     * infinite scroll, calendar formatting, month and day changes, and the filter dialog. It needs
     * threadHandler, sPreSetValues and filteringSortingList already set, because the callbacks
     * read them.
     */
    private void initialize(View v) {
        root = v.findViewById(R.id.root);

        calendarView = v.findViewById(R.id.calendar);
        // Calendar weeks start on Monday.
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .commit();

        emptyState = v.findViewById(R.id.empty_state_container);
        TextView emptyText = v.findViewById(R.id.empty_state_text_view);
        emptyText.setText(Utils.getMobileText("No data to show"));

        resetSelectedDate = v.findViewById(R.id.reset_selected_date);
        resetSelectedDate.setText(Utils.getMobileText("Reset selected date"));
        resetSelectedDate.setVisibility(View.GONE);
        // Clears the day selection and widens the window back to the whole month of that day, then
        // reloads from offset 0.
        resetSelectedDate.setOnClickListener(clickReset ->{
            CalendarDay date = calendarView.getSelectedDate();
            Calendar repCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
            repCal.set(date.getYear(), date.getMonth(), date.getDay());
            tvTitle.setText(String.format(Utils.getMobileText("My Sessions %s"), "\u2022 " + Utils_DateTime.getCalendarTitle(repCal.getTime())));
            calendarView.clearSelection();

            // Arguments are evaluated before set runs, so the minimum and maximum come from
            // repCal, which already holds the selected month; for a selection of 10 February 2024
            // the window becomes 1 February 00:00:00 to 29 February 23:59:59.
            repCal.set(date.getYear(), date.getMonth(), repCal.getActualMinimum(Calendar.DAY_OF_MONTH), repCal.getActualMinimum(Calendar.HOUR_OF_DAY), 0, 0);
            startTime = Utils_DateTime.getDateFormattedRFC3339(repCal.getTimeInMillis());

            repCal.set(date.getYear(), date.getMonth(), repCal.getActualMaximum(Calendar.DAY_OF_MONTH), repCal.getActualMaximum(Calendar.HOUR_OF_DAY), 59, 59);
            endTime = Utils_DateTime.getDateFormattedRFC3339(repCal.getTimeInMillis());
            offset = 0;
            getCoachingListing(sPreSetValues.getSelectedFilters(), offset, startTime, endTime, "", topicId, searchKey, withoutTopic);
            this.showResetDateButton(false);
        });

        tvTitle = v.findViewById(R.id.tv_title);
        Calendar todayCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
        tvTitle.setText(String.format(Utils.getMobileText("My Sessions %s"), "\u2022 " + Utils_DateTime.getCalendarTitle(todayCal.getTime())));

        sortingToggle = v.findViewById(R.id.sorting_toggle);
        Utils.setCustomBackgroundTint(sortingToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

        sortingRecycler = v.findViewById(R.id.sorting_recycler);

        EditText search = v.findViewById(R.id.et_search);
        search.setHint(Utils.getMobileText("Search"));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence searchKeyParam, int start, int before, int count) {
                // Searches only for an empty box (clearing the search) or at least three
                // characters, so one or two characters trigger no request.
                if (searchKeyParam.length() >= 3 || searchKeyParam.length() == 0) {

                    // Debounce: each keystroke moves the deadline and posts a check for after the
                    // delay. With keystrokes at t=0 ms and t=400 ms the deadline is 1400; the
                    // check posted at 0 runs at 1000, sees it is too early and does nothing, and
                    // the check posted at 400 runs at 1400 and searches.
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;

                    // search only once typing has paused for the delay
                    threadHandler.postDelayed(() -> {
                        long currentTime = System.currentTimeMillis();
                        // Only the check whose wait reached the latest deadline fires, so a burst
                        // of typing sends one request.
                        if (currentTime >= readyToSearch) {
                            offset = 0;
                            searchKey = searchKeyParam.toString();
                            getCoachingListing(sPreSetValues.getSelectedFilters(), offset, startTime, endTime, "", topicId, searchKey, withoutTopic);

                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btnNewSession = v.findViewById(R.id.btn_new_session);
        // Hidden until a response says sessions may be created; setData shows it from
        // isCreateSession.
        btnNewSession.setVisibility(View.GONE);
        btnNewSession.setOnClickListener(view -> {
            // Sends the selected calendar day in the Schoox time zone, or the current time when no
            // day is selected; the value stays 0 only if the calendar view is missing.
            long selectedDate = 0;

            if (calendarView != null) {
                CalendarDay selectedCalendarDay = calendarView.getSelectedDate();
                if (selectedCalendarDay != null) {
                    Calendar selectedCalendar = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
                    selectedCalendar.set(selectedCalendarDay.getYear(), selectedCalendarDay.getMonth(), selectedCalendarDay.getDay());

                    selectedDate = selectedCalendar.getTime().getTime();
                } else {
                    selectedDate = System.currentTimeMillis();
                }

            }

            Intent i = new Intent(getContext(), Activity_CoachingSelectUsers.class);
            i.putExtra("selectedDate", selectedDate);
            startActivity(i);

        });

        loadingBar = v.findViewById(R.id.loading_bar);
        listLoadingBar = v.findViewById(R.id.list_loading_bar);

        sessionsAdapter = new Adapter_CoachingListing();
        sessionsAdapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        sessionsRecycler = v.findViewById(R.id.sessions_recycler);
        sessionsRecycler.setLayoutManager(layoutManager);
        sessionsRecycler.setAdapter(sessionsAdapter);

        sessionsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Despite the name, this holds the total number of loaded rows, and it also
                // becomes the next offset. With 20 rows and row 15 last visible, 20 <= 15 + 5, so
                // a page from offset 20 is requested.
                int firstVisible = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // The adapter's loading flag blocks a second page request while one is pending,
                // and loadMore blocks requests once the server reports no more pages.
                if (loadMore && (firstVisible <= (lastVisible + VISIBILITY_THRESHOLD)) && !sessionsAdapter.isLoading()) {
                    loadMore(firstVisible);
                }
            }
        });

        // Month header text; this Calendar uses the device's default time zone, unlike the Schoox
        // time zone used elsewhere in this class.
        calendarView.setTitleFormatter(day -> {
            Calendar sch = Calendar.getInstance();
            sch.set(day.getYear(), day.getMonth(), day.getDay(), 0, 0, 0);
            return Utils_DateTime.getCalendarTitle(sch.getTime(), Utils_DateTime.getUserLanguageLocale());
        });
        // A Calendar day constant (1 Sunday to 7 Saturday) turned into an ISO DayOfWeek (1 Monday to
        // 7 Sunday).
        calendarView.setWeekDayFormatter(dayOfWeek -> DayOfWeek.of((dayOfWeek + 5) % 7 + 1).getDisplayName(org.threeten.bp.format.TextStyle.SHORT, Utils_DateTime.getUserLanguageLocale()));
        // Paging to another month drops any day selection, hides the reset button, widens the
        // window to the full new month and reloads from offset 0.
        calendarView.setOnMonthChangedListener((widget, date) -> {
            calendarView.clearSelection();
            showResetDateButton(false);
            Calendar repCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
            repCal.set(date.getYear(), date.getMonth(), date.getDay());
            tvTitle.setText(String.format(Utils.getMobileText("My Sessions %s"), "\u2022 " + Utils_DateTime.getCalendarTitle(repCal.getTime())));

            repCal.set(date.getYear(), date.getMonth(), repCal.getActualMinimum(Calendar.DAY_OF_MONTH), repCal.getActualMinimum(Calendar.HOUR_OF_DAY), 0, 0);
            startTime = Utils_DateTime.getDateFormattedRFC3339(repCal.getTimeInMillis());
            repCal.set(date.getYear(), date.getMonth(), repCal.getActualMaximum(Calendar.DAY_OF_MONTH), repCal.getActualMaximum(Calendar.HOUR_OF_DAY), 59, 59);
            endTime = Utils_DateTime.getDateFormattedRFC3339(repCal.getTimeInMillis());
            offset = 0;
            getCoachingListing(sPreSetValues.getSelectedFilters(), offset, startTime, endTime, "", topicId, searchKey, withoutTopic);
        });

        // Picking a day narrows the window to that day and reloads from offset 0. The reset button
        // follows the selected flag, so unselecting a day hides it without restoring the month
        // window.
        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            Calendar repCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
            repCal.set(date.getYear(), date.getMonth(), date.getDay());

            tvTitle.setText(String.format(Utils.getMobileText("My Sessions %s"), "\u2022 " + Utils_DateTime.getDateFormatted(repCal.getTime())));
            this.showResetDateButton(selected);
            // The hour runs from getActualMinimum (0) to getActualMaximum (23), with minutes and
            // seconds set explicitly, so the window covers 00:00:00 to 23:59:59 of the chosen day.
            repCal.set(date.getYear(), date.getMonth(), date.getDay(), repCal.getActualMinimum(Calendar.HOUR_OF_DAY), 0, 0);
            startTime = Utils_DateTime.getDateFormattedRFC3339(repCal.getTimeInMillis());

            repCal.set(date.getYear(), date.getMonth(), date.getDay(), repCal.getActualMaximum(Calendar.HOUR_OF_DAY), 59, 59);
            endTime = Utils_DateTime.getDateFormattedRFC3339(repCal.getTimeInMillis());
            offset = 0;
            getCoachingListing(sPreSetValues.getSelectedFilters(), offset, startTime, endTime, "", topicId, searchKey, withoutTopic);
        });


        if (sortingToggle != null) {
            sortingToggle.setOnClickListener(v1 -> {
                // The dialog gets a copy of the preset values and a new list of the same filter
                // objects, so its selections reach this class only through onResult.
                Dialog_SortingFilteringGeneral dialog_sortingFiltering = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(filteringSortingList), "", "", "");
                show(dialog_sortingFiltering);
            });
        }
    }

    /**
     * Requests the next page starting at the current row count, reusing the server's paging URL.
     * The search text is sent as empty for these pages.
     */
    private void loadMore(int firstVisible) {
        this.offset = firstVisible;
        getCoachingListing(sPreSetValues.getSelectedFilters(), this.offset, startTime, endTime, loadMoreURL, topicId, "", withoutTopic);
    }

    public static Fragment_CoachingListing newInstance() {
        Fragment_CoachingListing fragment = new Fragment_CoachingListing();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles each LiveData emission, which may be an in-progress marker, an error or a finished
     * page. The offset field decides whether the list is replaced or appended.
     */
    private void setData(S_CoachingListResponse coachingListResponse) {
        loadingBar.setVisibility(View.GONE);

        // A null response shows the empty state and an error message and returns before any paging
        // state changes.
        if (coachingListResponse == null) {
            emptyState.setVisibility(View.VISIBLE);
            sessionsRecycler.setVisibility(View.GONE);
            Utils.showErrorCrouton(getActivity());
            return;
        }

        // On a fresh load, old rows and paging state are dropped before the response is applied,
        // and the full-list spinner follows the response's loading flag.
        if (offset == 0) {
            coachingSessions.clear();
            sessionsRecycler.setVisibility(View.GONE);
            emptyState.setVisibility(View.GONE);
            loadMore = false;
            loadMoreURL = "";
            root.setVisibility(View.VISIBLE);
            listLoadingBar.setVisibility(coachingListResponse.isLoading() ? View.VISIBLE : View.GONE);
        } else {
            // On later pages the adapter shows its own loading footer instead of the full-list
            // spinner.
            sessionsAdapter.setLoading(coachingListResponse.isLoading());
            sessionsAdapter.notifyDataSetChanged();
        }

        // An in-progress emission only updates spinners; the finished response arrives as a later
        // emission and is handled below.
        if (coachingListResponse.isLoading()) {
            return;
        }

        // Status -1000 is handled like a failed request: the error is shown and paging stops, so
        // scrolling asks for no more pages.
        if (coachingListResponse.getStatus() == -1000) {
            Utils.showErrorCrouton(getActivity());
            emptyState.setVisibility(View.VISIBLE);
            sessionsRecycler.setVisibility(View.GONE);
            loadMore = false;
            loadMoreURL = "";
            return;
        } else if (Utils.sanitizeString(coachingListResponse.getStatusMessage()) != null) {
            emptyState.setVisibility(View.VISIBLE);
            sessionsRecycler.setVisibility(View.GONE);
            Utils.showErrorCrouton(getActivity());
            return;
        }


        // Paging state and the create-session permission come only from responses that completed
        // without error.
        loadMore = coachingListResponse.isLoadMore();
        loadMoreURL = coachingListResponse.getLoadMoreURL();
        btnNewSession.setVisibility(coachingListResponse.isCreateSession() ? View.VISIBLE : View.GONE);
        // An empty result counts as the empty state only on a fresh load, and then all calendar
        // markers are cleared; an empty later page takes the else branch.
        if ((coachingListResponse.getSessions() == null || coachingListResponse.getSessions().isEmpty()) && offset == 0) {
            emptyState.setVisibility(View.VISIBLE);
            sessionsRecycler.setVisibility(View.GONE);
            calendarView.removeDecorators();
        } else {
            emptyState.setVisibility(View.GONE);
            sessionsRecycler.setVisibility(View.VISIBLE);
            // New rows are appended to the running list, and the calendar is redrawn from the
            // whole list so days from earlier pages keep their markers.
            coachingSessions.addAll(coachingListResponse.getSessions());
            sessionsAdapter.setData(coachingSessions);
            setupCalendarSessions(coachingSessions);
            sessionsAdapter.notifyDataSetChanged();
        }
        // The filter chips are refreshed after every completed response.
        setSortingFieldsVisibility(sPreSetValues, filteringSortingList);
    }

    /**
     * Shows the filter toggle when filter definitions exist and rebuilds the row of chips for the
     * current selections. A new adapter and layout manager are set on each call.
     */
    private void setSortingFieldsVisibility(S_PreSetValues sPreValues, ArrayList<S_Filters> filteringSortingList) {
        if (filteringSortingList != null && !filteringSortingList.isEmpty()) {
            sortingToggle.setVisibility(View.VISIBLE);
        } else {
            sortingToggle.setVisibility(View.GONE);
        }
        // Turns the selected id per filter into the matching option objects, which are shown as
        // chips.
        ArrayList<S_FiltersOptions> selectedFilterValues = S_Filters.getSelectedFilters(sPreValues.getSelectedFilters(), filteringSortingList);

        // A topic chip is put first when both a topic name and id are set, or when "without topic"
        // is chosen; it shows topicName.
        if((Utils.sanitizeString(topicName) != null && Utils.sanitizeString(topicId) != null) || withoutTopic){
            S_FiltersOptions categoryFilter = new S_FiltersOptions();
            categoryFilter.setName(topicName);
            selectedFilterValues.add(0, categoryFilter);
        }

        if (!selectedFilterValues.isEmpty()) {
            sortingRecycler.setVisibility(View.VISIBLE);
            Adapter_SelectedFiltersLabel adapter_selectedFiltersLabel = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            sortingRecycler.setNestedScrollingEnabled(false);
            sortingRecycler.setLayoutManager(layoutManager);
            sortingRecycler.setAdapter(adapter_selectedFiltersLabel);
            adapter_selectedFiltersLabel.setData(selectedFilterValues);
        } else {
            sortingRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one marker per session on each day. All earlier decorators are removed first, so
     * markers from a previous range or filter do not remain.
     */
    private void setupCalendarSessions(ArrayList<S_CoachingSession> temporaryList) {
        if (calendarView != null) {
            calendarView.removeDecorators();
            Map<CalendarDay, List<S_CoachingSession>> sessionsToShowList = createSessionsToShow(temporaryList);

            for (CalendarDay d : sessionsToShowList.keySet()) {
                List<S_CoachingSession> usersForDay = sessionsToShowList.get(d);
                // each session of the day gets its own position on that day
                int value = 0;
                // Each session of a day gets its own decorator, with its index on that day (0, 1,
                // 2 and so on) passed as the second argument; three sessions on one day add three
                // decorators.
                for (int u = 0; u < usersForDay.size(); u++) {
                    EventDecoratorMaterialCalendar eventDecorator = new EventDecoratorMaterialCalendar(new ArrayList<>(Arrays.asList(d)), value, 15, ContextCompat.getColor(getContext(), R.color.blue_france));
                    calendarView.addDecorator(eventDecorator);
                    value++;
                }
            }
        }
    }

    /**
     * Shows or hides the reset-date link with an animated layout change. It needs the hosting
     * activity to contain the coordinator view.
     */
    private void showResetDateButton(boolean show){
        TransitionManager.beginDelayedTransition((ViewGroup) getActivity().findViewById(R.id.coordinator));
        resetSelectedDate.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies a topic picked in the side panel and reloads from offset 0. A null category changes
     * nothing.
     */
    @Override
    public void onCategorySelected(S_CategoryBlock block, S_LibraryCategory category, int categoryPosition) {
        super.onCategorySelected(block, category, categoryPosition);

        if(category != null){
            offset = 0;
            // "without_topic" and "all_topics" are special categories, compared ignoring case.
            // Both leave topicId empty; only the first sets withoutTopic. Any other category sends
            // its numeric id as topicIds.
            withoutTopic = "without_topic".equalsIgnoreCase(category.getCustomCategory());
            topicId = !"all_topics".equalsIgnoreCase(category.getCustomCategory()) && !withoutTopic ? String.valueOf(category.getId()) : "";
            topicName = category.getName();

            setSortingFieldsVisibility(sPreSetValues, filteringSortingList);

            getCoachingListing(sPreSetValues.getSelectedFilters(), offset, startTime, endTime, "", topicId, searchKey, withoutTopic);
        }
    }

    /**
     * Builds the request map and asks the view model to load. The result reaches setData through
     * coachingLiveData, not through a return value.
     */
    public void getCoachingListing(HashMap<String, String> filters, int offset, String startTime, String endTime, String loadMoreURL, String topicId, String searchKey, boolean withoutTopic) {

        // Only fresh loads reset the motion layout: if it is visible it animates back to its start
        // state, and nested scrolling on the list is turned off.
        if(offset == 0 && motionLayout != null){
            if(motionLayout.getVisibility() == View.VISIBLE){
                motionLayout.transitionToStart();
                sessionsRecycler.setNestedScrollingEnabled(false);
                hind = false;
            } else {
                sessionsRecycler.setNestedScrollingEnabled(true);
            }
        }

        // Offset, start, end and loadMoreURL are always sent, even when empty; topic, search and
        // without-topic keys are added only when they apply.
        HashMap<String, String> data = new HashMap<>();
        data.put("offset", String.valueOf(offset));
        data.put("start", startTime);
        data.put("end", endTime);
        data.put("loadMoreURL", loadMoreURL);

        if (Utils.sanitizeString(topicId) != null) {
            data.put("topicIds", topicId);
        }

        if(!searchKey.isEmpty()){
            data.put("userSearch", searchKey);
        }
        if(withoutTopic)
            data.put("withoutTopic", "true");
        // Filters are added last, so a filter key with the same name as one of the keys above
        // replaces that key's value.
        data.putAll(filters);
        viewModel.getCoachingList(data);
    }

    /**
     * Takes the selections confirmed in the filter dialog and reloads from offset 0. The chips are
     * rebuilt with this class's own filter definitions, not the list the dialog returns.
     */
    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filteringSortingList) {
        offset = 0;
        this.sPreSetValues = sPreSetValues;
        sortingToggle.setSelected(true);
        setSortingFieldsVisibility(this.sPreSetValues, this.filteringSortingList);
        getCoachingListing(this.sPreSetValues.getSelectedFilters(), offset, startTime, endTime, "", topicId, searchKey, withoutTopic);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is scoped to this fragment, so it outlives view recreation; onCreateView
        // can therefore request data before onViewCreated subscribes.
        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingListing.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDetach, so broadcasts are handled while the
        // fragment is created even if it has no view.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(updateCoachingListingReceiver, new IntentFilter("update-coaching-listing"));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregistering here pairs with the registration in onCreate; without it the app-wide
        // manager would keep a reference to this fragment.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(updateCoachingListingReceiver);
    }

    @Override
    public void onSessionSelect(long sessionId) {
        Intent in = new Intent(getContext(), Activity_CoachingCard.class);
        in.putExtra("sessionId", sessionId);
        startActivity(in);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the filter definitions and current selections so they can be restored in
        // onCreateView.
        outState.putSerializable(FILTERING_SORTING_LIST, filteringSortingList);
        outState.putSerializable(PRE_SET_VALUES, sPreSetValues);
        super.onSaveInstanceState(outState);
    }


    @SuppressLint("FragmentLiveDataObserve")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coaching_listing, null);

        // Read before the filter list is built, because the role filter and the default role
        // depend on it.
        isCoach =  Application_Schoox.getInstance().getCurrentAcademy().isCoach();

        threadHandler = new Handler();
        coachingSessions = new ArrayList<>();


        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();

        filteringSortingList = getFilteringSortingList();

        // Default selections: all active sessions, in the role of coach (1) for coaches and
        // learner (2) for everyone else.
        HashMap<String, String> selected = new HashMap<>();
        selected.put("states", "0");

        if(isCoach){
            selected.put("coachingUserRole", "1");
        } else {
            selected.put("coachingUserRole", "2");
        }

        sPreSetValues.setSelectedFilters(selected);
        sPreSetValues.setFilter(0);

        // Saved state replaces the defaults set above, so filters chosen before the fragment was
        // recreated are kept.
        if (savedInstanceState != null) {
            filteringSortingList = (ArrayList<S_Filters>) savedInstanceState.getSerializable(FILTERING_SORTING_LIST);
            sPreSetValues = (S_PreSetValues) savedInstanceState.getSerializable(PRE_SET_VALUES);
        }

        initialize(v);
        // The first load covers the whole current month in the Schoox time zone, the same range
        // the month listener would set for the shown month.
        Calendar repCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
        repCal.set(repCal.get(Calendar.YEAR), repCal.get(Calendar.MONTH), repCal.getActualMinimum(Calendar.DAY_OF_MONTH), repCal.getActualMinimum(Calendar.HOUR_OF_DAY), 0, 0);
        startTime = Utils_DateTime.getDateFormattedRFC3339(repCal.getTimeInMillis());
        repCal.set(repCal.get(Calendar.YEAR), repCal.get(Calendar.MONTH), repCal.getActualMaximum(Calendar.DAY_OF_MONTH), repCal.getActualMaximum(Calendar.HOUR_OF_DAY), 59, 59);
        endTime = Utils_DateTime.getDateFormattedRFC3339(repCal.getTimeInMillis());

        // The first request is sent before onViewCreated subscribes; LiveData hands its latest
        // value to a new active observer, so a response that arrives first is still applied.
        getCoachingListing(sPreSetValues.getSelectedFilters(), offset, startTime, endTime, "", topicId, "", withoutTopic);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view's lifecycle, so setData is not called after the view is destroyed and
        // each recreated view subscribes again.
        viewModel.coachingLiveData.observe(getViewLifecycleOwner(), new Observer<S_CoachingListResponse>() {
            @Override
            public void onChanged(S_CoachingListResponse coachingListResponse) {
                setData(coachingListResponse);
            }
        });
    }
}
