/*
 * Shows one home-page content block as a horizontal list of cards, optionally followed by one
 * trailing "more" tile. The block's showMore flag decides whether the item count gets an extra
 * slot, and that last position is both typed and bound as the more tile, while every other
 * position maps straight into the content list. Card rows attach the three shared click listeners
 * defined at the bottom and store the bound S_Content as each clickable view's tag, so a click
 * reads the item back from the tag and forwards it to the ActionListener.
 */
package core.schoox.home_page.content;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Adapter_Content extends RecyclerView.Adapter<Adapter_Content.BaseViewHolder> {


    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; MORE is used
     * only for the final slot when the block asks for it.
     */
    private static final int ITEM = 0;
    private static final int MORE = 1;


    /**
     * The shared click listeners read this field at click time, so a new listener set through
     * setActionListener also reaches rows that are already bound.
     */
    private ActionListener actionListener;
    private Context context;
    /**
     * The adapter keeps the reference it is given, so in-place edits the caller makes to this list
     * show up on the next bind or refresh.
     */
    private List<S_Content> contentList;
    /**
     * Supplies the showMore flag and the more-tile title; isShowMore is read on every count and
     * type query, not cached.
     */
    private S_ContentBlock block;


    public Adapter_Content(Context context, List<S_Content> contentList, S_ContentBlock block, ActionListener actionListener) {
        this.context = context;
        this.contentList = contentList;
        this.block = block;
        this.actionListener = actionListener;
    }


    public ActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public int getItemCount() {
        // Example: five items with showMore true give 6, so position 5 is the more tile; with
        // showMore false the count is 5, and an empty list with showMore true gives a lone more
        // tile.
        return contentList.size() + (block.isShowMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same last-slot test as onBindViewHolder; the two must stay in step or a card
        // holder would be handed the block.
        return block.isShowMore() && position == getItemCount() - 1 ? MORE : ITEM;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Copied on every bind so the more tile's click uses the adapter's current listener even
        // in a recycled holder.
        holder.actionListener = actionListener;
        if (block.isShowMore() && position == getItemCount() - 1) {
            // Holders are raw-typed, so the block or the content object goes to whichever render
            // override the holder's class defines.
            holder.render(block);
        } else {
            holder.render(contentList.get(position));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == MORE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_content_gadget_more_item, null);
            return new MoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_hp_content, null);
            return new ViewHolder(view);
        }
    }


    /**
     * Swaps the list reference and redraws every row; passing the list already held still forces a
     * full rebind.
     */
    public void refresh(List<S_Content> updatedList) {
        contentList = updatedList;
        notifyDataSetChanged();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        ActionListener actionListener;

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void render(T data) {
        }
    }


    /**
     * Implemented by the hosting fragment; each method answers one kind of tap on a card or on the
     * more tile.
     */
    interface ActionListener {
        void onToggleFavorite(boolean shouldBeFavorite, long id);

        void onOpenContentCard(int id);

        void onOpenContent(S_Content content);

        void onOpenMore(S_ContentBlock data);
    }

    class ViewHolder extends BaseViewHolder<S_Content> {

        ImageView contentPlayButtonImage;
        ImageView contentImage;
        TextView contentTitleText;
        RelativeLayout contentFavoriteLayout;
        ImageView contentFavoriteImage;
        TextView contentViewsText;
        RelativeLayout contentMoreInfoLayout;
        TextView contentMoreInfoText;

        public ViewHolder(View itemView) {
            super(itemView);
            contentPlayButtonImage = (ImageView) itemView.findViewById(R.id.play_button_image);
            contentImage = (ImageView) itemView.findViewById(R.id.content_image);
            contentTitleText = (TextView) itemView.findViewById(R.id.content_title_text);
            contentFavoriteLayout = (RelativeLayout) itemView.findViewById(R.id.content_favorite_layout);
            contentFavoriteImage = (ImageView) itemView.findViewById(R.id.content_favorite_image);
            contentViewsText = (TextView) itemView.findViewById(R.id.content_views_text);
            contentMoreInfoLayout = (RelativeLayout) itemView.findViewById(R.id.content_more_info_layout);
            contentMoreInfoText = (TextView) itemView.findViewById(R.id.content_more_info_text);
        }

        /**
         * Rebinds every view on each call because holders are recycled, and tags each clickable
         * view with this content so the shared listeners can find it.
         */
        @SuppressWarnings("ConstantConditions")
        @Override
        public void render(S_Content content) {

            contentTitleText.setText(content.getTitle());
            Picasso.get()
                    .load(content.getImage())
                    .fit()
                    .centerCrop()
                    .into(contentImage);

            // INVISIBLE rather than GONE keeps the text's space in the row, so cards line up
            // whether or not the count is shown.
            contentViewsText.setVisibility(content.isViewsCountHidden() ? View.INVISIBLE : View.VISIBLE);
            contentViewsText.setText(String.valueOf(content.getViewCount()));
            contentFavoriteLayout.setVisibility(content.isCanFavorite() ? View.VISIBLE : View.INVISIBLE);
            contentFavoriteImage.setImageDrawable(ContextCompat.getDrawable(Adapter_Content.this.context, content.isFavorite() ? R.drawable.ic_favorite_home_red : R.drawable.ic_favorite_home_grey));
            contentFavoriteLayout.setOnClickListener(favoriteClickListener);
            contentFavoriteLayout.setTag(content);
            // A playable item always shows this view; only its background changes, so a non-video
            // item still has a transparent tappable area that opens the content.
            if (content.isPlayable()) {
                contentPlayButtonImage.setVisibility(View.VISIBLE);
                // application 19 never shows the play icon
                if (content.getViewClass().toLowerCase().contains("video") && Utils.getApplication(Adapter_Content.this.context) != 19) {
                    contentPlayButtonImage.setBackground(ContextCompat.getDrawable(Adapter_Content.this.context, R.drawable.play_s));
                } else {
                    contentPlayButtonImage.setBackground(ContextCompat.getDrawable(Adapter_Content.this.context, R.color.transparent_background));
                }
            } else {
                contentPlayButtonImage.setVisibility(View.GONE);
            }
            contentPlayButtonImage.setOnClickListener(openContentListener);
            contentPlayButtonImage.setTag(content);

            contentMoreInfoText.setText(Utils.getMobileText("More info"));
            contentMoreInfoLayout.setOnClickListener(openContentCardListener);
            contentMoreInfoLayout.setTag(content);
        }

    }

    class MoreViewHolder extends BaseViewHolder<S_ContentBlock> {
        TextView titleTextView;

        MoreViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title_text_view);
        }

        @Override
        public void render(final S_ContentBlock block) {
            // The listener captures this bind's block, so a recycled holder opens the block it
            // last rendered.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOpenMore(block);
                }
            });
            titleTextView.setText(block.getShowMoreTitle());
            titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * It asks for the opposite of the item's current state: a favourite item (isFavorite true)
     * yields onToggleFavorite(false, id). A view with no content tag is ignored.
     */
    View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            S_Content content = (S_Content) view.getTag();
            if (null != content) {
                // send data to fragment
                Adapter_Content.this.actionListener.onToggleFavorite(!content.isFavorite(), content.getId());
            }
        }
    };

    View.OnClickListener openContentCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            S_Content content = (S_Content) view.getTag();
            if (null != content) {
                // send data to fragment
                Adapter_Content.this.actionListener.onOpenContentCard(content.getId());
            }
        }
    };

    /**
     * Passes the whole content object on, since the receiver needs its URL, view class and
     * provider name, not just the id.
     */
    View.OnClickListener openContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            S_Content content = (S_Content) view.getTag();
            if (null != content) {
                Adapter_Content.this.actionListener.onOpenContent(content);
            }
        }
    };

}
