/*
 * Shows one user's onboarding progress: the record id and screen title come from the launching
 * intent's extras on first creation, or from saved state after recreation. In onCreate the
 * observer is registered first, then initializeUi shows the spinner and hides the content, and
 * only then is the view model asked to load that id. When the LiveData emits, setData fills in the
 * dates, the skill-assessment and training-completion statistics, and a horizontal activity list
 * backed by Adapter_ParentMyActivities. The activity is that adapter's listener, and selecting an
 * announcement opens a dialog.
 */
package core.schoox.my_onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.dashboard.onboarding.profile.Dialog_ShowAnnouncement;
import core.schoox.databinding.ActivityMyOnBoardingProfileBinding;
import core.schoox.profile.Dialog_Profile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.text.DecimalFormat;

public class Activity_MyOnBoardingProfile extends SchooxActivity implements Adapter_ParentMyActivities.ActionListener
{
    /**
     * These two keys serve both as intent extra names and as saved-instance-state keys, so
     * onCreate reads either source the same way.
     */
    public static final String ARG_ON_BOARDING_TITLE = "onBoardingTitle";
    public static final String ARG_ON_BOARDING_ID = "onBoardingId";

    private ActivityMyOnBoardingProfileBinding binding;
    private ViewModel_MyOnBoarding viewModel;

    private String onBoardingId;
    private String onBoardingTitle;

    private Adapter_ParentMyActivities adapterActivities;

    private boolean hasMore = false;

    /**
     * Up to two optional decimals, so 66.666 becomes "66.67" and 50.0 becomes "50".
     */
    private DecimalFormat format = new DecimalFormat("0.##");

    @Override
    public void onActivitySelected(S_OnBoardingActivity activity)
    {
        // Only announcements (type 3) open a dialog here
        if (activity.getType() == 3)
        {
            // The dialog takes an S_Activity, so a fresh one is built whose message is only the
            // onboarding activity's title; its other fields stay unset.
            S_Activity act = new S_Activity();
            act.setMessage(activity.getTitle());
            showAnnouncementDialog(act);
        }
    }

    /**
     * Puts the screen in its loading state and sets default label texts; setData later hides the
     * spinner and overwrites both date labels with labels from the loaded record.
     */
    private void initializeUi()
    {
        initializeActionBar(onBoardingTitle);
        binding.loadingProgressBar.setVisibility(View.VISIBLE);
        binding.rootRelativeLayout.setVisibility(View.GONE);

        // When Utils.getApplication returns 5 the heading reads "Transitions Schedule", otherwise
        // "Onboarding Schedule".
        if (Utils.getApplication(Application_Schoox.getInstance()) == 5)
            binding.activitiesContainerTitleTextView.setText(Utils.getMobileText("Transitions Schedule"));
        else
            binding.activitiesContainerTitleTextView.setText(Utils.getMobileText("Onboarding Schedule"));

        binding.statisticsTitleTextView.setText(Utils.getMobileText("Statistics"));
        binding.tvAssignmentDateLabel.setText(Utils.getMobileText("Assignment date:"));

        binding.tvCurrentDateLabel.setText(Utils.getMobileText("Current day:"));

    }

    private void setData(S_OneUserOnBoarding oneUserOnBoarding)
    {
        // The spinner is hidden before the null check, so a failed load shows the error message
        // without a spinner left running, while the content stays GONE.
        binding.loadingProgressBar.setVisibility(View.GONE);

        if (oneUserOnBoarding == null)
        {
            Utils.showErrorCrouton(this);
            return;
        }

        hasMore = oneUserOnBoarding.isMore();

        binding.rootRelativeLayout.setVisibility(View.VISIBLE);

        binding.tvCurrentDate.setText(oneUserOnBoarding.getCurrentDayValue());
        // The record supplies the label without punctuation, so a colon is appended, e.g. "Day"
        // becomes "Day:".
        binding.tvCurrentDateLabel.setText(oneUserOnBoarding.getCurrentDayLabel() + ":");

        binding.tvAssignmentDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(oneUserOnBoarding.getAssignmentDate()));
        binding.tvAssignmentDateLabel.setText(oneUserOnBoarding.getAssignmentDateLabel() + ":");

        if (oneUserOnBoarding.isShowAssessments())
        {
            binding.labelsAvgSkillsRelativeLayout.setVisibility(View.VISIBLE);
            binding.valuesOnTimeProgressBar.setVisibility(View.VISIBLE);
            binding.valuesOnTimeBgProgressBar.setVisibility(View.VISIBLE);

            StringBuilder stringBuilderAvgSkillsValue = new StringBuilder(Utils.getMobileText("Skill assessment:"));

            // Without a skill activity the text reads "-%", but the progress bar below is still
            // set from getRequestAssessmentCompleted.
            if (oneUserOnBoarding.hasSkillActivity())
                stringBuilderAvgSkillsValue.append(" " + format.format(oneUserOnBoarding.getRequestAssessmentCompleted()) + "%");
            else
                stringBuilderAvgSkillsValue.append(" -%");

            binding.labelsAvgSkillsTextView.setText(stringBuilderAvgSkillsValue.toString());

            // The cast truncates toward zero, so 66.9 shows as 66 on the bar while the text shows
            // "66.9%".
            binding.valuesOnTimeProgressBar.setProgress((int) oneUserOnBoarding.getRequestAssessmentCompleted());
        }
        else
        {
            binding.labelsAvgSkillsRelativeLayout.setVisibility(View.GONE);
            binding.valuesOnTimeProgressBar.setVisibility(View.GONE);
            binding.valuesOnTimeBgProgressBar.setVisibility(View.GONE);
        }

