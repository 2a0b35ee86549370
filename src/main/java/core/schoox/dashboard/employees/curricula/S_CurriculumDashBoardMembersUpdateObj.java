/*
 * Carries the state of one members request from Network_CurriculumDashboard.GetMembers to its
 * callback: the fragment that started it, the offset sent as "all", the updateUnitsAndJobs flag
 * and the reply. GetMembers builds one object for onLoading, with an empty response string. It
 * builds another for onSuccess, holding the raw server reply.
 */
package core.schoox.dashboard.employees.curricula;

public class S_CurriculumDashBoardMembersUpdateObj {

    private Fragment_CurriculumDashboardMembers fragmentMembersDashboard;
    private int offset;
    private boolean updateUnitsAndJobs;
    private String response;

    public S_CurriculumDashBoardMembersUpdateObj(Fragment_CurriculumDashboardMembers fragmentMembersDashboard, int offset, boolean updateUnitsAndJobs, String response) {
        this.fragmentMembersDashboard = fragmentMembersDashboard;
        this.offset = offset;
        this.updateUnitsAndJobs = updateUnitsAndJobs;
        this.response = response;
    }

    public Fragment_CurriculumDashboardMembers getFragmentMembersDashboard() {
        return fragmentMembersDashboard;
    }

    public int getOffset() {
        return offset;
    }

    public String getResponse() {
        return response;
    }

    public boolean isUpdateUnitsAndJobs() {
        return updateUnitsAndJobs;
    }

    public void setFragmentMembersDashboard(Fragment_CurriculumDashboardMembers fragmentMembersDashboard) {
        this.fragmentMembersDashboard = fragmentMembersDashboard;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setUpdateUnitsAndJobs(boolean updateUnitsAndJobs) {
        this.updateUnitsAndJobs = updateUnitsAndJobs;
    }
}
