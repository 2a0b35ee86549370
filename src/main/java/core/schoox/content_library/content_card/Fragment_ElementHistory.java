/*
 * Shows a content item's history list from a ViewModel shared with the hosting activity, switching
 * among a loading bar, an empty-state panel and a RecyclerView. onCreateView inflates the layout
 * and looks up every widget before onViewCreated starts observing the history LiveData, so setData
 * always finds its views set. Each emitted response is sorted into a loading, error, empty or
 * populated state, in that order.
 */
package core.schoox.content_library.content_card;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;


import java.util.ArrayList;

public class Fragment_ElementHistory extends SchooxFragment {

    public static Fragment_ElementHistory newInstance() {
        return new Fragment_ElementHistory();
    }

    private ProgressBar loadingBar;
    private RecyclerView historyRecyclerView;
    private Adapter_History historyAdapter;
    private LinearLayoutManager historyLayoutManager;
    private ArrayList<S_History> historyList;

    private ViewModel_ContentCard viewModel;
    private RelativeLayout historyEmptyStateLayout;
    private ImageView historyEmptyStateIcon;
    private TextView historyEmptyStateMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The ViewModel is scoped to the activity rather than to this fragment, so every fragment
        // of that activity asking for ViewModel_ContentCard shares one instance and its LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_ContentCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params are not resolved against
        // container.
        View v = inflater.inflate(R.layout.fragment_element_history, null);
        initializeUi(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so
        // setData never touches views from a discarded layout.
        viewModel.contentHistoryLiveData.observe(getViewLifecycleOwner(), this::setData);
    }

    private void initializeUi(View v) {
        // One adapter per view, reused by every later setData call, which only swaps its data.
        historyAdapter = new Adapter_History();
        historyRecyclerView = v.findViewById(R.id.history_recycler);
        loadingBar = v.findViewById(R.id.loading_bar);
        historyEmptyStateLayout = v.findViewById(R.id.history_empty_state_layout);
        historyEmptyStateIcon = v.findViewById(R.id.history_empty_state_icon);
        historyEmptyStateIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.his_empty));
        historyEmptyStateMessage = v.findViewById(R.id.history_empty_state_message);
        historyEmptyStateMessage.setText(Utils.getMobileText("No History to show"));
    }

    /**
     * Order matters: null shows the empty panel; while loading only the bar changes; a status of
     * -1000 shows the empty panel plus the response's message; a null or empty list shows the
     * empty panel; otherwise the list is bound. For example, a response not loading, with status 0
     * and three history objects, hides the panel and binds three rows.
     */
    private void setData(S_LibraryHistoryResponse data) {
        if (data == null) {
            historyEmptyStateLayout.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }
        if (data.isLoading()) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
        // Returning here leaves the empty panel and the list as the previous response left them.
        if (data.isLoading()) return;
        if (data.getStatus() == -1000) {
            historyEmptyStateLayout.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
            Utils.showCrouton(getActivity(), data.getStatusMessage());
            return;
        }
        if (data.getHistoryObjects() == null || data.getHistoryObjects().isEmpty()) {
            historyEmptyStateLayout.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
            return;
        }
        historyEmptyStateLayout.setVisibility(View.GONE);
        historyRecyclerView.setVisibility(View.VISIBLE);
        historyList = data.getHistoryObjects();
        // A new layout manager is built and set on every non-empty response, replacing the
        // previous one.
        historyLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(historyLayoutManager);
        historyAdapter.setData(historyList);
        historyRecyclerView.setAdapter(historyAdapter);
    }
}
