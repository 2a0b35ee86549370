package core.schoox.content_library.content_card;

import java.io.Serializable;

/**
 * One action of the element's Manage tab; the id names the action handled in onManageOptionClicked.
 */
public class S_ManageOption implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
