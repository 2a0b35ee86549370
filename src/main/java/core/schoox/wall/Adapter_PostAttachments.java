/*
 * Lists a post's attached files with a file icon, the original name, a readable size and a
 * Download button. setData replaces the list and redraws. A tap passes the row's S_PostImage,
 * stored in the button's tag, to the ActionListener given at construction.
 */
package core.schoox.wall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;

import java.util.ArrayList;

public class Adapter_PostAttachments extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<S_PostImage> listFiles = new ArrayList<>();
    private ActionListener listener;


    public Adapter_PostAttachments(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return listFiles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows bind only when the holder is this adapter's ViewHolder, which onCreateViewHolder
        // always returns.
        if(holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            S_PostImage file = listFiles.get(position);


            Context context = holder.itemView.getContext();
            long fileSize;

            // The size arrives as a string and may carry a fractional part, which is cut at the
            // first dot before parsing: "2048.75" becomes 2048 and "512" stays 512. Anything that
            // is not a whole number after the cut, such as ".5", makes Long.parseLong throw
            // NumberFormatException.
            if(file.getSize().contains("."))
            {
                fileSize = Long.parseLong(file.getSize().substring(0,file.getSize().indexOf(".")));
            }
            else
            {
                fileSize = Long.parseLong(file.getSize());
            }
            // The same icon resource, tinted black, is shown for every file.
            viewHolder.getFileIcon().setImageDrawable(Utils.colorDrawable(context, R.drawable.lecture_file_icon, ContextCompat.getColor(context, R.color.black)));
            viewHolder.getTvFileSize().setText(Utils_File.getReadableFileSize(fileSize));
            viewHolder.getTvFileName().setText(file.getOriginal());
            viewHolder.getTvFileName().setTextColor(ContextCompat.getColor(context, R.color.black_text));
            viewHolder.getDownloadButton().setText(Utils.getMobileText("Download File"));
            viewHolder.getDownloadButton().setTextColor(ContextCompat.getColor(context, R.color.goal_text_team));
            viewHolder.getDownloadButton().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.download, 0, 0, 0);
            // The file rides on the button's tag, so the click reports the file bound at that
            // moment even after the view is reused.
            viewHolder.getDownloadButton().setTag(file);
            viewHolder.getDownloadButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownloadSelected((S_PostImage) view.getTag());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_attachment_list_item, null);
        return new ViewHolder(view);
    }

    /**
     * Keeps the given list by reference; no copy is made.
     */
    public void setData(ArrayList<S_PostImage> listFiles) {
        this.listFiles = listFiles;
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onDownloadSelected(S_PostImage file);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFileName, tvFileSize;
        private TextView downloadButton;
        private ImageView fileIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvFileSize = itemView.findViewById(R.id.tv_file_size);
            downloadButton = itemView.findViewById(R.id.download_button);
            fileIcon = itemView.findViewById(R.id.file_icon);
        }

        private TextView getDownloadButton() {
            return downloadButton;
        }

        private ImageView getFileIcon() {
            return fileIcon;
        }

        private TextView getTvFileName() {
            return tvFileName;
        }

        private TextView getTvFileSize() {
            return tvFileSize;
        }
    }
}
