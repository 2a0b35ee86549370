/*
 * Backs a RecyclerView of course reviews, each with at most one reply, plus an optional trailing
 * loader row that shows while more reviews are fetched. The caller's review list is grown through
 * addReviews or replaced through setAllReviews, and setLoading toggles the extra row. getItemCount
 * and getItemViewType both read isLoading, so when the loader shows it sits at the last position.
 * onCreateViewHolder picks the layout by view type, and onBindViewHolder fills only review rows.
 * Delete, reply, edit-reply and delete-reply taps go to the ActionListener with the bound review;
 * this adapter does not change the list on those taps.
 */
package core.schoox.course_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView12;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_CourseReview  extends RecyclerView.Adapter {
 
    private Context context;
    private Adapter_CourseReview thisAdapter;
    private ArrayList<S_Review> allReviews;

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * When true, one extra row follows the reviews. Change it only through setLoading so
     * RecyclerView is told about the inserted or removed row.
     */
    private boolean isLoading;
    private ActionListener listener;

    /**
     * Keeps the passed list reference, not a copy, so addReviews and removeOnPosition also change
     * the caller's list.
     */
    public Adapter_CourseReview(Context context, ArrayList<S_Review> allReviews, ActionListener  listener) {
        this.context = context;
        this.allReviews = allReviews;
        this.thisAdapter = this;
        this.listener = listener;
    }

    public ArrayList<S_Review> getAllReviews() {
        return allReviews;
    }

    /**
     * Swaps the list reference and redraws every row, whereas addReviews appends into the current
     * list.
     */
    public void setAllReviews(ArrayList<S_Review> allReviews) {
        this.allReviews = allReviews;notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so the count sent on notify is the number of new reviews.
     * For example, with 10 reviews and 5 added, positions 10 to 14 are inserted, and a showing
     * loader moves from 10 to 15.
     */
    public void addReviews(ArrayList<S_Review> allReviews) {
        int start = this.allReviews.size();
        this.allReviews.addAll(allReviews);
        notifyItemRangeInserted(start, allReviews.size());
    }

    /**
     * Looks up every view of a review row once, including the reply block and the action icons, so
     * binding does no view lookups.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder{
        private View root;
        private TextView name, date;
        private TextView review;
        private RoundedImageView12 icon;
        private ProgressBar progressBar;
        private ImageView deleteReview;

        private View line;
        private LinearLayout replyContainer;
        private RoundedImageView12 iconReply;
        private TextView nameReply;
        private ImageView editReply;
        private ImageView deleteReply;
        private TextView reply;
        private TextView replyBtnText;
        private LinearLayout replyBtn;
        private RelativeLayout starsRelative;
        private TextView reviewLabel;

        public ViewHolder1(View itemView) {
            super(itemView);
            this.root = itemView;
            icon = itemView.findViewById(R.id.icon_image_view);
            name =  itemView.findViewById(R.id.tv_name);
            date =  itemView.findViewById(R.id.tv_date);
            review =  itemView.findViewById(R.id.tv_review);
            progressBar = itemView.findViewById(R.id.progress);
            deleteReview = itemView.findViewById(R.id.delete_review);

            line = itemView.findViewById(R.id.line);
            replyContainer = itemView.findViewById(R.id.reply_container);
            iconReply = itemView.findViewById(R.id.reply_icon_image_view);
            nameReply =  itemView.findViewById(R.id.tv_name_reply);
            editReply = itemView.findViewById(R.id.edit_reply);
            deleteReply =itemView.findViewById(R.id.delete_reply);
            reply = itemView.findViewById(R.id.tv_reply);
            replyBtn = itemView.findViewById(R.id.reply_btn);
            replyBtnText = itemView.findViewById(R.id.tv_reply_btn);
            starsRelative = itemView.findViewById(R.id.stars_relative);
            reviewLabel = itemView.findViewById(R.id.review_label);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view2) {
            super(view2);
        }

    }

    /**
     * Normal rows are inflated with the RecyclerView as parent so their layout params are
     * resolved. The loader layout is inflated with no parent.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewItem = inflater.inflate( viewType == ITEM_NORMAL ? R.layout.row_details_review : R.layout.list_loader_item, viewType == ITEM_NORMAL ? viewGroup : null, false);
        return viewType == ITEM_NORMAL ? new ViewHolder1(viewItem) :  new LoaderViewHolder(viewItem);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the loader, and only while loading. For example, 3 reviews
        // while loading gives a count of 4, and position 3 is the loader.
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        return allReviews.size() + (isLoading ? 1 : 0);
    }

    /**
     * Changing the flag inserts or removes the loader row after the reviews.
     */
    public void setLoading(boolean loading) {
        // Ignoring same-value calls stops RecyclerView from being told about a row that was
        // already added or already removed.
        if (loading != isLoading) {
            this.isLoading = loading;
            // The flag is set first so getItemCount already matches the change. Index
            // allReviews.size() is the slot just after the last review, which is where the loader
            // lives.
            if (loading) notifyItemInserted(allReviews.size()); else notifyItemRemoved(allReviews.size());
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Every callback receives the review object itself rather than its position, so a caller that
     * needs the position must look it up.
     */
    public interface ActionListener {
        void onReply(S_Review allReviews);
        void onEditReply(S_Review allReviews);
        void onDeleteReply(S_Review allReviews);
        void onDeleteReview(S_Review item);
    }

    class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

        // Loader rows carry no data, so only review rows get bound.
        if(viewHolder instanceof ViewHolder1) {
            final ViewHolder1 viewHolder1 = (ViewHolder1) viewHolder;
            final S_Review s_review = allReviews.get(i);
            viewHolder1.name.setText(allReviews.get(i).getUserName());
            viewHolder1.date.setText(s_review.getWhen());
            Picasso.get().load(s_review.getImage()).placeholder(R.drawable.no_user_image).into(viewHolder1.icon);

            viewHolder1.reviewLabel.setText(Utils.getMobileText("Your review"));
            // The current user's own review shows the "Your review" label instead of stars. Other
            // reviews show stars, which stay INVISIBLE (still taking space) when the rating is
            // zero.
            if (s_review.getUserId() == Application_Schoox.getInstance().getStoredUserId()){
                viewHolder1.reviewLabel.setVisibility(View.VISIBLE);
                viewHolder1.starsRelative.setVisibility(View.GONE);
            }else{
                if (s_review.getRating()*20 == 0){
                    viewHolder1.starsRelative.setVisibility(View.INVISIBLE);
                }else {
                    viewHolder1.starsRelative.setVisibility(View.VISIBLE);
                }
                viewHolder1.reviewLabel.setVisibility(View.GONE);
            }
            // The rating is scaled by 20 for the bar, so a rating of 4 gives progress 80.
            viewHolder1.progressBar.setProgress(s_review.getRating()*20);
            Utils.addUrlEnabledMessage(viewHolder1.review, s_review.getText());
            viewHolder1.deleteReview.setVisibility(s_review.isCanDelete() ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind so that a recycled row reports the review it
            // now shows, not the one it showed before.
            viewHolder1.deleteReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {listener.onDeleteReview(s_review);
                }
            });
            viewHolder1.replyBtnText.setText(Utils.getMobileText("Reply"));
            viewHolder1.replyBtn.setVisibility(s_review.isCanReply() ? View.VISIBLE : View.GONE);
            viewHolder1.replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {listener.onReply(s_review);
                }
            });

            // Both branches set all three reply views, because a recycled row may still show the
            // previous review's reply.
            if (s_review.isHasReply()) {
                viewHolder1.line.setVisibility(View.VISIBLE);
                viewHolder1.replyContainer.setVisibility(View.VISIBLE);
                viewHolder1.reply.setVisibility(View.VISIBLE);

                // getReply() is read only on this branch, after isHasReply() returned true.
                Picasso.get().load(s_review.getReply().getImage()).placeholder(R.drawable.no_user_image).into(viewHolder1.iconReply);
                viewHolder1.nameReply.setText(s_review.getReply().getUserName());
                Utils.addUrlEnabledMessage(viewHolder1.reply, s_review.getReply().getText());
                viewHolder1.editReply.setVisibility(s_review.isCanEditReply() ? View.VISIBLE : View.GONE);
                viewHolder1.deleteReply.setVisibility(s_review.isCanDeleteReply() ? View.VISIBLE : View.GONE);
                viewHolder1.editReply.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {listener.onEditReply(s_review);
                    }
                });
                viewHolder1.deleteReply.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {listener.onDeleteReply(s_review);}
                });
            }else{
                viewHolder1.line.setVisibility(View.GONE);
                viewHolder1.replyContainer.setVisibility(View.GONE);
                viewHolder1.reply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes from the shared list and redraws all rows. The position must be a review index: the
     * loader's index equals the list size, and List.remove throws on it.
     */
    public void removeOnPosition(int position) {
        allReviews.remove(position);
        notifyDataSetChanged();
    }
}
