/*
 * Lists attachments being uploaded, each row with a name label, a size label and one action
 * button. The upload status sets the row: a ready file shows its name, size and a Delete button, a
 * failed one shows "Failed" and Delete, and any other status shows the upload percentage with
 * Cancel. The button's tag records which action it stands for, and its click handler reads that
 * tag to call onDelete or onCancelUpload on the listener. The whole list is replaced through
 * setData, and there is no loader row.
 */
package core.schoox.assignments;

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

public class Adapter_Attachments extends RecyclerView.Adapter {
    private ArrayList<S_PendingFile> listFiles;
    private ActionListener listener;

    public Adapter_Attachments(ActionListener listener) {
        this.listFiles = new ArrayList<>();
        this.listener = listener;
    }

    public interface ActionListener {
        void onDelete(S_PendingFile file);

        void onCancelUpload(S_PendingFile file);

    }

    @Override
    public int getItemCount() {
        return listFiles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final S_PendingFile file = listFiles.get(position);
            final Context context = holder.itemView.getContext();
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Only the ready state sets a size, so clearing it first keeps a recycled row from
            // showing a size left over from another file.
            viewHolder.tvFileSize.setText("");
            if (file.getStatus() == S_PendingFile.UPLOAD_STATUS_READY_TO_USE) {
                viewHolder.tvFileName.setText(file.getFilepickerFilename());
                viewHolder.tvFileName.setTextColor(ContextCompat.getColor(context, R.color.black_text));
                // The size from getSize() is passed as an int to the readable-size formatter.
                viewHolder.tvFileSize.setText(Utils_File.getReadableFileSize(file.getSize().intValue()));
                viewHolder.tvFileSize.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                viewHolder.deleteButton.setText(Utils.getMobileText("Delete"));
                viewHolder.deleteButton.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                viewHolder.deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.trash, 0, 0, 0);
                viewHolder.deleteButton.setTag("delete");
            } else if (file.getStatus() == S_PendingFile.UPLOAD_STATUS_FAILED_UPLOADING) {
                viewHolder.tvFileName.setText(Utils.getMobileText("Failed"));
                viewHolder.tvFileName.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                viewHolder.deleteButton.setText(Utils.getMobileText("Delete"));
                viewHolder.deleteButton.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                viewHolder.deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.trash, 0, 0, 0);

                viewHolder.deleteButton.setTag("delete");
            } else {
                StringBuilder builder = new StringBuilder(Utils.getMobileText("Uploading"));
                builder.append("\u2026" + file.getProgress() + "%");
                viewHolder.tvFileName.setText(builder.toString());
                viewHolder.tvFileName.setTextColor(ContextCompat.getColor(context, R.color.black_text));
                viewHolder.deleteButton.setText(Utils.getMobileText("Cancel"));
                viewHolder.deleteButton.setTextColor(ContextCompat.getColor(context, R.color.goal_text_team));
                viewHolder.deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                // The tag, not the button text, decides the click action, because the text is
                // localized.
                viewHolder.deleteButton.setTag("cancel");
            }
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // Each bind sets the tag in all three branches, so a recycled button always
                    // carries "delete" or "cancel".
                    if (view1.getTag().equals("cancel")) {
                        listener.onCancelUpload(file);

                    } else {
                        listener.onDelete(file);
                        // Clears the size label at once, without waiting for the caller to refresh
                        // the list.
                        viewHolder.tvFileSize.setText("");

                    }

                }
            });

        }
    }

    /**
     * The list is stored as given; progress or status changes show only after the caller calls
     * setData or another notify.
     */
    public void setData(ArrayList<S_PendingFile> listFiles) {
        this.listFiles = listFiles;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only one row type exists, so viewType is ignored.
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attachment_list_item, null);
        viewHolder = new ViewHolder(v1);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFileName, tvFileSize, deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvFileName = itemView.findViewById(R.id.tv_file_name);
            this.tvFileSize = itemView.findViewById(R.id.tv_file_size);
            this.deleteButton = itemView.findViewById(R.id.delete_button);
        }
    }
}
