/*
 * Feeds a list of S_DateFormat entries into change_date_format_row views. Each row shows the
 * format's name, plus a check image only when the entry is selected. All rows share a single view
 * type, and the activity passed in is used only to get a layout inflater.
 */
package core.schoox.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import core.schoox.R;

import java.util.ArrayList;

class Adapter_ChangeDateFormat extends BaseAdapter {
    /**
     * Kept by reference, so changes the caller makes to this list show up in the next getCount and
     * getView calls.
     */
    private ArrayList<S_DateFormat> arrayList;
    private LayoutInflater inflater;


    Adapter_ChangeDateFormat(Activity_ChangeDateFormat activity, ArrayList<S_DateFormat> arrayList) {
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the S_DateFormat, so callers read the entry from their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // The holder and tag are set only when a new row is inflated; recycled rows get their
        // holder back from the tag below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.change_date_format_row, null);
            viewHolder.textView = convertView.findViewById(R.id.tv_name);
            viewHolder.imgSelected = convertView.findViewById(R.id.img_selected);
            convertView.setTag(viewHolder);
            convertView.setId(position);
        }
        // Skips binding when the position lies past the end of the list, for example after the
        // list has shrunk.
        if (position < arrayList.size()) {
            viewHolder = (ViewHolder) convertView.getTag();
            S_DateFormat s_dateFormat = arrayList.get(position);
            viewHolder.textView.setText(s_dateFormat.getDateFormatName());
            if (s_dateFormat.isSelected()) {
                viewHolder.imgSelected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same size whether the entry
                // is selected or not.
                viewHolder.imgSelected.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    public static class ViewHolder {

        TextView textView;
        ImageView imgSelected;
    }
}
