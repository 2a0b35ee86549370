/*
 * Passes the activity's create, delete and edit calls on to Network_RequestAssessment and keeps no
 * state of its own. Each call starts a new network task and returns its LiveData, which later
 * holds true on success.
 */
package core.schoox.skillsRequestAssessment;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import core.schoox.skillsRequestAssessment.selectMember.S_AcadMember;

import java.util.List;

public class ViewModel_RequestAssessment extends AndroidViewModel {

    public ViewModel_RequestAssessment(Application application) {
        super(application);
    }

    /**
     * Packs the arguments into one params object; an interval of 0 means a one-time request.
     */
    public LiveData sendRequestAssessment(long academyId, String startDate, String message, int interval, List<S_AcadMember> employees) {
        Network_RequestAssessment.SendRequestAssessmentParams params = new Network_RequestAssessment.SendRequestAssessmentParams(academyId, startDate, message, interval, employees);
        return Network_RequestAssessment.sendRequestAssessment(params);
    }

    /**
     * True arrives when the server reply has no "error" key.
     */
    public LiveData deleteRequestAssessment(long requestId, long academyId) {
        return Network_RequestAssessment.deleteRequest(requestId, academyId);
    }

    /**
     * The activity passes the start date as yyyy-MM-dd.
     */
    public LiveData updateRequestAssessment(long id, String startDate, int frequency, long acadId) {
        return Network_RequestAssessment.updateRequest(id, startDate, frequency, acadId);
    }
}
