/*
 * Shows a list of picked images, each with its upload progress, a completed icon and a
 * tap-to-cancel progress control. onBindViewHolder draws each S_ImageData from its progress, and
 * the control's tag holds that image's transfer ID. A tap uses that ID to remove the transfer from
 * Utils_Upload and mark matching images canceled through updateCancel. updateAdapter swaps in a
 * new list and redraws every row.
 */
package core.schoox.wall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import core.schoox.R;
import core.schoox.profile.S_ImageData;
import core.schoox.utils.Utils_Upload;

import java.util.ArrayList;

class Adapter_Images extends RecyclerView.Adapter<Adapter_Images.MyViewHolder> {
    private ArrayList<S_ImageData> images;
    private Context context;

    Adapter_Images(Context context, ArrayList<S_ImageData> images) {
        this.context = context;
        this.images = images;
    }

    /**
     * Each image with the given transfer ID is reset to progress 0, unselected and canceled; with
     * no match nothing changes.
     */
    private void updateCancel(int tranferID) {
        for (S_ImageData image : images) {
            if (image.getTransferID() == tranferID) {
                image.setProgress(0);
                image.setSelected(false);
                image.setCanceled(true);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_upload, null, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The cancel overlay is hidden on each bind and only shown again by a tap.
        holder.overlay.setVisibility(View.GONE);
        Glide.with(context).load(images.get(position).getPath()).placeholder(R.color.dark_grey).centerCrop().into(holder.image);
        // Only exactly 100 counts as done, and then the completed icon replaces the progress
        // control. Any other value, including 0, keeps the control visible.
        if (images.get(position).getProgress() != 100) {
            holder.completedIcon.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.VISIBLE);
        } else {
            holder.completedIcon.setVisibility(View.VISIBLE);
            holder.uploadButton.setVisibility(View.GONE);
        }
        holder.uploadButton.setTag(images.get(position).getTransferID());
        // Progress is pushed to the control on every bind, so a reused row never keeps an older
        // value.
        holder.uploadButton.setProgress(images.get(position).getProgress());
        if (images.get(position).getProgress() > 0 && (holder.uploadButton.getTag() == null || (int) holder.uploadButton.getTag() != 100)) {
            holder.uploadButton.setTag(images.get(position).getTransferID());
            holder.uploadButton.setProgress(images.get(position).getProgress());
            if (images.get(position).getProgress() == 100) {
                // A tag of 100 marks the cell finished; the click handler ignores taps on finished images.
                holder.uploadButton.setTag(100);

            }
        }


        // The handler reads the image by the position captured at this bind.
        holder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Only unfinished images react. The overlay is shown, progress is zeroed and the
                // transfer named by the tag is removed from Utils_Upload. The model is then marked
                // canceled so later binds draw it reset.
                if (images.get(position).getProgress() != 100) {
                    holder.overlay.setVisibility(View.VISIBLE);
                    holder.uploadButton.setProgress(0);
                    Utils_Upload.getInstance().remove((Integer) holder.uploadButton.getTag());
                    Adapter_Images.this.updateCancel((int) holder.uploadButton.getTag());


                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public ArrayList<S_ImageData> getImages() {
        return images;
    }

    /**
     * Keeps the given list by reference, with no copy, then redraws every row.
     */
    void updateAdapter(ArrayList<S_ImageData> tempImages) {

        images = tempImages;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image, completedIcon;
        ProgressBar uploadButton;
        RelativeLayout overlay;

        MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            uploadButton = view.findViewById(R.id.upload_button);
            overlay = view.findViewById(R.id.overlay);
            completedIcon = view.findViewById(R.id.completed_icon);
        }
    }
}
