/*
 * Adds a new education entry or edits one entry of the list passed in, with country and
 * institution chosen from bottom sheets. In add mode a fresh S_Education is appended on save. In
 * edit mode the entry at position is the object edited in place and re-inserted at the same index.
 * Choosing a country asks the view model for that country's universities, and an observer fills
 * the institution dropdown. A "not in list" switch swaps the dropdowns for a free-text name field.
 * Saving and deleting both run saveEducation, which validates, changes educationList and sends the
 * whole list. The save observer then returns the list to the caller or undoes the change after a
 * failure.
 */
package core.schoox.profile;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds or edits one education entry inside the full list passed under ARG_LIST. Every save or
 * delete sends the whole list. On success the updated list is returned with result code
 * Activity_Profile.REFRESH_EDUCATION.
 */
public class Activity_EditEducation extends SchooxActivity implements DatePickerFragment.OnDateSetListener, Fragment_BottomSheetActions.BottomSheetListener {

    /**
     * Boolean extra that selects add mode. It is also written to the saved-state bundle.
     */
    protected static final String ARG_ADD = "add";
    protected static final String ARG_LIST = "list";
    /**
     * Index in educationList of the entry being edited. It is only read in edit mode.
     */
    protected static final String ARG_POSITION = "position";
    /**
     * Tag passed to the date picker and checked in onDateSet to recognise this picker's result.
     */
    private static final int EDU_DATE = 1;
    /**
     * Action tags that tell onBottomSheetActionSelected which of the two bottom sheets made the
     * choice.
     */
    private static final String CHOOSE_UNIVERSITY = "universityDropdown";
    private static final String CHOOSE_COUNTRY = "countryDropdown";
    private Button btnSave;
    /**
     * delete is set to true by the delete menu item and to false by the Save button. saveEducation
     * and the failure branch of the save observer read it to decide whether the entry is removed
     * or kept.
     */
    private boolean delete, isInAddMode;
    private ViewModel_Profile viewModel;
    private TextView tvDate, tvCountry, tvDateTitle, tvUni, tvUniNotListed, tvDegree, tvDescription;
    private EditText editDescription, editTypeOfDegree, editNameEdu;
    private LinearLayout countryContainer, universityContainer;
    private TextView countryDropdown, universityDropdown;
    private ArrayList<S_Country> countries;
    private ArrayList<S_University> universities;
    private ArrayList<S_Education> educationList;
    private int position;
    private S_Education education;
    private Switch swNotInList;

    /**
     * Linear search that returns the index in countries of the given id, or -1 when there is no
     * match.
     */
    private int findCountryById(int id) {
        for (int iC = 0; iC < countries.size(); iC++) {
            if (id == countries.get(iC).getId()) {
                return iC;
            }
        }

        return -1;
    }

    /**
     * Same search over universities. That list is assigned from the universities response.
     */
    private int findUniById(int id) {
        for (int iC = 0; iC < universities.size(); iC++) {
            if (id == universities.get(iC).getId()) {
                return iC;
            }
        }

        return -1;
    }

