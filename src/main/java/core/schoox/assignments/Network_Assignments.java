/*
 * Builds form-encoded POST requests to the academy server for assignment work and sends each one
 * off the main thread: forcing retakes, registering a stored file, sharing an item with groups or
 * employees, and loading member, extra-data or group lists. Each nested task fills a HashMap in
 * doInBackground and posts it through Utils_Network.INSTANCE.doPostRequest. Tasks extending
 * SchooxAsyncTask return the response string to that parent, which holds the NetworkResponse given
 * at construction. The plain AsyncTask subclasses instead post their result to a caller-supplied
 * MutableLiveData, or null on cancel, empty reply or a caught NullPointerException. Most tasks
 * read the current academy id from Application_Schoox when they run, so an academy must be
 * selected before they execute.
 */
package core.schoox.assignments;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import core.schoox.content_library.S_PendingFile;
import core.schoox.groups.S_Group;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Upload;

import java.util.ArrayList;
import java.util.HashMap;

public class Network_Assignments {

	/**
	 * Posts the obligeToRetake action to the OJT actions endpoint, using the caller's fields plus
	 * the current academy id.
	 */
	public static class ObligeToRetake extends Utils_Network.SchooxAsyncTask {
		/**
		 * Holds a copy of the caller's map, so adding acadId here never changes the caller's map;
		 * values are Object to fit the map type doPostRequest takes.
		 */
		private HashMap<String, Object> params = new HashMap<>();

		public ObligeToRetake(HashMap<String, String> p, Utils_Network.NetworkResponse response) {
			super(response);
			// putAll copies the entries now, so a null map throws in the constructor rather than
			// in the background.
			this.params.putAll(p);
		}

		@Override
		public String doInBackground(Void... voids) {
			// Read outside the try, so a missing current academy is not caught in this method.
			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
			String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=obligeToRetake&page=dashboard";

			try {
				// Put after the caller's entries, so it replaces any "acadId" the caller supplied.
				params.put("acadId", String.valueOf(acadId));

			} catch (NullPointerException e) {
				Utils.log(e);
			}

			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}
	}

	/**
	 * Registers a file that already sits in S3 storage as an attachment of the record sourceId,
	 * and turns the JSON reply into an S_SaveFileResult for the LiveData observer.
	 */
	public static class UploadFile extends AsyncTask<String, String, S_SaveFileResult> {

		/**
		 * Public, static and not final: every instance sends this value as "source", so changing
		 * it affects all later uploads.
		 */
		public static String SOURCE = "curriculumNotificationAttachment";


		/**
		 * Receives the parsed result from onPostExecute, or null on cancel or failure, so
		 * observers cannot tell those cases apart.
		 */
		private MutableLiveData<S_SaveFileResult> liveData;

		private HashMap<String, Object> postParams = new HashMap<>();

		private long id;
		private String filename;
		private String s3Key;
		private long fileSize;
		private String mimeType;
		/**
		 * Not sent to the server; passed to fromJSON so the result can be matched to the transfer
		 * that produced it.
		 */
		private long transferId;

		@Override
		protected S_SaveFileResult doInBackground(String... data) {

			try {

				String url = Utils.proxyDomain + "common/upload/savefiles.php";
				// The value is discarded, but the call still throws if no academy is current; the
				// catch below turns that into a null result.
				Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
				postParams.put("sourceId", String.valueOf(id));
				postParams.put("source", SOURCE);
				// The files[0][...] keys describe a one-element array in bracket form-field
				// naming, so each task registers exactly one file.
				postParams.put("files[0][key]", s3Key);
				postParams.put("files[0][filename]", filename);
				postParams.put("files[0][size]", String.valueOf(fileSize));
				postParams.put("files[0][mimetype]", mimeType);
				// String.valueOf turns a null filename into the text "null" here, while the
				// filename entry above would hold null itself.
				postParams.put("files[0][originalPath]", String.valueOf(filename));
				postParams.put("files[0][source]", "local_file_system");
				postParams.put("files[0][status]", "Stored");
				postParams.put("files[0][container]", Utils_Upload.getS3BucketFilesDefault());


				String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

				// A null or empty reply skips parsing and falls through to return null.
				if (result != null && !result.equalsIgnoreCase("")) {

					return S_SaveFileResult.fromJSON(result,transferId);

				}


			} catch (NullPointerException e) {
				Utils.log(e);
			}

			return null;

		}

