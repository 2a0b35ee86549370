/*
 * Hosts Fragment_Feeds for either one group's wall or the general wall. On first creation onCreate
 * reads five group settings from the intent extras; after recreation it reads them from saved
 * state. It titles the action bar "Group Wall" when groupId is above 0 and "Wall" otherwise, then
 * puts a new fragment built from those settings into content_frame. Phones are locked to portrait,
 * and the home button acts like back.
 */
package core.schoox.wall;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Activity_Feeds extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener{
	
	private int groupId;
	private boolean groupPostsShouldBeApproved;
	private int groupPostsPendingApproval;
	private int groupScheduledPosts;
	private boolean groupCanCreate;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		if ( !Utils.isTablet() ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.activity_exam);

		if ( savedInstanceState == null ) {
			// Requires the intent to carry extras. The defaults are groupId 0, approval required
			// true, can-create false, and both counts 0.
			groupId = getIntent().getExtras().getInt("groupId", 0);
			groupPostsShouldBeApproved = getIntent().getExtras().getBoolean("groupPostsShouldBeApproved", true);
			groupPostsPendingApproval = getIntent().getExtras().getInt("groupPostsPendingApproval");
			groupScheduledPosts = getIntent().getExtras().getInt("groupScheduledPosts");
			groupCanCreate = getIntent().getExtras().getBoolean("groupCanCreate", false);
		} else {
			groupId = savedInstanceState.getInt("groupId");
			groupPostsShouldBeApproved = savedInstanceState.getBoolean("groupPostsShouldBeApproved", true);
			groupPostsPendingApproval = savedInstanceState.getInt("groupPostsPendingApproval");
			groupScheduledPosts = savedInstanceState.getInt("groupScheduledPosts");
			groupCanCreate = savedInstanceState.getBoolean("groupCanCreate", false);
		}

		initializeActionBar(groupId > 0? Utils.getMobileText("Group Wall"):Utils.getMobileText("Wall"));

		Fragment_Feeds fragment = Fragment_Feeds.newInstance(groupId, groupPostsShouldBeApproved, groupPostsPendingApproval, groupScheduledPosts, groupCanCreate);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replacing under the "FragmentFeeds" tag means each recreation swaps in a freshly built
		// fragment over any restored one.
		transaction.replace(R.id.content_frame, fragment, "FragmentFeeds");
		transaction.commit();		
	}

	public boolean onOptionsItemSelected ( MenuItem item ) {

		switch (item.getItemId()) {
			case android.R.id.home: {
				// The action bar's home arrow goes through the back dispatcher, so it behaves
				// exactly like pressing back.
				getOnBackPressedDispatcher().onBackPressed();
				return true;
			}

			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		// Same keys as the extras, so restoring in onCreate reads them back unchanged.
		outState.putInt("groupId", groupId);
		outState.putBoolean("groupPostsShouldBeApproved", groupPostsShouldBeApproved);
		outState.putInt("groupPostsPendingApproval", groupPostsPendingApproval);
		outState.putInt("groupScheduledPosts", groupScheduledPosts);
		outState.putBoolean("groupCanCreate", groupCanCreate);
	}

	@Override
	public void onDialogActionClicked(String dialogId, boolean positive, Serializable data) {
	}
}
