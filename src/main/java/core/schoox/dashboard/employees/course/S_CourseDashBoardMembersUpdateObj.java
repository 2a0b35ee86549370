/*
 * Bundles a Fragment_CourseDashboardMembers, an offset, an updateUnitsAndJobs flag and a raw
 * response string into one mutable object so they can be passed together. Nothing is validated or
 * derived: each getter returns what the constructor or the matching setter last stored.
 */
package core.schoox.dashboard.employees.course;

public class S_CourseDashBoardMembersUpdateObj {
    private Fragment_CourseDashboardMembers fragmentMembersDashboard;
    private int offset;
    private boolean updateUnitsAndJobs;
    private String response;

    /**
     * Takes all four values at once and stores them as given, including a null fragment or
     * response.
     */
    public S_CourseDashBoardMembersUpdateObj(Fragment_CourseDashboardMembers fragmentMembersDashboard, int offset, boolean updateUnitsAndJobs, String response) {
        this.fragmentMembersDashboard = fragmentMembersDashboard;
        this.offset = offset;
        this.updateUnitsAndJobs = updateUnitsAndJobs;
        this.response = response;
    }

    public Fragment_CourseDashboardMembers getFragmentMembersDashboard() {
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

    public void setFragmentMembersDashboard(Fragment_CourseDashboardMembers fragmentMembersDashboard) {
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
