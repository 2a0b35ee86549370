/*
 * Groups background tasks that each POST a form to one action of the same attempts endpoint under
 * Utils.proxyDomain. The actions are initializing an attempt, a chosen attempt action, fetching a
 * section, saving progress, finishing and fetching a report. Each task keeps its ids in final
 * fields and builds a map of stringified values in doInBackground. It sends the map through
 * Utils_Network.INSTANCE.doPostRequest and returns the response text, or null after logging if the
 * call throws. The NetworkResponse given to each constructor is handed to SchooxAsyncTask.
 */
package core.schoox.vignettes;

import androidx.annotation.StringDef;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Network_Vignettes {

    /**
     * These strings are appended to MakeAttempt's URL as the value of the action query parameter.
     */
    public static final String ACTION_ATTEMPT_START = "attempt_start";
    public static final String ACTION_ATTEMPT_LEAVE = "attempt_leave";
    public static final String ACTION_ATTEMPT_RESTART = "attempt_restart";
    public static final String ACTION_ATTEMPT_RETAKE = "attempt_retake";
    public static final String ACTION_ATTEMPT_RESUME = "attempt_resume";

    /**
     * With source retention this is only a compile-time lint check on MakeAttempt's action
     * argument. Nothing checks the value at runtime.
     */
    @StringDef({ACTION_ATTEMPT_START, ACTION_ATTEMPT_LEAVE, ACTION_ATTEMPT_RESTART, ACTION_ATTEMPT_RETAKE, ACTION_ATTEMPT_RESUME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }

    static class InitializeAttempt extends Utils_Network.SchooxAsyncTask {

        /**
         * An instance field, so Utils.proxyDomain is read when the task is constructed, not when
         * it runs.
         */
        String URL = Utils.proxyDomain + "academies/vignette/actions/attempts.php?action=attempt_init";

        private final long academyId;
        private final long userId;
        private final long vid;

        public InitializeAttempt(long academyId, long userId, long vid, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.academyId = academyId;
            this.userId = userId;
            this.vid = vid;
        }

        /**
         * The parameter array is ignored, and all inputs come from the fields.
         */
        @Override
        protected String doInBackground(Void[] param) {
            HashMap<String, Object> postParameters = new HashMap<>();
            postParameters.put("academyId", String.valueOf(academyId));
            postParameters.put("userId", String.valueOf(userId));
            postParameters.put("vid", String.valueOf(vid));
            try {
                // Any exception is logged and control falls through to return null, so the
                // callback sees null rather than an error.
                return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParameters, null, true);
            } catch (Exception exception) {
                Utils.log(exception);
            }
            return null;
        }
    }

    static class MakeAttempt extends Utils_Network.SchooxAsyncTask {

        /**
         * Ends with "action=" so that doInBackground can append the action. ACTION_ATTEMPT_RESUME,
         * for example, gives "...attempts.php?action=attempt_resume".
         */
        String URL = Utils.proxyDomain + "academies/vignette/actions/attempts.php?action=";

        private final String action;
        private final long academyId;
        private final long userId;
        private final long vid;
        private final String password;

        public MakeAttempt(long academyId, long userId, long vid, @ActionType String action, String password, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.action = action;
            this.academyId = academyId;
            this.userId = userId;
            this.vid = vid;
            this.password = password;
        }

        @Override
        protected String doInBackground(Void[] param) {
            HashMap<String, Object> postParameters = new HashMap<>();
            postParameters.put("academyId", String.valueOf(academyId));
            postParameters.put("userId", String.valueOf(userId));
            postParameters.put("vid", String.valueOf(vid));
            // The password goes in as given, not through String.valueOf like the ids.
            postParameters.put("password", password);
            try {
                return Utils_Network.INSTANCE.doPostRequest(URL + this.action, Utils_Network.TYPE_FORM, postParameters, null, true);
            } catch (Exception exception) {
                Utils.log(exception);
            }
            return null;
        }
    }

    static class GetSection extends Utils_Network.SchooxAsyncTask {

        String URL = Utils.proxyDomain + "academies/vignette/actions/attempts.php?action=get_section";

        private final long academyId;
        private final long userId;
        private final long vid;
        /**
         * The section to fetch, sent as its decimal string.
         */
        private final long index;

        public GetSection(long academyId, long userId, long vid, long index, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.academyId = academyId;
            this.userId = userId;
            this.vid = vid;
            this.index = index;
        }

        @Override
        protected String doInBackground(Void[] param) {
            HashMap<String, Object> postParameters = new HashMap<>();
            postParameters.put("academyId", String.valueOf(academyId));
            postParameters.put("userId", String.valueOf(userId));
            postParameters.put("vid", String.valueOf(vid));
            postParameters.put("index", String.valueOf(index));
            try {
                return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParameters, null, true);
            } catch (Exception exception) {
                Utils.log(exception);
            }
            return null;
        }
    }

    static class SaveProgress extends Utils_Network.SchooxAsyncTask {

        String URL = Utils.proxyDomain + "academies/vignette/actions/attempts.php?action=save_progress";

        /**
         * Each of these is sent under its own name as a decimal string. sec is passed as "sec"
         * without any conversion.
         */
        private final long academyId, userId, vid, sectionIndex, sec;
        /**
         * Each key is sent as an [id] value and its mapped value as the matching [answer] value.
         */
        private final Map<Integer, Integer> answers;

        public SaveProgress(long academyId, long userId, long vid, long sectionIndex, Map<Integer, Integer> answers, long sec, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.academyId = academyId;
            this.userId = userId;
            this.vid = vid;
            this.sectionIndex = sectionIndex;
            this.answers = answers;
            this.sec = sec;
        }

        @Override
        protected String doInBackground(Void[] param) {
            HashMap<String, Object> postParameters = new HashMap<>();
            postParameters.put("academyId", String.valueOf(academyId));
            postParameters.put("userId", String.valueOf(userId));
            postParameters.put("vid", String.valueOf(vid));
            postParameters.put("sectionIndex", String.valueOf(sectionIndex));
            postParameters.put("sec", String.valueOf(sec));

            // Numbers the entries in the map's own iteration order, and an empty map adds no
            // answer parameters. Example: entries 7→2 then 9→0 give "userAnswers[0][id]=" "7",
            // "userAnswers[0][answer]=" "2", "userAnswers[1][id]=" "9" and
            // "userAnswers[1][answer]=" "0".
            int i = 0;
            for (Map.Entry<Integer, Integer> entry : answers.entrySet()) {
                postParameters.put("userAnswers[" + i + "][id]=", String.valueOf(entry.getKey()));
                postParameters.put("userAnswers[" + i + "][answer]=", String.valueOf(entry.getValue()));
                i++;
            }

            try {
                return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParameters, null, true);
            } catch (Exception exception) {
                Utils.log(exception);
            }
            return null;
        }
    }

    static class AttemptFinish extends Utils_Network.SchooxAsyncTask {

        /**
         * Unlike the other tasks it sends only academyId and vid, with no userId.
         */
        String URL = Utils.proxyDomain + "academies/vignette/actions/attempts.php?action=attempt_finish";

        private final long academyId;
        private final long vid;

        public AttemptFinish(long academyId, long vid, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.academyId = academyId;
            this.vid = vid;
        }

        @Override
        protected String doInBackground(Void[] param) {
            HashMap<String, Object> postParameters = new HashMap<>();
            postParameters.put("academyId", String.valueOf(academyId));
            postParameters.put("vid", String.valueOf(vid));
            try {
                return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParameters, null, true);
            } catch (Exception exception) {
                Utils.log(exception);
            }
            return null;
        }
    }

    static class GetReport extends Utils_Network.SchooxAsyncTask {

        String URL = Utils.proxyDomain + "academies/vignette/actions/attempts.php?action=get_report";

        private final long academyId;
        private final long vid;
        /**
         * Names the attempt whose report is requested, alongside academyId and vid.
         */
        private final long attemptId;

        public GetReport(long academyId, long vid, long attemptId, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.academyId = academyId;
            this.vid = vid;
            this.attemptId = attemptId;
        }

        @Override
        protected String doInBackground(Void[] param) {
            HashMap<String, Object> postParameters = new HashMap<>();
            postParameters.put("academyId", String.valueOf(academyId));
            postParameters.put("vid", String.valueOf(vid));
            postParameters.put("attemptId", String.valueOf(attemptId));
            try {
                return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParameters, null, true);
            } catch (Exception exception) {
                Utils.log(exception);
            }
            return null;
        }
    }
}
