/*
 * Presents the management actions for one learning path and opens the screen for whichever action
 * is tapped. The fragment shares the activity-scoped ViewModel_Curriculum, obtained in onAttach so
 * it exists before onCreateView and onViewCreated use it. initializeUi wires each row to
 * onActionSelected and shows the loading bar. The observer on curriculumManageLiveData then hides
 * the bar and passes the S_Manage result to setData, which shows only the rows it permits. Every
 * launched screen receives the curriculum id read from the view model at tap time.
 */
package core.schoox.curricula;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.dashboard.employees.curricula.Activity_CurriculumDashboardMembersListing;
import core.schoox.pending_enrollment_request.Activity_PendingEnrollmentRequest;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

public class Fragment_CurriculumManage extends SchooxFragment {

    private ProgressBar loadingBar;
    private RelativeLayout assignCurriculum;
    private TextView assignCurriculumTitle;
    private RelativeLayout unassignCurriculum;
    private TextView unassignCurriculumTitle;
    private RelativeLayout sendAnnouncements;
    private TextView sendAnnouncementsTitle;
    private RelativeLayout employeesDashboard;
    private TextView employeesDashboardTitle;
    private RelativeLayout pendingEnrollment;
    private TextView pendingEnrollmentTitle;
    private RelativeLayout inviteToEnroll;
    private TextView inviteToEnrollTitle;
    private ViewModel_Curriculum viewModel;
    /**
     * These three constants double as action keys for onActionSelected, whose case labels are
     * written as literals, so their values must stay equal to those labels.
     */
    public static final String SHOW_DASHBOARD = "showDashboard";
    public static final String SHOW_INVITE_TO_ENROLL = "showInviteToEnroll";
    public static final String SHOW_PENDING_ENROLLMENTS = "ShowPendingEnrollments";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initializeUi(View view) {
        loadingBar = view.findViewById(R.id.loading_bar);
        // The bar stays visible until the observer reports a finished load or setData runs.
        loadingBar.setVisibility(View.VISIBLE);

        assignCurriculum = view.findViewById(R.id.assign_curriculum);
        // The keys "assing", "unassign" and "announcement" are plain literals that must match the
        // switch labels in onActionSelected exactly as written.
        assignCurriculum.setOnClickListener(v -> onActionSelected("assing"));
        assignCurriculumTitle = view.findViewById(R.id.assign_curriculum_title);
        assignCurriculumTitle.setText(Utils.getMobileText("Assign Learning path"));

        unassignCurriculum = view.findViewById(R.id.unassign_curriculum);
        unassignCurriculum.setOnClickListener(v -> onActionSelected("unassign"));
       unassignCurriculumTitle = view.findViewById(R.id.unassign_curriculum_title);
        unassignCurriculumTitle.setText(Utils.getMobileText("Unassign Learning path"));

        sendAnnouncements = view.findViewById(R.id.send_announcements);
        sendAnnouncements.setOnClickListener(v -> onActionSelected("announcement"));
        sendAnnouncementsTitle = view.findViewById(R.id.send_announcements_title);
        sendAnnouncementsTitle.setText(Utils.getMobileText("Send Announcements"));

        employeesDashboard = view.findViewById(R.id.employees_dashboard);
        employeesDashboard.setOnClickListener(v -> onActionSelected(SHOW_DASHBOARD));
        employeesDashboardTitle = view.findViewById(R.id.employees_dashboard_title);
        employeesDashboardTitle.setText(Utils.getMobileText("Employees Dashboard"));

        pendingEnrollment = view.findViewById(R.id.pending_enrollment);
        pendingEnrollment.setOnClickListener(v -> onActionSelected(SHOW_PENDING_ENROLLMENTS));
        pendingEnrollmentTitle = view.findViewById(R.id.pending_enrollment_title);
        pendingEnrollmentTitle.setText(Utils.getMobileText("Pending Enrollment Requests"));

        inviteToEnroll = view.findViewById(R.id.invite_to_enroll);
        inviteToEnroll.setOnClickListener(v -> onActionSelected(SHOW_INVITE_TO_ENROLL));
        inviteToEnrollTitle = view.findViewById(R.id.invite_to_enroll_title);
        inviteToEnrollTitle.setText( Utils.getMobileText("Invite to Enroll"));
    }

