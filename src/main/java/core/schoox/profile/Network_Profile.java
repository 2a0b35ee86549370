/*
 * Wraps each profile-related server call in its own nested background task, built on
 * Utils_Network.SchooxAsyncTask and handed a caller that is passed to the base constructor. A
 * constructor copies or parses what it needs from a string map. doInBackground first runs the base
 * class's work, then builds a URL under Utils.proxyDomain and returns the response string from one
 * of three kinds of request: a form POST of a key map, a JSON POST of a raw string body, or a GET.
 * Some tasks take the academy and user ids from the caller's map, while others read them from
 * Application_Schoox when the request is built.
 */
package core.schoox.profile;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.Objects;

public class Network_Profile {

    /**
     * Sends a form POST to the profile actions endpoint to cancel a pending credit. The caller's
     * "academyId" key is sent on the wire as "acadId".
     */
    protected static class CancelPendingCredit extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> postParams = new HashMap<>();
        private final long academyId;
        private final long userId;
        private final long sourceId;

        CancelPendingCredit(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);

            // The three ids are parsed here, so a bad map fails before any request is queued. A
            // missing key throws NullPointerException, and a value such as "12a" throws
            // NumberFormatException.
            academyId = Long.parseLong(Objects.requireNonNull(params.get("academyId")));
            userId = Long.parseLong(Objects.requireNonNull(params.get("userId")));
            sourceId = Long.parseLong(Objects.requireNonNull(params.get("sourceId")));
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            // The values are turned back into strings because the form map holds the ids as text,
            // even though it is typed to Object values.
            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("action", "cancelPendingCredit");
            postParams.put("userId", String.valueOf(userId));
            postParams.put("sourceId", String.valueOf(sourceId));

