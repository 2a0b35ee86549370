/*
 * Carries the context of one members request to the view model's observers: the requesting
 * fragment, the offset, the update flag and the response text. GetMembers builds one with an empty
 * response before sending, and another with the body on success. This lets observers tell which
 * page a result belongs to.
 */
package core.schoox.dashboard.employees.vignette;

public class S_VignetteDashBoardMembersUpdateObj {
    private Fragment_VignettesDashboardMembers fragmentMembersDashboard;
    private int offset;
    private boolean updateUnitsAndJobs;
    /**
     * An empty string while loading, and the raw server reply after success.
     */
    private String response;

    public S_VignetteDashBoardMembersUpdateObj(Fragment_VignettesDashboardMembers fragmentMembersDashboard, int offset, boolean updateUnitsAndJobs, String response) {
        this.fragmentMembersDashboard = fragmentMembersDashboard;
        this.offset = offset;
        this.updateUnitsAndJobs = updateUnitsAndJobs;
        this.response = response;
    }

    public Fragment_VignettesDashboardMembers getFragmentMembersDashboard() {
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

    public void setFragmentMembersDashboard(Fragment_VignettesDashboardMembers fragmentMembersDashboard) {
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