        StringBuilder stringBuilderAverageCompletionValue = new StringBuilder(Utils.getMobileText("Training Completion:"));

        binding.labelsAverageCompletionTextView.setVisibility(View.VISIBLE);

        // The on-time and delayed lines exist only when there is a training activity; otherwise
        // they are hidden and the total reads "-%".
        if (oneUserOnBoarding.hasTrainingActivity())
        {
            binding.labelsAverageCompletionOnTimeTextView.setVisibility(View.VISIBLE);
            binding.labelsAverageCompletionDelayedTextView.setVisibility(View.VISIBLE);

            stringBuilderAverageCompletionValue.append(" " + format.format(oneUserOnBoarding.getTrainingCompleted()) + "%");

            StringBuilder stringBuilderCompletionOnTimeValue = new StringBuilder(Utils.getMobileText("On time:"));
            stringBuilderCompletionOnTimeValue.append(" " + format.format(oneUserOnBoarding.getTrainingOnTimeCompleted()) + "%");
            binding.labelsAverageCompletionOnTimeTextView.setText(stringBuilderCompletionOnTimeValue.toString());

            StringBuilder stringBuilderCompletionDelayedValue = new StringBuilder(Utils.getMobileText("Delayed:"));
            stringBuilderCompletionDelayedValue.append(" " + format.format(oneUserOnBoarding.getTrainingDelayed()) + "%");
            binding.labelsAverageCompletionDelayedTextView.setText(stringBuilderCompletionDelayedValue.toString());
        }
        else
        {
            stringBuilderAverageCompletionValue.append(" -%");
            binding.labelsAverageCompletionOnTimeTextView.setVisibility(View.GONE);
            binding.labelsAverageCompletionDelayedTextView.setVisibility(View.GONE);
        }
        binding.labelsAverageCompletionTextView.setText(stringBuilderAverageCompletionValue.toString());
        // The bar is set in both branches, with the same truncation as the assessment bar.
        binding.valuesAverageCompletionProgressBar.setProgress((int) oneUserOnBoarding.getTrainingCompleted());


        // A new adapter is created on every emission and replaces the previous one, so the list
        // always reflects the latest record.
        adapterActivities = new Adapter_ParentMyActivities();
        binding.parentRecyclerView.setAdapter(adapterActivities);

        binding.parentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.parentRecyclerView.setNestedScrollingEnabled(true);

        // Passing this as the listener routes selections back to onActivitySelected.
        adapterActivities.setData(oneUserOnBoarding.getActivities(), oneUserOnBoarding.getDuration(), this);
    }

    private void showAnnouncementDialog(S_Activity announcement)
    {
        Dialog_ShowAnnouncement dialog = Dialog_ShowAnnouncement.newInstance(announcement);
        dialog.show(getSupportFragmentManager(), Dialog_Profile.TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_on_boarding_profile);

        viewModel = new ViewModelProvider(this).get(ViewModel_MyOnBoarding.class);

        // On first creation the intent must carry extras, because getExtras() is dereferenced
        // directly; a missing key yields an empty string.
        if (savedInstanceState == null)
        {
            onBoardingTitle = Activity_MyOnBoardingProfile.this.getIntent().getExtras().getString(ARG_ON_BOARDING_TITLE, "");
            onBoardingId = Activity_MyOnBoardingProfile.this.getIntent().getExtras().getString(ARG_ON_BOARDING_ID, "");
        }
        else
        {
            onBoardingTitle = savedInstanceState.getString(ARG_ON_BOARDING_TITLE, "");
            onBoardingId = savedInstanceState.getString(ARG_ON_BOARDING_ID, "");
        }

        // The observer is tied to this activity's lifecycle, so setData runs only while the screen
        // is at least started, which is after initializeUi has already run.
        viewModel.getOneUserOnBoardingsLiveData().observe(this, new Observer<S_OneUserOnBoarding>()
        {
            @Override
            public void onChanged(S_OneUserOnBoarding oneUserOnBoarding)
            {
                setData(oneUserOnBoarding);
            }
        });

        initializeUi();
        // Triggers the load; the result arrives only through the observer registered above.
        viewModel.getOneUserOnBoardings(onBoardingId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that onCreate reads back when savedInstanceState is non-null.
        outState.putString(ARG_ON_BOARDING_TITLE, onBoardingTitle);
        outState.putString(ARG_ON_BOARDING_ID, onBoardingId);
    }
}
