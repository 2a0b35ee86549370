/*
 * Shows one discussion comment followed by its replies in a RecyclerView, with a text box for
 * posting a new reply. The parent comment arrives through the arguments Bundle built by
 * newInstance. It is rebuilt as an S_Comment in onCreateView and kept at index 0 of the comments
 * list, which the adapter also reads. The hosting context must implement
 * Fragment_Comments.OnFragmentListener: onAttach asks it for the first page, and posting, voting,
 * deleting and paging are forwarded to it. The host pushes results back through setResults,
 * setMoreResults, addReply, removeReply and updateVotes, each of which edits the shared list and
 * notifies the adapter.
 */
package core.schoox.discussion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_Reply extends Fragment implements
        Adapter_Comments.OnListInteractionListener, LoadMoreListView.OnLoadMoreListener {

    private static final String ARG_COMMENT_ID = "commentId";
    private static final String ARG_COMMENT_IMAGE = "commentImage";
    private static final String ARG_COMMENT_NAME = "commentName";
    private static final String ARG_COMMENT_TEXT = "commentText";
    private static final String ARG_COMMENT_TIME = "commentTime";
    private static final String ARG_COMMENT_VOTES = "commentVotes";
    private static final String ARG_COMMENT_USER_ID = "commentUserId";
    private static final String ARG_COMMENT_USER_VOTE = "commentUserVote";
    private static final String ARG_COMMENT_IS_ME = "commentIsMe";

    private EditText commentText;
    private TextView TVTopicName, TVTopicInfo, TVUserName, TVComment, TVCommentTime, TVCommentVotes;
    private ImageView IVUserImage;
    private LinearLayout containerReply;
    private Button postButton;
    private RecyclerView recycler;
    private Adapter_Comments adapter;
    private ScrollView scrollView;
    private ArrayList<S_Comment> comments;
    private ProgressBar progressBar;

    private int commentId, lectureId, discussionId, userVote, commentVotes;
    private String userImage, userName, comment, topicTitle, topicInfo, commentTime;
    private boolean hasVotes, isReadOnly;
    private long userId;

    private Fragment_Comments.OnFragmentListener mListener;

    /**
     * Ignores an empty box. The button is disabled only when a listener exists to take the reply,
     * and it stays disabled until the host calls addReply (even with null), which re-enables it.
     */
    private View.OnClickListener postListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (commentText.getText().toString().length() > 0) {
                if (null != mListener) {
                    mListener.onPostReply(commentId, commentText.getText().toString());
                    ((Button) v).setEnabled(false);
                }
            }
        }
    };

    /**
     * Packs the parent comment and display flags into the arguments Bundle so they survive
     * fragment re-creation. onCreate reads them back with the same keys, including the literal
     * "hasVotes" and "readOnly" keys, which must match on both sides.
     */
    public static Fragment_Reply newInstance(int commentId, int votes, String userImage, String userName, String comment, String commentTime, long userId, int userVote, boolean isMe, boolean hasVotes, boolean isReadOnly) {
        Fragment_Reply fragment = new Fragment_Reply();
        Bundle args = new Bundle();
        args.putInt(ARG_COMMENT_ID, commentId);
        args.putString(ARG_COMMENT_IMAGE, userImage);
        args.putString(ARG_COMMENT_NAME, userName);
        args.putString(ARG_COMMENT_TEXT, comment);
        args.putLong(ARG_COMMENT_USER_ID, userId);
        args.putString(ARG_COMMENT_TIME, commentTime);
        args.putInt(ARG_COMMENT_VOTES, votes);
        args.putInt(ARG_COMMENT_USER_VOTE, userVote);
        args.putBoolean(ARG_COMMENT_IS_ME, isMe);
        args.putBoolean("hasVotes", hasVotes);
        args.putBoolean("readOnly", isReadOnly);

        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Reply() {

    }

    /**
     * Whether the parent comment was written by the current user; it is copied into the root
     * S_Comment.
     */
    private boolean isMe = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its Java default (0, null, false).
        if (getArguments() != null) {
            commentId = getArguments().getInt(ARG_COMMENT_ID);
            userImage = getArguments().getString(ARG_COMMENT_IMAGE);
            userName = getArguments().getString(ARG_COMMENT_NAME);
            comment = getArguments().getString(ARG_COMMENT_TEXT);
            commentTime = getArguments().getString(ARG_COMMENT_TIME);
            commentVotes = getArguments().getInt(ARG_COMMENT_VOTES);
            userId = getArguments().getLong(ARG_COMMENT_USER_ID);
            userVote = getArguments().getInt(ARG_COMMENT_USER_VOTE);
            isMe = getArguments().getBoolean(ARG_COMMENT_IS_ME);
            hasVotes = getArguments().getBoolean("hasVotes");
            isReadOnly = getArguments().getBoolean("readOnly");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.reply_list, null);

        recycler = (RecyclerView) v.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacks items from the bottom so the newest replies sit next to the input box.
        layoutManager.setStackFromEnd(true);
        recycler.setLayoutManager(layoutManager);

        comments = new ArrayList<>();
        // The original comment is always kept as the first item of the list
        S_Comment comment = new S_Comment();
        comment.setVotes(commentVotes);
        comment.setMyVote(userVote);
        comment.setComment(this.comment);
        comment.setPictureUrl(this.userImage);
        comment.setName(userName);
        comment.setUserId(userId);
        comment.setCommentId(commentId);
        comment.setDateAdd(commentTime);
        comment.setMe(isMe);

        comments.add(comment);
        // The adapter holds this same list, so later edits to comments only need a notify call to
        // show.
        adapter = new Adapter_Comments(recycler, comments, this, true, this, hasVotes, isReadOnly, false);

        recycler.setAdapter(adapter);

        progressBar = (ProgressBar) v.findViewById(R.id.loading_bar);
        progressBar.setVisibility(View.VISIBLE);

        commentText = (EditText) v.findViewById(R.id.new_reply);
        commentText.setHint(Utils.getMobileText("Write your reply"));
        commentText.requestFocus();
        containerReply = (LinearLayout) v.findViewById(R.id.container_bottom_reply);
        // Read-only discussions hide the whole reply bar, so postListener cannot be reached for
        // them.
        containerReply.setVisibility((isReadOnly) ? View.GONE : View.VISIBLE);
        postButton = (Button) v.findViewById(R.id.post_button);
        postButton.setText(Utils.getMobileText("Post"));
        postButton.setOnClickListener(postListener);

        // The list stays hidden behind the loading bar until setResults calls showList.
        showProgressBar();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate has copied the arguments into fields, so the first-page
        // request reads the comment id straight from the arguments.
        if (context instanceof Fragment_Comments.OnFragmentListener) {
            mListener = (Fragment_Comments.OnFragmentListener) context;
            mListener.onRepliesFirstCall(this, getArguments().getInt(ARG_COMMENT_ID));
        } else {
            // A host that does not implement the listener fails at attach time instead of on the
            // first callback.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach become no-ops in the methods that check
        // it.
        mListener = null;
    }

    @Override
    public void onVoteUp(int commentId) {
        if (null == mListener) {
            return;
        }

        mListener.onVoteUp(commentId);
    }

    @Override
    public void onVoteDown(int commentId) {
        if (null == mListener) {
            return;
        }

        mListener.onVoteDown(commentId);
    }

    @Override
    public void onReplyPressed(int commentId) {

    }

    @Override
    public void onDeleteComment(int commentId) {
        mListener.onDeleteComment(commentId);
    }

    /**
     * Called by the host after a post attempt. A null comment adds nothing, but the input is still
     * cleared and the button re-enabled.
     */
    protected void addReply(S_Comment comment) {
        if (comment == null) {
            commentText.setText("");
            postButton.setEnabled(true);
            return;
        }

        comments.add(comment);
        adapter.notifyDataSetChanged();
        commentText.setText("");
        postButton.setEnabled(true);
        // Scrolls to the reply just appended at the last index.
        recycler.smoothScrollToPosition(comments.size() - 1);
    }

    /**
     * Removes only the first item whose id matches. If none matches, the list is unchanged but the
     * adapter is still notified. The parent at index 0 is also matched if its id is passed.
     */
    protected void removeReply(int commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommentId() == commentId) {
                comments.remove(i);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces everything after the parent with a fresh page, reversing its order. For example,
     * loaded [A, B, C] becomes [C, B, A] after the loop, then [parent, C, B, A] once the saved
     * parent is put back at index 0. It needs comments to already hold the parent, so onCreateView
     * must have run.
     */
    protected void setResults(ArrayList<S_Comment> loadedComments) {
        S_Comment first = comments.get(0);
        comments.clear();
        for (S_Comment comment : loadedComments) {
            comments.add(0, comment);
        }

        comments.add(0, first);
        showList();
        adapter.notifyDataSetChanged();
        // After this first page, further paging is turned off.
        adapter.disableLoadMore();
        recycler.smoothScrollToPosition(comments.size() - 1);
    }

    /**
     * Ends the adapter's loading state, and an empty page also disables further loading. The page
     * is appended after the existing items in the order received.
     */
    protected void setMoreResults(ArrayList<S_Comment> comments) {
        adapter.onLoadMoreComplete();
        if (comments.size() == 0) {
            closeLoadMore();
        }

        this.comments.addAll(comments);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        if (mListener == null) {
            return;
        }
        // The offset is the current list size, parent included: a parent plus 10 replies sends 11.
        mListener.onReplyLoadMore(commentId, comments.size());
    }

    private void closeLoadMore() {
        adapter.disableLoadMore();
    }

    private void showProgressBar() {
        recycler.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showList() {
        recycler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sets the new total on every comment with that id and records the user's vote: "up" gives 1
     * and any other string gives -1. vote must not be null.
     */
    public void updateVotes(int commentId, int votes, String vote) {
        for (S_Comment temp : comments) {
            if (temp.getCommentId() == commentId) {
                temp.setVotes(votes);
                if (vote.equals("up")) {
                    temp.setMyVote(1);
                } else {
                    temp.setMyVote(-1);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApprovalPendingComment(int discussionId) {
        // do nothing
    }

    @Override
    public void onDeletePendingComment(int discussionId) {
        // do nothing
    }
}
