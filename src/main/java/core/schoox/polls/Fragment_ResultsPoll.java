/*
 * Shows poll results that are loaded through a ViewModel_PollResults shared with the activity and
 * narrowed by organisation filters picked in Activity_OrganizeFilters. While questionId is -1 it
 * lists every question with the total participant count. Picking one switches to that question's
 * answers, and any remaining answer pages are fetched first while the question reports more. The
 * State holding the academy and poll ids is read in onCreate. onViewCreated then wires the
 * LiveData observers, sets those ids and starts the first load. Open-ended answers can be deleted
 * after confirmation through a network task and are then removed from the answers adapter.
 */
package core.schoox.polls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fragment_ResultsPoll extends Fragment {

	public static final String POLL_ID          = "pollId";
	public static final String ARG_RESULTS      = "results";
	public static final String ARG_TOTAL        = "total";
	public static final String STATE            = "state";

	private Fragment_StartPoll.FragmentPollListener mListener;

	private Adapter_Results     adapterResults;
	private Adapter_ResultsList adapterResultsList;


	private RecyclerView recyclerView;
	private LinearLayout filtersContainer;
	private RecyclerView filtersRecycler;
	private ProgressBar  loadingBar;

	/**
	 * -1 selects the all-questions overview; any other value is the id of the question whose
	 * answers are shown.
	 */
	protected         int           questionId = -1;
	private           State         state;
	/**
	 * One-based number passed to Adapter_Results.
	 */
	private           int           questionNumber;
	private           RelativeLayout root;

	private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
	private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
	private              ImageView      filtersButton;
	private              S_PreSetValues sPreSetValues;
	private TextView           tvParticipants;
	private RelativeLayout     containerParticipants;
	private ViewModel_PollResults viewModel;
	private S_PollResult         pollResults;

	/**
	 * Registered as a field initializer because the Activity Result API requires registration
	 * before the fragment is created.
	 */
	ActivityResultLauncher requestOpenOrgFilters =
		registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			// Only an OK result with extras changes the filters; a missing key is stored as "".
			if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
				Bundle resultValues = result.getData().getExtras();
				sPreSetValues.setsType(resultValues.getString("org_filter_type_id", ""));
				sPreSetValues.setsAboveUnit(resultValues.getString("org_filter_above_unit_id", ""));
				sPreSetValues.setsUnit(resultValues.getString("org_filter_unit_id", ""));
				sPreSetValues.setsJob(resultValues.getString("org_filter_job_id", ""));

				sPreSetValues.setTypeTitle(resultValues.getString("org_filter_type_title", ""));
				sPreSetValues.setAboveTitle(resultValues.getString("org_filter_above_unit_title", ""));
				sPreSetValues.setUnitTitle(resultValues.getString("org_filter_unit_title", ""));
				sPreSetValues.setJobTitle(resultValues.getString("org_filter_job_title", ""));

				// A "0" in all four ids means no filter is active, so the button is shown
				// unselected and grey. Otherwise it is selected and tinted with the academy's skin
				// colour. In either case the results are then reloaded with the new filters.
				if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0")
					&& sPreSetValues.getsJob().equalsIgnoreCase("0")) {
					filtersButton.setSelected(false);
					filtersButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
				} else {
					filtersButton.setSelected(true);
					Utils.setCustomBackgroundTint(filtersButton, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

				}
				getPollResults();
			}
		});

	/**
	 * The adapter passes a zero-based number, so picking the first question stores questionNumber
	 * 1 before the single-question view is drawn.
	 */
	Adapter_ResultsList.OnQuestionSelectedListener questionListener = (id, number) -> {
		questionId = id;
		questionNumber = number + 1;

		viewResults();
	};

	public static Fragment_ResultsPoll newInstance(ArrayList<S_PollResultQuestion> results, int totalQuestions) {
		Fragment_ResultsPoll fragment = new Fragment_ResultsPoll();

		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_RESULTS, results);
		bundle.putInt(ARG_TOTAL, totalQuestions);
		fragment.setArguments(bundle);
		fragment.questionId = -1;
		return fragment;
	}

	/**
	 * The bundle is either the arguments or the saved instance state; only the State under STATE
	 * is read.
	 */
	private void parseBundle(Bundle outState) {
		this.state = (State) outState.getSerializable(STATE);
	}

	/**
	 * The four filter ids are kept as strings and must parse as integers here. The reply arrives
	 * through pollResultsResponseLiveData, not as a return value.
	 */
	private void getPollResults() {
		viewModel.getPollResults(Integer.parseInt(sPreSetValues.getsType()),
			Integer.parseInt(sPreSetValues.getsAboveUnit()),
			Integer.parseInt(sPreSetValues.getsUnit()),
			Integer.parseInt(sPreSetValues.getsJob()));
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Scoped to the activity, so the same ViewModel instance is shared with other fragments of
		// that activity and outlives this fragment's view.
		viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_PollResults.class);
		if (context instanceof Fragment_StartPoll.FragmentPollListener) {
			mListener = (Fragment_StartPoll.FragmentPollListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement FragmentPollListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority, so a recreated fragment restores the State it put there in
		// onSaveInstanceState.
		parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.poll_results, null);

		recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

		filtersContainer = (LinearLayout) view.findViewById(R.id.filter_sort_container);

		filtersRecycler = (RecyclerView) view.findViewById(R.id.filters_recycler);
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		tvParticipants = (TextView) view.findViewById(R.id.tv_participants);
		containerParticipants = view.findViewById(R.id.container_participants);
		root = (RelativeLayout) view.findViewById(R.id.root);
		// Kept hidden until the first results arrive through the observer.
		root.setVisibility(View.GONE);
		// A fresh instance for each new view, so the chosen filters start over whenever the view
		// is recreated.
		sPreSetValues = new S_PreSetValues();
		filtersButton = (ImageView) view.findViewById(R.id.filter_toggle);

		filtersButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
		// The current ids are passed to the filter screen, and its result is handled by
		// requestOpenOrgFilters.
		filtersButton.setOnClickListener(v -> {

			Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);

			Bundle extras = new Bundle();
			extras.putString("page_type", "polls");
			extras.putString("org_filter_type_id", sPreSetValues.getsType());
			extras.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
			extras.putString("org_filter_unit_id", sPreSetValues.getsUnit());
			extras.putString("org_filter_job_id", sPreSetValues.getsJob());

			intent.putExtras(extras);

			requestOpenOrgFilters.launch(intent);
		});

		return view;
	}

	/**
	 * The new list is handed to setDefaultDropdownsTitles together with the button. The label
	 * strip is shown only if the list comes back non-empty.
	 */
	private void renderFilterSortingView() {
		selectedFiltersItems = new ArrayList<>();

		sPreSetValues.setDefaultDropdownsTitles(selectedFiltersItems, filtersButton);

		if (!selectedFiltersItems.isEmpty()) {
			filtersContainer.setVisibility(View.VISIBLE);

			selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
			LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
			filtersRecycler.setNestedScrollingEnabled(false);
			filtersRecycler.setLayoutManager(manager);
			filtersRecycler.setAdapter(selectedFiltersAdapter);
			selectedFiltersAdapter.setData(selectedFiltersItems);
		} else {
			filtersContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Requires pollResults to be loaded; it is called from the observers, from the question
	 * listener and from clearQuestionId.
	 */
	private void viewResults() {
		renderFilterSortingView();

		root.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(false);

		if (questionId == -1) {
			// The overview shows the participant total and lists every question, and a tap on a
			// question comes back through questionListener.
			tvParticipants.setText(String.format(Utils.getMobileText("Total Participants: %d"), pollResults.getTotalParticipants()));

			containerParticipants.setVisibility(View.VISIBLE);

			adapterResultsList = new Adapter_ResultsList(pollResults.getPollQuestions(), questionListener);
			recyclerView.setAdapter(adapterResultsList);
		} else {
			containerParticipants.setVisibility(View.GONE);

			List<S_PollResultQuestion> questions = new ArrayList<>();
			int                               size            = 0;
			boolean                           hasMoreAnswers  = false;
			// Finds the selected question and records how many answers it already holds and
			// whether the server reports more.
			for (S_PollResultQuestion pollQuestion : pollResults.getPollQuestions()) {
				if (pollQuestion.getId() == questionId) {
					size = pollQuestion.getAnswers().size();
					hasMoreAnswers = pollQuestion.isHasMore();
					questions.add(pollQuestion);
					break;
				}
			}

			// If more answers exist, the current count is sent with the filters and rendering
			// stops here. The answers observer appends the page and calls viewResults again, which
			// repeats until hasMore is false.
			if (hasMoreAnswers) {
				viewModel.getPollResultAnswers(questionId,
					size,
					Integer.parseInt(sPreSetValues.getsType()),
					Integer.parseInt(sPreSetValues.getsAboveUnit()),
					Integer.parseInt(sPreSetValues.getsUnit()),
					Integer.parseInt(sPreSetValues.getsJob()));
				return;
			}

			// The list holds just the selected question, or is empty if its id was not found.
			// Passing listener enables the delete confirmation.
			adapterResults = new Adapter_Results(questionNumber, questions, pollResults.isCanDeleteAnswers(), getActivity(), listener);
			recyclerView.setAdapter(adapterResults);
			recyclerView.invalidate();
		}
	}

	/**
	 * Returns to the overview list using the already loaded results.
	 */
	protected void clearQuestionId() {
		questionId = -1;
		viewResults();
	}

	/**
	 * Asks for confirmation before deleting, and only OK starts the request.
	 */
	Adapter_OpenQuestionAnswers.OnEmployeeSelectedListener listener = (answerId, employeeId) -> {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage(Utils.getMobileText("This will delete the team member’s answer. Continue?"));
		dialog.setPositiveButton(Utils.getMobileText("OK"), (dialog1, which) -> deleteOpenEndedAnswer(answerId, employeeId));
		dialog.setNegativeButton(Utils.getMobileText("Cancel"), (dialog12, which) -> dialog12.dismiss());
		dialog.create().show();
	};

	/**
	 * Content is hidden behind the spinner until the callback restores it. The request uses the
	 * ids from state.
	 */
	private void deleteOpenEndedAnswer(int answerId, int employeeId) {
		root.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		new Network_Polls.DeleteOpenEndedAnswer(callbackDeleteOpenEndedAnswer, state.academyId, "deleteAnswer", state.pollId, answerId, employeeId).execute();
	}

	Network_Polls.CallbackDeleteOpenEndedAnswer callbackDeleteOpenEndedAnswer = new Network_Polls.CallbackDeleteOpenEndedAnswer() {
		@Override
		public void onCancel(AsyncTask async) {

		}

		@Override
		public void onFail(AsyncTask async, Object object) {
			// The content is restored and an error message is shown; the list is left unchanged.
			loadingBar.setVisibility(View.GONE);
			root.setVisibility(View.VISIBLE);
			Utils.showErrorCrouton(getActivity());
		}

		@Override
		public void onSuccess(AsyncTask async, Object object, int answerId, int employeeId) {
			loadingBar.setVisibility(View.GONE);
			root.setVisibility(View.VISIBLE);
			// adapterResults exists here because delete requests come only from the
			// single-question view that created it.
			adapterResults.removeOpenEndedAnswer(answerId, employeeId);
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the academy and poll ids after recreation.
		outState.putSerializable(STATE, state);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A null value shows an error. While loading, only the spinner is visible. A finished
		// result replaces pollResults and is rendered.
		viewModel.pollResultsResponseLiveData.observe(getViewLifecycleOwner(), results -> {
			if (results != null) {
				root.setVisibility(!results.isLoading() ? View.VISIBLE : View.GONE);
				loadingBar.setVisibility(results.isLoading() ? View.VISIBLE : View.GONE);
				if (!results.isLoading()) {
					pollResults = results;
					viewResults();
				}
			} else {
				Utils.showErrorCrouton(getActivity());
			}
		});
		// Appends the fetched page to the matching question in pollResults and updates its hasMore
		// flag. A null answer list sets hasMore to false so paging stops. Re-rendering afterwards
		// may request the next page.
		viewModel.pollResultAnswersResponseLiveData.observe(getViewLifecycleOwner(), result -> {
			if (result == null) {
				Utils.showErrorCrouton(getActivity());
				return;
			}
			for (S_PollResultQuestion pollQuestion : pollResults.getPollQuestions()) {
				if (pollQuestion.getId() == questionId) {
					if (result.getAnswers() != null) {
						pollQuestion.getAnswers().addAll(result.getAnswers());
						pollQuestion.setHasMore(result.isHasMore());
					} else {
						pollQuestion.setHasMore(false);
					}
					break;
				}
			}
			viewResults();
		});
		// The ids are set before getPollResults because that call passes only the filter ids.
		viewModel.setAcademyId(state.academyId);
		viewModel.setPollId(state.pollId);
		getPollResults();
	}

	/**
	 * Serializable so it can be stored in a Bundle under STATE.
	 */
	public static class State implements Serializable {
		final long   academyId;
		final long   pollId;
		final int    membersType;
		      S_Unit unit;

		public State(long academyId, int type, S_Unit oUnit, long pollId) {
			this.academyId = academyId;
			this.membersType = type;
			this.unit = oUnit;
			this.pollId = pollId;
		}
	}
}
