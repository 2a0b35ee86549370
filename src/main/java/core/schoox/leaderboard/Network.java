/*
 * Defines the leaderboard request vocabulary and two background requests that post form data to
 * the server and parse the JSON reply. The string constants are the allowed values for the request
 * fields. They are grouped by source-only annotations that let lint check arguments at compile
 * time. GetLeaderboard builds the leaderboard query from its filters, and GetDropDowns fetches the
 * unit drop-downs for an academy. Both do the request and the parsing in doInBackground and report
 * on the main thread through Callback, with a null result treated as failure.
 */
package core.schoox.leaderboard;

import android.os.AsyncTask;

import androidx.annotation.StringDef;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONObject;

public class Network {
    public static final String ACTION_LEADERBOARD = "leaderboard";
    public static final String TYPE_LEARNER = "learner";
    public static final String TYPE_INSTRUCTOR = "instructor";
    public static final String TYPE_CONTRIBUTOR = "contributor";
    public static final String VIEW_GENERAL = "general";
    public static final String VIEW_CATEGORIES = "categories";
    public static final String PERIOD_ALL = "all";
    public static final String PERIOD_MONTH = "month";
    public static final String FILTER_ACADEMY = "academy";
    public static final String FILTER_PER_UNIT = "perUnit";
    public static final String EMPTY = "";

