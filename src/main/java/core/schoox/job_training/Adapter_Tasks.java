/*
 * An expandable list adapter that shows on-the-job training tasks, one group row per task, each
 * with exactly one child row of details. The child row uses a trainee layout when the signed-in
 * user is the member being trained (or no member is given), and a trainer layout otherwise; that
 * role is fixed at construction. Clicks on sign-off areas, score buttons, the performance spinner
 * and comment submit build GET URLs on the proxy domain and run AsyncTasks that update the shared
 * tasksList in place or ask the activity to reload it, then refresh the list. File download,
 * upload and delete are passed to the hosting activity through ActionListener. When a sign-off
 * would complete the last open task, a confirmation dialog is shown first and the parked request
 * waits in the free* fields until onDialogActionClicked sends or cancels it.
 */
package core.schoox.job_training;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import core.schoox.Adapter_DropDown;
import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the listener for the confirmation dialogs it builds; the dialog id
 * (ERROR_DIALOG_TAG or SUBMIT_DIALOG_TAG) tells onDialogActionClicked which parked request to
 * resume.
 */
class Adapter_Tasks extends BaseExpandableListAdapter implements ExpandableListAdapter,
		SchooxAlertDialogFragment.DialogActionListener {

	/**
	 * Implemented by the hosting activity, which the constructors cast from the context. Each
	 * callback gets the S_Task stored in the tag of the clicked button during getChildView.
	 */
	public interface ActionListener {
		public void downloadTaskAssignment(S_Task task);
		public void uploadTaskAssignment(S_Task task);
		public void deleteTaskAssignment(S_Task task);
	}

	/**
	 * The free* fields hold one sign-off that waits for a dialog answer. presentDialog or
	 * traineeListener fills them, and onDialogActionClicked, submitWhenURFree and
	 * cancelWhenURNotFree read them. Only one request can be parked, so a second one overwrites
	 * the first.
	 */
	private ImageView freeCheck;
	private TextView freeDate;
	private int freePosition;
	private String freeUrl;
	/**
	 * Set to true only by traineeListener before its confirmation dialog, and to false when the
	 * score dialog is cancelled; submitWhenURFree passes it to UpdateTask as the check intent.
	 */
	private boolean freeCheckStatus;
	/**
	 * One flag shared by all rows. getChildView sets it while binding a score-based trainer row,
	 * and scoreWatcher sets it on edits. It is read right after binding to decide whether that
	 * row's sign-off area is locked.
	 */
	private boolean hasInputScore;
	private Context context;
	private Activity_Tasks parentActivity;
	private ArrayList<S_Task> tasksList;
	private S_AcadMember member;
	/**
	 * Picks the child layout and also decides whether UpdateTask changes the trainee date or the
	 * trainer date of a task.
	 */
	private boolean traineeRole;
	private Adapter_DropDown spinnerAdapter;
	/**
	 * True only in the trainee role when every task has a non-zero trainee date; the pending
	 * markers -1 and -2 count as signed. The code recomputes it after each list replacement and
	 * each sign-off reply.
	 */
	private boolean areCompleted;
	private ExpandableListView list;
	private Adapter_Tasks thisAdapter;
	private SharedPreferences settings;
	private static final String ERROR_DIALOG_TAG = "errorDialog";
	private static final String SUBMIT_DIALOG_TAG = "submitDialog";
	private ActionListener listener;
	private boolean canSeeEvaluation;
	private boolean canComment;
	/**
	 * Maps a task id to its upload percentage. A task that has a key here shows the progress bar
	 * in place of the upload button.
	 */
	private SparseIntArray tasksProgress;

	/**
	 * Leaves canSeeEvaluation false, so performance ratings stay hidden in the trainee layout.
	 * Preconditions: tasksList is not empty (get(0) is read), and the context is an Activity_Tasks
	 * that implements ActionListener. When member is not null, the stored "userid" must parse as a
	 * long, because Long.parseLong throws NumberFormatException on an empty or non-numeric string.
	 */
	Adapter_Tasks(SchooxActivity context, ArrayList<S_Task> tasksList,
                  S_AcadMember member, ExpandableListView list, boolean canComment) {
		this.context = context;
		this.list = list;
		parentActivity = (Activity_Tasks) context;
		this.tasksList = tasksList;
		this.member = member;

		settings = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
		if (member != null) {
			// Trainee role means the viewed member is the signed-in user; any other member means a
			// trainer is viewing that member.
			traineeRole = member.getUserId() == Long.parseLong(settings.getString("userid", "")) ? true : false;
		}
		else {
			traineeRole = true;
		}


		// checkAreCompleted reads traineeRole, so it must run after the role is set.
		areCompleted = checkAreCompleted();

		ArrayList<String> taskPerformanceList = new ArrayList<>();

		// The spinner options come from the first task's performance list only, and this one
		// adapter is shared by every performance-based row. spinnerListener uses the chosen
		// position as an index into the clicked row's own list, so each task's list must line up
		// with the first one's.
		if (tasksList.get(0).getPerformanceList() != null) {
			for (S_TaskPerformance performance : tasksList.get(0).getPerformanceList()) {
				taskPerformanceList.add(performance.getName());
			}
		}

		spinnerAdapter = new Adapter_DropDown(this.context, taskPerformanceList,
				1, false);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

		thisAdapter = this;
		settings = this.context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);

		// Fails at construction with a clear message instead of at the first download, upload or
		// delete click.
		try {
			listener = (ActionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement Adapter_Tasks.ActionListener");
		}
		tasksProgress = new SparseIntArray();
		this.canComment = canComment;
	}

	/**
	 * Same setup as the other constructor, plus canSeeEvaluation. Because || short-circuits, a
	 * null member makes the role trainee without parsing the stored user id.
	 */
	Adapter_Tasks(SchooxActivity context, ArrayList<S_Task> tasksList,
				  S_AcadMember member, boolean canSeeEvaluation, ExpandableListView list, boolean canComment) {
		this.context = context;
		this.list = list;
		parentActivity = (Activity_Tasks) context;
		this.tasksList = tasksList;

		settings = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
		this.member = member;
		traineeRole = member == null || member.getUserId() == Long.parseLong(settings.getString("userid", "")) ? true : false;


		areCompleted = checkAreCompleted();

		ArrayList<String> taskPerformanceList = new ArrayList<>();

		if (tasksList.get(0).getPerformanceList() != null) {
			for (S_TaskPerformance performance : tasksList.get(0).getPerformanceList()) {
				taskPerformanceList.add(performance.getName());
			}
		}

		spinnerAdapter = new Adapter_DropDown(this.context, taskPerformanceList,
				1, false);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		settings = this.context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
		thisAdapter = this;

		this.canSeeEvaluation = canSeeEvaluation;

		try {
			listener = (ActionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement Adapter_Tasks.ActionListener");
		}
		tasksProgress = new SparseIntArray();
		this.canComment = canComment;
	}

	/**
	 * The row index comes from the spinner's tag, set in getChildView. A request is sent only when
	 * the chosen performance id differs from the task's current one, so re-selecting the current
	 * value (for example through setSelection while binding) sends nothing.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Utils.sendGAAction(Application_Schoox.getInstance(), "course card",
					"job training", "performance set");
			int index = (int) parent.getTag();
			String[] urlNS = new String[1];
			S_Task currentTask = tasksList.get(index);

			if (currentTask.getPerformance().getId() != currentTask.getPerformanceList()
					.get(position).getId()) {

				// For example, performance id 3 on task 12 for user 7 gives
				// ...action=set_performance&page=course_card&performance_id=3&task_id=12&user_id=7.
				urlNS[0] = Utils.proxyDomain
						+ "course/training/actions.php?action=set_performance&page=course_card"
						+ "&performance_id="
						+ currentTask.getPerformanceList().get(position).getId()
						+ "&task_id=" + currentTask.getId() + "&user_id="
						+ member.getUserId();
				new SetPerformance(index, tasksList.get(index)
						.getPerformanceList().get(position)).execute(urlNS);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * The submit button's tag holds the comment EditText, and that EditText's tag holds the row
	 * index; getChildView sets both. The text is URL-encoded as UTF-8 before it goes into the
	 * query string, and if encoding throws, the raw text is sent.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {
		public void onClick(View v) {
			Utils.sendGAAction(Application_Schoox.getInstance(), "course card",
					"job training", "comment set");

			Button submit = (Button) v;

			EditText comment = (EditText) v.getTag();

			String _sComt = comment.getText().toString();

			try {
				_sComt = URLEncoder.encode(_sComt, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Utils.log(e);
			}

			String[] urlNS = new String[1];

			S_Task currentTask = tasksList.get((int) comment.getTag());

			urlNS[0] = Utils.proxyDomain
					+ "course/training/actions.php?action=set_comment&comment="
					+ _sComt + "&page=course_card&task_id=" + currentTask.getId()
					+ "&user_id=" + member.getUserId();

			new SetComment(comment, submit).execute(urlNS);
		}
	};
	
	/**
	 * Switches the list's descendant focusability when a comment field gains or loses focus:
	 * FOCUS_BEFORE_DESCENDANTS while it has focus, FOCUS_AFTER_DESCENDANTS after it loses focus.
	 */
	private View.OnFocusChangeListener commentFocusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
			else {
				list.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		}
	};

	/**
	 * The button's tag is the ScoreDescriptor built for its row in getChildView. An empty field is
	 * sent as score -1, and "85" is sent as &score=85. When every other task already has a trainer
	 * sign-off, the request goes through presentDialog and is sent only after OK; otherwise
	 * SetScore sends it at once.
	 */
	private View.OnClickListener scoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ScoreDescriptor descriptor = (ScoreDescriptor) v.getTag();

			settings = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);

			String grade = descriptor.score.getText().toString().equals("") ?  "-1" :
					descriptor.score.getText().toString();

			descriptor.url = Utils.proxyDomain
					+ "course/training/actions.php?action=set_score"
					+ "&score=" + grade
					+ "&page=course_card&task_id=" + descriptor.taskId +
					"&user_id=" + member.getUserId();

			if (!hasMoreTasks(tasksList, descriptor.index)) {
				presentDialog(descriptor);
				return;
			}

			new SetScore(descriptor.score, (Button) v).execute(descriptor.url);
		}
	};

	private View.OnClickListener downloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.downloadTaskAssignment((S_Task) v.getTag());
		}
	};

	private View.OnClickListener uploadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.uploadTaskAssignment((S_Task) v.getTag());
		}
	};

	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.deleteTaskAssignment((S_Task) v.getTag());
		}
	};
	
	private TextWatcher scoreWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		// The regex accepts one to three digits, with a leading 1 required for three digits, and
		// the second test rejects anything over 100. So "7" and "100" stay, "150" matches the
		// pattern but is cleared as over 100, "200" fails the pattern and is cleared, and "09" is
		// kept and read as 9.
		@Override
		public void afterTextChanged(Editable s) {
			// only scores from 0 to 100 are accepted
			if (!s.toString().matches("1?[0-9][0-9]?") || Integer.parseInt(s.toString()) > 100) {
				s.clear();
			}

			// Records whether the field still holds a value after filtering; the lock decision at
			// the end of getChildView reads this.
			hasInputScore = !s.toString().equals("");
		}
	};

	/**
	 * Each group has one child (getChildrenCount returns 1), so the child object is the group's
	 * task and childPosition is ignored.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tasksList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The negated group position: group 3's child gets id -3, and group 0's child gets 0.
		return groupPosition * -1;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildTypeCount() {
		return 1;
	}

	/**
	 * Builds the single detail row for a task. Because traineeRole does not change after
	 * construction, every recycled convertView carries the same holder type, and the cast back
	 * from its tag holds. Lookups and fixed captions run only when a view is first inflated;
	 * everything that depends on the task is bound again on every call.
	 */
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);

		S_Task currentChild = tasksList.get(groupPosition);

		// A file counts as uploaded only when the path is non-empty and is not the literal text
		// "null".
		boolean assignmentDownloadable = !TextUtils.isEmpty(currentChild.getAssignmentS3Path())
				&& !currentChild.getAssignmentS3Path().equals("null");

		if (traineeRole) {
			final TraineeViewHolder holder;
			// First inflation: look up the views once, set the fixed captions and attach the
			// listeners that do not depend on the row.
			if (convertView == null) {
				holder = new TraineeViewHolder();

				convertView = inflater.inflate(R.layout.jt_task_trainee_child, null);

				holder.traineeTitle = (TextView) convertView
						.findViewById(R.id.trainee_title);

				holder.traineeTitle.setText(Utils.getMobileText("Learner"));

				holder.trainerTitle = (TextView) convertView
						.findViewById(R.id.trainer_title);

				holder.trainerTitle.setText(Utils.getMobileText("Trainer"));

				holder.traineeCheck = (ImageView) convertView
						.findViewById(R.id.trainee_check);

				holder.trainerCheck = (ImageView) convertView
						.findViewById(R.id.trainer_check);

				holder.trainerName = (TextView) convertView
						.findViewById(R.id.trainer_name);

				holder.traineeName = (TextView) convertView
						.findViewById(R.id.trainee_name);

				holder.traineeDate = (TextView) convertView
						.findViewById(R.id.date);

				holder.trainerDate = (TextView) convertView
						.findViewById(R.id.trainer_date);

				holder.performanceTitle = (TextView) convertView
						.findViewById(R.id.performance);

				holder.performanceTitle.setText(Utils
						.getMobileText("Performance:"));

				holder.rating = (TextView) convertView.findViewById(R.id.rating);

				holder.commentsTitle = (TextView) convertView
						.findViewById(R.id.comments_title);

				holder.commentsTitle
						.setText(Utils.getMobileText("Comments:"));

				holder.commentText = (TextView) convertView
						.findViewById(R.id.comment_text);

				if (canComment) {
					holder.commentText.setText(Utils.getMobileText("Write a comment"));
				} else {
					holder.commentText.setText(Utils.getMobileText("No comments"));
				}

				holder.line3 = convertView.findViewById(R.id.line3);

				holder.traineeCentral = (RelativeLayout) convertView
						.findViewById(R.id.trainee_central);

				holder.scoreRelative = (RelativeLayout) convertView
						.findViewById(R.id.score_relative);

				holder.score = (TextView) convertView.findViewById(R.id.score);

				holder.scoreTitle = (TextView) convertView
						.findViewById(R.id.score_title);

				holder.scoreTitle.setText(Utils.getMobileText("Score:"));

				holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);

				holder.downloadButton.setOnClickListener(downloadListener);

				holder.uploadButton = (Button) convertView.findViewById(R.id.upload_button);

				holder.uploadButton.setOnClickListener(uploadListener);

				holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_button);

				holder.deleteButton.setOnClickListener(deleteListener);

				holder.uploadBar = (ProgressBar) convertView.findViewById(R.id.upload_bar);

				holder.uploadContainer = (FrameLayout) convertView.findViewById(R.id.upload_container);

				convertView.setTag(holder);
			} else {
				holder = (TraineeViewHolder) convertView.getTag();
			}

			// traineeListener reads the row index back from this tag.
			holder.traineeCentral.setTag(groupPosition);

			holder.traineeCentral.setOnClickListener(traineeListener);

			holder.downloadButton.setTag(currentChild);

			holder.downloadButton.setVisibility(assignmentDownloadable ? View.VISIBLE : View.GONE);

			holder.uploadButton.setTag(currentChild);

			// Upload is offered only for tasks that expect an assignment and have no file yet, and
			// the progress block below can hide it again.
			holder.uploadButton.setVisibility(currentChild.hasAssignment() && !assignmentDownloadable ?
					View.VISIBLE : View.GONE);

			holder.deleteButton.setTag(currentChild);

			// Delete is offered for an uploaded file until all tasks are trainee-signed; the
			// signed trainer branch below also hides it.
			holder.deleteButton.setVisibility(assignmentDownloadable && !areCompleted ? View.VISIBLE : View.GONE);

			// Tasks with an assignment hide the manual check. INVISIBLE keeps its space, so the
			// row layout does not shift.
			holder.traineeCheck.setVisibility(
					currentChild.hasAssignment() ? View.INVISIBLE : View.VISIBLE);

			// An upload in progress replaces the upload button with the progress bar at its stored
			// percentage.
			if (tasksProgress.indexOfKey(currentChild.getId()) < 0) {
				holder.uploadContainer.setVisibility(View.GONE);
			}
			else {
				holder.uploadButton.setVisibility(View.GONE);
				holder.uploadContainer.setVisibility(View.VISIBLE);
				holder.uploadBar.setProgress(tasksProgress.get(currentChild.getId()));
			}

			// a date of -1 or -2 marks a sign-off or its undo still being sent
			if (currentChild.getTraineeDate() == 0) {

				holder.traineeDate.setText(Utils.getMobileText("Not signed yet"));

				holder.traineeCheck
						.setImageResource(R.drawable.trainer_pending_phone);
				// traineeListener acts only on the tags "checked" and "unchecked"; the "wait" and
				// "locked" tags make clicks do nothing.
				holder.traineeCheck.setTag("unchecked");

			} else if (currentChild.getTraineeDate() == -1) {

				holder.traineeDate
						.setText(Utils.getMobileText("Please wait"));

				holder.traineeCheck
						.setImageResource(R.drawable.trainer_checked_phone);
				holder.traineeCheck.setTag("wait");

			} else if (currentChild.getTraineeDate() == -2) {

				holder.traineeDate
						.setText(Utils.getMobileText("Please wait"));

				holder.traineeCheck
						.setImageResource(R.drawable.trainer_pending_phone);
				holder.traineeCheck.setTag("wait");

			} else {
				holder.traineeDate.setVisibility(View.VISIBLE);

				// Once every task is trainee-signed, the check is tagged "locked", so
				// traineeListener ignores further clicks.
				if (areCompleted) {
					holder.traineeCheck
							.setImageResource(R.drawable.trainee_checked_phone);
					holder.traineeCheck.setTag("locked");
				} else {
					holder.traineeCheck
							.setImageResource(R.drawable.trainer_checked_phone);
					holder.traineeCheck.setTag("checked");
				}

				Calendar cal = Calendar.getInstance();
				// Dates are stored in epoch seconds, so they are converted to milliseconds in long
				// arithmetic. They are shown as the short month name in the default locale, the
				// day, a comma and the year.
				cal.setTimeInMillis((long) currentChild.getTraineeDate() * 1000L);

				String date = cal.getDisplayName(Calendar.MONTH,
						Calendar.SHORT, Locale.getDefault())
						+ " " + cal.get(Calendar.DAY_OF_MONTH);

				date = date + ", " + cal.get(Calendar.YEAR);

				holder.traineeDate.setText(date);
			}

			if (currentChild.getTrainerDate() == 0) {
				if (currentChild.getType() == S_Task.PASS_FAIL) {
					holder.trainerName.setVisibility(View.VISIBLE);
					holder.trainerName.setText("Pending");
				} else {
					holder.trainerName.setVisibility(View.GONE);
					holder.trainerName.setText("");
				}
				holder
						.trainerDate
						.setText(Utils.getMobileText("Not signed yet"));
				holder.trainerCheck
						.setImageResource(R.drawable.trainee_pending_phone);
				holder.trainerCheck.setTag("unchecked");

			} else {

				// For pass/fail tasks, a score of 100 means passed, -1 means pending, and
				// anything else means failed.
				if (currentChild.getType() == S_Task.PASS_FAIL) {
					if (currentChild.getScore() == 100) {
						holder.trainerName.setText(Utils.getMobileText("Pass"));
						holder.trainerCheck.setImageResource(R.drawable.trainee_checked_phone);
					} else if (currentChild.getScore() == -1) {
						holder.trainerName.setText(Utils.getMobileText("Pending"));
						holder.trainerCheck.setImageResource(R.drawable.trainee_pending_phone);
					} else {
						holder.trainerName.setText(Utils.getMobileText("Failed"));
						holder.trainerCheck.setImageResource(R.drawable.trainee_failed_phone);
					}

					holder.trainerDate.setVisibility(View.GONE);
				} else {
					holder.trainerName.setText(currentChild.getTrainerName());
					holder.trainerDate.setVisibility(View.VISIBLE);
					holder
							.trainerCheck
							.setImageResource(R.drawable.trainee_checked_phone);
				}

				// Once the trainer has signed, deleting the uploaded file is no longer offered.
				holder.deleteButton.setVisibility(View.GONE);


				holder.trainerName.setVisibility(View.VISIBLE);
				holder.trainerCheck.setTag("checked");


				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis((long) currentChild.getTrainerDate() * 1000L);

				String date = cal.getDisplayName(Calendar.MONTH,
						Calendar.SHORT, Locale.getDefault())
						+ " " + cal.get(Calendar.DAY_OF_MONTH);

				date = date + ", " + cal.get(Calendar.YEAR);

				holder.trainerDate.setText(date);
			}
			
			// The rating block appears only for performance-based tasks when the viewer may see
			// evaluations; a missing performance or a performance id of 0 reads as "Not evaluated
			// yet".
			if (canSeeEvaluation && currentChild.getType() == S_Task.PERFORMANCE_BASED) {

				holder.rating.setVisibility(View.VISIBLE);
				holder.performanceTitle.setVisibility(View.VISIBLE);
				holder.line3.setVisibility(View.VISIBLE);
				holder.scoreRelative.setVisibility(View.GONE);

				if (currentChild.getPerformance() != null && currentChild.getPerformance().getId() != 0) {
					holder.rating.setText(currentChild.getPerformance().getName());
				} else {
					holder.rating.setText(Utils.getMobileText("Not evaluated yet"));
				}
			}
			else if (currentChild.getType() == S_Task.PERFORMANCE_BASED && !canSeeEvaluation) {
				holder.rating.setVisibility(View.GONE);
				holder.performanceTitle.setVisibility(View.GONE);
				holder.line3.setVisibility(View.GONE);
				holder.scoreRelative.setVisibility(View.GONE);
			}
			else if (currentChild.getType() == S_Task.SCORE_BASED || currentChild.getType() == S_Task.PASS_FAIL) {
				holder.rating.setVisibility(View.GONE);
				holder.performanceTitle.setVisibility(View.GONE);
				holder.line3.setVisibility(View.GONE);
				holder.scoreRelative.setVisibility(View.VISIBLE);

				// A score of -1 means no score has been recorded yet.
				if (currentChild.getScore() == -1) {
					if (currentChild.getType() == S_Task.PASS_FAIL) {
						holder.score.setText(Utils.getMobileText("Pending"));
					} else {
						holder.score.setText(Utils.getMobileText("Not Available"));
					}
				}
				else {
					holder.score.setText(Integer.toString(currentChild.getScore()));
				}
			}

			// NO_PERFORMANCE tasks show neither a rating nor a score.
			if (currentChild.getType() == S_Task.NO_PERFORMANCE) {
				holder.rating.setVisibility(View.GONE);
				holder.performanceTitle.setVisibility(View.GONE);
				holder.line3.setVisibility(View.GONE);
				holder.scoreRelative.setVisibility(View.GONE);
			}

			// An empty or null stored comment falls back to a placeholder that depends on whether
			// commenting is allowed.
			if (currentChild.getComment() != null
					&& currentChild.getComment().length() > 0) {

				holder.commentText.setText(currentChild.getComment());

			} else {
				if (canComment) {
					holder.commentText.setText(Utils.getMobileText("Write a comment"));
				} else {
					holder.commentText.setText(Utils.getMobileText("No comments"));
				}
			}
		} else {
			// Trainer layout: the trainer edits comments, performance and scores, and signs off
			// tasks.
			final TrainerViewHolder holder;

			if (convertView == null) {

				holder = new TrainerViewHolder();

				convertView = inflater.inflate(R.layout.jt_task_trainer_child, null);

				holder.traineeTitle = (TextView) convertView
						.findViewById(R.id.trainee_title);

				holder.trainerTitle = (TextView) convertView
						.findViewById(R.id.trainer_title);

				holder.trainerName = (TextView) convertView
						.findViewById(R.id.trainer_name);

				holder.traineeName = (TextView) convertView
						.findViewById(R.id.trainee_name);

				holder.traineeDate = (TextView) convertView
						.findViewById(R.id.date);

				holder.trainerDate = (TextView) convertView
						.findViewById(R.id.trainer_date);

				holder.trainerCheck = (ImageView) convertView
						.findViewById(R.id.trainer_check);

				holder.traineeCheck = (ImageView) convertView
						.findViewById(R.id.trainee_check);

				holder.performance = (TextView) convertView
						.findViewById(R.id.performance);

				holder.performanceValue = (TextView) convertView.findViewById(R.id.performance_value);

				holder.commentTitle = (TextView) convertView
						.findViewById(R.id.comments_title);

				holder.spinner = (Spinner) convertView
						.findViewById(R.id.spinner1);

				holder.comment = (EditText) convertView
						.findViewById(R.id.comment);

				holder.comment.setOnFocusChangeListener(commentFocusListener);

				holder.submit = (Button) convertView
						.findViewById(R.id.submit);

				holder.trainerCentral = (RelativeLayout) convertView
						.findViewById(R.id.trainer_central);

				holder.score = (EditText) convertView
						.findViewById(R.id.score);

				holder.scoreTitle = (TextView) convertView
						.findViewById(R.id.score_title);

				holder.scoreRelative = (RelativeLayout) convertView
						.findViewById(R.id.score_relative);

				holder.scoreButton = (Button) convertView.findViewById(R.id.score_button);

				holder.performanceRelative = (RelativeLayout)
						convertView.findViewById(R.id.performance_relative);

				holder.traineeCentral = (RelativeLayout) convertView
						.findViewById(R.id.trainee_central);

				holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);

				holder.downloadButton.setOnClickListener(downloadListener);

				// The holder is attached once, so later binds of a recycled row reuse these
				// lookups.
				convertView.setTag(holder);

			} else {
				holder = (TrainerViewHolder) convertView.getTag();
			}

			// trainerListener reads the row index back from this tag.
			holder.trainerCentral.setTag(groupPosition);

			holder.trainerCentral.setOnClickListener(trainerListener);

			// When the trainee has uploaded a file, the download button takes the place of the
			// trainee's check.
			holder.traineeCheck.setVisibility( assignmentDownloadable ? View.INVISIBLE : View.VISIBLE);

			holder.downloadButton.setTag(currentChild);

			holder.downloadButton.setVisibility(assignmentDownloadable ? View.VISIBLE : View.GONE);

			// The trainee's name line appears only on pass/fail tasks.
			holder.traineeName.setVisibility(
					currentChild.getType() == S_Task.PASS_FAIL ? View.VISIBLE : View.GONE);

			if (currentChild.getTraineeDate() == 0) {

				holder.traineeDate.setVisibility(View.VISIBLE);
				holder.traineeDate.setText(Utils
						.getMobileText("Not signed yet"));

				holder.traineeCheck
						.setImageResource(R.drawable.trainee_pending_phone);

			} else {

				holder.traineeDate.setVisibility(View.VISIBLE);
				holder.traineeCheck
						.setImageResource(R.drawable.trainee_checked_phone);

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis((long) currentChild.getTraineeDate() * 1000L);

				String date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + cal.get(Calendar.DAY_OF_MONTH);

				date += ", " + cal.get(Calendar.YEAR);

				holder.traineeDate.setText(date);
			}

			// The trainer date shows the same states as the trainee date: 0 is unsigned, -1 and -2
			// are a request still being sent, and any other value is a signed date.
			if (currentChild.getTrainerDate() == 0) {

				if (currentChild.getType() == S_Task.PASS_FAIL) {
					holder.trainerName.setVisibility(View.VISIBLE);
					holder.trainerName.setText(Utils.getMobileText("Pending"));
					holder.trainerDate.setVisibility(View.GONE);
					holder.trainerCheck.setImageResource(R.drawable.trainer_pending_phone);
				}
				else {
					holder.trainerName.setVisibility(View.GONE);
					holder.trainerName.setText(currentChild.getTrainerName());
					holder.trainerDate.setVisibility(View.VISIBLE);
					holder.trainerDate.setText(Utils
							.getMobileText("Not signed yet"));
					holder.trainerCheck
							.setImageResource(R.drawable.trainer_pending_phone);
				}


				holder.trainerCheck.setTag("unchecked");

			} else if (currentChild.getTrainerDate() == -1) {

				holder.trainerName.setVisibility(View.GONE);
				holder.trainerDate.setText(Utils
						.getMobileText("Please wait"));

				holder.trainerCheck
						.setImageResource(R.drawable.trainer_checked_phone);
				holder.trainerCheck.setTag("wait");

			} else if (currentChild.getTrainerDate() == -2) {

				holder.trainerName.setVisibility(View.GONE);
				holder.trainerDate.setText(Utils
						.getMobileText("Please wait"));

				holder.trainerCheck
						.setImageResource(R.drawable.trainer_pending_phone);
				holder.trainerCheck.setTag("wait");

			} else {

				holder.trainerName.setVisibility(View.VISIBLE);
				// Pass/fail rows leave the name blank here; the pass/fail block further down fills
				// in the result text.
				holder.trainerName.setText(
						currentChild.getType() == S_Task.PASS_FAIL ? "" : currentChild.getTrainerName());
				holder.trainerDate.setVisibility(View.VISIBLE);
				holder.trainerCheck
						.setImageResource(R.drawable.exam_b_multiple_answers_checked);
				holder.trainerCheck.setTag("checked");

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis((long) currentChild.getTrainerDate() * 1000L);

				String date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
						+ " " + cal.get(Calendar.DAY_OF_MONTH);

				date = date + ", " + cal.get(Calendar.YEAR);

				holder.trainerDate.setText(date);
			}

			if (canComment) {
				holder.comment.setHint(Utils.getMobileText("Write a comment"));
			} else {
				holder.comment.setHint(Utils.getMobileText("No comments"));
			}

			// Row index for submitListener and SetComment, and the submit button's tag points back
			// to this field.
			holder.comment.setTag(groupPosition);
			Utils.addUrlEnabledMessage(holder.comment,
					currentChild.getComment());

			holder.submit.setTag(holder.comment);

			holder.submit.setOnClickListener(submitListener);

			if (currentChild.getType() == S_Task.PERFORMANCE_BASED) {

				holder.trainerCheck.setVisibility(View.VISIBLE);
				holder.performanceRelative.setVisibility(View.VISIBLE);
				holder.scoreRelative.setVisibility(View.GONE);
				holder.spinner.setVisibility(View.VISIBLE);
				holder.performance
						.setText(Utils.getMobileText("Performance:"));
				holder.performanceValue.setVisibility(View.GONE);

				holder.spinner.setTag(groupPosition);

				holder.spinner.setAdapter(spinnerAdapter);

				// Selects the current performance by its index in the task's list, found with
				// indexOf.
				holder.spinner.setSelection(currentChild.getPerformanceList()
						.indexOf(currentChild.getPerformance()));

				// The listener is attached after setSelection, so the spinnerListener id
				// comparison is the guard against sending a request for an unchanged value.
				holder.spinner.setOnItemSelectedListener(spinnerListener);


			} else if(currentChild.getType() == S_Task.NO_PERFORMANCE) {

				holder.trainerCheck.setVisibility(View.VISIBLE);
				holder.scoreRelative.setVisibility(View.GONE);
				holder.spinner.setVisibility(View.GONE);
				holder.performanceRelative.setVisibility(View.GONE);

			} else if (currentChild.getType() == S_Task.PASS_FAIL) {
				// Pass/fail results come from the score: 100 is pass, -1 is pending, and anything
				// else is failed. The percentage text is shown only for exactly 100 or 0, and is
				// blank otherwise, including for -1.
				holder.trainerDate.setVisibility(View.GONE);
				holder.trainerCheck.setVisibility(View.VISIBLE);
				holder.trainerCheck.setImageResource(
						currentChild.getScore() == 100 ? R.drawable.trainer_checked_phone :
								currentChild.getScore() == -1 ? R.drawable.trainer_pending_phone :
										R.drawable.trainer_failed_phone
				);
				holder.trainerName.setVisibility(View.VISIBLE);

				if (currentChild.getScore() == 100) {
					holder.trainerName.setText(Utils.getMobileText("Passed"));
				} else if (currentChild.getScore() == -1) {
					holder.trainerName.setText(Utils.getMobileText("Pending"));
				} else {
					holder.trainerName.setText(Utils.getMobileText("Failed"));
				}

				holder.performanceRelative.setVisibility(View.VISIBLE);
				holder.scoreRelative.setVisibility(View.GONE);
				holder.spinner.setVisibility(View.GONE);
				holder.performance.setText(Utils.getMobileText("Score:"));
				holder.performanceValue.setVisibility(View.VISIBLE);
				holder.performanceValue.setText(currentChild.getScore() == 100 ? "100%" :
						currentChild.getScore() == 0 ? "0%" : "");
			} else {
				// Score-based row: the field is blank until a score exists, and the sign-off area
				// is clickable and fully opaque only while the score is -1; a scored row is dimmed
				// to 0.4.
				holder.trainerCheck.setVisibility(View.VISIBLE);
				holder.performanceRelative.setVisibility(View.GONE);
				holder.scoreRelative.setVisibility(View.VISIBLE);
				holder.score.setText(currentChild.getScore() == -1 ? "" :
						Integer.toString(currentChild.getScore()));
				// Refreshes the shared flag from the value just bound, so the lock decision below
				// uses this row's score.
				hasInputScore = !holder.score.getText().toString().equals("");
				holder.trainerCentral.setClickable(currentChild.getScore() == -1);
				holder.trainerCentral.setAlpha(currentChild.getScore() == -1 ? 1 : .4f);

				// The descriptor gives scoreListener the row index, the task id and the row's
				// widgets without another lookup.
				ScoreDescriptor descriptor = new ScoreDescriptor();

				descriptor.index = groupPosition;
				descriptor.score = holder.score;
				descriptor.taskId = currentChild.getId();
				descriptor.trainerCentral = holder.trainerCentral;
				descriptor.trainerCheck = holder.trainerCheck;
				descriptor.scoreValue = currentChild.getScore();

				holder.score.addTextChangedListener(scoreWatcher);

				holder.scoreButton.setTag(descriptor);

				holder.scoreButton.setOnClickListener(scoreListener);
			}

			// Sets the final lock state for every type except pass/fail, which keeps the tag set
			// above. The area is locked when the task is completed but cannot be signed off, or
			// when a score-based task has a score entered. Otherwise the tag is "checked" if the
			// trainer date is positive and "unchecked" if not.
			if (currentChild.getType() != S_Task.PASS_FAIL) {
				if (currentChild.isCompleted()) {
					if (currentChild.isCanSignOff()) {
						if (currentChild.getType() == S_Task.SCORE_BASED && hasInputScore) {
							changeTrainerUI(holder.trainerCentral, holder.trainerCheck, "locked");
						}
						else {
							changeTrainerUI(holder.trainerCentral, holder.trainerCheck, currentChild.getTrainerDate() > 0 ? "checked" : "unchecked");
						}
					} else {
						changeTrainerUI(holder.trainerCentral, holder.trainerCheck, "locked");
					}
				}
				else {
					if (currentChild.getType() == S_Task.SCORE_BASED && hasInputScore) {
						changeTrainerUI(holder.trainerCentral, holder.trainerCheck, "locked");
					}
					else {
						changeTrainerUI(holder.trainerCentral, holder.trainerCheck, currentChild.getTrainerDate() > 0 ? "checked" : "unchecked");
					}
				}
			}
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		tasksList.get(groupPosition);
		return null;
	}

	@Override
	public int getGroupCount() {
		return tasksList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return 0;
	}

	@Override
	public int getGroupTypeCount() {
		return 1;
	}

	/**
	 * Expanded groups always inflate the selected layout fresh. A collapsed group reuses
	 * convertView only if its holder says it was collapsed, otherwise it inflates the unselected
	 * layout. The holder created at the start is discarded when a view is reused.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolderParent viewHolder = new ViewHolderParent();
		LayoutInflater inflater = LayoutInflater.from(context);

		if (isExpanded) {
			convertView = inflater.inflate(R.layout.jt_task_row_selected, null);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.parent_letter);
			viewHolder.taskName = (TextView) convertView
					.findViewById(R.id.task_name);
			viewHolder.tick = (ImageView) convertView
					.findViewById(R.id.tick);
			viewHolder.selected = true;
			convertView.setTag(viewHolder);
		} else if (convertView == null
				|| ((ViewHolderParent) convertView.getTag()).selected) {
			convertView = inflater.inflate(R.layout.jt_task_row_unselected,
					null);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.parent_letter);
			viewHolder.taskName = (TextView) convertView
					.findViewById(R.id.task_name);
			viewHolder.tick = (ImageView) convertView
					.findViewById(R.id.tick);
			viewHolder.selected = false;
			convertView.setTag(viewHolder);
		}

		ViewHolderParent holder = (ViewHolderParent) convertView.getTag();
		// Rows are numbered from 1, so group 0 shows "1".
		holder.number.setText(String.valueOf(groupPosition + 1));
		holder.selected = isExpanded;

		Utils.addUrlEnabledMessage(holder.taskName, tasksList
				.get(groupPosition).getName());

		// The tick appears when both dates are non-zero; pending markers (-1, -2) count, so it can
		// show while a request is still running.
		if (tasksList.get(groupPosition).getTraineeDate() != 0
				&& tasksList.get(groupPosition).getTrainerDate() != 0) {
			holder.tick.setVisibility(View.VISIBLE);
		} else {
			holder.tick.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the group positions, which stay stable as long as the list is not reordered.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows handle their own clicks through the listeners set in getChildView.
		return false;
	}

	@Override
	public void onDialogActionClicked(String tag, boolean ok, Serializable data) {
		switch (tag) {
			// The dialog from presentDialog. OK sends the parked freeUrl through SetScore, whether
			// it is a set_score or a check_task request; on success SetScore reloads the tasks
			// from the activity. Cancel puts the parked check back to its pending icon and
			// "unchecked" tag.
			case ERROR_DIALOG_TAG:
				if (ok) {
					new SetScore((ScoreDescriptor)data).execute(freeUrl);
				} else {
					freeCheckStatus = false;
					freeCheck.setImageResource(R.drawable.trainer_pending_phone);
					freeCheck.setTag("unchecked");
				}
				break;
			// The dialog from traineeListener for the trainee's last open task.
			case SUBMIT_DIALOG_TAG:
				if (ok) {
					submitWhenURFree();
				} else {
					cancelWhenURNotFree();
				}
		}
	}

	/**
	 * Parks the row index, URL and check view from the descriptor, then asks for confirmation. Any
	 * exception while building or showing the dialog is only logged, so the request stays parked
	 * and nothing is sent.
	 */
	private void presentDialog(ScoreDescriptor descriptor) {
		try {
			freePosition = descriptor.index;
			freeUrl = descriptor.url;
			freeCheck = descriptor.trainerCheck;
			new SchooxAlertDialogFragment.Builder().setId(ERROR_DIALOG_TAG)
					.setMessage(
							Utils.getMobileText("This will sign off and complete the On-the-Job Training assessment of this team member. Continue?"))
					.setOk(Utils.getMobileText("OK"))
					.setCancel(Utils.getMobileText("Cancel")).build().show(((SchooxActivity) context).getSupportFragmentManager(), ERROR_DIALOG_TAG);
		} catch (Exception e) {
			Utils.log(e);
		}
	}

	/**
	 * Uses the three-argument UpdateTask, so uRFreeCase is false and the URL keeps "&check=1" as
	 * built.
	 */
	private void submitWhenURFree() {
		new UpdateTask(freeDate, freePosition, freeCheckStatus).execute(freeUrl);
	}

	/**
	 * The icon and the tag set by the click listener are both reset to unchecked here.
	 */
	private void cancelWhenURNotFree() {
		freeCheck.setImageResource(R.drawable.trainer_pending_phone);
		freeCheck.setTag("unchecked");
	}

	/**
	 * Cached views of a group row. selected records whether it was inflated from the expanded
	 * layout, so getGroupView knows when it can reuse it.
	 */
	private class ViewHolderParent {
		TextView number;
		TextView taskName;
		ImageView tick;
		boolean selected;
	}

	/**
	 * Trainee sign-off toggle. It acts only on a check tagged "checked" (which sends an uncheck,
	 * method 0) or "unchecked" (which sends a check, method 1). The icon and tag flip before any
	 * request is sent.
	 */
	private View.OnClickListener traineeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Utils.sendGAAction(Application_Schoox.getInstance(), "course card",
					"job training", "trainee check");

			RelativeLayout central = (RelativeLayout) v;

			int position = (int) central.getTag();

			ImageView traineeCheck = (ImageView) central
					.findViewById(R.id.trainee_check);

			TextView traineeDate = (TextView) central.findViewById(R.id.date);

			Object checkTag = traineeCheck.getTag();

			S_Task task = tasksList.get((int) central.getTag());

			String taskId = Integer.toString(task.getId());

			String memberId = settings.getString("userid", "");

			int method = 0;

			boolean canStart = false;

			if (checkTag.equals("checked")) {
				traineeCheck.setImageResource(R.drawable.trainer_pending_phone);
				traineeCheck.setTag("unchecked");
				method = 0;
			} else if (checkTag.equals("unchecked")) {
				traineeCheck.setImageResource(R.drawable.trainer_checked_phone);
				traineeCheck.setTag("checked");
				method = 1;
			} else {
				return;
			}

			// An uncheck is allowed only if some task has a non-zero trainee date; otherwise a
			// message is shown and nothing is sent.
			if (method == 0) {

				for (S_Task _task : tasksList) {
					if (_task.getTraineeDate() != 0) {
						canStart = true;
						break;
					}
				}

				if (!canStart) {
					DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setId("SchooxAlertDialogFragment")
							.setMessage(Utils.getMobileText("Training is already signed")).setOk(Utils.getMobileText("OK")).build();
					dialog.show(((SchooxActivity)context).getSupportFragmentManager(), "SchooxAlertDialogFragment");
					dialog.setCancelable(true);
					return;
				}

			} else {
				// Counts the other tasks that are signed or being signed (date > 0 or -1). With 3
				// tasks and both others signed, count 2 equals 3 - 1, so this check would finish
				// the training.
				int count = 0;

				for (S_Task _task : tasksList) {
					if (_task.getId() != tasksList.get((int) central.getTag())
							.getId()) {
						if (_task.getTraineeDate() > 0
								|| _task.getTraineeDate() == -1) {
							count++;
						}
					}
				}

				// signing the last open task needs a confirmation first
				if (tasksList.size() == 1 || count == (tasksList.size() - 1)) {
					canStart = false;
				} else {
					canStart = true;
				}
			}

			// type=1 marks a trainee sign-off for the signed-in user's own id; trainerListener
			// sends type=2 with the viewed member's id.
			String url = Utils.proxyDomain
					+ "course/training/actions.php?action=check_task&page=course_card&check="
					+ method + "&user_id=" + memberId + "&task_id=" + taskId
					+ "&type=1";

			// This path is reached only for a check, which is why freeCheckStatus is set to true.
			// The confirmation dialog's OK sends the request through submitWhenURFree.
			if (!canStart) {
				freeDate = traineeDate;
				freePosition = position;
				freeCheckStatus = true;
				freeUrl = url;
				freeCheck = traineeCheck;
				new SchooxAlertDialogFragment.Builder().setId(SUBMIT_DIALOG_TAG)
						.setMessage(
								Utils.getMobileText("By signing all of your tasks, you won't be able to make any changes. Continue?"))
						.setOk(Utils.getMobileText("OK"))
						.setCancel(Utils.getMobileText("Cancel")).build().show(((SchooxActivity) context).getSupportFragmentManager(), SUBMIT_DIALOG_TAG);
				return;
			}

			// The four-argument UpdateTask turns "&check=1" into "&check=true" before sending.
			new UpdateTask(traineeDate, position, method == 0 ? false : true, true).execute(url);

		}
	};

	/**
	 * Cached views of the trainee child layout, filled once per inflated view.
	 */
	private class TraineeViewHolder {
		TextView traineeTitle;
		TextView traineeName;
		TextView traineeDate;
		ImageView traineeCheck;
		TextView trainerDate;
		TextView trainerName;
		TextView trainerTitle;
		ImageView trainerCheck;
		TextView performanceTitle;
		TextView rating;
		TextView commentsTitle;
		TextView commentText;
		View line3;
		RelativeLayout traineeCentral;
		TextView score;
		RelativeLayout scoreRelative;
		TextView scoreTitle;
		Button downloadButton;
		Button uploadButton;
		ImageButton deleteButton;
		ProgressBar uploadBar;
		FrameLayout uploadContainer;
	}

	/**
	 * Trainer sign-off. A score-based task that already has a score ignores clicks. Pass/fail
	 * tasks open the choice dialog. Other types toggle on the "checked" and "unchecked" tags; any
	 * other tag, such as "locked" or "wait", does nothing.
	 */
	private View.OnClickListener trainerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			RelativeLayout central = (RelativeLayout) v;

			int type = tasksList.get((int) central.getTag()).getType();
			int score = tasksList.get((int) central.getTag()).getScore();

			if (type == S_Task.SCORE_BASED && score != -1) return;

			Utils.sendGAAction(Application_Schoox.getInstance(), "course card",
					"job training", type == S_Task.PASS_FAIL ? "trainer pass fail" : "trainer check");

			int position = (int) v.getTag();

			ImageView trainerCheck = (ImageView) central
					.findViewById(R.id.trainer_check);

			TextView trainerDate = (TextView) central
					.findViewById(R.id.trainer_date);

			String taskId = Integer.toString(tasksList.get(
					(int) central.getTag()).getId());

			String url;

			// Pass/fail tasks are decided through the dialog, not by toggling the check.
			if (type == S_Task.PASS_FAIL) {
				ScoreDescriptor descriptor = new ScoreDescriptor();
				descriptor.taskId = tasksList.get((int) central.getTag()).getId();
				descriptor.scoreValue = score;
				descriptor.trainerCentral = central;
				descriptor.trainerCheck = trainerCheck;
				descriptor.index = (int) central.getTag();
				showPassFailDialog(descriptor);
				return;
			} else {
				url = Utils.proxyDomain
						+ "course/training/actions.php?action=check_task&page=course_card&user_id="
						+ member.getUserId()
						+ "&task_id=" + taskId + "&type=2";
			}

			// An uncheck is sent at once with &check=0 and needs no confirmation.
			if (trainerCheck.getTag().equals("checked")) {

				trainerCheck
						.setImageResource(R.drawable.trainer_pending_phone);
				trainerCheck.setTag("unchecked");

				new UpdateTask(trainerDate, position, false, true).execute(url + "&check=0");
				return;

			} else if (trainerCheck.getTag().equals("unchecked")) {

				trainerCheck.setImageResource(R.drawable.trainer_checked_phone);
				trainerCheck.setTag("checked");

				url += "&check=1";
			} else {
				return;
			}

			// A check that would leave no task without a trainer sign-off goes through the
			// confirmation dialog; any other check is sent at once.
			if (hasMoreTasks(tasksList, (int) central.getTag())) {
				new UpdateTask(trainerDate, position, true, true).execute(url);
			} else {
				ScoreDescriptor descriptor = new ScoreDescriptor();
				descriptor.index = position;
				descriptor.url = url;
				descriptor.trainerCheck = trainerCheck;
				presentDialog(descriptor);
			}
		}
	};

	/**
	 * Returns false when the list has one task or when every other task (compared by id) already
	 * has a trainer sign-off or one in flight (date > 0 or -1). For example, with 4 tasks whose
	 * other dates are a timestamp, -1 and 0, count is 2, not 3, so it returns true. The selected
	 * task's own state is not considered.
	 */
	private boolean hasMoreTasks(ArrayList<S_Task> tasksList, int selectedIndex) {
		boolean hasMoreTasks = true;

		int count = 0;

		for (S_Task _task : tasksList) {
			if (_task.getId() != tasksList.get(selectedIndex).getId()) {
				if (_task.getTrainerDate() > 0 || _task.getTrainerDate() == -1) {
					count++;
				}
			}
		}

		if (tasksList.size() == 1 || count == (tasksList.size() - 1)) {
			hasMoreTasks = false;
		}

		return hasMoreTasks;
	}

	/**
	 * Cached views of the trainer child layout, filled once per inflated view.
	 */
	private class TrainerViewHolder {
		TextView traineeTitle;
		TextView traineeName;
		TextView traineeDate;
		ImageView trainerCheck;
		TextView trainerDate;
		TextView trainerName;
		TextView trainerTitle;
		ImageView traineeCheck;
		TextView performance;
		TextView performanceValue;
		TextView commentTitle;
		Spinner spinner;
		EditText comment;
		Button submit;
		RelativeLayout trainerCentral;
		RelativeLayout scoreRelative;
		Button scoreButton;
		EditText score;
		TextView scoreTitle;
		RelativeLayout performanceRelative;
		RelativeLayout traineeCentral;
		Button downloadButton;
	}

	/**
	 * A progress of -1 removes the entry and so hides the bar; any other value is stored and
	 * shown. For example, (42, 60) shows 60 on task 42's bar. Both cases refresh the list.
	 */
	void setTaskProgress(int id, int progress) {
		if (progress == -1) {
			if (tasksProgress.indexOfKey(id) > -1) {
				tasksProgress.delete(id);
			}
		}
		else {
			tasksProgress.put(id, progress);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list, and drops the progress entry of each task that now has an uploaded file,
	 * so a finished upload shows its buttons instead of the bar.
	 */
	void updateTasks(ArrayList<S_Task> tasks) {
		tasksList = tasks;
		for (S_Task task : tasks) {
			if (!TextUtils.isEmpty(task.getAssignmentS3Path()) &&
					!task.getAssignmentS3Path().equals("null")) {
				if (tasksProgress.indexOfKey(task.getId()) > -1) {
					tasksProgress.delete(task.getId());
				}
			}
		}
		areCompleted = checkAreCompleted();
		notifyDataSetChanged();
	}

	/**
	 * Sends one sign-off or undo for the row at position, changing the trainee or trainer date
	 * according to traineeRole. The date is set to a pending marker before the request and set or
	 * restored when the reply comes.
	 */
	private class UpdateTask extends AsyncTask<String, Void, String> {

		TextView date;
		int position;
		boolean checkIntent;
		String url;
		boolean uRFreeCase;
		double previousDate;

		/**
		 * Used only by submitWhenURFree; uRFreeCase stays false, so the URL is sent unchanged.
		 */
		UpdateTask(TextView date, int position, boolean checkIntent) {
			this.date = date;
			this.position = position;
			this.checkIntent = checkIntent;
			uRFreeCase = false;
		}

		/**
		 * Sets uRFreeCase to true whatever the fourth argument is, so every request started
		 * through this constructor has "&check=1" rewritten in doInBackground.
		 */
		UpdateTask(TextView date, int position, boolean checkIntent, boolean uRFreeCase) {
			this.date = date;
			this.position = position;
			this.checkIntent = checkIntent;
			this.uRFreeCase = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Saves the current date so restoreDate can put it back if the request fails.
			previousDate = traineeRole ? tasksList.get(position).getTraineeDate()
					: tasksList.get(position).getTrainerDate();
			// -1 marks a pending check, -2 a pending uncheck
			if (checkIntent) {
				if (traineeRole) {
					tasksList.get(position).setTraineeDate(-1.0);
				} else {
					tasksList.get(position).setTrainerDate(-1.0);
				}
			} else {
				if (traineeRole) {
					tasksList.get(position).setTraineeDate(-2.0);
				} else {
					tasksList.get(position).setTrainerDate(-2.0);
				}
			}
		}

		@Override
		protected String doInBackground(String... args) {

			// Only the exact text "&check=1" is rewritten; an "&check=0" URL is sent as it is.
			url = args[0];
			if (uRFreeCase) {
				url = url.replace("&check=1", "&check=true");
			}

			return Utils_Network.INSTANCE.doGetRequest(url, true);

		}

		@Override
		protected void onPostExecute(String result) {
			// Only a reply with status 0 and data true changes the stored date. A null, failed or
			// unparsable reply restores the date held before the request.
			if (result != null) {
				JSONObject jData;
				try {
					jData = new JSONObject(result);
					if (jData.getInt("status") == 0
							&& jData.getBoolean("data")) {
						// A confirmed check stores the current time in epoch seconds and shows
						// today's date; for a trainer it also records the signed-in user's stored
						// name. A confirmed undo stores 0.
						if (checkIntent) {
							Calendar cal = Calendar.getInstance();
							String s = cal.getDisplayName(Calendar.MONTH,
									Calendar.SHORT, Locale.getDefault())
									+ " " + cal.get(Calendar.DAY_OF_MONTH);

							s = s + ", " + cal.get(Calendar.YEAR);
							date.setText(s);

							if (traineeRole) {
								tasksList.get(position).setTraineeDate(System.currentTimeMillis() / 1000);
							} else {
								tasksList.get(position).setTrainerDate(System.currentTimeMillis() / 1000);
								tasksList.get(position).setTrainerName(settings.getString("name", ""));
							}
						} else {
							date.setText(Utils.getMobileText("Not Available"));

							if (traineeRole) {
								tasksList.get(position).setTraineeDate(0.0);
							} else {
								tasksList.get(position).setTrainerDate(0.0);
							}

						}

						// changeMemberStatus runs after the date above is written, so the task
						// just signed already counts. When it returns true, the activity reloads
						// this member's tasks.
						if (!traineeRole) {
							if (changeMemberStatus(checkIntent)) {
								parentActivity.getTasks(parentActivity.member);
							}
						}

						areCompleted = checkAreCompleted();
						thisAdapter.notifyDataSetChanged();
					} else {
						restoreDate();
					}
				} catch (JSONException e) {
					cancel(true);
					restoreDate();
				}
			} else {
				restoreDate();
			}

		}

		/**
		 * Puts back the date saved in onPreExecute, which clears the -1 or -2 marker, then
		 * recomputes completion and redraws.
		 */
		private void restoreDate() {
			if (traineeRole) {
				tasksList.get(position).setTraineeDate(previousDate);
			} else {
				tasksList.get(position).setTrainerDate(previousDate);
			}
			areCompleted = checkAreCompleted();
			thisAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends a set_score or parked check_task URL. On success it reloads all tasks through the
	 * activity instead of editing tasksList.
	 */
	private class SetScore extends AsyncTask<String, Void, String> {

		EditText score;
		Button submit;
		ScoreDescriptor descriptor;

		/**
		 * Button form: the descriptor comes from the button's tag, as set in getChildView.
		 */
		SetScore(EditText score, Button submit) {
			this.score = score;
			this.submit = submit;
			descriptor = (ScoreDescriptor)submit.getTag();
		}

		/**
		 * Descriptor-only form, used by the dialogs; score and submit stay null, so no button is
		 * touched.
		 */
		SetScore(ScoreDescriptor descriptor) {
			this.descriptor = descriptor;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Greys out the button and removes its listener so it cannot be pressed again until
			// the reply arrives; onPostExecute attaches scoreListener again.
			if (score != null) {
				submit.setBackgroundResource(R.drawable.grey_button);
				submit.setOnClickListener(null);
			}
		}

		@Override
		protected String doInBackground(String... args) {

			return Utils_Network.INSTANCE.doGetRequest(args[0],
					true);

		}

		@Override
		protected void onPostExecute(String result) {

			if (score != null) {
				submit.setOnClickListener(scoreListener);
			}

			JSONObject jData;
			try {
				// A null reply becomes an empty string, which JSONObject rejects with
				// JSONException, so a failed request takes the catch path.
				jData = new JSONObject(result == null ? "" : result);
				if (jData.getInt("status") == 0 && jData.getBoolean("data")) {
					if (score != null) {
						submit.setBackgroundResource(R.drawable.post_comment_button);
					}
					parentActivity.getTasks(parentActivity.member);

				} else {
					if (score != null) {
						// On rejection the field shows the score stored for the row again.
						score.setText(String.valueOf(tasksList.get(descriptor.index).getScore()));
					}
				}
			} catch (JSONException e) {
				Utils.log(e);
				if (score != null) {
					score.setText(String.valueOf(tasksList.get(descriptor.index).getScore()));
				}
			}

		}
	}

	/**
	 * Sends a set_comment request and updates the stored comment only when the server confirms it.
	 */
	private class SetComment extends AsyncTask<String, Void, String> {

		EditText comment;
		Button submit;
		String commentString;
		int position;

		SetComment(EditText comment, Button submit) {
			this.comment = comment;
			// Keeps the unencoded text, since submitListener encodes only the copy that goes into
			// the URL.
			commentString = comment.getText().toString();
			this.submit = submit;
			position = (int) comment.getTag();
		}

		@Override
		protected String doInBackground(String... args) {

			return Utils_Network.INSTANCE.doGetRequest(args[0],
					true);

		}

		@Override
		protected void onPostExecute(String result) {

			JSONObject jData;
			try {
				jData = new JSONObject(result == null ? "" : result);
				if (jData.getInt("status") == 0 && jData.getBoolean("data")) {
					tasksList.get(position).setComment(
							commentString);
				} else {
					// A rejected or unreadable reply puts the stored comment back into the field.
					comment.setText(tasksList.get((int) comment.getTag())
							.getComment());
				}
			} catch (JSONException e) {
				comment.setText(tasksList.get((int) comment.getTag())
						.getComment());
			}

		}
	}

	/**
	 * Sends a set_performance request; only a confirmed reply changes the task's performance.
	 */
	private class SetPerformance extends AsyncTask<String, Void, String> {

		S_TaskPerformance performance;
		int position;

		SetPerformance(int position, S_TaskPerformance performance) {
			this.position = position;
			this.performance = performance;
		}

		@Override
		protected String doInBackground(String... args) {

			return Utils_Network.INSTANCE.doGetRequest(args[0],
					true);

		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jData;
			try {
				jData = new JSONObject(result == null ? "" : result);
				// On success the choice is stored and the list redrawn. A well-formed rejection
				// changes nothing, while an unparsable reply only redraws the list.
				if (jData.getInt("status") == 0 && jData.getBoolean("data")) {
					tasksList.get(position).setPerformance(performance);
					thisAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				Utils.log(e);
				thisAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * The trainer role always returns false. In the trainee role it returns true when no task has
	 * a trainee date of 0; an empty list also gives true.
	 */
	boolean checkAreCompleted() {
		boolean _areCompleted = false;
		if (traineeRole) {
			_areCompleted = true;
			for (S_Task task : tasksList) {
				if (task.getTraineeDate() == 0) {
					_areCompleted = false;
					break;
				}
			}
		}
		return _areCompleted;
	}

	/**
	 * "locked" dims the area to 0.4 and makes it unclickable; any other status makes it opaque and
	 * clickable. The status is stored as the check's tag, which trainerListener reads.
	 */
	private void changeTrainerUI(RelativeLayout central,
			ImageView signOffCheck, String lockStatus) {
		central.setAlpha(lockStatus.equals("locked") ? .4f : 1);
		central.setClickable(!lockStatus.equals("locked"));
		signOffCheck.setTag(lockStatus);
	}

	/**
	 * Called only for trainers, after a confirmed reply. After a check it returns true only when
	 * every task has a positive trainer date, for example 3 of 3 signed. After an undo it returns
	 * true unless some task still has a pending -1 or -2.
	 */
	private boolean changeMemberStatus(boolean checkIntent) {
		boolean change = true;

		if (checkIntent) {
			if (!traineeRole) {
				for (S_Task task : tasksList) {
					if (task.getTrainerDate() <= 0) {
						change = false;
						break;
					}
				}
			}
		} else {
			if (!traineeRole) {
				for (S_Task task : tasksList) {
					if (task.getTrainerDate() == -1 || task.getTrainerDate() == -2) {
						change = false;
						break;
					}
				}
			}
		}

		return change;
	}

	private void showPassFailDialog(final ScoreDescriptor scoreDescriptor) {

		// Maps the stored score to the list choice: -1 selects nothing (-1), 0 selects Fail (1),
		// and any other score, such as 100, selects Pass (0).
		int preselectedValue = scoreDescriptor.scoreValue == -1 ? -1 : scoreDescriptor.scoreValue == 0 ? 1 : 0;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				context,
				R.style.AppCompatAlertDialogStyleNoTitleBackground);

		builder.setCancelable(false);
		builder.setTitle(Utils.getMobileText("Performance"));
		builder.setSingleChoiceItems(new String[]{
				Utils.getMobileText("Pass"), Utils.getMobileText("Fail")
		}, preselectedValue, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// Fail (item 1) is sent as score 0; any other position is sent as 100.
				int item = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

				scoreDescriptor.url = Utils.proxyDomain
						+ "course/training/actions.php?action=set_score"
						+ "&score=" + (item == 1 ? 0 : 100)
						+ "&page=course_card&task_id=" + scoreDescriptor.taskId +
						"&user_id=" + member.getUserId();

				// If every other task already has a trainer sign-off, the request goes to the
				// confirmation dialog before any other check runs.
				if (!hasMoreTasks(tasksList, scoreDescriptor.index)) {
					presentDialog(scoreDescriptor);
					return;
				}

				// Choosing the value that was already stored sends nothing.
				if (preselectedValue == item) return;

				scoreDescriptor.scoreValue = item == 1 ? 0 : 100;

				new SetScore(scoreDescriptor).execute(scoreDescriptor.url);

				dialog.dismiss();
			}
		});
		builder.setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Serializable so it can be passed as the Serializable data argument of onDialogActionClicked.
	 * index is the row, url is filled in on click, and scoreValue is the stored score, -1 when
	 * none.
	 */
	private class ScoreDescriptor implements Serializable {
		int index;
		EditText score;
		int taskId;
		RelativeLayout trainerCentral;
		int scoreValue;
		ImageView trainerCheck;
		String url;
	}
}
