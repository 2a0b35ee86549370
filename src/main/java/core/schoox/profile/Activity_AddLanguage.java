/*
 * Runs a two-step picker for a profile language: first a language is chosen from a list, then a
 * proficiency level. Mode, step and the user's levels come from the intent extras on first launch,
 * and from the saved state after the activity is recreated. In add mode the user's current
 * languages are also read and turned into a pickable list. In edit mode the language arrives
 * ready-made and no list is built. One button either moves to the level step or writes the chosen
 * level, label and preferred flag onto the language, returns it as the result and finishes;
 * updateViews swaps the visible container whenever the step changes.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_AddLanguage extends SchooxActivity{
	/**
	 * Keys shared by the launching intent extras and the saved instance state, so onCreate reads
	 * both sources with the same names.
	 */
	protected static final String ARG_SELECTED_LANGUAGE = "selected_language";
	protected static final String ARG_STEP              = "step";
	protected static final String ARG_MODE              = "mode";
	protected static final String ARG_USER_LANGUAGES    = "languages";
	protected static final String ARG_USER_LEVELS       = "levels";

	private static final String DIALOG_TAG = "dialog";
	
	/**
	 * Mode decides whether a language list is built and which result code is returned; step
	 * decides which container updateViews shows and what the button does.
	 */
	protected static final int MODE_EDIT_CURRENT  = 2;
	protected static final int MODE_ADD_NEW       = 1;
	protected static final int STEP_SELECT_LANGUAGE = 1;
	protected static final int STEP_SELECT_LEVEL    = 2;
	
	private RecyclerView languagesRecycler;
	private RecyclerView levelsRecycler;
	private RelativeLayout languagesContainer;
	private RelativeLayout levelsContainer;
	
	private Adapter_SelectLanguage languageAdapter;
	private Adapter_SelectLevel levelAdapter;
	
	/**
	 * A level of -1 on this object means no level is chosen yet, which keeps the Done button
	 * disabled at the level step.
	 */
	private S_LanguageProfile selectedLanguage;
	private ArrayList<S_LanguageProfile> userLanguages;
	private ArrayList<S_LanguageProfile> allLanguages;
	private ArrayList<S_LanguageLevel> userLevels;	
	
	private TextView tvLevelTitle;
	private TextView tvCurriculaLanguage;
	private Switch switchPreferred;
	private Button nextOrSave; //button changes label depending on the step
	
	private int step;
	private int mode;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!Utils.isTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.add_language);
		
		// Extras are read only on first creation; after recreation the saved bundle holds the same
		// keys, including any step reached since launch.
		mode = savedInstanceState == null ? getIntent().getExtras().getInt(ARG_MODE) : savedInstanceState.getInt(ARG_MODE);
		step = savedInstanceState == null ? getIntent().getExtras().getInt(ARG_STEP) : savedInstanceState.getInt(ARG_STEP);
		userLevels = savedInstanceState == null ? (ArrayList<S_LanguageLevel>) getIntent().getExtras().getSerializable(ARG_USER_LEVELS) : (ArrayList<S_LanguageLevel>) savedInstanceState.getSerializable(ARG_USER_LEVELS);
		
		// Views must be looked up before the add-mode branch below sets up languagesRecycler.
		initializeUI();
		
		if(mode == MODE_EDIT_CURRENT) {
			selectedLanguage = savedInstanceState == null ? ((S_LanguageProfile) getIntent().getExtras().getSerializable(ARG_SELECTED_LANGUAGE)): ((S_LanguageProfile) savedInstanceState.getSerializable(ARG_SELECTED_LANGUAGE));
		}else{ // Mode ADD_NEW
			// The pickable list is derived from the user's existing languages; userLanguages is
			// kept so onSaveInstanceState can store it again.
			userLanguages = (savedInstanceState == null ? (ArrayList<S_LanguageProfile>) getIntent().getExtras().getSerializable(ARG_USER_LANGUAGES) : (ArrayList<S_LanguageProfile>) savedInstanceState.getSerializable(ARG_USER_LANGUAGES));
			allLanguages = S_LanguageProfile.parseAllLanguages(userLanguages);
			
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Activity_AddLanguage.this);
			languagesRecycler.setLayoutManager(mLayoutManager);
			languageAdapter = new Adapter_SelectLanguage(allLanguages);
			languagesRecycler.setAdapter(languageAdapter);
		}
		// Listeners and the first updateViews run only after selectedLanguage and the language
		// adapter exist, since the level step reads selectedLanguage.
		initializeListeners();
		updateViews();
	};
	
	private void initializeUI(){
		languagesRecycler = (RecyclerView) findViewById(R.id.languages_recycler);
		levelsRecycler = (RecyclerView) findViewById(R.id.levels_recycler);
		
		languagesContainer = (RelativeLayout) findViewById(R.id.languages_container);
		levelsContainer = (RelativeLayout) findViewById(R.id.levels_container);
		
		tvLevelTitle = (TextView) findViewById(R.id.tv_level_title);
		tvCurriculaLanguage = (TextView) findViewById(R.id.tv_curricula_language);
		switchPreferred = (Switch) findViewById(R.id.switch_preferred);
		nextOrSave = (Button) findViewById(R.id.btn_save);
		
		tvLevelTitle.setText(Utils.getMobileText("Language Proficiency Levels"));
		tvCurriculaLanguage.setText(Utils.getMobileText("Preferred language will be used for your training"));
		switchPreferred.setText(Utils.getMobileText("Preferred Language"));
	}
	
	private void initializeListeners() {
		switchPreferred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only in edit mode, turning off the switch of a language that is already primary
				// flips it straight back on and shows a dialog naming that language; otherwise the
				// switch changes freely.
				if(mode == MODE_EDIT_CURRENT){ //only if edit mode
					if(selectedLanguage.isPrimary() && !isChecked ){ // only if is primary
						switchPreferred.setChecked(true);
						String message = String.format(Utils.getMobileText("We can't turn this setting off because you always need a preferred language. To turn it off for %s, change your preferred language first.")
								, selectedLanguage.getName());
						new SchooxAlertDialogFragment.Builder().setMessage(message)
						.setOk(Utils.getMobileText("Ok")).build().show(getSupportFragmentManager(), DIALOG_TAG);	
					}
				}
			}
		});
		nextOrSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(step == STEP_SELECT_LANGUAGE){
					// The adapter's current choice becomes the working language with its level
					// reset to -1, so the level step opens with nothing selected and the button
					// disabled.
					selectedLanguage = languageAdapter.getSelectedLanguage();
					selectedLanguage.setLevel(-1);
					step = STEP_SELECT_LEVEL;
					updateViews();
					
				}else{
					// Level step: copy the chosen level id, label and switch state onto the
					// language, return it under ARG_SELECTED_LANGUAGE and close.
					selectedLanguage.setLevel(levelAdapter.getSelectedLevelId());
					selectedLanguage.setLabel(levelAdapter.getSelectedLabel());
					selectedLanguage.setPrimary(switchPreferred.isChecked());
					
					Intent intent = new Intent();
					intent.putExtra(ARG_SELECTED_LANGUAGE, selectedLanguage);
					
					// The result code tells Activity_EditLanguages whether to update an existing
					// entry or add a new one.
					if(mode == MODE_EDIT_CURRENT){
						setResult(Activity_EditLanguages.UPDATE_LANGUAGE, intent);
					}else{
						setResult(Activity_EditLanguages.ADD_LANGUAGE, intent);
					}
					finish();
					
				}
			}
		});

	}
	
	protected void enabledNextOrSaveButton(boolean enabled){
		nextOrSave.setEnabled(enabled);
	}

	/**
	 * Rebuilds the screen for the current step. At the level step a fresh Adapter_SelectLevel is
	 * created with the language's level preselected. For example, an edit arriving with level 3
	 * enables Done at once, while a fresh pick at -1 leaves it disabled until a level is tapped.
	 */
	private void updateViews(){
		if(step == STEP_SELECT_LANGUAGE){
			initializeActionBar(Utils.getMobileText("Add Language"));
			nextOrSave.setText(Utils.getMobileText("Next"));
			
			levelsContainer.setVisibility(View.GONE);
			languagesContainer.setVisibility(View.VISIBLE);
		}else if (step == STEP_SELECT_LEVEL){
			initializeActionBar(selectedLanguage.getName());
			nextOrSave.setText(Utils.getMobileText("Done"));
			enabledNextOrSaveButton(selectedLanguage.getLevel() != -1);
			
			// Setting the switch here fires its listener; a primary language is set to true, so
			// the dialog branch is not taken.
			switchPreferred.setChecked(selectedLanguage.isPrimary());
			
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Activity_AddLanguage.this);
			levelsRecycler.setLayoutManager(mLayoutManager);

			levelAdapter = new Adapter_SelectLevel(userLevels, selectedLanguage.getLevel());
			levelsRecycler.setAdapter(levelAdapter);	
			
			// Each full data change re-checks the selection and enables Done once the selected
			// level id is not -1.
			levelAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					enabledNextOrSaveButton(levelAdapter.getSelectedLevelId() != -1);
				}
				
			});
			
			levelsContainer.setVisibility(View.VISIBLE);
			languagesContainer.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home arrow behaves like back; the call still falls through to the superclass
	    // afterwards.
	    switch(item.getItemId()) {
	        case android.R.id.home:
	           super.onBackPressed();
	    }

	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the same keys onCreate reads back, including the current step.
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_STEP, step);
		outState.putInt(ARG_MODE, mode);
		outState.putSerializable(ARG_USER_LANGUAGES, userLanguages);
		outState.putSerializable(ARG_USER_LEVELS, userLevels);
		outState.putSerializable(ARG_SELECTED_LANGUAGE, selectedLanguage);
	}
}
