/*
 * Lists custom attributes as title and value pairs, formatting date and dateTime values from their
 * UTC field and showing other types' plain value. An empty value is replaced by a localized
 * no-info text in grey, while a present value is shown in black.
 */
package core.schoox.events.eventCard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.profile.S_CustomAttribute;
import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_CustomAttributes extends RecyclerView.Adapter<Adapter_CustomAttributes.ViewHolder> {

    /**
     * Looked up once per adapter so each bind reuses the localized text.
     */
    private String noInfoToShow;
    /**
     * Captured in onCreateViewHolder; RecyclerView creates a holder before it binds one, so the
     * context is set by the time onBindViewHolder reads colors.
     */
    private Context context;
    private ArrayList<S_CustomAttribute> customAttributesList;

    public Adapter_CustomAttributes(ArrayList<S_CustomAttribute> customAttributesList) {
        this.customAttributesList = customAttributesList;
        noInfoToShow = Utils.getMobileText("No info to show");
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        S_CustomAttribute customAttribute = customAttributesList.get(position);
        String valueToShow;
        // The type is matched ignoring case, so "DATE" and "date" both take the date path; any
        // other type uses getValue unchanged.
        if (customAttribute.getType().equalsIgnoreCase("date")) {
            valueToShow = Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(customAttribute.getValueUTC());
        } else if (customAttribute.getType().equalsIgnoreCase("dateTime")) {
           valueToShow = Utils_DateTime.getDateTimeFormattedFromRFC3339WithOriginalTimezone(customAttribute.getValueUTC());
        } else {
            valueToShow = customAttribute.getValue();
        }
        holder.customFieldTitle.setText(customAttribute.getTitle());
        holder.customFieldValue.setTextColor(valueToShow.isEmpty()?context.getResources().getColor(R.color.grey_text):context.getResources().getColor(R.color.black_text));
        holder.customFieldValue.setText(valueToShow.isEmpty()?noInfoToShow:valueToShow);
    }

    @Override
    public Adapter_CustomAttributes.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_custom_attributes, parent, false);
        context = parent.getContext();
        return new Adapter_CustomAttributes.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return customAttributesList.size();
    }

    /**
     * Only swaps the list reference; the caller needs to notify the adapter for rows to refresh.
     */
    public void setData(ArrayList<S_CustomAttribute> customAttributesList) {
        this.customAttributesList = customAttributesList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView customFieldTitle,customFieldValue;
        View separator;

        public ViewHolder(View view) {
            super(view);
            customFieldTitle = view.findViewById(R.id.custom_field_title);
            customFieldValue = view.findViewById(R.id.custom_field_value);
            separator = view.findViewById(R.id.separator);

        }
    }
}
