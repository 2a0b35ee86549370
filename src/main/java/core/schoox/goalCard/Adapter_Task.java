/*
 * Lists a goal's tasks in a RecyclerView, with an optional loading row after the last task. Each
 * task row shows title, description, due date and completion state, plus edit, delete and sign-off
 * controls. setData swaps in the task list, and setLoading toggles the trailing row that
 * getItemCount and getItemViewType both account for. Binding fills only task rows and forwards
 * edit, delete and check-mark taps to ActionListener with the bound task.
 */
package core.schoox.goalCard;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;


import java.util.ArrayList;

public class Adapter_Task extends RecyclerView.Adapter {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * When true, one extra row beyond the tasks is shown with the loader layout.
     */
    private boolean isLoading;

    private ArrayList<S_GoalTask> list = new ArrayList<>();
    private ActionListener listener;

    public interface ActionListener {
        void onEditSelected(S_GoalTask item);
        /**
         * Receives the adapter position captured at bind time along with the task.
         */
        void onDeleteSelected(S_GoalTask s_goalTask, int position);
        void onCheckedImageClick(S_GoalTask item);
    }

    Adapter_Task(ActionListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txTaskTitle;
        private TextView txTaskDescription;
        private TextView txDueDateTitle;
        private TextView txDueDate;
        private TextView txCompletedDateTitle;
        private TextView txCompletedDate;
        private TextView txEditButton;
        private TextView txDeleteButton;
        private ImageView checkedImage;
        private RelativeLayout editButton;
        private RelativeLayout deleteButton;
        private LinearLayout buttonContainer;
        private LinearLayout greyLine2;

        public ViewHolder(final View v) {
            super(v);
            txTaskTitle = (TextView) v.findViewById(R.id.tx_task_title);
            txTaskDescription = (TextView) v.findViewById(R.id.tx_task_description);
            txDueDateTitle = (TextView) v.findViewById(R.id.tx_due_date_title);
            txDueDate = (TextView) v.findViewById(R.id.tx_due_date);
            txCompletedDateTitle = (TextView) v.findViewById(R.id.tx_completed_date_title);
            txCompletedDate = (TextView) v.findViewById(R.id.tx_completed_date);
            txEditButton = (TextView) v.findViewById(R.id.tx_edit_button);
            txDeleteButton = (TextView) v.findViewById(R.id.tx_delete_button);
            checkedImage = (ImageView) v.findViewById(R.id.checked_image);
            editButton = (RelativeLayout) v.findViewById(R.id.edit_button);
            deleteButton = (RelativeLayout) v.findViewById(R.id.delete_button);
            buttonContainer = (LinearLayout) v.findViewById(R.id.button_container);
            greyLine2 = (LinearLayout) v.findViewById(R.id.grey_line2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows carry no task, so only task holders are filled.
        if (holder instanceof ViewHolder) {
            final S_GoalTask item = list.get(position);
            Context context = holder.itemView.getContext();
            ViewHolder vh = (ViewHolder) holder;

            vh.txTaskTitle.setText(item.getTitle());
            // sanitizeString serves only as a presence test: when it gives null an empty
            // description is shown, otherwise the raw description.
            vh.txTaskDescription.setText(Utils.sanitizeString(item.getDescription()) != null ? item.getDescription() : "");
            // A missing due date shows "-", otherwise the RFC 3339 value formatted with its
            // timezone.
            vh.txDueDate.setText(Utils.sanitizeString(item.getDueDate()) != null ? Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(item.getDueDate()) : "-");
            vh.txDueDateTitle.setText(Utils.getMobileText("Due:"));
            vh.txEditButton.setText(Utils.getMobileText("Edit"));
            vh.txDeleteButton.setText(Utils.getMobileText("Delete"));
            // GONE removes the buttons and the divider from the layout entirely for tasks the user
            // cannot edit.
            vh.buttonContainer.setVisibility(item.isCanEdit() ? View.VISIBLE : View.GONE);
            vh.greyLine2.setVisibility(item.isCanEdit() ? View.VISIBLE : View.GONE);
            // An empty string or the literal text "null" marks a pending task; any other value is
            // taken as the completion timestamp.
            if ("".equalsIgnoreCase(item.getCompleted()) || "null".equalsIgnoreCase(item.getCompleted())) {
                vh.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_not_checked_goal_task));
                vh.txCompletedDate.setText("");
                vh.txCompletedDateTitle.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                vh.txCompletedDateTitle.setText(Utils.getMobileText("Pending"));
                vh.txCompletedDateTitle.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the empty date's space in the layout.
                vh.txCompletedDate.setVisibility(View.INVISIBLE);
            } else {
                vh.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_goal_task));
                vh.txCompletedDateTitle.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
                vh.txCompletedDateTitle.setText(Utils.getMobileText("Completed:"));
                vh.txCompletedDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(item.getCompleted()));
                vh.txCompletedDateTitle.setVisibility(View.VISIBLE);
                vh.txCompletedDate.setVisibility(View.VISIBLE);
            }

            // Listeners are replaced on each bind, so a recycled row always acts on its current
            // task.
            vh.editButton.setOnClickListener(v -> listener.onEditSelected(item));

            // The position passed is the one from this bind; it matches the list until the list
            // changes without a rebind.
            vh.deleteButton.setOnClickListener(v -> listener.onDeleteSelected(item, position));

            // The check mark is tappable only for tasks the user can sign off; otherwise it is
            // hidden with GONE.
            if (item.isCanSignOff()) {
                vh.checkedImage.setVisibility(View.VISIBLE);
                vh.checkedImage.setOnClickListener(v -> listener.onCheckedImageClick(item));
            }
            else {
                vh.checkedImage.setVisibility(View.GONE);
            }
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(final View v) {
            super(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take its layout params from
        // the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.task_goal_list_item : R.layout.list_loader_item, parent, false);
        return viewType == ITEM_NORMAL ? new ViewHolder(v) : new LoaderViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return list.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {

        // Example: five tasks while loading give six rows, and position 5 is the loader.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        }
        return ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        // Only the flag changes; callers notify the adapter for the row to appear or vanish.
        isLoading = loading;
    }

    public void setData(ArrayList<S_GoalTask> list) {
        this.list = list;
        // The adapter keeps the caller's list itself, not a copy.
        notifyDataSetChanged();
    }
}
