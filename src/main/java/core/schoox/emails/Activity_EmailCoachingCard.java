/*
 * Routes a coaching card link to the coaching card screen. parseIntentUri pulls an academy domain
 * segment and a card segment from the link, and parseBundle restores the numeric ids from saved
 * extras. If a domain was found, checkUserIsAuthorized first resolves it to an academy id with a
 * background GET and continues in the callback. Otherwise it uses the stored acadId directly. Once
 * setSelectedAcademy accepts the id, openActualActivity starts the card screen with sessionId and
 * finishes this activity.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.coaching.coaching_card.Activity_CoachingCard;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_EmailCoachingCard extends Activity_EmailBase {

	/**
	 * Matched against the whole URI string. Group 1 is the segment right after "/academy/" and may
	 * hold only letters, digits and hyphens, so ".../academy/my-school/card/42" gives "my-school".
	 */
	private static final String REGEX_ACADEMY_DOMAIN_PATH_PARAMETER = ".*\\/academy\\/([a-zA-Z0-9-]+)(\\/?).*";
	/**
	 * Same shape for the segment after "/card/". For ".../card/42/" group 1 is "42", and group 2
	 * only absorbs the optional slash.
	 */
	private static final String REGEX_SESSION_ID_PATH_PARAMETER = ".*\\/card\\/([a-zA-Z0-9-]+)(\\/?).*";
	/**
	 * Used as the default when the academy entry in the lookup response has no "id".
	 */
	private static final int NO_ACADEMY = -1;

	public static final String ACAD_ID     = "acadId";
	public static final String ACADEMY_DOMAIN     = "academyDomain";
	public static final String SESSION_ID     = "sessionId";


	private int acadId;
	private String academyDomain;
	/**
	 * Stays 0 unless the card segment was parsed or a bundle supplied it.
	 */
	private long sessionId;

	/** {@inheritDoc} */
	@Override
	protected Bundle assembleNextBundle() {

		// The base bundle comes first, so these two keys are layered on whatever the base class
		// stores. academyDomain is not added here.
		Bundle toReturn = super.assembleNextBundle();

		toReturn.putInt(ACAD_ID, acadId);
		toReturn.putLong(SESSION_ID, sessionId);

		return toReturn;

	}

	@Override
	protected void assignBundleForNextUsage(Bundle bundle) {
		Utils.setCoachingCardBundle(bundle);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkUserIsAuthorized() {
		// A domain parsed from the link takes priority. The id must be fetched before the academy
		// can be selected, so this branch returns and the flow resumes in onSuccess or onFail.
		if (academyDomain != null) {
			new GetAcademyID(academyDomain, new Utils_Network.NetworkResponse() {
				@Override
				public void onWaiting() {
					S_NetworkResponse response = new S_NetworkResponse();
					response.setLoading(true);
				}

				@Override
				public void onWaitingFinished() {
					S_NetworkResponse response = new S_NetworkResponse();
					response.setLoading(true);
				}

				@Override
				public void onSuccess(JSONObject obj) {
					// Expects {"_embedded":{"academies":[{"id":...}]}} and uses only the first
					// academy. If any level is missing or the array is empty, control falls
					// through to the no-access message.
					if (obj != null && obj.has("_embedded")) {
						JSONObject embedded = obj.optJSONObject("_embedded");
						if (embedded != null) {
							JSONArray academies = embedded.optJSONArray("academies");
							if (academies != null && academies.length() != 0) {
								JSONObject acad = academies.optJSONObject(0);
								if (acad != null) {
									acadId = acad.optInt("id", NO_ACADEMY);
									// On a false result this returns without showing any message
									// of its own.
									if (!setSelectedAcademy(acadId))
										return;
									openActualActivity();
									return;
								}
							}
						}
					}
					Utils.showCrouton(Activity_EmailCoachingCard.this, "You have no access to this session");
				}

				@Override
				public void onFail(String error) {
					S_NetworkResponse response = new S_NetworkResponse();
					response.setLoading(false);
					response.setStatus(-1000);
					response.setStatusMessage("Communication with server failed");
					Utils.showCrouton(Activity_EmailCoachingCard.this, "Communication with server failed");
				}
			}).execute();
			return;
		}

		// No domain was given, so acadId holds whatever parseBundle restored, or 0 if nothing set
		// it.
		if (!setSelectedAcademy(acadId))
			return;

		openActualActivity();
	}

	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt(ACAD_ID, acadId);
		outState.putString(ACADEMY_DOMAIN, academyDomain);
		outState.putLong(SESSION_ID, sessionId);

	}

	/** {@inheritDoc} */
	@Override
	protected void openActualActivity() {

		super.openActualActivity();

		Intent intent = new Intent(Activity_EmailCoachingCard.this, Activity_CoachingCard.class);
		intent.putExtra("sessionId", sessionId);

		// When the base bundle's "retry" flag is set, the card screen starts in a fresh task with
		// the old task cleared.
		if (super.assembleNextBundle().getBoolean("retry"))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(intent);
		// Finishing keeps this routing activity off the back stack.
		finish();

	}

	/** {@inheritDoc} */
	@Override
	protected void parseBundle(Bundle extras) {

		super.parseBundle(extras);

		acadId = extras.getInt(ACAD_ID);
		sessionId = extras.getLong(SESSION_ID);

	}

	/** {@inheritDoc} */
	@Override
	protected void parseIntentUri(Uri uri) {

		super.parseIntentUri(uri);

		Pattern pattern = Pattern.compile(REGEX_ACADEMY_DOMAIN_PATH_PARAMETER);
		Matcher m = pattern.matcher(uri.toString());
		if (m.matches()) {
			academyDomain = m.group(1);
		}

		pattern = Pattern.compile(REGEX_SESSION_ID_PATH_PARAMETER);
		m = pattern.matcher(uri.toString());
		if (m.matches()) {
			// The matched segment is parsed as the numeric session id, e.g. "42" becomes 42L.
			sessionId = Long.parseLong(m.group(1) != null ? m.group(1) : "0");
		}

	}

	/**
	 * Background GET that looks an academy up by its domain. The network callback is handed to the
	 * superclass constructor, which is how checkUserIsAuthorized receives the result.
	 */
	public static class GetAcademyID extends Utils_Network.SchooxAsyncTask {
		private String academyDomain;

		public GetAcademyID(String academyDomain, Utils_Network.NetworkResponse networkResponse) {
			super(networkResponse);
			this.academyDomain = academyDomain;
		}

		@Override
		public String doInBackground(Void... param) {

			// Only the id and domain fields are requested. The domain is appended as is; the
			// pattern that produced it admits only letters, digits and hyphens.
			String url = Utils.proxyDomain + "api/v2/academies?domain=" + academyDomain
					+ "&fields=id,domain";

			return Utils_Network.INSTANCE.doGetRequest(url, true);
		}
	}

}
