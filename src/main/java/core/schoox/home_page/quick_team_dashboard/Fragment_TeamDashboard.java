/*
 * Shows a team-statistics card on the home page from an S_QuickTeamBlock carried inside a
 * serializable State. newInstance puts the State into the fragment arguments. onCreate reads it
 * back from the saved state if there is one, or else from the arguments. onCreateView then fills
 * the layout through initView, and onSaveInstanceState writes the same State out again so it
 * survives recreation. Tapping anywhere on the card opens Activity_GeneralDashboard, and any
 * exception during setup is logged and leaves the rest of the card unfilled.
 */
package core.schoox.home_page.quick_team_dashboard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.dashboard.employees.general.Activity_GeneralDashboard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

public class Fragment_TeamDashboard extends Fragment {

	private static final String STATE = "state";
	private State state;
	private TextView header, tvMembersNo, tvMembersTitle;
	private ImageView headerIcon;
	private ProgressBar pgMembers;
	private TextView totalHoursLabel, totalHours;
	private TextView avgCompletionRateLabel, avgCompletionRate;
	private ProgressBar avgCompletionRatePg;
	private RelativeLayout complianceContainer;
	private TextView compliancePercentageLabel, compliancePercentage;
	private ProgressBar compliancePercentagePg;
	private FrameLayout viewMore;
	private TextView viewMoreLabel;
	private LinearLayout root;

	/**
	 * Needs state to be set first, which onCreate does. If state or state.data is null, the first
	 * dereference throws and the catch below logs it, leaving the inflated layout with its
	 * defaults.
	 */
	private void initView(View v) {
		try {
			Context ctx = getContext();
			header = (TextView) v.findViewById(R.id.tv_quick_training_header);
			header.setText(state.data.getTitle());
			headerIcon = (ImageView) v.findViewById(R.id.iv_quick_training_header);
			headerIcon.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.group_members_copy_4));

			pgMembers = (ProgressBar) v.findViewById(R.id.pg_members);
			tvMembersNo = (TextView) v.findViewById(R.id.tv_members_no);
			tvMembersTitle = (TextView) v.findViewById(R.id.tv_members_title);
			// The member count is an int from the parsed block, so it is 0 when the response had
			// no teamMembers.
			tvMembersNo.setText(Utils.formatNumber(state.data.getTeamMembers()));
			tvMembersTitle.setText(Utils.getMobileText("Team Members"));

			totalHours = (TextView) v.findViewById(R.id.tv_total_hours_no);
			totalHoursLabel = (TextView) v.findViewById(R.id.tv_total_hours_title);
			totalHoursLabel.setText(state.data.getTotalHoursLabel());
			// Both total-hours strings come straight from the response; a missing key gives an
			// empty text rather than null.
			totalHours.setText(state.data.getTotalHours());

			avgCompletionRate = (TextView) v.findViewById(R.id.tv_members_avg_complete_no);
			avgCompletionRateLabel = (TextView) v.findViewById(R.id.tv_members_avg_complete_title);
			avgCompletionRateLabel.setText(Utils.getMobileText("Average Completion Rate"));
			avgCompletionRatePg = (ProgressBar) v.findViewById(R.id.pg_members_avg_complete);
			// Three cases: a number shows as text and fills the bar; "-" shows as text with an
			// empty bar; null shows blank with an empty bar. A numeric rate is rounded to a whole
			// percentage. For example, "72.5%" becomes 73 once "%" is stripped. Any other form makes
			// the parse throw, which skips the remaining setup.
			if (state.data.getCompletionRate() != null && !state.data.getCompletionRate().equals("-")) {
				avgCompletionRatePg.setProgress((int) Math.round(Double.parseDouble(state.data.getCompletionRate().replace("%", ""))));
				avgCompletionRate.setText(state.data.getCompletionRate());
			}
			else if (state.data.getCompletionRate() != null && state.data.getCompletionRate().equals("-")) {
				avgCompletionRate.setText(state.data.getCompletionRate());
				avgCompletionRatePg.setProgress(0);
			}
			else {
				avgCompletionRate.setText("");
				avgCompletionRatePg.setProgress(0);
			}

