/*
 * Redirects a wall post link opened from an email or notification to the post itself or to the
 * feed list. The base class supplies the post id, academy and group flag through parseBundle or
 * parseIntentUri, then calls checkUserIsAuthorized. That method selects the academy and, when a
 * post id is known, starts GetPost in the background. On a successful parse, GetPost stores the
 * post and calls openActualActivity, which launches the target screen and finishes this one.
 * Access errors show a dialog, and a failed positive click on it navigates back.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.wall.Activity_Feeds;
import core.schoox.wall.Activity_SingleWallPost;
import core.schoox.wall.S_Stream;

import java.io.Serializable;

public class Activity_EmailWallPost extends Activity_EmailBase implements SchooxAlertDialogFragment.DialogActionListener {

	private static final String ERROR_DIALOG_TAG = "errorDialog";
	/**
	 * Sentinel for "not given", used for both the academy id and the stream id.
	 */
	private static final int NO_ACADEMY = -1;
	public static final String STREAM = "stream";
	public static final String ACADEMY_ID = "acadId";
	public static final String IS_GROUP = "isGroup";

	private int streamId;
	private int acadId;
	private boolean isGroup;
	private S_Stream stream;

	/**
	 * Downloads one wall post for the given user and decides whether to open it, show an access
	 * error, or offer a retry.
	 */
	private class GetPost extends AsyncTask<String, Void, String> {

		private final int streamId;
		private final String userid;

		GetPost(int streamId, String userid) {
			this.streamId = streamId;
			this.userid = userid;
		}

		@Override
		protected String doInBackground(String... urls) {
			String url = Utils.proxyDomain + "stream/wall.php?streamId=" + streamId + "&wall=" + streamId
					+ "&type=getPost&user=" + userid;

			return Utils_Network.INSTANCE.doGetRequest(url, true);
		}

		@Override
		protected void onPostExecute(String result) {
			Activity_EmailWallPost activity = Activity_EmailWallPost.this;
			// An "error" or "[]" body means no access, so a non-cancelable alert appears and
			// parsing is skipped. Its OK button is handled in onDialogActionClicked.
			if (result != null && (result.trim().equalsIgnoreCase("error") || result.trim().equalsIgnoreCase("[]"))) {
				DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setId(ERROR_DIALOG_TAG).setOk(Utils.getMobileText("OK")).setMessage(Utils.getMobileText("You have no access to this wall post")).build();
				dialog.show(getSupportFragmentManager(), ERROR_DIALOG_TAG);
				dialog.setCancelable(false);
				return;
			}

			S_Stream stream = null;
			try {

				// A null result, bad JSON or an empty list throws here and is caught, leaving
				// stream null.
				stream = JsonParser.parseFeeds(result).get(0);
				Utils.log(stream.toString());
			} catch (Exception e) {
				Utils.log(e);
			}

			// Also catches bodies that merely contain "error", such as a JSON error message that
			// parsed into a post.
			if (result != null && (result.trim().equalsIgnoreCase("error") || result.trim().equalsIgnoreCase("[]") || result.trim().contains("error"))) {

				showErrorDialog(Utils.getMobileText("You have no access to this wall post"));

			} else if (stream != null) {

				activity.stream = stream;
				activity.openActualActivity();

			} else {

				// With no usable post, a retry is offered only when the network is up; otherwise a
				// message is shown.
				if (Utils.isNetworkAvailable(activity)) {

					showRetryDialog();

				} else {

					Utils.showCrouton(activity, Utils.getMobileText("Something unexpected happened"));
				}
			}
		}
	}

	@Override
	protected void parseBundle(Bundle bundle) {
		super.parseBundle(bundle);

		streamId = bundle.getInt(STREAM);

		acadId = bundle.getInt(ACADEMY_ID, NO_ACADEMY);

		isGroup = bundle.getBoolean(IS_GROUP, false);

		// With no academy in the bundle, the academy currently selected in the application is
		// used.
		if (acadId == NO_ACADEMY) {
			acadId = ((Application_Schoox) getApplicationContext()).getCurrentAcademy().getAcademyID();
		}
	}

	@Override
	protected void parseIntentUri(Uri uri) {
		super.parseIntentUri(uri);

		try {
			// A missing or non-numeric stream parameter makes parseInt throw, so streamId becomes
			// -1 and the feed list is opened later.
			streamId = Integer.parseInt(uri.getQueryParameter(STREAM));
		} catch (Exception e) {
			streamId = NO_ACADEMY;
		}

		isGroup = uri.getBooleanQueryParameter(IS_GROUP, false);

		try {
			acadId = Integer.parseInt(uri.getQueryParameter(ACADEMY_ID));
		} catch (Exception e) {
			acadId = NO_ACADEMY;
		}
	}

	@Override
	protected void checkUserIsAuthorized() {

		// When the academy cannot be selected, nothing else happens here.
		if (!setSelectedAcademy(acadId)) {
			return;
		}

		// Only a known post is fetched; with no post id, the feed list opens directly.
		if (streamId != NO_ACADEMY) {

			// The user id falls back to an empty string when it is absent from settings.
			String userid = getSettings().getString("userid", "");

			new GetPost(streamId, userid).execute();

		} else {

			openActualActivity();
		}
	}

	@Override
	public void onDialogActionClicked(String dialogId, boolean isPositive, Serializable bundle) {

		if (isPositive) {

			// Only the positive button of the no-access dialog acts; it leaves this screen.
			switch (dialogId) {

			case ERROR_DIALOG_TAG:
				getOnBackPressedDispatcher().onBackPressed();
				break;

			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STREAM, streamId);
		outState.putInt(ACADEMY_ID, acadId);
		outState.putBoolean(IS_GROUP, isGroup);
	}

	@Override
	protected Bundle assembleNextBundle() {
		Bundle next = super.assembleNextBundle();

		next.putInt(STREAM, streamId);
		next.putInt(ACADEMY_ID, acadId);

		// For group posts no "fromEmail" entry is added. Otherwise it is true only when the base
		// bundle's "from" value is "email".
		if (!isGroup) {
			next.putBoolean("fromEmail", next.getString("from").contentEquals("email"));
		}

		return next;
	}

	@Override
	protected void assignBundleForNextUsage(Bundle next) {
		Utils.setWallPostBundle(next);
	}

	@Override
	protected void openActualActivity() {
		super.openActualActivity();

		Intent mainActivity;
		Bundle bundle = new Bundle();
		// A post id leads to the single post screen, carrying the fetched stream. A missing id
		// (-1) leads to the feed list.
		if (streamId != NO_ACADEMY) {
			mainActivity = new Intent(this, Activity_SingleWallPost.class);

			bundle.putSerializable(STREAM, stream);
		} else {
			mainActivity = new Intent(this, Activity_Feeds.class);
		}

		if (!isGroup) {

			Bundle nextBundle = super.assembleNextBundle();

			bundle.putBoolean("fromEmail", nextBundle.getString("from").contentEquals("email"));
		}

		mainActivity.putExtras(bundle);

		// A retry launch clears the task, so the opened screen becomes its root.
		if (super.assembleNextBundle().getBoolean("retry")) {
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		startActivity(mainActivity);

		// Finished so that Back does not return to this redirect screen.
		finish();
	}

}