            String URL = Utils.proxyDomain + "profile/ajax/actions.php";
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParams, null, true);
        }
    }

    /**
     * Uploads a profile image record by sending every caller-supplied key plus a few fixed form
     * fields.
     */
    protected static class UploadProfileImage extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params = new HashMap<>();

        UploadProfileImage(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            // Copying into this task's own map means the puts in doInBackground never change the
            // caller's map.
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            // These puts run after the copy, so they override any caller keys with the same names.
            params.put("source", "user");
            params.put("type", "9");
            // sourceId repeats userId and file repeats imageFileName, and both original keys are
            // still sent. If either source key is absent, HashMap stores null under the new key.
            params.put("sourceId", params.get("userId"));
            params.put("file", params.get("imageFileName"));

            String URL = Utils.proxyDomain + "common/upload/saveimages.php";
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, params, null, true);
        }
    }

    /**
     * Sends a GET with no user or academy id in the URL and takes no parameters at all.
     */
    protected static class DeleteProfileImage extends Utils_Network.SchooxAsyncTask {
        DeleteProfileImage(Utils_Network.NetworkResponse caller) {
            super(caller);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "user/include/removephoto.php";
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Sends a GET for accomplishments, with acadId and userId copied from the caller's map.
     */
    protected static class GetAccomplishments extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params = new HashMap<>();

        GetAccomplishments(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            // Values are appended as given. A missing key becomes the text "null" through string
            // concatenation, so acadId "5" with no userId yields "...&acadId=5&userId=null".
            String URL = Utils.proxyDomain + "mobile/profile.php?action=get_accomplishments" +
                    "&acadId=" + params.get("acadId") +
                    "&userId=" + params.get("userId");
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Same GET shape as the accomplishments call, but it also forwards offset and cycle from the
     * caller's map.
     */
    protected static class GetCredits extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params = new HashMap<>();

        GetCredits(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=get_credits" +
                    "&acadId=" + params.get("acadId") +
                    "&userId=" + params.get("userId") +
                    "&offset=" + params.get("offset") +
                    "&cycle=" + params.get("cycle");
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Fetches certifications with the action get_my_certifications, using acadId and userId from
     * the caller's map.
     */
    protected static class GetCertificates extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params = new HashMap<>();

        GetCertificates(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=get_my_certifications" +
                    "&acadId=" + params.get("acadId") +
                    "&userId=" + params.get("userId");
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Removes a friend. The endpoint and action are chosen from academyId, while userId and
     * deleteId are sent in both cases.
     */
    protected static class DeleteFriend extends Utils_Network.SchooxAsyncTask {
        private static final String DELETE_FRIEND = "deleteFriend";
        private static final String ACADEMY_ID = "acadId";
        private static final String ACTION = "action";

        /**
         * All three ids are parsed once in the constructor, with the same NullPointerException or
         * NumberFormatException failures as CancelPendingCredit.
         */
        private final long userId, academyId, deleteId;

        DeleteFriend(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);

            userId = Long.parseLong(Objects.requireNonNull(params.get("userId")));
            academyId = Long.parseLong(Objects.requireNonNull(params.get("academyId")));
            deleteId = Long.parseLong(Objects.requireNonNull(params.get("deleteId")));
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            HashMap<String, Object> postParams = new HashMap<>();
            String URL;
            // Only a strictly positive academyId uses the academy friends endpoint with action
            // deleteFriend. Zero or a negative value, for example 0, goes to
            // friends/ajax/actions.php with acadId set to the literal "undefined" and action "6".
            if (academyId > 0) {
                URL = Utils.proxyDomain + "academies/ajax/friends.php";
                postParams.put(ACADEMY_ID, String.valueOf(academyId));
                postParams.put(ACTION, DELETE_FRIEND);
            } else {
                URL = Utils.proxyDomain + "friends/ajax/actions.php";
                postParams.put(ACADEMY_ID, "undefined");
                postParams.put(ACTION, "6");
            }

            // These two keys are added after the branch so that both endpoints receive them.
            postParams.put("userId", String.valueOf(userId));
            postParams.put("deleteId", String.valueOf(deleteId));
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParams, null, true);
        }
    }

    /**
     * Sends a friend request with the target userId in the query string and the "msg" value as a
     * JSON body.
     */
    protected static class SendFriendRequest extends Utils_Network.SchooxAsyncTask {
        private final long userId;
        /**
         * Despite its name, this field holds only the raw message string. It is null if the map
         * has no "msg" key.
         */
        private final String params;

        SendFriendRequest(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.userId = Long.parseLong(Objects.requireNonNull(params.get("userId")));
            this.params = params.get("msg");
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=add_friend&userId=" + userId;
            // For JSON posts the form map argument is null and the string goes in the body slot;
            // every JSON task below follows this pattern.
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, params, true);
        }
    }

    /**
     * Accepts a friendship with a GET whose only parameter is userId, which is read from the
     * caller's map.
     */
    protected static class AcceptFriendshipRequest extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params = new HashMap<>();

        AcceptFriendshipRequest(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "profile/ajax/actions.php?" +
                    "action=acceptFriendship" +
                    "&userId=" + params.get("userId");
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Saves the birthdate as a form POST to the settings endpoint, not the profile endpoint.
     */
    protected static class SaveBirthdate extends Utils_Network.SchooxAsyncTask {
        private final long birthdate;

        SaveBirthdate(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            // Parsing and later re-stringifying normalises the value, so "0012" is sent as "12". A
            // non-numeric timestamp fails here instead of reaching the server.
            this.birthdate = Long.parseLong(Objects.requireNonNull(params.get("timestamp")));
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/settings.php";
            HashMap<String, Object> postParams = new HashMap<>();
            postParams.put("action", "set_birthdate");
            postParams.put("birthdate", String.valueOf(birthdate));
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParams, null, true);
        }
    }

    /**
     * Posts the caller's "json" string as the body to save custom fields, using protocol version
     * 2.
     */
    protected static class SaveCustomFields extends Utils_Network.SchooxAsyncTask {
        private final String customAttributes;

        SaveCustomFields(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.customAttributes = params.get("json");
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            // The academy and user ids are read when doInBackground runs, so they reflect the
            // current academy at send time, not at construction.
            String URL = Utils.proxyDomain + "mobile/profile.php?action=save_custom_fields" +
                    "&acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() +
                    "&userId=" + Application_Schoox.getInstance().getStoredUserId() +
                    "&version=" + 2;
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, customAttributes, true);
        }
    }

    /**
     * Posts the "languages" string as a JSON body. The user and academy ids come from
     * Application_Schoox, not from the map.
     */
    protected static class SaveLanguages extends Utils_Network.SchooxAsyncTask {
        private final String requestParams;

        @SuppressWarnings("WeakerAccess")
        public SaveLanguages(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.requestParams = params.get("languages");
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=save_languages" +
                    "&userId=" + Application_Schoox.getInstance().getStoredUserId() +
                    "&acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, requestParams, true);
        }
    }

    /**
     * Fetches the about-me section with a GET, using acadId and userId from the caller's map.
     */
    protected static class GetAboutMe extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params = new HashMap<>();

        @SuppressWarnings("WeakerAccess")
        public GetAboutMe(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);

            String URL = Utils.proxyDomain + "mobile/profile.php?action=get_about_me" +
                    "&acadId=" + params.get("acadId") +
                    "&userId=" + params.get("userId");
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Fetches contacts with a GET built exactly like GetAboutMe.
     */
    protected static class GetContacts extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params = new HashMap<>();

        GetContacts(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);

            String URL = Utils.proxyDomain + "mobile/profile.php?action=get_contacts" +
                    "&acadId=" + params.get("acadId") +
                    "&userId=" + params.get("userId");
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Fetches edit permissions for a user id passed directly as a long, so nothing here can fail
     * on parsing. The academy id comes from Application_Schoox and version is fixed at 2.
     */
    protected static class GetEditPermissions extends Utils_Network.SchooxAsyncTask {
        private final long userId;

        @SuppressWarnings("WeakerAccess")
        public GetEditPermissions(long userId, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.userId = userId;
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);

            String URL = Utils.proxyDomain + "mobile/profile.php?acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() +
                    "&action=get_edit_permissions" +
                    "&version=" + 2 +
                    "&userId=" + userId;
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Fetches the initial profile data with the action init_profile, using acadId and userId from
     * the caller's map.
     */
    protected static class GetInitData extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params = new HashMap<>();

        @SuppressWarnings("WeakerAccess")
        public GetInitData(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=init_profile" +
                    "&acadId=" + params.get("acadId") +
                    "&userId=" + params.get("userId");
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Posts the "json" body to save the bio. Only the stored user id is sent; no academy id is
     * included.
     */
    protected static class SaveShortBio extends Utils_Network.SchooxAsyncTask {
        private final String json;

        SaveShortBio(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.json = params.get("json");
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=save_bio" +
                    "&userId=" + Application_Schoox.getInstance().getStoredUserId();
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, json, true);
        }
    }

    /**
     * Posts the "json" body to save basic info, with both the current academy id and the stored
     * user id in the query string.
     */
    protected static class SaveBasicInfo extends Utils_Network.SchooxAsyncTask {
        private final String json;

        SaveBasicInfo(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.json = params.get("json");
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=save_basic_info" +
                    "&acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() +
                    "&userId=" + Application_Schoox.getInstance().getStoredUserId();
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, json, true);
        }
    }

    /**
     * Posts the "json" body to save experiences, with only the stored user id in the query string.
     */
    protected static class SaveExperienceData extends Utils_Network.SchooxAsyncTask {
        private final String json;

        SaveExperienceData(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.json = params.get("json");
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=save_experiences" +
                    "&userId=" + Application_Schoox.getInstance().getStoredUserId();
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, json, true);
        }
    }

    /**
     * Fetches universities for one country. The countryId is parsed as an int, so a missing or
     * non-numeric value fails at construction.
     */
    protected static class GetUnisByCountryId extends Utils_Network.SchooxAsyncTask {
        private final int countryId;

        GetUnisByCountryId(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.countryId = Integer.parseInt(Objects.requireNonNull(params.get("countryId")));
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);

            String URL = Utils.proxyDomain + "mobile/profile.php?action=get_universities" +
                    "&countryId=" + countryId +
                    "&userId=" + Application_Schoox.getInstance().getStoredUserId();
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }
    }

    /**
     * Posts the "json" body to save educations, with only the stored user id in the query string.
     */
    protected static class SaveEducationData extends Utils_Network.SchooxAsyncTask {
        private final String json;

        SaveEducationData(HashMap<String, String> params, Utils_Network.NetworkResponse caller) {
            super(caller);
            this.json = params.get("json");
        }

        @Override
        public String doInBackground(Void... aVoid) {
            super.doInBackground(aVoid);
            String URL = Utils.proxyDomain + "mobile/profile.php?action=save_educations" +
                    "&userId=" + Application_Schoox.getInstance().getStoredUserId();
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, json, true);
        }
    }
}
