/*
 * Shows vignettes in a RecyclerView, one row per S_Vignette, drawing the last position as a loader
 * row while isLoading is set. setData replaces the whole list and redraws it. setLoading only
 * changes the flag, so it shows at the next rebind.
 */
package core.schoox.dashboard.employees.member.vignette;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_MemberDashboardVignettes extends RecyclerView.Adapter {

	/**
	 * Starts empty so getItemCount works before setData is called.
	 */
	private List<S_Vignette> allVignettes = new ArrayList<>();

	private Context context;

	private boolean isLoading;

	public interface MembersExamDashboardListener {
		void removeEmptyState();

		void showEmptyState();
	}

	private static final int ITEM_NORMAL = 0;
	private static final int ITEM_LOADER = 1;

	private MembersExamDashboardListener listener;

	public Adapter_MemberDashboardVignettes(Context context, MembersExamDashboardListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return allVignettes.size();
	}

	@Override
	public int getItemViewType(int position) {
			// The loader takes the place of the last list item and does not add a row. For
			// example, with 5 vignettes and loading set, position 4 becomes the loader and only
			// positions 0 to 3 are bound as vignettes.
			return (isLoading && position == getItemCount() - 1) ? ITEM_LOADER : ITEM_NORMAL;
	}

	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Loader rows have nothing to bind.
		if (holder instanceof VignetteViewHolder) {
			VignetteViewHolder viewHolder = (VignetteViewHolder) holder;

			S_Vignette vignette = allVignettes.get(position);

			// The vignette drawable is shown while the image loads and also if loading fails.
			Picasso.get().load(vignette.getImage())
                    .placeholder(R.drawable.vignette)
                    .error(R.drawable.vignette)
					.into(viewHolder.vignetteImage);
			viewHolder.vignetteName.setText(vignette.getName());
			viewHolder.scoreTitle.setText(Utils.getMobileText("Best Score:"));
			// Shows "-" when sanitizeString returns null for the score, and otherwise the raw
			// score; getGeneral must not return null here.
			viewHolder.score.setText(Utils.sanitizeString(vignette.getGeneral().getScore()) == null ? "-" : vignette.getGeneral().getScore());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than ITEM_NORMAL gets the loader layout and holder.
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.members_dashboard_vingettes_main_row : R.layout.list_loader_item,
		parent, false);

		if (viewType == ITEM_NORMAL)
			return new VignetteViewHolder(view);
		else
			return new LoaderViewHolder(view);
	}

	public void setData(List<S_Vignette> allVignettes) {
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// reach the adapter after the next notify.
		this.allVignettes = allVignettes;
		notifyDataSetChanged();
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public class VignetteViewHolder extends RecyclerView.ViewHolder {

		private View root;
		private ImageView vignetteImage;
		private TextView vignetteName;
		private TextView scoreTitle;
		private TextView score;
		private TextView vignetteStatus;

		public VignetteViewHolder(View itemView) {
			super(itemView);

			root = itemView.findViewById(R.id.root);

			vignetteImage = (ImageView) itemView.findViewById(R.id.vignette_image);
			vignetteName = (TextView) itemView.findViewById(R.id.tv_vignette_name);
			scoreTitle = (TextView) itemView.findViewById(R.id.tv_vignette_score_title);
			score = (TextView) itemView.findViewById(R.id.tv_vignette_score);
			vignetteStatus = (TextView) itemView.findViewById(R.id.tv_vignette_status);

		}
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {


		public LoaderViewHolder(View itemView) {
			super(itemView);

		}
	}
}
