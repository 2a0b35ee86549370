package core.schoox.utils.schooxSingleSelectionAlertDialog;

import java.io.Serializable;

/**
 * One choice of a SchooxSingleSelectionAlertDialog: an id reported back when it is chosen and
 * the title shown for it.
 */
public class S_SchooxSingleSelectionOption implements Serializable {

    private int optionId;
    private String optionTitle;

    public S_SchooxSingleSelectionOption() {
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }
}
