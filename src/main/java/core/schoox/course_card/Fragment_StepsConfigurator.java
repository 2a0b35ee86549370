/*
 * Lets a user reorder a course's steps by drag and drop, switch mandatory sequence and the
 * scheduler on or off, and save the result after a confirmation dialog. The ViewModel is asked for
 * data when the view is built. Its class-level LiveData then drive the UI: loading state, errors,
 * the loaded configurator and the save result. The switch listeners write directly into the
 * configurator the observer last delivered. Saving copies the adapter's current order into that
 * configurator and sends it back through the ViewModel. A successful save broadcasts
 * "update-course" and closes the activity.
 */
package core.schoox.course_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_StepsConfigurator extends Fragment implements Adapter_StepsConfigurator.LectureListener, SchooxAlertDialogFragment.DialogActionListener {
    /**
     * Shared by the switch listeners and the save path; replaced every time the ViewModel delivers
     * a new configurator.
     */
    private ViewModel_StepsConfigurator viewModel;
    private RecyclerView recyclerView;
    private Adapter_StepsConfigurator adapter;
    private S_StepConfigurator stepConfigurator;
    private View rootView;
    private RelativeLayout upperContainer;
    private RelativeLayout root;
    private RelativeLayout emptyState;
    private ProgressBar progressBar;
    private int courseId;
    private TextView noLectures;
    private Switch changeSequence;
    private TextView isMandatory;
    private Switch changeScheduler;
    private TextView schedulerTitle;
    private TextView schedulerSubtitle;
    private Fragment_StepsConfigurator thisFragment;


    /**
     * Maps the switch onto the configurator's sequence code: checked gives 2 (mandatory) and
     * unchecked gives 1. The observer reads 2 back as checked.
     */
    private CompoundButton.OnCheckedChangeListener changeSequenceListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isMandatory) {
            if (isMandatory) {
                stepConfigurator.setSequence(2);
            } else {
                stepConfigurator.setSequence(1);
            }
        }
    };


    /**
     * Uses the same 2/1 coding for the scheduler, then pushes the new value into the adapter so
     * the rows show or hide scheduling for the current state.
     */
    private CompoundButton.OnCheckedChangeListener changeSchedulerListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
            if (on) {
                stepConfigurator.setScheduler(2);
            } else {
                stepConfigurator.setScheduler(1);
            }

            // The adapter exists only after a non-empty step list has been delivered, so toggling
            // before that updates only the configurator.
            if (adapter != null) {
                adapter.updateScheduler(stepConfigurator.getScheduler());
            }
        }
    };

    /**
     * The course id goes into the arguments Bundle rather than a field, so it survives the
     * fragment being recreated; onCreateView reads it back.
     */
    public static Fragment_StepsConfigurator newInstance(int courseId) {
        Bundle args = new Bundle();
        Fragment_StepsConfigurator fragment = new Fragment_StepsConfigurator();
        args.putInt("courseId", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for onCreateOptionsMenu to be called, which supplies the save item handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_steps_configurator, container, false);
        // The ViewModel is scoped to this fragment, but the LiveData observed below are accessed
        // through the class rather than this instance.
        viewModel = new ViewModelProvider(this).get(ViewModel_StepsConfigurator.class);
        courseId = getArguments().getInt("courseId");

        progressBar = rootView.findViewById(R.id.loading_bar);
        emptyState = rootView.findViewById(R.id.empty_state);
        noLectures = rootView.findViewById(R.id.no_lectures);
        noLectures.setText(Utils.getMobileText("No steps to show"));
        root = rootView.findViewById(R.id.root);
        upperContainer = rootView.findViewById(R.id.upper_container);

        changeSequence = rootView.findViewById(R.id.sw_change_sequence);
        changeSequence.setOnCheckedChangeListener(changeSequenceListener);
        isMandatory = rootView.findViewById(R.id.tv_change_sequence);
        isMandatory.setText(Utils.getMobileText("Sequence is mandatory"));

        schedulerTitle = rootView.findViewById(R.id.tv_scheduler_title);
        schedulerSubtitle = rootView.findViewById(R.id.tv_scheduler_subtitle);
        changeScheduler = rootView.findViewById(R.id.sw_change_scheduler);
        changeScheduler.setOnCheckedChangeListener(changeSchedulerListener);
        schedulerTitle.setText(Utils.getMobileText("Scheduler"));
        schedulerSubtitle.setText(Utils.getMobileText("Steps will be available after X days"));

        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // Kept so the observer's anonymous class can hand the fragment to the adapter as its
        // LectureListener, because inside that class this refers to the observer.
        thisFragment = this;
        // Runs each time the view is created, so returning to the fragment reloads the steps.
        viewModel.fetchData(courseId);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewModel_StepsConfigurator.errorCode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                if (errorCode == null) {
                    return;
                }
                Utils.showErrorCrouton(getActivity());
                // Reset the stored error so that a later observer does not show it again
                ViewModel_StepsConfigurator.errorCode.setValue(null);
            }
        });

        ViewModel_StepsConfigurator.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // The progress bar and the main content are shown alternately, and the empty state
                // stays hidden until the data observer decides otherwise.
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                root.setVisibility(loading ? View.GONE : View.VISIBLE);
                emptyState.setVisibility(View.GONE);
            }
        });

        ViewModel_StepsConfigurator.stepConfiguratorMutableLiveData.observe(getViewLifecycleOwner(), new Observer<S_StepConfigurator>() {
            @Override
            public void onChanged(S_StepConfigurator stepConfigurator) {
                Fragment_StepsConfigurator.this.stepConfigurator = stepConfigurator;
                // An empty step list shows only the empty state, hiding both the list and the
                // switch container that holds the sequence and scheduler controls.
                boolean showEmptyState = stepConfigurator.getSteps().isEmpty();
                if (showEmptyState) {
                    emptyState.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    upperContainer.setVisibility(View.GONE);
                } else {
                    emptyState.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    upperContainer.setVisibility(View.VISIBLE);

                    // A new adapter and a new touch helper are built on each delivery.
                    // Callback_DragAndDrop drives the adapter's item moves, and the adapter is
                    // given the same helper that is attached to the list.
                    adapter = new Adapter_StepsConfigurator(getActivity(), stepConfigurator.getSteps(), stepConfigurator.getScheduler(), thisFragment);
                    Callback_DragAndDrop callback = new Callback_DragAndDrop(adapter);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    adapter.setTouchHelper(itemTouchHelper);
                    recyclerView.setAdapter(adapter);
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                }

                // setChecked runs the listeners when the state changes, so they write the same
                // code back into the new configurator and refresh the adapter's scheduler.
                changeSequence.setChecked(stepConfigurator.getSequence() == 2);
                changeScheduler.setChecked(stepConfigurator.getScheduler() == 2);
            }
        });

        ViewModel_StepsConfigurator.saveConfiguratorMutableLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                emptyState.setVisibility(View.GONE);
                // A result of -1 means the save failed and 0 means it succeeded. Any other value,
                // including the Integer.MAX_VALUE reset posted here, only hides the empty state.
                if (errorCode == -1) {
                    Utils.showErrorCrouton(getActivity());
                    // Reset the stored result to a neutral value
                    ViewModel_StepsConfigurator.saveConfiguratorMutableLiveData.postValue(Integer.MAX_VALUE);
                } else if (errorCode == 0) {
                    // Other local receivers registered for "update-course" can refresh after the
                    // save, before this activity closes.
                    Intent i = new Intent("update-course");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                    getActivity().finish();
                    // Reset the stored result to a neutral value
                    ViewModel_StepsConfigurator.saveConfiguratorMutableLiveData.postValue(Integer.MAX_VALUE);
                }
            }
        });
    }

    @Override
    public void onCategorySelected(S_Step step) {

    }

    @Override
    public void onStepPressed(S_Step step, int position) {

    }

    @Override
    public void onSchedulerError() {
        // Called by the adapter when scheduler input is invalid; the user is told to fix the
        // errors before saving.
        Utils.showCrouton(getActivity(), Utils.getMobileText("Review errors to submit"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Saving is offered only once a configurator with at least one step has loaded;
            // otherwise the save item does nothing.
            if (stepConfigurator != null && !stepConfigurator.getSteps().isEmpty()) {
                presentExitDialog(item.getItemId());
            }
        } else {
            item.getItemId();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogActionClicked(String id, boolean ok, Serializable data) {
        // The id must match the one set in presentExitDialog, and only the OK button triggers a
        // save.
        if (ok && id.equals("SchooxAlertDialogFragment")) {
            // The adapter's list reflects the user's drag-and-drop order, so it replaces the
            // loaded steps before the configurator is sent.
            stepConfigurator.setSteps(
                    adapter.getItems()
            );
            viewModel.saveConfiguration(courseId, stepConfigurator);
        }
    }

    /**
     * The menu item id is passed as the dialog's data, but onDialogActionClicked decides only on
     * the dialog id and the OK flag.
     */
    private void presentExitDialog(int id) {
        new SchooxAlertDialogFragment.Builder()
                .setId("SchooxAlertDialogFragment")
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(id)
                .build()
                .show(getChildFragmentManager(), "SchooxAlertDialogFragment");
    }
}
