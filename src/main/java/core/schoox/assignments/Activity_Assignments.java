package core.schoox.assignments;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.assignments.metrics.Activity_SelectMetrics;
import core.schoox.content_library.S_PendingFile;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.groups.S_Group;
import core.schoox.job_training.S_AcadMember;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Upload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.view.ViewCompat;

/**
 * The activity is the single listener for the employees, groups and attachments fragments, the
 * sort dialog and its own alert dialogs, so all their callbacks arrive here and write into the
 * fields below.
 */
public class Activity_Assignments
  extends SchooxActivity
  implements Fragment_AssignEmployees.ActionListener, Fragment_Attachments.ActionListener, Dialog_SortingFilteringGeneral.ActionListener, SchooxAlertDialogFragment.DialogActionListener, Fragment_AssignGroups.ActionListener
{
  /**
   * The ARG_ keys hold the same strings that onCreate reads as extras and onSaveInstanceState
   * writes, although those methods use the literal strings rather than these constants.
   */
  public static final String ANNOUNCEMENT = "announcement";
  /**
   * The action and type values further down are compared against the action and type fields,
   * mostly with equalsIgnoreCase, so a caller must pass exactly one of these strings.
   */
  public static final String ARG_ACTION = "action";
  public static final String ARG_AWARD_BADGE_ID = "badgeId";
  public static final String ARG_CONTENT_ID = "contentId";
  public static final String ARG_COUPON = "coupon";
  public static final String ARG_COURSE_ID = "courseId";
  public static final String ARG_CURRICULUM_ID = "curriculumId";
  public static final String ARG_EVENT_COURSE_CONNECTED = "event_course_connected";
  public static final String ARG_EVENT_ID = "eventId";
  public static final String ARG_GROUP_ID = "groupId";
  public static final String ARG_OJT_ID = "ojtId";
  public static final String ARG_OJT_TYPE = "jtType";
  public static final String ARG_PAGE_PARAM_DROPDOWN = "PageParamForDropdown";
  /**
   * Key under which sPreSetValues is saved in onSaveInstanceState and restored in onCreate.
   */
  private static final String ARG_PRE_SET_VALUES = "preSetValuesGoals";
  public static final String ARG_SELECTIONS_COUNT = "selectionsCount";
  public static final String ARG_TYPE = "type";
  /**
   * The value checked for the assign action throughout the class is this exact literal, so callers
   * must pass it as written.
   */
  public static final String ASSIGN = "assing";
  /**
   * Set as the tag of the search field in initialize.
   */
  private static String CLOSED = "closed";
  public static final String INVITE = "invite";
  /**
   * Delay in milliseconds, compared against System.currentTimeMillis in the search debounce.
   */
  private static final int KEYBOARD_SEARCH_DELAY = 1000;
  public static final String NOTIFY = "notify";
  public static final String REGISTER = "register";
  public static final String RETAKE = "obligeToRetake";
  public static final String SHARE_ACADEMY_STANDARD = "share_academy_standard";
  public static final String SHARE_ADVANCED = "share_advanced";
  public static final String SHARE_WITH_GROUP = "share_with_group";
  /**
   * Each TYPE_ value selects which id extra is read, which member request is made and which send
   * call runs.
   */
  public static final String TYPE_ANNOUNCEMENT = "announcements";
  public static final String TYPE_AWARD_BADGE = "badge";
  public static final String TYPE_COURSE = "course";
  public static final String TYPE_COURSE_ANNOUNCEMENT = "courseAnnouncement";
  public static final String TYPE_CURRICULUM = "curriculum";
  public static final String TYPE_CURRICULUM_ANNOUNCEMENT = "tpAnnouncement";
  public static final String TYPE_EVENT_INVITE = "event";
  public static final String TYPE_EVENT_NOTIFY = "event_notify";
  public static final String TYPE_EVENT_REGISTER = "event_assign";
  public static final String TYPE_EVENT_UNREGISTER = "event_unassign";
  public static final String TYPE_GROUP = "group";
  public static final String TYPE_GROUP_REGISTER = "group_register";
  public static final String TYPE_INVITE_ENROLL = "inviteEnroll";
  public static final String TYPE_INVITE_ENROLL_COURSE = "inviteEnroll";
  public static final String TYPE_INVITE_ENROLL_CURRICULUM = "inviteToTp";
  public static final String TYPE_OJT_ASSIGN = "ojt_assign";
  public static final String TYPE_OJT_RETAKE = "ojt_retake";
  public static final String TYPE_OJT_UNASSIGN = "ojt_unassign";
  public static final String TYPE_SHARE = "share";
  public static final String TYPE_SKILLS = "skills";
  public static final String TYPE_UNASSIGN_SKILLS = "unassign_skills";
  public static final String TYPE_VIRTUAL_INVITE = "virtual";
  public static final String TYPE_VIRTUAL_NOTIFY = "virtual_notify";
  public static final String TYPE_VIRTUAL_REGISTER = "virtual_assign";
  public static final String TYPE_VIRTUAL_UNREGISTER = "virtual_unassign";
  public static final String UNASSIGN = "unassign";
  /**
   * Set once in onCreate from the extras or the saved state. Nearly every method calls
   * equalsIgnoreCase on it, so it must be non-null before initialize runs.
   */
  private String action;
  /**
   * Only the id that matches type is read in onCreate and saved in onSaveInstanceState. The other
   * ids stay at 0.
   */
  private long badgeId;
  private RelativeLayout buttonContainer;
  private FrameLayout contentFrame;
  /**
   * Read only for the course-style types and passed unchanged to sendShareEmployees.
   */
  private String couponId;
  /**
   * Read from the event_course_connected extra. It adds the prerequisites filter and, for
   * event_unassign, lets getMembers send the chosen prerequisite value.
   */
  private boolean courseConnected;
  private long courseId;
  private long curriculumId;
  private long elementId;
  private long eventId;
  /**
   * Filled by S_ExtraData.fromJSON when the extra-data response arrives. It stays null for types
   * that never request extra data, and getFilteringSortingList checks for that.
   */
  private S_ExtraData extraData;
  private LinearLayout filterSortContainer;
  private ImageView filterToggle;
  private RecyclerView filtersRecycler;
  /**
   * Created in openAttachmentsFragment. Its tag "attachments" is how the back callback and the
   * next button tell that the second step is showing.
   */
  private Fragment_Attachments fragmentAttachments;
  private LinearLayout greyLine;
  private long groupId;
  private long jtType;
  /**
   * Replaced by setFileList from the attachments fragment and sent with every share request.
   */
  private ArrayList<S_PendingFile> listFiles;
  private Button nextButton;
  private long ojtId;
  /**
   * Time in milliseconds after which a pending search may run. Each keystroke pushes it forward.
   */
  private long readyToSearch;
  /**
   * Starts from the academy's default dropdowns in onCreate. It is replaced from the saved state,
   * by the sort dialog through onResult, and updated in place by the org-filter result.
   */
  private S_PreSetValues sPreSetValues;
  private EditText searchField;
  /**
   * Replaced by updateSelectedEmployees. Its size drives the button labels, the confirmation texts
   * and the count passed to the attachments fragment.
   */
  private ArrayList<S_AcadMember> selectedEmployees;
  private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
  private ArrayList<S_FiltersOptions> selectedFiltersItems;
  /**
   * Replaced by updateSelectedGroups. It is used only by the share_with_group flow.
   */
  private ArrayList<S_Group> selectedGroups;
  private ImageView sortToggle;
  /**
   * Created in onCreate without a looper argument, so the debounced searches it posts run on the
   * thread that created it.
   */
  private Handler threadHandler;
  private String type;
  private RelativeLayout upperContainer;
  private ViewModel_Assignments viewModel;
  /**
   * Read once when the activity is constructed. The other code in this class fetches the current
   * academy again from Application_Schoox.
   */
  private S_Academy currentAcademy = Application_Schoox.getInstance().getCurrentAcademy();
  /**
   * Last query that was sent. loadMore, onResult and both result launchers reuse it, so paging and
   * re-sorting keep the current search.
   */
  private String searchText = "";
  /**
   * dueType, dueDate and message are filled by the attachments fragment, passed to sendShare on
   * confirmation, and reset when the user backs out of the attachments step.
   */
  private int dueType = 0;
  private String dueDate = "";
  private String message = "";
  /**
   * Filled through setFutureDate and sent unchanged with every share request.
   */
  private String futureDate = "";
  /**
   * Read only for the course-style types. When type is inviteEnroll it becomes the page_type sent
   * to the org-filter screen.
   */
  private String pageParamForDropdown = "";
  /**
   * Each option arrives from the attachments fragment as a pair: the send flag and the value.
   * sendShare passes both only for course and curriculum (and the last two pairs only for academy
   * announcements); every other type sends false in their place.
   */
  private boolean sendIncludePrerequisites = false;
  private boolean includePrerequisites = false;
  private boolean sendExcludeCompleted = false;
  private boolean excludeCompleted = false;
  private boolean sendExcludeFromAssignmentRulesCompleted = false;
  private boolean excludeFromAssignmentRulesCompleted = false;
  private boolean sendUnassignUsers = false;
  private boolean unassignUsers = false;
  private boolean sendHighPriority = false;
  private boolean highPriority = false;
  private String highPriorityDays = "";
  private boolean sendCopyInbox = false;
  private boolean copyInbox = false;
  /**
   * Reported by the attachments fragment. It switches the confirmation ending to the scheduled
   * wording and adds the list of already scheduled assignments.
   */
  private boolean isFutureAssignment = false;
  /**
   * True once setMessage receives a non-empty message. Only academy announcements check it before
   * confirming.
   */
  private boolean canSave = false;
  /**
   * Holds a success dialog created while the fragment manager state was saved. onResumeFragments
   * shows it and clears it.
   */
  private DialogFragment pendingDialog;
  /**
   * Taken from the showDropdowns flag of the members response. It controls whether the org-filter
   * toggle is visible and whether the default dropdown titles are applied.
   */
  private boolean showDropdownBtn = false;
  /**
   * Enabled from the start. With the callback disabled, the dispatcher does the default back
   * handling: it pops the back stack entry added by openAttachmentsFragment, which brings the list
   * fragment back, or finishes when there is none.
   */
  private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true)
  {
    @Override
    public void handleOnBackPressed()
    {
      if (Activity_Assignments.this.getSupportFragmentManager().findFragmentByTag("attachments") != null)
      {
        // Leaving the attachments step resets what was entered there
        Utils_Upload.getInstance().removeAll();
        // Cleared in place, so whatever list setFileList last stored is emptied.
        listFiles.clear();
        dueType = 0;
        dueDate = "";
        message = "";
        if (action.equalsIgnoreCase("share_with_group")) {
          upperContainer.setVisibility(View.GONE);
        } else {
          upperContainer.setVisibility(View.VISIBLE);
        }
        greyLine.setVisibility(View.VISIBLE);
        // A null indicator brings back the theme's default up arrow in place of the X set by
        // addXButton.
        Activity_Assignments.this.getSupportActionBar().setHomeAsUpIndicator(null);
        // selectedEmployees is not cleared here, so the selection that led to the attachments step
        // still backs the re-enabled button.
        nextButton.setEnabled(true);
        nextButton.setText(Utils.getMobileText("Next"));
      }
      // The callback turns itself off while passing the press on and turns back on afterwards, so
      // the attachments reset above runs for every back press.
      setEnabled(false);
      Activity_Assignments.this.getOnBackPressedDispatcher().onBackPressed();
      setEnabled(true);
    }
  };
  ActivityResultLauncher<Intent> requestSelectMetrics = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
    // A cancelled metrics screen leaves the selection as it was.
    // Once metrics are applied, the selection is emptied and the list reloaded from offset 0.
    // Emptying it also disables the next button through updateSelectedEmployees.
    if (result.getResultCode() == Activity.RESULT_OK)
    {
      // Both toggles lose their selected look, since the list is about to be reloaded from
      // scratch.
      sortToggle.setSelected(false);
      filterToggle.setSelected(false);
      selectedEmployees.clear();
      updateSelectedEmployees(selectedEmployees);
      getMembers(searchText, 0);
    }
  });
  ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
    // Only a RESULT_OK carrying extras updates the org filters. A missing key becomes "",
    // which clears that level of the filter instead of keeping its old value.
    if ((result.getResultCode() == Activity.RESULT_OK) && (result.getData() != null) && (result.getData().getExtras() != null))
    {
      // The ids drive the member requests, and the titles are kept alongside them for display.
      BaseBundle extras = result.getData().getExtras();
      sPreSetValues.setsType(extras.getString("org_filter_type_id", ""));
      sPreSetValues.setsAboveUnit(extras.getString("org_filter_above_unit_id", ""));
      sPreSetValues.setsUnit(extras.getString("org_filter_unit_id", ""));
      sPreSetValues.setsJob(extras.getString("org_filter_job_id", ""));
      sPreSetValues.setTypeTitle(extras.getString("org_filter_type_title", ""));
      sPreSetValues.setAboveTitle(extras.getString("org_filter_above_unit_title", ""));
      sPreSetValues.setUnitTitle(extras.getString("org_filter_unit_title", ""));
      sPreSetValues.setJobTitle(extras.getString("org_filter_job_title", ""));
      // Reloads from offset 0 with the current search text so that the new org filter applies to
      // the whole list.
      getMembers(searchText, 0);
    }
  });
  
  /**
   * Builds the sort and filter definitions shown in the sort dialog; setupFilterSorting also uses
   * them to label the current selections. Sorting always comes first, and its two options share
   * the id "name" and differ only in order. The registrants filter is added only for notify, the
   * students filter only for course or learning path announcements when extraData allows it, and
   * the prerequisites filter only when an event is course-connected. Example: notify on a
   * course-connected event gives three entries: sort, registrants and prerequisites.
   */
  private ArrayList<S_Filters> getFilteringSortingList()
  {
    ArrayList<S_Filters> list = new ArrayList<>();
    S_Filters sortFilter = new S_Filters();
    sortFilter.setId("sort");
    sortFilter.setType("sorting");
    ArrayList<S_FiltersOptions> sortOptions = new ArrayList<>();
    S_FiltersOptions ascending = new S_FiltersOptions();
    ascending.setId("name");
    ascending.setName(Utils.getMobileText("Alphabetical"));
    ascending.setOrder("ASC");
    S_FiltersOptions descending = new S_FiltersOptions();
    descending.setId("name");
    descending.setName(Utils.getMobileText("Alphabetical"));
    descending.setOrder("DESC");
    sortOptions.add(ascending);
    sortOptions.add(descending);
    sortFilter.setOptions(sortOptions);
    list.add(sortFilter);
    // The id "registrants" matches the selected-filter key that getMembers reads and sends as the
    // registrants argument.
    if (action.equalsIgnoreCase("notify"))
    {
      S_Filters filter = new S_Filters();
      filter.setId("registrants");
      filter.setType("filter");
      ArrayList<S_FiltersOptions> options = new ArrayList<>();
      S_FiltersOptions option = new S_FiltersOptions();
      // The option ids "0", "1" and "2" become the selected-filter values; onCreate starts the key
      // at "0".
      option.setId("0");
      option.setName(Utils.getMobileText("All"));
      options.add(option);
      option = new S_FiltersOptions();
      option.setId("1");
      option.setName(Utils.getMobileText("All registrants"));
      options.add(option);
      option = new S_FiltersOptions();
      option.setId("2");
      option.setName(Utils.getMobileText("Pending registrants"));
      options.add(option);
      filter.setOptions(options);
      list.add(filter);
    }
    if ((type.equalsIgnoreCase("courseAnnouncement")) || (type.equalsIgnoreCase("tpAnnouncement")))
    {
      S_ExtraData data = extraData;
      // extraData is null until the extra-data response arrives, so this filter can appear only
      // after that.
      if ((data != null) && (data.isShowStudentsFilter()))
      {
        S_Filters filter = new S_Filters();
        // The id "filter" matches the key getMembers reads for the course and learning path
        // announcement types.
        filter.setId("filter");
        ArrayList<S_FiltersOptions> options = new ArrayList<>();
        S_FiltersOptions option = new S_FiltersOptions();
        option.setId("0");
        option.setName(Utils.getMobileText("All students"));
        options.add(option);
        option = new S_FiltersOptions();
        option.setId("1");
        option.setName(Utils.getMobileText("Completed"));
        options.add(option);
        option = new S_FiltersOptions();
        option.setId("2");
        option.setName(Utils.getMobileText("Not completed"));
        options.add(option);
        filter.setOptions(options);
        list.add(filter);
      }
    }
    if (courseConnected)
    {
      ArrayList<S_FiltersOptions> options = new ArrayList<>();
      S_Filters filter = new S_Filters();
      // Its selected value is parsed with Integer.parseInt in getMembers, so the ids here must
      // stay numeric.
      filter.setId("prerequisites");
      filter.setType("filter");
      S_FiltersOptions allOption = new S_FiltersOptions();
      allOption.setId("0");
      allOption.setName(Utils.getMobileText("All Registrants"));
      S_FiltersOptions notCompletedOption = new S_FiltersOptions();
      notCompletedOption.setId("1");
      notCompletedOption.setName(Utils.getMobileText("Registrants that haven't completed the prerequisites"));
      S_FiltersOptions completedOption = new S_FiltersOptions();
      completedOption.setId("2");
      completedOption.setName(Utils.getMobileText("Registrants that have completed the prerequisites"));
      options.add(allOption);
      options.add(notCompletedOption);
      options.add(completedOption);
      filter.setOptions(options);
      list.add(filter);
    }
    return list;
  }
  
  /**
   * Requests one page of members for the current type, with start as the paging offset; 0 reloads
   * from the top. The ascending sort maps to "1" and anything else to "-1", so "DESC" gives "-1".
   * The filter argument is "0" except for the course and learning path announcements, which send
   * their chosen value. The element id comes from the field that matches type. A type matched by
   * no branch makes no request.
   */
  private void getMembers(String search, int start)
  {
    String order;
    if ("ASC".equalsIgnoreCase(sPreSetValues.getSort())) {
      order = "1";
    } else {
      order = "-1";
    }
    // The value is read from the current selected filters and may be null if the map has no such
    // key.
    String registrants = sPreSetValues.getSelectedFilters().get("registrants");
    String filter;
    if ((!type.equalsIgnoreCase("courseAnnouncement")) && (!type.equalsIgnoreCase("tpAnnouncement"))) {
      filter = "0";
    } else {
      filter = sPreSetValues.getSelectedFilters().get("filter");
    }
    if ((type.equalsIgnoreCase("course")) || (type.equalsIgnoreCase("courseAnnouncement")) || (type.equalsIgnoreCase("inviteEnroll")))
    {
      viewModel.loadMembers(type, String.valueOf(courseId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants);
    }
    else if ((type.equalsIgnoreCase("curriculum")) || (type.equalsIgnoreCase("tpAnnouncement")) || (type.equalsIgnoreCase("inviteToTp")))
    {
      viewModel.loadMembers(type, String.valueOf(curriculumId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants);
    }
    else if ((type.equalsIgnoreCase("event_assign")) || (type.equalsIgnoreCase("event_unassign")) || (type.equalsIgnoreCase("event_notify")) || (type.equalsIgnoreCase("virtual_assign")) || (type.equalsIgnoreCase("virtual_unassign")) || (type.equalsIgnoreCase("virtual_notify")) || (type.equalsIgnoreCase("event")) || (type.equalsIgnoreCase("virtual")))
    {
      int prerequisites;
      // The prerequisites value is sent only for event_unassign on a course-connected event that
      // has a chosen value. In every other case the overload receives -1.
      if ((type.equalsIgnoreCase("event_unassign")) && (courseConnected) && (sPreSetValues.getSelectedFilters().get("prerequisites") != null)) {
        prerequisites = Integer.parseInt(sPreSetValues.getSelectedFilters().get("prerequisites"));
      } else {
        prerequisites = -1;
      }
      viewModel.loadMembers(type, String.valueOf(eventId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants, prerequisites);
    }
    else if (type.equalsIgnoreCase("badge"))
    {
      viewModel.loadMembers(type, String.valueOf(badgeId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants);
    }
    else if (type.equalsIgnoreCase("announcements"))
    {
      // Academy announcements and skills have no element id, so an empty string is sent in its
      // place.
      viewModel.loadMembers(type, "", sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants);
    }
    else if ((type.equalsIgnoreCase("group")) || (type.equalsIgnoreCase("group_register")))
    {
      viewModel.loadMembers(type, String.valueOf(groupId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants);
    }
    else if (type.equalsIgnoreCase("share"))
    {
      viewModel.loadMembers(type, String.valueOf(elementId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants);
    }
    else if (type.equalsIgnoreCase("skills"))
    {
      // Unassigning skills loads its list under the unassign_skills type rather than under skills.
      if (action.equalsIgnoreCase("unassign")) {
        viewModel.loadMembers("unassign_skills", "", sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants);
      } else {
        viewModel.loadMembers(type, "", sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, filter, registrants);
      }
    }
    else if ((type.equalsIgnoreCase("ojt_assign")) || (type.equalsIgnoreCase("ojt_unassign")) || (type.equalsIgnoreCase("ojt_retake")))
    {
      // The on-the-job training types send the numeric filter from getFilter in place of the
      // selected-filter value.
      viewModel.loadMembers(type, String.valueOf(ojtId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), search, start, "name", order, action, String.valueOf(sPreSetValues.getFilter()), registrants);
    }
  }
  
  /**
   * Must run after action and type are set. It looks up the views, sets the title and the button,
   * then takes one of two paths. share_with_group shows the groups fragment with the search area
   * hidden and returns before any listener is wired. Every other action wires the debounced
   * search, the sort dialog and the org-filter screen, then shows the employees fragment.
   */
  private void initialize()
  {
    this.contentFrame = ((FrameLayout)findViewById(R.id.content_frame));
    this.upperContainer = ((RelativeLayout)findViewById(R.id.upper_container));
    this.buttonContainer = ((RelativeLayout)findViewById(R.id.button_container));
    this.nextButton = ((Button)findViewById(R.id.next_button));
    this.sortToggle = ((ImageView)findViewById(R.id.sorting_toggle));
    this.filterToggle = ((ImageView)findViewById(R.id.filter_toggle));
    this.filterSortContainer = ((LinearLayout)findViewById(R.id.filter_sort_container));
    this.filtersRecycler = ((RecyclerView)findViewById(R.id.filters_recycler));
    this.nextButton = ((Button)findViewById(R.id.next_button));
    this.searchField = ((EditText)findViewById(R.id.search));
    this.greyLine = ((LinearLayout)findViewById(R.id.grey_line));
    initializeActionBar();
    initializeButton();
    if (action.equals("share_with_group"))
    {
      this.upperContainer.setVisibility(View.GONE);
      // The groups fragment is tagged "groups", which is the tag the next button checks to move to
      // the attachments step.
      Fragment_AssignGroups groupsFragment = Fragment_AssignGroups.newInstance(action, type, elementId, this);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.content_frame, groupsFragment, "groups");
      transaction.commit();
      return;
    }
    // The raised button bar is applied only on the employee path.
    ViewCompat.setElevation(this.buttonContainer, getResources().getDimension(R.dimen.fab_margin));
    this.upperContainer.setVisibility(View.VISIBLE);
    this.greyLine.setVisibility(View.VISIBLE);
    this.filterSortContainer = ((LinearLayout)findViewById(R.id.filter_sort_container));
    this.filtersRecycler = ((RecyclerView)findViewById(R.id.filters_recycler));
    this.searchField.setHint(Utils.getMobileText("Search"));
    this.searchField.setTag(CLOSED);
    this.searchField.clearFocus();
    this.searchField.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable) {}
      
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(final CharSequence text, int start, int before, int count)
      {
        // Search only once typing has paused for the delay
        readyToSearch = (System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY);
        // Each keystroke posts its own runnable, and only one whose wake-up time has reached
        // readyToSearch searches. Example: "a" typed at 0 ms and "b" at 400 ms set readyToSearch
        // to 1400. The first runnable wakes at 1000, finds 1000 < 1400 and does nothing. The
        // second wakes at 1400 and searches "ab".
        threadHandler.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            if (System.currentTimeMillis() >= readyToSearch) {
              // Each runnable holds the text from its own keystroke, and the last one to fire
              // carries the latest text.
              searchRequest(text.toString());
            }
          }
        }, KEYBOARD_SEARCH_DELAY);
      }
    });
    this.sortToggle.setVisibility(View.VISIBLE);
    Utils.setCustomBackgroundTint(this.sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
    this.sortToggle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The dialog receives a copy of sPreSetValues and a fresh list. The chosen values come
        // back through onResult, which replaces the field.
        show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList()), "", "", ""));
      }
    });
    this.filterToggle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(Activity_Assignments.this, Activity_OrganizeFilters.class);
        Bundle bundle = new Bundle();
        String pageType;
        // Maps the type to the page_type the org-filter screen receives. Types matched by no
        // branch fall back to individual_course, and inviteEnroll uses the caller's
        // PageParamForDropdown, which is "" when that extra was absent.
        if (type.equalsIgnoreCase("group"))
        {
          pageType = "advanced_group";
        }
        else if (type.equalsIgnoreCase("group_register"))
        {
          pageType = "register_group";
        }
        else if (type.equalsIgnoreCase("share"))
        {
          pageType = "advanced_share";
        }
        else if ((type.equalsIgnoreCase("courseAnnouncement")) || (type.equalsIgnoreCase("tpAnnouncement")) || (type.equalsIgnoreCase("announcements")))
        {
          pageType = "send_announcement";
        }
        else if ((type.equalsIgnoreCase("event_assign")) || (type.equalsIgnoreCase("event_unassign")) || (type.equalsIgnoreCase("event_notify")) || (type.equalsIgnoreCase("virtual_assign")) || (type.equalsIgnoreCase("virtual_unassign")) || (type.equalsIgnoreCase("virtual_notify")) || (type.equalsIgnoreCase("event")) || (type.equalsIgnoreCase("virtual")))
        {
          pageType = "events_assign";
        }
        else if (type.equalsIgnoreCase("badge"))
        {
          pageType = "badge";
        }
        else if (type.equalsIgnoreCase("inviteEnroll"))
        {
          pageType = pageParamForDropdown;
        }
        else if (type.equalsIgnoreCase("inviteToTp"))
        {
          pageType = "inviteToTp";
        }
        else if ((type.equalsIgnoreCase("ojt_assign")) || (type.equalsIgnoreCase("ojt_unassign")) || (type.equalsIgnoreCase("ojt_retake")))
        {
          pageType = "ojt_assessment";
        }
        else
        {
          pageType = "individual_course";
        }
        bundle.putString("page_type", pageType);
        // The current org-filter ids go along so that the screen opens with them. The result comes
        // back in requestOpenOrgFilters.
        bundle.putString("org_filter_type_id", sPreSetValues.getsType());
        bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
        bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
        bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
        intent.putExtras(bundle);
        requestOpenOrgFilters.launch(intent);
      }
    });
    // The "employees" tag is what the next button checks to open the attachments step.
    Fragment_AssignEmployees employeesFragment = Fragment_AssignEmployees.newInstance(action, type, this);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content_frame, employeesFragment, "employees");
    transaction.commit();
  }
  
  /**
   * Picks the action bar title from the action first and then from the type. An action that
   * matches none of the named branches gets the "Request assessment" title.
   */
  private void initializeActionBar()
  {
    if ("unassign".equalsIgnoreCase(action))
    {
      if ("curriculum".equals(type))
      {
        initializeActionBar(Utils.getMobileText("Unassign Learning path"));
        return;
      }
      if ("course".equals(type))
      {
        initializeActionBar(Utils.getMobileText("Unassign Course"));
        return;
      }
      if ((!"event_unassign".equals(type)) && (!"virtual_unassign".equals(type)))
      {
        if ("skills".equals(type))
        {
          initializeActionBar(Utils.getMobileText("Select team members"));
          return;
        }
        if ("ojt_unassign".equals(type))
        {
          initializeActionBar(Utils.getMobileText("Individual unassignment"));
          return;
        }
      }
      else
      {
        initializeActionBar(Utils.getMobileText("Unregister team members"));
      }
    }
    else if ("assing".equalsIgnoreCase(action))
    {
      if ("curriculum".equals(type))
      {
        initializeActionBar(Utils.getMobileText("Assign Learning path"));
        return;
      }
      if ("course".equals(type))
      {
        initializeActionBar(Utils.getMobileText("Assign Course"));
        return;
      }
      if ((!"event_assign".equals(type)) && (!"virtual_assign".equals(type)))
      {
        if ("badge".equals(type))
        {
          initializeActionBar(Utils.getMobileText("Award Badges"));
          return;
        }
        if ("skills".equals(type))
        {
          initializeActionBar(Utils.getMobileText("Select team members"));
          return;
        }
        if ("ojt_assign".equals(type))
        {
          initializeActionBar(Utils.getMobileText("Individual assignment"));
          return;
        }
      }
      else
      {
        initializeActionBar(Utils.getMobileText("Register team members"));
      }
    }
    else if ("notify".equalsIgnoreCase(action))
    {
      initializeActionBar(Utils.getMobileText("Notify team members"));
    }
    else if ("invite".equalsIgnoreCase(action))
    {
      if ("group".equalsIgnoreCase(type)) {
        initializeActionBar(Utils.getMobileText("Invite team members"));
      } else if (!"inviteEnroll".equalsIgnoreCase(type))
      {
        if (!"inviteToTp".equalsIgnoreCase(type)) {
          initializeActionBar(Utils.getMobileText("Invite team members"));
        } else {
          initializeActionBar(Utils.getMobileText("Invite to Enroll"));
        }
      }
      else {
        initializeActionBar(Utils.getMobileText("Invite to Enroll"));
      }
    }
    else if ("announcement".equalsIgnoreCase(action)) {
      if ("tpAnnouncement".equalsIgnoreCase(type)) {
        initializeActionBar(Utils.getMobileText("Learning path Announcement"));
      } else if ("courseAnnouncement".equalsIgnoreCase(type)) {
        initializeActionBar(Utils.getMobileText("Course Announcement"));
      } else {
        initializeActionBar(Utils.getMobileText("Academy announcement"));
      }
    }
    else if ("register".equalsIgnoreCase(action))
    {
      if (type.equalsIgnoreCase("group_register")) {
        initializeActionBar(Utils.getMobileText("Register team members"));
      } else {
        initializeActionBar(Utils.getMobileText("Register team members"));
      }
    }
    else if ("share_advanced".equalsIgnoreCase(action))
    {
      initializeActionBar(Utils.getMobileText("Share Item"));
    }
    else if ("share_with_group".equalsIgnoreCase(action))
    {
      initializeActionBar(Utils.getMobileText("Share with Group"));
    }
    else if ("obligeToRetake".equalsIgnoreCase(action))
    {
      if (type.equalsIgnoreCase("ojt_retake"))
      {
        initializeActionBar(Utils.getMobileText("Individual retake"));
        return;
      }
    }
    else {
      initializeActionBar(Utils.getMobileText("Request assessment"));
    }
  }
  
  /**
   * The button starts disabled; updateSelectedEmployees, updateSelectedGroups or setEnableButton
   * enable it later. Its first label depends on action and type. The click handler runs a decision
   * tree. Group registration and the direct irreversible actions confirm straight from the list.
   * On the attachments step a confirmation text is built. Skills go to the metrics screen, and the
   * list fragments move on to the attachments step.
   */
  private void initializeButton()
  {
    this.nextButton.setEnabled(false);
    if ("unassign".equalsIgnoreCase(action))
    {
      if (type.equalsIgnoreCase("ojt_unassign")) {
        this.nextButton.setText(Utils.getMobileText("Unassign 0 Employees"));
      } else if (("course".equals(type)) || ("curriculum".equals(type)) || ("skills".equals(type)) || ("event_unassign".equals(type)) || ("virtual_unassign".equals(type))) {
        this.nextButton.setText(Utils.getMobileText("Next"));
      }
    }
    else if (("assing".equalsIgnoreCase(action)) && ("badge".equals(type))) {
      this.nextButton.setText(Utils.getMobileText("Select Employees"));
    } else if (("register".equalsIgnoreCase(action)) && ("group_register".equals(type))) {
      this.nextButton.setText(Utils.getMobileText("Select Employees"));
    } else {
      this.nextButton.setText(Utils.getMobileText("Next"));
    }
    this.nextButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        String text;
        // Group registration confirms straight from the list, without an attachments step.
        // Example: 3 selected gives "This will register 3 team members to this group. Continue?".
        if (("register".equalsIgnoreCase(action)) && ("group_register".equalsIgnoreCase(type)))
        {
          if (selectedEmployees.size() != 1) {
            text = String.format(Utils.getMobileText("This will register %d team members to this group. Continue?"), selectedEmployees.size());
          } else {
            text = Utils.getMobileText("This will register 1 team member to a group. Continue?");
          }
          showAlertDialog(text);
        }
        else if ((("unassign".equalsIgnoreCase(action)) && (!"course".equals(type)) && (!"curriculum".equals(type)) && (!"skills".equalsIgnoreCase(type)) && (!"event_unassign".equalsIgnoreCase(type)) && (!"virtual_unassign".equalsIgnoreCase(type))) || (("assing".equalsIgnoreCase(action)) && ("badge".equals(type))) || (("unassign".equalsIgnoreCase(action)) && ("ojt_unassign".equals(type))))
        {
          text = Utils.getMobileText("This action cannot be undone. Continue?");
          showAlertDialog(text);
        }
        else
        {
          FragmentManager fragmentManager = getSupportFragmentManager();
          // The attachments fragment being present means this press is the final one, so each
          // branch below ends in a confirmation or an error.
          if (fragmentManager.findFragmentByTag("attachments") != null)
          {
            // Used for course or learning path assignment when the attachments fragment has
            // reported the prerequisites option. The text is built from an optional list of
            // scheduled assignments, a count sentence, a prerequisites sentence and an ending.
            // That ending is the scheduled wording when isFutureAssignment is set and the
            // irreversible wording otherwise.
            if ((sendIncludePrerequisites) && ("assing".equalsIgnoreCase(action)) && (("curriculum".equals(type)) || ("course".equals(type))))
            {
              StringBuilder builder = new StringBuilder();
              if ((isFutureAssignment) && (extraData.getFutureAssignments() != null) && (!extraData.getFutureAssignments().isEmpty()))
              {
                builder.append(Utils.getMobileText("There are already scheduled assignments:"));
                builder.append("\n\n");
                // Puts one scheduled assignment per line and follows the last with a blank line.
                // Example: ["A", "B"] becomes "A\nB\n\n".
                for (int i = 0; i < extraData.getFutureAssignments().size(); i++) {
                  if (i == extraData.getFutureAssignments().size() - 1)
                  {
                    builder.append(extraData.getFutureAssignments().get(i));
                    builder.append("\n\n");
                  }
                  else
                  {
                    builder.append(extraData.getFutureAssignments().get(i));
                    builder.append("\n");
                  }
                }
              }
              if ("course".equalsIgnoreCase(type))
              {
                // The singular wording is used only when exactly one member is selected, so 0
                // members also gets the plural form.
                if (selectedEmployees.size() != 1) {
                  builder.append(String.format(Utils.getMobileText("This will assign the course to %d team members"), selectedEmployees.size()));
                } else {
                  builder.append(Utils.getMobileText("This will assign the course to 1 team member"));
                }
                builder.append(".");
              }
              else if ("curriculum".equalsIgnoreCase(type))
              {
                if (selectedEmployees.size() != 1) {
                  builder.append(String.format(Utils.getMobileText("This will assign the learning path to %d team members"), selectedEmployees.size()));
                } else {
                  builder.append(Utils.getMobileText("This will assign the learning path to 1 team member"));
                }
                builder.append(".");
              }
              text = builder.toString();
              // includePrerequisites chooses between the sentence saying prerequisites will be
              // assigned and the one saying they stay required but are not assigned.
              if (includePrerequisites)
              {
                if ("course".equals(type)) {
                  text = text + Utils.getMobileText("All Prerequisites identified for the course that you have permission to assign are going to be assigned as well");
                } else {
                  text = text + Utils.getMobileText("All Prerequisites identified for the learning path that you have permission to assign are going to be assigned as well");
                }
                text = text + ".";
              }
              else
              {
                text = text + Utils.getMobileText("Prerequisites are still required, but will not be assigned");
                text = text + ".";
              }
              if (isFutureAssignment) {
                text = text + Utils.getMobileText("Your assignment will be scheduled too. Continue?");
              } else {
                text = text + Utils.getMobileText("This action cannot be undone. Continue?");
              }
              showAlertDialog(text);
            }
            else if (!"share_advanced".equalsIgnoreCase(action))
            {
              if ("share_with_group".equalsIgnoreCase(action))
              {
                text = Utils.getMobileText("This action cannot be undone. Continue?");
                showAlertDialog(text);
              }
              else if ("announcement".equalsIgnoreCase(action))
              {
                if ("announcements".equals(type))
                {
                  // An academy announcement cannot be confirmed without a message. The fragment is
                  // asked to highlight the empty message instead.
                  if (canSave)
                  {
                    text = Utils.getMobileText("This action cannot be undone. Continue?");
                    showAlertDialog(text);
                  }
                  else
                  {
                    fragmentAttachments.showMessageErrorBackground();
                  }
                }
                else
                {
                  text = Utils.getMobileText("This action cannot be undone. Continue?");
                  showAlertDialog(text);
                }
              }
              else if (("invite".equalsIgnoreCase(action)) && ("group".equalsIgnoreCase(type)))
              {
                if (selectedEmployees.size() != 1)
                {
                  text = String.format(Utils.getMobileText("This will invite %d team members to the group. Continue?"), selectedEmployees.size());
                  showAlertDialog(text);
                }
                else
                {
                  text = Utils.getMobileText("This will invite 1 team member to the group. Continue?");
                  showAlertDialog(text);
                }
              }
              else if ("unassign".equalsIgnoreCase(action))
              {
                if ("course".equalsIgnoreCase(type))
                {
                  if (selectedEmployees.size() != 1)
                  {
                    text = String.format(Utils.getMobileText("This will unassign %d team members from this course. Continue?"), selectedEmployees.size());
                    showAlertDialog(text);
                  }
                  else
                  {
                    text = Utils.getMobileText("This will unassign 1 team member from this course. Continue?");
                    showAlertDialog(text);
                  }
                }
                else if ("curriculum".equalsIgnoreCase(type))
                {
                  if (selectedEmployees.size() != 1)
                  {
                    text = String.format(Utils.getMobileText("This will unassign %d team members from this learning path. Continue?"), selectedEmployees.size());
                    showAlertDialog(text);
                  }
                  else
                  {
                    text = Utils.getMobileText("This will unassign 1 team member from this learning path. Continue?");
                    showAlertDialog(text);
                  }
                }
                else if (("event_unassign".equalsIgnoreCase(type)) || ("virtual_unassign".equalsIgnoreCase(type)))
                {
                  text = Utils.getMobileText("This action cannot be undone. Continue?");
                  showAlertDialog(text);
                }
              }
              else if (("assing".equalsIgnoreCase(action)) && (("course".equalsIgnoreCase(type)) || ("curriculum".equalsIgnoreCase(type))))
              {
                StringBuilder builder = new StringBuilder();
                if ((isFutureAssignment) && (extraData.getFutureAssignments() != null) && (!extraData.getFutureAssignments().isEmpty()))
                {
                  builder.append(Utils.getMobileText("There are already scheduled assignments:"));
                  builder.append("\n\n");
                  for (int i = 0; i < extraData.getFutureAssignments().size(); i++) {
                    if (i == extraData.getFutureAssignments().size() - 1)
                    {
                      builder.append(extraData.getFutureAssignments().get(i));
                      builder.append("\n\n");
                    }
                    else
                    {
                      builder.append(extraData.getFutureAssignments().get(i));
                      builder.append("\n");
                    }
                  }
                }
                if ("course".equalsIgnoreCase(type))
                {
                  if (selectedEmployees.size() != 1) {
                    text = String.format(Utils.getMobileText("This will assign the course to %d team members"), selectedEmployees.size());
                  } else {
                    text = Utils.getMobileText("This will assign the course to 1 team member");
                  }
                  builder.append(text);
                  builder.append(".");
                }
                else if ("curriculum".equalsIgnoreCase(type))
                {
                  if (selectedEmployees.size() != 1) {
                    text = String.format(Utils.getMobileText("This will assign the learning path to %d team members"), selectedEmployees.size());
                  } else {
                    text = Utils.getMobileText("This will assign the learning path to 1 team member");
                  }
                  builder.append(text);
                  builder.append(".");
                }
                if (isFutureAssignment) {
                  text = builder.toString() + Utils.getMobileText("Your assignment will be scheduled too. Continue?");
                } else {
                  text = builder.toString() + Utils.getMobileText("This action cannot be undone. Continue?");
                }
                // A message for paid courses replaces the built confirmation
                String paidCoursesMessage = extraData.getMessageForPaidCourses();
                // A non-null message for paid courses replaces the whole text, including the
                // scheduled list and the count.
                if (paidCoursesMessage != null) {
                  text = paidCoursesMessage;
                }
                showAlertDialog(text);
              }
              else if (("assing".equalsIgnoreCase(action)) && ("ojt_assign".equals(type)))
              {
                text = Utils.getMobileText("Your assignment will be scheduled too. Continue?");
                showAlertDialog(text);
              }
              else if (("obligeToRetake".equalsIgnoreCase(action)) && ("ojt_retake".equals(type)))
              {
                if (selectedEmployees.size() != 1) {
                  text = String.format(Utils.getMobileText("You are about to oblige %d team members to retake this On-the-Job Training. Continue?"), selectedEmployees.size());
                } else {
                  text = Utils.getMobileText("You are about to oblige 1 team member to retake this On-the-Job Training. Continue?");
                }
                showAlertDialog(text);
              }
              else
              {
                text = Utils.getMobileText("This action cannot be undone. Continue?");
                showAlertDialog(text);
              }
            }
            else
            {
              text = Utils.getMobileText("This action cannot be undone. Continue?");
              showAlertDialog(text);
            }
          }
          else if ("skills".equalsIgnoreCase(type))
          {
            Intent intent = new Intent(Activity_Assignments.this, Activity_SelectMetrics.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedEmployees", selectedEmployees);
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            requestSelectMetrics.launch(intent);
          }
          else if (fragmentManager.findFragmentByTag("employees") != null)
          {
            // The first press on either list opens the attachments step.
            openAttachmentsFragment();
          }
          else if (fragmentManager.findFragmentByTag("groups") != null)
          {
            openAttachmentsFragment();
          }
          else
          {
            text = Utils.getMobileText("This action cannot be undone. Continue?");
            showAlertDialog(text);
          }
        }
      }
    });
  }
  
  /**
   * Opens the attachments step. The id is taken from the field that matches type, and 0 is used
   * for group_register, skills, ojt_unassign and academy announcements. The count is the number of
   * groups for share_with_group and of employees otherwise. The transaction is added to the back
   * stack, so a back press returns to the list, where the back callback resets this step. The
   * search area is hidden, an X is shown in the action bar, and the button is relabelled with the
   * count.
   */
  private void openAttachmentsFragment()
  {
    long id;
    if ((type.equalsIgnoreCase("course")) || (type.equalsIgnoreCase("courseAnnouncement")) || (type.equalsIgnoreCase("inviteEnroll")))
    {
      id = courseId;
    }
    else if ((type.equalsIgnoreCase("curriculum")) || (type.equalsIgnoreCase("tpAnnouncement")) || (type.equalsIgnoreCase("inviteToTp")))
    {
      id = curriculumId;
    }
    else if ((type.equalsIgnoreCase("event_assign")) || (type.equalsIgnoreCase("event_unassign")) || (type.equalsIgnoreCase("event_notify")) || (type.equalsIgnoreCase("virtual_assign")) || (type.equalsIgnoreCase("virtual_unassign")) || (type.equalsIgnoreCase("virtual_notify")) || (type.equalsIgnoreCase("event")) || (type.equalsIgnoreCase("virtual")))
    {
      id = eventId;
    }
    else if (type.equalsIgnoreCase("badge"))
    {
      id = badgeId;
    }
    else if (type.equalsIgnoreCase("group"))
    {
      id = groupId;
    }
    else if (type.equalsIgnoreCase("share"))
    {
      id = elementId;
    }
    else if ((type.equalsIgnoreCase("ojt_assign")) || (type.equalsIgnoreCase("ojt_retake")))
    {
      id = ojtId;
    }
    else
    {
      id = 0L;
    }
    if (action.equalsIgnoreCase("share_with_group"))
    {
      // On the groups path the grey line stays visible; the employee path hides it.
      fragmentAttachments = Fragment_Attachments.newInstance(selectedGroups.size(), action, id, type, extraData, this);
    }
    else
    {
      fragmentAttachments = Fragment_Attachments.newInstance(selectedEmployees.size(), action, id, type, extraData, this);
      greyLine.setVisibility(View.GONE);
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The back stack entry is what lets the default back handling bring the list fragment back.
    transaction.addToBackStack("attachments");
    transaction.replace(R.id.content_frame, fragmentAttachments, "attachments");
    transaction.commit();
    addXButton();
    upperContainer.setVisibility(View.GONE);
    if ("assing".equalsIgnoreCase(action))
    {
      if (("curriculum".equals(type)) || ("course".equals(type)) || ("ojt_assign".equals(type)))
      {
        if (selectedEmployees.size() != 1) {
          // Example: 4 selected for a course gives "Assign 4 Employees"; exactly 1 gives "Assign 1
          // Employee".
          nextButton.setText(String.format(Utils.getMobileText("Assign %d Employees"), selectedEmployees.size()));
        } else {
          nextButton.setText(Utils.getMobileText("Assign 1 Employee"));
        }
      }
      else if (("event_assign".equals(type)) || ("virtual_assign".equals(type)))
      {
        if (selectedEmployees.size() != 1) {
          nextButton.setText(String.format(Utils.getMobileText("Register %d Employees"), selectedEmployees.size()));
        } else {
          nextButton.setText(Utils.getMobileText("Register 1 Employee"));
        }
      }
      else if (type.equalsIgnoreCase("badge"))
      {
        if (selectedEmployees.size() != 1) {
          nextButton.setText(String.format(Utils.getMobileText("Award %d Employees"), selectedEmployees.size()));
        } else {
          nextButton.setText(Utils.getMobileText("Award 1 Employee"));
        }
      }
    }
    else if ("notify".equalsIgnoreCase(action))
    {
      if (selectedEmployees.size() != 1) {
        nextButton.setText(String.format(Utils.getMobileText("Notify %d Employees"), selectedEmployees.size()));
      } else {
        nextButton.setText(Utils.getMobileText("Notify 1 Employee"));
      }
    }
    else if ("invite".equalsIgnoreCase(action))
    {
      if (selectedEmployees.size() != 1) {
        nextButton.setText(String.format(Utils.getMobileText("Invite %d Employees"), selectedEmployees.size()));
      } else {
        nextButton.setText(Utils.getMobileText("Invite 1 Employee"));
      }
    }
    else if ("unassign".equalsIgnoreCase(action))
    {
      // These two checks are separate ifs, and they can never both match because their type sets
      // do not overlap.
      if (("course".equals(type)) || ("curriculum".equals(type))) {
        if (selectedEmployees.size() != 1) {
          nextButton.setText(String.format(Utils.getMobileText("Unassign %d Employees"), selectedEmployees.size()));
        } else {
          nextButton.setText(Utils.getMobileText("Unassign 1 Employee"));
        }
      }
      if (("event_unassign".equals(type)) || ("virtual_unassign".equals(type))) {
        if (selectedEmployees.size() != 1) {
          nextButton.setText(String.format(Utils.getMobileText("Unregister %d Employees"), selectedEmployees.size()));
        } else {
          nextButton.setText(Utils.getMobileText("Unregister 1 Employee"));
        }
      }
    }
    else if ("announcement".equalsIgnoreCase(action))
    {
      if (selectedEmployees.size() != 1) {
        nextButton.setText(String.format(Utils.getMobileText("Announce it to %d employees"), selectedEmployees.size()));
      } else {
        nextButton.setText(Utils.getMobileText("Announce it to 1 employee"));
      }
    }
    else if ("register".equalsIgnoreCase(action))
    {
      if (selectedEmployees.size() != 1) {
        nextButton.setText(String.format(Utils.getMobileText("Register %d Employees"), selectedEmployees.size()));
      } else {
        nextButton.setText(Utils.getMobileText("Register 1 Employee"));
      }
    }
    else if ("share_advanced".equalsIgnoreCase(action))
    {
      if (selectedEmployees.size() != 1) {
        nextButton.setText(String.format(Utils.getMobileText("Share it to %d employees"), selectedEmployees.size()));
      } else {
        nextButton.setText(Utils.getMobileText("Share it to 1 employee"));
      }
    }
    else if ("share_with_group".equalsIgnoreCase(action))
    {
      // The groups path uses a plain label with no count.
      nextButton.setText(Utils.getMobileText("Share"));
    }
    else if ("obligeToRetake".equalsIgnoreCase(action)) {
      if (selectedEmployees.size() != 1) {
        nextButton.setText(String.format(Utils.getMobileText("Oblige %d Employees"), selectedEmployees.size()));
      } else {
        nextButton.setText(Utils.getMobileText("Oblige 1 Employee"));
      }
    }
  }
  
  /**
   * Stores the query so that paging and re-sorting reuse it, then reloads from offset 0.
   */
  private void searchRequest(String searchText)
  {
    this.searchText = searchText;
    getMembers(searchText, 0);
  }
  
  /**
   * Disables the button so that the request cannot be repeated; the result observers or the group
   * callback turn it back on on failure. Dispatch follows the same type-to-id mapping as
   * getMembers. Course and learning path send the prerequisite, exclusion and unassign option
   * pairs. Academy announcements send the priority and inbox pairs. Every other type sends false
   * and "" for all of them. share_with_group goes straight to Network_Assignments, and ojt_retake
   * goes to obligeToRetake.
   */
  private void sendShare(String message, int dueType, String dueDate)
  {
    nextButton.setEnabled(false);
    if (type.equalsIgnoreCase("course")) {
      viewModel.sendShareEmployees(type, String.valueOf(courseId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, sendIncludePrerequisites, includePrerequisites, sendExcludeCompleted, excludeCompleted, sendExcludeFromAssignmentRulesCompleted, excludeFromAssignmentRulesCompleted, sendUnassignUsers, unassignUsers, false, false, "", false, false);
    } else if (type.equalsIgnoreCase("curriculum")) {
      viewModel.sendShareEmployees(type, String.valueOf(curriculumId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, sendIncludePrerequisites, includePrerequisites, sendExcludeCompleted, excludeCompleted, sendExcludeFromAssignmentRulesCompleted, excludeFromAssignmentRulesCompleted, sendUnassignUsers, unassignUsers, false, false, "", false, false);
    } else if ((!type.equalsIgnoreCase("event_assign")) && (!type.equalsIgnoreCase("event_unassign")) && (!type.equalsIgnoreCase("event_notify")) && (!type.equalsIgnoreCase("virtual_assign")) && (!type.equalsIgnoreCase("virtual_unassign")) && (!type.equalsIgnoreCase("virtual_notify")) && (!type.equalsIgnoreCase("event")) && (!type.equalsIgnoreCase("virtual"))) {
      if (type.equalsIgnoreCase("badge")) {
        viewModel.sendShareEmployees(type, String.valueOf(badgeId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, false, false, false, false, false, false, false, false, false, false, "", false, false);
      } else if (type.equalsIgnoreCase("announcements")) {
        viewModel.sendShareEmployees(type, "", action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, false, false, false, false, false, false, false, false, sendHighPriority, highPriority, highPriorityDays, sendCopyInbox, copyInbox);
      } else if ((!type.equalsIgnoreCase("courseAnnouncement")) && (!type.equalsIgnoreCase("inviteEnroll"))) {
        if ((type.equalsIgnoreCase("tpAnnouncement")) || (type.equalsIgnoreCase("inviteToTp"))) {
          viewModel.sendShareEmployees(type, String.valueOf(curriculumId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, false, false, false, false, false, false, false, false, false, false, "", false, false);
        } else if ((type.equalsIgnoreCase("group")) || (type.equalsIgnoreCase("group_register"))) {
          viewModel.sendShareEmployees(type, String.valueOf(groupId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, false, false, false, false, false, false, false, false, false, false, "", false, false);
        } else if ((type.equalsIgnoreCase("share")) && (action.equalsIgnoreCase("share_with_group"))) {
          // The group share bypasses the ViewModel, so its result arrives in this callback rather
          // than through the LiveData observers in onCreate.
          new Network_Assignments.SendShareRequestGroups(type, String.valueOf(elementId), selectedGroups, message, listFiles, new Utils_Network.NetworkResponse()
          {
            @Override
            public void onFail(String error)
            {
              if (error == null)
              {
                // Whatever the error, the user sees the error message and can press the button
                // again.
                Utils.showErrorCrouton(Activity_Assignments.this);
                nextButton.setEnabled(true);
              }
              else
              {
                Utils.showErrorCrouton(Activity_Assignments.this);
                nextButton.setEnabled(true);
              }
            }
            
            @Override
            public void onSuccess(JSONObject response)
            {
              if (response != null)
              {
                String responseMessage = response.optString("message", "");
                int status = response.optInt("status", -1);
                // Success needs both a non-empty message and status 0. A missing status reads as
                // -1 and counts as failure.
                if (("".equalsIgnoreCase(responseMessage)) || (status != 0))
                {
                  Utils.showErrorCrouton(Activity_Assignments.this);
                  nextButton.setEnabled(true);
                }
                else
                {
                  // The id success_dialog sends its OK to onDialogActionClicked, which finishes
                  // the activity.
                  DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setId("success_dialog").setMessage(responseMessage).setOk(Utils.getMobileText("OK")).build();
                  // Not cancelable, so the dialog can be closed only through OK, and closing it
                  // always finishes the activity.
                  dialog.setCancelable(false);
                  // An answer that arrives after the state is saved is shown once the screen
                  // resumes.
                  if (getSupportFragmentManager().isStateSaved())
                  {
                    pendingDialog = dialog;
                  }
                  else
                  {
                    dialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
                  }
                }
              }
            }
            
            @Override
            public void onWaiting() {}
            
            @Override
            public void onWaitingFinished() {}
          }).execute();
        } else if (type.equalsIgnoreCase("share")) {
          viewModel.sendShareEmployees(type, String.valueOf(elementId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, false, false, false, false, false, false, false, false, false, false, "", false, false);
        } else if ((type.equalsIgnoreCase("ojt_assign")) || (type.equalsIgnoreCase("ojt_unassign"))) {
          viewModel.sendShareEmployees(type, String.valueOf(ojtId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, false, false, false, false, false, false, false, false, false, false, "", false, false);
        } else if (type.equalsIgnoreCase("ojt_retake")) {
          viewModel.obligeToRetake(type, String.valueOf(ojtId), action, selectedEmployees, message, listFiles, jtType);
        }
      } else {
        viewModel.sendShareEmployees(type, String.valueOf(courseId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, false, false, false, false, false, false, false, false, false, false, "", false, false);
      }
    } else {
      viewModel.sendShareEmployees(type, String.valueOf(eventId), action, couponId, selectedEmployees, message, dueType, dueDate, futureDate, listFiles, false, false, false, false, false, false, false, false, false, false, "", false, false);
    }
  }
  
  /**
   * Rebuilds the row of selected filter labels. The adapter and the horizontal layout manager
   * are set up once and reused. The row is hidden when nothing is selected.
   */
  private void setupFilterSorting()
  {
    ArrayList<S_FiltersOptions> items = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
    selectedFiltersItems = items;
    S_PreSetValues preSetValues = sPreSetValues;
    if ((preSetValues != null) && (showDropdownBtn)) {
      // Default dropdown titles are applied only when the members response allowed dropdowns.
      preSetValues.setDefaultDropdownsTitles(items, filterToggle);
    }
    items = selectedFiltersItems;
    if ((items != null) && (!items.isEmpty()))
    {
      if (selectedFiltersAdapter == null)
      {
        selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filtersRecycler.setNestedScrollingEnabled(false);
        filtersRecycler.setLayoutManager(layoutManager);
        filtersRecycler.setAdapter(selectedFiltersAdapter);
      }
      selectedFiltersAdapter.setData(selectedFiltersItems);
      filterSortContainer.setVisibility(View.VISIBLE);
    }
    else
    {
      filterSortContainer.setVisibility(View.GONE);
    }
  }
  
  /**
   * Every confirmation uses the id general_share_alert_dialog, so OK runs sendShare with the
   * stored message and due values while Cancel does nothing. It cannot be dismissed by tapping
   * outside.
   */
  private void showAlertDialog(String text)
  {
    DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground).setId("general_share_alert_dialog").setMessage(text).setOk(Utils.getMobileText("OK")).setCancel(Utils.getMobileText("Cancel")).build();
    dialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
    dialog.setCancelable(false);
  }
  
  @Override
  public void isFutureAssignment(boolean isFutureAssignment)
  {
    // Read only by the next button when it builds the course or learning path confirmation.
    this.isFutureAssignment = isFutureAssignment;
  }
  
  @Override
  public void loadMore(int start)
  {
    // Called by the list fragment for the next page. It keeps the current search and sort.
    getMembers(searchText, start);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Order matters here. The ViewModel, the back callback, the lists and the default filter state
    // must exist before initialize, and action and type must be read before initialize and the
    // first load. getIntent().getExtras() must be non-null on a fresh start.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assessment);
    viewModel = new ViewModelProvider(this).get(ViewModel_Assignments.class);
    getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    threadHandler = new Handler();
    selectedEmployees = new ArrayList<>();
    selectedGroups = new ArrayList<>();
    listFiles = new ArrayList<>();
    // The defaults are written into the academy's own S_PreSetValues object.
    sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
    sPreSetValues.setSort("ASC");
    sPreSetValues.setSortBy("name");
    // Starts every selected-filter key that getMembers reads: "filter" and "registrants" at "0",
    // plus the sort keys.
    HashMap<String, String> selectedFilters = new HashMap<>();
    selectedFilters.put("sort", "ASC");
    selectedFilters.put("sortBy", "name");
    selectedFilters.put("filter", "0");
    selectedFilters.put("registrants", "0");
    sPreSetValues.setSelectedFilters(selectedFilters);
    sPreSetValues.setFilter(0);
    if (savedInstanceState == null)
    {
      action = getIntent().getExtras().getString("action");
      type = getIntent().getExtras().getString("type");
      courseConnected = getIntent().getExtras().getBoolean("event_course_connected", false);
      if ((type.equalsIgnoreCase("course")) || (type.equalsIgnoreCase("courseAnnouncement")) || (type.equalsIgnoreCase("inviteEnroll")))
      {
        courseId = getIntent().getExtras().getLong("courseId");
        couponId = getIntent().getExtras().getString("coupon", "");
        pageParamForDropdown = getIntent().getExtras().getString("PageParamForDropdown", "");
      }
      else if ((type.equalsIgnoreCase("curriculum")) || (type.equalsIgnoreCase("tpAnnouncement")) || (type.equalsIgnoreCase("inviteToTp")))
      {
        curriculumId = getIntent().getExtras().getLong("curriculumId");
      }
      else if ((type.equalsIgnoreCase("event_assign")) || (type.equalsIgnoreCase("event_unassign")) || (type.equalsIgnoreCase("event_notify")) || (type.equalsIgnoreCase("virtual_assign")) || (type.equalsIgnoreCase("virtual_unassign")) || (type.equalsIgnoreCase("virtual_notify")) || (type.equalsIgnoreCase("event")) || (type.equalsIgnoreCase("virtual")))
      {
        eventId = getIntent().getExtras().getLong("eventId");
      }
      else if (type.equalsIgnoreCase("badge"))
      {
        badgeId = getIntent().getExtras().getLong("badgeId");
      }
      else if ((type.equalsIgnoreCase("group")) || (type.equalsIgnoreCase("group_register")))
      {
        groupId = getIntent().getExtras().getLong("groupId");
      }
      else if (type.equalsIgnoreCase("share"))
      {
        elementId = getIntent().getExtras().getLong("contentId");
      }
      else if ((type.equalsIgnoreCase("ojt_assign")) || (type.equalsIgnoreCase("ojt_unassign")) || (type.equalsIgnoreCase("ojt_retake")))
      {
        ojtId = getIntent().getExtras().getLong("ojtId");
        jtType = getIntent().getExtras().getLong("jtType");
      }
    }
    else
    {
      // The saved object replaces the defaults built above in full.
      sPreSetValues = ((S_PreSetValues)savedInstanceState.getSerializable("preSetValuesGoals"));
      action = savedInstanceState.getString("action");
      type = savedInstanceState.getString("type");
      courseConnected = savedInstanceState.getBoolean("event_course_connected", false);
      if ((type.equalsIgnoreCase("course")) || (type.equalsIgnoreCase("courseAnnouncement")) || (type.equalsIgnoreCase("inviteEnroll")))
      {
        courseId = savedInstanceState.getLong("courseId");
        couponId = savedInstanceState.getString("coupon", "");
        pageParamForDropdown = savedInstanceState.getString("PageParamForDropdown", "");
      }
      else if ((type.equalsIgnoreCase("curriculum")) || (type.equalsIgnoreCase("tpAnnouncement")) || (type.equalsIgnoreCase("inviteToTp")))
      {
        curriculumId = savedInstanceState.getLong("curriculumId");
      }
      else if ((type.equalsIgnoreCase("event_assign")) || (type.equalsIgnoreCase("event_unassign")) || (type.equalsIgnoreCase("event_notify")) || (type.equalsIgnoreCase("virtual_assign")) || (type.equalsIgnoreCase("virtual_unassign")) || (type.equalsIgnoreCase("virtual_notify")) || (type.equalsIgnoreCase("event")) || (type.equalsIgnoreCase("virtual")))
      {
        eventId = savedInstanceState.getLong("eventId");
      }
      else if (type.equalsIgnoreCase("badge"))
      {
        badgeId = savedInstanceState.getLong("badgeId");
      }
      else if ((type.equalsIgnoreCase("group")) || (type.equalsIgnoreCase("group_register")))
      {
        groupId = savedInstanceState.getLong("groupId");
      }
      else if (type.equalsIgnoreCase("share"))
      {
        elementId = savedInstanceState.getLong("contentId");
      }
      else if ((type.equalsIgnoreCase("ojt_assign")) || (type.equalsIgnoreCase("ojt_unassign")) || (type.equalsIgnoreCase("ojt_retake")))
      {
        ojtId = savedInstanceState.getLong("ojtId");
        jtType = savedInstanceState.getLong("jtType");
      }
    }
    initialize();
    // Course, learning path, academy announcement, event or virtual unregister and on-the-job
    // training types fetch extra data first. Its observer then calls getMembers, so the list waits
    // until extraData exists. Other types load members directly, except share_with_group, whose
    // groups fragment does its own loading.
    if ((!type.equalsIgnoreCase("course")) && (!type.equalsIgnoreCase("courseAnnouncement")) && (!type.equalsIgnoreCase("inviteEnroll")))
    {
      if ((type.equalsIgnoreCase("curriculum")) || (type.equalsIgnoreCase("tpAnnouncement")) || (type.equalsIgnoreCase("inviteToTp")))
      {
        viewModel.getExtraData(type, String.valueOf(curriculumId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), "", 0, "name", "1", action);
      }
      else if (type.equalsIgnoreCase("announcements"))
      {
        viewModel.getExtraData(type, "", sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), "", 0, "name", "1", action);
      }
      else if ((type.equalsIgnoreCase("event_unassign")) || (type.equalsIgnoreCase("virtual_unassign")))
      {
        viewModel.getExtraData(type, String.valueOf(eventId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), "", 0, "name", "1", action);
      }
      else if ((type.equalsIgnoreCase("ojt_assign")) || (type.equalsIgnoreCase("ojt_unassign")) || (type.equalsIgnoreCase("ojt_retake")))
      {
        viewModel.getExtraData(type, String.valueOf(ojtId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), "", 0, "name", "1", action);
      }
      else if (!action.equals("share_with_group"))
      {
        getMembers("", 0);
      }
    }
    else
    {
      viewModel.getExtraData(type, String.valueOf(courseId), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), "", 0, "name", "1", action);
    }
    // Runs for every members response. A non-empty response without showDropdowns turns the flag
    // off, while a null, empty or unparseable response keeps the previous value. The filter row is
    // then rebuilt.
    viewModel.getMembersLiveData().observe(this, new Observer<String>()
    {
      @Override
      public void onChanged(String response)
      {
        int visibility = View.VISIBLE;
        if (response != null) {
          try
          {
            if (!"".equalsIgnoreCase(response)) {
              showDropdownBtn = new JSONObject(response).optBoolean("showDropdowns", false);
            }
          }
          catch (JSONException e)
          {
            Utils.log(e);
          }
        }
        if (!showDropdownBtn) {
          visibility = View.GONE;
        }
        filterToggle.setVisibility(visibility);
        Activity_Assignments.this.setupFilterSorting();
      }
    });
    // Result of a share or assign request. When neither ruledUsers nor tpUsers lists anyone, the
    // request succeeded: a non-empty alert is shown as a success dialog, otherwise the activity
    // finishes at once. Otherwise one line is written per member who could not be unassigned,
    // learning path users first and then rule users, under the alert as title. The dialog uses
    // failed_dialog, whose OK finishes.
    viewModel.getSendShareMembersLiveData().observe(this, new Observer<String>()
    {
      @Override
      public void onChanged(String response)
      {
        // postValue hides the loaders whichever way the response turns out.
        viewModel.getLoadersVisibleLiveData().postValue(Boolean.FALSE);
        if (response != null)
        {
          JSONObject object;
          try
          {
            object = new JSONObject(response);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            Utils.showErrorCrouton(Activity_Assignments.this);
            // An unparseable response leaves the button disabled, since only the null-response
            // branch and the partial-failure branch re-enable it.
            return;
          }
          JSONArray ruledUsers = object.optJSONArray("ruledUsers");
          JSONArray tpUsers = object.optJSONArray("tpUsers");
          String alert = object.optString("alert", "");
          if (((ruledUsers == null) || (ruledUsers.length() == 0)) && ((tpUsers == null) || (tpUsers.length() == 0)))
          {
            if (!"".equalsIgnoreCase(alert))
            {
              DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setId("success_dialog").setMessage(alert).setOk(Utils.getMobileText("OK")).build();
              dialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
              dialog.setCancelable(false);
            }
            else
            {
              finish();
            }
            return;
          }
          StringBuilder builder = new StringBuilder();
          if ((tpUsers != null) && (tpUsers.length() > 0))
          {
            int length = tpUsers.length();
            for (int i = 0; i < length; i++)
            {
              JSONObject user = tpUsers.optJSONObject(i);
              // Example: a tpUsers entry with firstname "A" and lastname "B" adds "A B is enrolled
              // in this course as part of a learning path and could not be unassigned" and a
              // newline.
              builder.append(String.format(Utils.getMobileText("%s is enrolled in this course as part of a learning path and could not be unassigned"), user.optString("firstname") + " " + user.optString("lastname")));
              builder.append("\n");
            }
          }
          if ((ruledUsers != null) && (ruledUsers.length() > 0))
          {
            int length = ruledUsers.length();
            for (int i = 0; i < length; i++)
            {
              JSONObject user = ruledUsers.optJSONObject(i);
              builder.append(String.format(Utils.getMobileText("%s matches the criteria of an automated assignment rule and could not be unassigned"), user.optString("firstname") + " " + user.optString("lastname")));
              builder.append("\n");
            }
          }
          // After a partial failure the button is enabled again, but the dialog's OK still
          // finishes the activity.
          nextButton.setEnabled(true);
          DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground).setTitle(alert).setId("failed_dialog").setMessage(builder.toString()).setOk(Utils.getMobileText("OK")).build();
          dialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
          dialog.setCancelable(false);
        }
        else
        {
          // A null response means the request failed. The error is shown and the button is enabled
          // again for a retry.
          Utils.showErrorCrouton(Activity_Assignments.this);
          runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              nextButton.setEnabled(true);
            }
          });
        }
      }
    });
    // Result of obligeToRetake. A true status with a message shows the success dialog; with an
    // empty message it finishes at once.
    viewModel.obligeToRetakeLiveData.observe(this, new Observer<S_ObligeToRetakeResponse>()
    {
      @Override
      public void onChanged(S_ObligeToRetakeResponse response)
      {
        if (response != null)
        {
          // Only a true status confirms or closes; a false status shows its message and turns the
          // button back on.
          if (response.isStatus()) {
            if (!"".equalsIgnoreCase(response.getStatusMessage()))
            {
              DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setId("success_dialog").setMessage(response.getStatusMessage()).setOk(Utils.getMobileText("OK")).build();
              dialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
              dialog.setCancelable(false);
            }
            else
            {
              finish();
            }
          } else {
            nextButton.setEnabled(true);
            if (!"".equalsIgnoreCase(response.getStatusMessage()))
            {
              // retake_failed_dialog is not handled in onDialogActionClicked, so its OK only
              // closes the dialog and the user stays on the attachments step.
              DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setId("retake_failed_dialog").setMessage(response.getStatusMessage()).setOk(Utils.getMobileText("OK")).build();
              dialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
            }
            else
            {
              Utils.showErrorCrouton(Activity_Assignments.this);
            }
          }
        }
        else
        {
          Utils.showErrorCrouton(Activity_Assignments.this);
          runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              nextButton.setEnabled(true);
            }
          });
        }
      }
    });
    viewModel.getExtraDataLiveData().observe(this, new Observer<String>()
    {
      @Override
      public void onChanged(String response)
      {
        // Whatever fromJSON builds from the response replaces extraData, and the first member page
        // is then loaded with an empty search.
        extraData = S_ExtraData.fromJSON(response);
        getMembers("", 0);
      }
    });
  }
  
  @Override
  protected void onResumeFragments()
  {
    // Runs once fragments can take transactions again.
    super.onResumeFragments();
    if (pendingDialog != null)
    {
      // The field is cleared before show, so each pending dialog is shown only once.
      DialogFragment dialog = pendingDialog;
      pendingDialog = null;
      dialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
    }
  }
  
  /**
   * Only positive answers act. The confirmation sends the request. The success dialog broadcasts a
   * refresh for group registration or academy announcements, then finishes. The failed dialog just
   * finishes. Cancel and every other dialog id leave the screen as it is.
   */
  @Override
  public void onDialogActionClicked(String dialogId, boolean positive, Serializable data)
  {
    if (positive) {
      switch (dialogId)
      {
      case "general_share_alert_dialog": 
        sendShare(message, dueType, dueDate);
        break;
      case "success_dialog": 
        if (type.equalsIgnoreCase("group_register"))
        {
          // Receivers of these local broadcasts must listen for the exact action strings and the
          // "refresh" extra.
          Intent intent = new Intent("refreshMemberList");
          intent.putExtra("refresh", true);
          LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        else if (type.equalsIgnoreCase("announcements"))
        {
          Intent intent = new Intent("refreshAnnouncements");
          intent.putExtra("refresh", true);
          LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
        return;
      case "failed_dialog": 
        finish();
        return;
      default: 
        break;
      }
    }
  }
  
  /**
   * Called by the sort dialog with its edited copy. The chosen "sort" value is copied into the
   * sort field that getMembers turns into "1" or "-1". The copy then replaces the field, and the
   * list reloads from offset 0 with the current search. The filter labels are rebuilt when the
   * members response arrives.
   */
  @Override
  public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filters)
  {
    if (sPreSetValues.getSelectedFilters().containsKey("sort")) {
      sPreSetValues.setSort(sPreSetValues.getSelectedFilters().get("sort"));
    }
    this.sPreSetValues = sPreSetValues;
    getMembers(searchText, 0);
  }
  
  /**
   * Saves the same id key per type group that onCreate reads, so a type added to one method's
   * branches must also be added to the other's.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    outState.putSerializable("preSetValuesGoals", sPreSetValues);
    outState.putString("action", action);
    outState.putString("type", type);
    outState.putBoolean("event_course_connected", courseConnected);
    if ((!type.equalsIgnoreCase("course")) && (!type.equalsIgnoreCase("courseAnnouncement")) && (!type.equalsIgnoreCase("inviteEnroll")))
    {
      if ((!type.equalsIgnoreCase("curriculum")) && (!type.equalsIgnoreCase("tpAnnouncement")) && (!type.equalsIgnoreCase("inviteToTp")))
      {
        if ((!type.equalsIgnoreCase("event_assign")) && (!type.equalsIgnoreCase("event_unassign")) && (!type.equalsIgnoreCase("event_notify")) && (!type.equalsIgnoreCase("virtual_assign")) && (!type.equalsIgnoreCase("virtual_unassign")) && (!type.equalsIgnoreCase("virtual_notify")) && (!type.equalsIgnoreCase("event")) && (!type.equalsIgnoreCase("virtual")))
        {
          if (type.equalsIgnoreCase("badge")) {
            outState.putLong("badgeId", badgeId);
          } else if ((!type.equalsIgnoreCase("group")) && (!type.equalsIgnoreCase("group_register"))) {
            if (type.equalsIgnoreCase("share")) {
              outState.putLong("contentId", elementId);
            } else if ((type.equalsIgnoreCase("ojt_assign")) || (type.equalsIgnoreCase("ojt_unassign")) || (type.equalsIgnoreCase("ojt_retake"))) {
              outState.putLong("ojtId", ojtId);
              outState.putLong("jtType", jtType);
            }
          } else {
            outState.putLong("groupId", groupId);
          }
        }
        else {
          outState.putLong("eventId", eventId);
        }
      }
      else {
        outState.putLong("curriculumId", curriculumId);
      }
    }
    else
    {
      outState.putLong("courseId", courseId);
      outState.putString("coupon", couponId);
      outState.putString("PageParamForDropdown", pageParamForDropdown);
    }
    super.onSaveInstanceState(outState);
  }
  
  @Override
  public void setDueDate(int dueType, String dueDate)
  {
    // Stored only; they are used when the confirmation's OK calls sendShare.
    this.dueDate = dueDate;
    this.dueType = dueType;
  }
  
  @Override
  public void setEnableButton(boolean enabled)
  {
    // Lets the attachments fragment enable or disable the final button, for example while its
    // input is incomplete.
    nextButton.setEnabled(enabled);
  }
  
  @Override
  public void setExcludeCompleted(boolean sendExcludeCompleted, boolean excludeCompleted)
  {
    this.sendExcludeCompleted = sendExcludeCompleted;
    this.excludeCompleted = excludeCompleted;
  }
  
  @Override
  public void setExcludeFromAssignmentRulesCompleted(boolean sendExcludeFromAssignmentRulesCompleted, boolean excludeFromAssignmentRulesCompleted)
  {
    this.sendExcludeFromAssignmentRulesCompleted = sendExcludeFromAssignmentRulesCompleted;
    this.excludeFromAssignmentRulesCompleted = excludeFromAssignmentRulesCompleted;
  }
  
  @Override
  public void setFileList(ArrayList<S_PendingFile> listFiles)
  {
    // The fragment's list reference is stored, so the back callback's clear empties that same
    // list.
    this.listFiles = listFiles;
  }
  
  @Override
  public void setFutureDate(String futureDate)
  {
    this.futureDate = futureDate;
  }
  
  @Override
  public void setHighPriority(boolean sendHighPriority, boolean highPriority, String highPriorityDays)
  {
    this.sendHighPriority = sendHighPriority;
    this.highPriority = highPriority;
    this.highPriorityDays = highPriorityDays;
  }
  
  @Override
  public void setIncludePrerequisites(boolean sendIncludePrerequisites, boolean includePrerequisites)
  {
    this.sendIncludePrerequisites = sendIncludePrerequisites;
    this.includePrerequisites = includePrerequisites;
  }
  
  @Override
  public void setMessage(String message)
  {
    // A null message would fail on isEmpty, so the fragment is expected to pass "" for no message.
    this.message = message;
    boolean hasMessage;
    if (!message.isEmpty()) {
      hasMessage = true;
    } else {
      hasMessage = false;
    }
    canSave = hasMessage;
  }
  
  @Override
  public void setSaveButtonTitle(String title)
  {
    // Lets the attachments fragment override the label set by openAttachmentsFragment.
    nextButton.setText(title);
  }
  
  @Override
  public void setSendCopyInbox(boolean sendCopyInbox, boolean copyInbox)
  {
    this.sendCopyInbox = sendCopyInbox;
    this.copyInbox = copyInbox;
  }
  
  @Override
  public void setUnassignUsers(boolean sendUnassignUsers, boolean unassignUsers)
  {
    this.sendUnassignUsers = sendUnassignUsers;
    this.unassignUsers = unassignUsers;
  }
  
  /**
   * Stores the fragment's list reference and enables the button only when at least one member is
   * selected. The label is relabelled with the count only for on-the-job training unassign, badge
   * award and group registration, because those confirm straight from the list. Example: an empty
   * selection for ojt_unassign gives a disabled "Unassign 0 Employees".
   */
  @Override
  public void updateSelectedEmployees(ArrayList<S_AcadMember> selectedEmployees)
  {
    this.selectedEmployees = selectedEmployees;
    boolean hasSelection;
    if (selectedEmployees.size() > 0) {
      hasSelection = true;
    } else {
      hasSelection = false;
    }
    nextButton.setEnabled(hasSelection);
    if ("unassign".equalsIgnoreCase(action))
    {
      if ("ojt_unassign".equals(type)) {
        if (selectedEmployees.size() != 1) {
          nextButton.setText(String.format(Utils.getMobileText("Unassign %d Employees"), selectedEmployees.size()));
        } else {
          nextButton.setText(Utils.getMobileText("Unassign 1 Employee"));
        }
      }
    }
    else if (("assing".equalsIgnoreCase(action)) && ("badge".equals(type))) {
      if (selectedEmployees.size() != 1) {
        nextButton.setText(String.format(Utils.getMobileText("Award %d Employees"), selectedEmployees.size()));
      } else {
        nextButton.setText(Utils.getMobileText("Award 1 Employee"));
      }
    } else if (("register".equalsIgnoreCase(action)) && ("group_register".equals(type))) {
      if (selectedEmployees.size() != 1) {
        nextButton.setText(String.format(Utils.getMobileText("Register %d Employees"), selectedEmployees.size()));
      } else {
        nextButton.setText(Utils.getMobileText("Register 1 Employee"));
      }
    }
  }
  
  @Override
  public void updateSelectedGroups(ArrayList<S_Group> selectedGroups)
  {
    // Stores the groups fragment's list reference. The button is enabled only when at least one
    // group is selected, and its label is not changed.
    this.selectedGroups = selectedGroups;
    boolean hasSelection;
    if (this.selectedGroups.size() > 0) {
      hasSelection = true;
    } else {
      hasSelection = false;
    }
    nextButton.setEnabled(hasSelection);
  }
}