    private void initializeListeners() {
        tvDate.setOnClickListener(view -> {

            // The stored month is 1-based while calendar values are 0-based, so 1 is subtracted.
            // For example, a stored month of 6 is passed as 5.
            long time = Utils_DateTime.buildTimestampFromCalendarValues(education.getYear(), education.getMonth() - 1, education.getDay());

            Utils_DateTime.openDatePicker(time, -1, -1, EDU_DATE, Activity_EditEducation.this, getSupportFragmentManager());
        });

        countryDropdown.setOnClickListener(v -> {
            List<BottomSheetAction> actions = new ArrayList<>();
            for (int iC = 0; iC < countries.size(); iC++) {
                // Each action shows a country name and carries its id as a string.
                // onBottomSheetActionSelected parses the id back and looks it up.
                actions.add(new BottomSheetAction(countries.get(iC).getName(), String.valueOf(countries.get(iC).getId())));
            }

            show(Fragment_BottomSheetActions.newInstance(new ArrayList<>(actions), CHOOSE_COUNTRY));
        });

        universityDropdown.setOnClickListener(v -> {
            List<BottomSheetAction> actions = new ArrayList<>();
            for (int iC = 0; iC < universities.size(); iC++) {
                actions.add(new BottomSheetAction(universities.get(iC).getName(), String.valueOf(universities.get(iC).getId())));
            }

            show(Fragment_BottomSheetActions.newInstance(new ArrayList<>(actions), CHOOSE_UNIVERSITY));
        });

        swNotInList.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only user taps are handled. The setChecked call in updateUI also fires this
            // listener, but the button is not pressed then, so the entry is not rewritten.
            if (buttonView.isPressed()) {
                education.setNotListed(isChecked);
                updateViews(isChecked);
            }
        });

        btnSave.setOnClickListener(view -> {
            try {
                // Hides the keyboard before saving. Any exception, such as from a null current
                // focus, is logged and the save still goes ahead.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                Utils.log(e);
            }

            // Marks this as an add or edit, so a failed response does not re-insert the entry as
            // it would for a delete.
            delete = false;
            saveEducation();
        });
    }

    private void initializeTranslations() {
        tvCountry.setText(Utils.getMobileText("Country"));
        tvUni.setText(Utils.getMobileText("Institution"));
        tvUniNotListed.setText(Utils.getMobileText("Institution"));
        tvDegree.setText(Utils.getMobileText("Degree"));
        tvDescription.setText(Utils.getMobileText("Description"));
        tvDateTitle.setText(Utils.getMobileText("Graduation"));
        btnSave.setText(Utils.getMobileText("Save and Exit"));
        swNotInList.setText(Utils.getMobileText("School not in list"));
        editNameEdu.setHint(Utils.getMobileText("Name of educational facility"));
        editTypeOfDegree.setHint(Utils.getMobileText("Type of degree"));
        tvDate.setHint(Utils.getMobileText("Graduation"));
        editDescription.setHint(Utils.getMobileText("Type the description"));
    }

    private void initializeUI() {
        tvCountry = findViewById(R.id.tv_country);
        tvUni = findViewById(R.id.tv_uni);
        tvUniNotListed = findViewById(R.id.tv_uni_not_listed);
        tvDegree = findViewById(R.id.tv_degree);
        tvDescription = findViewById(R.id.tv_desc);
        tvDateTitle = findViewById(R.id.tv_date_title);
        tvDate = findViewById(R.id.tv_date);
        editTypeOfDegree = findViewById(R.id.edit_type_of_degree);
        editNameEdu = findViewById(R.id.edit_name_edu);
        editDescription = findViewById(R.id.edit_desc);
        countryContainer = findViewById(R.id.lin_country);
        universityContainer = findViewById(R.id.lin_uni);
        countryDropdown = findViewById(R.id.spinner_country);
        universityDropdown = findViewById(R.id.spinner_uni);
        swNotInList = findViewById(R.id.sw_not_in_list);
        btnSave = findViewById(R.id.btn_save);
        tvDate.setTag(EDU_DATE);
    }

    private void initializeViewModel() {
        viewModel.saveEducationResponseLiveData.observe(this, S_NetworkResponse -> {
            // Loading states are skipped. A null response or a non-zero status counts as failure.
            if (S_NetworkResponse != null && S_NetworkResponse.isLoading()) return;
            if (S_NetworkResponse != null && S_NetworkResponse.getStatus() == 0) {
                Intent intent = new Intent();
                // Returns educationList as saveEducation changed it, so the caller receives the
                // saved state.
                intent.putExtra(ARG_LIST, educationList);
                setResult(Activity_Profile.REFRESH_EDUCATION, intent);

                finish();
            } else {
                Utils.showErrorCrouton(this);

                // On failure, undoes the list change made in saveEducation. An added entry is
                // taken off the end and an edited entry stays at position. A deleted entry is put
                // back at position.
                if (!delete) {
                    if (isInAddMode)
                        educationList.remove(educationList.size() - 1);
                } else {
                    educationList.add(position, education);
                }
            }
        });

        viewModel.getUnisByCountryIdResponseLiveData.observe(this, S_Universities -> {
            if (S_Universities != null) {
                // Each response replaces the universities list for the newly chosen country.
                universities = S_Universities.getUniversitiesList();

                universityDropdown.setEnabled(true);

                if (!isInAddMode) {
                    // In edit mode the stored institution is kept when it appears in the new list.
                    // Otherwise it is reset to -1, which makes isValidSave ask for an institution
                    // again.
                    int uniIndex = universities != null ? findUniById(education.getInstitution()) : -1;
                    if (uniIndex != -1) {
                        universityDropdown.setText(universities.get(uniIndex).getName());
                    } else if (universities != null) {
                        education.setInstitution(-1);
                        universityDropdown.setText(Utils.getMobileText("Choose institution"));
                    }
                } else {
                    universityDropdown.setText(Utils.getMobileText("Choose institution"));
                }
            }
        });
    }

    /**
     * Checks run in order and only the first failure is shown. Not-listed entries skip the country
     * and institution checks, and listed entries skip the name and degree checks. For example, a
     * listed entry with a country chosen, institution -1 and no date gets the combined message.
     */
    private boolean isValidSave() {
        String error = "";
        // The date check reads tvDate's text, which updateUI fills in edit mode and onDateSet
        // fills after a pick.
        if (education.isNotListed()) {
            if (TextUtils.isEmpty(editNameEdu.getText())) {
                error = Utils.getMobileText("Institution name is required");
            } else if (TextUtils.isEmpty(editTypeOfDegree.getText())) {
                error = Utils.getMobileText("Kind of degree is required");
            } else if (TextUtils.isEmpty(tvDate.getText())) {
                error = Utils.getMobileText("Date is required");
            } else {
                return true;
            }
        } else if (education.getCountryId() == -1) {
            error = Utils.getMobileText("Country is required");
        } else if (education.getInstitution() == -1 && TextUtils.isEmpty(tvDate.getText())) {
            error = Utils.getMobileText("Institution name and date are required");
        } else if (education.getInstitution() == -1) {
            error = Utils.getMobileText("Institution name is required");
        } else if (TextUtils.isEmpty(tvDate.getText())) {
            error = Utils.getMobileText("Date is required");
        } else {
            return true;
        }


        Utils.showCrouton(this, error);

        return false;
    }

    private void saveEducation() {
        if (isValidSave()) {

            // A not-listed entry is saved with countryId -2, institution 0 and the typed name.
            // updateUI's countryId > 0 check then shows the country placeholder for it.
            if (education.isNotListed()) {
                education.setDegree(editTypeOfDegree.getText().toString());
                education.setCountryId(-2);
                education.setInstitution(0);
                education.setName(editNameEdu.getText().toString());
                education.setNotListed(true);
            } else {
                education.setDegree(editTypeOfDegree.getText().toString());
                education.setDescription(editDescription.getText().toString());
            }

            // The description is written in both branches, so it is always taken from the text
            // field.
            education.setDescription(editDescription.getText().toString());

            // In add mode the entry is appended to the end. That last element is what the failure
            // branch removes.
            if (isInAddMode) {
                educationList.add(education);
            } else {
                // In edit mode the entry at position is removed. A save puts it back at the same
                // index, and a delete leaves it out. Delete is only reachable in edit mode,
                // because the menu is inflated only then.
                if (educationList.size() > 0)
                    educationList.remove(position);

                if (!delete) {
                    educationList.add(position, education);
                }
            }

            // The whole list is sent, not just this entry. ids, degree, description and name go as
            // strings, and year, month, day and notListed as their own types. For example, a
            // two-entry list yields two objects under "educations".
            JSONArray jArr = new JSONArray();
            JSONObject json = new JSONObject();
            try {
                for (int i = 0; i < educationList.size(); i++) {
                    JSONObject obj = new JSONObject();
                    S_Education edu = educationList.get(i);

                    obj.put("countryId", String.valueOf(edu.getCountryId()));
                    obj.put("institution", String.valueOf(edu.getInstitution()));
                    obj.put("degree", String.valueOf(edu.getDegree()));
                    obj.put("description", String.valueOf(edu.getDescription()));
                    obj.put("name", String.valueOf(edu.getName()));
                    obj.put("year", edu.getYear());
                    obj.put("month", edu.getMonth());
                    obj.put("day", edu.getDay());
                    obj.put("notListed", edu.isNotListed());
                    jArr.put(obj);
                }
                json.put("educations", jArr);

                viewModel.saveEducation(json.toString());
            } catch (Exception e) {
                Utils.log(e);
            }

        }
    }

    private void setUpUnisByCountryId() {
        // Shows the institution row and requests universities for the current countryId. The list
        // arrives in the getUnisByCountryId observer.
        universityContainer.setVisibility(View.VISIBLE);
        viewModel.getUnisByCountryId(education.getCountryId());
    }

    private void updateUI() {
        editTypeOfDegree.setText(education.getDegree());

        // Only in edit mode is the stored date shown and the stored country's universities loaded.
        // The timestamp is multiplied by 1000 before formatting, the same scaling onDateSet uses.
        if (!isInAddMode) {
            long time = Utils_DateTime.buildTimestampFromCalendarValues(education.getYear(), education.getMonth() - 1, education.getDay());
            tvDate.setText(Utils_DateTime.getDateFormatted(time * 1000));
            setUpUnisByCountryId();
        }

        // In add mode the institution row stays hidden until a country is chosen, because
        // setUpUnisByCountryId makes it visible.
        universityContainer.setVisibility(isInAddMode ? View.GONE : View.VISIBLE);

        // Only a positive countryId shows a country name. The -1 and -2 values both show the grey
        // placeholder.
        if (education.getCountryId() > 0) {
            countryDropdown.setTextColor(getResources().getColor(R.color.black_text));
            countryDropdown.setText(countries.get(findCountryById(education.getCountryId())).getName());
        } else {
            countryDropdown.setTextColor(getResources().getColor(R.color.grey_text));
            countryDropdown.setText(Utils.getMobileText("Choose a Country"));
        }

        // setChecked does not go through the listener's pressed check, so updateViews is called
        // directly to apply the mode.
        swNotInList.setChecked(education.isNotListed());
        updateViews(education.isNotListed());

        editDescription.setText(education.getDescription());
    }

    private void updateViews(boolean notListed) {

        // Not-listed mode hides both dropdown rows and shows the free-text name and its label.
        // Listed mode does the reverse. Both modes refill the name field from the entry.
        countryContainer.setVisibility(notListed ? View.GONE : View.VISIBLE);
        universityContainer.setVisibility(notListed ? View.GONE : View.VISIBLE);
        tvUniNotListed.setVisibility(notListed ? View.VISIBLE : View.GONE);
        editNameEdu.setVisibility(notListed ? View.VISIBLE : View.GONE);
        editNameEdu.setText(education.getName());
    }

    @Override
    public void onBottomSheetActionSelected(String value, String actionTag, Serializable tag) {
        if (actionTag.equals(CHOOSE_COUNTRY)) {
            // value is the id string carried by the chosen BottomSheetAction. An id not found in
            // the list is ignored.
            int countryIndex = findCountryById(Integer.parseInt(value));
            if (countryIndex != -1) {
                education.setCountryId(countries.get(countryIndex).getId());
                countryDropdown.setText(countries.get(countryIndex).getName());
                // Choosing a country reloads its universities. In edit mode, an institution that
                // is not in the new list is cleared.
                setUpUnisByCountryId();
            }
        } else if (actionTag.equals(CHOOSE_UNIVERSITY)) {
            int uniIndex = findUniById(Integer.parseInt(value));

            if (uniIndex != -1) {
                // Picking a university also stores its name, so the "name" field sent in
                // saveEducation holds the institution name.
                education.setName(universities.get(uniIndex).getName());
                education.setInstitution(universities.get(uniIndex).getId());

                universityDropdown.setText(education.getName());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_edit_edu);

        viewModel = new ViewModelProvider(this).get(ViewModel_Profile.class);

        // On first creation the list comes from the intent, and after recreation from the bundle
        // written in onSaveInstanceState.
        educationList = (savedInstanceState == null) ? (ArrayList<S_Education>) getIntent().getSerializableExtra(ARG_LIST) : (ArrayList<S_Education>) savedInstanceState.getSerializable(ARG_LIST);

        // Without a list the method returns before any view is bound or any listener is set, so
        // only the error message is shown.
        if (educationList == null) {
            Utils.showErrorCrouton(this);
            return;
        }

        isInAddMode = (savedInstanceState == null) ? getIntent().getBooleanExtra(ARG_ADD, false) : savedInstanceState.getBoolean(ARG_ADD);

        if (isInAddMode) {
            initializeActionBar(Utils.getMobileText("Add Education"));
            education = new S_Education();
        } else {
            initializeActionBar(Utils.getMobileText("Edit Education"));

            position = (savedInstanceState == null) ? getIntent().getIntExtra(ARG_POSITION, -1) : savedInstanceState.getInt(ARG_POSITION);

            // In edit mode education is the same object held in educationList, so changes to its
            // fields show up in the list directly.
            education = educationList.get(position);
        }

        // Countries are loaded before updateUI, which looks up the stored country in them.
        countries = S_Country.getAllCountries();

        // Views are bound first because the translation, listener and observer setup all use them.
        // updateUI runs last because it needs both the views and the countries.
        initializeUI();
        initializeTranslations();
        initializeListeners();
        initializeViewModel();
        updateUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only when editing an existing entry.
        if (!isInAddMode) {
            getMenuInflater().inflate(R.menu.menu_save, menu);

            MenuItem delete = menu.findItem(R.id.delete);
            delete.setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.ic_delete, Utils.getToolbarTitleColor()));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(long time, long tag) {
        if (tag == EDU_DATE) {
            tvDate.setHint("");
            tvDate.setText(Utils_DateTime.getDateFormatted(time * 1000));

            // The month is stored 1-based, so Calendar.MONTH 0 for January becomes 1.
            // Calendar.DATE is the day of the month.
            education.setYear(Utils_DateTime.convertTimestampToCalendarValue(time * 1000, Calendar.YEAR));
            education.setMonth(Utils_DateTime.convertTimestampToCalendarValue(time * 1000, Calendar.MONTH) + 1);
            education.setDay(Utils_DateTime.convertTimestampToCalendarValue(time * 1000, Calendar.DATE));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.delete) {
            // With delete set, saveEducation drops the entry at position and sends the rest of the
            // list. A failed response re-inserts it.
            delete = true;
            saveEducation();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mode, position and list are saved so onCreate can restore the same entry. In edit mode
        // the list carries the in-place field changes too.
        outState.putBoolean(ARG_ADD, isInAddMode);
        outState.putInt(ARG_POSITION, position);
        outState.putSerializable(ARG_LIST, educationList);
    }
}
