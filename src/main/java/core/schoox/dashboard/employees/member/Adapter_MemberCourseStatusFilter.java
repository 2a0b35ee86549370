/*
 * Shows the course status filter options as RecyclerView rows, each with a radio button and a
 * name, and lets exactly one be chosen. The adapter keeps the chosen option's id, and binding
 * checks a row's radio button only when that row's id equals it. Tapping a row reads the option
 * from the row's tag, makes its id the selection, reports it to the listener and rebinds every row
 * so that only the new choice stays checked.
 */
package core.schoox.dashboard.employees.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_MemberCourseStatusFilter extends RecyclerView.Adapter<Adapter_MemberCourseStatusFilter.ViewHolder> {
    private ArrayList<S_SortingMemberCourseStatus> membersCourseStatusFiltering;
    /**
     * Id of the selected status. It starts from the constructor value, which need not match any
     * row; in that case no radio button is checked.
     */
    private int acadMemberStatus;
    private MemberCourseStatusListener listener;
    private View.OnClickListener filterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_SortingMemberCourseStatus result = (S_SortingMemberCourseStatus) v.getTag();
            acadMemberStatus = result.getId();

            // send activation to parent
            listener.onFilterSelected(acadMemberStatus);
            // A full refresh is needed because the row that was checked before must be rebound to
            // clear its radio button.
            notifyDataSetChanged();
        }
    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dialog_members_dashboard_courses_filtering, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        S_SortingMemberCourseStatus result = membersCourseStatusFiltering.get(position);

        holder.name.setText(result.getName());
        holder.radioButton.setChecked(result.getId() == acadMemberStatus);

        // The tag carries the option object itself, so the shared click listener knows which
        // option was tapped without looking up a position.
        holder.itemView.setTag(result);
        holder.itemView.setOnClickListener(filterListener);
    }

    public interface MemberCourseStatusListener {
        void onFilterSelected(int id);
    }

    @Override
    public int getItemCount() {
        return membersCourseStatusFiltering.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_text_view);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }

    public Adapter_MemberCourseStatusFilter(ArrayList<S_SortingMemberCourseStatus> membersCourseStatus, int acadMemberStatus, MemberCourseStatusListener listener){
        this.membersCourseStatusFiltering = membersCourseStatus;
        this.acadMemberStatus = acadMemberStatus;
        this.listener = listener;
    }

}
