/*
 * Plain member record that fromJSON fills from a JSON object and the getters read. Apart from the
 * email cleanup in fromJSON, the setters store values unchecked.
 */
package core.schoox.profile;

import java.util.Objects;

import org.json.JSONObject;

public class S_Member {

    private long academyId;
    private long id;
    private boolean canSend;
    private String name;
    private String email;
    private String image;

    /**
     * Every key is optional: missing numbers become 0 and missing strings become empty. canSend is
     * true only when the value is exactly the integer 1, so 0, 2 or a missing key all give false.
     */
    public static S_Member fromJSON(JSONObject object){
        S_Member sMember = new S_Member();
        sMember.setAcademyId(object.optLong("acadId", 0));
        sMember.setId(object.optLong("id", 0));
        sMember.setCanSend(object.optInt("canSend", 0) == 1);
        sMember.setEmail(object.optString("email", ""));
        // A JSON null email comes back from optString as the text "null", so it is mapped to an
        // empty string. Name and image get no such check.
        if (Objects.equals(sMember.getEmail(), "null"))
            sMember.setEmail("");
        sMember.setName(object.optString("name", ""));
        sMember.setImage(object.optString("image", ""));

        return sMember;
    }

    public long getAcademyId() {
        return academyId;
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isCanSend() {
        return canSend;
    }

    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
