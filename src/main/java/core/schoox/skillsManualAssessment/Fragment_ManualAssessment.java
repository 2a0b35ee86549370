/*
 * Records a manual assessment of one academy member, either for a single skill or for a job made
 * of several weighted skills. The view model comes from the fragment arguments, or from saved
 * state after recreation. It fills the header and the adapter, then is changed in place as the
 * adapter reports scores, comments and dropdown taps. The custom-level bottom sheet sends its
 * choice back through onScoreChanged, using the id and master flag that onDropdown stored. Saving
 * runs one of two AsyncTasks; a true "status" finishes the host activity with RESULT_OK, anything
 * else shows an error crouton.
 */
package core.schoox.skillsManualAssessment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.skillsManualAssessment.proficiencyLevels.Activity_ProficiencyLevels;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ManualAssessment extends SchooxFragment implements Adapter_ManualAssessment.ActionListener, Fragment_BottomSheetActions.BottomSheetListener {

    /**
     * Key for the serialized view model, used both in the fragment arguments and in the saved
     * instance state.
     */
    public static final String VIEW_MODEL = "viewModel";

    private RelativeLayout root;
    private LinearLayout blocker;
    private Button saveButton;
    private LinearLayout bottomContainer;
    private TextView name;
    private RecyclerView assessmentList;
    private TextView customRatingValueTextView;
    /**
     * Choices for the custom rating bottom sheet, built in onCreateView; each action carries the
     * level id as a string, which onBottomSheetActionSelected parses back to an int score.
     */
    private ArrayList<BottomSheetAction> customRatingList = new ArrayList<>();
    private ImageView userProfilePhoto;
    private Adapter_ManualAssessment manualAssessmentAdapter;
    private ViewModel_ManualAssessment viewModel;
    /**
     * Set by onDropdown and later passed to onScoreChanged as the id, where the non-master branch
     * looks it up with viewModel.getSkill.
     */
    private int assessmentId;
    /**
     * Set by onDropdown together with assessmentId, so the bottom sheet choice goes either to the
     * master value or to one skill.
     */
    private boolean isMaster;

    /**
     * Saves a job assessment: the request names the job and sends every skill's score as form
     * fields in a POST body.
     */
    private class CreateUpdateJobAssessment extends AsyncTask<String, String, String> {
        private static final String NEW_ACTION = "newJobAssessment_v2";
        private static final String EDIT_ACTION = "editJobAssessment_v2";
        private static final String SKILL_ID = "skillId";
        private static final String VALUE = "value";
        private static final int NO_DATE_ID = -1;

        private final int acadId;
        private final long userId;
        private final long assessmentId;
        private final long jobId;
        private final String comments;
        private final String action;
        private final List<ViewModel_ManualAssessment.Skill> skills;
        private final boolean self;

        public CreateUpdateJobAssessment(int acadId, long userId, long jobId, long assessmentId, String comments, List<ViewModel_ManualAssessment.Skill> skills, boolean self) {
            this.acadId = acadId;
            this.userId = userId;
            this.jobId = jobId;
            this.assessmentId = assessmentId;
            this.comments = comments;
            this.skills = skills;
            // An assessment id of 0 creates a new assessment and any other id edits that one, e.g.
            // 0 gives newJobAssessment_v2 and 57 gives editJobAssessment_v2.
            this.action = assessmentId == 0 ? NEW_ACTION : EDIT_ACTION;
            this.self = self;
        }

        @Override
        protected String doInBackground(String... args) {
            // Free-text comments are Uri-encoded because they go into the query string; the
            // numeric ids are appended as they are.
            String s = Utils.proxyDomain + "talentManagement/ajax/manual.php?" +
                    "action=" + this.action +
                    "&acadId=" + this.acadId +
                    "&userId=" + this.userId +
                    "&jobId=" + this.jobId +
                    "&comments=" + Uri.encode(this.comments) +
                    "&assesmentId=" + this.assessmentId;
            // The self flag is added only when true; otherwise the request carries no self
            // parameter at all.
            if (self) {
                s += "&self=1";
            }

            // Scores are sent as form fields indexed by list position, e.g. two skills give
            // skillScores[0][skillId], skillScores[0][value], skillScores[1][skillId] and
            // skillScores[1][value].
            HashMap<String, Object> params = new HashMap<>();
            for (int i = 0; i < skills.size(); i++) {
                ViewModel_ManualAssessment.Skill skill = skills.get(i);
                params.put("skillScores[" + i + "][skillId]", String.valueOf(skill.getSkillId()));
                params.put("skillScores[" + i + "][value]", String.valueOf(skill.getValue()));
            }

            String res = Utils_Network.INSTANCE.doPostRequest(s, Utils_Network.TYPE_FORM, params, null, true);
            Utils.log(res);
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            // The loading state is cleared before the response is read, so the blocker hides and
            // the button comes back whether the save worked or not. A response that isn't JSON, or
            // has no boolean "status", ends in the catch block and shows the same error as status
            // false.
            hideLoading();
            try {
                JSONObject resJSON = new JSONObject(res);
                boolean status = resJSON.getBoolean("status");
                if (status) {
                    closeSuccessfully();
                } else {
                    Utils.showErrorCrouton(getSchooxActivity());
                }
            } catch (JSONException e) {
                Utils.showErrorCrouton(getSchooxActivity());
            }
        }
    }

    /**
     * Saves a single skill assessment with one score, the assigned flag and an optional request
     * date id, all sent as query parameters in a GET request.
     */
    private class CreateUpdateSkillAssessment extends AsyncTask<String, String, String> {
        private static final String NEW_ACTION = "newSkillAssessment_v2";
        private static final String EDIT_ACTION = "editSkillAssessment_v2";
        private static final int NO_DATE_ID = -1;

        private final int acadId;
        private final long userId;
        private final long assessmentId;
        private final long skillId;
        private final String comments;
        private final long datesId;
        private final double score;
        private final boolean isAssigned;
        private final String action;
        private final boolean self;

        public CreateUpdateSkillAssessment(int acadId, long userId, long skillId, long assessmentId, long datesId, double score, boolean isAssigned, String comments, boolean self) {
            this.acadId = acadId;
            this.userId = userId;
            this.skillId = skillId;
            this.assessmentId = assessmentId;
            this.comments = comments;
            this.datesId = datesId;
            this.score = score;
            this.isAssigned = isAssigned;
            this.action = assessmentId == 0 ? NEW_ACTION : EDIT_ACTION;
            this.self = self;
        }

        @Override
        protected String doInBackground(String... args) {
            // The score is appended as a double, so a master value of 3 goes out as "3.0".
            String s = Utils.proxyDomain + "talentManagement/ajax/manual.php?action=" + action
                    + "&acadId=" + acadId
                    + "&userId=" + userId
                    + "&skillId=" + skillId
                    + "&notes=" + Uri.encode(comments)
                    + "&score=" + score
                    + "&assesmentId=" + assessmentId
                    + "&assigned=" + (isAssigned ? 1 : 0);

            // A datesId of -1 means no assessment request is tied to this save, so the parameter
            // is left out.
            if (datesId != NO_DATE_ID) {
                s = s + "&datesId=" + datesId;
            }

            // Unlike the job request, self is always sent here, as 1 or 0.
            if (self) {
                s = s + "&self=1";
            } else {
                s = s + "&self=0";
            }
            String res = Utils_Network.INSTANCE.doGetRequest(s, true);
            Utils.log(res);
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            hideLoading();
            try {
                JSONObject resJSON = new JSONObject(res);
                boolean status = resJSON.getBoolean("status");
                if (status) {
                    closeSuccessfully();
                } else {
                    Utils.showErrorCrouton(getSchooxActivity());
                }
            } catch (JSONException e) {
                Utils.showErrorCrouton(getSchooxActivity());
            }
        }
    }

    /**
     * Wraps the view model in the arguments bundle so the fragment can rebuild it after the system
     * recreates it.
     */
    public static Fragment_ManualAssessment newInstance(ViewModel_ManualAssessment viewModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(VIEW_MODEL, viewModel);

        Fragment_ManualAssessment fragment = new Fragment_ManualAssessment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.activity_manual_assessment, container, false);

        // Keeps the soft keyboard closed when the screen opens, even though the list holds a
        // comment field.
        getSchooxActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Saved state wins over the arguments, so score and comment edits made before a recreation
        // aren't replaced by the original model.
        if (savedInstanceState != null) {
            viewModel = (ViewModel_ManualAssessment) savedInstanceState.getSerializable(VIEW_MODEL);
        } else {
            viewModel = (ViewModel_ManualAssessment) getArguments().getSerializable(VIEW_MODEL);
        }

        root = view.findViewById(R.id.root);

        blocker = view.findViewById(R.id.blocker);
        name = view.findViewById(R.id.name);
        name.setText(viewModel.getAcademyMember().getName());

        userProfilePhoto = view.findViewById(R.id.user_image);
        Picasso.get()
                .load(viewModel.getAcademyMember().getProfilePhoto())
                .placeholder(R.drawable.no_user_image)
                .error(R.drawable.no_user_image)
                .into(userProfilePhoto);

        saveButton = view.findViewById(R.id.save_button);
        saveButton.setText(Utils.getMobileText("Save"));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animates the blocker appearing; the button is disabled and the blocker is shown
                // so a second tap can't start a duplicate request. hideLoading undoes both.
                TransitionManager.beginDelayedTransition(root);

                saveButton.setEnabled(false);
                blocker.setVisibility(View.VISIBLE);

                // The academy id comes from the application's current academy at tap time, not
                // from the view model.
                int acadId = ((Application_Schoox) getSchooxActivity().getApplication()).getCurrentAcademy().getAcademyID();

                // type 2 is a job assessment, anything else a single skill assessment
                if (viewModel.getType() == ViewModel_ManualAssessment.JOB_ASSESSMENT) {
                    new CreateUpdateJobAssessment(
                            acadId,
                            viewModel.getAcademyMember().getUserId(),
                            viewModel.getJobId(),
                            viewModel.getAssessmentId(),
                            viewModel.getComment(),
                            viewModel.getSkills(),
                            viewModel.isSelf()
                    ).execute();
                } else {
                    // A single-skill save takes the skill id from the first entry in the skill
                    // list and sends the master value as the score, so the list must hold at least
                    // one skill.
                    new CreateUpdateSkillAssessment(
                            acadId,
                            viewModel.getAcademyMember().getUserId(),
                            viewModel.getSkills().get(0).getSkillId(),
                            viewModel.getAssessmentId(),
                            viewModel.getDatesId(),
                            viewModel.getMasterValue(),
                            viewModel.isAssigned(),
                            viewModel.getComment(),
                            viewModel.isSelf()
                    ).execute();
                }
            }
        });
        // For star and custom ratings, saving also needs a non-zero master value, since 0 means
        // nothing has been picked yet. Other rating types only need the assessment to be unlocked.
        if (viewModel.getRatingType() != S_ManualAssessment.STARS &&
                viewModel.getRatingType() != S_ManualAssessment.CUSTOM
        ) {
            saveButton.setEnabled(!viewModel.isLocked());
        } else {
            saveButton.setEnabled(!viewModel.isLocked() && viewModel.getMasterValue() != 0d);
        }

        bottomContainer = view.findViewById(R.id.bottom_container);
        // A locked assessment hides the bottom container, which holds the save button.
        bottomContainer.setVisibility(viewModel.isLocked() ? View.GONE : View.VISIBLE);

        assessmentList = view.findViewById(R.id.assessment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getSchooxActivity(), LinearLayoutManager.VERTICAL, false);
        assessmentList.setLayoutManager(layoutManager);
        // Item animations are turned off for the list, which is refreshed each time a score or
        // comment changes.
        assessmentList.setItemAnimator(null);

        manualAssessmentAdapter = new Adapter_ManualAssessment();
        manualAssessmentAdapter.setActionListener(this);

        assessmentList.setAdapter(manualAssessmentAdapter);
        manualAssessmentAdapter.setRatingType(viewModel.getRatingType());
        manualAssessmentAdapter.setMaxStars(viewModel.getMaxStars());
        manualAssessmentAdapter.setCustomLevelValues(viewModel.getCustomLevelValues());
        manualAssessmentAdapter.setTitle(viewModel.getName());
        manualAssessmentAdapter.setDescription(viewModel.getDescription());
        manualAssessmentAdapter.refresh(viewModel);

        // Null custom levels are skipped, so the bottom sheet lists only real levels, each with
        // its title and id.
        for (int i = 0; i < viewModel.getCustomLevelValues().size(); i++) {
            if (viewModel.getCustomLevelValues().get(i) != null) {
                customRatingList.add(new BottomSheetAction(
                        viewModel.getCustomLevelValues().get(i).getTitle(),
                        String.valueOf(viewModel.getCustomLevelValues().get(i).getId())));
            }
        }

        // Stacking from the end opens the list scrolled to its last items.
        layoutManager.setStackFromEnd(true);

        return view;
    }

    /**
     * Returns RESULT_OK to the calling activity and closes it. Anything thrown, for example
     * because the task finished after the fragment lost its activity, is swallowed so the late
     * callback can't crash.
     */
    private void closeSuccessfully() {
        try {
            Intent intent = new Intent();
            getSchooxActivity().setResult(Activity.RESULT_OK, intent);
            getSchooxActivity().finish();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Keeps the master value and the skill values consistent. A master score is copied into every
     * skill. A single skill score recomputes the master as the weight-averaged skill values,
     * rounded, e.g. values 4 and 2 with weights 1 and 3 give (4 + 6) / 4 = 2.5, which rounds to 3.
     */
    @Override
    public void onScoreChanged(int id, int score, boolean isMaster) {
        List<ViewModel_ManualAssessment.Skill> skills = viewModel.getSkills();

        if (isMaster) {
            viewModel.setMasterValue(score);
            for (ViewModel_ManualAssessment.Skill skill : skills) {
                skill.setValue(score);
            }
        } else {
            viewModel.getSkill(id).setValue(score);

            double iterator = 0d;
            double divisor = 0d;

            // weighted average of the skill values
            for (int i = 0; i < skills.size(); i++) {
                iterator += skills.get(i).getValue() * skills.get(i).getWeight();
                divisor += skills.get(i).getWeight();
            }

            // A total weight of 0 (for example an empty skill list) gives a master value of 0
            // instead of dividing by zero; Math.round returns a long, which is widened back to
            // double.
            viewModel.setMasterValue(divisor == 0d ? 0d : Math.round(iterator / divisor));
        }

        // The adapter is refreshed after both kinds of change so the master and skill rows show
        // the new numbers.
        manualAssessmentAdapter.refresh(viewModel);
        // Only star and custom ratings tie the save button to a non-zero master value; other types
        // leave it as it is.
        if (viewModel.getRatingType() != S_ManualAssessment.STARS
                && viewModel.getRatingType() != S_ManualAssessment.CUSTOM) {
            return;
        }
        saveButton.setEnabled(viewModel.getMasterValue() != 0d);
    }

    /**
     * Opens the proficiency levels screen for the tapped skill and the assessed user, passing both
     * ids as extras.
     */
    @Override
    public void onInfoIconPressed(int skillId) {
        Intent intent = new Intent(getActivity(), Activity_ProficiencyLevels.class);
        Bundle bundle = new Bundle();
        bundle.putInt("skillId", skillId);
        bundle.putLong("userId", viewModel.getAcademyMember().getUserId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Remembers which row opened the dropdown, because the bottom sheet reports only the chosen
     * value and onBottomSheetActionSelected needs the target.
     */
    @Override
    public void onDropdown(int assessmentId, boolean isMaster) {
        this.assessmentId = assessmentId;
        this.isMaster = isMaster;
        show(Fragment_BottomSheetActions.newInstance(customRatingList));
    }

    /**
     * Only the view model is updated; the comment is sent when the user saves.
     */
    @Override
    public void onCommentChanged(String comment) {
        viewModel.setComment(comment);
    }

    /**
     * The value is the custom level id, parsed as an int and applied as a score to the target that
     * onDropdown stored.
     */
    @Override
    public void onBottomSheetActionSelected(String value, String name, Serializable data) {
        onScoreChanged(assessmentId, Integer.parseInt(value), isMaster);
    }

    /**
     * Stores the edited view model so onCreateView can restore it instead of the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(VIEW_MODEL, viewModel);
    }

    /**
     * Re-enables the save button whatever the rating type or master value, and animates the
     * blocker away.
     */
    private void hideLoading() {
        TransitionManager.beginDelayedTransition(root);
        blocker.setVisibility(View.GONE);
        saveButton.setEnabled(true);
    }
}
