/*
 * Parses the profile header: identity, email, message permission, company logo, academy image and
 * the list of available tabs. The company logo and academy image objects are created with the
 * response and filled in place through the three-argument setters, and tabs are appended to a list
 * that starts empty, so none of these three is null after parsing. Any exception during parsing is
 * logged, and the response comes back with whatever fields were set before the failure.
 */
package core.schoox.profile;

import core.schoox.curricula.S_AvailableTab;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_ProfileInitResponse extends S_NetworkResponse implements Serializable {
    private long id;
    private String firstName;
    private String lastName;
    private String profileImage;
    private String email;
    private boolean canSendMessage;
    private S_CompanyLogo companyLogo = new S_CompanyLogo();
    private S_AcademyImage academyImage = new S_AcademyImage();
    private ArrayList<S_AvailableTab> tabs = new ArrayList<>();
    private String companyName;

    public static S_ProfileInitResponse fromJSON(JSONObject json) {
        // A null input gives null.
        if (json == null)
            return null;

        S_ProfileInitResponse pir = new S_ProfileInitResponse();
        pir.setLoading(false);

        try {
            // Unlike the other profile responses, a missing status becomes 200.
            pir.setStatus(json.optInt("status", 200));
            pir.setStatusMessage(json.optString("message", ""));
            // If "data" is absent or not an object, the response holds only status and message,
            // with id 0 and the other fields at their initial values.
            json = json.optJSONObject("data");
            if (json == null)
                return pir;

            // A missing id becomes -1 and missing strings become empty.
            pir.setId(json.optLong("id", -1));
            pir.setCanSendMessage(json.optBoolean("canSendMessage", false));
            pir.setFirstName(json.optString("firstname", ""));
            pir.setLastName(json.optString("lastname", ""));
            // The photo URL goes through Utils.sanitizeString, as do the logo and academy image
            // URLs below.
            pir.setProfileImage(Utils.sanitizeString(json.optString("photo", "")));
            pir.setEmail(json.optString("email", ""));

            // An absent companyLogo key resets the logo to false, false and an empty URL. A key
            // holding a non-object leaves the logo object untouched and companyName null.
            if (json.has("companyLogo")) {
                JSONObject companyLogo = json.optJSONObject("companyLogo");
                if (companyLogo != null) {
                    // optString without a fallback gives an empty string when "brandName" is
                    // missing.
                    pir.setCompanyName(companyLogo.optString("brandName"));
                    pir.setCompanyLogo(companyLogo.optBoolean("active", false),
                            companyLogo.optBoolean("hasImage", false),
                            Utils.sanitizeString(companyLogo.optString("url", "")));
                }
            } else {
                pir.setCompanyLogo(false, false, "");
            }

            // Same rule as companyLogo: an absent key resets the image to defaults, and a
            // non-object value changes nothing.
            if (json.has("academyImage")) {
                JSONObject academyImage = json.optJSONObject("academyImage");
                if (academyImage != null) {
                    pir.setAcademyImage(academyImage.optBoolean("hasDefault", false),
                            academyImage.optBoolean("hasImage", false),
                            Utils.sanitizeString(academyImage.optString("url", "")));
                }
            } else {
                pir.setAcademyImage(false, false, "");
            }

            // If "availableTabs" is missing, optJSONArray returns null and toString throws, so the
            // catch returns the response with no tabs. The array is turned into a string because
            // listFromJSON takes text.
            pir.setTabs(S_AvailableTab.listFromJSON(json.optJSONArray("availableTabs").toString()));

        } catch (Exception e) {
            Utils.log(e);
            return pir;
        }

        return pir;
    }

    public S_AcademyImage getAcademyImage() {
        return academyImage;
    }

    public S_CompanyLogo getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public ArrayList<S_AvailableTab> getTabs() {
        return tabs;
    }

    public boolean isCanSendMessage() {
        return canSendMessage;
    }

    /**
     * Writes into the existing academyImage instead of replacing it, so references obtained
     * earlier from getAcademyImage see the change.
     */
    public void setAcademyImage(boolean hasDefault, boolean hasImage, String url) {
        academyImage.setHasDefault(hasDefault);
        academyImage.setHasImage(hasImage);
        academyImage.setUrl(url);
    }

    public void setCanSendMessage(boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
    }

    /**
     * Also writes in place, so the logo object returned by getCompanyLogo stays the same instance.
     */
    public void setCompanyLogo(boolean active, boolean hasImage, String url) {
        this.companyLogo.setActive(active);
        this.companyLogo.setHasImage(hasImage);
        this.companyLogo.setUrl(url);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setTabs(ArrayList<S_AvailableTab> tabs) {
        // Appends rather than replaces, so calling setTabs twice combines both lists; a null
        // argument makes addAll throw.
        this.tabs.addAll(tabs);
    }
}
