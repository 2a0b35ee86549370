/*
 * Home-page card that shows the user's standing on a leaderboard and, when there is one, the next
 * user's standing, with rank, points, photo and name for each. onCreate reads State from the
 * arguments or the saved bundle, and initView then binds the views and fills them through
 * setupHeader and setDate. Tapping the leaderboard label opens Dialog_LeaderboardSelect. The
 * chosen item comes back through onSelectLeaderboard, which fetches that leaderboard's figures on
 * a background task and redraws the card with setDate. The show-more button opens the leaderboard
 * dashboard.
 */
package core.schoox.home_page.leaderboards;

import android.content.Intent;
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
import core.schoox.leaderboard.Activity_LeaderboardDashboard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Fragment_Leaderboards extends Fragment implements Dialog_LeaderboardSelect.ActionListener {
    /**
     * Bundle key used both for this fragment's State and for the extra handed to the dashboard
     * activity.
     */
    private static final String STATE = "state";

    private RelativeLayout root;
    private TextView header;
    private ImageView headerIcon, arrow;
    private FrameLayout viewMore;
    private TextView viewMoreLabel, tvNeedsText, tvLeaderboardSelect, tvRankLabelFirst, tvRankFirst, tvPointsFirst;
    private CircleImageView profileImageFirst;
    private TextView tvRankLabelNext, tvRankNext, tvPointsNext;
    private CircleImageView profileImageNext;
    /**
     * Set in onCreate before any view is built; initView, setupHeader and the selection dialog all
     * read its data field.
     */
    private State state;

    private LinearLayout firstRankContainer, nextRankContainer;
    private CircleImageView firstProfileLeaderboardImage, nextProfileLeaderboardImage;
    private TextView tvNameOne, tvNameNext;

    /**
     * Builds "value unit" with one space between the parts: the value is green at normal size and
     * the unit is grey at 60% size. For example, "120" and "pt" give "120 pt", with spans over
     * characters 0 to 3 and 4 to 6.
     */
    private Spannable getPointsText(String text1, String text2) {

        Spannable wordtoSpan = new SpannableString(text1 + " " + text2);

        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green)), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new RelativeSizeSpan(1f), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.exams_grey)), text1.length() + 1, text1.length() + 1 + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new RelativeSizeSpan(0.6f), text1.length() + 1, text1.length() + 1 + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return wordtoSpan;
    }

    /**
     * Joins the two strings with no space, keeps the rank at normal size and shrinks the label to
     * 70%. For example, "3" and "rd" give "3rd" with "rd" smaller.
     */
    private Spannable getRankText(String text1, String text2) {

        Spannable wordtoSpan = new SpannableString(text1 + text2);

        wordtoSpan.setSpan(new RelativeSizeSpan(1f), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        wordtoSpan.setSpan(new RelativeSizeSpan(0.7f), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return wordtoSpan;
    }

    /**
     * Any exception during binding is logged and ends the rest of the setup, so every step after
     * the failing one is skipped.
     */
    private void initView(View v) {
        try {
            header = v.findViewById(R.id.tv_header);
            headerIcon = v.findViewById(R.id.iv_header);
            viewMoreLabel = v.findViewById(R.id.tv_view_more);
            viewMore = v.findViewById(R.id.view_more);
            root = v.findViewById(R.id.root);

            // The button appears only when the block came with a showMore object; otherwise it is
            // removed from the layout.
            if (state.data.isShowMore()) {
                viewMore.setVisibility(View.VISIBLE);
                viewMoreLabel.setText(state.data.getShowMoreTitle());
                viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLeaderboard();
                    }
                });
            } else {
                viewMore.setVisibility(View.GONE);
            }

            // application variant 6 uses its own button styling
            if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
            } else {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
            }

            tvNeedsText = v.findViewById(R.id.tv_needs_text);
            tvLeaderboardSelect = v.findViewById(R.id.tv_leaderboard_select);
            // Tints the down arrow and places it at the end of the selector label.
            Drawable d = Utils.colorDrawable(getContext(), R.drawable.arrow_down, ContextCompat.getColor(getContext(), R.color.goal_text_team));
            tvLeaderboardSelect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, d, null);
            profileImageFirst = v.findViewById(R.id.first_profile_image);
            tvRankLabelFirst = v.findViewById(R.id.tv_rank_label_first);
            tvRankLabelFirst.setText(Utils.getMobileText("Rank:"));
            tvRankFirst = v.findViewById(R.id.tv_rank_first);
            tvPointsFirst = v.findViewById(R.id.tv_points_one);
            profileImageNext = v.findViewById(R.id.next_profile_image);
            tvRankLabelNext = v.findViewById(R.id.tv_rank_label_next);
            tvRankLabelNext.setText(Utils.getMobileText("Rank:"));
            tvRankNext = v.findViewById(R.id.tv_rank_next);
            tvPointsNext = v.findViewById(R.id.tv_points_next);
            arrow = v.findViewById(R.id.arrow);

            firstRankContainer = v.findViewById(R.id.first_rank_container);
            nextRankContainer = v.findViewById(R.id.next_rank_container);
            firstProfileLeaderboardImage = v.findViewById(R.id.first_profile_leaderboard_image);
            nextProfileLeaderboardImage = v.findViewById(R.id.next_profile_leaderboard_image);
            tvNameOne = v.findViewById(R.id.tv_name_one);
            tvNameNext = v.findViewById(R.id.tv_name_next);

            // Both calls need state to be set and every view above to be found, so they come after
            // the lookups.
            setupHeader();
            // The first draw uses the block's own me, next, selected title and selected icon;
            // later selections redraw the card through the background task.
            setDate(state.data.getMe(), state.data.getNext(), state.data.getSelectedLeaderboardTitle(), state.data.getSelectedLeaderboardImage());

            tvLeaderboardSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment passes itself as the listener. The dialog also stores it as its
                    // target fragment, so a selection still reaches this fragment after the dialog
                    // is recreated.
                    new Dialog_LeaderboardSelect(state.data.getLeaderboards(), Fragment_Leaderboards.this).show(getFragmentManager(), "");
                }
            });
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Puts the state in the arguments so onCreate can read it back, including after the system
     * recreates the fragment.
     */
    public static Fragment_Leaderboards newInstance(State state) {

        Fragment_Leaderboards f = new Fragment_Leaderboards();

        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        f.setArguments(args);

        return f;
    }

    /**
     * Opens the dashboard for the current academy and the stored user with type "learner",
     * whichever leaderboard the card is showing.
     */
    private void openLeaderboard() {
        Intent intent = new Intent(getActivity(), Activity_LeaderboardDashboard.class);
        Activity_LeaderboardDashboard.State state = new Activity_LeaderboardDashboard.State();
        state.academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
        state.userId = Application_Schoox.getInstance().getStoredUserId();
        state.type = "learner";
        intent.putExtra(STATE, state);
        startActivity(intent);
    }

    /**
     * Only the State entry is read; a bundle without it leaves state null.
     */
    private void parseBundle(Bundle b) {
        state = (State) b.getSerializable(STATE);
    }

    /**
     * Fills both rows. me must be non-null, while next may be null, in which case the next row and
     * the arrow are hidden.
     */
    private void setDate(S_UserLeaderboard me, S_UserLeaderboard next, String title, int image) {

        tvLeaderboardSelect.setText(String.format(Utils.getMobileText("As %s"), title));

        // The needs text is shown only when it is present and is not the placeholder "-".
        if (Utils.sanitizeString(me.getNeedsText()) != null && !"-".equalsIgnoreCase(me.getNeedsText())) {
            tvNeedsText.setVisibility(View.VISIBLE);
            tvNeedsText.setText(me.getNeedsText());
        } else {
            tvNeedsText.setVisibility(View.GONE);
        }

        // The arrow is turned on here and off again in the else branch below, so it follows
        // whether a next user exists.
        if (next != null) {
            arrow.setVisibility(View.VISIBLE);
        }

        firstRankContainer.setVisibility(View.VISIBLE);
        // A missing rank, or a rank of "-", shows a plain "-" instead of the styled rank.
        if (Utils.sanitizeString(me.getRank()) != null && !"-".equalsIgnoreCase(me.getRank())) {
            tvRankFirst.setText(getRankText(me.getRank(), me.getRankLabel()));

        } else {
            tvRankFirst.setText("-");
        }
        if (Utils.sanitizeString(me.getTotal()) != null && !"-".equalsIgnoreCase(me.getTotal())) {
            tvPointsFirst.setText(getPointsText(me.getTotal(), Utils.getMobileText("pt")));
        } else {
            // A missing total, or a total of "-", is shown as "0 pt" rather than left blank.
            tvPointsFirst.setText(getPointsText("0", Utils.getMobileText("pt")));
        }

        // The current image serves as the placeholder, so the old photo stays until the new one
        // loads; a failed load shows the default user image.
        Picasso.get().load(me.getPhoto()).placeholder(profileImageFirst.getDrawable()).error(R.drawable.no_user_image).into(profileImageFirst);
        // Both rows show the same icon, the image passed in for the selected leaderboard.
        firstProfileLeaderboardImage.setImageDrawable(ContextCompat.getDrawable(getContext(), image));
        tvNameOne.setText(me.getFirstName() + " " + me.getLastName());

        // The next row repeats the rank, points, photo and name rules of the first row for the
        // next user.
        if (next != null) {

            nextRankContainer.setVisibility(View.VISIBLE);
            if (Utils.sanitizeString(next.getRank()) != null && !"-".equalsIgnoreCase(next.getRank())) {
                tvRankNext.setText(getRankText(next.getRank(), next.getRankLabel()));
            } else {
                tvRankNext.setText("-");
            }
            if (Utils.sanitizeString(next.getTotal()) != null && !"-".equalsIgnoreCase(next.getTotal())) {
                tvPointsNext.setText(getPointsText(next.getTotal(), Utils.getMobileText("pt")));
            } else {
                tvPointsNext.setText(getPointsText("0", Utils.getMobileText("pt")));
            }

            Picasso.get().load(next.getPhoto()).placeholder(profileImageNext.getDrawable()).error(R.drawable.no_user_image).into(profileImageNext);

            nextProfileLeaderboardImage.setImageDrawable(ContextCompat.getDrawable(getContext(), image));
            tvNameNext.setText(next.getFirstName() + " " + next.getLastName());
        } else {
            nextRankContainer.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        }
    }

    private void setupHeader() {
        int iconResource = R.drawable.gamification;
        String title = state.data.getTitle();
        header.setText(title);
        headerIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconResource));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, because it holds what onSaveInstanceState
        // last stored.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_leaderboards, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same State that came in. setDate changes only the views, so after recreation
        // the card is built again from the original block, not from a later selection.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSelectLeaderboard(S_LeaderboardItem item) {
        // Every selection starts a new request, and the card updates when that request's result
        // arrives.
        new GetLeaderBoardGadget(item).execute();
    }

    /**
     * Serializable so it can be stored in the arguments and in the saved-state bundle; the fields
     * are final, so the card's initial data is fixed once the State is built.
     */
    public static class State implements Serializable {
        final long academyId;
        final long userId;
        final S_LeaderboardBlock data;

        public State(long academyId, long userId, S_LeaderboardBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }

    /**
     * Fetches the figures for one chosen leaderboard off the main thread, then redraws the card
     * with them, or shows an error crouton when nothing usable comes back.
     */
    private class GetLeaderBoardGadget extends AsyncTask<String, Void, String> {
        private S_LeaderboardItem selectLeaderBoard;

        @Override
        protected String doInBackground(String... strings) {
            try {

                String url = Utils.proxyDomain + "gamification/actions/actions.php?action=getLeaderBoardGadget&page=homepage";
                // The academy id is read from the current academy at request time, not from State.
                long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                HashMap<String, Object> postParams = new HashMap<>();
                postParams.put("acadId", String.valueOf(acadId));
                postParams.put("leaderboardId", String.valueOf(selectLeaderBoard.getId()));

                // Posted as a form with the academy and leaderboard ids; an empty reply is treated
                // like no reply and becomes null.
                String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

                if (result != null && !result.equalsIgnoreCase("")) {
                    return result;
                } else {
                    return null;
                }
            } catch (NullPointerException e) {
                Utils.log(e);
                // Only a NullPointerException is caught here; it is logged and handled as a failed
                // request.
                return null;
            }
        }

        GetLeaderBoardGadget(S_LeaderboardItem selectLeaderBoard) {
            this.selectLeaderBoard = selectLeaderBoard;
        }

        @Override
        protected void onPostExecute(String s) {

            if (s != null && !"".equalsIgnoreCase(s)) {
                try {
                    JSONObject jsonMain = new JSONObject(s);
                    JSONObject jsonData = jsonMain.optJSONObject("data");
                    // Reads me and next from the reply's data object and uses the title and large
                    // icon of the chosen item, so the selector label switches to that leaderboard.
                    setDate(
                            S_UserLeaderboard.fromJSON(jsonData.optJSONObject("me")),
                            S_UserLeaderboard.fromJSON(jsonData.optJSONObject("next")),
                            selectLeaderBoard.getTitle(),
                            selectLeaderBoard.getIconDrawable(true)
                    );

                } catch (Exception e) {
                    // Any parsing failure is logged and reported to the user in the same way as an
                    // empty reply.
                    Utils.log(e);
                    Utils.showErrorCrouton(getActivity());
                }
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task also shows the error crouton.
            Utils.showErrorCrouton(getActivity());
        }
    }
}
