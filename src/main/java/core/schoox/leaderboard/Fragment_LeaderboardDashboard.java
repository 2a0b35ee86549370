/*
 * Shows a user's leaderboard standing, either for one academy or, when the academy id is 0, for a
 * community view split into learners, instructors and contributors. onCreate restores a State and
 * a leaderboard id from the arguments or the saved state. onCreateView binds the views and hides
 * them, and onViewCreated subscribes to the ViewModel's LiveData and starts the first fetch. Each
 * leaderboard emission fills the user summary and then either the community sections or the
 * academy sections, while drop-downs, loading, errors and detail navigation arrive through
 * separate observers. Tapping a type toggle or a strip entry changes the shared state or
 * leaderboard id and fetches again.
 */
package core.schoox.leaderboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_String;

import java.io.Serializable;

/**
 * The fragment acts as the strip adapter's ActionListener, so taps on a leaderboard entry come
 * back through onFilterSelected.
 */
public class Fragment_LeaderboardDashboard extends SchooxFragment implements Adapter_Leaderboards.ActionListener {

    public static String STATE = "state";
    public static String ACEDEMY_ID = "academyId";
    public static String USER_ID = "userId";
    /**
     * Caps the community ranking list: fillLeaderboardCommunity trims the leaders to this size, so
     * 5 leaders become 3 rows and 2 leaders stay 2.
     */
    public static int MAX_RANKING_USERS = 3;
    private ImageView coverImageView;
    private TextView summaryTitleTextView;
    private TextView userNameTextView;
    private TextView typeTextView;
    private ImageView profileImageView;
    private ImageView typeImageView;
    private RelativeLayout emptyStateLayout;
    private TextView emptyStateMessage;
    private LinearLayout userContainer;

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the ViewModel and its LiveData
     * outlive configuration changes while the views are rebuilt.
     */
    private ViewModel_LeaderboardDashboard viewModel;

    /**
     * Set in onCreate before any view exists. A type toggle changes it in place, so later fetches
     * and onSaveInstanceState use the latest type.
     */
    private State state;

    private TextView generalRankValueTextView;
    private TextView generalRankPostValueTextView;
    private TextView generalPointsValueTextView;
    private TextView generalPointsToLeaderBoardValueTextView;
    private RelativeLayout generalLeaderboardContainer;

    private TextView bestRankValueTextView;
    private TextView bestRankPostValueTextView;
    private TextView bestPointsValueTextView;
    private TextView bestPointsToLeaderBoardValueTextView;
    private RelativeLayout bestLeaderboardContainer;

    /**
     * Card showing the first leader of the list; tapping it opens the full leaderboard.
     */
    private RelativeLayout globaLeaderboardContainer;
    private RelativeLayout typeLeaderboardContainer;
    private TextView typeUnitTitleTextView;
    private TextView globalRankedValueTextView;
    private TextView globalRankedNameTextView;
    private ImageView globalRankedUserImage;

    private RelativeLayout localLeaderboardContainer;
    private RecyclerView dropDownsRecyclerView;

    private ImageView typeIcon;
    private Button viewMoreButton;
    private RecyclerView typeRanksRecyclerView;
    private ProgressBar progressBar;

