/*
 * Shows one academy member's manual skill and job assessments and opens an editor for any of them.
 * When the view is created, GetSkills loads the member's skills, jobs and requests.
 * updateAllSkills then builds the spinner menu (updateMenu) or redraws the current mode (update),
 * and each spinner choice calls update to switch between the details list and the request list.
 * Opening an active request sets datesId and runs GetRequestDetails, which stores that request's
 * skills and shows them through updateDetails. All state lives in the serializable viewModel,
 * where a datesId of -1 means no request is open; a successful return from the editor triggers a
 * reload.
 */
package core.schoox.skillsManualAssessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the create, edit and open-request callbacks from both list adapters; onLoadMore belongs
 * to the request list's interface.
 */
public class Fragment_ManualAssessmentList extends SchooxFragment implements Adapter_AssessmentList.ActionListener, Adapter_RequestAssessmentList.ActionListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * One key serves three places: the fragment arguments, the saved instance state and the Intent
     * extra handed to Activity_ManualAssessment.
     */
    public static final String VIEW_MODEL = "viewModel";
    private TextView assessVia;
    private TextView name;
    private ImageView userProfilePhoto;
    private ViewGroup root;
    private LinearLayout requestsContainer;
    private LinearLayout detailsContainer;
    private RecyclerView detailsList;
    private RecyclerView requestsList;
    private ProgressBar loadingBar;
    private LinearLayout requestHeaderContainer;
    private AppCompatSpinner assessType;
    private TextView requestHeaderTitleText;
    /**
     * Holds the loaded S_ManualAssessment, the current view mode, the open request's datesId (-1
     * when none), the optional tracked request and the self flag; restored in onCreateView before
     * any view is filled.
     */
    private ViewModel_ManualAssessmentList viewModel;
    /**
     * Other result codes are ignored. With no request open and no tracked request, everything is
     * refetched with the loading bar hidden; otherwise only the open request's skills are
     * reloaded.
     */
    ActivityResultLauncher requestCreateAssessment = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (viewModel.getDatesId() == -1 && viewModel.getTrackRequest() == null) {
                fetchAllSkills(false);
            } else {
                fetchRequestDetails(false);
            }
        }
    });

    /**
     * Builds the editor model for a job; assessmentId 0 comes from onCreateJobAssessment and 0
     * jobs from the edit path. Rating type, max stars and custom levels are copied from the loaded
     * data, so getManualAssessment() must be non-null.
     */
    private ViewModel_ManualAssessment createManualAssessmentModelForJob(int assessmentId, int jobId) {
        Pair<S_JobAssessment, S_Assessment> args =
                viewModel.getManualAssessment().getJobAssessment(jobId, assessmentId);
        ViewModel_ManualAssessment jobMainAssess = new ViewModel_ManualAssessment();
        jobMainAssess.setJobId(jobId);
        jobMainAssess.setType(ViewModel_ManualAssessment.JOB_ASSESSMENT);
        jobMainAssess.setAcademyMember(viewModel.getAcademyMember());
        jobMainAssess.setName(args.first.getName());
        jobMainAssess.setRatingType(viewModel.getManualAssessment().getRatingType());
        jobMainAssess.setMaxStars(viewModel.getManualAssessment().getRating().getMaxStars());
        jobMainAssess.setCustomLevelValues(viewModel.getManualAssessment().getRating().getCustomLevelValues());
        // When an existing assessment is found, its values, comment and lock state are loaded;
        // otherwise the date is now and the master value is 0.
        if (args.second != null) {
            jobMainAssess.setAssessmentId(assessmentId);
            // Job models keep the date in milliseconds, while the skill and request builders below
            // keep seconds; e.g. a stored 1000 becomes 1000000 here.
            jobMainAssess.setDate(args.second.getDate() * 1000L); // convert to millis
            jobMainAssess.setMasterValue(args.second.getValue());
            jobMainAssess.setComment(args.second.getComments());
            jobMainAssess.setLocked(args.second.isLocked());
        } else {
            jobMainAssess.setDate(System.currentTimeMillis());
            jobMainAssess.setMasterValue(0);
        }

        // Skills come from the existing assessment when there is one, so its saved values apply;
        // otherwise the job's own skill list is used and every value is reset to 0.
        List<S_Skill> jobSkills = args.second != null ? args.second.getSkills() : args.first.getSkills();
        List<ViewModel_ManualAssessment.Skill> skillList = new ArrayList<>();
        ViewModel_ManualAssessment.Skill skillItem;
        for (S_Skill skill : jobSkills) {
            skillItem = new ViewModel_ManualAssessment.Skill();
            skillItem.setSkillId(skill.getSkillId());
            skillItem.setName(skill.getName());
            if (args.second != null) {
                skillItem.setValue(skill.getValue());
            } else {
                skillItem.setValue(0);
            }
            skillItem.setWeight(skill.getWeight());
            // Each skill of a job is shown in the editor; weight and level-info flags are carried
            // over unchanged.
            skillItem.setVisible(true);
            skillItem.setHasLevelInfo(skill.hasLevelInfo());
            skillList.add(skillItem);
        }
        jobMainAssess.setSkills(skillList);
        return jobMainAssess;
    }

    /**
     * Builds the editor model for a skill inside an open request. getRequest(datesId) must already
     * hold the skill assessments that GetRequestDetails stored, or getSkillAssessment cannot find
     * skillId.
     */
    private ViewModel_ManualAssessment createManualAssessmentModelForRequest(int datesId, int skillId, int assessmentId) {
        ViewModel_ManualAssessment manualAssessModel = new ViewModel_ManualAssessment();
        manualAssessModel.setAcademyMember(viewModel.getAcademyMember());
        manualAssessModel.setType(ViewModel_ManualAssessment.SKILL_ASSESSMENT);
        manualAssessModel.setDatesId(datesId);
        manualAssessModel.setRatingType(viewModel.getManualAssessment().getRatingType());
        manualAssessModel.setMaxStars(viewModel.getManualAssessment().getRating().getMaxStars());
        manualAssessModel.setCustomLevelValues(viewModel.getManualAssessment().getRating().getCustomLevelValues());

        S_SkillAssessment skillAssess = viewModel.getManualAssessment().getRequest(datesId).getSkillAssessment(skillId);
        S_Assessment assessment = skillAssess.getAssessment(assessmentId);
        manualAssessModel.setName(skillAssess.getName());
        manualAssessModel.setDescription(skillAssess.getDescription());
        ViewModel_ManualAssessment.Skill skill = new ViewModel_ManualAssessment.Skill();
        skill.setName(skillAssess.getName());
        skill.setSkillId(skillId);
        // A null assessment means a new one (assessmentId 0): the date becomes the current time in
        // seconds and the value 0, and no assessment id is set.
        if (assessment != null) {
            manualAssessModel.setComment(assessment.getComments());
            manualAssessModel.setAssessmentId(assessmentId);
            manualAssessModel.setDate(assessment.getDate());
            manualAssessModel.setLocked(assessment.isLocked());
            skill.setValue(assessment.getValue());
        } else {
            manualAssessModel.setDate(System.currentTimeMillis() / 1000); // convert to seconds
            skill.setValue(0);
        }
        // The model carries a single skill, so the master value mirrors that skill's value.
        manualAssessModel.setMasterValue(skill.getValue());
        manualAssessModel.getSkills().add(skill);
        return manualAssessModel;
    }

    /**
     * Builds the editor model for a standalone skill; isAssigned picks the assigned-skills lookup
     * instead of the all-skills one, and the flag is passed on to the editor.
     */
    private ViewModel_ManualAssessment createManualAssessmentModelForSkill(int assessmentId, int skillId, boolean isAssigned) {
        Pair<S_SkillAssessment, S_Assessment> pair;
        if (isAssigned) {
            pair = viewModel.getManualAssessment().getAssignedSkillAssessment(skillId, assessmentId);
        } else {
            pair = viewModel.getManualAssessment().getSkillAssessment(skillId, assessmentId);
        }

        ViewModel_ManualAssessment manualAssessModel;
        // pair.second is null for a new assessment
        manualAssessModel = new ViewModel_ManualAssessment();
        manualAssessModel.setType(ViewModel_ManualAssessment.SKILL_ASSESSMENT);
        manualAssessModel.setRatingType(viewModel.getManualAssessment().getRatingType());
        manualAssessModel.setMaxStars(viewModel.getManualAssessment().getRating().getMaxStars());
        manualAssessModel.setCustomLevelValues(viewModel.getManualAssessment().getRating().getCustomLevelValues());
        manualAssessModel.setAcademyMember(viewModel.getAcademyMember());
        manualAssessModel.setAssigned(isAssigned);
        manualAssessModel.setName(pair.first.getName());
        manualAssessModel.setDescription(pair.first.getDescription());
        ViewModel_ManualAssessment.Skill skill = new ViewModel_ManualAssessment.Skill();
        skill.setName(pair.first.getName());
        skill.setSkillId(pair.first.getSkillId());

        if (pair.second != null) {
            manualAssessModel.setAssessmentId(assessmentId);
            manualAssessModel.setComment(pair.second.getComments());
            manualAssessModel.setDate(pair.second.getDate());
            manualAssessModel.setCreator(pair.second.getByName());
            manualAssessModel.setLocked(pair.second.isLocked());
            // The source text joins label and item when both survive sanitizing, e.g. label
            // "Course" and item "Intro" give "Course: Intro"; with only a label it is the label
            // alone, and with no label nothing is set.
            if (Utils.sanitizeString(pair.second.getLabel()) != null && Utils.sanitizeString(pair.second.getItem()) != null) {
                manualAssessModel.setFrom(pair.second.getLabel() + ": " + pair.second.getItem());
            } else if (Utils.sanitizeString(pair.second.getLabel()) != null) {
                manualAssessModel.setFrom(pair.second.getLabel());
            }
            // The creator first receives the raw name above and is overwritten here with the
            // translated "by %s" form when the name is usable.
            if (Utils.sanitizeString(pair.second.getByName()) != null) {
                manualAssessModel.setCreator(String.format(Utils.getMobileText("by %s"), pair.second.getByName()));
            }
            skill.setValue(pair.second.getValue());
        } else {
            skill.setValue(0);
            manualAssessModel.setDate(System.currentTimeMillis() / 1000); // convert to seconds
        }
        manualAssessModel.setMasterValue(skill.getValue());
        manualAssessModel.getSkills().add(skill);
        return manualAssessModel;
    }

    /**
     * The academy id comes from the application's current academy and the user id from the member
     * shown. The task is registered with the activity, and the loading bar is shown only when
     * fetchRequests is true; the result handler hides it again.
     */
    private void fetchAllSkills(boolean fetchRequests) {
        int acadMemberId = ((Application_Schoox) getSchooxActivity().getApplication()).getCurrentAcademy().getAcademyID();
        long userId = viewModel.getAcademyMember().getUserId();
        getSchooxActivity().addTask(new GetSkills(acadMemberId, userId).execute());
        loadingBar.setVisibility(fetchRequests ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a tracked request, the skills of the request in datesId are fetched with
     * getRequestSkills_v2; with one, the tracked request's own datesId is used with getUser_v2.
     * The loading bar follows the loading flag.
     */
    private void fetchRequestDetails(boolean loading) {
        int acadMemberId = ((Application_Schoox) getSchooxActivity().getApplication()).getCurrentAcademy().getAcademyID();
        long userId = viewModel.getAcademyMember().getUserId();

        if (viewModel.getTrackRequest() == null) {
            getSchooxActivity().addTask(new GetRequestDetails(acadMemberId, userId, viewModel.getDatesId(), GetRequestDetails.GET_REQUEST_SKILLS).execute());
        } else {
            getSchooxActivity().addTask(new GetRequestDetails(acadMemberId, userId, viewModel.getTrackRequest().getDatesId(), GetRequestDetails.GET_USER).execute());
        }
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The list model travels in the arguments bundle; onCreateView reads it back under the same
     * key.
     */
    public static Fragment_ManualAssessmentList newInstance(ViewModel_ManualAssessmentList assessmentList) {
        Fragment_ManualAssessmentList fragment = new Fragment_ManualAssessmentList();
        Bundle args = new Bundle();
        args.putSerializable(VIEW_MODEL, assessmentList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Launched through requestCreateAssessment so that a successful save reloads the data.
     */
    private void openManualAssessment(ViewModel_ManualAssessment viewModel) {
        Intent i = new Intent(getSchooxActivity(), Activity_ManualAssessment.class);
        i.putExtra(VIEW_MODEL, viewModel);
        requestCreateAssessment.launch(i);
    }

    /**
     * Switches the visible list to the chosen menu id. The previous mode is captured first because
     * setViewMode overwrites it, and both the header restore and the scroll reset rely on the old
     * value.
     */
    private void update(String itemId, S_ManualAssessment data) {
        String prevViewMode = this.viewModel.getViewMode().concat("");
        // the "Skills" header is not selectable, restore the previous selection
        if ("menuSkills".equals(itemId)) {
            int item = ((Adapter_TreeMenu) assessType.getAdapter()).getItemIndex(prevViewMode);
            assessType.setSelection(item);
            return;
        }
        viewModel.setViewMode(itemId);
        viewModel.setManualAssessment(data);
        // Every switch leaves request context by resetting datesId, so later create and edit
        // clicks build standalone skill models; only the tracked-request branch below sets it
        // again.
        viewModel.setDatesId(-1);
        Adapter_RequestAssessmentList requestAdapt = (Adapter_RequestAssessmentList) requestsList.getAdapter();
        Adapter_AssessmentList detailAdapt = (Adapter_AssessmentList) detailsList.getAdapter();
        // Animates the visibility changes that follow in the switch.
        TransitionManager.beginDelayedTransition(root);
        requestHeaderContainer.setVisibility(View.GONE);
        switch (itemId) {
            case "menuAllSkills":
                detailAdapt.setIsTrackRequest(false);
                detailAdapt.updateFromSkills(data.getSkills());
                detailsContainer.setVisibility(View.VISIBLE);
                requestsContainer.setVisibility(View.GONE);
                // Returning from a request's skill list scrolls back to the top, since the same
                // details list was showing the request's skills.
                if (prevViewMode.equals("requestDetails"))
                    detailsList.scrollToPosition(0);
                break;
            case "menuRequiredSkills":
                // For a tracked request viewed by someone else, the request header and details
                // list are shown in tracked mode and datesId points at that request.
                if (viewModel.getTrackRequest() != null && !viewModel.isSelf()) {
                    detailAdapt.setIsTrackRequest(true);
                    viewModel.setDatesId(viewModel.getTrackRequest().getDatesId());
                    requestHeaderContainer.setVisibility(View.VISIBLE);
                    detailsContainer.setVisibility(View.VISIBLE);
                    requestsContainer.setVisibility(View.GONE);
                } else if (data.getRequests().size() > 0 && !viewModel.isSelf()) {
                    detailAdapt.setIsTrackRequest(false);
                    requestAdapt.refresh(data.getRequests());
                    detailsContainer.setVisibility(View.GONE);
                    requestsContainer.setVisibility(View.VISIBLE);
                    requestHeaderContainer.setVisibility(View.GONE);
                } else {
                    // to skills list
                    detailAdapt.updateFromSkills(data.getAssignedSkills());
                    detailsContainer.setVisibility(View.VISIBLE);
                    requestsContainer.setVisibility(View.GONE);
                }
                break;
            case "menuJob":
                detailAdapt.setIsTrackRequest(false);
                detailAdapt.updateFromJobs(data.getJobs());
                detailsContainer.setVisibility(View.VISIBLE);
                requestsContainer.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Runs after each GetSkills response. A tracked request rebuilds the menu and then opens that
     * request at once. Otherwise the first load, with no data or no spinner adapter yet, builds
     * the menu; later loads redraw the current view mode with the fresh data.
     */
    private void updateAllSkills(S_ManualAssessment manualAssessment) {
        if (viewModel.getTrackRequest() != null) {
            updateMenu(manualAssessment);
            onOpenRequestDetails(viewModel.getTrackRequest());
        } else {
            if (viewModel.getManualAssessment() == null || assessType.getAdapter() == null) {
                updateMenu(manualAssessment);
            } else {
                update(viewModel.getViewMode(), manualAssessment);
            }
        }
    }

    /**
     * Marks the mode as "requestDetails", which update later checks to scroll back to the top, and
     * shows the request's skills in tracked mode.
     */
    private void updateDetails(List<S_SkillAssessment> requestSkills) {
        viewModel.setViewMode("requestDetails");
        Adapter_AssessmentList detailsAdapt = (Adapter_AssessmentList) detailsList.getAdapter();
        detailsAdapt.setIsTrackRequest(true);
        detailsAdapt.updateFromSkills(requestSkills);
    }

    /**
     * Stores the data, then rebuilds the spinner. The Jobs entry appears only when viewing another
     * member, the "Skills" header always appears, and each skill entry appears only when it has
     * content. The last item is selected, which the spinner reports to onItemSelected and so to
     * update. For example, another member with skills and required skills gets Jobs, Skills, All
     * Skills, Required Skills, and index 3 opens Required Skills.
     */
    private void updateMenu(S_ManualAssessment data) {
        viewModel.setManualAssessment(data);
        Context ctx = getContext();
        Adapter_TreeMenu adapter = new Adapter_TreeMenu(ctx);
        List<Adapter_TreeMenu.Data> menuItems = new ArrayList<>();
        if(!viewModel.isSelf())
            menuItems.add(new Adapter_TreeMenu.Data("menuJob", Utils.getMobileText("Jobs"), true, data.getJobs().isEmpty()));
        menuItems.add(new Adapter_TreeMenu.Data("menuSkills", Utils.getMobileText("Skills"), true));

        if (!data.getSkills().isEmpty()) {
            menuItems.add(new Adapter_TreeMenu.Data("menuAllSkills", Utils.getMobileText("All Skills"), false));
        }
        if (!data.getAssignedSkills().isEmpty() || !data.getRequests().isEmpty()) {
            menuItems.add(new Adapter_TreeMenu.Data("menuRequiredSkills", Utils.getMobileText("Required Skills"), false));
        }
        adapter.setItems(menuItems);
        assessType.setAdapter(adapter);
        assessType.setSelection(menuItems.size() - 1);
    }

    /**
     * 0 marks a new assessment, so the builder falls back to the job's template skills when no
     * stored assessment matches.
     */
    @Override
    public void onCreateJobAssessment(int jobId) {
        ViewModel_ManualAssessment manualAssessment = createManualAssessmentModelForJob(0, jobId);
        openManualAssessment(manualAssessment);
    }

    @Override
    public void onCreateSkillAssessment(int skillId, boolean isAssigned) {
        // datesId -1 means no request is open, so a standalone skill model is built; otherwise the
        // skill belongs to the open request.
        ViewModel_ManualAssessment manualAssessment = viewModel.getDatesId() == -1 ? createManualAssessmentModelForSkill(0, skillId, isAssigned) : createManualAssessmentModelForRequest(viewModel.getDatesId(), skillId, 0);
        openManualAssessment(manualAssessment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_manual_assessment_list, container, false);
        if (savedInstanceState != null) {
            viewModel = (ViewModel_ManualAssessmentList) savedInstanceState.getSerializable(VIEW_MODEL);
        } else {
            viewModel = (ViewModel_ManualAssessmentList) getArguments().getSerializable(VIEW_MODEL);
        }
        loadingBar = rootView.findViewById(R.id.loading_bar);
        name = rootView.findViewById(R.id.name);
        // username
        name.setText(viewModel.getAcademyMember().getName());
        // profile picture
        userProfilePhoto = rootView.findViewById(R.id.user_image);
        Context ctx = getContext();
        // Picasso shows the fallback image both while the photo loads and if it fails.
        Picasso.get()
                .load(viewModel.getAcademyMember().getProfilePhoto())
                .placeholder(R.drawable.no_user_image)
                .error(R.drawable.no_user_image)
                .into(userProfilePhoto);

        root = rootView.findViewById(R.id.root_lists);

        requestsContainer = rootView.findViewById(R.id.requests_container);
        detailsContainer = rootView.findViewById(R.id.details_container);

        // detail list
        detailsList = rootView.findViewById(R.id.details_list);
        LinearLayoutManager detailsLayoutManager = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);
        detailsList.setLayoutManager(detailsLayoutManager);
        Adapter_AssessmentList detailsAdapt = new Adapter_AssessmentList();
        detailsAdapt.setActionListener(this);
        detailsAdapt.setSelf(viewModel.isSelf());
        detailsList.setAdapter(detailsAdapt);
        // request list
        requestsList = rootView.findViewById(R.id.requests_list);
        // This manager is used only to read the orientation for the divider; the list gets its own
        // instance on the next line.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);
        requestsList.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false));
        Adapter_RequestAssessmentList requestAdapt = new Adapter_RequestAssessmentList(requestsList, new ArrayList<>(), this, this);
        // The request list always shows the complete set, so paging stays off and onLoadMore is
        // never needed.
        requestAdapt.disableLoadMore();
        requestsList.setAdapter(requestAdapt);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(ctx, layoutManager.getOrientation());
        Drawable drawable = ContextCompat.getDrawable(ctx, R.drawable.horizontal_divider);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(ctx, R.color.divider_color));
        itemDecoration.setDrawable(drawable);
        requestsList.addItemDecoration(itemDecoration);

        requestHeaderContainer = rootView.findViewById(R.id.request_header_container);
        requestHeaderTitleText = rootView.findViewById(R.id.request_header_title_text);

        assessType = rootView.findViewById(R.id.assess_type_spinner);
        assessType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Adapter_TreeMenu.Data item = (Adapter_TreeMenu.Data) assessType.getAdapter().getItem(position);
                update(item.id, viewModel.getManualAssessment());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // for a tracked request the assessment type choice is hidden
        assessVia = rootView.findViewById(R.id.assess_via_text);
        // Without a tracked request, tapping the request header goes back to the request list or
        // skills through the Required Skills branch.
        if (viewModel.getTrackRequest() == null) {
            requestHeaderContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update("menuRequiredSkills", viewModel.getManualAssessment());
                }
            });
            assessVia.setText(Utils.getMobileText("Assess via"));

        } else {
            rootView.findViewById(R.id.back_button).setVisibility(View.GONE);
            rootView.findViewById(R.id.assess_type_container).setVisibility(View.GONE);
            assessVia.setText(Utils.getMobileText("Assess via required skills"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) assessVia.getLayoutParams();
            // With the type chooser hidden, the label gets an 8dp bottom margin, keeping its other
            // margins.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, Utils.dp(getSchooxActivity(), 8));
            assessVia.setLayoutParams(layoutParams);
        }
        return rootView;
    }

    @Override
    public void onEditJobAssessment(int assessmentId, int jobId) {
        ViewModel_ManualAssessment manualAssessment = createManualAssessmentModelForJob(assessmentId, jobId);
        openManualAssessment(manualAssessment);
    }

    @Override
    public void onEditSkillAssessment(int assessmentId, int skillId, boolean isAssigned) {
        // Same choice as for creation: a standalone skill model when no request is open, otherwise
        // one tied to the open request's datesId.
        ViewModel_ManualAssessment manualAssessment = viewModel.getDatesId() == -1 ? createManualAssessmentModelForSkill(assessmentId, skillId, isAssigned) : createManualAssessmentModelForRequest(viewModel.getDatesId(), skillId, assessmentId);
        openManualAssessment(manualAssessment);
    }

    /**
     * Left empty because load-more is disabled on the request list.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onOpenRequestDetails(S_AssessmentRequest request) {
        // Inactive requests do nothing. datesId is set before fetching so that the fetch, the
        // later edit clicks and the reload after saving all address this request.
        if (request.isActive()) {
            TransitionManager.beginDelayedTransition(root);
            // The header shows the request's start date through the translated "Request: %s" text.
            requestHeaderTitleText.setText(String.format(Utils.getMobileText("Request: %s"), Utils_DateTime.getDateFormatted(request.getStartDate())));
            requestHeaderContainer.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.VISIBLE);
            requestsContainer.setVisibility(View.GONE);
            viewModel.setDatesId(request.getDatesId());
            fetchRequestDetails(true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole model, with the loaded data and current mode, is kept so a recreated fragment
        // can restore it in onCreateView.
        outState.putSerializable(VIEW_MODEL, viewModel);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load shows the loading bar, which GetSkills hides when done.
        fetchAllSkills(true);
    }

    /**
     * Fetches the member's full assessment data with getUser_v2 off the main thread, then parses
     * it and hands it to updateAllSkills on the main thread.
     */
    private class GetSkills extends AsyncTask<String, String, String> {
        private final int academyId;
        private final long userId;

        GetSkills(int academyId, long userId) {
            this.academyId = academyId;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(String... params) {
            String urlStr = Utils.proxyDomain + "talentManagement/ajax/manual.php?action=getUser_v2&acadId=" + academyId + "&userId=" + userId;
            String str;
            // Unlike GetRequestDetails, which only adds self=1, this request always sends the self
            // flag as 1 or 0.
            if (viewModel.isSelf())
                str = urlStr + "&self=1";
            else
                str = urlStr + "&self=0";
            String result = Utils_Network.INSTANCE.doGetRequest(str, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonobject = new JSONObject(result);
                S_ManualAssessment manualAssessment = S_ManualAssessment.fromJSON(jsonobject);
                // The tracked request is not part of the response, so it is appended to make
                // getRequest(datesId) find it when its skills arrive.
                if (viewModel.getTrackRequest() != null) {
                    manualAssessment.getRequests().add(viewModel.getTrackRequest());
                }
                updateAllSkills(manualAssessment);

            } catch (JSONException e) {
                Utils.showErrorCrouton(getSchooxActivity());
            }
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the skills of one request, named by datesId, and stores them in that request.
     * GET_REQUEST_SKILLS serves requests from the request list; GET_USER serves a tracked request
     * and adds page=individual.
     */
    private class GetRequestDetails extends AsyncTask<String, String, String> {
        private final static String GET_REQUEST_SKILLS = "getRequestSkills_v2";
        private final static String GET_USER = "getUser_v2";
        private final int academyId;
        private final long userId;
        private final int datesId;
        private String action;

        GetRequestDetails(int academyId, long userId, int datesId, String action) {
            this.academyId = academyId;
            this.userId = userId;
            this.datesId = datesId;
            this.action = action;
        }

        @Override
        protected String doInBackground(String... params) {
            String urlStr = Utils.proxyDomain + "talentManagement/ajax/manual.php?action="+action+"&acadId=" + academyId + "&userId=" + userId + "&datesId=" + datesId;
            if(viewModel.isSelf())
                urlStr+="&self=1";
            if(action.equalsIgnoreCase(GET_USER))
                urlStr+="&page=individual";
            String result = Utils_Network.INSTANCE.doGetRequest(urlStr, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonobject = new JSONObject(result);
                JSONArray jsonArray;
                // The two actions return skills in different places: under "user" for getUser_v2,
                // at the top level otherwise.
                if(action.equalsIgnoreCase(GET_USER))
                    jsonArray = jsonobject.getJSONObject("user").optJSONArray("skills");
                else
                    jsonArray = jsonobject.optJSONArray("skills");
                // A missing or empty skills array shows a message, hides the loading bar and
                // returns without touching the lists or the stored request.
                if (jsonArray == null || jsonArray.length() == 0) {
                    Utils.showCrouton(getSchooxActivity(), "Associate with metrics to continue");
                    loadingBar.setVisibility(View.GONE);
                    return;
                }
                List<S_SkillAssessment> requestSkills = new ArrayList<>();
                JSONObject skillObj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    skillObj = jsonArray.getJSONObject(i);
                    // Parsing needs the rating type and custom levels from the loaded data, so
                    // this task must run after GetSkills has filled the model.
                    requestSkills.add(S_SkillAssessment.fromJSON(skillObj, viewModel.getManualAssessment().getRatingType(), viewModel.getManualAssessment().getRating().getCustomLevelValues()));
                }
                // data for request kept in request
                viewModel.getManualAssessment().getRequest(datesId).setSkillAssessments(requestSkills);
                updateDetails(requestSkills);
            } catch (JSONException e) {
                Utils.showErrorCrouton(getSchooxActivity());
            }
            loadingBar.setVisibility(View.GONE);
        }
    }
}
