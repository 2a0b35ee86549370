/*
 * Lets the user edit their name fields, preferred name, country and short bio, saves them through
 * ViewModel_Profile and hands the edited values back to the caller. onCreate restores the values
 * and permission flags from the intent or the saved state. It then finds, translates and fills the
 * views, wires the listeners, and only then observes the two save responses. Save validates the
 * input, sends a bio request when the bio changed, and always sends a basic info request. Two
 * pending flags track the outstanding requests, and the screen finishes only once both are
 * cleared.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits first name, surname, preferred name, country and short bio. The can* intent flags decide
 * which fields appear. On success it returns the edited values with result code
 * Activity_Profile.REFRESH_BASIC_INFO and finishes.
 */
public class Activity_EditBasicInfo extends SchooxActivity implements Fragment_BottomSheetActions.BottomSheetListener {
    public static final String ARG_SHORT_BIO = "bio";
    public static final String ARG_BASIC_INFO = "basic_info";
    public static final String ARG_COUNTRY = "country";
    public static final String ARG_CAN_EDIT_NAME = "canEditName";
    public static final String ARG_CAN_EDIT_COUNTRY = "canEditCountry";
    public static final String ARG_CAN_EDIT_BIO = "canEditBio";
    public static final String ARG_CAN_EDIT_PREFERRED_NAME = "canEditPreferred";
    public static final String ARG_CAN_CHOOSE_DISPLAY_NAME = "canChooseDisplayName";
    private ViewModel_Profile viewModel;
    private S_BasicInfo basicInfo;
    private S_Country country;
    private String shortBio;
    private TextView tvUserPreferred, tvUserPreferredDescription, tvFirstName, tvSurname, tvCountry, tvShortBio, tvNoEditText, countryDropdown;
    private EditText editFirstname, editSurname, editShortBio, editPreferred;
    private RelativeLayout noEditContainer;
    private CardView buttonContainer;
    private Button btnSave;
    private boolean canEditName;
    private boolean canEditPreferredName;
    private boolean canEditCountry;
    private boolean canEditBio;
    private boolean canChooseDisplayName;
    private Switch swUserPreferred;
    /**
     * This list is filled in updateViews, and both the dropdown listener and
     * findIndexFromCountryId read it, so they depend on updateViews having run.
     */
    private List<S_Country> countries;
    private LinearLayout preferredContainer;
    /**
     * Each flag is true from the moment its request is sent until a successful response arrives. A
     * failed bio response leaves its flag set, so the next Save tap resends the bio even if the
     * text is unchanged.
     */
    private boolean bioSavePending, basicInfoSavePending;


