/*
 * Holds a ranking label, an image string and a list of ranks, all filled through setters. The
 * ranks list stays null until setRanks is called, so callers must allow for null.
 */
package core.schoox.profile;

import java.io.Serializable;
import java.util.List;

public class S_Ranking implements Serializable {
    private String label;
    private String image;
    private List<S_Rank> ranks = null;

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public List<S_Rank> getRanks() {
        return ranks;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRanks(List<S_Rank> ranks) {
        this.ranks = ranks;
    }
}
