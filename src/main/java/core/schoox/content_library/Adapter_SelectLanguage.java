/*
 * Lists languages with a radio button each and keeps one chosen language, which the caller passes
 * in and can replace. Tapping a row stores that language as the selection, reports it through
 * ActionListener and redraws every row, so only rows whose id matches the selection show as
 * checked.
 */
package core.schoox.content_library;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_SelectLanguage extends RecyclerView.Adapter<Adapter_SelectLanguage.ViewHolder> {

	private       ActionListener listener;
	private       ArrayList<S_Language>    items;
	private       S_Language               selectedItem;
	/**
	 * Created once and shared by all rows; the row's language comes from the root view's tag set
	 * in onBindViewHolder, not from a position.
	 */
	private View.OnClickListener           languageClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				final S_Language language = (S_Language) v.getTag();

				setSelectedItem(language);

				if (listener != null) {
					listener.onLanguageSelected(language);
				}
				// The full redraw is what unchecks the previously chosen row, since
				// onBindViewHolder recomputes every radio button from selectedItem.
				notifyDataSetChanged();
			}
		};

	public interface ActionListener {

		void onLanguageSelected(S_Language language);
	}

	public Adapter_SelectLanguage(ActionListener listener, ArrayList<S_Language> items, S_Language selectedItem) {
		this.listener = listener;
		this.items = items;
		this.selectedItem = selectedItem;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dialog_language, parent, false);
		ViewHolder viewHolder = new ViewHolder(v);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		final S_Language language = items.get(position);
		// Needs a non-null selectedItem; ids are compared case-insensitively, so "EN" matches
		// "en", and more than one row shows as checked if ids repeat.
		holder.radioButton.setChecked(language.getLanguageId().equalsIgnoreCase(selectedItem.getLanguageId()));

		holder.nameTextView.setText(language.getName());

		holder.nameTextView.setBackgroundColor(Color.WHITE);

		holder.radioButtonFrame.setTag(position);
		holder.root.setOnClickListener(languageClickListener);
		holder.root.setTag(language);
	}

	public ArrayList<S_Language> getItems() {
		return items;
	}

	public S_Language getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Only swaps the reference; rows redraw after the caller notifies the adapter.
	 */
	public void setItems(ArrayList<S_Language> items) {
		this.items = items;
	}

	public void setSelectedItem(S_Language selectedItem) {
		this.selectedItem = selectedItem;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		LinearLayout  root;
		RadioButton   radioButton;
		TextView      nameTextView;
		FrameLayout   radioButtonFrame;

		public ViewHolder(View itemView) {
			super(itemView);
			radioButton = itemView.findViewById(R.id.radio_button);
			nameTextView = itemView.findViewById(R.id.name_text_view);
			radioButtonFrame = itemView.findViewById(R.id.radio_button_frame);
			root = itemView.findViewById(R.id.root);
		}
	}
}
