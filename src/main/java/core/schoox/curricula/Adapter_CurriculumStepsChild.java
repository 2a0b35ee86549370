/*
 * Shows the course, event or poll entries of one curriculum step as rows in a RecyclerView. The
 * two section flags pick which of the three lists drives the row count, and they give every row
 * the same view type. onCreateViewHolder inflates the matching row layout and onBindViewHolder
 * fills it in. A tap on an enabled entry goes to the parent adapter's listener. A tap on a
 * disabled entry shows an OK-only alert dialog with the entry's disabled reason or a default
 * message.
 */
package core.schoox.curricula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_CurriculumStepsChild extends RecyclerView.Adapter{
    /**
     * Fragment-manager tag used for every alert dialog this adapter shows.
     */
    private static final String DIALOG_TAG = "dialog";

    /**
     * Only one of the three lists is read, chosen by courseSection and then pollSection; the other
     * two may stay unused for this instance.
     */
    private List<S_CurriculumStepCourse> courses;
    private List<S_CurriculumStepEvent> events;
    private List<S_CurriculumStepPoll> polls;
    /**
     * Checked before pollSection, so when both flags are true the adapter shows courses; when both
     * are false it shows events.
     */
    private boolean courseSection;
    private boolean pollSection;
    /**
     * Receives clicks on enabled entries; disabled entries never reach it.
     */
    private Adapter_CurriculumStepsParent.CurriculumCardParentListener listener;
    /**
     * Hosts the fragment manager used to show the disabled-entry dialogs.
     */
    private SchooxActivity activity;
    /**
     * Controls whether course rows show the progress bar, percentage and time spent; event and
     * poll rows ignore it.
     */
    private boolean showProgress;

    /**
     * Keeps the given lists by reference, so changes made to them elsewhere show up on the next
     * bind or count.
     */
    Adapter_CurriculumStepsChild(List<S_CurriculumStepCourse> courses, List<S_CurriculumStepEvent> events, List<S_CurriculumStepPoll> polls,
                                 boolean courseSection, boolean pollSection, Adapter_CurriculumStepsParent.CurriculumCardParentListener listener,
                                 SchooxActivity activity, boolean showProgress) {
        this.courses = courses;
        this.events = events;
        this.polls = polls;
        this.courseSection = courseSection;
        this.pollSection = pollSection;
        this.activity = activity;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    /**
     * Uses the same flag order as getItemViewType, so the count always matches the list that
     * onBindViewHolder indexes.
     */
    @Override
    public int getItemCount(){
        return courseSection ? courses.size() : pollSection ? polls.size() : events.size();
    }

    // View types: 0 = course, 1 = event, 2 = poll
    @Override
    public int getItemViewType(int position){
        // Depends only on the section flags, not on position, so each row in one adapter has the
        // same view type.
        return courseSection ? 0 : pollSection ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position){
        // Taken from the row's own view so the colour lookup uses that view's context.
        Context ctx = holder.itemView.getContext();
        switch (getItemViewType(position)){
            case 0:
                ViewHolderCourse viewHolderCourse = (ViewHolderCourse) holder;
                final S_CurriculumStepCourse course = courses.get(position);
                // The course_pic drawable is shown while the image loads.
                Picasso.get().load(course.getImage()).placeholder(R.drawable.course_pic).into(viewHolderCourse.courseImage);
                // Picks singular text for exactly one step; any other count, including 0, uses the
                // "%d Steps" format, e.g. 4 gives the text for "4 Steps".
                if (course.getStepsNum() == 1)
                    viewHolderCourse.tvSteps.setText(Utils.getMobileText("1 Step"));
                else
                    viewHolderCourse.tvSteps.setText(String.format(Utils.getMobileText("%d Steps"), course.getStepsNum()));
                viewHolderCourse.title.setText(course.getTitle());
                // The label shows only when the materials value passes sanitizeString and is not
                // "0"; for example "3" is shown as the text for "3 Supplemental material".
                if (Utils.sanitizeString(course.getTpMaterials()) == null) {
                    viewHolderCourse.tvSupplemental.setVisibility(View.GONE);
                } else {
                    viewHolderCourse.tvSupplemental.setVisibility(Utils.sanitizeString(course.getTpMaterials()) != null &&
                            !"0".contentEquals(course.getTpMaterials()) ? View.VISIBLE : View.GONE);
                    viewHolderCourse.tvSupplemental.setText(String.format(Utils.getMobileText("%s Supplemental material"), course.getTpMaterials()));
                }
                // The label is shown for entries that are not needed for completion, so required
                // entries show nothing extra.
                viewHolderCourse.tvNeededCompletion.setVisibility(course.isNeededForCurriculumCompletion() ? View.GONE : View.VISIBLE);
                viewHolderCourse.disabledOverlay.setVisibility(course.isDisabled() ? View.VISIBLE : View.GONE);

                // The bound position is stored on the view so the click reads the entry from the
                // latest bind rather than from a position captured when the holder was first used.
                viewHolderCourse.root.setTag(position);
                viewHolderCourse.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = (int) v.getTag();
                        S_CurriculumStepCourse course = courses.get(p);
                        // Disabled courses show a dialog instead of opening; the reason from the
                        // data is used when sanitizeString accepts it, otherwise a default enroll
                        // message.
                        if (course.isDisabled()) {
                            if (Utils.sanitizeString(course.getDisabledReason()) == null) {
                                showDialog(Utils.getMobileText("Enroll this learning path to continue"));
                            } else {
                                showDialog(course.getDisabledReason());
                            }
                        } else {
                            listener.onCourseClick(course);
                        }
                    }
                });
                viewHolderCourse.progressbar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
                viewHolderCourse.tvProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
                // The percentage label and the bar use the same value; for example 45 shows "45%"
                // in green, and 0 shows "0%" in grey.
                viewHolderCourse.progressbar.setProgress(course.getProgress());
                viewHolderCourse.tvProgress.setText(String.valueOf(course.getProgress()) + "%");
                viewHolderCourse.tvProgress.setTextColor(ctx.getResources().getColor(course.getProgress() == 0 ? R.color.grey_text : R.color.green_text));

                // Recycled holders may still show views from an earlier bind, so the required
                // icon, separator and date line are hidden first and then shown again only when
                // needed.
                viewHolderCourse.requiredImageView.setVisibility(View.GONE);
                viewHolderCourse.requiredSeparatorImageView.setVisibility(View.GONE);
                viewHolderCourse.dueDateTextView.setVisibility(View.GONE);

                // The date line is reused for time spent, and it appears only when progress is
                // shown and the total time passes sanitizeString.
                if (Utils.sanitizeString(course.getTotalTime()) != null && showProgress){
                    viewHolderCourse.requiredSeparatorImageView.setVisibility(View.VISIBLE);
                    viewHolderCourse.dueDateTextView.setVisibility(View.VISIBLE);
                    viewHolderCourse.dueDateTextView.setText(String.format(Utils.getMobileText("Time spent: %s"), course.getTotalTime()));
                } else {
                    viewHolderCourse.requiredSeparatorImageView.setVisibility(View.GONE);
                    viewHolderCourse.dueDateTextView.setVisibility(View.GONE);
                }
                break;
            // Any unexpected view type is bound as an event row.
            default:
            case 1:
                S_CurriculumStepEvent event = events.get(position);
                ViewHolderEvent viewHolderEvent = (ViewHolderEvent) holder;
                viewHolderEvent.title.setText(event.getTitle());

                String eventTitle = "";
                // Matches the type ignoring case: "ilt_event" and "vc_event" each get a single or
                // bundle label, and any other type leaves the label empty.
                if (event.getType().equalsIgnoreCase("ilt_event"))
                    eventTitle = event.isPartOfBundle() ? Utils.getMobileText("In-class event bundle") : Utils.getMobileText("In-class event");
                else if (event.getType().equalsIgnoreCase("vc_event"))
                    eventTitle = event.isPartOfBundle() ? Utils.getMobileText("Virtual event bundle") : Utils.getMobileText("Virtual event");

                viewHolderEvent.tvEventType.setText(eventTitle);
                // The same drawable serves as placeholder and error image: the live session
                // thumbnail for "vc_event" and the in-class image for every other type.
                Picasso.get().load(event.getImage()).placeholder(event.getType().equalsIgnoreCase("vc_event") ? R.drawable.live_session_thumbnail_phone : R.drawable.in_class_training)
                        .error(event.getType().equalsIgnoreCase("vc_event") ? R.drawable.live_session_thumbnail_phone : R.drawable.in_class_training)
                        .into(viewHolderEvent.eventImage);
                // Here too the label shows only for entries that are not required, and the
                // completed badge follows isCompleted.
                viewHolderEvent.tvNeededCompletion.setVisibility(event.isNeededForCurriculumCompletion() ? View.GONE : View.VISIBLE);
                viewHolderEvent.disabledOverlay.setVisibility(event.isDisabled() ? View.VISIBLE : View.GONE);
                viewHolderEvent.tvCompleted.setVisibility(event.isCompleted() ? View.VISIBLE : View.GONE);

                // Set again on each bind, like the course row, so the click handler reads events
                // at the current position.
                viewHolderEvent.root.setTag(position);
                viewHolderEvent.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = (int) v.getTag();
                        S_CurriculumStepEvent event = events.get(p);
                        // Disabled events fall back to the prerequisites message when their own
                        // reason is rejected by sanitizeString.
                        if (event.isDisabled()) {
                            if (Utils.sanitizeString(event.getDisabledReason()) == null) {
                                showDialog(Utils.getMobileText("Complete the prerequisites to continue"));
                            } else {
                                showDialog(event.getDisabledReason());
                            }
                        } else {
                            listener.onEventClick(event);
                        }
                    }
                });
                break;
            case 2:
                S_CurriculumStepPoll poll = polls.get(position);
                ViewHolderPoll viewHolderPoll = (ViewHolderPoll) holder;
                // fit() resizes the image to the view bounds and centerCrop() fills them, with the
                // default poll image used as placeholder and on error.
                Picasso.get().load(poll.getImage()).fit().centerCrop()
                        .placeholder(R.drawable.polls_default_image_phone)
                        .error(R.drawable.polls_default_image_phone)
                        .into(viewHolderPoll.pollImage);
                viewHolderPoll.title.setText(poll.getTitle());
                viewHolderPoll.tvNeededCompletion.setVisibility(poll.isNeededForCurriculumCompletion() ? View.GONE : View.VISIBLE);
                viewHolderPoll.disabledOverlay.setVisibility(poll.isDisabled() ? View.VISIBLE : View.GONE);
                viewHolderPoll.tvCompleted.setVisibility(poll.isCompleted() ? View.VISIBLE : View.GONE);

                // The poll row uses the same position tag so recycled rows look up the right poll.
                viewHolderPoll.root.setTag(position);
                viewHolderPoll.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = (int) v.getTag();
                        S_CurriculumStepPoll poll = polls.get(p);
                        // Uses the same prerequisites fallback as events when the poll has no
                        // usable reason.
                        if (poll.isDisabled()) {
                            if (Utils.sanitizeString(poll.getDisabledReason()) == null) {
                                showDialog(Utils.getMobileText("Complete the prerequisites to continue"));
                            } else {
                                showDialog(poll.getDisabledReason());
                            }
                        } else {
                            listener.onPollClick(poll);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        // The returned holder type must match getItemViewType, since onBindViewHolder casts to it:
        // 0 course, 1 event, 2 poll.
        switch (i){
            case 0:
                // Inflated with the parent but not attached, so RecyclerView can add it and keep
                // the parent's layout params.
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_curriculum_steps_course_item, viewGroup, false);
                return new ViewHolderCourse(v);
            case 1:
                View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_curriculum_steps_event_item, viewGroup, false);
                return new ViewHolderEvent(v1);
            case 2:
                View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_curriculum_steps_poll_item, viewGroup, false);
                return new ViewHolderPoll(v2);
            default:
                return null;
        }
    }

    /**
     * Builds an alert with only an OK button and shows it through the activity's fragment manager.
     */
    private void showDialog(String message) {
        final SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setMessage(message)
                .setOk(Utils.getMobileText("OK"))
                .build();
        dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
    }

    /**
     * Caches the course row's views so binding does not look them up again; the labels that never
     * change are set once here.
     */
    private static class ViewHolderCourse extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView tvSteps;
        private TextView tvProgress, tvSupplemental, tvNeededCompletion;
        private RelativeLayout root, progressContainer;
        private RoundedImageView courseImage;
        private ProgressBar progressbar;
        private View disabledOverlay;

        private ImageView requiredSeparatorImageView;
        private ImageView requiredImageView;
        private TextView dueDateTextView;

        ViewHolderCourse(View v){
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.root);
            courseImage = (RoundedImageView) v.findViewById(R.id.course_icon);
            title = (TextView) v.findViewById(R.id.course_title);
            tvNeededCompletion = (TextView) v.findViewById(R.id.tv_needed_completion);
            // The text is fixed for every row, so it is set once per holder, and binding only
            // switches visibility.
            tvNeededCompletion.setText(Utils.getMobileText("Not needed for completion"));
            disabledOverlay = (View) v.findViewById(R.id.disabled_overlay);
            tvSupplemental = (TextView) v.findViewById(R.id.tv_supplemental);
            progressContainer = (RelativeLayout) v.findViewById(R.id.progress_container);
            progressbar = (ProgressBar) v.findViewById(R.id.progress);
            tvProgress = (TextView) v.findViewById(R.id.tv_progress);
            tvSteps = (TextView) v.findViewById(R.id.tv_steps);
            requiredSeparatorImageView = (ImageView) v.findViewById(R.id.required_separator_image_view);
            // These start hidden, and onBindViewHolder shows the separator and date line again
            // when time spent applies.
            requiredSeparatorImageView.setVisibility(View.GONE);
            requiredImageView = (ImageView) v.findViewById(R.id.required_image_view);
            requiredImageView.setVisibility(View.GONE);
            dueDateTextView = (TextView) v.findViewById(R.id.due_date_text_view);
            dueDateTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the poll row's views and sets its fixed labels for not-needed and completed once.
     */
    private static class ViewHolderPoll extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView tvNeededCompletion, tvCompleted;
        private RelativeLayout root;
        private RoundedImageView pollImage;
        private View disabledOverlay;

        public ViewHolderPoll(View v) {
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.root);
            title = (TextView) v.findViewById(R.id.poll_title);
            tvNeededCompletion = (TextView) v.findViewById(R.id.tv_needed_completion);
            tvNeededCompletion.setText(Utils.getMobileText("Not needed for completion"));
            pollImage = (RoundedImageView) v.findViewById(R.id.poll_icon);
            disabledOverlay = (View) v.findViewById(R.id.disabled_overlay);
            tvCompleted = (TextView) v.findViewById(R.id.tv_completed);
            tvCompleted.setText(Utils.getMobileText("Completed"));
        }
    }

    /**
     * Caches the event row's views, including the type label that is filled for each bind from the
     * event's type and bundle flag.
     */
    private static class ViewHolderEvent extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView tvEventType;
        private TextView tvNeededCompletion, tvCompleted;
        private RelativeLayout root;
        private RoundedImageView eventImage;
        private View disabledOverlay;

        public ViewHolderEvent(View v) {
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.root);
            title = (TextView) v.findViewById(R.id.event_title);
            tvEventType = (TextView) v.findViewById(R.id.tv_event_type);
            tvNeededCompletion = (TextView) v.findViewById(R.id.tv_needed_completion);
            tvNeededCompletion.setText(Utils.getMobileText("Not needed for completion"));
            eventImage = (RoundedImageView) v.findViewById(R.id.event_icon);
            disabledOverlay = (View) v.findViewById(R.id.disabled_overlay);
            tvCompleted = (TextView) v.findViewById(R.id.tv_completed);
            // The completed text is fixed, and binding only changes whether it is visible.
            tvCompleted.setText(Utils.getMobileText("Completed"));

        }
    }
}
