/*
 * Lists files attached to a wall post during and after upload, with one of three displays per file
 * chosen by its status code. onBindViewHolder sets the name, size and action text for that display
 * and tags the action button "delete" or "cancel". The click handler reads that tag to call either
 * onCancelUpload or onDelete on the ActionListener given at construction. setData replaces the
 * list and redraws.
 */
package core.schoox.wall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;

import java.util.ArrayList;

public class Adapter_WallAttachments extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<S_PendingFile> listFiles = new ArrayList<>();
    private ActionListener listener;


    public Adapter_WallAttachments(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return listFiles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final S_PendingFile file = listFiles.get(position);
            final Context context = holder.itemView.getContext();
            // Cleared on every bind because only status 8 fills the size, so a recycled row never
            // keeps a size from another file.
            viewHolder.getTvFileSize().setText("");

            // Status 8 shows the picker's file name, its readable size and a red Delete action
            // with a trash icon.
            if(file.getStatus()==8)
            {
                viewHolder.getTvFileName().setText(file.getFilepickerFilename());
                viewHolder.getTvFileName().setTextColor(ContextCompat.getColor(context, R.color.black_text));
                // The Long size is narrowed with intValue before formatting.
                viewHolder.getTvFileSize().setText(Utils_File.getReadableFileSize(file.getSize().intValue()));
                viewHolder.getTvFileSize().setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                viewHolder.getDeleteButton().setText(Utils.getMobileText("Delete"));
                viewHolder.getDeleteButton().setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                viewHolder.getDeleteButton().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.trash, 0, 0, 0);
                viewHolder.getDeleteButton().setTag("delete");
            }else if(file.getStatus()==3)
            {
                viewHolder.getTvFileName().setText(Utils.getMobileText("Failed"));
                viewHolder.getTvFileName().setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                viewHolder.getDeleteButton().setText(Utils.getMobileText("Delete"));
                viewHolder.getDeleteButton().setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                viewHolder.getDeleteButton().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.trash, 0, 0, 0);
                viewHolder.getDeleteButton().setTag("delete");
            }else
            {
                // Any other status is shown as in progress: progress 45 gives the Uploading text,
                // an ellipsis and 45%, with a Cancel action and no icon.
                StringBuilder sb = new StringBuilder(Utils.getMobileText("Uploading")).append("\u2026" + file.getProgress() + "%");
                viewHolder.getTvFileName().setText(sb.toString());
                viewHolder.getTvFileName().setTextColor(ContextCompat.getColor(context, R.color.black_text));
                viewHolder.getDeleteButton().setText(Utils.getMobileText("Cancel"));
                viewHolder.getDeleteButton().setTextColor(ContextCompat.getColor(context, R.color.goal_text_team));
                viewHolder.getDeleteButton().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.getDeleteButton().setTag("cancel");
            }

            // The listener captures this bind's file. Every branch above sets the tag, so it is
            // never null here.
            viewHolder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any tag other than "cancel" (here only "delete") goes to onDelete. The size
                    // text is then cleared at once, without waiting for a redraw.
                    if(view.getTag().equals("cancel"))
                        listener.onCancelUpload(file);
                    else
                    {
                        listener.onDelete(file);
                        viewHolder.getTvFileSize().setText("");

                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_attachment_list_item, null);
        return new ViewHolder(view);
    }

    public void setData(ArrayList<S_PendingFile> listFiles) {
        this.listFiles = listFiles;
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onDelete(S_PendingFile file);
        void onCancelUpload(S_PendingFile file);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFileName, tvFileSize;
        private TextView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);

            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvFileSize = itemView.findViewById(R.id.tv_file_size);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }

        private TextView getDeleteButton() {
            return deleteButton;
        }

        private TextView getTvFileName() {
            return tvFileName;
        }

        private TextView getTvFileSize() {
            return tvFileSize;
        }
    }
}
