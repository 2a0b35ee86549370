/*
 * Shows coaching file attachments as rows with a name, a formatted size and a thumbnail, and hands
 * row actions to an ActionListener that the owner sets. setData replaces the backing list and
 * redraws it. onCreateViewHolder captures the parent's Context, which a thumbnail tap later uses
 * to open Activity_ImageViewer with the file URL. Download appears only for rows with a nonzero
 * attachment id and a URL that Utils.sanitizeString keeps. Delete is hidden only for attachments
 * that have an id and cannot be deleted, and both buttons pass the chosen file back to the
 * listener instead of acting on it themselves.
 */
package core.schoox.coaching.coaching_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_CoachingFile extends RecyclerView.Adapter {
    /**
     * Assigned in onCreateViewHolder, so it is null until the first row is created; the thumbnail
     * click handler starts the image viewer from it.
     */
    private Context context;
    /**
     * getCoachingFiles returns this same list object, so a caller that changes it must then notify
     * the adapter for the rows to follow.
     */
    private ArrayList<S_CoachingFile> coachingFiles = new ArrayList<>();
    private ActionListener listener;

    public Adapter_CoachingFile() {
    }

    public ArrayList<S_CoachingFile> getCoachingFiles() {
        return coachingFiles;
    }

    @Override
    public int getItemCount() {
        return coachingFiles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            S_CoachingFile s_coachingFile = coachingFiles.get(position);
            holder.getFileName().setText(s_coachingFile.getOriginalFilename());
            holder.getFileSize().setText(Utils.getFileSize(s_coachingFile.getSize()));
            // The same small image serves as placeholder while loading and as fallback when the
            // load fails.
            Picasso.get().load(s_coachingFile.getThumbnailURL()).placeholder(R.drawable.ic_image_thumb_small).error(R.drawable.ic_image_thumb_small).into(holder.getFileThumbnail());
            // With no usable URL the click listener is set to null, which also drops a handler
            // left on a recycled row by an earlier file.
            holder.getFileThumbnail().setOnClickListener(Utils.sanitizeString(s_coachingFile.getUrl()) != null ? view -> {
                Intent intent = new Intent(context, Activity_ImageViewer.class);
                S_Image mCurrentImage = new S_Image(s_coachingFile.getUrl());
                Bundle bundle = new Bundle();
                bundle.putSerializable("image", mCurrentImage);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } : null);
            if (s_coachingFile.getAttachmentId() != 0 && Utils.sanitizeString(s_coachingFile.getUrl()) != null){
                holder.getDownloadButton().setVisibility(View.VISIBLE);
                holder.getDownloadButton().setText(Utils.getMobileText("Download"));
                // The position is stored as the tag, and the click reads it back to look the file
                // up in coachingFiles at click time, not at bind time.
                holder.getDownloadButton().setTag(position);
                holder.getDownloadButton().setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    S_CoachingFile specificS_coachingFile = coachingFiles.get(index);
                    listener.onDownloadClicked(specificS_coachingFile.getUrl(),specificS_coachingFile.getOriginalFilename());
                });
            } else {
                holder.getDownloadButton().setVisibility(View.GONE);
            }
            // Delete is hidden only when both conditions hold; for example, a file with attachment
            // id 0 shows Delete even if isCanDelete is false.
            if (s_coachingFile.getAttachmentId() != 0 && !s_coachingFile.isCanDelete()) {
                holder.getDeleteButton().setVisibility(View.GONE);
            } else {
                holder.getDeleteButton().setVisibility(View.VISIBLE);
                holder.getDeleteButton().setText(Utils.getMobileText("Delete"));
                // Unlike the download button, the tag here is the file object itself, so the click
                // delivers exactly the entry that was bound.
                holder.getDeleteButton().setTag(s_coachingFile);
                holder.getDeleteButton().setOnClickListener(view -> {
                    S_CoachingFile specificS_coachingFile = (S_CoachingFile) view.getTag();
                    listener.onDeleteClicked(specificS_coachingFile);
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coaching_file, parent, false);
        return new ViewHolder(view);
    }

    public void setData(ArrayList<S_CoachingFile> newData) {
        // Keeps the caller's list rather than a copy, then redraws every row.
        coachingFiles = newData;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two row buttons; the adapter calls them on the listener without null
     * checks, so setListener is expected before rows can be tapped.
     */
    public interface ActionListener {
        void onDeleteClicked(S_CoachingFile s_coachingFile);
        void onDownloadClicked(String url, String filename);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView fileName;
        private ImageView fileThumbnail;
        private TextView fileSize;
        private TextView downloadButton;
        private TextView deleteButton;

        public ViewHolder(View view) {
            super(view);
            fileName = view.findViewById(R.id.tv_file_title);
            fileThumbnail = view.findViewById(R.id.iv_file_thumbnail);
            fileSize = view.findViewById(R.id.tv_file_details);
            downloadButton = view.findViewById(R.id.btn_download_file);
            deleteButton = view.findViewById(R.id.btn_delete_file);
        }

        private TextView getFileName() {
            return fileName;
        }

        private ImageView getFileThumbnail() {
            return fileThumbnail;
        }

        private TextView getFileSize() {
            return fileSize;
        }

        private TextView getDownloadButton() {
            return downloadButton;
        }

        private TextView getDeleteButton() {
            return deleteButton;
        }
    }
}
