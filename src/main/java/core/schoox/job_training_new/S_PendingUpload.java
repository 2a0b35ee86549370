/*
 * Pairs an action string with a pending file from the content library; it only stores the two
 * values through its getters and setters and checks neither of them.
 */
package core.schoox.job_training_new;

import core.schoox.content_library.S_PendingFile;

import java.io.Serializable;

public class S_PendingUpload implements Serializable {

    private String action;
    private S_PendingFile pendingFile;

    public String getAction() {
        return action;
    }

    public S_PendingFile getPendingFile() {
        return pendingFile;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPendingFile(S_PendingFile pendingFile) {
        this.pendingFile = pendingFile;
    }
}
