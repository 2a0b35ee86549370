/*
 * Picker for one organization filter section (above unit, unit or job), opened by
 * Activity_OrganizeFilters. It reads the section and the current selection from the extras or
 * saved state, then parses the JSON the parent stored in the "organizeFilters" shared preferences
 * to get that section's options. The options are shown in a vertical list with the current one
 * marked, and every change to the search text filters the adapter. A tap returns the section and
 * the chosen option with RESULT_OK and closes the screen.
 */
package core.schoox.organize_filters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * Receives option taps from Adapter_OrganizeFiltersDropdown through onFilterSelected.
 */
public class Activity_OrganizeFiltersDropdown extends SchooxActivity implements Adapter_OrganizeFiltersDropdown.ActionListener {

    private static final String ORG_FILTER_TYPE = "org_filter_type";
    private static final String SELECTED_FILTER = "selected_filter";
    private static String CLOSED = "closed";
    private Adapter_OrganizeFiltersDropdown adapter;
    private RecyclerView recyclerView;
    private Handler threadHandler;
    private TextView title;
    private EditText searchField;
    private ArrayList<S_OrganizeFilter> filtersList = new ArrayList<>();
    private S_OrganizeFilter selectedFilter;
    private String typeFilter;
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private long readyToSearch;

    /**
     * Filters the adapter by query, then closes the keyboard.
     */
    private void searchRequest(String query) {
        adapter.search(query);
        hideKeyboard();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_organize_filters_dropdown);

        if (savedInstanceState == null) {
            // When the extra is missing, the default "goals_listing" matches none of the switch
            // cases below, so the title stays unset and the list stays empty.
            typeFilter = getIntent().getExtras().getString(ORG_FILTER_TYPE, Activity_OrganizeFilters.PAGE_TYPE_GOALS);
            selectedFilter = (S_OrganizeFilter) getIntent().getExtras().getSerializable(SELECTED_FILTER);
        } else {
            typeFilter = savedInstanceState.getString(ORG_FILTER_TYPE, Activity_OrganizeFilters.PAGE_TYPE_GOALS);
            selectedFilter = (S_OrganizeFilter) savedInstanceState.getSerializable(SELECTED_FILTER);
        }

        threadHandler = new Handler();

        initializeActionBar(Utils.getMobileText("Filters"));

        addXButton();

        title = findViewById(R.id.tx_title);

        // Retrieve OrganizeFilters Json from shared preferences
        SharedPreferences prefs = getSharedPreferences("organizeFilters", MODE_PRIVATE);
        // Null if the parent has not stored a reply. Parsing happens only when
        // Utils.sanitizeString returns non-null.
        String jsonString = prefs.getString("filters_list", null);
        S_OrganizeFilters filters = null;
        if (Utils.sanitizeString(jsonString) != null)
            filters = S_OrganizeFilters.fromJSON(jsonString);

        switch (typeFilter) {
            case Activity_OrganizeFilters.ORG_FILTER_ABOVE:
                title.setText(Utils.getMobileText("Choose Above Unit"));
                // A missing parse or section list leaves filtersList as the empty list from its
                // initialiser.
                if (filters != null && filters.getAboveUnit() != null) {
                    filtersList = filters.getAboveUnit();
                }
                break;
            case Activity_OrganizeFilters.ORG_FILTER_UNIT:
                title.setText(Utils.getMobileText("Choose Unit"));
                if (filters != null && filters.getUnit() != null) {
                    filtersList = filters.getUnit();
                }
                break;
            case Activity_OrganizeFilters.ORG_FILTER_JOB:
                title.setText(Utils.getMobileText("Choose Job"));
                if (filters != null && filters.getJob() != null) {
                    filtersList = filters.getJob();
                }
                break;
        }

        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManagerMem = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManagerMem);
        adapter = new Adapter_OrganizeFiltersDropdown(this);
        // The selection is set before the items, so the current option can be marked when rows are
        // bound.
        adapter.setSelectedItem(selectedFilter);
        adapter.setItems(filtersList);

        recyclerView.setAdapter(adapter);

        searchField = findViewById(R.id.search);
        searchField.setHint(Utils.getMobileText("Search"));
        searchField.setTag(CLOSED);
        // Filtering runs on every text change, with no delay or keyboard action needed.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.search(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onFilterSelected(S_OrganizeFilter filter) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(ORG_FILTER_TYPE, typeFilter);
        bundle.putSerializable(SELECTED_FILTER, filter);
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(ORG_FILTER_TYPE, typeFilter);
        savedInstanceState.putSerializable(SELECTED_FILTER, selectedFilter);
    }
}
