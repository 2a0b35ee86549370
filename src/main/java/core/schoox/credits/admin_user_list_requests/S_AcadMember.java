/*
 * Holds one member record, with its total, accepted and pending counts, id, name and photo, built
 * from JSON. The fields are final, and the class is Serializable.
 */
package core.schoox.credits.admin_user_list_requests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AcadMember implements Serializable {

    /**
     * A missing key gives 0 for the counts and id, and null for name and photo.
     */
    public static S_AcadMember from(JSONObject acadMember) {
        return new S_AcadMember(
                acadMember.optInt("count", 0),
                acadMember.optInt("count_accepted", 0),
                acadMember.optInt("count_pending", 0),
                acadMember.optLong("id", 0),
                acadMember.optString("name", null),
                acadMember.optString("photo", null));
    }

    /**
     * Builds one entry per array index, in order; an empty array gives an empty list.
     */
    public static List<S_AcadMember> from(JSONArray items) {
        List<S_AcadMember> retval = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
            retval.add(S_AcadMember.from(items.optJSONObject(i)));
        }

        return retval;
    }

    public final int count;
    public final int countAccepted;
    public final int countPending;
    /**
     * Read from the JSON key "id".
     */
    public final long userId;
    public final String name;
    public final String photo;

    public S_AcadMember(int count, int countAccepted, int countPending, long userId, String name, String photo) {
        this.count = count;
        this.countAccepted = countAccepted;
        this.countPending = countPending;
        this.userId = userId;
        this.name = name;
        this.photo = photo;
    }
}
