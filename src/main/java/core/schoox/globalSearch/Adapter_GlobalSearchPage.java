/*
 * Shows search results in a RecyclerView. Each row holds a result's image, title and type badge,
 * and an optional loader row can trail the list while more results load. Callers fill the list
 * with setData, toggle the loader with setLoading and get row taps through ActionListener. A
 * result's type picks, by index, the default image path, badge colour and icon from three parallel
 * arrays.
 */
package core.schoox.globalSearch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_GlobalSearchPage extends RecyclerView.Adapter {
    /**
     * These three arrays are parallel and indexed by item.type, so type must lie between 0 and 4.
     * Type 0, for example, uses the first entry of each array.
     */
    private static final String[] DEFAULT_IMG_URLS = new String[] {
            "course/images/Course_default_image.png",
            "curriculum/images/curriculum_default_image.png",
            "images/academies/in_class_training.jpg",
            "images/academies/live_session.jpg",
            "notAthing"
    };
    private static final String[] DEFAULT_BADGE_COLORS = new String[] {
            "#169be7",
            "#014876",
            "#637c8c",
            "#adc279",
            "#30a5b3"
    };
    private static final int[] DEFAULT_ICONS = new int[] {
            R.drawable.courses_icon,
            R.drawable.curriculum_icon_phone,
            R.drawable.in_classes_training_phone,
            R.drawable.live_session_phone,
            R.drawable.main_menu_library_icon_up_phone
    };

    /**
     * There are two view types: a normal result row and the single loader row.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    private ActionListener listener;

    private List<S_GlobalSearchResultItem> items = new ArrayList<>();
    private boolean isLoading;

    @Override
    public int getItemViewType(int position) {
        // While loading, the extra last position is the loader. For example, 5 items give a count
        // of 6, and position 5 is the loader.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        }
        return ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The loader adds exactly one row, so items.size() stays the bound for data positions.
        return items.size() + (isLoading ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader rows carry no data and are not bound, and positions of result rows map straight
        // onto the list.
        if (holder instanceof ViewHolder) {
            final S_GlobalSearchResultItem item = items.get(position);

            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.render(item);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must have been called before any row is tapped.
                    listener.onItemClicked(item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.row_global_search_item : R.layout.row_global_search_loader, parent, false);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        }

        return new LoaderViewHolder(view);
    }

    public List<S_GlobalSearchResultItem> getItems() {
        return items;
    }

    public ActionListener getListener() {
        return listener;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it appear only after
     * another notify.
     */
    public void setData(List<S_GlobalSearchResultItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only sets the flag. The caller must notify the adapter for the loader row to appear or
     * disappear.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;
        ImageView badgeImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_view);
            image = itemView.findViewById(R.id.image_view);
            badgeImageView = itemView.findViewById(R.id.badge_image_view);
        }

        void render(S_GlobalSearchResultItem item) {
            Context context = itemView.getContext();

            Picasso.get().load(item.imageUrl).into(image);
            text.setText(item.title);
            // Three-line titles get a smaller 12sp size and all others get 14sp.
            if (text.getLineCount() == 3) {
                text.setTextSize(12);
            } else {
                text.setTextSize(14);
            }




            // The badge is hidden when the image URL contains this type's default image path, so
            // it shows only over a custom image.
            badgeImageView.setVisibility(item.imageUrl.contains(DEFAULT_IMG_URLS[item.type]) ? View.INVISIBLE : View.VISIBLE);
            // The badge circle is tinted with the type's colour, and the type's icon is drawn
            // white on top of it.
            badgeImageView.setBackground(Utils.colorDrawable(context, R.drawable.green_solid_circle, Color.parseColor(DEFAULT_BADGE_COLORS[item.type])));
            badgeImageView.setImageDrawable(Utils.colorDrawable(context, DEFAULT_ICONS[item.type], Color.parseColor("#FFFFFF")));
        }
    }

    class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    interface ActionListener {
        void onItemClicked(S_GlobalSearchResultItem item);
    }
}
