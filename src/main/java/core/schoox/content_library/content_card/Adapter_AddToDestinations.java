/*
 * Shows a selectable list of destinations as rows with a title, checkbox, thumbnail and coloured
 * type ribbon, plus an optional loader row at the end. setEventImageAndRibbon maps the destination
 * type string to a fallback thumbnail, a ribbon icon and a ribbon colour, and shows the ribbon
 * only when the image path is not a default asset. Taps report the whole destination as selected
 * or unselected, depending on whether its id is in the selected-id list passed to setData, and
 * then rebind every row. Checkbox state is taken from that list.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_AddToDestinations extends RecyclerView.Adapter {

    /**
     * View types for getItemViewType; anything other than ITEM_NORMAL is inflated as a loader row.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    private ArrayList<Integer> selectedDestinations;

    /**
     * Null until setData runs, and getItemCount dereferences it, so setData must come before the
     * list is laid out.
     */
    private ArrayList<S_Destination> destinations;
    private ActionListener listener;
    private boolean isLoading;

    public void setData(ArrayList<S_Destination> destinations,
                        ArrayList<Integer> selectedItems) {
        this.destinations = destinations;
        this.selectedDestinations = selectedItems;
        notifyDataSetChanged();
    }

    public Adapter_AddToDestinations(ActionListener listener) {
        this.listener = listener;
    }

    private boolean contains(int destinationId) {
        for (int id : selectedDestinations) {
            if (id == destinationId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the thumbnail with a type-specific fallback and styles or hides the small type ribbon
     * beside it.
     */
    private void setEventImageAndRibbon(
            Context context,
            String imageName,
            ImageView imageView,
            ImageView typeImageView,
            RelativeLayout typeLayout,
            String eventType) {
        // Unknown types keep all four defaults, which means no placeholder image, no ribbon icon
        // and a tint colour of 0.
        int imageDefaultRes = 0;
        Drawable imageDefaultDrawable = null;
        Drawable typeDrawable = null;
        int typeBackgroundColor = 0;

        // A switch on a null String throws NullPointerException, so eventType must be non-null.
        // Matching is exact and case-sensitive, so for example "Course" matches no case.
        switch (eventType) {
            case "Live Session":
                imageDefaultRes = R.drawable.live_session_thumbnail_phone;
                typeDrawable = ContextCompat.getDrawable(context, R.drawable.live_event);
                typeBackgroundColor = ContextCompat.getColor(context, R.color.dark_grey_button);
                break;
            case "In-Class Training":
                imageDefaultRes = R.drawable.in_class_training;
                typeDrawable = ContextCompat.getDrawable(context, R.drawable.event);
                typeBackgroundColor = ContextCompat.getColor(context, R.color.dark_grey_button);
                break;
            case "course":
                imageDefaultRes = R.drawable.course_pic;
                typeDrawable = ContextCompat.getDrawable(context, R.drawable.course);
                typeBackgroundColor = ContextCompat.getColor(context, R.color.blue_france);
                break;
            case "curriculum":
                imageDefaultRes = R.drawable.curriculum_default_image;
                typeDrawable = ContextCompat.getDrawable(context, R.drawable.curriculum);
                typeBackgroundColor = ContextCompat.getColor(context, R.color.dark_blue);
                break;
            case "group":
                imageDefaultRes = R.drawable.group_default_image_phone;
                typeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_group_dstination);
                typeBackgroundColor = ContextCompat.getColor(context, R.color.ribbon_raspberry);
                break;
        }

        // unknown types have no default image
        if (imageDefaultRes != 0) {
            imageDefaultDrawable = ContextCompat.getDrawable(context, imageDefaultRes);
        }
        // The same fallback serves as placeholder and error image, so a failed load still shows
        // the type's default picture.
        Picasso.get().load(imageName).placeholder(imageDefaultDrawable).error(imageDefaultDrawable).into(imageView);

        // The ribbon shows only when the path contains none of the three default-asset markers.
        // For example, a path containing "_default_image" hides it. imageName must be non-null
        // here because contains is called on it.
        if (!imageName.contains("/theme/schoox/assets")
                && !imageName.contains("/theme/schoox/images/academies")
            && !imageName.contains("_default_image")) {
            // mutate gives this row its own drawable state, so tinting it does not recolour the
            // shared circle drawable used by other rows.
            Drawable bgDrawable = DrawableCompat.wrap(
                    ContextCompat.getDrawable(context, R.drawable.small_shape_circle_decoration).mutate());
            DrawableCompat.setTint(bgDrawable, typeBackgroundColor);
            typeLayout.setBackground(bgDrawable);
            typeImageView.setBackground(typeDrawable);
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            // Hiding the ribbon explicitly keeps a recycled row from showing the ribbon of its
            // previous item.
            typeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 3 destinations and loading on, the count is 4 and position 3 is the
        // loader.
        return isLoading ? destinations.size() + 1 : destinations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The loader is always last, so destinations.get only receives indices of real rows.
        if(isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Only the flag changes and nothing is notified, so the loader row appears or disappears when
     * the adapter is next notified.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            // Loader holders fail the instanceof check and are left unbound.
            S_Destination destination = destinations.get(position);
            Context context = holder.itemView.getContext();

            // set destination info
            setEventImageAndRibbon(context, destination.getImage(),
                    ((ViewHolder) holder).getDestinationImage(),
                    ((ViewHolder) holder).getDestinationTypeIcon(),
                    ((ViewHolder) holder).getDestinationTypeLayout(), destination.getType());
            ((ViewHolder) holder).getDestinationTitle().setText(destination.getName());
            ((ViewHolder) holder).getDestinationCheck().setChecked(destination.isSelected());

            // init onClickListener for destination options
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag at click time, so the destination matches
                    // this row's latest bind.
                    S_Destination selectedDest = destinations.get((int) v.getTag());
                    if (listener != null) {
                        // Toggle decided by the current selected-id list; the adapter never edits
                        // that list itself.
                        if (contains(selectedDest.getId())) {
                            listener.onDestinationUnSelected(selectedDest);

                        } else {
                            listener.onDestinationSelected(selectedDest);
                        }
                    }

                    // notify destinations change
                    notifyDataSetChanged();
                }
            });

            ((ViewHolder) holder).getDestinationCheck().setChecked(contains(destination.getId()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both the layout and the holder class depend on the same viewType test, so each layout
        // always gets its matching holder.
        View childView = LayoutInflater.from(parent.getContext()).inflate(
                viewType == ITEM_NORMAL ? R.layout.element_add_to_destination_row : R.layout.list_loader_item,
                null);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(childView);
        } else {
            return new LoaderViewHolder(childView);
        }
    }

    /**
     * Receives the whole destination, not just its id, on each toggle.
     */
    public interface ActionListener {
        void onDestinationSelected(S_Destination destination);

        void onDestinationUnSelected(S_Destination destination);
    }

    /**
     * Looks up the thumbnail, ribbon layout, ribbon icon, title and checkbox once per holder for
     * reuse on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView destinationImage;
        private RelativeLayout destinationTypeLayout;
        private ImageView destinationTypeIcon;
        private TextView destinationTitle;
        private CheckBox destinationCheck;

        public ViewHolder(View itemView) {
            super(itemView);

            destinationImage = itemView.findViewById(R.id.destination_image);
            destinationTypeLayout = itemView.findViewById(R.id.destination_type_layout);
            destinationTypeIcon = itemView.findViewById(R.id.destination_type_image_view);
            destinationTitle = itemView.findViewById(R.id.destination_title);
            destinationCheck = itemView.findViewById(R.id.destination_check);
        }

        private ImageView getDestinationImage() {
            return destinationImage;
        }

        private RelativeLayout getDestinationTypeLayout() {
            return destinationTypeLayout;
        }

        private ImageView getDestinationTypeIcon() {
            return destinationTypeIcon;
        }

        private TextView getDestinationTitle() {
            return destinationTitle;
        }

        private CheckBox getDestinationCheck() {
            return destinationCheck;
        }
    }

    /**
     * The loader row has no views to bind.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
