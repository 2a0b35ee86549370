/*
 * Builds the info step of saving a content library item: a form for image, title, description,
 * expiration date, personal-library switch, language and tags, which pushes each edit to an
 * OnInfoChangedListener instead of keeping a result of its own. Arguments, or saved state after
 * recreation, supply title, description, proposed image URLs and the group flag to initialize.
 * initialize wires every view and starts a network fetch of languages; setLanguages fills the
 * language picker when the response arrives. Picks from the image adapter, the date picker and the
 * bottom sheet come back through the three interfaces this fragment implements. showError lets the
 * host check the expiration fields.
 */
package core.schoox.content_library.save;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.S_Language;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens to three sources: image picks from Adapter_SaveProposedImages, the date chosen in
 * DatePickerFragment and the language chosen in Fragment_BottomSheetActions.
 */
public class Fragment_Save extends SchooxFragment implements Adapter_SaveProposedImages.OnImageChangeListener, DatePickerFragment.OnDateSetListener, Fragment_BottomSheetActions.BottomSheetListener {

    private TextView expirationDate, expirationDateErrorMessage, languageTitle, languageButton, tagsTitle, tagsLabel;
    private EditText editTags;
    private String title, description;
    /**
     * Proposed image URLs. initialize shows the first one, if any, and reports it as the initial
     * choice. The same list backs the image adapter and is written out in onSaveInstanceState.
     */
    private ArrayList<String> images;
    private ImageLoader imageLoader;
    private ImageView image;
    /**
     * Receives every edit. Some paths check it for null, but onImageChanged, onDateSet,
     * clearExpirationDate, the delete-files switch and onBottomSheetActionSelected call it
     * directly, so it must be set before the user interacts.
     */
    private OnInfoChangedListener listener;
    private boolean isGroup;
    private int scrolledPosition = 0;
    private SwitchCompat itemExpirationSwitch, deleteFilesCheckbox;
    private LinearLayout expirationActionsContainer;
    private ScrollView mainScrollview;
    private LayoutInflater inflator;
    private ChipGroup tagsChipGroup;
    /**
     * Tags in the order entered, without duplicates because addTag checks contains first. This
     * same list object is passed to onTagsChanged every time, not a copy.
     */
    private ArrayList<String> tagsList = new ArrayList<>();

    /**
     * Reset in initialize and filled once by setLanguages; the bottom sheet is rebuilt from it on
     * every tap of the language button.
     */
    private ArrayList<S_Language> languages;
    /**
     * Language shown on languageButton: the response's default, the first entry, or the
     * bottom-sheet pick.
     */
    private S_Language selectLanguage;

    /**
     * One callback per field; the fragment pushes values as they change, so the host is where the
     * current form state lives.
     */
    protected interface OnInfoChangedListener {
        void onTitleChanged(String title);
        void onDescriptionChanged(String description);
        void onImageChanged(boolean ifDefaultImage, String imageURL);
        void onExpirationDateChanged(String date);
        void onPersonalLibraryAdded(boolean added);
        void onDeleteFilesChecked(boolean deleteFilesCheckboxBoolean);
        void onLanguageSelected(S_Language language);
        void onTagsChanged(ArrayList<String> tags);
    }

