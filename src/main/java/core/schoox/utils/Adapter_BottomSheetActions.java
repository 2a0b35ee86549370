/*
 * A RecyclerView adapter shows a list of BottomSheetAction rows, each with a label and an optional
 * icon. When a row's text is tapped, its action is passed to the ActionListener given to the
 * constructor. getItemCount reads the list directly, so setItems must be called before the
 * RecyclerView asks for its count. setItems only replaces the reference and calls no notify
 * method.
 */
package core.schoox.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

public class Adapter_BottomSheetActions extends RecyclerView.Adapter<Adapter_BottomSheetActions.ViewHolder> {
    private List<BottomSheetAction> items;
    private ActionListener listener;

    public Adapter_BottomSheetActions(ActionListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView actionTextView;
        ImageView iconImageView;
        /**
         * Holds the action last rendered into this holder, so the click handler reports the row
         * shown now, even after the view is recycled.
         */
        BottomSheetAction action;

        public ViewHolder(View v) {
            super(v);
            actionTextView = v.findViewById(R.id.action_text_view);
            iconImageView = v.findViewById(R.id.icon_image_view);
        }

        void render(BottomSheetAction action) {
            this.action = action;
            actionTextView.setText(action.label);
            // A resource icon, checked through hasIcon, takes precedence over a drawable. With
            // neither one, the icon and any compound drawables are cleared and the text is
            // centered.
            if (action.hasIcon()) {
                iconImageView.setBackgroundResource(action.iconResId);
                actionTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else if (action.drawable != null) {
                iconImageView.setBackground(action.drawable);
                actionTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else {
                actionTextView.setCompoundDrawables(null, null, null, null);
                iconImageView.setBackground(null);
                actionTextView.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public Adapter_BottomSheetActions.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bottom_sheet_action, parent, false));
        // Registered once per holder; it reads viewHolder.action when the click happens, so
        // rebinding does not need a new listener.
        viewHolder.actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionSelectedFromAdapter(viewHolder.action);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<BottomSheetAction> getItems() {
        return items;
    }

    public void setItems(List<BottomSheetAction> items) {
        this.items = items;
    }

    interface ActionListener {
        void onActionSelectedFromAdapter(BottomSheetAction action);
    }
}
