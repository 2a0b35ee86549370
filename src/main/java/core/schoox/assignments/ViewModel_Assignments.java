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

/**
 * One loader LiveData is shared by every request here, so the latest call decides what it last
 * received.
 */
public class ViewModel_Assignments extends AndroidViewModel {

    private MutableLiveData getMembersLiveData = new MutableLiveData();
    private MutableLiveData getExtraDataLiveData = new MutableLiveData();
    private MutableLiveData getMoreMembersLiveData = new MutableLiveData();
    private final MutableLiveData loadersVisibleLiveData = new MutableLiveData();
    private MutableLiveData sendShareMembersLiveData = new MutableLiveData();
    private MutableLiveData uploadFileLiveData = new MutableLiveData();
    public MutableLiveData obligeToRetakeLiveData = new MutableLiveData();


    /**
     * Page 0 sends the result to getMembersLiveData and gives the loader true. Later pages go to
     * getMoreMembersLiveData and give the loader false. This overload passes -1 as the final
     * argument.
     */
    public void loadMembers(String academy, String mainId, String type, String subtype, String orderBy, String sort, String filter, int page, String course_reference_id, String assigned_users_options, String assigned_to_course_reference_id, String limit, String course_category) {
        loadersVisibleLiveData.postValue(page == 0);
        new Network_Assignments.GetMembers(page == 0 ? getMembersLiveData : getMoreMembersLiveData, academy, mainId, type, subtype, orderBy, sort, filter, page, course_reference_id, assigned_users_options, assigned_to_course_reference_id, limit, course_category, -1).execute();

    }

    public void loadMembers(String academy, String mainId, String type, String subtype, String orderBy, String sort, String filter, int page, String course_reference_id, String assigned_users_options, String assigned_to_course_reference_id, String limit, String course_category, int empty) {
        loadersVisibleLiveData.postValue(page == 0);
        new Network_Assignments.GetMembers(page == 0 ? getMembersLiveData : getMoreMembersLiveData, academy, mainId, type, subtype, orderBy, sort, filter, page, course_reference_id, assigned_users_options, assigned_to_course_reference_id, limit, course_category, empty).execute();

    }

    public ViewModel_Assignments(Application application) {
        super(application);
    }

    /**
     * Replaces the instance, so observers of the old one miss later uploads. Callers must fetch
     * getUploadFileLiveData again and observe it. saveFile uses whichever instance is current when
     * it is called.
     */
    public void createNewUploadFileLiveData() {
        uploadFileLiveData = new MutableLiveData();
    }

    public void getExtraData(String academy, String mainId, String type, String subtype, String orderBy, String sort, String filter, int page, String course_reference_id, String assigned_users_options, String assigned_to_course_reference_id) {

        loadersVisibleLiveData.postValue(true);
        new Network_Assignments.GetExtraData(getExtraDataLiveData, academy, mainId, type, subtype, orderBy, sort, filter, page, course_reference_id, assigned_users_options, assigned_to_course_reference_id).execute();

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
     * jtid is sent under the key "jtType", and ruleId is always sent as "".
     */
    public void obligeToRetake(String academy, String jid, String ruleId, ArrayList<S_AcadMember> users, String message, ArrayList<S_PendingFile> pendingFiles, long jtid) {
        HashMap<String, String> mp = new HashMap<>();
        mp.put("jid", String.valueOf(jid));
        mp.put("jtType", String.valueOf(jtid));
        mp.put("ruleId", "");

        if (pendingFiles != null && !pendingFiles.isEmpty()) {
            for (int h = 0; h < pendingFiles.size(); h++) {
                // Files with status 3 are skipped but keep their list index. With three files
                // where the middle one has status 3, only files[0] and files[2] are sent.
                if (pendingFiles.get(h).getStatus() != 3) {
                    mp.put("files[" + h + "][filename]", pendingFiles.get(h).getFilename());
                    mp.put("files[" + h + "][filepath]", pendingFiles.get(h).getFilePath());
                    mp.put("files[" + h + "][original]", pendingFiles.get(h).getFilepickerFilename());
                    mp.put("files[" + h + "][size]", String.valueOf(pendingFiles.get(h).getSize()));
                }
            }
        }
        // The message key is sent only when the text is non-empty.
        if (!TextUtils.isEmpty(message)) {
            mp.put("message", message);
        }
        // User ids are numbered from 0 with no gaps, in list order.
        if (users != null && !users.isEmpty()) {
            for (int h = 0; h < users.size(); h++) {
                mp.put("userIds[" + h + "]", String.valueOf(users.get(h).getUserId()));
            }
        }
        new Network_Assignments.ObligeToRetake(mp, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                loadersVisibleLiveData.postValue(true);
            }

            @Override
            public void onWaitingFinished() {

            }

            // A failure hands null to obligeToRetakeLiveData. Observers cannot tell it apart from
            // a response that failed to parse.
            @Override
            public void onFail(String errorMessage) {
                loadersVisibleLiveData.postValue(false);
                obligeToRetakeLiveData.postValue(null);

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadersVisibleLiveData.postValue(false);
                // fromJSON can also return null here, for a null body or a parse error.
                S_ObligeToRetakeResponse obligeToRetakeResponse = S_ObligeToRetakeResponse.fromJSON(jsonObject);
                obligeToRetakeLiveData.postValue(obligeToRetakeResponse);

            }
        }).execute();
    }

    public void saveFile(long transfer_id, String file, String folder, long size, String orgFileName, long jt_type) {
        new Network_Assignments.UploadFile(uploadFileLiveData, transfer_id, file, folder, size, orgFileName, jt_type).execute();
    }

    public void sendShareEmployees(String academy, String mainId, String type, String subtype, ArrayList<S_AcadMember> members, String message, int dueDays, String dueDate, String dueTime, ArrayList<S_PendingFile> pendingFiles, boolean sendEmail, boolean excludeCompleted, boolean excludeFromAssignmentRules, boolean unassignAfterDueDate, boolean includePrerequisites, boolean highPriority, boolean asMessage, boolean futureAssignment, boolean assignGroups, boolean studentsFilter, String futureDate, boolean notifyManagers, boolean allowRetake) {
        // Unlike loadMembers, this always hands true to the loader, whatever the request.
        loadersVisibleLiveData.postValue(Boolean.TRUE);
        new Network_Assignments.SendShareRequestEmployees(sendShareMembersLiveData, academy, mainId, type, subtype, members, message, dueDays, dueDate, dueTime, pendingFiles, sendEmail, excludeCompleted, excludeFromAssignmentRules, unassignAfterDueDate, includePrerequisites, highPriority, asMessage, futureAssignment, assignGroups, studentsFilter, futureDate, notifyManagers, allowRetake).execute();

    }
}
