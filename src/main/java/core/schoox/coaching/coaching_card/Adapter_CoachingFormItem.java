/*
 * Lists the questions of one form section as numbered rows showing question text, a localized type
 * label and a completion checkmark. setData supplies the section index, the section's items and
 * the responses for the form. On each bind the adapter scans those responses, attaches a matching
 * one to the item, and shows the checkmark when the match came through an outcome. A row tap
 * reports the section index, the 1-based item number and the item to the listener.
 * Adapter_CoachingFormSection creates one of these for every section row it binds.
 */
package core.schoox.coaching.coaching_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_CoachingFormItem extends RecyclerView.Adapter {
    /**
     * Stays -1 until setData runs, and is passed unchanged to every item click.
     */
    private int selectedSection = -1;
    private ArrayList<S_CoachingFormItem> coachingFormItems = new ArrayList<>();
    private ArrayList<S_CoachingFormItemResponse> coachingFormItemResponses = new ArrayList<>();
    private ActionListenerFormItem listener;

    Adapter_CoachingFormItem() {
    }

    @Override
    public int getItemCount() {
        return coachingFormItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            S_CoachingFormItem s_coachingFormItem = coachingFormItems.get(position);
            // Displayed numbering starts at 1, so the row at position 0 shows "1".
            holder.getIndex().setText(String.valueOf(position + 1));
            Utils.addUrlEnabledMessage(holder.getPreview(), s_coachingFormItem.getQuestion(), false);
            // A type other than the three constants leaves the label's existing text as it is.
            switch (s_coachingFormItem.getType()) {
                case S_CoachingFormItem.QUESTION_TYPE_OPEN_ENDED:
                    holder.getType().setText(Utils.getMobileText("Open Ended"));
                    break;
                case S_CoachingFormItem.QUESTION_TYPE_CLOSE_ENDED:
                    holder.getType().setText(Utils.getMobileText("Close Ended"));
                    break;
                case S_CoachingFormItem.QUESTION_TYPE_STATEMENT:
                    holder.getType().setText(Utils.getMobileText("Statement"));
                    break;
            }
            // Reset before the scan because a recycled holder may still show the checkmark from
            // another item.
            holder.getCompletedCheckmark().setVisibility(View.GONE);
            // A response with an outcome marks the item as completed
            for (S_CoachingFormItemResponse s_coachingFormItemResponse : coachingFormItemResponses) {
                // Responses match in two ways: through their outcome's id, which also marks
                // completion, or through their own id, which attaches the response without showing
                // the checkmark.
                if (s_coachingFormItemResponse.getCoachingFormOutcome() != null) {
                    if (s_coachingFormItemResponse.getCoachingFormOutcome().getId() == s_coachingFormItem.getId()) {
                        holder.getCompletedCheckmark().setVisibility(View.VISIBLE);
                        // Binding changes the item model itself; when several responses match, the
                        // last one in the list is the one left attached.
                        s_coachingFormItem.setCoachingFormItemResponse(s_coachingFormItemResponse);
                    }
                } else {
                    if (s_coachingFormItemResponse.getId() == s_coachingFormItem.getId()) {
                        s_coachingFormItem.setCoachingFormItemResponse(s_coachingFormItemResponse);
                    }
                }
            }
            // The item number is taken from the bind-time position, so row 0 reports item 1.
            holder.itemView.setOnClickListener(view -> listener.onFormItemClicked(selectedSection, (position + 1), s_coachingFormItem));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coaching_form_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The position argument becomes selectedSection, and both lists are kept by reference before
     * all rows redraw.
     */
    public void setData(int position, ArrayList<S_CoachingFormItem> newCoachingFormItems, ArrayList<S_CoachingFormItemResponse> newCoachingFormItemReponses) {
        selectedSection = position;
        coachingFormItems = newCoachingFormItems;
        coachingFormItemResponses = newCoachingFormItemReponses;
        notifyDataSetChanged();
    }

    public void setListener(ActionListenerFormItem listener) {
        this.listener = listener;
    }

    public interface ActionListenerFormItem {
        void onFormItemClicked(int selectedSection, int selectedItem, S_CoachingFormItem s_coachingFormItem);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView index, preview, type;
        private ImageView completedCheckmark;

        public ViewHolder(View view) {
            super(view);
            this.index = view.findViewById(R.id.tv_index);
            this.preview = view.findViewById(R.id.tv_question_preview);
            this.type = view.findViewById(R.id.tv_question_type);
            this.completedCheckmark = view.findViewById(R.id.iv_completed);
        }

        private TextView getIndex() {
            return index;
        }

        private TextView getPreview() {
            return preview;
        }

        private TextView getType() {
            return type;
        }

        private ImageView getCompletedCheckmark() {
            return completedCheckmark;
        }
    }
}
