/*
 * Shows recipient rules as expandable rows. Each row has a title, a description and a nested list
 * of the rule's recipients, drawn by Adapter_RecipientsAdvancedChild. A rule's selected flag
 * serves as its expanded state. Binding reads the flag to show or hide the nested list and to flip
 * the arrow. Tapping the header toggles the list and writes the new state back to the rule, so a
 * row keeps its state when it is recycled and bound again. setData must run before the list is
 * drawn, because getItemCount reads the rules directly.
 */
package core.schoox.announcements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_RecipientsAdvanced extends RecyclerView.Adapter {


    private ArrayList<S_RecipientRule> rules;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent
            , int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rule_parent, parent, false);
        return new ViewHolder(view);
    }

    public List<S_RecipientRule> getData(){
        return rules;
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof ViewHolder) {
            Context context = holder.itemView.getContext();
            ViewHolder hold = (ViewHolder) holder;
            S_RecipientRule rule = rules.get(position);
            hold.title.setText(rule.getTitle());
            hold.description.setText(rule.getDescription());

            // selected stands for "expanded" here; a collapsed rule hides its recipients.
            hold.recyclerView.setVisibility(rule.isSelected() ? View.VISIBLE : View.GONE);
            // A 180 degree rotation about the X axis turns the arrow upside down to mark an open
            // row.
            hold.expandImg.setRotationX(rule.isSelected() ? 180 : 0);

            // Each bind builds a fresh layout manager and child adapter, so the nested list always
            // shows the rule now at this position.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

            hold.recyclerView.setLayoutManager(linearLayoutManager);
            hold.recyclerView.setAdapter(new Adapter_RecipientsAdvancedChild(rule.getAllRecipients()));

            // The position is stored on the header, and the click handler reads it from there to
            // find the rule it updates.
            hold.header.setTag(position);
            hold.header.setOnClickListener(v -> {

                int pos = (int) v.getTag();
                // The toggle flips the current visibility. For example, a collapsed row that is
                // tapped goes from GONE to VISIBLE, its rule becomes selected, and the arrow
                // rotates to 180.
                hold.recyclerView.setVisibility(hold.recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                rules.get(pos).setSelected(hold.recyclerView.getVisibility() == View.VISIBLE);

                if (hold.recyclerView.getVisibility() == View.VISIBLE)
                    hold.expandImg.setRotationX(180);
                else
                    hold.expandImg.setRotationX(0);
            });
        }
    }

    public void setData(List<S_RecipientRule> rules) {
        // The list is cast, so callers must pass an ArrayList or a ClassCastException is thrown.
        this.rules = (ArrayList<S_RecipientRule>) rules;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private RelativeLayout header;
        private TextView title;
        private TextView description;
        private ImageView expandImg;
        private FrameLayout expand;
        private View mView;

        public ViewHolder(View v) {
            super(v);
            mView = v;
            header = v.findViewById(R.id.header);
            title = v.findViewById(R.id.tv_title);
            description = v.findViewById(R.id.tv_description);
            expand = v.findViewById(R.id.fm_expand_collapse);
            expandImg = v.findViewById(R.id.iv_expand_collapse);
            recyclerView = v.findViewById(R.id.child_recycler_view);
        }
    }

}
