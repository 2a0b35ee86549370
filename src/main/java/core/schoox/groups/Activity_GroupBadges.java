/*
 * Shows the badges a user or a group can get, in up to three tabs, and lets the viewer pick one to
 * award. initializeUI builds the pager adapter first, with tab titles that depend on the academy
 * and the group, and then starts GetBadges. GetBadges fetches the lists from the badges endpoint
 * and keys each one by its localized "details" label. showBadges hands that map to the adapter,
 * which gives each tab the list whose key matches its title. When a member is set, picking a badge
 * opens Activity_AwardBadge in award/revoke mode for that member.
 */
package core.schoox.groups;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.skillsUserPerformance.SmartFragmentStatePagerAdapter;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.commons.lang3.ArrayUtils;

public class Activity_GroupBadges extends SchooxActivity implements Fragment_BadgeList.ActionListener {

	public static final String ACADEMY_ID = "academyId";
	public static final String GROUP_ID = "groupId";
	public static final String MEMBER = "member";
	private static final String CAN_CREATE_ACADEMY_BADGES = "canCreateBadgesBadges";
	/**
	 * With at most three tabs, keeping three pages off screen on each side keeps every tab's
	 * fragment created, so setData can reach all of them.
	 */
	private static final int PAGER_OFFSET_LIMIT = 3;
	private long academyId;
	private int groupId;
	private boolean canCreateBadgesBadges;
	private ProgressBar progressBar;
	private ViewPager pager;
	private View tabLine;
	private AsyncTask task;
	private PagerAdapter pagerAdapter;
	private S_GroupMember member;

	private void initializeData(Bundle bundle)
	{
		academyId = bundle.getLong(ACADEMY_ID);
		groupId = bundle.getInt(GROUP_ID);
		member = (S_GroupMember) bundle.getSerializable(MEMBER);
		canCreateBadgesBadges = bundle.getBoolean(CAN_CREATE_ACADEMY_BADGES);
	}

	private void initializeUI()
	{
		initializeActionBar(Utils.getMobileText("Award a Badge"));
		pager = (ViewPager) findViewById(R.id.pager);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		tabLine = findViewById(R.id.tab_line);
		setUpAdapter();
		loadBadges();
	}

	private void loadBadges()
	{
		pager.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// Without a member the request is for the signed-in user, parsed from the "userid" string
		// in the auth settings, or 0 when that entry is absent.
		long userId = (member != null ? member.getId() : Long.parseLong(Utils.getAuthSettings(this).getString("userid", "0")));
		// groupId is sent only for a group card (positive groupId, no member); passing 0 makes
		// GetBadges leave the groupId parameter empty.
		task = new GetBadges(academyId, groupId > 0 && member == null ? groupId : 0, userId).execute();
	}

	private void openAwardBadge(S_GroupBadge badge)
	{
		Intent intent = new Intent(this, Activity_AwardBadge.class);
		intent.putExtra(Activity_AwardBadge.BADGE_ID, badge.getId());
		// Reached only from onBadgeSelected when member is non-null, so member's id is the award
		// target.
		intent.putExtra(Activity_AwardBadge.USER_ID, member.getId());
		intent.putExtra(Activity_AwardBadge.ARG_AWARD_REVOKE_BADGE_MODE, true);
		startActivity(intent);
	}

