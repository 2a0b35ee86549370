/*
 * Shows the academy's career paths in a searchable, sortable list and sends a tapped career either
 * to a listener (tablet) or to a member-listing activity. onCreateView wires the views and a title
 * filter. onViewCreated starts the ViewModel fetch and observes its career list, error and loading
 * LiveData. The one-entry filters list is shared state: it sets the sort applied when data
 * arrives, and it is replaced whenever the sorting dialog reports a choice. The sorting button
 * stays unclickable until a non-empty list has been shown.
 */
package core.schoox.dashboard.employees.career_path;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Career;
import core.schoox.dashboard.employees.member.Adapter_CareersDashboard;
import core.schoox.dashboard.employees.member.S_Sorting;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fragment_CareerPathsDashboard extends Fragment implements Dialog_CareerPathsDashboard.OnSortingSelectedListener, Adapter_CareersDashboard.ElementCategoryListener {

    /**
     * Index of the only sort entry in filters; add(COMPLIANCE, ...) on an empty list puts it at
     * position 0, which the fetch and the data observer read through filters.get(0).
     */
    public static final int COMPLIANCE = 0;
    public static final String DIALOG_CAREER_DASHBOARD_SORTING_TAG = "dialogCareerDashboardSorting";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout emptyState;
    private EditText search;
    private ImageView sorting;
    private Fragment_CareerPathsDashboard thisFragment;
    private long readyToSearch;
    private Handler threadHandler;
    private Adapter_CareersDashboard adapter;
    private Application_Schoox application;
    private ViewModel_CareerPathsDashboard viewModel;
    private View rootView;
    private List<S_Sorting> filters;
    private int acadId;
    private boolean tabletMode;
    private OnCareerListener listener;
    private Button noCareersImage;

    /**
     * Must run before onViewCreated, which reads filters.get(0) for the sort string of the first
     * fetch.
     */
    private void initializeSortingFilter() {
        filters = new ArrayList<>();
        filters.add(COMPLIANCE, new S_Sorting(2, "name", 0));
    }


    /**
     * Only type and acadId go into the arguments bundle; tabletMode and listener are set directly
     * on the new instance's fields.
     */
    public static Fragment_CareerPathsDashboard newInstance(String fragmentType, int acadId, boolean tablet, OnCareerListener listener) {
        Fragment_CareerPathsDashboard careerPathsDashboard = new Fragment_CareerPathsDashboard();

        Bundle bundle = new Bundle();
        bundle.putString("type", fragmentType);
        bundle.putInt("acadId", acadId);
        careerPathsDashboard.setArguments(bundle);
        careerPathsDashboard.tabletMode = tablet;
        careerPathsDashboard.listener = listener;
        return careerPathsDashboard;
    }

    /**
     * Opens the sorting dialog with the current filters and this fragment as its callback target,
     * which then receives the choice in onSortingSelected.
     */
    private View.OnClickListener sortingListener = new View.OnClickListener() {


        @Override
        public void onClick(View view) {
            Dialog_CareerPathsDashboard.newInstance(filters, thisFragment).show(getActivity().getSupportFragmentManager(), DIALOG_CAREER_DASHBOARD_SORTING_TAG);

        }
    };

    /**
     * In tablet mode the career goes to the listener given to newInstance. Otherwise a
     * members-listing activity is started with the career's id and name as the careerId and
     * careerName extras.
     */
    @Override
    public void onCareerSelected(S_Career career) {
        if (tabletMode) {
            listener.onCareerSelected(career);
        } else {
            Intent intent = new Intent(getActivity(), Activity_CareerPathsDashboardMembersListing.class);
            Bundle args = new Bundle();

            args.putInt("careerId", career.getId());
            args.putString("careerName", career.getName());
            intent.putExtras(args);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        thisFragment = this;
        rootView = inflater.inflate(R.layout.fragment_career_dashboard, container, false);
        threadHandler = new Handler();
        acadId = getArguments().getInt("acadId");
        sorting = (ImageView) rootView.findViewById(R.id.search_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(itemDecoration);

        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        emptyState = (RelativeLayout) rootView.findViewById(R.id.empty_state);

        search = (EditText) rootView.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));

        noCareersImage = (Button) rootView.findViewById(R.id.no_course_image);
        noCareersImage.setText(Utils.getMobileText("No careers to show"));
        sorting.setOnClickListener(sortingListener);

        application = (Application_Schoox) getActivity().getApplication();
        // setOnClickListener above marks the view clickable again, so this call has to come after
        // it for the button to stay disabled until the data observer has built an adapter.
        sorting.setClickable(false);
        viewModel = new ViewModelProvider(this).get(ViewModel_CareerPathsDashboard.class);
        // Builds the default filter before onViewCreated reads it.
        initializeSortingFilter();
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until the first non-empty list arrives. Text typed before
                // then is still applied, because the data observer calls filterByTitle with the
                // current search text when it builds the adapter.
                Adapter_CareersDashboard adapter = getAdapter();
              if (adapter != null) {
                  adapter.filterByTitle(getSearch().getText().toString());
              }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    @Override
    public void onSortingSelected(List<S_Sorting> filters, boolean isChecked) {
        sorting.setSelected(!isChecked);
        this.filters = new ArrayList<>(filters);
        if (adapter != null) {
            adapter.sortCareerList(filters.get(0));
        }
        sorting.setSelected(!isChecked);
        if (isChecked) {
            sorting.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
        } else {
            Utils.setCustomBackgroundTint(sorting, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts before the observers are registered. LiveData hands its latest value to
        // an observer when it becomes active, so a result posted in between is still delivered.
        viewModel.fetchData(application.getCurrentAcademy().getAcademyID(), 3, filters.get(0).getSortString(), 0, 0, search.getText().toString().trim());
        viewModel.careerDashboardLiveData.observe(getViewLifecycleOwner(), new Observer<List<S_Career>>() {
            @Override
            public void onChanged(List<S_Career> careerList) {
                if (careerList.isEmpty()) {
                    getEmptyState().setVisibility(View.VISIBLE);
                    getRecyclerView().setVisibility(View.GONE);
                } else {
                    // A new adapter is built on each emission, sorted by the current first filter
                    // and then narrowed by whatever is in the search box, so a refresh keeps both
                    // the chosen sort and the search.
                    setAdapter(new Adapter_CareersDashboard(getActivity(), sortList(careerList, filters.get(0)),true, thisFragment));
                    getRecyclerView().setAdapter(getAdapter());
                    getSorting().setClickable(true);
                    if (getSearch() != null && getSearch().getText() != null) {
                        getAdapter().filterByTitle(getSearch().getText().toString());
                    }
                    getRecyclerView().setVisibility(View.VISIBLE);
                    getEmptyState().setVisibility(View.GONE);
                    // In tablet mode the list's margins are set to zero.
                    if (isTabletMode()) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getRecyclerView().getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        getRecyclerView().setLayoutParams(layoutParams);
                    }

                }
            }
        });
        viewModel.errorCode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Any error code, whatever its value, only shows the generic error crouton.
                Utils.showErrorCrouton(getActivity());
            }
        });
        viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // Visibility depends on both the loading flag and the last career list. While
                // loading, only the spinner shows; afterwards the list shows if it holds at least
                // one career, and the empty state shows otherwise. For example, loading false with
                // an empty list gives the list GONE and the empty state VISIBLE.
                getProgressBar().setVisibility(isLoading ? View.VISIBLE : View.GONE);
                List<S_Career> careers = (List<S_Career>) viewModel.careerDashboardLiveData.getValue();
                boolean hasCareers = careers != null && !careers.isEmpty();
                getRecyclerView().setVisibility(!isLoading && hasCareers ? View.VISIBLE : View.GONE);
                getEmptyState().setVisibility(!isLoading && !hasCareers ? View.VISIBLE : View.GONE);
            }
        });
    }

    private ImageView getSorting() {
        return sorting;
    }

    private boolean isTabletMode() {
        return tabletMode;
    }

    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private EditText getSearch() {
        return search;
    }


    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private Adapter_CareersDashboard getAdapter() {
        return adapter;
    }


    private RelativeLayout getEmptyState() {
        return emptyState;
    }

    private void setAdapter(Adapter_CareersDashboard adapter) {
        this.adapter = adapter;
    }

    /**
     * These are adapter listener callbacks; they only toggle the empty-state view and leave the
     * list's visibility alone.
     */
    @Override
    public void showEmptyState() {
        emptyState.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeEmptyState() {
        emptyState.setVisibility(View.GONE);
    }

    /**
     * Sorts the given list in place and returns that same list. Only the "name" key is handled:
     * direction 1 sorts by name ascending and any other direction sorts descending, so direction 0
     * uses NameDescComparator. Other keys leave the order unchanged.
     */
    public List<S_Career> sortList(List<S_Career> careerList, S_Sorting sorting) {

        switch (sorting.getSortString()) {
            case "name":

                if (sorting.getDirection() == 1) {
                    Collections.sort(careerList, S_Career.NameAscComparator);
                } else {
                    Collections.sort(careerList, S_Career.NameDescComparator);
                }
                break;
            default:
                break;
        }
        return careerList;
    }

    /**
     * Receives the tapped career when the fragment runs in tablet mode.
     */
    public interface OnCareerListener {

        void onCareerSelected(S_Career career);
    }

}
