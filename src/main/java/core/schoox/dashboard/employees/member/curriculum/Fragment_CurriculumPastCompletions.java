/*
 * Shows one member's past completions of one curriculum as a vertical list. newInstance puts the
 * member id, curriculum id and member type into the argument bundle, and onCreateView reads them
 * back, binds the views and gets a fragment-scoped ViewModel_CurriculumPastCompletions.
 * onViewCreated subscribes to the view model's error, loading and list LiveData, then starts the
 * fetch. The loading flag swaps the progress bar with the content root, and the list switches
 * between the RecyclerView and the empty state.
 */
package core.schoox.dashboard.employees.member.curriculum;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Completion;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.List;

public class Fragment_CurriculumPastCompletions extends Fragment{
	
	private View rootView;
	private Context mContext;
    private Application_Schoox application; 
    private long memberId;
    private long curriculumId;
    private int memberType;
    private RecyclerView recyclerView;
    private Adapter_CurriculumPastCompletions adapter;
    private ProgressBar progressBar;
    private RelativeLayout emptyState;
	private RelativeLayout viewRoot;
	private Button noPastCompletion;
	private ViewModel_CurriculumPastCompletions viewModel;
	private Fragment_CurriculumPastCompletions thisFragment;
	
	/**
	 * memberId and memberType are boxed and are unboxed into the bundle. A memberId of -1 makes
	 * onViewCreated skip the fetch and show the empty state.
	 */
	public static Fragment_CurriculumPastCompletions newInstance(Long memberId, long curriculumId, Integer memberType) {

		Fragment_CurriculumPastCompletions fragment = new Fragment_CurriculumPastCompletions();
		Bundle args = new Bundle();
		args.putLong("memberId", memberId);
		args.putLong("curriculumId", curriculumId);
		args.putInt("memberType", memberType);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public void onAttach(Context mContext)
	{
		super.onAttach(mContext);
		Utils.log("onAttach");
		this.mContext = mContext;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) 
	{
		 rootView = inflater.inflate(R.layout.fragment_members_dashboard_past_completion, container, false);

		 // Without arguments the ids keep their default of 0, which is not -1, so onViewCreated
		 // still fetches with ids of 0.
		 if (getArguments() != null) {
				memberId = getArguments().getLong("memberId");
				curriculumId = getArguments().getLong("curriculumId");
				memberType = getArguments().getInt("memberType");
			}

			recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
			progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
			viewRoot = (RelativeLayout) rootView.findViewById(R.id.root);
			emptyState = (RelativeLayout) rootView.findViewById(R.id.empty_state);
			noPastCompletion = (Button) rootView.findViewById(R.id.no_lectures);
			noPastCompletion.setText(Utils.getMobileText("No past completions to show"));
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false );
			recyclerView.setLayoutManager(linearLayoutManager);
			application = (Application_Schoox)getActivity().getApplication();
			// Keyed on this fragment, the provider returns the same view model across
			// configuration changes for as long as the fragment lives.
			viewModel = new ViewModelProvider(this).get(
					ViewModel_CurriculumPastCompletions.class);
			thisFragment = this;

		return rootView;
	}
	
	@Override
    public void onViewCreated(final View view,
        Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		// Observers bound to the view lifecycle stop getting updates once the view is destroyed.
		// Every error code value triggers the same generic crouton.
		viewModel.errorCode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
			@Override
			public void onChanged(Integer integer) {
				Utils.showErrorCrouton(getActivity());
			}
		});

		viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean b) {
				// Exactly one of the two is visible: true shows the spinner and false shows the
				// content.
				progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
				viewRoot.setVisibility(!b ? View.VISIBLE : View.GONE);
			}
		});

		viewModel.dashboardPastCompletionLiveData.observe(getViewLifecycleOwner(), new Observer<List<S_Completion>>() {
			@Override
			public void onChanged(List<S_Completion> list) {
				// An empty list shows only the empty state, and a non-empty one hides it and fills
				// the list.
				emptyState.setVisibility(View.GONE);
				if (!list.isEmpty()) {
					recyclerView.setVisibility(View.VISIBLE);
					fillFields(list);
				} else {
					emptyState.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}
			}
		});

		// -1 is the no-member sentinel. The fetch also needs the current academy's id from the
		// application.
		if (memberId != -1) {
			viewModel.fetchDashboardData(application
							.getCurrentAcademy().getAcademyID(), memberId,
					curriculumId, memberType);
		} else {
			progressBar.setVisibility(View.GONE);
			emptyState.setVisibility(View.VISIBLE);
		}

	}

	private void fillFields(List<S_Completion> completionList) {
		// A new adapter is built and attached for every emitted list.
		adapter = new Adapter_CurriculumPastCompletions(completionList);
		recyclerView.setAdapter(adapter);
	}

}
