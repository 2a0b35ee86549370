/*
 * Lists instructors, each shown through a data-binding row, and lets the user pick several of
 * them. Tapping a row flips that instructor's selected flag, redraws every row, and sends the
 * listener a new list of all instructors selected so far. The selection lives on the S_Receiver
 * objects themselves, so it survives redraws and whatever list the caller passes to
 * setInstructorList.
 */
package core.schoox.events.eventBundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.databinding.RowEventContactInstructorBinding;
import core.schoox.events.S_Receiver;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Instructors extends RecyclerView.Adapter<Adapter_Instructors.InstructorViewHolder> {

    private ActionListener actionListener;
    /**
     * May be null until setInstructorList runs; getItemCount then reports 0 rows.
     */
    private List<S_Receiver> receiverList;

    @Override
    public void onBindViewHolder(final InstructorViewHolder viewHolder, final int position) {
        S_Receiver instructor = receiverList.get(position);
        viewHolder.instructorBindingListItemBinding.setInstructor(instructor);
    }

    @Override
    public InstructorViewHolder onCreateViewHolder(ViewGroup parent, int vtype) {
        RowEventContactInstructorBinding instructorBindingListItemBinding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.row_event_contact_instructor, parent, false);
        return new InstructorViewHolder(instructorBindingListItemBinding);
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public int getItemCount() {
        if (receiverList != null) {
            return receiverList.size();
        } else {
            return 0;
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setInstructorList(List<S_Receiver> instructorList) {
        this.receiverList = instructorList;
        notifyDataSetChanged();
    }

    /**
     * Inner class so its click handler can reach the adapter's listener, list and
     * notifyDataSetChanged.
     */
    class InstructorViewHolder extends RecyclerView.ViewHolder {

        private RowEventContactInstructorBinding instructorBindingListItemBinding;

        public InstructorViewHolder(final RowEventContactInstructorBinding instructorBindingListItemBinding) {
            super(instructorBindingListItemBinding.getRoot());
            this.instructorBindingListItemBinding = instructorBindingListItemBinding;
            instructorBindingListItemBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("click listener");
                    // With no listener set, a tap does nothing at all, not even toggling the
                    // selection.
                    if (getActionListener() != null) {

                        S_Receiver instructor = instructorBindingListItemBinding.getInstructor();
                        instructor.setSelected(!instructor.isSelected());
                        // Redraws every row so the bound views show the new selected state.
                        notifyDataSetChanged();
                        getActionListener().onSelectInstructor(filterSelectedInstructors(receiverList));
                    }
                }
            });
        }
    }

    /**
     * Builds a new list of the selected receivers in their original order; e.g. with three
     * receivers where the second and third are selected, it returns those two.
     */
    private List<S_Receiver> filterSelectedInstructors(List<S_Receiver> receiverList) {
        List<S_Receiver> receiverListTemp = new ArrayList<>();

        for (S_Receiver receiver : receiverList) {
            if (receiver.isSelected()) {
                receiverListTemp.add(receiver);
            }
        }

        return receiverListTemp;
    }

    interface ActionListener {
        void onSelectInstructor(List<S_Receiver> instructorList);
    }
}
