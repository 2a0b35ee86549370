/*
 * Shows a month calendar that marks each day with one decorator per distinct event type, a
 * two-column legend of event colors, and All/My Events tabs. onCreate reads a serializable State
 * from the arguments or the saved state and creates the fragment-scoped view model. initView wires
 * the views and asks the view model for the shown month's events. The observer set in
 * onViewCreated stores each response in the State, rebuilds the day-to-events map and the
 * decorators, and shows or hides the legend. Tapping a day with events opens Fragment_Events, as a
 * dialog on phones or inside the events container on tablets.
 */
package core.schoox.home_page.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.materialcalendarview.EventDecoratorMaterialCalendar;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.format.TextStyle;

public class Fragment_Calendar extends Fragment {

    /**
     * Bundle key for the State, used for both the arguments and the saved instance state.
     */
    private static final String STATE = "state";
    /**
     * Created in onCreate and scoped to this fragment. Every event request goes through getEvents,
     * and results come back through getAllEvents.
     */
    private ViewModel_Calendar viewModel;

    /**
     * View id given to the frame that hosts Fragment_Events in tablet mode.
     */
    public static final int CALENDAR_EVENTS = 61;

    /**
     * Holds everything the fragment needs to rebuild itself. It travels in the arguments and is
     * written back in onSaveInstanceState, so the tab choice and the last response survive
     * recreation.
     */
    public static class State implements Serializable {

        final long academyId;
        final long userId;
        final S_CalendarBlock data;


        /**
         * Starts as an empty response and is replaced by every non-null value the observer
         * receives.
         */
        S_ResponseEvents responseEvents;
        /**
         * True while the My Events tab is selected. Each getEvents call passes it, so paging
         * months keeps the chosen tab.
         */
        boolean myEvent;


        public State(long academyId, long userId, S_CalendarBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
            this.responseEvents = new S_ResponseEvents();
            this.myEvent = false;
        }
    }

    /**
     * Day-to-events map built from the latest response. It is null until the first response, which
     * is why the date listener checks for null before using it.
     */
    Map<CalendarDay, List<S_Event>> eventsToShow;

    /**
     * Called when the View more button is tapped.
     */
    public interface HomePageActionListener {
        void onShowEvent();
    }

    private State state;
    /**
     * True when the inflated layout contains R.id.container. It chooses between the dialog and the
     * embedded events panel.
     */
    private boolean tabletMode;
    /**
     * Set by newInstance or, after recreation, by onAttach.
     */
    private HomePageActionListener listener;


    private TextView myEvents;
    private TextView allEvents;
    private TextView viewMoreLabel;
    private TextView header;
    private ImageView headerIcon;

    private MaterialCalendarView materialCalendarView;
    private RecyclerView recyclerView;
    private LinearLayout eventsInfoSection;
    private LinearLayout container;
    private LinearLayout fragmentContainer;
    private FrameLayout viewMore;
    private TextView date;

    private Adapter_EventInfo adapter;

