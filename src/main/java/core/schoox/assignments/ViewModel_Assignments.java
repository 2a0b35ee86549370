/*
 * Serves the assignment screens. Each public action starts one Network_Assignments request and
 * hands it a LiveData, which observers read through the getters. A single loader LiveData is
 * shared by every request; getExtraData and sendShareEmployees set it true, while loadMembers sets
 * it to whether the offset is 0. Member results are split by page, with the first page on one
 * LiveData and later pages on another. Only the retake request has its callbacks written here and
 * builds its own form fields; the other actions pass their arguments straight through.
 */
package core.schoox.assignments;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.content_library.S_PendingFile;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ViewModel_Assignments extends AndroidViewModel {

    /**
     * All of these are untyped, so observers must cast what they receive. Each is filled by the
     * Network_Assignments request it is handed to.
     */
    private MutableLiveData getMembersLiveData = new MutableLiveData();
    private MutableLiveData getExtraDataLiveData = new MutableLiveData();
    private MutableLiveData getMoreMembersLiveData = new MutableLiveData();
    /**
     * One loader state for all requests. The last value posted wins, whichever request posted it.
     */
    private final MutableLiveData loadersVisibleLiveData = new MutableLiveData();
    private MutableLiveData sendShareMembersLiveData = new MutableLiveData();
    private MutableLiveData uploadFileLiveData = new MutableLiveData();
    /**
     * Public, unlike the others. It is posted null both on network failure and when the reply
     * cannot be parsed.
     */
    public MutableLiveData obligeToRetakeLiveData = new MutableLiveData();


    /**
     * Offset 0 sends the result to getMembersLiveData and gives the loader true. Later pages go to
     * getMoreMembersLiveData and give the loader false. This overload passes -1 as the final
     * argument.
     */
    public void loadMembers(String type, String id, String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, String sorting, String sortingType, String action, String hasCompleted, String registrants) {
        loadersVisibleLiveData.postValue(offset == 0);
        new Network_Assignments.GetMembers(offset == 0 ? getMembersLiveData : getMoreMembersLiveData, type, id, sType, sAboveUnit, sUnit, sJob, search, offset, sorting, sortingType, action, hasCompleted, registrants, -1).execute();

    }

    /**
     * Same routing as the overload above, except that prerequisites is passed through in place of
     * -1.
     */
    public void loadMembers(String type, String id, String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, String sorting, String sortingType, String action, String hasCompleted, String registrants, int prerequisites) {
        loadersVisibleLiveData.postValue(offset == 0);
        new Network_Assignments.GetMembers(offset == 0 ? getMembersLiveData : getMoreMembersLiveData, type, id, sType, sAboveUnit, sUnit, sJob, search, offset, sorting, sortingType, action, hasCompleted, registrants, prerequisites).execute();

    }

    public ViewModel_Assignments(Application application) {
        super(application);
    }

    /**
     * Replaces the upload LiveData instance, so observers of the old one get no further results.
     * Callers must fetch it again through getUploadFileLiveData and observe it anew. Uploads
     * already started keep posting to the instance they were given.
     */
    public void createNewUploadFileLiveData() {
        uploadFileLiveData = new MutableLiveData();
    }

    /**
     * Always shows the loader, whatever the offset, and sends the result to getExtraDataLiveData.
     */
    public void getExtraData(String type, String id, String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, String sorting, String sortingType, String action) {

        loadersVisibleLiveData.postValue(true);
        new Network_Assignments.GetExtraData(getExtraDataLiveData, type, id, sType, sAboveUnit, sUnit, sJob, search, offset, sorting, sortingType, action).execute();

    }

    public MutableLiveData getExtraDataLiveData() {
        return getExtraDataLiveData;
    }

    public MutableLiveData getLoadersVisibleLiveData() {
        return loadersVisibleLiveData;
    }

    public MutableLiveData getMembersLiveData() {
        return getMembersLiveData;
    }

    public MutableLiveData getMoreMembersLiveData() {
        return getMoreMembersLiveData;
    }

    public MutableLiveData getSendShareMembersLiveData() {
        return sendShareMembersLiveData;
    }

    public MutableLiveData getUploadFileLiveData() {
        return uploadFileLiveData;
    }

    /**
     * type and action are not sent, and the "ruleId" key is always sent as "".
     */
    public void obligeToRetake(String type, String jid, String action, ArrayList<S_AcadMember> users, String message, ArrayList<S_PendingFile> pendingFiles, long jtType) {
        HashMap<String, String> mp = new HashMap<>();
        // jid is already a String, so String.valueOf only turns a null jid into the text "null".
        mp.put("jid", String.valueOf(jid));
        mp.put("jtType", String.valueOf(jtType));
        mp.put("ruleId", "");

        if (pendingFiles != null && !pendingFiles.isEmpty()) {
            for (int h = 0; h < pendingFiles.size(); h++) {
                // Failed uploads are skipped but keep their index, so the keys can have gaps. With
                // three files where the second failed, only files[0] and files[2] are sent.
                if (pendingFiles.get(h).getStatus() != S_PendingFile.UPLOAD_STATUS_FAILED_UPLOADING) {
                    mp.put("files[" + h + "][filename]", pendingFiles.get(h).getFilename());
                    mp.put("files[" + h + "][filepath]", pendingFiles.get(h).getFilePath());
                    mp.put("files[" + h + "][original]", pendingFiles.get(h).getFilepickerFilename());
                    mp.put("files[" + h + "][size]", String.valueOf(pendingFiles.get(h).getSize()));
                }
            }
        }
        // The message key is left out when the message is null or empty.
        if (!TextUtils.isEmpty(message)) {
            mp.put("message", message);
        }
        if (users != null && !users.isEmpty()) {
            for (int h = 0; h < users.size(); h++) {
                // Adds one userIds[h] key per selected user, indexed from 0 in list order.
                mp.put("userIds[" + h + "]", String.valueOf(users.get(h).getUserId()));
            }
        }
        new Network_Assignments.ObligeToRetake(mp, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                // The loader is shown from this callback rather than before execute is called.
                loadersVisibleLiveData.postValue(true);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String errorMessage) {
                loadersVisibleLiveData.postValue(false);
                obligeToRetakeLiveData.postValue(null);

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadersVisibleLiveData.postValue(false);
                // fromJSON returns null for a null object or a parse error. Observers therefore
                // see null here, just as they do after onFail.
                S_ObligeToRetakeResponse obligeToRetakeResponse = S_ObligeToRetakeResponse.fromJSON(jsonObject);
                obligeToRetakeLiveData.postValue(obligeToRetakeResponse);

            }
        }).execute();
    }

    /**
     * Unlike the other actions, this does not touch the loader. It posts to whichever upload
     * LiveData is current when it is called.
     */
    public void saveFile(long id, String filename, String s3Key, long fileSize, String mimeType, long transferId) {
        new Network_Assignments.UploadFile(uploadFileLiveData, id, filename, s3Key, fileSize, mimeType, transferId).execute();
    }

    /**
     * Shows the loader before the request starts and sends the outcome to
     * sendShareMembersLiveData. Each send flag and the value after it go to
     * SendShareRequestEmployees unchanged.
     */
    public void sendShareEmployees(String type, String id, String action, String coupon, ArrayList<S_AcadMember> selectedEmployees, String message, int dueType, String dueDate, String futureDate, ArrayList<S_PendingFile> listFiles, boolean sendIncludePrerequisites, boolean includePrerequisites, boolean sendExcludeCompleted, boolean excludeCompleted, boolean sendExcludeFromAssignmentRulesCompleted, boolean excludeFromAssignmentRulesCompleted, boolean sendUnassignUsers, boolean unassignUsers, boolean sendHighPriority, boolean highPriority, String highPriorityDays, boolean sendCopyInbox, boolean copyInbox) {
        loadersVisibleLiveData.postValue(Boolean.TRUE);
        new Network_Assignments.SendShareRequestEmployees(sendShareMembersLiveData, type, id, action, coupon, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, sendIncludePrerequisites, includePrerequisites, sendExcludeCompleted, excludeCompleted, sendExcludeFromAssignmentRulesCompleted, excludeFromAssignmentRulesCompleted, sendUnassignUsers, unassignUsers, sendHighPriority, highPriority, highPriorityDays, sendCopyInbox, copyInbox).execute();

    }
}
