/*
 * Runs the member dashboard's network requests as Android AsyncTasks: each nested task takes its
 * filters in the constructor, posts them as a form or JSON body through Utils_Network.INSTANCE on
 * a background thread, and parses the reply. Tasks built on AsyncTask report on the main thread
 * through one of the nested callback interfaces: a non-null result goes to onSuccess, a null
 * result or any exception thrown while delivering goes to onFail with a null error, and
 * cancellation goes to onCancel. GetUserSettings and GetPersonDetails instead extend
 * Utils_Network.SchooxAsyncTask and return the raw reply for that base class to hand to its
 * NetworkResponse. Career path courses take a third route: getCareerCourses returns a LiveData
 * that the task fills once it finishes. Several tasks fill their params map in onPreExecute, so
 * the map is empty until execute runs, and an AsyncTask instance can be executed only once, so
 * each request needs a new task.
 */
package core.schoox.dashboard.employees.member;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.S_MemberSummary;
import core.schoox.dashboard.employees.S_MembersDashBoardUpdateObj;
import core.schoox.dashboard.employees.member.career_path.Response_CareerCourses;
import core.schoox.dashboard.employees.member.course.Response_MemberDashboardCourses;
import core.schoox.dashboard.employees.member.curriculum.Response_MemberDashboardCurriculum;
import core.schoox.dashboard.employees.member.event.Response_MemberDashboardEvents;
import core.schoox.dashboard.employees.member.exams.Response_MemberDashboardExams;
import core.schoox.dashboard.employees.member.job_training.Response_MemberDashboardJobTrainings;
import core.schoox.dashboard.employees.member.vignette.Response_MemberDashboardVignettes;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_MembersDashboard {

    public static final String CURRICULUM_TAB = "curriculum";
    public static final String COURSE_TAB = "courses";

    // Loads a member's career path courses into the returned LiveData
    public static LiveData getCareerCourses(long academyId, long memberId, boolean past, int jobId, int offset) {
        // The LiveData exists before the request starts, so the caller can observe it at once; it
        // stays unset until the task posts either the parsed response or null.
        MutableLiveData liveData = new MutableLiveData();
        // The empty array is a placeholder, because GetCareerCourses reads nothing from its
        // varargs and builds the request entirely from constructor values in onPreExecute.
        new GetCareerCourses(academyId, memberId, past, jobId, liveData, offset).execute(new String[0]);
        // Returns before the request completes; observers get exactly one posted value per call,
        // and it is null when the request or parse fails.
        return liveData;
    }

    /**
     * GetMembers is the only task in this file that reports through this interface. It is also the
     * only one with onLoading, which is called from onPreExecute before any network work. Every
     * onFail call in this file passes null as the error.
     */
    public interface Callback<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onLoading(S_MembersDashBoardUpdateObj data);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by GetMembersSummary; the task has no loading stage, so there is no onLoading here.
     */
    public interface CallbackMembersSummary<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by GetUserCourses; the offset handed to onSuccess is the same value that was sent in
     * the request body, so the caller can match a reply to the page it asked for.
     */
    public interface CallbackGetUserCourses<Data, Error> {

        /**
         * The task's refresh flag is passed through unchanged from the constructor. It is not a
         * server status.
         */
        void onSuccess(AsyncTask asyncTask, Data data, int offset, boolean refresh);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Shared by GetCurriculumPastCompletions and GetCoursePastCompletions; both deliver a List of
     * S_Completion parsed from the reply.
     */
    public interface CallbackPastCompletion<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by SavePastCompletionExternalId, whose Integer data is the "status" field read from the
     * server's JSON reply.
     */
    public interface CallbackSavePastCompletionExternalId<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackSaveCourseSettings<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by SaveUserSettings, which delivers the parsed S_UserSettingsResult.
     */
    public interface CallbackSaveUserSettings<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by GetUserCurriculums; unlike the courses callback it carries the offset but no refresh
     * flag.
     */
    public interface CallbackGetUserCurriculum<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data, int offset);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackSaveCurriculumSettings<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by GetUserEvents, which, like GetUserCourses, passes back both its request offset and
     * the refresh flag it was constructed with.
     */
    public interface CallbackGetUserEvents<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data, int offset, boolean refresh);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by GetUserExams; onSuccess receives the offset that was sent in the request.
     */
    public interface CallbackGetUserExams<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data, int offset);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by GetUserJobTraining; onSuccess receives the offset that was sent in the request.
     */
    public interface CallbackGetUserJobTraining<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data, int offset);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackGetUserCourseSettings<Data, Error> {

        void onSuccess(AsyncTask asyncTask, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackGetUserCurriculumSettings<Data, Error> {

        void onSuccess(AsyncTask async, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by GetUserVignette; onSuccess receives the offset that was sent in the request.
     */
    public interface CallbackGetVingettes<Data, Error> {

        void onSuccess(AsyncTask async, Data data, int offset);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackJobTrainingSettings<Data, Error> {

        void onSuccess(AsyncTask async, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackUnlockCourse<Data, Error> {

        void onSuccess(AsyncTask async, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackUnassignCourse<Data, Error> {

        void onSuccess(AsyncTask async, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackCheckCompletionDate<Data, Error> {

        void onSuccess(AsyncTask async, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    public interface CallbackUnassignCurriculum<Data, Error> {

        void onSuccess(AsyncTask async, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Used by GetCategories, which delivers the parsed Response_DashboardCategories.
     */
    public interface CallbackGetCategories<Data, Error> {

        void onSuccess(AsyncTask async, Data data);

        void onFail(AsyncTask asyncTask, Error error);

        void onCancel(AsyncTask asyncTask);

    }

    /**
     * Fetches the members summary with a GET request to a URL that the caller supplies to execute,
     * then parses the reply together with the status filter passed to the constructor.
     */
    public static class GetMembersSummary extends AsyncTask<String, String, S_MemberSummary> {

        private final CallbackMembersSummary<S_MemberSummary, Object> callback;
        private final int acadMembersStatus;

        @Override
        protected S_MemberSummary doInBackground(String... strings) {
            // The full request URL must be the first execute argument; calling execute with no
            // arguments makes this index throw inside the background thread.
            String URL = strings[0];
            // The raw reply is passed straight to the parser, along with acadMembersStatus, so the
            // parser can interpret it for that status.
            return S_MemberSummary.parseFromJson(Utils_Network.INSTANCE.doGetRequest(URL,true), acadMembersStatus);
        }

        @Override
        protected void onPostExecute(S_MemberSummary s_memberSummary) {
            super.onPostExecute(s_memberSummary);

            // The try also wraps the callback itself: if onSuccess throws, the catch reports
            // onFail, so one task can reach a callback through both methods.
            try {
                if (s_memberSummary != null) {
                    callback.onSuccess(this,s_memberSummary);
                } else {
                    callback.onFail(this,null);
                }
            } catch (Exception e) {
                callback.onFail(this,null);
            }

        }

        /**
         * Only the status value and the callback are stored; the URL arrives later, through
         * execute.
         */
        public GetMembersSummary(int acadMembersStatus, CallbackMembersSummary<S_MemberSummary, Object> callback) {
            super();
            this.callback = callback;
            this.acadMembersStatus = acadMembersStatus;
        }

        /**
         * AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so onCancel
         * replaces the success or fail report and the two are never both sent.
         */
        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

    } //Get Members Dashboard Summary

    /**
     * Posts the dashboard's member list filters as a form and returns the raw reply string. The
     * string is wrapped in an S_MembersDashBoardUpdateObj only on the main thread, in
     * onPostExecute.
     */
    public static class GetMembers extends AsyncTask<String, String, String> {

        private final Callback<S_MembersDashBoardUpdateObj, Object> callback;
        /**
         * The fragment is never used to make the request; it is only carried into each
         * S_MembersDashBoardUpdateObj passed to onLoading and onSuccess.
         */
        private final Fragment_MembersDashboard fragment;
        private final int academyId;
        private final String unitId, jobId;
        private final String typeId, aboveUnitId;
        private final int offset;
        private final boolean updateUnitsAndJobs;
        private final String query;
        private final int sortingType;
        private final int order;
        private final String sorting;
        private final int acadMembersStatus;
        private final int complianceType;


        @Override
        protected String doInBackground(String... strings) {
            // The endpoint is fixed, and any strings passed to execute are ignored.
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=dashboard";
            HashMap<String, Object> params = new HashMap<>();

            params.put("academyId", String.valueOf(academyId));
            // membersType is always sent as 3 here, while GetUserCourses and its siblings take it
            // from their caller.
            params.put("membersType", String.valueOf(3));
            params.put("order", String.valueOf(order));
            params.put("search", query);
            params.put("sorting_type", String.valueOf(sortingType));
            params.put("sorting", sorting);
            // Dropdown data is requested on every call whatever updateUnitsAndJobs holds; that
            // flag only travels inside the update object to whoever consumes it.
            params.put("returnDropDowns", Boolean.toString(true));
            params.put("sDropDowns[sType]", typeId);
            params.put("sDropDowns[sAboveUnit]", aboveUnitId);
            params.put("sDropDowns[sUnit]", unitId);
            params.put("sDropDowns[sJob]", jobId);
            // The paging offset is sent under the key "all".
            params.put("all", String.valueOf(offset));
            // The due-date, date range, external id and past filters are fixed values, not taken
            // from the constructor.
            params.put("dueDate", "1");
            params.put("from", "");
            params.put("to", "");
            params.put("extId", "");
            params.put("past", "false");
            params.put("acadMembersStatus", String.valueOf(acadMembersStatus));
            // complianceType is sent only when acadMembersStatus is 4: a complianceType of 1 sends
            // "courses", any other value sends "curricula". For example, status 4 with type 2
            // sends "curricula", and status 3 sends no complianceType key at all.
            if(acadMembersStatus == 4){
                params.put("complianceType", complianceType == 1 ? "courses" : "curricula");
            }

            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
            // Logs the whole raw reply, which may be null.
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    // The update object is built from the raw string. If building it throws, the
                    // catch below turns that into onFail.
                    callback.onSuccess(this, new S_MembersDashBoardUpdateObj(fragment, offset, updateUnitsAndJobs, s));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        /**
         * The argument order differs from the field order (typeId and aboveUnitId come after
         * acadMembersStatus, and updateUnits feeds updateUnitsAndJobs), so callers must match this
         * signature exactly.
         */
        public GetMembers(Fragment_MembersDashboard fragment, int academyId, String unitId, String jobId, int offset, String query, boolean updateUnits, int order, int sortingType, String sorting, int acadMembersStatus, String typeId, String aboveUnitId, int complianceType, Callback<S_MembersDashBoardUpdateObj, Object> callback) {
            super();
            this.fragment = fragment;
            this.academyId = academyId;
            this.unitId = unitId;
            this.jobId = jobId;
            this.typeId = typeId;
            this.aboveUnitId = aboveUnitId;
            this.offset = offset;
            this.updateUnitsAndJobs = updateUnits;
            this.callback = callback;
            this.query = query;
            this.sortingType = sortingType;
            this.order = order;
            this.sorting = sorting;
            this.acadMembersStatus = acadMembersStatus;
            this.complianceType = complianceType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. The update object gets an empty
            // string in place of a reply, with the same fragment, offset and flag that the later
            // success will carry.
            callback.onLoading(new S_MembersDashBoardUpdateObj(fragment, offset, updateUnitsAndJobs, ""));
        }

    } //Get Members Details

    /**
     * Posts a JSON body of course filters for one member and parses the reply into
     * Response_MemberDashboardCourses; onSuccess passes back the offset and refresh values this
     * task was built with.
     */
    public static class GetUserCourses extends AsyncTask<String, String, Response_MemberDashboardCourses> {

        private final CallbackGetUserCourses<Response_MemberDashboardCourses, Object> callback;

        private int academyId;
        private int categoryId;
        private int memberType;
        private long userId;
        private int status;
        private boolean past;
        private boolean myDashboard;
        private int offset;
        private boolean refresh;
        private String searchKey;
        private int dueDate;
        private int required;
        private String sort;
        private String sortBy;
        private int onlyUserRegisteredEvents;

        @Override
        protected Response_MemberDashboardCourses doInBackground(String... strings) {
            String url = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getUserCourses&page=dashboard";

            // The JSON body is built here, on the background thread, from the constructor fields;
            // the last argument is passed through to Utils_Network.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);

            // fromJSON receives the reply as it is, including null when the request produced
            // nothing.
            return Response_MemberDashboardCourses.fromJSON(result);
        }

        @Override
        protected void onPostExecute(Response_MemberDashboardCourses response) {
            super.onPostExecute(response);
            try {
                if (response != null) {
                    callback.onSuccess(this, response, offset, refresh);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        /**
         * The callback sits in the middle of the arguments, and sort and sortBy come after
         * onlyUserRegisteredEvents, unlike the field order; membersType is stored as memberType.
         */
        public GetUserCourses(int academyId, int categoryId, int membersType, long userId, int status, boolean past, CallbackGetUserCourses<Response_MemberDashboardCourses, Object> callback, boolean myDashboard, int offset, boolean refresh, String searchKey, int dueDate, int required, int onlyUserRegisteredEvents, String sort, String sortBy) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.memberType = membersType;
            this.userId = userId;
            this.categoryId = categoryId;
            this.status = status;
            this.past = past;
            this.myDashboard = myDashboard;
            this.offset = offset;
            this.refresh = refresh;
            this.searchKey = searchKey;
            this.dueDate = dueDate;
            this.required = required;
            this.sort = sort;
            this.sortBy = sortBy;
            this.onlyUserRegisteredEvents = onlyUserRegisteredEvents;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Nothing is prepared here; the whole body comes from settingsJSON in doInBackground.
            super.onPreExecute();

        }

        /**
         * A JSONException is only logged, so the returned object can lack every key from the
         * failing put onward, and it is still sent.
         */
        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("academyId", academyId);
                // holisticDashboard is always false; myDashboard comes from the caller.
                object.put("holisticDashboard", false);
                object.put("membersType", memberType);
                object.put("myDashboard", myDashboard);
                object.put("offset", offset);
                object.put("past", past);
                object.put("status", status);
                object.put("userId", userId);
                // Android's JSONObject.put drops the key when the value is null, so a null
                // searchKey leaves "key" out of the body rather than sending an empty value.
                object.put("key", searchKey);
                object.put("category_id", categoryId);
                // dueDate is three-way: 1 sends true, 2 sends false, and any other value (for
                // example 0) sends an empty string.
                if (dueDate == 1) {
                    object.put("dueDate", true);
                } else if (dueDate == 2) {
                    object.put("dueDate", false);
                } else {
                    object.put("dueDate", "");
                }
                // required is sent as the caller's int, while GetUserCurriculums always sends 1.
                object.put("required", required);
                object.put("sort", sort);
                object.put("sortBy", sortBy);
                // The event registration filter is forwarded as an int, exactly as the caller
                // passed it.
                object.put("onlyUserRegisteredEvents", onlyUserRegisteredEvents);

            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Reached only through getCareerCourses. The result goes to a LiveData instead of a callback,
     * and with no onCancelled override a cancelled task never posts anything.
     */
    private static class GetCareerCourses extends AsyncTask<String, String, Response_CareerCourses> {

        private MutableLiveData liveData;
        private long academyId;
        private long memberId;
        private boolean past;
        private int jobId;
        private int offset;

        /**
         * The URL is built when the task is constructed, so it uses the value Utils.proxyDomain
         * held at that moment.
         */
        private String URL = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getUserCareerPath&page=dashboard";
        /**
         * Filled in onPreExecute and read in doInBackground; AsyncTask runs onPreExecute first, so
         * the map is complete by the time the POST is made.
         */
        private HashMap<String, Object> params = new HashMap<>();

        @Override
        protected Response_CareerCourses doInBackground(String... strings) {

            String result = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, params, null, true);

            // A null reply skips parsing and yields null, which onPostExecute then posts as the
            // failure value.
            if (result != null) {
                return Response_CareerCourses.fromJSON(result);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response_CareerCourses response) {
            if (response != null) {
                // The request offset is stamped onto the parsed response so observers know which
                // page it belongs to; a null response is posted without one.
                response.setOffset(offset);
            }
            // Both success and failure are posted, so observers must treat null as a failed load.
            // If several posts land before the main thread dispatches them, LiveData delivers only
            // the last.
            liveData.postValue(response);
        }

        public GetCareerCourses(long academyId, long memberId, boolean past, int jobId, MutableLiveData liveData, int offset) {
            super();
            this.liveData = liveData;
            this.academyId = academyId;
            this.memberId = memberId;
            this.past = past;
            this.jobId = jobId;
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All values are sent as strings, because this request goes out as a form.
            params.put("academyId", Long.toString(academyId));
            params.put("userId", Long.toString(memberId));
            params.put("past", Boolean.toString(past));
            params.put("jobId", Integer.toString(jobId));
            // The holistic and my-dashboard flags are always "false" for career path requests.
            params.put("holisticDashboard", Boolean.toString(false));
            params.put("myDashboard", Boolean.toString(false));
            params.put("offset", Integer.toString(offset));
        }
    }

    /**
     * Fetches one member's settings for a given tab as a JSON POST. doInBackground returns the raw
     * reply string, and delivery is left to the SchooxAsyncTask base class with the
     * NetworkResponse passed to super.
     */
    public static class GetUserSettings extends Utils_Network.SchooxAsyncTask {

        private long academyId;
        private int categoryId;
        private String type;
        private int status;
        private boolean myDashboard;
        private long userId;

        /**
         * status comes before myDashboard and type comes last in the arguments, unlike the field
         * order.
         */
        public GetUserSettings(long academyId, int categoryId, int status, boolean myDashboard, long userId, String type, Utils_Network.NetworkResponse callback) {
            super(callback);
            this.academyId = academyId;
            this.categoryId = categoryId;
            this.myDashboard = myDashboard;
            this.userId = userId;
            this.type = type;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Besides the constructor values, the body carries fixed filters: an empty due date and
         * search key, membersType 3, onlyUserRegisteredEvents 1, required 1 and sortBy "name".
         */
        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("academyId", academyId);
                // This endpoint takes the category under "category", while the employee dashboard
                // list requests use "category_id".
                object.put("category", categoryId);
                object.put("dueDate", "");
                object.put("key", "");
                object.put("holisticDashboard", false);
                object.put("membersType", 3);
                object.put("myDashboard", myDashboard);
                object.put("onlyUserRegisteredEvents", 1);
                object.put("required", 1);
                object.put("sortBy", "name");
                object.put("status", status);
                // The tab name comes from the type argument.
                object.put("tab", type);
                object.put("userId", userId);


            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }

        @Override
        public String doInBackground(Void... voids) {
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getUserSettings&page=manage";
            String result = null;
            // A NullPointerException raised while building or sending the request is logged and
            // swallowed, so the base class receives a null result.
            try {
                 result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(),true);
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return result;
        }
    }

    /**
     * Saves a member's settings for one tab as a form POST, then parses the reply into
     * S_UserSettingsResult for the callback.
     */
    public static class SaveUserSettings extends AsyncTask<String, String, S_UserSettingsResult> {

        private final CallbackSaveUserSettings<S_UserSettingsResult, Object> callback;
        /**
         * Filled in onPreExecute from the constructor fields, before doInBackground reads it.
         */
        private HashMap<String, Object> params = new HashMap<>();

        private int academyId;
        private int memberType;
        private long userId;
        private String tab;
        private int compliance;
        private boolean markAll, markRequired;


        @Override
        protected S_UserSettingsResult doInBackground(String... strings) {
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=saveUserSettings&page=manage";
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

            // The reply is parsed as it is, including null; a null parse result goes to onFail.
            return S_UserSettingsResult.fromJSON(result);
        }

        @Override
        protected void onPostExecute(S_UserSettingsResult response) {
            super.onPostExecute(response);
            try {
                if (response != null) {
                    callback.onSuccess(this, response);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        /**
         * compliance feeds two form fields, status and complianceDashboard.
         */
        public SaveUserSettings(int academyId, int memberType, long userId, String tab, int compliance, boolean markAll, boolean markRequired, CallbackSaveUserSettings<S_UserSettingsResult, Object> callback) {
            super();
            this.academyId = academyId;
            this.memberType = memberType;
            this.userId = userId;
            this.tab = tab;
            this.compliance = compliance;
            this.markAll = markAll;
            this.markRequired = markRequired;
            this.callback = callback;

        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.put("academyId", Integer.toString(academyId));
            params.put("membersType", Integer.toString(memberType));
            params.put("userId", Long.toString(userId));
            params.put("tab", tab);
            // Booleans are sent as "1" or "0" under the bracketed marks keys, which the form
            // encoding sends as separate fields.
            params.put("marks[all]", markAll ? "1" : "0");
            params.put("marks[required]", markRequired ? "1" : "0");
            // compliance is sent as status. complianceDashboard is "1" only when compliance is 5:
            // compliance 5 sends status "5" and complianceDashboard "1", while compliance 2 sends
            // status "2" and complianceDashboard "0".
            params.put("status", Integer.toString(compliance));
            params.put("complianceDashboard", (compliance == 5) ? "1" : "0");
        }
    }

    /**
     * Posts curriculum filters for one member and parses the reply into
     * Response_MemberDashboardCurriculum; the body matches the courses request except that the due
     * date and required values are fixed.
     */
    public static class GetUserCurriculums extends AsyncTask<String, String, Response_MemberDashboardCurriculum> {

        private final CallbackGetUserCurriculum<Response_MemberDashboardCurriculum, Object> callback;

        private int academyId;
        private int memberType;
        private long userId;
        private int status;
        private boolean past;
        private boolean myDashboard;
        private int offset;
        private String searchKey;
        private int onlyUserRegisteredEvents;
        private String sort;
        private String sortBy;
        private int categoryId;


        @Override
        protected Response_MemberDashboardCurriculum doInBackground(String... strings) {
            String url = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getUserCurriculum&page=dashboard";

            // The body is built from the fields on the background thread, and the reply is parsed
            // even when it is null.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            return Response_MemberDashboardCurriculum.fromJSON(result);
        }

        @Override
        protected void onPostExecute(Response_MemberDashboardCurriculum response) {
            super.onPostExecute(response);
            try {
                if (response != null) {
                    // Only the offset is passed back; this task has no refresh flag.
                    callback.onSuccess(this, response, offset);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }

        }

        /**
         * The category arrives as acadCategoryId and is stored in categoryId, which is sent as
         * "category_id".
         */
        public GetUserCurriculums(int academyId, int acadCategoryId, int membersType, long userId, int status, boolean past, CallbackGetUserCurriculum<Response_MemberDashboardCurriculum, Object> callback, boolean myDashboard, int offset, String searchKey, int onlyUserRegisteredEvents, String sort, String sortBy) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.memberType = membersType;
            this.userId = userId;
            this.status = status;
            this.past = past;
            this.myDashboard = myDashboard;
            this.offset = offset;
            this.searchKey = searchKey;
            this.onlyUserRegisteredEvents = onlyUserRegisteredEvents;
            this.sort = sort;
            this.sortBy = sortBy;
            this.categoryId = acadCategoryId;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("academyId", academyId);
                object.put("holisticDashboard", false);
                object.put("membersType", memberType);
                object.put("myDashboard", myDashboard);
                object.put("offset", offset);
                object.put("past", past);
                object.put("status", status);
                object.put("userId", userId);
                object.put("key", searchKey);
                // The due-date filter is always an empty string for curricula.
                object.put("dueDate", "");
                object.put("onlyUserRegisteredEvents", onlyUserRegisteredEvents);
                // required is always 1 here, whatever the caller wants.
                object.put("required", 1);
                object.put("sort", sort);
                object.put("category_id", categoryId);
                object.put("sortBy", sortBy);

            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Posts exam filters for one member and parses the reply into Response_MemberDashboardExams;
     * the body has no due-date, required or registered-events keys.
     */
    public static class GetUserExams extends AsyncTask<String, String, Response_MemberDashboardExams> {

        private final CallbackGetUserExams<Response_MemberDashboardExams, Object> callback;

        private int academyId;
        private int categoryId;
        private int memberType;
        private long userId;
        private int status;
        private boolean past;
        private boolean myDashboard;
        private int offset;
        private String searchKey;
        private String sort;
        private String sortBy;


        @Override
        protected Response_MemberDashboardExams doInBackground(String... strings) {
            String url = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getUserExams&page=dashboard";

            // The body is built from the fields on the background thread, and the parsed result
            // decides success or failure.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            return Response_MemberDashboardExams.fromJSON(result);
        }

        @Override
        protected void onPostExecute(Response_MemberDashboardExams response_memberDashboardExams) {
            super.onPostExecute(response_memberDashboardExams);
            try {
                if (response_memberDashboardExams != null) {
                    callback.onSuccess(this, response_memberDashboardExams, offset);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }

        }

        /**
         * The category is the second argument and the callback the seventh, a layout shared with
         * the job-training task.
         */
        public GetUserExams(int academyId, int categoryId, int membersType, long userId, int status, boolean past, CallbackGetUserExams<Response_MemberDashboardExams, Object> callback, boolean myDashboard, int offset, String searchKey, String sort, String sortBy) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.memberType = membersType;
            this.userId = userId;
            this.status = status;
            this.past = past;
            this.myDashboard = myDashboard;
            this.offset = offset;
            this.searchKey = searchKey;
            this.sort = sort;
            this.sortBy = sortBy;
            this.categoryId = categoryId;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("academyId", academyId);
                object.put("holisticDashboard", false);
                object.put("membersType", memberType);
                object.put("myDashboard", myDashboard);
                object.put("offset", offset);
                object.put("past", past);
                object.put("status", status);
                object.put("userId", userId);
                // As in the other builders, a null searchKey removes the "key" entry instead of
                // sending it.
                object.put("key", searchKey);
                object.put("sort", sort);
                object.put("sortBy", sortBy);
                object.put("category_id", categoryId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Posts on-the-job training filters for one member to the getUserOnTheJobTrainings action and
     * parses the reply into Response_MemberDashboardJobTrainings.
     */
    public static class GetUserJobTraining extends AsyncTask<String, String, Response_MemberDashboardJobTrainings> {

        private final CallbackGetUserJobTraining<Response_MemberDashboardJobTrainings, Object> callback;

        private int academyId;
        private int categoryId;
        private int memberType;
        private long userId;
        private int status;
        private boolean past;
        private boolean myDashboard;
        private int offset;
        private String searchKey;
        private String sort;
        private String sortBy;


        @Override
        protected Response_MemberDashboardJobTrainings doInBackground(String... strings) {
            String url = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getUserOnTheJobTrainings&page=dashboard";

            // The body is built on the background thread; a null parse goes to onFail.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            return Response_MemberDashboardJobTrainings.fromJSON(result);
        }

        @Override
        protected void onPostExecute(Response_MemberDashboardJobTrainings response) {
            super.onPostExecute(response);
            try {
                if (response != null) {
                    callback.onSuccess(this, response, offset);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        public GetUserJobTraining(int academyId, int categoryId, int membersType, long userId, int status, boolean past, CallbackGetUserJobTraining<Response_MemberDashboardJobTrainings, Object> callback, boolean myDashboard, int offset, String searchKey, String sort, String sortBy) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.categoryId = categoryId;
            this.memberType = membersType;
            this.userId = userId;
            this.status = status;
            this.past = past;
            this.myDashboard = myDashboard;
            this.offset = offset;
            this.searchKey = searchKey;
            this.sort = sort;
            this.sortBy = sortBy;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * The keys are the same as in GetUserExams, only inserted in a different order.
         */
        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("academyId", academyId);
                object.put("category_id", categoryId);
                object.put("holisticDashboard", false);
                object.put("membersType", memberType);
                object.put("myDashboard", myDashboard);
                object.put("offset", offset);
                object.put("past", past);
                object.put("status", status);
                object.put("userId", userId);
                object.put("key", searchKey);
                object.put("sort", sort);
                object.put("sortBy", sortBy);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Posts event filters for one member and parses the reply into Response_MemberDashboardEvents;
     * unlike the other list tasks there is no status field, and the refresh flag is passed back.
     */
    public static class GetUserEvents extends AsyncTask<String, String, Response_MemberDashboardEvents> {

        private final CallbackGetUserEvents<Response_MemberDashboardEvents, Object> callback;

        private int academyId;
        private int categoryId;
        private int memberType;
        private long userId;
        private boolean past;
        private boolean myDashboard;
        private int offset;
        private boolean refresh;
        private String searchKey;
        private String sort;
        private String sortBy;

        @Override
        protected Response_MemberDashboardEvents doInBackground(String... strings) {
            String url = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getUserEvents&page=dashboard";

            // The body is built from the fields on the background thread.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            return Response_MemberDashboardEvents.fromJSON(result);
        }

        @Override
        protected void onPostExecute(Response_MemberDashboardEvents response) {
            super.onPostExecute(response);
            try {
                if (response != null) {
                    // The offset and refresh flag are the values this task was constructed with,
                    // not values read from the server.
                    callback.onSuccess(this, response, offset, refresh);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        /**
         * There is no status argument, so the event request never filters by status.
         */
        public GetUserEvents(int academyId, int categoryId, int membersType, long userId, boolean past, CallbackGetUserEvents<Response_MemberDashboardEvents, Object> callback, boolean myDashboard, int offset, boolean refresh, String searchKey, String sort, String sortBy) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.categoryId = categoryId;
            this.memberType = membersType;
            this.userId = userId;
            this.past = past;
            this.myDashboard = myDashboard;
            this.offset = offset;
            this.refresh = refresh;
            this.searchKey = searchKey;
            this.sort = sort;
            this.sortBy = sortBy;

        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Builds the events body; it has the same keys as the exams body except "status".
         */
        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("academyId", academyId);
                object.put("category_id", categoryId);
                object.put("holisticDashboard", false);
                object.put("membersType", memberType);
                object.put("myDashboard", myDashboard);
                object.put("offset", offset);
                object.put("past", past);
                object.put("userId", userId);
                object.put("key", searchKey);
                object.put("sort", sort);
                object.put("sortBy", sortBy);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Posts vignette filters for one member and parses the reply into
     * Response_MemberDashboardVignettes; this is the only list request here with no category
     * filter.
     */
    public static class GetUserVignette extends AsyncTask<String, String, Response_MemberDashboardVignettes> {

        private final CallbackGetVingettes<Response_MemberDashboardVignettes, Object> callback;

        private int academyId;
        private int memberType;
        private long userId;
        private int status;
        private boolean past;
        private boolean myDashboard;
        private int offset;
        private String searchKey;
        private String sort;
        private String sortBy;

        @Override
        protected Response_MemberDashboardVignettes doInBackground(String... strings) {
            String url = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getUserVignettes&page=dashboard";

            // The body is built from the fields on the background thread, and a null parse goes to
            // onFail.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            return Response_MemberDashboardVignettes.fromJSON(result);
        }

        @Override
        protected void onPostExecute(Response_MemberDashboardVignettes response) {
            super.onPostExecute(response);
            try {
                if (response != null) {
                    callback.onSuccess(this, response, offset);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        public GetUserVignette(int academyId, int membersType, long userId, int status, boolean past, CallbackGetVingettes<Response_MemberDashboardVignettes, Object> callback, boolean myDashboard, int offset, String searchKey, String sort, String sortBy) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.memberType = membersType;
            this.userId = userId;
            this.status = status;
            this.past = past;
            this.myDashboard = myDashboard;
            this.offset = offset;
            this.searchKey = searchKey;
            this.sort = sort;
            this.sortBy = sortBy;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Builds the vignettes body: no "category_id" key, and the search key is dropped when
         * null.
         */
        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("academyId", academyId);
                object.put("holisticDashboard", false);
                object.put("membersType", memberType);
                object.put("myDashboard", myDashboard);
                object.put("offset", offset);
                object.put("past", past);
                object.put("status", status);
                object.put("userId", userId);
                object.put("key", searchKey);
                object.put("sort", sort);
                object.put("sortBy", sortBy);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Fetches one member's details for a tab as a JSON POST and returns the raw reply for the
     * SchooxAsyncTask base to deliver, as GetUserSettings does, but to the employee dashboard
     * getPerson action.
     */
    public static class GetPersonDetails extends Utils_Network.SchooxAsyncTask {

        private long academyId;
        private int categoryId;
        private String type;
        private int status;
        private boolean myDashboard;
        private long userId;
        private boolean isCompliance;

        /**
         * isCompliance is sent as "compliancePage"; the callback goes to the base class.
         */
        public GetPersonDetails(long academyId, int categoryId, int status, boolean myDashboard, long userId, String type, boolean isCompliance, Utils_Network.NetworkResponse callback) {

            super(callback);
            this.academyId = academyId;
            this.categoryId = categoryId;
            this.myDashboard = myDashboard;
            this.userId = userId;
            this.type = type;
            this.isCompliance = isCompliance;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("academyId", academyId);

                // -999 means no category filter
                if (categoryId != -999)
                    object.put("category_id", categoryId);

                object.put("status", status);
                // The compliance flag is sent as a JSON boolean.
                object.put("compliancePage", isCompliance);

                object.put("holisticDashboard", false);
                // membersType is always 3 and past is always false for this request.
                object.put("membersType", 3);
                object.put("myDashboard", myDashboard);
                object.put("past", false);
                object.put("tab", type);
                object.put("userId", userId);


            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }

        @Override
        public String doInBackground(Void... voids) {
            String result = null;
            // A NullPointerException during the build or the POST is logged, and null is returned
            // to the base class.
            try {
                String url = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getPerson&page=dashboard";
                result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return result;
        }
    }

    /**
     * Loads a member's past completions of one curriculum as a form POST, parsing the reply into a
     * list of S_Completion.
     */
    public static class GetCurriculumPastCompletions extends AsyncTask<String, String, List<S_Completion>> {

        private CallbackPastCompletion<List<S_Completion>, Object> callback;
        private HashMap<String, Object> params = new HashMap<>();

        private int academyId;
        private int memberType;
        private long userId;
        private long curriculumId;

        @Override
        protected List<S_Completion> doInBackground(String... strings) {
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getPersonCurriculumPastCompletions&page=dashboard";
            // params was filled in onPreExecute; ids are sent as strings.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

            return S_Completion.listFromJson(result);

        }

        @Override
        protected void onPostExecute(List<S_Completion> list) {
            super.onPostExecute(list);
            try {
                // Only null counts as failure, so an empty list still goes to onSuccess.
                if (list != null) {
                    callback.onSuccess(this, list);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background POST, so the map is complete before it
            // is read.
            params.put("academyId", Integer.toString(academyId));
            params.put("membersType", Integer.toString(memberType));
            params.put("userId", Long.toString(userId));
            params.put("curriculumId", Long.toString(curriculumId));
        }

        public GetCurriculumPastCompletions(int academyId, int memberType, long userId, long curriculumId, CallbackPastCompletion<List<S_Completion>, Object> callback) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.memberType = memberType;
            this.userId = userId;
            this.curriculumId = curriculumId;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

    } //Get Curriculum Past Completions of A Member

    /**
     * Loads a member's past completions of one course through the getCompletions action, parsed
     * the same way as the curriculum variant.
     */
    public static class GetCoursePastCompletions extends AsyncTask<String, String, List<S_Completion>> {

        private final CallbackPastCompletion<List<S_Completion>, Object> callback;
        private HashMap<String, Object> params = new HashMap<>();

        private int academyId;
        private int memberType;
        private long userId;
        private long courseId;

        @Override
        protected List<S_Completion> doInBackground(String... strings) {
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getCompletions&page=dashboard";
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
            return S_Completion.listFromJson(result);
        }

        @Override
        protected void onPostExecute(List<S_Completion> list) {
            super.onPostExecute(list);
            try {
                // An empty but non-null list is reported as success.
                if (list != null) {
                    callback.onSuccess(this, list);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.put("academyId", Integer.toString(academyId));
            params.put("membersType", Integer.toString(memberType));
            params.put("userId", Long.toString(userId));
            params.put("courseId", Long.toString(courseId));
        }

        public GetCoursePastCompletions(int academyId, int memberType, long userId, long courseId, CallbackPastCompletion<List<S_Completion>, Object> callback) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.memberType = memberType;
            this.userId = userId;
            this.courseId = courseId;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

    } //Get Courses Past Completions

    /**
     * Saves an external certificate id onto one past course completion. The raw reply is parsed on
     * the main thread, and the server's integer status is delivered.
     */
    public static class SavePastCompletionExternalId extends AsyncTask<String, String, String> {

        private final CallbackSavePastCompletionExternalId<Integer, Object> callback;
        private HashMap<String, Object> params = new HashMap<>();

        private int academyId;
        private int memberType;
        private long userId;
        private long courseId;
        private int completionId;
        private String externalId;

        @Override
        protected String doInBackground(String... strings) {
            String URL = Utils.proxyDomain + "academies/panel/organize/actions.php?action=savePastCertificateId&page=manage";
            // The reply is returned unparsed, because parsing happens in onPostExecute.
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, params, null, true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    // A reply that is not JSON, or that lacks an integer "status", makes the parse
                    // or getInt throw, and the catch reports onFail. For example, {"status":1}
                    // delivers 1 to onSuccess.
                    JSONObject result = new JSONObject(s);
                    result.optInt("status");
                    callback.onSuccess(this, result.getInt("status"));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            params.put("academyId", Integer.toString(academyId));
            params.put("membersType", Integer.toString(memberType));
            params.put("userId", Long.toString(userId));
            params.put("courseId", Long.toString(courseId));
            // The completion id is sent with the course id and user, and the external id goes out
            // under the name "certificateId".
            params.put("completionId", Integer.toString(completionId));
            // A null external id is sent as an empty string, so the certificateId field is always
            // present in the form.
            params.put("certificateId", externalId != null ? externalId : "");
        }

        /**
         * userId comes before memberType in the arguments, the reverse of the other tasks, so
         * callers must pass them in this order.
         */
        public SavePastCompletionExternalId(int academyId, long userId, int memberType, long courseId, int completionId, String externalId, CallbackSavePastCompletionExternalId<Integer, Object> callback) {
            super();
            this.callback = callback;
            this.academyId = academyId;
            this.memberType = memberType;
            this.userId = userId;
            this.courseId = courseId;
            this.completionId = completionId;
            this.externalId = externalId;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

    } //Save External Id in Completion

    /**
     * Fetches dropdown categories of one type for the current academy as a JSON POST and parses
     * the reply into Response_DashboardCategories.
     */
    public static class GetCategories extends AsyncTask<String, String, Response_DashboardCategories> {

        private final CallbackGetCategories<Response_DashboardCategories, Object> callback;
        private String type;

        @Override
        protected Response_DashboardCategories doInBackground(String... strings) {
            String url = Utils.proxyDomain + "categorization/ajax/get_categories.php?action=getCategories";
            // The body is built on the background thread, which is also where the academy id is
            // read.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            return Response_DashboardCategories.fromJSON(result);
        }

        @Override
        protected void onPostExecute(Response_DashboardCategories response) {
            super.onPostExecute(response);

            try {
                if (response != null) {
                    callback.onSuccess(this, response);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        /**
         * Only the category type comes from the caller; the academy comes from the application
         * state.
         */
        public GetCategories(String type, CallbackGetCategories<Response_DashboardCategories, Object> callback) {
            super();
            this.type = type;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private JSONObject settingsJSON() {
            JSONObject object = new JSONObject();
            try {
                // The academy id is read from Application_Schoox when the body is built, so the
                // request uses whichever academy is current at that moment.
                object.put("acad_id", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                object.put("type", type);
                // The view, without_category and categoriesPermissionType values are fixed for
                // every request.
                object.put("view", "dropdown");
                object.put("without_category", 1);
                object.put("categoriesPermissionType", "read");
            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }
}
