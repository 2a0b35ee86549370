/*
 * Routes an email or notification link into a group. It reads the group, academy, stream and
 * discussion ids, selects the academy, and then loads the group card from the server with
 * GetGroupCard. The loaded S_Group is kept in the group field, and openActualActivity uses it to
 * send a member to a discussion, a wall post or the group card, while a non-member always gets the
 * group card. A group the server reports as invalid shows a deleted message; other failures show a
 * retry dialog when offline or a crouton when online.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.groups.Activity_GroupCard;
import core.schoox.groups.S_Group;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_EmailGroupCard extends Activity_EmailBase {

    public static final String DISCUSSION_ID_LIVE_NOTIFICATION = "discussion_id";
    public static final String STREAM = "stream";
    public static final String GROUP_ID = "group_id";
    public static final String EMAIL_SIGN_UP = "email_signup";
    public static final String ACAD_ID = "acadId";
    public static final String DISCUSSION_ID = "discussionId";
    public static final String COMMENT_ID = "commentId";
    private static final int NO_ACADEMY = -1;

    /**
     * Push key names differ from the link keys, except that the discussion and comment keys hold
     * the same strings as DISCUSSION_ID and COMMENT_ID.
     */
    public static final String GROUP_ID_FROM_PUSH = "groupId";
    public static final String STREAM_FROM_PUSH = "streamId";
    public static final String DISCUSSION_ID_FROM_PUSH = "discussionId";
    public static final String COMMENT_ID_FROM_PUSH = "commentId";

    private int groupId;
    /**
     * Set only in GetGroupCard.onPostExecute and never written to any bundle, so
     * openActualActivity must not run before the group has loaded.
     */
    private S_Group group;
    private int acadId;
    private int stream;
    private int discussionId;
    private String emailSignup;

    @Override
    protected void checkUserIsAuthorized() {
        if(!setSelectedAcademy(acadId)){
            return;
        }

        String url = Utils.proxyDomain + "mobile/groups.php?action=get_group_card&groupId=" + groupId;
        GetGroupCard task = new GetGroupCard(url);
        task.execute();
    }

    private class GetGroupCard extends AsyncTask<String, Void, S_Group> {

        private final String url;
        /**
         * Written in doInBackground and read in onPostExecute to tell a deleted group apart from
         * other null results.
         */
        private boolean showDeleted = false;

        public GetGroupCard(String url) {
            this.url = url;
        }

        @Override
        protected S_Group doInBackground(String... params) {
            try {
                String response = Utils_Network.INSTANCE.doGetRequest(url, true);
                // A null response falls through to the final return null, leaving showDeleted
                // false.
                if (response != null) {
                    // An "error" field that mentions invalid group id in any case marks the group
                    // as deleted. Any other body is parsed as a group, and any exception,
                    // including one from non-JSON text, yields null without setting showDeleted.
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
            Activity_EmailGroupCard activity = Activity_EmailGroupCard.this;
            try {
                if (resultGroup != null) {
                    // Stored before openActualActivity, which reads it.
                    group = resultGroup;
                    openActualActivity();
                } else {
                    if (showDeleted) {
                        activity.showErrorDialog(Utils.getMobileText("This group has been deleted by the Admin"));
                    } else {
                        if (!Utils.isNetworkAvailable(activity)) {
                            Activity_EmailGroupCard.this.showRetryDialog();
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
        // Discussion takes priority over stream. A member with discussionId 7 and stream 3 opens
        // the discussion; with discussionId 0 and stream 3 the wall post; with both 0 the group
        // card.
        if(group.getGroupData().isMember()){
            if(discussionId > 0){
                //if its a discussion and you are a member
                intent = new Intent(this, Activity_EmailDiscussion.class);

                Bundle bundle = new Bundle();
                bundle.putInt("group_id", groupId);
                bundle.putInt("discussion_id", discussionId);
                intent.putExtras(bundle);
            } else if(stream > 0){
                intent = new Intent(this, Activity_EmailWallPost.class);

                intent.putExtra("stream", stream);
                intent.putExtra("isGroup", true);
                intent.putExtra(ACAD_ID, acadId);
            } else {
                intent = new Intent(this, Activity_GroupCard.class);
                intent.putExtra("group", group);
                intent.putExtra(ACAD_ID, acadId);
            }
        } else {
            intent = new Intent(this, Activity_GroupCard.class);
            intent.putExtra("group", group);
            intent.putExtra(ACAD_ID, acadId);
        }

        Bundle finalBundle = super.assembleNextBundle();
        if(finalBundle.getBoolean("retry", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }


    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setGroupBundle(bundle);
    }


    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        // group_id must be present and numeric, because this parse is not guarded.
        groupId = Integer.parseInt(uri.getQueryParameter(GROUP_ID));
        emailSignup = uri.getQueryParameter(EMAIL_SIGN_UP);
        try {
            stream = Integer.parseInt(uri.getQueryParameter(STREAM));
        } catch (Exception e) {
            stream = 0;
        }
        try {
            acadId = Integer.parseInt(uri.getQueryParameter(ACAD_ID));
        } catch (Exception e) {
            acadId = NO_ACADEMY;
        }
        // discussionId is taken from "discussionId" first, and from "discussion_id" when that is
        // missing or not a number. With neither it is 0, which later skips the discussion route.
        try {
            discussionId = Integer.parseInt(uri.getQueryParameter(DISCUSSION_ID));
        } catch (Exception e) {
            try {
                discussionId = Integer.parseInt(uri.getQueryParameter(DISCUSSION_ID_LIVE_NOTIFICATION));
            } catch (Exception exception) {
                discussionId = 0;
            }
        }
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        groupId = bundle.getInt(GROUP_ID, 0);
        // A missing acadId reads as 0 here, not as NO_ACADEMY.
        acadId = bundle.getInt(ACAD_ID);
        stream = bundle.getInt(STREAM, 0);
        discussionId = bundle.getInt(DISCUSSION_ID, 0);
        emailSignup = bundle.getString(EMAIL_SIGN_UP);
    }

    @Override
    protected Bundle assembleNextBundle() {
        // The keys match those that parseBundle and onSaveInstanceState use.
        Bundle bundle = super.assembleNextBundle();
        bundle.putInt(GROUP_ID, groupId);
        bundle.putInt(ACAD_ID, acadId);
        bundle.putInt(STREAM, stream);
        bundle.putInt(DISCUSSION_ID, discussionId);
        bundle.putString(EMAIL_SIGN_UP, emailSignup);

        return bundle;
    }

    // save provided fields
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(GROUP_ID, groupId);
        outState.putInt(ACAD_ID, acadId);
        outState.putInt(STREAM, stream);
        outState.putInt(DISCUSSION_ID, discussionId);
        outState.putString(EMAIL_SIGN_UP, emailSignup);
    }
}
