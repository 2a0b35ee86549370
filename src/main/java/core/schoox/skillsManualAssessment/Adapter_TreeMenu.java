/*
 * Backs a spinner whose dropdown shows a two-level list of Data entries, with parents in bold and
 * a narrow indent and children in normal weight with a wider indent. The closed spinner shows only
 * the selected entry's text in a grey header layout. Callers fill the list with setItems and find
 * an entry's position by id with getItemIndex. Row styling and focusability are worked out on each
 * getDropDownView call from the entry's flags and text.
 */
package core.schoox.skillsManualAssessment;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import core.schoox.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Adapter_TreeMenu implements SpinnerAdapter {
    /**
     * Left padding in dp for parent and child rows, converted to pixels in getDropDownView.
     */
    private static final int PARENT_MARGIN = 5;
    private static final int CHILD_MARGIN = 20;
    /**
     * Returned by getItemIndex when no entry has the requested id.
     */
    public static final int NOT_FOUND = -1;

    private static final int PARENT = 0;
    private static final int CHILD = 0;

    private Context context;
    private List<Data> items = new ArrayList<>();

    /**
     * One dropdown entry, holding an id used for lookup, the display text, and flags that select
     * its styling and focusability. Being Serializable, it can be put into a Bundle or Intent.
     */
    public static class Data implements Serializable {
        public final String id;
        public final String text;
        public final boolean isParent, isDisabled;

        /**
         * Shorthand for an entry that is not disabled.
         */
        public Data(String id, String text, boolean isParent) {
            this.id = id;
            this.text = text;
            this.isParent = isParent;
            this.isDisabled = false;
        }

        public Data(String id, String text, boolean isParent, boolean isDisabled) {
            this.id = id;
            this.text = text;
            this.isParent = isParent;
            this.isDisabled = isDisabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Data data = (Data) o;
            return id.equals(data.id) && text.equals(data.text);
        }
    }

    public Adapter_TreeMenu(Context context) {
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates only when there is none.
        View v = convertView;
        if (v == null) {
            final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.spinner_dropdown_user_performance, parent, false);
        }
        Data data = items.get(position);
        TextView textView = v.findViewById(R.id.spinner_dropdown_text);
        textView.setText(data.text);
        View line = v.findViewById(R.id.line);
        // The divider is hidden on the final entry so the list ends without a trailing line.
        if (position == getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        int margin = data.isParent ? PARENT_MARGIN : CHILD_MARGIN;
        // Converts the dp margin to pixels for the screen density; for example, 20 dp becomes 40
        // px at density 2.0.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, context.getResources().getDisplayMetrics());
        textView.setTypeface(null, data.isParent ? Typeface.BOLD : Typeface.NORMAL);
        textView.setPadding((int) px, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        // Disabled entries are greyed and made focusable. Enabled children, and enabled parents
        // titled "Jobs" or "General" (case-insensitive), are made not focusable. Any other enabled
        // parent is focusable.
        if (data.isDisabled) {
            textView.setTextColor(context.getResources().getColor(R.color.frame_grey));
            v.setFocusable(true);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.grey_text));
            if (!data.isParent || data.text.equalsIgnoreCase("Jobs")) {
                v.setFocusable(false);
            } else {
                if (data.text.equalsIgnoreCase("General")) {
                    v.setFocusable(false);
                } else {
                    v.setFocusable(true);
                }
            }
        }
        return v;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Scans in order and returns the first index whose id equals the argument, or NOT_FOUND; a
     * null argument never matches.
     */
    public int getItemIndex(String id) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).id.equals(id)) {
                return i;
            }
        }
        return NOT_FOUND;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_header_user_perforance, null);
        }

        TextView text_view = view.findViewById(R.id.subtitle);
        text_view.setText(items.get(position).text);
        text_view.setTextColor(Color.rgb(109, 109, 109));

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        final boolean isParent = items.get(position).isParent;
        return isParent ? PARENT : CHILD;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<Data> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in what the adapter
     * returns.
     */
    public void setItems(List<Data> items) {
        this.items = items;
    }


}
