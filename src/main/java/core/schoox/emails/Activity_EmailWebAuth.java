/*
 * Forwards a web authentication code and validation URL to Activity_WebAuth without checking
 * authorization. The values come from the bundle in parseBundle, because parseIntentUri reads
 * nothing beyond the base class.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.login.mfa.Activity_WebAuth;

public class Activity_EmailWebAuth extends Activity_EmailBase {

	public static final String CODE = "code";
	public static final String VALIDATE_URL = "url";

	private String validateUrl;
	private String code;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(CODE, code);
		outState.putString(VALIDATE_URL, validateUrl);
	}

	@Override
	protected void parseBundle(Bundle bundle) {
		super.parseBundle(bundle);

		code = bundle.getString(CODE);

		validateUrl = bundle.getString(VALIDATE_URL);
	}

	@Override
	protected void parseIntentUri(Uri uri) {
		super.parseIntentUri(uri);

	}

	/**
	 * No authorization check is made; the target screen opens right away.
	 */
	@Override
	protected void checkUserIsAuthorized() {

		openActualActivity();

	}

	@Override
	protected Bundle assembleNextBundle() {
		Bundle next = super.assembleNextBundle();

		next.putString(CODE, code);
		next.putString(VALIDATE_URL, validateUrl);

		return next;
	}

	/**
	 * Passes the code and URL as extras under the same keys, then finishes so Back skips this
	 * screen.
	 */
	@Override
	protected void openActualActivity() {
		super.openActualActivity();

		Intent webAuth = new Intent(this, Activity_WebAuth.class);

		webAuth.putExtra(CODE, code);
		webAuth.putExtra(VALIDATE_URL, validateUrl);

		startActivity(webAuth);

		finish();
	}

}
