/*
 * Serializable answer option holding an id, a sort string and description text; the id field is
 * read and written as getAnswerId and setAnswerId.
 */
package core.schoox.polls;

import java.io.Serializable;

public class S_PollAnswer implements Serializable {
    private int id;
    private String sort;
    private String description;

    public int getAnswerId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getSort() {
        return sort;
    }

    public void setAnswerId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
