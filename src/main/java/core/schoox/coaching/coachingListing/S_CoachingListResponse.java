/*
 * Parses one page of the coaching session list: message, code, the "more" flag, page, limit, the
 * next-page link, whether a create action is offered, and the embedded sessions. A parse error is
 * logged, and the partly filled response is returned instead of null. fromJSON never sets offset,
 * so it stays 0 unless setOffset is called.
 */
package core.schoox.coaching.coachingListing;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingListResponse extends S_NetworkResponse implements Serializable {
    private int page;
    private int limit;
    private int offset;
    private String loadMoreURL;
    private boolean loadMore;
    private boolean createSession;
    private ArrayList<S_CoachingSession> sessions;

    public static S_CoachingListResponse fromJSON(JSONObject jObject){
        S_CoachingListResponse response = new S_CoachingListResponse();
        response.setLoading(false);
        try {
            response.setStatusMessage(jObject.optString("message",""));
            response.setStatus(jObject.optInt("code",0));
            response.setLoadMore(jObject.optBoolean("more", false));
            response.setPage(jObject.optInt("page",0));
            response.setLimit(jObject.optInt("limit",0));

            // loadMoreURL stays null without a _links.next object; its href is the path
            // GetCoachingListing appends to schooxDomain for the next page.
            JSONObject _links = jObject.optJSONObject("_links");
            if(_links!=null) {
                JSONObject next = _links.optJSONObject("next");
                if (next != null) {
                    response.setLoadMoreURL(next.optString("href"));
                }
            }

            JSONObject _actions = jObject.optJSONObject("_actions");
            if(_actions!=null) {
                JSONObject create = _actions.optJSONObject("create");
                if(create!=null) {
                    // createSession becomes true only when the create action has a url that
                    // sanitizeString keeps; a missing action leaves it false.
                    response.setCreateSession(Utils.sanitizeString(create.optString("url"))!=null);
                }
            }

            // Without "_embedded" the response gets an empty list. If an exception occurs before
            // setSessions runs, sessions remains null.
            ArrayList<S_CoachingSession> sessions = new ArrayList<>();
            if(jObject.has("_embedded")){
                JSONObject embedded = jObject.getJSONObject("_embedded");
                // getJSONArray throws when "_embedded" lacks "sessions", which jumps to the catch
                // and leaves sessions null.
                JSONArray sessionsArray = embedded.getJSONArray("sessions");
                for(int i = 0; i<sessionsArray.length(); i++){
                    sessions.add(S_CoachingSession.fromJSON(sessionsArray.getJSONObject(i)));
                }
            }
            response.setSessions(sessions);
        } catch (Exception e){
            Utils.log(e);
        }

        return response;
    }

    public int getLimit() {
        return limit;
    }

    public String getLoadMoreURL() {
        return loadMoreURL;
    }

    public int getOffset() {
        return offset;
    }

    public int getPage() {
        return page;
    }

    public ArrayList<S_CoachingSession> getSessions() {
        return sessions;
    }

    public boolean isCreateSession() {
        return createSession;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setCreateSession(boolean createSession) {
        this.createSession = createSession;
    }

    public void setLimit(int limit) {
        this.limit = limit;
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

    public void setPage(int page) {
        this.page = page;
    }

    public void setSessions(ArrayList<S_CoachingSession> sessions) {
        this.sessions = sessions;
    }
}
