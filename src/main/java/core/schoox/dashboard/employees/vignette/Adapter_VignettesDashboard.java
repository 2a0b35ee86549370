/*
 * RecyclerView adapter for the vignette list, showing each vignette's image, name, user count and
 * a gray background when selected. setData supplies the list, context, listener and mode before
 * anything is shown, since getItemCount reads the list. A tap in tablet mode marks that row as the
 * only selected one and tells the listener. On a phone, a tap starts
 * Activity_VignettesDashboardMembersListing with the vignette's id and name as extras.
 */
package core.schoox.dashboard.employees.vignette;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_VignettesDashboard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type for a vignette row; ITEM_LOADER selects the list_loader_item layout.
	 */
	private static final int ITEM_NORMAL = 0;

	private static final int ITEM_LOADER = 1;

	private Context context;
	private List<S_Vignette> list;

	private boolean isLoading;

	private Fragment_VignettesDashboard.OnVignetteListener listener;

	private boolean tabletMode;

	Adapter_VignettesDashboard() {

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.row_vignette_dashboard : R.layout.list_loader_item, parent, false);

		return viewType == ITEM_NORMAL ? new ViewHolder(v) : new LoaderViewHolder(v);
	}

	@Override
	public int getItemViewType(int position) {
		// While loading, the last position is given the loader layout; onBindViewHolder leaves it
		// unbound because it is not a ViewHolder.
		return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof ViewHolder) {

			ViewHolder viewHolder = (ViewHolder) holder;
			final S_Vignette item = list.get(position);

			// The same drawable is used while the image loads and when loading fails.
			Picasso.get().load(item.getImage()).placeholder(R.drawable.vignette).error(R.drawable.vignette).into(viewHolder.image);
			viewHolder.name.setText(item.getName());
			// For 12 users this gives "12" followed by the localized " users" text.
			String s = String.format("%s", item.getUser()) + Utils.getMobileText(" users");
			viewHolder.users.setText(s);

			// Both branches set a color because recycled rows would otherwise keep the previous
			// row's background.
			if (item.isSelected())
				viewHolder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.dashboard_selected_gray));
			else
				viewHolder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

			// Stores the bound item on the row; the phone branch below reads it back from the
			// tapped view.
			viewHolder.itemView.setTag(item);
			holder.itemView.setOnClickListener(v -> {

				// Tablet shows the members in the details pane, phone opens a separate screen
				if (tabletMode) {
					// Uses the position captured at bind time, and updateSelected rebinds every
					// row so the old highlight is cleared.
					updateSelected(position);
					listener.onVignetteSelected(item);
				} else {

					S_Vignette selected = (S_Vignette) v.getTag();

					Intent intent = new Intent(context, Activity_VignettesDashboardMembersListing.class);
					Bundle b = new Bundle();
					b.putInt(Activity_VignettesDashboardMembersListing.VIGNETTE_ID, selected.getVignetteId());
					b.putString(Activity_VignettesDashboardMembersListing.VIGNETTE_NAME, selected.getName());
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public boolean isLoading() {
		return isLoading;
	}

	private void deselectAll() {

		for (S_Vignette vignette : list)
			vignette.setSelected(false);
	}

	private void selectInPosition(int aPosition) {

		S_Vignette vignette = list.get(aPosition);
		vignette.setSelected(true);
	}

	/**
	 * Keeps the caller's list object rather than copying it, so changes the caller makes to it
	 * appear after the next notify.
	 */
	public void setData(Context aContext, List<S_Vignette> aList, Fragment_VignettesDashboard.OnVignetteListener aListener, boolean aTabletMode) {

		context = aContext;
		list = aList;

		listener = aListener;
		tabletMode = aTabletMode;

		notifyDataSetChanged();
	}

	/**
	 * Does not notify the adapter, so the caller must refresh the list for the loader row to
	 * appear or go.
	 */
	public void setLoading(boolean aIsLoading) {

		isLoading = aIsLoading;
	}

	/**
	 * Clears every flag before setting one, so at most one vignette is selected at a time.
	 */
	public void updateSelected(int aPosition) {

		deselectAll();
		selectInPosition(aPosition);
		notifyDataSetChanged();
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {
		public LoaderViewHolder(View view) {
			super(view);
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private RelativeLayout root;
		private ImageView image;
		private TextView name;
		private TextView users;

		public ViewHolder(View itemView) {
			super(itemView);

			root = itemView.findViewById(R.id.root);
			image = itemView.findViewById(R.id.vignette_image);
			name = itemView.findViewById(R.id.tv_vignette_name);
			users = itemView.findViewById(R.id.tv_vignette_users);
		}
	}
}
