/*
 * Holds one page of the member list response: the members, whether more pages exist, whether the
 * academy is flagged as huge, and the rating type that picks star or percent scoring in the
 * employees adapter. fromJSON builds it from the server JSON and never throws.
 */
package core.schoox.skillsUserPerformance.selectMember;

import core.schoox.AcademyRatingType;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.JsonParser;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_MembersListResponse extends S_NetworkResponse implements Serializable {
    private boolean hasMore;
    private boolean isHugeAcademy;
    private ArrayList<S_AcadMember> members;
    /**
     * fromJSON never sets this, so it stays 0 unless setOffset is called.
     */
    private int offset;
    private AcademyRatingType ratingType;

    public static S_MembersListResponse fromJSON(JSONObject json) {
        S_MembersListResponse response = new S_MembersListResponse();
        // Loading false marks a finished response, unlike the waiting placeholder that the view
        // model emits with loading true.
        response.setLoading(false);
        // The fields are read in order, so an exception partway through, for example when "score"
        // is missing, is logged and leaves ratingType and members null while hasMore and the huge
        // flag are already set.
        try {
            response.setHasMore(json.optBoolean("hasMore", false));
            // The huge flag comes from the "showMessage" key and defaults to false.
            response.setHugeAcademy(json.optBoolean("showMessage", false));
            response.setRatingType(AcademyRatingType.findBy(json.getJSONObject("score").getInt("ratingType")));
            // The members are parsed from the whole response serialized back to a string.
            response.setMembers(JsonParser.parseMembersForShare(json.toString()));
        } catch (Exception e) {
            Utils.log(e);
        }
        return response;
    }

    public ArrayList<S_AcadMember> getMembers() {
        return this.members;
    }

    public int getOffset() {
        return this.offset;
    }

    public AcademyRatingType getRatingType() {
        return this.ratingType;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public boolean isHugeAcademy() {
        return this.isHugeAcademy;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHugeAcademy(boolean isHugeAcademy) {
        this.isHugeAcademy = isHugeAcademy;
    }

    public void setMembers(ArrayList<S_AcadMember> members) {
        this.members = members;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRatingType(AcademyRatingType ratingType) {
        this.ratingType = ratingType;
    }
}
