/*
 * Shows how the current user earns credits in one game, with the game identified by gameId from
 * the intent extras or saved state. initialize binds the views, keeps the content hidden, shows
 * the progress bar and starts GetCredits. GetCredits fetches the game's credit data for the
 * current academy on a background thread and parses it into S_GameCreditsResponse. On the UI
 * thread, setData then fills the progress message, the current and next badge, the badge strip and
 * the activity list, hiding each section that has no data. Only gameId is saved, so a recreated
 * screen fetches the data again.
 */
package core.schoox.profile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Activity_HowToEarnCredits extends SchooxActivity{

    public static final String ARG_GAME_ID = "gameId";
    private long gameId;
    private LinearLayout creditsLayout;
    private TextView activityTitle, creditsTitle, tvNeedsText, tvArrow, tvPointsOne, tvPointsNext;
    private RoundedImageView userImage;
    private RecyclerView badgesRecycler;
    private RecyclerView activitiesRecycler;
    private TextView badgesName;
    private LinearLayout nextLevelContainer;
    private LinearLayout firstLevelContainer;
    private LinearLayout arrowContainer;
    private ImageView firstLevelImage;
    private ImageView nextLevelImage;
    private LinearLayout badgesContainer;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_how_to_earn_credits);

        if (savedInstanceState != null) {
            gameId = savedInstanceState.getLong(ARG_GAME_ID);
        } else {
            // On first launch the game id must be in the intent extras under ARG_GAME_ID.
            gameId = getIntent().getExtras().getLong(ARG_GAME_ID);
        }

        initialize();
    }

    private void initialize() {
        initializeActionBar(Utils.getMobileText("How to earn credits"));

        creditsLayout = (LinearLayout) findViewById(R.id.credits_layout);
        // Kept hidden until setData runs, so a failed load leaves only the action bar and progress
        // area.
        creditsLayout.setVisibility(View.GONE);

        userImage = (RoundedImageView) findViewById(R.id.user_image);

        tvNeedsText = (TextView) findViewById(R.id.tv_needs_text);

        firstLevelContainer = (LinearLayout) findViewById(R.id.first_level_container);
        firstLevelImage = (ImageView) findViewById(R.id.first_level_image);
        tvPointsOne = (TextView) findViewById(R.id.tv_points_one);

        arrowContainer = (LinearLayout) findViewById(R.id.arrow_container);
        tvArrow = (TextView) findViewById(R.id.tv_arrow);
        tvArrow.setText(Utils.getMobileText("Next badge"));

        nextLevelContainer = (LinearLayout) findViewById(R.id.next_level_container);
        nextLevelImage = (ImageView) findViewById(R.id.next_level_image);
        tvPointsNext = (TextView) findViewById(R.id.tv_points_next);

        badgesContainer = (LinearLayout) findViewById(R.id.container_badges);
        badgesName = (TextView) findViewById(R.id.badges_name);
        badgesRecycler = (RecyclerView) findViewById(R.id.badges_recycler);
        activitiesRecycler = (RecyclerView) findViewById(R.id.activities_recycler);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);

        activityTitle = (TextView) findViewById(R.id.tv_activity);
        creditsTitle = (TextView) findViewById(R.id.tv_credits);
        activityTitle.setText(Utils.getMobileText("Activity"));
        creditsTitle.setText(Utils.getMobileText("Credits"));

        showProgressBar(true);

        // Started on every onCreate, including after recreation, because the response itself is
        // never saved.
        new GetCredits(gameId).execute();

    }

    private void setData(S_GameCreditsResponse gameCreditsResponse){
        creditsLayout.setVisibility(View.VISIBLE);

        // The current image serves as placeholder, and a missing or failed photo falls back to
        // no_user_image.
        Picasso.get().load(gameCreditsResponse.getPhotoUrl()).placeholder(userImage.getDrawable()).error(R.drawable.no_user_image).into(userImage);

        // Picks the message by level: 0 asks for the first badge, a level equal to getMaxLvl
        // congratulates, and anything else asks for the next badge. For example, at level 2 of 5
        // with target 30, the text reads "You need 30 points to earn next badge".
        if (gameCreditsResponse.getLevel() == 0){
            tvNeedsText.setText(String.format(Utils.getMobileText("You need %d points to earn your first badge"),gameCreditsResponse.getTarget()));
        } else if (gameCreditsResponse.getLevel() == gameCreditsResponse.getMaxLvl()){
            tvNeedsText.setText(Utils.getMobileText("Congratulations! You reached the final level!"));
        } else{
            tvNeedsText.setText(String.format(Utils.getMobileText("You need %d points to earn next badge"),gameCreditsResponse.getTarget()));
        }

        //STARTED BADGE IMAGE
        if (Utils.sanitizeString(gameCreditsResponse.getBadgeImageUrl()) != null){
            firstLevelContainer.setVisibility(View.VISIBLE);

            // Current points are drawn active, with the number in green and the unit in grey.
            final Spannable pointsText = getPointsText(String.valueOf(gameCreditsResponse.getPoints()), Utils.getMobileText("pt"), false);
            tvPointsOne.setText(pointsText);

            Picasso.get().load(gameCreditsResponse.getBadgeImageUrl()).placeholder(firstLevelImage.getDrawable()).error(R.drawable.badge_phone).into(firstLevelImage);

        }else{
            firstLevelContainer.setVisibility(View.GONE);
            arrowContainer.setVisibility(View.GONE);
        }

        //FINISH BADGE IMAGE
        if (!"".equalsIgnoreCase(gameCreditsResponse.getNextBadgeImageUrl())){
            nextLevelContainer.setVisibility(View.VISIBLE);

            // The next badge threshold is current points plus the remaining target, so 120 points
            // with target 30 shows a greyed "150 pt".
            final long finalPts = gameCreditsResponse.getTarget() + gameCreditsResponse.getPoints();
            tvPointsNext.setText(getPointsText(String.valueOf(finalPts), Utils.getMobileText("pt"), true));

            Picasso.get().load(gameCreditsResponse.getNextBadgeImageUrl()).placeholder(nextLevelImage.getDrawable()).error(R.drawable.badge_phone).into(nextLevelImage);

        }else{
            nextLevelContainer.setVisibility(View.GONE);
            arrowContainer.setVisibility(View.GONE);
        }

        if (gameCreditsResponse.getBadges() != null && !gameCreditsResponse.getBadges().isEmpty()) {
            badgesContainer.setVisibility(View.VISIBLE);
            badgesName.setText(gameCreditsResponse.getBadgesTitle());
            // The horizontal badge strip's adapter receives the user's points together with the
            // badge list.
            final Adapter_GameBadges adapterGameBadges = new Adapter_GameBadges(gameCreditsResponse.getPoints());
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            badgesRecycler.setLayoutManager(layoutManager);
            badgesRecycler.setAdapter(adapterGameBadges);
            adapterGameBadges.setItems(gameCreditsResponse.getBadges());
        } else {
            badgesContainer.setVisibility(View.GONE);
        }

        if (gameCreditsResponse.getActivities() != null && !gameCreditsResponse.getActivities().isEmpty()){
            activitiesRecycler.setVisibility(View.VISIBLE);
            final Adapter_GameActivities adapterGameActivities = new Adapter_GameActivities();
            // A grid with a span count of 1 lays the activities out as a single column.
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            activitiesRecycler.setLayoutManager(layoutManager);
            activitiesRecycler.setAdapter(adapterGameActivities);
            adapterGameActivities.setItems(gameCreditsResponse.getActivities());
        } else{
            activitiesRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "points pt" with two spans over the same text. For points "120" and pt "pt", the text
     * is "120 pt": the number covers 0 to 3, and start = end + 1 skips the space, so the unit
     * covers 4 to 6. When inactive, both parts are light grey; otherwise the number is green and
     * the unit exams_grey.
     */
    private Spannable getPointsText(String points, String pt, boolean inactive) {
        final Spannable spannable = new SpannableString(points + " " + pt);

        int start = 0;
        int end = points.length();
        if (inactive) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_grey_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A relative size of 1 keeps the number at full size, while the unit below is shrunk to
        // 0.6.
        spannable.setSpan(new RelativeSizeSpan(1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = end + 1;
        end = start + pt.length();

        if (inactive) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_grey_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.exams_grey)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(new RelativeSizeSpan(0.6f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    private void showProgressBar(boolean show){
        loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id survives recreation; onCreate reads it back before falling back to the
        // intent.
        outState.putLong(ARG_GAME_ID, gameId);
    }

    private class GetCredits extends AsyncTask<String, Void, String> {

        private final long gameId;

        public GetCredits(long gameId) {
            this.gameId = gameId;
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads the current academy on the background thread when the task runs, not when it
            // is created.
            final int academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            final String url = Utils.proxyDomain + "gamification/actions/index.php?action=credits&gameId=" + gameId +
                            "&academyId=" + academyId;

            final String response = Utils_Network.INSTANCE.doGetRequest(url, true);

            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            showProgressBar(false);
            // A null or empty reply shows an error crouton and leaves the content hidden.
            if (s == null || "".equalsIgnoreCase(s)) {
                Utils.showErrorCrouton(Activity_HowToEarnCredits.this);
                return;
            }
            // The long game id is narrowed to int for parsing, and a null result is treated the
            // same as an empty reply.
            final S_GameCreditsResponse creditsResponse = S_GameCreditsResponse.fromJSON(s,(int)gameId);
            if (creditsResponse == null) {
                Utils.showErrorCrouton(Activity_HowToEarnCredits.this);
                return;
            }

            setData(creditsResponse);
        }

        @Override
        protected void onCancelled() {
            showProgressBar(false);
            Utils.showErrorCrouton(Activity_HowToEarnCredits.this);
            super.onCancelled();
        }
    }
}
