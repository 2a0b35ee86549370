/*
 * Shows supplemental materials in a RecyclerView, adding one loader row at the end while more
 * items are being fetched. The row count and the view type both come from the materials list and
 * the isLoading flag, so setDate and setLoading each call notifyDataSetChanged to rebuild every
 * row. Each bound row stores its material as a view tag, and taps on the row or on its download
 * button pass that material to the ActionListener given at construction.
 */
package core.schoox.events.eventCard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.supplemental_materials.S_Supplemental;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_SupplementalMaterials extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; ITEM_LOADER marks the single extra row shown while loading.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private ActionListener listener;

    private ArrayList<S_Supplemental> materials = new ArrayList<>();
    private boolean isLoading = false;

    public Adapter_SupplementalMaterials(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the loader row, e.g. 5 materials while loading gives 6 rows.
        return materials.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the loader, and only while loading: with 5 materials, position
        // 5 is ITEM_LOADER and positions 0 to 4 are ITEM_NORMAL.
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders carry no data, so they are skipped; this also keeps materials.get from
        // being called with the loader's index, which is one past the end of the list.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            Context context = holder.itemView.getContext();
            S_Supplemental material = materials.get(position);
            // Rows are inflated with a null parent, so the item XML's layout width and height are
            // not applied; this makes each row fill the width and wrap its height.
            vh.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The thumbnail loads only when it is non-null and Utils.sanitizeString does not
            // return null for it; otherwise the default image is set directly, which also replaces
            // any image left on a recycled row.
            if (material.getThumb() != null && Utils.sanitizeString(material.getThumb()) != null) {
                Picasso.get().load(material.getThumb()).placeholder(R.drawable.supplemental_materials_default_image).into(vh.image);
            } else {
                vh.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.supplemental_materials_default_image));
            }
            vh.tvTitle.setText(material.getTitle());
            // The lecture label takes priority over the course label; when neither is present the
            // text is cleared so a recycled row does not keep an old label.
            if (Utils.sanitizeString(material.getLectureName()) != null) {
                vh.tvLecture.setText(String.format(Utils.getMobileText("Lecture: %s"), material.getLectureName()));
            } else if (Utils.sanitizeString(material.getCourseName()) != null) {
                vh.tvLecture.setText(String.format(Utils.getMobileText("Course: %s"), material.getCourseName()));
            } else {
                vh.tvLecture.setText("");
            }
            // With no description the view is removed from the layout (GONE), not just emptied.
            if (Utils.sanitizeString(material.getDescription()) != null) {
                vh.tvDescription.setVisibility(View.VISIBLE);
                vh.tvDescription.setText(material.getDescription());
            } else {
                vh.tvDescription.setVisibility(View.GONE);
                vh.tvDescription.setText("");
            }
            // The button is hidden when sanitizeString gives null for the download value or when
            // the value equals "false" in any case, so "FALSE" hides it and "true" shows it.
            vh.downloadButton.setVisibility(Utils.sanitizeString(material.getDownload()) == null || material.getDownload().equalsIgnoreCase("false") ? View.GONE : View.VISIBLE);
            vh.downloadButton.setTag(material);
            // The lambda reads the material from the tag at tap time, so it always acts on the
            // material most recently bound to this recycled view.
            vh.downloadButton.setOnClickListener(v -> listener.onDownloadPressed((S_Supplemental) v.getTag()));
            vh.itemView.setTag(material);
            vh.itemView.setOnClickListener(v -> listener.onItemSelected((S_Supplemental) v.getTag()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type picks the layout, and the holder type created here decides which rows
        // onBindViewHolder fills.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.event_card_supplemental_materials_item : R.layout.list_loader_item, null);
        return viewType == ITEM_NORMAL ? new ViewHolder(view) : new LoaderViewHolder(view);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and refreshes every row.
     */
    public void setDate(ArrayList<S_Supplemental> materials) {
        this.materials = materials;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // The notify call adds or removes the loader row, because getItemCount depends on
        // isLoading.
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onItemSelected(S_Supplemental material);

        void onDownloadPressed(S_Supplemental material);
    }

    /**
     * Caches the row's child views once; the Download label is set at creation because it never
     * changes per item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView tvTitle;
        private TextView tvLecture;
        private TextView tvDescription;
        private LinearLayout downloadButton;
        private TextView tvDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.supplemental_materials_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLecture = itemView.findViewById(R.id.tv_lecture);
            tvDescription = itemView.findViewById(R.id.tv_description);
            downloadButton = itemView.findViewById(R.id.download_button);
            tvDownload = itemView.findViewById(R.id.tv_download);
            tvDownload.setText(Utils.getMobileText("Download"));
        }
    }

    /**
     * Holds the loader layout only and is never bound.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
