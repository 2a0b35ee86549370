/*
 * Edits the user's languages and posts the whole list through ViewModel_Profile. Adding or
 * changing a language happens in Activity_AddLanguage, and its result is merged into userLanguages
 * before the adapter is refreshed. When a language comes back marked primary, the primary flag is
 * cleared on the other entries. Saving may first ask in a dialog whether to also change the
 * preferred language, and the answer decides both the primary flags and the flag sent with the
 * list. The observer finishes with the list as the result on a status of 0, and otherwise shows an
 * error and stays open.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user's language list, with one primary language, and posts the full list. On success
 * it returns the list with result code Activity_Profile.REFRESH_LANGUAGES.
 */
public class Activity_EditLanguages extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {

	protected static final String ARG_LEVELS = "levels";
	protected static final String ARG_LANGUAGES = "languages";
	protected static final int ADD_LANGUAGE = 1;
	protected static final int UPDATE_LANGUAGE = 2;
	/**
	 * Dialog id and fragment tag; onDialogActionClicked matches it to tell this prompt apart from
	 * other dialogs.
	 */
	private static final String SAVE_COURSES_CURRICULA_LANGUAGES = "save_courses_curricula_language";


	private ArrayList<S_LanguageProfile> userLanguages;
	private ArrayList<S_LanguageLevel> userLevels;

	private RecyclerView recycler;
	private Adapter_EditLanguages adapterEditLanguages;
	private Button btnAddNewLanguage, btnSave;
	private TextView tvAddNewLanguage;
	/**
	 * Name of the primary language when the screen was created, compared with the current one to
	 * decide whether to ask before saving.
	 */
	private String oldPrimaryLanguage;

	private ViewModel_Profile viewModel;

