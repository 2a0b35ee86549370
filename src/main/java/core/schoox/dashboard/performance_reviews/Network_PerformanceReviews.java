/*
 * Wraps each performance-review server call in its own Android AsyncTask subclass, paired with a
 * three-method callback interface that reports success, failure or cancellation. Each task takes
 * its request values in the constructor. On the background thread it builds a JSON body in a
 * private settingsJSON method and posts it through Utils_Network to a URL under Utils.proxyDomain,
 * then either parses the reply into a response object or returns the raw reply text. onPostExecute
 * runs on the main thread: a non-null result goes to onSuccess, and a null result, or an exception
 * thrown by the callback itself, goes to onFail. The paged list tasks and the comment-deletion
 * task pass one extra value back to onSuccess so the caller can match a result to its request.
 */
package core.schoox.dashboard.performance_reviews;

import android.os.AsyncTask;

import core.schoox.dashboard.performance_reviews.reviewByCycles.Response_PerformanceReviewsCycles;
import core.schoox.dashboard.performance_reviews.reviewByEmployees.Response_PerformanceReviewsEmployees;
import core.schoox.dashboard.performance_reviews.reviewCard.Response_PerformanceReviewsEmployeeReview;
import core.schoox.dashboard.performance_reviews.reviewCard.comments.S_PerformanceReviewCommentListItem;
import core.schoox.dashboard.performance_reviews.reviewCard.review.general_comment.Response_PerformanceGlobalReviewArea;
import core.schoox.dashboard.performance_reviews.reviewCard.review.general_comment.Response_SaveGlobalReview;
import core.schoox.dashboard.performance_reviews.reviewCard.review.goals.Response_PerformanceReviewsGoals;
import core.schoox.dashboard.performance_reviews.reviewCard.review.performanceAreas.Response_PerformanceReviewsRatingPerformanceAreas;
import core.schoox.dashboard.performance_reviews.reviewCard.review.skills.Response_PerformanceReviewsRatingSkills;
import core.schoox.dashboard.performance_reviews.reviewCard.review.skills.S_PerformanceReviewsSkill;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the tasks as static nested classes, so each one is created without an outer instance, for
 * example new Network_PerformanceReviews.GetGoals(...).execute(). AsyncTask allows a single
 * execute call per instance, so a retry needs a new task built from the same arguments.
 */
public class Network_PerformanceReviews {

    /**
     * ==================================
     * Save Global Review
     */
    public static class SaveGlobalReview extends AsyncTask<String, String, Response_SaveGlobalReview> {

        /**
         * The field has a generic type, but the constructor takes the raw interface, so the
         * assignment compiles as an unchecked conversion and accepts any implementation. AsyncTask
         * invokes all three callback methods on the main thread.
         */
        private final CallbackSaveGlobalReview<Response_SaveGlobalReview, Object> callback;
        /**
         * These are read only when doInBackground builds the body, not when the task is
         * constructed.
         */
        private int acadId, instanceId, reviewId;
        private String roleId, view, globalReview;
        private long userId;

        /**
         * Only stores the arguments; nothing is sent until the caller invokes execute.
         * doInBackground ignores the varargs passed to execute, so execute() with no arguments
         * behaves the same as a call that passes strings.
         */
        public SaveGlobalReview(CallbackSaveGlobalReview callbackSaveGlobalReview, int acadId, int instanceId,
                                int reviewId, String roleId, long userId, String view, String globalReview) {
            callback = callbackSaveGlobalReview;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
            this.view = view;
            this.globalReview = globalReview;
        }

        /**
         * Does no setup beyond the superclass call; AsyncTask runs it on the main thread before
         * doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Response_SaveGlobalReview doInBackground(String... strings) {
            // Write actions go to the ajax actions endpoint. The action name and page=performance
            // travel in the query string, and every value travels in the JSON body.
            String url = Utils.proxyDomain + "ajax/performanceReview/actions.php?action=saveGlobalReview&page=performance";
            // Runs on the worker thread. The body is built here from the stored fields, and
            // TYPE_JSON marks it as JSON. The reply text goes to the parser unchanged and may be
            // null.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parsing happens on the worker thread, so the main thread receives a finished object;
            // a null return from the parser leads to onFail.
            return Response_SaveGlobalReview.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_SaveGlobalReview response_saveGlobalReview) {
            super.onPostExecute(response_saveGlobalReview);
            // The try encloses the callback calls themselves. If onSuccess throws, the exception
            // is caught and onFail is then called for the same task, so a callback must cope with
            // onFail arriving after a partly finished onSuccess.
            try {
                if (response_saveGlobalReview != null) {
                    callback.onSuccess(this, response_saveGlobalReview);
                } else {
                    // A null parse result reaches the caller as onFail with a null error, so the
                    // caller learns that the request failed but not why.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        /**
         * After cancel() has been called, AsyncTask delivers the outcome here instead of to
         * onPostExecute, so a cancelled task reports only onCancel and never onSuccess or onFail.
         */
        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Key names mix camel case (acadId, reviewId, globalReview) and snake case (instance_id,
         * role_id, user_id), and each one is sent exactly as written here. If a put throws
         * JSONException, the error is logged and the partly filled object is still returned and
         * posted. A null string value leaves its key out, because JSONObject.put with a null value
         * removes the mapping.
         */
        private JSONObject settingsJSON() {
            JSONObject globalReviewJSON = new JSONObject();
            try {
                globalReviewJSON.put("acadId", acadId);
                globalReviewJSON.put("instance_id", instanceId);
                globalReviewJSON.put("reviewId", reviewId);
                globalReviewJSON.put("role_id", roleId);
                globalReviewJSON.put("user_id", userId);
                globalReviewJSON.put("view", view);
                globalReviewJSON.put("globalReview", globalReview);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return globalReviewJSON;
        }

    }

