/*
 * Holds one badge's fields as a plain Serializable bean. The setters store values without any
 * checks, and the id stays 0 until it is set.
 */
package core.schoox.profile;

import java.io.Serializable;

/**
 * A social (award) badge of a profile: id, name, description, photo and who awarded it.
 */
public class S_Badge implements Serializable {

    private int id;
    private String name;
    private String description;
    private String photo;
    /**
     * Kept as the text that was passed in; nothing here parses it.
     */
    private String awarded;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAwarded() {
        return awarded;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAwarded(String awarded) {
        this.awarded = awarded;
    }

}