    /**
     * Back closes the screen without setting a result, so the caller receives none of the edits.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_edit_basic_info);
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        viewModel = new ViewModelProvider(this).get(ViewModel_Profile.class);
        // On first start everything comes from the intent, with each permission flag defaulting to
        // false. After recreation the same keys are read from the saved state, where a missing bio
        // becomes the empty string.
        if (savedInstanceState == null) {
            Intent i = getIntent();
            shortBio = i.getStringExtra(ARG_SHORT_BIO);
            basicInfo = (S_BasicInfo) i.getSerializableExtra(ARG_BASIC_INFO);
            country = (S_Country) i.getSerializableExtra(ARG_COUNTRY);
            canEditName = i.getBooleanExtra(ARG_CAN_EDIT_NAME, false);
            canEditCountry = i.getBooleanExtra(ARG_CAN_EDIT_COUNTRY, false);
            canEditBio = i.getBooleanExtra(ARG_CAN_EDIT_BIO, false);
            canEditPreferredName = i.getBooleanExtra(ARG_CAN_EDIT_PREFERRED_NAME, false);
            canChooseDisplayName = i.getBooleanExtra(ARG_CAN_CHOOSE_DISPLAY_NAME, false);
        } else {
            shortBio = savedInstanceState.getString(ARG_SHORT_BIO, "");
            basicInfo = (S_BasicInfo) savedInstanceState.getSerializable(ARG_BASIC_INFO);
            country = (S_Country) savedInstanceState.getSerializable(ARG_COUNTRY);
            canEditName = savedInstanceState.getBoolean(ARG_CAN_EDIT_NAME, false);
            canEditCountry = savedInstanceState.getBoolean(ARG_CAN_EDIT_COUNTRY, false);
            canEditBio = savedInstanceState.getBoolean(ARG_CAN_EDIT_BIO, false);
            canEditPreferredName = savedInstanceState.getBoolean(ARG_CAN_EDIT_PREFERRED_NAME, false);
            canChooseDisplayName = savedInstanceState.getBoolean(ARG_CAN_CHOOSE_DISPLAY_NAME, false);
        }

        // Order matters here: views must be found before they are translated and filled.
        // updateViews also loads the country list that the dropdown listener needs.
        initializeUI();
        updateTranslations();
        updateViews();
        initializeListeners();
        initializeViewModel();
    }

    private void initializeUI() {
        btnSave = findViewById(R.id.btn_save);
        buttonContainer = findViewById(R.id.button_container);
        preferredContainer = findViewById(R.id.preferred_container);
        noEditContainer = findViewById(R.id.no_edit_fields_layout);
        tvUserPreferred = findViewById(R.id.tv_user_preferred);
        tvUserPreferredDescription = findViewById(R.id.tv_user_preferred_description);
        tvFirstName = findViewById(R.id.tv_firstname);
        tvSurname = findViewById(R.id.tv_surname);
        tvCountry = findViewById(R.id.tv_country);
        tvShortBio = findViewById(R.id.tv_short_bio);
        tvNoEditText = findViewById(R.id.tv_no_edit_fields);
        countryDropdown = findViewById(R.id.dropdown_country);
        editPreferred = findViewById(R.id.edit_preferred);
        editFirstname = findViewById(R.id.edit_firstname);
        editSurname = findViewById(R.id.edit_surname);
        editShortBio = findViewById(R.id.edit_short_bio);
        swUserPreferred = findViewById(R.id.sw_user_preferred);
    }

    private void initializeViewModel() {
        // Loading updates are ignored. A null response or a nonzero status shows an error and
        // leaves the bio pending. On success the screen finishes only if no basic info save is
        // still outstanding.
        viewModel.saveShortBioResponseLiveData.observe(this, r -> {
            if (r != null && r.isLoading()) return;
            if (r == null || r.getStatus() != 0) {
                Utils.showErrorCrouton(Activity_EditBasicInfo.this);
            } else {
               bioSavePending = false;
               if (!basicInfoSavePending) setResultAndFinish();
            }
        });
        // Loading and error handling match the bio observer, and a status of 0 again counts as
        // success.
        viewModel.saveBasicInfoResponseLiveData.observe(this, r -> {
            if (r != null && r.isLoading()) return;
            if (r == null || r.getStatus() != 0) {
                Utils.showErrorCrouton(Activity_EditBasicInfo.this);
            } else {
                // The save click copies the edited bio into shortBio before saveBasicInfo runs, so
                // this usually matches and finishes once no bio save is pending. The bio is saved
                // again here only if the field changed after the click.
                basicInfoSavePending = false;
                if(shortBio.equals(editShortBio.getText().toString())){
                    if (!bioSavePending) setResultAndFinish();
                }else{
                    bioSavePending = true;
                    saveShortBio();
                }
            }
        });
    }

    private void initializeListeners() {
        btnSave.setOnClickListener(view -> {
            // The edited names and the switch are written into basicInfo before validation, so a
            // rejected save still leaves them in the object that onSaveInstanceState stores.
            basicInfo.setFirstname(editFirstname.getText().toString());
            basicInfo.setLastname(editSurname.getText().toString());
            basicInfo.setPreferredName(editPreferred.getText().toString());
            basicInfo.setUsePreferredName(swUserPreferred.isChecked());

            // The checks run in order, and the first failure shows one message and stops. For
            // example, both names blank gives the combined message rather than the firstname one.
            if(basicInfo.getFirstname().isEmpty() && basicInfo.getLastname().equals("")){
                Utils.showCrouton(Activity_EditBasicInfo.this, Utils.getMobileText("Firstname and surname are required"));
                return;
            }
            if(basicInfo.getFirstname().isEmpty()){
                Utils.showCrouton(Activity_EditBasicInfo.this, Utils.getMobileText("Firstname is required"));
                return;
            }
            if(basicInfo.getLastname().isEmpty()){
                Utils.showCrouton(Activity_EditBasicInfo.this, Utils.getMobileText("Surname is required"));
                return;
            }
            // The preferred name is required only when the display name can be chosen and the
            // switch is on.
            if(canChooseDisplayName && basicInfo.isUsePreferredName() && basicInfo.getPreferredName().isEmpty()){
                Utils.showCrouton(Activity_EditBasicInfo.this, Utils.getMobileText("Preferred name cannot be empty"));
                return;
            }
            // Country id 0 means no country has been chosen, matching the placeholder that
            // updateViews shows for id 0.
            if(canEditCountry && country.getId() == 0){
                Utils.showCrouton(Activity_EditBasicInfo.this, Utils.getMobileText("Country is required"));
                return;
            }

            // When the bio changed, the bio request goes out first, then the basic info request.
            // The screen finishes only once every request sent has succeeded.
            if(bioSavePending || !shortBio.equals(editShortBio.getText().toString())) {
                shortBio = editShortBio.getText().toString();
                bioSavePending = true;
                saveShortBio();
            }
            // The basic info request goes out on every save that passes validation, even when no
            // field changed.
            basicInfoSavePending = true;
            saveBasicInfo();
        });

        // Each country becomes an action carrying the S_Country itself as its object, and the
        // chosen one comes back through onBottomSheetActionSelected.
        countryDropdown.setOnClickListener(view -> {
            List<BottomSheetAction> list = new ArrayList<>();
            for(int i = 0; i < countries.size(); i++){
                list.add(new BottomSheetAction(countries.get(i).getName(),
                        String.valueOf(countries.get(i).getId()), countries.get(i)));
            }

            Fragment_BottomSheetActions frag = Fragment_BottomSheetActions.newInstance(new ArrayList<>(list));
            show(frag);
        });
    }

    /**
     * Performs a linear search over countries and returns the first matching position, or -1 when
     * no country has that id.
     */
    private int findIndexFromCountryId(int id) {
        for (int i = 0; i < countries.size(); i++) {
            if (id == countries.get(i).getId()) return i;
        }
        return -1;
    }

