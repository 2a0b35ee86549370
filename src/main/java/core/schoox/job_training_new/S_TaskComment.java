/*
 * Holds the comment settings of a task: four flags and the comment text, parsed from a JSON
 * object. The text is normalized to an empty string when missing or set to the word "null", so
 * getData never returns null after a successful parse.
 */
package core.schoox.job_training_new;

import java.io.Serializable;

import org.json.JSONObject;

public class S_TaskComment implements Serializable{

    private static final long serialVersionUID = 1L;

    private boolean enabled;
    private boolean canComment;
    private boolean more;
    private boolean hasComment;
    private String data;

    /**
     * Returns null for null input, or when the JSON cannot be parsed or any step throws, without
     * logging. Each flag stays false when its key is absent.
     */
    public static S_TaskComment fromJSON(final String json) {
        if (json == null) {
            return null;
        }
        // The local variable is named taskAssignment, but it holds an S_TaskComment.
        final S_TaskComment taskAssignment = new S_TaskComment();
        try {
            final JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("enabled")) {
                taskAssignment.setEnabled(jsonObj.optBoolean("enabled", false));
            }
            if (jsonObj.has("canComment")) {
                taskAssignment.setCanComment(jsonObj.optBoolean("canComment", false));
            }
            if (jsonObj.has("more")) {
                taskAssignment.setMore(jsonObj.optBoolean("more", false));
            }
            if (jsonObj.has("hasComment")) {
                taskAssignment.setHasComment(jsonObj.optBoolean("hasComment", false));
            }
            // The string "null" in any case is treated as no comment. Example: {"data":"Null"}
            // stores "" and {"data":"ok"} stores "ok".
            if (jsonObj.has("data") && jsonObj.optString("data") != null && !jsonObj.optString("data").equalsIgnoreCase("null")) {
                taskAssignment.setData(jsonObj.optString("data"));
            } else {
                taskAssignment.setData("");
            }
            return taskAssignment;
        } catch (final Exception e) {
            return null;
        }
    }


    public String getData() {
        return data;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public boolean isMore() {
        return more;
    }

    public void setCanComment(final boolean canComment) {
        this.canComment = canComment;
    }

    public void setData(final String data) {
        this.data = data;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setHasComment(final boolean hasComment) {
        this.hasComment = hasComment;
    }

    public void setMore(final boolean more) {
        this.more = more;
    }

    @Override
    public String toString() {
        return "S_TaskComment{" +
                "enabled=" + enabled +
                ", canComment=" + canComment +
                ", more=" + more +
                ", hasComment=" + hasComment +
                ", data='" + data + '\'' +
                '}';
    }
}
