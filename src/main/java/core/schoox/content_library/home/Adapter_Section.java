/*
 * Builds the content home screen as a vertical list of sections, each a titled horizontal strip of
 * items, with a collapsible category browser in the last position. refresh drops any incoming
 * "Browse Categories" section, appends a placeholder and stores the category block. Position alone
 * then decides the type: the last row binds the block and every other row binds its section. Each
 * row holder owns a nested adapter (Adapter_ChildCategory or Adapter_Category) and passes down the
 * listener given to the constructor. The browser's expanded state lives in this adapter, so it
 * survives holder reuse.
 */
package core.schoox.content_library.home;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Section extends RecyclerView.Adapter<Adapter_Section.BaseViewHolder> {

    /**
     * View types; TYPE_CATEGORIES is given only to the last position.
     */
    private static final int TYPE_CHILDREN = 0;
    private static final int TYPE_CATEGORIES = 1;

    /**
     * Title of the category row; refresh also uses it to find and drop an incoming section with
     * that title.
     */
    private static final String SELECT_CATEGORY = "Browse Categories";
    /**
     * Id of a category entry that removeStartingPageItem drops from the browser.
     */
    private static final int HOME_PAGE_CATEGORY_ID = -1000;

    private List<S_ContentHomeSection> items = new ArrayList<>();
    private S_CategoryBlock categoryBlock = new S_CategoryBlock();
    private Adapter_ChildCategory.ActionListener actionListener;
    /**
     * Shared by whichever holder currently shows the category row; starts expanded.
     */
    private boolean categoriesExpanded = true;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, so whatever sits last in items is drawn as the
        // category block, never as a section.
        return (position == getItemCount() - 1)? TYPE_CATEGORIES : TYPE_CHILDREN;
    }

    @Override
    public void onBindViewHolder(Adapter_Section.BaseViewHolder holder, int position) {
        // Holders receive the listener on every bind, and their nested adapters get it in render.
        holder.actionListener = actionListener;
        // Each holder's constructor sets the stored type, so the cast matches the class created in
        // onCreateViewHolder.
        if (holder.type == TYPE_CHILDREN) {
            ((ChildrenViewHolder)holder).render(items.get(position));
        } else {
            ((CategoriesViewHolder)holder).render(categoryBlock);
        }
    }

    @Override
    public Adapter_Section.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHILDREN) {
            // Both row kinds inflate the same layout; only the holder and its nested adapter
            // differ.
            return new ChildrenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content_home_section, null));
        } else {
            return new CategoriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content_home_section, null));
        }
    }


    class BaseViewHolder extends RecyclerView.ViewHolder {

        final int type;

        Adapter_ChildCategory.ActionListener actionListener;
        TextView titleTextView;
        RecyclerView recyclerView;
        /**
         * Button shown in place of the strip when a section has no items.
         */
        Button emptryState;

        BaseViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            titleTextView = itemView.findViewById(R.id.title_text_view);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            emptryState = itemView.findViewById(R.id.empty_state_button);
        }

    }

    class ChildrenViewHolder extends BaseViewHolder {

        Adapter_ChildCategory adapterChildCategory;

        public ChildrenViewHolder(View itemView) {
            super(itemView, TYPE_CHILDREN);
            // Each holder creates one nested adapter and one horizontal layout manager and reuses
            // them on every rebind.
            adapterChildCategory = new Adapter_ChildCategory();
            recyclerView.setAdapter(adapterChildCategory);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        }

        public void render(S_ContentHomeSection section) {
            adapterChildCategory.setActionListener(actionListener);
            titleTextView.setText(section.getTitle());
            adapterChildCategory.refresh(section);
            // An empty section hides the strip with INVISIBLE, which keeps its height, and shows
            // the empty-state button instead.
            if (section.getList().isEmpty()) {
                emptryState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }else {
                emptryState.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            // the recent items state is the default
            int drawableId = R.drawable.recent;
            String text = Utils.getMobileText("Your recently seen items will be shown here");
            // Sections other than favorites, popular and promoted, including unknown ids, keep the
            // recently seen icon and message.
            if (section.getId() == Fragment_ContentHome.FAVORITES_ID) {
                drawableId = R.drawable.heart_dark;
                text = Utils.getMobileText("Add your first item to favorites to see it here");
            } else if (section.getId() == Fragment_ContentHome.POPULAR_ID) {
                drawableId = R.drawable.popular;
                text = Utils.getMobileText("Most viewed items will be here in a while");
            } else if (section.getId() == Fragment_ContentHome.PROMOTED) {
                drawableId = R.drawable.ic_promoted;
                text = Utils.getMobileText("Promoted item will appear here");
            }

            // mutate keeps the grey tint off other uses of the same drawable resource.
            Drawable iconDrawable = ContextCompat.getDrawable(itemView.getContext(), drawableId).mutate();
            Drawable wrapIcon = DrawableCompat.wrap(iconDrawable);
            DrawableCompat.setTint(DrawableCompat.unwrap(wrapIcon), ContextCompat.getColor(itemView.getContext(), R.color.grey_text));
            titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableCompat.wrap(wrapIcon) ,null, null, null);

            emptryState.setText(text);

            Drawable icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.content_icon_small);
            // Alpha runs from 0 to 255, so 80 draws the icon at about 31% opacity.
            icon.setAlpha(80);
            emptryState.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

        }

    }

    class CategoriesViewHolder extends BaseViewHolder {

        Adapter_Category adapterCategories;

        public CategoriesViewHolder(View itemView) {
            super(itemView, TYPE_CATEGORIES);
            adapterCategories = new Adapter_Category();
            recyclerView.setAdapter(adapterCategories);

            // This manager only supplies the vertical orientation for the divider; the list is
            // given its own instance.
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            DividerItemDecoration decorator = new DividerItemDecoration(itemView.getContext(), manager.getOrientation());
            decorator.setDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.content_home_category_divider));
            recyclerView.addItemDecoration(decorator);

        }

        /**
         * Works on a copy, so the block's own category list is left unchanged; an empty input
         * returns the empty copy.
         */
        private List<S_LibraryCategory> removeStartingPageItem(List<S_LibraryCategory> items) {
            List<S_LibraryCategory> list = new ArrayList<>();
            list.addAll(items);
            if (list.isEmpty()) {
                return list;
            }

            for (S_LibraryCategory item : list) {
                if (item.getId() == HOME_PAGE_CATEGORY_ID) {
                    // The break is needed because removing from the list while its for-each
                    // iterator continues would throw ConcurrentModificationException; it also
                    // means only the first matching entry is removed.
                    list.remove(item);
                    break;
                }
            }

            return list;
        }

        public void render(S_CategoryBlock categoryBlock) {
            adapterCategories.setActionListener(actionListener);
            titleTextView.setText(Utils.getMobileText(SELECT_CATEGORY));
            // The nested category adapter keeps its opened rows across this refresh, since the
            // same adapter stays with the holder.
            adapterCategories.refresh(removeStartingPageItem(categoryBlock.getCategories()));

            recyclerView.setVisibility(categoriesExpanded? View.VISIBLE : View.GONE);

            // The arrow points down when collapsed and up when expanded, matching the visibility
            // set above.
            titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.categories_small ,0,!categoriesExpanded? R.drawable.arrow_down : R.drawable.arrow_up, 0);
            titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the adapter-level flag and redrawing every row rebinds this one,
                    // which applies the new visibility and arrow.
                    categoriesExpanded = !categoriesExpanded;
                    notifyDataSetChanged();
                }
            });
        }

    }


    /**
     * The listener is fixed here and handed to holders at bind time; it is the one every nested
     * adapter reports to.
     */
    public Adapter_Section(Adapter_ChildCategory.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    // moves the categories section to the end of the list
    public void refresh(List<S_ContentHomeSection> items, S_CategoryBlock categoryBlock) {
        S_ContentHomeSection categoryItem = null;
        // The loop keeps the last section whose title equals SELECT_CATEGORY, ignoring case, and
        // only that one is removed.
        for (S_ContentHomeSection item : items) {
            if (SELECT_CATEGORY.equalsIgnoreCase(item.getTitle())) {
                categoryItem = item;
            }
        }
        if (categoryItem != null) {
            items.remove(categoryItem);
        }

        // subList over the whole list is a view backed by the caller's list, so the removal above
        // and the add below both change the list the caller passed in.
        this.items = items.subList(0, items.size());

        // A placeholder with only a title fills the last position; its content comes from
        // categoryBlock, not from this section.
        S_ContentHomeSection section = new S_ContentHomeSection();
        section.setTitle(Utils.getMobileText(SELECT_CATEGORY));

        this.items.add(section);
        this.categoryBlock = categoryBlock;
        notifyDataSetChanged();
    }

    /**
     * Stores the list as given, with no placeholder and no notify call, so its last entry is drawn
     * as the category row once the list is redrawn.
     */
    public void setItems(List<S_ContentHomeSection> items) {
        this.items = items;
    }

    public List<S_ContentHomeSection> getItems() {
        return items;
    }

}
