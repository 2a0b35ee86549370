/*
 * Shows a paged list of skill metrics for the current learning path, fed by
 * curriculumMetricsLiveData on the activity-scoped ViewModel_Curriculum. The scroll listener and
 * the observer share page and hasMore. Scrolling near the end increments page and asks the view
 * model for the next LIMIT items. Each result reaching setData either replaces the list on page 1
 * or is appended on later pages. An empty first page shows the empty state, while an empty later
 * page moves page back by one.
 */
package core.schoox.curricula;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_CurriculumMetrics extends SchooxFragment {
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    private TextView emptyMessage;
    private LinearLayout emptyStateContainer;
    private TextView tvTitle;
    private ArrayList<S_Metric> materialsList;
    private LinearLayoutManager layoutManager;
    private Adapter_Metrics adapter;
    private ViewModel_Curriculum viewModel;
    /**
     * hasMore is copied from the last result's isLoadMore and gates further page requests. LIMIT
     * is the page size sent with every request.
     */
    private boolean hasMore = false;
    private static final int VISIBILITY_THRESHOLD = 5;
    private static int LIMIT = 20;
    private int page = 1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private void initializeUi(View view) {
        // materialsList is null only before the first view is built, so a non-null list means this
        // fragment instance outlived its previous view. On first creation no request is made here.
        if (materialsList != null) {
            // The view is created again, so the list starts over from page 1.
            page = 1;
            hasMore = false;
            viewModel.getCurriculumMetrics(LIMIT, page);
        }
        materialsList = new ArrayList<>();
        loadingBar = view.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(Utils.getMobileText("Skills"));
        recyclerView = view.findViewById(R.id.recycler);
        emptyStateContainer = view.findViewById(R.id.empty_state_container);
        emptyMessage = view.findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No skills to show"));
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter_Metrics();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Request the next page when the end of the list comes near
                if ((layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD)) && !adapter.isLoading()) {
                    if (hasMore) {
                        page++;
                        viewModel.getCurriculumMetrics(LIMIT, page);
                    }
                }
            }
        });
    }
    public static Fragment_CurriculumMetrics newInstance() {
        Fragment_CurriculumMetrics fragment = new Fragment_CurriculumMetrics();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setData (S_Metrics metrics){
        // A null or empty result on page 1 means there is nothing to show. On a later page it
        // undoes the increment made by the scroll listener, so an empty page 3 leaves page at 2.
        if(metrics == null || metrics.getMaterials().isEmpty()){
            if(page == 1) {
                emptyStateContainer.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                page--;
            }
            return;
        }
        emptyStateContainer.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        hasMore = metrics.isLoadMore();
        if(page == 1) {
            // Page 1 adopts the result's own list object, so later pages append into that same
            // object and the adapter always receives the accumulated list.
            materialsList = metrics.getMaterials();
        }else {
            materialsList.addAll(metrics.getMaterials());
        }
        adapter.setData(materialsList);
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Curriculum.class);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum_metrics, null);
        initializeUi(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.curriculumMetricsLiveData.observe(getViewLifecycleOwner(), new Observer<S_Metrics>() {
            @Override
            public void onChanged(S_Metrics s_metrics) {
                if (s_metrics == null) {
                    setData(null);
                    return;
                }
                // On page 1 the full-screen bar shows progress. On later pages the adapter's
                // loading flag is set instead, and the scroll listener checks adapter.isLoading()
                // before requesting another page.
                if (page == 1) {
                    loadingBar.setVisibility(s_metrics.isLoading() ? View.VISIBLE : View.GONE);
                } else {
                    if (adapter != null) {
                        adapter.setLoading(s_metrics.isLoading());
                        adapter.notifyDataSetChanged();
                    }
                }
                if (!s_metrics.isLoading()) {
                    // A non-empty status message after loading ends is treated as an error. The
                    // crouton shows, and setData(null) takes the empty path, which on a later page
                    // rolls page back.
                    if (Utils.sanitizeString(s_metrics.getStatusMessage()) != null) {
                        Utils.showErrorCrouton(getActivity());
                        setData(null);
                        return;
                    }
                    setData(s_metrics);
                }
            }
        });
    }

}
