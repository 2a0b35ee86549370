/*
 * Edits a library element's title, description, language and tags, starting from intent extras or,
 * after recreation, from saved state. Text watchers copy edits into currentTitle and
 * currentDescription and enable save, while the tag field turns text ending in a space or newline
 * into a chip plus an entry in tagsList. A languages request fills the language picker or, on
 * failure, hides it, and choosing from the bottom sheet replaces selectLanguage. Save posts the
 * current fields and tags, then on success sends a local "refresh-element-card" broadcast and
 * closes. onSaveInstanceState writes the same keys that onCreate reads back.
 */
package core.schoox.content_library;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import core.schoox.content_library.content_card.S_History;
import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Activity_ElementEdit extends SchooxActivity implements Fragment_BottomSheetActions.BottomSheetListener {

	private EditText descriptionEdit, titleEdit, editTags;
	private TextView descriptionText, titleText, previewTitle, tagsLabel, tagsTitle, languageTitle, languageButton;
	private ImageView imageView;
	private Button saveButton;
	private int id;
	private String currentDescription, currentTitle, image;
	private Activity_ElementEdit thisContext;
	private ImageLoader imageLoader;
	private S_Language selectLanguage;
	private ArrayList<S_Language> languages;
	private ArrayList<S_History> history;
	private ArrayList<String> tagsList = new ArrayList<>();
	private ChipGroup tagsChipGroup;
	private LayoutInflater inflator;

	/**
	 * Only reached from the tag watcher once the text ends in a space or newline. Save is enabled
	 * even when the tag turns out to be a duplicate.
	 */
	private void addTag(CharSequence s) {

		saveButton.setEnabled(true);

		tagsChipGroup.setVisibility(View.VISIBLE);

		// replace removes every occurrence of the final character, not only the last one, and then
		// every space. For typed "news " the final character is a space, so the result is "news".
		String tag = s.toString()
				.replace(s.toString().substring(s.length() - 1), "")
				.replace(" ", "");

		// A duplicate tag gets no second chip or list entry, but the field is still cleared below.
		if (!tagsList.contains(tag)) {

			tagsList.add(tag);

			inflator = LayoutInflater.from(this);

			Chip chip = (Chip) inflator.inflate(R.layout.tag_chip_layout, tagsChipGroup, false);

			chip.setChipIcon(null);
			chip.setCheckedIcon(null);
			chip.setCheckable(false);

			chip.setText(tag);

			// The close icon removes the chip from the group and drops the matching text from
			// tagsList, so the view and the list stay in step.
			chip.setOnCloseIconClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					tagsChipGroup.removeView(v);

					deleteTag(((Chip)v).getText().toString());
				}
			});

			tagsChipGroup.addView(chip);

		}

		// Clearing the field fires the tag watcher again with empty text, ready for the next tag.
		editTags.setText("");

	}

	/**
	 * Removes the first entry equal to the chip text and marks the form changed. Removing the last
	 * tag hides the chip group.
	 */
	private void deleteTag(String tag) {

		if (tagsList != null && !tagsList.isEmpty()) {

			tagsList.remove(tag);

			saveButton.setEnabled(true);

			if (tagsList.isEmpty()) tagsChipGroup.setVisibility(View.GONE);

		}

	}

	/**
	 * Checks the tagsList field rather than the parameter. onCreate passes tagsList itself, so
	 * both are the same list. A null or empty list just hides the group.
	 */
	private void initTags(ArrayList<String> initTags) {

		if (tagsList != null && !tagsList.isEmpty()) {

			inflator = LayoutInflater.from(this);

			for (String tag : initTags) {

				Chip chip = (Chip) inflator.inflate(R.layout.tag_chip_layout, tagsChipGroup, false);

				chip.setChipIcon(null);
				chip.setCheckedIcon(null);
				chip.setCheckable(false);

				chip.setText(tag);

				chip.setOnCloseIconClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						tagsChipGroup.removeView(v);

						deleteTag(((Chip)v).getText().toString());
					}
				});

				tagsChipGroup.addView(chip);

			}

			tagsChipGroup.setVisibility(View.VISIBLE);

		}
		else tagsChipGroup.setVisibility(View.GONE);

	}

	/**
	 * Fetches the language options as a form POST. academyId is sent only when positive, and
	 * prependSelect is always "true".
	 */
	private class GetLanguages extends Utils_Network.SchooxAsyncTask {

		GetLanguages(Utils_Network.NetworkResponse networkResponse) {
			super(networkResponse);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String url = Utils.proxyDomain + "ajax/language/languages.php?";

				int academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
				HashMap<String, Object> args = new HashMap<>();

				if (academyId > 0) args.put("academyId", String.valueOf(academyId));

				args.put("prependSelect", "true");

				return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, args,null,true);

			} catch(NullPointerException e) {
				Utils.log(e);	
			}
			return null;
		}
	}

	/**
	 * Sends the edited element. The id goes in the URL query and the other values go as form
	 * fields.
	 */
	private class SaveEdit extends Utils_Network.SchooxAsyncTask {

		SaveEdit(Utils_Network.NetworkResponse networkResponse) {
			super(networkResponse);
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				String url = Utils.proxyDomain + "library/ajax/v2/put_element.php?id=" + id;
				HashMap<String, Object> args = new HashMap<>();
				args.put("description", currentDescription);
				args.put("langId", selectLanguage.getLanguageId());

				// Tags go as indexed fields, so ["a","b"] becomes tags[0]=a and tags[1]=b. With no
				// tags left, a single empty "tags" field is sent instead.
				if (!tagsList.isEmpty()) {
					for (int i = 0; i < tagsList.size(); i++) {
						args.put("tags[" + i + "]", tagsList.get(i));
					}
				}
				else args.put("tags", "");

				args.put("title", currentTitle);

				return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, args,null, true);

			} catch(NullPointerException e) {
				Utils.log(e);	
			}
			return null;
		}
	}

	/**
	 * Both waiting callbacks disable save, so only success or failure turns it back on. Success
	 * broadcasts the refresh before closing the screen.
	 */
	private void saveEdit() {
		new SaveEdit(new Utils_Network.NetworkResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				saveButton.setEnabled(true);
				sendRefreshBroadcast();
				Activity_ElementEdit.this.finish();
			}

			@Override
			public void onWaiting() {
				saveButton.setEnabled(false);
			}

			@Override
			public void onWaitingFinished() {
				saveButton.setEnabled(false);
			}

			@Override
			public void onFail(String message) {
				saveButton.setEnabled(true);
				Utils.showErrorCrouton(thisContext);
			}
		}).execute();
	}

	/**
	 * Only receivers registered in this app process for "refresh-element-card" get this.
	 */
	private void sendRefreshBroadcast() {
		Intent intent = new Intent("refresh-element-card");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * A null response, which is what the failure path passes, hides the whole language row.
	 */
	private void setLanguages(JSONObject response) {

		if (response == null) {
			languageTitle.setVisibility(View.GONE);
			languageButton.setVisibility(View.GONE);
		}
		else {
			languageTitle.setVisibility(View.VISIBLE);
			languageButton.setVisibility(View.VISIBLE);

			// Appends to the list created in onCreate, so the order matches the server response.
			languages.addAll(S_Language.fromJSONArray(response));

			// With no language from the element, or one whose id sanitizes to null, the first
			// language in the list becomes the selection.
			if (selectLanguage == null || Utils.sanitizeString(selectLanguage.getLanguageId()) == null) {
				selectLanguage = languages.get(0);
			}

			languageButton.setText(selectLanguage.getName());

			languageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Each click rebuilds the sheet. Every action carries the language name, its
					// id as the key and the S_Language itself as extras, which
					// onBottomSheetActionSelected casts back.
					List<BottomSheetAction> actions = new ArrayList<>();

					for (int i = 0; i < languages.size(); i++) {

						actions.add(new BottomSheetAction(languages.get(i).getName(),
								String.valueOf(languages.get(i).getLanguageId()), languages.get(i)));

					}

					Fragment_BottomSheetActions bottomSheet = Fragment_BottomSheetActions.newInstance(
							new ArrayList<BottomSheetAction>(actions)
					);
					Activity_ElementEdit.this.show(bottomSheet);
				}
			});
		}
	}

	@Override
	public void onBottomSheetActionSelected(String key, String name, Serializable extras) {

		S_Language language = ((S_Language)extras);

		// Save is enabled only when the language id actually changes, compared without regard to
		// case. Picking the same language just refreshes the label.
		if (!selectLanguage.getLanguageId().equalsIgnoreCase(language.getLanguageId())) {
			saveButton.setEnabled(true);
		}

		selectLanguage = language;
		languageButton.setText(language.getName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thisContext = this;

		// Phones are locked to portrait, while tablets keep free rotation.
		if(!Utils.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.edit_element);

		previewTitle = findViewById(R.id.preview_title);
		previewTitle.setText(Utils.getMobileText("Preview"));

		titleText = findViewById(R.id.title);
		titleText.setText(Utils.getMobileText("Title"));

		descriptionText = findViewById(R.id.description);
		descriptionText.setText(Utils.getMobileText("Description"));

		imageView = findViewById(R.id.image);

		titleEdit = findViewById(R.id.edit_title);
		descriptionEdit = findViewById(R.id.edit_description);
		saveButton = findViewById(R.id.save);
		saveButton.setText(Utils.getMobileText("Save"));
		// Save starts disabled and is enabled only by a title, description, tag or language
		// change.
		saveButton.setEnabled(false);

		initializeActionBar(Utils.getMobileText("Edit item"));
		addXButton();

		// A first launch reads the extras. Recreation reads the keys written in
		// onSaveInstanceState, so any unsaved edits survive rotation.
		if (savedInstanceState == null) {
			id = getIntent().getExtras().getInt("element_id");
			currentTitle = getIntent().getExtras().getString("title");
			image = getIntent().getExtras().getString("image");
			currentDescription = getIntent().getExtras().getString("description");
			selectLanguage = (S_Language) getIntent().getExtras().getSerializable("language");
			tagsList = getIntent().getExtras().getStringArrayList("tags");
		}
		else {
			id = savedInstanceState.getInt("element_id");
			image = savedInstanceState.getString("image");
			currentTitle = savedInstanceState.getString("title");
			currentDescription = savedInstanceState.getString("description");
			selectLanguage = (S_Language) savedInstanceState.getSerializable("language");
			tagsList = savedInstanceState.getStringArrayList("tags");
		}

		imageLoader = new ImageLoader(this, false);
		imageLoader.DisplayImage(image, imageView);

		// The prefilled text is set before the watcher is attached, so it does not count as an
		// edit.
		descriptionEdit.setText(currentDescription);

		descriptionEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// After each change currentDescription holds the typed text. Typing the original
				// text back therefore leaves save enabled.
				if (!s.toString().equals(currentDescription)) {

					saveButton.setEnabled(true);
					currentDescription = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});

		titleEdit.setText(currentTitle);

		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!s.toString().equals(currentTitle)) {
					currentTitle = s.toString();
					saveButton.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});

		// Saving sends the values held in the fields, not the raw contents of the EditTexts.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveEdit();
			}
		});

		// The language views and list must exist before GetLanguages runs, because setLanguages
		// uses them.
		languageTitle = findViewById(R.id.language);
		languageTitle.setText(Utils.getMobileText("Language"));

		languageButton = findViewById(R.id.select_language);

		languages = new ArrayList<>();

		tagsChipGroup = findViewById(R.id.tags_chip_group);

		tagsTitle = findViewById(R.id.tags);
		tagsTitle.setText(Utils.getMobileText("Tags"));

		tagsLabel = findViewById(R.id.tags_label);
		tagsLabel.setText(Utils.getMobileText("Type a new tag without spaces and press enter to add it"));

		editTags = findViewById(R.id.edit_tags);
		editTags.setHint(Utils.getMobileText("Tags"));

		editTags.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Text that sanitizes to null is ignored, which covers the empty text produced
				// when addTag clears the field.
				if (Utils.sanitizeString(s.toString()) != null) {
					// a trailing space or newline completes the tag
					if (s.toString().substring(s.length() - 1).equalsIgnoreCase(" ")
					|| s.toString().substring(s.length() - 1).equalsIgnoreCase("\n")

					)
					{
						addTag(s);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		tagsTitle.setVisibility(View.VISIBLE);
		tagsLabel.setVisibility(View.VISIBLE);
		editTags.setVisibility(View.VISIBLE);

		// Runs after tagsChipGroup is found, because initTags adds chips to it.
		initTags(tagsList);

		// The request is asynchronous, so the language row appears or hides only after the
		// response arrives.
		new GetLanguages(new Utils_Network.NetworkResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				setLanguages(response);
			}

			@Override
			public void onWaiting() {

			}

			@Override
			public void onWaitingFinished() {

			}
			
			@Override
			public void onFail(String message) {
				setLanguages(null);
			}
		}).execute();

	}

	/**
	 * The home button closes the screen without saving.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Stores the current edited values, not the originals, under the keys that onCreate's restore
	 * branch reads.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt("element_id", id);
		outState.putString("description", currentDescription);
		outState.putString("title", currentTitle);
		outState.putString("image", image);
		outState.putSerializable("language", selectLanguage);
		outState.putStringArrayList("tags", tagsList);

	}

}
