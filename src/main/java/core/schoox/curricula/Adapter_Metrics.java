package core.schoox.curricula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

/**
 * Lists metric names, with an optional trailing loader row controlled by setLoading. Rows show
 * only the metric name. setData replaces the list and redraws all rows.
 */
public class Adapter_Metrics extends RecyclerView.Adapter {

	/**
	 * Starts empty, so getItemCount is 0 until setData is called, unless loading is on.
	 */
	private ArrayList<S_Metric>  materials                             = new ArrayList<S_Metric>();


	private static final int                 ITEM_NORMAL = 0;
	private static final int                 ITEM_LOADER = 1;
	private boolean isLoading;

	public Adapter_Metrics() {
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int  position) {

		if(holder instanceof ViewHolder) {

			final S_Metric metric = materials.get(position);
			ViewHolder viewHolder = (ViewHolder) holder;

			// The row is inflated without a parent, so width and height are set here when it is
			// bound.
			holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			//metric name
			viewHolder.tvName.setText(metric.getName());

		}

	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View               view;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		view = inflater.inflate(viewType == ITEM_NORMAL ? R.layout.metrics_list_item : R.layout.list_loader_item, null);

		return   viewType == ITEM_NORMAL ? new ViewHolder(view) : new  LoaderViewHolder(view);
	}

	@Override
	public int getItemViewType(int position) {
		// With 2 metrics and isLoading true, the count is 3, and only position 2 uses the loader
		// layout.
		return isLoading && position == getItemCount()-1 ? ITEM_LOADER : ITEM_NORMAL;
	}


	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tvName;

		public ViewHolder(View view) {
			super(view);
			this.tvName = (TextView) view.findViewById(R.id.tv_name);

		}


	}
	public class LoaderViewHolder extends RecyclerView.ViewHolder {

		public LoaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Keeps the given list by reference; it must not be null, because getItemCount calls size on
	 * it.
	 */
	public void setData(ArrayList<S_Metric> materials) {
		this.materials = materials;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return materials.size() + (isLoading()?1:0);
	}

	/**
	 * Only flips the flag; getItemCount and getItemViewType pick it up once the adapter is next
	 * notified, for example by setData.
	 */
	public void setLoading(boolean loading) {

		isLoading = loading;
	}
	public boolean isLoading() {
		return isLoading;
	}
}