    /**
     * The argument bundle is left empty; the curriculum comes from the shared view model, not from
     * fragment arguments.
     */
    public static Fragment_CurriculumManage newInstance() {
        Fragment_CurriculumManage fragment = new Fragment_CurriculumManage();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void onActionSelected(String action) {
        // This intent is built for every action, but only the assign, unassign, invite and
        // announcement cases start it. Those four differ only in the "type" and "action" extras;
        // for example, unassign sends type "curriculum" with action "unassign". An action matching
        // no case starts nothing.
        Intent intent = new Intent(getContext(), Activity_Assignments.class);
        Bundle bundle = new Bundle();
        switch (action) {
            case "showDashboard":
                Intent intentDashboard = new Intent(getContext(), Activity_CurriculumDashboardMembersListing.class);
                // The dashboard receives the id cast to int under "curriculumId", plus the title
                // under "curriculumName". The other screens receive the id as a long.
                bundle.putInt("curriculumId", (int) viewModel.getCurriculumId());
                bundle.putString("curriculumName", viewModel.getCurriculumTitle());
                intentDashboard.putExtras(bundle);
                startActivity(intentDashboard);
                break;
            case "assing":
                bundle.putLong("curriculumId", viewModel.getCurriculumId());
                bundle.putString("type", "curriculum");
                bundle.putString("action", "assing");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "showInviteToEnroll":
                bundle.putLong("curriculumId", viewModel.getCurriculumId());
                bundle.putString("type", "inviteToTp");
                bundle.putString("action", "invite");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "unassign":
                bundle.putLong("curriculumId", viewModel.getCurriculumId());
                bundle.putString("type", "curriculum");
                bundle.putString("action", "unassign");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "announcement":
                bundle.putLong("curriculumId", viewModel.getCurriculumId());
                bundle.putString("type", "tpAnnouncement");
                bundle.putString("action", "announcement");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "ShowPendingEnrollments":
                Intent intentPending = new Intent(getContext(), Activity_PendingEnrollmentRequest.class);
                // The pending-requests screen reads the id under the key "curriculum_id", unlike
                // the "curriculumId" key used by the other cases.
                bundle.putLong("curriculum_id", viewModel.getCurriculumId());
                intentPending.putExtras(bundle);
                startActivity(intentPending);
        }
    }

    private void setData(S_Manage manage){
        // The bar is hidden first so that a null result, which returns early, still ends the
        // loading state. In that case every row keeps the visibility it was inflated with.
        loadingBar.setVisibility(View.GONE);
        if(manage == null){
            return;
        }

        // Each row is shown or removed on its own permission flag alone. A result allowing only
        // assign and dashboard, for example, leaves just those two rows.
        assignCurriculum.setVisibility(manage.canAssign() ? View.VISIBLE : View.GONE);
        unassignCurriculum.setVisibility(manage.canUnassign() ? View.VISIBLE : View.GONE);
        sendAnnouncements.setVisibility(manage.canSendAnnouncement() ? View.VISIBLE : View.GONE);
        employeesDashboard.setVisibility(manage.canShowDashboard() ? View.VISIBLE : View.GONE);
        pendingEnrollment.setVisibility(manage.canShowPendingEnrollments() ? View.VISIBLE : View.GONE);
        inviteToEnroll.setVisibility(manage.canShowInviteToEnroll() ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // ViewModelProvider is keyed on the activity, so every fragment in the same activity gets
        // the same ViewModel_Curriculum instance and its LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Curriculum.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum_manage, null);
        initializeUi(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner stops updates once this view is destroyed. A
        // newly created view receives the latest value again when it starts observing.
        viewModel.curriculumManageLiveData.observe(getViewLifecycleOwner(), new Observer<S_Manage>() {
            @Override
            public void onChanged(S_Manage s_manage) {
                if (s_manage == null) {
                    setData(null);
                    return;
                }
                // While loading, only the bar changes. Once loading ends, a non-empty status
                // message counts as an error: the error crouton shows, and setData(null) hides the
                // bar without touching the rows.
                loadingBar.setVisibility(s_manage.isLoading() ? View.VISIBLE : View.GONE);
                if (!s_manage.isLoading()) {
                    if (Utils.sanitizeString(s_manage.getStatusMessage()) != null) {
                        Utils.showErrorCrouton(getActivity());
                        setData(null);
                        return;
                    }

                    setData(s_manage);
                }
            }
        });
    }


}
