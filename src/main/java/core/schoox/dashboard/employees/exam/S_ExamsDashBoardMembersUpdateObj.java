/*
 * Carries a member request's context together with its result: the fragment that asked, the paging
 * offset and the updateUnitsAndJobs flag. GetMembers sends one to onLoading before the request and
 * another to onSuccess after it.
 */
package core.schoox.dashboard.employees.exam;

public class S_ExamsDashBoardMembersUpdateObj {
	private Fragment_ExamsDashboardMembers fragmentMembersDashboard;
	private int offset;
	private boolean updateUnitsAndJobs;
	/**
	 * Holds the empty string in the object given to onLoading and the raw server body in the one
	 * given to onSuccess.
	 */
	private String response;
	
	public S_ExamsDashBoardMembersUpdateObj(Fragment_ExamsDashboardMembers fragmentMembersDashboard, int offset,
			boolean updateUnitsAndJobs, String response) {
		super();
		this.fragmentMembersDashboard = fragmentMembersDashboard;
		this.offset = offset;
		this.updateUnitsAndJobs = updateUnitsAndJobs;
		this.response = response;
	}

	public Fragment_ExamsDashboardMembers getFragmentMembersDashboard() {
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

	public void setFragmentMembersDashboard(Fragment_ExamsDashboardMembers fragmentMembersDashboard) {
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
