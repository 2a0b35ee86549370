package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.polls.Activity_Poll;
import core.schoox.polls.S_Poll;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

/**
 * Opens a poll from an email or push link, or from a wall post. The poll is fetched first. When
 * it cannot be taken and its results are hidden, or it is gone, or nothing came back, a caller
 * that waits for a result gets RESULT_OK with "no_stats", "error" or "data_null"; other callers
 * see a message.
 */
public class Activity_EmailPoll extends Activity_EmailBase {

    public static final String POLL_ID = "pollId";
    public static final String ACAD_ID = "acadId";
    private static final int NO_ACADEMY = -1;

    private int pollId;
    private long acadId;
    private S_Poll poll;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putInt(POLL_ID, pollId);
        bundle.putLong(ACAD_ID, acadId);
        return bundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setPollBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {
        if (!setSelectedAcademy(acadId)) {
            return;
        }
        new GetPoll().execute(Utils.proxyDomain + "mobile/polls.php?action=getPoll&pollId=" + pollId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POLL_ID, pollId);
        outState.putLong(ACAD_ID, acadId);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        Intent intent = new Intent(this, Activity_Poll.class);
        intent.putExtra("poll", poll);
        intent.putExtra("fromFeeds", true);
        if (super.assembleNextBundle().getBoolean("retry")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        pollId = bundle.getInt(POLL_ID);
        // Callers store the academy id either as long or as int.
        acadId = bundle.getLong(ACAD_ID, NO_ACADEMY);
        if (acadId == NO_ACADEMY) {
            acadId = bundle.getInt(ACAD_ID, NO_ACADEMY);
        }
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        pollId = parseQueryParam(uri, POLL_ID, 0);
        acadId = parseQueryParam(uri, ACAD_ID, NO_ACADEMY);
    }

    /**
     * A caller waiting for a result gets the reason under the given key; any other caller sees
     * the message, and this screen stays until it is dismissed.
     */
    private void finishWithReason(String key, String message) {
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra(key, true);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showErrorDialog(message);
        }
    }

    private class GetPoll extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return Utils_Network.INSTANCE.doGetRequest(urls[0], true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                if (!Utils.isNetworkAvailable(Activity_EmailPoll.this)) {
                    showRetryDialog();
                } else {
                    finishWithReason("data_null", Utils.getMobileText("Something unexpected happened"));
                }
                return;
            }
            S_Poll resultPoll = null;
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("error")) {
                    finishWithReason("error", Utils.getMobileText("This item has been deleted"));
                    return;
                }
                resultPoll = JsonParser.parseWholePoll(json);
            } catch (Exception e) {
                Utils.log(e);
            }
            if (resultPoll == null) {
                finishWithReason("data_null", Utils.getMobileText("Something unexpected happened"));
            } else if (!resultPoll.isCanTakePoll() && !resultPoll.isShowStats()) {
                // Already taken, and its results are not shown to this user.
                finishWithReason("no_stats", Utils.getMobileText("You have already completed this poll"));
            } else {
                poll = resultPoll;
                openActualActivity();
            }
        }
    }
}
