/*
 * Shows performance-review comments in a RecyclerView, one row per item of a list the adapter
 * holds and callers can read back or replace. Each row loads the author photo with Picasso, sets
 * name, date and link-enabled text, and shows a delete control only for items flagged as
 * deletable. A click on that control is forwarded to the registered OnDeleteCommentListener.
 * Adding, removing or replacing items refreshes the whole list through notifyDataSetChanged.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Adapter_PerformanceReviewsCommentItem extends RecyclerView.Adapter {

	private OnDeleteCommentListener listener;
	/**
	 * Starts empty so getItemCount works before any list is set; setCommentsList swaps in the
	 * caller's reference, so afterwards the adapter reads and changes that same list.
	 */
	private ArrayList<S_PerformanceReviewCommentListItem> comments = new ArrayList<>();

	Adapter_PerformanceReviewsCommentItem() {

	}

	public void addComment(S_PerformanceReviewCommentListItem comment) {
		// Inserting at index getItemCount() appends, so a new comment becomes the last row, which
		// the fragment then scrolls to.
		this.comments.add(getItemCount(), comment);
		notifyDataSetChanged();
	}

	public S_PerformanceReviewCommentListItem getComment(int position) {
		return comments.get(position);
	}

	/**
	 * Returns the live list, not a copy; changes made through it do not call notifyDataSetChanged.
	 */
	public ArrayList<S_PerformanceReviewCommentListItem> getCommentsList() {
		return comments;
	}

	@Override
	public int getItemCount() {
		return comments.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
		if (holder instanceof ViewHolder) {
			final S_PerformanceReviewCommentListItem item = comments.get(pos);
			ViewHolder vh = (ViewHolder) holder;
			Picasso.get().load(item.getUserPhoto()).error(R.drawable.no_user_image).into(vh.userImage);
			vh.userName.setText(item.getUserName());
			vh.date.setText(item.getDate());
			Utils.addUrlEnabledMessage(vh.comment, item.getText());
			// Both branches set visibility and the listener because RecyclerView reuses holders:
			// without the else, a recycled row could keep a delete button wired to an earlier
			// item.
			if(item.isCanDelete()) {
				vh.deleteComment.setVisibility(View.VISIBLE);
				vh.deleteComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.OnDeleteComment(item);
					}
				});
			}
			else {
				vh.deleteComment.setVisibility(View.GONE);
				vh.deleteComment.setOnClickListener(null);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {

		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		View itemView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.performance_reviews_comment_list_item, parentViewGroup, false);

		return new ViewHolder(itemView);
	}

	public void removeComment(int position) {
		this.comments.remove(position);
		notifyDataSetChanged();
	}

	public void setCommentsList(ArrayList<S_PerformanceReviewCommentListItem> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	public void setListener(OnDeleteCommentListener listener) {
		this.listener = listener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView userImage;
		private TextView userName;
		private TextView comment;
		private TextView date;
		private RelativeLayout deleteComment;

		public ViewHolder(View itemView) {

			super(itemView);

			userImage = itemView.findViewById(R.id.user_image);
			userName = itemView.findViewById(R.id.user_name);
			comment = itemView.findViewById(R.id.comment_value);
			date = itemView.findViewById(R.id.comment_date);
			deleteComment = itemView.findViewById(R.id.delete_comment);

		}

	}

	public interface OnDeleteCommentListener extends Serializable {
		void OnDeleteComment(S_PerformanceReviewCommentListItem item);
	}

}