    /**
     * With SOURCE retention these annotations are gone after compilation, so they restrict String
     * parameters only through lint and not at run time.
     */
    @StringDef({ACTION_LEADERBOARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}

    @StringDef({TYPE_LEARNER, TYPE_INSTRUCTOR, TYPE_CONTRIBUTOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    @StringDef({VIEW_GENERAL, VIEW_CATEGORIES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface View {}

    @StringDef({PERIOD_ALL, PERIOD_MONTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Period {}

    @StringDef({FILTER_ACADEMY, FILTER_PER_UNIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Filter {}

    /**
     * Each task reports through exactly one of these methods: onSuccess with parsed data, onFail
     * when the reply could not be turned into data, or onCancel after cancellation. Both tasks
     * here pass null as the error.
     */
    public interface Callback<Data, Error> {
        void onSuccess(AsyncTask caller, Data result);
        void onFail(AsyncTask caller, Error error);
        void onCancel(AsyncTask caller);
    }

    public static class GetLeaderboard extends AsyncTask<Void, Void, S_Leaderboard> {

        private final long academyId;
        private final long userId;
        private final @Type String type;
        private final @View String view;
        private final @Period String period;
        private final long categoryId;
        private final @Filter String filter;
        private final long unitId;
        private final long aboveId;
        private final Callback<S_Leaderboard, Object> callback;
        /**
         * The value -1 marks requests from the shorter constructor, which send no
         * leaderboard-specific fields. The longer constructor overwrites it.
         */
        private long leaderboardId = -1;

        /**
         * aboveId comes before unitId in both parameter lists, unlike the field order, so swapped
         * arguments still compile but send the wrong filters.
         */
        public GetLeaderboard(long academyId, long userId, @Type String type, @View String view,
                              @Period String period, long categoryId, @Filter String filter,
                              long aboveId, long unitId, Callback<S_Leaderboard, Object> callback) {

            this.academyId = academyId;
            this.userId = userId;
            this.type = type;
            this.view = view;
            this.period = period;
            this.categoryId = categoryId;
            this.filter = filter;
            this.aboveId = aboveId;
            this.unitId = unitId;
            this.callback = callback;
        }

        public GetLeaderboard(long leaderboardId, long academyId, long userId, @Type String type,
                              @View String view, @Period String period, long categoryId,
                              @Filter String filter, long aboveId, long unitId,
                              Callback<S_Leaderboard, Object> callback) {

            this.academyId = academyId;
            this.userId = userId;
            this.type = type;
            this.view = view;
            this.period = period;
            this.categoryId = categoryId;
            this.filter = filter;
            this.aboveId = aboveId;
            this.unitId = unitId;
            this.callback = callback;
            this.leaderboardId = leaderboardId;
        }

        @Override
        protected S_Leaderboard doInBackground(Void... voids) {
            String url = Utils.proxyDomain + "gamification/actions/index.php";

            HashMap<String, Object> params = new HashMap<>();
            // An academyId of zero or less is left out of the request entirely, while userId is
            // always sent.
            if (academyId > 0) 	params.put("academyId", String.valueOf(academyId));
            params.put("userId", String.valueOf(userId));
            params.put("type", type);
            params.put("view", view);
            params.put("period", period);
            // Non-positive category ids are sent as "0", so -1 and 0 both reach the server as 0.
            params.put("categoryId", String.valueOf(categoryId > 0 ? categoryId : 0));
            params.put("filter", filter);
            params.put("aboveId", String.valueOf(aboveId));
            // unitId is sent only when it is positive. For example, 0 leaves the key out.
            if (unitId > 0)     params.put("unitId", String.valueOf(unitId));

            params.put("action", ACTION_LEADERBOARD);

            // With a leaderboard id of 0 or more, the id is sent twice, and the academy id is also
            // sent under a bracketed key. params[academyId] goes out even when academyId is 0,
            // unlike the plain academyId key.
            if (leaderboardId > -1) {

                params.put("leaderboardId", String.valueOf(leaderboardId));
                params.put("params[academyId]", String.valueOf(academyId));
                params.put("params[leaderboard]", String.valueOf(leaderboardId));
            }

            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

            S_Leaderboard info = null;

            // Any Throwable while parsing, including a reply that is not JSON, leaves info null,
            // and onPostExecute reports that as onFail.
            try {
                JSONObject response = new JSONObject(result);
                info = S_Leaderboard.fromJSON(response);

            } catch (Throwable ignored) {
            }

            return info;
        }

        @Override
        protected void onPostExecute(S_Leaderboard result) {
            if (result == null) {
                callback.onFail(GetLeaderboard.this, null);
            } else {
                callback.onSuccess(GetLeaderboard.this, result);
            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancellation, so for that run
         * callers get onCancel and never onSuccess or onFail.
         */
        @Override
        protected void onCancelled() {
            callback.onCancel(GetLeaderboard.this);
            super.onCancelled();
        }
    }

    public static class GetDropDowns extends AsyncTask<Void, Void, S_DropDowns> {

        private final long academyId;
        private final Callback<S_DropDowns, Object> callback;

        public GetDropDowns(long academyId, Callback<S_DropDowns, Object> callback) {
            this.academyId = academyId;
            this.callback = callback;
        }

        @Override
        protected S_DropDowns doInBackground(Void... voids) {
            String action = "getMain";
            String page = "leaderboard";
            // action and page are sent in the query string, while every other field goes in the
            // form body.
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=" + action +"&page=" + page;
            HashMap<String, Object> params = new HashMap<>();

            // academyId is the only input that varies. Every other field is a fixed value, sent
            // the same way on each call.
            params.put("academyId", String.valueOf(academyId));
            params.put("num", EMPTY);
            params.put("membersType", "undefined");
            params.put("sDropDowns[sType]", "0");
            params.put("sDropDowns[sAboveUnit]", "0");
            params.put("sDropDowns[sUnit]", "0");
            params.put("sDropDowns[sJob]", "0");
            params.put("order", "undefined");
            params.put("returnDropDowns", "1");
            params.put("which", EMPTY);
            params.put("firstTime", "1");
            params.put("import_log_id", "0");
            params.put("fetchSkills", EMPTY);
            params.put("noMembers", "1");

            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

            S_DropDowns leaderboard = null;

            // A failed parse, or a reply that lacks the fields S_DropDowns.fromJSON reads, yields
            // null and therefore onFail.
            try {
                JSONObject response = new JSONObject(result);
                leaderboard = S_DropDowns.fromJSON(response);

            } catch (Throwable ignored) {
            }

            return leaderboard;
        }

        @Override
        protected void onPostExecute(S_DropDowns result) {
            if (result == null) {
                callback.onFail(GetDropDowns.this, null);
            } else {
                callback.onSuccess(GetDropDowns.this, result);
            }
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(GetDropDowns.this);
            super.onCancelled();
        }
    }
}
