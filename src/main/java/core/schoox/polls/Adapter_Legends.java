/*
 * Binds one legend row per result answer: a coloured square and the answer's name. Row n takes its
 * colour from ChartColors.colors at index n, so the list must have no more entries than that
 * array.
 */
package core.schoox.polls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.ChartColors;

import java.util.List;

class Adapter_Legends extends RecyclerView.Adapter<Adapter_Legends.MyViewHolder> {

	private List<S_PollResultAnswer> list;
	private Context context;

	class MyViewHolder extends RecyclerView.ViewHolder {
		View squareColor;
		TextView legendTitle;
		GradientDrawable drawable;

		public MyViewHolder(View view) {
			super(view);
			squareColor = view.findViewById(R.id.square_color);
			legendTitle = (TextView) view.findViewById(R.id.legend_title);
			// The cast needs the square's background in the legend_item layout to be a
			// GradientDrawable; the holder keeps it so each bind only recolours it.
			drawable = (GradientDrawable) squareColor.getBackground();
		}
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// The colour is picked by row position, not by answer.
		holder.drawable.setColor(ChartColors.colors[position]);
		holder.legendTitle.setText(list.get(position).getName());
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_item, parent, false);
		return new MyViewHolder(itemView);
	}

	Adapter_Legends(List<S_PollResultAnswer> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

}