    /**
     * Refetches only when switching from All to My. Tapping the tab that is already selected does
     * nothing. The request uses the month and year currently shown.
     */
    private View.OnClickListener myEventsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            State localState = state;
            if (!localState.myEvent) {
                localState.myEvent = true;
                // Sends getMonth() + 1 and the year of the month on screen, with the same fixed
                // other arguments as every other getEvents call here. The tabs are redrawn at
                // once, but the calendar changes only when the observer gets the response.
                viewModel.getEvents(localState.academyId, 0, 0, 0,
                        materialCalendarView.getCurrentDate().getMonth() + 1,
                        materialCalendarView.getCurrentDate().getYear(),
                        state.myEvent, 3, 0);
                setupEventRibbon(state.myEvent);
            }
        }
    };

    /**
     * Mirrors myEventsListener: it refetches only when switching from My to All, and tapping All
     * while it is selected does nothing.
     */
    private View.OnClickListener allEventsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            State localState = state;
            if (localState.myEvent) {
                localState.myEvent = false;
                viewModel.getEvents(localState.academyId, 0, 0, 0,
                        materialCalendarView.getCurrentDate().getMonth() + 1,
                        materialCalendarView.getCurrentDate().getYear(),
                        state.myEvent, 3, 0);
                setupEventRibbon(state.myEvent);
            }
        }
    };

    /**
     * Groups events by day. Start and end are epoch seconds, hence the multiplication by 1000.
     * Days are taken in the Schoox time zone, not the device zone. Calendar.MONTH and CalendarDay
     * months are both zero-based. An empty list gives an empty map.
     */
    private Map<CalendarDay, List<S_Event>> createEventsToShow(List<S_Event> eventsToShow) {

        Map<CalendarDay, List<S_Event>> eventsData = new HashMap<>();

        for (S_Event e : eventsToShow) {
            Calendar calB = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
            calB.setTimeInMillis(e.getStartDate() * 1000L);

            Calendar calE = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
            calE.setTimeInMillis(e.getEndDate() * 1000L);


            // Compares the day, month and year of start and end in the Schoox zone. If they are
            // equal, the event is single-day and filed under its start day only.
            if (calE.get(Calendar.DAY_OF_MONTH) == calB.get(Calendar.DAY_OF_MONTH) &&
                    calE.get(Calendar.MONTH) == calB.get(Calendar.MONTH) &&
                    calE.get(Calendar.YEAR) == calB.get(Calendar.YEAR)) {
                CalendarDay cd = CalendarDay.from(calB.get(Calendar.YEAR), calB.get(Calendar.MONTH), calB.get(Calendar.DAY_OF_MONTH));
                // Events for one day keep the order of the input list.
                if (eventsData.containsKey(cd)) {
                    eventsData.get(cd).add(e);
                } else {
                    List<S_Event> list = new ArrayList<>();
                    list.add(e);
                    eventsData.put(cd, list);
                }
            } else {
                // multi-day event: add it to every day from its start to its end
                CalendarDay from = CalendarDay.from(calB.get(Calendar.YEAR), calB.get(Calendar.MONTH), calB.get(Calendar.DAY_OF_MONTH));
                CalendarDay to = CalendarDay.from(calE.get(Calendar.YEAR), calE.get(Calendar.MONTH), calE.get(Calendar.DAY_OF_MONTH));
                // Cursor of the loop below; it starts on the same day as from.
                CalendarDay selected = CalendarDay.from(calB.get(Calendar.YEAR), calB.get(Calendar.MONTH), calB.get(Calendar.DAY_OF_MONTH));
                // A do-while, so the start day is always filled, and isInRange includes both ends.
                // Example: start 30 Jan and end 2 Feb file the event under 30 Jan, 31 Jan, 1 Feb
                // and 2 Feb; 3 Feb is then out of range and the loop stops. If the end falls on a
                // day before the start, only the start day gets the event.
                do {

                    if (eventsData.containsKey(selected)) {
                        eventsData.get(selected).add(e);
                    } else {
                        List<S_Event> list = new ArrayList<>();
                        list.add(e);
                        eventsData.put(selected, list);
                    }
                    // calB was created for this event only, so advancing it in place touches no
                    // other event.
                    calB.add(Calendar.DAY_OF_MONTH, 1);
                    selected = CalendarDay.from(calB.get(Calendar.YEAR), calB.get(Calendar.MONTH), calB.get(Calendar.DAY_OF_MONTH));
                } while (selected.isInRange(from, to));
            }
        }

        return eventsData;
    }

    private void initView(View view) {
        // Any exception ends the rest of the setup and is only logged, so views after the failing
        // step are left without text or listeners.
        try {
            Context localContext = getContext();
            materialCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView1);
            // Today is selected first because the first request below reads its month and year
            // from the selected date.
            materialCalendarView.setSelectedDate(CalendarDay.today());

            int firstDay = state.data.getFirstDay();
            // The data counts 1 (Monday) to 7 (Sunday); out-of-range data falls back to Sunday. The
            // calendar takes a Calendar day constant (1 Sunday to 7 Saturday), hence firstDay % 7 + 1.
            if(firstDay<1 || firstDay>7){
                firstDay = 7;//sunday by default if data is not good
            }
            // Example: data 1 (Monday) gives 1 % 7 + 1 = 2, which is Calendar.MONDAY. Data 7
            // (Sunday) gives 0 + 1 = 1, which is Calendar.SUNDAY.
            materialCalendarView.state().edit().setFirstDayOfWeek(firstDay % 7 + 1).commit();

            eventsInfoSection = (LinearLayout) view.findViewById(R.id.events_info_section);

            recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            adapter = new Adapter_EventInfo();
            // The decoration gets the same span count of 2 as the grid layout manager, with 1 dp
            // of spacing.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, Utils.dp(getContext(), 1), true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);

            // First load asks for the month of the selected date, which is today, with the tab
            // stored in the State.
            viewModel.getEvents(state.academyId, 0, 0, 0,
                    materialCalendarView.getSelectedDate().getMonth() + 1,
                    materialCalendarView.getSelectedDate().getYear(),
                    state.myEvent, 3, 0);

            allEvents = (TextView) view.findViewById(R.id.tv_all_events);
            allEvents.setText(Utils.getMobileText("All Events"));
            myEvents = (TextView) view.findViewById(R.id.tv_my_events);
            myEvents.setText(Utils.getMobileText("My Events"));

            myEvents.setOnClickListener(myEventsListener);
            allEvents.setOnClickListener(allEventsListener);

            viewMoreLabel = (TextView) view.findViewById(R.id.tv_view_more);
            fragmentContainer = view.findViewById(R.id.events);
            // Only the tablet layout has R.id.container. Its tv_date label shows the picked day in
            // place of the label inside Fragment_Events.
            if (view.findViewById(R.id.container) != null) {
                container = (LinearLayout) view.findViewById(R.id.container);
                date = (TextView) view.findViewById(R.id.tv_date);
                tabletMode = true;
            }

            S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
            boolean hasEvents = academy.hasEvents();
            boolean hasMyTranings = academy.hasMytrainingEvents();


            // The tabs appear only when the academy has both kinds of events. Hidden tabs still
            // leave state.myEvent in every request.
            myEvents.setVisibility(hasEvents && hasMyTranings ? View.VISIBLE : View.GONE);
            allEvents.setVisibility(hasEvents && hasMyTranings ? View.VISIBLE : View.GONE);

            viewMore = (FrameLayout) view.findViewById(R.id.view_more);
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShowEvent();
                }
            });

            // The button is shown only when the data has a show-more title. The label itself is a
            // fixed text, not that title.
            if(state.data.getShowMoreTitle()!=null){
                viewMore.setVisibility(View.VISIBLE);
                viewMoreLabel.setText(Utils.getMobileText("Go to All Events"));
            }else {
                viewMore.setVisibility(View.GONE);
            }

            // An application value of 6 gets white text on the red background; any other value
            // gets blue text on the other background.
            if(Utils.getApplication(Application_Schoox.getInstance())==6){
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
            } else {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
            }

            // Draws the tabs from state.myEvent, so a restored My selection shows correctly.
            setupEventRibbon(state.myEvent);
            // Paging to another month refetches for that month and the current tab. The decorators
            // change when the observer gets the result.
            materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
                @Override
                public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                    viewModel.getEvents(state.academyId, 0, 0, 0, date.getMonth() + 1, date.getYear(),
                            state.myEvent, 3, 0);
                }
            });

            materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    // Days without events, and any day tapped before the first response, ignore
                    // the tap.
                    if (eventsToShow != null && eventsToShow.containsKey(date)) {
                        // CalendarDay months are zero-based, as getMonthForInt expects.
                        String dateString = Utils_DateTime.getMonthForInt(date.getMonth()) + " " + date.getDay();
                        DialogFragment dialog = Fragment_Events.newInstance(eventsToShow.get(date), dateString, tabletMode);
                        // Phones show the day's events as a dialog; tablets embed them in
                        // fragmentContainer. Both paths use the tag "dialog".
                        if (!tabletMode) {
                            FragmentManager transaction = getActivity().getSupportFragmentManager();
                            dialog.show(transaction, "dialog");
                        } else {
                            FragmentManager transaction = getActivity().getSupportFragmentManager();
                            // Removes the previous day's frame, so the container holds at most one
                            // frame with id CALENDAR_EVENTS when the new one is added.
                            if (fragmentContainer != null && fragmentContainer.getChildCount() > 0)
                                fragmentContainer.removeAllViewsInLayout();

                            // In tablet mode the date is shown here, because Fragment_Events hides
                            // its own date label when tabletMode is true.
                            Fragment_Calendar.this.date.setText(dateString);
                            View dummyView = new FrameLayout(getContext());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(Utils.px(0), Utils.px(-50), Utils.px(0), Utils.px(0));
                            dummyView.setLayoutParams(params);
                            // The fragment replaces the previous day's fragment in a FrameLayout
                            // with the fixed id CALENDAR_EVENTS. The commit is asynchronous, so the
                            // frame is attached to fragmentContainer before the transaction runs
                            // and looks the id up.
                            dummyView.setId(CALENDAR_EVENTS);
                            transaction.beginTransaction().replace(dummyView.getId(), dialog, "dialog").commit();
                            fragmentContainer.addView(dummyView);


                        }
                    }
                }
            });

            materialCalendarView.setTitleFormatter(new TitleFormatter() {
                @Override
                public CharSequence format(CalendarDay day) {
                    Calendar myCalendar1 = Calendar.getInstance();
                    // CalendarDay and Calendar months are both zero-based. The title uses the
                    // user's language locale, as the weekday labels below do.
                    myCalendar1.set(day.getYear(), day.getMonth(), day.getDay(), 0, 0, 0);
                    return Utils_DateTime.getCalendarTitle(myCalendar1.getTime(), Utils_DateTime.getUserLanguageLocale());
                }
            });

            materialCalendarView.setWeekDayFormatter(new WeekDayFormatter() {
                @Override
                public CharSequence format(int dayOfWeek) {
                    // A Calendar day constant (1 Sunday to 7 Saturday) turned into an ISO DayOfWeek
                    // (1 Monday to 7 Sunday).
                    return DayOfWeek.of((dayOfWeek + 5) % 7 + 1).getDisplayName(TextStyle.SHORT, Utils_DateTime.getUserLanguageLocale());
                }
            });

            header = view.findViewById(R.id.tv_header);
            // The header text comes from the block data; the icon is always the dark events
            // drawable.
            header.setText(state.data.getTitle());

            headerIcon = view.findViewById(R.id.iv_header);
            headerIcon.setImageDrawable(ContextCompat.getDrawable(localContext, R.drawable.events_dark));

        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Only the State goes through the arguments bundle. The listener is kept in a plain field; a
     * recreated fragment takes its parent fragment as listener in onAttach.
     */
    public static Fragment_Calendar newInstance(State data, HomePageActionListener listener) {

        Bundle args = new Bundle();
        args.putSerializable(STATE, data);

        Fragment_Calendar fragment = new Fragment_Calendar();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Reads only the State; a bundle without that key leaves state null.
     */
    private void parseBundle(Bundle bundle) {
        state = (Fragment_Calendar.State) bundle.getSerializable(STATE);
    }

    /**
     * Rebuilds every decorator from state.responseEvents. All old decorators are removed,
     * eventsToShow is replaced, and each day gets one decorator per distinct event type. It does
     * nothing if the calendar view was never found.
     */
    private void setupCalendarEvents() {
        if (materialCalendarView != null) {
            materialCalendarView.removeDecorators();
            eventsToShow = createEventsToShow(state.responseEvents.getEventsList());
            Iterator<CalendarDay> it = eventsToShow.keySet().iterator();
            while (it.hasNext()) {
                CalendarDay day = it.next();
                List<S_Event> events = eventsToShow.get(day);
                HashSet<S_EventType> eventTypes = new HashSet<>();
                // Counts the decorators added for this day, so each type gets its own offset.
                // Example: a day with events of types A, A and B gets two decorators, with offsets
                // 0 and 1, colored by the first A event and by the B event.
                int offset = 0;
                for (int i = 0; i < events.size(); i++) {
                    // Whether a type is distinct follows S_EventType's equals and hashCode.
                    if (!eventTypes.contains(events.get(i).getEventType())) {
                        eventTypes.add(events.get(i).getEventType());
                        EventDecoratorMaterialCalendar decorator =
                                new EventDecoratorMaterialCalendar(new ArrayList<CalendarDay>(Arrays.asList(new CalendarDay[]{day})),
                                        offset++, 15, events.get(i).getColor());
                        materialCalendarView.addDecorator(decorator);
                    }
                }
            }
        }
    }

    private void setupCalendarInfoSection() {
        // Fills the legend grid with the event colors from the response.
        adapter.setData(getActivity(), state.responseEvents.getEventsColors());
    }

    private void setupEventRibbon(boolean myEvent) {
        // The selected tab gets the selected ribbon and white text; the other tab gets the
        // unselected ribbon and grey text.
        Drawable myEventsBackgroundOrange = ContextCompat.getDrawable(getContext(), R.drawable.calendar_hp_ribbon_selected);
        Drawable myEventsBackground = ContextCompat.getDrawable(getContext(), R.drawable.calendar_hp_ribbon_not_selected);

        // mutate gives each drawable its own state, so changing it does not affect other drawables
        // loaded from the same resource. wrap makes it usable with DrawableCompat tinting.
        myEventsBackgroundOrange = myEventsBackgroundOrange.mutate();
        myEventsBackgroundOrange = DrawableCompat.wrap(myEventsBackgroundOrange);

        myEventsBackground = myEventsBackground.mutate();
        myEventsBackground = DrawableCompat.wrap(myEventsBackground);

        if (myEvent) {
            myEvents.setBackground(myEventsBackgroundOrange);
            myEvents.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            allEvents.setBackground(myEventsBackground);
            allEvents.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text));
        } else {
            allEvents.setBackground(myEventsBackgroundOrange);
            allEvents.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            myEvents.setBackground(myEventsBackground);
            myEvents.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a listener passed to newInstance. Only a recreated fragment, whose listener field
        // is empty, falls back to a parent fragment that implements the interface.
        if (listener == null && getParentFragment() instanceof HomePageActionListener) {
            listener = (HomePageActionListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments, so after recreation the tab choice and
        // last response come from onSaveInstanceState. This must run before onCreateView, because
        // initView reads both state and viewModel.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        // ViewModelProvider(this) returns the same view model across configuration changes of this
        // fragment.
        viewModel = new ViewModelProvider(this).get(ViewModel_Calendar.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hp_caledar, null);
        initView(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the live State, including the latest response and tab choice, under the same key
        // the arguments use.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle, so updates stop when the view is destroyed and each new view
        // registers its own observer.
        viewModel.getAllEvents().observe(getViewLifecycleOwner(), new Observer<S_ResponseEvents>() {
            @Override
            public void onChanged(S_ResponseEvents responseEvents) {
                // A null response is ignored, and the previous data stays on screen.
                if (responseEvents != null) {
                    state.responseEvents = responseEvents;
                    setupCalendarEvents();
                    // The decorators are rebuilt first. The legend is hidden when the response has
                    // no events and filled otherwise.
                    if (state.responseEvents.getEventsList().isEmpty()) {
                        eventsInfoSection.setVisibility(View.GONE);
                    } else {

                        eventsInfoSection.setVisibility(View.VISIBLE);
                        setupCalendarInfoSection();
                    }
                }
            }
        });
    }
}
