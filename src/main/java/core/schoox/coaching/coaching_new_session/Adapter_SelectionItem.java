/*
 * Shows a single-choice list of S_SelectionItem rows, each with a radio button and a title. While
 * another page is awaited, it can add one loader row at the end. A click on a row or on its radio
 * button makes that item the only selected one in the list, redraws, and passes the item to the
 * ActionListener, so setListener must be called before any click.
 */
package core.schoox.coaching.coaching_new_session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_SelectionItem extends RecyclerView.Adapter {
	private static final int ITEM_LOADER = 1;
	private static final int ITEM_NORMAL = 0;
	private ArrayList<S_SelectionItem> items = new ArrayList();
	private boolean isLoading;
	private ActionListener listener;
	/**
	 * One listener serves every bound row and reads the position from the view tag set in
	 * onBindViewHolder; with three items, a tap at position 1 clears all flags and leaves only
	 * items.get(1) selected.
	 */
	private View.OnClickListener radioButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			for (S_SelectionItem s_SelectionItem : Adapter_SelectionItem.this.items) {
				s_SelectionItem.setSelected(false);
			}
			int intValue = ((Integer) view.getTag()).intValue();
			S_SelectionItem selectedItem = Adapter_SelectionItem.this.items.get(intValue);
			selectedItem.setSelected(true);
			Adapter_SelectionItem.this.notifyDataSetChanged();
			Adapter_SelectionItem.this.listener.onItemSelection(selectedItem);
		}
	};

	public interface ActionListener {
		void onItemSelection(S_SelectionItem s_SelectionItem);
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {
		public LoaderViewHolder(View view) {
			super(view);
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private RadioButton radioButton;
		private TextView title;

		public ViewHolder(View view) {
			super(view);
			this.radioButton = (RadioButton) view.findViewById(R.id.radio_button_form);
			this.title = (TextView) view.findViewById(R.id.form_name);
		}
	}

	@Override
	public int getItemCount() {
		// While loading, one extra row is counted for the loader, so 10 items give a count of 11.
		return this.isLoading ? this.items.size() + 1 : this.items.size();
	}

	@Override
	public int getItemViewType(int i) {
		// Only the last position is a loader row, and only while loading.
		if (!this.isLoading || i != getItemCount() - 1) {
			return ITEM_NORMAL;
		}
		return ITEM_LOADER;
	}

	public boolean isLoading() {
		return this.isLoading;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		// Loader rows have nothing to bind.
		if (holder instanceof ViewHolder) {
			ViewHolder viewHolder = (ViewHolder) holder;
			S_SelectionItem s_SelectionItem = this.items.get(i);
			viewHolder.title.setText(s_SelectionItem.getTitle());
			viewHolder.radioButton.setChecked(s_SelectionItem.isSelected());
			viewHolder.radioButton.setTag(Integer.valueOf(i));
			viewHolder.radioButton.setOnClickListener(this.radioButtonListener);
			// The row and its radio button both carry the position and the same listener, so a tap
			// on either selects the item.
			viewHolder.itemView.setTag(Integer.valueOf(i));
			viewHolder.itemView.setOnClickListener(this.radioButtonListener);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(i == ITEM_NORMAL ? R.layout.item_coaching_form : R.layout.list_loader_item, viewGroup, false);
		if (i == ITEM_NORMAL) {
			return new ViewHolder(inflate);
		}
		return new LoaderViewHolder(inflate);
	}

	public void setData(ArrayList<S_SelectionItem> arrayList) {
		// The list is kept by reference, so later changes the caller makes to it show after the
		// next notify.
		this.items = arrayList;
		notifyDataSetChanged();
	}

	public void setListener(ActionListener actionListener) {
		this.listener = actionListener;
	}

	/**
	 * This changes the count but does not notify; the loader row is drawn or dropped on the
	 * caller's next notify.
	 */
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
}
