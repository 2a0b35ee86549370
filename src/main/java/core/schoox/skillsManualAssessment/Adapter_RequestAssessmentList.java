/*
 * Shows assessment requests in a paged RecyclerView list, with the load-more footer handled by the
 * parent footer adapter. Each row shows the request's start date, a complete or incomplete badge,
 * and a timing badge chosen from the due-date value. Tapping a row passes that row's request to
 * the ActionListener. refresh swaps in a new list and redraws every row.
 */
package core.schoox.skillsManualAssessment;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;


import java.util.List;

public class Adapter_RequestAssessmentList extends AbstractRecyclerViewFooterAdapter<S_AssessmentRequest> {

    /**
     * Implemented by the host screen to react when the user taps a request row.
     */
    public interface ActionListener {
        void onOpenRequestDetails(S_AssessmentRequest assessmentRequest);
    }

    /**
     * Row data is read from this list by position in onBindBasicItemView, so it has to stay in
     * step with the data set the parent adapter counts.
     */
    private List<S_AssessmentRequest> items;
    private ActionListener actionListener;


    /**
     * The same dataSet reference is handed to the parent and stored as items, so at construction
     * both name one list.
     */
    public Adapter_RequestAssessmentList(RecyclerView recyclerView, List<S_AssessmentRequest> dataSet, LoadMoreListView.OnLoadMoreListener loadMoreListener, ActionListener actionListener) {
        super(recyclerView, dataSet, loadMoreListener);
        this.items = dataSet;
        this.actionListener = actionListener;
    }



    @Override
    public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_skills_request, parent, false);
        return new ViewHolder(rootView);
    }


    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int i) {
        final Adapter_RequestAssessmentList.ViewHolder holder = (Adapter_RequestAssessmentList.ViewHolder) viewHolder;
        // Position i indexes items directly, which assumes the parent only calls this for real
        // rows and never for the footer.
        final S_AssessmentRequest item = items.get(i);
        Context context = viewHolder.itemView.getContext();
        holder.date.setText(String.format("Request %s", Utils_DateTime.getDateFormatted(item.getStartDate())));
        if(item.isCompleted()) {
            holder.complete.setText(Utils.getMobileText("Complete"));
            holder.complete.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.complete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.complete_circle_phone, 0, 0, 0);
        }else {
            holder.complete.setText(Utils.getMobileText("Incomplete"));
            holder.complete.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            holder.complete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.incomplete_circle_phone, 0, 0, 0);
        }

        // The due-date value is used as a status code: -1 shows "Out of time", 0 shows "On time",
        // and any other value, for example 3, shows "Over due". The first and last cases share the
        // red colour and the pending icon.
        if(item.getDueDate() == -1) {
            holder.pending.setText(Utils.getMobileText("Out of time"));
            holder.pending.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            holder.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pending_phone, 0, 0, 0);
        }else if(item.getDueDate() == 0) {
            holder.pending.setText(Utils.getMobileText("On time"));
            holder.pending.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.on_time_phone, 0, 0, 0);
        }else {
            holder.pending.setText(Utils.getMobileText("Over due"));
            holder.pending.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            holder.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pending_phone, 0, 0, 0);
        }
        // The click handler captures this row's item, and actionListener is called without a null
        // check.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onOpenRequestDetails(item);
            }
        });

    }

    /**
     * Points items at newItems, then clears the parent's data set and copies the new elements into
     * it, so both hold the same rows; notifyDataSetChanged then rebinds every row.
     */
    public void refresh(List<S_AssessmentRequest> newItems) {
        this.items = newItems;
        this.getDataSet().clear();
        this.getDataSet().addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Holds the three text views of a row so binding does not repeat the findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView pending;
        TextView complete;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date_text_view);
            pending = itemView.findViewById(R.id.pending_text_view);
            complete = itemView.findViewById(R.id.complete_text_view);
        }
    }

    public List<S_AssessmentRequest> getItems() {
        return items;
    }

    /**
     * Unlike refresh, this only swaps the field and leaves the parent data set and the displayed
     * rows as they were.
     */
    public void setItems(List<S_AssessmentRequest> items) {
        this.items = items;
    }
}