    private RecyclerView leaderboardRecycler;
    /**
     * Created in initBindings with this fragment as listener; it keeps the selected leaderboard
     * id, which the detail intent reads back.
     */
    private Adapter_Leaderboards adapter;
    /**
     * Stays 0 unless the arguments or saved state carry "leaderboardId", or a date entry is
     * selected.
     */
    private long leaderboardID = 0;
    /**
     * Set to true in initBindings; while it is true, each leaderboard emission makes the scroll
     * view visible and ends the INVISIBLE state it starts in.
     */
    private boolean scrollToTop;
    private LinearLayout typeButtonsGroup;
    private ToggleButton learnersToggleButton;
    private ToggleButton instructorsToggleButton;
    private ToggleButton contributorsToggleButton;
    private NestedScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreate in the fragment lifecycle, so state is already parsed when
        // initBindings reads state.isCommunity().
        View rootView = inflater.inflate(R.layout.fragment_leaderboard_dashboard, container, false);
        initBindings(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ViewModel_LeaderboardDashboard.class);
        // On first creation this reads the arguments from newInstance. After recreation it reads
        // the bundle from onSaveInstanceState, which has the same two keys, so the toggled type
        // and the chosen leaderboard id survive.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the keys parseBundle reads. State is Serializable, so the whole object
        // goes into the bundle.
        outState.putSerializable(STATE, state);
        outState.putLong("leaderboardId", leaderboardID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are bound to the view lifecycle owner, so they stop when the view is destroyed
        // and a new view registers fresh ones without stacking duplicates.
        viewModel.leaderboardLiveData.observe(getViewLifecycleOwner(), new Observer<S_Leaderboard>() {
            @Override
            public void onChanged(S_Leaderboard leaderboard) {
                fillUserSummary(leaderboard);
                // The summary is filled in both modes; the community flag then picks which section
                // filler runs.
                if (state.isCommunity()) {
                    fillLeaderboardCommunity(leaderboard);
                } else {
                    fillLeaderboard(leaderboard);
                }
                if (scrollToTop) {
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });
        viewModel.dropDownsLiveData.observe(getViewLifecycleOwner(), new Observer<S_DropDowns>() {
            @Override
            public void onChanged(S_DropDowns leaderboard) {
                fillDropDowns(leaderboard);
            }
        });
        viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Only community mode toggles the type card here; in academy mode fillLeaderboard
                // keeps it hidden.
                if (state.isCommunity()) {
                    typeLeaderboardContainer.setVisibility(loading ? View.GONE : View.VISIBLE);
                }
                userContainer.setVisibility(loading ? View.GONE : View.VISIBLE);
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.errorCode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // The error code value is not read. Any error hides all scroll content and shows
                // the empty-state message set in initBindings, plus a crouton.
                scrollView.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.VISIBLE);
                Utils.showErrorCrouton(getSchooxActivity());
            }
        });
        viewModel.openLeaderBoardDetail.observe(getViewLifecycleOwner(), new Observer<Activity_Leaderboard.State>() {
            @Override
            public void onChanged(Activity_Leaderboard.State state) {
                // The parameter named state shadows the fragment field, so the field is reached
                // through Fragment_LeaderboardDashboard.this.state below.
                Intent i = new Intent(getSchooxActivity(), Activity_Leaderboard.class);
                i.putExtra("state", state);
                // Only academy mode adds a leaderboard id, and it takes that id from the adapter's
                // selection rather than from leaderboardID; in community mode the intent carries
                // only the state.
                if (!Fragment_LeaderboardDashboard.this.state.isCommunity()) {
                    Adapter_Leaderboards adapter = Fragment_LeaderboardDashboard.this.adapter;
                    if (adapter != null) {
                        i.putExtra("leaderboardId", adapter.getSelectedLeaderboardId());
                    }
                }
                startActivity(i);
            }
        });
        // Community mode always fetches with -1 as the leaderboard id, the same value the type
        // toggles use. Academy mode passes leaderboardID, which is 0 unless the arguments, the
        // saved state or a selection set it. This runs on every view creation, so a rebuilt view
        // fetches again.
        if (state.isCommunity()) {
            viewModel.fetchLeaderboardData(-1, state.academyId, state.userId, state.type);
        } else {
            viewModel.fetchLeaderboardData(leaderboardID, state.academyId, state.userId, state.type);
        }
    }

    /**
     * Finds each view, sets localized labels through Utils.getMobileText, and hides the user
     * summary, the general, best and global cards and the type buttons until data arrives.
     */
    private void initBindings(View v) {
        Context c = getContext();
        emptyStateLayout = v.findViewById(R.id.empty_state_layout);
        emptyStateMessage = v.findViewById(R.id.empty_state_message);
        emptyStateMessage.setText(Utils.getMobileText("You are not included in this leaderboard"));
        coverImageView = v.findViewById(R.id.img_cover);
        profileImageView = v.findViewById(R.id.profile_image);
        typeImageView = v.findViewById(R.id.type_image_view);
        userNameTextView = v.findViewById(R.id.user_name);
        typeTextView = v.findViewById(R.id.type_text_view);
        userContainer = v.findViewById(R.id.user_container);
        // These summary views stay GONE until fillUserSummary makes them visible.
        profileImageView.setVisibility(View.GONE);
        typeImageView.setVisibility(View.GONE);
        userNameTextView.setVisibility(View.GONE);
        typeTextView.setVisibility(View.GONE);
        userContainer.setVisibility(View.GONE);

        generalRankValueTextView = v.findViewById(R.id.general_rank_value_text_view);
        generalRankPostValueTextView = v.findViewById(R.id.general_rank_post_value_text_view);
        generalPointsValueTextView = v.findViewById(R.id.general_points_value_text_view);
        generalPointsToLeaderBoardValueTextView = v.findViewById(R.id.general_points_value_to_leaderboard_text_view);
        generalLeaderboardContainer = v.findViewById(R.id.general_leaderboard_container);
        generalLeaderboardContainer.setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.general_leaderboard_title_text_view)).setText(Utils.getMobileText("General Leaderboard"));
        ((TextView) v.findViewById(R.id.general_rank_label_text_view)).setText(Utils.getMobileText("Rank"));
        ((TextView) v.findViewById(R.id.general_points_label_text_view)).setText(Utils.getMobileText("Points"));
        ((TextView) v.findViewById(R.id.general_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to get to the leaderboard"));

        bestRankValueTextView = v.findViewById(R.id.best_rank_value_text_view);
        bestRankPostValueTextView = v.findViewById(R.id.best_rank_post_value_text_view);
        bestPointsValueTextView = v.findViewById(R.id.best_points_value_text_view);
        bestPointsToLeaderBoardValueTextView = v.findViewById(R.id.best_points_value_to_leaderboard_text_view);
        summaryTitleTextView = v.findViewById(R.id.summary_title_text_view);
        bestLeaderboardContainer = v.findViewById(R.id.best_leaderboard_container);
        bestLeaderboardContainer.setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.best_leaderboard_title_text_view)).setText(Utils.getMobileText("Best Score Category"));
        ((TextView) v.findViewById(R.id.best_rank_label_text_view)).setText(Utils.getMobileText("Rank"));
        ((TextView) v.findViewById(R.id.best_points_label_text_view)).setText(Utils.getMobileText("Points"));
        ((TextView) v.findViewById(R.id.best_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to get to the leaderboard"));

        globalRankedValueTextView = v.findViewById(R.id.global_ranked_value_text_view);
        globalRankedNameTextView = v.findViewById(R.id.global_ranked_name_text_view);
        globalRankedUserImage = v.findViewById(R.id.global_ranked_user_image);
        globaLeaderboardContainer = v.findViewById(R.id.global_leaderboard_container);
        globaLeaderboardContainer.setVisibility(View.GONE);
        // Tapping the top-ranked card opens the full leaderboard for the current state, just as
        // the view more button below does.
        globaLeaderboardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.openLeaderboard(state.academyId, state.userId, state.type);
            }
        });
        ((TextView) v.findViewById(R.id.global_ranked_text_view)).setText(Utils.getMobileText("Top Ranked"));
        ((TextView) v.findViewById(R.id.global_leaderboard_title_text_view)).setText(Utils.getMobileText("Global Leaderboard"));

        dropDownsRecyclerView = v.findViewById(R.id.drop_downs_recycler_view);
        // Nested scrolling is off because this list sits inside the NestedScrollView, which then
        // does all the scrolling.
        dropDownsRecyclerView.setNestedScrollingEnabled(false);
        localLeaderboardContainer = v.findViewById(R.id.local_leaderboard_container);
        ((TextView) v.findViewById(R.id.local_leaderboard_title_text_view)).setText(Utils.getMobileText("Local Leaderboard"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(c, RecyclerView.VERTICAL, false);
        dropDownsRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(c,
                layoutManager.getOrientation());
        divider.setDrawable(ContextCompat.getDrawable(c, R.drawable.horizontal_divider));
        dropDownsRecyclerView.addItemDecoration(divider);
        progressBar = v.findViewById(R.id.progress_bar);
        learnersToggleButton = v.findViewById(R.id.learners_toggle_button);
        instructorsToggleButton = v.findViewById(R.id.instructors_toggle_button);
        contributorsToggleButton = v.findViewById(R.id.contributors_toggle_button);
        typeButtonsGroup = v.findViewById(R.id.type_buttons_group);
        typeButtonsGroup.setVisibility(View.GONE);
        scrollView = v.findViewById(R.id.scroll_view);
        learnersToggleButton.setTextOff(Utils.getMobileText("Learners"));
        learnersToggleButton.setTextOn(Utils.getMobileText("Learners"));
        // Each toggle's tag is the type string that the click listener copies into state.type and
        // passes to fetchLeaderboardData.
        learnersToggleButton.setTag("learner");
        learnersToggleButton.setChecked(true);
        instructorsToggleButton.setTextOff(Utils.getMobileText("Instructors"));
        instructorsToggleButton.setTextOn(Utils.getMobileText("Instructors"));
        instructorsToggleButton.setTag("instructor");
        instructorsToggleButton.setChecked(false);
        contributorsToggleButton.setTextOff(Utils.getMobileText("Contributors"));
        contributorsToggleButton.setTextOn(Utils.getMobileText("Contributors"));
        contributorsToggleButton.setTag("contributor");
        contributorsToggleButton.setChecked(false);
        ToggleButton[] toggleButtons = {learnersToggleButton, instructorsToggleButton, contributorsToggleButton};
        // Acts as a radio group. A ToggleButton flips itself before onClick, so tapping the
        // already checked one first unchecks it and the loop checks it again, while the other two
        // end unchecked. The listener then switches the type, fetches with -1, and hides the type
        // buttons and the general and best cards until the new leaderboard refills them.
        View.OnClickListener typeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ToggleButton toggleButton : toggleButtons) {
                    toggleButton.setChecked(v.equals(toggleButton));
                }
                state.type = (String) v.getTag();
                viewModel.fetchLeaderboardData(-1, state.academyId, state.userId, state.type);
                typeButtonsGroup.setVisibility(View.GONE);
                generalLeaderboardContainer.setVisibility(View.GONE);
                bestLeaderboardContainer.setVisibility(View.GONE);
            }
        };
        learnersToggleButton.setOnClickListener(typeListener);
        instructorsToggleButton.setOnClickListener(typeListener);
        contributorsToggleButton.setOnClickListener(typeListener);

        typeLeaderboardContainer = v.findViewById(R.id.type_leaderboard_container);
        typeUnitTitleTextView = v.findViewById(R.id.type_unit_title_text_view);
        viewMoreButton = v.findViewById(R.id.view_more_button);
        typeIcon = v.findViewById(R.id.type_icon);
        typeRanksRecyclerView = v.findViewById(R.id.type_ranks_recycler_view);
        typeRanksRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager typeRanksLayoutManager = new LinearLayoutManager(c, RecyclerView.VERTICAL, false);
        typeRanksRecyclerView.setLayoutManager(typeRanksLayoutManager);
        DividerItemDecoration rankDivider = new DividerItemDecoration(c,
                layoutManager.getOrientation());
        rankDivider.setDrawable(ContextCompat.getDrawable(c, R.drawable.horizontal_divider));
        typeRanksRecyclerView.addItemDecoration(rankDivider);
        ((TextView) v.findViewById(R.id.period_type_title_text_view)).setText(Utils.getMobileText("This month"));
        ((TextView) v.findViewById(R.id.rank_type_title_text_view)).setText(Utils.getMobileText("Rank"));
        ((TextView) v.findViewById(R.id.name_type_title_text_view)).setText(Utils.getMobileText("Name"));
        ((TextView) v.findViewById(R.id.points_type_title_text_view)).setText(Utils.getMobileText("Points"));
        viewMoreButton.setText(Utils.getMobileText("View more"));

        leaderboardRecycler = v.findViewById(R.id.leaderboard_recycler);
        adapter = new Adapter_Leaderboards(this);
        leaderboardRecycler.setAdapter(adapter);
        // The strip of leaderboard entries scrolls horizontally, and the adapter reports taps on
        // it through onFilterSelected.
        LinearLayoutManager leaderboardDatesLayoutManager = new LinearLayoutManager(c, RecyclerView.HORIZONTAL, false);
        leaderboardRecycler.setLayoutManager(leaderboardDatesLayoutManager);
        viewMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.openLeaderboard(state.academyId, state.userId, state.type);
            }
        });
        // Only community mode shows the type card before data arrives; this read relies on state
        // having been parsed in onCreate.
        typeLeaderboardContainer.setVisibility(state.isCommunity() ? View.VISIBLE : View.GONE);
        scrollToTop = true;
        // INVISIBLE rather than GONE keeps the layout measured while hiding the content until the
        // first leaderboard emission.
        scrollView.setVisibility(View.INVISIBLE);
    }

    private void parseBundle(Bundle bundle) {
        // Both values come from whichever bundle onCreate passes. A missing leaderboardId falls
        // back to 0, as with the one-argument newInstance.
        state = (State) bundle.getSerializable(STATE);
        leaderboardID = bundle.getLong("leaderboardId", 0);
    }

    private void fillDropDowns(S_DropDowns dropDowns) {
        // With no units nothing is bound, and any adapter set by an earlier emission stays in
        // place.
        if (dropDowns.units.size() > 0) {
            Adapter_DropDowns adapter = new Adapter_DropDowns(dropDowns.units, new Adapter_DropDowns.ActionListener() {
                @Override
                public void onItemSelected(long unitId, String unitName) {
                    // Each row passes its own unit id and name, together with the aboveId shared
                    // by the whole drop-down payload.
                    viewModel.openLeaderboard(state.academyId, state.userId, state.type, dropDowns.aboveId, unitId, unitName);
                }
            });
            dropDownsRecyclerView.setAdapter(adapter);
        }
    }

    private void fillUserSummary(S_Leaderboard leaderboard) {
        Context c = getContext();
        View v = getView();
        // Starts from the current academy and switches to the academy whose id equals
        // state.academyId. If none matches, the current academy is kept. In community mode
        // academyId is 0, so the loop looks for an academy with id 0.
        S_Academy currentAcademy = Application_Schoox.getInstance().getCurrentAcademy();
        if (state.academyId != currentAcademy.getAcademyID()) {
            for (S_Academy academy : Application_Schoox.getInstance().getAllAcademies()) {
                if (state.academyId == academy.getAcademyID()) {
                    currentAcademy = academy;
                    break;
                }
            }
        }
        // Nothing is loaded when the academy has no cover. When the flag is set but the URL is
        // empty, the default cover drawable is set as the background instead.
        if (currentAcademy.hasCover()) {
            if (TextUtils.isEmpty(currentAcademy.getCover())) {
                coverImageView.setBackgroundResource(R.drawable.default_cover_image);
            } else {
                Picasso.get().load(currentAcademy.getCover())
                        .placeholder(coverImageView.getDrawable())
                        .error(R.drawable.no_user_image)
                        .into(coverImageView);
            }
        }
        Picasso.get().load(leaderboard.me.photo)
                .placeholder(profileImageView.getDrawable())
                .error(R.drawable.no_user_image)
                .into(profileImageView);
        Picasso.get().load(leaderboard.getLabelIcon())
                .into(typeImageView);
        userNameTextView.setText(String.format("%s %s", leaderboard.me.firstname, leaderboard.me.lastname));
        typeTextView.setText(leaderboard.summaryLabel);
        // The category must be non-null, non-empty and not the text "null" in any letter case to
        // be shown. Otherwise the title is cleared, so an earlier emission's text does not linger.
        if (leaderboard.bestCategory != null && !TextUtils.isEmpty(leaderboard.bestCategory.category) && !"null".equalsIgnoreCase(leaderboard.bestCategory.category)) {
            summaryTitleTextView.setText(leaderboard.bestCategory.category);
        } else {
            summaryTitleTextView.setText("");
        }
        profileImageView.setVisibility(View.VISIBLE);
        typeImageView.setVisibility(View.VISIBLE);
        userNameTextView.setVisibility(View.VISIBLE);
        typeTextView.setVisibility(View.VISIBLE);
        // The type buttons show only in community mode.
        typeButtonsGroup.setVisibility(state.isCommunity() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the academy mode sections: the top-leader card, the global and local cards from the
     * flags in the payload, the strip of leaderboard entries, and the general and best score
     * cards.
     */
    private void fillLeaderboard(S_Leaderboard leaderboard) {
        Context c = getContext();
        View v = getView();
        typeLeaderboardContainer.setVisibility(View.GONE);
        if (leaderboard.leaders.size() > 0) {
            // The first list entry is treated as the top leader, and its points, name and photo
            // fill the global card. With an empty list the card shows "--" twice and the default
            // user image.
            S_Leaderboard.Leader mostRankedLeader = leaderboard.leaders.get(0);
            globalRankedValueTextView.setText(String.valueOf(mostRankedLeader.points));
            globalRankedNameTextView.setText(String.format("%s %s", mostRankedLeader.firstname, mostRankedLeader.lastname));
            Picasso.get().load(mostRankedLeader.photo)
                    .placeholder(profileImageView.getDrawable())
                    .error(R.drawable.no_user_image)
                    .into(globalRankedUserImage);
        } else {
            globalRankedValueTextView.setText("--");
            globalRankedNameTextView.setText("--");
            globalRankedUserImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.no_user_image));
        }
        // Visibility comes from the payload flags; this also brings back the containers that
        // onFilterSelected hid.
        globaLeaderboardContainer.setVisibility(leaderboard.showGlobal ? View.VISIBLE : View.GONE);
        localLeaderboardContainer.setVisibility(leaderboard.showLocal ? View.VISIBLE : View.GONE);

        if (leaderboard.leaderboards != null && !leaderboard.leaderboards.isEmpty()) {
            // The selection is set before the data, so the adapter can mark the chosen entry as it
            // binds rows.
            adapter.setSelectedLeaderboardId(leaderboardID);
            adapter.setData(leaderboard.leaderboards);
            leaderboardRecycler.setVisibility(View.VISIBLE);
        } else {
            leaderboardRecycler.setVisibility(View.GONE);
        }
        // The general card needs showAcademyBoard, a general block, and points other than the text
        // "0" or "null". The rank must be integer text, since Integer.valueOf parses it for the
        // ordinal suffix.
        if (leaderboard.showAcademyBoard && leaderboard.general != null && !"0".equalsIgnoreCase(leaderboard.general.points) && !"null".equalsIgnoreCase(leaderboard.general.points)) {
            generalLeaderboardContainer.setVisibility(View.VISIBLE);
            generalRankValueTextView.setText(leaderboard.general.rank);
            generalRankPostValueTextView.setText(Utils_String.ordinalPostValue(Integer.valueOf(leaderboard.general.rank)));
            generalPointsValueTextView.setText(leaderboard.general.points);
            // Example: toList 120 shows 120 under "Points to get to the leaderboard", while toList
            // 0 with toTop 35 shows 35 under "Points to achieve the top". The label is set each
            // time because an earlier emission may have switched it.
            if (leaderboard.general.toList > 0) {
                generalPointsToLeaderBoardValueTextView.setText(String.valueOf(leaderboard.general.toList));
                ((TextView) v.findViewById(R.id.general_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to get to the leaderboard"));
            } else {
                generalPointsToLeaderBoardValueTextView.setText(String.valueOf(leaderboard.general.toTop));
                ((TextView) v.findViewById(R.id.general_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to achieve the top"));
            }
        } else {
            generalLeaderboardContainer.setVisibility(View.GONE);
        }
        // Same rules as the general card, but without the showAcademyBoard flag; the rank must
        // again parse as an integer.
        if (leaderboard.bestCategory != null && !"0".equalsIgnoreCase(leaderboard.bestCategory.points) && !"null".equalsIgnoreCase(leaderboard.bestCategory.points)) {
            bestLeaderboardContainer.setVisibility(View.VISIBLE);
            bestRankValueTextView.setText(leaderboard.bestCategory.rank);
            bestRankPostValueTextView.setText(Utils_String.ordinalPostValue(Integer.valueOf(leaderboard.bestCategory.rank)));
            bestPointsValueTextView.setText(leaderboard.bestCategory.points);
            if (leaderboard.bestCategory.toList > 0) {
                bestPointsToLeaderBoardValueTextView.setText(String.valueOf(leaderboard.bestCategory.toList));
                ((TextView) v.findViewById(R.id.best_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to get to the leaderboard"));
            } else {
                bestPointsToLeaderBoardValueTextView.setText(String.valueOf(leaderboard.bestCategory.toTop));
                ((TextView) v.findViewById(R.id.best_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to achieve the top"));
            }
        } else {
            bestLeaderboardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the community sections: it hides the global card and the strip of leaderboard entries,
     * and shows up to MAX_RANKING_USERS leaders, the type buttons, and the general and best cards.
     */
    private void fillLeaderboardCommunity(S_Leaderboard leaderboard) {
        Context c = getContext();
        View v = getView();
        typeLeaderboardContainer.setVisibility(View.GONE);
        globaLeaderboardContainer.setVisibility(View.GONE);
        leaderboardRecycler.setVisibility(View.GONE);
        // The type card is shown only when leaders exist; with none it stays hidden after the
        // reset above.
        if (leaderboard.leaders.size() > 0) {
            Adapter_RankingUsers adapter = new Adapter_RankingUsers(null);
            typeRanksRecyclerView.setAdapter(adapter);
            // Math.min keeps the subList end within the list size, so lists shorter than the cap
            // are shown whole.
            adapter.refresh(leaderboard.leaders.subList(0, Math.min(leaderboard.leaders.size(), MAX_RANKING_USERS)));
            // getLabelIcon is used here as a drawable resource id.
            typeIcon.setImageDrawable(ContextCompat.getDrawable(c, leaderboard.getLabelIcon()));
            typeUnitTitleTextView.setText(leaderboard.summaryLabel);
            typeLeaderboardContainer.setVisibility(View.VISIBLE);
        }
        typeButtonsGroup.setVisibility(View.VISIBLE);
        // Community mode checks the rank rather than the points: a rank of "0" hides the card. Any
        // other rank must parse as an integer for the ordinal suffix.
        if (leaderboard.general != null && !leaderboard.general.rank.equalsIgnoreCase("0")) {
            generalLeaderboardContainer.setVisibility(View.VISIBLE);
            generalRankValueTextView.setText(leaderboard.general.rank);
            generalRankPostValueTextView.setText(Utils_String.ordinalPostValue(Integer.valueOf(leaderboard.general.rank)));
            generalPointsValueTextView.setText(leaderboard.general.points);
            if (leaderboard.general.toList > 0) {
                generalPointsToLeaderBoardValueTextView.setText(String.valueOf(leaderboard.general.toList));
                ((TextView) v.findViewById(R.id.general_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to get to the leaderboard"));
            } else {
                generalPointsToLeaderBoardValueTextView.setText(String.valueOf(leaderboard.general.toTop));
                ((TextView) v.findViewById(R.id.general_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to achieve the top"));
            }
        } else {
            generalLeaderboardContainer.setVisibility(View.GONE);
        }
        // Same rank-based rule as the general card above, applied to the best category.
        if (leaderboard.bestCategory != null && !leaderboard.bestCategory.rank.equalsIgnoreCase("0")) {
            bestLeaderboardContainer.setVisibility(View.VISIBLE);
            bestRankValueTextView.setText(leaderboard.bestCategory.rank);
            bestRankPostValueTextView.setText(Utils_String.ordinalPostValue(Integer.valueOf(leaderboard.bestCategory.rank)));
            bestPointsValueTextView.setText(leaderboard.bestCategory.points);
            if (leaderboard.bestCategory.toList > 0) {
                bestPointsToLeaderBoardValueTextView.setText(String.valueOf(leaderboard.bestCategory.toList));
                ((TextView) v.findViewById(R.id.best_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to get to the leaderboard"));
            } else {
                bestPointsToLeaderBoardValueTextView.setText(String.valueOf(leaderboard.bestCategory.toTop));
                ((TextView) v.findViewById(R.id.best_points_label_to_leaderboard_text_view)).setText(Utils.getMobileText("Points to achieve the top"));
            }
        } else {
            bestLeaderboardContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFilterSelected(S_Leaderboard.LeaderboardItem leaderboardItem) {
        leaderboardRecycler.setVisibility(View.GONE);
        globaLeaderboardContainer.setVisibility(View.GONE);
        localLeaderboardContainer.setVisibility(View.GONE);
        // leaderboardID follows the selection, so fillLeaderboard and onSaveInstanceState keep the
        // chosen id.
        leaderboardID = leaderboardItem.id;
        viewModel.fetchLeaderboardData(leaderboardItem.id, state.academyId, state.userId, state.type);
    }

    /**
     * Serializable so it can travel in the fragment arguments and the saved-state bundle; type is
     * the only field this fragment changes after creation.
     */
    public static class State implements Serializable {
        public long academyId;
        public long userId;
        public String type;

        public State(long academyId, long userId, String type) {
            this.academyId = academyId;
            this.userId = userId;
            this.type = type;
        }

        public boolean isCommunity() {
            // An academy id of exactly 0 marks community mode; any other value, negatives
            // included, means academy mode.
            return this.academyId == 0;
        }
    }

    /**
     * Without a leaderboardId, parseBundle falls back to 0, so the first academy fetch uses 0.
     */
    public static Fragment_LeaderboardDashboard newInstance(State state) {
        Fragment_LeaderboardDashboard fragment = new Fragment_LeaderboardDashboard();
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores leaderboardId under the key parseBundle reads, which makes it the first fetch's id
     * and the strip's initial selection.
     */
    public static Fragment_LeaderboardDashboard newInstance(State state, long leaderboardId) {
        Fragment_LeaderboardDashboard fragment = new Fragment_LeaderboardDashboard();
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        bundle.putLong("leaderboardId", leaderboardId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
