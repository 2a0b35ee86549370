/*
 * Sends announcement-related form POSTs to the proxy domain using two AsyncTasks. UploadAttachment
 * registers one uploaded file for a course, curriculum or academy announcement. Announce posts the
 * message, recipients and attachments. Each task builds its parameter map in its constructor,
 * based on the type string it receives. doInBackground sends the map through Utils_Network, and
 * onPostExecute passes the raw response string to the shared OnResultListener on the main thread.
 * Each task calls only its own callback, and the listener may be null.
 */
package core.schoox.course_card;

import android.os.AsyncTask;

import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Upload;

import java.util.HashMap;
import java.util.List;

public class Network_CourseAnnouncement {

    /**
     * One listener can serve both tasks: Announce reports through onAnnounceResult and
     * UploadAttachment reports through onUploadAttachmentResult, each with the unparsed response
     * string.
     */
    public interface OnResultListener {
        void onAnnounceResult(String result);
        void onUploadAttachmentResult(String result);
    }

    static  class UploadAttachment extends AsyncTask<String, Void, String> {

        private HashMap<String, Object> postParams;
        private String SERVICE_URL = Utils.proxyDomain + "common/upload/savefiles.php";
        private OnResultListener onResultListener;

        public UploadAttachment(int id, String filename,String key, int filesize, String mimetype, String type, OnResultListener onResultListener){
            this.onResultListener = onResultListener;
            // If type matches none of "courseAnnouncement", "tpAnnouncement" or "announcement",
            // this empty map is the one that gets posted.
            postParams = new HashMap<String, Object>();
            if(type.equals("courseAnnouncement")){
               postParams = createCourseParams(id, filename, key, filesize, mimetype);
            }else if(type.equals("tpAnnouncement")){
                postParams = createCurriculumParams(id, filename, key, filesize, mimetype);
            }else if(type.equals("announcement")){
                postParams = createAcademyAnnouncementParams(id, filename, key, filesize, mimetype);
            }
        }

        /**
         * Describes a single file, already stored under key, as entry 0 of the files array, with
         * the default bucket from Utils_Upload as its container. The three builders differ only in
         * source name and numeric type: 34 here, 26 for courses and 32 for curricula.
         */
        private HashMap<String, Object> createAcademyAnnouncementParams(int academyId, String filename,String key, int filesize, String mimetype) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sourceId", String.valueOf(academyId));
            params.put("source", "academyNotificationAttachment");
            params.put("type", String.valueOf(34));
            params.put("files[0][key]", key);
            params.put("files[0][filename]", filename);
            params.put("files[0][size]", String.valueOf(filesize));
            params.put("files[0][mimetype]", mimetype);
            params.put("files[0][container]", Utils_Upload.getS3BucketFilesDefault());
            return params;
        }

