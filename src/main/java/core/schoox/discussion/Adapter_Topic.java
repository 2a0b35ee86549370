/*
 * Shows discussion topics in a recycler list with an optional trailing loader row, optional
 * section headers, a delete button, and approve/reject buttons for topics awaiting moderation. The
 * list passed in is used directly; getItemCount adds one extra row while the loading flag is set,
 * and getItemViewType turns that last row into the loader. When headers are on, a header is drawn
 * at position 0 and at sectionPosition, labelled by that topic's lecture id. Row, delete, approve
 * and reject clicks all report the row position to AdapterListener, never a topic id.
 */
package core.schoox.discussion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Topic extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<S_Topic> topics = new ArrayList<S_Topic>();
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private boolean isLoading;
    private AdapterListener listener;
    private int sectionPosition;
    private boolean showHeaders;
    private boolean showPendingApprovalTopics;

    public Adapter_Topic(Context context, List<S_Topic> topicsList, AdapterListener listener, boolean showHeaders, boolean showPendingApprovalTopics) {
        // The raw cast means the caller must pass an ArrayList. The field shares the caller's
        // list, so items the caller adds appear here once the adapter is notified.
        this.topics = (ArrayList) topicsList;
        this.context = context;
        this.listener = listener;
        this.sectionPosition = 0;
        this.showHeaders = showHeaders;
        this.showPendingApprovalTopics = showPendingApprovalTopics;
        // sectionPosition becomes the first topic with lecture id 0. For lecture ids [5, 5, 0, 0]
        // it is 2, so headers appear at 0 ("Lecture Discussions") and 2 ("General Discussions").
        // If no such topic exists, or it is first, it stays 0 and only one header is drawn.
        if (showHeaders) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).getLectureId() == 0) {
                    sectionPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // While loading, one extra row is counted after the topics, so 10 topics give 11 rows.
        return topics.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final row becomes a loader, and only while the loading flag is set.
        return (isLoading && position == getItemCount() - 1) ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * The adapter sends no notification here; the caller has to notify it, because the item count
     * changes with this flag.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    /**
     * The constructor computes the section position only once, so a caller that changes the list
     * must set it again here for the general header to move.
     */
    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders fail this check and bind nothing.
        if (holder instanceof TopicHolder) {
            TopicHolder view = (TopicHolder) holder;
            S_Topic topic = topics.get(position);
            // The position tag lets the shared topicListener report which row was tapped.
            view.mView.setTag(Integer.valueOf(position));
            view.mView.setOnClickListener(topicListener);
            view.createdDay.setText(topic.getCreatedDateString());
            // The last-post date must be non-null; an empty string hides the whole "posted" line.
            if (!topic.getDateLastInsertString().isEmpty()) {
                view.postedLayout.setVisibility(View.VISIBLE);
                view.postedDay.setText(topic.getDateLastInsertString());
            } else
                view.postedLayout.setVisibility(View.GONE);
            view.postsTitle.setText(Utils.getMobileText("Posts"));
            view.viewsTitle.setText(Utils.getMobileText("Views"));
            view.votesTitle.setText(Utils.getMobileText("Votes"));
            Utils.addUrlEnabledMessage(view.topicTitle, topic.getDiscussionTitle());
            view.postsNum.setText(Integer.toString(topic.getPostsNum()));
            view.viewsNum.setText(Integer.toString(topic.getViewsNum()));
            view.votesNum.setText(Integer.toString(topic.getVotesNum()));

            view.delete.setText(Utils.getMobileText("Delete"));
            // Visibility is set in both branches because holders are recycled.
            if (!topic.hasDeleteButton()) {
                view.delete.setVisibility(View.GONE);
            } else {
                view.delete.setVisibility(View.VISIBLE);
                view.delete.setTag(Integer.valueOf(position));
                view.delete.setOnClickListener(deleteListener);
            }

            if (!showHeaders)
                view.header.setVisibility(View.GONE);
            else {
                // A header shows only at position 0 and at sectionPosition. Its text follows the
                // lecture id of the topic in that row: a positive id gives the lecture heading,
                // anything else the general one.
                if (position != 0 && position != sectionPosition)
                    view.header.setVisibility(View.GONE);
                else {

                    view.header.setVisibility(View.VISIBLE);
                    if (topic.getLectureId() > 0)
                        view.header.setText(Utils.getMobileText("Lecture Discussions"));
                    else
                        view.header.setText(Utils.getMobileText("General Discussions"));
                }
            }

            view.approve.setText(Utils.getMobileText("Approve"));
            view.approve.setTag(position);
            // The approve and reject buttons are wired on every row and report positions; listener
            // is called here without a null check, so it must be supplied whenever moderation mode
            // can show these buttons.
            view.approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    listener.onApprovalPendingTopics(index);
                }
            });
            view.reject.setText(Utils.getMobileText("Reject and Delete"));
            view.reject.setTag(position);
            view.reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    listener.onDeletePendingTopics(index);
                }
            });

            // In moderation mode, approved topics show the creation, detail and vote areas with
            // approve/reject hidden and unclickable. Pending topics hide their creation and detail
            // areas and delete, and show approve/reject. Outside moderation, approve/reject are
            // always hidden.
            if (showPendingApprovalTopics) {
                if (topic.isApproved()) {
                    view.creationLayout.setVisibility(View.VISIBLE);
                    view.detailsLayout.setVisibility(View.VISIBLE);
                    view.votesLayout.setVisibility(View.VISIBLE);
                    view.approve.setVisibility(View.GONE);
                    view.reject.setVisibility(View.GONE);
                    view.approve.setClickable(false);
                    view.reject.setClickable(false);
                } else {
                    view.creationLayout.setVisibility(View.GONE);
                    view.detailsLayout.setVisibility(View.GONE);
                    view.delete.setVisibility(View.GONE);
                    view.approve.setVisibility(View.VISIBLE);
                    view.reject.setVisibility(View.VISIBLE);
                    view.approve.setClickable(true);
                    view.reject.setClickable(true);
                }

            } else {
                view.approve.setVisibility(View.GONE);
                view.reject.setVisibility(View.GONE);
                view.approve.setClickable(false);
                view.reject.setClickable(false);
            }

            // The container stays visible when the topic has a delete button or is a pending topic
            // in moderation mode. For example, an approved topic without delete hides it, while a
            // pending topic in moderation keeps it even without delete.
            if (!topic.hasDeleteButton() && (topic.isApproved() || !showPendingApprovalTopics)) {
                view.buttonsLayout.setVisibility(View.GONE);
            } else {
                view.buttonsLayout.setVisibility(View.VISIBLE);
            }


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == ITEM_NORMAL ? R.layout.topic_row : R.layout.list_loader_item, null);
        if (viewType == ITEM_NORMAL)
            holder = new TopicHolder(view);
        else
            holder = new LoaderViewHolder(view);
        return holder;
    }

    /**
     * Looks up the row's views once per holder from topic_row.
     */
    protected class TopicHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView header, topicTitle, viewsTitle, viewsNum, postsTitle, postsNum, createdDay, postedDay
                , votesTitle, votesNum, delete, approve, reject;
        LinearLayout creationLayout, postedLayout, detailsLayout, votesLayout;
        RelativeLayout buttonsLayout;

        public TopicHolder(View view) {
            super(view);
            mView = view;
            header = mView.findViewById(R.id.header);
            topicTitle = mView.findViewById(R.id.title);
            postsTitle = mView.findViewById(R.id.title_posts);
            postsNum = mView.findViewById(R.id.no_posts);
            viewsTitle = mView.findViewById(R.id.title_views);
            viewsNum = mView.findViewById(R.id.no_views);
            createdDay = mView.findViewById(R.id.created_day_tv);
            postedDay = mView.findViewById(R.id.posted_day_tv);
            votesTitle = mView.findViewById(R.id.votes_title_tv);
            votesNum = mView.findViewById(R.id.votes_number_tv);
            creationLayout = mView.findViewById(R.id.topics_creation_ll);
            postedLayout = mView.findViewById(R.id.topics_posted_ll);
            detailsLayout = mView.findViewById(R.id.topics_detail_ll);
            votesLayout = mView.findViewById(R.id.topics_votes_ll);
            delete = mView.findViewById(R.id.delete);
            approve = mView.findViewById(R.id.approve);
            reject = mView.findViewById(R.id.reject);
            buttonsLayout = mView.findViewById(R.id.buttons_container);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sends the row position rather than a topic id; it is attached only to rows whose topic has a
     * delete button.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            if (listener == null)
                return;

            listener.onDeletePressed(index);

        }
    };

    /**
     * Attached to every topic row, so tapping anywhere on a row selects it by position.
     */
    private View.OnClickListener topicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            if (listener == null)
                return;

            listener.onTopicSelected(index);

        }
    };

    /**
     * Every index passed to these callbacks is a row position in the topic list; none of them is
     * an id.
     */
    public interface AdapterListener {
        void onTopicSelected(int index);

        void onDeletePressed(int index);

        void onApprovalPendingTopics(int index);

        void onDeletePendingTopics(int index);
    }
}
