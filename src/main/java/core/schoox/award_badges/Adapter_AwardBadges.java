/*
 * Binds badges to rows showing a title and an image, and reports row taps to its listener. While
 * isLoading is set, one extra loader row is counted after the badges; getItemViewType marks it,
 * onCreateViewHolder inflates a separate layout for it, and onBindViewHolder skips it. setLoading
 * does not notify, so the caller must refresh the list itself, through setData or
 * notifyDataSetChanged, for the row to appear or go away. For example, 10 badges with loading on
 * give 11 items, and position 10 is the loader.
 */
package core.schoox.award_badges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class Adapter_AwardBadges extends RecyclerView.Adapter {
	//-------------------------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------------------------
	private static final int ITEM_NORMAL 	= 0;
	private static final int ITEM_LOADER 	= 1;
	//-------------------------------------------------------------------------------
	// Private properties
	//-------------------------------------------------------------------------------
	private List<S_Badge> badges = new ArrayList<>();
	private boolean isLoading;
	private ActionListener listener;



	//-------------------------------------------------------------------------------
	// Overwritten methods
	//-------------------------------------------------------------------------------
	@Override
	public int getItemCount() {
		// The extra row exists only while loading is flagged.
		return badges.size() + ((isLoading) ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position can be the loader, so badge positions line up with indexes in the
		// list.
		return (isLoading && (position == getItemCount() - 1)) ? ITEM_LOADER : ITEM_NORMAL;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Loader rows have nothing to bind; the check also keeps badges.get from being called with
		// the loader's position, which is one past the end of the list.
		if (!(holder instanceof ViewHolder)) {
			return;
		}
		final S_Badge badge = badges.get(position);
		Context context = holder.itemView.getContext();
		((ViewHolder) holder).txBadgeTitle.setText(badge.getName());
		// With no photo URL the placeholder is set directly; otherwise Picasso loads the URL and
		// falls back to the same placeholder if loading fails.
		if (badge.getPhoto() == null || "".equalsIgnoreCase(badge.getPhoto())){
			((ViewHolder)holder).badgeImage.setImageResource(R.drawable.no_badges_to_show_icon_phone);
		}else {
			Picasso.get().load(badge.getPhoto()).error(R.drawable.no_badges_to_show_icon_phone).into(((ViewHolder) holder).badgeImage);
		}

		// The listener is set again on every bind, so a recycled row always reports the badge it
		// currently shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBadgeSelected(badge);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		RecyclerView.ViewHolder holder;
		View v = inflater.inflate((viewType == ITEM_NORMAL) ? R.layout.award_badge_list_item : R.layout.list_loader_item, parent, false);
		if (viewType == ITEM_NORMAL) {
			holder = new ViewHolder(v);
		} else {
			holder = new LoaderViewHolder(v);
		}
		return holder;
	}

	//-------------------------------------------------------------------------------
	// Public Methods
	//-------------------------------------------------------------------------------
	public void setData(List<S_Badge> list){
		// Keeps the caller's list itself rather than a copy, so later additions the caller makes
		// to it show after the next refresh.
		badges = list;
		notifyDataSetChanged();
	}

	//-------------------------------------------------------------------------------
	// Getters & Setters
	//-------------------------------------------------------------------------------
	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public Adapter_AwardBadges(ActionListener listener){
		this.listener = listener;
	}


	//-------------------------------------------------------------------------------
	// Private classes
	//-------------------------------------------------------------------------------
	public class ViewHolder extends RecyclerView.ViewHolder {

		private RoundedImageView badgeImage;
		private TextView txBadgeTitle;
		public ViewHolder(View itemView) {
			super(itemView);
			badgeImage = itemView.findViewById(R.id.badge_image);
			txBadgeTitle = itemView.findViewById(R.id.tx_badge_title);

		}
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {
		public LoaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	//-------------------------------------------------------------------------------
	// Interfaces
	//-------------------------------------------------------------------------------
	public interface ActionListener {
		void onBadgeSelected(S_Badge badge);
	}
}