		@Override
		protected void onPostExecute(S_SaveFileResult result) {
			super.onPostExecute(result);
			// Delivers the result, null included, to whoever observes liveData.
			liveData.postValue(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			liveData.postValue(null);
		}

		public UploadFile(MutableLiveData<S_SaveFileResult> liveData, long id, String filename, String s3Key, long fileSize, String mimeType, long transferId) {
			this.liveData = liveData;
			this.id = id;
			this.filename = filename;
			this.s3Key = s3Key;
			this.fileSize = fileSize;
			this.mimeType = mimeType;
			this.transferId = transferId;
		}
	}

	/**
	 * Shares the item given by id and type with the selected groups, with an optional message and
	 * attached files.
	 */
	public static class SendShareRequestGroups extends Utils_Network.SchooxAsyncTask {

		private String id, type, message;
		private ArrayList<S_Group> selectedGroups;
		private ArrayList<S_PendingFile> listFiles;

		@Override
		public String doInBackground(Void... voids) {
			try {

				String url = Utils.proxyDomain + "/sharing/share2.php?";

				int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

				HashMap<String, Object> map = new HashMap<>();
				map.put("action", "postAssign");
				map.put("page", "groups");
				map.put("academyId", String.valueOf(acadId));
				map.put("id", id);
				map.put("type", type);

				// One indexed key per group: groups with ids 7 and 9 give shareGroups[0]=7 and
				// shareGroups[1]=9. A null list throws here and is caught, returning null.
				for (int i = 0; i < selectedGroups.size(); i++) {
					map.put("shareGroups[" + i + "]", String.valueOf(selectedGroups.get(i).getGroupData().getGroupId()));
				}
				// The message is left out when null or empty.
				if (!TextUtils.isEmpty(message)) {
					map.put("message", message);
				}

				// Files whose upload failed are skipped, but i counts every file, so indices can
				// have gaps: [ok, failed, ok] produce files[0][...] and files[2][...] and nothing
				// for 1.
				if (listFiles != null && !listFiles.isEmpty()) {
					for (int i = 0; i < listFiles.size(); i++) {

						if (listFiles.get(i).getStatus() != S_PendingFile.UPLOAD_STATUS_FAILED_UPLOADING) {
							map.put("files[" + i + "][filename]", listFiles.get(i).getFilename());
							map.put("files[" + i + "][filepath]", listFiles.get(i).getFilePath());
							map.put("files[" + i + "][original]", listFiles.get(i).getFilepickerFilename());
							map.put("files[" + i + "][size]", String.valueOf(listFiles.get(i).getSize()));
						}

					}
				}

				return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);

			} catch (NullPointerException e) {
				Utils.log(e);

			}

			return null;
		}

		public SendShareRequestGroups(String type, String id, ArrayList<S_Group> selectedGroups, String message, ArrayList<S_PendingFile> listFiles, Utils_Network.NetworkResponse response) {
			super(response);

			this.type = type;
			this.id = id;
			this.message = message;
			this.selectedGroups = selectedGroups;
			this.listFiles = listFiles;

		}
	}

	/**
	 * Assigns, unassigns or forces a retake for individual employees. action chooses the server
	 * action and how members are encoded; type and the send flags decide which optional fields
	 * join the request.
	 */
	static class SendShareRequestEmployees extends AsyncTask<String, Void, String> {


		private MutableLiveData<String> liveData;
		/**
		 * action is compared case-insensitively against the literals below exactly as written, so
		 * callers must pass the same spellings.
		 */
		private String id, type, action, message, coupon, dueDate, futureDate;
		private ArrayList<S_AcadMember> selectedEmployees;
		private int dueType;
		private ArrayList<S_PendingFile> listFiles;


