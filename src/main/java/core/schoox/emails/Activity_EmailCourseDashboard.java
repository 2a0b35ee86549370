/*
 * Handles a dashboard link for a course, an exam or a curriculum. Ids come from the link query or
 * a restored bundle. checkUserIsAuthorized selects the academy, rejects links without a positive
 * id, and runs GetDashboardPermissions, which builds one permission-check URL. The task checks the
 * response's "data" object for an "error", stores its title and calls openActualActivity, which
 * opens the matching members listing. The task, its onPostExecute and openActualActivity all use
 * the same precedence: course first, then exam, then curriculum. So when several ids are set, only
 * the first positive one is used.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.dashboard.employees.course.Activity_CourseDashboardMembersListing;
import core.schoox.dashboard.employees.curricula.Activity_CurriculumDashboardMembersListing;
import core.schoox.dashboard.employees.exam.Activity_ExamsDashboardMembersListing;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

/**
 * Activity responsible for receiving url intents from user emails, and then
 * checking the dashboard permissions at mobile/dashboard.php
 * 
 */
public class Activity_EmailCourseDashboard extends Activity_EmailBase {

	// Key Strings for the Arguments
	public static final String	COURSE_ID	= "course_id";
	public static final String	EXAM_ID	= "exam_id";
	public static final String	COUPON_CODE	= "couponCode";
	/**
	 * The same key names the query parameter and the bundle entry.
	 */
	public static final String CURRICULUM_ID = "curriculumId";


	private static final int NO_ACADEMY = -1;
	public static final String ACAD_ID = "acadId";

	/**
	 * An id of 0 or less means absent; every branch tests for > 0.
	 */
	private int                 courseId;
	private int				   	examId;
	private String				couponCode;
	/**
	 * The titles are filled only by GetDashboardPermissions.onPostExecute and are not written to
	 * saved state, so openActualActivity sees them only after a successful check.
	 */
	private String 				courseTitle;
	private String 				examTitle;
	private String 				curriculumTitle;
	private int 			    curriculumId;

	
	private int acadId;


	/** {@inheritDoc} */
	@Override
	protected Bundle assembleNextBundle() {

		// The keys match the ones parseBundle reads. The titles are not included.
		Bundle emailCourseDashboard = super.assembleNextBundle();
		emailCourseDashboard.putInt(COURSE_ID, courseId);
		emailCourseDashboard.putInt(EXAM_ID, examId);
		emailCourseDashboard.putInt(ACAD_ID, acadId);
		emailCourseDashboard.putString(COUPON_CODE, couponCode);
		emailCourseDashboard.putInt(CURRICULUM_ID, curriculumId);


		return emailCourseDashboard;

	}

	@Override
	protected void assignBundleForNextUsage(Bundle bundle) {
		Utils.setDashboardBundle(bundle);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkUserIsAuthorized() {

		if (!setSelectedAcademy(acadId))
			return;
		
		
		// For example, a link with course_id=0 and no exam or curriculum id shows the error
		// message and sends no request.
		if (courseId <= 0 && examId <= 0 && curriculumId <= 0) {
			// No valid course, exam or curriculum id
			Utils.showErrorCrouton(this);
			return;
		}
		
		// The ids are passed in explicitly, while acadId is read by the task from this activity's
		// field.
		GetDashboardPermissions dashboardPermissions = new GetDashboardPermissions(examId, courseId, couponCode,curriculumId);
		dashboardPermissions.execute();
		

	}

	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt(ACAD_ID, acadId);
		outState.putInt(COURSE_ID, courseId);
		outState.putInt(EXAM_ID, examId);
		outState.putString(COUPON_CODE, couponCode);
		outState.putInt(CURRICULUM_ID,curriculumId);
	}

	/** {@inheritDoc} */
	@Override
	protected void openActualActivity() {

		super.openActualActivity();
		
		// Uses the same precedence as the permission check, so the screen opened is the one whose
		// access was checked.
		if(courseId > 0) {
			Intent intent = new Intent(Activity_EmailCourseDashboard.this, Activity_CourseDashboardMembersListing.class);
			Bundle extras = new Bundle();
	
			extras.putInt("courseId", courseId);
			extras.putString("courseName", courseTitle);
			extras.putInt("complianceDashboard", 0);
			intent.putExtras(extras);
			
			
			if (super.assembleNextBundle().getBoolean("retry"))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(intent);
			finish();
		} else if (examId > 0){
			Intent intent = new Intent(Activity_EmailCourseDashboard.this, Activity_ExamsDashboardMembersListing.class);
			Bundle extras = new Bundle();

			extras.putInt("examId", examId);
			extras.putString("examName", examTitle);
			intent.putExtras(extras);

			if (super.assembleNextBundle().getBoolean("retry"))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(intent);
			finish();
		}
		else if (curriculumId > 0){
			Intent intent = new Intent(Activity_EmailCourseDashboard.this, Activity_CurriculumDashboardMembersListing.class);
			Bundle extras = new Bundle();

			extras.putInt("curriculumId", curriculumId);
			extras.putString("curriculumName", curriculumTitle);
			intent.putExtras(extras);

			if (super.assembleNextBundle().getBoolean("retry"))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(intent);
			finish();
		}

	}

