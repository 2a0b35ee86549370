/*
 * Shows group values as single-line rows and reports a tapped row's value to the ActionListener.
 * On the group page, that listener opens the request list filtered to the tapped group.
 */
package core.schoox.skillsTrackRequest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_TrackRequestsGroups extends RecyclerView.Adapter<Adapter_TrackRequestsGroups.ViewHolder> {
    private ActionListener actionListener;
    /**
     * Starts empty so that getItemCount works before the first setItems.
     */
    private List<S_GroupValue> items = new ArrayList<>();

    protected interface ActionListener {
        void onGroupSelected(S_GroupValue groupValue);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title_text_view);
        }
    }

    public Adapter_TrackRequestsGroups(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_skills_track_request_group, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder h, final int position) {
        // The item is captured as final so that the click reports the value bound at this
        // position; a reused row gets a new listener on rebind.
        final S_GroupValue item = items.get(position);

        h.title.setText(item.label);

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onGroupSelected(item);
            }
        });
    }

    public List<S_GroupValue> getItems() {
        return items;
    }

    /**
     * Swaps the list reference without notifying. Callers must call notifyDataSetChanged
     * afterwards, as renderList does.
     */
    public void setItems(List<S_GroupValue> items) {
        this.items = items;
    }
}
