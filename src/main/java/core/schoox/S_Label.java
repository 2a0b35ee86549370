/*
 * Serializable holder for a label's theme, update time, single-word flag and a map of variations
 * keyed by string.
 */
package core.schoox;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class S_Label implements Serializable {

    private long timeUpdated;
    private String theme;
    private HashMap<String, String> variations;
    private boolean singleWord;

    public String getTheme() {
        return theme;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    /**
     * Returns the map's live key set, so removing a key through it also removes that variation;
     * throws NullPointerException if setVariations has not been called.
     */
    public Set<String> getVariationKeys() {
        return variations.keySet();
    }

    public HashMap<String, String> getVariations() {
        return variations;
    }

    public boolean isSingleWord() {
        return singleWord;
    }

    public void setSingleWord(boolean singleWord) {
        this.singleWord = singleWord;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    public void setVariations(HashMap<String, String> variations) {
        this.variations = variations;
    }

}
