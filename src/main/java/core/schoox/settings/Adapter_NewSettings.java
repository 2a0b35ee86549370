/*
 * Renders the settings screen from a flat list of BaseSettingsItem rows, using data binding. Each
 * item's type constant is its view type. onCreateViewHolder turns that type into one of five
 * holder classes, each with its own binding layout. onBindViewHolder hands the item to the
 * holder's render, which stores it and gives it to the binding. refresh swaps the whole list and
 * redraws.
 */
package core.schoox.settings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.databinding.RowSettingsChoiceBinding;
import core.schoox.databinding.RowSettingsInfoBinding;
import core.schoox.databinding.RowSettingsNewPageBinding;
import core.schoox.databinding.RowSettingsNewSwitchBinding;
import core.schoox.databinding.RowSettingsSectionBinding;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_NewSettings extends RecyclerView.Adapter<Adapter_NewSettings.BaseViewHolder> {
	private List<BaseSettingsItem> items;

	public Adapter_NewSettings() {
		this.items = new ArrayList<>();
	}

	@Override
	public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
		viewHolder.render(items.get(i));
	}
	@NonNull
	@Override
	public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		// i is the type returned by getItemViewType. A value outside the five constants reaches
		// the null return below.
		switch (i) {
			case BaseSettingsItem.TYPE_SECTION:
				return new SectionViewHolder(RowSettingsSectionBinding.inflate(inflater, viewGroup, false));
			case BaseSettingsItem.TYPE_ROW_NEW_PAGE:
				return new NewPageViewHolder(RowSettingsNewPageBinding.inflate(inflater, viewGroup, false));
			case BaseSettingsItem.TYPE_ROW_INFO:
				return new InfoViewHolder(RowSettingsInfoBinding.inflate(inflater, viewGroup, false));
			case BaseSettingsItem.TYPE_ROW_SWITCH:
				return new SwitchViewHolder(RowSettingsNewSwitchBinding.inflate(inflater,viewGroup,false));
            case BaseSettingsItem.TYPE_ROW_CHOICE:
                return new ChoiceViewHolder(RowSettingsChoiceBinding.inflate(inflater,viewGroup,false));

		}
		return null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	/**
	 * Keeps the given list itself, not a copy, and redraws every row.
	 */
	public void refresh(List<BaseSettingsItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * onBindViewHolder calls render through the raw type, so each subclass receives the item cast
	 * to its own item class. The holder built for a type constant must therefore match the class
	 * of every item carrying that constant, or the cast fails at runtime.
	 */
	class BaseViewHolder<T extends BaseSettingsItem, B extends ViewDataBinding> extends RecyclerView.ViewHolder {

		B dataBinding;
		T item;

		BaseViewHolder(@NonNull B dataBinding) {
			super(dataBinding.getRoot());
			this.dataBinding = dataBinding;
		}

		public void render(T item) {
			this.item = item;
		}
	}

	class SectionViewHolder extends BaseViewHolder<SectionSettingsItem, RowSettingsSectionBinding> {

		SectionViewHolder(RowSettingsSectionBinding dataBinding) {
			super(dataBinding);
		}

		@Override
		public void render(SectionSettingsItem item) {
			super.render(item);
			dataBinding.setItem(item);
		}
	}

	class NewPageViewHolder extends BaseViewHolder<NewPageSettingsItem, RowSettingsNewPageBinding> {

		NewPageViewHolder(RowSettingsNewPageBinding dataBinding) {
			super(dataBinding);
		}

		@Override
		public void render(NewPageSettingsItem item) {
			super.render(item);
			// The arrow is tinted with a fixed colour on every bind, before the binding receives
			// the item.
			dataBinding.arrowImageView.setImageDrawable(Utils.colorDrawable(itemView.getContext(), R.drawable.ic_post_right_arrow, Color.parseColor("#6d7276")));

			dataBinding.setItem(item);
		}
	}

	class InfoViewHolder extends BaseViewHolder<InfoSettingsItem, RowSettingsInfoBinding> {

		InfoViewHolder(RowSettingsInfoBinding dataBinding) {
			super(dataBinding);
		}

		@Override
		public void render(InfoSettingsItem item) {
			super.render(item);
			dataBinding.setItem(item);
		}
	}

	class SwitchViewHolder extends BaseViewHolder<SwitchSettingsItem, RowSettingsNewSwitchBinding> {

		SwitchViewHolder(RowSettingsNewSwitchBinding dataBinding) {
			super(dataBinding);
		}

		@Override
		public void render(SwitchSettingsItem item) {
			super.render(item);
			dataBinding.setItem(item);
		}
	}

    class ChoiceViewHolder extends BaseViewHolder<ChoiceSettingsItem, RowSettingsChoiceBinding> {

        ChoiceViewHolder(RowSettingsChoiceBinding dataBinding) {
            super(dataBinding);
        }

        @Override
        public void render(ChoiceSettingsItem item) {
            super.render(item);
			// Puts a down arrow at the end side of the choice text, tinted with the same colour as
			// the page arrow.
			Drawable arrow_down = Utils.colorDrawable(itemView.getContext(), R.drawable.arrow_down, Color.parseColor("#6d7276"));
			dataBinding.choiceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow_down, null);
            dataBinding.setItem(item);
        }
    }
}
