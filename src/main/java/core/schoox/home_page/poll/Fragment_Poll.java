/*
 * Shows a home-page block of polls, as a header, a vertical list and an optional "view more"
 * control. newInstance stores a State in the arguments and keeps the listener in a field. onCreate
 * reads State back from saved state or arguments, and onCreateView then builds the adapter and
 * labels from that State's block. State must therefore be set in onCreate before initView runs. A
 * row tap reaches onOpenPoll, which copies the home-page poll into the polls screen's own S_Poll
 * type and starts Activity_Poll. onSaveInstanceState writes State back under the same key.
 */
package core.schoox.home_page.poll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.polls.Activity_Poll;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Fragment_Poll extends Fragment implements Adapter_Poll.ActionListener {
    /**
     * Set only by newInstance and never put in a bundle, so a fragment the system recreates
     * without newInstance has no listener.
     */
    private HomePageActionListener listener;
    private State state;
    /**
     * One key serves both the arguments bundle and the saved-state bundle, which lets parseBundle
     * read either.
     */
    private static final String STATE = "state";
    /**
     * Set in onCreate and handed to the adapter as its ActionListener.
     */
    private Fragment_Poll thisFragment;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private Adapter_Poll adapter;
    private FrameLayout viewMore;
    private TextView pollHeader;
    private TextView viewMoreLabel;
    private RelativeLayout root;


    /**
     * Needs state to be non-null. Any exception is logged and swallowed, so views after the
     * failing step stay unset while the inflated layout is still returned.
     */
    private void initView(View view) {
        try {
            Context context = getContext();
            mRecyclerView = (RecyclerView) view.findViewById(R.id.polls_recycler);
            adapter = new Adapter_Poll(context, state.data.getPollList(), thisFragment);
            mRecyclerView.setAdapter(adapter);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // The decoration is given 6dp converted to pixels: the first row gets double that on
            // top, and every row gets it below.
            mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dp(context, 6)));
            mRecyclerView.setLayoutManager(linearLayoutManager);
            pollHeader = (TextView) view.findViewById(R.id.tv_polls_header);
            pollHeader.setText(state.data.getTitle());
            viewMoreLabel = (TextView) view.findViewById(R.id.tv_view_more);
            viewMoreLabel.setText(state.data.getShowMoreTitle());
            viewMore = (FrameLayout) view.findViewById(R.id.view_more_polls);
            root = (RelativeLayout) view.findViewById(R.id.root);
            // With show-more on, a tap anywhere on the root opens the full poll list and the "view
            // more" box is shown. With it off, the box is gone and the root gets no click handler.
            if (state.data.isShowMore()) {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onShowPoll();
                    }
                });

                viewMore.setVisibility(View.VISIBLE);
            } else {
                viewMore.setVisibility(View.GONE);
            }

            // When Utils reports the application value 6, the label turns white on the red rounded
            // background; any other value gives blue text on the career-path rounded background.
            if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
            } else {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
            }

        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * The listener cannot go into the Bundle, so it is set on the instance directly.
     */
    public static Fragment_Poll newInstance(State state, HomePageActionListener listener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);

        Fragment_Poll fpo = new Fragment_Poll();
        fpo.setArguments(bundle);
        fpo.listener = listener;
        return fpo;
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisFragment = this;
        // A recreated fragment prefers the state it saved; a new one reads what newInstance put in
        // the arguments.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from whatever container later
        // holds it.
        final View v = inflater.inflate(R.layout.fragment_hp_polls, null);
        initView(v);
        return v;
    }

    /**
     * Only title, id, description and the completed, show-stats and can-take flags are carried
     * over. Question count is passed as 0 and openEnded as false.
     */
    @Override
    public void onOpenPoll(S_Poll poll) {
        core.schoox.polls.S_Poll sPoll = new core.schoox.polls.S_Poll();
        sPoll.setTitle(poll.getTitle());
        sPoll.setPollId(poll.getId());
        sPoll.setDescription(poll.getDescription());
        sPoll.setQuestionsNum(0);
        sPoll.setCompleted(poll.isCompleted());
        sPoll.setShowStats(poll.isCanViewStats());
        sPoll.setOpenEnded(false);
        sPoll.setCanTakePoll(poll.isCanTakePoll());

        Intent intent = new Intent(getActivity(), Activity_Poll.class);
        intent.putExtra("poll", sPoll);
        // The extra "isStandalone" is set to true for the polls screen.
        intent.putExtra("isStandalone", true);
        startActivity(intent);
    }

    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // If the spacing is 18px, the first item gets 36px above and 18px below, and each
            // later item gets only 18px below.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 2 * mVerticalSpaceHeight;
                outRect.bottom = mVerticalSpaceHeight;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving State here lets onCreate restore it from savedInstanceState after recreation.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    public interface HomePageActionListener {
        void onShowPoll();
    }

    /**
     * Travels inside bundles through serialization, so the block and its polls must stay
     * Serializable.
     */
    public static class State implements Serializable {
        final long academyId, userId;
        final S_PollBlock data;

        public State(long acadId, long userId, S_PollBlock data) {
            this.academyId = acadId;
            this.userId = userId;
            this.data = data;
        }
    }
}
