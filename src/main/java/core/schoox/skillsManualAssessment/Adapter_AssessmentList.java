/*
 * Shows manual assessments as an expandable RecyclerView list, grouped either by skill or by job.
 * updateFromSkills or updateFromJobs stores the source list and sets the other list to null. The
 * matching generate method then flattens the list into group rows, and a group's assessment rows
 * follow it only when that group's key is in openedItemsId. refresh diffs the old flat list
 * against the new one and swaps it in for the view holders to bind. Tapping a group's left side
 * toggles its key and regenerates the list, while the assess button and child rows call the
 * ActionListener.
 */
package core.schoox.skillsManualAssessment;

import core.schoox.skillsManualAssessment.metricsAssessments.S_CustomLevelRating;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Adapter_AssessmentList extends RecyclerView.Adapter {

    /**
     * Receives edit and create requests from row clicks; it must be set before any row is tapped,
     * since the click handlers call it without a null check.
     */
    private ActionListener actionListener;

    /**
     * Source lists for the two modes; only one is non-null after an update, and refresh() picks
     * the mode from which one that is.
     */
    private List<S_SkillAssessment> skillAssessments = new ArrayList<>();
    private SparseArray<S_SkillAssessment> skillAssessmentsById = new SparseArray<>();
    private List<S_JobAssessment> jobAssessments = new ArrayList<>();
    private SparseArray<S_JobAssessment> jobAssessmentsById = new SparseArray<>();

    /**
     * Flat list currently shown: each group item is followed by its child items when opened, and
     * positions and view types are read from it.
     */
    private List<BaseItem> generatedItems = new ArrayList<>();
    /**
     * Keys of expanded groups built by generateOpenedItemId; they survive regeneration, so a group
     * stays open across refreshes and data updates.
     */
    private List<String> openedItemsId = new ArrayList<>();

    private boolean isSelf;
    private boolean isTrackRequest;

    /**
     * Rebuilds rows from the stored source without new data. Skills win while skillAssessments is
     * non-null, which holds from construction until updateFromJobs clears it.
     */
    public void refresh() {
        if (skillAssessments != null) {
            refresh(generatedItems, generateFromSkills(skillAssessments, isTrackRequest));
        } else if (jobAssessments != null) {
            refresh(generatedItems, generateFromJobs(jobAssessments, isTrackRequest));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View holders come only from onCreateViewHolder, which always returns a BaseViewHolder
        // subclass, so this cast holds.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(generatedItems.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both group types get the group layout; every other type gets the child layout.
        if (viewType == BaseItem.TYPE_GROUP_JOB || viewType == BaseItem.TYPE_GROUP_SKILL) return createGroupViewHolder(viewGroup);
        else return createChildViewHolder(viewGroup);
    }

    /**
     * Computes the difference between the old and new flat lists, then makes the new list current.
     */
    private void refresh(List<BaseItem> from, List<BaseItem> to) {

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback_AssessmentList(from, to));

        // Assigned before dispatching so that getItemCount and getItemViewType already answer from
        // the new list when RecyclerView applies the updates.
        generatedItems = to;

        result.dispatchUpdatesTo(this);
        // Also forces a full rebind after the granular updates.
        notifyDataSetChanged();
    }

    private ChildViewHolder createChildViewHolder(@NonNull ViewGroup viewGroup) {

        ChildViewHolder holder = new ChildViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_skills_assessment_history, viewGroup, false));

        // The holder is stored as the view's tag so one listener can read whatever item the
        // recycled holder is bound to at click time, rather than capturing a position.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildItem data = (ChildItem) ((ChildViewHolder) v.getTag()).data;

                if (data.type == BaseItem.TYPE_CHILD_SKILL) {
                    // For a child, id is the assessment id and parentId is the skill or job id,
                    // matching the listener's argument order; skills are always edited with isSelf
                    // false here.
                    actionListener.onEditSkillAssessment(data.id, data.parentId, false);
                } else if (data.type == BaseItem.TYPE_CHILD_JOB) {
                    actionListener.onEditJobAssessment(data.id, data.parentId);
                }
            }
        });

        return holder;
    }

    private GroupViewHolder createGroupViewHolder(@NonNull ViewGroup viewGroup) {

        Context context = viewGroup.getContext();
        // isSelf and isTrackRequest are copied into the holder when it is created, so later calls
        // to setSelf or setIsTrackRequest do not reach holders that already exist.
        GroupViewHolder holder = new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.row_skills_manual_assessment, viewGroup, false), isSelf, isTrackRequest);

        holder.leftSide.setTag(holder);
        holder.leftSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupViewHolder holder = (GroupViewHolder) v.getTag();

                // Toggles this group's key and regenerates, so its child rows are inserted or
                // removed.
                toggleGroup(generateOpenedItemId(holder.data.type, holder.data.id));

                refresh();
            }

        });

        holder.btnAssess.setTag(holder);
        holder.btnAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseItem data = ((GroupViewHolder) v.getTag()).data;
                if (data.type == BaseItem.TYPE_GROUP_SKILL) {
                    actionListener.onCreateSkillAssessment(data.id, false);
                } else if (data.type == BaseItem.TYPE_GROUP_JOB) {
                    actionListener.onCreateJobAssessment(data.id);
                }
            }
        });

        return holder;
    }

    /**
     * Job groups carry empty score and rate strings and no self mode; the assess button is
     * disabled when the job does not allow a new assessment.
     */
    private List<BaseItem> generateFromJobs(List<S_JobAssessment> assessmentsByJob, boolean isTrackRequest) {

        List<BaseItem> result = new ArrayList<>();

        for (S_JobAssessment a : assessmentsByJob) {
            /*
             * Create Group Item for every Job
             */

            // Id
            int jobId = a.getJobId();
            // Assessments number
            int n = a.getAssessments().size();

            String openedId = generateOpenedItemId(BaseItem.TYPE_GROUP_JOB, jobId);

            GroupItem group = new GroupItem(BaseItem.TYPE_GROUP_JOB, jobId, a.getName(), n, openedItemsId.contains(openedId),
                    a.getRatingType(), "", "", !a.newAssessment());

            result.add(group);

            if (n > 0 && group.opened) {
                /*
                 * Create child items
                 */
                for (S_Assessment sa : a.getAssessments()) {

                    // Dates are in seconds and are multiplied by 1000L as a long to get
                    // milliseconds, avoiding int overflow. Jobs show a date only, whereas skills
                    // show date and time.
                    ChildItem child = new ChildItem(BaseItem.TYPE_CHILD_JOB, a.getJobId(),
                            sa.getAssessmentId(), Utils_DateTime.getDateFormatted(sa.getDate() * 1000L),
                            sa.getValue(), a.getRatingType(), a.getCustomLevelValues());

                    result.add(child);
                }
            }
        }

        return result;
    }

    /**
     * For skills, the assess button follows newSelf in self mode and newAssessment otherwise.
     */
    private List<BaseItem> generateFromSkills(List<S_SkillAssessment> assessmentsBySkill, boolean isTrackRequest) {

        List<BaseItem> result = new ArrayList<>();

        for (S_SkillAssessment a : assessmentsBySkill) {
            /*
             * Create Group Item for every Skill
             */

            // Id
            int skillId = a.getSkillId();
            // Assessments number
            int n = a.getAssessments().size();

            String openedId = generateOpenedItemId(BaseItem.TYPE_GROUP_SKILL, skillId);

            boolean assessDisabled = isSelf ? !a.newSelf() : !a.newAssessment();

            GroupItem group = new GroupItem(BaseItem.TYPE_GROUP_SKILL, skillId, a.getName(), n, openedItemsId.contains(openedId),
                    a.getRatingType(), a.getScore(), a.getRate(), assessDisabled);

            result.add(group);

            if (n > 0 && group.opened) {
                /*
                 * Create child items
                 */
                for (S_Assessment sa : a.getAssessments()) {

                    ChildItem child = new ChildItem(BaseItem.TYPE_CHILD_SKILL, a.getSkillId(),
                            sa.getAssessmentId(), Utils_DateTime.getDateTimeFormatted(sa.getDate() * 1000L),
                            sa.getValue(), a.getRatingType(), a.getCustomLevelValues());

                    result.add(child);
                }
            }
        }

        return result;
    }

    /**
     * Prefixes the id with the type so that a skill and a job with the same id get different keys.
     * For example, skill 12 gives "0_12" and job 12 gives "1_12".
     */
    private String generateOpenedItemId(int type, int id) {
        return type + "_" + id;
    }

    /**
     * Adds the key only when it is absent, so the list never holds duplicates and a single remove
     * closes the group.
     */
    private void toggleGroup(String openedItemId) {
        if (!openedItemsId.contains(openedItemId)) openedItemsId.add(openedItemId);
        else openedItemsId.remove(openedItemId);

    }

    public interface ActionListener {
        void onEditSkillAssessment(int assessmentId, int skillId, boolean isSelf);

        void onEditJobAssessment(int assessmentId, int jobId);

        void onCreateSkillAssessment(int skillId, boolean isSelf);

        void onCreateJobAssessment(int jobId);
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public int getItemCount() {
        return generatedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return generatedItems.get(position).type;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setIsTrackRequest(boolean trackRequest) {
        isTrackRequest = trackRequest;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    /**
     * The list must not be null, because it is iterated at once. Entries are added to the id map
     * without clearing it, so a repeated id is overwritten and earlier ids remain.
     */
    public void updateFromJobs(List<S_JobAssessment> list) {
        jobAssessments = list;

        for (S_JobAssessment jobAssessment : jobAssessments) {
            jobAssessmentsById.put(jobAssessment.getJobId(), jobAssessment);
        }

        // Clearing the skill list switches refresh() to job mode.
        skillAssessments = null;

        refresh(generatedItems, generateFromJobs(jobAssessments, isTrackRequest));
    }

    public void updateFromSkills(List<S_SkillAssessment> list) {
        skillAssessments = list;

        for (S_SkillAssessment skillAssessment : skillAssessments) {
            skillAssessmentsById.put(skillAssessment.getSkillId(), skillAssessment);
        }

        // Clearing the job list keeps refresh() in skill mode.
        jobAssessments = null;

        refresh(generatedItems, generateFromSkills(skillAssessments, isTrackRequest));
    }

    public static class ChildViewHolder extends BaseViewHolder {
        TextView titleText;
        TextView scoreText;
        ImageView starIcon;
        /**
         * Text size from the layout, in pixels, kept so each bind can undo the 12sp size set for
         * custom ratings on a recycled view.
         */
        float defaultScoreTextSize;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title_text);
            scoreText = itemView.findViewById(R.id.score_text);
            starIcon = itemView.findViewById(R.id.star_icon);
            defaultScoreTextSize = scoreText.getTextSize();
        }

        @Override
        public void setData(BaseItem data) {
            super.setData(data);

            ChildItem d = (ChildItem) data;

            titleText.setText(d.title);

            // rating types: 1 = rate (percent), 2 = stars, 3 = custom levels
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultScoreTextSize);
            switch (d.ratingType) {
                // The cast truncates, so a score of 87.6 shows as "87%".
                case S_ManualAssessment.SLIDE_BAR:
                    scoreText.setText((int) d.score + "%");
                    starIcon.setVisibility(View.GONE);
                    break;
                case S_ManualAssessment.STARS:
                    // String.valueOf of an int is never empty, so the star icon is always made
                    // visible in this case.
                    scoreText.setText(String.valueOf((int) d.score));
                    if (!scoreText.getText().toString().isEmpty()) {
                        starIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case S_ManualAssessment.CUSTOM:
                    // The score is used as a custom level id and mapped to that level's title.
                    scoreText.setText(d.getCustomRatingValue((int) d.score));
                    scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    starIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected BaseItem data;

        BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setData(BaseItem data) {
            this.data = data;
        }
    }

    public static class GroupViewHolder extends BaseViewHolder {

        boolean isSelfAssessments;
        boolean isTrackRequest;

        LinearLayout leftSide;
        TextView titleText;
        TextView skillAssessmentHistoryText;
        Button btnAssess;
        TextView scoreValueTextView;
        ImageView starIcon;
        float defaultScoreValueTextSize;

        GroupViewHolder(@NonNull View itemView, boolean isSelf, boolean isTrackRequest) {
            super(itemView);

            isSelfAssessments = isSelf;
            this.isTrackRequest = isTrackRequest;

            leftSide = itemView.findViewById(R.id.left_side);
            titleText = itemView.findViewById(R.id.title_text);
            skillAssessmentHistoryText = itemView.findViewById(R.id.skill_assessment_history_text);
            btnAssess = itemView.findViewById(R.id.btn_assess);
            scoreValueTextView = itemView.findViewById(R.id.score_value_text_view);
            starIcon = itemView.findViewById(R.id.star_icon);
            defaultScoreValueTextSize = scoreValueTextView.getTextSize();
        }

        public void setData(BaseItem data) {
            super.setData(data);

            GroupItem d = (GroupItem) data;

            titleText.setText(d.title);
            btnAssess.setText(Utils.getMobileText("Assess"));

            // A score is shown only on skill groups, and only outside self and track-request
            // modes; job groups and the other modes hide both score and star.
            if (d.type == BaseItem.TYPE_GROUP_SKILL && !isSelfAssessments && !isTrackRequest) {
                scoreValueTextView.setVisibility(View.VISIBLE);

                // For a slide bar with a score, a null rate shows "-" and otherwise a percent sign
                // is appended, so "75" shows as "75%". Any other combination shows the raw score
                // string.
                if (d.ratingType == S_ManualAssessment.SLIDE_BAR && !d.scoreValue.isEmpty()) {
                    if (d.rate == null) scoreValueTextView.setText("-");
                    else scoreValueTextView.setText(String.format(Locale.getDefault(), "%s%%", d.scoreValue));
                } else {
                    scoreValueTextView.setText(d.scoreValue);
                }

                // The size is set on every bind, in both branches, so a recycled holder never
                // keeps the custom 12sp size.
                if (d.ratingType == S_ManualAssessment.CUSTOM) {
                    scoreValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    scoreValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultScoreValueTextSize);
                }

                starIcon.setVisibility(d.ratingType == S_ManualAssessment.STARS && !d.scoreValue.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                scoreValueTextView.setVisibility(View.GONE);
                starIcon.setVisibility(View.GONE);
            }

            if (!d.assessButtonDisabled) {
                btnAssess.setEnabled(true);
            } else {
                btnAssess.setEnabled(false);
            }

            if (d.childrenNum > 0) {

                skillAssessmentHistoryText.setVisibility(View.VISIBLE);

                // For three children the text is "(3) Previous Assessments", and the bold span
                // covers indexes 0 to 3, which is just "(3)".
                String count = "(" + d.childrenNum + ")";
                SpannableString ss = new SpannableString(count + " " + Utils.getMobileText("Previous Assessments"));
                // Then apply a bold span what we need bold in the string
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), 0);
                skillAssessmentHistoryText.setText(ss);

                // The trailing arrow shows whether the group is currently expanded.
                skillAssessmentHistoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        d.opened ? R.drawable.arrow_opened_phone : R.drawable.arrow_closed_phone, 0);
            } else {
                skillAssessmentHistoryText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared fields of every row; the type is also returned as the RecyclerView view type.
     */
    public static class BaseItem {
        /**
         * Group item for Skills
         */
        static final int TYPE_GROUP_SKILL = 0;
        /**
         * Group item for Jobs
         */
        static final int TYPE_GROUP_JOB = 1;
        /**
         * Child item for Skills
         */
        static final int TYPE_CHILD_SKILL = 2;
        /**
         * Child item for Jobs
         */
        static final int TYPE_CHILD_JOB = 3;

        /**
         * With SOURCE retention this annotation only lets lint check the allowed type values; it
         * does not exist at runtime.
         */
        @IntDef(value = {
                TYPE_GROUP_JOB,
                TYPE_GROUP_SKILL,
                TYPE_CHILD_JOB,
                TYPE_CHILD_SKILL
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        @Type
        final int type;
        final int id;
        final String title;

        public BaseItem(@Type int type, int id, String title) {
            this.type = type;
            this.id = id;
            this.title = title;
        }

        @Override
        public int hashCode() {
            // Hash of the boxed type, id and title. equals is not overridden, so equality of items
            // stays identity.
            return Arrays.hashCode(new Object[]{type, id, title});
        }
    }

    /**
     * Header row for one skill or job: the number of past assessments, whether it is expanded, the
     * score strings and the assess button state.
     */
    public static class GroupItem extends BaseItem {
        final int childrenNum;
        final String scoreValue;
        final String rate;
        final boolean opened;
        final int ratingType;
        final boolean assessButtonDisabled;

        public GroupItem(@Type int type, int id, String title, int childrenNum, boolean opened, int ratingType, String scoreValue, String rate, boolean assessButtonDisabled) {
            super(type, id, title);

            this.childrenNum = childrenNum;
            this.scoreValue = scoreValue;
            this.rate = rate;
            this.opened = opened;
            this.ratingType = ratingType;
            this.assessButtonDisabled = assessButtonDisabled;
        }

        @Override
        public int hashCode() {
            // Covers expansion and child count, but not scoreValue, rate, ratingType or
            // assessButtonDisabled.
            return Arrays.hashCode(new Object[]{type, id, title, childrenNum, opened});
        }
    }

    /**
     * One past assessment under a group, with its parent's rating type and custom levels for
     * formatting the score.
     */
    public static class ChildItem extends BaseItem {
        final int parentId;
        final double score;
        final int ratingType;
        final ArrayList<S_CustomLevelRating> customRatingValues;

        public ChildItem(@Type int type, int parentId, int id, String title, double score, int ratingType, ArrayList<S_CustomLevelRating> customRatingValues) {
            super(type, id, title);
            this.parentId = parentId;
            this.score = score;
            this.ratingType = ratingType;
            this.customRatingValues = customRatingValues;
        }

        /**
         * Returns the title of the first level whose id equals value. A value of 100 returns the
         * first level's title whatever its id, and no match or an empty list gives "". For
         * example, with level ids 5 and 7, value 7 gives the second title.
         */
        public String getCustomRatingValue(int value) {
            for (S_CustomLevelRating cl : customRatingValues) {
                if (cl.getId() == value || value == 100) {
                    return cl.getTitle();
                }
            }
            return "";
        }

        @Override
        public int hashCode() {
            // The score is boxed as a Double, so any change in the score changes the hash.
            return Arrays.hashCode(new Object[]{type, id, title, parentId, score});
        }
    }
}
