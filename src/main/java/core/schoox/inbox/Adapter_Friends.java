/*
 * Backs a selectable, searchable list of academy members in a RecyclerView. Each row shows a
 * member's name, photo and a checkbox bound to that member's own selected flag. Tapping a row
 * flips the flag, redraws all rows and reports the member to the listener as selected or removed.
 * The Filter copies the full list the first time it runs. After that it swaps the shown list
 * between that copy and the members whose names contain the query, so selection flags, which live
 * on the member objects, carry over from one search to the next.
 */
package core.schoox.inbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

class Adapter_Friends extends RecyclerView.Adapter<Adapter_Friends.ViewHolder> implements Filterable {

    /**
     * The list currently shown. It starts as the constructor's list and is replaced by each filter
     * result, so the positions used in tags and clicks refer to this list.
     */
    private List<S_AcadMember> items;
    /**
     * Snapshot of the full list, made on the first filtering pass. It stays null until then and
     * nothing shown here refreshes it afterwards.
     */
    private List<S_AcadMember> originalsItems;
    private OnEmployeeSelectedListener listener;

    Filter filterInstance;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // ViewHolder.onClick reads this position tag back to find the member, so it has to be set
        // on every bind.
        holder.mView.setTag(position);
        holder.checkBox.setChecked(items.get(position).isSelected());
        Utils.addUrlEnabledMessage(holder.name, items.get(position).getName());
        Picasso.get().load(items.get(position).getProfilePhoto()).placeholder(R.drawable.no_user_image).into(holder.profile);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    Adapter_Friends(List<S_AcadMember> items, OnEmployeeSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    interface OnEmployeeSelectedListener {
        void onEmployeeRemoved(S_AcadMember employee);

        void onEmployeeSelected(S_AcadMember employee);

    }

    @Override
    public android.widget.Filter getFilter() {

        if (filterInstance == null) {
            filterInstance = new android.widget.Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults queryResults = new FilterResults();
                    List<S_AcadMember> myTempList = new ArrayList<>();

                    // The copy is taken before the first search so the unfiltered members are
                    // kept, because items is about to be replaced by the filtered result.
                    if (originalsItems == null) {
                        originalsItems = new ArrayList<>(items);
                    }

                    // A null or empty query restores the full snapshot rather than a filtered
                    // copy.
                    if (charSequence == null || charSequence.length() == 0) {
                        queryResults.count = originalsItems.size();
                        queryResults.values = originalsItems;
                    } else {
                        String searchStr = charSequence.toString().toLowerCase();
                        for (int i = 0; i < originalsItems.size(); i++) {
                            StringTokenizer tokens = new StringTokenizer(originalsItems.get(i).getName(), " ");
                            String mytoken = originalsItems.get(i).getName().toLowerCase();
                            String srchString = searchStr.toString().toLowerCase();

                            // Case-insensitive substring match on the whole name: the query "an"
                            // matches "Ann Lee" and "DANA" but not "Bob".
                            if (mytoken.toLowerCase().contains(srchString)) {
                                myTempList.add(originalsItems.get(i));
                            }
                        }
                        queryResults.count = myTempList.size();
                        queryResults.values = myTempList;
                    }
                    return queryResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the UI thread after performFiltering. The result replaces items by
                    // reference and every row is redrawn.
                    items = (ArrayList<S_AcadMember>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filterInstance;
    }


    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name = null;
        private CheckBox checkBox = null;
        private ImageView profile;
        private View mView;


        public ViewHolder(View v) {
            super(v);
            mView = v;

            name = (TextView) v.findViewById(R.id.name);
            checkBox = (CheckBox) v.findViewById(R.id.check_box);
            profile = (ImageView) v.findViewById(R.id.profile_image);

            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag();
            // Selection is stored on the member object, so it survives filtering.
            // notifyDataSetChanged redraws the checkbox from the new state before the listener is
            // told.
            items.get(pos).setSelected(!items.get(pos).isSelected());
            notifyDataSetChanged();
            if (items.get(pos).isSelected()) {
                listener.onEmployeeSelected(items.get(pos));
            } else {
                listener.onEmployeeRemoved(items.get(pos));
            }
        }
    }
}
