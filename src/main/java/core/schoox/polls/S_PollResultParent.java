/*
 * Pairs a poll's dropdown data with its results and stores both as given, so either may be null;
 * the constructor takes the dropdowns first.
 */
package core.schoox.polls;

import java.io.Serializable;

public class S_PollResultParent implements Serializable {
    private S_PollResult pollResult;
    private S_DropDowns dropDowns;

    public S_PollResultParent(S_DropDowns dropDowns, S_PollResult pollResult) {
        this.pollResult = pollResult;
        this.dropDowns = dropDowns;
    }

    public S_DropDowns getDropDowns() {
        return dropDowns;
    }

    public S_PollResult getPollResult() {
        return pollResult;
    }

    public void setDropDowns(S_DropDowns dropDowns) {
        this.dropDowns = dropDowns;
    }

    public void setPollResult(S_PollResult pollResult) {
        this.pollResult = pollResult;
    }
}
