/*
 * Base data holder for an employee row, with no parsing of its own; S_EmployeeActivity and
 * S_EmployeeProfile fill its fields in their fromJSON methods and add their own figures.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;

public class S_Employee implements Serializable {

    private long id;
    private String name;
    private String photo;
    private String profileUrl;
    /**
     * Kept as raw text from the userDay key; no date or number parsing is applied.
     */
    private String userDay;
    /**
     * This and the status text come from the nested onBoardingStatus object and stay null when
     * that object is absent.
     */
    private String onBoardingStatusClassName;
    private String onBoardingStatusText;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOnBoardingStatusClassName() {
        return onBoardingStatusClassName;
    }

    public String getOnBoardingStatusText() {
        return onBoardingStatusText;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getUserDay() {
        return userDay;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnBoardingStatusClassName(String onBoardingStatusClassName) {
        this.onBoardingStatusClassName = onBoardingStatusClassName;
    }

    public void setOnBoardingStatusText(String onBoardingStatusText) {
        this.onBoardingStatusText = onBoardingStatusText;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setUserDay(String userDay) {
        this.userDay = userDay;
    }

    @Override
    public String toString() {
        // Prints the seven base fields only; fields added by subclasses are not included.
        return "S_Employee{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", userDay='" + userDay + '\'' +
                ", onBoardingStatusClassName='" + onBoardingStatusClassName + '\'' +
                ", onBoardingStatusText='" + onBoardingStatusText + '\'' +
                '}';
    }
}
