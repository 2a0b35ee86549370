/*
 * Binds discussion comments into recycler rows that show the author, the text, a preview of the
 * latest reply, delete and vote controls, and approve/delete buttons for comments awaiting
 * approval. The adapter keeps its own reference to the list it also passes to the footer base
 * class. Each bind stores the row position as a view tag, and shared click listeners read that tag
 * back to find the comment and pass its id to the OnListInteractionListener. Flags set in the
 * constructor choose the mode: replies mode hides the reply button, read-only hides reply and
 * delete, no-votes hides the vote controls, and pending-approval mode recolours rows and swaps the
 * reply and vote areas for approve/delete buttons.
 */
package core.schoox.discussion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Comments extends AbstractRecyclerViewFooterAdapter<S_Comment> {
    private Context context;
    /**
     * These mode flags are set only in the constructor, so every row in one adapter instance is
     * bound under the same mode.
     */
    private boolean areReplies, hasVotes, isReadOnly, showPendingApprovalComments;
    private OnListInteractionListener listener;
    /**
     * Holds only the comment of the row bound most recently and is overwritten on each bind, which
     * is why the click listeners look the comment up again by tag instead of reading this field.
     */
    private S_Comment tempComment;
    private ArrayList<S_Comment> comments;
    private LoadMoreListView.OnLoadMoreListener loadMoreListener;

    public Adapter_Comments(RecyclerView recyclerView, List<S_Comment> comments, LoadMoreListView.OnLoadMoreListener loadMoreListener,
                            boolean areReplies, final OnListInteractionListener listener, boolean hasVotes,
                            boolean isReadOnl, boolean showPendingApprovalComments) {
        super(recyclerView, comments, loadMoreListener);
        context = recyclerView.getContext();
        // The cast means the caller must pass an ArrayList; any other List implementation throws
        // ClassCastException here. super receives the same reference, so positions handed to the
        // bind method index into this list.
        this.comments = (ArrayList<S_Comment>) comments;
        this.areReplies = areReplies;
        this.listener = listener;
        this.hasVotes = hasVotes;
        isReadOnly = isReadOnl;
        this.showPendingApprovalComments = showPendingApprovalComments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discussion_comment_with_reply, parent, false));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // A null list binds nothing, and the row keeps whatever the recycled holder showed last.
        if (holder instanceof MyHolder && comments != null) {
            MyHolder myHolder = (MyHolder) holder;
            tempComment = comments.get(position);
            myHolder.replyTitle.setText(Utils.getMobileText("Reply"));
            // The reply preview appears only when the reply count is positive, and getLatestReply
            // is dereferenced without a check, so a comment that reports replies must also carry a
            // latest reply.
            if (tempComment.getReplies() > 0) {
                myHolder.replyLayout.setVisibility(View.VISIBLE);
                myHolder.previousReplies.setVisibility(View.VISIBLE);
                // The translated template must keep its %d: a count of 3 becomes "3 previous
                // replies".
                myHolder.previousReplies.setText(String.format(Utils.getMobileText("%d previous replies"), tempComment.getReplies()));
                myHolder.replyUserName.setText(tempComment.getLatestReply().getName());
                Picasso.get().load(tempComment.getLatestReply().getPictureUrl()).placeholder(R.drawable.no_user_image).into(myHolder.replyUserImage);
                Utils.addUrlEnabledMessage(myHolder.replyText,tempComment.getLatestReply().getComment());
            } else {
                // Visibility is reset in both branches because holders are recycled; a holder that
                // last showed a reply preview would otherwise keep it.
                myHolder.replyLayout.setVisibility(View.GONE);
                myHolder.previousReplies.setVisibility(View.GONE);
            }
            Utils.addUrlEnabledMessage(myHolder.userName, tempComment.getName());
            Utils.addUrlEnabledMessage(myHolder.comment, tempComment.getComment());
            Picasso.get().load(tempComment.getPictureUrl()).placeholder(R.drawable.no_user_image).into(myHolder.userImage);
            // Reply rows cannot be replied to, so the row click is cleared; this also removes a
            // listener a recycled holder picked up from an earlier bind.
            if (areReplies) {
                myHolder.replyLinear.setVisibility(View.GONE);
                myHolder.mView.setOnClickListener(null);
            } else {
                myHolder.replyLinear.setVisibility(isReadOnly ? View.GONE : View.VISIBLE);
                // Both the reply button and the whole row carry the position tag and share
                // replyListener, so tapping either one opens a reply to this comment.
                myHolder.replyLinear.setTag(position);
                myHolder.replyLinear.setOnClickListener(replyListener);
                myHolder.mView.setTag(position);
                myHolder.mView.setOnClickListener(replyListener);
            }
            // Delete is hidden when the comment cannot be deleted, when the view is read-only, or
            // when a pending comment is shown in moderation mode; pending rows get their own
            // delete button further down.
            if (!tempComment.canDelete() || isReadOnly || (!tempComment.isApproved() && showPendingApprovalComments)) {
                myHolder.delete.setVisibility(View.GONE);
            } else {
                myHolder.delete.setVisibility(View.VISIBLE);
                myHolder.delete.setTag(position);
                myHolder.delete.setOnClickListener(deleteListener);
            }

            // This runs after the branch above and overrides it: in replies mode the row at
            // position 0 never shows delete, even when canDelete is true.
            if (position == 0 && areReplies)
                myHolder.delete.setVisibility(View.GONE);

            // getMyVote selects the arrow state. With 0, both arrows are shown and clickable
            // unless the comment is the user's own. With 1, only the up arrow shows, using the off
            // icon and no listener. With -1, the same applies to the down arrow. Any other value
            // hides both arrows.
            if (tempComment.getMyVote() == 0) {
                if (tempComment.isMe()) {
                    myHolder.downVote.setVisibility(View.GONE);
                    myHolder.upVote.setVisibility(View.GONE);
                } else {
                    myHolder.upVote.setImageResource(R.drawable.icon_up_vote_phone);
                    myHolder.downVote.setImageResource(R.drawable.icon_down_vote_phone);
                    myHolder.downVote.setVisibility(View.VISIBLE);
                    myHolder.downVote.setTag(position);
                    myHolder.downVote.setOnClickListener(downVoteListener);
                    myHolder.upVote.setVisibility(View.VISIBLE);
                    myHolder.upVote.setTag(position);
                    myHolder.upVote.setOnClickListener(upVoteListener);
                }
            } else if (tempComment.getMyVote() == 1) {
                myHolder.downVote.setVisibility(View.GONE);
                myHolder.upVote.setVisibility(View.VISIBLE);
                myHolder.upVote.setImageResource(R.drawable.icon_up_vote_off_phone);
                myHolder.upVote.setOnClickListener(null);
            } else if (tempComment.getMyVote() == -1) {
                myHolder.upVote.setVisibility(View.GONE);
                myHolder.downVote.setVisibility(View.VISIBLE);
                myHolder.downVote.setImageResource(R.drawable.icon_down_vote_off_phone);
                myHolder.downVote.setOnClickListener(null);
            } else {
                myHolder.upVote.setVisibility(View.GONE);
                myHolder.downVote.setVisibility(View.GONE);
            }

            // A vote total of 5 is shown as "(5)".
            myHolder.votesNum.setText("(" + tempComment.getVotes() + ")");
            myHolder.time.setText(tempComment.getDateAdd());

            // This check runs after the vote branch so that it hides the arrows whatever vote
            // state that branch chose.
            if (!hasVotes) {
                myHolder.downVote.setVisibility(View.GONE);
                myHolder.upVote.setVisibility(View.GONE);
                myHolder.votesNum.setVisibility(View.GONE);
                myHolder.voteTitle.setVisibility(View.GONE);
            }

            // The approve and pending-delete buttons are wired on every row, even where they stay
            // hidden. They report the row position, not the comment id, and call listener without
            // checking it for null.
            myHolder.txApproveButton.setText(Utils.getMobileText("Approve"));
            myHolder.approveButton.setTag(position);
            myHolder.approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    listener.onApprovalPendingComment(index);
                }
            });

            myHolder.txDeleteButton.setText(Utils.getMobileText("Delete"));
            myHolder.deleteButton.setTag(position);
            myHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    listener.onDeletePendingComment(index);
                }
            });

            // In moderation mode, approved rows get a blue line, grey text and the vote area.
            // Pending rows get red line and text and show the approve/delete buttons, while the
            // reply, vote, delete and reply-preview views are hidden.
            if (showPendingApprovalComments) {
                if (tempComment.isApproved()) {
                    myHolder.line.setBackgroundColor(Application_Schoox.getInstance().getResources().getColor(R.color.blue_france));
                    myHolder.lineButtonContainer.setVisibility(View.GONE);
                    myHolder.buttonContainer.setVisibility(View.GONE);
                    myHolder.voteLinear.setVisibility(View.VISIBLE);
                    myHolder.comment.setTextColor(Application_Schoox.getInstance().getResources().getColor(R.color.grey_text));
                } else {
                    myHolder.delete.setVisibility(View.GONE);
                    myHolder.line.setBackgroundColor(Application_Schoox.getInstance().getResources().getColor(R.color.exam_red));
                    myHolder.lineButtonContainer.setVisibility(View.VISIBLE);
                    myHolder.buttonContainer.setVisibility(View.VISIBLE);
                    myHolder.replyLinear.setVisibility(View.GONE);
                    myHolder.voteLinear.setVisibility(View.GONE);
                    myHolder.comment.setTextColor(Application_Schoox.getInstance().getResources().getColor(R.color.exam_red));
                    myHolder.previousReplies.setVisibility(View.GONE);
                    myHolder.replyLayout.setVisibility(View.GONE);
                }


            }

        }
    }

    /**
     * Looks up every view in discussion_comment_with_reply once per holder so binding does not
     * search the view tree again. mView and itemView refer to the same root view.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public View mView;
        protected ImageView userImage, delete, downVote, upVote, replyUserImage;
        protected TextView userName, comment, replyTitle, time, voteTitle, votesNum, previousReplies,
                replyUserName, replyText;
        protected LinearLayout replyLinear;
        protected RelativeLayout replyLayout;
        private RelativeLayout approveButton;
        private RelativeLayout deleteButton;
        private TextView txApproveButton;
        private TextView txDeleteButton;
        private LinearLayout voteLinear;
        private LinearLayout buttonContainer;
        private View line;
        private View lineButtonContainer;

        public MyHolder(View view) {
            super(view);
            mView = view;
            userImage = mView.findViewById(R.id.user_image);
            userName = mView.findViewById(R.id.user_name);
            comment = mView.findViewById(R.id.comment);
            delete = mView.findViewById(R.id.delete);
            replyTitle = mView.findViewById(R.id.reply_title);
            replyLinear = mView.findViewById(R.id.reply_btn);
            time = mView.findViewById(R.id.time);
            downVote = mView.findViewById(R.id.down_arrow);
            upVote = mView.findViewById(R.id.up_arrow);
            voteTitle = mView.findViewById(R.id.votes_title);
            votesNum = mView.findViewById(R.id.count_green);
            previousReplies = mView.findViewById(R.id.previous_replies);
            replyLayout = mView.findViewById(R.id.reply_relative);
            replyUserImage = mView.findViewById(R.id.reply_user_image);
            replyUserName = mView.findViewById(R.id.reply_user_name);
            replyText = mView.findViewById(R.id.reply_text);

            line = itemView.findViewById(R.id.line);
            txApproveButton = itemView.findViewById(R.id.tx_approve_button);
            txDeleteButton = itemView.findViewById(R.id.tx_delete_button);
            approveButton = itemView.findViewById(R.id.approve_button);
            deleteButton = itemView.findViewById(R.id.delete_button);
            buttonContainer = itemView.findViewById(R.id.button_container);
            voteLinear = itemView.findViewById(R.id.vote_linear);
            lineButtonContainer = itemView.findViewById(R.id.line_button_container);

        }
    }

    /**
     * In moderation mode only approved comments forward a reply press; taps on pending rows do
     * nothing. Outside moderation every tap forwards the comment id.
     */
    private View.OnClickListener replyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            S_Comment comment = comments.get(index);
            if (listener != null) {
                if (showPendingApprovalComments) {
                    if (comment.isApproved()) {
                        listener.onReplyPressed(comment.getCommentId());
                    }
                } else {
                    listener.onReplyPressed(comment.getCommentId());
                }
            }
        }
    };
    /**
     * Reached only from rows where the delete icon was shown and tagged, and sends the comment id
     * rather than the position.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            S_Comment comment = comments.get(index);
            if (listener == null)
                return;

            listener.onDeleteComment(comment.getCommentId());

        }
    };

    /**
     * Attached only when getMyVote is 0 and the comment is not the user's own, so a vote already
     * cast cannot be sent again from its arrow.
     */
    private View.OnClickListener upVoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            S_Comment comment = comments.get(index);
            if (listener == null)
                return;

            listener.onVoteUp(comment.getCommentId());

        }
    };

    private View.OnClickListener downVoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            S_Comment comment = comments.get(index);
            if (listener == null)
                return;

            listener.onVoteDown(comment.getCommentId());

        }
    };

    /**
     * The first four callbacks receive comment ids; the two pending-approval callbacks receive row
     * positions into the adapter's list.
     */
    protected interface OnListInteractionListener {
        void onDeleteComment(int commentId);

        void onVoteUp(int commentId);

        void onVoteDown(int commentId);

        void onReplyPressed(int commentId);

        void onApprovalPendingComment(int position);

        void onDeletePendingComment(int position);
    }

}
