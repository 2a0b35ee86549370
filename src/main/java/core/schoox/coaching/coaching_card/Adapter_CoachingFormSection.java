/*
 * Shows form sections as collapsible rows, each with a nested list of its questions. Every bind
 * builds a new Adapter_CoachingFormItem with the section's items, its position, the shared
 * response list and this adapter's listener, so item taps from all sections reach one listener.
 * Whether a section is expanded is kept in its selected flag, which a header tap toggles, so the
 * state survives recycling and later binds. The Context captured in onCreateViewHolder supplies
 * the arrow drawables and the nested layout managers.
 */
package core.schoox.coaching.coaching_card;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;


import java.util.ArrayList;

public class Adapter_CoachingFormSection extends RecyclerView.Adapter {
    /**
     * Set when the first row is created; bind uses it for drawables and the LinearLayoutManager.
     */
    private Context context;
    private ArrayList<S_CoachingFormSection> coachingFormSections = new ArrayList<>();
    private ArrayList<S_CoachingFormItemResponse> coachingFormItemResponses = new ArrayList<>();
    /**
     * This adapter never calls the listener itself; it only hands it to each nested item adapter.
     */
    private Adapter_CoachingFormItem.ActionListenerFormItem listener;

    Adapter_CoachingFormSection() {
    }

    @Override
    public int getItemCount() {
        return coachingFormSections.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            S_CoachingFormSection coachingFormSection = coachingFormSections.get(position);
            holder.getTitle().setText(coachingFormSection.getSectionTitle());
            holder.getExpandImg().setImageDrawable(coachingFormSection.isSelected() ? ContextCompat.getDrawable(context, R.drawable.arrow_up) : ContextCompat.getDrawable(context, R.drawable.arrow_down));
            // A fresh adapter and layout manager are made on each bind, replacing whatever inner
            // list a recycled holder held.
            Adapter_CoachingFormItem adapterCoachingFormItem = new Adapter_CoachingFormItem();
            // The section position passed here is what item clicks later report as
            // selectedSection.
            adapterCoachingFormItem.setData(position, coachingFormSections.get(position).getFormItems(), coachingFormItemResponses);
            adapterCoachingFormItem.setListener(listener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.getRecyclerView().setLayoutManager(linearLayoutManager);
            holder.getRecyclerView().setAdapter(adapterCoachingFormItem);
            // Visibility comes from the model so a recycled holder does not keep another section's
            // expanded state.
            holder.getRecyclerView().setVisibility(coachingFormSection.isSelected() ? View.VISIBLE : View.GONE);
            holder.getHeader().setOnClickListener(view -> {
                // The toggle reads the view's current visibility and writes the result back to the
                // model; for example, a hidden list becomes visible, setSelected(true) is stored
                // and the up arrow is shown, all without a notify call.
                holder.getRecyclerView().setVisibility(holder.getRecyclerView().getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                coachingFormSections.get(position).setSelected(holder.recyclerView.getVisibility() == View.VISIBLE);
                if (holder.recyclerView.getVisibility() == View.VISIBLE) {
                    holder.getExpandImg().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_up));
                } else {
                    holder.getExpandImg().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coaching_form_section, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both lists are kept by reference; the response list is the one shared with every nested item
     * adapter.
     */
    public void setData(ArrayList<S_CoachingFormSection> newCoachingFormSections, ArrayList<S_CoachingFormItemResponse> newCoachingFormItemReponses) {
        coachingFormSections = newCoachingFormSections;
        coachingFormItemResponses = newCoachingFormItemReponses;
        notifyDataSetChanged();
    }

    public void setListener(Adapter_CoachingFormItem.ActionListenerFormItem listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout header;
        private TextView title;
        private ImageView expandImg;
        private RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            this.header = view.findViewById(R.id.header);
            this.title = view.findViewById(R.id.tv_section);
            this.expandImg = view.findViewById(R.id.iv_expand_collapse);
            this.recyclerView = view.findViewById(R.id.recycler_view_form_items);
        }

        private LinearLayout getHeader() {
            return header;
        }

        private TextView getTitle() {
            return title;
        }

        private ImageView getExpandImg(){
            return expandImg;
        }

        private RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }
}
