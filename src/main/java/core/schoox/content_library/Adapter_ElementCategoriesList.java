/*
 * Lists the categories an item belongs to, one row per category, and lets the user ask to remove
 * the item from deletable ones. Each row shows the name and, only when the category allows
 * deletion, a delete area. A click on that area hands the category id and a last-category flag to
 * the ActionListener, and the actual removal is left to the listener.
 */
package core.schoox.content_library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_ElementCategoriesList extends RecyclerView.Adapter <Adapter_ElementCategoriesList.ViewHolder>{

    private Context context;
    private ArrayList<S_LibraryCategory> allCategories;
    private ActionListener listener;

    public Adapter_ElementCategoriesList(ActionListener lis, Context con, ArrayList<S_LibraryCategory> categories){
        this.listener = lis;
        this.context = con;
        this.allCategories = categories;
    }

    @Override
    public int getItemViewType(int position) {
        // Single row kind: every row uses element_category_list_item.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.element_category_list_item, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
                S_LibraryCategory category = allCategories.get(position);
                viewHolder.name.setText(category.getName());
                // Non-deletable categories hide the delete area with GONE, so a recycled row that
                // was once deletable loses its button.
                if(category.isCanDelete()) {
                    viewHolder.delete.setVisibility(View.VISIBLE);
                    // The position tag lets the one click handler find its category when it runs.
                    viewHolder.delete.setTag(position);
                    viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int pos =  (int) v.getTag();
                            // The flag is computed from the whole list at click time. For example,
                            // it is true when this is the only category left.
                            listener.onDeleteItemFromCategory(allCategories.get(pos).getId(), isLastCategory(allCategories));
                        }
                    });
                } else viewHolder.delete.setVisibility(View.GONE);
    }

    /**
     * True only for exactly one category. An empty list and any larger list give false.
     */
    public boolean isLastCategory(ArrayList<S_LibraryCategory> allCategories){
        if(allCategories.size()>1) return false;
        else if(allCategories.size()==1) return true;
        else return false;
    }

    @Override
    public int getItemCount() {
        return allCategories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        View root;
        RelativeLayout delete;

        public ViewHolder(View itemView) {
            super(itemView);

            this.root = itemView;
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.delete = (RelativeLayout) itemView.findViewById(R.id.category_delete_layout);
        }
    }

    public interface ActionListener{
        void onDeleteItemFromCategory(int id, boolean lastCategory);
    }
}
