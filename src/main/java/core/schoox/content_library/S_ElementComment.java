/*
 * Adds a url, a when string and a delete flag on top of S_Comment. It keeps its own String userId
 * and overrides getUserId and setUserId to use that field, so these calls bypass whatever
 * S_Comment stores.
 */
package core.schoox.content_library;

import core.schoox.wall.S_Comment;

import java.io.Serializable;

public class S_ElementComment extends S_Comment implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url, when, userId;
    private boolean delete;

    public String getUrl() {
        return url;
    }

    public String getWhen() {
        return when;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }


}