	/**
	 * Back leaves without setting a result, so the caller receives no list and local edits are
	 * dropped.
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
		setContentView(R.layout.activity_edit_languages);

		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

		viewModel = new ViewModelProvider(this).get(ViewModel_Profile.class);

		userLanguages = new ArrayList<>();
		userLanguages =  savedInstanceState == null ? (ArrayList<S_LanguageProfile>) getIntent().getSerializableExtra(ARG_LANGUAGES) : (ArrayList<S_LanguageProfile>) savedInstanceState.getSerializable(ARG_LANGUAGES);
		userLevels = savedInstanceState == null ? (ArrayList<S_LanguageLevel>) getIntent().getSerializableExtra(ARG_LEVELS) : (ArrayList<S_LanguageLevel>) savedInstanceState.getSerializable(ARG_LEVELS);
		// Read after the list is loaded, so on a fresh start it reflects the caller's list.
		oldPrimaryLanguage = getPrimaryLanguage();
		initializeActionBar(Utils.getMobileText("Edit Languages"));
		addXButton();
		initializeUI();

		adapterEditLanguages = new Adapter_EditLanguages(this, userLanguages, userLevels);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recycler.setLayoutManager(linearLayoutManager);
		recycler.setAdapter(adapterEditLanguages);

		initializeListeners();
		initializeViewModel();

	}

	private void initializeUI() {
		recycler = findViewById(R.id.recycler);
		btnAddNewLanguage = findViewById(R.id.btn_add_new_language);
		tvAddNewLanguage = findViewById(R.id.tv_add_new_language);
		btnSave = findViewById(R.id.btn_save);

		btnAddNewLanguage.setText(Utils.getMobileText("Add"));
		tvAddNewLanguage.setText(Utils.getMobileText("Add a new language"));
		btnSave.setText(Utils.getMobileText("Save and Exit"));
	}

	private void initializeViewModel() {
		viewModel.saveLanguagesResponseLiveData.observe(this, response -> {
			if (response != null && response.isLoading()) return;
			if (response == null || response.getStatus() != 0) {
				Utils.showErrorCrouton(this);
			} else {
				Intent intent = new Intent();
				intent.putExtra(ARG_LANGUAGES, userLanguages);
				setResult(Activity_Profile.REFRESH_LANGUAGES, intent);
				finish();
			}
		});
	}

	private void initializeListeners() {

		btnAddNewLanguage.setOnClickListener(v -> {
			Intent intent = new Intent(this, Activity_AddLanguage.class);
			intent.putExtra("mode", Activity_AddLanguage.MODE_ADD_NEW);
			intent.putExtra("step", Activity_AddLanguage.STEP_SELECT_LANGUAGE);
			intent.putExtra(ARG_LANGUAGES, userLanguages);
			intent.putExtra(ARG_LEVELS, userLevels);
			// The picked language comes back through mStartForResult.
			mStartForResult.launch(intent);
		});

		btnSave.setOnClickListener(v -> {
			// ask before also changing the preferred language of courses and curricula
			if (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() > 0 && !getPrimaryLanguage().equalsIgnoreCase(oldPrimaryLanguage)) {
				String msg = String.format(Utils.getMobileText("Your preferred language is currently %1$s. Change it to %2$s instead?"), oldPrimaryLanguage, getPrimaryLanguage());
				new SchooxAlertDialogFragment.Builder().setId(SAVE_COURSES_CURRICULA_LANGUAGES).setMessage(msg).setOk(Utils.getMobileText("Yes")).setCancel(Utils.getMobileText("No")).build().show(getSupportFragmentManager(), SAVE_COURSES_CURRICULA_LANGUAGES);
			} else {
				saveLanguages(false);
			}
		});
	}

	/**
	 * Each language goes out with isprimary, id and level as strings, plus a changeTpLang boolean.
	 * A failed put for one entry is only printed and that entry is still appended, while a failure
	 * on the outer object shows an error and posts nothing.
	 */
	private void saveLanguages(boolean changeLanguage) {
		JSONObject obj = new JSONObject();
		try {
			JSONArray langs = new JSONArray();
			List<S_LanguageProfile> local = userLanguages;
			for (int i = 0; i < local.size(); i++) {
				JSONObject lang = new JSONObject();
				try {
					S_LanguageProfile data = local.get(i);
					lang.put("isprimary", String.valueOf(data.isPrimary()));
					lang.put("id", String.valueOf(data.getId()));
					lang.put("level", String.valueOf(data.getLevel()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				langs.put(lang);
			}
			obj.put("languages", langs);
			obj.put("changeTpLang", changeLanguage);
			viewModel.saveLanguages(obj.toString());
		} catch (JSONException e) {
			Utils.showErrorCrouton(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable(ARG_LANGUAGES, userLanguages);
		savedInstanceState.putSerializable(ARG_LEVELS, userLevels);
	}

	/**
	 * Returns the name of the first entry marked primary, or an empty string when the list is
	 * null, empty or has no primary.
	 */
	private String getPrimaryLanguage() {
		String prLanguage = "";
		if (userLanguages != null && !userLanguages.isEmpty()) {
			for (S_LanguageProfile userLanguage : userLanguages) {
				if (userLanguage.isPrimary()) {
					prLanguage = userLanguage.getName();
					break;
				}
			}
		}
		return prLanguage;
	}


	/**
	 * Registered in a field initializer so registration happens before the activity starts, which
	 * the result API requires.
	 */
	ActivityResultLauncher<Intent> mStartForResult = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			int resultCode = result.getResultCode();
			Intent data = result.getData();
			if (data != null) {
				S_LanguageProfile selectedLanguage = (S_LanguageProfile) data.getSerializableExtra("selected_language");
				// An added language is appended. An edited one replaces the entry with the same
				// id, but it moves to the end of the list.
				if (resultCode == ADD_LANGUAGE) { // added
					userLanguages.add(selectedLanguage);
				} else if (resultCode == UPDATE_LANGUAGE) { // edited
					for (int i = 0; i < userLanguages.size(); i++) {
						if (userLanguages.get(i).getId() == selectedLanguage.getId()) {
							userLanguages.remove(i);
							userLanguages.add(selectedLanguage);
							break;
						}
					}
				}
				// A selection marked primary clears the flag on every entry with a different id,
				// so the pick becomes the single primary.
				if (selectedLanguage.isPrimary()) {
					for (int i = 0; i < userLanguages.size(); i++) {
						if ((userLanguages.get(i).getId() != selectedLanguage.getId()) && userLanguages.get(i).isPrimary()) {
							userLanguages.get(i).setPrimary(false);
						}
					}
				}
				// The adapter is handed the list again and fully rebound.
				adapterEditLanguages.setData(userLanguages, userLevels);
				adapterEditLanguages.notifyDataSetChanged();
			}
		}
	});

	@Override
	public void onDialogActionClicked(String id, boolean wasOkClicked, Serializable data) {
		if (SAVE_COURSES_CURRICULA_LANGUAGES.equalsIgnoreCase(id)) {
			// on decline, restore the previous primary language before saving
			if (!wasOkClicked && !oldPrimaryLanguage.equalsIgnoreCase(getPrimaryLanguage())) {
				for (int i = 0; i < userLanguages.size(); i++) {
					userLanguages.get(i).setPrimary(userLanguages.get(i).getName().equalsIgnoreCase(oldPrimaryLanguage));
				}
			}
			saveLanguages(wasOkClicked);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation finishes like back, with no result.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
