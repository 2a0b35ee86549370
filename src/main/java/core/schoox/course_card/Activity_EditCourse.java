/*
 * Runs the create-or-edit course screen: it loads the form lists from the server, hosts an info
 * fragment and a categories fragment, collects each value the fragments report through listener
 * callbacks, and posts the gathered values as JSON. When the layout holds the categories frame,
 * both fragments show side by side and the button saves directly. Otherwise the button first moves
 * from the info step to the categories step while tagged "add", then saves once tagged "save". A
 * successful create is followed by a course card fetch and a jump to that card, and a successful
 * edit by local broadcasts and closing.
 */
package core.schoox.course_card;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.skillsManualAssessment.Adapter_TreeMenu;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for both fragments and for the network tasks, so each field below
 * holds the latest value a fragment reported, or null if it never reported one.
 */
public class Activity_EditCourse extends SchooxActivity implements
		Fragment_SaveCourseCategories.OnCategoryChangedListener, Fragment_EditCourse.OnInfoChangeListener,
		Network_CourseCard.OnResultListener {
	private Activity_EditCourse thisContext;

	private Application_Schoox applicationSchoox;

	private Button saveButton;

	private ProgressBar progressBar;

	private boolean tabletMode;

	/**
	 * The list-loading request in flight; it is set to null when onSaveInstanceState cancels it,
	 * which makes onResume issue a new one.
	 */
	private AsyncTask currentTask;
	
	/**
	 * Read from the intent's "isCreate" extra (default true) or from the saved bundle; it picks
	 * the titles, the request action and whether the payload carries an id.
	 */
	private boolean isCreateValue;
	/**
	 * Course being edited; 0 when the intent gives none, and sent as "id" only when editing.
	 */
	private int courseIdValue;
	
	private String titleToSend;
	private String descriptionToSend;
	private Adapter_TreeMenu.Data categoryToSend;
	private String linkToSend;
	private String languageToSend;
	private Integer monthsToExpireToSend;
	private String levelToSend;
	/**
	 * The value 2 turns on URL validation of linkToSend and adds the "licence" and "licence2"
	 * fields to the payload.
	 */
	private Integer licenceToSend; //copy right
	private Integer allowCommercialUseToSend;
	private Integer allowModificationToSend;
	private Integer userCanReviewToSend;
	private Integer activityDiscussionToSend;
	private Integer complianceCourseToSend;
	private Adapter_TreeMenu.Data academyCourceCategoryToSend;
	
	/**
	 * Starts enabled and is enabled again each time the phone layout moves to the categories step;
	 * on tablets back simply closes the screen.
	 */
	private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			Utils.log("backpressed");
			if (tabletMode) {
				finish();
			} else {
				saveButton.setText(Utils.getMobileText("Add to Category"));
				saveButton.setTag("add");
				// Disabling before dispatching is needed, else the nested onBackPressed would call
				// this handler again instead of popping the "info" back-stack entry or closing the
				// screen.
				setEnabled(false);
				getOnBackPressedDispatcher().onBackPressed();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_course);
		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

		// A fresh start reads the intent, while a recreated screen reads the values that
		// onSaveInstanceState stored.
		if (savedInstanceState == null) {
			isCreateValue = getIntent().getBooleanExtra("isCreate", true);
			courseIdValue = getIntent().getIntExtra("courseId", 0);
		} else {
			isCreateValue = savedInstanceState.getBoolean("isCreate");
			courseIdValue = savedInstanceState.getInt("courseId");
		}

		progressBar = (ProgressBar) findViewById(R.id.loading_bar);
		// Stays visible until onGetListsResult hides it, on success or on failure.
		showProgressBar();

		thisContext = this;
		applicationSchoox = (Application_Schoox) getApplication();

		if (isCreateValue) {
			initializeActionBar(Utils.getMobileText("Create Course"));
		} else {
			initializeActionBar(Utils.getMobileText("Edit Course"));
		}
		addXButton();

		// The tablet layout is recognised only by the presence of the categories frame.
		if (findViewById(R.id.content_frame_categories) != null) {
			tabletMode = true;
		}

		saveButton = (Button) findViewById(R.id.btn_save_course);
		// The tag chosen here decides what a tap on the button does once the lists have loaded.
		if (findViewById(R.id.content_frame_categories) != null) {
			tabletMode = true;
			if (isCreateValue) {
				saveButton.setText(Utils.getMobileText("Create Course"));
			} else {
				saveButton.setText(Utils.getMobileText("Save Course"));
			}
			saveButton.setTag("save");
		} else {
			saveButton.setTag("add");
		}

		// The endpoint and the query go to the task as two arguments; e.g. creating in academy 12
		// gives the query "?action=get_create_course_info&acadId=12", and editing course 7 gives
		// "?action=get_course_editing_info&courseId=7".
		currentTask = new Network_CourseCard.GetNewCourseLists(this).execute(Utils.proxyDomain + "mobile/course_edit.php",
				isCreateValue ? ("?action=get_create_course_info&acadId=" + applicationSchoox.getCurrentAcademy().getAcademyID()) : 
					("?action=get_course_editing_info&courseId=" + courseIdValue));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onCreate the task is already set, so this only reloads when onSaveInstanceState
		// cancelled an earlier request.
		if (currentTask == null) {
			currentTask = new Network_CourseCard.GetNewCourseLists(this).execute(Utils.proxyDomain + "mobile/course_edit.php",
					isCreateValue ? ("?action=get_create_course_info&acadId=" + applicationSchoox.getCurrentAcademy().getAcademyID()) : 
						("?action=get_course_editing_info&courseId=" + courseIdValue));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isCreate", isCreateValue);
		outState.putInt("courseId", courseIdValue);
		if(currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
			// A request still running is cancelled here. A recreated activity issues a new one
			// from onCreate, a resumed one from onResume.
			currentTask.cancel(true);
			currentTask = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow closes the screen without saving.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	public void enableSaveButton() {
		saveButton.setEnabled(true);
	}

	public void disableSaveButton() {
		saveButton.setEnabled(false);
	}

	@Override
	public void onTitleChanged(String titleToSend) {
		this.titleToSend = titleToSend;
	}



	@Override
	public void onDescriptionChanged(String descriptionToSend) {
		this.descriptionToSend = descriptionToSend;
	}



	@Override
	public void onLevelChanged(String levelToSend) {
		this.levelToSend = levelToSend;
	}



	@Override
	public void onLicenceLinkChanged(String linkToSend) {
		this.linkToSend = linkToSend;
	}



	@Override
	public void onLicenceChanged(Integer licenceToSend) {
		this.licenceToSend = licenceToSend;
	}

	@Override
	public void onAllowCommercialUseChanged(Integer allowCommericalUseToSend) {
		this.allowCommercialUseToSend = allowCommericalUseToSend;
	}
	
	@Override
	public void onAllowModificationChanged(Integer allowModificationToSend) {
		this.allowModificationToSend = allowModificationToSend;
	}

	@Override
	public void onLanguageChanged(String languageToSend) {
		this.languageToSend = languageToSend;
	}



	@Override
	public void onMonthsToExpireChanged(Integer monthsToExpireToSend) {
		this.monthsToExpireToSend = monthsToExpireToSend;
	}

	

	@Override
	public void onActivityDiscussionChanged(Integer activityDiscussionToSend) {
		this.activityDiscussionToSend = activityDiscussionToSend;
	}



	@Override
	public void onUserCanReviewChanged(Integer userCanReviewToSend) {
		this.userCanReviewToSend = userCanReviewToSend;
	}



	@Override
	public void onComplianceCourseChanged(Integer complianceCourseToSend) {
		this.complianceCourseToSend = complianceCourseToSend;
	}



	@Override
	public void onCategoryChanged(boolean isUserCategory, Adapter_TreeMenu.Data categoryToSend) {
		this.categoryToSend = categoryToSend;
	}


	

	@Override
	public void onAcademyCourceCategoryChanged(
			Adapter_TreeMenu.Data academyCourceCategoryToSend) {
		this.academyCourceCategoryToSend = academyCourceCategoryToSend;
	}

	@Override
	public void onStartLoading() {
		// Posted to the UI thread so the task may report the start from any thread.
		thisContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				disableSaveButton();
			}
		});
	}

	@Override
	public void onGetListsResult(final S_CreateCourseLists result) {
		if (result != null) {
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is read at tap time, so the same listener first moves to the
					// categories step and later saves.
					if (v.getTag().equals("add")) {
						buttonAddFunctionality(v, result);
					} else {
						buttonSaveFunctionality();
					}
				}
			});
			if(tabletMode){
				// On tablets the categories fragment gets its own frame next to the info fragment.
				Fragment_SaveCourseCategories categoriesFragment = Fragment_SaveCourseCategories.newInstance(isCreateValue, result.getMarketplaceCategories(), result.getEditCourse(), thisContext);
				FragmentTransaction t = getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.content_frame_categories,
						categoriesFragment,
						"categories");
				// commitNow makes the fragment findable by its tag at once.
				t.commitNow();
			}

			// The activity is passed as both listeners, so every field change lands in the fields
			// above.
			Fragment_EditCourse infoFragment =
					Fragment_EditCourse.newInstance(isCreateValue, courseIdValue, result, thisContext, thisContext);

			// Fragments and a categories step restored with a recreated screen give way to the new
			// ones, as the screen starts again at the info step.
			getSupportFragmentManager().popBackStackImmediate("info", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction t1 = getSupportFragmentManager()
					.beginTransaction();
			t1.replace(R.id.content_frame,
					infoFragment, "info");
			t1.commitNow();

			hideProgressBar();
		} else {
			Utils.showErrorCrouton(thisContext);
			hideProgressBar();
		}
	}

	public void buttonAddFunctionality(View v, S_CreateCourseLists result) {
		// Titles must be 3 to 255 characters; e.g. "AB" fails and asks the info fragment to show
		// its first validation message.
		if (titleToSend == null || titleToSend.length() < 3
				|| titleToSend.length() > 255) {
			((Fragment_EditCourse) getSupportFragmentManager().findFragmentByTag(
					"info")).validation(1);
		} else if (licenceToSend == 2) {
			// Validate URL
			Pattern URL_PATTERN = Pattern
					.compile("^(https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
			Matcher matcher = URL_PATTERN.matcher(linkToSend);
			if (!matcher.matches()) {
				((Fragment_EditCourse) getSupportFragmentManager()
						.findFragmentByTag("info"))
						.validation(2);
			} else {
				if (isCreateValue) {
					saveButton.setText(Utils
							.getMobileText("Create Course"));
				} else {
					saveButton.setText(Utils.getMobileText("Save Course"));
				}
				Fragment_SaveCourseCategories categoriesFragment = Fragment_SaveCourseCategories.newInstance(isCreateValue, result.getMarketplaceCategories(), result.getEditCourse(), thisContext);

				FragmentTransaction t1 = getSupportFragmentManager()
						.beginTransaction();
				// The entry name "info" is what a back press pops, and also what onGetListsResult
				// pops before adding a new info fragment.
				t1.addToBackStack("info");
				t1.replace(R.id.content_frame,
						categoriesFragment, "categories");
				t1.commit();
				// Retagging the button makes its next tap call buttonSaveFunctionality.
				v.setTag("save");
				onBackPressedCallback.setEnabled(true);
			}
		} else {
			if (isCreateValue) {
				saveButton.setText(Utils.getMobileText("Create Course"));
			} else {
				saveButton.setText(Utils.getMobileText("Save Course"));
			}
			Fragment_SaveCourseCategories categoriesFragment = Fragment_SaveCourseCategories.newInstance(isCreateValue, result.getMarketplaceCategories(), result.getEditCourse(), thisContext);

			FragmentTransaction t1 = getSupportFragmentManager()
					.beginTransaction();
			t1.addToBackStack("info");
			t1.replace(R.id.content_frame, categoriesFragment,
					"categories");
			t1.commit();
			v.setTag("save");
			onBackPressedCallback.setEnabled(true);
		}
	}

	/**
	 * On phones the title and link were already checked when leaving the info step, so only the
	 * tablet path checks them here; a category is required in both layouts.
	 */
	public void buttonSaveFunctionality() {
		if (tabletMode) {
			if (titleToSend == null || titleToSend.length() < 3
					|| titleToSend.length() > 255) {
				((Fragment_EditCourse) getSupportFragmentManager().findFragmentByTag(
						"info")).validation(1);
				return;
			} else if (licenceToSend == 2) {
				// Validate URL
				Pattern URL_PATTERN = Pattern
						.compile("^(https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
				Matcher matcher = URL_PATTERN.matcher(linkToSend);
				if (!matcher.matches()) {
					((Fragment_EditCourse) getSupportFragmentManager()
							.findFragmentByTag("info")).validation(2);
					return;
				}
			}
		}
		if (categoryToSend == null) {
			Utils.showCrouton(thisContext,
					Utils.getMobileText("Select some category"));
			return;
		}
		// The button stays disabled while the request runs and is enabled again only by a failed
		// result in onCardCourseResult, onCreateCourse or onEditCourse.
		disableSaveButton();
		JSONObject courseToSend = prepareJsonObject(isCreateValue);
		if (isCreateValue) {
			new Network_CourseCard.CreateCourse(thisContext).execute(courseToSend.toString());
		} else {
			new Network_CourseCard.EditCourse(thisContext).execute(courseToSend.toString());
		}
	}

	public JSONObject prepareJsonObject(Boolean isCreate) {
		JSONObject json = new JSONObject();

		try {
			json.put("title", titleToSend);
			json.put("description", descriptionToSend);

			JSONObject category = new JSONObject();
			// The tree node holds its id as a string, which is sent as a number.
			category.put("id", Integer.parseInt(categoryToSend.id));
			category.put("name", categoryToSend.text);
			json.put("category", category);
			
			JSONObject acadCategory = new JSONObject();
			acadCategory.put("id", Integer.parseInt(academyCourceCategoryToSend.id));
			acadCategory.put("name", academyCourceCategoryToSend.text);
			json.put("academyCategory", acadCategory);

			json.put("level", levelToSend);
			json.put("academyId", applicationSchoox.getCurrentAcademy().getAcademyID());
			json.put("complianceCourse", complianceCourseToSend == null ? 1
					: complianceCourseToSend);
			json.put("courseRating", userCanReviewToSend == null ? 1
					: userCanReviewToSend);
			json.put("courseDiscussions", activityDiscussionToSend == null ? 0
					: activityDiscussionToSend);
			json.put("copyright", licenceToSend);
			if (licenceToSend == 2) {
				json.put("licence", allowCommercialUseToSend == null ? 4 : allowCommercialUseToSend);
				json.put("licence2", allowModificationToSend);
			}
			json.put("language", languageToSend);
			json.put("expirationMonths", monthsToExpireToSend);
			// A missing link is sent as an empty string, not omitted.
			json.put("licencelink", linkToSend == null ? "" : linkToSend);

			// The id marks the payload as an edit of an existing course.
			if (!isCreate) {
				json.put("id", courseIdValue);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * These callbacks of the shared listener interface have no effect on this screen.
	 */
	@Override
	public void onCheckAccessResult(String preferredURL) {
		
	}

	@Override
	public void onDropOutTask(String result) {
		
	}

	@Override
	public void onEnrollCourseResult(String result) {
		
	}

	@Override
	public void onRetakeResult(String result) {
		
	}
	
	@Override
	public void onCardCourseResult(S_Course result, boolean isCourseCreation) {
		if (result != null) {
			Intent intent = new Intent("update-course-insert-new");
			intent.putExtra("newCourse", result);
			Utils.log(result.toString());
			// Broadcast so any open course list can insert the new course.
			LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent);
			Intent i = new Intent(thisContext, Activity_CourseCard.class);
			Bundle extras = new Bundle();
			extras.putInt("courseId", result.getID());
			extras.putString("courseTitle", result.getTitle());
			extras.putString("imageUrl", result.getImageURL());
			extras.putInt("progress", ((int) result.getProgress()));
			// Retake takes precedence over enrolment.
			extras.putInt("mode", result.isRetakeMode() == true ? Activity_CourseCard.MODE_RETAKE : (result.isEnrolled() == true ? Activity_CourseCard.MODE_ENROLLED :
				Activity_CourseCard.MODE_NOT_ENROLLED));
			extras.putString("coupon", result.getCoupon());
			i.putExtras(extras);
			startActivity(i);
			// Finishing keeps a back press from the course card from returning to the filled-in
			// form.
			finish();
		} else {
			Utils.showErrorCrouton(thisContext);
			enableSaveButton();
		}
		
	}
	
	@Override
	public void onCreateCourse(S_CourseInfo result) {
		if (result != null) {
			applicationSchoox.getCurrentAcademy().setHasCreatedCourses(true);
			new Network_CourseCard.GetCourseCard(result.getId(), thisContext, true)
			.execute(Utils.proxyDomain + "mobile/course_card.php?version=2&action=get_course_card&courseId="
															+ result.getId()
															+ "&acadId="
															+ Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
		} else {
			Utils.showErrorCrouton(thisContext);
			enableSaveButton();
		}
	}
	
	
	@Override
	public void onCheckAddressResult(String result) {
		
	}
	
	@Override
	public void onGetIpResult(JSONObject GetIpResult) {
		
	}

	@Override
	public void onStatEnroll() {
		
	}

	@Override
	public void onStartGetIp() {
		
	}
	
	@Override
	public void onResultError(String errorMessage) {
		
	}
	
	@Override
	public void onEditCourse(S_CourseInfo result) {
		if (result != null) {
			Intent intent = new Intent("update-course");
			intent.putExtra("course", result);
			LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent);
			Intent intent2 = new Intent("update-course-list");
			intent2.putExtra("courseId", result.getId());
			intent2.putExtra("courseTitle", result.getTitle());
			intent2.putExtra("academyCategoryId", result.getAcademyCategoryId());
			intent2.putExtra("academyCategoryName", result.getAcademyCategoryName());
			intent2.putExtra("categoryId", result.getCategoryId());
			intent2.putExtra("categoryName", result.getCategoryName());
			LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent2);
			finish();
			Utils.log(result.toString());
		} else {
			Utils.showErrorCrouton(thisContext);
			enableSaveButton();
		}		
	}

}