		/**
		 * Each setting comes in a pair: the send flag decides whether the field is sent at all,
		 * and the value flag becomes "true" or "false".
		 */
		private boolean includePrerequisites, sendIncludePrerequisites ;
		private boolean excludeCompleted, sendExcludeCompleted;
		private boolean excludeFromAssignmentRulesCompleted, sendExcludeFromAssignmentRulesCompleted;
		private boolean unassignUsers, sendUnassignUsers;
		private boolean highPriority, sendHighPriority;
		private String highPriorityDays;
		private boolean copyInbox, sendCopyInbox;
		@Override
		protected String doInBackground(String... data) {

			try {

				String url = Utils.proxyDomain + "academies/panel/organize/actions.php?";

				int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

				HashMap<String, Object> map = new HashMap<>();

				// Unassign and obligeToRetake send members as one String[] under "members[]",
				// while the assign family below uses indexed keys; an action matching no branch
				// sends no "action" and no members.
				if("unassign".equalsIgnoreCase(action)){
					map.put("action", "postUnAssign");
					String members[] = new String[selectedEmployees.size()];
					for (int i = 0; i < selectedEmployees.size(); i++) {
						members[i] = String.valueOf(selectedEmployees.get(i).getUserId());
					}
					map.put("members[]", members);

				}else if("assing".equalsIgnoreCase(action) || "notify".equalsIgnoreCase(action) ||  "invite".equalsIgnoreCase(action) || "announcement".equalsIgnoreCase(action)
						|| "register".equalsIgnoreCase(action) || "share_advanced".equalsIgnoreCase(action) ){
					// Indexed keys: two employees with user ids 5 and 8 give members[0]=5 and
					// members[1]=8.
					map.put("action", "postAssign");
					for (int i = 0; i < selectedEmployees.size(); i++) {
						map.put("members[" + i + "]", String.valueOf(selectedEmployees.get(i).getUserId()));
					}
				}else if("obligeToRetake".equalsIgnoreCase(action)){
					map.put("action", "obligeToRetake");
					String members[] = new String[selectedEmployees.size()];
					for (int i = 0; i < selectedEmployees.size(); i++) {
						members[i] = String.valueOf(selectedEmployees.get(i).getUserId());
					}
					map.put("members[]", members);

				}
				// Sent for every action after the branch above.
				map.put("page", "individual");
				map.put("academyId", String.valueOf(acadId));
				map.put("id", id);
				map.put("type", type);

				// A null type throws here and the task posts null; coupon is put even when null,
				// but only for courses.
				if(type.equalsIgnoreCase("course")){
					map.put("coupon", coupon);
					if("assing".equalsIgnoreCase(action)){
						// unassignDue is sent only when assigning a course and the caller asked
						// for it.
						if(sendUnassignUsers){
							map.put("unassignDue", unassignUsers ? "true" : "false");
						}
					}
				}

				// The exclude options apply only to unassigning a course or curriculum.
				if(type.equalsIgnoreCase("course") || type.equalsIgnoreCase("curriculum")){
					if("unassign".equalsIgnoreCase(action)){
						if(sendExcludeCompleted){
							map.put("excludeCompleted", excludeCompleted ? "true" : "false");
						}
						if(sendExcludeFromAssignmentRulesCompleted){
							map.put("excludeFromAssignmentRules", excludeFromAssignmentRulesCompleted ? "true" : "false");
						}
					}
				}


				if (!TextUtils.isEmpty(message)) {
					map.put("message", message);
				}
				// dueType picks the key for dueDate: dueType 1 with "14" sends dueType=1 and
				// days=14, dueType 2 sends dueDate as dateValue, and any other dueType drops the
				// due date.
				if (!TextUtils.isEmpty(dueDate)) {
					if (dueType == 1) {
						map.put("dueType", String.valueOf(dueType));
						map.put("days", dueDate);
					} else if (dueType == 2) {
						map.put("dueType", String.valueOf(dueType));
						map.put("dateValue", dueDate);
					}
				}
				if (!TextUtils.isEmpty(futureDate)) {
					map.put("future_date", futureDate);
				}


				// Same gap-leaving file indexing as in the group share above.
				if (listFiles != null && !listFiles.isEmpty()) {
					for (int i = 0; i < listFiles.size(); i++) {

						if (listFiles.get(i).getStatus() != S_PendingFile.UPLOAD_STATUS_FAILED_UPLOADING) {
							map.put("files[" + i + "][filename]", listFiles.get(i).getFilename());
							map.put("files[" + i + "][filepath]", listFiles.get(i).getFilePath());
							map.put("files[" + i + "][original]", listFiles.get(i).getFilepickerFilename());
							map.put("files[" + i + "][size]", String.valueOf(listFiles.get(i).getSize()));
						}

					}
				}

				if(sendIncludePrerequisites){
					map.put("includePrerequisites",includePrerequisites ? "true" : "false");
				}

				// Compared with the plural "announcements". Its "days" entry comes after the
				// due-date one, so it replaces a days value set for dueType 1.
				if("announcements".equalsIgnoreCase(type)){

					if (sendHighPriority) {
						map.put("highPriority", highPriority ? "true" : "false");
						if (!"".equalsIgnoreCase(highPriorityDays)) {
							map.put("days", highPriorityDays);
						}
					}
					if (sendCopyInbox) {
						map.put("asMessage", copyInbox ? "true" : "false");
					}

				}


				String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);

				// A null or empty reply falls through and the task posts null.
				if (result != null && !result.equalsIgnoreCase("")) {

					return result;

				}


			} catch (NullPointerException e) {
				Utils.log(e);
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			liveData.postValue(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			liveData.postValue(null);
		}

		/**
		 * Every setting pair is passed send flag first, then value, so swapping neighbours
		 * silently changes what is sent.
		 */
		SendShareRequestEmployees(MutableLiveData<String> liveData, String type, String id, String action, String coupon, ArrayList<S_AcadMember> selectedEmployees,
								  String message, int dueType, String dueDate, String futureDate, ArrayList<S_PendingFile> listFiles, boolean sendIncludePrerequisites, boolean includePrerequisites,boolean sendExcludeCompleted, boolean excludeCompleted,
								  boolean sendExcludeFromAssignmentRulesCompleted, boolean excludeFromAssignmentRulesCompleted,boolean sendUnassignUsers,boolean unassignUsers, boolean sendHighPriority, boolean highPriority,String highPriorityDays, boolean sendCopyInbox, boolean copyInbox) {
			this.liveData = liveData;
			this.type = type;
			this.id = id;
			this.action = action;
			this.coupon = coupon;
			this.message = message;
			this.selectedEmployees = selectedEmployees;
			this.dueType = dueType;
			this.dueDate = dueDate;
			this.futureDate = futureDate;
			this.listFiles = listFiles;
			this.includePrerequisites = includePrerequisites;
			this.sendIncludePrerequisites = sendIncludePrerequisites;
			this.excludeCompleted = excludeCompleted;
			this.sendExcludeCompleted = sendExcludeCompleted;
			this.excludeFromAssignmentRulesCompleted = excludeFromAssignmentRulesCompleted;
			this.sendExcludeFromAssignmentRulesCompleted = sendExcludeFromAssignmentRulesCompleted;
			this.unassignUsers = unassignUsers;
			this.sendUnassignUsers = sendUnassignUsers;
			this.highPriority = highPriority;
			this.sendHighPriority = sendHighPriority;
			this.highPriorityDays = highPriorityDays;
			this.copyInbox = copyInbox;
			this.sendCopyInbox = sendCopyInbox;
		}

	}


