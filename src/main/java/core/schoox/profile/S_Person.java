/*
 * Holds one person's id, first and last name, photo URL and academy id as plain fields filled
 * through setters, with no checks: unset strings stay null and unset ids 0. Implementing
 * Serializable lets every field go through Java serialization.
 */
package core.schoox.profile;

import java.io.Serializable;

/**
 * A friend or academy member shown in the profile contacts: id, names, photo and academy id.
 */
public class S_Person implements Serializable {

    /**
     * A long rather than an int, so ids beyond the int range fit; stays 0 until setId is called.
     */
    private long id;
    private String firstName;
    private String lastName;
    private String photo;
    private long acaId;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAcaId(long acaId) {
        this.acaId = acaId;
    }

}
