/*
 * Feeds a horizontal strip of library items for one home section, optionally followed by a "View
 * all" tile. refresh takes a section and uses its list as the items; its hasMore flag adds one
 * extra position at the end. View type and binding both test that same last position, so the tile
 * holder gets the section and item holders get elements. Each holder receives the adapter's
 * listener at bind time and sends its taps through it. The listener interface declared here is
 * reused by the category and section adapters.
 */
package core.schoox.content_library.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_String;

import java.util.ArrayList;
import java.util.List;

public class Adapter_ChildCategory extends RecyclerView.Adapter<Adapter_ChildCategory.BaseViewHolder> {

    /**
     * View types for element tiles and for the trailing "View all" tile.
     */
    private static final int ITEM = 0;
    private static final int MORE = 1;

    /**
     * Callbacks for every tap in the home screen lists; the section adapter passes one instance
     * down to this adapter and to the category adapter.
     */
    interface ActionListener {
        void onCategorySelected(S_LibraryCategory category);
        void onOpenContent(S_LibraryElement element);
        void onOpenContentCard(int contentId);
        void onToggleFavorite(boolean favorite, long contentId);
        void onOpenMore(S_ContentHomeSection model);
    }

    private S_ContentHomeSection section = new S_ContentHomeSection();
    private List<S_LibraryElement> items = new ArrayList<>();
    private ActionListener actionListener;

    @Override
    public int getItemCount() {
        // Example: four elements with hasMore true give five positions, and the last one is the
        // tile; with hasMore false there are just four.
        return items.size() + (section.getHasMore()? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Must test the same condition as onBindViewHolder, so the holder created for a position
        // matches the model it is bound with.
        return (section.getHasMore() && position == getItemCount() -1)? MORE : ITEM;
    }

    @Override
    public void onBindViewHolder(Adapter_ChildCategory.BaseViewHolder holder, int position) {
        // The listener is set on every bind rather than at creation, so a listener set after
        // holders exist still reaches them on their next bind.
        holder.actionListener = actionListener;
        if (section.getHasMore() && position == getItemCount() - 1) {
            holder.render(section);
        } else {
            // BaseViewHolder is used raw here, so the compiler does not check that the model fits
            // the holder; only the matching view type keeps an element away from MoreViewHolder.
            holder.render(items.get(position));
        }
    }

    @Override
    public Adapter_ChildCategory.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MORE) {
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content_gadget_more_item, null));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content_home_item, null));
        }
    }

    /**
     * Common base that lets one adapter hold both kinds of tile; each subclass overrides the empty
     * render with its own model type.
     */
    class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        ActionListener actionListener;

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void render(T model) {

        }

    }

    class MoreViewHolder extends BaseViewHolder<S_ContentHomeSection> {

        TextView titleTextView;
        S_ContentHomeSection section;

        MoreViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title_text_view);
        }

        @Override
        public void render(S_ContentHomeSection section) {
            this.section = section;
            // The click listener captures the section passed in, so it opens the one last bound to
            // this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOpenMore(section);
                }
            });
            titleTextView.setText(Utils.getMobileText("View all"));
        }
    }

    class ViewHolder extends BaseViewHolder<S_LibraryElement> {

        ImageView contentPlayButtonImage;
        ImageView contentImage;
        TextView contentTitleText;
        RelativeLayout contentFavoriteLayout;
        ImageView contentFavoriteImage;
        TextView contentViewsText;
        RelativeLayout contentMoreInfoLayout;
        TextView contentMoreInfoText;

        S_LibraryElement item;

        public ViewHolder(View itemView) {
            super(itemView);
            contentPlayButtonImage = itemView.findViewById(R.id.play_button_image);
            contentImage = itemView.findViewById(R.id.content_image);
            contentTitleText = itemView.findViewById(R.id.content_title_text);
            contentFavoriteLayout = itemView.findViewById(R.id.content_favorite_layout);
            contentFavoriteImage = itemView.findViewById(R.id.content_favorite_image);
            contentViewsText = itemView.findViewById(R.id.content_views_text);
            contentMoreInfoLayout = itemView.findViewById(R.id.content_more_info_layout);
            contentMoreInfoText = itemView.findViewById(R.id.content_more_info_text);

        }

        @Override
        public void render(S_LibraryElement item) {
            this.item = item;
            contentTitleText.setText(item.getTitle());

            Picasso.get().load(item.getImage()).fit().centerCrop().into(contentImage);

            // The heart shows the current favorite state. When favoriting is not allowed, the
            // layout and the image are INVISIBLE rather than GONE, so the tile keeps its size.
            contentFavoriteImage.setBackground(ContextCompat.getDrawable(itemView.getContext(), item.isFavorite()? R.drawable.ic_favorite_home_red : R.drawable.ic_favorite_home_grey));
            contentFavoriteImage.setVisibility(item.isCanFavorite()? View.VISIBLE : View.INVISIBLE);
            contentFavoriteLayout.setVisibility(item.isCanFavorite()? View.VISIBLE : View.INVISIBLE);
            contentFavoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the requested new state (the inverse of the current one) with the id;
                    // the tile itself is not changed here and shows the new heart only when it is
                    // rebound with updated data.
                    actionListener.onToggleFavorite(!item.isFavorite(), item.getId());
                }
            });

            // Playable items show the button area. The play icon is drawn only when the view class
            // contains "video" in any letter case and the application value is not 19; otherwise
            // the button is transparent but still takes taps.
            if (item.isPlayable()) {
                contentPlayButtonImage.setVisibility(View.VISIBLE);
                if (item.getViewClass().toLowerCase().contains("video") && Utils.getApplication(itemView.getContext()) != 19) {
                    contentPlayButtonImage.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.play_s));
                } else {
                    contentPlayButtonImage.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.color.transparent_background));
                }
            } else {
                contentPlayButtonImage.setVisibility(View.GONE);
            }

            contentPlayButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOpenContent(item);
                }
            });

            // INVISIBLE keeps the space for the count even when it is hidden; the text is set in
            // both cases.
            contentViewsText.setVisibility(item.getViewCountVisible()? View.VISIBLE : View.INVISIBLE);
            contentViewsText.setText(Utils_String.formatViews(item.getViewCount()));

            contentMoreInfoText.setText(Utils.getMobileText("More info"));
            contentMoreInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOpenContentCard(item.getId());
                }
            });

        }

    }

    /**
     * Keeps the section's own list instead of a copy, so changes made to that list elsewhere reach
     * this adapter directly and are drawn only after a notify call.
     */
    public void refresh(S_ContentHomeSection section) {
        this.section = section;
        items = section.getList();
        notifyDataSetChanged();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

}
