/*
 * Shows a goal's tasks in a paged vertical list, backed by a view model shared with the host
 * activity. Task pages arrive through a LiveData observer: the first page replaces the list, and
 * later pages, requested by the scroll listener, are appended. Completing, deleting, creating and
 * editing tasks go through the view model or Activity_CreateTask, and the results are merged back
 * into taskList, the list the adapter shows. A sorting dialog calls onResult, which clears the
 * list and reloads from offset 0, and task counts go out as local broadcasts.
 */
package core.schoox.goalCard;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.databinding.FragmentTasksGoalCardBinding;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;



import java.util.ArrayList;
import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_Tasks extends SchooxFragment implements Adapter_Task.ActionListener, Dialog_SortingFilteringGeneral.ActionListener {

    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Broadcast action for the task count sent by updateNumberOfTasks, with extras "numberTasks"
     * and "goalId".
     */
    public static final String UPDATE_NUMBER_OF_TASKS = "updateNumberOfTasks";
    private Adapter_Task adapter;
    private View rootView;
    private FragmentTasksGoalCardBinding binding;
    /**
     * Set from isMore() of the latest page; the scroll listener asks for more only while it is
     * true.
     */
    private boolean hasMoreTasks;
    private ArrayList<S_GoalTask> taskList;
    private LinearLayoutManager layoutManager;
    /**
     * The task that was last sent to the view model for deletion, with its old index below, so the
     * delete observer can put it back on failure.
     */
    private S_GoalTask deletedTask;
    private int previousIndexToDelete;
    /**
     * Set by Undo or by a failed delete; the delayed delete runs only while it is still false.
     */
    boolean deleteCancelled = false;
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    private S_PreSetValues sPreSetValues;
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private ViewModel_GoalCard viewModel;

    public static Fragment_Tasks newInstance() {
        Fragment_Tasks fragment = new Fragment_Tasks();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The provider is scoped to the activity, so this fragment shares its ViewModel_GoalCard
        // instance with anything else in the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_GoalCard.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tasks_goal_card, container, false);
        rootView = binding.getRoot();
        // The view model must be bound before initializeUi runs, because the layout may read it
        // during setup.
        binding.setViewModel(viewModel);

        initializeUi();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding to the view lifecycle rather than the fragment's stops LiveData updates to the
        // binding after the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        viewModel.getUserGoalTasksLiveData().observe(getViewLifecycleOwner(), new Observer<S_GoalTasks>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onChanged(S_GoalTasks s_goalTasks) {
                // The loader flag picks the branch: true means a first or reloaded page, which
                // clears the flag and replaces the list; false means a paged result to append;
                // null falls through to the empty state with no add button.
                if (viewModel.getLoadersVisibleTaskLiveData().getValue() != null) {
                    if (viewModel.getLoadersVisibleTaskLiveData().getValue()) {

                        viewModel.getLoadersVisibleTaskLiveData().postValue(false);
                        setData(s_goalTasks);
                    } else loadMore(s_goalTasks);
                } else {

                    binding.btnAddTask.setVisibility(View.GONE);
                    binding.emptyStateContainer.setVisibility(View.VISIBLE);
                    binding.loadingBar.setVisibility(View.GONE);


                }


            }
        });

        viewModel.getDeleteTaskLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // A status of true keeps the task removed, and false puts it back at its old
                // index. Both report the new count. A null status means the request failed: it
                // shows an error and restores the task without broadcasting.
                if (status != null) {
                    if (!status) {
                        deleteCancelled = true;
                        taskList.add(previousIndexToDelete, deletedTask);
                        notifyList();
                    }
                    updateNumberOfTasks(taskList.size());


                } else {
                    Utils.showErrorCrouton(getActivity());

                    deleteCancelled = true;
                    taskList.add(previousIndexToDelete, deletedTask);
                    notifyList();


                }
            }
        });

        viewModel.getCompleteTaskLiveData().observe(getViewLifecycleOwner(), new Observer<S_GoalTask>() {
            @Override
            public void onChanged(S_GoalTask s_goalTask) {
                if (s_goalTask != null) {
                    // Ids are compared ignoring case, and only the first match is updated in
                    // place, so the adapter keeps the same objects.
                    for (S_GoalTask task : taskList) {
                        if (task.getId().equalsIgnoreCase(s_goalTask.getId())) {
                            task.setTitle(s_goalTask.getTitle());
                            task.setDescription(s_goalTask.getDescription());
                            task.setDueDate(s_goalTask.getDueDate());
                            task.setCompleted(s_goalTask.getCompleted());
                            notifyList();

                            break;
                        }
                    }
                } else {
                    Utils.showErrorCrouton(getActivity());
                }

            }
        });


    }

    private void initializeUi() {
        // The scroll listener and the observers all read this list, so it is created before any of
        // them can run.
        taskList = new ArrayList<>();
        adapter = new Adapter_Task(this);
        binding.recycler.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.recycler.setLayoutManager(layoutManager);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(1,
                Utils.dp(getContext(), 10), true);
        binding.recycler.addItemDecoration(decoration);


        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCount = layoutManager.getItemCount();

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 20 items and the last visible row at position 15, 20 <= 15 + 5, so
                // the next page is requested from offset 20. The isLoading check stops a second
                // request until loadMore clears the flag.
                if (itemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD) && !adapter.isLoading()) {
                    if (hasMoreTasks) {

                        adapter.setLoading(true);
                        adapter.notifyDataSetChanged();
                        viewModel.loadMoreTask(itemCount, sPreSetValues.getSelectedFilters());
                    }
                }
            }
        });
        binding.btnAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateTaskActivity();
            }
        });
        Utils.setCustomBackgroundTint(binding.sortingToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        binding.sortingToggle.setVisibility(View.VISIBLE);
        onInitFilters();

        if (binding.sortingToggle != null) {
            binding.sortingToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets preSetValues.copy() and a fresh ArrayList of the filters,
                    // and the fragment's own state changes only when the dialog calls onResult.
                    S_PreSetValues preSetValues = sPreSetValues;
                    if (preSetValues != null && filteringSortingList != null) {
                        Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(preSetValues.copy(), new ArrayList<S_Filters>(filteringSortingList), "", "", "");

                        show(dialog);
                    }
                }
            });
        }

    }


    /**
     * Refreshes the adapter, then shows either the empty state or the upper container depending on
     * whether taskList is empty. Any exception is logged, not thrown.
     */
    public void notifyList() {
        try {
            if (binding.recycler.getAdapter() != null) {
                ((Adapter_Task) binding.recycler.getAdapter()).notifyDataSetChanged();
            }

            if (taskList.size() == 0) {
                binding.emptyStateContainer.setVisibility(View.VISIBLE);
                binding.upperContainer.setVisibility(View.GONE);

            } else {
                binding.emptyStateContainer.setVisibility(View.GONE);
                binding.upperContainer.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            Utils.log(e);
        }
    }

    @Override
    public void onCheckedImageClick(S_GoalTask task) {
        // The updated task comes back through the complete-task observer, which merges its fields
        // into the list.
        viewModel.completeTask(task.getGoalId(), task.getId());
    }

    @Override
    public void onEditSelected(S_GoalTask task) {
        Intent intent = new Intent(getActivity(), Activity_CreateTask.class);
        Bundle bundle = new Bundle();
        // Activity_CreateTask gets the task under "task" and the goal under "goal_id". The reply
        // is handled by handleActivityResult.
        bundle.putSerializable("task", task);
        bundle.putLong("goal_id", task.getGoalId());

        intent.putExtras(bundle);
        requestOpenCreateUpdateTasks.launch(intent);

    }

    @Override
    public void onDeleteSelected(S_GoalTask task, int position) {
        // The Undo action puts the task back at the index it was swiped from and sets
        // deleteCancelled, so the delayed request below is skipped.
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.coordinator), Utils.getMobileText("Element deleted"), Snackbar.LENGTH_SHORT)
                .setAction(Utils.getMobileText("Undo"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteCancelled = true;
                        taskList.add(position, task);
                        notifyList();
                    }
                });
        snackbar.show();

        deleteCancelled = false;
        previousIndexToDelete = position;
        // The row disappears at once, but the server delete is sent only after the delay, and only
        // if Undo was not pressed and the task is still absent from the list.
        taskList.remove(task);
        notifyList();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!deleteCancelled && !taskList.contains(task)) {
                    deletedTask = task;
                    viewModel.deleteTask(task.getGoalId(), task.getId());
                }
            }
        }, 3600);
    }

    /**
     * Registered as a field initializer, so registration happens at construction, before the
     * fragment is created, as the Activity Result API requires.
     */
    ActivityResultLauncher requestOpenCreateUpdateTasks = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        handleActivityResult(result);
    });

    private void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null && result.getData().getExtras() != null) {
                Bundle bundle = result.getData().getExtras();
                S_GoalTask task = (S_GoalTask) bundle.getSerializable("editable_task");
                // The "editable" flag tells the two replies apart: true updates the matching task
                // in place, and false or missing treats it as a new task.
                boolean isEditable = bundle.getBoolean("editable", false);
                if (task != null) {
                    if (isEditable) {
                        for (S_GoalTask t : taskList) {
                            if (t.getId().equalsIgnoreCase(task.getId())) {
                                t.setTitle(task.getTitle());
                                t.setDescription(task.getDescription());
                                t.setDueDate(task.getDueDate());
                                t.setCompleted(task.getCompleted());
                                notifyList();
                                // Returns after the first match, so an edit does not broadcast a
                                // count; the number of tasks has not changed.
                                return;
                            }
                        }
                    } else {
                        // New tasks go to the top of the list, and the count broadcast reflects
                        // the added task.
                        taskList.add(0, task);
                        adapter.setData(taskList);

                        if (taskList.size() > 0) {
                            binding.emptyStateContainer.setVisibility(View.GONE);
                            binding.recycler.setVisibility(View.VISIBLE);
                            binding.upperContainer.setVisibility(View.VISIBLE);
                        }
                        updateNumberOfTasks(taskList.size());
                    }
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void setData(S_GoalTasks goalTasks) {
        if (goalTasks != null) {
            binding.btnAddTask.setVisibility(goalTasks.isCanEdit() ? View.VISIBLE : View.GONE);

            // Set even when the page is empty, so the scroll listener won't request more for a
            // goal that has no tasks.
            hasMoreTasks = goalTasks.isMore();
            if (goalTasks.getTasks() != null && !goalTasks.getTasks().isEmpty()) {
                binding.recycler.setVisibility(View.VISIBLE);
                binding.emptyStateContainer.setVisibility(View.GONE);
                binding.upperContainer.setVisibility(View.VISIBLE);

                // taskList now refers to the response's own list, so later pages added in loadMore
                // are appended to it.
                taskList = goalTasks.getTasks();
                adapter.setData(taskList);
            } else {

                binding.emptyStateContainer.setVisibility(View.VISIBLE);
                binding.recycler.setVisibility(View.GONE);


            }
        } else {
            Utils.showErrorCrouton(getActivity());
            binding.btnAddTask.setVisibility(View.GONE);
            binding.recycler.setVisibility(View.GONE);
            binding.emptyStateContainer.setVisibility(View.VISIBLE);

        }
    }

    private void loadMore(S_GoalTasks goalTasks) {
        // The loading flag is cleared first on every outcome, so the scroll listener can trigger
        // again even after an empty or null page.
        adapter.setLoading(false);
        if (goalTasks != null) {
            hasMoreTasks = goalTasks.isMore();
            if (goalTasks.getTasks() != null && !goalTasks.getTasks().isEmpty()) {
                taskList.addAll(goalTasks.getTasks());
                adapter.setData(taskList);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void onInitFilters() {

        S_InitView initView = new S_InitView();
        ArrayList<S_Filters> list = new ArrayList<>();

        S_Filters sortingFiltering = new S_Filters();
        sortingFiltering.setName("Sorting");
        sortingFiltering.setId("sort");
        sortingFiltering.setType("sorting");
        ArrayList<S_FiltersOptions> options = new ArrayList<>();
        // Offers four sort choices: title ascending or descending, and due date ascending or
        // descending. The paired entries share an id and differ only in order.
        S_FiltersOptions sortItem2 = new S_FiltersOptions();
        sortItem2.setId("title");
        sortItem2.setName("Title");
        sortItem2.setOrder("ASC");
        sortItem2.setType("title");
        sortItem2.setSubType("");
        options.add(sortItem2);

        S_FiltersOptions sortItem3 = new S_FiltersOptions();
        sortItem3.setId("title");
        sortItem3.setName("Title");
        sortItem3.setOrder("DESC");
        sortItem3.setType("title");
        sortItem3.setSubType("");
        options.add(sortItem3);

        S_FiltersOptions sortItem4 = new S_FiltersOptions();
        sortItem4.setId("dueDate");
        sortItem4.setName("Due Date");
        sortItem4.setOrder("ASC");
        sortItem4.setType("dueDate");
        sortItem4.setSubType("");
        options.add(sortItem4);

        S_FiltersOptions sortItem5 = new S_FiltersOptions();
        sortItem5.setId("dueDate");
        sortItem5.setName("Due Date");
        sortItem5.setOrder("DESC");
        sortItem5.setType("dueDate");
        sortItem5.setSubType("");
        options.add(sortItem5);


        sortingFiltering.setOptions(options);
        list.add(sortingFiltering);

        initView.setFilters(list);

        S_PreSetValues preSetValue = new S_PreSetValues();

        HashMap<String, String> selectedFilters = new HashMap<>();

        // Both selection keys start as empty strings. sPreSetValues.getSelectedFilters() is what
        // the scroll listener and onResult send to the view model.
        selectedFilters.put("sortBy", "");
        selectedFilters.put("sort", "");

        preSetValue.setSelectedFilters(selectedFilters);

        initView.setValues(preSetValue);


        filteringSortingList = initView.getFilters();
        this.sPreSetValues = initView.getValues();

        setupFilterSorting();

    }

    private void setupFilterSorting() {

        // Maps the selected values onto the option list, so the label row shows only what
        // S_Filters.getSelectedFilters matched.
        this.selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);

        renderFilterSortingView();
    }

    private void renderFilterSortingView() {
        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            {
                binding.filtersRecycler.setVisibility(View.VISIBLE);
                binding.filterSortContainer.setVisibility(View.VISIBLE);
                // A new label adapter and layout manager are made on each render, so each render
                // replaces what the label row showed before.
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

                binding.filtersRecycler.setNestedScrollingEnabled(false);
                binding.filtersRecycler.setLayoutManager(layoutManager);
                binding.filtersRecycler.setAdapter(selectedFiltersAdapter);
                selectedFiltersAdapter.setData(this.selectedFiltersItems);
            }


        } else {
            binding.filtersRecycler.setVisibility(View.GONE);
            binding.filterSortContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(S_PreSetValues preSetValues, ArrayList<S_Filters> filters) {

        this.sPreSetValues = preSetValues;


        // Clearing the shared list before the reload means that if this page goes through
        // loadMore, it fills an empty list rather than adding to the old rows.
        if (taskList != null && adapter != null) {
            taskList.clear();
            adapter.setData(taskList);
        }

        setupFilterSorting();
        binding.emptyStateContainer.setVisibility(View.GONE);

        // Reloads from offset 0 with the new selection; the reply comes back through the tasks
        // observer.
        viewModel.loadTask(0, sPreSetValues.getSelectedFilters());


    }

    private void updateNumberOfTasks(int numberOfTasks) {
        Intent intent = new Intent(UPDATE_NUMBER_OF_TASKS);
        intent.putExtra("numberTasks", numberOfTasks);
        intent.putExtra("goalId", viewModel.getGoalId());

        // Sent with LocalBroadcastManager, so only receivers in this app registered for
        // UPDATE_NUMBER_OF_TASKS get it.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void openCreateTaskActivity() {
        Intent intent = new Intent(getActivity(), Activity_CreateTask.class);
        Bundle bundle = new Bundle();
        // Only the goal id is passed, with no "task" extra, so this opens Activity_CreateTask for
        // a new task.
        bundle.putLong("goal_id", viewModel.getGoalId());
        intent.putExtras(bundle);
        requestOpenCreateUpdateTasks.launch(intent);
    }

}
