/*
 * Turns a certificates response envelope into a status, a message and a list of certificates. The
 * list comes from data.certifications, one entry per array element, through
 * S_CurriculumCertificate.fromJSON.
 */
package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CurriculumCertificateResponse extends S_NetworkResponse implements Serializable {

	private ArrayList<S_CurriculumCertificate> certificates;

	/**
	 * A null input returns null. A missing data object or certifications array returns the
	 * response with certificates still null, so null means absent and an empty list means none.
	 */
	public static S_CurriculumCertificateResponse fromJSON(final JSONObject object) {
		if (object == null)
			return null;

		S_CurriculumCertificateResponse c = new S_CurriculumCertificateResponse();
		// Marked as not loading before parsing, so even an early return carries loading false.
		c.setLoading(false);

		try {
			c.setStatus(object.optInt("status", 0));
			c.setStatusMessage(object.optString("message", ""));

			// The has check together with the optJSONObject null test also rejects a data key
			// whose value is not an object.
			if (!object.has("data") || object.optJSONObject("data") == null)
				return c;

			JSONObject data = object.optJSONObject("data");

			if (!data.has("certifications") || data.optJSONArray("certifications") == null)
				return c;

			JSONArray array = data.optJSONArray("certifications");

			ArrayList<S_CurriculumCertificate> list = new ArrayList<S_CurriculumCertificate>();

			// getJSONObject throws when an element is not an object; the catch below logs it and
			// certificates is never set, so the whole list is dropped.
			for (int i = 0; i < array.length(); i++) {
				list.add(S_CurriculumCertificate.fromJSON(array.getJSONObject(i)));
			}

			c.setCertificates(list);
		} catch (Exception e) {
			Utils.log(e);
		}

		return c;
	}

	public ArrayList<S_CurriculumCertificate> getCertificates() {
		return certificates;
	}

	public void setCertificates(ArrayList<S_CurriculumCertificate> certificates) {
		this.certificates = certificates;
	}

}