	private void setUpAdapter()
	{
		// academyId -1 means no academy and is checked first in the adapter, giving a single "By
		// Schoox" tab; a group card gives a single "By Group" tab, and otherwise all three tabs
		// show. The tab strip and its line are hidden whenever there is one tab.
		boolean isGroupCard = groupId > 0 && member == null;
		boolean noAcademy = academyId == -1;
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), noAcademy, isGroupCard);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOffscreenPageLimit(PAGER_OFFSET_LIMIT);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_strip);
		tabLayout.setupWithViewPager(pager);
		tabLayout.setVisibility(!isGroupCard && !noAcademy ? View.VISIBLE : View.GONE);
		tabLine.setVisibility(isGroupCard || noAcademy ? View.GONE : View.VISIBLE);
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		};
		pager.setOnPageChangeListener(onPageChangeListener);
	}

	private void showBadges(Map<String, ArrayList<S_GroupBadge>> mapBadges)
	{
		progressBar.setVisibility(View.INVISIBLE);
		pager.setVisibility(View.VISIBLE);
		pagerAdapter.setData(mapBadges);
	}

	private void showError()
	{
		progressBar.setVisibility(View.INVISIBLE);
		Utils.showErrorCrouton(this);
	}

	@Override
	public void onBadgeSelected(S_GroupBadge badge)
	{
		// Without a member (the group card or the signed-in user's own list), selecting a badge
		// does nothing.
		if (member != null) {
			openAwardBadge(badge);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!Utils.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_group_badges);
		initializeData(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		initializeUI();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				getOnBackPressedDispatcher().onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Only unfinished tasks are cancelled, so isCancelled in onResume is true only when a load
		// was cut off and needs restarting.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (task != null && task.isCancelled()) loadBadges();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// member may be null here and comes back as null, which keeps the group-card layout after
		// restore.
		outState.putLong(ACADEMY_ID, academyId);
		outState.putInt(GROUP_ID, groupId);
		outState.putBoolean(CAN_CREATE_ACADEMY_BADGES, canCreateBadgesBadges);
		outState.putSerializable(MEMBER, member);
		super.onSaveInstanceState(outState);
	}

	private class GetBadges extends AsyncTask<String, String, Map<String, ArrayList<S_GroupBadge>>> {

		private String url;

		public GetBadges(long academyId, int groupId, long userId)
		{
			// For example, academyId 12, groupId 0 and userId 34 give
			// "badges/actions/actions.php?academyId=12&groupId=&userId=34&action=getBadges" after
			// proxyDomain.
			url = Utils.proxyDomain + "badges/actions/actions.php?academyId=" + academyId + "&groupId=" + (groupId == 0 ? "" : groupId) + "&userId=" + userId + "&action=getBadges";
		}

		@Override
		protected Map<String, ArrayList<S_GroupBadge>> doInBackground(String... params)
		{
			String response = Utils_Network.INSTANCE.doGetRequest(url, true);
			try {
				Map<String, ArrayList<S_GroupBadge>> mapBadges = new HashMap<>();
				// An empty response yields an empty map, which shows an empty pager rather than
				// the error; an exception while parsing returns null, which leads to showError.
				if (!response.isEmpty()) {
					JSONObject result = new JSONObject(response);
					JSONObject jCurrentUser = result.optJSONObject("current_user");
					if (jCurrentUser != null) {
						// Written from the background thread and kept in the saved state; left
						// unchanged when current_user is absent.
						canCreateBadgesBadges = jCurrentUser.optBoolean("create_badges", false);
					}
					JSONArray jArray = result.getJSONArray("lists");
					String[] expectedKeys = new String[]{Utils.getMobileText("By Academy"), Utils.getMobileText("By Schoox"),
							Utils.getMobileText("By Group")};
					for (int i = 0, jArrayLength = jArray.length(); i < jArrayLength; i++) {
						JSONObject jItem = jArray.getJSONObject(i);
						// The keys are the localized labels, the same strings the adapter uses as
						// tab titles, so lists and tabs line up; any other label is skipped.
						if (ArrayUtils.indexOf(expectedKeys, jItem.getString("details")) > -1) { // Accept only specific values
							mapBadges.put(jItem.getString("details"), S_GroupBadge.fromJSONArray(jItem.getJSONArray("badges")));
						}
					}
				}
				return mapBadges;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, ArrayList<S_GroupBadge>> mapBadges)
		{
			super.onPostExecute(mapBadges);
			if (mapBadges == null)
				showError();
			else {
				showBadges(mapBadges);
			}
		}
	}

	private class PagerAdapter extends SmartFragmentStatePagerAdapter<Fragment_BadgeList> {

		private final String[] titles;

		PagerAdapter(FragmentManager fm, boolean noAcademy, boolean onlyGroup)
		{
			super(fm);
			if (noAcademy) {
				titles = new String[]{Utils.getMobileText("By Schoox")};
			} else if (onlyGroup) {
				titles = new String[]{Utils.getMobileText("By Group")};
			} else {
				titles = new String[]{Utils.getMobileText("By Academy"), Utils.getMobileText("By Schoox"), Utils.getMobileText("By Group")};
			}
		}

		@Override
		public int getCount()
		{
			return titles.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			return Fragment_BadgeList.newInstance();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titles[position];
		}

		public void setData(Map<String, ArrayList<S_GroupBadge>> mapBadges)
		{
			// Lists whose label has no tab are ignored. For example, with no academy the only
			// title is "By Schoox", so a "By Academy" list in the response is dropped; tabs with
			// no list in the map are not updated.
			for (int i = 0; i < titles.length; i++) {
				if (mapBadges.containsKey(titles[i])) {
					// update is called on whatever getRegisteredFragment returns for index i, so
					// that tab's fragment has to exist already; the offscreen page limit is what
					// keeps every tab created.
					Fragment_BadgeList fragment = getRegisteredFragment(i);
					fragment.update(mapBadges.get(titles[i]));
				}
			}
		}
	}
}