    /**
     * The body has the shape
     * {"basicInfo":{"firstname":…,"lastname":…,"countryId":…,"preferred":…,"usePreferred":…}}, and
     * the country id is sent even when the country field is hidden. A JSONException is only
     * printed, and the request still goes out with whatever was added.
     */
    private void saveBasicInfo() {
        JSONObject jso = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("firstname", basicInfo.getFirstname());
            json.put("lastname", basicInfo.getLastname());
            json.put("countryId", country.getId());
            json.put("preferred", basicInfo.getPreferredName());
            json.put("usePreferred", basicInfo.isUsePreferredName());
            jso.put("basicInfo", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewModel.saveBasicInfo(jso.toString());
    }

    /**
     * The field is re-read at send time, so a resend from the basic info observer sends the latest
     * text and updates shortBio, which that observer's comparison relies on.
     */
    private void saveShortBio() {
        shortBio = editShortBio.getText().toString();
        JSONObject jso = new JSONObject();
        try {
            jso.put("bio", shortBio);
        } catch (JSONException e) {
            Utils.log(e);
        }
        viewModel.saveShortBio(jso.toString());
    }

    /**
     * Returns the edited basicInfo, the possibly reassigned country and the last bio that was
     * sent.
     */
    private void setResultAndFinish() {
        Intent i = new Intent();
        i.putExtra(ARG_BASIC_INFO, basicInfo);
        i.putExtra(ARG_COUNTRY, country);
        i.putExtra(ARG_SHORT_BIO, shortBio);
        // Callers must look for result code REFRESH_BASIC_INFO to read the extras.
        setResult(Activity_Profile.REFRESH_BASIC_INFO, i);
        finish();
    }

    private void updateTranslations() {
        initializeActionBar(Utils.getMobileText("Edit Basic Info"));
        btnSave.setText(Utils.getMobileText("Save and Exit"));
        tvFirstName.setText(Utils.getMobileText("Firstname"));
        tvSurname.setText(Utils.getMobileText("Surname"));
        tvCountry.setText(Utils.getMobileText("Country"));
        tvShortBio.setText(Utils.getMobileText("Short Bio"));
        tvNoEditText.setText(Utils.getMobileText("No field is available to edit"));
        tvUserPreferred.setText(Utils.getMobileText("Preferred Name"));
        swUserPreferred.setText(Utils.getMobileText("Use preferred name"));
        tvUserPreferredDescription.setText(Utils.getMobileText("Your preferred name will be used in your dashboard, modules, and reports. Your legal name may be used on certificates"));
        editFirstname.setHint(Utils.getMobileText("Type a Name"));
        editPreferred.setHint(Utils.getMobileText("Type a Name"));
        editSurname.setHint(Utils.getMobileText("Type a Surname"));
        editShortBio.setHint(Utils.getMobileText("Type your bio"));
    }

    private void updateViews() {
        // A nonzero id shows that country's name in black text, while id 0 shows the grey
        // placeholder.
        countries = S_Country.getAllCountries();
        if (country.getId() != 0) {
            countryDropdown.setTextColor(getResources().getColor(R.color.black_text));
            countryDropdown.setText(countries.get(findIndexFromCountryId(country.getId())).getName());
        } else {
            countryDropdown.setTextColor(getResources().getColor(R.color.grey_text));
            countryDropdown.setText(Utils.getMobileText("Choose a Country"));
        }

        editFirstname.setText(basicInfo.getFirstname());
        editSurname.setText(basicInfo.getLastname());
        editPreferred.setText(basicInfo.getPreferredName());
        swUserPreferred.setChecked(basicInfo.isUsePreferredName());
        // The field gets the original shortBio, not a sanitized copy, unless sanitizeString
        // returns null for it, in which case the field starts empty.
        editShortBio.setText(Utils.sanitizeString(shortBio) == null ? "" : shortBio);
        // Only the name and bio fields are enabled or disabled here; the preferred name field is
        // controlled solely by its container's visibility below.
        editFirstname.setEnabled(canEditName);
        editSurname.setEnabled(canEditName);
        editShortBio.setEnabled(canEditBio);

        if (canEditName) {
            tvFirstName.setVisibility(View.VISIBLE);
            editFirstname.setVisibility(View.VISIBLE);
            tvSurname.setVisibility(View.VISIBLE);
            editSurname.setVisibility(View.VISIBLE);
        } else {
            tvFirstName.setVisibility(View.GONE);
            editFirstname.setVisibility(View.GONE);
            tvSurname.setVisibility(View.GONE);
            editSurname.setVisibility(View.GONE);
        }

        if(canEditBio) {
            tvShortBio.setVisibility(View.VISIBLE);
            editShortBio.setVisibility(View.VISIBLE);
        } else {
            tvShortBio.setVisibility(View.GONE);
            editShortBio.setVisibility(View.GONE);
        }

        if (canEditCountry) {
            tvCountry.setVisibility(View.VISIBLE);
            countryDropdown.setVisibility(View.VISIBLE);
        } else {
            tvCountry.setVisibility(View.GONE);
            countryDropdown.setVisibility(View.GONE);
        }

        if (canEditPreferredName) {
            preferredContainer.setVisibility(View.VISIBLE);
            // The switch needs both flags. For example, with canEditPreferredName true and
            // canChooseDisplayName false, the name field shows without the switch.
            swUserPreferred.setVisibility(canChooseDisplayName ? View.VISIBLE : View.GONE);
        } else {
            preferredContainer.setVisibility(View.GONE);
            swUserPreferred.setVisibility(View.GONE);
        }

        // The save button shows when any field, the preferred name included, is editable.
        if(!canEditName && !canEditBio && !canEditCountry && !canEditPreferredName) {
            buttonContainer.setVisibility(View.GONE);
            noEditContainer.setVisibility(View.VISIBLE);
        } else {
            noEditContainer.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow also closes the screen without setting a result, the same as Back.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Values and flags are saved under the intent keys, so the restore branch in onCreate
        // reads them the same way it reads the intent.
        outState.putString(ARG_SHORT_BIO, shortBio);
        outState.putSerializable(ARG_BASIC_INFO, basicInfo);
        outState.putSerializable(ARG_COUNTRY, country);
        outState.putBoolean(ARG_CAN_EDIT_NAME, canEditName);
        outState.putBoolean(ARG_CAN_EDIT_COUNTRY, canEditCountry);
        outState.putBoolean(ARG_CAN_EDIT_BIO, canEditBio);
        outState.putBoolean(ARG_CAN_EDIT_PREFERRED_NAME, canEditPreferredName);
        outState.putBoolean(ARG_CAN_CHOOSE_DISPLAY_NAME, canChooseDisplayName);
    }

    @Override
    public void onBottomSheetActionSelected(String btnName, String btnTitle, Serializable btnObject) {
        // The choice is copied into the existing country object rather than replacing it, so
        // saveBasicInfo and setResultAndFinish pick up the new id and name.
        S_Country obj = (S_Country) btnObject;
        country.setId(obj.getId());
        country.setName(obj.getName());
        countryDropdown.setText(country.getName());
    }
}
