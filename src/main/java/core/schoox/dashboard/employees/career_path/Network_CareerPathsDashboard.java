package core.schoox.dashboard.employees.career_path;

import android.os.AsyncTask;

import core.schoox.dashboard.employees.S_Career;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.List;

/**
 * The network communication of the dashboard career paths.
 **/
public class Network_CareerPathsDashboard {

  /**
   * The custom asynchronous task that retrieves the members of a career path, filtered by the selected drop downs and
   * the members type.
   */
  public static class GetMembers extends AsyncTask<String, String, String> {
    // id of the academy we interested with
    private final int academyId;
    // a reference to the Fragment_CareerPathsDashboardMembers fragmant that calls this method
    private final Fragment_CareerPathsDashboardMembers fragment;
    // type of unit or not
    private final String sType;
    // the search criteria selected above unit drop down
    private final String sAboveUnit;
    // the id of the selected sUnit from the sUnit drop down
    private final String unitId;
    // the id of the selected sJob from the sJob drop down
    private final String jobId;
    // the offset of this result set
    private final int offset;
    // the search criteria
    private final String query;
    // the sorting order
    private final int order;
    // the field to order results by
    private final String sorting;
    // the type to order results by
    private final int sortingType;
    // the id of the selected career path.
    private final int careerId;
    // the type of the members
    private final int memberType;
    // the due date filter.
    private final int dueDate;
    // flag that is passed in @S_CareerPathsDashBoardMembersUpdateObj and denotes whether units and jobs should be
    // updated from the response.
    private final boolean updateUnitsAndJobs;
    // language
    private final String language;
    // the tp group id sent with the request.
    private final int tpGroupId;
    /**
     * onLoading and onSuccess receive an update object for this fragment and offset. onFail is
     * always given a null error.
     */
    private final CallbackCareerPathsDashBoardMembers<S_CareerPathsDashBoardMembersUpdateObj, Object> callback;
    /**
     * This is filled in doInBackground, off the main thread.
     */
    HashMap<String, Object> postParams = new HashMap<String, Object>();

    /**
     * This reports cancellation to the callback. AsyncTask calls onCancelled instead of
     * onPostExecute once a task is cancelled.
     */
    @Override protected void onCancelled() {
      callback.onCancel(this);
      super.onCancelled();
    }

    /**
     * onLoading gets the same fragment, offset and flag as the later result, but with an empty
     * response.
     */
    @Override protected void onPreExecute() {
      super.onPreExecute();
      S_CareerPathsDashBoardMembersUpdateObj obj =
          new S_CareerPathsDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, "");
      callback.onLoading(obj);
    }

    @Override protected String doInBackground(String... code) {
      // The career id is sent as jobId, while the job drop-down id goes in sDropDowns[sJob]. The
      // offset is sent as "all". Drop-downs and reload are always requested.
      String action = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getCareer&page=dashboard";
      postParams.put("academyId", String.valueOf(academyId));
      postParams.put("membersType", String.valueOf(memberType));
      postParams.put("jobId", String.valueOf(careerId));
      postParams.put("sDropDowns[sType]", sType);
      postParams.put("sDropDowns[sAboveUnit]", sAboveUnit);
      postParams.put("sDropDowns[sUnit]", unitId);
      postParams.put("sDropDowns[sJob]", jobId);
      postParams.put("search", query);
      postParams.put("order", Integer.toString(order));
      postParams.put("dueDate", Integer.toString(dueDate));
      postParams.put("sorting_type", Integer.toString(sortingType));
      postParams.put("sorting", sorting);
      postParams.put("returnDropDowns", Boolean.toString(true));
      postParams.put("language", language);
      postParams.put("tpGroupId", Integer.toString(tpGroupId));
      postParams.put("reload", Boolean.toString(true));
      postParams.put("all", String.valueOf(offset));
      return Utils_Network.INSTANCE.doPostRequest(action, Utils_Network.TYPE_FORM, postParams, null, true);
    }

