/*
 * Shows a filterable list of library categories as checkable rows and tracks which ones the user
 * picks. Depending on preselectedCanChange, categories in selectedCategories are either copied
 * into the picked set at construction, so they can be toggled off, or kept apart as locked entries
 * that draw their own tick and grey text and ignore clicks. Clicks toggle membership in
 * newSelectedCategories, redraw the list and report each change to the listener. filterByCategory
 * narrows filteredCategories on a background thread and swaps the result in on the UI thread, and
 * every bind and click indexes into that filtered list.
 */
package core.schoox.content_library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_ElementCategories extends RecyclerView.Adapter <Adapter_ElementCategories.ViewHolder>{

    private Context context;
    private ArrayList<S_LibraryCategory> allCategories;
    /**
     * Rows actually shown. Positions, tags and view types all index into this list, not
     * allCategories. It starts as a copy of every category.
     */
    private ArrayList<S_LibraryCategory> filteredCategories;
    /**
     * Categories chosen before this screen. This adapter only reads them and never changes them.
     */
    private ArrayList<S_LibraryCategory> selectedCategories;
    private Adapter_ElementCategories thisAdapter;
    private final boolean preselectedCanChange;
    private ElementCategoryListener listener;
    /**
     * Categories picked in this adapter. They are matched against other lists by id, not by object
     * identity.
     */
    private ArrayList<S_LibraryCategory> newSelectedCategories;
    /**
     * Bumped on each filterByCategory call so that a slower, older filter run cannot overwrite the
     * result of a newer one.
     */
    private int filterGeneration;

    public Adapter_ElementCategories(Context context, ArrayList<S_LibraryCategory> allCategories, ArrayList<S_LibraryCategory> selectedCategories, ElementCategoryListener listener, boolean preselectedCanChange){
        this.context = context;
        this.allCategories = allCategories;
        this.filteredCategories = new ArrayList<>(allCategories);
        this.selectedCategories = selectedCategories;
        this.thisAdapter = this;
        this.preselectedCanChange = preselectedCanChange;
        this.listener = listener;
        this.newSelectedCategories = new ArrayList<>();
        // With changeable preselection, each preselected category starts as a normal pick. The
        // listener hears about it as if it had been clicked, so the listener's own selection
        // matches what the rows show.
        if(preselectedCanChange) {
            for (S_LibraryCategory selected : selectedCategories) {
                newSelectedCategories.add(selected);
                if(listener!=null) listener.onCategorySelected(selected);
            }
        }
    }

    private View.OnClickListener categoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position stored at bind time. Every change calls
            // notifyDataSetChanged, so rows are rebound and the tag matches the current
            // filteredCategories.
            final int pos =  (int) v.getTag();
                if(preselectedCanChange) {
                    if (isInto(newSelectedCategories, filteredCategories.get(pos))) {
                        //Remove category
                        removeFromNewSelected(filteredCategories.get(pos).getId());
                        // The listener is told only after the redraw has been requested.
                        thisAdapter.notifyDataSetChanged();
                        if(listener!=null) listener.onCategoryUnselected(filteredCategories.get(pos));
                    } else {
                        newSelectedCategories.add(filteredCategories.get(pos));
                        thisAdapter.notifyDataSetChanged();
                        if(listener!=null) listener.onCategorySelected(filteredCategories.get(pos));
                    }

                } else {
                    // Locked preselected category: the click is ignored, so it can be neither
                    // added a second time nor removed.
                    if (isInto(selectedCategories, filteredCategories.get(pos))) {
                    } else if (isInto(newSelectedCategories, filteredCategories.get(pos))) {
                        //Remove category
                        removeFromNewSelected(filteredCategories.get(pos).getId());
                        thisAdapter.notifyDataSetChanged();
                        if(listener!=null) listener.onCategoryUnselected(filteredCategories.get(pos));
                    } else {
                        newSelectedCategories.add(filteredCategories.get(pos));
                        thisAdapter.notifyDataSetChanged();
                        if(listener!=null) listener.onCategorySelected(filteredCategories.get(pos));
                    }
                }
        }
    };
    /**
     * Linear scan comparing ids. An empty list gives false.
     */
    private boolean isInto(ArrayList<S_LibraryCategory> checkArray, S_LibraryCategory item){
        for(int i=0; i<checkArray.size(); i++){
            if(checkArray.get(i).getId() == item.getId()) return true;
        }
        return false;
    }
    private void removeFromNewSelected(int id){
        for(int i=0; i<newSelectedCategories.size(); i++){
            if(newSelectedCategories.get(i).getId() == id){
                newSelectedCategories.remove(i);
            }
        }
    }

    /**
     * Matching is case-insensitive and ignores surrounding whitespace: filter " sa" keeps "Sales"
     * because "sales" contains "sa". An empty filter keeps every category. The context must be an
     * Activity so the result can be posted to the UI thread.
     */
    public void filterByCategory(final String textFilter){
        final int textLength = textFilter.length();
        final List tmpTextFilter = new ArrayList();
        // Captured so the UI-thread step can tell whether a later call has started meanwhile. For
        // example, typing "s" then "sa" gives generations 1 and 2, and if run 1 finishes last its
        // result is dropped.
        final int generation = ++filterGeneration;

        Thread t = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < allCategories.size(); i++) {
                    // Names shorter than the untrimmed filter are skipped before the contains
                    // test.
                    if (textLength <= allCategories.get(i).getName().length()) {
                        if (allCategories.get(i).getName().toLowerCase().trim().contains(textFilter.toLowerCase().trim())) {
                            tmpTextFilter.add(allCategories.get(i));
                        }
                    }
                }
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != filterGeneration) return;
                        // Replaced only on the UI thread, so binding never sees a list the worker
                        // is still filling.
                        filteredCategories = new ArrayList(tmpTextFilter);
                        // Lets the host show or hide an empty-state view when nothing matches.
                        if(listener!=null) listener.showEmptyState(filteredCategories.isEmpty());
                        notifyDataSetChanged();
                    }
                });
            }
        });
        t.start();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with a positive parent id use type 0 and get the first layout with an indented
        // name. All others, including a parent id of 0 or below, use type 1.
        if(filteredCategories.get(position).getParentId()>0) return 0;
        else return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                View view1 = LayoutInflater.from(context).inflate(R.layout.element_category_row_, null, false);
                ViewHolder1 holder1 = new ViewHolder1(view1);
                return holder1;
            default:
                View view2 = LayoutInflater.from(context).inflate(R.layout.element_category_row_inner, null, false);
                ViewHolder2 holder2 = new ViewHolder2(view2);
                return holder2;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                ViewHolder1 holder1 = (ViewHolder1) viewHolder;
                holder1.name.setText("    " + filteredCategories.get(position).getName());
                holder1.root.setTag(position);
                holder1.root.setOnClickListener(categoryListener);
                // When preselection is locked there are three looks: preselected (trainee_checked
                // tick, light grey text), picked here (checked tick) and unpicked. With changeable
                // preselection only picked and unpicked exist.
                if(!preselectedCanChange) {
                    if (isInto(selectedCategories, filteredCategories.get(position))) {
                        holder1.tick.setImageResource(R.drawable.trainee_checked);
                        holder1.name.setBackgroundColor(Color.WHITE);
                        holder1.name.setTextColor(Color.parseColor("#bcbcbc"));
                    } else if (isInto(newSelectedCategories, filteredCategories.get(position))) {
                        holder1.tick.setImageResource(R.drawable.exam_b_multiple_answers_checked);
                        holder1.name.setBackgroundColor(Color.WHITE);
                        holder1.name.setTextColor(Color.parseColor("#5a5a5a"));
                    } else {
                        holder1.tick.setImageResource(R.drawable.exam_b_multiple_answers_unchecked);
                        holder1.name.setBackgroundColor(Color.WHITE);
                        holder1.name.setTextColor(Color.parseColor("#5a5a5a"));
                    }
                } else {
                    if (isInto(newSelectedCategories, filteredCategories.get(position))) {
                        holder1.tick.setImageResource(R.drawable.exam_b_multiple_answers_checked);
                        holder1.name.setBackgroundColor(Color.WHITE);
                        holder1.name.setTextColor(Color.parseColor("#5a5a5a"));
                    } else {
                        holder1.tick.setImageResource(R.drawable.exam_b_multiple_answers_unchecked);
                        holder1.name.setBackgroundColor(Color.WHITE);
                        holder1.name.setTextColor(Color.parseColor("#5a5a5a"));
                    }
                }
                break;
            default:
                ViewHolder2 holder2 = (ViewHolder2) viewHolder;
                holder2.name.setText(filteredCategories.get(position).getName());
                holder2.root.setTag(position);
                holder2.root.setOnClickListener(categoryListener);
                // Same states as type 0 rows, but the name is not indented and the picked and
                // unpicked text uses a darker colour.
                if(!preselectedCanChange) {
                    if (isInto(selectedCategories, filteredCategories.get(position))) {
                        holder2.tick.setImageResource(R.drawable.trainee_checked);
                        holder2.name.setBackgroundColor(Color.WHITE);
                        holder2.name.setTextColor(Color.parseColor("#bcbcbc"));
                    } else if (isInto(newSelectedCategories, filteredCategories.get(position))) {
                        holder2.tick.setImageResource(R.drawable.exam_b_multiple_answers_checked);
                        holder2.name.setBackgroundColor(Color.WHITE);
                        holder2.name.setTextColor(Color.parseColor("#2e2e2e"));
                    } else {
                        holder2.tick.setImageResource(R.drawable.exam_b_multiple_answers_unchecked);
                        holder2.name.setBackgroundColor(Color.WHITE);
                        holder2.name.setTextColor(Color.parseColor("#2e2e2e"));
                    }
                } else {
                    if (isInto(newSelectedCategories, filteredCategories.get(position))) {
                        holder2.tick.setImageResource(R.drawable.exam_b_multiple_answers_checked);
                        holder2.name.setBackgroundColor(Color.WHITE);
                        holder2.name.setTextColor(Color.parseColor("#2e2e2e"));
                    } else {
                        holder2.tick.setImageResource(R.drawable.exam_b_multiple_answers_unchecked);
                        holder2.name.setBackgroundColor(Color.WHITE);
                        holder2.name.setTextColor(Color.parseColor("#2e2e2e"));
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return filteredCategories.size();
    }

    /**
     * Implemented by the host screen. It is notified after each toggle, once the redraw has been
     * requested, and after each filter result is applied.
     */
    public interface ElementCategoryListener{
        void onCategorySelected(S_LibraryCategory s);
        void onCategoryUnselected(S_LibraryCategory s);
        void showEmptyState(boolean show);
    }

    /**
     * Holder for type 0 rows. Both holders look up the same tick and text view ids, each in its
     * own layout.
     */
    class ViewHolder1 extends ViewHolder {

        ImageView tick;
        TextView name;
        View root;

        public ViewHolder1(View itemView) {
            super(itemView);

            this.root = itemView;
            this.tick = (ImageView) itemView.findViewById(R.id.tick);
            this.name = (TextView) itemView.findViewById(R.id.spinner_dropdown_text);
        }
    }

    class ViewHolder2 extends ViewHolder {

        ImageView tick;
        TextView name;
        View root;

        public ViewHolder2(View itemView) {
            super(itemView);

            this.root = itemView;
            this.tick = (ImageView) itemView.findViewById(R.id.tick);
            this.name = (TextView) itemView.findViewById(R.id.spinner_dropdown_text);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
