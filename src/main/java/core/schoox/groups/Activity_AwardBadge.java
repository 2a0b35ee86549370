/*
 * Shows one badge for one user and lets the viewer award or revoke it. onCreate reads the ids, the
 * mode and an optional serialized S_MemberBadge from the saved state or the intent. Without a
 * badge object it shows a spinner and starts a Network_Groups task: GetMemberBadge in award/revoke
 * mode, GetBadgeMiniPopup otherwise. onMemberBadgeAcquired stores the result and fills the screen
 * through showAward. The award and revoke buttons start their own tasks, and onMemberBadgeAwarded
 * and onMemberBadgeRevoked send a local broadcast and close the screen; every task is kept in the
 * one task field, which onPause cancels and onResume checks.
 */
package core.schoox.groups;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Activity_AwardBadge extends SchooxActivity implements Network_Groups.OnNetworkAwardBadgeInteractionListener {

	/**
	 * Intent and saved-state key; true changes the title, can show the award button and the award
	 * counter, shows the subtitle, and loads through GetMemberBadge instead of GetBadgeMiniPopup.
	 */
	public static final String ARG_AWARD_REVOKE_BADGE_MODE = "awardRevokeBadgeMode";
	private static final String MEMBER_BADGE = "memberBadge";
	public static final String USER_ID = "userId";
	public static final String BADGE_ID = "badgeId";

	private int badgeId;
	private long userId;
	private ProgressBar progressBar;
	private RelativeLayout container;
	private TextView awardCounter;
	private boolean awardRevokeBadgeMode;
	private Button buttonAwardBadge;
	private Button buttonRevokeBadge;
	/**
	 * Null until the badge is loaded or restored; initializeUI and onResume fetch only while it is
	 * null.
	 */
	private S_MemberBadge memberBadge;
	/**
	 * Latest network task of any kind (load, award or revoke); onPause cancels it, and onResume
	 * looks at isCancelled on it to decide whether to reload.
	 */
	private AsyncTask task;
	private TextView title;
	private TextView subtitle;
	private ImageView icon;
	private TextView description;

	private void awardWithBadge()
	{
		task = new Network_Groups.AwardBadge(Activity_AwardBadge.this, badgeId, userId, ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID()).execute();
	}

	private void getBadgeMiniPopup()
	{
		container.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		task = new Network_Groups.GetBadgeMiniPopup(this, badgeId, userId, ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID()).execute();
	}

	/**
	 * The award button needs both the server's flag and award/revoke mode, so it never shows in
	 * plain viewing mode; the revoke button follows the server's flag alone, and
	 * setButtonRevokeBadge picks its label by mode.
	 */
	private void initActionButtons(S_MemberBadge memberBadge)
	{
		if (memberBadge.isShowAwardButton() && awardRevokeBadgeMode) {
			setButtonAwardBadge();
			buttonAwardBadge.setVisibility(View.VISIBLE);
		} else {
			buttonAwardBadge.setVisibility(View.GONE);
		}
		if (memberBadge.isShowRevokeButton()) {
			setButtonRevokeBadge(memberBadge);
			buttonRevokeBadge.setVisibility(View.VISIBLE);
		} else {
			buttonRevokeBadge.setVisibility(View.GONE);
		}
	}

	private void initializeData(Bundle bundle)
	{
		// Missing keys read as 0, 0 and false; memberBadge stays null unless its key was saved,
		// which makes initializeUI fetch the badge.
		badgeId = bundle.getInt(BADGE_ID);
		userId = bundle.getLong(USER_ID);
		awardRevokeBadgeMode = bundle.getBoolean(ARG_AWARD_REVOKE_BADGE_MODE, false);
		if (bundle.containsKey(MEMBER_BADGE)) {
			memberBadge = (S_MemberBadge) bundle.getSerializable(MEMBER_BADGE);
		}
	}

	private void initializeUI()
	{
		if (awardRevokeBadgeMode) {
			initializeActionBar(Utils.getMobileText("Award Badge"));
		} else {
			initializeActionBar(Utils.getMobileText("Badge"));
		}
		addXButton();
		container = (RelativeLayout) findViewById(R.id.container);
		title = (TextView) findViewById(R.id.title_text_view);
		subtitle = (TextView) findViewById(R.id.subtitle_text_view);
		icon = (ImageView) findViewById(R.id.icon_image_view);
		description = (TextView) findViewById(R.id.description_text_view);
		awardCounter = (TextView) findViewById(R.id.award_counter_text_view);
		buttonAwardBadge = (Button) findViewById(R.id.button_award_badge);
		buttonRevokeBadge = (Button) findViewById(R.id.button_revoke_badge);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// The views must be bound before this branch, since both loadBadge and showAward change
		// container and progressBar.
		if (memberBadge == null) {
			loadBadge();
		} else {
			showAward(memberBadge);
		}
	}

	private void loadBadge()
	{
		if (awardRevokeBadgeMode) {
			loadAward();
		} else {
			getBadgeMiniPopup();
		}
	}

	private void loadAward()
	{
		// The container is INVISIBLE rather than GONE while the spinner shows, so it keeps its
		// layout space until showAward reveals it.
		container.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		task = new Network_Groups.GetMemberBadge(Activity_AwardBadge.this, badgeId, userId, ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID()).execute();
	}

	private void refreshProfileBadges(boolean awarded)
	{
		// Receivers registered for the action "29" get userId, badgeId and whether the badge was
		// awarded (true) or revoked (false).
		Intent intent = new Intent(String.valueOf(29));
		intent.putExtra(USER_ID, userId);
		intent.putExtra(BADGE_ID, badgeId);
		intent.putExtra("awarded", awarded);
		LocalBroadcastManager.getInstance(Activity_AwardBadge.this).sendBroadcast(intent);
	}

	private void revokeBadge()
	{
		task = new Network_Groups.RevokeBadge(Activity_AwardBadge.this, badgeId, userId, ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID()).execute();
	}

	private void setButtonAwardBadge()
	{
		buttonAwardBadge.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.blue_selector_grey, getTheme()));
		buttonAwardBadge.setText(Utils.getMobileText("Award a Badge"));
		buttonAwardBadge.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view)
			{
				awardWithBadge();
			}
		});
	}

	private void setButtonRevokeBadge(S_MemberBadge memberBadge)
	{
		buttonRevokeBadge.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.dark_blue_selector_grey, getTheme()));
		if (awardRevokeBadgeMode) {
			// The count is prefixed with a bullet and put into the %s of the looked-up text; with
			// a count of 3 and an unchanged text the label reads "Revoke Badge • 3".
			buttonRevokeBadge.setText(String.format(Utils.getMobileText("Revoke Badge %s"), "\u2022 " + memberBadge.getNumOfAwardsByUser()));
		} else {
			buttonRevokeBadge.setText(Utils.getMobileText("Revoke"));
		}
		buttonRevokeBadge.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view)
			{
				revokeBadge();
			}
		});
	}

	private void showAward(S_MemberBadge memberBadge)
	{
		container.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		Utils.addUrlEnabledMessage(title, memberBadge.getTitle());
		if (awardRevokeBadgeMode) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(String.format(Utils.getMobileText("By %s"), memberBadge.getOwnerType()));
			// Zero or negative counts hide the counter; 1 uses the singular text, and 4 turns
			// "Awarded %d times" into "Awarded 4 times".
			if (memberBadge.getNumOfAwards() <= 0) {
				awardCounter.setVisibility(View.GONE);
			} else {
				if (memberBadge.getNumOfAwards() == 1) {
					awardCounter.setText(Utils.getMobileText("Awarded 1 time"));
				} else {
					awardCounter.setText(String.format(Utils.getMobileText("Awarded %d times"), memberBadge.getNumOfAwards()));
				}
				awardCounter.setVisibility(View.VISIBLE);
			}
		} else {
			subtitle.setVisibility(View.GONE);
			// In plain viewing mode the counter view shows who awarded the badge instead of a
			// count, and the subtitle is hidden.
			awardCounter.setText(memberBadge.getAwardedBy());
			awardCounter.setVisibility(View.VISIBLE);
		}
		//load image
		Picasso.get().load(memberBadge.getThumb()).error(R.drawable.icon_create_badge_general_phone).placeholder(R.drawable.icon_create_badge_general_phone).into(icon);

		//load description
		Utils.addUrlEnabledMessage(description, memberBadge.getDescription());

		// Buttons are set up last, from the same badge object that filled the content.
		initActionButtons(memberBadge);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!Utils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_award_badge);
		// Saved state wins over the intent extras, so a badge loaded before a rotation is shown
		// again without a new request.
		initializeData(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		initializeUI();
	}

	@Override public void onMemberBadgeAcquired(S_MemberBadge memberBadge)
	{
		// Keeping the badge lets onSaveInstanceState store it and stops onResume from loading it
		// again.
		this.memberBadge = memberBadge;
		showAward(memberBadge);
	}

	@Override public void onMemberBadgeAwarded()
	{
		// The broadcast goes out before finish, so listeners learn of the change as this screen
		// closes.
		refreshProfileBadges(true);
		finish();
	}

	@Override public void onMemberBadgeRevoked()
	{
		refreshProfileBadges(false);
		finish();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			getOnBackPressedDispatcher().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onPause()
	{
		super.onPause();
		// Any running task is cancelled on pause; onResume restarts only a cut-off badge load, and
		// a cancelled award or revoke is not retried because memberBadge is set by then.
		if (task != null) task.cancel(true);
	}

	@Override protected void onResume()
	{
		super.onResume();
		// A badge load dropped in onPause starts again here.
		if (memberBadge == null && task != null && task.isCancelled()) {
			loadBadge();
		}
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(BADGE_ID, badgeId);
		outState.putLong(USER_ID, userId);
		outState.putBoolean(ARG_AWARD_REVOKE_BADGE_MODE, awardRevokeBadgeMode);
		// Stored only when present, so initializeData's containsKey check leaves it null and a
		// fresh load runs after restore.
		if (memberBadge != null) {
			outState.putSerializable(MEMBER_BADGE, memberBadge);
		}
	}
}
