/*
 * Builds the academy administration menu screen. On view creation it asks the server for the
 * current academy's admin menu flags and parses them into S_AdminAcademy. The result goes to an
 * Adapter_AdminMenu that is set on the recycler view. The fragment registers itself as that
 * adapter's listener, so a tapped item or section id comes back to onItemSelected or
 * onSectionSelected, which calls a method that starts the matching activity. Most of those methods
 * pass the current academy id as a long extra under "academyId" or "acadId". The fetched flags
 * stay in adminOptionsResponse for later taps.
 */
package core.schoox.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.award_badges.Activity_AwardBadges;
import core.schoox.dashboard.compliance.Activity_ComplianceDashboard;
import core.schoox.dashboard.credits.Activity_CreditsDashboard;
import core.schoox.dashboard.employees.general.Activity_GeneralDashboard;
import core.schoox.dashboard.onboarding.Activity_OnBoardingDashboard;
import core.schoox.dashboard.performance_reviews.reviewByCycles.Activity_PerformanceReviewsByCycles;
import core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsByEmployees;
import core.schoox.databinding.FragmentAdminBinding;
import core.schoox.skillsAndJobsPerformance.Activity_SkillsAndJobsPerformance;
import core.schoox.skillsManualAssessment.Activity_SelectMember;
import core.schoox.skillsTrackRequest.Activity_TrackRequests;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Fragment_Admin extends SchooxFragment implements Adapter_AdminMenu.ActionListener{

    private static final String STATE = "state";
    FragmentAdminBinding binding;

    /**
     * Assigned by the fetch's success callback, so it is null until then; openTrackRequests reads
     * its trackRequestsAsAdmin flag.
     */
    private S_AdminAcademy adminOptionsResponse;
    private Adapter_AdminMenu adapter;
    /**
     * Android recreates fragments through a public no-argument constructor, so state must not
     * depend on constructor arguments.
     */
    public Fragment_Admin() {}

    public static Fragment_Admin newInstance() {
        return new Fragment_Admin();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view and the container
        // attaches it itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_admin, container, false);
        // Makes the binding follow this fragment's lifecycle, so LiveData-bound views update only
        // while it is active.
        binding.setLifecycleOwner(this);

        // Vertical and not reversed, so menu rows run top to bottom in adapter order.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A new request starts each time the view is created, so a recreated view fetches the menu
        // again for the academy that is current at that moment.
        new Network_Admin.GetAcademyAdministrationMenu(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String errorMessage) {
                        // No adapter is set on failure, so the list stays empty behind the error
                        // message.
                        Utils.showErrorCrouton(getSchooxActivity());
                    }

                    @Override
                    public void onSuccess(JSONObject output) {
                        // fromJSON returns null only when parsing throws; a response without the
                        // expected objects still yields an instance with every flag false.
                        adminOptionsResponse = S_AdminAcademy.fromJSON(output);
                        if (adminOptionsResponse == null) {
                            Utils.showErrorCrouton(getSchooxActivity());
                            return;
                        }
                        // Setting this fragment as the listener routes row taps back to
                        // onItemSelected and onSectionSelected.
                        adapter = new Adapter_AdminMenu(adminOptionsResponse);
                        binding.recyclerView.setAdapter(adapter);
                        adapter.setActionListener(Fragment_Admin.this);
                    }

                    @Override
                    public void onWaiting() {
                        // Hides the list while the request is running so only the loading bar
                        // shows.
                        binding.loadingBar.setVisibility(View.VISIBLE);
                        binding.recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onWaitingFinished() {
                        // Shows the list again once waiting ends.
                        binding.loadingBar.setVisibility(View.GONE);
                        binding.recyclerView.setVisibility(View.VISIBLE);
                    }
                }).execute();

        return binding.getRoot();
    }

    /**
     * Maps an Adapter_AdminMenu action constant to the screen it opens; for example, an action
     * equal to PENDING_CREDITS runs showPendingCredits, which opens the credit-requests member
     * picker.
     */
    @Override
    public void onItemSelected(int action) {
        // An item id not listed here does nothing.
        switch (action) {
            // This option also depends on adminOptionsResponse, because openTrackRequests sends
            // its admin flag.
            case Adapter_AdminMenu.TRACK_REQUESTS_ADMIN: openTrackRequests(); break;
            case Adapter_AdminMenu.VIEW_SKILLS_PERFORMANCE: openSkillsAndJobsPerformance(); break;
            case Adapter_AdminMenu.USER_PERFORMANCE: openUserPerformance(); break;
            case Adapter_AdminMenu.MANUAL_ASSESSMENT: openManualAssessment(); break;
            case Adapter_AdminMenu.REQUEST_ASSESSMENT: openRequestAssessment(); break;
            case Adapter_AdminMenu.EMPLOYEE_DASHBOARD: showEmployeesDashboard(); break;
            case Adapter_AdminMenu.COMPLIANCE_DASHBOARD: showComplianceDashboard(); break;
            case Adapter_AdminMenu.PENDING_CREDITS: showPendingCredits(); break;
            case Adapter_AdminMenu.AWARD_BADGES: showAwardBadge(); break;
            case Adapter_AdminMenu.REVIEW_BY_CYCLES: showReviewsByCycles(); break;
            case Adapter_AdminMenu.REVIEW_BY_EMPLOYEES: showReviewsByEmployees(); break;
            case Adapter_AdminMenu.CREDITS_DASHBOARD: showCreditsDashboard(); break;
            case Adapter_AdminMenu.ASSIGN_METRICS: openAssignMetrics(); break;
            case Adapter_AdminMenu.UNASSIGN_METRICS: openUnassignMetrics(); break;
        }
    }

    @Override
    public void onSectionSelected(int section) {
        // Only the onboarding section opens a screen.
        switch (section) {
            case Adapter_AdminMenu.ON_BOARDING: showOnboardingDashboard(); break;
        }
    }

    private void openSkillsAndJobsPerformance() {
        Context context = getContext();
        Intent intent = new Intent(context, Activity_SkillsAndJobsPerformance.class);
        // The int id is cast to long, so it is stored as a long extra; the receiving screen has to
        // read it with the long getter under "academyId".
        intent.putExtra("academyId", (long) Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        context.startActivity(intent);
    }

    private void openManualAssessment() {
        Context context = getContext();
        Intent intent = new Intent(context, Activity_SelectMember.class);
        // This screen takes the id under "acadId" rather than "academyId", so each launcher must
        // use the key its target reads.
        intent.putExtra("acadId", (long) Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        context.startActivity(intent);
    }

    private void openRequestAssessment() {
        // Fully qualified because several classes named Activity_SelectMember exist; this one
        // comes from the request-assessment package.
        Intent intent = new Intent(getSchooxActivity(), core.schoox.skillsRequestAssessment.selectMember.Activity_SelectMember.class);
        intent.putExtra("acadId", (long) Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        startActivity(intent);
    }

    private void openTrackRequests() {
        Context context = getContext();
        Intent intent = new Intent(context, Activity_TrackRequests.class);
        intent.putExtra("academyId", (long) Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        // isADMIN carries the server's trackRequestsAsAdmin flag unchanged.
        intent.putExtra("isADMIN", adminOptionsResponse.trackRequestsAsAdmin());
        context.startActivity(intent);
    }

    private void openUserPerformance() {
        Context context = getContext();
        // Starts the user-performance member picker with no extras.
        context.startActivity(new Intent(context, core.schoox.skillsUserPerformance.selectMember.Activity_SelectMember.class));
    }

    private void openAssignMetrics(){
        Intent intent = new Intent(getSchooxActivity(), Activity_Assignments.class);
        Bundle bundle = new Bundle();
        bundle.putString("type","skills");
        // The "action" string is the only value that differs from openUnassignMetrics, and both
        // values are passed exactly as written.
        bundle.putString("action","assing");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openUnassignMetrics(){
        Intent intent = new Intent(getSchooxActivity(), Activity_Assignments.class);
        Bundle bundle = new Bundle();
        bundle.putString("type","skills");
        bundle.putString("action","unassign");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showEmployeesDashboard(){
        // The dashboard screens started here and in the next three methods get no extras.
        startActivity(new Intent(getSchooxActivity(), Activity_GeneralDashboard.class));
    }
    private void showComplianceDashboard(){
        startActivity(new Intent(getSchooxActivity(), Activity_ComplianceDashboard.class));
    }
    private void showOnboardingDashboard(){
        startActivity(new Intent(getSchooxActivity(), Activity_OnBoardingDashboard.class));
    }
    private void showCreditsDashboard(){
        startActivity(new Intent(getSchooxActivity(), Activity_CreditsDashboard.class));
    }
    private void showPendingCredits(){
        // A third Activity_SelectMember, from the credits request-list package; it is started from
        // getActivity() rather than getSchooxActivity().
        Intent intent = new Intent(getActivity(), core.schoox.credits.admin_user_list_requests.Activity_SelectMember.class);
        intent.putExtra("acadId", (long) Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        startActivity(intent);
    }
    private void showAwardBadge(){
        Intent intent = new Intent(getSchooxActivity(), Activity_AwardBadges.class);
        intent.putExtra("academyId", (long) Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        startActivity(intent);
    }
    private void showReviewsByCycles() {
        startActivity(new Intent(getSchooxActivity(), Activity_PerformanceReviewsByCycles.class));
    }
    private void showReviewsByEmployees() {
        Intent intent = new Intent(getSchooxActivity(),Activity_PerformanceReviewsByEmployees.class);
        // The title is the localized text that Utils.getMobileText returns for the key
        // "Employees".
        intent.putExtra("title", Utils.getMobileText("Employees"));
        startActivity(intent);
    }
}
