/*
 * Binds a list of S_Employee items to a RecyclerView in three row layouts: profile rows for
 * S_EmployeeProfile items, and for every other item either a plain activity row or a skill
 * assessment row, chosen by the adapter-wide activityType. getItemViewType picks the layout,
 * onCreateViewHolder inflates it into the matching holder, and onBindViewHolder fills it by
 * testing the holder's class and casting the item to match. Each bind loads the photo with
 * Picasso, turns it into a circle on success, and tags the row with the employee id as a Long. The
 * holder's click handler reads that tag back and opens the profile using the context saved at bind
 * time.
 */
package core.schoox.dashboard.onboarding.employee;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Employee;
import core.schoox.dashboard.onboarding.model.S_EmployeeActivity;
import core.schoox.dashboard.onboarding.model.S_EmployeeProfile;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Locale;

public class Adapter_Employees extends RecyclerView.Adapter {
    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder; the two
     * must stay in step or onCreateViewHolder returns null.
     */
    public static final int TYPE_ACTIVITY_EMPLOYEE = 0;
    public static final int TYPE_PROFILE_EMPLOYEE = 1;
    public static final int TYPE_ACTIVITY_SKILL_EMPLOYEE = 2;

    /**
     * Held by reference: getEmployees returns this same list and setEmployees replaces it, so
     * callers that change it share it with the adapter.
     */
    private ArrayList<S_Employee> employees;
    private AdapterActionListener listener;
    /**
     * Applies to all non-profile items at once; 4 selects the skill row for all of them.
     */
    private int activityType;


    public Adapter_Employees(ArrayList<S_Employee> employees, int activityType, AdapterActionListener listener) {
        this.employees = employees;
        this.listener = listener;
        this.activityType = activityType;
    }

