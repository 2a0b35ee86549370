/*
 * Binds a course's ordered steps to list rows: lectures, exams, vignettes, on-the-job trainings,
 * in-class events and polls each get their own layout and a view holder that caches its child
 * views. getItemViewType sorts every step into one of five recycling pools. getView inflates a
 * layout and builds its holder only when no recycled row is offered, then refills the row from the
 * step on each call. Adapter-wide state is set through the constructor or the setters and read on
 * every bind: mode, the managed and enrollment flags, prerequisite and Tp locks, the isUdemy,
 * isGo1 and isLinkedIn flags, and the map of offline lectures. A tap on a lecture's
 * supplemental-materials area goes to the listener, with the lecture read back from the tapped
 * view's tag.
 */
package core.schoox.course_card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.db.offline.R_Lecture;
import core.schoox.utils.RoundedImageView12;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * getCount, getItemViewType and getView read a private copy of the steps, while the inherited
 * getItem still reads the list that was handed to the superclass constructor.
 */
class Adapter_Lectures extends ArrayAdapter<S_LectureAbstract> {
    /**
     * One instance serves every lecture row. getView stores the row's S_CLecture in the
     * supplemental area's tag just before attaching this listener, so the tag identifies which
     * lecture was tapped.
     */
    private View.OnClickListener supplementalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onSupplementalSelected((S_CLecture) view.getTag());
        }
    };
    private Context context;
    /**
     * Filled as a copy in the constructor. setSteps replaces it as a whole, and getSteps returns
     * it as is.
     */
    private ArrayList<S_LectureAbstract> steps;
    /**
     * Keyed by lecture id as Long. A lecture found here is drawn through the offline-aware branch
     * of getView, which also considers the download and sync records. Lecture rows need this map
     * to be non-null, since getView calls containsKey on it.
     */
    private Map<Long, R_Lecture> availableOfflineLectures;
    /**
     * getView compares this with 1, 2 and 4. Mode 2 hides the lecture progress area. Mode 1 adds a
     * bullet to question labels. Only modes 1 and 4 show the status parts of exam, vignette,
     * event, poll and job-training rows.
     */
    private int mode;
    /**
     * When true, exam and vignette rows start with their status hidden at inflation. A greyed row
     * is also turned back to white when the user is not enrolled.
     */
    private boolean managed;

    /**
     * While this is set and allPrerequisitesCompleted is false, every row gets the grey
     * background, whatever its own state.
     */
    private boolean prerequisite;
    private boolean allPrerequisitesCompleted;

    /**
     * Read only together with managed: a managed adapter whose user is not enrolled keeps greyed
     * rows white.
     */
    private boolean isEnrolled;

    private boolean isStudent;
    /**
     * If any of these three is true, every row's background is grey, regardless of the step.
     */
    private boolean isTpLocked;
    private boolean isMandatoryForTp;
    private boolean isPrerequisiteForTp;

    /**
     * If any of these three is set, the lecture type icon and type label are hidden. isGo1 also
     * replaces each lecture thumbnail with imageURL.
     */
    private boolean isUdemy;
    private boolean isGo1;
    private boolean isLinkedIn;
    /**
     * Used for every lecture thumbnail while isGo1 is set, in place of the lecture's own image
     * URL.
     */
    private String imageURL;

    /**
     * Called from supplementalClickListener with the lecture taken from the tapped view's tag.
     */
    private OnSupplementalInteractionListener listener;

    /**
     * Copies the incoming list into steps, so later edits to the caller's list do not reach
     * getCount or getView. The map and the listener are stored as the references given.
     */
    Adapter_Lectures(Context context, List<S_LectureAbstract> steps,
                     Map<Long, R_Lecture> availableOfflineLectures, int mode,
                     boolean managed,
                     boolean prerequisite,
                     boolean allPrerequisitesCompleted,
                     boolean isEnrolled,
                     boolean isStudent,
                     boolean isTpLocked,
                     boolean isMandatoryForTp,
                     boolean isPrerequisiteForTp,
                     boolean isUdemy,
                     boolean isGo1,
                     boolean isLinkedIn,
                     String imageURL,
                     OnSupplementalInteractionListener listener) {
        // The layout passed to super is only the superclass default, because getView inflates its
        // own layout for each step type. super also keeps the caller's original list, which the
        // inherited getItem reads.
        super(context, R.layout.lecture_row_button, steps);
        this.context = context;
        this.steps = new ArrayList<>();
        this.steps.addAll(steps);
        this.availableOfflineLectures = availableOfflineLectures;
        this.mode = mode;
        this.managed = managed;
        this.prerequisite = prerequisite;
        this.allPrerequisitesCompleted = allPrerequisitesCompleted;

        this.isEnrolled = isEnrolled;

        this.isStudent = isStudent;
        this.isTpLocked = isTpLocked;
        this.isMandatoryForTp = isMandatoryForTp;
        this.isPrerequisiteForTp = isPrerequisiteForTp;

        this.isUdemy = isUdemy;
        this.isGo1 = isGo1;
        this.isLinkedIn = isLinkedIn;
        this.imageURL = imageURL;

        this.listener = listener;
    }

    public Map<Long, R_Lecture> getAvailableOfflineLectures() {
        return availableOfflineLectures;
    }

    /**
     * Counts the private copy, so after setSteps the row count follows the new list rather than
     * the one given to super.
     */
    @Override
    public int getCount() {
        return steps.size();
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * Returns the recycling pool for a step: 0 for a lecture, 1 for an exam, 2 for a job training,
     * 3 for an in-class training and 4 for a poll. Vignettes share pool 1 with exams because both
     * inflate exam_row_button with a ViewHolderExam, so a recycled exam row can host a vignette
     * and the other way round. Any other step falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (steps.get(position) instanceof S_CLecture) {
            return 0;
        } else if (steps.get(position) instanceof S_CExam) {
            return 1;
        } else if (steps.get(position) instanceof S_CJobTraining) {
            return 2;
        } else if (steps.get(position) instanceof S_CInClassTraining) {
            return 3;
        } else if (steps.get(position) instanceof S_CVignette) {
            return 1;
        } else if (steps.get(position) instanceof S_CPoll) {
            return 4;
        } else {
            return 0;
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes what the next getView
     * draws.
     */
    public ArrayList<S_LectureAbstract> getSteps() {
        return steps;
    }

    /**
     * Builds or reuses one row and fills it from the step at pos. A new layout and holder are made
     * only when convertView is null. Otherwise the recycled row and the holder in its tag are
     * reused, which depends on getItemViewType having sent a row of the matching layout. Text and
     * visibility are set on every call because a recycled row still carries the previous step's
     * values.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View rowview = null;

        // Any exception during inflation or binding is caught at the end and logged, and rowview
        // is returned as it stands at that point.
        try {
            S_LectureAbstract type = steps.get(pos);
            LayoutInflater li = LayoutInflater.from(context);

            // The findViewById lookups run only here, once per new row; later binds read the
            // cached views from the holder.
            if (convertView == null) {
                if (type instanceof S_CLecture) {
                    Utils.log("new lecture step");

                    // Inflating with a null parent means the layout_* attributes on the layout's
                    // root element are not applied at this point.
                    rowview = li.inflate(R.layout.lecture_row_button, null);

                    ViewHolderLecture holder = new ViewHolderLecture();

                    holder.root = (RelativeLayout) rowview.findViewById(R.id.relative);
                    holder.noOfLecture = (TextView) rowview.findViewById(R.id.no_lecture);
                    holder.typeIcon = (ImageView) rowview.findViewById(R.id.video_icon);
                    holder.title = (TextView) rowview.findViewById(R.id.lecture_title);
                    holder.progress = (ProgressBar) rowview.findViewById(R.id.progress_bar_new);
                    holder.time = (TextView) rowview.findViewById(R.id.time);
                    holder.progressTitle = (TextView) rowview.findViewById(R.id.progress);
                    holder.offline = (TextView) rowview.findViewById(R.id.offline);
                    holder.progressRelative = (RelativeLayout) rowview.findViewById(R.id.progress_relative);
                    holder.typeOfLecture = (TextView) rowview.findViewById(R.id.duration);
                    holder.thumbnail = (RoundedImageView12) rowview.findViewById(R.id.icon);

                    holder.supplementalRelative = (RelativeLayout) rowview.findViewById(R.id.rel_material);

                    TextView supplementalTitleTV = (TextView) rowview.findViewById(R.id.tv_supp_title);
                    holder.tvSupplementalTitle = supplementalTitleTV;
                    // Set once at inflation because the title does not depend on the step.
                    supplementalTitleTV.setText(Utils.getMobileText("Supplemental Materials"));

                    TextView supplementalCounterTV = (TextView) rowview.findViewById(R.id.tv_supp_counter);
                    holder.tvSupplementalCounter = supplementalCounterTV;

                    holder.scormExamRelative = (RelativeLayout) rowview.findViewById(R.id.scorm_exam_relative);
                    holder.bestScoreTitle = (TextView) rowview.findViewById(R.id.best_score_title);
                    holder.examStatus = (TextView) rowview.findViewById(R.id.exam_status);
                    holder.examIcon = (ImageView) rowview.findViewById(R.id.status_icon);

                    holder.scormStatus = (TextView) rowview.findViewById(R.id.scorm_status);
                    holder.scormStatusIcon = (ImageView) rowview.findViewById(R.id.scorm_icon);

                    // The holder rides in the row's tag. The bind code below reads it back and
                    // casts it to the holder type that matches the step.
                    rowview.setTag(holder);

                } else if (type instanceof S_CExam) {
                    Utils.log("new exam step");

                    rowview = li.inflate(R.layout.exam_row_button, null);

                    ViewHolderExam holder = new ViewHolderExam();
                    holder.root = (RelativeLayout) rowview.findViewById(R.id.relative);
                    holder.noOfLecture = (TextView) rowview.findViewById(R.id.no_lecture);
                    holder.examStatus = (TextView) rowview.findViewById(R.id.exam_status);
                    holder.progressIcon = (ImageView) rowview.findViewById(R.id.exam_icon);
                    holder.questionNum = (TextView) rowview.findViewById(R.id.no_of_questions);
                    holder.title = (TextView) rowview.findViewById(R.id.lecture_title);
                    holder.totalQuestions = (TextView) rowview.findViewById(R.id.questions_num);
                    holder.icon = (ImageView) rowview.findViewById(R.id.icon);
                    holder.bestAttemptDate = (TextView) rowview.findViewById(R.id.best_attempt_date);

                    // This is only a starting state. The bind step further down sets examStatus
                    // and progressIcon again on every call, based on mode alone.
                    if (mode == 1 || managed) {
                        holder.examStatus.setVisibility(View.INVISIBLE);
                        holder.progressIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.examStatus.setVisibility(View.VISIBLE);
                        holder.progressIcon.setVisibility(View.VISIBLE);
                    }

                    rowview.setTag(holder);

                } else if (type instanceof S_CJobTraining) {
                    Utils.log("new jt step");

                    rowview = li.inflate(R.layout.training_row_button, null);
                    ViewHolderJobTraining holder = new ViewHolderJobTraining();

                    holder.root = (RelativeLayout) rowview.findViewById(R.id.relative);
                    holder.icon = (ImageView) rowview.findViewById(R.id.icon);
                    holder.date = (TextView) rowview.findViewById(R.id.date);
                    holder.title = (TextView) rowview.findViewById(R.id.title);
                    holder.noOfLecture = (TextView) rowview.findViewById(R.id.no_lecture);
                    holder.competed = (TextView) rowview.findViewById(R.id.completed);
                    holder.competedIcon = (ImageView) rowview.findViewById(R.id.completed_icon);

                    rowview.setTag(holder);

                } else if (type instanceof S_CInClassTraining) {
                    Utils.log("new event step");

                    rowview = li.inflate(R.layout.event_row_button, null);
                    ViewHolderEvent holder = new ViewHolderEvent();

                    holder.root = (RelativeLayout) rowview.findViewById(R.id.relative);
                    holder.info = (TextView) rowview.findViewById(R.id.date);
                    holder.title = (TextView) rowview.findViewById(R.id.title);
                    holder.noOfLecture = (TextView) rowview.findViewById(R.id.no_lecture);
                    holder.icon = (ImageView) rowview.findViewById(R.id.icon);
                    holder.status = (TextView) rowview.findViewById(R.id.status);
                    holder.statusIcon = (ImageView) rowview.findViewById(R.id.status_icon);
                    holder.competed = (TextView) rowview.findViewById(R.id.completed);
                    holder.competedIcon = (ImageView) rowview.findViewById(R.id.completed_icon);

                    rowview.setTag(holder);

                } else if (type instanceof S_CPoll) {
                    Utils.log("new polls steps");

                    rowview = li.inflate(R.layout.poll_row_button, null);
                    ViewHolderPoll holder = new ViewHolderPoll();

                    holder.root = (RelativeLayout) rowview.findViewById(R.id.relative);
                    holder.icon = (ImageView) rowview.findViewById(R.id.icon);
                    holder.noOfLecture = (TextView) rowview.findViewById(R.id.no_lecture);
                    holder.title = (TextView) rowview.findViewById(R.id.lecture_title);
                    holder.questionNum = (TextView) rowview.findViewById(R.id.no_of_questions);
                    holder.totalQuestions = (TextView) rowview.findViewById(R.id.questions_num);
                    holder.status = (TextView) rowview.findViewById(R.id.status);
                    holder.statusIcon = (ImageView) rowview.findViewById(R.id.status_icon);

                    rowview.setTag(holder);

                } else if (type instanceof S_CVignette) {
                    Utils.log("new vignette step");

                    // Reuses the exam layout and holder, which matches the shared pool 1 from
                    // getItemViewType.
                    rowview = li.inflate(R.layout.exam_row_button, null);

                    ViewHolderExam holder = new ViewHolderExam();
                    holder.root = (RelativeLayout) rowview.findViewById(R.id.relative);
                    holder.noOfLecture = (TextView) rowview.findViewById(R.id.no_lecture);
                    holder.examStatus = (TextView) rowview.findViewById(R.id.exam_status);
                    holder.progressIcon = (ImageView) rowview.findViewById(R.id.exam_icon);
                    holder.questionNum = (TextView) rowview.findViewById(R.id.no_of_questions);
                    holder.title = (TextView) rowview.findViewById(R.id.lecture_title);
                    holder.totalQuestions = (TextView) rowview.findViewById(R.id.questions_num);
                    holder.icon = (ImageView) rowview.findViewById(R.id.icon);
                    holder.bestAttemptDate = (TextView) rowview.findViewById(R.id.best_attempt_date);

                    // Same starting visibility as for exams; the vignette bind step later sets it
                    // again from mode.
                    if (mode == 1 || managed) {
                        holder.examStatus.setVisibility(View.INVISIBLE);
                        holder.progressIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.examStatus.setVisibility(View.VISIBLE);
                        holder.progressIcon.setVisibility(View.VISIBLE);
                    }

                    rowview.setTag(holder);
                }
            } else {
                // A recycled row keeps the holder built when it was first inflated, so no lookups
                // run here.
                rowview = convertView;
            }

            boolean isDisabled = type.isDisabled();

            // The row is grey if the step is disabled, if prerequisites are pending, or if any of
            // isTpLocked, isMandatoryForTp or isPrerequisiteForTp is set; otherwise it is white.
            // For example, prerequisite true with allPrerequisitesCompleted false greys even an
            // enabled step. Setting the colour on every bind keeps a recycled row from showing the
            // previous step's shade.
            if (isDisabled || (prerequisite && !allPrerequisitesCompleted) || isTpLocked || isMandatoryForTp() || isPrerequisiteForTp) {
                rowview.findViewById(R.id.relative).setBackgroundColor(rowview.getContext().getResources().getColor(R.color.light_grey_background));
                // For a managed adapter whose user is not enrolled, the grey just applied is
                // replaced with white.
                if (managed) {
                    if (!isEnrolled) {
                        rowview.findViewById(R.id.relative).setBackgroundColor(rowview.getContext().getResources().getColor(R.color.white));
                    }
                }
            } else {
                rowview.findViewById(R.id.relative).setBackgroundColor(rowview.getContext().getResources().getColor(R.color.white));
            }

            if (type instanceof S_CLecture) {
                S_CLecture lecture = (S_CLecture) steps.get(pos);

                // This check only logs. If the tag holds another holder type, the cast below
                // throws, and the catch at the end logs that as well.
                if (!(rowview.getTag() instanceof ViewHolderLecture)) {
                    Utils.log("wrong pool - lecture!!");
                }

                ViewHolderLecture holder = (ViewHolderLecture) rowview.getTag();

                // Mode 2 hides the whole progress area but keeps its space, because it uses
                // INVISIBLE rather than GONE.
                if (mode == 2) {
                    holder.progressRelative.setVisibility(View.INVISIBLE);
                } else {
                    holder.progressRelative.setVisibility(View.VISIBLE);
                }

                holder.title.setText(lecture.getTitle());

                // Hidden first. Only the offline branch shows it again, and only for a finished
                // download.
                holder.offline.setVisibility(View.GONE);

                // Reset to visible because the check further down may have hidden it for an
                // earlier lecture bound to this row.
                holder.typeIcon.setVisibility(View.VISIBLE);

                holder.typeOfLecture.setText(lecture.getDisplayName());

                // With isGo1 set, every lecture shows the adapter-wide imageURL; otherwise each
                // lecture shows its own URL.
                String url = isGo1 ? imageURL : lecture.getImageUrl();

                // Fits and crops the image to the thumbnail and shows the lecture drawable while
                // loading and on error. Loading into the same view replaces a request still
                // pending for the previous lecture in this row.
                Picasso.get().load(url)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_lecture_big_with_padding)
                        .error(R.drawable.ic_lecture_big_with_padding)
                        .into(holder.thumbnail);

                holder.typeIcon.setImageResource(Utils.getIcon(lecture));

                // The text from Utils.getMobileText is used as a format pattern, and its %d
                // receives getIncrementedIndex().
                holder.noOfLecture.setText(String.format(Utils.getMobileText("Lecture %d"), lecture.getIncrementedIndex()));
                holder.time.setText(lecture.getStringTime());


                // Shown only when the lecture has at least one material. With zero materials the
                // area is GONE, so a tag and listener left by an earlier lecture on this recycled
                // row cannot be tapped.
                holder.supplementalRelative.setVisibility(lecture.getMaterialNum() > 0 ? View.VISIBLE : View.GONE);

                if (lecture.getMaterialNum() > 0) {
                    holder.tvSupplementalCounter.setText(String.valueOf(lecture.getMaterialNum()));
                    // supplementalClickListener reads this tag back to know which lecture was
                    // tapped.
                    holder.supplementalRelative.setTag(lecture);
                    holder.supplementalRelative.setOnClickListener(supplementalClickListener);
                }

                // Hides the type icon and type label when Utils.getApplication returns 2, 3 or 4,
                // or when isUdemy, isGo1 or isLinkedIn is set.
                if (Utils.getApplication(context) == 3 || Utils.getApplication(context) == 4 || (Utils.getApplication(context) == 2 ||
                        isUdemy || isGo1 || isLinkedIn)) {
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.typeOfLecture.setVisibility(View.GONE);
                }

                // A lecture with an exam shows a result line. It reads Pending until the exam is
                // finished, then shows a score summary with the passed or failed wording.
                if (lecture.hasExam()) {
                    holder.scormExamRelative.setVisibility(View.VISIBLE);
                    if (!lecture.isExamFinished()) {
                        String msg = Utils.getMobileText("Pending");
                        holder.examStatus.setText(msg);
                        holder.examStatus.setTextColor(Color.rgb(158, 11, 15));
                        holder.examIcon.setBackgroundResource(R.drawable.ic_exam_lecture_pending);
                    } else {
                        String resMsg = "";
                        // Builds the summary from percent, score and full score. For example, 80,
                        // 8 and 10 give "80% (8/10) - ", followed by the wording and a space.
                        resMsg += lecture.getExamPercent() + "% (" + lecture.getExamScore() + "/" + lecture.getExamFullScore() + ") - ";
                        // Only a status equal to pass, ignoring case, counts as passed. Any other
                        // value, not just fail, gets the failed wording, the exam_red colour and
                        // the required icon.
                        if (lecture.getExamStatus().equalsIgnoreCase("pass")) {
                            resMsg += lecture.getWordingPassed() + " ";
                            holder.examStatus.setText(resMsg);
                            holder.examStatus.setTextColor(Color.rgb(107, 177, 48));
                            holder.examIcon.setBackgroundResource(R.drawable.ic_exam_lecture_passed);
                        } else {
                            resMsg += lecture.getWordingFailed() + " ";
                            holder.examStatus.setText(resMsg);
                            holder.examStatus.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                            holder.examIcon.setBackgroundResource(R.drawable.required_icon);
                        }
                    }
                } else {
                    holder.scormExamRelative.setVisibility(View.GONE);
                }

                // Lectures missing from the offline map use only the server progress. The (long)
                // cast makes the key box to Long, which matches the map's key type; a boxed
                // Integer would never equal a Long key.
                if (!availableOfflineLectures.containsKey((long) lecture.getId())) {

                    // a SCORM lecture stays pending until it is fully done or reached its mastery score
                    if (lecture.getCategory().toLowerCase().equals("scorm") && !(lecture.getProgress() != 0 && (lecture.getProgress() >= 100 || lecture.isMasteryScore()))) {
                        // Worked cases of the rule above: progress 0 is pending even with mastery,
                        // and progress 60 without mastery is pending. Progress 60 with mastery, or
                        // any progress of 100 or more, shows the bar instead. Pending hides the
                        // bar and its title but keeps their space.
                        holder.scormStatus.setVisibility(View.VISIBLE);
                        holder.scormStatusIcon.setVisibility(View.VISIBLE);
                        holder.scormStatus.setText(Utils.getMobileText("Pending"));
                        holder.progress.setVisibility(View.INVISIBLE);
                        holder.progressTitle.setVisibility(View.INVISIBLE);
                    } else {
                        holder.scormStatus.setVisibility(View.GONE);
                        holder.scormStatusIcon.setVisibility(View.GONE);
                        holder.progressTitle.setVisibility(View.VISIBLE);

                        // At zero progress the bar stays visible at zero and only the title text
                        // changes.
                        if (lecture.getProgress() == 0) {
                            holder.progressTitle.setText(Utils.getMobileText("No progress"));
                        } else {
                            holder.progressTitle.setText(Utils.getMobileText("Progress:"));
                        }

                        holder.progress.setVisibility(View.VISIBLE);
                        // The bar gets ten times the lecture progress, so progress 45 sets it to
                        // 450.
                        holder.progress.setProgress(lecture.getProgress() * 10);
                    }
                } else {
                    holder.scormStatus.setVisibility(View.GONE);
                    holder.scormStatusIcon.setVisibility(View.GONE);
                    // Looked up with the same Long key that passed containsKey above.
                    R_Lecture offlineLecture = availableOfflineLectures.get((long) lecture.getId());

                    // The offline label appears only when a download record exists and its
                    // progress is exactly 100. An expired download gets the expired text in
                    // exam_red; any other gets the available text in ribbon_green. Both texts are
                    // prefixed with a bullet.
                    if (offlineLecture.getDownload() != null) {
                        if (offlineLecture.getDownload().getProgress() == 100) {
                            StringBuilder statusOfflineLecture = new StringBuilder("");
                            statusOfflineLecture.append(" \u2022 ");
                            holder.offline.setVisibility(View.VISIBLE);
                            if (offlineLecture.isExpired()) {
                                statusOfflineLecture.append(Utils.getMobileText("Offline Expired"));
                                holder.offline.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                            } else {
                                statusOfflineLecture.append(Utils.getMobileText("Available Offline"));
                                holder.offline.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
                            }

                            holder.offline.setText(statusOfflineLecture.toString());
                        }
                    }

                    // A sync record decides the bar. A sync progress of 0 shows the pending-sync
                    // title and hides the bar. A sync value above the server progress wins: sync
                    // 70 over server 40 sets the bar to 700. Otherwise the server progress is
                    // shown. The sync value is cast to int before the comparison, so any fraction
                    // is dropped.
                    if (offlineLecture.getLectureSync() != null) {
                        if (offlineLecture.getLectureSync().getProgress() == 0) {
                            holder.progressTitle.setText(Utils.getMobileText("Pending progress sync"));
                            holder.progress.setVisibility(View.INVISIBLE);
                        } else if ((int) offlineLecture.getLectureSync().getProgress() > lecture.getProgress()) {
                            holder.progressTitle.setText(Utils.getMobileText("Progress: "));
                            holder.progress.setProgress((int) offlineLecture.getLectureSync().getProgress() * 10);
                            holder.progress.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressTitle.setText(Utils.getMobileText("Progress:"));
                            holder.progress.setProgress(lecture.getProgress() * 10);
                            holder.progress.setVisibility(View.VISIBLE);
                        }
                    } else if (lecture.getProgress() == 0) {
                        holder.progressTitle.setText(Utils.getMobileText("No progress"));
                        holder.progress.setProgress(lecture.getProgress() * 10);
                        holder.progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressTitle.setText(Utils.getMobileText("Progress:"));
                        holder.progress.setProgress(lecture.getProgress() * 10);
                        holder.progress.setVisibility(View.VISIBLE);
                    }

                    // For a SCORM file, decided by the offline record's file type, the pending
                    // rule runs again on top of the progress set above. Progress 0, or below 100
                    // without mastery, hides the bar and title and shows Pending. Exactly 100
                    // shows them. Any other value, such as over 100 or below 100 with mastery,
                    // leaves the bar and title as they were.
                    if (offlineLecture.getFileType().equalsIgnoreCase("scorm")) {
                        if (lecture.getProgress() == 0 || (lecture.getProgress() < 100 && !lecture.isMasteryScore())) {
                            holder.scormStatus.setVisibility(View.VISIBLE);
                            holder.scormStatusIcon.setVisibility(View.VISIBLE);
                            holder.scormStatus.setText(Utils.getMobileText("Pending"));
                            holder.progress.setVisibility(View.INVISIBLE);
                            holder.progressTitle.setVisibility(View.INVISIBLE);
                        } else if (lecture.getProgress() == 100) {
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.progressTitle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-SCORM offline lecture shows the progress title and hides the
                        // Pending marker.
                        holder.scormStatus.setVisibility(View.GONE);
                        holder.scormStatusIcon.setVisibility(View.GONE);
                        holder.progressTitle.setVisibility(View.VISIBLE);
                    }
                }

            } else if (type instanceof S_CExam) {
                S_CExam exam = (S_CExam) steps.get(pos);

                if (!(rowview.getTag() instanceof ViewHolderExam)) {
                    Utils.log("wrong pool - exam!!");
                }

                ViewHolderExam holder = (ViewHolderExam) rowview.getTag();

                Picasso.get().load(exam.getImageUrl())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_exam_big)
                        .error(R.drawable.ic_exam_big)
                        .into(holder.icon);

                holder.title.setText(exam.getTitle());

                // Same format-pattern use as the lecture label; the exam's getIncrementedIndex()
                // fills the %d.
                holder.noOfLecture.setText(String.format(Utils.getMobileText("Exam %d"), exam.getIncrementedIndex()));

                StringBuilder examStatusString = new StringBuilder(Utils.getMobileText("Questions"));

                // The Questions label gets a trailing bullet only in mode 1.
                if (mode == 1) {
                    examStatusString.append(" \u2022");
                }

                holder.totalQuestions.setText(examStatusString.toString());
                holder.questionNum.setText(exam.getTotalQuestions() + " ");

                // The buffer is reused for the status text. A status of pass or fail, ignoring
                // case, takes the exam's own wording plus a space; any other status shows Pending.
                examStatusString = new StringBuilder("");
                if (exam.getStatus().equalsIgnoreCase("pass")) {
                    examStatusString.append(exam.getWordingPassed() + " ");
                    holder.examStatus.setTextColor(Color.rgb(107, 177, 48));
                    holder.progressIcon.setBackgroundResource(R.drawable.ic_exam_lecture_passed);
                } else if (exam.getStatus().equalsIgnoreCase("fail")) {
                    examStatusString.append(exam.getWordingFailed() + " ");
                    holder.examStatus.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                    holder.progressIcon.setBackgroundResource(R.drawable.required_icon);
                } else {
                    examStatusString.append(Utils.getMobileText("Pending"));
                    holder.examStatus.setTextColor(Color.rgb(158, 11, 15));
                    holder.progressIcon.setBackgroundResource(R.drawable.ic_exam_lecture_pending);
                }
                holder.examStatus.setText(examStatusString.toString());
                holder.examStatus.setVisibility(View.VISIBLE);
                // The final visibility depends only on mode: shown in modes 1 and 4, otherwise
                // hidden with its space kept. This overrides the state chosen at inflation.
                if (mode == 1 || mode == 4) {
                    holder.examStatus.setVisibility(View.VISIBLE);
                    holder.progressIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.examStatus.setVisibility(View.INVISIBLE);
                    holder.progressIcon.setVisibility(View.INVISIBLE);
                }

                Picasso.get().load(exam.getImageUrl())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.exams_pic)
                        .error(R.drawable.exams_pic)
                        .into(holder.icon);

                // The best-attempt date needs all four conditions: mode 1 or 4, a pass or fail
                // status, canSeeScore, and a positive date. The date is in seconds and is widened
                // by 1000L before scaling to milliseconds; an int product would overflow for any
                // value above 2,147,483 seconds.
                if ((mode == 1 || mode == 4) &&
                        (exam.getStatus().equalsIgnoreCase("pass") || exam.getStatus().equalsIgnoreCase("fail")) &&
                        exam.canSeeScore() && exam.getBestAttemptDate() > 0) {
                    holder.bestAttemptDate.setText(String.format(Utils.getMobileText("on %s"), Utils_DateTime.getDateFormatted(exam.getBestAttemptDate() * 1000L)));
                    holder.bestAttemptDate.setVisibility(View.VISIBLE);
                } else {
                    holder.bestAttemptDate.setVisibility(View.INVISIBLE);
                }

            } else if (type instanceof S_CJobTraining) {
                S_CJobTraining jt = (S_CJobTraining) steps.get(pos);

                if (!(rowview.getTag() instanceof ViewHolderJobTraining)) {
                    Utils.log("wrong pool - JT!!");
                }

                ViewHolderJobTraining holder = (ViewHolderJobTraining) rowview.getTag();

                // From here the job-training row is filled; its holder comes from
                // training_row_button.
                holder.title.setText(jt.getTitle());

                // An empty or null URL skips the load, and the icon shows the default picture.
                if (!TextUtils.isEmpty(jt.getImageUrl())) {
                    Picasso.get().load(jt.getImageUrl())
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.ic_jt_big)
                            .error(R.drawable.ic_jt_big)
                            .into(holder.icon);
                } else {
                    // Cancels any load still running for this recycled icon, so a late image from
                    // the previous step cannot replace the default picture set next.
                    Picasso.get().cancelRequest(holder.icon);
                    holder.icon.setImageResource(R.drawable.ic_jt_big);
                }

                // A positive attendance date, in seconds and scaled by 1000L, is shown as the
                // short month name, the day, a comma and the year, using the default locale and
                // time zone. A value of 0 or less hides the line but keeps its space.
                if (jt.getAttendanceDate() > 0) {
                    holder.date.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(jt.getAttendanceDate() * 1000L);

                    String date = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + calendar.get(Calendar.DAY_OF_MONTH);
                    date += ", " + calendar.get(Calendar.YEAR);

                    holder.date.setText(String.format(Utils.getMobileText("Date of attendance: %s"), date));
                } else {
                    holder.date.setVisibility(View.INVISIBLE);
                }

                holder.noOfLecture.setText(String.format(Utils.getMobileText("On-the-Job Training %d"), jt.getIncrementedIndex()));

                // The completed marker appears only in mode 1 or 4, and only for a completed
                // training; every other case hides it.
                if (mode == 1 || mode == 4) {
                    if (jt.isCompleted()) {
                        holder.competed.setVisibility(View.VISIBLE);
                        holder.competedIcon.setVisibility(View.VISIBLE);
                        holder.competed.setTextColor(Color.rgb(107, 177, 48));
                        holder.competedIcon.setImageResource(R.drawable.ic_exam_lecture_passed);
                    } else {
                        holder.competed.setVisibility(View.INVISIBLE);
                        holder.competedIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.competed.setVisibility(View.INVISIBLE);
                    holder.competedIcon.setVisibility(View.INVISIBLE);
                }

            } else if (type instanceof S_CInClassTraining) {
                S_CInClassTraining inClass = (S_CInClassTraining) steps.get(pos);

                if (!(rowview.getTag() instanceof ViewHolderEvent)) {
                    Utils.log("wrong pool - event!!");
                }

                ViewHolderEvent holder = (ViewHolderEvent) rowview.getTag();

                // The info view, which holds the date id in this layout, is hidden for every event
                // row.
                holder.info.setVisibility(View.INVISIBLE);
                holder.title.setText(inClass.getTitle());

                holder.noOfLecture.setText(String.format(Utils.getMobileText("Event %d"), inClass.getIncrementedIndex()));

                int icon;
                // VC_EVENT gets the live session icon, and every other type the in-class icon. The
                // same icon serves as placeholder and error image.
                if (inClass.getType() == S_CInClassTraining.VC_EVENT) {
                    icon = R.drawable.live_session_icon_phone;
                } else {
                    icon = R.drawable.in_class_training_icon_phone;
                }

                // An empty or null image sets the chosen icon directly, without Picasso.
                if (TextUtils.isEmpty(inClass.getImage())) {
                    holder.icon.setImageResource(icon);
                } else {
                    Picasso.get().load(inClass.getImage())
                            .fit()
                            .centerCrop()
                            .placeholder(icon)
                            .error(icon)
                            .into(holder.icon);
                }

                holder.status.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.VISIBLE);

                // In modes 1 and 4 the status shows whether the user is registered, and the
                // completed marker follows isCompleted. Other modes hide all four parts while
                // keeping their space.
                if (mode == 1 || mode == 4) {
                    if (!inClass.isRegistered()) {
                        holder.status.setTextColor(Color.rgb(158, 11, 15));
                        holder.status.setText(Utils.getMobileText("Not Registered"));
                        holder.statusIcon.setImageResource(R.drawable.ic_exam_lecture_pending);
                    } else {
                        holder.status.setTextColor(Color.rgb(107, 177, 48));
                        holder.status.setText(Utils.getMobileText("Registered"));
                        holder.statusIcon.setImageResource(R.drawable.ic_exam_lecture_passed);
                    }

                    if (inClass.isCompleted()) {
                        holder.competed.setVisibility(View.VISIBLE);
                        holder.competedIcon.setVisibility(View.VISIBLE);
                        holder.competed.setTextColor(Color.rgb(107, 177, 48));
                        holder.competedIcon.setImageResource(R.drawable.ic_exam_lecture_passed);
                    } else {
                        holder.competed.setVisibility(View.INVISIBLE);
                        holder.competedIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.status.setVisibility(View.INVISIBLE);
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                    holder.competed.setVisibility(View.INVISIBLE);
                    holder.competedIcon.setVisibility(View.INVISIBLE);
                }

            } else if (type instanceof S_CPoll) {
                S_CPoll poll = (S_CPoll) steps.get(pos);

                ViewHolderPoll holder = (ViewHolderPoll) rowview.getTag();

                // Fits and crops the poll image, with the light poll icon as placeholder and error
                // image.
                Picasso.get().load(poll.getImage()).fit().centerCrop().placeholder(R.drawable.polls_icon_phone_light).error(R.drawable.polls_icon_phone_light).into(holder.icon);

                holder.title.setText(poll.getTitle());

                holder.noOfLecture.setText(String.format(Utils.getMobileText("Poll %d"), poll.getIncrementedIndex()));

                // Same Questions label as on exam rows, with a trailing bullet only in mode 1.
                StringBuilder pollStatus = new StringBuilder(Utils.getMobileText("Questions"));

                if (mode == 1) {
                    pollStatus.append(" \u2022");
                }

                holder.totalQuestions.setText(pollStatus.toString());
                holder.questionNum.setText(poll.getQuestionsNum() + " ");

                pollStatus = new StringBuilder("");

                // A completed poll reads Completed, followed by a bullet and View Results when
                // isShowStats is set; any other poll reads Pending.
                if (poll.isCompleted()) {
                    if (poll.isShowStats()) {
                        pollStatus.append(Utils.getMobileText("Completed"));
                        pollStatus.append(" \u2022 ");
                        pollStatus.append(Utils.getMobileText("View Results"));
                    } else {
                        pollStatus.append(Utils.getMobileText("Completed"));
                    }
                    holder.status.setTextColor(Color.rgb(107, 177, 48));
                    holder.statusIcon.setImageResource(R.drawable.ic_exam_lecture_passed);
                } else {
                    pollStatus.append(Utils.getMobileText("Pending"));
                    holder.status.setTextColor(Color.rgb(158, 11, 15));
                    holder.statusIcon.setImageResource(R.drawable.ic_exam_lecture_pending);
                }

                // Unlike exam rows, poll rows hide the question label and count together with the
                // status outside modes 1 and 4.
                if (mode == 1 || mode == 4) {
                    holder.totalQuestions.setVisibility(View.VISIBLE);
                    holder.questionNum.setVisibility(View.VISIBLE);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.totalQuestions.setVisibility(View.INVISIBLE);
                    holder.questionNum.setVisibility(View.INVISIBLE);
                    holder.status.setVisibility(View.INVISIBLE);
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                }

                holder.status.setText(pollStatus.toString());

            } else if (type instanceof S_CVignette) {
                S_CVignette vignette = (S_CVignette) steps.get(pos);

                if (!(rowview.getTag() instanceof ViewHolderExam)) {
                    Utils.log("wrong pool - vignette!!");
                }

                ViewHolderExam holder = (ViewHolderExam) rowview.getTag();

                // The vignette image is requested here and again below with the vignette drawable
                // as fallback; the later request into the same view replaces this one.
                Picasso.get().load(vignette.getImage()).fit().centerCrop().placeholder(R.drawable.ic_exam_big).error(R.drawable.ic_exam_big).into(holder.icon);

                holder.title.setText(vignette.getTitle());

                holder.noOfLecture.setText(String.format(Utils.getMobileText("Vignette %d"), vignette.getIncrementedIndex()));

                StringBuilder examStatusString = new StringBuilder("");

                // Only a vignette type exactly equal to practice is labelled Practice. Anything
                // else, including null, is labelled Final exam, and the literal on the left keeps
                // null from throwing.
                if ("practice".equals(vignette.getVignetteType())) {
                    examStatusString.append(Utils.getMobileText("Practice"));
                    if (mode == 1 && vignette.canSeeScore()) {
                        examStatusString.append(" \u2022");
                    }
                    holder.totalQuestions.setText(examStatusString.toString());
                } else {
                    examStatusString.append(Utils.getMobileText("Final exam"));
                    if (mode == 1 && vignette.canSeeScore()) {
                        examStatusString.append(" \u2022");
                    }
                    holder.totalQuestions.setText(examStatusString.toString());
                }
                // Vignettes show no question count. Clearing the field also removes a count left
                // by an exam bound earlier to this shared row.
                holder.questionNum.setText("");

                // A progress of passed or pending, ignoring case, maps to that state, and any
                // other value is shown as Failed. getProgress must be non-null here, because
                // equalsIgnoreCase is called on it.
                if (vignette.getProgress().equalsIgnoreCase("passed")) {
                    examStatusString = new StringBuilder(Utils.getMobileText("Passed"));
                    holder.examStatus.setTextColor(Color.rgb(107, 177, 48));
                    holder.progressIcon.setBackgroundResource(R.drawable.ic_exam_lecture_passed);
                } else if (vignette.getProgress().equalsIgnoreCase("pending")) {
                    examStatusString = new StringBuilder(Utils.getMobileText("Pending"));
                    holder.examStatus.setTextColor(Color.rgb(158, 11, 15));
                    holder.progressIcon.setBackgroundResource(R.drawable.ic_exam_lecture_pending);
                } else {
                    examStatusString = new StringBuilder(Utils.getMobileText("Failed"));
                    holder.examStatus.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                    holder.progressIcon.setBackgroundResource(R.drawable.required_icon);
                }

                holder.examStatus.setText(examStatusString.toString());
                holder.examStatus.setVisibility(View.VISIBLE);

                if (mode == 1 || mode == 4) {
                    holder.examStatus.setVisibility(View.VISIBLE);
                    holder.progressIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.examStatus.setVisibility(View.INVISIBLE);
                    holder.progressIcon.setVisibility(View.INVISIBLE);
                }

                Picasso.get().load(vignette.getImage()).fit().centerCrop().placeholder(R.drawable.vignette).error(R.drawable.vignette).into(holder.icon);

                // The status above treats every unknown progress as failed, but the date shows
                // only when progress is literally passed or failed, together with mode 1 or 4,
                // canSeeScore and a positive date.
                if ((mode == 1 || mode == 4) &&
                        (vignette.getProgress().equalsIgnoreCase("passed") || vignette.getProgress().equalsIgnoreCase("failed")) &&
                        vignette.canSeeScore() && vignette.getBestAttemptDate() > 0) {
                    holder.bestAttemptDate.setText(String.format(Utils.getMobileText("on %s"), Utils_DateTime.getDateFormatted(vignette.getBestAttemptDate() * 1000L)));
                    holder.bestAttemptDate.setVisibility(View.VISIBLE);
                } else {
                    holder.bestAttemptDate.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // Logs the exception and carries on, so the method still returns whatever rowview
            // holds.
            Utils.log(e);
        }

        return rowview;
    }

    /**
     * Five pools, matching the values 0 to 4 from getItemViewType. The list framework requires
     * every type returned there to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    public boolean isAllPrerequisitesCompleted() {
        return allPrerequisitesCompleted;
    }

    public boolean isEnrolled() {
        return isEnrolled;
    }

    public boolean isGo1() {
        return isGo1;
    }

    public boolean isLinkedIn() {
        return isLinkedIn;
    }

    public boolean isManaged() {
        return managed;
    }

    public boolean isMandatoryForTp() {
        return isMandatoryForTp;
    }

    public boolean isPrerequisite() {
        return prerequisite;
    }

    public boolean isStudent() {
        return isStudent;
    }

    public boolean isTpLocked() {
        return isTpLocked;
    }

    public boolean isUdemy() {
        return isUdemy;
    }

    /**
     * The setters only store the new value. Nothing here calls notifyDataSetChanged, so rows
     * already on screen keep their old look until the list draws them again.
     */
    public void setAllPrerequisitesCompleted(boolean allPrerequisitesCompleted) {
        this.allPrerequisitesCompleted = allPrerequisitesCompleted;
    }

    /**
     * Replaces the map that every lecture bind reads. getView needs it to be non-null for lecture
     * rows.
     */
    public void setAvailableOfflineLectures(Map<Long, R_Lecture> availableOfflineLectures) {
        this.availableOfflineLectures = availableOfflineLectures;
    }

    public void setEnrolled(boolean enrolled) {
        isEnrolled = enrolled;
    }

    public void setGo1(boolean go1) {
        isGo1 = go1;
    }

    /**
     * Affects lecture thumbnails only while isGo1 is set.
     */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLinkedIn(boolean linkedIn) {
        isLinkedIn = linkedIn;
    }

    public void setManaged(boolean managed) {
        this.managed = managed;
    }

    public void setMandatoryForTp(boolean mandatoryForTp) {
        isMandatoryForTp = mandatoryForTp;
    }

    /**
     * Beyond bind-time visibility, mode also sets the starting visibility of status parts when
     * exam and vignette rows are first inflated.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPrerequisite(boolean prerequisite) {
        this.prerequisite = prerequisite;
    }

    /**
     * Stores the given list itself rather than a copy, unlike the constructor. getCount and
     * getView switch to it, while the superclass keeps the list from the constructor.
     */
    public void setSteps(ArrayList<S_LectureAbstract> steps) {
        this.steps = steps;
    }

    public void setStudent(boolean student) {
        isStudent = student;
    }

    public void setTpLocked(boolean tpLocked) {
        isTpLocked = tpLocked;
    }

    public void setUdemy(boolean udemy) {
        isUdemy = udemy;
    }

    /**
     * Cached views of event_row_button. info holds the date view, which getView always hides, and
     * competed and competedIcon form the completed marker.
     */
    private static class ViewHolderEvent {
        protected RelativeLayout root;
        protected TextView info;
        private TextView title;
        private TextView noOfLecture;
        protected ImageView icon;
        public TextView status;
        private ImageView statusIcon;
        public TextView competed;
        private ImageView competedIcon;

    }

    /**
     * Holder for exam_row_button, shared by exam and vignette rows. For vignettes, totalQuestions
     * carries the Practice or Final exam label and questionNum is emptied.
     */
    private static class ViewHolderExam {
        protected RelativeLayout root;
        private TextView noOfLecture;
        private TextView examStatus;
        private ImageView progressIcon;
        private TextView questionNum;
        protected TextView title;
        private TextView totalQuestions;
        public ImageView icon;
        public TextView bestAttemptDate;

    }

    /**
     * Holder for training_row_button; competed and competedIcon form the completed marker shown in
     * modes 1 and 4.
     */
    private static class ViewHolderJobTraining {
        protected RelativeLayout root;
        protected TextView date;
        protected TextView title;
        private TextView noOfLecture;
        public TextView competed;
        private ImageView competedIcon;
        private ImageView icon;

    }

    /**
     * Holder for lecture_row_button. Besides title and progress, it groups the
     * supplemental-materials area, the exam result line for lectures with an exam, and the SCORM
     * Pending marker with its icon.
     */
    private static class ViewHolderLecture {
        protected RelativeLayout root;
        private TextView noOfLecture;
        protected TextView title;
        protected ProgressBar progress;
        protected TextView time;
        protected TextView offline;
        private ImageView typeIcon;
        private RelativeLayout progressRelative;
        private TextView typeOfLecture;
        private TextView progressTitle;
        private RoundedImageView12 thumbnail;
        private TextView tvSupplementalTitle;
        private TextView tvSupplementalCounter;
        private RelativeLayout supplementalRelative;

        private RelativeLayout scormExamRelative;
        private TextView bestScoreTitle;
        private TextView examStatus;
        private ImageView examIcon;

        private TextView scormStatus;
        private ImageView scormStatusIcon;

    }

    /**
     * Holder for poll_row_button; status and statusIcon show Completed or Pending in modes 1 and
     * 4.
     */
    private static class ViewHolderPoll {
        protected RelativeLayout root;
        public ImageView icon;
        private TextView noOfLecture;
        public TextView title;
        private TextView questionNum;
        private TextView totalQuestions;
        public TextView status;
        private ImageView statusIcon;

    }

    /**
     * Implemented by whoever creates this adapter. It receives the lecture whose
     * supplemental-materials area was tapped.
     */
    interface OnSupplementalInteractionListener {
        void onSupplementalSelected(S_CLecture lecture);
    }
}