	/**
	 * Requests getExtraData for the individual page, with the same filter and sort fields as the
	 * member list and fixed defaults for the rest.
	 */
	static class GetExtraData extends AsyncTask<String, Void, String> {

		private MutableLiveData<String> liveData;
		private String id, type, sType, sAboveUnit, sUnit, sJob, search, sorting, sortingType, action;
		private int offset;

		@Override
		protected String doInBackground(String... data) {

			try {

				String url = Utils.proxyDomain + "academies/panel/organize/actions.php?";

				int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

				HashMap<String, Object> map = new HashMap<>();
				map.put("action", "getExtraData");
				map.put("page", "individual");
				map.put("academyId", String.valueOf(acadId));
				map.put("id", id);
				map.put("type", type);

				map.put("sDropDowns[sType]", sType);
				map.put("sDropDowns[sAboveUnit]", sAboveUnit);
				map.put("sDropDowns[sUnit]", sUnit);
				map.put("sDropDowns[sJob]", sJob);
				map.put("search", search);
				// The paging offset travels under the key "all".
				map.put("all", String.valueOf(offset));
				// "assing" asks for all members (0), every other action only assigned ones (1); a
				// null action throws and the task posts null.
				map.put("only_assigned", action.equalsIgnoreCase("assing") ? "0" : "1");
				map.put("sorting", sorting);
				map.put("sorting_type", sortingType);
				// Fixed values for the remaining list fields; this request never asks for
				// drop-down data or registrants only.
				map.put("order", "1");
				map.put("returnDropDowns", "false");
				map.put("onlyReg", "0");
				map.put("import_log_id", "0");
				map.put("which", "");
				map.put("num", "0");
				map.put("hasCompleted", "0");

				String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);

				if (result != null && !result.equalsIgnoreCase("")) {

					return result;

				}


			} catch (NullPointerException e) {
				Utils.log(e);
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			liveData.postValue(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			liveData.postValue(null);
		}

		GetExtraData(MutableLiveData<String> liveData, String type, String id, String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, String sorting, String sortingType, String action) {
			this.liveData = liveData;
			this.type = type;
			this.id = id;
			this.sType = sType;
			this.sAboveUnit = sAboveUnit;
			this.sUnit = sUnit;
			this.sJob = sJob;
			this.search = search;
			this.offset = offset;
			this.sorting = sorting;
			this.sortingType = sortingType;
			this.action = action;
		}

	}

