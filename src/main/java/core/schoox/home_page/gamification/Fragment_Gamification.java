/*
 * Shows a home-page gamification card with a header, an optional view-more button, the user's
 * current and next level, and a game picker. The fragment's State holds the academy, the user and
 * the parsed S_GamificationBlock. State travels in the arguments bundle and is saved again in
 * onSaveInstanceState, so onCreate can restore it before onCreateView builds the views. initView
 * binds the views and passes the block's levels to setDate. Picking a game in Dialog_GameSelect
 * calls back onSelectLeaderboard, which runs GetGamesGadget to fetch that game's levels and pass
 * them to setDate again.
 */
package core.schoox.home_page.gamification;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.home_page.leaderboards.S_LeaderboardItem;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements Dialog_GameSelect.ActionListener so the game dialog can report the chosen game back
 * to this fragment.
 */
public class Fragment_Gamification extends Fragment implements Dialog_GameSelect.ActionListener {
    /**
     * Key used for State both in the arguments bundle and in the saved instance state.
     */
    private static final String STATE = "state";
    /**
     * Shared by the view setup, setDate and the async task; setDate reads data.needsText from
     * here, and a game switch overwrites it.
     */
    private State state;
    private RelativeLayout root;
    private ImageView headerIcon;
    private TextView header, viewMoreLabel, tvLevelSelect, tvNeedsText, tvLevelNext, tvPointsNext, tvLevelNameNext, tvLevelLabelNext, tvLevelNameFirst, tvLevelLabelFirst, tvLevelFirst, tvPointsOne;
    private FrameLayout viewMore;
    /**
     * Assigned only in newInstance and not written to any bundle; the view-more click uses it.
     */
    private HomePageActionListener listener;
    private LinearLayout firstLevelContainer, nextLevelContainer;
    private ImageView firstLevelImage, nextLevelImage,arrow;


