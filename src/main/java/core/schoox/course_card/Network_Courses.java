/*
 * Runs the course card's review, rating and progress requests as AsyncTasks. DeleteRating,
 * DeleteReview, DeleteReply, AddReply and SendReview build their URL or form from constructor
 * values, turn an empty or missing reply into null, and pass it to a ResultListener on completion
 * or, for all but SendReview, on cancellation. SendPauseData and SyncProgress take a Context
 * instead: the first sends a GET and queues it for later when it yields null, the second reports
 * step progress through local broadcasts. Deleting reviews and adding or deleting replies read the
 * academy id from Application_Schoox's current academy.
 */
package core.schoox.course_card;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Offline;

import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Network_Courses {

    /**
     * Removes the rating on the course given at construction through the removeRating action; the
     * params passed to execute are ignored.
     */
    static class DeleteRating extends AsyncTask<String, Void, String> {

        private ResultListener listener;
        private long courseId;

        DeleteRating(ResultListener listener, long courseId) {
            this.courseId = courseId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                String url = Utils.proxyDomain + "course/panel/actions/actions.php?action=removeRating&cid=" + String.valueOf(courseId);
                String result = Utils_Network.INSTANCE.doGetRequest(url, true);

                // Both null and "" map to null; any other text, e.g. "1", is returned as is.
                if (result == null || result.equalsIgnoreCase(""))
                    return null;
                else
                    return result;

            } catch (NullPointerException ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (listener != null)
                listener.onDeleteRatingResult(response);

        }

        /**
         * When a task is cancelled AsyncTask skips onPostExecute, so this reports null to the same
         * callback and the listener still gets one call.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null)
                listener.onDeleteRatingResult(null);
        }
    }

    /**
     * Deletes a review by id within the current academy and course, reporting through
     * onReviewResult.
     */
    static class DeleteReview extends AsyncTask<String, Void, String> {

        private long reviewId;
        private long courseId;
        private ResultListener listener;

        DeleteReview(ResultListener listener, long reviewId, long courseId) {
            this.reviewId = reviewId;
            this.courseId = courseId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // The academy is read when the task runs on the background thread, not when it is
                // built; if getCurrentAcademy() returns null, the NullPointerException is caught
                // below and the task returns null.
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                String url = Utils.proxyDomain + "mobile/course_card.php?action=delete_review&acadId=" + String.valueOf(acadId) + "&courseId=" + String.valueOf(courseId) + "&reviewId=" + String.valueOf(reviewId);
                String result = Utils_Network.INSTANCE.doGetRequest(url, true);

                if (result == null || result.equalsIgnoreCase(""))
                    return null;
                else
                    return result;

            } catch (NullPointerException ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (listener != null)
                listener.onReviewResult(response);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null)
                listener.onReviewResult(null);
        }
    }

    /**
     * Same request shape as DeleteReview but with the delete_reply action; its outcome also goes
     * to onReviewResult, which the listener shares with the other review tasks.
     */
    static class DeleteReply extends AsyncTask<String, Void, String> {

        private long reviewId;
        private long courseId;
        private ResultListener listener;

        DeleteReply(ResultListener listener, long reviewId, long courseId) {
            this.reviewId = reviewId;
            this.courseId = courseId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                String url = Utils.proxyDomain + "mobile/course_card.php?action=delete_reply&acadId=" + String.valueOf(acadId) + "&courseId=" + String.valueOf(courseId) + "&reviewId=" + String.valueOf(reviewId);
                String result = Utils_Network.INSTANCE.doGetRequest(url, true);

                if (result == null || result.equalsIgnoreCase(""))
                    return null;
                else
                    return result;

            } catch (NullPointerException ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (listener != null)
                listener.onReviewResult(response);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null)
                listener.onReviewResult(null);
        }
    }

    /**
     * Posts a reply to a review as form fields rather than a query string, so the reply text
     * travels in the request body.
     */
    static class AddReply extends AsyncTask<String, Void, String> {

        private long reviewId;
        private String reply;
        private long courseId;
        private ResultListener listener;

        AddReply(ResultListener listener, long reviewId, String reply, long courseId) {
            this.reviewId = reviewId;
            this.reply = reply;
            this.courseId = courseId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                String url = Utils.proxyDomain + "mobile/course_card.php";
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                HashMap<String, Object> requestParams = new HashMap<>();
                requestParams.put("action", "save_reply");
                requestParams.put("acadId", String.valueOf(acadId));
                requestParams.put("reviewId", String.valueOf(reviewId));
                requestParams.put("courseId", String.valueOf(courseId));
                requestParams.put("reply", reply);

                // TYPE_FORM with the map and no JSON body; the reply is then handled as in the
                // delete tasks.
                String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, requestParams, null, true);

                if (result == null || result.equalsIgnoreCase(""))
                    return null;
                else
                    return result;

            } catch (NullPointerException ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (listener != null)
                listener.onReviewResult(response);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null)
                listener.onReviewResult(null);
        }
    }

    /**
     * onReviewResult serves DeleteReview, DeleteReply, AddReply and SendReview, while
     * onDeleteRatingResult serves only DeleteRating; either may receive null.
     */
    public interface ResultListener {
        void onReviewResult(String response);

        void onDeleteRatingResult(String response);
    }

    /**
     * Saves a review text, a rating, or both for the course. It has no onCancelled override, so a
     * cancelled send makes no listener call.
     */
    public static class SendReview extends AsyncTask<String, Void, String> {

        private long courseId;
        private String message;
        private int rating;
        private ResultListener listener;

        public SendReview(ResultListener listener, long courseId, String message, int rating) {
            this.listener = listener;
            this.courseId = courseId;
            this.message = message;
            this.rating = rating;
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                String urlRequest = Utils.proxyDomain + "mobile/course_card.php?";
                HashMap<String, Object> requestParams = new HashMap<>();

                requestParams.put("action", "save_review");
                requestParams.put("courseId", String.valueOf(courseId));
                // Empty text and a rating of 0 or less are left out; e.g. message "" with rating 4
                // posts action, courseId and rating "4", while message "Great" with rating 0 posts
                // action, courseId and review.
                if (!"".equalsIgnoreCase(message)) {
                    requestParams.put("review", String.valueOf(message));
                }
                if (rating > 0) {
                    requestParams.put("rating", String.valueOf(rating));
                }


                String result = Utils_Network.INSTANCE.doPostRequest(urlRequest, Utils_Network.TYPE_FORM, requestParams, null, true);

                if (result == null || result.equalsIgnoreCase(""))
                    return null;
                else
                    return result;
            } catch (NullPointerException ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            if (listener != null) {
                listener.onReviewResult(response);
            }
        }
    }

    /**
     * Sends a GET and, if it yields null, hands the same URL to
     * Utils_Offline.saveGetRequestForLater for a later retry.
     */
    public static class SendPauseData extends AsyncTask<String, Void, Void> {

        private Context context;
        String url;

        public SendPauseData(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            // One param is the full URL; otherwise the first two are joined, e.g. {a, b} becomes
            // a+b, and any further params are ignored.
            if (params.length == 1) {
                url = params[0];
            } else {
                url = params[0] + params[1];
            }


            String result = Utils_Network.INSTANCE.doGetRequest(url, true);

            // Only a null reply is queued; an empty or error body counts as sent.
            if (result == null) {
                Utils_Offline.saveGetRequestForLater(url, false);
            }
            return null;
        }
    }

    /**
     * Ends the current attempt at a lecture step on the server and announces it: "start-sync"
     * before the request, then "end-sync" followed by "update-lecture" carrying the parsed
     * S_LectureProgress.
     */
    public static class SyncProgress extends AsyncTask<Void, Void, S_LectureProgress> {

        private Context context;
        private String url;
        String courseId;
        String lectureId;

        public SyncProgress(Context context, int courseId, int lectureId) {
            this.courseId = Integer.toString(courseId);
            this.lectureId = Integer.toString(lectureId);
            this.context = context;
        }

        @Override
        public S_LectureProgress doInBackground(Void... params) {

            // Sent from the background thread as soon as the task starts running, before the
            // request.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start-sync"));
            Utils.log("SYNC PROGRESS");

            // E.g. course 12 and lecture 5 give action=end_step_attempt&courseId=12&lectureId=5;
            // the URL is kept in the field so onPostExecute can queue it.
            url = Utils.proxyDomain + "mobile/course_card.php?action=end_step_attempt&courseId=" + courseId + "&lectureId=" + lectureId;

            String result = Utils_Network.INSTANCE.doGetRequest(url, true);
            Utils.log("sync progress:" + result);

            S_LectureProgress progressObject = S_LectureProgress.parseFromJSON(result);

            return progressObject;

        }

        @Override
        protected void onPostExecute(S_LectureProgress result) {
            super.onPostExecute(result);

            // With no progress the request is queued only while the device is offline; with the
            // network up nothing is queued, and neither "end-sync" nor "update-lecture" is sent.
            if (result == null) {
                //No progress received: keep the request for a later retry
                if (!Utils.isNetworkAvailable(context)) {
                    Utils_Offline.saveGetRequestForLater(url, false);
                }
            } else {
                // "end-sync" is sent before "update-lecture", so receivers get the end of sync
                // ahead of the new progress.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("end-sync"));

                Intent intent = new Intent("update-lecture");
                // Putting the object as an extra requires S_LectureProgress to be Serializable or
                // Parcelable.
                intent.putExtra("progressObject", result);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }
}
