/*
 * Top of the parsed privacy-settings tree. fromJSON turns each element of the "blocks" array into
 * an S_Block, which builds its own S_SubBlocks and their Settings. It then reads three boolean
 * flags from the same object. Every level is Serializable and uses ArrayList fields, so the whole
 * tree can be serialized as one object.
 */
package core.schoox.settings.my_settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_PrivacySettings implements Serializable {

    private List<S_Block> blocks = new ArrayList<>();
    private boolean showFriendColumn;
    private boolean dashboardVisibility;
    private boolean isAnonymous;
    private boolean leaderboard;

    public static S_PrivacySettings fromJSON(JSONObject obj) {
        S_PrivacySettings m = new S_PrivacySettings();

        JSONArray json_array_blocks = obj.optJSONArray("blocks");
        // Blocks are appended in JSON order, and a missing "blocks" array leaves the list empty.
        if(json_array_blocks != null) {
            for(int i = 0; i < json_array_blocks.length(); i++) {
                m.getBlocks().add(S_Block.fromJSON(json_array_blocks.optJSONObject(i)));
            }
        }

        // optBoolean yields false for a missing key. The anonymity key is the lowercase
        // "isanonymous", unlike the camelCase keys beside it, so the JSON must use that exact
        // spelling.
        m.setShowFriendColumn(obj.optBoolean("showFriendColumn"));
        m.setDashboardVisibility(obj.optBoolean("dashboardVisibility"));
        m.setIsAnonymous(obj.optBoolean("isanonymous"));

        return m;
    }

    public List<S_Block> getBlocks() {
        return blocks;
    }

    public boolean hasDashboardVisibility() {
        return dashboardVisibility;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setBlocks(List<S_Block> blocks) {
        this.blocks = blocks;
    }

    public void setDashboardVisibility(boolean dashboardVisibility) {
        this.dashboardVisibility = dashboardVisibility;
    }

    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setShowFriendColumn(boolean showFriendColumn) {
        this.showFriendColumn = showFriendColumn;
    }

    public boolean showFriendColumn() {
        return showFriendColumn;
    }
}
