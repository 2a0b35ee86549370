package core.schoox.utils;

import java.io.Serializable;

/**
 * The common part of a server reply: the status code (0 is success), the status message and
 * whether the request is still in flight. Replies with data extend it and fill these from the
 * "status" and "message" keys of the JSON they parse.
 */
public class S_NetworkResponse implements Serializable {

    private int status;
    private String statusMessage;
    private boolean loading;

    public S_NetworkResponse() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
