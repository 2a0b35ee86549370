/*
 * Shows a user's accomplishments on the profile: academy score and ranking, social badges, game
 * badges and knowledge profiles. onCreateView reads the academy id, user id and "me" flag,
 * preferring saved state over the arguments built by newInstance. It then finds the views and sets
 * their translated labels. onViewCreated watches the profile view model shared with the host
 * activity, shows the loading bar while a response is loading, and passes each status-200 response
 * to setData. setData keeps the response for knowledge clicks and fills every section. The whole
 * page stays hidden until the first successful response arrives.
 */
package core.schoox.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.leaderboard.Activity_LeaderboardDashboard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.Objects;

public class Fragment_ProfileAccomplishments extends SchooxFragment implements Adapter_Knowledge.ActionListener {
    private TextView tvRankingTitle;
    private TextView tvTotalScore;
    private TextView tvTotalScoreTitle;
    private TextView tvBadgesTitle;
    private TextView tvSocialBadgesTitle;
    private TextView tvGameBadgesTitle;
    private TextView tvLatestBadgeTitle;
    private TextView tvLatestBadgeSubtitle;
    private TextView tvEmptyStateSocialBadges;

    private Button btnViewLeaderboard;
    private Button btnViewMore;
    private ImageView imgGames;
    /**
     * Scrolling container for the whole page; initializeUI hides it and setData shows it, so the
     * user never sees a half-filled layout.
     */
    private NestedScrollView root;
    private TextView tvKnowledgeTitle;
    private TextView tvEmptyStateKnowledge;
    private LinearLayout containerRanking;
    private LinearLayout containerBadges;
    private RelativeLayout containerEmptyStateSocial;
    private RelativeLayout containerEmptyStateKnowledge;
    private RecyclerView listRanking;
    private RecyclerView listSocialBadges;
    private RecyclerView listKnowledge;
    private ProgressBar loadingBar;

    /**
     * Both ids come from saved state or the fragment arguments, and both are passed on to the
     * leaderboard and badge screens.
     */
    private long academyId;
    private long userId;
    /**
     * Read from the current academy on every view creation; when true, the game badges container
     * is hidden and setData skips the whole game badge block.
     */
    private boolean meInSchoox;
    private boolean isMyProfile;
    private View rootView;
    private RelativeLayout containerGameBadges;
    /**
     * Last response passed to setData; onKnowledgeClicked searches its knowledge profiles, so a
     * click can only come after setData has run.
     */
    private S_ProfileAccomplishmentsResponse accomplishmentsResponse;
    /**
     * Scoped to the host activity, so this fragment reads the same live data that the activity and
     * its other fragments use.
     */
    private ViewModel_Profile viewModel;

