/*
 * Binds employee rows that show a photo, a name and a "No Reviews" label, and reports taps on
 * employees with reviews to an OnEmployeeSelectedListener. The owner sets a loading flag, and
 * while it is set the last position is drawn with a loader layout instead of an employee row.
 * setLoading does not notify, so the owner must refresh the list itself afterwards.
 */
package core.schoox.dashboard.performance_reviews.reviewByEmployees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Adapter_PerformanceReviewsEmployeeListItem extends RecyclerView.Adapter
{
	private ArrayList<S_PerformanceReviewEmployeeListItem> list;
	private OnEmployeeSelectedListener listener;
	private boolean isLoading;
	/**
	 * getItemViewType returns these view types, and onCreateViewHolder uses them to choose the
	 * layout and the holder.
	 */
	private final static int ITEM_NORMAL = 0;
	private final static int ITEM_LOADER = 1;

	Adapter_PerformanceReviewsEmployeeListItem()
	{
		list = new ArrayList<>();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final View view = LayoutInflater.from(parent.getContext()).inflate((viewType == ITEM_NORMAL) ? R.layout.performance_review_user_list_item : R.layout.list_loader_item, parent, false);
		if (viewType == ITEM_NORMAL) {
			return new ViewHolder(view);
		}else {
			return new LoaderViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		// Loader holders have nothing to bind.
		if (viewHolder instanceof ViewHolder)
		{
			final S_PerformanceReviewEmployeeListItem performanceReviewUserListItem = list.get(position);
			final ViewHolder vh = (ViewHolder) viewHolder;
			//Load image of the userprofile
			Picasso.get().load(performanceReviewUserListItem.getPhoto()).error(R.drawable.no_user_image).into(vh.userImage);
			//Add userName to TextView
			vh.userName.setText(performanceReviewUserListItem.getName());
			//Acknowledge translation
			vh.noReviews.setText(Utils.getMobileText("No Reviews"));
			// INVISIBLE rather than GONE keeps the label's space, so rows keep the same layout
			// whether or not the label shows.
			vh.noReviews.setVisibility((performanceReviewUserListItem.hasReviews()) ? View.INVISIBLE : View.VISIBLE);
			//Onclick root layout
			if(performanceReviewUserListItem.hasReviews()) {
				vh.root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onEmployeeSelected(performanceReviewUserListItem);
						}
					}
				});
			}else {
				//Remove any possible onClickListener from the layout
				vh.root.setOnClickListener(null);
			}

		}
	}

	@Override
	public int getItemCount()
	{
		// The count is the list size only; the loader does not add an extra row.
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 10 employees and loading on, position 9 becomes the loader and positions 0
		// to 8 show employees.
		if (isLoading && position == getItemCount() - 1) {
			return ITEM_LOADER;
		}
		return ITEM_NORMAL;
	}

	public void setData(ArrayList<S_PerformanceReviewEmployeeListItem> list) {
		// The given list is stored without copying, so later changes by the caller appear after
		// the next notify.
		this.list = list;
		notifyDataSetChanged();
	}

	public void setListener(OnEmployeeSelectedListener listener) {
		this.listener = listener;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout root;
		private RoundedImageView userImage;
		private TextView userName;
		private TextView noReviews;

		public ViewHolder(View convertView)
		{
			super(convertView);
			this.root = (RelativeLayout) convertView.findViewById(R.id.root);
			this.userImage = (RoundedImageView) convertView.findViewById(R.id.user_image);
			this.userName = (TextView) convertView.findViewById(R.id.user_name);
			this.noReviews = (TextView) convertView.findViewById(R.id.no_reviews);
		}
	}

	public interface OnEmployeeSelectedListener extends Serializable {
		void onEmployeeSelected(S_PerformanceReviewEmployeeListItem performanceReviewUserListItem);
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {

		public LoaderViewHolder(View itemView) {
			super(itemView);
		}
	}
}
