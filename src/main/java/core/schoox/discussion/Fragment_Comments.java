/*
 * Shows a discussion topic's comments in a list, with a reply bar and a switch for showing posts
 * pending approval, and hands loading, posting, voting, replying and deleting to the host
 * activity. The host must implement OnFragmentListener, which onAttach checks, and it answers
 * through setResults, setMoreResults, addComment, updateComment, updateVotes and removeComment.
 * setResults has to run first, because it creates the comments list and the adapter, enables the
 * switch and wires the post button. Approving or deleting a pending post is done by this fragment
 * itself: a confirmed dialog starts an AsyncTask that sends a form POST, and on status 200 the
 * comment is removed from the shared list.
 */
package core.schoox.discussion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's row listener and as the load-more listener, turning row actions into calls
 * on mListener.
 */
public class Fragment_Comments extends Fragment implements Adapter_Comments.OnListInteractionListener, LoadMoreListView.OnLoadMoreListener {
    private static final String ARG_TOPIC_TITLE = "topicTitle";
    private static final String ARG_TOPIC_INFO = "topicInfo";
    /**
     * These two keys are public while the other argument keys are private.
     */
    public static final String ARG_HAS_VOTES = "hasVotes";
    public static final String ARG_READ_ONLY = "readOnly";
    public static final String ARG_GROUP_COMMENTS = "groupComments";
    private String topicTitle, topicInfo;
    private boolean hasVotes, isReadOnly, isGroupComments;
    /**
     * Stays null until setResults runs. The same list instance goes to Adapter_Comments, so any
     * change here shows up in the list after notifyDataSetChanged.
     */
    private ArrayList<S_Comment> comments;
    private Adapter_Comments adapter;
    private EditText commentText;
    private Button postButton;
    private RecyclerView recycler;
    private TextView info;
    private OnFragmentListener mListener;
    private RelativeLayout pendingApproval;
    private SwitchCompat swPendingApproval;
    private TextView tvPendingApproval;
    private LinearLayout containerBottomReply;
    private LinearLayout emptyStateContainer;
    private TextView emptyStateTextView;
    private ProgressBar progressBar;
    /**
     * Sent as the "cid" form field in the approve and delete requests.
     */
    private int courseId;