    /**
     * Called from onViewCreated after onCreateView has found both buttons; calling it earlier
     * would dereference null fields.
     */
    private void initializeListeners() {
        btnViewLeaderboard.setOnClickListener(view -> {
            Activity_LeaderboardDashboard.State state = new Activity_LeaderboardDashboard.State();
            state.academyId = academyId;
            state.userId = userId;
            // Fixed leaderboard type for this screen; the state object travels under the "state"
            // extra key.
            state.type = "learner";

            Intent intent = new Intent(getActivity(), Activity_LeaderboardDashboard.class);
            intent.putExtra("state", state);
            startActivity(intent);

        });

        btnViewMore.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), Activity_SystemBadges.class);
            Bundle extras = new Bundle();
            extras.putLong("userId", userId);
            // Asks the badges screen to open on game badges for the shown user.
            extras.putBoolean("games", true);
            intent.putExtras(extras);
            startActivity(intent);

        });
    }

    /**
     * Runs after initializeUI, because every label set here must already be found; game badge
     * labels are set later in setData, and only when the game block runs.
     */
    private void initializeTranslations() {
        tvRankingTitle.setText(Utils.getMobileText("Ranking"));
        tvTotalScoreTitle.setText(Utils.getMobileText("Total Academy Score"));
        tvBadgesTitle.setText(Utils.getMobileText("Badges"));
        tvSocialBadgesTitle.setText(Utils.getMobileText("Social Badges"));
        tvKnowledgeTitle.setText(Utils.getMobileText("Knowledge Profile"));
        tvEmptyStateSocialBadges.setText(Utils.getMobileText("No Badge awarded yet"));
        btnViewLeaderboard.setText(Utils.getMobileText("View Leaderboard"));
        btnViewMore.setText(Utils.getMobileText("View More"));
    }

    private void initializeUI() {
        root = rootView.findViewById(R.id.root);
        root.setVisibility(View.GONE);

        containerEmptyStateSocial = rootView.findViewById(R.id.container_empty_state_social);
        containerEmptyStateKnowledge = rootView.findViewById(R.id.container_empty_state_knowledge);
        containerRanking = rootView.findViewById(R.id.container_ranking);
        containerBadges = rootView.findViewById(R.id.container_badges);
        containerGameBadges = rootView.findViewById(R.id.container_game_badges);
        // Decided here once per view, before any data arrives, so the game section never flashes
        // into view when it is not used.
        containerGameBadges.setVisibility(meInSchoox ? View.GONE : View.VISIBLE);

        loadingBar = rootView.findViewById(R.id.loading_bar);
        imgGames = rootView.findViewById(R.id.img_games);

        tvRankingTitle = rootView.findViewById(R.id.tv_ranking_title);
        tvTotalScore = rootView.findViewById(R.id.tv_total_score);
        tvTotalScoreTitle = rootView.findViewById(R.id.tv_total_score_title);
        tvBadgesTitle = rootView.findViewById(R.id.tv_badges_title);
        tvSocialBadgesTitle = rootView.findViewById(R.id.tv_social_badges_title);
        tvGameBadgesTitle = rootView.findViewById(R.id.tv_game_badges_title);
        tvLatestBadgeTitle = rootView.findViewById(R.id.tv_latest_badge_title);
        tvLatestBadgeSubtitle = rootView.findViewById(R.id.tv_latest_badge_subtitle);
        tvKnowledgeTitle = rootView.findViewById(R.id.tv_knowledge_title);
        tvEmptyStateSocialBadges = rootView.findViewById(R.id.tv_empty_state_social_badges);
        tvEmptyStateKnowledge = rootView.findViewById(R.id.tv_empty_state_knowledge);

        btnViewLeaderboard = rootView.findViewById(R.id.btn_view_leaderboard);
        btnViewMore = rootView.findViewById(R.id.btn_view_more);

        listRanking = rootView.findViewById(R.id.list_ranking);
        listSocialBadges = rootView.findViewById(R.id.list_social_badges);
        listKnowledge = rootView.findViewById(R.id.list_knowledge);

    }

    /**
     * The bundle keys "userId", "me" and "acadId" must match the ones read in onCreateView and
     * written in onSaveInstanceState.
     */
    public static Fragment_ProfileAccomplishments newInstance(long acadId, long userId, boolean me) {
        Bundle extras = new Bundle();
        extras.putLong("userId", userId);
        extras.putBoolean("me", me);
        extras.putLong("acadId", acadId);


        Fragment_ProfileAccomplishments fragment = new Fragment_ProfileAccomplishments();
        fragment.setArguments(extras);
        return fragment;

    }

    /**
     * Each section is chosen from the response's permission flags and list contents, so each call
     * fully resets the visibility of every section it touches.
     */
    private void setData(S_ProfileAccomplishmentsResponse response) {
        accomplishmentsResponse = response;
        Utils.log(response.toString());


        // The score container and the ranking list are decided apart: with the score allowed but
        // the ranking not allowed or empty, only the total score shows.
        if (accomplishmentsResponse.isCanShowScore()) {
            tvTotalScore.setText(accomplishmentsResponse.getScoreAsString());
            containerRanking.setVisibility(View.VISIBLE);
        } else {
            containerRanking.setVisibility(View.GONE);
        }

        if (!accomplishmentsResponse.isCanShowRanking() || accomplishmentsResponse.getRankings().size() == 0) {
            listRanking.setVisibility(View.GONE);
        } else {


            Adapter_Ranks adapter = new Adapter_Ranks(accomplishmentsResponse.getRankings());
            listRanking.setHasFixedSize(false);
            // Nested scrolling is off so the vertical list scrolls with the outer NestedScrollView
            // and does not keep its own scroll position.
            listRanking.setNestedScrollingEnabled(false);
            listRanking.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            listRanking.setLayoutManager(layoutManager);
            listRanking.setVisibility(View.VISIBLE);

        }


        listSocialBadges.setVisibility(accomplishmentsResponse.isCanShowBadges() ? View.VISIBLE : View.GONE);
        containerEmptyStateSocial.setVisibility(View.GONE);
        // When badges may be shown, a non-empty badge list is shown, and a null or empty one swaps
        // in the empty state.
        if (!accomplishmentsResponse.isCanShowBadges()) {
            listSocialBadges.setVisibility(View.GONE);
        } else if (accomplishmentsResponse.getSocialBadges() != null && accomplishmentsResponse.getSocialBadges().size() > 0) {


            Adapter_Horizontal adapter_horizontal = new Adapter_Horizontal(accomplishmentsResponse.getSocialBadges(), getActivity(), userId);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            listSocialBadges.setLayoutManager(layoutManager);
            listSocialBadges.setVisibility(View.VISIBLE);
            // Unlike the vertical lists, this horizontal strip keeps nested scrolling, so it can
            // scroll sideways inside the page.
            listSocialBadges.setNestedScrollingEnabled(true);
            listSocialBadges.setAdapter(adapter_horizontal);
            containerEmptyStateSocial.setVisibility(View.GONE);
        } else {
            listSocialBadges.setVisibility(View.GONE);
            containerEmptyStateSocial.setVisibility(View.VISIBLE);

        }


        if (!meInSchoox) {

            tvGameBadgesTitle.setText(Utils.getMobileText("Game Badges"));
            // A non-null game badge wins over the permission flag; with no badge, the section
            // shows a placeholder if badges may be shown and is hidden otherwise.
            S_GameBadge gameBadge = accomplishmentsResponse.getGameBadge();
            if (accomplishmentsResponse.getGameBadge() != null) {
                btnViewMore.setVisibility(View.VISIBLE);
                tvLatestBadgeTitle.setText(Utils.getMobileText("Latest Game Level reached"));
                tvLatestBadgeSubtitle.setVisibility(View.VISIBLE);
                tvLatestBadgeSubtitle.setText(gameBadge.getName());

                // The current drawable serves as placeholder, so the old image stays in place
                // while loading; a failed load falls back to the no-badges image.
                Picasso.get()
                        .load(gameBadge.getPath())
                        .placeholder(imgGames.getDrawable())
                        .error(R.drawable.no_badges)
                        .into(imgGames);
                containerBadges.setVisibility(View.VISIBLE);


            } else if (accomplishmentsResponse.isCanShowBadges()) {
                btnViewMore.setVisibility(View.GONE);
                tvLatestBadgeSubtitle.setVisibility(View.GONE);
                tvLatestBadgeTitle.setText(Utils.getMobileText("No Game Awards yet"));
                imgGames.setImageDrawable(getResources().getDrawable(R.drawable.no_badges));
            } else {
                containerBadges.setVisibility(View.GONE);
            }
        }


        listKnowledge.setVisibility(accomplishmentsResponse.isCanShowKnowledge() ? View.VISIBLE : View.GONE);
        tvKnowledgeTitle.setVisibility(accomplishmentsResponse.isCanShowKnowledge() ? View.VISIBLE : View.GONE);
        // The empty state depends only on whether the knowledge list is null or empty, not on the
        // show-knowledge flag set just above.
        if (accomplishmentsResponse.getKnowledgeProfiles() != null && accomplishmentsResponse.getKnowledgeProfiles().size() > 0) {

            // Passes this fragment as the listener, so taps on a knowledge row come back through
            // onKnowledgeClicked.
            Adapter_Knowledge adapter = new Adapter_Knowledge(accomplishmentsResponse.getKnowledgeProfiles(), getActivity(), this);
            listKnowledge.setHasFixedSize(false);
            listKnowledge.setNestedScrollingEnabled(false);
            listKnowledge.setAdapter(adapter);


            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            listKnowledge.setLayoutManager(layoutManager);

            containerEmptyStateKnowledge.setVisibility(View.GONE);
        } else {
            tvEmptyStateKnowledge.setText(Utils.getMobileText("No data available yet"));
            containerEmptyStateKnowledge.setVisibility(View.VISIBLE);

        }


        root.setVisibility(View.VISIBLE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_profile_accomplishments, container, false);
        // Saved state is checked first; when neither source is present, the ids stay 0 and the
        // flag stays false.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("userId");
            academyId = savedInstanceState.getLong("acadId");
            isMyProfile = savedInstanceState.getBoolean("me");
        } else if (getArguments(
        ) != null) {
            userId = getArguments().getLong("userId");
            academyId = getArguments().getLong("acadId");
            isMyProfile = getArguments().getBoolean("me");
        }

        // Must be read before initializeUI, which uses it to set the game badges visibility.
        meInSchoox = Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox();
        initializeUI();
        initializeTranslations();

        return rootView;
    }

    @Override
    public void onKnowledgeClicked(String type) {
        S_KnowledgeProfile found = null;

        // The loop does not stop at the first match, so with duplicate types the last matching
        // profile is used; Objects.equals also matches a null type to a null argument.
        for (S_KnowledgeProfile accomplishment : accomplishmentsResponse.getKnowledgeProfiles()) {

            if (Objects.equals(accomplishment.getType(), type)) {
                found = accomplishment;

            }
        }
        Intent intent = new Intent(getActivity(), Activity_KnowledgeChart.class);
        // If no profile matched, found is still null here and is passed to the chart screen as it
        // is.
        intent.putExtra(Activity_KnowledgeChart.KNOWLEDGE_PROFILE, found);
        startActivity(intent);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as newInstance, so onCreateView can read either bundle with the same code.
        outState.putLong("userId", userId);
        outState.putLong("acadId", academyId);
        outState.putBoolean("me", isMyProfile);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Profile.class);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so
        // setData never touches views that have already been released.
        viewModel.profileAccomplishmentsResponseLiveData.observe(getViewLifecycleOwner(), response -> {

            // A null emission is handled as a failed load: an error banner shows and the page
            // stays in its current state.
            if (response == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }

            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            // While a request is in flight, the page returns early so setData never gets a
            // response that is only partly loaded.
            if (response.isLoading()) {
                return;
            }


            // Any status other than 200 shows the error banner and leaves any earlier data on
            // screen.
            if (response.getStatus() == 200) {
                setData(response);
            } else {
                Utils.showErrorCrouton(getActivity());
            }


        });

        initializeListeners();

    }
}
