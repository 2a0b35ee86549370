/*
 * Carries one page of members for a job training member list, either built from its parts or
 * parsed from a response. parseFromJSON walks data.users and reads its data array of members, its
 * more flag and its showMessage flag, and every level is optional. The fragment, offset and
 * updateUnitsAndJobs fields are not set by the parser; they come only from the full constructor or
 * the setters.
 */
package core.schoox.job_training_new;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_JobTrainingMembersResult {

    /**
     * The member list these members belong to; null after parsing.
     */
    private Fragment_MembersJobTraining fragmentMembersJobTraining;

    private List<S_Member> memberList;

    /**
     * Offset given by the caller; 0 after parsing.
     */
    private int offset;

    /**
     * Set from users.showMessage; false when absent.
     */
    private boolean hugeAcademy;

    /**
     * Set from users.more; false when absent.
     */
    private boolean loadMore;

    private boolean updateUnitsAndJobs;

    /**
     * Keeps the given memberList itself, so a null argument leaves the list null.
     */
    public S_JobTrainingMembersResult(Fragment_MembersJobTraining fragmentMembersJobTraining, int offset, boolean updateUnitsAndJobs, boolean loadMore, List<S_Member> memberList) {
        this.memberList = new ArrayList<>();
        this.fragmentMembersJobTraining = fragmentMembersJobTraining;
        this.offset = offset;
        this.updateUnitsAndJobs = updateUnitsAndJobs;
        this.loadMore = loadMore;
        this.memberList = memberList;
    }

    /**
     * Starts with an empty member list, which parseFromJSON keeps when users.data is missing.
     */
    public S_JobTrainingMembersResult() {
        this.memberList = new ArrayList<>();
    }


    /**
     * Null input or a JSON error gives null. A missing or wrongly typed level just skips what lies
     * under it: for {"data":{"users":{"more":true}}} the result has loadMore true, an empty member
     * list and hugeAcademy false.
     */
    public static S_JobTrainingMembersResult parseFromJSON(String JSONString) {
        if (JSONString == null)
            return null;

        S_JobTrainingMembersResult result = new S_JobTrainingMembersResult();

        try {
            JSONObject jobj = new JSONObject(JSONString);

            if (jobj.has("data")) {
                if (jobj.optJSONObject("data") != null) {
                    JSONObject data = jobj.optJSONObject("data");
                    if (data.has("users")) {
                        if (data.optJSONObject("users") != null) {
                            JSONObject users = data.optJSONObject("users");
                            if (users.has("more")) {
                                result.setLoadMore(users.optBoolean("more", false));
                            }
                            if (users.has("data")) {
                                if (users.optJSONArray("data") != null) {
                                    // The array is written back to text because
                                    // S_Member.listFromJSON takes a string; if that throws, the
                                    // whole result is null.
                                    result.setMemberList(S_Member.listFromJSON(users.optJSONArray("data").toString()));
                                }
                            }
                            if (users.has("showMessage")) {
                                result.setHugeAcademy(users.optBoolean("showMessage", false));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public Fragment_MembersJobTraining getFragmentMembersJobTraining() {
        return fragmentMembersJobTraining;
    }

    public List<S_Member> getMemberList() {
        return memberList;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isHugeAcademy() {
        return hugeAcademy;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isUpdateUnitsAndJobs() {
        return updateUnitsAndJobs;
    }

    public void setFragmentMembersJobTraining(Fragment_MembersJobTraining fragmentMembersJobTraining) {
        this.fragmentMembersJobTraining = fragmentMembersJobTraining;
    }

    public void setHugeAcademy(boolean hugeAcademy) {
        this.hugeAcademy = hugeAcademy;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setMemberList(List<S_Member> memberList) {
        this.memberList = memberList;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setUpdateUnitsAndJobs(boolean updateUnitsAndJobs) {
        this.updateUnitsAndJobs = updateUnitsAndJobs;
    }

}
