/*
 * Handles a course link. parseIntentUri reads the course id from "cid" and an optional academy id,
 * and parseBundle restores them with the current academy as fallback. checkUserIsAuthorized
 * selects the academy and fetches the course card on a background task. Its onPostExecute stores
 * the parsed course and opens the course card screen, or shows an enrollment, deleted, retry or
 * generic error. openActualActivity reads the course field, which only that task sets, so it must
 * run after a successful fetch.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.S_Course;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

/**
 * Activity responsible for receiving url intents from user emails, and then
 * relaying the data to mobile/course_card.php
 * 
 */
public class Activity_EmailCourseCard extends Activity_EmailBase {

	// Key Strings for the Arguments
	public static final String	C_ID	= "cid";

	/**
	 * Bundle key for the course id. The link itself uses C_ID ("cid") instead.
	 */
	public static final String	COURSE_ID	= "courseid";

	private static final int NO_ACADEMY = -1;
	public static final String ACADEMY_ID = "acadId";

	private int                 courseId;
	/**
	 * Null until GetCourse succeeds.
	 */
	private S_Course			course;

	
	private int acadId;


	/** {@inheritDoc} */
	@Override
	protected Bundle assembleNextBundle() {

		Bundle emailCourseCard = super.assembleNextBundle();
		emailCourseCard.putInt(COURSE_ID, courseId);
		emailCourseCard.putInt(ACADEMY_ID, acadId);

		return emailCourseCard;

	}

	@Override
	protected void assignBundleForNextUsage(Bundle bundle) {
		Utils.setEmailCourseCardBundle(bundle);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkUserIsAuthorized() {

		// The request below carries the same acadId that was just selected.
		if (!setSelectedAcademy(acadId))
			return;

		// The version=2 response is what JsonParser.parseCourseCard2 parses.
		String url = Utils.proxyDomain
				+ "mobile/course_card.php?action=get_course_card&version=2&courseId="
				+ courseId + "&acadId=" + acadId;
		new GetCourse(url).execute();
	}

	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt(COURSE_ID, courseId);
		outState.putInt(ACADEMY_ID, acadId);
	}

	/** {@inheritDoc} */
	@Override
	protected void openActualActivity() {

		super.openActualActivity();
		
		Intent intent = new Intent(Activity_EmailCourseCard.this, Activity_CourseCard.class);
		

		Bundle extras = new Bundle();
		extras.putInt("courseId", course.getID());
		extras.putLong("courseAcademyId", course.getAcademyID());
		extras.putString("courseTitle", course.getTitle());
		extras.putString("imageUrl", course.getImageURL());
		extras.putInt("progress", (int) course.getProgress());
		// Retake mode wins, then enrollment. For example, a course that is enrolled and not in
		// retake mode gives 1, and one that is neither gives 2.
		extras.putInt("mode", course.isRetakeMode() ? 4 : 
													   course.isEnrolled() ? 1 :
																			 2);
		extras.putString("coupon", course.getCoupon());
		
		// NEW_TASK and CLEAR_TOP are always set. The retry branch below adds CLEAR_TASK on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			    	  Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		intent.putExtras(extras);
		
		if (super.assembleNextBundle().getBoolean("retry"))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(intent);
		finish();

	}

	/** {@inheritDoc} */
	@Override
	protected void parseBundle(Bundle extras) {

		super.parseBundle(extras);

		courseId = extras.getInt(COURSE_ID);
		// Same fallback as the other email activities: a missing key yields -1, which is replaced
		// by the current academy's id.
		acadId = extras.getInt(ACADEMY_ID, NO_ACADEMY);

		if (acadId == NO_ACADEMY)
			acadId = ((Application_Schoox) getApplicationContext())
					.getCurrentAcademy().getAcademyID();
	}

	/** {@inheritDoc} */
	@Override
	protected void parseIntentUri(Uri uri) {

		super.parseIntentUri(uri);

		// Unlike acadId below, cid has no fallback. A missing or non-numeric value makes parseInt
		// throw out of this method.
		courseId = Integer.parseInt(uri.getQueryParameter(C_ID));
		
		try {
			// A missing or non-numeric acadId becomes NO_ACADEMY. This method does not swap it for
			// the current academy.
			acadId = Integer.parseInt(uri.getQueryParameter(ACADEMY_ID));
		} catch (Exception e) {
			acadId = NO_ACADEMY;
		}
		

	}

	/**
	 * Yields the parsed course, or null. A null comes with showDeleted set when the server
	 * reported "not found", and without it for any other failure.
	 */
	private class GetCourse extends AsyncTask<String, Void, S_Course> {

		private String	url;
		/**
		 * Set on the background thread and read in onPostExecute to tell a deleted course apart
		 * from other null results.
		 */
		private boolean showDeleted = false;

		public GetCourse(String url) {
			this.url = url;
		}

		/** {@inheritDoc} */
		@Override
		protected S_Course doInBackground(String... params) {

			try {

				String response = Utils_Network.INSTANCE.doGetRequest(url, true);

				if (response != null) {
					// For example, {"error":"Course not found"} takes the deleted path, while any
					// other error text goes to the parser.
					if (new JSONObject(response).has("error") && new JSONObject(response).getString("error").toLowerCase().contains("not found")) {
						showDeleted = true;
						return null;
					}

					return JsonParser.parseCourseCard2(response);
				}

			} catch (Exception e) {

			}

			return null;

		}

		/** {@inheritDoc} */
		@Override
		protected void onPostExecute(S_Course result) {

			try {

				if (result != null) {
					
					course = result;

					// Blocked only when all three hold: not enrolled, not the instructor, and
					// non-zero price. A free course therefore opens even without enrollment. A
					// missing "userid" setting makes parseLong throw, which lands in the generic
					// catch below.
					if (!result.isEnrolled() && !(course.getInstructorID() == Long.parseLong(getSettings().getString("userid", ""))) && course.getPrice() != 0) {
						showErrorDialog(Utils.getMobileText("You are not currently enrolled in this course"));
					} else {
						course = course;
						
						openActualActivity();
					}

				} else if (showDeleted) {

					showErrorDialog(Utils.getMobileText("This course has been deleted by the instructor"));

				} else {

					// A null result that is not a deletion shows the retry dialog when offline,
					// and a generic message otherwise.
					if (!Utils.isNetworkAvailable(Activity_EmailCourseCard.this)) {
						showRetryDialog(); 
					} else {
						Utils.showCrouton(Activity_EmailCourseCard.this, Utils.getMobileText("Something unexpected happened"));
					}
				}
			} catch (Exception e) {
				Utils.showCrouton(Activity_EmailCourseCard.this, Utils.getMobileText("Something unexpected happened"));
			}
		}
	}
}
