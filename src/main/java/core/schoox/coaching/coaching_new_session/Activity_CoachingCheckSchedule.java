/*
 * Shows two paged lists for one day: the coach's own sessions and the named coachee's sessions.
 * Each fetch through the view model covers the selected day from 00:00:00 to 23:59:59 in the
 * Schoox time zone. The single observed response feeds both lists, and each list keeps only
 * sessions where its own id is coach or coachee. Picking a day or stepping to the previous or next
 * day clears paging, disables the date controls and requests page one. The first response
 * re-enables the controls, and scrolling near a list's end requests that list's next page.
 */
package core.schoox.coaching.coaching_new_session;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.coaching.coachingListing.S_CoachingListResponse;
import core.schoox.coaching.coachingListing.S_CoachingSession;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_CoachingCheckSchedule extends SchooxActivity implements DatePickerFragment.OnDateSetListener {
    public static final String ARG_COACH_ID = "coachId";
    public static final String ARG_COACHEE_ID = "coacheeId";
    public static final String ARG_COACHEE_NAME = "coacheeName";
    public static final String ARG_SELECTED_TIMESTAMP = "selectedTimestamp";
    /**
     * Tag passed to the date picker and checked in onDateSet, so only this activity's picker
     * result changes the day.
     */
    private static final int TYPE_SELECT_SESSION_DATE = 301;
    /**
     * A list asks for its next page once its last visible item is within this many rows of the
     * end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private Adapter_CoachingScheduledTimeframe adapterCoachScheduledTimeframe;
    private Adapter_CoachingScheduledTimeframe adapterCoacheeScheduledTimeframe;
    private long coachId;
    private long coacheeId;
    private String coacheeName;
    private TextView emptyStateCoach;
    private TextView emptyStateCoachee;
    private String endTime;
    /**
     * False until the first response after clearData arrives; setData uses it to decide whether a
     * response feeds both lists or only a list waiting for a page.
     */
    private boolean initialized;
    /**
     * Set from each response's load-more flag and cleared when a page comes back empty or null;
     * the scroll listener only pages while it is true.
     */
    private boolean loadMoreCoach;
    private boolean loadMoreCoachee;
    private String loadMoreURLCoach;
    private String loadMoreURLCoachee;
    private LinearLayout loadingBar;
    private TextView nextDayButton;
    /**
     * Item count at the time the next page was requested; zero means the list is on its first
     * page.
     */
    private int offsetCoach;
    private int offsetCoachee;
    private TextView prevDayButton;
    private RecyclerView recyclerViewCoach;
    private RecyclerView recyclerViewCoachee;
    private TextView selectDate;
    private Date selectedDate;
    private String startTime;
    private ViewModel_CoachingCreateSession viewModel;
    /**
     * Epoch milliseconds of the selected day, the value saved across recreation and used to
     * compute the day's start and end times.
     */
    private long selectedTimestamp = 0;
    private ArrayList<S_CoachingSession> myCoachingSessions = new ArrayList<>();
    private ArrayList<S_CoachingSession> coacheesSessions = new ArrayList<>();

    /**
     * Reads ids, name and day from the launching intent on first start, or from the saved bundle
     * on recreation. It computes the day window before building the UI because initializeUI fires
     * the first request with startTime and endTime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_check_schedule);

        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingCreateSession.class);

        if (savedInstanceState == null) {
            coachId = getIntent().getLongExtra(ARG_COACH_ID, 0);
            coacheeId = getIntent().getLongExtra(ARG_COACHEE_ID, 0);
            coacheeName = getIntent().getStringExtra(ARG_COACHEE_NAME);
            selectedTimestamp = getIntent().getLongExtra(ARG_SELECTED_TIMESTAMP, 0);
        } else {
            coachId = savedInstanceState.getLong(ARG_COACH_ID, 0);
            coacheeId = savedInstanceState.getLong(ARG_COACHEE_ID, 0);
            selectedTimestamp = savedInstanceState.getLong(ARG_SELECTED_TIMESTAMP);
            coacheeName = savedInstanceState.getString(ARG_COACHEE_NAME);
        }

        calculateStartEndTime();

        initializeUI();
    }

    /**
     * The picker reports seconds, so the value is multiplied by 1000; for example 1,700,000,000 s
     * becomes 1,700,000,000,000 ms. Paging is then reset and page one of the new day is requested,
     * with the date controls locked until it answers.
     */
    @Override
    public void onDateSet(long timeInSeconds, long tag) {
        if ((int) tag == TYPE_SELECT_SESSION_DATE) {
            selectedTimestamp = timeInSeconds * 1000;
            selectedDate = new Date(selectedTimestamp);
            selectDate.setText(Utils_DateTime.getDateFormatted(selectedTimestamp));
            clearData();
            calculateStartEndTime();
            enableDateSelection(false);
            viewModel.getSchedulesListings(startTime, endTime, coachId, coacheeId, "", 0);
        }
    }

    /**
     * Only the ids, name and day are kept. Loaded sessions are not saved, so after recreation
     * initializeUI fetches page one again.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_COACH_ID, coachId);
        outState.putLong(ARG_COACHEE_ID, coacheeId);
        outState.putString(ARG_COACHEE_NAME, coacheeName);
        outState.putLong(ARG_SELECTED_TIMESTAMP, selectedTimestamp);
    }

    /**
     * Shifts the day by whole days in the device's default calendar, keeping the time of day. It
     * updates selectedDate, selectedTimestamp and the label together. Callers then run
     * calculateStartEndTime, which reads the new selectedTimestamp.
     */
    private void adjustCalendarByDay(int dayValue) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.add(Calendar.DAY_OF_MONTH, dayValue);
        selectedDate = calendar.getTime();
        selectedTimestamp = calendar.getTime().getTime();
        selectDate.setText(Utils_DateTime.getDateFormatted(calendar.getTime().getTime()));
    }

    /**
     * Builds the request window for the selected day in the Schoox time zone. For a timestamp at
     * 14:30 that day, startTime is that day at 00:00:00 and endTime is 23:59:59, both formatted as
     * RFC 3339 strings.
     */
    private void calculateStartEndTime() {
        Calendar schoolCalendar = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
        schoolCalendar.setTime(new Date(selectedTimestamp));
        // getActualMinimum and getActualMaximum of HOUR_OF_DAY give 0 and 23, the first and last
        // hours of the day.
        schoolCalendar.set(Calendar.HOUR_OF_DAY, schoolCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        schoolCalendar.set(Calendar.MINUTE, 0);
        schoolCalendar.set(Calendar.SECOND, 0);
        startTime = Utils_DateTime.getDateFormattedRFC3339(schoolCalendar.getTimeInMillis());
        schoolCalendar.set(Calendar.HOUR_OF_DAY, schoolCalendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        schoolCalendar.set(Calendar.MINUTE, 59);
        schoolCalendar.set(Calendar.SECOND, 59);
        endTime = Utils_DateTime.getDateFormattedRFC3339(schoolCalendar.getTimeInMillis());
    }

    /**
     * Resets both lists to their first page and clears initialized, so the next response is
     * treated as page one for both lists and re-enables the date controls.
     */
    private void clearData() {
        offsetCoach = 0;
        offsetCoachee = 0;
        loadMoreCoach = false;
        loadMoreCoachee = false;
        myCoachingSessions.clear();
        coacheesSessions.clear();
        initialized = false;
    }

    /**
     * Locks day changes while a first-page request is in flight so a late answer cannot mix with a
     * newer day; setData unlocks them.
     */
    private void enableDateSelection(boolean enable) {
        selectDate.setEnabled(enable);
        prevDayButton.setEnabled(enable);
        nextDayButton.setEnabled(enable);
    }

    private void initializeUI() {
        initializeActionBar(Utils.getMobileText("Check Availability"));
        addXButton();

        loadingBar = findViewById(R.id.loading_bar);

        selectedDate = new Date(selectedTimestamp);

        selectDate = findViewById(R.id.tv_selected_date);
        selectDate.setText(Utils_DateTime.getDateFormatted(selectedTimestamp));
        selectDate.setOnClickListener(v -> {
            // The label text is parsed back with the same "MMM d, yyyy" pattern so the picker
            // opens on the day currently shown.
            String activeDateString = Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(((TextView) v).getText().toString(), "MMM d, yyyy");
            Utils_DateTime.openDatePicker(activeDateString, -1, -1, TYPE_SELECT_SESSION_DATE, this, getSupportFragmentManager());
        });

        prevDayButton = findViewById(R.id.tv_prev_day_button);
        prevDayButton.setText(Utils.getMobileText("Previous Day"));
        // Order matters here: the day moves first, then paging is cleared and the window
        // recomputed from the new timestamp, and only then is page one requested.
        prevDayButton.setOnClickListener(v -> {
            adjustCalendarByDay(-1);
            clearData();
            calculateStartEndTime();
            enableDateSelection(false);
            viewModel.getSchedulesListings(startTime, endTime, coachId, coacheeId, "", 0);
        });

        nextDayButton = findViewById(R.id.tv_next_day_button);
        nextDayButton.setText(Utils.getMobileText("Next Day"));
        nextDayButton.setOnClickListener(v -> {
            adjustCalendarByDay(1);
            clearData();
            calculateStartEndTime();
            enableDateSelection(false);
            viewModel.getSchedulesListings(startTime, endTime, coachId, coacheeId, "", 0);
        });

        emptyStateCoach = findViewById(R.id.tv_coach_schedule_empty_state);
        emptyStateCoach.setText(Utils.getMobileText("No sessions to show"));

        adapterCoachScheduledTimeframe = new Adapter_CoachingScheduledTimeframe();
        LinearLayoutManager layoutManagerCoach = new LinearLayoutManager(this);

        recyclerViewCoach = findViewById(R.id.recycler_view_coach_schedule);
        recyclerViewCoach.setAdapter(adapterCoachScheduledTimeframe);
        recyclerViewCoach.setLayoutManager(layoutManagerCoach);
        // The isLoading check stops repeated scroll events from sending duplicate page requests.
        // setCoachData clears that flag when a page arrives.
        recyclerViewCoach.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManagerCoach.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManagerCoach.findLastVisibleItemPosition();
                // Example: with 20 items and the last visible index at 15, 20 <= 15 + 5 holds, so
                // a page is requested with offset 20.
                if (loadMoreCoach && (layoutManagerCoach.getItemCount() <= lastVisibleItem + VISIBILITY_THRESHOLD) && !adapterCoachScheduledTimeframe.isLoading()) {
                    offsetCoach = layoutManagerCoach.getItemCount();
                    adapterCoachScheduledTimeframe.setLoading(true);
                    viewModel.getSchedulesListings(startTime, endTime, coachId, coacheeId, loadMoreURLCoach, offsetCoach);
                }
            }
        });

        emptyStateCoachee = findViewById(R.id.tv_coachee_schedule_empty_state);
        emptyStateCoachee.setText(Utils.getMobileText("No sessions to show"));

        adapterCoacheeScheduledTimeframe = new Adapter_CoachingScheduledTimeframe();
        LinearLayoutManager layoutManagerCoachee = new LinearLayoutManager(this);

        recyclerViewCoachee = findViewById(R.id.recycler_view_coachee_schedule);
        recyclerViewCoachee.setAdapter(adapterCoacheeScheduledTimeframe);
        recyclerViewCoachee.setLayoutManager(layoutManagerCoachee);
        // Mirrors the coach list listener but pages with the coachee list's own URL and offset.
        recyclerViewCoachee.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManagerCoachee.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManagerCoachee.findLastVisibleItemPosition();
                if (loadMoreCoachee && (layoutManagerCoachee.getItemCount() <= lastVisibleItem + VISIBILITY_THRESHOLD) && !adapterCoacheeScheduledTimeframe.isLoading()) {
                    offsetCoachee = layoutManagerCoachee.getItemCount();
                    adapterCoacheeScheduledTimeframe.setLoading(true);
                    viewModel.getSchedulesListings(startTime, endTime, coachId, coacheeId, loadMoreURLCoachee, offsetCoachee);
                }
            }
        });

        TextView coachingSessionsTextView = findViewById(R.id.tv_coach_sessions_info);
        coachingSessionsTextView.setText(Utils.getMobileText("My coaching sessions"));

        TextView coacheeSessionsTextView = findViewById(R.id.tv_coachee_sessions_info);
        coacheeSessionsTextView.setText(String.format(Utils.getMobileText("%s's coaching sessions"), coacheeName));

        // Requests page one with an empty load-more URL and offset 0, which the response handlers
        // treat as the first page.
        viewModel.getSchedulesListings(startTime, endTime, coachId, coacheeId, "", 0);

        viewModel.coachingSchedulesListingLiveData.observe(this, response -> {
           // The full-screen loading bar is only shown for the first page, not while paging
           if ((offsetCoach == 0 && offsetCoachee == 0) || (!loadMoreCoach && !loadMoreCoachee)) {
               loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
           }

           // Responses still loading only toggle the loading bar; session data is read only from a
           // finished response.
           if (!response.isLoading()) {
               setData(response);
           }
        });
    }

    /**
     * Applies a response to the coach list. A null response shows an error and the empty state and
     * stops paging. Otherwise it stores the paging flag and URL, keeps sessions where coachId is
     * either coach or coachee, and replaces the list on offset 0 or appends on a later page.
     */
    private void setCoachData(S_CoachingListResponse response) {
        if (response == null) {
            Utils.showErrorCrouton(this);
            loadMoreCoach = false;
            recyclerViewCoach.setVisibility(View.GONE);
            emptyStateCoach.setVisibility(View.VISIBLE);
            return;
        }

        loadMoreCoach = response.isLoadMore();
        loadMoreURLCoach = response.getLoadMoreURL();

        if (response.getSessions() != null && !response.getSessions().isEmpty()) {
            adapterCoachScheduledTimeframe.setLoading(false);
            ArrayList<S_CoachingSession> sessions = new ArrayList<>();

            for (S_CoachingSession coachingSession : response.getSessions()) {
                // A session can list the coach on either side, so both ids are checked against
                // coachId.
                if (coachingSession.getCoachId() == coachId || coachingSession.getCoacheeId() == coachId) {
                    sessions.add(coachingSession);
                }
            }

            // Offset 0 replaces the list so a new day never shows sessions from the previous one;
            // later pages append.
            if (response.getOffset() == 0) {
                myCoachingSessions = sessions;
            } else {
                myCoachingSessions.addAll(sessions);
            }
            adapterCoachScheduledTimeframe.setData(myCoachingSessions, true);

            // The server may send sessions that the filter fully removes, so emptiness is checked
            // after filtering and can still show the empty state.
            if (myCoachingSessions.isEmpty()) {
                recyclerViewCoach.setVisibility(View.GONE);
                emptyStateCoach.setVisibility(View.VISIBLE);
            } else {
                recyclerViewCoach.setVisibility(View.VISIBLE);
                emptyStateCoach.setVisibility(View.GONE);
            }
            return;
        }

        // No sessions means paging ends, and the empty state shows if nothing was loaded. On a
        // later page, the adapter's loading state is cleared as well.
        loadMoreCoach = false;
        if (response.getOffset() == 0 || myCoachingSessions.isEmpty()) {
            recyclerViewCoach.setVisibility(View.GONE);
            emptyStateCoach.setVisibility(View.VISIBLE);
        }
        if (response.getOffset() != 0) {
            adapterCoachScheduledTimeframe.setLoading(false);
            adapterCoachScheduledTimeframe.notifyDataSetChanged();
        }
    }

    /**
     * Same handling as setCoachData for the coachee list, filtering on coacheeId and passing false
     * to the adapter instead of true.
     */
    private void setCoacheeData(S_CoachingListResponse response) {
        if (response == null) {
            Utils.showErrorCrouton(this);
            loadMoreCoachee = false;
            recyclerViewCoachee.setVisibility(View.GONE);
            emptyStateCoachee.setVisibility(View.VISIBLE);
            return;
        }

        loadMoreCoachee = response.isLoadMore();
        loadMoreURLCoachee = response.getLoadMoreURL();

        if (response.getSessions() != null && !response.getSessions().isEmpty()) {
            adapterCoacheeScheduledTimeframe.setLoading(false);
            ArrayList<S_CoachingSession> sessions = new ArrayList<>();

            for (S_CoachingSession coachingSession : response.getSessions()) {
                // Keeps sessions where the coachee takes part in either role.
                if (coachingSession.getCoachId() == coacheeId || coachingSession.getCoacheeId() == coacheeId) {
                    sessions.add(coachingSession);
                }
            }

            if (response.getOffset() == 0) {
                coacheesSessions = sessions;
            } else {
                coacheesSessions.addAll(sessions);
            }
            adapterCoacheeScheduledTimeframe.setData(coacheesSessions, false);

            if (coacheesSessions.isEmpty()) {
                recyclerViewCoachee.setVisibility(View.GONE);
                emptyStateCoachee.setVisibility(View.VISIBLE);
            } else {
                recyclerViewCoachee.setVisibility(View.VISIBLE);
                emptyStateCoachee.setVisibility(View.GONE);
            }
            return;
        }

        // No sessions ends paging. The empty state shows on the first page or when nothing has
        // loaded yet, and a later page also clears the adapter's loading state.
        loadMoreCoachee = false;
        if (response.getOffset() == 0 || coacheesSessions.isEmpty()) {
            recyclerViewCoachee.setVisibility(View.GONE);
            emptyStateCoachee.setVisibility(View.VISIBLE);
        }
        if (response.getOffset() != 0) {
            adapterCoacheeScheduledTimeframe.setLoading(false);
            adapterCoacheeScheduledTimeframe.notifyDataSetChanged();
        }
    }

    /**
     * The first response after clearData feeds both lists and re-enables the date controls. Later
     * responses go only to a list whose offset is non-zero, whose load-more flag is still set and
     * that is waiting for a page.
     */
    private void setData(S_CoachingListResponse response) {
        if (!initialized) {
            enableDateSelection(true);
            setCoachData(response);
            setCoacheeData(response);
        } else {
            // A list gets a later response only if it asked for a page, is still allowed to page
            // and its adapter is still marked loading; otherwise the response is ignored for that
            // list.
            if (offsetCoach != 0 && loadMoreCoach && adapterCoachScheduledTimeframe.isLoading()) {
                setCoachData(response);
            }
            if (offsetCoachee != 0 && loadMoreCoachee && adapterCoacheeScheduledTimeframe.isLoading()) {
                setCoacheeData(response);
            }
        }
        // Set after any response, including a null one, so later responses go only to lists that
        // are waiting for a page until the next clearData.
        initialized = true;
    }
}
