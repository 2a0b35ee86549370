/*
 * Collects the details of a link or a pending uploaded file, lets the user pick library categories
 * or a group, and sends them as one JSON save request through ViewModel_SaveContent. Fragment_Save
 * reports each edit (title, description, image, language, expiration, tags, personal-library flag)
 * through listener callbacks that only store values in fields here. Fragment_SaveCategories
 * reports category toggles into selectedCategories. The save button's tag drives a two-step flow:
 * "add" pushes the category fragment, and "save" builds and posts the payload. Results come back
 * through two LiveData observers, which broadcast refresh intents and finish, or show an error
 * crouton.
 */
package core.schoox.content_library.save;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.content_library.S_Language;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Save extends SchooxActivity implements Fragment_SaveCategories.OnCategoryChangedListener, Fragment_Save.OnInfoChangedListener, SchooxAlertDialogFragment.DialogActionListener {
  /**
   * Starts empty and holds the categories toggled on in the category step. Its size gates the save
   * button, and its entries become the "selected" part of the payload.
   */
  private ArrayList<S_LibraryCategory> selectedCategories = new ArrayList<>();
  private ArrayList<S_LibraryCategory> categories;
  private String title;
  private String description;
  private String pendingId;
  private String url;
  private String deleteUrl;
  private String fileElementId;
  private String filename;
  private String elementId;
  private boolean isFile;
  private boolean noImage;
  /**
   * Both start empty. expiration fields are sent only once the fragment reports a non-empty date,
   * and language_id only when Utils.sanitizeString of this id is non-null.
   */
  private String expirationDateFile = "";
  private String selectLanguageId = "";
  private String imageUrl;
  private Button saveButton;
  private boolean addedToPersonalLibrary;
  private ArrayList<String> images;
  private Fragment_Save fragmentSave;
  private ArrayList<String> tags = new ArrayList<>();
  private MenuItem deleteIcon;
  private Application_Schoox application;
  private ViewModel_SaveContent viewModel;
  private int groupId;
  /**
   * Seeded from the intent's title and description, then replaced by the fragment's edit
   * callbacks; the payload uses these, while title and description keep the startup values for
   * onSaveInstanceState.
   */
  private String descriptionToSend;
  private String titleToSend;
  public static final String DELETE_ELEMENT = "delete_element";
  public static final String UPLOAD_REQUEST = "upload_request";
  private Activity_Save thisContext;
  private boolean deleteCourseFiles;

  /**
   * While the category step is shown (tag "save"), back restores the "add" state of the button
   * and, for files, the delete icon, so the info screen looks as it did before the step.
   */
  private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
    @Override
    public void handleOnBackPressed() {
      if (saveButton.getTag().equals("save")) {
        saveButton.setTag("add");
        saveButton.setText(Utils.getMobileText("Add to category"));
        saveButton.setEnabled(true);
        if (isFile) {
          deleteIcon.setVisible(true);
        }
      }
      // Disabling before redispatching lets the dispatcher fall through to the default handling
      // (popping the "info" back stack entry or finishing) instead of calling this callback again;
      // the save button click turns it back on.
      this.setEnabled(false);
      getOnBackPressedDispatcher().onBackPressed();
    }
  };
  private View.OnClickListener trashListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      showDeleteElementAlertDialog();
    }
  };

  /**
   * The layout's delete image appears only for files and opens the same confirmation dialog as the
   * menu's delete item.
   */
  protected void initializeActionBar() {
    initializeActionBar(Utils.getMobileText("Save"));
    addXButton();

    ImageView deleteButton = findViewById(R.id.delete);

    if (isFile) {
      deleteButton.setVisibility(View.VISIBLE);
      deleteButton.setOnClickListener(trashListener);
    } else {
      deleteButton.setVisibility(View.GONE);
    }
  }

  /**
   * A positive answer reaches onDialogActionClicked under DELETE_ELEMENT, which deletes by
   * pendingId; being non-cancelable, the dialog can only close through its buttons.
   */
  private void showDeleteElementAlertDialog() {
    DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
      .setId(DELETE_ELEMENT)
      .setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
      .setTitle(Utils.getMobileText("Delete"))
      .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
      .setOk(Utils.getMobileText("OK"))
      .setCancel(Utils.getMobileText("Cancel"))
      .build();
    dialog.show(getSupportFragmentManager(), DELETE_ELEMENT);
    dialog.setCancelable(false);
  }

  /**
   * Shown when an upload waits for approval; its OK reaches onDialogActionClicked under
   * UPLOAD_REQUEST, which broadcasts "content-add-url" and finishes.
   */
  private void showRequestUploadElementAlertDialog() {
    DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
      .setId(UPLOAD_REQUEST)
      .setMessage(Utils.getMobileText("Your upload request has been received"))
      .setOk(Utils.getMobileText("OK"))
      .build();
    dialog.show(getSupportFragmentManager(), UPLOAD_REQUEST);
    dialog.setCancelable(false);
  }

  @Override
  public void onCategoryChanged(boolean categoryAdded, S_LibraryCategory category) {
    // ArrayList.remove matches by equals, so removal depends on how S_LibraryCategory defines
    // equality; the button stays enabled only while at least one category is selected.
    if (categoryAdded) {
      selectedCategories.add(category);
    } else {
      selectedCategories.remove(category);
    }
    saveButton.setEnabled(selectedCategories.size() > 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!Utils.isTablet()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    setContentView(R.layout.save_element);

    // The ViewModel outlives recreation, and its LiveData is observed below with this activity as
    // lifecycle owner.
    viewModel = new ViewModelProvider(this).get(ViewModel_SaveContent.class);
    getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    thisContext = this;

    application = (Application_Schoox) this.getApplicationContext();

    // Extras are read only on a fresh start; after recreation the same keys come from the bundle
    // written in onSaveInstanceState.
    if (savedInstanceState == null) {
      groupId = getIntent().getExtras().getInt("groupId");
      title = getIntent().getExtras().getString("title");
      description = getIntent().getExtras().getString("description");
      images = (ArrayList<String>) getIntent().getExtras().getSerializable("images");
      categories = (ArrayList<S_LibraryCategory>) getIntent().getExtras().getSerializable("categories");
      isFile = getIntent().getExtras().getBoolean("isFile", false);
      elementId = getIntent().getExtras().getString("elementId", "");
      fileElementId = getIntent().getExtras().getString("fileElementId", "");
      pendingId = getIntent().getExtras().getString("pendingId", "");
      filename = getIntent().getExtras().getString("filename", "");
      url = getIntent().getExtras().getString("url");
    } else {
      groupId = savedInstanceState.getInt("groupId");
      title = savedInstanceState.getString("title");
      description = savedInstanceState.getString("description");
      images = (ArrayList<String>) savedInstanceState.getSerializable("images");
      categories = (ArrayList<S_LibraryCategory>) savedInstanceState.getSerializable("categories");
      isFile = savedInstanceState.getBoolean("isFile", false);
      url = savedInstanceState.getString("url");
      fileElementId = savedInstanceState.getString("fileElementId");
      pendingId = savedInstanceState.getString("pendingId");
      filename = savedInstanceState.getString("filename");
      elementId = savedInstanceState.getString("elementId");
    }

    initializeActionBar();

    titleToSend = title;
    descriptionToSend = description;
    // The last argument passes whether the save targets a group (groupId > 0).
    fragmentSave = Fragment_Save.newInstance(title, description, images, this, groupId > 0);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // replace without a back stack entry makes the info fragment the base, so back from the
    // category fragment returns here.
    transaction.replace(R.id.content_frame, fragmentSave, "info");
    transaction.commit();

    saveButton = (Button) findViewById(R.id.save);

    // With no categories the button starts in the "save" state and the category step is skipped;
    // with any categories it starts as "add".
    if (categories.size() == 0) {
      saveButton.setText(Utils.getMobileText("Save"));
      saveButton.setTag("save");
    } else {
      saveButton.setText(Utils.getMobileText("Add to category"));
      saveButton.setTag("add");
    }

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A true result from the fragment's validation stops the click before either step.
        if (fragmentSave.showError()) return;
        if (v.getTag().equals("add")) {
          // Enabled only if categories are already selected, which happens when the user returns
          // to this step after going back, since selectedCategories is kept.
          saveButton.setEnabled(selectedCategories.size() > 0);
          if (groupId > 0) {
            saveButton.setText(Utils.getMobileText("Save"));
          } else {
            saveButton.setText(Utils.getMobileText("Save to Library"));
          }
          if (isFile) {
            deleteIcon.setVisible(false);
          }
          // Passing this activity as listener routes every category toggle to onCategoryChanged.
          Fragment_SaveCategories cat = Fragment_SaveCategories.newInstance(categories, thisContext);
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          transaction.addToBackStack("info");
          transaction.replace(R.id.content_frame, cat, "categories");
          transaction.commit();
          v.setTag("save");
        } else {
          int academyId = 0;

          // A category is required only when some exist and the current academy's isMeInSchoox is
          // false; otherwise the current academy id is used, and an id of 0 later marks the save
          // as personal.
          if (categories.size() > 0 && selectedCategories.size() < 1 && !application.getCurrentAcademy().isMeInSchoox()) {
            Utils.showCrouton(thisContext, Utils.getMobileText("Select a category to continue"));
            return;
          } else {
            academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
          }
          JSONObject data = new JSONObject();
          try {

            data.put("acadId", academyId);
            if (isFile) {
              data.put("module", "pending_file");
              // pendingId must parse as a long; if it does not, the exception lands in the catch
              // below, which only logs, so nothing is sent and the button stays enabled.
              data.put("id", Long.valueOf(pendingId));
            } else {
              data.put("module", "url");
              data.put("url", url);
            }
            data.put("description", String.valueOf(descriptionToSend));
            if (Utils.sanitizeString(selectLanguageId) != null) {
              data.put("language_id", Long.valueOf(selectLanguageId));
            }

            if (!"".equalsIgnoreCase(expirationDateFile)) {
              data.put("expiration_date", expirationDateFile);
              // expiration_remove carries the value reported by onDeleteFilesChecked, sent as a
              // string.
              data.put("expiration_remove", String.valueOf(deleteCourseFiles));
            }
            // Academy 0 always saves to the personal library; otherwise the flag from
            // onPersonalLibraryAdded is sent, as "true" or "false".
            if (academyId == 0) {
              data.put("personal_library", "true");
            } else {
              data.put("personal_library", String.valueOf(addedToPersonalLibrary));
            }
            data.put("photo", imageUrl != null ? imageUrl : "");
            // tags is always present, as an empty array when none were reported.
            if (!tags.isEmpty()){
              JSONArray array = new JSONArray();
              for (int i = 0; i < tags.size(); i++){
                array.put(i, String.valueOf(tags.get(i)));
              }
              data.put("tags", array);
            }else{
              data.put("tags", new JSONArray());
            }

            data.put("title", String.valueOf(titleToSend));

            // Group saves ignore selected categories: "selected" holds a single "groups" entry,
            // e.g. groupId 42 gives one object with id 42 and type "group".
            if (groupId > 0) {
              JSONObject parent = new JSONObject();
              parent.put("id", groupId);
              parent.put("type", "group");
              parent.put("parentId", null);

              JSONArray items = new JSONArray();
              items.put(0, parent);

              JSONObject selected = new JSONObject();
              selected.put("groups", items);
              data.put("selected", selected);
            }else{
              JSONObject selected = new JSONObject();
              JSONArray items = new JSONArray();

              // Each selected category becomes one entry, under "personal_categories" for academy
              // 0 or "academies" otherwise, and selected is re-put with the same array each pass.
              // A category with parent -1 is parented to the academy: with academy 7, category 15
              // with parent -1 gets parentId 7, one with parent 3 keeps 3.
              for (int i = 0; i < selectedCategories.size(); i++) {
                JSONObject category = new JSONObject();
                category.put("id", selectedCategories.get(i).getId());
                category.put("type", "category");
                if (academyId == 0) {
                  category.put("parentId", null);
                  items.put(i, category);
                  selected.put("personal_categories", items);
                } else {
                  if (selectedCategories.get(i).getParentId() == -1) {
                    category.put("parentId", academyId);
                  } else {
                    category.put("parentId", selectedCategories.get(i).getParentId());
                  }
                  items.put(i, category);
                  selected.put("academies", items);
                }
              }

              data.put("selected", selected);
            }

            // Stays disabled until the saveLiveData observer re-enables it, so a second tap cannot
            // send a duplicate request.
            saveButton.setEnabled(false);
            viewModel.saveData(data.toString());
          } catch (Exception ex) {
            Utils.log(ex);
          }
        }
        // Re-arms the back callback after either step; the early returns above skip this.
        onBackPressedCallback.setEnabled(true);
      }
    });

    // The button is re-enabled on every result. A null response or status 0 or -1000 shows an
    // error. Otherwise a group save broadcasts "updateGroupCard", and a pending non-group save
    // outside isMeInSchoox shows the request dialog instead of finishing.
    viewModel.saveLiveData.observe(this, new Observer<S_SaveResponse>() {
      @Override
      public void onChanged(S_SaveResponse response) {
        saveButton.setEnabled(true);
        if (response != null){
          if (response.getStatus() != 0 && response.getStatus() != -1000) {
            if (groupId > 0) {
              Intent intent = new Intent("updateGroupCard");
              LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent);
            }

            if (!application.getCurrentAcademy().isMeInSchoox() && response.isPending() && groupId == 0) {
              //La subida queda pendiente de aprobación
              showRequestUploadElementAlertDialog();
            }else{
              Intent intent = new Intent("content-add-url");
              LocalBroadcastManager.getInstance(Activity_Save.this).sendBroadcast(intent);
              finish();
            }
          }else{
            Utils.showErrorCrouton(thisContext);
          }
        }else{
          Utils.showErrorCrouton(thisContext);
        }
      }
    });

    // Any response string containing "1" counts as a successful delete and closes the screen;
    // anything else, or an exception, shows an error.
    viewModel.deleteElementLiveData.observe(this, new Observer<String>() {
      @Override
      public void onChanged(String response) {
        try {
          if (response != null && response.contains("1")) {
            thisContext.finish();
          }else{
            Utils.showErrorCrouton(thisContext);
          }
        }catch (Exception e){
          Utils.log(e);
          Utils.showErrorCrouton(thisContext);
        }
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu is inflated only for files, so deleteIcon stays null otherwise; the places that use
    // it check isFile first.
    if (isFile) {
      getMenuInflater().inflate(R.menu.menu_save, menu);
      deleteIcon = menu.findItem(R.id.delete);
      deleteIcon.setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.ic_delete, Utils.getToolbarTitleColor()));
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Only the values read at startup are stored; edits reported by the fragments and the selected
    // categories are held in fields not written here.
    super.onSaveInstanceState(outState);
    outState.putSerializable("images", images);
    outState.putSerializable("categories", categories);
    outState.putString("title", title);
    outState.putString("description", description);
    outState.putString("url", url);
    outState.putBoolean("isFile", isFile);
    outState.putString("elementId", elementId);
    outState.putString("fileElementId", fileElementId);
    outState.putString("filename", filename);
    outState.putString("pendingId", pendingId);
    outState.putInt("groupId", groupId);
  }

  /**
   * This and the following callbacks from Fragment_Save only store values, which the save click
   * reads when it builds the payload.
   */
  @Override
  public void onTitleChanged(String title) {
    titleToSend = title;
  }

  @Override
  public void onDescriptionChanged(String description) {
    descriptionToSend = description;
  }

  @Override
  public void onImageChanged(boolean noImage, String resource) {
    this.noImage = noImage;
    this.imageUrl = resource;
  }

  @Override
  public void onLanguageSelected(S_Language selectedLanguage) {
    // Stored as text and parsed with Long.valueOf when the payload is built.
    selectLanguageId = selectedLanguage.getLanguageId();
  }

  @Override
  public void onExpirationDateChanged(String expirationDate) {
    expirationDateFile = expirationDate;
  }

  @Override
  public void onDeleteFilesChecked(boolean deleteCourseFiles) {
    this.deleteCourseFiles = deleteCourseFiles;
  }

  @Override
  public void onPersonalLibraryAdded(boolean validated) {
    addedToPersonalLibrary = validated;
  }

  @Override
  public void onTagsChanged(ArrayList<String> tags) {
    this.tags = tags;
  }

  @Override
  public void onDialogActionClicked(String id, boolean positive, Serializable data) {
    // Negative answers do nothing; UPLOAD_REQUEST is the last case, so it needs no break.
    switch (id){
      case DELETE_ELEMENT:
        if (positive){
          Utils.sendGAAction(application, "content", "upload", "delete uploaded file");
          viewModel.deleteElement(pendingId);
        }
        break;
      case UPLOAD_REQUEST:
        if (positive){
          Intent intent = new Intent("content-add-url");
          LocalBroadcastManager.getInstance(Activity_Save.this).sendBroadcast(intent);
          finish();
        }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any item other than delete closes the screen without saving.
    if (item.getItemId() == R.id.delete) {
      showDeleteElementAlertDialog();
      return true;
    } else {
      finish();
      return true;
    }
  }

  @Override
  public void showHideSaveButton(boolean show) {
    // Hides or shows the whole container around the save button, not just the button.
    View saveButtonContainer = findViewById(R.id.save_button_container);
    saveButtonContainer.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
