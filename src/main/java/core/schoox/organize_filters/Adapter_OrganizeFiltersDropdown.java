/*
 * Backs a searchable single-choice list of filters, where each row has a radio button and a name.
 * setItems stores the list to show and takes a snapshot copy of it. search rebuilds the shown list
 * from that snapshot. A row tap records the selection, reports it to the listener and rebinds all
 * rows so that only rows matching the selection stay checked.
 */
package core.schoox.organize_filters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_OrganizeFiltersDropdown
		extends RecyclerView.Adapter<Adapter_OrganizeFiltersDropdown.ViewHolder> {

	public interface ActionListener {
		void onFilterSelected(S_OrganizeFilter item);
	}

	private List<S_OrganizeFilter> items;
	/**
	 * Must be set before binding, because each row reads its id and compares it with
	 * case-sensitive equals.
	 */
	private S_OrganizeFilter       selectedItem;
	private ActionListener         listener;

	private List<S_OrganizeFilter> myItems;
    private List<S_OrganizeFilter> filterList;

	public Adapter_OrganizeFiltersDropdown(@NonNull ActionListener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organize_filter, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		final S_OrganizeFilter organizeFilter = items.get(position);
		holder.radioButton.setChecked(organizeFilter.getId().equals(selectedItem.getId()));
        Utils.addUrlEnabledMessage(holder.nameTextView, organizeFilter.getName());
		holder.radioButtonFrame.setTag(position);
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedItem(organizeFilter);
				if (listener != null) {
					listener.onFilterSelected(organizeFilter);
				}
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public List<S_OrganizeFilter> getItems() {
		return this.items;
	}

	/**
	 * Works in place: myItems is the same object as items, which is the list passed to setItems,
	 * so clearing it empties both what the adapter shows and the caller's list. Rows are then
	 * refilled from the filterList snapshot, keeping names whose lowercased form contains the
	 * lowercased query. For example, "sal" keeps "Regional Sales". An empty query restores every
	 * row.
	 */
	public void search(String query) {
		myItems = getItems();
		query = query.toLowerCase(Locale.getDefault());
		myItems.clear();
		if (filterList != null) {
			if (query.isEmpty()) {
				myItems.addAll(filterList);
			} else {
				for (S_OrganizeFilter areaOfInterest : filterList) {
					if (areaOfInterest.getName().toLowerCase(Locale.getDefault()).contains(query)) {
						myItems.add(areaOfInterest);
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	public void setItems(List<S_OrganizeFilter> items) {
		this.items = items;
		// This copy stays fixed while search clears and refills items, so every search starts
		// again from the full set given here.
		filterList = new ArrayList<>();
		filterList.addAll(items);
	}

	public void setSelectedItem(S_OrganizeFilter selectedItem) {
		this.selectedItem = selectedItem;
	}

	class ViewHolder
			extends RecyclerView.ViewHolder {

		RadioButton   radioButton;
		TextView      nameTextView;
		FrameLayout   radioButtonFrame;
		LinearLayout root;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			radioButton = itemView.findViewById(R.id.radio_button);
			nameTextView = itemView.findViewById(R.id.name_text_view);
			radioButtonFrame = itemView.findViewById(R.id.radio_button_frame);
			root = itemView.findViewById(R.id.root);
		}
	}
}
