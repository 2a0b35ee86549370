/*
 * Binds each (value, label) pair to a row by passing the pair's second element through
 * Utils.getMobileText and setting the result on the row's text view. The closed spinner uses the
 * header layout with its divider hidden. The open list uses the dropdown layout, with a divider
 * between rows.
 */
package core.schoox.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

/**
 * Spinner adapter over (value, label) pairs: each row shows the translated label, and the value
 * is read back from the item at the selected position.
 */
public class Adapter_SingleChoiceSpinner extends ArrayAdapter<Pair<String, String>> {

    /**
     * The same list given to the superclass. Both view methods index it by position, so each
     * position must be within its size.
     */
    private final List<Pair<String, String>> items;

    public Adapter_SingleChoiceSpinner(Context context, List<Pair<String, String>> items) {
        super(context, R.layout.spinner_header_languages, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_header_languages, parent, false);
            // The divider is hidden only when the header row is first inflated. A recycled header
            // row keeps it hidden.
            convertView.findViewById(R.id.line).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.spinner_dropdown_text)).setText(Utils.getMobileText(items.get(position).second));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none can be reused. Reused rows still get their text
            // and divider set below, because they may have shown another position.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.spinner_dropdown_text)).setText(Utils.getMobileText(items.get(position).second));
        // The divider is hidden under the last item only.
        convertView.findViewById(R.id.line).setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
