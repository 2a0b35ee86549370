package core.schoox.profile;

import java.io.Serializable;

/**
 * A university of the education picker: its id, name and country id.
 */
public class S_University implements Serializable {

    private int id;
    private String name;
    private int countryId;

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

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

}
