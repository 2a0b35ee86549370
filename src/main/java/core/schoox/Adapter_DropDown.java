/*
 * Spinner texts come from the list given to the constructor. getView fills the closed spinner from
 * the header layout, where the separator line is hidden. getDropDownView inflates whatever layout
 * setDropDownViewResource last stored. That method shows the separator below every row except the
 * last one. Both views read their text through textAt, so the translate flag affects the closed
 * and the open spinner alike.
 */
package core.schoox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import core.schoox.utils.Utils;

/**
 * Spinner adapter over texts. The closed spinner shows the selected text on at most maxLines
 * lines; with translate the texts go through Utils.getMobileText. The drop-down rows use the
 * layout given to setDropDownViewResource, whose text view is R.id.spinner_dropdown_text.
 */
public class Adapter_DropDown extends ArrayAdapter<String> {

    private final int maxLines;
    private final boolean translate;
    /**
     * The default drop-down layout, used until setDropDownViewResource is called.
     */
    private int dropDownResource = R.layout.spinner_dropdown;

    public Adapter_DropDown(Context context, List<String> items, int maxLines, boolean translate) {
        super(context, R.layout.spinner_header_languages, R.id.spinner_dropdown_text, items);
        this.maxLines = maxLines;
        this.translate = translate;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        // The layout is also kept here because getDropDownView inflates it itself and does not go
        // through the superclass's drop-down view.
        dropDownResource = resource;
    }

    private String textAt(int position) {
        String text = getItem(position);
        return translate ? Utils.getMobileText(text) : text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The line is hidden only when the view is inflated. A recycled convertView here
            // always came from this same header layout, so its line is already gone.
            row = LayoutInflater.from(getContext()).inflate(R.layout.spinner_header_languages, parent, false);
            View line = row.findViewById(R.id.line);
            if (line != null) {
                line.setVisibility(View.GONE);
            }
        }
        TextView text = row.findViewById(R.id.spinner_dropdown_text);
        // maxLines is set on every bind, not only at inflation, so a recycled view also gets it.
        text.setMaxLines(maxLines);
        text.setText(textAt(position));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(dropDownResource, parent, false);
        }
        TextView text = row.findViewById(R.id.spinner_dropdown_text);
        text.setText(textAt(position));
        View line = row.findViewById(R.id.line);
        if (line != null) {
            // With 3 items, rows 0 and 1 show the line and row 2 hides it. Both states are set
            // explicitly because a recycled row may have been the last one before.
            line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
        return row;
    }
}
