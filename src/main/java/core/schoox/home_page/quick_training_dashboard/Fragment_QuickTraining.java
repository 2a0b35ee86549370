/*
 * Builds a home-page card that shows a user's training statistics from a State holding an academy
 * id, a user id and a parsed S_QuickTrainingBlock. newInstance puts the State into the argument
 * bundle and sets the listener field directly. onCreate reads the State back, from the saved-state
 * bundle when there is one and from the arguments otherwise, and onSaveInstanceState writes it
 * again under the same key. onCreateView inflates the layout and initView copies each block value
 * into its view. Tapping the card calls the listener to open the dashboard.
 */
package core.schoox.home_page.quick_training_dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.home_page.Fragment_HomePage;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Fragment_QuickTraining extends Fragment
{
	private TextView header;
	private ImageView headerIcon;
	private TextView totalHours;
	private TextView totalHoursLabel;
	private TextView totalCourses;
	private TextView totalCoursesLabel;
	private TextView completion;
	private TextView completionLabel;
	private TextView dueCourses;
	private TextView dueCoursesLabel;
	private TextView avgCompletionRate;
	private TextView avgCompletionRateLabel;
	private ProgressBar avgCompletionRatePG;

	private FrameLayout viewMore;
	private TextView viewMoreLabel;
	private LinearLayout root;

	private Fragment_HomePage.HomePageActionListener listener;
	private State state;

	public Fragment_QuickTraining()
	{
	}

	/**
	 * Bundle key shared by newInstance, onCreate and onSaveInstanceState, so all three read and
	 * write the same State entry.
	 */
	private static final String STATE = "state";

	public static Fragment_QuickTraining newInstance(final Fragment_HomePage.HomePageActionListener listener, final State state)
	{
		Bundle args = new Bundle();
		args.putSerializable(STATE, state);
		Fragment_QuickTraining fragment = new Fragment_QuickTraining();
		fragment.setArguments(args);
		fragment.listener = listener;
		return fragment;
	}

	private void parseBundle(final Bundle args)
	{
		state = (State) args.getSerializable(STATE);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A saved-state bundle takes priority over the arguments; both hold a State under the same
		// key, so parseBundle reads either one the same way.
		Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
		parseBundle(args);
	}

	private void initView(View v)
	{
		// Any exception, such as a null state or block, is logged and stops filling the views, so
		// the views after the failing one keep their layout defaults.
		try
		{
			getContext();

			header = (TextView) v.findViewById(R.id.tv_quick_training_header);
			header.setText(state.data.getTitle());
			headerIcon = (ImageView) v.findViewById(R.id.iv_quick_training_header);
			headerIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.group_members_copy_4));

			totalHours = (TextView) v.findViewById(R.id.tv_total_hours_no);
			totalHoursLabel = (TextView) v.findViewById(R.id.tv_total_hours_title);
			totalHoursLabel.setText(state.data.getTotalHoursLabel());
			totalHours.setText(state.data.getTotalHours());

			totalCourses = (TextView) v.findViewById(R.id.tv_total_courses_no);
			totalCourses.setText(String.valueOf(state.data.getTotalCourses()));
			totalCoursesLabel = (TextView) v.findViewById(R.id.tv_total_courses_title);
			totalCoursesLabel.setText(Utils.getMobileText("Total Courses"));

			completion = (TextView) v.findViewById(R.id.tv_completion_no);
			completion.setText(String.valueOf(state.data.getCompletion()));
			completionLabel = (TextView) v.findViewById(R.id.tv_completion_title);
			completionLabel.setText(Utils.getMobileText("Completion"));

			dueCourses = (TextView) v.findViewById(R.id.tv_due_courses_no);
			dueCourses.setText(String.valueOf(state.data.getDueCourses()));
			dueCoursesLabel = (TextView) v.findViewById(R.id.tv_due_courses_title);
			dueCoursesLabel.setText(Utils.getMobileText("Overdue courses"));

			avgCompletionRate = (TextView) v.findViewById(R.id.tv_members_avg_complete_no);
			avgCompletionRateLabel = (TextView) v.findViewById(R.id.tv_members_avg_complete_title);
			avgCompletionRateLabel.setText(Utils.getMobileText("Completion Rate"));
			avgCompletionRatePG = (ProgressBar) v.findViewById(R.id.pg_members_avg_complete);
			// A null rate sets the text to "0%" and leaves the bar at its layout value. Otherwise
			// the percent sign is stripped and the number rounded, so "45%" gives 45.0 and then
			// 45, and "12.6%" gives 13; text that is not a number throws and is caught below.
			if (state.data.getCompletionRate() != null)
			{
				// The rate arrives as text like "45%"; the progress bar needs the bare number
				avgCompletionRatePG.setProgress((int) Math.round(Double.parseDouble(state.data.getCompletionRate().replace("%", ""))));
				avgCompletionRate.setText(state.data.getCompletionRate());
			}
			else
			{
				avgCompletionRate.setText("0%");
			}

			viewMoreLabel = (TextView) v.findViewById(R.id.tv_view_more);
			viewMore = (FrameLayout) v.findViewById(R.id.view_more);
			// The flag is set by S_QuickTrainingBlock.fromJSON, so the button appears only when
			// the response carried a non-empty show-more URL.
			if (state.data.getShowMore())
			{
				viewMore.setVisibility(View.VISIBLE);
				viewMoreLabel.setText(state.data.getShowMoreTitle());
				// An application value of 6 selects a red button with white text; any other value
				// selects the blue style.
				if (Utils.getApplication(Application_Schoox.getInstance()) == 6)
				{
					viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
					viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
				}
				else
				{
					viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
					viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
				}
			}
			else
			{
				viewMore.setVisibility(View.GONE);
			}

			root = (LinearLayout) v.findViewById(R.id.root);
			// The click is set on the root layout, so a tap anywhere on the card opens the
			// dashboard, not only a tap on the show-more button.
			root.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					listener.onShowMyDashboard();
				}
			});
		}
		catch (Exception e)
		{
			Utils.log(e);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// The layout is inflated with no parent; the fragment manager attaches the returned view
		// to the container.
		View v = inflater.inflate(R.layout.fragment_hp_quick_training, null);

		initView(v);

		return v;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		// The State is stored by Java serialization, so it and its block must stay Serializable
		// for the fragment to survive recreation.
		outState.putSerializable(STATE, state);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Carries the ids and the parsed block through the fragment's bundles; its fields are final
	 * and set only by the constructor.
	 */
	public static class State implements Serializable
	{
		final long academyId;
		final long userId;
		final S_QuickTrainingBlock data;

		public State(long academyId, long userId, S_QuickTrainingBlock data)
		{
			this.academyId = academyId;
			this.userId = userId;

			this.data = data;
		}
	}

	/**
	 * Declares one callback for opening the dashboard; the listener field above uses the interface
	 * declared in Fragment_HomePage.
	 */
	public interface HomePageActionListener
	{
		void onShowMyDashboard();
	}
}
