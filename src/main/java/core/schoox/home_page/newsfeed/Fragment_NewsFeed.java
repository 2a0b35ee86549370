/*
 * Shows the home page news feed block as a horizontal carousel that snaps to one item at a time,
 * with a header and an optional view-more button. Its State (academy, user and block) travels in
 * the fragment arguments and is written back on save. onCreate has to restore it before
 * onCreateView, because initView and onNewsFeedOpen both read it. Tapping an item calls
 * onNewsFeedOpen, which asks the view model for that post. The observer set up in onViewCreated
 * then opens Activity_SingleWallPost with the post, or shows an error when it is null.
 */
package core.schoox.home_page.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.CirclePagerIndicatorDecoration;
import core.schoox.wall.Activity_SingleWallPost;
import core.schoox.wall.S_Stream;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

/************************************************************************************************
 * A {@link Fragment} class which provides UI and its actions regarding to
 * {@link S_NewsFeedBlock news feed HomePage block }.
 ***********************************************************************************************/
public class Fragment_NewsFeed extends Fragment implements Adapter_NewsFeed.ActionListener
{
    /**
     * One key serves both the arguments bundle and the saved-state bundle, which is why
     * parseBundle can read either.
     */
    private static final String STATE = "state";

    private State state;
    private Fragment_NewsFeed thisFragment;
    private ViewModel_NewsFeed viewModel;
    private Adapter_NewsFeed adapter;
    private FrameLayout viewMore;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TextView viewMoreLabel;
    private TextView header;
    private ImageView headerIcon;

    /**
     * Assigned only in newInstance and not put in any bundle, so it is set only on an instance
     * built through that factory.
     */
    private HomePageActionListener listener;

    public interface HomePageActionListener
    {
        void onShowWall();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saved so onCreate can restore it from savedInstanceState, which it prefers over the
        // arguments when present.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    public static Fragment_NewsFeed newInstance(State state, HomePageActionListener listener)
    {
        Bundle args = new Bundle();
        args.putSerializable(STATE, state);

        Fragment_NewsFeed fragment = new Fragment_NewsFeed();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    private void parseBundle(Bundle bundle)
    {
        this.state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ViewModel_NewsFeed.class);

        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        parseBundle(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_hp_announcements, null);
        // Kept so initView can pass this fragment to the adapter as its ActionListener.
        thisFragment = this;
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view lifecycle, so the observer stops when the view is destroyed. A null
        // post means the fetch failed and shows an error crouton. Otherwise the S_Stream is put in
        // a bundle under the key "stream" and the single-post screen is started.
        viewModel.getPostLiveData().observe(getViewLifecycleOwner(), new Observer<S_Stream>() 
        {
            @Override
            public void onChanged(S_Stream stream) 
            {
                if (stream == null)
                {
                    Utils.showErrorCrouton(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), Activity_SingleWallPost.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stream", stream);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initView(View v)
    {
        // Any exception while building the view is logged, and onCreateView still returns the view
        // as far as it got.
        try
        {
            final Context context = getContext();
            mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler);

            // The adapter gets the block's own list, so the rows come straight from the parsed
            // block held in the state.
            adapter = new Adapter_NewsFeed(context, state.data.getNewsFeedList(), thisFragment);
            mRecyclerView.setAdapter(adapter);

            linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

            // PagerSnapHelper settles scrolling on one whole item, so together with the horizontal
            // LinearLayoutManager the list behaves like a pager.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);

            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(Utils.dp(context, 0)));
            mRecyclerView.addItemDecoration(new CirclePagerIndicatorDecoration(getContext()));


            header = (TextView) v.findViewById(R.id.tv_header);
            header.setText(state.data.getTitle());
            headerIcon = (ImageView) v.findViewById(R.id.iv_header);
            headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_feeds_phone));


            viewMoreLabel = (TextView) v.findViewById(R.id.tv_view_more);
            viewMore = (FrameLayout) v.findViewById(R.id.view_more);


            // View more appears only when the block has a show-more URL and the current academy
            // exists and has wall access; its click goes to listener.onShowWall.
            if(state.data.isShowMore() && Application_Schoox.getInstance().getCurrentAcademy() != null && Application_Schoox.getInstance().getCurrentAcademy().hasWallAccess())
            {
                viewMore.setVisibility(View.VISIBLE);
                viewMoreLabel.setText(state.data.getShowMoreTitle());
                viewMore.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        listener.onShowWall();
                    }
                });
            }
            else
                viewMore.setVisibility(View.GONE);

            // When Utils.getApplication returns 6, the button gets white text on a red rounded
            // background; any other value gets blue text on the other rounded background.
            if (Utils.getApplication(Application_Schoox.getInstance()) == 6)
            {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
            }
            else
            {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
            }
        }
        catch(Exception e)
        {
            Utils.log(e);
        }
    }

    @Override
    public void onNewsFeedOpen(S_NewsFeed newsFeed)
    {
        // The item's post id and the state's user id, as a string, are passed to the view model's
        // getPost.
        viewModel.getPost(newsFeed.getPostId(), String.valueOf(state.userId));
    }

    /**
     * The view at adapter position 0 gets the spacing on both sides; every other view gets it
     * only on the right.
     */
    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        private final int mHorizontalSpaceWidth;
        private HorizontalSpaceItemDecoration(int mHorizontalSpaceWidth)
        {
            this.mHorizontalSpaceWidth = mHorizontalSpaceWidth;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION for a view without a
            // position, and that view falls into the right-only case.
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.left = outRect.right = mHorizontalSpaceWidth;
            else
                outRect.right = mHorizontalSpaceWidth;
        }
    }

    /**
     * Serializable so it can go into a Bundle; its S_NewsFeedBlock and the S_NewsFeed items in it
     * are Serializable as well.
     */
    public static class State implements Serializable
    {
        final long academyId;
        final long userId;
        final S_NewsFeedBlock data;

        public State(long academyId, long userId, S_NewsFeedBlock data)
        {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }
}
