/*
 * Shows the badge categories as a row of chips and keeps track of which one is selected. The
 * selected chip gets a blue background and white text, and the others grey. Chips are compared by
 * typeDropdown, so a separate instance with the same code counts as selected. A tap stores the
 * category, tells the listener and then rebinds every chip so that the highlight moves.
 * setSelectedItem must be called before any chip binds, because onBindViewHolder reads the
 * selected item without a null check.
 */
package core.schoox.award_badges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_BadgesCategory extends RecyclerView.Adapter{

	//-------------------------------------------------------------------------------
	// Private properties
	//-------------------------------------------------------------------------------
	private ArrayList<BadgeCategory> list = new ArrayList<>();
	private BadgeCategory selectedItem;
	private ActionListener listener;
	//-------------------------------------------------------------------------------
	// Overwritten methods
	//-------------------------------------------------------------------------------
	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (!(holder instanceof ViewHolder)) {
			return;
		}
		BadgeCategory item = list.get(position);
		Context context = holder.itemView.getContext();
		((ViewHolder) holder).tvFilterType.setText(item.getCategory());
		((ViewHolder) holder).tvFilterType.setBackground(item.getTypeDropdown() == selectedItem.getTypeDropdown() ? ContextCompat.getDrawable(context, R.drawable.item_org_filter_background_blue) : ContextCompat.getDrawable(context, R.drawable.item_org_filter_background_grey));
		((ViewHolder) holder).tvFilterType.setTextColor(item.getTypeDropdown() == selectedItem.getTypeDropdown() ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.grey_text));

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is updated before the listener runs and before the rebind, so the
				// chip that was tapped is drawn highlighted.
				selectedItem = item;
				if (listener != null){
					listener.onCategorySelected(item);
				}
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		RecyclerView.ViewHolder holder = null;
		View v = inflater.inflate(R.layout.item_badge_category, parent, false);
		holder = new ViewHolder(v);
		return holder;
	}

	//-------------------------------------------------------------------------------
	// Public Methods
	//-------------------------------------------------------------------------------
	public void setData(ArrayList<BadgeCategory> items){
		// Keeps the caller's list itself and redraws every chip.
		list = items;
		notifyDataSetChanged();
	}


	//-------------------------------------------------------------------------------
	// Getters & Setters
	//-------------------------------------------------------------------------------
	public void setSelectedItem(BadgeCategory selectedItem) {
		this.selectedItem = selectedItem;
	}
	public void setListener(ActionListener listener){
		this.listener = listener;
	}
	//-------------------------------------------------------------------------------
	// Private classes
	//-------------------------------------------------------------------------------

	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tvFilterType;
		public ViewHolder(View itemView) {
			super(itemView);
			tvFilterType = itemView.findViewById(R.id.tv_filter_type);
		}
	}

	//-------------------------------------------------------------------------------
	// Interfaces
	//-------------------------------------------------------------------------------
	public interface ActionListener{
		void onCategorySelected(BadgeCategory item);
	}
}