        private HashMap<String, Object> createCourseParams(int courseId, String filename,String key, int filesize, String mimetype) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sourceId", String.valueOf(courseId));
            params.put("source", "courseNotificationAttachment");
            params.put("type", String.valueOf(26));
            params.put("files[0][key]", key);
            params.put("files[0][filename]", filename);
            params.put("files[0][size]", String.valueOf(filesize));
            params.put("files[0][mimetype]", mimetype);
            params.put("files[0][container]", Utils_Upload.getS3BucketFilesDefault());
            return params;
        }

        private HashMap<String, Object> createCurriculumParams(int tpackId, String filename,String key, int filesize, String mimetype) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sourceId", String.valueOf(tpackId));
            params.put("source", "curriculumNotificationAttachment");
            params.put("type", String.valueOf(32));
            params.put("files[0][key]", key);
            params.put("files[0][filename]", filename);
            params.put("files[0][size]", String.valueOf(filesize));
            params.put("files[0][mimetype]", mimetype);
            params.put("files[0][container]", Utils_Upload.getS3BucketFilesDefault());
            return params;
        }


        @Override
        protected String doInBackground(String... args) {
            // The args passed to execute are ignored; everything sent comes from the map built in
            // the constructor.
            String responseJSON = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            return responseJSON;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            if(onResultListener!=null) {
                onResultListener.onUploadAttachmentResult(jsonResponse);
            }
        }
    }

    static  class Announce extends AsyncTask<String, Void, String> {

        private HashMap<String, Object> postParams = new HashMap<>();
        private String SERVICE_URL = Utils.proxyDomain + "academies/panel/organize/actions.php?action=postAssign&page=individual";
        private OnResultListener onResultListener;
        private static final int INTERVAL = 1;

        /**
         * Like UploadAttachment, the type string selects the builder. For courses and curricula,
         * courseId is sent as the "id" of that course or training pack, while days and priority
         * apply only to the "announcement" type. An unmatched type leaves the field's initial
         * empty map.
         */
        public Announce(long academyId, long courseId, String message, List<S_AcadMember> members, List<S_FileAttachment> files, String type, int days, boolean priority, OnResultListener onResultListener){
            this.onResultListener = onResultListener;
            if(type.equals("courseAnnouncement")){
                postParams = createCourseParams(academyId, courseId, message, members, files);
            }else if(type.equals("tpAnnouncement")){
                postParams = createCurriculumParams(academyId, courseId, message, members, files);
            }else if(type.equals("announcement")){
                postParams = createAcademyAnnouncementParams(academyId, message, members, files, days, priority);
            }
        }

        private HashMap<String, Object> createAcademyAnnouncementParams(long academyId, String message, List<S_AcadMember> recipients , List<S_FileAttachment> files, int days, boolean priority) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("academyId", String.valueOf(academyId));
            params.put("type", "announcement");
            params.put("interval", String.valueOf(INTERVAL));
            // Priority defaults to "false" and is overwritten below only when priority is true. In
            // that case days is also sent, so a non-priority announcement carries no days value.
            params.put("priority", String.valueOf(false));
            params.put("message", message);

            if (priority) {
                params.put("days", String.valueOf(days));
                params.put("priority", String.valueOf(priority));
            }

            // Recipients become indexed form keys in list order; for example, user ids 5 and 9
            // give members[0]=5 and members[1]=9. An empty list adds no member keys.
            int m = 0;
            for (S_AcadMember member : recipients) {
                params.put("members[" + m + "]", Long.toString(member.getUserId()));
                m++;
            }

            int f = 0;
            // Each attachment adds four keys under its own index, so the first file's path goes to
            // files[0][filepath]. size is put into the map unconverted, unlike the other
            // parameters, which are passed as strings.
            for (S_FileAttachment file : files) {
                params.put("files[" + f + "][filepath]", file.filepath);
                params.put("files[" + f + "][filename]", file.filename);
                params.put("files[" + f + "][original]", file.original);
                params.put("files[" + f + "][size]", file.size);
                f++;
            }
            return params;
        }

        private HashMap<String, Object> createCourseParams(long academyId, long courseId, String message, List<S_AcadMember> recipients , List<S_FileAttachment> files) {
            HashMap<String, Object> params = new HashMap<>();
            // Unlike the academy variant, course and curriculum announcements send the target's
            // id, and they always send priority as "false" with no days.
            params.put("id", String.valueOf(courseId));
            params.put("academyId", String.valueOf(academyId));
            params.put("type", "courseAnnouncement");
            params.put("interval", String.valueOf(INTERVAL));
            params.put("priority", String.valueOf(false));
            params.put("message", message);

            int m = 0;
            for (S_AcadMember member : recipients) {
                params.put("members[" + m + "]", Long.toString(member.getUserId()));
                m++;
            }

            int f = 0;
            for (S_FileAttachment file : files) {
                params.put("files[" + f + "][filepath]", file.filepath);
                params.put("files[" + f + "][filename]", file.filename);
                params.put("files[" + f + "][original]", file.original);
                params.put("files[" + f + "][size]", file.size);
                f++;
            }

            return params;
        }

        private HashMap<String, Object> createCurriculumParams(long academyId, long tpackId, String message, List<S_AcadMember> recipients , List<S_FileAttachment> files) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", String.valueOf(tpackId));
            params.put("academyId", String.valueOf(academyId));
            params.put("type", "tpAnnouncement");
            params.put("interval", String.valueOf(INTERVAL));
            params.put("priority", String.valueOf(false));
            params.put("message", message);

            int m = 0;
            for (S_AcadMember member : recipients) {
                params.put("members[" + m + "]", Long.toString(member.getUserId()));
                m++;
            }

            int f = 0;
            for (S_FileAttachment file : files) {
                params.put("files[" + f + "][filepath]", file.filepath);
                params.put("files[" + f + "][filename]", file.filename);
                params.put("files[" + f + "][original]", file.original);
                params.put("files[" + f + "][size]", file.size);
                f++;
            }

            return params;
        }


        @Override
        protected String doInBackground(String... args) {
            // Writes every parameter, including the message and member ids, to the log before the
            // POST.
            Utils.log(postParams.toString());
            String responseJSON = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            return responseJSON;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            if(onResultListener!=null) {
                onResultListener.onAnnounceResult(jsonResponse);
            }
        }
    }

}
