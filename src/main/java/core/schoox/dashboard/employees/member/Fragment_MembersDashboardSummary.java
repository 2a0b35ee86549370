/*
 * Shows one member's dashboard summary: a header with name and photo, and a list of stat rows that
 * each open a detail screen or are handed to a host callback. onCreateView reads the arguments
 * bundle built by one of the newInstance overloads, creates the ViewModel and asks it to fetch the
 * summary unless the member id is -1. onViewCreated then observes the ViewModel's loading, error
 * and data streams. Incoming data is stamped with the argument name, photo and id, filtered, and
 * bound through a fresh Adapter_MembersDashboardSummary, which calls back into this fragment on
 * stat and career taps. Two local broadcast receivers, registered in onAttach and removed in
 * onDetach, pass settings updates to the current adapter, and the toolbar's Excel item requests a
 * report once data has loaded.
 */
package core.schoox.dashboard.employees.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.S_MemberSummary;
import core.schoox.dashboard.employees.member.career_path.Activity_MemberDashboardCareerPath;
import core.schoox.dashboard.employees.member.course.Activity_MemberDashboardCourses;
import core.schoox.dashboard.employees.member.curriculum.Activity_MemberDashboardCurriculum;
import core.schoox.dashboard.employees.member.event.Activity_MemberDashboardEvents;
import core.schoox.dashboard.employees.member.exams.Activity_MemberDashboardExams;
import core.schoox.dashboard.employees.member.job_training.Activity_MemberDashboardJobTraining;
import core.schoox.dashboard.employees.member.vignette.Activity_MemberDashboardVignettes;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_MembersDashboardSummary extends Fragment implements Adapter_MembersDashboardSummary.MembersDashboardListener, Adapter_MembersDashboardSummaryInner.ActionListener {

    /**
     * Argument and extra keys shared with the detail activities; MEMBER is the key newInstance
     * uses for the id here, while MEMBER_ID is the key the launched activities receive.
     */
    public static final String MEMBER = "member";
    public static final String MEMBER_ID = "memberId";
    public static final String MEMBER_NAME = "memberName";
    public static final String MEMBER_SURNAME = "memberSurname";
    public static final String MEMBER_PHOTO = "memberPhoto";
    public static final String TABLET_MODE = "tabletMode";
    public static final String MY_DASHBOARD = "isMyDashboard";
    public static final String CAN_MARK = "canMark";
    public static final String CAN_MARK_REQ = "canMarkRequired";
    public static final String CAN_SHOW = "canShow";
    public static final String DEFAULT_FILTER = "defaultFilter";
    public static final String HOURS = "hours";
    public static final String ITEMS = "items";
    public static final String RATE = "rate";
    /**
     * Broadcast actions this fragment listens for; each receiver expects a serializable
     * S_UserSettingsResult under the extra "userSettingsResult".
     */
    public static final String UPDATE_SETTINGS_COURSE = "updateSettingsCourse";
    public static final String UPDATE_SETTINGS_CURRICULUM = "updateSettingsCurriculum";

    /**
     * Key this fragment passes to a ProgressBarListener, so the host can track this fragment's
     * spinner separately from others it shows.
     */
    public static final String MEMBER_DASHBOARD_SUMMARY = "MemberDashboardSummary";

    /**
     * Lets a host draw the loading indicator itself; when one is supplied, the loading observer
     * calls it instead of toggling this fragment's own progress bar.
     */
    public interface ProgressBarListener {

        void addProgressBar(String key);
        void removeProgressBar(String key);
    }

    private long memberId;
    private String memberName;
    private String memberSurname;
    private String memberPhoto;

    private RoundedImageView memberIcon;

    private ProgressBar progressBar;
    private TextView tvmemberName;
    private RecyclerView recyclerView;
    private RelativeLayout viewRoot, emptyState, header;

    private boolean tabletMode;
    private boolean isMyDashboard;
    /**
     * Set to true only when dashboard data arrives, so the Excel action is refused until a member
     * has loaded; with member id -1 no fetch runs and it stays false.
     */
    private boolean enableMenu;

    /**
     * Passed through to the ViewModel fetch and to the detail screens; downloadFile also sends
     * whether it equals 4.
     */
    private int acadMembersStatus;

    private Application_Schoox application;
    private Adapter_MembersDashboardSummary adapter;
    private View rootView;
    private ProgressBarListener listener;
    private ViewModel_MemberDashboardSummary viewModel;

    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Utils_Profile.goToProfile(getActivity(), memberId);
        }
    };

    /**
     * Only this overload stores MY_DASHBOARD; with the other two, getBoolean later reads false, so
     * the header is shown and detail screens get false.
     */
    public static Fragment_MembersDashboardSummary newInstance(Long memberId, String memberName, String memberSurname, String memberPhoto, boolean tabletMode, int acadMembersStatus, boolean isMyDashboard) {
        Fragment_MembersDashboardSummary fragment = new Fragment_MembersDashboardSummary();
        Bundle args = new Bundle();
        args.putLong(MEMBER, memberId);
        args.putString(MEMBER_NAME, memberName);
        args.putString(MEMBER_SURNAME, memberSurname);
        args.putString(MEMBER_PHOTO, memberPhoto);
        args.putBoolean(TABLET_MODE, tabletMode);
        args.putInt("acadMembersStatus", acadMembersStatus);
        args.putBoolean(MY_DASHBOARD, isMyDashboard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stat taps from this instance go to the given listener instead of launching activities;
     * career taps still start Activity_MemberDashboardCareerPath.
     */
    public static Fragment_MembersDashboardSummary newInstance(Long memberId, String memberName, String memberSurname, String memberPhoto, boolean tabletMode, int acadMembersStatus, MemberStatSelectListener listener) {

        Fragment_MembersDashboardSummary fragment = new Fragment_MembersDashboardSummary();
        Bundle args = new Bundle();
        args.putLong(MEMBER, memberId);
        args.putString(MEMBER_NAME, memberName);
        args.putString(MEMBER_SURNAME, memberSurname);
        args.putString(MEMBER_PHOTO, memberPhoto);
        args.putBoolean(TABLET_MODE, tabletMode);
        args.putInt("acadMembersStatus", acadMembersStatus);
        // The listener is set directly on the instance rather than put into the bundle, since the
        // bundle holds only serializable values.
        fragment.statSelectListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host's ProgressBarListener takes over the loading indicator for this instance; stat taps
     * still launch activities.
     */
    public static Fragment_MembersDashboardSummary newInstance(Long memberId, String memberName, String memberSurname, String memberPhoto, boolean tabletMode, int acadMembersStatus, ProgressBarListener listener) {
        Fragment_MembersDashboardSummary fragment = new Fragment_MembersDashboardSummary();
        Bundle args = new Bundle();
        args.putLong(MEMBER, memberId);
        args.putString(MEMBER_NAME, memberName);
        args.putString(MEMBER_SURNAME, memberSurname);
        args.putString(MEMBER_PHOTO, memberPhoto);
        args.putBoolean(TABLET_MODE, tabletMode);
        args.putInt("acadMembersStatus", acadMembersStatus);
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    private MemberStatSelectListener statSelectListener;

    /**
     * Implemented by hosts that show the selected stat themselves, for example in a side pane,
     * instead of letting this fragment start a new activity.
     */
    public interface MemberStatSelectListener {
        void onMemberStatSelect(S_MemberStats statType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each receiver gets its own filter so the course and curriculum updates reach the adapter
        // with different indexes; onDetach unregisters both.
        final IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(UPDATE_SETTINGS_COURSE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(courseSettingsReceiver, ifilter);

        final IntentFilter ifilter2 = new IntentFilter();
        ifilter2.addAction(UPDATE_SETTINGS_CURRICULUM);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(curriculumSettingsReceiver, ifilter2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears any items already in the menu first, so only the Excel entry is left, its icon
        // tinted with the toolbar title color.
        menu.clear();
        inflater.inflate(R.menu.menu_excel, menu);
        menu.findItem(R.id.excel).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.excel) {

            // enableMenu is false until the data observer has run, so the user is told to pick an
            // employee rather than a report being requested for no member.
            if (enableMenu) {
                downloadExcel();
            }
            else {

                String error = Utils.getMobileText("Please select an employee first");
                Utils.showCrouton(getActivity(), error);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // viewModel is assigned in onCreateView, which runs before onViewCreated, so it is never
        // null here; observers use the view lifecycle owner so they stop when the view is
        // destroyed.
        viewModel.errorCode.observe(getViewLifecycleOwner(), errorCode -> {
            Utils.showErrorCrouton(getActivity());
        });

        viewModel.loading.observe(getViewLifecycleOwner(), show -> {

            // With a host listener the local progressBar is left alone; either way the content
            // root is hidden while loading and shown again when loading ends.
            if (this.listener != null) {
                if (show) {
                    this.listener.addProgressBar(MEMBER_DASHBOARD_SUMMARY);
                } else {
                    this.listener.removeProgressBar(MEMBER_DASHBOARD_SUMMARY);
                }
            } else {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            viewRoot.setVisibility(show ? View.GONE : View.VISIBLE);
        });

        viewModel.dashboardLiveData.observe(getViewLifecycleOwner(), data -> {

            // Arriving data replaces the empty state; the header with name and photo is shown only
            // when the dashboard belongs to another member.
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            header.setVisibility(!isMyDashboard ? View.VISIBLE : View.GONE);

            // The summary's name, photo and id are overwritten with the values passed in the
            // arguments, so the header always reflects what the caller supplied.
            data.setName(memberName);
            data.setSurname(memberSurname);
            data.setPhoto(memberPhoto);
            data.setId(Long.toString(memberId));
            enableMenu = true;

            // academies without events don't show the events stat
            if (!Application_Schoox.getInstance().getCurrentAcademy().hasEvents() && !Application_Schoox.getInstance().getCurrentAcademy().hasMytrainingEvents()) {
                // Stat id 6 is the one onMemberStatSelectListener routes to the events screen;
                // removing it here, before fillFields, keeps that row out of the adapter.
                for (int x = 0; x < data.getStats().size(); x++) {
                    if (data.getStats().get(x).getId() == 6) {
                        data.getStats().remove(x);
                    }
                }
            }

            // Binds the (possibly filtered) summary; each new data emission builds a new adapter.
            fillFields(data);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_members_dashboard_summary, container, false);

        memberIcon = rootView.findViewById(R.id.user_image);
        tvmemberName = rootView.findViewById(R.id.tv_user_name);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.loading_bar);
        viewRoot = rootView.findViewById(R.id.root);
        emptyState = rootView.findViewById(R.id.empty_state);
        header = rootView.findViewById(R.id.header);
        // Tapping the header opens the profile of memberId.
        header.setOnClickListener(headerClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        application = (Application_Schoox) getActivity().getApplication();

        // Scoped to this fragment, so the same ViewModel and its LiveData are returned when the
        // view is recreated while the fragment lives.
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardSummary.class);

        if (getArguments() != null) {

            memberId = getArguments().getLong(MEMBER);
            memberName = getArguments().getString(MEMBER_NAME);
            memberSurname = getArguments().getString(MEMBER_SURNAME);
            memberPhoto = getArguments().getString(MEMBER_PHOTO);
            tabletMode = getArguments().getBoolean(TABLET_MODE);
            isMyDashboard = getArguments().getBoolean(MY_DASHBOARD);
            acadMembersStatus = getArguments().getInt("acadMembersStatus");

            // -1 means no member is selected: nothing is fetched, the empty state shows, and the
            // data observer never runs, so enableMenu stays false.
            if (memberId != -1)
                viewModel.fetchDashboardData(application.getCurrentAcademy().getAcademyID(), memberId, "notDeleted", "", 0, acadMembersStatus);
            else {
                progressBar.setVisibility(View.GONE);
                emptyState.setVisibility(View.VISIBLE);
            }

            // In tablet mode the list's layout margins are zeroed.
            if (tabletMode) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                recyclerView.setLayoutParams(params);
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Only the id is written to the saved state; onCreateView reads every value from
        // getArguments, not from this bundle.
        outState.putLong(MEMBER, memberId);
    }

    @Override
    public void onDetach() {

        super.onDetach();

        // Mirrors the two registrations made in onAttach so the receivers do not outlive the
        // fragment's attachment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(courseSettingsReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(curriculumSettingsReceiver);
    }

    private void fillFields(S_MemberSummary result) {

        // Name and surname are joined with one space, e.g. "Ann" and "Lee" give "Ann Lee"; Picasso
        // shows no_user_image if the photo fails to load.
        String name = result.getName() + " " + result.getSurname();
        tvmemberName.setText(name);
        Picasso.get().load(result.getPhoto()).error(R.drawable.no_user_image).into(memberIcon);

        // The fragment is both listeners: stat taps come back to onMemberStatSelectListener and
        // career taps to onCareerSelection.
        adapter = new Adapter_MembersDashboardSummary(getContext(), result.getStats(), this, this);
        recyclerView.setAdapter(adapter);
    }

    private BroadcastReceiver courseSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("courseSettingsReceiver");
            S_UserSettingsResult update = (S_UserSettingsResult) intent.getSerializableExtra("userSettingsResult");
            // A broadcast that arrives before the first data load, or without the extra, is
            // ignored because no adapter or no update exists yet.
            if (adapter != null && update != null) {
                // Index 0 marks a course update; the curriculum receiver below sends the same
                // payload with 1.
                adapter.updateUserSettings(update, 0);
            }

        }
    };

    private BroadcastReceiver curriculumSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("curriculumSettingsReceiver");
            S_UserSettingsResult update = (S_UserSettingsResult) intent.getSerializableExtra("userSettingsResult");
            if (adapter != null && update != null) {
                adapter.updateUserSettings(update, 1);
            }
        }
    };

    private void downloadExcel() {

        downloadFile();
    }

    private void downloadFile() {

        String academy = application.getCurrentAcademy().getAcademyName();
        // The crouton below is shown as soon as downloadExcelData returns; it does not wait for
        // any result the ViewModel reports.
        viewModel.downloadExcelData(3, application.getCurrentAcademy().getAcademyID(), memberId, academy, (acadMembersStatus == 4));

        Utils.showCrouton(getActivity(), Utils.getMobileText("The report is on the way! Please check your downloads"));
    }

    @Override
    public void onMemberStatSelectListener(S_MemberStats memberStat) {

        // Ids 1 to 6 map to courses, curricula, exams, vignettes, job training and events; any
        // other id is ignored.
        switch (memberStat.getId()) {
            case 1:
                openMembersDashboardCourse(memberStat);
                break;

            case 2:
                openMembersDashboardCurriculum(memberStat);
                break;

            case 3:
                openMembersDashboardExams(memberStat);
                break;

            case 4:
                openMembersDashboardVignette(memberStat);
                break;

            case 5:
                openMembersDashboardJobTraining(memberStat);
                break;

            case 6:
                openMembersDashboardEvent(memberStat);
                break;

        }

    }

    private void openMembersDashboardCourse(S_MemberStats memberStat) {

        // With no host listener a detail activity is started; in tablet mode, when the host is not
        // Activity_MembersDashboard, the host activity is finished after the launch.
        if (statSelectListener == null) {
            Intent i = new Intent(getActivity(), Activity_MemberDashboardCourses.class);
            Bundle b = new Bundle();
            // The course screen gets only the member id, the dashboard flag and acadMembersStatus,
            // not the name, photo or stat figures the other screens receive.
            b.putLong(MEMBER_ID, memberId);
            b.putBoolean(MY_DASHBOARD, isMyDashboard);
            b.putInt("acadMembersStatus", acadMembersStatus);
            i.putExtras(b);
            startActivity(i);

            if (tabletMode && !(getActivity() instanceof Activity_MembersDashboard)) {
                getActivity().finish();
            }
        } else {

            statSelectListener.onMemberStatSelect(memberStat);
        }
    }

    private void openMembersDashboardCurriculum(S_MemberStats memberStat) {
        if (statSelectListener == null) {

            Intent i = new Intent(getActivity(), Activity_MemberDashboardCurriculum.class);
            Bundle b = new Bundle();
            b.putLong(MEMBER_ID, memberId);
            b.putString(MEMBER_NAME, memberName);
            b.putString(MEMBER_SURNAME, memberSurname);
            b.putString(MEMBER_PHOTO, memberPhoto);
            // The stat's timestamp string goes under the "hours" key, which has the same value as
            // HOURS, as do "items", "rate", "canMark", "canMarkRequired" and "canShow" for their
            // constants.
            b.putString("hours", memberStat.getTimestamp());
            b.putInt("items", memberStat.getItems());
            b.putInt("rate", memberStat.getCompletionRate());
            b.putBoolean("canMark", memberStat.isCanMark());
            b.putBoolean("canMarkRequired", memberStat.isCanMarkRequired());
            b.putBoolean("canShow", memberStat.isCanShow());
            b.putBoolean(MY_DASHBOARD, isMyDashboard);
            // The curriculum screen alone also receives the stat's default filter under
            // DEFAULT_FILTER.
            b.putInt(DEFAULT_FILTER, memberStat.getDefaultFilter());
            i.putExtras(b);

            startActivity(i);

            if (tabletMode && !(getActivity() instanceof Activity_MembersDashboard)) {
                getActivity().finish();
            }
        } else {

            statSelectListener.onMemberStatSelect(memberStat);
        }

    }

    private void openMembersDashboardExams(S_MemberStats memberStat) {
        if (statSelectListener == null) {

            Intent i = new Intent(getActivity(), Activity_MemberDashboardExams.class);
            Bundle b = new Bundle();
            b.putLong(MEMBER_ID, memberId);
            b.putString(MEMBER_NAME, memberName);
            b.putString(MEMBER_SURNAME, memberSurname);
            b.putString(MEMBER_PHOTO, memberPhoto);
            b.putString("hours", memberStat.getTimestamp());
            b.putInt("items", memberStat.getItems());
            b.putInt("rate", memberStat.getCompletionRate());
            b.putBoolean("canMark", memberStat.isCanMark());
            b.putBoolean("canMarkRequired", memberStat.isCanMarkRequired());
            b.putBoolean("canShow", memberStat.isCanShow());
            b.putBoolean(MY_DASHBOARD, isMyDashboard);
            i.putExtras(b);

            startActivity(i);

            if (tabletMode && !(getActivity() instanceof Activity_MembersDashboard)) {
                getActivity().finish();
            }
        } else {

            statSelectListener.onMemberStatSelect(memberStat);
        }

    }

    private void openMembersDashboardVignette(S_MemberStats memberStat) {
        if (statSelectListener == null) {
            Intent i = new Intent(getActivity(), Activity_MemberDashboardVignettes.class);
            Bundle b = new Bundle();
            b.putLong(MEMBER_ID, memberId);
            b.putString(MEMBER_NAME, memberName);
            b.putString(MEMBER_SURNAME, memberSurname);
            b.putString(MEMBER_PHOTO, memberPhoto);
            b.putString("hours", memberStat.getTimestamp());
            b.putInt("items", memberStat.getItems());
            b.putInt("rate", memberStat.getCompletionRate());
            b.putBoolean("canMark", memberStat.isCanMark());
            b.putBoolean("canMarkRequired", memberStat.isCanMarkRequired());
            b.putBoolean("canShow", memberStat.isCanShow());
            b.putBoolean(MY_DASHBOARD, isMyDashboard);
            i.putExtras(b);

            startActivity(i);

            if (tabletMode && !(getActivity() instanceof Activity_MembersDashboard)) {
                getActivity().finish();
            }
        } else {

            statSelectListener.onMemberStatSelect(memberStat);
        }

    }

    private void openMembersDashboardJobTraining(S_MemberStats memberStat) {
        if (statSelectListener == null) {
            Intent i = new Intent(getActivity(), Activity_MemberDashboardJobTraining.class);
            Bundle b = new Bundle();
            b.putLong(MEMBER_ID, memberId);
            b.putString(MEMBER_NAME, memberName);
            b.putString(MEMBER_SURNAME, memberSurname);
            b.putString(MEMBER_PHOTO, memberPhoto);
            // Unlike the other screens, job training sends the numeric hours converted to text
            // instead of the timestamp, and sends no canShow flag.
            b.putString("hours", "" + memberStat.getHours());
            b.putInt("items", memberStat.getItems());
            b.putInt("rate", memberStat.getCompletionRate());
            b.putBoolean("canMark", memberStat.isCanMark());
            b.putBoolean("canMarkRequired", memberStat.isCanMarkRequired());
            b.putBoolean(MY_DASHBOARD, isMyDashboard);
            i.putExtras(b);

            startActivity(i);
            if (tabletMode && !(getActivity() instanceof Activity_MembersDashboard)) {
                getActivity().finish();
            }

        } else {

            statSelectListener.onMemberStatSelect(memberStat);
        }

    }

    private void openMembersDashboardEvent(S_MemberStats memberStat) {
        if (statSelectListener == null) {

            // Reached only when the events stat was kept by the data observer, since that observer
            // removes id 6 for academies with neither event type.
            Intent i = new Intent(getActivity(), Activity_MemberDashboardEvents.class);
            Bundle b = new Bundle();
            b.putLong(MEMBER_ID, memberId);
            b.putString(MEMBER_NAME, memberName);
            b.putString(MEMBER_SURNAME, memberSurname);
            b.putString(MEMBER_PHOTO, memberPhoto);
            b.putString("hours", memberStat.getTimestamp());
            b.putInt("items", memberStat.getItems());
            b.putInt("rate", memberStat.getCompletionRate());
            b.putBoolean("canMark", memberStat.isCanMark());
            b.putBoolean("canMarkRequired", memberStat.isCanMarkRequired());
            b.putBoolean("canShow", memberStat.isCanShow());
            b.putBoolean(MY_DASHBOARD, isMyDashboard);
            i.putExtras(b);

            startActivity(i);

            if (tabletMode && !(getActivity() instanceof Activity_MembersDashboard)) {
                getActivity().finish();
            }
        } else {

            statSelectListener.onMemberStatSelect(memberStat);
        }

    }

    @Override
    public void onCareerSelection(S_MemberStats.S_Careers career) {

        Intent i = new Intent(getActivity(), Activity_MemberDashboardCareerPath.class);
        Bundle b = new Bundle();
        b.putLong(MEMBER_ID, memberId);
        b.putString(MEMBER_NAME, memberName);
        b.putString(MEMBER_SURNAME, memberSurname);
        b.putString(MEMBER_PHOTO, memberPhoto);
        b.putString("jobTitle", career.getTitle());
        // The progress is sent as a double under "jobProgress" and the career id as an int under
        // "jobId".
        b.putDouble("jobProgress", career.getProgress());
        b.putInt("jobId", career.getId());
        b.putBoolean("past", false);
        b.putInt("memberType", 3);
        b.putBoolean("fromMember", true);
        b.putInt("tpGroupId", 0);
        i.putExtras(b);

        startActivity(i);
    }

}
