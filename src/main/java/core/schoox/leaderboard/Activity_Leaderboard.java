/*
 * Shows one leaderboard, configured by a serializable State and a leaderboard id taken from saved
 * instance state or intent extras. onCreate parses that bundle and then calls initialize, which
 * binds views, wires the period toggles, registers view-model observers and starts the first
 * fetch. Each leaderboard result goes to fillUI, which fills the top-leader card, the ranking list
 * and the current user's rank row, in that order. Period and category changes refetch only the
 * leaders data. The mode derived from State picks the title and which sections are visible.
 */
package core.schoox.leaderboard;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.skillsManualAssessment.Adapter_TreeMenu;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_String;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Actividad que muestra un leaderboard.
 */
public class Activity_Leaderboard extends SchooxActivity {
    /**
     * Key name for the State extra; parseBundle and onSaveInstanceState use the same literal
     * "state".
     */
    public static final String STATE = "state";

    /**
     * Obtained through ViewModelProvider in onCreate, so the same instance and its live data are
     * kept across configuration changes of this activity.
     */
    private ViewModel_Leaderboard viewModel;


    /**
     * Mutable screen state: the category, period, spinner position and showLevelOfFocus are
     * changed by the UI and written out in onSaveInstanceState, so they survive recreation.
     */
    private State state;
    /**
     * Falls back to -1 when the bundle has no "leaderboardId" entry.
     */
    private long leaderboardId;

    private RelativeLayout container;

    private TextView unitTitleTextView;
    private ImageView topRankedUserImage;
    private TextView topRankedValueTextView;
    private TextView typeTextView;
    private ImageView typeImageView;

    private TextView topRankedNameTextView;

    private ToggleButton thisMonthButton;
    private ToggleButton allTimeButton;

    private TextView thisMonthTitleTextView;
    private TextView allTimeTitleTextView;


    private AppCompatSpinner categoriesSpinner;

    private RelativeLayout typeLeaderboardContainer;
    private RelativeLayout topLeaderContainer;
    private ProgressBar progressBar;
    private View line3;
    private RecyclerView rankingRecyclerView;
    private RelativeLayout rankingContainer;

    private TextView typeUnitTitleTextView;

    private ProgressBar ratingProgressBar;

    private TextView emptyState;

    private ImageView typeIcon;
    private RelativeLayout currentUserContainer;

    private ImageView userImageView;

    private ImageView userArrowImageView;

    private TextView userRankValueTextView;
    private TextView userRankPostValueTextView;

    private TextView userNameTextView;
    private TextView userRankedValueTextView;

    /**
     * Sends two requests. The categories result reaches fillCategories through categoriesLiveData,
     * and the leaderboard result reaches fillUI through leaderboardLiveData. It is called last in
     * initialize, after those observers are registered.
     */
    private void fetchInitalData() {
        viewModel.fetchLeaderboardCateoriesData(leaderboardId, state.academyId, state.userId, state.unitId);
        viewModel.fetchLeaderboardData(leaderboardId, state.academyId, state.userId, state.categoryId, state.aboveId, state.unitId, state.type, state.period);
    }

    /**
     * Refetches only the leaders, with whatever category and period State holds at that moment;
     * the period toggles call it.
     */
    private void fetchLeadersData() {
        viewModel.fetchLeaderboardLeadersData(leaderboardId, state.academyId, state.userId, state.categoryId, state.aboveId, state.unitId, state.type, state.period);
    }