    /**
     * Puts state into the arguments bundle so the framework can recreate the fragment with it, and
     * keeps the listener as a plain field.
     */
    public static Fragment_Gamification newInstance(State state, HomePageActionListener listener) {
        Fragment_Gamification fragment = new Fragment_Gamification();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Expects a State under STATE, as written by newInstance or onSaveInstanceState.
     */
    private void parseBundle(Bundle bundle) {
        this.state = (State) bundle.getSerializable(STATE);
    }

    /**
     * Needs initView to have bound header and headerIcon first; the title comes from the block,
     * and the icon is the fixed badge drawable.
     */
    private void setupHeader() {
        final int imageResource = R.drawable.ic_badge;
        String headerTitle = state.data.getTitle();
        header.setText(headerTitle);
        headerIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), imageResource));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state takes precedence over the arguments, so needs text changed by a game
        // switch survives recreation.
        parseBundle(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gamification, container, false);
        initView(view);
        return view;

    }

    /**
     * Binds the views, applies the block's flags and fills the level cards. Everything runs inside
     * one try, so an exception at any step is logged and the remaining steps are skipped.
     */
    private void initView(View view) {
        try {
            header = (TextView) view.findViewById(R.id.tv_header);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header);
            viewMoreLabel = (TextView) view.findViewById(R.id.tv_view_more);
            viewMore = (FrameLayout) view.findViewById(R.id.view_more);
            root = (RelativeLayout) view.findViewById(R.id.root);

            // The view-more button appears only when the JSON had a showMore object; clicking it
            // hands off to the host listener.
            if (state.data.isShowMore()) {
                viewMore.setVisibility(View.VISIBLE);
                viewMoreLabel.setText(state.data.getShowMoreTitle());
                viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openSystemBadges();
                    }
                });

            } else {
                viewMore.setVisibility(View.GONE);
            }

            // The application code picks the button styling: 6 gives white text on a red rounded
            // background, and any other value gives blue text on the career-path rounded
            // background.
            final int app = Utils.getApplication(Application_Schoox.getInstance());
            if (app == 6) {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
            } else {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
            }


            tvLevelSelect = (TextView) view.findViewById(R.id.tv_level_select);
            // The tinted arrow_down drawable is placed at the end side of the game selector text.
            Drawable upArrow = Utils.colorDrawable(getContext(), R.drawable.arrow_down, ContextCompat.getColor(getContext(), R.color.goal_text_team));
            tvLevelSelect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, upArrow, null);

            tvNeedsText = (TextView) view.findViewById(R.id.tv_needs_text);
            firstLevelContainer = (LinearLayout) view.findViewById(R.id.first_level_container);
            firstLevelImage = (ImageView) view.findViewById(R.id.first_level_image);
            tvLevelNameFirst = (TextView) view.findViewById(R.id.tv_level_name_first);
            tvLevelLabelFirst = (TextView) view.findViewById(R.id.tv_level_label_first);
            tvLevelLabelFirst.setText(Utils.getMobileText("Level:"));
            tvLevelFirst = (TextView) view.findViewById(R.id.tv_level_first);
            tvPointsOne = (TextView) view.findViewById(R.id.tv_points_one);

            nextLevelContainer = (LinearLayout) view.findViewById(R.id.next_level_container);
            nextLevelImage = (ImageView) view.findViewById(R.id.next_level_image);
            tvLevelNameNext = (TextView) view.findViewById(R.id.tv_level_name_next);
            tvLevelLabelNext = (TextView) view.findViewById(R.id.tv_level_label_next);
            tvLevelLabelNext.setText(Utils.getMobileText("Level:"));
            tvLevelNext = (TextView) view.findViewById(R.id.tv_level_next);
            tvPointsNext = (TextView) view.findViewById(R.id.tv_points_next);
            arrow = (ImageView) view.findViewById(R.id.arrow);


            // Runs after every view is bound, because setupHeader and setDate write into those
            // views.
            setupHeader();
            setDate(state.data.getCurrent(), state.data.getNext(), state.data.getSelectedGameTitle());


            // Opens the game picker with the block's games list; the chosen game comes back
            // through onSelectLeaderboard.
            tvLevelSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog_GameSelect dialog = new Dialog_GameSelect(state.data.getGames(), Fragment_Gamification.this);
                    dialog.show(getFragmentManager(), "");
                }
            });

        } catch (Exception e) {
            Utils.log(e);

        }
    }

    /**
     * Fills the selector text, the needs text and both level cards. The needs text is read from
     * state.data rather than from a parameter, so callers must update it there first. A null level
     * hides its card and the arrow. The arrow becomes visible only when both levels exist.
     */
    private void setDate(S_LevelGamification current, S_LevelGamification next, String title) {
        tvLevelSelect.setText(title);
        // Hidden when Utils.sanitizeString returns null or the text equals "-" ignoring case.
        if (Utils.sanitizeString(state.data.getNeedsText()) != null && !"-".equalsIgnoreCase(state.data.getNeedsText())) {
            tvNeedsText.setVisibility(View.VISIBLE);
            tvNeedsText.setText(state.data.getNeedsText());
        } else {
            tvNeedsText.setVisibility(View.GONE);
        }

        if (current != null && next != null)
            arrow.setVisibility(View.VISIBLE);



        if (current != null) {
            firstLevelContainer.setVisibility(View.VISIBLE);
            // Title, level and total each show "-" when blank or already "-"; a blank total is
            // shown as 0 points instead.
            if (Utils.sanitizeString(current.getTitle()) != null && !"-".equalsIgnoreCase(current.getTitle()))
                tvLevelNameFirst.setText(current.getTitle());
            else
                tvLevelNameFirst.setText("-");

            if (Utils.sanitizeString(current.getLevel()) != null && !"-".equalsIgnoreCase(current.getLevel()))
                tvLevelFirst.setText(current.getLevel());
            else
                tvLevelFirst.setText("-");

            // Current points use a green number with a grey label (isNext false).
            if (Utils.sanitizeString(current.getTotal()) != null && !"-".equalsIgnoreCase(current.getTotal()))
                tvPointsOne.setText(getPointsText(current.getTotal(), Utils.getMobileText("pt"), false));
            else
                tvPointsOne.setText(getPointsText("0", Utils.getMobileText("pt"), false));

            // The badge already on screen serves as the placeholder, so switching games keeps the
            // old badge until the new one loads; a failed load shows badge_phone.
            Picasso.get().load(current.getImageUrl()).placeholder(firstLevelImage.getDrawable()).error(R.drawable.badge_phone).into(firstLevelImage);

        } else{
            firstLevelContainer.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        }

        if (next != null) {
            nextLevelContainer.setVisibility(View.VISIBLE);
            if (Utils.sanitizeString(next.getTitle()) != null && !"-".equalsIgnoreCase(next.getTitle()))
                tvLevelNameNext.setText(next.getTitle());
            else
                tvLevelNameNext.setText("-");

            if (Utils.sanitizeString(next.getLevel()) != null && !"-".equalsIgnoreCase(next.getLevel()))
                tvLevelNext.setText(next.getLevel());
            else
                tvLevelNext.setText("-");

                // Next-level points use light grey for both the number and the label (isNext
                // true).
                if (Utils.sanitizeString(next.getTotal()) != null && !"-".equalsIgnoreCase(next.getTotal()))
                tvPointsNext.setText(getPointsText(next.getTotal(), Utils.getMobileText("pt"), true));
            else
                tvPointsNext.setText(getPointsText("0", Utils.getMobileText("pt"), true));


            Picasso.get().load(next.getImageUrl()).placeholder(nextLevelImage.getDrawable()).error(R.drawable.badge_phone).into(nextLevelImage);
        } else{
            nextLevelContainer.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        }

    }

    /**
     * Builds "value label" with the number at normal size and the label at 60% size. Example:
     * value "120" with label "pt" gives "120 pt". The number span covers 0 to 3; size then moves
     * to 4 to skip the space, and the label span covers 4 to 6.
     */
    private Spannable getPointsText(String value, String pointsLabel, boolean isNext) {
        final Spannable textSpan = new SpannableString(value + " " + pointsLabel);

        int size = value.length();
        if (isNext) {
            textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_grey_text)), 0, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green)), 0, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textSpan.setSpan(new RelativeSizeSpan((float) 1.0), 0, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Skips the single space between value and label, so the label span starts on its first
        // character.
        size++;
        int secondSize = size + pointsLabel.length();
        if (isNext) {
            textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_grey_text)), size, secondSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.exams_grey)), size, secondSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textSpan.setSpan(new RelativeSizeSpan((float) 0.6), size, secondSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return textSpan;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves any needs text written by GetGamesGadget; the levels it fetched go straight to
        // setDate and are not stored in state.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSelectLeaderboard(S_LeaderboardItem g) {
        // Called by Dialog_GameSelect with the chosen game; the fetch and the UI update run in
        // GetGamesGadget.
        new GetGamesGadget(g).execute();
    }

    /**
     * Host callback, invoked from the view-more button.
     */
    public interface HomePageActionListener {
        void openSystemBadges();
    }

    /**
     * Serializable so it can be put in a Bundle; its fields are final and set once, though the
     * data object inside them can still change.
     */
    public static class State implements Serializable {
        final long academyId, userId;
        final S_GamificationBlock data;

        public State(long academyId, long userId, S_GamificationBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }

    /**
     * Posts the academy and game ids in the background, then on the UI thread turns the reply into
     * new level cards. A null or empty reply, or a reply missing the data.levels.needs path, ends
     * in an error crouton.
     */
    private class GetGamesGadget extends AsyncTask<String, Void, String> {
        private S_LeaderboardItem selectGame;

        GetGamesGadget(S_LeaderboardItem selectGame) {
            this.selectGame = selectGame;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.showErrorCrouton(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                final String url = Utils.proxyDomain + "gamification/actions/actions.php?action=getGamesGadget&page=homepage";
                // The academy comes from the app's current academy, not from State.academyId.
                final long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                final HashMap<String, Object> params2 = new HashMap<>();
                params2.put("acadId", String.valueOf(academyId));
                params2.put("gameId", String.valueOf(selectGame.getId()));
                final String ret = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params2, null, true);
                // An empty body is treated like a missing one and returns null, so onPostExecute
                // shows an error.
                if (ret != null && !ret.equalsIgnoreCase("")) {
                    return ret;
                } else {
                    return null;
                }
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !"".equalsIgnoreCase(result)) {

                try {
                    final JSONObject rootDoc = new JSONObject(result);
                    // optJSONObject returns null for a missing key, so a missing data or levels
                    // object throws a NullPointerException at the next call, which the catch below
                    // handles.
                    final JSONObject levels = rootDoc.optJSONObject("data").optJSONObject("levels");

                    // Written into state.data before setDate is called, because setDate reads the
                    // needs text from there.
                    state.data.setNeedsText(levels.optJSONObject("needs").optString("needsText", ""));

                    // A missing current or next object yields null, which hides that card in
                    // setDate.
                    final S_LevelGamification currentLevel = S_LevelGamification.fromJSON(levels.optJSONObject("current"));
                    final S_LevelGamification nextLevel = S_LevelGamification.fromJSON(levels.optJSONObject("next"));

                    setDate(currentLevel, nextLevel, selectGame.getTitle());

                } catch (Exception e) {
                    Utils.log(e);
                    Utils.showErrorCrouton(getActivity());
                }
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        }
    }
}