			complianceContainer = (RelativeLayout) v.findViewById(R.id.rltv_compliance_percentage);
			// Visibility is decided by the current academy's compliance module, not by the block's
			// complianceRateEnabled flag. The rate below is still bound when the container is
			// hidden.
			complianceContainer.setVisibility(Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule() ? View.VISIBLE : View.GONE);

			compliancePercentage = (TextView) v.findViewById(R.id.tv_compliance_percentage_no);
			compliancePercentageLabel = (TextView) v.findViewById(R.id.tv_compliance_percentage_title);
			compliancePercentageLabel.setText(Utils.getMobileText("Compliance rate"));
			compliancePercentagePg = (ProgressBar) v.findViewById(R.id.pg_compliance_percentage);
			// Uses the same three cases and the same rounding as the completion rate
			// above.
			if (state.data.getComplianceRate() != null && !state.data.getComplianceRate().equals("-")) {
				compliancePercentagePg.setProgress((int) Math.round(Double.parseDouble(state.data.getComplianceRate().replace("%", ""))));
				compliancePercentage.setText(state.data.getComplianceRate());
			}
			else if (state.data.getComplianceRate() != null && state.data.getComplianceRate().equals("-")) {
				compliancePercentagePg.setProgress(0);
				compliancePercentage.setText(state.data.getComplianceRate());
			}
			else {
				compliancePercentagePg.setProgress(0);
				compliancePercentage.setText("");
			}

			viewMoreLabel = (TextView) v.findViewById(R.id.tv_view_more);
			viewMore = (FrameLayout) v.findViewById(R.id.view_more);
			// showMore is true only when the parsed show-more URL was non-empty.
			if (state.data.isShowMore()) {
				viewMore.setVisibility(View.VISIBLE);
				viewMoreLabel.setText(state.data.getShowMoreTitle());
			}
			else {
				viewMore.setVisibility(View.GONE);
			}
			// When Utils.getApplication returns 6, the button gets white text on a red rounded
			// background; any other value gives blue text on the default rounded background.
			if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
				viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
				viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
			}
			else {
				viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
				viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
			}

			root = (LinearLayout) v.findViewById(R.id.root);
			// The listener sits on the whole root layout, so a tap anywhere on the card, including
			// the view-more button, opens the general dashboard.
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent _MainActivity = new Intent(getActivity(), Activity_GeneralDashboard.class);
					startActivity(_MainActivity);
				}
			});
			// Animates the members bar from 0 to 50 over one second at a constant rate. The target
			// is fixed and does not depend on the member count.
			ObjectAnimator animation = ObjectAnimator.ofInt(pgMembers, "progress", 0, 50);
			animation.setDuration(1000); // in milliseconds
			animation.setInterpolator(new LinearInterpolator());
			animation.start();
		}

		catch (Exception e) {
			Utils.log(e);
		}
	}

	/**
	 * Hands the State over through arguments rather than a field, so the system can rebuild the
	 * fragment with the same data.
	 */
	public static Fragment_TeamDashboard newInstance(State state) {
		Fragment_TeamDashboard f = new Fragment_TeamDashboard();
		Bundle b = new Bundle();
		b.putSerializable(STATE, state);
		f.setArguments(b);
		return f;
	}

	/**
	 * If the bundle has no State under the key, state becomes null and initView fails as described
	 * there.
	 */
	private void parseBundle(Bundle b) {
		state = (State) b.getSerializable(STATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state takes priority over the original arguments, because onSaveInstanceState
		// stored the current State under the same key.
		parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes are not resolved against
		// container, and the view is not attached here.
		View v = inflater.inflate(R.layout.fragment_hp_team_dashboard, null);
		initView(v);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		b.putSerializable(STATE, state);
		super.onSaveInstanceState(b);
	}

	/**
	 * Stays serializable so that it can go into a Bundle. The nested data object must therefore be
	 * serializable as well.
	 */
	public static class State implements Serializable {
		final long academyId;
		final long userId;
		final S_QuickTeamBlock data;

		public State(long academyId, long userId, S_QuickTeamBlock data) {
			this.academyId = academyId;
			this.userId = userId;
			this.data = data;
		}
	}
}
