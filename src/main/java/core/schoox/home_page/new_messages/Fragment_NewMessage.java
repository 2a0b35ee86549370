/*
 * Shows the home page's new messages as a horizontal, paged strip, with a header and an optional
 * link to the full inbox. newInstance puts a serializable State into the arguments. onCreate reads
 * it back from saved state if present, otherwise from the arguments, and onSaveInstanceState
 * writes it again so it survives recreation. onCreateView sets thisFragment before initView, which
 * passes it to the adapter as its listener. Tapping a row calls onOpenMessage to open that thread;
 * tapping view more opens the inbox for state.academyId.
 */
package core.schoox.home_page.new_messages;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.inbox.Activity_Inbox;
import core.schoox.inbox.Activity_SingleThread;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.CirclePagerIndicatorDecoration;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

public class Fragment_NewMessage extends Fragment implements Adapter_NewMessage.ActionListener {

  /**
   * Bundle key shared by newInstance, onCreate and onSaveInstanceState.
   */
  private static final String STATE = "state";

  private RecyclerView mRecyclerView;
  private Adapter_NewMessage adapter;
  private TextView header;
  private ImageView headerIcon;
  private LinearLayoutManager linearLayoutManager;
  private State state;
  private FrameLayout viewMore;
  private TextView viewMoreLabel;
  private Fragment_NewMessage thisFragment;


  /**
   * Must run after onCreate, because it reads state. Everything is inside one try, so an exception
   * such as a null state.data is logged and leaves the later views unconfigured.
   */
  private void initView(View view) {


    try {
      final Context context = getContext();
      mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
      // The adapter works directly on the block's parsed message list.
      adapter = new Adapter_NewMessage(context, state.data.getMessageList(), thisFragment);


      mRecyclerView.setAdapter(adapter);
      linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
      mRecyclerView.setLayoutManager(linearLayoutManager);
      // HorizontalSpaceItemDecoration puts this width on both sides of the first item and on the
      // right of every other item.
      mRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(Utils.dp(context, 0)));
      mRecyclerView.addItemDecoration(new CirclePagerIndicatorDecoration(getContext()));

      header = view.findViewById(R.id.tv_header);
      header.setText(state.data.getTitle());

      headerIcon = view.findViewById(R.id.iv_header);

      viewMoreLabel = view.findViewById(R.id.tv_view_more);
      viewMore = view.findViewById(R.id.view_more);
      viewMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          Intent inbox = new Intent(getActivity(), Activity_Inbox.class);
          inbox.putExtra("academyId", state.academyId);
          inbox.putExtra("isHomePrevious", true);
          inbox.putExtra("action", "get_inbox");
          startActivity(inbox);
        }
      });


      // The view more link shows only when the block's JSON held a showMore object, and its label
      // comes from that object's title.
      if (state.data.isHasShowMore()) {
        viewMore.setVisibility(View.VISIBLE);
        viewMoreLabel.setText(state.data.getShowMoreTitle());

      } else {
        viewMore.setVisibility(View.GONE);
      }


      // When Utils.getApplication returns 6, the link gets white text on a red rounded background;
      // any other value gets blue text on the career path background.
      if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
        viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
      } else {
        viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
        viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
      }

      headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.inbox_icon_small_copy_4));

    } catch (Exception e) {
      Utils.log(e);
    }
  }

  public static Fragment_NewMessage newInstance(State state) {

    Bundle bundle = new Bundle();
    bundle.putSerializable(STATE, state);

    Fragment_NewMessage homePageAnnouncementBlockFragment = new Fragment_NewMessage();
    homePageAnnouncementBlockFragment.setArguments(bundle);
    return homePageAnnouncementBlockFragment;
  }


  private void parseBundle(Bundle bundle) {
    state = (State) bundle.getSerializable(STATE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state takes precedence. On first creation savedInstanceState is null, so the arguments
    // set by newInstance are read.
    Bundle bundle = (savedInstanceState == null) ? this.getArguments() : savedInstanceState;
    parseBundle(bundle);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflated with a null parent, so the root's layout parameters are not resolved against the
    // container.
    View view = inflater.inflate(R.layout.fragment_hp_announcements, null);
    // Assigned before initView, which hands it to the adapter as the click listener.
    thisFragment = this;
    initView(view);
    return view;
  }

  @Override
  public void onOpenMessage(S_NewMessage message) {
    // Passes the message id and subject to Activity_SingleThread, with read set to false.
    Intent inboxActivity = new Intent(getActivity(), Activity_SingleThread.class);
    Bundle bundle = new Bundle();
    bundle.putInt("messageId", message.getId());
    bundle.putBoolean("read", false);
    bundle.putString("subject", message.getSubject());
    inboxActivity.putExtras(bundle);

    getActivity().startActivity(inboxActivity);


  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Stores the same State so that onCreate can restore it when the fragment is recreated.
    outState.putSerializable(STATE, state);
    super.onSaveInstanceState(outState);
  }

  private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpaceWidth;

    private HorizontalSpaceItemDecoration(int spaceWidth) {
      this.mHorizontalSpaceWidth = spaceWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {


      // The first item gets the width on both sides and the others only on the right, so both ends
      // and every gap receive equal space. With a width of 8 and three items: 8, item, 8, item, 8,
      // item, 8.
      if (parent.getChildAdapterPosition(view) == 0) {
        outRect.right = outRect.left = mHorizontalSpaceWidth;
      } else {
        outRect.right = mHorizontalSpaceWidth;
      }


    }
  }

  /**
   * Travels through Bundles as a Serializable, so the block and every message it holds must
   * serialize as well.
   */
  public static class State implements Serializable {

    final long academyId;
    final long userId;


    final S_NewMessagesBlock data;

    public State(long academyId, long userId, S_NewMessagesBlock data) {
      this.academyId = academyId;
      this.userId = userId;
      this.data = data;
    }
  }
}
