/*
 * Parses the notes tab of a coaching card: one page of session notes, whether more pages exist and
 * the link to them, and whether the user may create or download notes. fromJSON reads the more
 * flag and _links.next.href first, then the _embedded.sessionNotes array with each element parsed
 * by S_CoachingNote.fromJSON, then the create and downloadNotes actions. Any exception is logged
 * and null is returned. offset is never set by fromJSON and changes only through setOffset.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingNotesTab extends S_NetworkResponse implements Serializable {

    private String downloadNotesURL, loadMoreURL;
    /**
     * loadMore comes from the more key and loadMoreURL from the next link, read separately, so one
     * can be set without the other.
     */
    private boolean loadMore, canCreateNote, canDownloadNotes;
    private ArrayList<S_CoachingNote> coachingNotes;
    private int offset;

    public static S_CoachingNotesTab fromJSON(JSONObject coachingNotesTabJSONObject) {

        if (coachingNotesTabJSONObject == null) {
            return null;
        }

        S_CoachingNotesTab coachingNotesTab = new S_CoachingNotesTab();

        coachingNotesTab.setLoading(false);

        try {

            // A missing or non-boolean more is treated as false.
            coachingNotesTab.setLoadMore(coachingNotesTabJSONObject.optBoolean("more", false));
            JSONObject linksJSON = coachingNotesTabJSONObject.optJSONObject("_links");
            if (linksJSON != null) {
                JSONObject nextJSON = linksJSON.optJSONObject("next");
                if (nextJSON != null) {
                    // optString gives an empty string when next has no href.
                    coachingNotesTab.setLoadMoreURL(nextJSON.optString("href"));
                }
            }

            ArrayList<S_CoachingNote> notesArrayList = new ArrayList<>();
            JSONObject embeddedJSON = null;
            JSONArray notesJSONArray = null;
            if (coachingNotesTabJSONObject.has("_embedded")) {

                embeddedJSON = coachingNotesTabJSONObject.getJSONObject("_embedded");
                // Once _embedded exists, sessionNotes is required: getJSONArray throws without it,
                // and the tab becomes null.
                notesJSONArray = embeddedJSON.getJSONArray("sessionNotes");

                for (int x = 0; x < notesJSONArray.length(); x++) {
                    notesArrayList.add(S_CoachingNote.fromJSON(notesJSONArray.getJSONObject(x)));
                }

            }

            // Set even when _embedded is absent, so a parsed tab always has a non-null, possibly
            // empty, note list.
            coachingNotesTab.setCoachingNotes(notesArrayList);

            // actions
            JSONObject actionsJSONObject = coachingNotesTabJSONObject.optJSONObject("_actions");
            if (actionsJSONObject != null) {

                JSONObject createActionJSONObject = actionsJSONObject.optJSONObject("create");
                if (createActionJSONObject != null) {
                    // Only the flag is kept from the create action, not its url. A create action
                    // without url throws and discards the tab.
                    coachingNotesTab.setCanCreateNote((Utils.sanitizeString(createActionJSONObject.getString("url")) != null));
                }

                // The has check plus optJSONObject means a downloadNotes value that is not an
                // object is skipped instead of throwing.
                if (actionsJSONObject.has("downloadNotes")) {
                    JSONObject downloadNotesJSON = actionsJSONObject.optJSONObject("downloadNotes");
                    if (downloadNotesJSON != null) {
                        // optString is used here, so a missing url does not throw. The flag
                        // follows sanitizeString on the url, and the stored url falls back to an
                        // empty string.
                        coachingNotesTab.setCanDownloadNotes(Utils.sanitizeString(downloadNotesJSON.optString("url")) != null);
                        coachingNotesTab.setDownloadNotesURL(downloadNotesJSON.optString("url", ""));
                    }
                }

            }

            return coachingNotesTab;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;

    }

    public ArrayList<S_CoachingNote> getCoachingNotes() {
        return coachingNotes;
    }

    public String getDownloadNotesURL() {
        return downloadNotesURL;
    }

    public String getLoadMoreURL() {
        return loadMoreURL;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isCanCreateNote() {
        return canCreateNote;
    }

    public boolean isCanDownloadNotes() {
        return canDownloadNotes;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setCanCreateNote(boolean canCreateNote) {
        this.canCreateNote = canCreateNote;
    }

    public void setCanDownloadNotes(boolean canDownloadNotes) {
        this.canDownloadNotes = canDownloadNotes;
    }

    public void setCoachingNotes(ArrayList<S_CoachingNote> coachingNotes) {
        this.coachingNotes = coachingNotes;
    }

    public void setDownloadNotesURL(String downloadNotesURL) {
        this.downloadNotesURL = downloadNotesURL;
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
