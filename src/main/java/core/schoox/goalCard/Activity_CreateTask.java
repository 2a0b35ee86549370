/*
 * Lets the user create a new task under a goal or edit an existing one. onCreate reads the goal id
 * and an optional task from the launching intent, or from saved state after recreation. A non-null
 * task selects edit mode, which pre-fills the fields and shows the completion date. The two date
 * fields open a picker tagged with a field id, and onDateSet uses that id to fill the right field.
 * Save converts the shown dates to yyyy-MM-dd and calls the view model; its observer then either
 * returns the saved task to the caller and finishes, or shows an error.
 */
package core.schoox.goalCard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.databinding.ActivityCreateTaskBinding;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.Calendar;
import java.util.Date;

public class Activity_CreateTask extends SchooxActivity implements DatePickerFragment.OnDateSetListener {

    /**
     * Key for the task to edit, used both for the incoming intent extra and for saved instance
     * state.
     */
    public static final String ARG_TASKS = "task";
    /**
     * Key under which the saved task is returned in the result bundle.
     */
    public static final String ARG_EDITABLE_TASK = "editable_task";
    public static final String ARG_GOAL_ID = "goal_id";
    /**
     * Key for the result flag telling the caller whether the save was an edit or a creation.
     */
    public static final String ARG_EDITABLE = "editable";

    private ActivityCreateTaskBinding binding;

    private S_GoalTask task;
    /**
     * Set by initializeUi from whether a task was supplied. It decides whether a completion date
     * is sent and is returned to the caller.
     */
    private boolean isEdit;
    private ViewModel_GoalCard viewModel;

    public static final int REQUEST_OPEN_CREATE_UPDATE_TASKS = 957;


    /**
     * Ids passed to the date picker and handed back in onDateSet, so one callback can fill either
     * date field.
     */
    public static final int DUE_DATE = 1;
    public static final int COMPLETION_DATE = 2;

