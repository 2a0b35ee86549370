/*
 * Shows a list of destinations either as academy rows with an image or as category rows with a
 * checkbox and a nested subcategory list, plus an optional loader row at the end. The type string
 * given at construction picks the row kind for every non-loader position, and the loading flag
 * adds one extra position. Category and subcategory taps both reach the single ActionListener as
 * category select or unselect calls, chosen by whether the id is already in the selected-id list
 * passed to setData. Academy taps pass the whole destination. Every tap rebinds the whole list.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_AddToAcademies extends RecyclerView.Adapter implements Adapter_AddToAcademiesSubCategories.ActionListener {

    /**
     * View type codes produced by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    public static final int LOADING = 10;
    public static final int ACADEMY = 11;
    public static final int CATEGORY = 12;

    /**
     * Selected ids, held by reference and handed to every subcategory adapter built during
     * binding, so category and subcategory rows read one shared selection.
     */
    private ArrayList<Integer> selectedDestinations;

    /**
     * Starts empty so getItemCount returns 0 before any setData call.
     */
    private ArrayList<S_Destination> destinations = new ArrayList<>();
    private ActionListener listener;
    private boolean isLoading;
    /**
     * Compared with "acad_listing" in getItemViewType; any other value, null included, gives
     * category rows.
     */
    private String type;

    /**
     * Replaces both lists by reference and rebinds everything; category rows read
     * selectedDestinations, so this overload must have been called before they are bound.
     */
    public void setData(ArrayList<S_Destination> destinations,
                        ArrayList<Integer> selectedItems) {
        this.destinations = destinations;
        this.selectedDestinations = selectedItems;
        notifyDataSetChanged();
    }

    /**
     * Leaves the selected-id list unchanged; academy rows never read it.
     */
    public void setData(ArrayList<S_Destination> destinations) {
        this.destinations = destinations;
        notifyDataSetChanged();
    }

    public Adapter_AddToAcademies(ActionListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * Linear scan that returns on the first match, so duplicate ids change nothing; iterating
     * needs selectedDestinations to be non-null.
     */
    private boolean contains(int destinationId) {
        for (int id : selectedDestinations) {
            if (id == destinationId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picasso shows default_academy while the image loads and again if the load fails.
     */
    private void setAcademyImage(
            Context context,
            String image,
            ImageView imageView) {
        Picasso.get().load(image).placeholder(R.drawable.default_academy).error(R.drawable.default_academy).into(imageView);
    }

    /**
     * Example: with 5 destinations and loading on, the count is 6 and position 5 is the loader
     * row.
     */
    @Override
    public int getItemCount() {
        // this adapter can handle hierachy of destinations
        // it has ACADEMY, CATEGORY, CATEGORY>SUBCATEGORY
        return isLoading ? destinations.size() + 1 : destinations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The loader always takes the last position, so real rows only see indices 0 to
        // destinations.size() - 1.
        if(isLoading && position == getItemCount() - 1){
            return LOADING;
        } else {
            if ("acad_listing".equals(type)) {
                return ACADEMY;
            } else {
                return CATEGORY;
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Only the flag changes and nothing is notified here, so the loader row appears or disappears
     * when the adapter is next notified.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Subcategory events are forwarded as category events, so the outer listener gets subcategory
     * ids through the same two calls as category ids.
     */
    @Override
    public void onAcademySubCategorySelected(int destinationId) {
        listener.onAcademyCategorySelected(destinationId);
    }

    @Override
    public void onAcademySubCategoryUnSelected(int destinationId) {
        listener.onAcademyCategoryUnSelected(destinationId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // Loader holders match neither branch and get nothing bound.
        if (holder instanceof ViewHolderAcademy) {
            S_Destination destination = destinations.get(position);
            ViewHolderAcademy viewHolderAcademy = ((ViewHolderAcademy) holder);

            // set destination info
            viewHolderAcademy.getDestinationTitle().setText(destination.getName());
            setAcademyImage(context, destination.getImage(), viewHolderAcademy.getDestinationImage());

            // The position is stored as a tag and read at click time, so the click acts on the
            // position from this row's latest bind.
            viewHolderAcademy.itemView.setTag(position);
            viewHolderAcademy.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        S_Destination selectedDest = destinations.get((int) v.getTag());

                        // notify academy was clicked
                        listener.onAcademyDestinationClicked(selectedDest);
                    }

                    //  update
                    notifyDataSetChanged();
                }
            });

        } else if (holder instanceof ViewHolderCategory) {
            S_Destination destination = destinations.get(position);
            ViewHolderCategory viewHolderCategory = ((ViewHolderCategory) holder);

            // set destination info
            viewHolderCategory.getDestinationTitle().setText(destination.getName());
            // This value is overwritten at the end of the branch by the state taken from the
            // selected-id list.
            viewHolderCategory.getDestinationCheck().setChecked(destination.isSelected());

            // set sub categories
            if (destination.getSubCategoriesTotal() > 0) {
                // A new subcategory adapter is built on each bind, with this adapter as its
                // listener and the same selected-id list, so nested checkboxes follow the shared
                // selection.
                Adapter_AddToAcademiesSubCategories adapterSubCategories = new Adapter_AddToAcademiesSubCategories(
                        this,
                        destination.getSubCategories(),
                        selectedDestinations);
                viewHolderCategory.getSubCategoriesRecycler().setLayoutManager(new LinearLayoutManager(context));
                viewHolderCategory.getSubCategoriesRecycler().setHasFixedSize(true);
                viewHolderCategory.getSubCategoriesRecycler().setAdapter(adapterSubCategories);
                viewHolderCategory.getSubCategoriesLayout().setVisibility(View.VISIBLE);
            } else {
                // Hiding the nested list stops a recycled holder from still showing the
                // subcategories of its previous category.
                viewHolderCategory.getSubCategoriesLayout().setVisibility(View.GONE);
            }

            viewHolderCategory.itemView.setTag(position);
            viewHolderCategory.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles: an id already selected is reported as unselected, otherwise
                    // as selected. The adapter never edits the list itself, so the checkbox
                    // changes on the rebind only if the listener updates the shared list.
                    if (listener != null) {
                        S_Destination selectedDest = destinations.get((int) v.getTag());

                        // notify category was clicked
                        if (contains(selectedDest.getId())) {
                            listener.onAcademyCategoryUnSelected(selectedDest.getId());
                        } else {
                            listener.onAcademyCategorySelected(selectedDest.getId());
                        }
                    }

                    // update
                    notifyDataSetChanged();
                }
            });

            // This is the checkbox state that shows, taken from the selected-id list.
            viewHolderCategory.getDestinationCheck().setChecked(contains(destination.getId()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = null;
        // getItemViewType returns only LOADING, ACADEMY or CATEGORY, so the default branch is not
        // reached through it.
        switch (viewType) {
            case ACADEMY:
                childView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.element_share_to_academy_row, null, false);
                return new ViewHolderAcademy(childView);
            case LOADING:
                childView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_loader_item, null, false);
                return new LoaderViewHolder(childView);
            case CATEGORY:
                childView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.element_share_to_category_row, null, false);
                return new ViewHolderCategory(childView);
            default:
                return null;
        }
    }

    /**
     * Implemented by the screen that owns the selection; the select and unselect calls carry
     * category or subcategory ids.
     */
    public interface ActionListener {
        void onAcademyDestinationClicked(S_Destination destination);

        void onAcademyCategorySelected(int destinationId);

        void onAcademyCategoryUnSelected(int destinationId);
    }

    /**
     * Looks up the image and title views once per holder so binding does not search the layout
     * again.
     */
    public class ViewHolderAcademy extends RecyclerView.ViewHolder {
        private ImageView destinationImage;
        private TextView destinationTitle;

        public ViewHolderAcademy(View itemView) {
            super(itemView);

            destinationImage = itemView.findViewById(R.id.destination_image);
            destinationTitle = itemView.findViewById(R.id.destination_title);
        }

        private ImageView getDestinationImage() {
            return destinationImage;
        }

        private TextView getDestinationTitle() {
            return destinationTitle;
        }
    }

    /**
     * Holds the checkbox, title and nested subcategory list with its wrapper layout, which is
     * hidden for categories without subcategories.
     */
    public class ViewHolderCategory extends RecyclerView.ViewHolder {
        private CheckBox destinationCheck;
        private TextView destinationTitle;
        private RelativeLayout subCategoriesLayout;
        private RecyclerView subCategoriesRecycler;

        public ViewHolderCategory(View itemView) {
            super(itemView);

            destinationCheck = itemView.findViewById(R.id.destination_check);
            destinationTitle = itemView.findViewById(R.id.destination_title);
            subCategoriesLayout = itemView.findViewById(R.id.subcategory_recycler_layout);
            subCategoriesRecycler = itemView.findViewById(R.id.subcategories_recycler);
        }

        private CheckBox getDestinationCheck() {
            return destinationCheck;
        }

        private TextView getDestinationTitle() {
            return destinationTitle;
        }

        private RelativeLayout getSubCategoriesLayout() {
            return subCategoriesLayout;
        }

        private RecyclerView getSubCategoriesRecycler() {
            return subCategoriesRecycler;
        }
    }

    /**
     * The loader row has nothing to bind; onBindViewHolder skips it.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
