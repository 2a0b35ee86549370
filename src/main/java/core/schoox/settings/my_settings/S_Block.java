/*
 * Builds one block of privacy settings from a JSON object. It copies the block's id and label,
 * then turns each entry of its "sub_blocks" array into an S_SubBlock through S_SubBlock.fromJSON,
 * keeping array order.
 */
package core.schoox.settings.my_settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Block implements Serializable {

    private long id;
    private String label;
    private List<S_SubBlock> subBlocks = new ArrayList<>();

    public static S_Block fromJSON(JSONObject obj) {
        S_Block m = new S_Block();
        // optLong and optString fall back to 0 and an empty string when a key is missing, so
        // absent fields do not stop parsing.
        m.setId(obj.optLong("id"));
        m.setLabel(obj.optString("label"));

        JSONArray json_array_subBlocks = obj.optJSONArray("sub_blocks");
        // A missing or non-array "sub_blocks" leaves the list empty rather than null.
        if(json_array_subBlocks != null) {
            for(int i = 0; i < json_array_subBlocks.length(); i++) {
                m.getSubBlocks().add(S_SubBlock.fromJSON(json_array_subBlocks.optJSONObject(i)));
            }
        }

        return m;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<S_SubBlock> getSubBlocks() {
        return subBlocks;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubBlocks(List<S_SubBlock> subBlocks) {
        this.subBlocks = subBlocks;
    }
}
