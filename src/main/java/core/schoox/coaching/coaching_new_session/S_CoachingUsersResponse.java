/*
 * Holds one page of coaching users together with its paging state. fromJSON fills the users, the
 * "more" flag and the next-page link from the reply, while offset is set afterwards by the caller
 * from its request params.
 */
package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_CoachingUsersResponse extends S_NetworkResponse implements Serializable {

    private ArrayList<S_CoachingUser> coachingUsers;

    private String loadMoreURL;

    private boolean loadMore;

    /**
     * Never read from the reply. It stays 0 unless the caller sets it.
     */
    private int offset;

    public static S_CoachingUsersResponse fromJSON(JSONObject json) {

        if (json == null) {
            return null;
        }

        S_CoachingUsersResponse response = new S_CoachingUsersResponse();
        response.setLoading(false);

        // A missing "more" key counts as false, meaning there is no further page.
        response.setLoadMore(json.optBoolean("more", false));

        JSONObject links = json.optJSONObject("_links");

        if (links != null) {

            JSONObject nextLink = links.optJSONObject("next");
            if (nextLink != null) {

                // optString gives an empty string when "next" has no "href", so loadMoreURL is
                // null only when the "next" link itself is absent.
                response.setLoadMoreURL(nextLink.optString("href"));
            }
        }

        // When "_embedded" is absent, coachingUsers stays null but the response is still returned.
        // When "_embedded" lacks "users", the whole result is null.
        JSONObject embedded = json.optJSONObject("_embedded");

        if (embedded != null) {

            try {

                response.setCoachingUsers(S_CoachingUser.listFromJSON(embedded.getString("users")));

            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
        }

        return response;
    }

    public ArrayList<S_CoachingUser> getCoachingUsers() {
        return coachingUsers;
    }

    public String getLoadMoreURL() {
        return loadMoreURL;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setCoachingUsers(ArrayList<S_CoachingUser> coachingUsers) {
        this.coachingUsers = coachingUsers;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreURL(String loadMoreURL) {
        this.loadMoreURL = loadMoreURL;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
