/*
 * Lets the user pick one category and one type and returns both to the caller. Each pick opens
 * Activity_Filters through the requestOpenFilters launcher. handleFilterResult stores the returned
 * S_Filter in categoryFilter or typeFilter and shows its name. Apply finishes with RESULT_OK and
 * both ids and names; Reset to Defaults sets both choices back to id 0 with placeholder text. The
 * ids and names from launch seed the two filters, and saved state restores them.
 */
package core.schoox.assignments.metrics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_FiltersSelection extends SchooxActivity {
    public static final String ARG_FILTER_CATEGORY_NAME = "categoryName";
    public static final String ARG_FILTER_CATEGORY_ID = "categoryId";
    public static final String ARG_FILTER_TYPE_NAME = "typeName";
    /**
     * An id of 0, the default when the extra is missing, is what resetFilters uses for no choice.
     */
    public static final String ARG_FILTER_TYPE_ID = "type";
    /**
     * Shares its string with Activity_Filters.FILTER_TYPE, which is what lets Activity_Filters
     * handle a type request under that constant.
     */
    public static final String FILTER_TYPE_TYPE = "filterType";
    public static final String FILTER_TYPE_CATEGORY = "filterCategory";
    public static final int REQUEST_OPEN_FILTERS_SELECTION = 1000;
    /**
     * Keys for the whole current filter objects, kept apart from the launch ids and names.
     */
    private static final String STATE_CATEGORY_FILTER = "stateCategoryFilter";
    private static final String STATE_TYPE_FILTER = "stateTypeFilter";

    private Button applyButton;

    private TextView titleChooseCategory, actionChooseCategory, titleChooseType, actionChooseType;

    private String categoryName, typeName;
    private long categoryId, typeId;

    private S_Filter categoryFilter, typeFilter;
    private ArrayList<S_Filter> categoryFiltersList = new ArrayList<>(), typeFiltersList = new ArrayList<>();

    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * reaches STARTED; results arrive in handleFilterResult.
     */
    ActivityResultLauncher<Intent> requestOpenFilters =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleFilterResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metrics_filters_selection);

        if (savedInstanceState == null) {
            // Missing ids default to 0; missing names stay null.
            categoryId = getIntent().getLongExtra(ARG_FILTER_CATEGORY_ID, 0);
            categoryName = getIntent().getStringExtra(ARG_FILTER_CATEGORY_NAME);
            typeId = getIntent().getLongExtra(ARG_FILTER_TYPE_ID, 0);
            typeName = getIntent().getStringExtra(ARG_FILTER_TYPE_NAME);
        } else {
            categoryId = savedInstanceState.getLong(ARG_FILTER_CATEGORY_ID, 0);
            categoryName = savedInstanceState.getString(ARG_FILTER_CATEGORY_NAME);
            typeId = savedInstanceState.getLong(ARG_FILTER_TYPE_ID, 0);
            typeName = savedInstanceState.getString(ARG_FILTER_TYPE_NAME);
        }

        categoryFilter = new S_Filter();
        categoryFilter.setId(categoryId);
        categoryFilter.setName(categoryName);
        typeFilter = new S_Filter();
        typeFilter.setId(typeId);
        typeFilter.setName(typeName);
        // After a restore, the saved filter objects replace the ones just built, so changes made
        // since launch survive. The ids and names above are kept only to be saved again.
        if (savedInstanceState != null) {
            categoryFilter = (S_Filter) savedInstanceState.getSerializable(STATE_CATEGORY_FILTER);
            typeFilter = (S_Filter) savedInstanceState.getSerializable(STATE_TYPE_FILTER);
        }

        initializeActionBar(Utils.getMobileText("Filters"));
        addXButton();

        // Must run before the lines below, since it looks up the views they use.
        initialize();

        applyButton.setEnabled(true);

        titleChooseCategory.setVisibility(View.VISIBLE);
        actionChooseCategory.setVisibility(View.VISIBLE);
        // Replaces the placeholder text set in initialize with the current choice's name.
        actionChooseCategory.setText(categoryFilter.getName());

        titleChooseType.setVisibility(View.VISIBLE);
        actionChooseType.setVisibility(View.VISIBLE);
        actionChooseType.setText(typeFilter.getName());
    }

    private void initialize() {
        TextView resetToDefault = findViewById(R.id.reset_to_default);
        resetToDefault.setText(Utils.getMobileText("Reset to Defaults"));
        resetToDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });

        titleChooseCategory = findViewById(R.id.choose_category_title);
        titleChooseCategory.setText(Utils.getMobileText("Choose Category"));
        actionChooseCategory = findViewById(R.id.change_category);
        actionChooseCategory.setText(Utils.getMobileText("Choose Category"));
        actionChooseCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltersList(FILTER_TYPE_CATEGORY, categoryFiltersList, categoryFilter);
            }
        });

        titleChooseType = findViewById(R.id.choose_type_title);
        titleChooseType.setText(Utils.getMobileText("Choose Type"));
        actionChooseType = findViewById(R.id.change_type);
        actionChooseType.setText(Utils.getMobileText("Choose Type"));
        actionChooseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltersList(FILTER_TYPE_TYPE, typeFiltersList, typeFilter);
            }
        });

        applyButton = (Button) findViewById(R.id.apply_button);
        applyButton.setText(Utils.getMobileText("Apply"));
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the current choices, not the launch values. A choice cleared by reset
                // returns id 0 with its placeholder name.
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong(ARG_FILTER_CATEGORY_ID, categoryFilter.getId());
                bundle.putString(ARG_FILTER_CATEGORY_NAME, categoryFilter.getName());
                bundle.putLong(ARG_FILTER_TYPE_ID, typeFilter.getId());
                bundle.putString(ARG_FILTER_TYPE_NAME, typeFilter.getName());
                returnIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    private void handleFilterResult(ActivityResult result) {
        // A cancelled pick, or one without extras, leaves both choices unchanged.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
            // The kind sent back by Activity_Filters decides which choice the returned filter
            // replaces; any other value is ignored.
            String filterType = result.getData().getExtras().getString(Activity_Filters.FILTER_TYPE, "");
            S_Filter value = (S_Filter) result.getData().getExtras().getSerializable(Activity_Filters.SELECTED_FILTER);

            if (value != null) {
                switch (filterType) {
                    case FILTER_TYPE_CATEGORY:
                        categoryFilter = value;
                        actionChooseCategory.setText(categoryFilter.getName());
                        break;
                    case FILTER_TYPE_TYPE:
                        typeFilter = value;
                        actionChooseType.setText(typeFilter.getName());
                        break;
                }
            }
        }
    }

    /**
     * Sends the kind and the current choice so the list can mark it. categoryId and typeId are the
     * values from launch, not the current choices.
     */
    private void openFiltersList(String filterType, ArrayList<S_Filter> list, S_Filter selectedFilter) {
        Intent i = new Intent(this, Activity_Filters.class);
        Bundle bundle = new Bundle();
        bundle.putString(Activity_Filters.FILTER_TYPE, filterType);
        bundle.putLong(ARG_FILTER_CATEGORY_ID, categoryId);
        bundle.putLong(ARG_FILTER_TYPE_ID, typeId);
        bundle.putSerializable(Activity_Filters.SELECTED_FILTER, selectedFilter);
        bundle.putSerializable(Activity_Filters.FILTERS_LIST, list);
        i.putExtras(bundle);
        requestOpenFilters.launch(i);
    }

    private void resetFilters() {
        // Nothing to do when both choices already have id 0.
        if (categoryFilter.getId() == 0 && typeFilter.getId() == 0) {
            return;
        }
        // Fresh id-0 filters with placeholder names replace both choices; the caller sees them
        // only once Apply is pressed.
        categoryFilter = new S_Filter(0L);
        categoryFilter.setName(Utils.getMobileText("Choose Category"));
        actionChooseCategory.setText(categoryFilter.getName());

        typeFilter = new S_Filter(0L);
        typeFilter.setName(Utils.getMobileText("Choose Type"));
        actionChooseType.setText(typeFilter.getName());
    }

    /**
     * Saves the ids and names received at launch, plus the current categoryFilter and typeFilter,
     * which onCreate restores.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong(ARG_FILTER_CATEGORY_ID, categoryId);
        bundle.putString(ARG_FILTER_CATEGORY_NAME, categoryName);
        bundle.putLong(ARG_FILTER_TYPE_ID, typeId);
        bundle.putString(ARG_FILTER_TYPE_NAME, typeName);
        bundle.putSerializable(STATE_CATEGORY_FILTER, categoryFilter);
        bundle.putSerializable(STATE_TYPE_FILTER, typeFilter);
    }
}
