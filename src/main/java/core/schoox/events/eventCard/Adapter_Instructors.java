/*
 * Shows a list of instructors, one row per instructor with only the name bound.
 */
package core.schoox.events.eventCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_Instructors extends RecyclerView.Adapter<Adapter_Instructors.ViewHolder> {

    private ArrayList<S_Instructor> instructorsList;

    /**
     * Reassigned on each bind to the instructor being shown; it carries no state between rows.
     */
    private S_Instructor instructors;

    public Adapter_Instructors(ArrayList<S_Instructor> instructorsList
                              ) {
        this.instructorsList = instructorsList;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        instructors = instructorsList.get(position);
        holder.name.setText(instructors.getName());
    }

    @Override
    public Adapter_Instructors.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_instructor, parent, false);
        return new Adapter_Instructors.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null whenever the adapter is queried, as its size is read directly.
        return instructorsList.size();
    }

    /**
     * Replaces the list without notifying the adapter, so a caller must trigger a refresh for new
     * rows to appear.
     */
    public void setData(ArrayList<S_Instructor> instructorsList) {
        this.instructorsList = instructorsList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);

        }
    }
}