	/**
	 * Requests the main member list (getMain) for the individual page, filtered, sorted and paged
	 * as the caller specifies.
	 */
	static class GetMembers extends AsyncTask<String, Void, String> {

		private MutableLiveData<String> liveData;
		private String id, type, sType, sAboveUnit, sUnit, sJob, search, sorting, sortingType, action, hasCompleted, registrants;
		private int offset, prerequisites;

		@Override
		protected String doInBackground(String... data) {

			try {

				String url = Utils.proxyDomain + "academies/panel/organize/actions.php?";

				int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

				HashMap<String, Object> map = new HashMap<>();
				map.put("action", "getMain");
				map.put("page", "individual");
				map.put("academyId", String.valueOf(acadId));
				map.put("id", id);
				map.put("type", type);

				map.put("sDropDowns[sType]", sType);
				map.put("sDropDowns[sAboveUnit]", sAboveUnit);
				map.put("sDropDowns[sUnit]", sUnit);
				map.put("sDropDowns[sJob]", sJob);
				map.put("search", search);
				map.put("all", String.valueOf(offset));
				// Invite and register omit only_assigned entirely; otherwise "assing" gives 0 and
				// any other action 1.
				if (!action.equalsIgnoreCase("invite") && !action.equalsIgnoreCase("register")) {
					map.put("only_assigned", action.equalsIgnoreCase("assing") ? "0" : "1");
				}
				// Skills unassign replaces the value with the text "true": type "skills" and
				// action "unassign" first set "1" above, then "true" here.
				if(type.equalsIgnoreCase("skills") && action.equalsIgnoreCase("unassign")){
					map.put("only_assigned",String.valueOf(true));
				}
				map.put("sorting", sorting);
				map.put("sorting_type", sortingType);
				map.put("order", "1");
				map.put("returnDropDowns", "false");
				// registrants and hasCompleted are passed through as given, null included.
				map.put("onlyReg", registrants);
				map.put("import_log_id", "0");
				map.put("which", "");
				map.put("num", "0");
				map.put("hasCompleted", hasCompleted);
				map.put("academyMembers","0");
				// -1 means leave prerequisites out; any other number, including 0, is sent.
				if(prerequisites!=-1){
					map.put("prerequisites", String.valueOf(prerequisites));
				}

				String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);

				if (result != null && !result.equalsIgnoreCase("")) {

					return result;

				}


			} catch (NullPointerException e) {
				Utils.log(e);
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			liveData.postValue(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			liveData.postValue(null);
		}

		GetMembers(MutableLiveData<String> liveData, String type, String id, String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, String sorting,
				   String sortingType, String action, String hasCompleted, String registrants, int prerequisites) {
			this.liveData = liveData;
			this.type = type;
			this.id = id;
			this.sType = sType;
			this.sAboveUnit = sAboveUnit;
			this.sUnit = sUnit;
			this.sJob = sJob;
			this.search = search;
			this.offset = offset;
			this.sorting = sorting;
			this.sortingType = sortingType;
			this.action = action;
			this.hasCompleted = hasCompleted;
			this.registrants = registrants;
			this.prerequisites = prerequisites;
		}

	}

	/**
	 * Requests one page of groups, sorted by name, optionally scoped to an academy and an item.
	 */
	public static class GetGroups extends Utils_Network.SchooxAsyncTask {
		int offset;
		/**
		 * Id and acadId use -1 to mean "omit from the request".
		 */
		private long Id;
		private long acadId;

		@Override
		public String doInBackground(Void... voids) {
			try {
				String url = Utils.proxyDomain + "/academies/panel/organize/actions.php?";

				HashMap<String, Object> map = new HashMap<>();
				map.put("action", "getMain");
				map.put("page", "groups");
				// type=share is sent only together with academyId: acadId -1 sends neither.
				if (this.acadId != -1L) {
					map.put("academyId", String.valueOf(this.acadId));
					map.put("type", "share");
				}

				if (this.Id != -1L) {
					map.put("id", String.valueOf(this.Id));
				}

				map.put("search", "");
				map.put("sorting", "name");
				map.put("sorting_type", "1");
				// Unlike the individual lists, which send their offset as "all", this endpoint
				// gets it under "offset".
				map.put("offset", String.valueOf(this.offset));

				return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);
			} catch (NullPointerException e) {
				Utils.log(e);
				// A NullPointerException while building the request gives a null response string.
				return null;
			}
		}


		public GetGroups(int offset, long acadId, long Id, Utils_Network.NetworkResponse response) {
			super(response);
			this.offset = offset;
			this.acadId = acadId;
			this.Id = Id;
		}
	}

}
