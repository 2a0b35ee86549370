/*
 * Opens the pending requests screen of a group from an email link. checkUserIsAuthorized fetches
 * the group card only to confirm that the group can be loaded. A loaded group leads to
 * Activity_PendingRequests with the group id, an invalid group id leads to a deleted-group dialog,
 * and other failures lead to a retry dialog when offline or a crouton otherwise. No academy is
 * selected before the request, and the fetched group is not kept.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.groups.Activity_PendingRequests;
import core.schoox.groups.S_Group;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_EmailGroupRequests extends Activity_EmailBase {

    public static final String GROUP_ID = "group_id";
    private int groupId;

    @Override
    protected void checkUserIsAuthorized() {
        // No setSelectedAcademy call comes before this request.
        String url = Utils.proxyDomain + "mobile/groups.php?action=get_group_card&groupId=" + groupId;
        GetGroupCard task = new GetGroupCard(url);
        task.execute();
    }

    private class GetGroupCard extends AsyncTask<String, Void, S_Group> {
        /**
         * Set in doInBackground when the server reports an invalid group id, then read in
         * onPostExecute to choose the deleted-group dialog.
         */
        private boolean showDeleted = false;
        private String url;

        public GetGroupCard(String url) {
            this.url = url;
        }

        @Override
        protected S_Group doInBackground(String... params) {
            try {
                String response = Utils_Network.INSTANCE.doGetRequest(url, true);
                if (response != null) {
                    // An error that mentions invalid group id in any case sets showDeleted; a null
                    // body, parse errors and other exceptions give null with showDeleted left
                    // false.
                    if (new JSONObject(response).has("error") && new JSONObject(response).getString("error").toLowerCase().contains("invalid group id")) {
                        showDeleted = true;
                        return null;
                    } else {
                        S_Group group = S_Group.fromJSON(new JSONObject(response));
                        return group;
                    }
                }
            } catch (Exception x) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(S_Group resultGroup) {
            Activity_EmailGroupRequests activity = Activity_EmailGroupRequests.this;
            try {
                // The group serves only as a success signal; openActualActivity uses groupId, not
                // the fetched object.
                if (resultGroup != null) {
                    openActualActivity();
                } else {
                    if (showDeleted) {
                        activity.showErrorDialog(Utils.getMobileText("This group has been deleted by the Admin"));
                    } else {
                        if (!Utils.isNetworkAvailable(activity)) {
                            Activity_EmailGroupRequests.this.showRetryDialog();
                        } else {
                            Utils.showCrouton(activity, Utils.getMobileText("Something unexpected happened"));
                        }
                    }
                }
            } catch (Exception x) {
                Utils.showCrouton(activity, Utils.getMobileText("Something unexpected happened"));
            }
        }
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        Intent intent;
        intent = new Intent(this, Activity_PendingRequests.class);

        // Passed under "groupId", while this class's own bundles use "group_id".
        intent.putExtra("groupId", groupId);


        Bundle finalBundle = super.assembleNextBundle();
        if (finalBundle.getBoolean("retry", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }


    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        // group_id must be present and numeric, because a bad value throws here.
        groupId = Integer.parseInt(uri.getQueryParameter(GROUP_ID));
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // A missing key reads as group 0.
        groupId = bundle.getInt(GROUP_ID, 0);
    }

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putInt(GROUP_ID, groupId);
        return bundle;
    }

    // save provided fields
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(GROUP_ID, groupId);
    }

}
