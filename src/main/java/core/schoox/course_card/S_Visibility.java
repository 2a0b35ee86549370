/*
 * Holds visibility and publishing flags read from a JSON object. parseFromJSON fills every field
 * in one pass through the setters, and toString prints them all.
 */
package core.schoox.course_card;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_Visibility implements Serializable {
    private boolean schoox;
    private boolean employees;
    private boolean members;
    private boolean instructors;
    private boolean isCorporate;
    private boolean isPremiumInstructor;
    /**
     * Kept as text, not a boolean, exactly as optString returns it.
     */
    private String canPublish;

    public S_Visibility() { }

    /**
     * Parses a JSON string and returns an object
     *
     * @param json the JSON text to parse
     * @return S_Visibility if json is valid else null
     */
    public static S_Visibility parseFromJSON(String json) {
        if(json == null) return null;

        try {
            // Each key is read with an opt call, so a missing key never fails the parse; only text
            // that is not a JSON object reaches the catch.
            S_Visibility v = new S_Visibility();
            JSONObject jso = new JSONObject(json);
            // optBoolean gives false for an absent key, or for a value that is neither a boolean
            // nor the text true or false, so {"schoox":"yes"} leaves schoox false.
            v.setSchoox(jso.optBoolean("schoox"));
            v.setEmployees(jso.optBoolean("employees"));
            v.setMembers(jso.optBoolean("members"));
            v.setInstructors(jso.optBoolean("instructors"));
            v.setCorporate(jso.optBoolean("isCorporate"));
            v.setPremiumInstructor(jso.optBoolean("isPremiumInstructor"));
            // optString gives an empty string, not null, when canPublish is absent.
            v.setCanPublish(jso.optString("canPublish"));
            return v;
        } catch (JSONException e) {
            // The stack trace goes to standard error, and the caller gets null.
            e.printStackTrace();
            return null;
        }
    }

    public String getCanPublish() {
        return canPublish;
    }

    public boolean isCorporate() {
        return isCorporate;
    }

    public boolean isEmployees() {
        return employees;
    }

    public boolean isInstructors() {
        return instructors;
    }

    public boolean isMembers() {
        return members;
    }

    public boolean isPremiumInstructor() {
        return isPremiumInstructor;
    }

    public boolean isSchoox() {
        return schoox;
    }

    public void setCanPublish(String canPublish) {
        this.canPublish = canPublish;
    }

    public void setCorporate(boolean corporate) {
        isCorporate = corporate;
    }

    public void setEmployees(boolean employees) {
        this.employees = employees;
    }

    public void setInstructors(boolean instructors) {
        this.instructors = instructors;
    }

    public void setMembers(boolean members) {
        this.members = members;
    }

    public void setPremiumInstructor(boolean premiumInstructor) {
        isPremiumInstructor = premiumInstructor;
    }

    public void setSchoox(boolean schoox) {
        this.schoox = schoox;
    }

    @Override
    public String toString() {
        // canPublish is printed in single quotes, so an empty value shows as ''.
        return "S_Visibility{" +
                "schoox=" + schoox +
                ", employees=" + employees +
                ", members=" + members +
                ", instructors=" + instructors +
                ", isCorporate=" + isCorporate +
                ", isPremiumInstructor=" + isPremiumInstructor +
                ", canPublish='" + canPublish + '\'' +
                '}';
    }
}
