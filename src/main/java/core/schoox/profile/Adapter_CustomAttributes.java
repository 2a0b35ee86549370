/*
 * Shows a list of custom attributes as read-only title and value rows in a RecyclerView. Each
 * row's value is formatted by attribute type: dateTime and date values are built from the UTC
 * value, while all other types show the raw value. Empty values show a localized "No info to show"
 * placeholder in grey, and real values show in black. The context used for colors is captured when
 * a row is created, so binding relies on onCreateViewHolder having run first.
 */
package core.schoox.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

/**
 * Adapter for custom attributes list
 */
public class Adapter_CustomAttributes extends RecyclerView.Adapter<Adapter_CustomAttributes.ViewHolder> {

    /**
     * Caches the title, value and separator views of one row so binding does not look them up
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView customFieldTitle;
        TextView customFieldValue;
        View separator;

        public ViewHolder(View itemView) {
            super(itemView);

            customFieldTitle = (TextView) itemView.findViewById(R.id.custom_field_title);
            customFieldValue = (TextView) itemView.findViewById(R.id.custom_field_value);

            separator = itemView.findViewById(R.id.separator);
        }

    }

    private ArrayList<S_CustomAttribute> customAttributesList;
    /**
     * Holds the attribute bound most recently; every bind overwrites it.
     */
    private S_CustomAttribute customAttribute;
    private String noInfoToShow;
    private Context context;

    public Adapter_CustomAttributes(ArrayList<S_CustomAttribute> customAttributesList) {
        this.customAttributesList = customAttributesList;
        // The placeholder text is looked up once here and reused for every empty row.
        this.noInfoToShow = Utils.getMobileText("No info to show");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_custom_attributes, parent, false);

        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        customAttribute = customAttributesList.get(position);
        viewHolder.customFieldTitle.setText(customAttribute.getTitle());

        String fieldType = customAttribute.getType();
        switch(fieldType){
            case "dateTime":
                // The emptiness test uses the plain value, but the text shown is built from the
                // UTC value.
                if ( Utils.sanitizeString(customAttribute.getValue()) != null ) {
                    viewHolder.customFieldValue.setTextColor(context.getResources().getColor(R.color.black_text));
                    viewHolder.customFieldValue.setText(Utils_DateTime.getDateTimeFormattedFromRFC3339WithOriginalTimezone(customAttribute.getValueUTC()));
                }
                else{
                    viewHolder.customFieldValue.setText(noInfoToShow);
                    viewHolder.customFieldValue.setTextColor(context.getResources().getColor(R.color.grey_text));
                }
                break;
            case "date":
                if ( Utils.sanitizeString(customAttribute.getValue()) != null ) {
                    viewHolder.customFieldValue.setTextColor(context.getResources().getColor(R.color.black_text));
                    // The UTC string is parsed to a timestamp first, then formatted as a date
                    // only.
                    viewHolder.customFieldValue.setText(Utils_DateTime.getDateFormatted(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(customAttribute.getValueUTC())));
                }
                else{
                    viewHolder.customFieldValue.setText(noInfoToShow);
                    viewHolder.customFieldValue.setTextColor(context.getResources().getColor(R.color.grey_text));
                }
                break;
            case "dropdown":
            case "text":
            case "number":
            default:
                // Only an empty string counts as missing here; no sanitizeString call is made for
                // these types.
                viewHolder.customFieldValue.setTextColor(customAttribute.getValue().isEmpty() ? context.getResources().getColor(R.color.grey_text) : context.getResources().getColor(R.color.black_text));
                viewHolder.customFieldValue.setText(customAttribute.getValue().isEmpty() ? noInfoToShow : customAttribute.getValue());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return customAttributesList.size();
    }

    /**
     * Only swaps the list reference; no notify call is made here.
     */
    public void setData(ArrayList<S_CustomAttribute> customAttributesList) {
        this.customAttributesList = customAttributesList;
    }
}
