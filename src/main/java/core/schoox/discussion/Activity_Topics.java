/*
 * Shows a list of discussion topics by hosting Fragment_Topics with a group id and a flag saying
 * whether a discussion may be created. Both values come from the intent on first launch and from
 * saved state after recreation, and they are written back in onSaveInstanceState.
 */
package core.schoox.discussion;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.course_card.Fragment_Topics;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_Topics extends SchooxActivity {

	private int groupId;
	private boolean canCreateDiscussion;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_exam);

		if (savedInstanceState == null) {
			groupId = getIntent().getExtras().getInt("groupId", 0);
			canCreateDiscussion = getIntent().getBooleanExtra("groupCanCreateDiscussion", false);
		} else {
			groupId = savedInstanceState.getInt("groupId");
			canCreateDiscussion = savedInstanceState.getBoolean("groupCanCreateDiscussion", false);
		}

		String title;
		// A missing groupId extra defaults to 0, which still gives the group title. Only a
		// negative id shows "All discussions".
		if (groupId >= 0)
			title = Utils.getMobileText("Group Discussion");
		else
			title = Utils.getMobileText("All discussions");

		initializeActionBar(title);

		// This runs on every onCreate, including recreation, so the fragment under
		// "FragmentTopics" is replaced each time rather than restored.
		Fragment_Topics fragment = Fragment_Topics.newInstance(0, groupId, canCreateDiscussion, false, -1);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, fragment, "FragmentTopics");
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("groupId", groupId);
		outState.putBoolean("groupCanCreateDiscussion", canCreateDiscussion);
	}
}
