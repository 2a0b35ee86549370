/*
 * Shows a curriculum's custom fields as label and value rows. The value's formatting depends on
 * the field's type string. The field list is given in the constructor and never replaced.
 */
package core.schoox.curricula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_CustomFields extends RecyclerView.Adapter {

	private ArrayList<S_CustomField>  customFields  = new ArrayList<>();


	public Adapter_CustomFields(ArrayList<S_CustomField> customFields) {
		this.customFields = customFields;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int  position) {

		if(holder instanceof ViewHolder) {
			ViewHolder viewHolder = (ViewHolder) holder;


			final S_CustomField customField = customFields.get(position);

			viewHolder.tvTitle.setText(customField.getTitle());
			// The type is compared without regard to letter case, and it must not be null, or
			// equalsIgnoreCase throws. "date" and "dateTime" values are read from getTextUTC and
			// passed through Utils_DateTime; every other type shows getText as it is.
			if(customField.getType().equalsIgnoreCase("date")){
				viewHolder.tvText.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(customField.getTextUTC()));
			}else if(customField.getType().equalsIgnoreCase("dateTime")){
				viewHolder.tvText.setText(Utils_DateTime.getDateTimeFormattedFromRFC3339WithOriginalTimezone(customField.getTextUTC()));
			}else{
				viewHolder.tvText.setText(customField.getText());
			}
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View               view;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Inflated with a null root, so the row's own root layout params from the XML are not
		// applied.
		view = inflater.inflate(R.layout.curriculum_custom_field, null);

		 return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tvTitle,tvText;

		public ViewHolder(View view) {
			super(view);

			this.tvTitle = (TextView) view.findViewById(R.id.tv_custom_field_label);
			this.tvText = (TextView) view.findViewById(R.id.tv_custom_field);

		}
	}

	@Override
	public int getItemCount() {
		// The count comes straight from the constructor's list, which must not be null.
		return customFields.size();
	}
}
