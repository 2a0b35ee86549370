/*
 * Shows course steps in a RecyclerView for reordering and for optional unlock-day scheduling. A
 * touch on a row's drag handle starts an ItemTouchHelper drag; Callback_DragAndDrop then calls
 * onViewMoved for each swap and onDragEnd when the row is released. Every change to the order, the
 * days or the list reruns validateNextSteps, which flags steps that unlock earlier than an earlier
 * step and calls onSchedulerError once if any are flagged. The scheduler controls appear only when
 * scheduler is 2. The constructor keeps the caller's list, while setRefreshedElements replaces it
 * with a fresh copy.
 */
package core.schoox.course_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView12;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Adapter_StepsConfigurator extends RecyclerView.Adapter implements Callback_DragAndDrop.DragActionCompletion {
    public interface LectureListener {
        void onCategorySelected(S_Step cat);

        void onStepPressed(S_Step cat, int pos);

        void onSchedulerError();

    }

    /**
     * The tag is the S_Step, whose position was set at bind time. Days never go below 0: a press
     * at 0 only logs.
     */
    private View.OnClickListener removeDaysClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            S_Step step = (S_Step) v.getTag();
            if (step != null) {
                int days = allSteps.get(step.getPosition()).getUnlockDays();
                if (days > 0) {
                    allSteps.get(step.getPosition()).setUnlockDays(days - 1);
                } else {
                    Utils.log("error");
                }
                validateNextSteps();
                notifyDataSetChanged();


            }
        }
    };

    private Context context;
    private List<S_Step> allSteps;
    /**
     * Must be set through setTouchHelper before any drag handle is touched, since the touch
     * listener calls it directly.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Only the value 2 shows the per-step unlock-day controls; validation runs in any mode.
     */
    private int scheduler;
    private LectureListener listener;

    /**
     * Extends the inner ViewHolder, which lets onCreateViewHolder return it with that declared
     * type.
     */
    class StepViewHolder extends ViewHolder {
        int position;
        TextView noStep;
        TextView type;
        TextView title;
        RoundedImageView12 previewIcon;
        ImageView dragButton;
        View root;
        LinearLayout scheduler;
        LinearLayout header;
        FrameLayout removeDays;
        FrameLayout addDays;
        EditText days;
        TextView schedulerLabel;

        public StepViewHolder(View v) {
            super(v);
            root = v;
            dragButton = v.findViewById(R.id.drag_button);
            noStep = v.findViewById(R.id.no_lecture);
            type = v.findViewById(R.id.type);
            title = v.findViewById(R.id.lecture_title);
            previewIcon = v.findViewById(R.id.icon);
            header = v.findViewById(R.id.header);
            scheduler = v.findViewById(R.id.scheduler);
            removeDays = v.findViewById(R.id.remove_days);
            addDays = v.findViewById(R.id.add_days);
            days = v.findViewById(R.id.et_days);
            schedulerLabel = v.findViewById(R.id.scheduler_label);
        }
    }

    private View.OnClickListener addDaysClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Step step = (S_Step) v.getTag();
            if (step != null) {
                int days = allSteps.get(step.getPosition()).getUnlockDays();
                // Days are capped at 99: a press at 99 leaves 99 and only logs.
                if (days < 99) {
                    allSteps.get(step.getPosition()).setUnlockDays(days + 1);
                } else {
                    Utils.log("error");
                }
                validateNextSteps();
                notifyDataSetChanged();
            }
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        StepViewHolder holder = (StepViewHolder) h;
        S_Step s = allSteps.get(p);
        holder.position = p;
        // Step numbers shown to the user start at 1.
        holder.noStep.setText(String.format(Utils.getMobileText("Step %d"), p + 1));
        holder.title.setText(s.getTitle());
        holder.type.setText(s.getTypeLabel());
        String imageURL;
        // A photo that does not start with "http" is treated as a path and prefixed with
        // Utils.proxyDomain.
        if (s.getPhoto().startsWith("http")) {
            imageURL = s.getPhoto();
        } else {
            imageURL = Utils.proxyDomain + s.getPhoto();
        }

        // The type picks the placeholder and error drawable; types outside 1 to 6 load no image at
        // all.
        if (s.getType() == 1) {
            Picasso.get().load(imageURL).fit().centerCrop().placeholder(R.drawable.ic_lecture_big).error(R.drawable.ic_lecture_big).into(holder.previewIcon);

        } else if (s.getType() == 2) {
            Picasso.get().load(imageURL).fit().centerCrop().placeholder(R.drawable.ic_exam_big).error(R.drawable.ic_exam_big).into(holder.previewIcon);

        } else if (s.getType() == 3) {
            Picasso.get().load(imageURL).fit().centerCrop().placeholder(R.drawable.ic_jt_big).error(R.drawable.ic_jt_big).into(holder.previewIcon);

        } else if (s.getType() == 4) {
            Picasso.get().load(imageURL).fit().centerCrop().placeholder(R.drawable.in_class_training_icon_phone).error(R.drawable.in_class_training_icon_phone).into(holder.previewIcon);

        } else if (s.getType() == 5) {
            Picasso.get().load(imageURL).fit().centerCrop().placeholder(R.drawable.live_session_icon_phone).error(R.drawable.live_session_icon_phone).into(holder.previewIcon);

        } else if (s.getType() == 6) {
            Picasso.get().load(imageURL).fit().centerCrop().placeholder(R.drawable.polls_icon_phone_light).error(R.drawable.polls_icon_phone_light).into(holder.previewIcon);

        }

        holder.dragButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // hand the row to the touch helper to start dragging it
                    touchHelper.startDrag(holder);
                }
                // Returns false so the touch is not consumed and still reaches other handlers.
                return false;

            }
        });

        // Only the first row shows the header.
        if (p == 0) {
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }

        if (scheduler == 2) {
            holder.scheduler.setVisibility(View.VISIBLE);
            holder.days.setText(String.valueOf(s.getUnlockDays()));
            String lab = String.format(Utils.getMobileText("Available after %d days of enrollment"), s.getUnlockDays());
            holder.schedulerLabel.setText(lab);

            holder.removeDays.setOnClickListener(removeDaysClickListener);
            // This position is what the day buttons use to find the step. onViewMoved only calls
            // notifyItemMoved, so positions are refreshed when onDragEnd calls
            // notifyDataSetChanged and every row rebinds.
            s.setPosition(p);
            holder.removeDays.setTag(s);

            holder.addDays.setOnClickListener(addDaysClickListener);
            holder.addDays.setTag(s);

            // Steps flagged by validateNextSteps get a red border around their day field.
            if (s.isInValid()) {
                holder.days.setBackground(ContextCompat.getDrawable(context, R.drawable.red_border_radius_thin_no_corner));

            } else {
                holder.days.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_border_radius_thin_no_corner));
            }
        } else {

            holder.scheduler.setVisibility(View.GONE);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_step_configurator, parent, false);
        return new StepViewHolder(v);
    }

    public Adapter_StepsConfigurator(Context context, List<S_Step> allSteps, int scheduler, LectureListener listener) {
        this.context = context;
        this.allSteps = allSteps;
        this.scheduler = scheduler;
        this.listener = listener;
        validateNextSteps();

    }

    /**
     * Calls the listener at most once per validation, and only when a listener is set.
     */
    private void checkIfSchedulerIsViolated() {
        for (int i = 0; i < allSteps.size(); i++) {
            if (allSteps.get(i).isInValid()) {
                if (listener != null) {
                    listener.onSchedulerError();
                    return;
                }
            }
        }
    }

    // A step is invalid when any step at or before it unlocks later than it does.
    private void validateNextSteps() {
        // For days [3, 1, 5], step 0 only compares with itself and stays valid. Step 1 is invalid
        // because 3 > 1. Step 2 stays valid since neither 3 nor 1 nor 5 is above 5.
        for (int i = allSteps.size() - 1; i >= 0; i--) {
            Utils.log(String.valueOf(i));
            for (int j = 0; j <= i; j++) {
                if (allSteps.get(j).getUnlockDays() > allSteps.get(i).getUnlockDays()) {
                    allSteps.get(i).setInValid(true);
                    break;
                } else {
                    // The flag is cleared on each earlier step that passes and set on the first
                    // that fails, so after the loop it records whether any step at or before i
                    // failed.
                    allSteps.get(i).setInValid(false);
                }

            }
        }
        checkIfSchedulerIsViolated();
    }

    @Override
    public int getItemCount() {
        return allSteps.size();
    }

    /**
     * Returns the adapter's live list in its current, possibly reordered, order.
     */
    public List<S_Step> getItems() {
        return allSteps;
    }


    @Override
    public void onDragEnd() {
        validateNextSteps();
        notifyDataSetChanged();
    }


    @Override
    public void onViewMoved(int oldPosition, int newPosition) {

        // Moves by removal then insertion, so the steps in between shift one place. Moving 0 to 2
        // in [A, B, C] gives [B, C, A].
        S_Step tempStep = allSteps.get(oldPosition);
        allSteps.remove(oldPosition);
        allSteps.add(newPosition, tempStep);
        notifyItemMoved(oldPosition, newPosition);
    }


    public void removeOnPosition(int position) {

        allSteps.remove(position);
        validateNextSteps();

        notifyDataSetChanged();
    }

    public void setRefreshedElements(List<S_Step> refreshed) {
        // Copies the refreshed list, so later changes to the caller's list do not reach the
        // adapter.
        allSteps = new ArrayList<>();
        allSteps.addAll(refreshed);
        validateNextSteps();
        notifyDataSetChanged();
    }

    public void setTouchHelper(ItemTouchHelper touch) {
        touchHelper = touch;
    }

    public void updateScheduler(int scheduler) {
        this.scheduler = scheduler;
        validateNextSteps();
        notifyDataSetChanged();
    }
}