    public ArrayList<S_Employee> getEmployees() {
        return employees;
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Profile items take priority regardless of activityType. For example, with activityType
        // 4, an S_EmployeeProfile gives TYPE_PROFILE_EMPLOYEE (1), while any other item gives
        // TYPE_ACTIVITY_SKILL_EMPLOYEE (2).
        if (employees.get(position) instanceof S_EmployeeProfile)
            return TYPE_PROFILE_EMPLOYEE;
        // activity type 4 uses the skill assessment row
        if (activityType != 4) {
            return TYPE_ACTIVITY_EMPLOYEE;
        } else {
            return TYPE_ACTIVITY_SKILL_EMPLOYEE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast of the item below is safe only because getItemViewType chose this holder from
        // the same item, so both depend on the same list contents between the two calls.
        if (holder instanceof ViewHolderActivityEmployee) {
            final ViewHolderActivityEmployee viewHolderActivity = (ViewHolderActivityEmployee) holder;
            final S_EmployeeActivity activity = (S_EmployeeActivity) employees.get(position);
            // Saved on every bind because the Picasso callback and the click handler both need a
            // context, and the holder has none before its first bind.
            viewHolderActivity.context = holder.itemView.getContext();
            // Boxed to Long because each onClick casts the tag back to Long.
            viewHolderActivity.itemView.setTag(Long.valueOf(activity.getId()));
            int placeholder = R.drawable.no_user_image;
            // The placeholder shows while loading and on failure. onSuccess assumes Picasso left a
            // BitmapDrawable in the view and wraps that bitmap in a circular drawable.
            Picasso.get().load(activity.getPhoto()).placeholder(placeholder).error(placeholder).into(viewHolderActivity.icon, new Callback() {
                @Override
                public void onSuccess() {
                    Bitmap imageBitmap = ((BitmapDrawable) viewHolderActivity.icon.getDrawable()).getBitmap();
                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(viewHolderActivity.context.getResources(), imageBitmap);
                    imageDrawable.setCircular(true);
                    // The radius is half the larger side. For example, a 120 by 80 bitmap gives a
                    // radius of 60.
                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                    viewHolderActivity.icon.setImageDrawable(imageDrawable);
                }

                @Override
                public void onError(Exception e) {
                    viewHolderActivity.icon.setImageResource(R.drawable.no_user_image);
                }

            });

            viewHolderActivity.userName.setText(activity.getName());
            viewHolderActivity.progress.setProgress(activity.getProgress());
            // Shows the progress as a whole percent. For example, 45 becomes "45%".
            viewHolderActivity.progressLabel.setText(String.format(Locale.getDefault(), "%d%%", activity.getProgress()));
            viewHolderActivity.info.setText(activity.getEnrollmentReason());
            viewHolderActivity.due.setText(String.format(Locale.getDefault(), "%s (%s)", activity.getUserDay(), activity.getOnBoardingStatusText()));
            // Status class "red" maps to exam_red and "orange" to obd_employee_orange; any other
            // value, including an empty one, falls to ribbon_green. A null class name would throw
            // here.
            if (activity.getOnBoardingStatusClassName().equals("red")) {
                viewHolderActivity.due.setTextColor(ContextCompat.getColor(viewHolderActivity.context, R.color.exam_red));
            } else if (activity.getOnBoardingStatusClassName().equals("orange")) {
                viewHolderActivity.due.setTextColor(ContextCompat.getColor(viewHolderActivity.context, R.color.obd_employee_orange));
            } else {
                viewHolderActivity.due.setTextColor(ContextCompat.getColor(viewHolderActivity.context, R.color.ribbon_green));
            }
            // The literal "Not Completed" is the only value kept as text. Any other value is
            // parsed as a long and shown as a formatted date, so a non-numeric value throws
            // NumberFormatException.
            if (activity.getTimeCompleted().equals("Not Completed")) {
                if (activity.getOnBoardingStatusClassName().equals("red")) {
                    viewHolderActivity.status.setTextColor(ContextCompat.getColor(viewHolderActivity.context, R.color.exam_red));
                } else if (activity.getOnBoardingStatusClassName().equals("orange")) {
                    viewHolderActivity.status.setTextColor(ContextCompat.getColor(viewHolderActivity.context, R.color.obd_employee_orange));
                } else {
                    // Restores the colours captured when the holder was built, because a recycled
                    // holder may still carry red, orange or green from an earlier row.
                    viewHolderActivity.status.setTextColor(viewHolderActivity.statusDefaultColors);
                }
                viewHolderActivity.status.setText(activity.getTimeCompleted());
            } else {
                viewHolderActivity.status.setText(Utils_DateTime.getDateFormatted(Long.parseLong(activity.getTimeCompleted())));
                viewHolderActivity.status.setTextColor(ContextCompat.getColor(viewHolderActivity.context, R.color.ribbon_green));
            }

        } else if (holder instanceof ViewHolderActivitySkillEmployee) {
            final ViewHolderActivitySkillEmployee viewHolderActivitySkillEmployee = (ViewHolderActivitySkillEmployee) holder;
            S_EmployeeActivity activity = (S_EmployeeActivity) employees.get(position);
            viewHolderActivitySkillEmployee.context = holder.itemView.getContext();
            viewHolderActivitySkillEmployee.itemView.setTag(Long.valueOf(activity.getId()));
            int placeholder = R.drawable.no_user_image;
            Picasso.get().load(activity.getPhoto()).placeholder(placeholder).error(placeholder).into(viewHolderActivitySkillEmployee.icon, new Callback() {
                @Override
                public void onSuccess() {
                    Bitmap imageBitmap = ((BitmapDrawable) viewHolderActivitySkillEmployee.icon.getDrawable()).getBitmap();
                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(viewHolderActivitySkillEmployee.context.getResources(), imageBitmap);
                    imageDrawable.setCircular(true);
                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                    viewHolderActivitySkillEmployee.icon.setImageDrawable(imageDrawable);
                }

                @Override
                public void onError(Exception e) {
                    viewHolderActivitySkillEmployee.icon.setImageResource(R.drawable.no_user_image);
                }
            });

            viewHolderActivitySkillEmployee.userName.setText(activity.getName());
            // The labels are looked up through Utils.getMobileText on every bind rather than once
            // per holder.
            viewHolderActivitySkillEmployee.avgScoreLabel.setText(Utils.getMobileText("Average Score"));
            viewHolderActivitySkillEmployee.assessmentProgressLabel.setText(Utils.getMobileText("Assessment Progress"));
            viewHolderActivitySkillEmployee.assessmentDelayLabel.setText(Utils.getMobileText("Assessment Delay"));
            // Integer.MIN_VALUE marks a missing score and shows "--"; any other value is shown as
            // a percent. For example, 72 gives "72%".
            viewHolderActivitySkillEmployee.avgScoreValue.setText(activity.getAverageScore() == Integer.MIN_VALUE ? "--" : activity.getAverageScore() + "%");
            viewHolderActivitySkillEmployee.assessmentProgressValue.setText(String.format(Locale.getDefault(), "%d%%", activity.getProgress()));
            // Assessment progress and delay use the same whole-percent format as the activity row.
            viewHolderActivitySkillEmployee.assessmentDelayValue.setText(String.format(Locale.getDefault(), "%d%%", activity.getDelayedPercentage()));

        } else if (holder instanceof ViewHolderEmployee) {
            final ViewHolderEmployee viewHolderEmployee = (ViewHolderEmployee) holder;
            S_EmployeeProfile profile = (S_EmployeeProfile) employees.get(position);
            viewHolderEmployee.context = holder.itemView.getContext();
            viewHolderEmployee.itemView.setTag(Long.valueOf(profile.getId()));
            int placeholder = R.drawable.no_user_image;
            Picasso.get().load(profile.getPhoto()).placeholder(placeholder).error(placeholder).into(viewHolderEmployee.icon, new Callback() {
                @Override
                public void onSuccess() {
                    Bitmap imageBitmap = ((BitmapDrawable) viewHolderEmployee.icon.getDrawable()).getBitmap();
                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(viewHolderEmployee.context.getResources(), imageBitmap);
                    imageDrawable.setCircular(true);
                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                    viewHolderEmployee.icon.setImageDrawable(imageDrawable);
                }

                @Override
                public void onError(Exception e) {
                    viewHolderEmployee.icon.setImageResource(R.drawable.no_user_image);
                }
            });

            viewHolderEmployee.userName.setText(profile.getName());
            viewHolderEmployee.progressTraining.setProgress(profile.getTrainingCompletion());
            viewHolderEmployee.progressTrainingLabel.setText(String.format(Locale.getDefault(), "%d%%", profile.getTrainingCompletion()));
            // The format pattern itself comes from getMobileText, so the returned text must still
            // contain one %d for the delayed percentage. If it is returned unchanged, a value of
            // 10 gives "Delayed 10%".
            viewHolderEmployee.delayedTrainingLabel.setText(String.format(Utils.getMobileText("Delayed %d%%"), profile.getTrainingDelayed()));
            viewHolderEmployee.progressSkill.setProgress(profile.getSkillAssessment());
            viewHolderEmployee.progressSkillLabel.setText(String.format(Locale.getDefault(), "%d%%", profile.getSkillAssessment()));
            viewHolderEmployee.delayedSkillLabel.setText(String.format(Utils.getMobileText("Delayed %d%%"), profile.getSkillAssessmentDelayed()));

            // A null day or the literal text "null", in any case, hides both the due text and its
            // icon. Both branches set visibility explicitly, so a recycled row never keeps the
            // previous row's state.
            if (profile.getUserDay() == null || profile.getUserDay().equalsIgnoreCase("null")) {
                viewHolderEmployee.dueTraining.setVisibility(View.GONE);
                viewHolderEmployee.trainingDueImage.setVisibility(View.GONE);
            } else {
                viewHolderEmployee.dueTraining.setVisibility(View.VISIBLE);
                viewHolderEmployee.trainingDueImage.setVisibility(View.VISIBLE);
            }
            // Set even when hidden, so the text stays current if a later bind shows the view
            // again.
            viewHolderEmployee.dueTraining.setText(String.format(Locale.getDefault(), "%s (%s)", profile.getUserDay(), profile.getOnBoardingStatusText()));
            // Same red, orange and fallback-green mapping as the activity row, applied to the
            // training due text.
            if (profile.getOnBoardingStatusClassName().equals("red")) {
                viewHolderEmployee.dueTraining.setTextColor(ContextCompat.getColor(viewHolderEmployee.context, R.color.exam_red));
            } else if (profile.getOnBoardingStatusClassName().equals("orange")) {
                viewHolderEmployee.dueTraining.setTextColor(ContextCompat.getColor(viewHolderEmployee.context, R.color.obd_employee_orange));
            } else {
                viewHolderEmployee.dueTraining.setTextColor(ContextCompat.getColor(viewHolderEmployee.context, R.color.ribbon_green));
            }
        }
    }

    /**
     * Rows are inflated with the list as their parent, unattached. Any view type outside the three
     * constants returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_ACTIVITY_EMPLOYEE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_obd_activity_employee, parent, false);
                return new ViewHolderActivityEmployee(view);
            case TYPE_PROFILE_EMPLOYEE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_obd_profile_employee, parent, false);
                return new ViewHolderEmployee(view);
            case TYPE_ACTIVITY_SKILL_EMPLOYEE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_obd_activity_status_employee, parent, false);
                return new ViewHolderActivitySkillEmployee(view);
        }
        return null;
    }

    /**
     * Only swaps the reference and sends no change notification, so the caller must notify the
     * adapter for the list to redraw.
     */
    public void setEmployees(ArrayList<S_Employee> employees) {
        this.employees = employees;
    }

    public void updateCompletedStatus(long activityId, boolean isCompleted, String time) {

    }

    /**
     * Holder for TYPE_ACTIVITY_EMPLOYEE rows. Its views are looked up once here, and context and
     * the item tag are filled in on each bind.
     */
    public static class ViewHolderActivityEmployee extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ImageView icon;
        TextView userName;
        ProgressBar progress;
        TextView progressLabel;
        TextView info;
        TextView due, status;
        ColorStateList statusDefaultColors;

        ViewHolderActivityEmployee(View v) {
            super(v);
            icon = v.findViewById(R.id.user_img_image_view);
            userName = v.findViewById(R.id.user_name_text_view);
            progress = v.findViewById(R.id.progress_progress_bar);
            progressLabel = v.findViewById(R.id.progress_text_view);
            info = v.findViewById(R.id.info_text_view);
            status = v.findViewById(R.id.status_text_view);
            due = v.findViewById(R.id.due_text_view);
            // Captured at creation, before any bind recolours the status view, so it holds the
            // layout's own colours.
            statusDefaultColors = status.getTextColors();

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Relies on the bind having set both context and a Long tag on this item view.
            Utils_Profile.goToProfile(context, (Long) view.getTag());
        }
    }

