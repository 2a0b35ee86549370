/*
 * Binds a list of onboarding profiles to card rows in a RecyclerView. Each row shows the profile
 * name, its employee count, training completion and on-time percentages, and assessment
 * percentages when the profile has them. The fragment replaces the whole list through
 * setProfileList. A tap on a row hands that row's profile to the registered ActionListener.
 */
package core.schoox.dashboard.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_OnBoardingProfileDashboard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.List;
import java.util.Locale;

public class Adapter_OnBoardingDashboard extends RecyclerView.Adapter {

    /**
     * Null until setProfileList is first called; getItemCount treats null as an empty list.
     */
    private List<S_OnBoardingProfileDashboard> profiles;
    /**
     * Boxed flag set by the fragment from the fetched info, so it may be null before the first
     * result; row visibility below reads each profile's own flag instead.
     */
    private Boolean showPerformance;
    private Adapter_OnBoardingDashboard.ActionListener actionListener;

    /**
     * The framework calls this untyped override, which forwards to the typed overload. The cast
     * holds because onCreateViewHolder creates only this adapter's ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        onBindViewHolder((Adapter_OnBoardingDashboard.ViewHolder) holder, pos);
    }

    public void onBindViewHolder(Adapter_OnBoardingDashboard.ViewHolder holder, int pos) {
        // The profile is stored on the holder so that a later tap reports the profile now shown,
        // not the one shown before the holder was recycled.
        holder.profile = profiles.get(pos);
        holder.headerTextView.setText(holder.profile.getName());
        holder.avgMembersValueTextView.setText(String.format(Locale.getDefault(), "%d", holder.profile.getStats().getEmployees()));
        holder.avgOnBoardingTimeCardView.setVisibility(holder.profile.getShowPerformance() ? View.VISIBLE : View.GONE);
        holder.trainingCompletionLabelTextView.setText(Utils.getMobileText("Training Completion"));
        // The progress bar takes an int, so the fraction is cut off: 72.9 shows as 72.
        holder.trainingCompletionProgressBar.setProgress((int) holder.profile.getStats().getTraining().getCompleted());
        // Whole values print with no decimals and others with two, so 80.0 becomes "80%" and
        // 72.456 becomes "72.46%". The device locale sets the decimal separator.
        holder.trainingCompletionValueTextView.setText(String.format(Locale.getDefault(), ((holder.profile.getStats().getTraining().getCompleted() % 1) == 0 ? "%.0f%%" : "%.2f%%"), holder.profile.getStats().getTraining().getCompleted()));
        // The translated "On time:" label becomes part of the format pattern itself, so it must
        // contain no % sign.
        holder.trainingCompletionOnTimeTextView.setText(String.format(Locale.getDefault(), Utils.getMobileText("On time:") + ((holder.profile.getStats().getTraining().getInTime() % 1) == 0 ? " %.0f%%" : " %.2f%%"), holder.profile.getStats().getTraining().getInTime()));
        holder.skillsLabelTextView.setText(Utils.getMobileText("Metric Assessment"));
        // The assessment views are filled only when the profile has skill activity and assessment
        // stats; otherwise they are cleared.
        if (holder.profile.hasSkillActivity() && holder.profile.getStats().getAssessment() != null) {
            holder.skillsProgressBar.setProgress((int) holder.profile.getStats().getAssessment().getCompleted());
            holder.skillsValueTextView.setText(String.format(Locale.getDefault(), (holder.profile.getStats().getAssessment().getCompleted() % 1) == 0 ? "%.0f%%" : "%.2f%%", holder.profile.getStats().getAssessment().getCompleted()));
            holder.skillsOnTimeTextView.setText(String.format(Locale.getDefault(), Utils.getMobileText("On time:") + ((holder.profile.getStats().getAssessment().getInTime() % 1) == 0 ? " %.0f%%" : " %.2f%%"), holder.profile.getStats().getAssessment().getInTime()));
        } else {
            // These resets are needed because holders are reused; without them a row would keep
            // the previous profile's assessment numbers.
            holder.skillsProgressBar.setProgress(0);
            holder.skillsValueTextView.setText("");
            holder.skillsOnTimeTextView.setText("");
        }
        holder.avgMembersLabelTextView.setText(Utils.getApplication(Application_Schoox.getInstance()) == 5 ? Utils.getMobileText("Transitioned Employees") : Utils.getMobileText("Onboarding Employees"));
    }

    @Override
    public Adapter_OnBoardingDashboard.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_obd_profile, parent, false);
        return new Adapter_OnBoardingDashboard.ViewHolder(view);
    }

    public Adapter_OnBoardingDashboard.ActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public int getItemCount() {
        return profiles != null ? profiles.size() : 0;
    }

    public Boolean getShowPerformance() {
        return showPerformance;
    }

    public void setActionListener(Adapter_OnBoardingDashboard.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The caller's list is kept by reference. notifyDataSetChanged rebinds every visible row.
     */
    public void setProfileList(List<S_OnBoardingProfileDashboard> profileList) {
        this.profiles = profileList;
        notifyDataSetChanged();
    }

    public void setShowPerformance(Boolean showPerformance) {
        this.showPerformance = showPerformance;
    }

    /**
     * Caches the row's child views once per holder, so binding avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView headerTextView;
        TextView avgMembersLabelTextView;
        TextView avgMembersValueTextView;
        TextView trainingCompletionValueTextView;
        TextView trainingCompletionOnTimeTextView;
        TextView trainingCompletionLabelTextView;
        TextView skillsValueTextView;
        TextView skillsOnTimeTextView;
        TextView skillsLabelTextView;
        CardView onBoardingCardView;
        CardView avgOnBoardingTimeCardView;
        ProgressBar trainingCompletionProgressBar;
        ProgressBar skillsProgressBar;
        S_OnBoardingProfileDashboard profile;

        ViewHolder(View holder) {
            super(holder);
            headerTextView = holder.findViewById(R.id.header_text_view);
            avgMembersLabelTextView = holder.findViewById(R.id.avg_members_label_text_view);
            avgMembersValueTextView = holder.findViewById(R.id.avg_members_value_text_view);
            trainingCompletionValueTextView = holder.findViewById(R.id.training_completion_value_text_View);
            trainingCompletionLabelTextView = holder.findViewById(R.id.training_completion_label_text_view);
            trainingCompletionOnTimeTextView = holder.findViewById(R.id.training_completion_on_time_text_view);
            skillsValueTextView = holder.findViewById(R.id.skills_value_text_View);
            skillsLabelTextView = holder.findViewById(R.id.skills_label_text_view);
            skillsOnTimeTextView = holder.findViewById(R.id.skills_on_time_text_view);
            onBoardingCardView = holder.findViewById(R.id.on_boarding_card_view);
            avgOnBoardingTimeCardView = holder.findViewById(R.id.avg_on_boarding_time_card_view);
            trainingCompletionProgressBar = holder.findViewById(R.id.training_completion_progress_bar);
            skillsProgressBar = holder.findViewById(R.id.skills_progress_bar);
            // The whole row is the click target.
            holder.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter's listener is read at click time, so a later setActionListener also
            // applies to rows already created. While it is null, taps do nothing.
            Adapter_OnBoardingDashboard.ActionListener actionListener = Adapter_OnBoardingDashboard.this.actionListener;
            if (actionListener != null) {
                actionListener.onOpenProfile(profile);
            }
        }
    }

    /**
     * Implemented by the fragment, which opens the profile screen.
     */
    interface ActionListener {
        void onOpenProfile(S_OnBoardingProfileDashboard profile);
    }


}