    /**
     * The listener goes into a field, not the Bundle, so an instance the system recreates from its
     * arguments takes it from its host in onAttach.
     */
    public static Fragment_Save newInstance(String title, String description, ArrayList<String> images, OnInfoChangedListener infoListener, boolean isGroup){
        Fragment_Save fragment = new Fragment_Save();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("description", description);
        b.putSerializable("images", images);
        b.putBoolean("isGroup", isGroup);
        fragment.setArguments(b);
        fragment.listener = infoListener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given through newInstance takes priority over the host. If the context does
        // not implement the interface, the field stays null.
        if (listener == null && context instanceof OnInfoChangedListener) {
            listener = (OnInfoChangedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.library_save_info_fragment, null);
        // Saved state takes priority over arguments. The title and description stored there are
        // still the starting values, because the text watchers only notify the listener and never
        // write back to these fields.
        if(savedInstanceState != null){
            images = (ArrayList<String>) savedInstanceState.getSerializable("images");
            isGroup = savedInstanceState.getBoolean("isGroup", false);
            title = savedInstanceState.getString("title");
            description = savedInstanceState.getString("description");
        } else {
            images = (ArrayList<String>) getArguments().getSerializable("images");
            isGroup = getArguments().getBoolean("isGroup", false);
            title = getArguments().getString("title");
            description = getArguments().getString("description");
        }
        initialize(v);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same four keys that onCreateView reads back.
        outState.putSerializable("images", images);
        outState.putBoolean("isGroup", isGroup);
        outState.putString("title", title);
        outState.putString("description", description);
        super.onSaveInstanceState(outState);
    }

    private void initialize(View v) {
        mainScrollview = v.findViewById(R.id.scroll_view);

        TextView image_title = (TextView) v.findViewById(R.id.choose_image_title);
        image_title.setText(Utils.getMobileText("Choose an image"));
        imageLoader = new ImageLoader(getActivity(), false);
        image = (ImageView) v.findViewById(R.id.image);
        // With no proposed images nothing is displayed or reported here, and the image view keeps
        // its layout default until the adapter reports a pick.
        if(images.size() > 0) {
            imageLoader.DisplayImage(images.get(0), image);
            if(listener != null)
                listener.onImageChanged(false, images.get(0));
        }
        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The adapter calls onImageChanged on this fragment when an image or the default is
        // chosen.
        recycler.setAdapter(new Adapter_SaveProposedImages(getActivity(), images, this));

        TextView title_title = (TextView) v.findViewById(R.id.title);
        title_title.setText(Utils.getMobileText("Title"));
        EditText editTitle = (EditText) v.findViewById(R.id.edit_title);
        editTitle.setText(title);
        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, so the host always holds the full current title rather
                // than only the final value.
                if(listener != null)
                    listener.onTitleChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Description
        TextView description_title = (TextView) v.findViewById(R.id.description);
        description_title.setText(Utils.getMobileText("Description"));
        TextView tv_optional_description = (TextView) v.findViewById(R.id.tv_optional_description);
        tv_optional_description.setText(Utils.getMobileText("Optional"));

        EditText editDescription = (EditText) v.findViewById(R.id.edit_description);
        editDescription.setText(description);
        editDescription.setHint("Max 200 characters");
        editDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(listener != null)
                    listener.onDescriptionChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        TextView expiration_date = (TextView) v.findViewById(R.id.expiration_date);
        expirationDate = (TextView) v.findViewById(R.id.edit_expiration_date);
        // Expiration date is hidden when the current academy id is zero or below, or when saving
        // to a group; in that branch no click listener is attached.
        if(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() <= 0 || isGroup) {
            expiration_date.setVisibility(View.GONE);
            expirationDate.setVisibility(View.GONE);
        } else {
            expiration_date.setText(Utils.getMobileText("Expiration Date"));
            // The hint shows today's date in the app's date format as an example entry.
            expirationDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
            expirationDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String datein = expirationDate.getText().toString();
                    // Passes the current text to the picker and registers this fragment as the
                    // OnDateSetListener, so the result arrives in onDateSet.
                    Utils_DateTime.openDatePicker(datein, Fragment_Save.this, getFragmentManager());
                }
            });
            expiration_date.setVisibility(View.VISIBLE);
            expirationDate.setVisibility(View.VISIBLE);
        }

        expirationDateErrorMessage = (TextView) v.findViewById(R.id.edit_expiration_date_error);
        expirationDateErrorMessage.setText(Utils.getMobileText("Insert Date"));

        RelativeLayout personalRelative = v.findViewById(R.id.personal_relative);
        S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
        // The personal-library row shows only for an academy with community access where
        // isMeInSchoox is false, and never for a group.
        personalRelative.setVisibility(academy.hasCommunityAccess()  && !academy.isMeInSchoox() && !isGroup ? View.VISIBLE : View.GONE);

        RelativeLayout expireContainer = v.findViewById(R.id.item_expire_container);
        // INVISIBLE rather than GONE, so the expire row still takes up its space in the layout
        // when hidden.
        expireContainer.setVisibility(academy.isMeInSchoox() || isGroup ? View.INVISIBLE : View.VISIBLE);

        TextView check_title = (TextView) v.findViewById(R.id.check_personal);
        check_title.setText(Utils.getMobileText("Save in your Personal Library"));
        SwitchCompat check = v.findViewById(R.id.switch_save_personal);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null)
                    listener.onPersonalLibraryAdded(isChecked);
            }
        });

        expirationActionsContainer = v.findViewById(R.id.container_expiration_actions);
        // The actions under the expiration switch start hidden; only the switch listener below
        // shows them.
        expirationActionsContainer.setVisibility(View.GONE);

        ImageView buttonDeleteExpirationDate = v.findViewById(R.id.button_delete_expiration_date);
        buttonDeleteExpirationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearExpirationDate();
            }
        });

        TextView expireTextView = v.findViewById(R.id.item_expire_title);
        expireTextView.setText(Utils.getMobileText("Item will Expire"));
        itemExpirationSwitch = v.findViewById(R.id.item_expire_switch);
        itemExpirationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    expirationActionsContainer.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the container has been laid out as
                    // visible; run right away, getBottom would still reflect its hidden layout.
                    mainScrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            mainScrollview.scrollTo(0, expirationActionsContainer.getBottom());
                        }
                    });
                } else {
                    // Turning expiration off also clears the date, which reports an empty string,
                    // and unchecks delete files. That checkbox's own listener fires only if it was
                    // checked.
                    expirationActionsContainer.setVisibility(View.GONE);
                    clearExpirationDate();
                    // deleteFilesCheckbox is assigned further down in initialize. This code runs
                    // only on a toggle, which happens after initialize returns, so the field is
                    // set by then.
                    deleteFilesCheckbox.setChecked(false);
                }
            }
        });

        check_title.performClick();
        TextView deleteLabel = v.findViewById(R.id.delete_files_label);
        deleteLabel.setText(Utils.getMobileText("Delete files upon expiration"));
        deleteFilesCheckbox = v.findViewById(R.id.checkbox_delete_files);
        deleteFilesCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onDeleteFilesChecked(isChecked);
            }
        });

        languageTitle = v.findViewById(R.id.language);
        languageTitle.setText(Utils.getMobileText("Language"));
        languageButton = v.findViewById(R.id.select_language);
        languageButton.setText(Utils.getMobileText("Select Language"));

        languages = new ArrayList<>();

        // Languages load asynchronously. Until the response arrives, the button shows "Select
        // Language" and has no click listener; on failure both language views are hidden.
        new GetLanguages(new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {}

            @Override
            public void onWaitingFinished() {}

            @Override
            public void onFail(String error) {
                setLanguages(null);
            }

            @Override
            public void onSuccess(JSONObject json) {
                setLanguages(json);
            }
        }).execute();

        tagsChipGroup = v.findViewById(R.id.tags_chip_group);
        tagsTitle = v.findViewById(R.id.tags);
        tagsTitle.setText(Utils.getMobileText("Tags"));
        tagsLabel = v.findViewById(R.id.tags_label);
        tagsLabel.setText(Utils.getMobileText("Type a new tag without spaces and press enter to add it"));
        editTags = v.findViewById(R.id.edit_tags);
        editTags.setHint(Utils.getMobileText("Tags"));

        editTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A tag is taken when sanitizeString of the text is non-null and the last
                // character is a space or a newline. Example: typing "java " calls addTag.
                if(Utils.sanitizeString(charSequence.toString()) != null && (charSequence.toString().substring(charSequence.length() - 1).equalsIgnoreCase(" ") || charSequence.toString().substring(charSequence.length() - 1).equalsIgnoreCase("\n")))
                    addTag(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        tagsTitle.setVisibility(View.VISIBLE);
        tagsLabel.setVisibility(View.VISIBLE);
        editTags.setVisibility(View.VISIBLE);
    }

    /**
     * Sends academyId only when the current id is positive, and always sends prependSelect as
     * "true". A NullPointerException while building the request is logged and null is returned.
     */
    private class GetLanguages extends Utils_Network.SchooxAsyncTask {

        GetLanguages(Utils_Network.NetworkResponse listener) {
            super(listener);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String url = Utils.proxyDomain + "ajax/language/languages.php?";
                int academyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                HashMap<String, Object> data = new HashMap<>();
                if (academyID > 0)
                    data.put("academyId", String.valueOf(academyID));
                data.put("prependSelect", "true");
                return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, data, null, true);
            } catch(NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }
    }

    /**
     * A null json, which onFail passes, hides the language row. Otherwise the default id is read
     * from data.defaultLanguageId; it stays an empty string if data is missing, because
     * getJSONObject throws and the catch logs it.
     */
    private void setLanguages(JSONObject json) {
        if (json == null) {
            languageTitle.setVisibility(View.GONE);
            languageButton.setVisibility(View.GONE);
        } else {
            String defaultLanguageId = "";
            try {
                defaultLanguageId = json.getJSONObject("data").optString("defaultLanguageId", "");
            } catch (Exception e) {
                Utils.log(e);
            }

            languageTitle.setVisibility(View.VISIBLE);
            languageButton.setVisibility(View.VISIBLE);

            // languages was reset in initialize, so after this call it holds only this response's
            // entries.
            languages.addAll(S_Language.fromJSONArray(json));

            // With a default id, the first entry whose id matches it ignoring case is selected. If
            // none matches, selectLanguage stays unset and the button keeps "Select Language".
            // With no default id, the first entry is taken, which needs a non-empty list. Neither
            // automatic choice calls onLanguageSelected; only a bottom-sheet pick does.
            if (Utils.sanitizeString(defaultLanguageId) != null) {
                for (S_Language language : languages) {
                    if (defaultLanguageId.equalsIgnoreCase(language.getLanguageId())) {
                        selectLanguage = language;
                        languageButton.setText(selectLanguage.getName());
                        break;
                    }
                }
            } else {
                selectLanguage = languages.get(0);
                languageButton.setText(selectLanguage.getName());
            }

            languageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<BottomSheetAction> actionsList = new ArrayList<>();
                    for (int i = 0; i < languages.size(); i++) {
                        // Each action carries the S_Language itself as its item, which
                        // onBottomSheetActionSelected casts back.
                        actionsList.add(new BottomSheetAction(languages.get(i).getName(), String.valueOf(languages.get(i).getLanguageId()), languages.get(i)));
                    }
                    show(Fragment_BottomSheetActions.newInstance(new ArrayList<>(actionsList)));
                }
            });
        }
    }

    @Override
    public void onImageChanged(boolean ifDefaultImage, String imageURL) {
        // Forwards the adapter's pick first, then shows the bundled default drawable or loads the
        // chosen URL.
        listener.onImageChanged(ifDefaultImage, imageURL);
        if(ifDefaultImage)
            image.setImageResource(R.drawable.library_default_image);
        else
            imageLoader.DisplayImage(imageURL, image);
    }

    @Override
    public void onDateSet(long time, long timeux){
        // time is taken as seconds and multiplied into milliseconds; for example, 1700000000
        // becomes 1700000000000 before formatting. The listener gets the formatted text, not the
        // raw time.
        expirationDate.setText(Utils_DateTime.getDateFormatted(time*1000L));
        // A chosen date resets any red error border and hides the message that showError may have
        // shown.
        expirationDate.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
        expirationDateErrorMessage.setVisibility(View.GONE);
        listener.onExpirationDateChanged(expirationDate.getText().toString());
    }

    public boolean showError(){
        // An error shows only when expiration is on, no date is set and delete files is checked;
        // every other case resets the border and hides the message. Example: switch on, empty
        // date, delete unchecked returns false. Returns true exactly when it shows the error.
        if(((itemExpirationSwitch.isChecked() && expirationDate.getText().toString().isEmpty())) && deleteFilesCheckbox.isChecked()){
            expirationDate.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.red_border_radius_big));
            expirationDateErrorMessage.setVisibility(View.VISIBLE);
            return true;
        }
        expirationDate.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
        expirationDateErrorMessage.setVisibility(View.GONE);
        return false;
    }

    private void clearExpirationDate() {
        // Empties the date, restores the example hint and reports an empty string to the listener.
        expirationDate.setText("");
        expirationDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        listener.onExpirationDateChanged("");
    }

    // Language picked from the bottom sheet
    @Override
    public void onBottomSheetActionSelected(String actionTitle, String actionId, Serializable item) {
        // The cast holds because setLanguages stored an S_Language as every action's item.
        selectLanguage = (S_Language) item;
        languageButton.setText(selectLanguage.getName());
        listener.onLanguageSelected(selectLanguage);
    }

    private void addTag(CharSequence charSequence) {
        tagsChipGroup.setVisibility(View.VISIBLE);
        // Removes every occurrence of the final character, which is a space or a newline, and then
        // all spaces. Examples: "java " becomes "java", "a b " becomes "ab", and "a b\n" becomes
        // "ab".
        String newTag = charSequence.toString().replace(charSequence.toString().substring(charSequence.length()-1), "").replace(" ", "");
        // A duplicate tag adds no chip and triggers no callback, but the input below is still
        // cleared.
        if(!tagsList.contains(newTag)){
            tagsList.add(newTag);

            inflator = LayoutInflater.from(getContext());
            Chip chip = (Chip) inflator.inflate(R.layout.tag_chip_layout, tagsChipGroup, false);
            chip.setChipIcon(null);
            chip.setCheckedIcon(null);
            chip.setCheckable(false);
            chip.setText(newTag);
            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon removes its chip from the group, then deletes the tag from
                    // tagsList by matching the chip text.
                    tagsChipGroup.removeView(view);
                    Chip chip = (Chip) view;
                    deleteTag(chip.getText().toString());
                }
            });
            tagsChipGroup.addView(chip);

            if(listener != null)
                listener.onTagsChanged(tagsList);
        }
        // Clearing the input triggers the tag text watcher again, this time with empty text.
        editTags.setText("");
    }

    /**
     * Removes the first matching tag. When the list becomes empty the chip group is hidden, and
     * the listener always receives the updated list.
     */
    private void deleteTag(String tag) {
        if(tagsList != null && !tagsList.isEmpty()){
            tagsList.remove(tag);
            if (tagsList.isEmpty()) {
                tagsChipGroup.setVisibility(View.GONE);
            }

            if(listener != null)
                listener.onTagsChanged(tagsList);
        }
    }
}
