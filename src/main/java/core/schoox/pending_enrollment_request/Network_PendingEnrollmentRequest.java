/*
 * Builds and sends the form POST requests for the pending enrollment screen: one fetches the
 * waiting list for a curriculum or a course, and the other accepts or rejects one user's request.
 * Each task stores its arguments in the constructor. In doInBackground it reads the current
 * academy id, fills a parameter map for the same actions.php endpoint and returns the result of
 * Utils_Network.doPostRequest. The curriculum and course ids choose between the tpWaitEnrollList
 * and courseWaitEnrollList pages, and zero means the id is not set.
 */
package core.schoox.pending_enrollment_request;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_PendingEnrollmentRequest {

    /**
     * Sends one decision for one user: approve true selects the accept action and false selects
     * the reject action.
     */
    public static class ApproveDeclineUserEnrollRequest extends Utils_Network.SchooxAsyncTask {

        private long curriculumId;
        private long courseId;
        private long userId;
        private boolean approve;

        public ApproveDeclineUserEnrollRequest(long curriculumId, long courseId, long userId, boolean approve, Utils_Network.NetworkResponse networkListener) {
            super(networkListener);
            this.curriculumId = curriculumId;
            this.courseId = courseId;
            this.userId = userId;
            this.approve = approve;
        }

        @Override
        public String doInBackground(Void... arg) {
            // The academy id is read from the application's current academy when the task runs,
            // not when it is constructed.
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            String enpoint = Utils.proxyDomain + "academies/panel/organize/actions.php?";
            HashMap<String, Object> params = new HashMap<>();

            try {
                params.put("academyId", String.valueOf(academyId));
                if (approve) {
                    params.put("action", "acceptUserEnrollRequest");
                } else {
                    params.put("action", "rejectUserEnrollRequest");
                }

                if (curriculumId != 0) {
                    params.put("page", "tpWaitEnrollList");
                }

                // When both ids are non-zero, the course page overwrites the curriculum page
                // because a HashMap keeps the last value put for a key. With curriculumId 5 and
                // courseId 9, page becomes courseWaitEnrollList, and tpId 5 and courseId 9 are
                // both sent.
                if (courseId != 0) {
                    params.put("page", "courseWaitEnrollList");
                }

                if (curriculumId > 0) {
                    params.put("tpId", String.valueOf(curriculumId));
                }

                if (courseId > 0) {
                    params.put("courseId", String.valueOf(courseId));
                }

                params.put("userId", String.valueOf(userId));

            } catch (NullPointerException e) {
                // A NullPointerException while the map is filled is logged, and the request is
                // still posted with whatever entries were added before it.
                Utils.log(e);
            }

            return Utils_Network.INSTANCE.doPostRequest(enpoint, Utils_Network.TYPE_FORM, params, null, true);
        }
    }

    /**
     * Fetches pending members sorted by name, passing on the search text and four dropdown filters
     * unchanged.
     */
    public static class GetWaitEnrollList extends Utils_Network.SchooxAsyncTask {

        private long curriculumId;
        private long courseId;
        private String search;
        private boolean reverse;
        private int offset;
        private String sType;
        private String sAboveUnit;
        private String sUnit;
        private String sJob;

        public GetWaitEnrollList(long curriculumId, long courseId, String search, boolean reverse, int offset, String sType, String sAboveUnit, String sUnit, String sJob, Utils_Network.NetworkResponse networkListener) {
            super(networkListener);
            this.curriculumId = curriculumId;
            this.courseId = courseId;
            this.search = search;
            this.reverse = reverse;
            this.offset = offset;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
        }

        @Override
        public String doInBackground(Void... arg) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            String enpoint = Utils.proxyDomain + "academies/panel/organize/actions.php?";
            HashMap<String, Object> params = new HashMap<>();

            try {
                params.put("academyId", String.valueOf(academyId));
                params.put("action", "getWaitEnrollList");

                if (curriculumId != 0) {
                    params.put("page", "tpWaitEnrollList");
                    params.put("tpId", String.valueOf(curriculumId));
                }

                // Same overwrite rule as in the approve task: a non-zero courseId wins the page
                // key, while both ids are still added.
                if (courseId != 0) {
                    params.put("page", "courseWaitEnrollList");
                    params.put("courseId", String.valueOf(courseId));
                }

                params.put("search", search);
                params.put("sortBy", "name");
                params.put("predicate", "name");
                params.put("reverse", reverse ? "false" : "true");
                params.put("start", "0");
                params.put("all", String.valueOf(offset));

                // Each filter uses a bracketed key, so it goes out as its own form field under the
                // dropdowns group. Null filter values are put into the map as they are.
                params.put("dropdowns[sType]", sType);
                params.put("dropdowns[sAboveUnit]", sAboveUnit);
                params.put("dropdowns[sUnit]", sUnit);
                params.put("dropdowns[sJob]", sJob);

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            // The listener given to the constructor goes to the base class, and this method
            // returns whatever doPostRequest produces for the filled map.
            return Utils_Network.INSTANCE.doPostRequest(enpoint, Utils_Network.TYPE_FORM, params, null, true);
        }
    }

}
