/*
 * Groups the raw members reply from GetMembers with the request values it was made with: the
 * fragment, page offset, update flag and task count. This lets a single callback argument carry
 * all of them. Getters and setters only; the response is not parsed here.
 */
package core.schoox.dashboard.employees.job_training;

public class S_JobTrainingDashBoardMembersUpdateObj {

    private Fragment_JobTrainingDashboardMembers fragmentMembersDashboard;
    /**
     * The same offset that GetMembers posted, which tells which page this reply fills.
     */
    private int offset;
    private int tasks;
    private boolean updateUnitsAndJobs;
    /**
     * Raw text of the POST reply, never null when built by GetMembers.
     */
    private String response;

    public S_JobTrainingDashBoardMembersUpdateObj(Fragment_JobTrainingDashboardMembers fragmentMembersDashboard, int offset, boolean updateUnitsAndJobs, String response, int tasks) {
        this.fragmentMembersDashboard = fragmentMembersDashboard;
        this.offset = offset;
        this.updateUnitsAndJobs = updateUnitsAndJobs;
        this.response = response;
        this.tasks = tasks;
    }

    public int getTasks(){
        return tasks;
    }

    public void setTasks(int tasks) {
        this.tasks = tasks;
    }

    public Fragment_JobTrainingDashboardMembers getFragmentMembersDashboard() {
        return fragmentMembersDashboard;
    }

    public void setFragmentMembersDashboard(Fragment_JobTrainingDashboardMembers fragmentMembersDashboard) {
        this.fragmentMembersDashboard = fragmentMembersDashboard;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isUpdateUnitsAndJobs() {
        return updateUnitsAndJobs;
    }

    public void setUpdateUnitsAndJobs(boolean updateUnitsAndJobs) {
        this.updateUnitsAndJobs = updateUnitsAndJobs;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
