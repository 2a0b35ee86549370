/*
 * Feeds a RecyclerView with the ordered steps of a curriculum: section headers, course, poll and
 * event cards, and an optional loader row at the end. setData stores the list and redraws every
 * row. getItemViewType maps each step's type string to a view type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it. Click handlers on the card roots read the
 * row position back from the view tag, show an alert dialog for disabled steps, and otherwise pass
 * the step to the CurriculumCardListener. The showProgress flag is fixed at construction and
 * decides whether progress bars, percentages and time spent are shown.
 */
package core.schoox.curricula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_CurriculumSteps extends RecyclerView.Adapter {
    private static final String DIALOG_TAG = "dialog";
    private SchooxActivity activity;
    /**
     * Holds the list passed to setData, by reference. getItemCount and getItemViewType read it
     * directly, so setData has to run before the RecyclerView first asks for a count.
     */
    private List<S_Step> steps;
    /**
     * When true, one extra row is counted after the last step, and getItemViewType reports it as
     * the loader type 3.
     */
    private boolean isLoading;

    private CurriculumCardListener listener;

    /**
     * Applies to course rows and course-section headers only. Poll sections, event sections and
     * poll or event cards never show progress.
     */
    private boolean showProgress;

    Adapter_CurriculumSteps(CurriculumCardListener listener, SchooxActivity activity, boolean showProgress){
        this.activity = activity;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    /**
     * Shows a one-button alert on the hosting activity's fragment manager under the shared
     * "dialog" tag. The disabled-step click handlers use it to show the reason a step cannot be
     * opened.
     */
    private void showDialog(String msg){
        SchooxAlertDialogFragment schooxAlertDialogFragment = new SchooxAlertDialogFragment.Builder()
                .setMessage(msg)
                .setOk(Utils.getMobileText("OK"))
                .build();

        schooxAlertDialogFragment.show(activity.getSupportFragmentManager(), DIALOG_TAG);
    }

    /**
     * Returns the same list object given to setData, not a copy, so changes to it are seen by the
     * adapter.
     */
    public List<S_Step> getData() {
        return steps;
    }

    @Override
    public int getItemCount() {
        // For example, 5 steps with isLoading true gives 6 rows, where positions 0–4 are steps and
        // position 5 is the loader.
        return steps.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before any list lookup, because the loader position is one past the list's last
        // index and steps.get would fail there.
        if(isLoading && position == getItemCount() - 1)
            return 3;

        // Type strings are matched case-insensitively: "course" gives 0, "poll" gives 2, "section"
        // gives 4. These numbers must stay in step with the cases in onCreateViewHolder.
        if (steps.get(position).getType().equalsIgnoreCase("course"))
            return 0;
        else if (steps.get(position).getType().equalsIgnoreCase("poll"))
            return 2;
        else if (steps.get(position).getType().equalsIgnoreCase("section"))
            return 4;

        // Any other type string, such as "ilt_event" or "vc_event", becomes an event card.
        return 1;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // Dispatch goes by holder class, not by view type. A LoaderViewHolder matches no branch
        // and is left as inflated.
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader parentHolder = (ViewHolderHeader) holder;

            // Forces full width and a fixed height from Utils.px(40) on every bind, replacing
            // whatever layout params the inflated header had.
            parentHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.px(40)
            ));

            // The cast holds because only steps typed "section" get view type 4, which creates a
            // ViewHolderHeader.
            S_StepsSection sStepsSection = (S_StepsSection) steps.get(position);

            // The section kind picks the label and icon. Course sections are labelled "Courses"
            // when they are the default section and use their own name otherwise. Poll sections
            // are labelled "Polls", and every other section falls to "Events".
            if (sStepsSection.isCourseSection()) {
                if(sStepsSection.isDefaultSection())
                    parentHolder.getTitle().setText(Utils.getMobileText("Courses"));
                else
                    parentHolder.getTitle().setText(sStepsSection.getSectionName());

                // Only course sections can show a progress bar and percentage, and only when
                // showProgress is set. The other two branches always hide both.
                parentHolder.getIvSection().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sections));
                parentHolder.getProgressbar().setVisibility(showProgress? View.VISIBLE : View.GONE);
                parentHolder.getProgress().setVisibility(showProgress? View.VISIBLE : View.GONE);
            } else if (sStepsSection.isPollSection()) {
                parentHolder.getTitle().setText(Utils.getMobileText("Polls"));
                parentHolder.getIvSection().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_polls_phone));
                parentHolder.getProgressbar().setVisibility(View.GONE);
                parentHolder.getProgress().setVisibility(View.GONE);
            } else {
                parentHolder.getTitle().setText(Utils.getMobileText("Events"));
                parentHolder.getIvSection().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.events));
                parentHolder.getProgressbar().setVisibility(View.GONE);
                parentHolder.getProgress().setVisibility(View.GONE);
            }

            // The text, colour and bar value are set for every section kind, even when hidden. The
            // (int) cast drops any fractional part, so a progress of 66.7 reads "66%".
            String progressLabel = (int) sStepsSection.getSectionProgress() + "%";
            parentHolder.getProgress().setText(progressLabel);

            // Zero progress is drawn in grey and any other value in green.
            parentHolder.getProgress().setTextColor(context.getResources().getColor(
                    sStepsSection.getSectionProgress() == 0 ? R.color.grey_text : R.color.green_text));

            parentHolder.getProgressbar().setProgress((int) sStepsSection.getSectionProgress());
        } else if (holder instanceof ViewHolderCourse) {
            final ViewHolderCourse viewHolderCourse = (ViewHolderCourse) holder;

            S_CurriculumStepCourse course = (S_CurriculumStepCourse) steps.get(position);

            // The course's image URL is loaded with a placeholder shown until it arrives. Unlike
            // the poll and event images, no error drawable is set.
            Picasso.get().load(course.getImage()).placeholder(R.drawable.course_pic).into(viewHolderCourse.getCourseImage());

            // Exactly one step uses the singular text. Any other count, including 0, goes through
            // the localized "%d Steps" template, so 4 becomes "4 Steps".
            if (course.getStepsNum() == 1){
                viewHolderCourse.getTvSteps().setText(Utils.getMobileText("1 Step"));
            } else {
                viewHolderCourse.getTvSteps().setText(String.format(Utils.getMobileText("%d Steps"), course.getStepsNum()));
            }

            viewHolderCourse.getTitle().setText(course.getTitle());

            // The supplemental label is hidden when sanitizeString returns null or the raw value
            // is exactly "0". Otherwise it reads, for example, "3 Supplemental material".
            if(Utils.sanitizeString(course.getTpMaterials()) == null)
                viewHolderCourse.getTvSupplemental().setVisibility(View.GONE);
            else{
                viewHolderCourse.getTvSupplemental().setVisibility(((Utils.sanitizeString(course.getTpMaterials()) == null) ||
                        "0".contentEquals(course.getTpMaterials())) ? View.GONE : View.VISIBLE);

                viewHolderCourse.getTvSupplemental().setText(String.format(Utils.getMobileText("%s Supplemental material"), course.getTpMaterials()));
            }

            // The "Not needed for completion" label is shown for steps that are not required, and
            // hidden for required ones.
            viewHolderCourse.getTvNeededCompletion().setVisibility(course.isNeededForCurriculumCompletion() ?
                    View.GONE : View.VISIBLE);

            viewHolderCourse.getDisabledOverlay().setVisibility(course.isDisabled() ? View.VISIBLE : View.GONE);

            // The bound position is stored on the root so the shared click logic can find the
            // step. Each rebind overwrites it, so a recycled row always points at its current
            // step.
            viewHolderCourse.getRoot().setTag(position);

            // A new listener is attached on each bind and replaces the previous one on the
            // recycled root.
            viewHolderCourse.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag at click time and is then looked up in the
                    // current steps list.
                    int pos = (int) v.getTag();

                    S_CurriculumStepCourse curriculumStepCourse = (S_CurriculumStepCourse) steps.get(pos);

                    // A disabled course shows its own reason when sanitizeString keeps it.
                    // Otherwise it shows an enrolment prompt, and the early return keeps the
                    // listener from being called.
                    if(curriculumStepCourse.isDisabled()){
                        if(Utils.sanitizeString(curriculumStepCourse.getDisabledReason()) == null)
                            showDialog(Utils.getMobileText("Enroll this learning path to continue"));
                        else
                            showDialog(curriculumStepCourse.getDisabledReason());

                        return;
                    }

                    listener.onCourseClick(curriculumStepCourse);
                }
            });

            // Bar and percentage are shown or hidden together and follow showProgress only. Their
            // values are still set below even when hidden.
            viewHolderCourse.getProgressbar().setVisibility(showProgress ? View.VISIBLE : View.GONE);
            viewHolderCourse.getTvProgress().setVisibility(showProgress ? View.VISIBLE : View.GONE);

            viewHolderCourse.getProgressbar().setProgress(course.getProgress());
            viewHolderCourse.getTvProgress().setText(String.valueOf(course.getProgress()) + "%");

            // Uses the same colour rule as section headers: grey for 0, green for anything else.
            viewHolderCourse.getTvProgress().setTextColor(context.getResources().getColor(
                    course.getProgress() == 0 ? R.color.grey_text : R.color.green_text));

            // These views are reset on every bind because a recycled holder may have shown them
            // for an earlier course. The required icon is never made visible by this adapter.
            viewHolderCourse.getRequiredImageView().setVisibility(View.GONE);
            viewHolderCourse.getRequiredSeparatorImageView().setVisibility(View.GONE);
            viewHolderCourse.getDueDateTextView().setVisibility(View.GONE);

            // The separator and due-date text view are reused to show "Time spent: …". This
            // happens only when a total time is present and progress display is on.
            if(Utils.sanitizeString(course.getTotalTime()) != null && showProgress){
                viewHolderCourse.getRequiredSeparatorImageView().setVisibility(View.VISIBLE);
                viewHolderCourse.getDueDateTextView().setVisibility(View.VISIBLE);

                viewHolderCourse.getDueDateTextView()
                        .setText(String.format(Utils.getMobileText("Time spent: %s"),
                                course.getTotalTime()));
            } else {
                viewHolderCourse.getRequiredSeparatorImageView().setVisibility(View.GONE);
                viewHolderCourse.getDueDateTextView().setVisibility(View.GONE);
            }
        } else if (holder instanceof ViewHolderPoll) {
            S_CurriculumStepPoll pollStep = (((S_CurriculumStepPoll) steps.get(position)));

            ViewHolderPoll viewHolderPoll = (ViewHolderPoll) holder;

            // fit() and centerCrop() scale the image to the view bounds. The poll default drawable
            // is used both while loading and when the load fails.
            Picasso.get().load(pollStep.getImage())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.polls_default_image_phone)
                    .error(R.drawable.polls_default_image_phone)
                    .into(viewHolderPoll.getPollImage());

            viewHolderPoll.getTitle().setText(pollStep.getTitle());

            viewHolderPoll.getTvNeededCompletion().setVisibility(pollStep.isNeededForCurriculumCompletion() ?
                    View.GONE : View.VISIBLE);

            viewHolderPoll.getDisabledOverlay().setVisibility(pollStep.isDisabled() ?
                    View.VISIBLE : View.GONE);

            // The "Completed" badge text is set once in the holder. Here only its visibility
            // follows the step.
            viewHolderPoll.getTvCompleted().setVisibility(pollStep.isCompleted() ?
                    View.VISIBLE : View.GONE);

            viewHolderPoll.getRoot().setTag(position);

            viewHolderPoll.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    S_CurriculumStepPoll curriculumStepPoll = (S_CurriculumStepPoll) steps.get(pos);

                    // A disabled poll falls back to a prerequisites message instead of the
                    // enrolment prompt that courses use.
                    if(curriculumStepPoll.isDisabled()){
                        if(Utils.sanitizeString(curriculumStepPoll.getDisabledReason()) == null)
                            showDialog(Utils.getMobileText("Complete the prerequisites to continue"));
                        else
                            showDialog(curriculumStepPoll.getDisabledReason());

                        return;
                    }

                    listener.onPollClick(curriculumStepPoll);
                }
            });
        } else if (holder instanceof ViewHolderEvent) {
            S_CurriculumStepEvent eventStep = (S_CurriculumStepEvent) steps.get(position);

            ViewHolderEvent viewHolderEvent = (ViewHolderEvent) holder;

            viewHolderEvent.getTitle().setText(eventStep.getTitle());

            // Starts empty so that an event type other than "ilt_event" or "vc_event" clears any
            // text left from a recycled row. Each known type picks a bundle or single-event label
            // from isPartOfBundle.
            String typeText = "";
            if(eventStep.getType().equalsIgnoreCase("ilt_event")){
                typeText = eventStep.isPartOfBundle() ? Utils.getMobileText("In-class event bundle") : Utils.getMobileText("In-class event");
            } else if(eventStep.getType().equalsIgnoreCase("vc_event")){
                typeText = eventStep.isPartOfBundle() ? Utils.getMobileText("Virtual event bundle") : Utils.getMobileText("Virtual event");
            }

            viewHolderEvent.getTvEventType().setText(typeText);

            // "vc_event" gets the live-session thumbnail as both placeholder and error image.
            // Every other event type gets the in-class image.
            Picasso.get().load(eventStep.getImage())
                    .placeholder(eventStep.getType().equalsIgnoreCase("vc_event")
                            ? R.drawable.live_session_thumbnail_phone
                            : R.drawable.in_class_training)
                    .error(eventStep.getType().equalsIgnoreCase("vc_event")
                            ? R.drawable.live_session_thumbnail_phone
                            : R.drawable.in_class_training)
                    .into(viewHolderEvent.getEventImage());

            viewHolderEvent.getTvNeededCompletion().setVisibility(eventStep.isNeededForCurriculumCompletion() ?
                    View.GONE : View.VISIBLE);

            viewHolderEvent.getDisabledOverlay().setVisibility(eventStep.isDisabled() ?
                    View.VISIBLE : View.GONE);

            viewHolderEvent.getTvCompleted().setVisibility(eventStep.isCompleted() ?
                    View.VISIBLE : View.GONE);

            viewHolderEvent.getRoot().setTag(position);

            viewHolderEvent.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    S_CurriculumStepEvent curriculumStepEvent = (S_CurriculumStepEvent) steps.get(pos);

                    // Same rule as polls: show the stated reason if present, else the
                    // prerequisites message, and do not call the listener.
                    if(curriculumStepEvent.isDisabled()){
                        if(Utils.sanitizeString(curriculumStepEvent.getDisabledReason()) == null)
                            showDialog(Utils.getMobileText("Complete the prerequisites to continue"));
                        else
                            showDialog(curriculumStepEvent.getDisabledReason());

                        return;
                    }

                    listener.onEventClick(curriculumStepEvent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases mirror getItemViewType: 0 course, 1 event, 2 poll, 3 loader, 4 section header.
        switch (viewType) {
            case 0: {
                // Inflating with a null parent drops the root layout_* attributes from the XML.
                // The header row is inflated that way, which is why it sets its own layout params
                // when bound.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curriculum_steps_course_item, parent, false);
                return new ViewHolderCourse(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curriculum_steps_event_item, parent, false);
                return new ViewHolderEvent(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curriculum_steps_poll_item, parent, false);
                return new ViewHolderPoll(view);
            }
            case 3: {
                // The loader and header layouts are inflated with a null parent, while the three
                // card layouts are inflated against the RecyclerView.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loader_item, null, false);
                return new LoaderViewHolder(v);
            }
            case 4: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_parent_curriculum_steps, null, false);
                return new ViewHolderHeader(v);
            }
        }

        // Reached only for a view type outside 0–4, which getItemViewType never returns.
        return null;
    }

    /**
     * Replaces the list reference and redraws every row. No per-item change animation is produced.
     */
    public void setData(List<S_Step> steps) {
        this.steps = steps;

        notifyDataSetChanged();
    }

    /**
     * Changes only the flag that getItemCount and getItemViewType read. No notify method is called
     * here.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Caches the course card's child views once per inflated row so binds avoid repeated
     * findViewById lookups.
     */
    private static class ViewHolderCourse extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private RoundedImageView courseImage;
        private TextView title, tvNeededCompletion, tvSupplemental, tvProgress, tvSteps;
        private View disabledOverlay;
        private ProgressBar progressbar;
        private ImageView requiredSeparatorImageView;
        private ImageView requiredImageView;
        private TextView dueDateTextView;

        ViewHolderCourse(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);

            courseImage = itemView.findViewById(R.id.course_icon);

            title = itemView.findViewById(R.id.course_title);
            tvNeededCompletion = itemView.findViewById(R.id.tv_needed_completion);
            // This label's text is the same for every course, so it is set once here. Each bind
            // only toggles its visibility.
            tvNeededCompletion.setText(Utils.getMobileText("Not needed for completion"));

            disabledOverlay = itemView.findViewById(R.id.disabled_overlay);

            tvSupplemental = itemView.findViewById(R.id.tv_supplemental);

            progressbar = itemView.findViewById(R.id.progress);

            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvSteps = itemView.findViewById(R.id.tv_steps);

            requiredSeparatorImageView = itemView.findViewById(R.id.required_separator_image_view);
            // The separator, required icon and due-date view start hidden. onBindViewHolder shows
            // the separator and due date only when time spent is available.
            requiredSeparatorImageView.setVisibility(View.GONE);

            requiredImageView = itemView.findViewById(R.id.required_image_view);
            requiredImageView.setVisibility(View.GONE);

            dueDateTextView = itemView.findViewById(R.id.due_date_text_view);
            dueDateTextView.setVisibility(View.GONE);
        }

        public RoundedImageView getCourseImage() {
            return courseImage;
        }

        public View getDisabledOverlay() {
            return disabledOverlay;
        }

        public TextView getDueDateTextView() {
            return dueDateTextView;
        }

        public ProgressBar getProgressbar() {
            return progressbar;
        }

        public ImageView getRequiredImageView() {
            return requiredImageView;
        }

        public ImageView getRequiredSeparatorImageView() {
            return requiredSeparatorImageView;
        }

        public RelativeLayout getRoot() {
            return root;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getTvNeededCompletion() {
            return tvNeededCompletion;
        }

        public TextView getTvProgress() {
            return tvProgress;
        }

        public TextView getTvSteps() {
            return tvSteps;
        }

        public TextView getTvSupplemental() {
            return tvSupplemental;
        }
    }

    /**
     * Holds the event card's views. The "Not needed" and "Completed" texts are fixed once, and
     * each bind only toggles their visibility.
     */
    private static class ViewHolderEvent extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private TextView title, tvEventType, tvNeededCompletion, tvCompleted;
        private RoundedImageView eventImage;
        private View disabledOverlay;

        public ViewHolderEvent(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);

            title = itemView.findViewById(R.id.event_title);
            tvEventType = itemView.findViewById(R.id.tv_event_type);

            tvNeededCompletion = itemView.findViewById(R.id.tv_needed_completion);
            tvNeededCompletion.setText(Utils.getMobileText("Not needed for completion"));

            eventImage = itemView.findViewById(R.id.event_icon);

            disabledOverlay = itemView.findViewById(R.id.disabled_overlay);
            tvCompleted = itemView.findViewById(R.id.tv_completed);
            tvCompleted.setText(Utils.getMobileText("Completed"));
        }

        public View getDisabledOverlay() {
            return disabledOverlay;
        }

        public RoundedImageView getEventImage() {
            return eventImage;
        }

        public RelativeLayout getRoot() {
            return root;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getTvCompleted() {
            return tvCompleted;
        }

        public TextView getTvEventType() {
            return tvEventType;
        }

        public TextView getTvNeededCompletion() {
            return tvNeededCompletion;
        }
    }

    /**
     * Holds the poll card's views, set up the same way as the event holder, with the fixed label
     * texts assigned at creation.
     */
    private static class ViewHolderPoll extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private TextView title, tvNeededCompletion, tvCompleted;
        private RoundedImageView pollImage;
        private View disabledOverlay;

        public ViewHolderPoll(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);

            title = itemView.findViewById(R.id.poll_title);

            tvNeededCompletion = itemView.findViewById(R.id.tv_needed_completion);
            tvNeededCompletion.setText(Utils.getMobileText("Not needed for completion"));

            pollImage = itemView.findViewById(R.id.poll_icon);

            disabledOverlay = itemView.findViewById(R.id.disabled_overlay);
            tvCompleted = itemView.findViewById(R.id.tv_completed);
            tvCompleted.setText(Utils.getMobileText("Completed"));
        }

        public View getDisabledOverlay() {
            return disabledOverlay;
        }

        public RoundedImageView getPollImage() {
            return pollImage;
        }

        public RelativeLayout getRoot() {
            return root;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getTvCompleted() {
            return tvCompleted;
        }

        public TextView getTvNeededCompletion() {
            return tvNeededCompletion;
        }
    }

    /**
     * Holds the section header views. It is an inner, non-static class, so each instance keeps a
     * reference to its adapter.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        private View mView;

        private RelativeLayout header;

        private ImageView ivSection;
        private TextView title;
        private ProgressBar progressbar;
        private TextView progress;

        /**
         * The explicit casts assume the header layout's ids refer to those view types. A mismatch
         * fails here with a ClassCastException when the holder is created.
         */
        public ViewHolderHeader(View itemView) {
            super(itemView);
            mView = itemView;
            header = (RelativeLayout) itemView.findViewById(R.id.header);
            ivSection = (ImageView) itemView.findViewById(R.id.iv_section);
            progressbar = (ProgressBar) itemView.findViewById(R.id.pg_progress);
            title = (TextView) itemView.findViewById(R.id.tv_section);
            progress = (TextView) itemView.findViewById(R.id.tv_progress);
        }

        public ImageView getIvSection() {
            return ivSection;
        }

        public TextView getProgress() {
            return progress;
        }

        public ProgressBar getProgressbar() {
            return progressbar;
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Wraps the loader row. onBindViewHolder has no branch for it, so the row keeps the content it
     * was inflated with.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Called from the card click handlers only for steps that are not disabled. Disabled steps get
     * an alert dialog instead.
     */
    public interface CurriculumCardListener {
        void onCourseClick(S_CurriculumStepCourse course);
        void onPollClick(S_CurriculumStepPoll poll);
        void onEventClick(S_CurriculumStepEvent event);
    }
}
