/*
 * Shows a flat list of tree-menu categories as single-choice radio rows, where parent entries and
 * other entries use different layouts and text colours. The selection is held as the selected Data
 * object, and each bind derives the checked row from that object's index in the list. A tap on a
 * row or on its radio button reads the position from the view's tag, stores the new selection,
 * redraws every row and reports the choice to the listener. onCategoryUnselected is not called by
 * this adapter.
 */
package core.schoox.course_card;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.skillsManualAssessment.Adapter_TreeMenu;

import java.util.ArrayList;

public class Adapter_EditCourseCategories extends RecyclerView.Adapter<Adapter_EditCourseCategories.ViewHolder> {

    private Context context;
    private ArrayList<Adapter_TreeMenu.Data> allCategories;
    private Adapter_TreeMenu.Data selectedCategory;
    /**
     * Recomputed from selectedCategory on every bind. indexOf gives -1 when the selection is null
     * or not in the list, which leaves no row checked.
     */
    private int lastCheckedPosition = -1;
    private ElementCategoryListener listener;
    private Adapter_EditCourseCategories thisAdapter;

    public Adapter_EditCourseCategories(Context context, ArrayList<Adapter_TreeMenu.Data> allCategories, Adapter_TreeMenu.Data selectedCategory, ElementCategoryListener listener) {
        this.context = context;
        this.allCategories = allCategories;
        this.selectedCategory = selectedCategory;
        this.thisAdapter = this;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    class ViewHolder1 extends ViewHolder{
        private View root;
        private RadioButton tick;
        private TextView name;

        public ViewHolder1(View itemView) {
            super(itemView);
            this.root = itemView;

            tick = itemView.findViewById(R.id.radioButton);
            name = itemView.findViewById(R.id.spinner_dropdown_text);

        }
    }

    class ViewHolder2 extends ViewHolder{
        private View root;
        private RadioButton tick;
        private TextView name;

        public ViewHolder2(View itemView) {
            super(itemView);
            this.root = itemView;

            tick = itemView.findViewById(R.id.radioButton);
            name = itemView.findViewById(R.id.spinner_dropdown_text);

        }
    }

    /**
     * View type 0 (non-parent) uses the row layout and type 1 (parent) uses the inner layout. Both
     * are inflated with no parent, so the root's layout params are not resolved against the
     * RecyclerView.
     */
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0){
            View view = LayoutInflater.from(context).inflate(R.layout.element_course_category_row, null, false);
            return new ViewHolder1(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.element_course_category_row_inner, null, false);
            return new ViewHolder2(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (getItemViewType(position) == 0){
            final ViewHolder1 holder1 = (ViewHolder1) holder;
            // indexOf compares with equals, so if the list holds duplicates only the first match
            // is checked.
            lastCheckedPosition = allCategories.indexOf(selectedCategory);
            holder1.tick.setChecked( position == lastCheckedPosition ? true : false);
            holder1.name.setText(allCategories.get(position).text);
            // The position goes into the tag of both the row and the radio button so that the one
            // shared click listener can tell which entry was tapped.
            holder1.root.setTag(position);
            holder1.root.setOnClickListener(categoryListener);
            holder1.tick.setTag(position);
            holder1.tick.setOnClickListener(categoryListener);

            holder1.name.setBackgroundColor(Color.WHITE);
            holder1.name.setTextColor(Color.parseColor("#5a5a5a"));
        }else{
            final ViewHolder2 holder1 = (ViewHolder2) holder;
            lastCheckedPosition = allCategories.indexOf(selectedCategory);
            holder1.tick.setChecked( position == lastCheckedPosition ? true : false);
            holder1.name.setText(allCategories.get(position).text);
            holder1.root.setTag(position);
            holder1.root.setOnClickListener(categoryListener);
            holder1.tick.setTag(position);
            holder1.tick.setOnClickListener(categoryListener);

            holder1.name.setBackgroundColor(Color.WHITE);
            holder1.name.setTextColor(Color.parseColor("#2e2e2e"));
        }
    }

    /**
     * The tag is a boxed Integer set during binding, and the cast unboxes it. Tapping the entry
     * that is already selected still redraws the list and reports it again.
     */
    private View.OnClickListener categoryListener = new View.OnClickListener() { @Override public void onClick(View v) {
        int position = (int)v.getTag();
        lastCheckedPosition = position;
        notifyDataSetChanged();
        selectedCategory = allCategories.get(position);
        thisAdapter.notifyDataSetChanged();
        if (listener != null) listener.onCategorySelected(allCategories.get(position));
    }};

    @Override
    public int getItemViewType(int position) {
        // Parent entries map to view type 1 and all other entries to type 0, and onBindViewHolder
        // casts its holder by the same rule.
        return allCategories.get(position).isParent? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return allCategories.size();
    }

    public interface ElementCategoryListener {
        void onCategoryUnselected(Adapter_TreeMenu.Data data);
        void onCategorySelected(Adapter_TreeMenu.Data data);
    }
}
