package core.schoox.profile;

import java.io.Serializable;

/**
 * A language proficiency level: its id and display name.
 */
public class S_LanguageLevel implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
