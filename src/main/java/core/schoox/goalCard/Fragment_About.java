/*
 * Shows one goal's details, read from a ViewModel_GoalCard shared with the host activity, and lets
 * the user update the goal's current value and verify its progress. onAttach gets the view model,
 * onCreateView inflates the binding and registers a local broadcast receiver for task counts, and
 * onViewCreated subscribes to three LiveData streams. The goal stream drives initializeUi, which
 * fills every section and wires the click handlers. The value dialog and the verify button call
 * the view model, and its answers come back through the other two observers, which patch goalItem
 * and the views in place. onDestroyView unregisters the receiver, so the receiver lives exactly as
 * long as the view it writes to.
 */
package core.schoox.goalCard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.databinding.FragmentAboutGoalCardBinding;
import core.schoox.goalListing.S_File;
import core.schoox.goalListing.S_Goal;
import core.schoox.goalListing.S_GoalCourse;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;

public class Fragment_About extends SchooxFragment implements Dialog_GoalBottomSheet.OnDownloadSelectedListener, SchooxAlertDialogFragment.DialogActionListener {

    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private View rootView;
    /**
     * Handles the "updateNumberOfTasks" local broadcast by reading the "numberTasks" extra, which
     * defaults to 0. A count above zero shows the tasks row with that number, and zero or below
     * hides the row, matching the rule initializeUi applies to the goal's own task count.
     */
    private BroadcastReceiver updateNumberOfTasks = new BroadcastReceiver() {
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onReceive(Context context, Intent intent) {
            int numberOfTasks = intent.getIntExtra("numberTasks", 0);
            long goalId = intent.getLongExtra("goalId",0);
            if(numberOfTasks > 0){
                binding.tasksContainer.setVisibility(View.VISIBLE);
                binding.txTasks.setText(String.valueOf(numberOfTasks));
            } else {
                binding.tasksContainer.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Goal most recently rendered by initializeUi. The current-value observer changes its progress
     * and completed flag in place, so that observer expects this field to be set first.
     */
    private S_Goal goalItem;
    private long readyToSearch;
    private Handler threadHandler;
    private ViewModel_GoalCard viewModel;
    private FragmentAboutGoalCardBinding binding;
    /**
     * Text submitted from the update dialog, possibly rounded, kept here so the current-value
     * observer can display it once the view model answers.
     */
    private String updatedGoalStatusValue;
    /**
     * File picked for download, shared between the file row click, the bottom-sheet callback and
     * downloadExternal, which reads it without checking it.
     */
    private S_File fileToDownload;

    /**
     * Passes an empty arguments bundle, because all goal data arrives through the activity-scoped
     * view model instead of arguments.
     */
    public static Fragment_About newInstance() {
        Fragment_About fragment = new Fragment_About();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so this fragment gets the same instance as the host and any
        // sibling fragments. It is fetched in onAttach so it exists before onCreateView hands it
        // to the binding.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_GoalCard.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_about_goal_card, container, false);
        rootView = binding.getRoot();
        // The receiver writes to binding, so it is registered only once the binding exists and is
        // removed again in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateNumberOfTasks,
                new IntentFilter("updateNumberOfTasks"));

        threadHandler=new Handler();

        // Lets the layout's binding expressions read from the shared view model.
        binding.setViewModel(viewModel);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateNumberOfTasks);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the view lifecycle rather than the fragment's, so LiveData used in the layout stops
        // updating the views when they are destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // Each new goal hides the loaders and re-renders the whole screen. A null goal makes
        // initializeUi hide the content.
        viewModel.getGoalItemLiveData().observe(getViewLifecycleOwner(), new Observer<S_Goal>() {
            @Override
            public void onChanged(S_Goal s_goal) {
                viewModel.getLoadersVisibleLiveData().postValue(false);
                initializeUi(s_goal);
            }
        });

        // A non-null response marks the goal completed only at exactly 100, so 100 gives true and
        // 90 gives false. The current value label then shows the text the user entered, not a
        // value taken from the response. A null response means the save failed and only an error
        // crouton is shown.
        viewModel.getGoalCurrentValueLiveData().observe(getViewLifecycleOwner(), new Observer<S_SaveGoalCurrentValueResponse>() {
            @Override
            public void onChanged(S_SaveGoalCurrentValueResponse response) {
                viewModel.getLoadersVisibleLiveData().postValue(false);
                // Re-enables the update button that the dialog's Save handler disabled, on both
                // success and failure.
                binding.updateGoalStatusButton.setEnabled(true);
                if(response != null){
                    goalItem.setProgress(response.getProgress());
                    goalItem.setCompleted(response.getProgress() == 100);

                    setProgress(response.getProgress());
                    binding.txCurrentTitle.setVisibility(View.VISIBLE);
                    binding.txCurrentValue.setVisibility(View.VISIBLE);
                    binding.txCurrentValue.setText(updatedGoalStatusValue);

                    setVerified(response.isVerified(), response.canVerify());
                }else{
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });

        // A null result signals failure. Otherwise canVerify is passed as true, so a true result
        // hides the verify button and a false result leaves it visible for another try.
        viewModel.getVerifyGoalProgressLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVerified) {
                // Undoes the disabling done in the verify button's click handler.
                binding.verifyProgressButton.setEnabled(true);
                if(isVerified != null){
                    setVerified(isVerified, true);
                }else{
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
    }

    /**
     * Needs fileToDownload to be set beforehand. It passes the file path and the original name to
     * Utils.downloadExternal, then shows a one-button notice telling the user to look in the
     * downloads folder.
     */
    private void downloadExternal(){
        Utils.downloadExternal(getContext(), fileToDownload.getFilepath(), fileToDownload.getOriginal(), null,true);
        String fileDownloadingMessage = Utils.getMobileText("Your file is being downloaded. Please check your downloads folder");
        SchooxAlertDialogFragment downloadCompletedAlertDialogFragment = new SchooxAlertDialogFragment.Builder().setMessage(fileDownloadingMessage)
                .setOk(Utils.getMobileText("OK"))
                .setId("SchooxAlertDialogFragment")
                .build();
        show(downloadCompletedAlertDialogFragment);
    }

    /**
     * Builds the "Update Goal Status" dialog for the given goal. Numeric goals accept free text
     * labelled with the goal's metric. Percent goals accept signed numbers, which the TextWatcher
     * rounds to tens and clamps while the user types, and Save passes the result to
     * viewModel.setCurrentValue.
     */
    private void initializeCustomPopup(S_Goal goal) {
        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.update_goal_status_dialog, null);
        EditText status = dialogLayout.findViewById(R.id.status);
        TextView title = dialogLayout.findViewById(R.id.title);
        TextView cancel = dialogLayout.findViewById(R.id.cancel);
        TextView save = dialogLayout.findViewById(R.id.save);
        // Treats a null metric, an empty string and the literal text "null" the same way, so the
        // hint never shows "null".
        String metric = goal.getMetric() == null || "".equalsIgnoreCase(goal.getMetric()) || "null".equalsIgnoreCase(goal.getMetric()) ? "" : goal.getMetric();
        // The hint names the metric for numeric goals and "%" for percent goals, for example
        // "Metric: kg" or "Metric: %".
        String hint = "Metric: " + (goal.isNumeric() ? metric : "%");
        // Numeric goals get a plain text keyboard, while percent goals get a number pad that
        // allows a minus sign.
        status.setInputType(goal.isNumeric() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        status.setHint(hint);
        title.setText(Utils.getMobileText("Update Goal Status"));
        cancel.setText(Utils.getMobileText("Cancel"));
        save.setText(Utils.getMobileText("Save"));
        // Not cancelable, so a tap outside or the back key does not close it; only Cancel or a
        // successful Save dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(dialogLayout)
                .create();

        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and leaves the dialog open.
                if(!status.getText().toString().isEmpty()) {
                    // Stays disabled until the current-value observer answers, so the user cannot
                    // send a second update while one is pending.
                    binding.updateGoalStatusButton.setEnabled(false);

                    String status2 = status.getText().toString();

                    if (goal.isNumeric()) {
                        updatedGoalStatusValue = status2;
                    } else {
                        // Inputs of two or more characters were already rounded by the
                        // TextWatcher. A single character is rounded here: "7" becomes 0.7, which
                        // rounds to 1, giving "10", while "4" becomes 0.4, which rounds to 0,
                        // giving "0".
                        if(status.getText().length() > 1) {
                            updatedGoalStatusValue = status2;
                        }else{
                            int progress = Math.round(Float.valueOf(status2) / 10) * 10;
                            updatedGoalStatusValue = progress <= 0 ? "0" : String.valueOf(progress);
                        }
                    }
                    // Hands the value and the goal kind to the view model. The answer comes back
                    // through the current-value observer set up in onViewCreated.
                    viewModel.setCurrentValue(updatedGoalStatusValue, goal.isNumeric());
                    dialog.dismiss();
                }
            }
        });

        status.addTextChangedListener(new TextWatcher() {
            // Holds the last text this watcher wrote itself. Its own setText call fires
            // onTextChanged again, and the equality check below makes that second call do nothing
            // instead of rounding again.
            String beforeText = "";

            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {
            }

            // Percentage goals are rounded to tens and capped at 100
            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                if(!beforeText.equalsIgnoreCase(c.toString())) {
                    if ( !goal.isNumeric() && c.length() > 0) {
                        // Any input of three or more characters is replaced by "100", or by "0"
                        // when negative, so percent entries stay between 0 and 100.
                        if (c.length() >= 3) {
                            beforeText = c.charAt(0) == '-' ? "0" : "100";
                            status.setText(beforeText);
                            // Moves the cursor to the end after the text is replaced, so typing
                            // continues after the new value.
                            status.setSelection(beforeText.length());
                        } else if (c.length() > 1){
                            // Two-character entries are rounded to the nearest ten: "47" becomes
                            // 4.7, then 5, then "50". "95" becomes 9.5, then 10, then "100". "-5"
                            // becomes -0.5, which Math.round takes to 0, giving "0", and "-9"
                            // becomes -10, which is also clamped to "0".
                            int progress = Math.round(Float.valueOf(c.toString()) / 10) * 10;
                            beforeText = progress <= 0 ? "0" : String.valueOf(progress);
                            status.setText(beforeText);
                            status.setSelection(beforeText.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only when the text is a plain signed decimal with at least one
                // digit: "12", "-3", ".5" and "1.5" pass, while "", "-" and "5." do not.
                save.setEnabled(status.getText().toString().matches("-?\\d*\\.?\\d+"));
            }
        });
    }

    /**
     * Renders the whole screen for a goal, or makes the root INVISIBLE when the goal is null.
     * Files, links and courses each follow the same pattern: show the first item with a "View
     * More" link, or, when the list is empty, show an "Add New" placeholder only if that material
     * can be edited and hide the section otherwise.
     */
    private void initializeUi(S_Goal goal){
        if(goal != null) {
            goalItem = goal;
            binding.root.setVisibility(View.VISIBLE);
            if(goal.getMaterials() != null){

                if(goal.getMaterials().getGoals() != null){
                    // The cascaded goals link shows only for a non-empty list. Tapping it sends
                    // the full list and the current view type to Activity_CascadedGoals.
                    binding.txCascadedGoals.setVisibility(!goal.getMaterials().getGoals().isEmpty() ? View.VISIBLE : View.GONE);
                    binding.txCascadedGoals.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), Activity_CascadedGoals.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("view_type", viewModel.getViewType());
                            i.putExtras(bundle);
                            i.putExtra("cascaded_goals", goal.getMaterials().getGoals());
                            startActivity(i);
                        }
                    });
                }

                if(goal.getMaterials().getFiles() != null && !goal.getMaterials().getFiles().isEmpty()){
                    binding.filesContainer.setVisibility(View.VISIBLE);
                    binding.txFileViewMore.setText(Utils.getMobileText("View More"));
                    // Only the first file is listed here; the full list is reached through the
                    // "View More" link.
                    binding.txFileItem.setText(goal.getMaterials().getFiles().get(0).getOriginal());
                    binding.txFileItem.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                    binding.txFileItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.arrow_right_grey), null);
                    binding.txFileItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Tapping the first file makes it fileToDownload and starts the
                            // download.
                            if(goal.getMaterials().getFiles().get(0)!= null){

                                fileToDownload = goal.getMaterials().getFiles().get(0);
                                requestPermissionForDownloadExternal(fileToDownload);
                            }
                        }
                    });
                }else{
                    binding.filesContainer.setVisibility(goal.getMaterials().isFilesCanEdit() ? View.VISIBLE : View.GONE);
                    if(goal.getMaterials().isFilesCanEdit()){
                        binding.txFileViewMore.setText(Utils.getMobileText("Add New"));
                        binding.txFileItem.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text));
                        binding.txFileItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        binding.txFileItem.setText(Utils.getMobileText("No files"));
                    }
                }

                if(goal.getMaterials().getLinks() != null && !goal.getMaterials().getLinks().isEmpty()){
                    binding.linksContainer.setVisibility(View.VISIBLE);
                    binding.txLinkViewMore.setText(Utils.getMobileText("View More"));
                    binding.txLinkItem.setText(goal.getMaterials().getLinks().get(0).getLink());
                    binding.txLinkItem.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                    binding.txLinkItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.arrow_right_grey), null);
                    binding.txLinkItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the first link only when it is non-empty, not the text "null",
                            // and accepted by URLUtil.isValidUrl; every other case shows "Invalid
                            // URL". The try also covers startActivity failing, for example when no
                            // app can open the link.
                            if (!"".equalsIgnoreCase(goal.getMaterials().getLinks().get(0).getLink()) && !"null".equalsIgnoreCase(goal.getMaterials().getLinks().get(0).getLink()) && URLUtil.isValidUrl(goal.getMaterials().getLinks().get(0).getLink())){
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(goal.getMaterials().getLinks().get(0).getLink()));
                                    startActivity(i);
                                }catch (Exception e){
                                    Utils.showCrouton(getActivity(), Utils.getMobileText("Invalid URL"));
                                    Utils.log(e);
                                }
                            }else{
                                Utils.showCrouton(getActivity(), Utils.getMobileText("Invalid URL"));
                            }
                        }
                    });
                }else{
                    binding.linksContainer.setVisibility(goal.getMaterials().isLinksCanEdit() ? View.VISIBLE : View.GONE);
                    if(goal.getMaterials().isLinksCanEdit()){
                        binding.txLinkViewMore.setText(Utils.getMobileText("Add New"));
                        binding.txLinkItem.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text));
                        binding.txLinkItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        binding.txLinkItem.setText(Utils.getMobileText("No links"));
                    }
                }

                if(goal.getMaterials().getCourses() != null && !goal.getMaterials().getCourses().isEmpty()){
                    binding.coursesContainer.setVisibility(View.VISIBLE);
                    binding.txCoursesViewMore.setText(Utils.getMobileText("View More"));
                    binding.txCourseItem.setText(goal.getMaterials().getCourses().get(0).getCourse_title());
                    binding.txCourseItem.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                    binding.txCourseItem.setTypeface(Typeface.DEFAULT_BOLD);
                    binding.txCourseItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.arrow_right_grey), null);
                    binding.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (goal.getMaterials().getCourses().get(0) != null) {
                                S_GoalCourse course = goal.getMaterials().getCourses().get(0);
                                Intent i = new Intent(getActivity(), Activity_CourseCard.class);
                                Bundle bundle = new Bundle();
                                // The course id arrives as a string and is parsed to an int for
                                // the "courseId" extra that Activity_CourseCard receives.
                                bundle.putInt("courseId", Integer.parseInt(course.getCourse_id()));
                                bundle.putString("courseTitle", course.getCourse_title());
                                bundle.putString("imageUrl", course.getUrl());
                                i.putExtras(bundle);
                                startActivity(i);
                            }
                        }
                    });
                    // An empty image URL uses the default course image directly. Otherwise Picasso
                    // loads the URL and shows the same default image as a placeholder until it
                    // arrives.
                    if(!"".equalsIgnoreCase(goal.getMaterials().getCourses().get(0).getImage())) {
                        Picasso.get()
                                .load(goal.getMaterials().getCourses().get(0).getImage())
                                .placeholder(R.drawable.course_default_image_phone)
                                .into(binding.courseImage);
                    }else{
                        binding.courseImage.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.course_default_image_phone));
                    }
                    binding.courseImage.setVisibility(View.VISIBLE);
                }else {
                    binding.coursesContainer.setVisibility(goal.getMaterials().isCoursesCanEdit() ? View.VISIBLE : View.GONE);
                    if(goal.getMaterials().isCoursesCanEdit()){
                        binding.txCoursesViewMore.setText(Utils.getMobileText("Add New"));
                        binding.txCourseItem.setText(Utils.getMobileText("No courses"));
                        // In the empty state the course text gets padding of its own, because the
                        // course image beside it is hidden.
                        binding.txCourseItem.setPadding(Utils.px(16), Utils.px(16), Utils.px(16), Utils.px(16));
                        binding.txCourseItem.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text));
                        binding.txCourseItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        binding.courseImage.setVisibility(View.GONE);
                    }
                }

            }

            // The three "View More"/"Add New" handlers each open Activity_EditGoalMaterials with
            // an edit_type, the matching can_edit flag, the goal id, and the list stored under a
            // key equal to edit_type.
            binding.txFileViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), Activity_EditGoalMaterials.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("edit_type", "edit_files");
                    bundle.putBoolean("can_edit", goal.getMaterials().isFilesCanEdit());
                    bundle.putLong("goal_id", goal.getId());
                    i.putExtras(bundle);
                    i.putExtra("edit_files", goal.getMaterials().getFiles());
                    startActivity(i);
                }
            });

            binding.txLinkViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), Activity_EditGoalMaterials.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("edit_type", "edit_links");
                    bundle.putBoolean("can_edit", goal.getMaterials().isLinksCanEdit());
                    bundle.putLong("goal_id", goal.getId());
                    i.putExtras(bundle);
                    i.putExtra("edit_links", goal.getMaterials().getLinks());
                    startActivity(i);
                }
            });

            binding.txCoursesViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), Activity_EditGoalMaterials.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("edit_type", "edit_courses");
                    bundle.putBoolean("can_edit", goal.getMaterials().isCoursesCanEdit());
                    bundle.putLong("goal_id", goal.getId());
                    i.putExtras(bundle);
                    i.putExtra("edit_courses", goal.getMaterials().getCourses());
                    startActivity(i);
                }
            });

            // The description section is hidden only when the description is exactly empty. The
            // text is cleared when Utils.sanitizeString returns null, and otherwise set through
            // Utils.addUrlEnabledMessage.
            binding.descriptionContainer.setVisibility(!"".equalsIgnoreCase(goal.getDescription()) ? View.VISIBLE : View.GONE);
            if(Utils.sanitizeString(goal.getDescription()) == null){
                binding.description.setText("");
            }else {
                Utils.addUrlEnabledMessage(binding.description, goal.getDescription());
            }

            binding.txGoalType.setVisibility(!"".equalsIgnoreCase(goal.getType()) ? View.VISIBLE : View.GONE);
            binding.txGoalType.setText(goal.getType());
            // Type names are compared case-insensitively. "Organizational" gets the green
            // organisational style, "Assigned by Supervisor" gets the team style, and every other
            // value, including an empty one, gets the personal style.
            if(goal.getType().equalsIgnoreCase("Organizational")){
                binding.txGoalType.setTextColor(ContextCompat.getColor(getContext(), R.color.ribbon_green));
                binding.txGoalType.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_organisational_goal), null, null, null);
            }else if(goal.getType().equalsIgnoreCase("Assigned by Supervisor")){
                binding.txGoalType.setTextColor(ContextCompat.getColor(getContext(), R.color.goal_text_team));
                binding.txGoalType.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_teams_goal), null, null, null);
            }else{
                binding.txGoalType.setTextColor(ContextCompat.getColor(getContext(), R.color.goal_text_personal));
                binding.txGoalType.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_personal_goal), null, null, null);
            }

            if(goal.getUser() != null && goal.getUser().getUsername() != null) {
                // The "by %s" pattern goes through localized text before the username is inserted.
                binding.goalInstructor.setText(String.format(Utils.getMobileText("by %s"), goal.getUser().getUsername()));
            }
            // Start, current, target and metric values are shown only for numeric goals.
            binding.goalDetailsContainer.setVisibility(goal.isNumeric() ? View.VISIBLE : View.GONE);

            if(goal.getPillar() != null && goal.getArea() != null) {
                // The area line is cleared when pillar and area are both placeholders: "Without
                // Pillar" with "No Area", both empty, or both "null". Any other pair is joined, so
                // "Sales" with "Retail" gives "Sales / Retail", and "Sales" with "" gives "Sales /
                // ".
                if ("Without Pillar".equalsIgnoreCase(goal.getPillar()) && "No Area".equalsIgnoreCase(goal.getArea())
                        || "".equalsIgnoreCase(goal.getPillar()) && "".equalsIgnoreCase(goal.getArea())
                        || "null".equalsIgnoreCase(goal.getPillar()) && "null".equalsIgnoreCase(goal.getArea()))
                {
                    binding.txGoalArea.setText("");
                }else {
                    binding.txGoalArea.setText(goal.getPillar() + " / " + goal.getArea());
                }
            }else{
                binding.txGoalArea.setText("");
            }

            // Each title and value pair below is hidden together whenever that value is null.
            binding.txStartingTitle.setVisibility(goal.getStartingValue() != null ? View.VISIBLE : View.GONE);
            binding.txStartingValue.setVisibility(goal.getStartingValue() != null ? View.VISIBLE : View.GONE);
            binding.txStartingValue.setText(goal.getStartingValue());

            binding.txCurrentTitle.setVisibility(goal.getCurrentValue() != null ? View.VISIBLE : View.GONE);
            binding.txCurrentValue.setVisibility(goal.getCurrentValue() != null ? View.VISIBLE : View.GONE);
            binding.txCurrentValue.setText(goal.getCurrentValue());

            binding.txTargetTitle.setVisibility(goal.getTargetValue() != null ? View.VISIBLE : View.GONE);
            binding.txTargetValue.setVisibility(goal.getTargetValue() != null ? View.VISIBLE : View.GONE);
            binding.txTargetValue.setText(goal.getTargetValue());

            binding.txMetricTitle.setVisibility(goal.getMetric() != null ? View.VISIBLE : View.GONE);
            binding.txMetricValue.setVisibility(goal.getMetric() != null ? View.VISIBLE : View.GONE);
            binding.txMetricValue.setText(goal.getMetric());

            setProgress(goal.getProgress());

            // The date block is hidden when both dates are null. Otherwise each date present is
            // formatted from its RFC 3339 form, and a missing date hides only its own title and
            // value.
            if(goal.getStartingDate() == null && goal.getTargetDate() == null){
                binding.dateContainer.setVisibility(View.GONE);
            }else{
                binding.dateContainer.setVisibility(View.VISIBLE);
                if(goal.getStartingDate() != null){
                    binding.txStartingDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(goal.getStartingDate()));
                    binding.txStartingDateTitle.setVisibility(View.VISIBLE );
                    binding.txStartingDate.setVisibility(View.VISIBLE);
                }else{
                    binding.txStartingDateTitle.setVisibility(View.GONE);
                    binding.txStartingDate.setVisibility(View.GONE);
                }
                if(goal.getTargetDate() != null){
                    binding.txDueDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(goal.getTargetDate()));
                    binding.txDueDateTitle.setVisibility(View.VISIBLE);
                    binding.txDueDate.setVisibility(View.VISIBLE);
                }else{
                    binding.txDueDateTitle.setVisibility(View.GONE);
                    binding.txDueDate.setVisibility(View.GONE);
                }
            }

            // The dialog is built afresh from this goal on every tap.
            binding.updateGoalStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initializeCustomPopup(goal);
                }
            });

            binding.verifyProgressButton.setText(Utils.getMobileText("Verify Progress"));
            binding.verifyProgressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.verifyGoalProgress(goal.getId());
                    // Disabled until the verify observer answers, which prevents duplicate verify
                    // requests.
                    binding.verifyProgressButton.setEnabled(false);
                }
            });
            // The button row appears when the user can edit the value, or can verify a goal that
            // is not yet verified. Inside it, the update button depends only on the edit
            // permission.
            binding.buttonContainer.setVisibility(goal.isCanEditValue() || (goal.canVerify() && !goal.isVerified()) ? View.VISIBLE : View.GONE);
            binding.updateGoalStatusButton.setVisibility(goal.isCanEditValue() ? View.VISIBLE : View.GONE);

            setVerified(goal.isVerified(), goal.canVerify());


            binding.txTasksLabel.setText(Utils.getMobileText("Number of Tasks"));
            binding.txTasksLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_tasks), null, null, null);
            // The initial task count comes from the goal, and later "updateNumberOfTasks"
            // broadcasts overwrite it.
            if(goal.getTasks() > 0){
                binding.tasksContainer.setVisibility(View.VISIBLE);
                binding.txTasks.setText(String.valueOf(goal.getTasks()));
            }else{
                binding.tasksContainer.setVisibility(View.GONE);
            }

        }else{
            binding.root.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Scales a percent value by ten and caps it at 1000 for the progress ring. At 333 or below
     * (33% or less) the ring is red, below 666 it is yellow, and above that it is green. For
     * example, 50 gives 500 and yellow, 67 gives 670 and green, and 120 is capped at 1000 but
     * still shows "120%" because the label uses the raw value.
     */
    private void setProgress(long value) {
        long goalProgress = 10 * value;
        Drawable mDrawable;

        goalProgress = Math.min(goalProgress, 1000);
        if (goalProgress <= 333) {
            mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.circular_progress_red);
        } else if (goalProgress < 666) {
            mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.circular_progress_yellow);
        } else {
            mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.circular_progress_green);
        }
        binding.goalProgress.setProgressDrawable(mDrawable);
        binding.goalProgress.setProgress((int)goalProgress);
        binding.txGoalProgress.setText(value + "%");
    }

    /**
     * Callback from the goal bottom sheet. The string "download", compared case-insensitively,
     * downloads fileToDownload again, and any other choice is ignored.
     */
    @Override
    public void onItemSelected(String s) {
        if(s.equalsIgnoreCase("download")){
            requestPermissionForDownloadExternal(fileToDownload);
        }
    }

    /**
     * Stores the file and starts downloadExternal straight away.
     */
    private void requestPermissionForDownloadExternal(S_File file){
        this.fileToDownload = file;
        downloadExternal();
    }

    /**
     * Takes no action for any dialog button.
     */
    @Override
    public void onDialogActionClicked(String tag, boolean isPositiveAction, Serializable data) {
    }

    /**
     * The verify button shows only when the user can verify and the goal is still unverified. The
     * label reads "Verified" in green or "Unverified" in grey.
     */
    private void setVerified(boolean isVerified, boolean canVerify) {
        binding.verifyProgressButton.setVisibility(canVerify && !isVerified ? View.VISIBLE : View.GONE);
        if(isVerified){
            binding.tvVerified.setText(Utils.getMobileText("Verified"));
        }else{
            binding.tvVerified.setText(Utils.getMobileText("Unverified"));
        }
        binding.tvVerified.setTextColor(ContextCompat.getColor(getContext(), isVerified ? R.color.green : R.color.exams_grey));
    }
}
