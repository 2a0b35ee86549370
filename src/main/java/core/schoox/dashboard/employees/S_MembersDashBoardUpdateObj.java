/*
 * Bundles the inputs of one members-dashboard update: the fragment to update, a paging offset,
 * whether units and jobs should be refreshed, and the raw response string.
 */
package core.schoox.dashboard.employees;

import core.schoox.dashboard.employees.member.Fragment_MembersDashboard;

public class S_MembersDashBoardUpdateObj {

    private Fragment_MembersDashboard fragmentMembersDashboard;
    private int offset;
    private String response;
    private boolean updateUnitsAndJobs;

    /**
     * In this parameter order the boolean comes before the response, unlike the order of the
     * fields.
     */
    public S_MembersDashBoardUpdateObj(Fragment_MembersDashboard fragmentMembersDashboard, int offset, boolean updateUnitsAndJobs, String response) {
        this.fragmentMembersDashboard = fragmentMembersDashboard;
        this.offset = offset;
        this.updateUnitsAndJobs = updateUnitsAndJobs;
        this.response = response;
    }

    public Fragment_MembersDashboard getFragmentMembersDashboard() {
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

    public void setFragmentMembersDashboard(Fragment_MembersDashboard fragmentMembersDashboard) {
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
