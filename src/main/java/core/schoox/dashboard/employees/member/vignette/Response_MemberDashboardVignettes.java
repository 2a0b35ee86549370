/*
 * Parses one page of the vignette listing into its vignette list and a flag that says whether more
 * pages follow.
 */
package core.schoox.dashboard.employees.member.vignette;

import core.schoox.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class Response_MemberDashboardVignettes {

    private List<S_Vignette> vignettes;
    private boolean hasMore;

    /**
     * Needs a "data.vignettes" object with a boolean "more"; the vignettes are parsed from the
     * full response string. Any parse error is logged and null is returned, which the fragment's
     * updateData handles as a failed page.
     */
    public static Response_MemberDashboardVignettes fromJSON(String response) {
        Response_MemberDashboardVignettes result = new Response_MemberDashboardVignettes();
        try {
            JSONObject json = new JSONObject(response).getJSONObject("data").getJSONObject("vignettes");
            result.setVignettes(S_Vignette.listFromJson(response));
            result.setHasMore(json.getBoolean("more"));
            return result;
        } catch (Exception e) {
            Utils.log(e);
        }
        return null;
    }

    public List<S_Vignette> getVignettes() {
        return vignettes;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setVignettes(List<S_Vignette> vignettes) {
        this.vignettes = vignettes;
    }
}
