/*
 * RecyclerView adapter for the members of one vignette, showing each member's photo, name and
 * score. Each bound row and photo is tagged with its position. A row tap reports that member
 * through OnEmployeeSelectedListener, and a photo tap opens the member's profile. setData must be
 * called before the list is displayed, because getItemCount reads the list it supplies.
 */
package core.schoox.dashboard.employees.vignette;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_VignettesDashboardMembers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int ITEM_NORMAL = 0;

	private static final int ITEM_LOADER = 1;

	private boolean isLoading;

	private Context context;
	private List<S_MemberVignette> employees;

	private OnEmployeeSelectedListener listener;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			Utils.log("employee pressed");
			// Detach the listener while handling to ignore repeated taps
			view.setOnClickListener(null);

			// The member is found from the position tag set in onBindViewHolder; a null listener
			// just skips the callback.
			if (listener != null)
				listener.onEmployeeSelected(employees.get((int) view.getTag()));

			// Rebinds every row, then reattaches the same listener to the tapped view.
			notifyDataSetChanged();
			view.setOnClickListener(clickListener);
		}
	};

	private View.OnClickListener profilePhotoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The member id is a string parsed with Long.parseLong, so a non-numeric id throws
			// NumberFormatException.
			S_MemberVignette employee = employees.get((int) view.getTag());
			Utils_Profile.goToProfile(context, Long.parseLong(employee.getId()));
		}
	};

	Adapter_VignettesDashboardMembers() {

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.vignette_dashboard_member_row : R.layout.list_loader_item, parent, false);

		return viewType == ITEM_NORMAL ? new ViewHolder(v) : new LoaderViewHolder(v);
	}

	@Override
	public int getItemViewType(int position) {
		// While loading, the last position uses the loader layout and is not bound.
		return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ViewHolder) {

			S_MemberVignette member = employees.get(position);
			ViewHolder viewHolder = (ViewHolder) holder;

			// Resets to the default image first so a recycled row does not show the previous
			// member's photo while Picasso loads the new one.
			viewHolder.userImage.setImageResource(R.drawable.no_user_image);
			Picasso.get().load(member.getImage()).error(R.drawable.no_user_image).into(viewHolder.userImage);

			// The position is stored as an Integer tag, which the click listeners cast back with
			// (int).
			viewHolder.userImage.setTag(position);
			viewHolder.userImage.setOnClickListener(profilePhotoClickListener);

			viewHolder.userName.setText(member.getName());
			viewHolder.scoreLabel.setText(Utils.getMobileText("Score:"));
			viewHolder.scoreValue.setText(member.getScore());

			holder.itemView.setTag(position);
			holder.itemView.setOnClickListener(clickListener);
		}
	}

	@Override
	public int getItemCount() {
		return employees.size();
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Keeps the caller's list object itself and refreshes every row.
	 */
	public void setData(Context aContext, List<S_MemberVignette> aEmployees, OnEmployeeSelectedListener aListener) {
		context = aContext;
		employees = aEmployees;
		listener = aListener;
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the adapter, so the caller must refresh the list for the change to show.
	 */
	public void setLoading(boolean aIsLoading) {

		isLoading = aIsLoading;
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {
		public LoaderViewHolder(View view) {
			super(view);
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private RoundedImageView userImage;
		private TextView userName;
		private TextView scoreLabel;
		private TextView scoreValue;

		public ViewHolder(View itemView) {
			super(itemView);

			userImage = itemView.findViewById(R.id.vignette_user_image);
			userName = itemView.findViewById(R.id.tv_vignette_user_name);
			scoreLabel = itemView.findViewById(R.id.tv_vignette_user_score);
			scoreValue = itemView.findViewById(R.id.tv_vignette_user_score_no);
		}
	}

	/**
	 * This adapter calls only onEmployeeSelected; onEmployeeRemoved is not called by the code
	 * shown.
	 */
	public interface OnEmployeeSelectedListener {

		void onEmployeeSelected(S_MemberVignette item);

		void onEmployeeRemoved(S_MemberVignette selectedItem);
	}
}
