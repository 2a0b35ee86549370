/*
 * Shows library categories as a flat vertical list in which top-level rows can expand to reveal
 * their children. refresh stores the full list, finds which ids have children, and builds the
 * visible subset that backs the adapter. The arrow on a top-level row flips that row's id in the
 * opened set and runs refresh again, so the subset and the rows are rebuilt. Taps on a row go to
 * the listener set on the adapter.
 */
package core.schoox.content_library.home;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.S_LibraryCategory;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Category extends RecyclerView.Adapter<Adapter_Category.ViewHolder> {

    /**
     * Full category list from the last refresh; visibleItems is rebuilt from it, and adapter
     * positions index into visibleItems.
     */
    private List<S_LibraryCategory> items = new ArrayList<>();
    private List<S_LibraryCategory> visibleItems = new ArrayList<>();
    /**
     * Ids of rows the user has expanded; refresh does not clear it, so expanded rows stay expanded
     * when the same ids come back.
     */
    private List<Integer> openedCategories = new ArrayList<>();
    // ids of categories that have at least one child
    private List<Integer> collapsibleCategories = new ArrayList<>();
    private Adapter_ChildCategory.ActionListener actionListener;

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(visibleItems.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content_home_category, null));
    }

    /**
     * Rebuilds collapsibleCategories from scratch on each call and counts only parent ids above
     * zero, so a parent of 0 or -1 never makes a row expandable; then it recomputes the visible
     * rows and redraws the whole list.
     */
    public void refresh(List<S_LibraryCategory> items) {
        this.items = items;
        collapsibleCategories.clear();
        for (S_LibraryCategory item : items) {
            Integer parentCategoryId = item.getParentId();
            if (parentCategoryId > 0 && !collapsibleCategories.contains(parentCategoryId)) {
                collapsibleCategories.add(parentCategoryId);
            }
        }
        generateVisibleItems();
        notifyDataSetChanged();
    }

    /**
     * Keeps input order. A row is shown when it is top-level (parent -1), when its parent is
     * opened, or when it has children of its own. Example: A (id 5, parent -1) and B (id 7, parent
     * 5) give collapsible {5}; with nothing opened only A shows, and once A's arrow adds 5 to the
     * opened set, both A and B show.
     */
    private void generateVisibleItems() {
        visibleItems.clear();
        for (int i = 0; i < items.size(); i++) {
            S_LibraryCategory currCategory = items.get(i);
            Integer categoryId = currCategory.getId();
            Integer parentCategoryId = currCategory.getParentId();
            if (parentCategoryId == -1) {
                visibleItems.add(currCategory);
            } else if (openedCategories.contains(parentCategoryId) || collapsibleCategories.contains(categoryId)) {
                visibleItems.add(currCategory);
            }
        }

    }

    public void setActionListener(Adapter_ChildCategory.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public Adapter_ChildCategory.ActionListener getActionListener() {
        return actionListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        S_LibraryCategory category;
        TextView title;
        ImageView icon;
        FrameLayout arrowContainer;
        ImageView arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_text_view);
            icon = itemView.findViewById(R.id.icon_image_view);
            arrowContainer = itemView.findViewById(R.id.arrow_container);
            arrow = itemView.findViewById(R.id.arrow_image_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the category from the latest render, since a holder is reused for other
                    // rows.
                    actionListener.onCategorySelected(category);
                }
            });

            arrowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because categoryId is a boxed Integer, remove resolves to remove(Object), so
                    // the id value is removed rather than the element at that index.
                    Integer categoryId = category.getId();
                    if (openedCategories.contains(categoryId)) {
                        openedCategories.remove(categoryId);
                    }else {
                        openedCategories.add(categoryId);
                    }
                    // Running refresh again on the same list recomputes the visible rows and
                    // rebinds, which also flips this row's arrow.
                    refresh(items);
                }
            });
        }

        public void render(S_LibraryCategory category) {
            this.category = category;

            title.setText(category.getName());

            // Only top-level rows get an arrow, and it shows only when the id has children; child
            // rows use INVISIBLE for the icon, so it keeps its space.
            if (category.getParentId() == -1) {
                arrow.setBackgroundResource(openedCategories.contains(category.getId())? R.drawable.arrow_up : R.drawable.arrow_down);
                arrowContainer.setVisibility(collapsibleCategories.contains(category.getId())? View.VISIBLE : View.GONE);
                icon.setVisibility(View.VISIBLE);
                title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black_text));
            }else {
                arrowContainer.setVisibility(View.GONE);
                icon.setVisibility(View.INVISIBLE);
                title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.grey_text));
            }

            int iconDrawable;
            // Ids that match the home fragment's special sections get their own icon; id 0 and
            // every other id get the folder icon.
            if (category.getId() == 0) {
                iconDrawable = R.drawable.folder_content_small;
            } else if (category.getId() == Fragment_ContentHome.RECENTLY_SEEN_ID) {
                iconDrawable = R.drawable.recent;
            } else if (category.getId() == Fragment_ContentHome.FAVORITES_ID) {
                iconDrawable = R.drawable.heart_dark;
            } else if (category.getId() == Fragment_ContentHome.POPULAR_ID) {
                iconDrawable = R.drawable.popular;
            } else if (category.getId() == Fragment_ContentHome.PENDING) {
                iconDrawable = R.drawable.pending_approval;
            } else if (category.getId() == Fragment_ContentHome.PROMOTED) {
                iconDrawable = R.drawable.ic_promoted;
            } else {
                iconDrawable = R.drawable.folder_content_small;
            }

            // mutate gives this drawable its own state, so the grey tint does not change other
            // uses of the same resource.
            Drawable icn = ContextCompat.getDrawable(itemView.getContext(), iconDrawable).mutate();
            Drawable wrapIcon = DrawableCompat.wrap(icn);
            DrawableCompat.setTint(DrawableCompat.unwrap(wrapIcon), ContextCompat.getColor(itemView.getContext(), R.color.grey_text));
            icon.setBackground(wrapIcon);
        }
    }

}
