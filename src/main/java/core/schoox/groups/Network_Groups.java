/*
 * Runs the server calls behind the group screens as one-shot Android AsyncTasks: loading group
 * lists, one group card and member pages; joining, leaving and deleting groups; showing, awarding
 * and revoking badges; changing admins and removing members; uploading or removing a group image;
 * and assigning academy members to a group. Each task takes its inputs in the constructor and
 * builds a URL or form map from them. It sends the request through Utils_Network off the UI
 * thread, then parses the reply in onPostExecute on the UI thread. It reports to one of the
 * listener interfaces declared here or to Callback, and most tasks show an error crouton on
 * failure. The tasks share no mutable state, only the constants, so each instance is built,
 * executed once and dropped.
 */
package core.schoox.groups;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Network_Groups {
    public static final int COVER_MIN_WIDTH = 150;
    public static final int COVER_MAX_WIDTH = 2560;
    public static final int COVER_MIN_HEIGHT = 150;
    public static final int COVER_MAX_HEIGHT = 2560;

    /**
     * Each group image upload sends these bounds as its min and max width and height, so changing
     * them changes what the server is asked to accept.
     */
    public static final int THUMB_MIN_WIDTH = 320;
    public static final int THUMB_MAX_WIDTH = 1920;
    public static final int THUMB_MIN_HEIGHT = 190;
    public static final int THUMB_MAX_HEIGHT = 1280;

    /**
     * Option codes for JoinMember. JoinMember maps each one to a server script and passes it back
     * unchanged in onJoinResponseReceived, so the caller knows which of the three actions the
     * answer belongs to.
     */
    protected static final int JOIN = 1;
    protected static final int REQUEST_JOIN = 0;
    protected static final int CANCEL_REQUEST = -1;
    /**
     * Same -1 that GetGroups reads as "no category filter"; it has the same value as
     * CANCEL_REQUEST but is used separately.
     */
    protected static final int NO_CATEGORY = -1;

    /**
     * Receives the results of AddRemoveMemberAsAdmin and RemoveMember. onError comes only from
     * AddRemoveMemberAsAdmin when its reply cannot be read; RemoveMember shows a crouton instead.
     */
    interface OnNetworkGroupMembersActionInteractionListener {
        void onError();

        void onMemberAddedAsAdmin(S_GroupMember groupMember);

        void onMemberRemoved(S_GroupMember groupMember);

        void onMemberRemovedAsAdmin(S_GroupMember groupMember);
    }

    /**
     * The badge tasks cast this listener to SchooxActivity when they are built, so the implementer
     * must be that activity. Both GetMemberBadge and GetBadgeMiniPopup deliver through
     * onMemberBadgeAcquired.
     */
    interface OnNetworkAwardBadgeInteractionListener {
        void onMemberBadgeAcquired(S_MemberBadge memberBadge);

        void onMemberBadgeAwarded();

        void onMemberBadgeRevoked();
    }

    /**
     * onImageError can receive null when the upload failed without a readable error message.
     */
    interface OnNetworkGroupMemberInteractionListener {
        void onDeleteGroupResponseReceived(boolean success, int groupId);

        void onImageError(String error);

        void onImageRemoved();

        void onImageUploaded(String file);

        void onLeaveGroupResponseReceived(boolean success, S_GroupData groupData, boolean hasAccess);
    }

    /**
     * For the first page (offset 0), GetGroups calls onCanCreate before onGroupsReceived. Later
     * pages go to onMoreGroupsReceived. On a parse failure the list arguments are null.
     */
    interface OnNetworkGroupsListener {
        void onCanCreate(boolean canCreate);

        void onGroupsReceived(ArrayList<S_Group> groups);

        void onHasMoreGroups(boolean hasMore);

        void onMoreGroupsReceived(ArrayList<S_Group> groups);
    }

    /**
     * GetGroupMembers calls onHasMoreGroupMembers before the list callback on every page it
     * parses.
     */
    interface OnNetworkGroupMembersListener {
        void onGroupMembersReceived(ArrayList<S_GroupMember> members);

        void onHasMoreGroupMembers(boolean hasMore);

        void onMoreGroupMembersReceived(ArrayList<S_GroupMember> members);
    }

    /**
     * GetGroupCard and JoinMember report here. JoinMember passes back the option it was built
     * with.
     */
    interface OnNetworkGroupCardListener {
        void onGroupCardReceived(S_Group group);

        void onJoinResponseReceived(boolean success, int option, S_GroupData groupData);
    }

    /**
     * Fetches one page of groups, either one academy's list or the user's own groups. The page is
     * chosen by offset, and the reply is split into first-page and next-page callbacks.
     */
    protected static class GetGroups extends AsyncTask<String, String, String> {
        private OnNetworkGroupsListener onNetWorkListener;
        private HashMap<String, String> filters;
        private long acadId;
        private int offset;
        private Activity activity;
        private long categoryId;
        private String search;

        /**
         * acadId -1 asks for personal groups and categoryId -1 for no category. filters must be
         * non-null because doInBackground copies it with putAll.
         */
        GetGroups(Activity activity, OnNetworkGroupsListener onNetWorkListener, long acadId, int offset, long categoryId, String search, HashMap<String, String> filters) {
            this.onNetWorkListener = onNetWorkListener;
            this.acadId = acadId;
            this.offset = offset;
            this.categoryId = categoryId;
            this.search = search;
            this.activity = activity;
            this.filters = filters;
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = Utils.proxyDomain + "groups/ajax/get_elements.php?";
            HashMap<String, Object> postParams = new HashMap<>();

            // With acadId -1, no acad_id is sent and the type switches to the personal list.
            if (acadId != -1) {
                postParams.put("acad_id", String.valueOf(acadId));
                postParams.put("type", "groupsList");
            } else {
                postParams.put("type", "groupsPersonal");
            }


            // offset is the start index sent to the server. onPostExecute also reads it to tell a
            // first page (0) from a later one.
            postParams.put("start", String.valueOf(offset));
            postParams.put("package", "0");

            if (categoryId != -1) {
                postParams.put("category_id", String.valueOf(categoryId));
            } else {
                postParams.put("category_id", "-1");
            }

            // q is sent only when search is non-empty; null and "" both leave it out.
            if (!TextUtils.isEmpty(search)) {
                postParams.put("q", search);
            }

            // Works on a copy so that removing the sort keys below does not change the caller's
            // filters map.
            HashMap<String, String> copy = new HashMap<>();
            copy.putAll(filters);
            if (copy.containsKey("sortBy") || copy.containsKey("sort")) {
                // Folds the two sort filters into one JSON field. For example, {sortBy=name,
                // sort=asc} becomes sorting {"name":1}. Any sort value other than asc
                // (case-insensitive) gives 2.
                postParams.put("sorting", "{" + "\"" + copy.get("sortBy") + "\"" + ":" + (("asc".equalsIgnoreCase(copy.get("sort"))) ? "1" : "2") + "}");
                copy.remove("sortBy");
                copy.remove("sort");
            } else {
                // Without sort filters the request sorts by date_added with code 2, the same code
                // a non-asc sort gets.
                postParams.put("sorting", "{\"date_added\":2}");
            }
            // The remaining filters go out as separate form fields. Because putAll overwrites, a
            // filter with the same key as an earlier parameter, such as start, replaces it.
            postParams.putAll(copy);

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply only shows the crouton; no listener method is called, so the caller
            // gets no callback at all.
            if (result == null) {
                Utils.showErrorCrouton(activity);
                return;
            }
            try {
                // Only the first page carries the can-create flag. The JSON is parsed again for
                // each read.
                if (offset == 0) {
                    onNetWorkListener.onCanCreate(Parser_Groups.parseCanCreate(new JSONObject(result)));
                    onNetWorkListener.onGroupsReceived(Parser_Groups.parseGroups(new JSONObject(result).getJSONArray("items")));
                } else {
                    onNetWorkListener.onMoreGroupsReceived(Parser_Groups.parseGroups(new JSONObject(result).getJSONArray("items")));
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(activity);
                // After a parse error the listener still gets a callback, with false and a null
                // list, so receivers must accept null.
                if (offset == 0) {
                    onNetWorkListener.onCanCreate(false);
                    onNetWorkListener.onGroupsReceived(null);
                } else {
                    onNetWorkListener.onMoreGroupsReceived(null);
                }
            }
        }

    }

    /**
     * Loads a single group's card by id.
     */
    protected static class GetGroupCard extends AsyncTask<String, String, String> {
        private OnNetworkGroupCardListener listener;
        private Activity activity;
        private int groupId;

        GetGroupCard(Activity activity, OnNetworkGroupCardListener listener, int groupId) {
            this.activity = activity;
            this.listener = listener;
            this.groupId = groupId;
        }

        @Override
        protected String doInBackground(String... strings) {
            // A plain GET with the group id in the query string, for example
            // get_group_card&groupId=42.
            String url = Utils.proxyDomain + "mobile/groups.php?action=get_group_card" + "&groupId=" + groupId;

            return Utils_Network.INSTANCE.doGetRequest(url, true);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.showErrorCrouton(activity);
                return;
            }
            try {
                S_Group group = S_Group.fromJSON(new JSONObject(result));
                // fromJSON may return null. Then only the crouton shows, so the listener is called
                // only with a non-null group.
                if (group != null) {
                    listener.onGroupCardReceived(group);
                } else {
                    Utils.showErrorCrouton(activity);
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(activity);
            }
        }
    }

    /**
     * Fetches one page of a group's members, or of its admins when isAdmin is set.
     */
    protected static class GetGroupMembers extends AsyncTask<String, String, String> {
        private OnNetworkGroupMembersListener listener;
        private boolean isAdmin;
        private Activity activity;
        private int groupId;
        private int offset;

        GetGroupMembers(Activity activity, OnNetworkGroupMembersListener listener, int groupId, int offset, boolean isAdmin) {
            this.activity = activity;
            this.listener = listener;
            this.groupId = groupId;
            this.offset = offset;
            this.isAdmin = isAdmin;
        }

        @Override
        protected String doInBackground(String... strings) {
            // isAdmin becomes admins=1 or 0. Example: group 7, offset 20, not admin gives
            // group_id=7&offset=20&admins=0&isMobile=1.
            String url = Utils.proxyDomain + "groups/actions/actions.php?action=getMembers" + "&group_id=" + groupId + "&offset=" + offset + "&admins=" + ((isAdmin) ? "1" : "0") + "&isMobile=1";

            return Utils_Network.INSTANCE.doGetRequest(url, true);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty body counts as a failure here, as well as null.
            if (result == null || result.isEmpty()) {
                Utils.showErrorCrouton(activity);
                return;
            }
            try {
                // optJSONArray gives null when people is missing, so the parser must handle a null
                // array.
                listener.onHasMoreGroupMembers(Parser_Groups.parseHasMoreGroupMembers(new JSONObject(result)));
                if (offset == 0) {
                    listener.onGroupMembersReceived(Parser_Groups.parseGroupMembers(new JSONObject(result).optJSONArray("people")));
                } else {
                    listener.onMoreGroupMembersReceived(Parser_Groups.parseGroupMembers(new JSONObject(result).optJSONArray("people")));
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(activity);
            }
        }
    }

    /**
     * Sends join, join-request or request-cancel for one group, chosen by option.
     */
    protected static class JoinMember extends AsyncTask<String, String, String> {
        private OnNetworkGroupCardListener listener;
        private Activity activity;
        private int groupId;
        private int option;
        private String action;

        JoinMember(Activity activity, OnNetworkGroupCardListener listener, int option, int groupId) {
            this.activity = activity;
            this.listener = listener;
            this.groupId = groupId;
            this.option = option;
            // option must be one of the three codes. The chosen string becomes the script name in
            // doInBackground.
            switch (option) {
                case CANCEL_REQUEST:
                    this.action = "delete_group_request";
                    break;
                case REQUEST_JOIN:
                    this.action = "request_to_join";
                    break;
                case JOIN:
                    this.action = "join";
                    break;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Example: option JOIN with groupId 42 requests
            // groups/actions/join.php?group_id=42&isMobile=1.
            String url = Utils.proxyDomain + "groups/actions/" + this.action + ".php?group_id=" + groupId + "&isMobile=1";

            return Utils_Network.INSTANCE.doGetRequest(url, true);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Unlike most tasks here, every outcome reaches the listener, including null, failure
            // and parse error, so the caller can always reset its join control.
            if (result == null) {
                listener.onJoinResponseReceived(false, option, null);
                Utils.showErrorCrouton(activity);
                return;
            }
            try {
                // Success needs result to equal exactly "success". groupData comes from
                // optJSONObject and is null when the reply has no such object.
                if (new JSONObject(result).has("result") && new JSONObject(result).optString("result", "").equals("success")) {
                    listener.onJoinResponseReceived(true, option, S_GroupData.fromJSON(new JSONObject(result).optJSONObject("groupData")));
                } else {
                    listener.onJoinResponseReceived(false, option, null);
                    Utils.showErrorCrouton(activity);
                }
            } catch (Exception e) {
                // A body that fails to parse shows the crouton and reports no success.
                listener.onJoinResponseReceived(false, option, null);
                Utils.showErrorCrouton(activity);
            }

        }

    }

    /**
     * Removes the current user from a group.
     */
    protected static class LeaveGroup extends AsyncTask<String, String, String> {
        private OnNetworkGroupMemberInteractionListener listener;
        private Activity activity;
        private int groupId;

        LeaveGroup(Activity activity, int groupId, OnNetworkGroupMemberInteractionListener listener) {
            this.activity = activity;
            this.groupId = groupId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
            // me=1 on delete_member targets the caller's own membership; RemoveMember sends me=0
            // to remove someone else.
            String url = Utils.proxyDomain + "groups/actions/delete_member.php?group_id=" + groupId + "&isMobile=1&me=1";

            return Utils_Network.INSTANCE.doGetRequest(url, true);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.showErrorCrouton(activity);
                return;
            }
            try {
                JSONObject response = new JSONObject(result);
                // hasAccess defaults to true when the reply leaves it out, so a missing flag means
                // access is kept.
                if (response.has("result") && response.optString("result", "").equals("success")) {
                    listener.onLeaveGroupResponseReceived(true, S_GroupData.fromJSON(response.optJSONObject("groupData")), response.optBoolean("hasAccess", true));
                } else {
                    // A reply other than success reports false, null and false, then shows the
                    // crouton.
                    listener.onLeaveGroupResponseReceived(false, null, false);
                    Utils.showErrorCrouton(activity);
                }
            } catch (Exception e) {
                // A parse failure only shows the crouton; the listener is not called.
                Utils.showErrorCrouton(activity);
            }

        }

    }

    /**
     * Deletes a whole group by id.
     */
    protected static class DeleteGroup extends AsyncTask<String, String, String> {
        private OnNetworkGroupMemberInteractionListener listener;
        private Activity activity;
        private int groupId;

        DeleteGroup(Activity activity, OnNetworkGroupMemberInteractionListener listener, int groupId) {
            this.activity = activity;
            this.listener = listener;
            this.groupId = groupId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = Utils.proxyDomain + "groups/actions/delete_group.php?group_id=" + groupId + "&isMobile=1";

            return Utils_Network.INSTANCE.doGetRequest(url, true);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.showErrorCrouton(activity);
                return;
            }
            try {
                // Only a success reply calls the listener, passing back groupId so the caller can
                // drop that group. In this class success is always true when the callback fires.
                if (new JSONObject(result).has("result") && new JSONObject(result).optString("result", "").equals("success")) {
                    listener.onDeleteGroupResponseReceived(true, groupId);
                } else {
                    Utils.showErrorCrouton(activity);
                }
            } catch (Exception e) {
                Utils.showErrorCrouton(activity);
            }

        }

    }

    /**
     * Loads one user's badge details for an academy.
     */
    protected static class GetMemberBadge extends AsyncTask<String, Void, String> {
        private final SchooxActivity activity;
        /**
         * The query is built per instance by appending to this field, so each task holds its own
         * URL.
         */
        private String SERVICE_URL = Utils.proxyDomain + "badges/ajax/badge.php?action=openBadge";

        private final HashMap<String, Object> postParams;

        GetMemberBadge(OnNetworkAwardBadgeInteractionListener listener, int badgeId, long userId, long acadId) {
            // The listener must be a SchooxActivity, or this cast throws while the task is being
            // built. onPostExecute casts it back to the listener interface.
            this.activity = (SchooxActivity) listener;
            SERVICE_URL += "&badge_id=" + badgeId;
            SERVICE_URL += "&user_id=" + userId;
            SERVICE_URL += "&acadId=" + acadId;
            // The POST body stays empty; every value travels in the query string.
            postParams = new HashMap<>();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null reply makes the JSONObject constructor throw, so it ends in the catch and
                // shows the crouton like any other bad body.
                JSONObject parent = new JSONObject(result);
                ((OnNetworkAwardBadgeInteractionListener) activity).onMemberBadgeAcquired(S_MemberBadge.fromJSON(parent));
            } catch (Exception e) {
                Utils.showErrorCrouton(activity);
            }
        }

    }

    /**
     * Same flow as GetMemberBadge against a different endpoint. It uses badgeId and academyId as
     * parameter names and parses with the mini-popup variant, but reports through the same
     * callback.
     */
    protected static class GetBadgeMiniPopup extends AsyncTask<String, Void, String> {
        private SchooxActivity activity;
        private String SERVICE_URL = Utils.proxyDomain + "ajax/badge/actions.php?action=getBadgeMiniPopup&page=popup&type=badge";
        private final HashMap<String, Object> postParams;

        /**
         * The listener must also be a SchooxActivity here, since it is cast the same way.
         */
        GetBadgeMiniPopup(OnNetworkAwardBadgeInteractionListener listener, int badgeId, long userId, long acadId) {
            this.activity = (SchooxActivity) listener;
            SERVICE_URL += "&badgeId=" + badgeId;
            SERVICE_URL += "&user_id=" + userId;
            SERVICE_URL += "&academyId=" + acadId;
            postParams = new HashMap<>();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject parent = new JSONObject(result);
                ((OnNetworkAwardBadgeInteractionListener) activity).onMemberBadgeAcquired(S_MemberBadge.fromJSONGetBadgeMiniPopup(parent));
            } catch (Exception e) {
                Utils.showErrorCrouton(activity);
            }
        }

    }

    /**
     * Awards a badge to a user in an academy. Its construction and casting rules match
     * GetMemberBadge.
     */
    protected static class AwardBadge extends AsyncTask<String, Void, String> {
        private final SchooxActivity activity;
        private String SERVICE_URL = Utils.proxyDomain + "badges/ajax/award.php?action=awardBadge";
        private final HashMap<String, Object> postParams;

        AwardBadge(OnNetworkAwardBadgeInteractionListener listener, int badgeId, long userId, long acadId) {
            this.activity = (SchooxActivity) listener;
            SERVICE_URL += "&badge_id=" + badgeId;
            SERVICE_URL += "&user_id=" + userId;
            SERVICE_URL += "&acadId=" + acadId;
            postParams = new HashMap<>();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The array is not read further. Any body that parses as a JSON array counts as
                // awarded, and anything else, null included, shows the crouton.
                JSONArray parent = new JSONArray(result);
                ((OnNetworkAwardBadgeInteractionListener) activity).onMemberBadgeAwarded();
            } catch (Exception e) {
                Utils.showErrorCrouton(activity);
            }
        }

    }

    /**
     * Revokes a badge from a user. It mirrors AwardBadge, with the same rule that any JSON array
     * reply means success.
     */
    protected static class RevokeBadge extends AsyncTask<String, Void, String> {
        private final SchooxActivity activity;
        private String SERVICE_URL = Utils.proxyDomain + "badges/ajax/revoke.php?action=revokeBadge";
        private final HashMap<String, Object> postParams;

        RevokeBadge(OnNetworkAwardBadgeInteractionListener listener, int badgeId, long userId, long acadId) {
            this.activity = (SchooxActivity) listener;
            SERVICE_URL += "&badge_id=" + badgeId;
            SERVICE_URL += "&user_id=" + userId;
            SERVICE_URL += "&acadId=" + acadId;
            postParams = new HashMap<>();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // As in AwardBadge, parsing as an array alone decides between the revoked callback
                // and the crouton.
                JSONArray parent = new JSONArray(result);
                ((OnNetworkAwardBadgeInteractionListener) activity).onMemberBadgeRevoked();
            } catch (Exception e) {
                Utils.showErrorCrouton(activity);
            }
        }

    }

    /**
     * Toggles a member's admin role in a group and reports the role the server says resulted.
     */
    protected static class AddRemoveMemberAsAdmin extends AsyncTask<String, Void, String> {
        private final S_GroupMember groupMember;
        private final OnNetworkGroupMembersActionInteractionListener listener;
        private String SERVICE_URL = Utils.proxyDomain + "groups/actions/actions.php?action=setAdmin&offset=6";
        private final HashMap<String, Object> postParams;

        /**
         * groupMember must be non-null, since its id is read here while the URL is built.
         */
        AddRemoveMemberAsAdmin(OnNetworkGroupMembersActionInteractionListener listener, boolean adminAdded, S_GroupMember groupMember, int groupId) {
            this.listener = listener;
            this.groupMember = groupMember;
            // adminAdded true sends admin=0 and false sends admin=1.
            SERVICE_URL += "&admin=" + ((adminAdded) ? "0" : "1");
            SERVICE_URL += "&group_id=" + groupId;
            SERVICE_URL += "&user_id=" + groupMember.getId();
            postParams = new HashMap<>();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject parent = new JSONObject(result);
                // The callback is chosen by the reply's return flag, not by adminAdded: true
                // reports added and false reports removed. A missing or non-boolean return throws
                // and reaches onError.
                if (parent.getBoolean("return")) {
                    listener.onMemberAddedAsAdmin(groupMember);
                } else {
                    listener.onMemberRemovedAsAdmin(groupMember);
                }
            } catch (Exception e) {
                listener.onError();
            }
        }

    }

    /**
     * Removes another member from a group; it only calls the listener when the server confirms.
     */
    protected static class RemoveMember extends AsyncTask<String, Void, String> {
        private final S_GroupMember groupMember;
        private final SchooxActivity activity;
        private final OnNetworkGroupMembersActionInteractionListener listener;
        private String SERVICE_URL = Utils.proxyDomain + "groups/actions/actions.php?action=removePerson&me=0";
        private final HashMap<String, Object> postParams;

        /**
         * groupMember must be non-null because its id goes into the URL here.
         */
        RemoveMember(SchooxActivity activity, OnNetworkGroupMembersActionInteractionListener listener, S_GroupMember groupMember, int groupId) {
            this.activity = activity;
            this.listener = listener;
            this.groupMember = groupMember;
            SERVICE_URL += "&group_id=" + groupId;
            SERVICE_URL += "&user_id=" + groupMember.getId();
            postParams = new HashMap<>();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject parent = new JSONObject(result);
                // A false return and an unreadable body both end in the crouton, never in a
                // listener call.
                if (parent.getBoolean("return")) {
                    listener.onMemberRemoved(groupMember);
                } else {
                    Utils.showErrorCrouton(activity);
                }
            } catch (Exception e) {
                Utils.showErrorCrouton(activity);
            }
        }

    }

    /**
     * Uploads a group image as form fields, with the thumbnail size bounds, and returns the stored
     * file name.
     */
    protected static class UploadGroupImage extends AsyncTask<String, Void, String> {
        private final OnNetworkGroupMemberInteractionListener listener;
        private final HashMap<String, Object> postParams;
        private static final String IMG_TYPE = "12";
        private static final String SOURCE = "groups";
        private String SERVICE_URL = Utils.proxyDomain + "common/upload/saveimages.php";

        /**
         * file is sent as one form value, and groupId becomes sourceId.
         */
        UploadGroupImage(OnNetworkGroupMemberInteractionListener listener, int groupId, String file) {
            this.listener = listener;
            this.postParams = new HashMap<>();
            postParams.put("sourceId", String.valueOf(groupId));
            postParams.put("source", SOURCE);
            postParams.put("type", IMG_TYPE);
            postParams.put("max_width", String.valueOf(THUMB_MAX_WIDTH));
            postParams.put("max_height", String.valueOf(THUMB_MAX_HEIGHT));
            postParams.put("min_width", String.valueOf(THUMB_MIN_WIDTH));
            postParams.put("min_height", String.valueOf(THUMB_MIN_HEIGHT));
            postParams.put("file", file);
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null reply reports an error with no message.
            if (result == null) {
                listener.onImageError(null);
                return;
            }
            JSONObject jsonResponse = null;
            try {
                // Success needs a file string in the reply. If the body parses but has no file,
                // getString throws after jsonResponse is set, so the error message comes from the
                // error field, or "" when that is missing too.
                jsonResponse = new JSONObject(result);
                listener.onImageUploaded(jsonResponse.getString("file"));
            } catch (JSONException e) {
                if (jsonResponse != null) {
                    String message = jsonResponse.optString("error");
                    listener.onImageError(message);
                } else {
                    // The body was not JSON at all, so there is no message to pass on.
                    listener.onImageError(null);
                }
            }
        }

    }

    /**
     * Removes a group's logo with a GET request.
     */
    protected static class RemoveGroupImage extends AsyncTask<String, Void, String> {
        private final SchooxActivity activity;
        private final String serviceURL;

        RemoveGroupImage(OnNetworkGroupMemberInteractionListener listener, int groupId) {
            // The listener must be a SchooxActivity that also implements the member-interaction
            // interface, since it is cast both ways.
            this.activity = (SchooxActivity) listener;
            this.serviceURL = Utils.proxyDomain + "groups/image.php?group_id=" + groupId + "&action=removeLogo";
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = Utils_Network.INSTANCE.doGetRequest(serviceURL, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // optString gives "" for a missing result, so only an exact "success" counts. A
                // null body throws and shows the crouton.
                if (new JSONObject(result).optString("result").equals("success")) {
                    ((OnNetworkGroupMemberInteractionListener) activity).onImageRemoved();
                } else {
                    Utils.showErrorCrouton(activity);
                }
            } catch (Exception e) {
                Utils.showErrorCrouton(activity);
            }
        }
    }

    /**
     * Assigns a list of academy members to a group through the academy assign action, and reports
     * through Callback.
     */
    public static class RegisterUsersToGroup extends AsyncTask<Void, Void, String> {

        public final Callback<Integer,Object> callback;
        private int academyId;
        private int groupId;
        private List<S_AcadMember> selectedEmployees;
        private boolean priority;
        private int interval;
        private String message;

        /**
         * The constructor copies selectedEmployees, so later changes to the caller's list do not
         * change who is sent. The list itself must be non-null.
         */
        RegisterUsersToGroup(int academyId, int groupId, List<S_AcadMember> selectedEmployees, boolean priority, int interval, String message, Callback<Integer,Object> callback){
            this.callback=callback;
            this.academyId=academyId;
            this.groupId=groupId;
            this.selectedEmployees= new ArrayList<S_AcadMember>(selectedEmployees);
            this.priority=priority;
            this.interval=interval;
            this.message=message;
        }

        /**
         * Filled in onPreExecute on the UI thread and read in doInBackground. AsyncTask runs these
         * in that order, so the map is complete before sending.
         */
        private HashMap<String, Object> params = new HashMap<>();

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.put("academyId", Integer.toString(academyId));
            params.put("type", "group_register");
            params.put("id", Integer.toString(groupId));
            // priority goes out as "true" or "false", not 1 or 0.
            params.put("priority",String.valueOf(priority));
            params.put("interval", Integer.toString(interval));
            params.put("message", message);
            // Members are sent as indexed fields. For example, user ids 5 and 9 give members[0]=5
            // and members[1]=9. An empty list sends no member fields.
            for (int o = 0; o < selectedEmployees.size(); o++) {
                params.put("members[" + o + "]", String.valueOf(selectedEmployees.get(o).getUserId()));
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=postAssign&page=individual";

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                // Any non-null reply counts as success and passes the fixed value 1; the body is
                // not inspected. Null is reported as a failure with a null error.
                if (response != null) {
                    callback.onSuccess(this,1);
                } else {
                    callback.onFail(this,null);
                }

            } catch (Exception e) {
                callback.onFail(this,null);
            }
        }
    }

    /**
     * Generic result callback that receives the task itself, so one implementation shared by
     * several tasks can tell them apart. Data and Error are chosen by each task;
     * RegisterUsersToGroup uses Integer and Object.
     */
    public interface Callback<Data, Error> {

        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onLoading();

        void onCancel(AsyncTask task);

    }
}