	/** {@inheritDoc} */
	@Override
	protected void parseBundle(Bundle extras) {

		super.parseBundle(extras);
		courseId = extras.getInt(COURSE_ID);
		curriculumId = extras.getInt(CURRICULUM_ID);

		examId = extras.getInt(EXAM_ID);
		// No NO_ACADEMY default here, so a missing key yields 0.
		acadId = extras.getInt(ACAD_ID);
		couponCode = extras.getString(COUPON_CODE);

	}

	/** {@inheritDoc} */
	@Override
	protected void parseIntentUri(Uri uri) {

		super.parseIntentUri(uri);

		try {
			// A missing or non-numeric value falls back to 0, which the > 0 checks treat as
			// absent. The same holds for examId and curriculumId below.
			courseId = Integer.parseInt(uri.getQueryParameter(COURSE_ID));
		} catch (Exception e) {
			courseId = 0;
		}

		try {
			examId = Integer.parseInt(uri.getQueryParameter(EXAM_ID));
		} catch (Exception e) {
			examId = 0;
		}

		try {
			// A missing acadId becomes NO_ACADEMY and is passed as is to setSelectedAcademy.
			acadId = Integer.parseInt(uri.getQueryParameter(ACAD_ID));
		} catch (Exception e) {
			acadId = NO_ACADEMY;
		}

		try {
			// getQueryParameter returns null when the parameter is absent, and the URL builder
			// then leaves the coupon out.
			couponCode = uri.getQueryParameter(COUPON_CODE);
		} catch (Exception e) {
			couponCode =null;
		}

		try {
			curriculumId = Integer.parseInt(uri.getQueryParameter(CURRICULUM_ID));
		} catch (Exception e) {
			curriculumId =0;
		}

	}

	/**
	 * The URL is fixed in the constructor, and doInBackground ignores its arguments.
	 */
	protected class GetDashboardPermissions extends AsyncTask<String, String, String> {

		private String url;

		/** {@inheritDoc} */
		@Override
		protected String doInBackground(String... uri) {
			return Utils_Network.INSTANCE.doGetRequest(url, true);
		}


		/** {@inheritDoc} */
		@Override
		protected void onPostExecute(String json) {

			super.onPostExecute(json);

			// A null body means the request failed, so a generic error is shown.
			if (json == null) {
				Utils.showErrorCrouton(Activity_EmailCourseDashboard.this);
				return;
			}


			try {
				if (courseId > 0) {
					JSONObject object = new JSONObject(json);
					// getJSONObject throws when "data" is missing or is not an object. The catch
					// below then logs it and shows the error message.
					JSONObject course = object.getJSONObject("data");

					// An "error" key holding JSON null also counts, because get returns
					// JSONObject.NULL rather than null. For example, {"data":{"title":"Safety"}}
					// stores "Safety" and opens the screen.
					if(course.has("error") && course.get("error") != null) {
						Utils.showCrouton(Activity_EmailCourseDashboard.this, "No access");
						return;
					}
					courseTitle = course.optString("title");

					openActualActivity();
				}
				else if (examId > 0) {
					JSONObject object = new JSONObject(json);
					JSONObject exam = object.getJSONObject("data");

					if(exam.has("error") && exam.get("error") != null) {
						Utils.showCrouton(Activity_EmailCourseDashboard.this, "No access");
						return;
					}
					examTitle = exam.optString("title");

					openActualActivity();
				}
				else if (curriculumId > 0) {
					JSONObject object = new JSONObject(json);
					JSONObject curriculum = object.getJSONObject("data");

					if(curriculum.has("error") && curriculum.get("error") != null) {
						Utils.showCrouton(Activity_EmailCourseDashboard.this, "No access");
						return;
					}
					curriculumTitle = curriculum.optString("title");

					openActualActivity();
				}
			}
			catch (Exception e) {
				Utils.log(e);
				Utils.showErrorCrouton(Activity_EmailCourseDashboard.this);
			}

		}

		/**
		 * Picks the action and id parameter for the first positive id, and curriculum ids go out
		 * as "tpId". If no id is positive, url stays null, which the guard in
		 * checkUserIsAuthorized prevents.
		 */
		GetDashboardPermissions(int examId, int courseId, String couponCode, int curriculumId) {
			if (courseId > 0) {
				if (couponCode != null) {
					url = Utils.proxyDomain + "mobile/dashboard.php?action=check_permission_course_dashboard&acadId=" + acadId + "&courseId=" + courseId;
					// The coupon is appended as is, e.g. "...&courseId=12&couponCode=ABC".
					url = url + "&couponCode=" + couponCode;
				} else {
					url = Utils.proxyDomain + "mobile/dashboard.php?action=check_permission_course_dashboard&acadId=" + acadId + "&courseId=" + courseId;
				}
			}
			else if (examId > 0) {
				url = Utils.proxyDomain + "mobile/dashboard.php?action=check_permission_exam_dashboard&acadId=" + acadId + "&examId=" + examId;
			}
			else if (curriculumId > 0) {
				url = Utils.proxyDomain + "mobile/dashboard.php?action=check_permission_curriculum_dashboard&acadId=" + acadId + "&tpId=" + curriculumId;
			}
		}
	}
}
