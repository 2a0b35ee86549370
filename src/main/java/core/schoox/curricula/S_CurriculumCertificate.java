/*
 * Holds one curriculum certificate built from a JSON object by fromJSON, which fills each field
 * with a default when its key is missing.
 */
package core.schoox.curricula;

import java.io.Serializable;

import org.json.JSONObject;

/**
* This class represents a 'Certificate' of an Curriculum.
* 
* 
*/
public class S_CurriculumCertificate implements Serializable {

	private String certificationTime;
	private int id;
	private String url;
	private boolean expired;
	
	
	/**
	 * A missing key gives an empty url, an empty certification time, id 0 and expired false. The
	 * time is taken from the certificationTimeUTC key.
	 */
	public static S_CurriculumCertificate fromJSON(final JSONObject object) {
		S_CurriculumCertificate c = new S_CurriculumCertificate();
		c.setUrl(object.optString("url", ""));
		c.setCertificationTime(object.optString("certificationTimeUTC",""));
		c.setId(object.optInt("id", 0));
		c.setExpired(object.optBoolean("expired", false));
		
		return c;
	}

	public String getCertificationTime() {
		return certificationTime;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setCertificationTime(String certificationTime) {
		this.certificationTime = certificationTime;
	}
	
	public void setExpired(boolean expired) {
		this.expired = expired;
	}
	
	
	public void setId(int id) {
		this.id = id;
	}
	

	public void setUrl(String url) {
		this.url = url;
	}
}
