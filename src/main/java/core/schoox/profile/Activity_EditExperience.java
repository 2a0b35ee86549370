/*
 * Lets the user add one work experience entry, or edit or delete an existing one, and applies the
 * change to a local copy of the whole list. Every entry is then posted as JSON through
 * ViewModel_Profile. onCreate reads the add flag, position and list from the intent or from saved
 * state, then wires views, translations, listeners and the save observer before updateUI fills the
 * form. Date picks arrive in onDateSet and are stored on the current entry in milliseconds, and
 * saveExperience validates, rewrites the list and serializes it. The observer either finishes with
 * the new list as the result or undoes the local list change when the save fails.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds or edits one entry of the profile experience list, then sends the whole list to be saved.
 * On success it returns the updated list with result code Activity_Profile.REFRESH_EXPERIENCE.
 */
public class Activity_EditExperience extends SchooxActivity
		implements DatePickerFragment.OnDateSetListener {

	/**
	 * Tags stored on the switch and the two date views; onClick and onDateSet switch on
	 * EXP_START_DATE and EXP_END_DATE, and each is passed to the picker as the target that comes
	 * back in onDateSet.
	 */
	private static final int PRESENT = -1;
	private static final int EXP_START_DATE = 1;
	private static final int EXP_END_DATE = 2;

	/**
	 * Keys for extras and saved state; the caller passes the list under ARG_LIST, and on success
	 * the result intent carries the updated list under the same key.
	 */
	protected static final String ARG_ADD = "add";
	protected static final String ARG_POSITION = "position";
	protected static final String ARG_LIST = "list";

	/**
	 * The entry being worked on: a fresh object in add mode, or the element at position in the
	 * list in edit mode, so setters called on it change that list element directly.
	 */
	private S_Experience experience;
	private ArrayList<S_Experience> experienceList;
	private boolean isInAddMode;
	private int position;
	/**
	 * Set true by the delete menu item and false by the save button; saveExperience and the
	 * failure branch of the observer read it to choose between delete and save handling.
	 */
	private boolean delete;

	private LinearLayout containerEndDate;
	private TextView tvCompany, tvTitle, tvExperiencePeriod, tvNotes;
	private TextView tvStartDate, tvEndDate;
	private EditText editCompany, editJobTitle;
	private EditText editNotes;
	private Button btnSave;
	private Switch swPresent;

	private ViewModel_Profile viewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_edit_exp);

		viewModel = new ViewModelProvider(this).get(ViewModel_Profile.class);

		// After a recreation the list comes from the saved bundle, so local changes made before
		// the recreation are kept instead of the caller's original list.
		experienceList = savedInstanceState == null ? (ArrayList<S_Experience>) getIntent().getSerializableExtra(ARG_LIST) : (ArrayList<S_Experience>) savedInstanceState.getSerializable(ARG_LIST);

		// Without a list nothing else is set up: no view is bound or wired and only an error is
		// shown.
		if (experienceList == null) {
			Utils.showErrorCrouton(this);
			return;
		}

		isInAddMode = savedInstanceState == null ? getIntent().getBooleanExtra(ARG_ADD, false) : savedInstanceState.getBoolean(ARG_ADD);

		if (isInAddMode) {
			initializeActionBar(Utils.getMobileText("Add Experience"));
			experience = new S_Experience();
		} else {
			initializeActionBar(Utils.getMobileText("Edit Experience"));
			// Edit mode needs a valid index into the list; the intent key here is a literal with
			// the same value as ARG_POSITION.
			position = savedInstanceState == null ? getIntent().getIntExtra("position", -1) : savedInstanceState.getInt(ARG_POSITION);
			experience = experienceList.get(position);
		}

		// Listeners are attached before updateUI, so its setChecked call reaches the switch
		// listener, which ignores it because the switch is not pressed.
		initializeUI();
		initializeTranslations();
		initializeListeners();
		initializeViewModel();
		updateUI();
	}

	private void initializeUI() {
		containerEndDate = findViewById(R.id.container_end_date);
		tvCompany = findViewById(R.id.tv_company);
		tvTitle = findViewById(R.id.tv_title);
		tvExperiencePeriod = findViewById(R.id.tv_experience_period);
		tvStartDate = findViewById(R.id.tv_start_date);
		tvEndDate = findViewById(R.id.tv_end_date);
		tvNotes = findViewById(R.id.tv_notes);
		tvStartDate.setTag(EXP_START_DATE);
		tvEndDate.setTag(EXP_END_DATE);
		editCompany = findViewById(R.id.edit_company);
		editJobTitle = findViewById(R.id.edit_job_title);
		editNotes = findViewById(R.id.edit_notes);
		btnSave = findViewById(R.id.btn_save);
		swPresent = findViewById(R.id.sw_present);
		swPresent.setTag(PRESENT);
		swPresent.setChecked(isInAddMode ? false : experience.getPresent());
	}

	private void initializeTranslations() {
		swPresent.setText(Utils.getMobileText("To present"));
		tvCompany.setText(Utils.getMobileText("Company"));
		tvTitle.setText(Utils.getMobileText("Title"));
		tvNotes.setText(Utils.getMobileText("Notes"));
		btnSave.setText(Utils.getMobileText("Save and Exit"));
		tvExperiencePeriod.setText(Utils.getMobileText("Experience Period"));
		tvStartDate.setHint(Utils.getMobileText("Start Date"));
		tvEndDate.setHint(Utils.getMobileText("End Date"));
		editCompany.setHint(Utils.getMobileText("Type the Job of Company"));
		editJobTitle.setHint(Utils.getMobileText("Type the Job Title"));
		editNotes.setHint(Utils.getMobileText("Type some notes"));
	}

	private void initializeViewModel() {
		viewModel.saveExperienceResponseLiveData.observe(this, response -> {
			// Loading states are ignored; only a final response decides between showing an error
			// and finishing.
			if (response != null && response.isLoading()) return;
			// No response at all, or any status other than 0, counts as a failure.
			if (response == null || response.getStatus() != 0) {
				Utils.showErrorCrouton(this);
				// undo the local list change made before saving
				if (!delete) {
					// Add mode appended the entry at the end, so the last element is removed. Edit
					// mode put the entry back at position, so the list keeps it.
					if (isInAddMode) {
						experienceList.remove(experienceList.size() - 1);
					}
				} else {
					// Delete removed the entry at position, so on failure the same object is put
					// back at that index.
					experienceList.add(position, experience);
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra(ARG_LIST, experienceList);
				// REFRESH_EXPERIENCE tells the caller the returned list was accepted.
				setResult(Activity_Profile.REFRESH_EXPERIENCE, intent);
				finish();
			}
		});
	}

	private void initializeListeners() {
		tvStartDate.setOnClickListener(dateListener);

		tvEndDate.setOnClickListener(dateListener);

		swPresent.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// isPressed separates user taps from the setChecked calls in initializeUI and
			// updateUI, so only a tap hides the end-date row and changes the entry's present flag.
			if (buttonView.isPressed()) {
				containerEndDate.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				experience.setPresent(isChecked);
			}
		});

		btnSave.setOnClickListener(v -> {
			try {
				// getCurrentFocus can return null when no view has focus; the catch logs that and
				// lets the save go on.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} catch (Exception ex) {
				Utils.log(ex);
			}
			// The flag is cleared here because a previous delete whose save failed leaves it true.
			delete = false;
			saveExperience();
		});
	}

	private LinearLayout.OnClickListener dateListener = new LinearLayout.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's tag chooses which date is picked. An unset timestamp of -1 opens the
			// picker on the current time, otherwise on the stored one. Stored values are in
			// milliseconds and the picker is given seconds, so 86,400,000 ms becomes 86,400.
			switch ((Integer) v.getTag()) {
				case EXP_START_DATE: {
					if (experience.getStartTimestamp() == -1) {
						long timestamp = System.currentTimeMillis() / 1000L;
						Utils_DateTime.openDatePicker(timestamp, -1, -1, EXP_START_DATE, Activity_EditExperience.this, getSupportFragmentManager());
					} else {
						long timestamp = experience.getStartTimestamp() / 1000L;
						Utils_DateTime.openDatePicker(timestamp, -1, -1, EXP_START_DATE, Activity_EditExperience.this, getSupportFragmentManager());
					}
					break;
				}
				case EXP_END_DATE: {
					if (experience.getEndTimestamp() == -1) {
						long timestamp = System.currentTimeMillis() / 1000L;
						Utils_DateTime.openDatePicker(timestamp, -1, -1, EXP_END_DATE, Activity_EditExperience.this, getSupportFragmentManager());
					} else {
						long timestamp = experience.getEndTimestamp() / 1000L;
						Utils_DateTime.openDatePicker(timestamp, -1, -1, EXP_END_DATE, Activity_EditExperience.this, getSupportFragmentManager());
					}
					break;
				}
				default:
					break;
			}
		}
	};

	private void saveExperience() {
		// Deletes skip validation because the entry is leaving the list.
		if (delete || isValidSave()) {
			experience.setCompany(editCompany.getText().toString());
			experience.setTitle(editJobTitle.getText().toString());
			experience.setNotes(editNotes.getText().toString());

			// Add appends at the end, which the observer relies on to undo a failed add. Edit
			// removes the element at position and, unless deleting, inserts the updated entry at
			// the same index, so the order is kept.
			if (isInAddMode) {
				experienceList.add(experience);
			} else {
				if (experienceList.size() > 0) {
					experienceList.remove(position);
				}
				if (!delete) {
					experienceList.add(position, experience);
				}
			}

			JSONArray expJson = new JSONArray();
			JSONObject obj = new JSONObject();
			try {
				// Every entry in the list is serialized, not only the changed one, so the posted
				// JSON holds the full list.
				for (int i = 0; i < experienceList.size(); i++) {
					JSONObject exp = new JSONObject();
					S_Experience expAux = experienceList.get(i);
					exp.put("present", String.valueOf(expAux.getPresent()));
					exp.put("title", expAux.getTitle());
					exp.put("notes", expAux.getNotes());
					exp.put("company", expAux.getCompany());
					exp.put("startYear", Utils_DateTime.convertTimestampToCalendarValue(expAux.getStartTimestamp(), Calendar.YEAR));
					// Calendar.MONTH is zero-based, so January comes out as 0 and is sent as 1;
					// year and day are sent as read.
					exp.put("startMonth", Utils_DateTime.convertTimestampToCalendarValue(expAux.getStartTimestamp(), Calendar.MONTH) + 1);
					exp.put("startDay", Utils_DateTime.convertTimestampToCalendarValue(expAux.getStartTimestamp(), Calendar.DAY_OF_MONTH));
					// Ongoing entries send 0 for every end field instead of converting the stored
					// end timestamp.
					if (expAux.getPresent()) {
						exp.put("endYear", 0);
						exp.put("endMonth", 0);
						exp.put("endDay", 0);
					} else {
						exp.put("endYear", Utils_DateTime.convertTimestampToCalendarValue(expAux.getEndTimestamp(), Calendar.YEAR));
						exp.put("endMonth", Utils_DateTime.convertTimestampToCalendarValue(expAux.getEndTimestamp(), Calendar.MONTH) + 1);
						exp.put("endDay", Utils_DateTime.convertTimestampToCalendarValue(expAux.getEndTimestamp(), Calendar.DAY_OF_MONTH));
					}
					expJson.put(exp);
				}
				obj.put("experiences", expJson);
			} catch (Exception e) {
				Utils.log(e);
			}

			viewModel.saveExperience(obj.toString());
		}
	}

	private boolean isValidSave() {
		String msg = null;
		// Checks run in the order company, title, start date, end date, and only the first missing
		// field is reported. The date checks look at the displayed text, and the end date is
		// required only when the entry is not ongoing.
		if (TextUtils.isEmpty(editCompany.getText())) {
			msg = Utils.getMobileText("Job company is required");
		} else if (TextUtils.isEmpty(editJobTitle.getText())) {
			msg = Utils.getMobileText("Job title is required");
		} else if (TextUtils.isEmpty(tvStartDate.getText())) {
			msg = Utils.getMobileText("Start date is required");
		} else if (!experience.getPresent() && TextUtils.isEmpty(tvEndDate.getText())) {
			msg = Utils.getMobileText("End date is required");
		} else {
			return isValidDates();
		}
		Utils.showCrouton(this, msg);
		return false;
	}

	private boolean isValidDates() {
		if (!experience.getPresent()) {
			// The end must be strictly later than the start, so equal timestamps are rejected as
			// wrong dates.
			if (experience.getStartTimestamp() < experience.getEndTimestamp()) {
				return true;
			} else {
				Utils.showCrouton(this, Utils.getMobileText("Wrong dates"));
				return false;
			}
		} else {
			return true;
		}
	}

	private void updateUI() {
		// Add mode leaves the form empty with the end date shown. Edit mode copies every stored
		// field into the form and hides the end date for an ongoing entry.
		if (isInAddMode) {
			swPresent.setChecked(false);
			containerEndDate.setVisibility(View.VISIBLE);
		} else {
			containerEndDate.setVisibility(experience.getPresent() ? View.GONE : View.VISIBLE);
			swPresent.setChecked(experience.getPresent());
			editCompany.setText(experience.getCompany());
			editJobTitle.setText(experience.getTitle());
			editNotes.setText(experience.getNotes());
			tvStartDate.setText(Utils_DateTime.getDateFormatted(experience.getStartTimestamp()));
			tvEndDate.setText(Utils_DateTime.getDateFormatted(experience.getEndTimestamp()));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The delete action is offered only when an existing entry is being edited.
		if (!isInAddMode) {
			getMenuInflater().inflate(R.menu.menu_save, menu);
			menu.findItem(R.id.delete).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.ic_delete, Utils.getToolbarTitleColor()));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDateSet(long selectedDate, long target) {
		// selectedDate arrives in seconds and is stored in milliseconds, so a pick of 86,400
		// becomes 86,400,000; target is the tag given to the picker in onClick.
		switch ((int) target) {
			case EXP_START_DATE: {
				tvStartDate.setText(Utils_DateTime.getDateFormatted(selectedDate * 1000));
				experience.setStartTimestamp(selectedDate * 1000);
				break;
			}
			case EXP_END_DATE: {
				tvEndDate.setText(Utils_DateTime.getDateFormatted(selectedDate * 1000));
				experience.setEndTimestamp(selectedDate * 1000);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.delete) {
			// Setting the flag before saveExperience makes it skip validation and drop the entry
			// at position instead of re-inserting it.
			delete = true;
			saveExperience();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The add flag, position and list are kept so that onCreate can find the same entry after
		// recreation.
		outState.putBoolean(ARG_ADD, isInAddMode);
		outState.putInt(ARG_POSITION, position);
		outState.putSerializable(ARG_LIST, experienceList);
	}

}
