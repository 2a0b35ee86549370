package core.schoox.db.offline;

import java.io.Serializable;

/**
 * Offline copy of one academy: its id, name and logo (table "academies").
 */
public class R_Academy implements Serializable {

    private long id;
    private String name;
    private String logo;

    public long getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