    private long goalId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_task);
        viewModel = new ViewModelProvider(this).get(ViewModel_GoalCard.class);
        task = new S_GoalTask();

        // A fresh launch reads the extras, while a recreated activity reads what
        // onSaveInstanceState stored. A missing task leaves task null, which means create mode.
        if (savedInstanceState == null) {
            goalId = getIntent().getExtras().getLong(ARG_GOAL_ID, 0L);
            task = (S_GoalTask) getIntent().getExtras().getSerializable(ARG_TASKS);
        } else {
            goalId = savedInstanceState.getLong(ARG_GOAL_ID, 0L);
            task = (S_GoalTask) savedInstanceState.getSerializable(ARG_TASKS);
        }

        // region Observers
        viewModel.getSaveTaskLiveData().observe(this, new Observer<S_GoalTask>() {
            @Override
            public void onChanged(S_GoalTask model) {
                // Save was disabled on click, so it is re-enabled on both success and failure to
                // allow a retry.
                binding.saveButton.setEnabled(true);
                if (model != null) {
                    updateTaskList(model);
                } else {
                    Utils.showErrorCrouton(Activity_CreateTask.this);
                }
            }
        });
        //endregion

        initializeUi();
    }


    @Override
    public void onDateSet(long seconds, long id) {
        // The picker reports seconds, but formatting needs milliseconds. For example,
        // 1,700,000,000 s becomes 1,700,000,000,000 ms.
        fillStartDate(seconds * 1000, id);
    }

    private void fillStartDate(long milliseconds, long id) {
        if (id == DUE_DATE) {
            binding.taskDueDate.setText(Utils_DateTime.getDateFormatted(milliseconds));
        } else if (id == COMPLETION_DATE) {
            binding.taskCompletionDate.setText(Utils_DateTime.getDateFormatted(milliseconds));
        }
    }

    /**
     * Returns the current moment plus one calendar day, in milliseconds. Calendar.add handles
     * month and year rollover.
     */
    private long getMinDateAvailable() {

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        c.add(Calendar.DATE, 1);

        return c.getTime().getTime();
    }


    private void initializeUi() {

        binding.taskName.setHint(Utils.getMobileText("Write here…"));
        binding.taskDescription.setHint(Utils.getMobileText("Write here…"));
        // The hint shows today's date in display format as an example of what to enter.
        binding.taskDueDate.setHint( String.format(Utils.getMobileText("e.g. %s"),Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        binding.taskCompletionDate.setHint( String.format(Utils.getMobileText("e.g. %s"),Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));

        if (task != null) {
            initializeActionBar(Utils.getMobileText("Edit Task"));
            binding.saveButton.setEnabled(true);
            // Each field is filled only when sanitizeString returns non-null, and otherwise gets
            // an empty string. Dates are converted from RFC 3339 with timezone into display
            // format.
            binding.taskName.setText(Utils.sanitizeString(task.getTitle())!=null?task.getTitle():"");
            binding.taskDescription.setText(Utils.sanitizeString(task.getDescription())!=null?task.getDescription():"");
            binding.taskDueDate.setText(Utils.sanitizeString(task.getDueDate())!=null?Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(task.getDueDate()):"");
            binding.taskCompletionDate.setText(Utils.sanitizeString(task.getCompleted())!=null?Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(task.getCompleted()) : "");
            binding.taskCompletionDateContainer.setVisibility(View.VISIBLE);
            binding.taskCompletionDateTitle.setVisibility(View.VISIBLE);
            isEdit = true;
        } else {
            // Create mode starts with save disabled until the name watcher sees text.
            binding.saveButton.setEnabled(false);
            initializeActionBar(Utils.getMobileText("Create Task"));
            binding.taskCompletionDateContainer.setVisibility(View.GONE);
            binding.taskCompletionDateTitle.setVisibility(View.GONE);
            isEdit = false;
        }
        addXButton();

        binding.taskDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(binding.taskDueDate.getText().toString(), DUE_DATE);
            }
        });

        binding.taskCompletionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(binding.taskCompletionDate.getText().toString(), COMPLETION_DATE);
            }
        });

        binding.clearDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.taskDueDate.setText("");
            }
        });

        binding.clearCompletionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.taskCompletionDate.setText("");
            }
        });

        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling here blocks repeated submissions until the observer receives a result.
                binding.saveButton.setEnabled(false);
                String dueDate = "";
                if (!binding.taskDueDate.getText().toString().isEmpty()) {
                    // The displayed date is parsed back and reformatted to yyyy-MM-dd for the
                    // request. An empty field sends an empty string.
                    dueDate = Utils_DateTime.getDateFormatted(Utils_DateTime.parseDateFromString(binding.taskDueDate.getText().toString()), "yyyy-MM-dd");
                }
                String completeDate = "";
                if (!binding.taskCompletionDate.getText().toString().isEmpty()) {
                    completeDate = Utils_DateTime.getDateFormatted(Utils_DateTime.parseDateFromString(binding.taskCompletionDate.getText().toString()), "yyyy-MM-dd");
                }
                // New tasks send an empty id. The completion date is sent only in edit mode,
                // because its field is hidden when creating.
                viewModel.saveTask(goalId, binding.taskName.getText().toString(), binding.taskDescription.getText().toString(), dueDate, task!=null && Utils.sanitizeString(task.getId()) != null? task.getId():"", isEdit?completeDate:"");
            }
        });



        binding.taskName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save tracks whether the name has any characters. In edit mode it starts enabled
                // even if the loaded title is empty.
                if (s.length() > 0) {
                    binding.saveButton.setEnabled(true);
                } else {
                    binding.saveButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Opens the picker at the date already in the field. It falls back to the current time when
     * the field is empty or cannot be parsed. The time is passed in seconds, and the field id is
     * narrowed to int.
     */
    private void openDatePicker(String date, long id) {

        long mills;
        if (date.isEmpty()) {
            mills = new Date(System.currentTimeMillis()).getTime();
        } else {
            Date d = Utils_DateTime.parseDateFromString(date);
            if (d != null) {
                mills = d.getTime();
            } else {
                mills = new Date(System.currentTimeMillis()).getTime();
            }
        }
        Utils_DateTime.openDatePicker(mills / 1000, 0, -1, (int) id, Activity_CreateTask.this, getSupportFragmentManager());
    }

    /**
     * Packs the saved task and the edit flag into the result and finishes, returning RESULT_OK to
     * the launching screen.
     */
    private void updateTaskList(S_GoalTask task) {
        Intent returnIntent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable(ARG_EDITABLE_TASK, task);
        b.putBoolean(ARG_EDITABLE, isEdit);
        returnIntent.putExtras(b);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the goal id and original task lets onCreate restore the same mode after
        // recreation.
        outState.putLong(ARG_GOAL_ID, goalId);
        outState.putSerializable(ARG_TASKS, task);
    }

}
