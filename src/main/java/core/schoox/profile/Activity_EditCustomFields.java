/*
 * Lets the user edit a list of custom attributes in a RecyclerView, with dropdown-type fields
 * picked through a bottom sheet. The adapter reports changes through onEditItem and dropdown taps
 * through onDropdownClick. onDropdownClick stores the tapped view, its options, the adapter's list
 * and the position in fields, so the later bottom-sheet callback knows which attribute to update.
 * onEditItem copies each new value into customAttributeList by id and enables saving. Save sends
 * every attribute as JSON to the view model, and the response observer either returns the edited
 * list to the caller or shows an error and lets the user retry.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the custom attributes passed in under ARG_LIST. Save posts every attribute as JSON. On
 * success the edited list is returned with result code Activity_Profile.REFRESH_CUSTOM_ATTRIBUTES.
 */
public class Activity_EditCustomFields extends SchooxActivity implements Fragment_BottomSheetActions.BottomSheetListener, Adapter_EditCustomFields.ActionListener {

    /**
     * One key serves three places: the launching intent extra, the saved-state bundle and the
     * result intent.
     */
    public static String ARG_LIST = "customAttributes";
    private ViewModel_Profile viewModel;

    private TextView title, dropdownTextView;
    private Button nextButton;

    /**
     * customAttributeList is the list that is edited, sent and returned. customAttributes is the
     * list the adapter passed on its last dropdown tap, read together with fieldsId.
     */
    private List<S_CustomAttribute> customAttributeList, customAttributes = new ArrayList<>();
    private List<S_PossibleValue> dropdownValues = new ArrayList<>();
    private RecyclerView list;
    private Adapter_EditCustomFields adapter;

    /**
     * Index into customAttributes of the attribute whose dropdown is open. It is set in
     * onDropdownClick and read when the bottom sheet returns a choice.
     */
    private int fieldsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_edit_custom_fields);

        viewModel = new ViewModelProvider(this).get(ViewModel_Profile.class);

        customAttributeList = new ArrayList<>();
        // On first creation the list comes from the intent. After recreation it comes from the
        // bundle, so edits made before rotation survive.
        if (savedInstanceState == null) {
            customAttributeList = (List<S_CustomAttribute>) getIntent().getSerializableExtra(ARG_LIST);
        } else {
            customAttributeList = (List<S_CustomAttribute>) savedInstanceState.getSerializable(ARG_LIST);
        }

        initializeUI();
        initializeTranslations();
        initializeListeners();
        initializeViewModel();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable(ARG_LIST, (Serializable) customAttributeList);
        super.onSaveInstanceState(outState);
    }

    private void initializeListeners() {
        nextButton.setOnClickListener(v -> {
            // The button stays disabled until the view model reports a non-loading response, which
            // blocks duplicate submissions while the request is in flight.
            nextButton.setEnabled(false);
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                // With a null or empty list the body is just an empty JSON object with no
                // customFields key.
                if (customAttributeList != null && customAttributeList.size() > 0) {
                    for (int iC = 0; iC < customAttributeList.size(); iC++) {
                        JSONObject jObj = new JSONObject();
                        jObj.put("id", String.valueOf(customAttributeList.get(iC).getId()));
                        jObj.put("value", customAttributeList.get(iC).getValue());
                        // id and the ultipro flag are both sent as strings, the flag as "1" or
                        // "0".
                        jObj.put("ultipro", customAttributeList.get(iC).isUltipro() ? "1" : "0");
                        jsonArray.put(jObj);
                    }
                    json.put("customFields", jsonArray);
                }
            } catch (JSONException e) {
                Utils.log(e);
            }
            viewModel.saveCustomFields(json.toString());
        });
    }

    private void initializeTranslations() {
        initializeActionBar(Utils.getMobileText("Edit fields"));
        title.setText(Utils.getMobileText("You can change the following info in your profile"));
        nextButton.setText(Utils.getMobileText("Save and Exit"));
    }

    private void initializeUI() {
        title = findViewById(R.id.title);
        nextButton = findViewById(R.id.next_button);
        list = findViewById(R.id.list);

        adapter = new Adapter_EditCustomFields(getSupportFragmentManager(), this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        adapter.setData(customAttributeList);

        // Save starts disabled and is first enabled by onEditItem.
        nextButton.setEnabled(false);
    }

    private void initializeViewModel() {

        viewModel.saveCustomFieldsResponseLiveData.observe(this, s_networkResponse -> {
            // Loading states are skipped. A null response or a non-zero status counts as failure.
            if (s_networkResponse != null && s_networkResponse.isLoading()) return;
            nextButton.setEnabled(true);
            if (s_networkResponse != null && s_networkResponse.getStatus() == 0) {
                Intent intent = new Intent();
                intent.putExtra(ARG_LIST, (Serializable) customAttributeList);
                // The returned list holds the same objects that were edited in place.
                setResult(Activity_Profile.REFRESH_CUSTOM_ATTRIBUTES, intent);
                finish();
            } else {
                Utils.showErrorCrouton(this);
            }
        });

    }

    @Override
    public void onBottomSheetActionSelected(String value, String actionTag, Serializable tag) {
        // The selected value is the option id and is matched against the ids in dropdownValues.
        String newDD = null;
        for (S_PossibleValue possibleValue : dropdownValues) {
            if (String.valueOf(possibleValue.getId()).equals(value)) {
                newDD = possibleValue.getValue();
                break;
            }
        }
        if (newDD == null)
            return;
        S_CustomAttribute customAtt = customAttributes.get(fieldsId);

        // Only a value different from the current one is applied, so picking the same option
        // changes nothing.
        if (!customAtt.getValue().equals(newDD)) {
            dropdownTextView.setText(newDD);
            customAtt.setValue(newDD);
            // Going through onEditItem copies the change into customAttributeList and enables
            // Save.
            onEditItem(customAtt);
        }
    }

    @Override
    public void onDropdownClick(TextView editText, List<S_CustomAttribute> attributes, List<S_PossibleValue> possibleValues, int position) {
        dropdownTextView = editText;
        dropdownValues = possibleValues;
        customAttributes = attributes;
        fieldsId = position;

        List<BottomSheetAction> actions = new ArrayList<>();
        // Each action shows an option's value and carries its id as a string. That string comes
        // back as value in onBottomSheetActionSelected.
        for (int iC = 0; iC < dropdownValues.size(); iC++) {
            actions.add(new BottomSheetAction(dropdownValues.get(iC).getValue(), String.valueOf(dropdownValues.get(iC).getId())));
        }

        show(Fragment_BottomSheetActions.newInstance(new ArrayList<>(actions)));

    }

    @Override
    public void onEditItem(S_CustomAttribute customAttribute) {
        // Save is enabled on any edit report, even one that leaves every value unchanged.
        nextButton.setEnabled(true);
        for (S_CustomAttribute attribute : customAttributeList) {
            // Matching is by id and stops at the first attribute whose value differs. A new value
            // that differs only in letter case is not copied.
            if (attribute.getId() == customAttribute.getId() && !attribute.getValue().equalsIgnoreCase(customAttribute.getValue())) {
                attribute.setValue(customAttribute.getValue());
                break;
            }
        }
    }
}
