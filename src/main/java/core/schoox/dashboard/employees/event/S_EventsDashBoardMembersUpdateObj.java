/*
 * Carries one members-dashboard result: the requesting fragment, the offset, whether units and
 * jobs should be refreshed, and the raw response text. ViewModel_EventsDashboardMembers posts it
 * through loadingObjs and responseLiveData, so observers get back the fragment and flag they
 * passed into fetchDashboardData together with the data.
 */
package core.schoox.dashboard.employees.event;

public class S_EventsDashBoardMembersUpdateObj {

	private Fragment_EventsDashboardMembers fragmentMembersDashboard;
	private int offset;
	private boolean updateUnitsAndJobs;
	private String response;

	public S_EventsDashBoardMembersUpdateObj(Fragment_EventsDashboardMembers fragmentMembersDashboard, int offset, boolean updateUnitsAndJobs, String response) {
		this.fragmentMembersDashboard = fragmentMembersDashboard;
		this.offset = offset;
		this.updateUnitsAndJobs = updateUnitsAndJobs;
		this.response = response;
	}

	public Fragment_EventsDashboardMembers getFragmentMembersDashboard() {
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

	public void setFragmentMembersDashboard(Fragment_EventsDashboardMembers fragmentMembersDashboard) {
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
