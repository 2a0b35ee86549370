/*
 * Supplies spinner views for a list of mixed model types. It uses a header layout, with its
 * divider line hidden, for the closed spinner and a dropdown layout for the open list. Both paths
 * cache the row's TextView in the view tag and call displayValues. That method checks the runtime
 * class of the item and shows its name, value or string.
 */
package core.schoox.profile;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.job_training_new.S_Performance;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Adapter_Spinner<T> implements SpinnerAdapter
{
    private List<T> items;
    private Context context;

    public Adapter_Spinner(List<T> objects, Context context)
    {
        items = objects;
        this.context = context;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        // The position itself is the item id, with one view type for every row.
        return i;
    }

    public int getItemViewType(int i)
    {
        return 0;
    }

    /**
     * Resets the colour to black first, since a recycled view may still be grey. Only
     * S_LanguageLevel text turns grey, and an item of any other class leaves the previous text in
     * place.
     */
    private void displayValues(TextView txt, int i) {
        txt.setTextColor(ContextCompat.getColor(context, R.color.black_text));
        if(items.get(i) instanceof S_LanguageLevel){
            txt.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
            // Only position 0 is parsed as HTML, so markup in the first level's name is rendered.
            // Later names are shown as plain text.
            txt.setText(i == 0 ? Html.fromHtml(((S_LanguageLevel)items.get(i)).getName()) : ((S_LanguageLevel)items.get(i)).getName());
        }
        else if(items.get(i) instanceof S_University) txt.setText(((S_University)items.get(i)).getName());
        else if(items.get(i) instanceof S_Country) txt.setText(((S_Country)items.get(i)).getName());
        else if (items.get(i) instanceof String) txt.setText((String) items.get(i));
        else if(items.get(i) instanceof S_Performance) txt.setText(((S_Performance) items.get(i)).getName());
        else if (items.get(i) instanceof S_PossibleValue) txt.setText(((S_PossibleValue) items.get(i)).getValue());
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        // A new header view caches its TextView in the tag; reused views skip the lookup and go
        // straight to displayValues.
        if(row == null)
        {
            row = View.inflate(context, R.layout.spinner_header_languages, null);
            TextView txt = (TextView)row.findViewById(R.id.spinner_dropdown_text);
            row.findViewById(R.id.line).setVisibility(View.GONE);
            row.setTag(txt);
        }

        displayValues((TextView)row.getTag(), position);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_dropdown, parent, false);
            convertView.setTag((TextView) convertView.findViewById(R.id.spinner_dropdown_text));
        }

        TextView txt = (TextView)convertView.getTag();
        displayValues(txt, position);
        // The divider is hidden only under the last entry, so with three items position 2 has no
        // line and positions 0 and 1 do.
        convertView.findViewById(R.id.line).setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public void registerDataSetObserver(DataSetObserver arg0)
    {

    }

    public void unregisterDataSetObserver(DataSetObserver arg0)
    {

    }

    public boolean hasStableIds()
    {
        return true;
    }

    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

}
