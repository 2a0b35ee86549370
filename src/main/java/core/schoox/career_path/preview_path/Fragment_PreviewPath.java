/*
 * Shows one job's career path: the job title, its list of course steps, and a follow or unfollow
 * button. The screen input arrives as a serializable State, read from the saved bundle or the
 * fragment arguments. onCreate reads the State and gets the view model, onCreateView builds and
 * wires the views, and onViewCreated subscribes to the view model's LiveData results. onStart then
 * draws the job and asks for the path. The path result and each skills result write into the
 * shared State.steps, and the adapter is redrawn from that list after every change.
 */
package core.schoox.career_path.preview_path;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.career_path.choose.Fragment_ChooseCareerPath;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class Fragment_PreviewPath extends SchooxFragment {

	private ViewModel_PreviewPath viewModel;


	private TextView currentJobTitleTextView;
	private TextView currentJobSubtitleTextView;
	private AppCompatButton followPathButton;
	private AppCompatButton unfollowPathButton;
	private LinearLayout topContainer;
	private FrameLayout bottomContainer;
	private FrameLayout loadingContainer;

	private RecyclerView recyclerView;

	private Adapter_Steps adapterSteps;
	/**
	 * Shared by every click listener and observer; its steps list stays null until the first
	 * career path response arrives.
	 */
	private State state;

	private Button emptyStateButton;

	private static final String STATE = "state";

	/**
	 * The State goes into the arguments as a Serializable, so State and everything it holds,
	 * including S_Job, must stay serializable.
	 */
	public static Fragment_PreviewPath newInstance(State state) {
		Bundle args = new Bundle();
		args.putSerializable(STATE, state);
		Fragment_PreviewPath fragment = new Fragment_PreviewPath();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the saved bundle is null, so the arguments are used; after re-creation
		// the saved bundle is used only if it holds the state key.
		if (savedInstanceState == null || !savedInstanceState.containsKey(STATE)) {
			savedInstanceState = getArguments();
		}
		parseBundle(savedInstanceState);
		// Scoping the view model to this fragment keeps it, and any request in flight, alive
		// across re-creation, so the new view's observers still get the result.
		viewModel = new ViewModelProvider(this).get(ViewModel_PreviewPath.class);
	}

	private void parseBundle(Bundle savedInstanceState) {
		state = (Fragment_PreviewPath.State) savedInstanceState.getSerializable(STATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preview_path, null);
		initView(view);
		return view;
	}

	private void initView(View view) {

		Context context = getContext();

		currentJobTitleTextView = view.findViewById(R.id.current_job_title_text_view);
		currentJobSubtitleTextView = view.findViewById(R.id.current_job_subtitle_text_view);
		unfollowPathButton = view.findViewById(R.id.unfollow_button);
		followPathButton = view.findViewById(R.id.follow_button);
		topContainer = view.findViewById(R.id.top_container);
		bottomContainer = view.findViewById(R.id.bottom_container);
		loadingContainer = view.findViewById(R.id.loading_container);

		recyclerView = view.findViewById(R.id.recycler_view);

		emptyStateButton = view.findViewById(R.id.empty_state_button);

		adapterSteps = new Adapter_Steps();

		recyclerView.setAdapter(adapterSteps);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

		followPathButton.setText(Utils.getMobileText("Follow Path"));
		unfollowPathButton.setText(Utils.getMobileText("Unfollow Path"));
		emptyStateButton.setText(Utils.getMobileText("No course suggestions"));

		ViewCompat.setElevation(view.findViewById(R.id.bottom_container), getResources().getDimension(R.dimen.fab_margin));

		// Preview mode offers only Follow. Otherwise Follow is hidden and Unfollow is shown unless
		// the job is the user's own job, so the primary job never gets an unfollow button.
		if (state.isPreviewMode) {
			followPathButton.setVisibility(View.VISIBLE);
			unfollowPathButton.setVisibility(View.GONE);
		}
		else {
			followPathButton.setVisibility(View.GONE);
			unfollowPathButton.setVisibility(state.job.isMyJob() ? View.GONE : View.VISIBLE);
		}

		unfollowPathButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewModel.unfollow(state.academyId, state.userId, state.job.getId());
				// Disabling the button stops repeat taps; the unfollow observer enables it again
				// only when the request fails.
				unfollowPathButton.setEnabled(false);
			}
		});

		followPathButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewModel.follow(state.academyId, state.userId, state.job.getId());
				// The button stays disabled until the follow observer gets a result, and the
				// observer enables it again on both success and failure.
				followPathButton.setEnabled(false);
			}
		});

		adapterSteps.setListener(new Adapter_Steps.ActionListener() {
			@Override
			public void onCourseSelected(S_Step step) {
				openCourse(step);
			}

			@Override
			public void onOpenSkills(S_Step step) {
				// Flipping the flag and redrawing at once opens or closes the row right away.
				// Skills are fetched only when a row opens, so closing a row sends no request, and
				// the skills observer redraws again once they arrive.
				step.setOpened(!step.isOpened());
				adapterSteps.refresh(state.steps);
				if (step.isOpened()) {
					viewModel.viewCourseSkills(state.academyId, state.userId, state.job.getId(), step.getId());
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The job passed in is drawn first so the title shows before the network answers, and the
		// response's job replaces it later. Because onStart runs on every return to the screen,
		// for example back from a course card, the path is fetched again each time.
		renderJob(state.job);
		viewModel.getCareerPath(state.academyId, state.userId, state.job.getId());
	}

	private void renderJob(S_Job job) {
		currentJobTitleTextView.setText(job.getName());

		currentJobSubtitleTextView.setText(Utils.getMobileText("Primary Job"));
		currentJobSubtitleTextView.setVisibility(job.isMyJob() ? View.VISIBLE : View.GONE);
	}

	private void renderData(List<S_Step> steps) {
		// An empty list shows the empty-state button in place of the list.
		if (steps.isEmpty()) {
			emptyStateButton.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
		else {
			emptyStateButton.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			adapterSteps.refresh(steps);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding to the view lifecycle removes these observers when the view is destroyed, so a
		// re-created view registers fresh ones here.
		viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean isLoading) {
				if (isLoading == null) {
					return;
				}
				// INVISIBLE rather than GONE keeps the layout from shifting while loading toggles.
				loadingContainer.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
				bottomContainer.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
				recyclerView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
			}
		});
		viewModel.getGetCareerPathLiveData().observe(getViewLifecycleOwner(), new Observer<Response_GetCareerPath>() {
			@Override
			public void onChanged(Response_GetCareerPath response) {
				// A null response stands for a failed request or unparsable JSON; only the error
				// message is shown and the views are left as they are.
				if (response == null) {
					Utils.showErrorCrouton(getSchooxActivity());
					return;
				}
				// The list is kept in State so the skill toggle and the skills observer work on
				// the same step objects the adapter shows.
				state.steps = response.getSteps();
				renderJob(response.getJob());
				renderData(response.getSteps());
				loadingContainer.setVisibility(View.INVISIBLE);
				recyclerView.setVisibility(View.VISIBLE);
				bottomContainer.setVisibility(View.VISIBLE);
			}
		});
		viewModel.getUnfollow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean isUnfollowed) {
				// Null means the unfollow failed, so the button is enabled again for a retry. Any
				// non-null value leads to broadcasting "updateView" with update=true and then
				// closing the hosting activity.
				if (isUnfollowed == null) {
					Utils.showErrorCrouton(getSchooxActivity());
					unfollowPathButton.setEnabled(true);
					return;
				}

				Intent localIntent = new Intent("updateView");
				localIntent.putExtra("update", true);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
				getSchooxActivity().finish();
			}
		});
		viewModel.getFollow().observe(getViewLifecycleOwner(), new Observer<S_ResponseFollow>() {
			@Override
			public void onChanged(S_ResponseFollow result) {
				if (result == null) {
					Utils.showErrorCrouton(getSchooxActivity());
					followPathButton.setEnabled(true);
					return;
				}
				// A true result swaps Follow for Unfollow; a false result leaves Follow shown.
				// Both cases then broadcast "updateView", and send UPDATE_LIST carrying
				// state.position so the chooser list can update the row at that index.
				unfollowPathButton.setVisibility(result.isResult() ? View.VISIBLE : View.GONE);
				followPathButton.setVisibility(result.isResult() ? View.GONE : View.VISIBLE);
				followPathButton.setEnabled(true);
				Intent localIntent = new Intent("updateView");
				localIntent.putExtra("update", true);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);

				localIntent = new Intent(Fragment_ChooseCareerPath.UPDATE_LIST);
				localIntent.putExtra("position", state.position);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
			}
		});
		viewModel.getViewCourseSkills().observe(getViewLifecycleOwner(), new Observer<Pair<Long, List<S_Skill>>>() {
			@Override
			public void onChanged(Pair<Long, List<S_Skill>> courseSkills) {
				if (courseSkills == null) {
					return;
				}
				// Only the first step whose id matches the returned course id gets the skills. If
				// no step matches, the list is redrawn unchanged.
				for (S_Step step : state.steps) {
					if (courseSkills.first == step.getId()) {
						step.setSkills(courseSkills.second);
						break;
					}
				}
				adapterSteps.refresh(state.steps);
			}
		});
	}

	private void openCourse(S_Step step) {
		Intent intent = new Intent(getActivity(), Activity_CourseCard.class);
		Bundle bundle = new Bundle();
		// The long id is narrowed to int for this extra, so an id outside int range would not
		// survive the cast.
		bundle.putInt("courseId", (int) step.getId());
		bundle.putString("courseTitle", step.getName());
		bundle.putString("imageUrl", step.getPhoto());
		bundle.putInt("progress", step.getProgress());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Holds the screen input: the final fields are fixed when it is built, and steps is filled in
	 * later from the network. position is the caller's list index, sent back through the
	 * UPDATE_LIST broadcast.
	 */
	public static class State implements Serializable {
		final boolean isPreviewMode;
		final long academyId;
		final long userId;
		final S_Job job;
		final int position;
		List<S_Step> steps;

		public State(boolean isPreviewMode, long academyId, long userId, S_Job job, int position) {
			this.isPreviewMode = isPreviewMode;
			this.academyId = academyId;
			this.userId = userId;
			this.job = job;
			this.position = position;
		}
	}
}
