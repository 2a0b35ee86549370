/*
 * Holds a profile's basic fields as a plain Serializable bean that stores values without checks.
 * Getters exist only for the first and last name and the preferred-name pair, so the id, e-mail
 * and display name are write-only here.
 */
package core.schoox.profile;

import java.io.Serializable;

/**
 * Basic info of a profile: names, e-mail, display name and the preferred-name choice.
 */
public class S_BasicInfo implements Serializable {

    private int id;
    private String firstname;
    private String lastname;
    private String email;
    private String displayName;
    /**
     * Stored separately from preferredName, so a true flag can come with a null or empty name.
     */
    private boolean usePreferredName;
    private String preferredName;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public boolean isUsePreferredName() {
        return usePreferredName;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUsePreferredName(boolean usePreferredName) {
        this.usePreferredName = usePreferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

}
