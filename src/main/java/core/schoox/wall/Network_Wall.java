/*
 * Groups the wall's background network calls. Each nested task extends
 * Utils_Network.SchooxAsyncTask. Its constructor takes the inputs and hands the NetworkResponse
 * callback to the superclass. Its doInBackground then builds a request under Utils.proxyDomain and
 * returns the response text from Utils_Network.INSTANCE. GetBrands sends a GET for the current
 * academy, GetMentions posts a JSON body, and EditPost, UploadFile and PerformPost post form
 * fields.
 */
package core.schoox.wall;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Upload;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_Wall {


    /**
     * Get the brands of the current academy.
     */
    public static class GetBrands extends Utils_Network.SchooxAsyncTask {

        @Override
        protected String doInBackground(Void... params) {

            // The academy id is read from the application singleton when the task runs, not when
            // it is built, so the brands returned belong to whichever academy is current at that
            // moment.
            int academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            String url = Utils.proxyDomain + "stream/wall.php?academyId=" + academyId + "&type=getBrands";

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        /**
         * Package-private, so only classes in core.schoox.wall can create this task.
         */
        GetBrands(Utils_Network.NetworkResponse callback) {
            super(callback);

        }

    }

    /**
     * Get all mentions for a specific query.
     */
    public static class GetMentions extends Utils_Network.SchooxAsyncTask {

        private String wall;
        private long theId;
        private String query;

        @Override
        protected String doInBackground(Void... params) {
            // Runs the superclass background step first; its return value is discarded and this
            // task's own request result is returned instead.
            super.doInBackground(params);

            // Only the request type goes in the URL; wall, id and query travel in the JSON body.
            String url = Utils.proxyDomain + "stream/wall.php?type=getMentions";

            // Sent as TYPE_JSON, so the form map is null and the body is the serialised
            // settingsJSON() object, for example {"wall":"academy","theId":12,"query":"an"}.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        public GetMentions(String wall, String query, long theId, Utils_Network.NetworkResponse callback) {
            super(callback);

            this.wall = wall;
            this.query = query;
            this.theId = theId;

        }

        /**
         * Builds the body with keys wall, theId and query. With org.json, putting a null value
         * removes the key, so a null wall or query is simply absent. If put throws, the error is
         * logged and the partly filled object is still returned, so the request goes out anyway.
         */
        private JSONObject settingsJSON(){

            JSONObject object = new JSONObject();

            try {

                object.put("wall", this.wall);
                object.put("theId", this.theId);
                object.put("query", this.query);

            } catch (JSONException e) {

                Utils.log(e);

            }

            return object;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Edit a post
     */

    public static class EditPost extends Utils_Network.SchooxAsyncTask {

        private long academyId;
        private String message;
        private int postId;
        private int groupId;
        private long userId;
        private String wallType;


        @Override
        public String doInBackground(Void... param) {
            super.doInBackground(param);

            // The URL ends in "?" with no query; every field, including the request type, is sent
            // in the form body.
            String url = Utils.proxyDomain + "stream/wall.php?";

            HashMap<String, Object> postParams = new HashMap<String, Object>();

            // wallType must not be null, or this throws NullPointerException. "academy" sends
            // AcadId and theId both set to academyId. Any other value sends groupAcadId and uses
            // groupId as theId. For example, wallType "group", academyId 7 and groupId 42 give
            // groupAcadId=7 and theId=42.
            if (wallType.equals("academy")) {
                postParams.put("AcadId", String.valueOf(academyId));
                postParams.put("theId", String.valueOf(academyId));
            } else {
                postParams.put("groupAcadId", String.valueOf(academyId));
                postParams.put("theId", String.valueOf(groupId));
            }

            // String.valueOf turns a null message into the text "null" rather than dropping the
            // field.
            postParams.put("status", String.valueOf(message));
            postParams.put("streamId", String.valueOf(postId));
            postParams.put("type", "savePostStatus");
            postParams.put("user", String.valueOf(userId));
            postParams.put("wall", String.valueOf(wallType));

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        public EditPost(long academyId, String message, int postId, int groupId, long userId, String wallType, Utils_Network.NetworkResponse callback) {
            super(callback);

            this.academyId = academyId;
            this.message = message;
            this.postId = postId;
            this.groupId = groupId;
            this.userId = userId;
            this.wallType = wallType;
        }
    }


    public static class UploadFile extends Utils_Network.SchooxAsyncTask {

        /**
         * Source values sent to the server: SOURCE for academy files, SOURCE_GROUP for group
         * files, and SOURCE_IMAGES for images on either kind of wall.
         */
        public static String SOURCE = "wallFiles";
        public static String SOURCE_GROUP = "groupWallFiles";
        public static String SOURCE_IMAGES = "wallImages";

        private boolean isImage;
        private String filename;
        private String s3Key;
        private long groupId;
        private long fileSize;
        private String mimeType;
        private long transferId;

        /**
         * Created with the task and filled in doInBackground without being cleared, so every key
         * put there is sent in the single request the task makes.
         */
        private HashMap<String, Object> postParams = new HashMap<>();

        @Override
        protected String doInBackground(Void... param) {

            // Default endpoint for non-image files; the image branch below replaces it.
            String url = Utils.proxyDomain + "common/upload/savefiles.php?";
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            // Images use a separate endpoint. It gets fixed size limits (max 1920x1280, min
            // 120x80), fixed type, multiple and sourceId values, and the S3 key as "file", in
            // addition to the shared files[0] fields.
            if (isImage) {

                url = Utils.proxyDomain + "common/upload/saveimages.php?";
                postParams.put("max_width", "1920");
                postParams.put("max_height", "1280");
                postParams.put("min_width", "120");
                postParams.put("min_height", "80");
                postParams.put("type", "25");
                postParams.put("multiple", "1");
                postParams.put("sourceId", "1");
                postParams.put("file", s3Key);

            }

            // A groupId above zero targets that group; zero or a negative value falls back to the
            // current academy. For example, a non-image with groupId 0 sends academyId and source
            // "wallFiles", while an image with groupId 5 sends groupId=5 and source "wallImages".
            if (groupId > 0) {
                postParams.put("groupId", String.valueOf(groupId));
                postParams.put("source", isImage ? SOURCE_IMAGES : SOURCE_GROUP);
            } else {
                postParams.put("academyId", String.valueOf(academyId));
                postParams.put("source", isImage ? SOURCE_IMAGES : SOURCE);
            }

            // The file is described under index 0 only, so each request registers exactly one
            // file. originalPath repeats the filename, and the container comes from Utils_Upload.
            postParams.put("files[0][key]", s3Key);
            postParams.put("files[0][filename]", filename);
            postParams.put("files[0][size]", String.valueOf(fileSize));
            postParams.put("files[0][mimetype]", mimeType);
            postParams.put("files[0][originalPath]", String.valueOf(filename));
            postParams.put("files[0][source]", "local_file_system");
            postParams.put("files[0][status]", "Stored");
            postParams.put("files[0][container]", Utils_Upload.getS3BucketFilesDefault());

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

        }

        public UploadFile(boolean isImage, long groupId, String filename, String s3Key, long fileSize, String mimeType, long transferId,
                          Utils_Network.NetworkResponse callback) {

            super(callback);
            this.groupId = groupId;
            this.filename = filename;
            this.s3Key = s3Key;
            this.fileSize = fileSize;
            this.mimeType = mimeType;
            this.transferId = transferId;
            this.isImage = isImage;
        }

    }

    public static class PerformPost extends Utils_Network.SchooxAsyncTask {

        /**
         * Supplied whole by the caller, including any request type; this task adds no fields of
         * its own.
         */
        private HashMap<String, Object> postParams;

        @Override
        protected String doInBackground(Void... params) {

            String url = Utils.proxyDomain + "stream/wall.php";

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        public PerformPost(HashMap<String, Object> postParameters, Utils_Network.NetworkResponse callback) {
            super(callback);

            // Keeps the caller's map reference, so entries the caller changes before the request
            // runs are the ones sent.
            this.postParams = postParameters;

        }
    }



}
