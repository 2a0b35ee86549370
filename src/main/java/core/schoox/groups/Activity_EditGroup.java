/*
 * Hosts Fragment_Edit to create a new group or edit an existing one, as chosen by isCreate and
 * groupId from the intent or the saved state. When the fragment reports the finished group through
 * onNewGroup, the activity broadcasts the group locally and closes.
 */
package core.schoox.groups;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Activity_EditGroup extends SchooxActivity implements Fragment_Edit.OnEditListener {

	int currentStep = 0;
	S_Group outGroup = null;
	private boolean isCreate;
	private boolean privateOnly;
	private int groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// restore state
		// ===================================================================================
		if (savedInstanceState == null) {
			// Without extras the screen defaults to creating a group, with groupId 0.
			isCreate = getIntent().getBooleanExtra("isCreate", true);
			groupId = getIntent().getIntExtra("groupId", 0);
		} else {
			isCreate = savedInstanceState.getBoolean("isCreate");
			groupId = savedInstanceState.getInt("groupId");
			outGroup = (S_Group) savedInstanceState.getSerializable("outGroup");
		}

		// ===================================================================================
		// end restore state

		if (!Utils.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_exam);
		// isCreate picks the title here and is passed on with groupId to the fragment.
		initializeActionBar(isCreate ? Utils.getMobileText("Create New Group") : Utils.getMobileText("Edit Group"));

		Fragment_Edit frag = Fragment_Edit.newInstance(isCreate, groupId);
		addFragment(R.id.content_frame, frag);
	}

	@Override
	public void onNewGroup(S_Group group) {
		// Both branches put the group under the "newGroup" extra; only the action differs
		// ("newGroup" after creating, "refreshGroupCard" after editing), so receivers can tell a
		// new group from a changed one.
		if (isCreate) {
			Intent intent = new Intent("newGroup");
			intent.putExtra("newGroup", group);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		} else {
			Intent intent = new Intent("refreshGroupCard");
			intent.putExtra("newGroup", group);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("step", currentStep);
		outState.putSerializable("outGroup", outGroup);
		// Same keys that onCreate reads back, so a restored screen keeps its mode and group.
		outState.putBoolean("isCreate", isCreate);
		outState.putInt("groupId", groupId);
	}
}
