package core.schoox.dashboard.employees.career_path;

/**
 * The object that is used for updating upon getting data from GetMembers.
 **/
public class S_CareerPathsDashBoardMembersUpdateObj {
    /**
     * This ties a GetMembers result to the fragment and offset that requested it, together with
     * the updateUnitsAndJobs flag from that request.
     */
    private Fragment_CareerPathsDashboardMembers fragmentMembersDashboard;
    private int offset;
    private boolean updateUnitsAndJobs;
    private String response;

    public S_CareerPathsDashBoardMembersUpdateObj(Fragment_CareerPathsDashboardMembers fragmentMembersDashboard,
            int offset, boolean updateUnitsAndJobs, String response) {
        super();
        this.fragmentMembersDashboard = fragmentMembersDashboard;
        this.offset = offset;
        this.updateUnitsAndJobs = updateUnitsAndJobs;
        this.response = response;
    }

    /**
     * @return the fragmentMembersDashboard
     */
    public Fragment_CareerPathsDashboardMembers getFragmentMembersDashboard() {
        return fragmentMembersDashboard;
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return the response
     */
    public String getResponse() {
        // This is empty for the loading notice and holds the non-null raw response on success.
        return response;
    }

    /**
     * @return the updateUnitsAndJobs
     */
    public boolean isUpdateUnitsAndJobs() {
        return updateUnitsAndJobs;
    }

    /**
     * @param fragmentMembersDashboard the fragmentMembersDashboard to set
     */
    public void setFragmentMembersDashboard(Fragment_CareerPathsDashboardMembers fragmentMembersDashboard) {
        this.fragmentMembersDashboard = fragmentMembersDashboard;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * @param response the response to set
     */
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * @param updateUnitsAndJobs the updateUnitsAndJobs to set
     */
    public void setUpdateUnitsAndJobs(boolean updateUnitsAndJobs) {
        this.updateUnitsAndJobs = updateUnitsAndJobs;
    }
}
