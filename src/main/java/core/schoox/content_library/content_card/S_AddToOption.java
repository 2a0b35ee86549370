package core.schoox.content_library.content_card;

import java.io.Serializable;

/**
 * One destination kind offered by the element's Add To screen; the id selects the destination list (0-3).
 */
public class S_AddToOption implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
