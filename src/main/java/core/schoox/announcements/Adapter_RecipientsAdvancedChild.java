/*
 * Lists the recipients of one rule inside an expanded rule row, one text line per entry. Each
 * entry fills either the type label or the title and hides the other one. The recipient list is
 * fixed when the adapter is built.
 */
package core.schoox.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_RecipientsAdvancedChild extends RecyclerView.Adapter {

    private List<S_Recipient> recipients;

    Adapter_RecipientsAdvancedChild(ArrayList<S_Recipient> recipients) {
        this.recipients = recipients;
    }


    @Override
    public int getItemCount() {
        return recipients.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        S_Recipient recipient = recipients.get(position);
        // onCreateViewHolder only creates this ViewHolder, so the cast holds.
        ViewHolder hold = (ViewHolder) holder;

        // Entries with this id are shown in the type label instead of the title
        if (recipient.getId() == -1000) {
            hold.type.setText(recipient.getName());
            hold.type.setVisibility(View.VISIBLE);
            hold.title.setVisibility(View.GONE);
            // The early return keeps the title-path code below from undoing the label setup.
            return;
        }
        hold.title.setText(recipient.getName());
        // Both views get their visibility set on each bind, because a recycled row may last have
        // shown the other one.
        hold.title.setVisibility(View.VISIBLE);
        hold.type.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the row's root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rule_child, null, false);
        return new ViewHolder(view);
    }


    private static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private TextView title;
        private TextView type;


        public ViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            type = v.findViewById(R.id.tv_type);
            title = v.findViewById(R.id.tv_title);

        }

    }
}
