/*
 * Shows an event's agenda as a list of days, with actions to add the event to the device calendar
 * or download its iCal file, and a switch between local time and GMT. The agenda comes from a
 * ViewModel_EventCard scoped to the host activity. The fragment observes eventAgendaLiveData,
 * showing the loading bar until a result that is not loading arrives, then setData builds a fresh
 * Adapter_AgendaParent. In onCreateView the flags are set first, then the views are looked up,
 * then translations and listeners are attached, because the last two steps need those views.
 * Flipping the local-time switch goes through setUseLocalTime, which updates both the adapter and
 * the subtitle.
 */
package core.schoox.events.eventCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.job_training_new.S_Task;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

public class Fragment_EventCardAgenda extends SchooxFragment implements Adapter_AgendaParent.AgendaParentListener {

    /**
     * Used both as the dialog id and as its fragment-manager tag.
     */
    public static final String NO_NET_DIALOG_TAG = "noNetDialog";
    /**
     * Obtained from the activity in onAttach, so any fragment of the same activity that asks for
     * this class gets the same instance.
     */
    private ViewModel_EventCard viewModel;
    private S_EventAgenda event;
    private long eventId;
    private RecyclerView recyclerView;
    private Adapter_AgendaParent adapter;
    private Button btnAddToCalendar;
    private Button btnDownloadIcal;
    private TextView downloadTitle;
    private TextView downloadSubtitle;

    /**
     * Read from the event in setData and appended to the GMT subtitle text.
     */
    private String timeOffset;
    private RelativeLayout root;
    private LinearLayout emptyStateContainer;
    private ProgressBar loadingBar;
    private Switch swUseLocalTime;
    private RelativeLayout containerUseLocalTime;
    private TextView tvUseLocalTimeTitle;
    private TextView tvUseLocalTimeSubtitle;
    /**
     * Every day's selected flag is set to this value in setData; onCreateView sets it to false, so
     * days start collapsed.
     */
    private boolean autoExpand;
    private boolean useLocalTime;
    /**
     * Localized texts cached by initializeTranslations and chosen from in setUseLocalTime.
     */
    private String agendaInGMT;
    private String agendaInLocal;
    private CardView buttonContainer;

    /**
     * eventId goes into the arguments, which onCreateView reads when there is no saved state.
     */
    public static Fragment_EventCardAgenda newInstance(long eventId) {
        Fragment_EventCardAgenda agendaFragment = new Fragment_EventCardAgenda();
        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        agendaFragment.setArguments(args);
        return agendaFragment;
    }

    /**
     * Needs event to have been set by setData, since it reads the iCal URL and the name from it.
     */
    private void downloadFile() {
        Utils.downloadExternal(getActivity(), event.getiCalUrl(), event.getEventName(), "ics", true);
        Utils.showCrouton(getActivity(), Utils.getMobileText("Check notifications for the download progress"));
    }

    private void initializeListeners() {
        btnAddToCalendar.setOnClickListener(view -> addToCalendar());
        btnDownloadIcal.setOnClickListener(view -> {
            // When offline, a dialog is shown instead of starting the download.
            if (Utils.isNetworkAvailable()) downloadFile();
            else
                new SchooxAlertDialogFragment.Builder()
                        .setId(NO_NET_DIALOG_TAG)
                        .setMessage(Utils.getMobileText("Go online to download this file"))
                        .setOk(Utils.getMobileText("OK"))
                        .setData(new S_Task())
                        .build().show(getActivity().getSupportFragmentManager(), NO_NET_DIALOG_TAG);

        });
        // Tapping the row toggles the switch, and the switch's listener then calls
        // setUseLocalTime, so both paths update the state in one place.
        containerUseLocalTime.setOnClickListener(v -> swUseLocalTime.setChecked(!useLocalTime));
        swUseLocalTime.setOnCheckedChangeListener((buttonView, isChecked) -> setUseLocalTime(isChecked));
    }

    private void initializeTranslations() {
        tvUseLocalTimeTitle.setText(Utils.getMobileText("View agenda in your time zone"));
        downloadTitle.setText(Utils.getMobileText("Download and share ical file"));
        downloadSubtitle.setText(Utils.getMobileText("The file will help you to store and exchange calendaring and scheduling information for the event."));
        btnDownloadIcal.setText(Utils.getMobileText("Download iCal"));
        btnAddToCalendar.setText(Utils.getMobileText("Add to Calendar"));
        // The GMT text gets timeOffset appended when it is shown, e.g. in setUseLocalTime.
        agendaInGMT = Utils.getMobileText("The agenda is in GMT");
        agendaInLocal = Utils.getMobileText("Agenda is in your time zone");
        // The initial subtitle is the local-time text, matching useLocalTime, which onCreateView
        // sets to true before this runs.
        tvUseLocalTimeSubtitle.setText(agendaInLocal);
    }

