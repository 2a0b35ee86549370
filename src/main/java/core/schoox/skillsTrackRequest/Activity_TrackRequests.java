/*
 * Hosts the track-requests screen. It shows a tabbed ViewPager with a list page and, for admins
 * only, a group page, plus a sorting toggle that opens Dialog_Sorting. The sorting state lives in
 * sortingFields, in which one entry carries a direction. generateTrackingFilter turns that entry
 * into a TrackRequestFilters, which each page receives when it is created and again whenever the
 * dialog reports a new choice through onSortingSelected. sortingFields must be built in onCreate
 * before the pager is bound, and it is saved and restored across recreation.
 */
package core.schoox.skillsTrackRequest;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.skillsManualAssessment.Adapter_RequestAssessmentList;
import core.schoox.skillsManualAssessment.S_AssessmentRequest;
import core.schoox.skillsUserPerformance.SmartFragmentStatePagerAdapter;
import core.schoox.skillsUserPerformance.selectMember.Dialog_Sorting;
import core.schoox.skillsUserPerformance.selectMember.SortingField;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_TrackRequests extends SchooxActivity implements Dialog_Sorting.ActionListener, Adapter_RequestAssessmentList.ActionListener {
    public static final String ACADEMY_ID = "academyId";
    public static final String IS_ADMIN = "isADMIN";
    private static final String DEFAULT_SORTING_FIELD = "date";
    private static final String SORTING_FIELDS = "sortingFields";
    /**
     * Pairs of the sort id used in the filter and its display label. Their order is the order of
     * the SortingField list built from them, and the first pair is the default field.
     */
    private static final List<Pair> SORTING_PAIRS = Arrays.asList(
            new Pair(DEFAULT_SORTING_FIELD, "Date"),
            new Pair("job", "Job"),
            new Pair("unit", "Units"),
            new Pair("name", "Name")
    );
    private long academyId;
    private boolean isAdmin;
    private ViewPager pager;
    /**
     * Always built by createSortingFields, so it holds one entry per sorting pair, with exactly
     * one selected when the chosen name matches a pair.
     */
    private ArrayList<SortingField> sortingFields;
    private ImageView sortingToggle;

    @Override
    public void onOpenRequestDetails(S_AssessmentRequest assessmentRequest) {

    }

    @Override
    public void onSortingSelected(String field, int direction) {
        // The whole list is rebuilt rather than edited, so the previous choice drops back to
        // unselected. The toggle is then restyled and the new filter is handed to the pages.
        sortingFields = createSortingFields(field, direction == SortingField.ASCENDING);
        initSorting();
        ((PagerAdapter) pager.getAdapter()).setTrackRequestFilters(generateTrackingFilter());
    }

    /**
     * Supplies the tabs. Admins get two pages; everyone else gets only the list page.
     */
    private class PagerAdapter extends SmartFragmentStatePagerAdapter<Fragment_TrackRequestsFilterable> {
        private final int NUM_ITEMS = 2;
        private final String[] TITLES = {Utils.getMobileText("List View"), Utils.getMobileText("Group View")};

        PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return isAdmin ? NUM_ITEMS : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created with the filter of the sorting in force at that moment; later
            // changes reach it only through setTrackRequestFilters.
            switch (position) {
                case 0:
                    // The list page is given the mode "individual" here, while the group
                    // drill-down activity passes "group".
                    return Fragment_TrackRequestsList.newInstance(academyId, isAdmin, generateTrackingFilter(), "individual");
                case 1:
                    return Fragment_TrackRequestsGroups.newInstance(academyId, isAdmin, generateTrackingFilter());
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        /**
         * Walks both page slots and hands each registered fragment the same filter object.
         */
        void setTrackRequestFilters(TrackRequestFilters trackRequestFilters) {
            for (int i = 0; i < NUM_ITEMS; ++i) {
                getRegisteredFragment(i).setTrackRequestFilters(trackRequestFilters);
            }
        }
    }

    private TrackRequestFilters generateTrackingFilter() {
        SortingField selectedSortingField = getSelectedSortingField();
        // DESCENDING maps to "desc" and every other direction to "asc". With the default list this
        // yields field "date", direction "asc" and an empty third value.
        return new TrackRequestFilters(selectedSortingField.id, selectedSortingField.direction == SortingField.DESCENDING ? "desc" : "asc", "");
    }

   // Direction is 1 for ascending, 0 for descending and -1 for fields that are not selected
   private ArrayList<SortingField> createSortingFields(String fieldName, boolean isAsc) {
       ArrayList<SortingField> sortingFields = new ArrayList<>();
       for (Pair pair : SORTING_PAIRS) {
           // For example, createSortingFields("job", false) gives date NONE, job DESCENDING, unit
           // NONE and name NONE. A name matching no pair leaves every entry NONE.
           int direction = fieldName.equals(pair.first) ? (isAsc ? SortingField.ASCENDING : SortingField.DESCENDING) : SortingField.NONE;
           sortingFields.add(new SortingField((String) pair.first, direction, (String) pair.second));
       }
       return sortingFields;
   }

    /**
     * Returns the first entry that has a direction, or null when none is selected. Callers read
     * its fields directly, so sortingFields must hold a selected entry.
     */
    private SortingField getSelectedSortingField() {
        for(SortingField field: sortingFields ) {
            if (field.direction != SortingField.NONE) {
                return field;
            }
        }
        return null;
    }

    private void initBindings() {
        // The admin container is shown only for admins.
        findViewById(R.id.admin_container).setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // Keeps neighbouring pages instantiated, so the fragments stay registered for
        // setTrackRequestFilters to reach.
        pager.setOffscreenPageLimit(2);

        TabLayout tabStrip = (TabLayout) findViewById(R.id.tab_strip);
        tabStrip.setupWithViewPager(pager);

        sortingToggle = (ImageView) findViewById(R.id.sorting_toggle);
        sortingToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the current list and answers through onSortingSelected.
                show(Dialog_Sorting.newInstance(sortingFields));
            }
        });
    }

    private void initSorting() {
        SortingField selectedSortingField = getSelectedSortingField();
        // The toggle is highlighted whenever the sorting differs from the default ascending date order
        boolean isSelected = !DEFAULT_SORTING_FIELD.equals(selectedSortingField.id) || selectedSortingField.direction == SortingField.DESCENDING;
        sortingToggle.setSelected(isSelected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_skills_track_requests);

        academyId = getIntent().getExtras().getLong(ACADEMY_ID);
        isAdmin = getIntent().getExtras().getBoolean(IS_ADMIN);
        // This must run before initBindings, because the pager asks generateTrackingFilter for
        // each page's starting filter.
        sortingFields = createSortingFields(DEFAULT_SORTING_FIELD, true);

        initBindings();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the restored sorting replaces the default set there before
        // onResume restyles the toggle.
        academyId = savedInstanceState.getLong(ACADEMY_ID);
        sortingFields = (ArrayList<SortingField>) savedInstanceState.getSerializable(SORTING_FIELDS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initializeActionBar(Utils.getMobileText("Track Requests"));
        // The toggle is restyled only for admins.
        if (isAdmin) {
            initSorting();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(ACADEMY_ID, academyId);
        outState.putBoolean(IS_ADMIN, isAdmin);
        outState.putSerializable(SORTING_FIELDS, sortingFields);
        super.onSaveInstanceState(outState);
    }
}