    @Override protected void onPostExecute(String message) {
      super.onPostExecute(message);
      // An exception thrown inside callback.onSuccess is caught and reported as onFail, so the
      // callback can see both calls for one task.
      try {
        if (message != null) {
          callback.onSuccess(this, new S_CareerPathsDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, message));
        } else {
          callback.onFail(this, null);
        }
      } catch (Exception e) {
        callback.onFail(this, null);
      }
    }

    public GetMembers(Fragment_CareerPathsDashboardMembers fragment, int academyId, String sType, String sAboveUnit,
        String unitId, String jobId, int offset, String query, int order, String sorting, int sortingType, int careerId,
        int memberType, int dueDate, boolean updateUnitsAndJobs, String language, int tpGroupId,
        CallbackCareerPathsDashBoardMembers<S_CareerPathsDashBoardMembersUpdateObj, Object> callback) {
      super();
      this.fragment = fragment;
      this.academyId = academyId;
      this.sType = sType;
      this.sAboveUnit = sAboveUnit;
      this.unitId = unitId;
      this.jobId = jobId;
      this.offset = offset;
      this.updateUnitsAndJobs = updateUnitsAndJobs;
      this.callback = callback;
      this.query = query;
      this.order = order;
      this.sorting = sorting;
      this.sortingType = sortingType;
      this.careerId = careerId;
      this.memberType = memberType;
      this.dueDate = dueDate;
      this.language = language;
      this.tpGroupId = tpGroupId;
    }
  }

  /**
   * The custom asynchronous task that retrieves the careers of an academy.
   */
  public static class GetAcademyCareers extends AsyncTask<String, String, List<S_Career>> {
    // the search criteria
    private String search;
    // id of the academy we interested with
    private int academyId;
    // the sorting/ordering of the results.
    private String ordering;
    // the type of the members.
    private int memberType;
    // the start offset of the results.
    private int size;
    // the compliance status filter.
    private int status;
    /**
     * The callback is never sent onLoading by this task.
     */
    private final Callback<List<S_Career>, Object> callback;
    private HashMap<String, Object> params = new HashMap<String, Object>();

    @Override protected void onCancelled() {
      callback.onCancel(this);
      super.onCancelled();
    }

    /**
     * The parameters are built on the main thread, before doInBackground posts them.
     */
    @Override protected void onPreExecute() {
      super.onPreExecute();
      // populate post parameters
      params.put("academyId", Integer.toString(academyId));
      params.put("membersType", Integer.toString(memberType));
      params.put("sortBy", ordering);
      params.put("search", search);
      params.put("compliance", Integer.toString(status));
      // The size field is sent as the start offset of the results.
      params.put("start", Integer.toString(size));
    }

    @Override protected List<S_Career> doInBackground(String... code) {
      String action = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getCareerPaths&page=dashboard";
      // The response is parsed in the background. A null result from parsing leads to onFail in
      // onPostExecute.
      return S_Career.listFromJSON(Utils_Network.INSTANCE.doPostRequest(action, Utils_Network.TYPE_FORM, params, null, true));
    }

    @Override protected void onPostExecute(List<S_Career> careers) {
      super.onPostExecute(careers);
      try {
        if (careers != null) {
          callback.onSuccess(this, careers);
        } else {
          callback.onFail(this, null);
        }
      } catch (Exception e) {
        // An exception thrown inside callback.onSuccess also ends in onFail.
        callback.onFail(this, null);
      }
    }

    public GetAcademyCareers(int academyId, int memberType, String ordering, int status, int size, String query,
        Callback<List<S_Career>, Object> callback) {
      super();
      this.callback = callback;
      this.academyId = academyId;
      this.memberType = memberType;
      this.ordering = ordering;
      this.status = status;
      this.size = size;
      this.search = query;
    }
  }

  /**
   * Callback used to notify fragment the state of the task.
   */
  public interface Callback<Data, Error> {
    void onSuccess(AsyncTask task, Data data);

    /**
     * This takes no data, and neither task in this class calls it.
     */
    void onLoading();

    void onFail(AsyncTask task, Error error);

    void onCancel(AsyncTask task);
  }

  /**
   * Callback used to notify the members fragment the state of the task.
   */
  public interface CallbackCareerPathsDashBoardMembers<Data, Error> {
    void onSuccess(AsyncTask task, Data data);

    void onLoading(S_CareerPathsDashBoardMembersUpdateObj data);

    void onFail(AsyncTask task, Error error);

    void onCancel(AsyncTask task);
  }
}
