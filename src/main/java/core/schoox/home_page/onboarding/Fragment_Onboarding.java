/*
 * Shows the onboarding summary card on the home page from an S_OnboardingBlock kept in a
 * serializable State. newInstance puts the State into the arguments and sets the click listener.
 * onCreate reads the State back from the saved bundle when one exists, otherwise from the
 * arguments. onCreateView then inflates the layout and fills it in initView. onSaveInstanceState
 * writes the State again so a recreated fragment can rebuild the same card.
 */
package core.schoox.home_page.onboarding;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.home_page.Fragment_HomePage;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.Locale;

public class Fragment_Onboarding extends Fragment {

    private static final String STATE = "state";
    private State state;
    /**
     * Held only in memory: newInstance sets it and no bundle stores it, so a fragment recreated
     * from saved state has it null.
     */
    private Fragment_HomePage.HomePageActionListener listener;

    /**
     * Fills every label and value in order inside one try block. If the block's onboarding is
     * null, the first use throws and the error is logged. Views set before that point keep their
     * new texts, and the rest keep the layout defaults.
     */
    private void initView(View view) {
        Resources resources = Application_Schoox.getInstance().getResources();
        Configuration configuration = resources.getConfiguration();
        // The app configuration's locale drives the percentage formatting, so the decimal
        // separator follows it.
        Locale locale = configuration.locale;
        try {
            // Each percentage below uses %.0f when the value has no fractional part and %.2f
            // otherwise, so 75.0 shows as 75% and 66.666 as 66.67%. A NaN value fails the
            // whole-number test and shows as NaN%.
            S_Onboarding onboarding = state.data.getOnboarding();
            ((TextView) view.findViewById(R.id.onboarding_dashboard_header)).setText(Utils.getMobileText("Onboarding"));
            ((TextView) view.findViewById(R.id.label_avg_training_completion)).setText(Utils.getMobileText("Avg. Training Completion"));
            ((TextView) view.findViewById(R.id.average_training_completion_percentage)).setText(String.format(locale, onboarding.getTotalTrainingCompleted() % 1.0 == 0.0 ? "%.0f" : "%.2f", onboarding.getTotalTrainingCompleted()) + "%");
            ((TextView) view.findViewById(R.id.label_training_completion_on_time)).setText(Utils.getMobileText("On time"));
            ((TextView) view.findViewById(R.id.training_completion_on_time_percentage)).setText(String.format(locale, onboarding.getTotalTrainingOnTimeCompleted() % 1.0 == 0.0 ? "%.0f" : "%.2f", onboarding.getTotalTrainingOnTimeCompleted()) + "%");
            RelativeLayout averageSkillAssessmentContainerRelativeLayout = view.findViewById(R.id.average_skill_assessment_container);
            // When assessments are off, the whole container is hidden and its four text views are
            // left unset.
            if (onboarding.isShowAssessments()) {
                averageSkillAssessmentContainerRelativeLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.label_avg_skill_assessment)).setText(Utils.getMobileText("Avg. Metric Assessment"));
                ((TextView) view.findViewById(R.id.average_skill_assessment_percentage)).setText(String.format(locale, onboarding.getTotalRequestAssessmentCompleted() % 1.0 == 0.0 ? "%.0f" : "%.2f", onboarding.getTotalRequestAssessmentCompleted()) + "%");
                ((TextView) view.findViewById(R.id.label_skill_assessment_on_time)).setText(Utils.getMobileText("On time"));
                ((TextView) view.findViewById(R.id.skill_assessment_on_time_percentage)).setText(String.format(locale, onboarding.getTotalRequestAssessmentOnTimeCompleted() % 1.0 == 0.0 ? "%.0f" : "%.2f", onboarding.getTotalRequestAssessmentOnTimeCompleted()) + "%");
            } else {
                averageSkillAssessmentContainerRelativeLayout.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.on_boarding_profiles_label_text_view)).setText(Utils.getMobileText("Onboarding Profiles"));
            ((TextView) view.findViewById(R.id.on_boarding_profiles_value_text_view)).setText(String.valueOf(onboarding.getTotalOnBoardings()));
            ((TextView) view.findViewById(R.id.avg_on_boarding_time_label_text_view)).setText(Utils.getMobileText("Average Onboarding Time"));
            ((TextView) view.findViewById(R.id.avg_on_boarding_time_values_day_text_view)).setText(String.format(Utils.getMobileText("Days: %d"), onboarding.getAverageDaysDuration()));

            FrameLayout viewMoreFrameLayout = view.findViewById(R.id.view_more);
            // The title comes from the block's showMore object. When that object was absent, the
            // container is hidden and no title is set.
            if (state.data.isHasShowMore()) {
                viewMoreFrameLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_view_more)).setText(state.data.getShowMoreTitle());
            } else {
                viewMoreFrameLayout.setVisibility(View.GONE);
            }

            ((LinearLayout) view.findViewById(R.id.root)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the root layout calls back into the home page listener.
                    listener.onShowMyOnboarding();
                }
            });
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Only the State goes into the arguments bundle; the listener is assigned directly on the new
     * instance.
     */
    public static Fragment_Onboarding newInstance(Fragment_HomePage.HomePageActionListener listener, State state) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        Fragment_Onboarding onboarding = new Fragment_Onboarding();
        onboarding.setArguments(bundle);
        onboarding.listener = listener;
        return onboarding;
    }

    private void parseBundle(Bundle savedInstanceState) {
        state = (State) savedInstanceState.getSerializable(STATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments because it holds what onSaveInstanceState
        // wrote last. Both keep the State under the same STATE key.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the root's XML layout parameters are not applied from
        // container.
        View view = inflater.inflate(R.layout.fragment_hp_onboarding, null);
        initView(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the State under the same key that parseBundle reads, before calling super.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    /**
     * Serializing the State also serializes the block and its S_Onboarding data, so those types
     * must stay Serializable.
     */
    public static class State implements Serializable {
        final S_OnboardingBlock data;

        public State(S_OnboardingBlock data) {
            this.data = data;
        }
    }

}