    private void initializeUI(View root) {
        this.root = (RelativeLayout) root.findViewById(R.id.root);
        // The content stays hidden until setData receives the first result that is not loading.
        this.root.setVisibility(View.GONE);
        emptyStateContainer = (LinearLayout) root.findViewById(R.id.empty_state_container);
        loadingBar = root.findViewById(R.id.loading_bar);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        btnAddToCalendar = (Button) root.findViewById(R.id.btn_add_to_calendar);
        btnDownloadIcal = (Button) root.findViewById(R.id.btn_download_ical);
        buttonContainer = (CardView) root.findViewById(R.id.button_container);
        downloadTitle = (TextView) root.findViewById(R.id.download_title);
        downloadSubtitle = (TextView) root.findViewById(R.id.download_subtitle);
        containerUseLocalTime = (RelativeLayout) root.findViewById(R.id.container_use_local_time);
        tvUseLocalTimeTitle = (TextView) root.findViewById(R.id.tv_use_local_time_title);
        tvUseLocalTimeSubtitle = (TextView) root.findViewById(R.id.tv_use_local_time_subtitle);
        swUseLocalTime = (Switch) root.findViewById(R.id.sw_use_local_time);
        // The switch is set before initializeListeners attaches its listener, so this call
        // triggers no setUseLocalTime.
        swUseLocalTime.setChecked(useLocalTime);
    }

    /**
     * Runs on every result that is not loading. It builds a new adapter with the current
     * useLocalTime and resets each day's expansion to autoExpand.
     */
    private void setData(S_EventAgenda event) {
        root.setVisibility(View.VISIBLE);
        this.event = event;
        // Changes the day objects held in the LiveData result directly.
        for (int i = 0; i < event.getDays().size(); i++)
            event.getDays().get(i).setSelected(autoExpand);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        timeOffset = event.getTimeOffset();
        adapter = new Adapter_AgendaParent(event.getDays(), this, useLocalTime);
        recyclerView.setAdapter(adapter);
        btnAddToCalendar.setVisibility(event.isShowAddToCalendar() ? View.VISIBLE : View.GONE);
    }

    /**
     * Calendar start and end are treated as seconds and converted to milliseconds, e.g. 3600
     * becomes 3600000.
     */
    private void addToCalendar() {
        Intent intentAddToCalendar = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.getEventName())
                .putExtra(CalendarContract.Events.EVENT_LOCATION,
                        event.getLocation())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        event.getCalendarStart() * 1000L)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                        event.getCalendarEnd() * 1000L)
                .putExtra(CalendarContract.Events.DESCRIPTION,
                        event.getCalendarDescription());
        // Without an app that handles ACTION_INSERT, startActivity would throw
        // ActivityNotFoundException, so nothing happens in that case.
        if (intentAddToCalendar.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(intentAddToCalendar);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fetched here so it already exists when onViewCreated starts observing.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_EventCard.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_event_card_agenda, null);
        // Saved state wins over the arguments; if neither is present, eventId stays 0.
        if (savedInstanceState != null) eventId = savedInstanceState.getLong("eventId");
        else if (getArguments() != null) eventId = getArguments().getLong("eventId");
        // Reset each time the view is created, so a recreated view starts in local time with days
        // collapsed.
        useLocalTime = true;
        autoExpand = false;
        initializeUI(layout);
        initializeTranslations();
        initializeListeners();
        return layout;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // Saved so that onCreateView can restore it after recreation.
        savedInstanceState.putLong("eventId", eventId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Required by AgendaParentListener; segment taps have no effect on this screen.
     */
    @Override
    public void onSegmentClick(S_EventSegment segment) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is tied to the view's lifecycle and stops when the view is destroyed. A
        // null result shows an error, and a loading result only shows the bar.
        viewModel.eventAgendaLiveData.observe(getViewLifecycleOwner(), result -> {
            if (result == null) Utils.showErrorCrouton(getActivity());
            else {
                loadingBar.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);
                if (!result.isLoading()) setData(result);
            }
        });
    }

    /**
     * Required by AgendaParentListener; no scrolling is done here.
     */
    @Override
    public void scrollToPosition(int position) {
    }

    void setUseLocalTime(boolean useLocalTime) {
        this.useLocalTime = useLocalTime;
        // Before the first data arrives there is no adapter, so only the flag is stored; setData
        // later passes it to the new adapter.
        if (adapter != null) adapter.setUseLocalTime(useLocalTime);
        tvUseLocalTimeSubtitle.setText(useLocalTime ? agendaInLocal : agendaInGMT + timeOffset);
    }

}
