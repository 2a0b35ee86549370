package core.schoox.profile;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a certification list from a JSON response. The int constants name the certification kinds
 * that fromJSON uses to decide which link field each row takes. The paging and showType flags are
 * read from the same object, and the list starts empty, so callers can add to it without a null
 * check.
 */
public class S_Certifications implements Serializable {

	private List<S_Certification> certifications = new ArrayList<>();
	private boolean paging;
	private boolean showType;
	private int type;
	public static final int COURSES = 1;
	public static final int CURRICULA = 2;
	public static final int EVENTS = 3;
	public static final int EXTERNAL = 4;
	public static final int EXTERNAL_COURSE = 5;
	
    public static S_Certifications fromJSON(JSONObject jObject, int type) {

        S_Certifications info = new S_Certifications();
        // Both flags default to false when the keys are absent.
        info.setHasPaging(jObject.optBoolean("paging", false));
	    info.setShowType(jObject.optBoolean("showType", false));

	    JSONArray jArrayCertifications = jObject.optJSONArray("certifications");
        // A missing or non-array "certifications" key leaves the list empty instead of failing.
        if (jArrayCertifications != null) {
            for (int i = 0; i < jArrayCertifications.length(); i++) {
                S_Certification cert = new S_Certification();

                JSONObject o = jArrayCertifications.optJSONObject(i);
				cert.setExtension(o.optString("extension", ""));
				cert.setCredits(o.optString("credits", ""));
				cert.setType(o.optString("type", ""));
				cert.setName(o.optString("name", ""));
				// The completed date is read from "completedUTC", not "completed".
				cert.setCompleted(o.optString("completedUTC", ""));
				cert.setUrl(o.optString("url", ""));
                cert.setBy(o.optString("by", ""));
                cert.setExpired(o.optBoolean("expired", false));
                cert.setImage(o.optString("image", ""));

				// The type argument only picks which JSON key supplies typeUrl; it is never stored
				// in this object's type field. Any value outside these kinds leaves typeUrl null.
				if(type == COURSES || type == EXTERNAL_COURSE) {
					cert.setTypeUrl(o.optString("courseUrl", ""));
				}
				else if(type == CURRICULA)
					cert.setTypeUrl(o.optString("tpUrl", ""));
				else if(type == EVENTS)
					cert.setTypeUrl(o.optString("eventUrl", ""));
				else if(type == EXTERNAL)
				{
					// EXTERNAL rows get no typeUrl and instead may have their own url rewritten.
					String url = cert.getUrl();
					// A relative url such as "files/a.pdf" is prefixed with Utils.proxyDomain. A
					// url starting with "http", which includes "https", is left as it is, and so
					// is an empty url.
					if(!url.startsWith("http") && !url.equalsIgnoreCase(""))
						cert.setUrl(Utils.proxyDomain+url);
				}
                info.getCertifications().add(cert);
            }
        }

	    return info;
    }

	/**
	 * Source-only retention means this marker on setType's argument is gone after compilation and
	 * does not limit the values accepted at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {}

	public List<S_Certification> getCertifications() {
        return certifications;
    }

	public int getType() {
		return type;
	}

	public boolean hasPaging() {
        return paging;
    }

	public void setType(@Type int type) {
		this.type = type;
	}

	public void setCertifications(List<S_Certification> certifications) {
        this.certifications = certifications;
    }

    public void setHasPaging(boolean paging) {
        this.paging = paging;
    }

	public void setShowType(boolean showType) {
		this.showType = showType;
	}

	public boolean showType() {
		return showType;
	}
}
