/*
 * Shows supplemental materials in a RecyclerView, with an optional progress row after them.
 * setData swaps the whole list and setLoading turns the progress row on or off, and both redraw
 * every row. getItemCount and getItemViewType place that row after the last material. Each bound
 * row stores its material as a view tag, and a tap on the row or on its download icon passes that
 * tag to the ActionListener given to the constructor.
 */
package core.schoox.supplemental_materials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Adapter_SupplementalMaterials extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<S_Supplemental> materials = new ArrayList<>();
    private ActionListener listener;
    private static final int ITEM_NORMAL = 0,
            ITEM_LOADER = 1;
    private boolean isLoading = false;

    public Adapter_SupplementalMaterials(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The progress row adds one position: with 5 materials while loading there are 6 rows,
        // positions 0 to 4 are materials and 5 is the loader.
        return materials.size() + (isLoading ? 1 : 0);
    }

    public void setLoading(boolean status) {
        isLoading = status;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is a loader, and only while loading, so every normal row's
        // position is a valid index into materials.
        return (isLoading && position == getItemCount() - 1) ? ITEM_LOADER : ITEM_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loader layout is inflated with a null root, so the layout attributes on its root
        // element are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.supplemental_materials_item : R.layout.list_loader_item, viewType == ITEM_NORMAL ? parent : null, false);
        return viewType == ITEM_NORMAL ? new ViewHolder(v) : new LoaderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader rows have no data to bind.
        if (!(holder instanceof ViewHolder))
            return;
        Context context = holder.itemView.getContext();
        S_Supplemental material = materials.get(position);
        //region Image
        if (Utils.sanitizeString(material.getThumb()) != null)
            Picasso.get()
                    .load(material.getThumb())
                    .placeholder(core.schoox.R.drawable.supplemental_materials_default_image)
                    .into(((ViewHolder) holder).image);
        else
            ((ViewHolder) holder).image.setImageDrawable(ContextCompat.getDrawable(context, core.schoox.R.drawable.supplemental_materials_default_image));
        //endregion
        ((ViewHolder) holder).tvTitle.setText(material.getTitle());
        //region Lecture or Course
        if (Utils.sanitizeString(material.getLectureName()) != null)
            ((ViewHolder) holder).tvLecture.setText(String.format(Utils.getMobileText("Lecture: %s"), material.getLectureName()));
        else if (Utils.sanitizeString(material.getCourseName()) != null)
            ((ViewHolder) holder).tvLecture.setText(String.format(Utils.getMobileText("Course: %s"), material.getCourseName()));
        else
            ((ViewHolder) holder).tvLecture.setText("");
        //endregion
        ((ViewHolder) holder).tvDescription.setText((Utils.sanitizeString(material.getDescription()) != null) ? material.getDescription() : "");
        ((ViewHolder) holder).tvDescription.setVisibility((Utils.sanitizeString(material.getDescription()) != null) ? View.VISIBLE : View.GONE);
        ((ViewHolder) holder).downloadButton.setVisibility((Utils.sanitizeString(material.getDownload()) != null && !material.getDownload().equalsIgnoreCase("false")) ? View.VISIBLE : View.INVISIBLE);
        ((ViewHolder) holder).downloadButton.setTag(material);
        ((ViewHolder) holder).downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the material from the tag set at the latest bind, so a recycled view
                // reports its current row.
                listener.onDownloadSelected((S_Supplemental) v.getTag());
            }
        });
        holder.itemView.setTag(material);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected((S_Supplemental) v.getTag());
            }
        });
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it show only after
     * another notify call. A null list makes getItemCount throw.
     */
    public void setData(ArrayList<S_Supplemental> materials) {
        this.materials = materials;
        notifyDataSetChanged();
    }

    /**
     * Callbacks for a row tap and a download-icon tap; each gets the material bound to that row.
     */
    public interface ActionListener {
        void onItemSelected(S_Supplemental selectableContent);

        void onDownloadSelected(S_Supplemental selectableContent);
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView image;
        private TextView tvTitle;
        private TextView tvLecture;
        private TextView tvDescription;
        private ImageView downloadButton;

        /**
         * Looks up the child views once here, so binding does not search the view tree again.
         */
        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.supplemental_materials_image);
            tvTitle = v.findViewById(R.id.tv_title);
            tvLecture = v.findViewById(R.id.tv_lecture);
            tvDescription = v.findViewById(R.id.tv_description);
            downloadButton = v.findViewById(R.id.download_button);
        }

    }
}