    /**
     * Attached to the post button only in setResults, so taps before the first results do nothing.
     */
    private View.OnClickListener postListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Empty text is ignored. The text is only sent when a host is attached.
            if (commentText.getText().toString().length() > 0)
                if (mListener != null) {
                    mListener.onPostComment(commentText.getText().toString());
                    ((Button) view).setEnabled(false);
                }
        }
    };
    /**
     * Kept on the fragment so onCreateView can restore the switch row's visibility. It is updated
     * by setResults and setMoreResults from the host's flag.
     */
    private boolean showPostsPendingApproval = false;

    /**
     * Implemented by the host activity. The fragment sends user actions through it, and the host
     * answers by calling this fragment's public and protected methods.
     */
    public interface OnFragmentListener {
        void onPostComment(String comment);

        void onFragmentRegister(Fragment_Comments frag);

        void onReplyLoadMore(int commentId, int fromIndex);

        /**
         * fromIndex is the number of comments already loaded. fromApprovalPending mirrors the
         * switch, so each page uses the same filter.
         */
        void onLoadMore(int fromIndex, boolean fromApprovalPending);

        void onUpdateComment(S_Comment comment);

        void onDeleteComment(int id);

        void onReplyPressed(S_Comment comment);

        void onPostReply(int commentId, String comment);

        void onVoteUp(int commentId);

        void onVoteDown(int commentId);

        void getComments(boolean fromApprovalPending);

        void onRepliesFirstCall(Fragment_Reply frag, int commentId);
    }

    /**
     * Fragment's static New Instance method.
     *
     * @param topicTitle The title of the discussion topic.
     * @param topicInfo  Info of the topic.
     * @param hasVotes   Whether the topic allows votes or not.
     * @param readOnly   Whether this is a read only topic or not; when it is, the reply bar is hidden.
     * @return a newly created instance of Fragment_Comments.
     */
    public static Fragment_Comments newInstance(String topicTitle, String topicInfo, boolean hasVotes, boolean readOnly, boolean isGroupComments, int courseId) {
        // courseId is stored under a literal key, and onCreate reads it back with the same key.
        Fragment_Comments fragment = new Fragment_Comments();
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC_TITLE, topicTitle);
        args.putString(ARG_TOPIC_INFO, topicInfo);
        args.putBoolean(ARG_HAS_VOTES, hasVotes);
        args.putBoolean(ARG_READ_ONLY, readOnly);
        args.putBoolean(ARG_GROUP_COMMENTS, isGroupComments);
        args.putInt("courseId", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments should come from newInstance, because onCreateView calls equals on
        // topicTitle and topicInfo.
        if (getArguments() != null) {
            topicTitle = getArguments().getString(ARG_TOPIC_TITLE);
            topicInfo = getArguments().getString(ARG_TOPIC_INFO);
            hasVotes = getArguments().getBoolean(ARG_HAS_VOTES);
            isReadOnly = getArguments().getBoolean(ARG_READ_ONLY);
            isGroupComments = getArguments().getBoolean(ARG_GROUP_COMMENTS);
            courseId = getArguments().getInt("courseId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.discussion_list, null);
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);

        commentText = (EditText) rootView.findViewById(R.id.comment);
        commentText.setHint(Utils.getMobileText("Write your comment"));

        postButton = (Button) rootView.findViewById(R.id.post_button);
        postButton.setText(Utils.getMobileText("Post"));

        containerBottomReply = (LinearLayout) rootView.findViewById(R.id.container_bottom_reply);
        // Read-only topics hide the reply bar entirely.
        containerBottomReply.setVisibility(isReadOnly ? View.GONE : View.VISIBLE);

        View header = rootView.findViewById(R.id.header);
        TextView title = (TextView) header.findViewById(R.id.topic_title);
        Utils.addUrlEnabledMessage(title, topicTitle);

        info = (TextView) header.findViewById(R.id.info);
        Utils.addUrlEnabledMessage(info, topicInfo);

        // The header is shown only when the title and the info are both non-empty.
        header.setVisibility(topicTitle.equals("") || topicInfo.equals("") ? View.GONE : View.VISIBLE);

        pendingApproval = (RelativeLayout) rootView.findViewById(R.id.switch_pending_approval);
        pendingApproval.setVisibility(showPostsPendingApproval ? View.VISIBLE : View.GONE);
        tvPendingApproval = (TextView) rootView.findViewById(R.id.tv_pending_approval);
        tvPendingApproval.setText(Utils.getMobileText("Show posts pending Approval"));
        swPendingApproval = (SwitchCompat) rootView.findViewById(R.id.sw_pending_approval);
        // The switch is not clickable until setResults enables it, so it cannot request comments
        // before the first list arrives.
        swPendingApproval.setClickable(false);
        // A toggle shows the progress bar and asks the host to reload with or without pending
        // posts. The reply bar stays hidden while pending posts are shown or when the topic is
        // read-only.
        swPendingApproval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Fragment_Comments.this.showProgressBar();
                mListener.getComments(isChecked);
                containerBottomReply.setVisibility(isChecked || isReadOnly ? View.GONE : View.VISIBLE);
            }
        });

        emptyStateContainer = (LinearLayout) rootView.findViewById(R.id.empty_state_container);
        emptyStateTextView = (TextView) rootView.findViewById(R.id.empty_state_text_view);
        emptyStateTextView.setText(Utils.getMobileText("No Comments to show"));

        recycler.setNestedScrollingEnabled(false);

        // The progress bar stays up until setResults or addComment switches the view to the list
        // or the empty state.
        showProgressBar();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment registers itself so the host can hold it and send results back.
        if (context instanceof OnFragmentListener) {
            mListener = (OnFragmentListener) context;
            mListener.onFragmentRegister(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentListener");
        }
    }

    /**
     * Passes the comment that onReplyPressed saved in the arguments under "updateComment" on to
     * the host. If nothing was saved, it does nothing.
     */
    public void update() {
        if (getArguments().getSerializable("updateComment") != null) {
            S_Comment c = (S_Comment) getArguments().getSerializable("updateComment");
            if (mListener != null) {
                mListener.onUpdateComment(c);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that handlers checking mListener skip their work after detach.
        mListener = null;
    }

    /**
     * A null comment only resets the input bar and re-enables the post button. A non-null comment
     * is added at the top.
     */
    protected void addComment(S_Comment comment) {
        if (comment == null) {
            commentText.setText("");
            postButton.setEnabled(true);
            return;
        }
        // This check runs before the insert, so "Just added" replaces the header info only when
        // the list was empty.
        if (comments.isEmpty()) {
            info.setText(Utils.getMobileText("Just added"));
        }
        // Index 0 puts the new comment first, and the scroll brings it into view.
        comments.add(0, comment);
        adapter.notifyDataSetChanged();
        recycler.scrollToPosition(0);
        commentText.setText("");
        postButton.setEnabled(true);
        // Leaves the empty state that was shown before the first comment.
        if (recycler.getVisibility() == View.GONE) {
            showList();
        }
    }

    /**
     * Replaces the list and builds a new adapter around the same list instance. For example, 0
     * comments shows the empty state and disables load-more.
     */
    protected void setResults(ArrayList<S_Comment> comments, boolean showPendingApproval, boolean more) {
        this.comments = comments;

        if (this.comments != null && !this.comments.isEmpty()) {
            showList();
        } else {
            showEmptyState();
        }

        adapter = new Adapter_Comments(recycler, comments, this, false, this, hasVotes, isReadOnly, !isGroupComments);

        // Load-more is turned off when nothing came back or the host reports no further pages.
        if (comments.isEmpty() || !more) {
            closeLoadMore();
        }

        recycler.setAdapter(adapter);
        // The switch and post button become active only now that the list and adapter exist.
        swPendingApproval.setClickable(true);
        postButton.setOnClickListener(postListener);

        showPostsPendingApproval = showPendingApproval;
        pendingApproval.setVisibility(showPendingApproval ? View.VISIBLE : View.GONE);
    }

    /**
     * Every comment with a matching id is updated. A vote of "up" sets myVote to 1 and any other
     * string sets it to -1, so "down" gives -1.
     */
    public void updateVotes(int commentId, int votes, String vote) {
        for (final S_Comment c : comments) {
            if (c.getCommentId() == commentId) {
                c.setVotes(votes);
                if (vote.equals("up"))
                    c.setMyVote(1);
                else
                    c.setMyVote(-1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes only the first comment with this id. When that empties the list, the empty state is
     * shown.
     */
    protected void removeComment(int id) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommentId() == id) {
                comments.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if (comments.isEmpty()) {
            showEmptyState();
        }
    }

    /**
     * The adapter's loading state ends first, then the page is appended to the existing list. For
     * example, a page of 0 comments, or more == false, turns load-more off.
     */
    protected void setMoreResults(ArrayList<S_Comment> comments, boolean showPendingApproval, boolean more) {
        adapter.onLoadMoreComplete();
        if (comments.size() == 0 || !more) {
            closeLoadMore();
        }
        this.comments.addAll(comments);
        adapter.notifyDataSetChanged();

        showPostsPendingApproval = showPendingApproval;
        pendingApproval.setVisibility(showPendingApproval ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs the adapter, so it can only run after setResults.
     */
    private void closeLoadMore() {
        adapter.disableLoadMore();
    }

    /**
     * Saves the matching comment in the arguments under "updateComment" so update() can later
     * replay it to the host. Only the first match is used, and nothing happens without a host.
     */
    @Override
    public void onReplyPressed(int commentId) {
        if (mListener != null) {
            for (S_Comment comment : comments) {
                if (comment.getCommentId() == commentId) {
                    mListener.onReplyPressed(comment);
                    getArguments().putSerializable("updateComment", comment);
                    return;
                }
            }
        }
    }

    @Override
    public void onDeleteComment(int id) {
        mListener.onDeleteComment(id);
    }

    /**
     * A null comment only refreshes the list. Otherwise the comment with the same id is replaced
     * in place, keeping its position, and if no id matches nothing is refreshed.
     */
    public void updateComment(S_Comment c) {
        if (c == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommentId() == c.getCommentId()) {
                comments.remove(i);
                comments.add(i, c);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onVoteUp(int id) {
        if (mListener == null) {
            return;
        }
        mListener.onVoteUp(id);
    }

    @Override
    public void onVoteDown(int id) {
        if (mListener == null) {
            return;
        }
        mListener.onVoteDown(id);
    }

    @Override
    public void onLoadMore() {
        if (mListener == null) {
            return;
        }
        // The start index is the current count, so with 20 loaded the host is asked for comments
        // from index 20.
        mListener.onLoadMore(comments.size(), swPendingApproval.isChecked());
    }

    /**
     * This method, showList and showProgressBar each show exactly one of the list, the empty state
     * and the progress bar.
     */
    private void showEmptyState() {
        recycler.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showList() {
        recycler.setVisibility(View.VISIBLE);
        emptyStateContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        recycler.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The argument is used as a position in comments, not matched against comment ids. The comment
     * at that position supplies the discussion id and comment id. The dialog cannot be cancelled,
     * so only OK or Cancel closes it.
     */
    @Override
    public void onApprovalPendingComment(final int commentId) {
        new AlertDialog.Builder(getContext())
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request starts only after OK, using courseId as the cid field.
                        new ApprovalPendingComment(comments.get(commentId).getDiscussionId(), courseId, comments.get(commentId).getCommentId()).execute();
                    }

                })
                .setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onDeletePendingComment(final int commentId) {
        new AlertDialog.Builder(getContext())
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeletePendingComment(comments.get(commentId).getDiscussionId(), courseId, comments.get(commentId).getCommentId()).execute();
                    }

                })
                .setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Sends an approveComment form POST for one pending comment. On success it removes that
     * comment from the list, since it is no longer pending.
     */
    protected class ApprovalPendingComment extends AsyncTask<String, Void, String> {
        private int discussionId;
        private int cid;
        private int commentId;

        ApprovalPendingComment(int discussionId, int cid, int commentId) {
            this.discussionId = discussionId;
            this.cid = cid;
            this.commentId = commentId;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                String url = Utils.proxyDomain + "course/card/actions/actions.php?";
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "approveComment");

                params.put("discussionId", String.valueOf(discussionId));
                params.put("cid", String.valueOf(cid));
                params.put("comment_id", String.valueOf(commentId));

                String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

                // A null or empty response becomes null, which onPostExecute shows as an error.
                if (result != null && !result.equalsIgnoreCase("")) {
                    return result;
                }
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            try {
                JSONObject request = new JSONObject(result);
                if (request.has("status")) {
                    // Only status 200 changes the list. A missing status or any other value leaves
                    // it as it is, and optInt's default of 0 counts as failure.
                    if (request.optInt("status", 0) == 200) {
                        for (int i = 0; i < comments.size(); i++) {
                            if (comments.get(i).getCommentId() == commentId) {
                                comments.remove(i);
                                adapter.notifyDataSetChanged();
                                // Shows the empty state once the last pending comment has been
                                // removed.
                                if (comments.isEmpty()) {
                                    showEmptyState();
                                }
                                return;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A response that is not valid JSON is logged and shown as an error.
                Utils.log(e);
                Utils.showErrorCrouton(getActivity());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.showErrorCrouton(getActivity());
        }
    }

    /**
     * Works like ApprovalPendingComment but sends deleteComment, and on status 200 removes the
     * comment from the list.
     */
    protected class DeletePendingComment extends AsyncTask<String, Void, String> {
        private int discussionId;
        private int cid;
        private int commentId;

        DeletePendingComment(int discussionId, int cid, int commentId) {
            this.discussionId = discussionId;
            this.cid = cid;
            this.commentId = commentId;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                String url = Utils.proxyDomain + "course/card/actions/actions.php?";
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "deleteComment");

                params.put("discussionId", String.valueOf(discussionId));
                // Adds fromApproval=1, which the approve request does not send.
                params.put("fromApproval", "1");
                params.put("cid", String.valueOf(cid));
                params.put("comment_id", String.valueOf(commentId));

                String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

                if (result != null && !result.equalsIgnoreCase("")) {
                    return result;
                }
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            try {
                JSONObject request = new JSONObject(result);
                if (request.has("status")) {
                    if (request.optInt("status", 0) == 200) {
                        // The comment is matched by its id here, not by the position used to build
                        // the request.
                        for (int i = 0; i < comments.size(); i++) {
                            if (comments.get(i).getCommentId() == commentId) {
                                comments.remove(i);
                                adapter.notifyDataSetChanged();
                                if (comments.isEmpty()) {
                                    showEmptyState();
                                }
                                return;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Utils.log(e);
                Utils.showErrorCrouton(getActivity());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.showErrorCrouton(getActivity());
        }
    }
}