    /**
     * Holder for TYPE_PROFILE_EMPLOYEE rows, with separate training and skill progress groups, and
     * the same tag-based click to the profile.
     */
    public static class ViewHolderEmployee extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ImageView icon;
        TextView userName;
        ProgressBar progressTraining;
        TextView progressTrainingLabel;
        TextView delayedTrainingLabel;
        ImageView trainingDueImage;
        TextView dueTraining;
        ProgressBar progressSkill;
        TextView progressSkillLabel;
        TextView delayedSkillLabel;
        TextView dueSkill;

        ViewHolderEmployee(View v) {
            super(v);
            icon = v.findViewById(R.id.user_img_image_view);
            userName = v.findViewById(R.id.user_name_text_view);
            progressTraining = v.findViewById(R.id.training_progress_bar);
            progressTrainingLabel = v.findViewById(R.id.training_progress_text_view);
            delayedTrainingLabel = v.findViewById(R.id.training_delayed_text_view);
            trainingDueImage = v.findViewById(R.id.training_due_image_view);
            dueTraining = v.findViewById(R.id.training_due_text_view);
            progressSkill = v.findViewById(R.id.skill_progress_bar);
            progressSkillLabel = v.findViewById(R.id.skill_progress_text_view);
            delayedSkillLabel = v.findViewById(R.id.skill_delayed_text_view);
            dueSkill = v.findViewById(R.id.skill_due_text_view);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Utils_Profile.goToProfile(context, (Long) view.getTag());
        }
    }

    /**
     * Holder for TYPE_ACTIVITY_SKILL_EMPLOYEE rows. Each metric is a label and value pair filled
     * entirely in onBindViewHolder.
     */
    public static class ViewHolderActivitySkillEmployee extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ImageView icon;
        TextView userName;
        TextView avgScoreLabel, avgScoreValue;
        TextView assessmentProgressLabel, assessmentProgressValue;
        TextView assessmentDelayLabel, assessmentDelayValue;

        ViewHolderActivitySkillEmployee(View v) {
            super(v);
            icon = v.findViewById(R.id.user_img_image_view);
            userName = v.findViewById(R.id.user_name_text_view);
            avgScoreLabel = v.findViewById(R.id.avg_score_label_text_view);
            avgScoreValue = v.findViewById(R.id.avg_score_value_text_view);
            assessmentProgressLabel = v.findViewById(R.id.assessment_progress_label_text_view);
            assessmentProgressValue = v.findViewById(R.id.assessment_progress_value_text_view);
            assessmentDelayLabel = v.findViewById(R.id.assessment_delay_label_text_view);
            assessmentDelayValue = v.findViewById(R.id.assessment_delay_value_text_view);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Same profile navigation as the other holders, keyed by the Long tag set at bind
            // time.
            Utils_Profile.goToProfile(context, (Long) view.getTag());
        }
    }

    interface AdapterActionListener {

        void onEmployeeSelected(S_Employee employee);

        void onEmployeeRemoved(S_Employee employee);

    }
}