    /**
     * Rebuilds the spinner with two fixed entries followed by one entry per category. The first
     * entry has id -1, the same value as State.NONE, which is the default categoryId. The second
     * entry has id Integer.MIN_VALUE, which the selection listener ignores.
     */
    private void fillCategories(S_Leaderboard leaderboard) {
        Adapter_TreeMenu treeMenuAdapter = new Adapter_TreeMenu(this);

        List<Adapter_TreeMenu.Data> items = new ArrayList<>();

        items.add(new Adapter_TreeMenu.Data(String.valueOf(-1), Utils.getMobileText("General"), true));
        items.add(new Adapter_TreeMenu.Data(String.valueOf(Integer.MIN_VALUE), Utils.getMobileText("By Expertise"), true));

        for (S_Leaderboard.Category category : leaderboard.categories) {
            items.add(new Adapter_TreeMenu.Data(String.valueOf(category.id), category.name, false));
        }

        treeMenuAdapter.setItems(items);

        categoriesSpinner.setAdapter(treeMenuAdapter);
        // Restores the previous choice after recreation. The listener is attached afterwards and
        // compares against lastItemPosition, so the initial selection callback does not trigger a
        // refetch.
        categoriesSpinner.setSelection(state.lastItemPosition);
        categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View e, int position, long id) {
                Adapter_TreeMenu.Data data = (Adapter_TreeMenu.Data) treeMenuAdapter.getItem(position);

                // For example, with lastItemPosition 0, picking position 1 ("By Expertise", id
                // Integer.MIN_VALUE) does nothing and leaves lastItemPosition at 0. Picking a
                // category with id "15" sets categoryId to 15 and refetches. Picking "General"
                // parses "-1" back to -1.
                if (state.lastItemPosition != position && !data.id.equals(String.valueOf(Integer.MIN_VALUE))) {
                    state.lastItemPosition = position;
                    state.categoryId = Long.parseLong(data.id);
                    viewModel.fetchLeaderboardLeadersData(leaderboardId, state.academyId, state.userId, state.categoryId, state.aboveId, state.unitId, state.type, state.period);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The section title comes from the user type in MODE_ME_IN_SCHOOX and from the server's
     * summaryLabel otherwise; getTypeTitle can return null. The method then shows either the
     * ranking list or the empty-state text.
     */
    private void fillLeaderboard(S_Leaderboard leaderboard) {
        if (state.getMode() == State.MODE_ME_IN_SCHOOX) {
            typeUnitTitleTextView.setText(getTypeTitle(state.type));

        } else {
            typeUnitTitleTextView.setText(leaderboard.summaryLabel);
        }

        Picasso.get().load(leaderboard.getLabelIcon()).into(typeIcon);

        typeLeaderboardContainer.setVisibility(View.VISIBLE);

        if (!leaderboard.leaders.isEmpty()) {
            emptyState.setVisibility(View.GONE);
            rankingContainer.setVisibility(View.VISIBLE);
            ((Adapter_RankingUsers) rankingRecyclerView.getAdapter()).refresh(leaderboard.leaders);

        } else {
            emptyState.setVisibility(View.VISIBLE);
            rankingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The unit title and divider appear only in local mode. The top-leader card appears in local
     * and global modes and is hidden in MODE_ME_IN_SCHOOX. The card takes the first element of
     * leaders as the top-ranked user.
     */
    private void fillTopLeader(S_Leaderboard leaderboard) {
        int mode = state.getMode();

        if (mode == State.MODE_LOCAL) {
            findViewById(R.id.line3).setVisibility(View.VISIBLE);
            unitTitleTextView.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);

            unitTitleTextView.setText(state.unitName);
        } else {
            unitTitleTextView.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }


        if (mode == State.MODE_LOCAL || mode == State.MODE_GLOBAL) {
            topLeaderContainer.setVisibility(View.VISIBLE);

            typeTextView.setText(leaderboard.summaryLabel);

            Picasso.get().load(leaderboard.getLabelIcon()).into(typeImageView);

            if (!leaderboard.leaders.isEmpty()) {
                S_Leaderboard.Leader leader = leaderboard.leaders.get(0);

                topRankedValueTextView.setText(leader.points);
                topRankedNameTextView.setText(String.format("%s %s", leader.firstname, leader.lastname));

                typeImageView.setImageDrawable(ContextCompat.getDrawable(this, leaderboard.getLabelIcon()));
                // Using the current drawable as placeholder keeps the previous picture visible
                // while the new one loads; a failed load shows no_user_image.
                Picasso.get().load(leader.photo)
                        .placeholder(topRankedUserImage.getDrawable())
                        .error(R.drawable.no_user_image)
                        .into(topRankedUserImage);
            } else {
                // With no leaders, the card shows a default picture and "- -" placeholders instead
                // of being hidden.
                Picasso.get().load(R.drawable.no_user_image).into(topRankedUserImage);
                topRankedValueTextView.setText("- -");
                topRankedNameTextView.setText("- -");
            }
        } else {
            topLeaderContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Order matters only in that each section sets its own visibility; all three read the same
     * response.
     */
    private void fillUI(S_Leaderboard leaderboard) {
        fillTopLeader(leaderboard);
        fillLeaderboard(leaderboard);
        fillUserRanks(leaderboard);
    }

    /**
     * The user's own row appears only when myRank exists and is not already in leaders. The check
     * uses indexOf and so relies on Leader's equality. The row also requires points that are not
     * empty, "null" or "0". For example, myRank with points "0" keeps the row hidden.
     */
    private void fillUserRanks(S_Leaderboard leaderboard) {
        if (leaderboard.myRank != null && leaderboard.leaders.indexOf(leaderboard.myRank) < 0 && !"null".equalsIgnoreCase(leaderboard.myRank.points) && !TextUtils.isEmpty(leaderboard.myRank.points) && !"0".equalsIgnoreCase(leaderboard.myRank.points)) {
            currentUserContainer.setVisibility(View.VISIBLE);

            Picasso.get().load(leaderboard.myRank.photo)
                    .into(userImageView);

            // A trend of -1 gives the grey descending arrow; any other value, including 0, gives
            // the green ascending arrow.
            Drawable drawable = ContextCompat.getDrawable(this, leaderboard.myRank.trend == -1 ? R.drawable.arrow_leaderboard_descending_grey : R.drawable.arrow_leaderboard_ascending_green);

            userArrowImageView.setImageDrawable(drawable);

            userRankValueTextView.setText(leaderboard.myRank.rank);
            // rank must be a numeric string because Integer.parseInt throws otherwise. For
            // example, rank "3" passes 3 to Utils_String.ordinalPostValue for the text shown after
            // the number.
            userRankPostValueTextView.setText(Utils_String.ordinalPostValue(Integer.parseInt(leaderboard.myRank.rank)));

            userNameTextView.setText(leaderboard.myRank.firstname + " " + leaderboard.myRank.lastname);
            userRankedValueTextView.setText(leaderboard.myRank.points);
        } else {
            currentUserContainer.setVisibility(View.GONE);
        }
    }


    /**
     * The action bar title for each mode; MODE_ME_IN_SCHOOX reuses the type title.
     */
    private String generateTitle(int mode, String type) {
        switch (mode) {
            case State.MODE_GLOBAL:
                return Utils.getMobileText("Global Leaderboard");

            case State.MODE_LOCAL:
                return Utils.getMobileText("Local Leaderboard");

            case State.MODE_ME_IN_SCHOOX:
                return getTypeTitle(type);
        }

        return null;
    }

    /**
     * Returns null for any other type, including the default empty string. A null type would throw
     * NullPointerException, since a String switch dereferences its argument.
     */
    private String getTypeTitle(String type) {
        switch (type) {
            case "instructor":
                return Utils.getMobileText("Instructors");
            case "learner":
                return Utils.getMobileText("Learners");
            case "contributor":
                return Utils.getMobileText("Contributors");
        }

        return null;
    }

    /**
     * Needs state and viewModel, so it must run after parseBundle and the ViewModelProvider call
     * in onCreate. It finishes with fetchInitalData so that every observer is in place before
     * results arrive.
     */
    private void initialize() {
        initializeActionBar(generateTitle(state.getMode(), state.type));

        container = findViewById(R.id.container);

        unitTitleTextView = findViewById(R.id.unit_title_text_view);

        topRankedUserImage = findViewById(R.id.top_ranked_user_image);
        topRankedNameTextView = findViewById(R.id.top_ranked_name_text_view);

        typeImageView = findViewById(R.id.type_image_view);
        typeTextView = findViewById(R.id.type_text_view);

        topRankedValueTextView = findViewById(R.id.top_ranked_value_text_view);

        topLeaderContainer = findViewById(R.id.leaderboard_container);

        typeLeaderboardContainer = findViewById(R.id.type_leaderboard_container);

        currentUserContainer = findViewById(R.id.current_user_container);
        typeUnitTitleTextView = findViewById(R.id.type_unit_title_text_view);
        typeIcon = findViewById(R.id.type_icon);

        thisMonthButton = findViewById(R.id.this_month_button);
        allTimeButton = findViewById(R.id.all_time_button);


        thisMonthTitleTextView = findViewById(R.id.this_month_title_text_view);
        allTimeTitleTextView = findViewById(R.id.all_time_title_text_view);

        progressBar = findViewById(R.id.progress_bar);
        ratingProgressBar = findViewById(R.id.rating_progress_bar);
        line3 = findViewById(R.id.line3);
        rankingRecyclerView = findViewById(R.id.ranking_recycler_view);
        categoriesSpinner = findViewById(R.id.categories_spinner);
        rankingContainer = findViewById(R.id.ranking_container);
        emptyState = findViewById(R.id.empty_state);

        // INVISIBLE keeps the views' layout space while hiding them; these views are made visible
        // later only by the fill methods.
        currentUserContainer.setVisibility(View.GONE);
        emptyState.setVisibility(View.INVISIBLE);
        rankingContainer.setVisibility(View.INVISIBLE);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rankingRecyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider));

        rankingRecyclerView.addItemDecoration(itemDecoration);

        rankingRecyclerView.setAdapter(new Adapter_RankingUsers(new Adapter_RankingUsers.ActionListener() {
            @Override
            public void onItemSelected(S_Leaderboard.Leader leader) {
                //NO action required
            }
        }));

        emptyState.setText(Utils.getMobileText("No ranking information available yet"));

        final TextView topRankedTextView = findViewById(R.id.top_ranked_text_view);

        topRankedTextView.setText(Utils.getMobileText("Top Ranked"));

        final TextView rankTextView = findViewById(R.id.rank_title_text_view);

        rankTextView.setText(Utils.getMobileText("Rank"));

        final TextView nameTextView = findViewById(R.id.name_title_text_view);

        nameTextView.setText(Utils.getMobileText("Name"));

        final TextView pointsTextView = findViewById(R.id.points_title_text_view);

        pointsTextView.setText(Utils.getMobileText("Points"));

        thisMonthButton = findViewById(R.id.this_month_button);
        // With the default empty period, neither toggle starts checked, and state.period must not
        // be null here.
        thisMonthButton.setChecked(state.period.equals("month"));
        thisMonthButton.setTag("month");

        allTimeButton = findViewById(R.id.all_time_button);
        allTimeButton.setChecked(state.period.equals("all"));
        allTimeButton.setTag("all");

        thisMonthTitleTextView.setText(Utils.getMobileText("This month"));
        thisMonthTitleTextView.setTag("month");
        allTimeTitleTextView.setText(Utils.getMobileText("All time"));
        allTimeTitleTextView.setTag("all");

        // These two buttons act as a single-choice group through the shared listener below.
        final ToggleButton[] toggleButtons = new ToggleButton[]{
                thisMonthButton, allTimeButton
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View pressedView) {

                // A ToggleButton flips its own state on click, so this loop leaves exactly the
                // pressed button checked, even when it was already checked.
                for (ToggleButton toggleButton : toggleButtons) {
                    toggleButton.setChecked(pressedView.equals(toggleButton));
                }

                // The tag set above ("month" or "all") becomes the period used by the next fetch.
                state.period = (String) pressedView.getTag();

                fetchLeadersData();
            }
        };

        thisMonthButton.setOnClickListener(onClickListener);
        allTimeButton.setOnClickListener(onClickListener);

        // The data sections stay hidden until the first leaderboard result arrives.
        topLeaderContainer.setVisibility(View.INVISIBLE);
        typeLeaderboardContainer.setVisibility(View.INVISIBLE);
        currentUserContainer.setVisibility(View.INVISIBLE);

        ratingProgressBar.setVisibility(View.GONE);

        userImageView = findViewById(R.id.user_image_view);

        userArrowImageView = findViewById(R.id.arrow_image_view);

        userRankValueTextView = findViewById(R.id.user_rank_value_text_view);
        userRankPostValueTextView = findViewById(R.id.user_rank_post_value_text_view);

        userNameTextView = findViewById(R.id.user_name_text_view);
        userRankedValueTextView = findViewById(R.id.user_ranked_value_text_view);

        // Null values are ignored. showLevelOfFocus is copied into state so that it is saved with
        // it.
        viewModel.leaderboardLiveData.observe(this, new Observer<S_Leaderboard>() {
            @Override
            public void onChanged(S_Leaderboard leaderboard) {
                if (leaderboard == null) return;

                state.showLevelOfFocus = leaderboard.showLevelOfFocus;

                fillUI(leaderboard);
            }
        });

        viewModel.categoriesLiveData.observe(this, new Observer<S_Leaderboard>() {
            @Override
            public void onChanged(S_Leaderboard leaderboard) {
                if (leaderboard == null) return;
                fillCategories(leaderboard);
            }
        });

        // This is the full-screen loading flag, which hides every section. When loading ends, only
        // the container and spinner are restored, and section visibility is then left to the fill
        // methods.
        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading == null) return;
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                container.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);

                if (loading) {
                    topLeaderContainer.setVisibility(View.GONE);
                    typeLeaderboardContainer.setVisibility(View.GONE);
                    emptyState.setVisibility(View.INVISIBLE);
                    rankingContainer.setVisibility(View.INVISIBLE);
                    currentUserContainer.setVisibility(View.GONE);
                }
            }
        });

        // This is the leaders-only loading flag. It uses the smaller progress bar and hides the
        // list, empty state and user row, but keeps the top-leader card.
        viewModel.loadingLeaders.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading == null) return;
                ratingProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
                if (loading) {
                    emptyState.setVisibility(View.INVISIBLE);
                    rankingContainer.setVisibility(View.INVISIBLE);
                    currentUserContainer.setVisibility(View.GONE);
                }
            }
        });

        // Every error code shows the same generic message; the code value itself is not used.
        viewModel.errorCode.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                Utils.showErrorCrouton(Activity_Leaderboard.this);
            }
        });

        fetchInitalData();
    }

    /**
     * The bundle must hold a "state" entry. Without one, state stays null and initialize fails on
     * its first access.
     */
    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable("state");
        leaderboardId = bundle.getLong("leaderboardId", -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_leaderboard);


        viewModel = new ViewModelProvider(this).get(ViewModel_Leaderboard.class);

        // Saved state wins over intent extras, so category and period changes survive recreation.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        parseBundle(bundle);

        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in parseBundle.
        outState.putSerializable("state", state);
        outState.putLong("leaderboardId", leaderboardId);

        super.onSaveInstanceState(outState);
    }

    /**
     * Parameters passed in the intent extras and saved across recreation; every field is public
     * and set directly by callers.
     */
    public static class State implements Serializable {
        public static final String EMPTY = "";
        public static final int NONE = -1;
        public static final int MODE_GLOBAL = 0;
        public static final int MODE_LOCAL = 1;
        public static final int MODE_ME_IN_SCHOOX = 2;

        @IntDef({MODE_GLOBAL, MODE_LOCAL, MODE_ME_IN_SCHOOX})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Mode {
        }

        /**
         * NONE (-1) marks an unset id. An unset academyId is not 0, so getMode then chooses
         * between local and global.
         */
        public long academyId = NONE;
        public long userId = NONE;
        public long aboveId = NONE;
        public long unitId = NONE;
        public long categoryId = NONE;

        public String unitName = EMPTY;
        public String type = EMPTY;
        public String period = EMPTY;

        /**
         * Index into the spinner built by fillCategories; 0 is the "General" entry.
         */
        public int lastItemPosition = 0;

        /**
         * Academia 0: Me en Schoox; con unidad: local; si no: global.
         */
        public int getMode() {
            if (academyId == 0) return MODE_ME_IN_SCHOOX;
            else return unitId != NONE ? MODE_LOCAL : MODE_GLOBAL;
        }

        /**
         * Overwritten from every leaderboard response by the observer in initialize.
         */
        public boolean showLevelOfFocus;
    }
}
