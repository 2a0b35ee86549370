/*
 * Routes a discussion link, from an email or a push notification, to the comments screen of that
 * discussion. parseIntentUri reads group, course, discussion and lecture ids. It prefers the push
 * parameter names and falls back to the email names when a push value is absent or 0.
 * checkUserIsAuthorized starts GetTopic, which fetches topic info from a course or group endpoint
 * and stores the parsed topic. Only then does GetTopic call openActualActivity, which needs that
 * topic for the title and date extras. The ids go into the next-usage bundle and the saved state,
 * but the topic itself does not.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.discussion.Activity_Comments;
import core.schoox.discussion.Parser_Discussion;
import core.schoox.discussion.S_Topic;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_EmailDiscussion extends Activity_EmailBase {

    public static final String GROUP_ID = "group_id";
    public static final String COURSE_ID = "course_id";
    public static final String DISCUSSION_ID = "discussion_id";
    public static final String LECTURE_ID = "lecture_id";

    /**
     * Push links and email links name the same ids differently, and each pair is read push name
     * first, email name second.
     */
    public static final String COURSE_ID_FROM_PUSH = "courseId";
    public static final String COURSE_ID_FROM_EMAIL = "cid";
    public static final String DISCUSSION_ID_FROM_PUSH = "discussionId";
    public static final String DISCUSSION_ID_FROM_EMAIL = "id";
    public static final String LECTURE_ID_FROM_PUSH = "sourceId";
    public static final String LECTURE_ID_FROM_EMAIL = "lid";

    /**
     * For all four ids, 0 means absent; a courseId above 0 selects the course form of both the
     * request and the extras, and otherwise groupId is used.
     */
    private int groupId;
    private int courseId;
    private int discussionId;
    private int lectureId;

    /**
     * GetTopic assigns this before openActualActivity runs; it is not written to the instance
     * state.
     */
    private S_Topic topic;


    @Override
    protected Bundle assembleNextBundle() {

        Bundle b = super.assembleNextBundle();
        b.putInt(GROUP_ID, groupId);
        b.putInt(COURSE_ID, courseId);
        b.putInt(DISCUSSION_ID, discussionId);
        b.putInt(LECTURE_ID, lectureId);

        return b;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bndl) {
        // Stores the bundle through a Utils setter instead of the base implementation.
        Utils.setDiscussionBundle(bndl);
    }

    /**
     * No academy is selected here; opening the next screen waits until the topic request succeeds.
     */
    @Override
    protected void checkUserIsAuthorized() {

        (new GetTopic(groupId, courseId, discussionId, lectureId)).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt(GROUP_ID, groupId);
        outState.putInt(COURSE_ID, courseId);
        outState.putInt(DISCUSSION_ID, discussionId);
        outState.putInt(LECTURE_ID, lectureId);
    }

    @Override
    protected void openActualActivity() {

        super.openActualActivity();

        final Intent nextIntent = new Intent(Activity_EmailDiscussion.this, Activity_Comments.class);
        final Bundle nextBundle = new Bundle();

        // Exactly one of courseId or groupId is passed, matching the endpoint GetTopic chose.
        if (courseId > 0) {
            nextBundle.putInt("courseId", courseId);
        } else {
            nextBundle.putInt("groupId", groupId);
        }
        // Reads topic, which GetTopic assigns just before calling this method; any exception
        // thrown here is caught in GetTopic.onPostExecute and shown as an error crouton.
        nextBundle.putString("topicTitle", topic.getDiscussionTitle());
        nextBundle.putString("topicInfo", topic.getCreatedDateString());
        nextBundle.putInt("discussionId", discussionId);
        nextBundle.putInt("lectureId", lectureId);
        nextIntent.putExtras(nextBundle);

        // With retry=true in the base bundle, the comments screen starts in a new task with the
        // back stack cleared.
        if (super.assembleNextBundle().getBoolean("retry")) {
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(nextIntent);
        finish();
    }

    @Override
    protected void parseBundle(Bundle bndl) {

        super.parseBundle(bndl);
        groupId = bndl.getInt(GROUP_ID);
        courseId = bndl.getInt(COURSE_ID);
        discussionId = bndl.getInt(DISCUSSION_ID);
        lectureId = bndl.getInt(LECTURE_ID);
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);

        // group_id is read under one name only, with 0 as the default.
        groupId = parseQueryParam(uri, GROUP_ID, 0);
        courseId = parseQueryParam(uri, COURSE_ID_FROM_PUSH, 0);
        if (courseId == 0) {
            // Example: a link ?cid=5&id=9 has no courseId or discussionId, so these fallbacks give
            // courseId 5 and discussionId 9.
            courseId = parseQueryParam(uri, COURSE_ID_FROM_EMAIL, 0);
        }
        discussionId = parseQueryParam(uri, DISCUSSION_ID_FROM_PUSH, 0);
        if (discussionId == 0) {
            discussionId = parseQueryParam(uri, DISCUSSION_ID_FROM_EMAIL, 0);
        }
        lectureId = parseQueryParam(uri, LECTURE_ID_FROM_PUSH, 0);
        // A push value of 0 cannot be told apart from a missing one, so the email name is tried in
        // both cases.
        if (lectureId == 0) {
            lectureId = parseQueryParam(uri, LECTURE_ID_FROM_EMAIL, 0);
        }
    }

    protected class GetTopic extends AsyncTask<String, String, String> {

        private String url;

        /**
         * Picks one of three endpoints: with a course and a lecture the topic is found by lecture,
         * with a course only it is found by discussion, and without a course the group endpoint is
         * used; e.g. courseId 5, lectureId 0 and discussionId 9 give
         * action=get_topic_info&discussionId=9&courseId=5.
         */
        public GetTopic(int groupId, int courseId, int discussionId, int lectureId) {

            if (courseId > 0) {
                if (lectureId > 0) {
                    url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_topic_info" + "&lectureId=" + lectureId + "&courseId=" + courseId;
                } else {
                    url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_topic_info" + "&discussionId=" + discussionId + "&courseId=" + courseId;
                }
            } else {
                url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_topic_info_group" + "&discussionId=" + discussionId + "&groupId=" + groupId;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the result string, which may be null, is handled in
            // onPostExecute.
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // A null response shows the generic error crouton and leaves the user on this
            // activity.
            if (result == null) {
                Utils.showErrorCrouton(Activity_EmailDiscussion.this);
                return;
            }
            try {

                // The topic sits under an info object; a missing key or malformed JSON throws and
                // is reported the same way as a null response.
                JSONObject jsonInfo = new JSONObject(result).getJSONObject("info");
                Activity_EmailDiscussion.this.topic = Parser_Discussion.parseTopic(jsonInfo);
                // This call is inside the try, so exceptions from opening the next screen are also
                // logged and shown as an error.
                openActualActivity();
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(Activity_EmailDiscussion.this);
            }
        }
    }
}
