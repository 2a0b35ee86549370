/*
 * Chooses target categories for moving or copying one library element. The element id, action,
 * category lists and original category id come from extras or saved state. Categories that are not
 * writable are dropped before the list is given to Adapter_ElementCategories. Adapter callbacks
 * collect choices in newSelectedCategories, and save turns them into a GET URL for SaveChanges. A
 * successful response broadcasts "content-move-to-category" with the element id and closes the
 * screen.
 */
package core.schoox.content_library;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Activity_ElementEditCategories extends SchooxActivity implements Adapter_ElementCategories.ElementCategoryListener {

	private Button saveButton;
	private Activity_ElementEditCategories thisContext;
	private RecyclerView recycler;
	private int id, originalCategoryId;
	private ArrayList<S_LibraryCategory> allCategories, selectedCategories, newSelectedCategories;
	private boolean changesMade;
	private String action;

	/**
	 * Called once, right after the adapter is set. An empty list shows the empty-state view and
	 * hides save.
	 */
	private void checkEmptyState() {
		if (recycler.getAdapter() != null) {
			if (recycler.getAdapter().getItemCount() == 0) {
				findViewById(R.id.library_categories_empty_state).setVisibility(View.VISIBLE);
				saveButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCategorySelected(S_LibraryCategory category) {
		// Each selection is appended, and only these new choices are sent on save.
		newSelectedCategories.add(category);
		changesMade = true;
		saveButton.setEnabled(true);
	}

	@Override
	public void onCategoryUnselected(S_LibraryCategory category) {
		// Removes the first equal entry. Save stays enabled only while at least one new choice
		// remains.
		newSelectedCategories.remove(category);
		saveButton.setEnabled((!newSelectedCategories.isEmpty()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!Utils.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.edit_element_categories);

        thisContext = this;

		recycler = findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));

		saveButton = findViewById(R.id.save);
		saveButton.setText(Utils.getMobileText("Save"));

		if (savedInstanceState == null) {
			id = getIntent().getExtras().getInt("element_id");
			action = getIntent().getExtras().getString("action");
			//noinspection unchecked
			allCategories = (ArrayList<S_LibraryCategory>)getIntent().getExtras().getSerializable("all_categories");
			//noinspection unchecked
			selectedCategories = (ArrayList<S_LibraryCategory>)getIntent().getExtras().getSerializable("selected_categories");
			originalCategoryId = getIntent().getExtras().getInt("original_category_id");
		}
		else {
			id = savedInstanceState.getInt("element_id");
			action = savedInstanceState.getString("action");
			//noinspection unchecked
			allCategories = (ArrayList<S_LibraryCategory>)savedInstanceState.getSerializable("all_categories");
			//noinspection unchecked
			selectedCategories = (ArrayList<S_LibraryCategory>)savedInstanceState.getSerializable("selected_categories");
			originalCategoryId = savedInstanceState.getInt("original_category_id");
		}

		// The index steps back after a removal, so the item that shifts into the freed slot is
		// checked as well. For [W, R, R, W], where R is not writable, removing index 1 leaves [W,
		// R, W], and index 1 is then checked again.
		for (int i=0; i<allCategories.size(); i++) {
			if (!allCategories.get(i).isWritable()) {
				allCategories.remove(i);
				i--;
			}
		}

		for (S_LibraryCategory category:allCategories) {
			Utils.log(category.getId() + ":" + category.getName());
		}

		for (S_LibraryCategory category:selectedCategories) {
			Utils.log(category.getId() + ":" + category.getName());
		}

		// Any action other than "move" or "copy" gets no action-bar title.
		if (action.equals("move")) {
			initializeActionBar(Utils.getMobileText("Move to category"));
		}
		else if (action.equals("copy")) {
			initializeActionBar(Utils.getMobileText("Copy to category"));
		}

		addXButton();

		newSelectedCategories = new ArrayList<>();

		// selectedCategories goes to the adapter only, while the request is built from
		// newSelectedCategories.
		recycler.setAdapter(new Adapter_ElementCategories(this, allCategories, selectedCategories, this, false));

		saveButton.setEnabled(false);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// For new choices with ids 5 and 9 this builds
				// "&target_category_ids%5B0%5D=5&target_category_ids%5B1%5D=9". Only the parameter
				// name is URL-encoded, not the id.
				String categories = "";

				int count = 0;
				String encodedParam;

      		    for (S_LibraryCategory category:newSelectedCategories) {

					encodedParam = "target_category_ids[" + count++ + "]";
		        	try {
		        		encodedParam = URLEncoder.encode(encodedParam, "UTF-8");
		        	} catch (UnsupportedEncodingException e) {
		            }

				    categories = categories + "&" + encodedParam + "=" + category.getId();
				}

      		    String from = "";

      		    // The source category is sent only for move and copy.
      		    if (action.equals("move") || action.equals("copy")) {
      		    	from = "&original_category_id=" + originalCategoryId;
      		    }

				String paramElementIds = null;

				try {
		        	paramElementIds = URLEncoder.encode("element_ids[]", "UTF-8");
		        } catch (UnsupportedEncodingException e) {}

				// For action move, element 12 and original category 3, the URL ends with
				// "action=move&element_ids%5B%5D=12", followed by the category pairs and
				// "&original_category_id=3".
				new SaveChanges().execute(Utils.proxyDomain + "library/ajax/v2/put_elements.php?action=" + action + "&" + paramElementIds + "=" + id + categories + from);

			}
		});

		checkEmptyState();

	}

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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("element_id", id);
		outState.putSerializable("all_categories", allCategories);
		outState.putSerializable("selected_categories", selectedCategories);
		outState.putString("action", action);
		outState.putInt("original_category_id", originalCategoryId);
	}

	/**
	 * A null or blank result shows an error and enables save again. Any response text containing
	 * the character 1 counts as success. Any other result leaves save disabled and the screen open.
	 */
	private class SaveChanges extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			try {

				// The raw response text is returned. A null response, or a NullPointerException
				// during the request, yields null.
				String result = Utils_Network.INSTANCE.doGetRequest(params[0], true);

				if (result != null) {

					Utils.log(result);

					return result;

				}

			} catch (NullPointerException e) {

				Utils.log(e);

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (Utils.sanitizeString(result) == null) {

				saveButton.setEnabled(true);
				Utils.showErrorCrouton(thisContext);

				return;

			}

			if (result.contains("1")) {

				// The broadcast carries the element id so receivers in this process can update
				// that element.
				saveButton.setEnabled(true);

				Intent i = new Intent();
				i.setAction("content-move-to-category");
				i.putExtra("element_id", id);

				LocalBroadcastManager.getInstance(Activity_ElementEditCategories.this).sendBroadcast(i);
				finish();

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Disabling save while the request runs prevents a second submission. Only the
			// blank-result path re-enables it.
			saveButton.setEnabled(false);

		}
	}

	/**
	 * The adapter's empty-state callback does nothing here, because checkEmptyState handles the
	 * empty view instead.
	 */
	@Override
	public void showEmptyState(boolean show) {
	}

}
