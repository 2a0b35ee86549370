/*
 * Screen that offers two ways to share a library element: with team members or with groups. The
 * element and its category name arrive as extras and are kept across recreation through saved
 * state. Tapping members records analytics and then opens one of two screens, chosen by the
 * element's own flag: the assignments screen in advanced-share mode or the standard share screen.
 * Tapping groups opens the assignments screen in group-share mode. Every path starts a new
 * activity and leaves this one open.
 */
package core.schoox.content_library.content_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.content_library.Activity_Share;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.GTM;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_ElementShare extends SchooxActivity {
	
	public static final String CATEGORY_NAME = "category_name";
	public static final String CONTENT = "content";

	private String categoryName;
	private S_LibraryElement content;
	
	private ImageView elementShareInfoIcon;
	private RelativeLayout elementShareInfoLayout;
	private TextView elementShareInfoMessage;
	
	private ImageView elementShareWithGroupsIcon;
	private RelativeLayout elementShareWithGroupsLayout;
	private TextView elementShareWithGroupsTitle;
	
	private ImageView elementShareWithMembersIcon;
	private RelativeLayout elementShareWithMembersLayout;
	private TextView elementShareWithMembersTitle;

	/**
	 * The path is chosen from isShareAdvanced on each tap, not once when the screen is created.
	 */
	private View.OnClickListener onShareWithMemberListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(content.isShareAdvanced()){
				openShareAdvance();
			} else {
				openShareStandard();
			}
		}
	};
	
	private View.OnClickListener onShareWithGroupsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			openShareWithGroups();	
		}
	};

	/**
	 * Must run after setContentView, because every view is looked up in the inflated layout.
	 */
	private void initializeUi() {
		initializeActionBar(Utils.getMobileText("Share…"));
		
		elementShareInfoLayout = (RelativeLayout) findViewById(R.id.element_share_info_layout);
		
		elementShareInfoIcon = (ImageView) findViewById(R.id.element_share_info_icon);
		elementShareInfoIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.info_icon_grey));
		
		elementShareInfoMessage = (TextView) findViewById(R.id.element_share_info_text);
		elementShareInfoMessage.setText(Utils.getMobileText("By selecting \"Groups\", the item will only be posted on that Group wall. The item will not be saved in the library of the selected Group."));
		
		elementShareWithMembersLayout = (RelativeLayout) findViewById(R.id.element_share_with_members_layout);
		elementShareWithMembersLayout.setOnClickListener(onShareWithMemberListener);
		
		elementShareWithMembersIcon = (ImageView) findViewById(R.id.element_share_with_members_icon);
		elementShareWithMembersIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_element_share_with_members));
		
		elementShareWithMembersTitle = (TextView) findViewById(R.id.element_share_with_members_title);
		elementShareWithMembersTitle.setText(Utils.getMobileText("Team Members"));
		
		elementShareWithGroupsLayout = (RelativeLayout) findViewById(R.id.element_share_with_groups_layout);
		elementShareWithGroupsLayout.setOnClickListener(onShareWithGroupsListener);
		
		elementShareWithGroupsIcon = (ImageView) findViewById(R.id.element_share_with_groups_icon);
		elementShareWithGroupsIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_element_share_with_groups));
		
		elementShareWithGroupsTitle = (TextView) findViewById(R.id.element_share_with_groups_title);
		elementShareWithGroupsTitle.setText(Utils.getMobileText("Groups"));
	}

	private void openShareAdvance() {
		
		// Both member-share paths record the same event name and the same action, so these records
		// do not show which path was taken.
		GTM.sendElementEvent("resource_share", content, categoryName);
		
		Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "share in schoox");

		Intent intent = new Intent(Application_Schoox.getInstance(), Activity_Assignments.class);
		Bundle extras = new Bundle();

		// Here the id goes in as a long under contentId; the standard path instead sends it as an
		// int under elementId, along with the whole element.
		extras.putLong("contentId", content.getId());
		extras.putString("type","share");
		extras.putString("action", "share_advanced");

		intent.putExtras(extras);

		startActivity(intent);
	}

	private void openShareStandard() {
		
		GTM.sendElementEvent("resource_share", content, categoryName);
		Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "share in schoox");
		
		Intent intent = new Intent(Application_Schoox.getInstance(), Activity_Share.class);
		Bundle extras = new Bundle();
		extras.putSerializable("element", content);
		extras.putInt("elementId", content.getId());
		extras.putInt("share_type", Activity_Share.TYPE_ACADEMY_STANDARD_SHARE);
		intent.putExtras(extras);
		startActivity(intent);
	}

	private void openShareWithGroups() {
		// Unlike the member paths, only the sendGAAction call is made here; no GTM element event
		// is recorded.
		Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "share with group in schoox");
		Intent intent = new Intent(Application_Schoox.getInstance(), Activity_Assignments.class);
		Bundle extras = new Bundle();

		extras.putLong("contentId", content.getId());
		extras.putString("type","share");
		extras.putString("action", "share_with_group");

		intent.putExtras(extras);

		startActivity(intent);
	}
	
	/**
	 * Expects a content entry holding an S_LibraryElement; the click listeners read it on every
	 * tap.
	 */
	private void parseBundle(Bundle bundle) {
		content = (S_LibraryElement) bundle.getSerializable(CONTENT);
		categoryName = bundle.getString(CATEGORY_NAME);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_element_share);
		
		// On recreation, the bundle written by onSaveInstanceState is read instead of the intent
		// extras.
		parseBundle(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		
		initializeUi();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same keys that parseBundle reads, so recreation restores both values.
		outState.putSerializable(CONTENT, content);
		outState.putString(CATEGORY_NAME, categoryName);
	}

}