    /**
     * Every callback interface in this class has this shape. Data is the task's result type. Error
     * is bound to Object, and these tasks always pass null for it. The task argument is the
     * AsyncTask that finished, which lets one callback object tell several running tasks apart.
     */
    public interface CallbackSaveGlobalReview<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Get Global Review Area
     */
    public static class GetGlobalReviewArea extends AsyncTask<String, String, Response_PerformanceGlobalReviewArea> {

        /**
         * Receives the parsed global review area. As in every task here, the raw constructor
         * parameter is stored in this typed field.
         */
        private final CallbackGetGlobalReviewArea<Response_PerformanceGlobalReviewArea, Object> callback;
        /**
         * These are the values that identify the review; the body built from them matches
         * SaveGlobalReview's body apart from the review text.
         */
        private int acadId, instanceId, reviewId;
        private String roleId, view;
        private long userId;

        /**
         * Stores the identifiers only; the request starts when execute is called.
         */
        public GetGlobalReviewArea(CallbackGetGlobalReviewArea callbackGetGlobalReviewArea, int acadId, int instanceId,
                                   int reviewId, String roleId, long userId, String view) {
            callback = callbackGetGlobalReviewArea;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // No preparation is needed before the request.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceGlobalReviewArea doInBackground(String... strings) {
            // Read actions like this one use the mobile performanceReview endpoint rather than the
            // ajax actions endpoint.
            String url = Utils.proxyDomain + "mobile/performanceReview.php?action=getGlobalReviewArea&page=performance";
            // Posts the identifying body from the worker thread; the reply may be null.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // The parsed area object, or null, becomes the task result that onPostExecute
            // inspects.
            return Response_PerformanceGlobalReviewArea.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceGlobalReviewArea response_performanceGlobalReviewArea) {
            super.onPostExecute(response_performanceGlobalReviewArea);
            // A callback that throws inside onSuccess is followed by an onFail call for this task.
            try {
                if (response_performanceGlobalReviewArea != null) {
                    callback.onSuccess(this, response_performanceGlobalReviewArea);
                } else {
                    // A null result is reported with a null error value.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // Tells the caller the area load was abandoned; neither onSuccess nor onFail follows.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Sends the same six keys as SaveGlobalReview except globalReview, so reading and saving
         * address one review through identical values. A put that fails is logged, and the
         * remaining keys are still sent.
         */
        private JSONObject settingsJSON() {
            JSONObject globalReviewAreaJSON = new JSONObject();
            try {
                globalReviewAreaJSON.put("acadId", acadId);
                globalReviewAreaJSON.put("instance_id", instanceId);
                globalReviewAreaJSON.put("reviewId", reviewId);
                globalReviewAreaJSON.put("role_id", roleId);
                globalReviewAreaJSON.put("user_id", userId);
                globalReviewAreaJSON.put("view", view);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return globalReviewAreaJSON;
        }

    }

    /**
     * onSuccess carries the parsed Response_PerformanceGlobalReviewArea.
     */
    public interface CallbackGetGlobalReviewArea<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Save Goal Review
     */
    public static class SaveGoalReview extends AsyncTask<String, String, Response_PerformanceReviewsStatus> {

        /**
         * Its result type, Response_PerformanceReviewsStatus, is shared with
         * SavePerformanceAreaReview and SaveSkillReview, so one status parser serves all three
         * save actions.
         */
        private final CallbackSaveGoalReview<Response_PerformanceReviewsStatus, Object> callback;
        /**
         * areaId holds the goal identifier in this task; settingsJSON sends it under the key
         * goal_id.
         */
        private int acadId, areaId, instanceId, profileId, reviewId;
        /**
         * rating is stored and sent as a JSON string, not as a number.
         */
        private String rating, review, roleId, view;
        private long userId;

        /**
         * In the argument list, reviewId comes after review rather than beside the other ints.
         * Because areaId, instanceId, profileId and reviewId are all int, swapping two of them
         * still compiles.
         */
        public SaveGoalReview(CallbackSaveGoalReview callbackSaveGoalReview, int acadId, int areaId, int instanceId,
                              int profileId, String rating, String review, int reviewId,
                              String roleId, long userId, String view) {
            callback = callbackSaveGoalReview;
            this.acadId = acadId;
            this.areaId = areaId;
            this.instanceId = instanceId;
            this.profileId = profileId;
            this.rating = rating;
            this.review = review;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the save request.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsStatus doInBackground(String... strings) {
            // The saveGoalReview action on the ajax actions endpoint stores the rating and text
            // for one goal.
            String url = Utils.proxyDomain
                    + "ajax/performanceReview/actions.php?action=saveGoalReview&page=performance";
            // The body includes the goal-specific keys as well as the review identifiers.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // The status reply is parsed on the worker thread; a null parse result becomes onFail.
            return Response_PerformanceReviewsStatus.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsStatus response_performanceReviewsStatus) {
            super.onPostExecute(response_performanceReviewsStatus);
            // Exceptions raised by the callback are converted into an onFail call.
            try {
                if (response_performanceReviewsStatus != null) {
                    callback.onSuccess(this, response_performanceReviewsStatus);
                } else {
                    // The caller gets no error detail, only a null error.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled goal save reports onCancel and nothing else.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Combines the review identifiers with goal data. For example, areaId 12, rating "4" and
         * review "Met target" produce "goal_id":12, "rating":"4" and "review":"Met target" next to
         * acadId, instance_id, profile_id, reviewId, role_id, user_id and view. A failing put is
         * logged, and whatever was built so far is posted.
         */
        private JSONObject settingsJSON() {
            JSONObject areaJSON = new JSONObject();
            try {
                areaJSON.put("acadId", acadId);
                areaJSON.put("goal_id", areaId);
                areaJSON.put("instance_id", instanceId);
                areaJSON.put("profile_id", profileId);
                areaJSON.put("rating", rating);
                areaJSON.put("review", review);
                areaJSON.put("reviewId", reviewId);
                areaJSON.put("role_id", roleId);
                areaJSON.put("user_id", userId);
                areaJSON.put("view", view);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return areaJSON;
        }

    }

    /**
     * onSuccess hands over the parsed save status.
     */
    public interface CallbackSaveGoalReview<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Get Goals
     */
    public static class GetGoals extends AsyncTask<String, String, Response_PerformanceReviewsGoals> {

        /**
         * Receives the parsed list of goals for the review.
         */
        private final CallbackGetGoals<Response_PerformanceReviewsGoals, Object> callback;
        /**
         * These identify which review's goals to load.
         */
        private int acadId, instanceId, reviewId;
        private String roleId, view;
        private long userId;

        /**
         * Stores the identifiers; nothing is fetched until execute is called.
         */
        public GetGoals(CallbackGetGoals callbackGetGoals, int acadId, int instanceId,
                        int reviewId, String roleId, long userId, String view) {
            callback = callbackGetGoals;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // No work is done before the fetch.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsGoals doInBackground(String... strings) {
            // The getReviewGoals action on the mobile endpoint supplies the goals that
            // SaveGoalReview later rates.
            String url = Utils.proxyDomain + "mobile/performanceReview.php?action=getReviewGoals&page=performance";
            // Posts the identifiers on the worker thread.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parses the reply; a null result becomes onFail.
            return Response_PerformanceReviewsGoals.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsGoals review) {
            super.onPostExecute(review);
            // Any exception thrown by onSuccess is turned into onFail.
            try {
                if (review != null) {
                    callback.onSuccess(this, review);
                } else {
                    // A missing result is reported without error detail.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled goal load ends with onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Sends acadId, instance_id, reviewId, role_id, user_id and view. This is the same body
         * that GetGlobalReviewArea, GetPerformanceAreas and GetSkills build.
         */
        private JSONObject settingsJSON() {
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("instance_id", instanceId);
                settings.put("reviewId", reviewId);
                settings.put("role_id", roleId);
                settings.put("user_id", userId);
                settings.put("view", view);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * onSuccess delivers the parsed goals response.
     */
    public interface CallbackGetGoals<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Save Performance Area Review
     */
    public static class SavePerformanceAreaReview extends AsyncTask<String, String, Response_PerformanceReviewsStatus> {

        /**
         * Receives the same status type as the other save tasks.
         */
        private final CallbackSavePerformanceAreaReview<Response_PerformanceReviewsStatus, Object> callback;
        /**
         * areaId here identifies a performance area and is sent under area_id, whereas
         * SaveGoalReview sends its areaId under goal_id.
         */
        private int acadId, areaId, instanceId, profileId,
                reviewId;
        /**
         * rating, like review, is posted as a JSON string.
         */
        private String rating, review, roleId, view;
        private long userId;

        /**
         * The argument order matches SaveGoalReview exactly, so a caller can switch between the
         * two savers by changing only the class and the callback.
         */
        public SavePerformanceAreaReview(CallbackSavePerformanceAreaReview callbackSavePerformanceAreaReview,
                                         int acadId, int areaId, int instanceId, int profileId, String rating,
                                         String review, int reviewId, String roleId, long userId, String view) {
            callback = callbackSavePerformanceAreaReview;
            this.acadId = acadId;
            this.areaId = areaId;
            this.instanceId = instanceId;
            this.profileId = profileId;
            this.rating = rating;
            this.review = review;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the save.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsStatus doInBackground(String... strings) {
            // The savePerformanceArea action on the ajax actions endpoint stores one area's rating
            // and text.
            String url = Utils.proxyDomain
                    + "ajax/performanceReview/actions.php?action=savePerformanceArea&page=performance";
            // Posts the body on the worker thread; the reply text may be null.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parses the status reply; a null parse result becomes onFail.
            return Response_PerformanceReviewsStatus.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsStatus response_performanceReviewsStatus) {
            super.onPostExecute(response_performanceReviewsStatus);
            // A throwing callback leads to onFail for the same task.
            try {
                if (response_performanceReviewsStatus != null) {
                    callback.onSuccess(this, response_performanceReviewsStatus);
                } else {
                    // Failure carries a null error.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation is reported through onCancel alone.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Builds the same ten keys as SaveGoalReview's body, except that the area is sent as
         * area_id instead of goal_id. A failed put is logged, and the partial body is still
         * posted.
         */
        private JSONObject settingsJSON() {
            JSONObject areaJSON = new JSONObject();
            try {
                areaJSON.put("acadId", acadId);
                // This key is what separates a performance-area save from a goal save in the
                // request body.
                areaJSON.put("area_id", areaId);
                areaJSON.put("instance_id", instanceId);
                areaJSON.put("profile_id", profileId);
                areaJSON.put("rating", rating);
                areaJSON.put("review", review);
                areaJSON.put("reviewId", reviewId);
                areaJSON.put("role_id", roleId);
                areaJSON.put("user_id", userId);
                areaJSON.put("view", view);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return areaJSON;
        }

    }

    /**
     * onSuccess carries the parsed save status.
     */
    public interface CallbackSavePerformanceAreaReview<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Get Performance Areas
     */
    public static class GetPerformanceAreas extends AsyncTask<String, String, Response_PerformanceReviewsRatingPerformanceAreas> {

        /**
         * Receives the parsed performance areas with their ratings.
         */
        private final CallbackGetPerformanceAreas<Response_PerformanceReviewsRatingPerformanceAreas, Object> callback;
        /**
         * These identify the review whose areas are loaded.
         */
        private int acadId, instanceId, reviewId;
        private String roleId, view;
        private long userId;

        /**
         * Stores the identifiers; the fetch starts on execute.
         */
        public GetPerformanceAreas(CallbackGetPerformanceAreas callbackGetPerformanceAreas, int acadId, int instanceId,
                                   int reviewId, String roleId, long userId, String view) {
            callback = callbackGetPerformanceAreas;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // No preparation is needed.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsRatingPerformanceAreas doInBackground(String... strings) {
            // The getReviewPerformanceAreas action on the mobile endpoint supplies the areas that
            // SavePerformanceAreaReview rates.
            String url = Utils.proxyDomain + "mobile/performanceReview.php?action=getReviewPerformanceAreas&page=performance";
            // Posts the identifiers from the worker thread.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // The parsed areas, or null, become the task result.
            return Response_PerformanceReviewsRatingPerformanceAreas.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsRatingPerformanceAreas review) {
            super.onPostExecute(review);
            // An exception from onSuccess is followed by onFail.
            try {
                if (review != null) {
                    callback.onSuccess(this, review);
                } else {
                    // Failure is reported without a cause.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled area load reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Sends the six identifying keys that the other review loaders send.
         */
        private JSONObject settingsJSON() {
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("instance_id", instanceId);
                settings.put("reviewId", reviewId);
                settings.put("role_id", roleId);
                settings.put("user_id", userId);
                settings.put("view", view);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * onSuccess delivers the parsed performance areas.
     */
    public interface CallbackGetPerformanceAreas<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Save Skill Review
     */
    public static class SaveSkillReview extends AsyncTask<String, String, Response_PerformanceReviewsStatus> {

        /**
         * Receives the status of the skill save.
         */
        private final CallbackSaveSkillReview<Response_PerformanceReviewsStatus, Object> callback;
        /**
         * There is no single rated item id here; the ratings travel in the skills list instead.
         */
        private int acadId, instanceId, profileId;
        /**
         * The list is kept by reference and read on the worker thread while the body is built.
         * Changes made to it after execute may or may not appear in the request.
         */
        private ArrayList<S_PerformanceReviewsSkill> skills;
        private String review, roleId, view;
        /**
         * reviewId is declared apart from the other ints but is sent the same way, under reviewId.
         */
        private int reviewId;
        private long userId;

        /**
         * skills is the last argument. It must not be null, because settingsJSON calls size() on
         * it.
         */
        public SaveSkillReview(CallbackSaveSkillReview callbackSaveSkillReview, int acadId, int instanceId,
                               int profileId, String review, int reviewId,
                               String roleId, long userId, String view, ArrayList<S_PerformanceReviewsSkill> skills) {
            callback = callbackSaveSkillReview;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.profileId = profileId;
            this.review = review;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
            this.view = view;
            this.skills = skills;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the save.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsStatus doInBackground(String... strings) {
            // The savePerformanceSkillsReview action on the ajax actions endpoint stores all skill
            // ratings in one request.
            String url = Utils.proxyDomain
                    + "ajax/performanceReview/actions.php?action=savePerformanceSkillsReview&page=performance";
            // The body embeds a JSON array with one entry per skill.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parses the status reply; a null result becomes onFail.
            return Response_PerformanceReviewsStatus.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsStatus response_performancePostingApplicantStatus) {
            super.onPostExecute(response_performancePostingApplicantStatus);
            // A throwing callback leads to onFail.
            try {
                if (response_performancePostingApplicantStatus != null) {
                    callback.onSuccess(this, response_performancePostingApplicantStatus);
                } else {
                    // No error detail is passed on failure.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled skill save reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Builds the skills array first, then the outer object that contains it. With two skills,
         * ids "7" and "9", the body holds "skills":[{"id":7,...},{"id":9,...}] in list order. An
         * empty list sends an empty array.
         */
        private JSONObject settingsJSON() {
            JSONArray skillsJSON = new JSONArray();
            // Each skill gets a fresh JSONObject, so no values carry over from one entry to the
            // next.
            for (int c = 0; c < skills.size(); c++) {
                JSONObject skillJSON = new JSONObject();
                try {
                    // A skill id is held as a string and must parse as a decimal int, because it
                    // is sent as a JSON number; "7" becomes 7.
                    skillJSON.put("id", Integer.parseInt(skills.get(c).getId()));
                    skillJSON.put("name", skills.get(c).getName());
                    skillJSON.put("value", skills.get(c).getValue());
                    // Each entry is added to the array only after all its puts succeed, so a skill
                    // whose put throws JSONException is logged and left out while the other skills
                    // are still sent.
                    skillsJSON.put(skillJSON);
                } catch (JSONException e) {
                    Utils.log(e);
                }
            }
            // The outer object is built after the loop, so the array it embeds is already
            // complete.
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("instance_id", instanceId);
                settings.put("profile_id", profileId);
                settings.put("review", review);
                settings.put("reviewId", reviewId);
                // Nests the array as a value rather than a string, so the server receives
                // structured entries.
                settings.put("skills", skillsJSON);
                settings.put("role_id", roleId);
                settings.put("user_id", userId);
                settings.put("view", view);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * onSuccess carries the parsed skill-save status.
     */
    public interface CallbackSaveSkillReview<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }
    /**
     * ==================================
     * Get Skills
     */
    public static class GetSkills extends AsyncTask<String, String, Response_PerformanceReviewsRatingSkills> {

        /**
         * Receives the parsed skills that are to be rated.
         */
        private final CallbackGetSkills<Response_PerformanceReviewsRatingSkills, Object> callback;
        /**
         * These identify the review whose skills are loaded.
         */
        private int acadId, instanceId, reviewId;
        private String roleId, view;
        private long userId;

        /**
         * Stores the identifiers; the request starts on execute.
         */
        public GetSkills(CallbackGetSkills callbackGetSkills, int acadId, int instanceId,
                         int reviewId, String roleId, long userId, String view) {
            callback = callbackGetSkills;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // No preparation is needed.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsRatingSkills doInBackground(String... strings) {
            // Skills come from the getSkillAssessmentJobs action on the mobile endpoint.
            String url = Utils.proxyDomain + "mobile/performanceReview.php?action=getSkillAssessmentJobs&page=performance";
            // Posts the identifiers from the worker thread.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parses the reply into the skills response; null means failure.
            return Response_PerformanceReviewsRatingSkills.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsRatingSkills review) {
            super.onPostExecute(review);
            // An exception thrown by onSuccess leads to onFail.
            try {
                if (review != null) {
                    callback.onSuccess(this, review);
                } else {
                    // Failure carries a null error.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled skill load reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Sends the same six identifying keys as the goal and area loaders.
         */
        private JSONObject settingsJSON() {
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("instance_id", instanceId);
                settings.put("reviewId", reviewId);
                settings.put("role_id", roleId);
                settings.put("user_id", userId);
                settings.put("view", view);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * onSuccess delivers the parsed skills response.
     */
    public interface CallbackGetSkills<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }

    /**
     * ==================================
     * Reject Review
     */
    public static class RejectReview extends AsyncTask<String, String, String> {

        /**
         * The result type is String: this task passes the server's raw reply text to the caller
         * without parsing it.
         */
        private final CallbackRejectReview<String, Object> callback;
        /**
         * There is no view field, so the body carries one key fewer than the loaders' bodies.
         */
        private int acadId, instanceId, reviewId;
        private String roleId;
        private long userId;

        /**
         * Takes only the values that identify the review and the acting user.
         */
        public RejectReview(CallbackRejectReview callbackRejectReview, int acadId, int instanceId,
                            int reviewId, String roleId, long userId) {
            callback = callbackRejectReview;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the request.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The disapproveReview action on the ajax actions endpoint marks the review as
            // rejected.
            String url = Utils.proxyDomain + "ajax/performanceReview/actions.php?action=disapproveReview&page=performance";
            // Returns the reply text as it is, so the result is null only when the network call
            // gives null.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Any non-null reply counts as success, whatever its content; reading the reply
                // text is left to the callback.
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    // A null reply is the only case that reports failure, apart from a callback
                    // exception.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled rejection reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Sends acadId, instance_id, reviewId, role_id and user_id, the same body that
         * ApproveReview and ReleaseReview post.
         */
        private JSONObject settingsJSON() {
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("instance_id", instanceId);
                settings.put("reviewId", reviewId);
                settings.put("role_id", roleId);
                settings.put("user_id", userId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * onSuccess receives the raw reply string.
     */
    public interface CallbackRejectReview<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Approve Review
     */
    public static class ApproveReview extends AsyncTask<String, String, String> {

        /**
         * The raw reply string is the result here as well.
         */
        private final CallbackApproveReview<String, Object> callback;
        /**
         * Together these name the review being approved and the acting user.
         */
        private int acadId, instanceId, reviewId;
        private String roleId;
        private long userId;

        /**
         * The constructor has the same shape as RejectReview's and ReleaseReview's, so the three
         * review-state tasks are interchangeable apart from their action.
         */
        public ApproveReview(CallbackApproveReview callbackApproveReview, int acadId, int instanceId,
                             int reviewId, String roleId, long userId) {
            callback = callbackApproveReview;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the request.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The approveReview action is the only thing that separates this request from
            // RejectReview and ReleaseReview.
            String url = Utils.proxyDomain + "ajax/performanceReview/actions.php?action=approveReview&page=performance";
            // The reply is returned unparsed.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A non-null reply is treated as success without checking its content.
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    // A null reply reports failure with a null error.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled approval reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Builds the five-key body shared by the review-state tasks.
         */
        private JSONObject settingsJSON() {
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("instance_id", instanceId);
                settings.put("reviewId", reviewId);
                settings.put("role_id", roleId);
                settings.put("user_id", userId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * onSuccess receives the raw reply string.
     */
    public interface CallbackApproveReview<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Release Review
     */
    public static class ReleaseReview extends AsyncTask<String, String, String> {

        /**
         * Like the other state changes, this task yields the raw reply string.
         */
        private final CallbackReleaseReview<String, Object> callback;
        /**
         * These identify the review to release and the acting user.
         */
        private int acadId, instanceId, reviewId;
        private String roleId;
        private long userId;

        /**
         * Takes the same five values as ApproveReview and RejectReview.
         */
        public ReleaseReview(CallbackReleaseReview callbackReleaseReview, int acadId, int instanceId,
                             int reviewId, String roleId, long userId) {
            callback = callbackReleaseReview;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the request.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The releaseReview action on the ajax actions endpoint.
            String url = Utils.proxyDomain + "ajax/performanceReview/actions.php?action=releaseReview&page=performance";
            // Returns the reply text without parsing it.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Success means only that some reply text came back.
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    // A null reply reports failure.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled release reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Posts the same five keys as the approve and reject bodies.
         */
        private JSONObject settingsJSON() {
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("instance_id", instanceId);
                settings.put("reviewId", reviewId);
                settings.put("role_id", roleId);
                settings.put("user_id", userId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * onSuccess receives the raw reply string.
     */
    public interface CallbackReleaseReview<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }

    /**
     * ==================================
     * Delete Comment
     */
    public static class DeleteComment extends AsyncTask<String, String, String> {

        /**
         * The raw reply string is passed on together with the deleted comment's id.
         */
        private final CallbackDeleteComment<String, Object> callback;
        /**
         * commentType is sent along with commentId, so both values together select the comment to
         * delete.
         */
        private int acadId, commentType, commentId, instanceId, reviewId;
        private String roleId;
        private long userId;

        /**
         * commentType comes before commentId, and both are int, so swapping them compiles but
         * sends the wrong values.
         */
        public DeleteComment(CallbackDeleteComment callbackDeleteComment, int acadId, int commentType, int commentId,
                             int instanceId, int reviewId, String roleId, long userId) {
            callback = callbackDeleteComment;
            this.acadId = acadId;
            this.commentType = commentType;
            this.commentId = commentId;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the request.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The deleteReviewComment action on the ajax actions endpoint.
            String url = Utils.proxyDomain
                    + "ajax/performanceReview/actions.php?action=deleteReviewComment&page=performance";
            // Returns the reply text unparsed.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Any non-null reply counts as success.
                if (result != null) {
                    // commentId is passed back so the caller can remove that comment without
                    // keeping its own record of which delete request finished.
                    callback.onSuccess(this, result, commentId);
                } else {
                    // A null reply reports failure; the comment id is not passed on this path.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled delete reports onCancel only, without the comment id.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Besides the review identifiers, the body carries commentType and comment_id. For
         * example, commentType 2 and commentId 55 give "commentType":2 and "comment_id":55.
         */
        private JSONObject settingsJSON() {
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("commentType", commentType);
                settings.put("comment_id", commentId);
                settings.put("instance_id", instanceId);
                settings.put("reviewId", reviewId);
                settings.put("role_id", roleId);
                settings.put("user_id", userId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * Unlike the other interfaces, onSuccess carries a third argument: the id of the comment that
     * was deleted.
     */
    public interface CallbackDeleteComment<Data, Error> {
        /**
         * data is the raw reply string, and commentId echoes the constructor argument.
         */
        void onSuccess(AsyncTask task, Data data, int commentId);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }

    /**
     * ==================================
     * Post comment
     */
    public static class PostComment extends AsyncTask<String, String, S_PerformanceReviewCommentListItem> {

        /**
         * The result is the newly created comment, parsed from the reply.
         */
        private final CallbackPostComment<S_PerformanceReviewCommentListItem, Object> callback;
        /**
         * commentType chooses where the comment goes; there is no comment id, because the server
         * creates the comment.
         */
        private int acadId, commentType, instanceId, reviewId;
        /**
         * text is the comment body and is sent under the key text.
         */
        private String roleId, text;
        private long userId;

        /**
         * text comes between roleId and userId in the argument list.
         */
        public PostComment(CallbackPostComment callbackPostComment, int acadId, int commentType, int instanceId,
                           int reviewId, String roleId, String text, long userId) {
            callback = callbackPostComment;
            this.acadId = acadId;
            this.commentType = commentType;
            this.instanceId = instanceId;
            this.reviewId = reviewId;
            this.roleId = roleId;
            this.text = text;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the request.
            super.onPreExecute();
        }

        @Override
        protected S_PerformanceReviewCommentListItem doInBackground(String... strings) {
            // The addNewReviewComment action on the ajax actions endpoint.
            String url = Utils.proxyDomain
                    + "ajax/performanceReview/actions.php?action=addNewReviewComment&page=performance";
            // Posts the comment from the worker thread and keeps the raw reply for parsing here.
            String s = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // A null reply returns null at once, which onPostExecute reports as onFail.
            if (s == null) {
                return null;
            }
            // Starts as an empty object so that fromJSON always receives a non-null argument, even
            // when the reply cannot be parsed.
            JSONObject commentJSON = new JSONObject();
            try {
                // Expects the reply shaped as {"data":{"result":{...}}}. A reply that is not JSON,
                // or lacks either level, throws JSONException, and the empty object is kept.
                JSONObject jo = new JSONObject(s);
                // Only the nested result object is passed on; the other parts of the reply are
                // discarded.
                commentJSON = jo.getJSONObject("data").getJSONObject("result");
            } catch (JSONException e) {
                Utils.log(e);
            }
            // Whatever fromJSON returns for the extracted or empty object becomes the result, and
            // null leads to onFail.
            return S_PerformanceReviewCommentListItem.fromJSON(commentJSON);
        }

        @Override
        protected void onPostExecute(S_PerformanceReviewCommentListItem comment) {
            super.onPostExecute(comment);
            try {
                // The comment reaches the caller only when a non-null item was built.
                if (comment != null) {
                    callback.onSuccess(this, comment);
                } else {
                    // Failure carries a null error.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled post reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Sends the comment text with commentType and the review identifiers. For example, text
         * "Good work" and commentType 1 give "text":"Good work" and "commentType":1.
         */
        private JSONObject settingsJSON() {
            JSONObject settings = new JSONObject();
            try {
                settings.put("acadId", acadId);
                settings.put("commentType", commentType);
                settings.put("instance_id", instanceId);
                settings.put("reviewId", reviewId);
                settings.put("role_id", roleId);
                settings.put("text", text);
                settings.put("user_id", userId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return settings;
        }

    }

    /**
     * onSuccess delivers the created comment item.
     */
    public interface CallbackPostComment<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Get Review of specific employee
     */
    public static class GetEmployeeReview extends AsyncTask<String, String, Response_PerformanceReviewsEmployeeReview> {

        /**
         * Receives one employee's review.
         */
        private final CallbackGetEmployeeReview<Response_PerformanceReviewsEmployeeReview, Object> callback;
        /**
         * reviewProfileId is sent as instance_id, not as a profile key.
         */
        private int acadId, reviewProfileId;
        /**
         * employeeJobId is a string and is sent as role_id.
         */
        private String employeeJobId;
        /**
         * employeeId is sent as user_id.
         */
        private long employeeId;

        /**
         * Takes the employee-side values directly and maps them onto the shared key names in
         * settingsJSON.
         */
        public GetEmployeeReview(CallbackGetEmployeeReview callbackGetEmployeeReview, int acadId, int reviewProfileId,
                                 String employeeJobId, long employeeId) {
            callback = callbackGetEmployeeReview;
            this.acadId = acadId;
            this.reviewProfileId = reviewProfileId;
            this.employeeJobId = employeeJobId;
            this.employeeId = employeeId;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the fetch.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsEmployeeReview doInBackground(String... strings) {
            // The getEmployeeReview action on the mobile endpoint.
            String url = Utils.proxyDomain + "mobile/performanceReview.php?action=getEmployeeReview&page=performance";
            // Posts the mapped body from the worker thread.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parses the reply into the employee review; null means failure.
            return Response_PerformanceReviewsEmployeeReview.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsEmployeeReview review) {
            super.onPostExecute(review);
            try {
                // A throwing onSuccess is followed by onFail.
                if (review != null) {
                    callback.onSuccess(this, review);
                } else {
                    // Failure carries a null error.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled load reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Renames the employee values to the shared request keys. For example, reviewProfileId 30,
         * employeeJobId "5" and employeeId 900 become "instance_id":30, "role_id":"5" and
         * "user_id":900. No reviewId is sent, so the server receives no review id from this task.
         */
        private JSONObject settingsJSON() {
            JSONObject reviewsJSON = new JSONObject();
            try {
                reviewsJSON.put("acadId", acadId);
                reviewsJSON.put("instance_id", reviewProfileId);
                reviewsJSON.put("role_id", employeeJobId);
                reviewsJSON.put("user_id", employeeId);
                // view is always sent as the empty string; the caller cannot choose it in this
                // task.
                reviewsJSON.put("view", "");
            } catch (JSONException e) {
                Utils.log(e);
            }
            return reviewsJSON;
        }

    }

    /**
     * onSuccess delivers the parsed employee review.
     */
    public interface CallbackGetEmployeeReview<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Get Employee Reviews List
     */
    public static class GetEmployeeReviewsList extends AsyncTask<String, String, Response_PerformanceReviewsCycles> {

        /**
         * Uses the same response type as GetPerformanceReviewsProfiles, so both lists parse
         * through Response_PerformanceReviewsCycles.
         */
        private final CallbackGetEmployeeReviewsList<Response_PerformanceReviewsCycles, Object> callback;
        /**
         * offset is sent with the request and handed back in onSuccess.
         */
        private int acadId, offset;
        /**
         * category and status are filter values sent as given; profileId and roleId are strings
         * here, unlike the int ids in other tasks.
         */
        private String category, profileId, roleId, status;
        private long userId;

        /**
         * offset is the last argument.
         */
        public GetEmployeeReviewsList(CallbackGetEmployeeReviewsList callbackGetEmployeeReviewsList, int acadId,
                                      String category, String profileId, String roleId, String status, long userId, int offset) {
            callback = callbackGetEmployeeReviewsList;
            this.acadId = acadId;
            this.category = category;
            this.profileId = profileId;
            this.roleId = roleId;
            this.status = status;
            this.userId = userId;
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the fetch.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsCycles doInBackground(String... strings) {
            // The getEmployeeReviews action on the mobile endpoint.
            String url = Utils.proxyDomain + "mobile/performanceReview.php?action=getEmployeeReviews&page=performance";
            // Posts the filter body from the worker thread.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parses the page of reviews; null means failure.
            return Response_PerformanceReviewsCycles.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsCycles review) {
            super.onPostExecute(review);
            try {
                // Only a non-null page is delivered.
                if (review != null) {
                    // The request's offset is passed back, so when several page requests are
                    // running the caller knows which offset each result belongs to.
                    callback.onSuccess(this, review, offset);
                } else {
                    // Failure does not carry the offset.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled page load reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Sends the filters together with the paging offset. For example, offset 20 and status
         * "open" give "offset":20 and "status":"open" beside acadId, category, profile_id, role_id
         * and user_id.
         */
        private JSONObject settingsJSON() {
            JSONObject reviewsJSON = new JSONObject();
            try {
                reviewsJSON.put("acadId", acadId);
                reviewsJSON.put("category", category);
                // init is always sent as false from this task.
                reviewsJSON.put("init", false);
                reviewsJSON.put("profile_id", profileId);
                reviewsJSON.put("role_id", roleId);
                reviewsJSON.put("status", status);
                reviewsJSON.put("offset", offset);
                reviewsJSON.put("user_id", userId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return reviewsJSON;
        }

    }

    /**
     * onSuccess carries the offset that the request used.
     */
    public interface CallbackGetEmployeeReviewsList<Data, Error> {
        void onSuccess(AsyncTask task, Data data, int offset);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Get Performance Reviews Employees
     */
    public static class GetPerformanceReviewsEmployees extends AsyncTask<String, String, Response_PerformanceReviewsEmployees> {

        /**
         * Receives a page of employees; the offset travels back with it.
         */
        private final CallbackGetPerformanceEmployees<Response_PerformanceReviewsEmployees, Object> callback;
        /**
         * instanceId limits the list, and offset selects the page.
         */
        private int acadId, offset, instanceId;
        /**
         * key is the search text and sortBy the ordering. The four s-prefixed values are filters
         * that settingsJSON nests under dropdowns.
         */
        private String key, sortBy, sAboveUnit, sJob, sType, sUnit;

        /**
         * sortBy comes before key in the argument list, and both are strings, so swapping them
         * compiles but sends the wrong values.
         */
        public GetPerformanceReviewsEmployees(CallbackGetPerformanceEmployees callbackGetEmployees, int acadId, int instanceId,
                                              String sortBy, String key, int offset, String sJob,
                                              String sType, String sUnit, String sAboveUnit) {
            callback = callbackGetEmployees;
            this.acadId = acadId;
            this.instanceId = instanceId;
            this.sortBy = sortBy;
            this.offset = offset;
            this.key = key;
            this.sJob = sJob;
            this.sType = sType;
            this.sUnit = sUnit;
            this.sAboveUnit = sAboveUnit;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the fetch.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsEmployees doInBackground(String... strings) {
            // Although it is a read, this call uses the getUserProfiles action on the ajax actions
            // endpoint rather than the mobile endpoint.
            String url = Utils.proxyDomain + "ajax/performanceReview/actions.php?action=getUserProfiles&page=performance";
            // Posts the nested body from the worker thread.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parses the employee page; null means failure.
            return Response_PerformanceReviewsEmployees.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsEmployees policies) {
            super.onPostExecute(policies);
            try {
                // Only a non-null page reaches onSuccess.
                if (policies != null) {
                    // The request's offset is handed back for paging.
                    callback.onSuccess(this, policies, offset);
                } else {
                    // Failure omits the offset.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled employee load reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * This is the only body here with a nested object: the top level holds acadId,
         * instance_id, offset, key and sortBy. If a put throws, the keys after it are missing,
         * including the whole dropdowns object when the failure comes earlier.
         */
        private JSONObject settingsJSON() {
            JSONObject mainJSON = new JSONObject();
            try {
                mainJSON.put("acadId", acadId);
                mainJSON.put("instance_id", instanceId);
                mainJSON.put("offset", offset);
                mainJSON.put("key", key);
                mainJSON.put("sortBy", sortBy);
                // The four filters are grouped under one dropdowns key instead of sitting at the
                // top level. For example, sJob "3" and sUnit "8" appear as
                // "dropdowns":{"sJob":"3","sUnit":"8",...}.
                JSONObject dropdownsJSON = new JSONObject();
                dropdownsJSON.put("sJob", sJob);
                dropdownsJSON.put("sType", sType);
                dropdownsJSON.put("sUnit", sUnit);
                dropdownsJSON.put("sAboveUnit", sAboveUnit);
                // The nested object is attached only after all four filters have been put into it.
                mainJSON.put("dropdowns", dropdownsJSON);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return mainJSON;
        }

    }

    /**
     * onSuccess carries the offset that the request used.
     */
    public interface CallbackGetPerformanceEmployees<Data, Error> {
        void onSuccess(AsyncTask task, Data data, int offset);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }


    /**
     * ==================================
     * Get Performance Reviews Profiles
     */
    public static class GetPerformanceReviewsProfiles extends AsyncTask<String, String, Response_PerformanceReviewsCycles> {

        /**
         * Receives a page of review cycles in the same response type that GetEmployeeReviewsList
         * uses.
         */
        private final CallbackGetPerformanceReviews<Response_PerformanceReviewsCycles, Object> callback;
        private int acadId, offset;
        /**
         * current, profileId, sort and sortBy are copied from the preset values; search is the
         * free text.
         */
        private String current, profileId, sort, sortBy, search;

        /**
         * Reads four values out of preSetValues at construction, so later changes to that object
         * do not affect this request. preSetValues must not be null, because its getters are
         * called here on the caller's thread.
         */
        public GetPerformanceReviewsProfiles(CallbackGetPerformanceReviews callbackGetPerformanceReviews,
                                             int acadId, S_PreSetValues preSetValues, String search, int offset) {
            callback = callbackGetPerformanceReviews;
            this.acadId = acadId;
            current = preSetValues.getCurrent();
            profileId = preSetValues.getProfileId();
            sort = preSetValues.getSort();
            sortBy = preSetValues.getSortBy();
            this.offset = offset;
            this.search = search;
        }

        @Override
        protected void onPreExecute() {
            // No setup runs before the fetch.
            super.onPreExecute();
        }

        @Override
        protected Response_PerformanceReviewsCycles doInBackground(String... strings) {
            // The getInstances action on the mobile endpoint.
            String url = Utils.proxyDomain + "mobile/performanceReview.php?action=getInstances&page=performance";
            // Posts the filter body from the worker thread.
            String postResult = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            // Parses the page of cycles; null means failure.
            return Response_PerformanceReviewsCycles.fromJSON(postResult);
        }

        @Override
        protected void onPostExecute(Response_PerformanceReviewsCycles policies) {
            super.onPostExecute(policies);
            try {
                // Only a non-null page reaches onSuccess.
                if (policies != null) {
                    // The offset is handed back so the caller can place the page.
                    callback.onSuccess(this, policies, offset);
                } else {
                    // Failure carries no offset and no error detail.
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled load reports onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * Sends the copied preset values with offset and search. For example, offset 0 and search
         * "Q1" give "offset":0 and "search":"Q1". A null search leaves the search key out, because
         * put with null removes the key.
         */
        private JSONObject settingsJSON() {
            JSONObject policiesJSON = new JSONObject();
            try {
                policiesJSON.put("acadId", acadId);
                policiesJSON.put("current", current);
                policiesJSON.put("profile_id", profileId);
                policiesJSON.put("sort", sort);
                policiesJSON.put("sortBy", sortBy);
                policiesJSON.put("offset", offset);
                policiesJSON.put("search", search);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return policiesJSON;
        }

    }

    /**
     * onSuccess carries the offset that the request used.
     */
    public interface CallbackGetPerformanceReviews<Data, Error> {
        void onSuccess(AsyncTask task, Data data, int offset);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }



}
