/*
 * Shows the files attached to a support request in a RecyclerView list, one row per pending file,
 * with one action button whose meaning depends on the upload state. setData swaps in the whole
 * list and redraws it. onCreateViewHolder inflates each row, and onBindViewHolder fills it from
 * the file's status and progress. Button clicks go back through the ActionListener, so the caller
 * owns the list and decides how cancelling or deleting changes it.
 */
package core.schoox.support;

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

public class Adapter_ContactSupportAttachments extends RecyclerView.Adapter {

    /**
     * Callbacks for the row button. The adapter never changes its list itself, so the caller must
     * update the list and call setData again before the change appears.
     */
    public interface ActionListener {

        void onCancelUpload(S_PendingFile pendingFile);
        void onDelete(S_PendingFile pendingFile);
    }

    /**
     * Starts empty, so getItemCount returns 0 before setData runs. setData replaces this reference
     * with the caller's list rather than copying it.
     */
    private ArrayList<S_PendingFile> attachmentsList = new ArrayList<>();
    private ActionListener listener;

    public Adapter_ContactSupportAttachments(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.attachmentsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder) {

            // Final so the click listener created below keeps the file this row was bound to.
            final S_PendingFile file = attachmentsList.get(i);
            Context context = viewHolder.itemView.getContext();
            ViewHolder holder = (ViewHolder)viewHolder;

            if (file.getStatus() == 8) { // upload finished

                holder.tvFileName.setText(file.getFilepickerFilename());
                holder.tvFileName.setTextColor(ContextCompat.getColor(context, R.color.black_text));

                // The size is narrowed to int before formatting, so only the integer part of the
                // stored number reaches the readable size text.
                holder.tvFileSize.setText(Utils_File.getReadableFileSize(file.getSize().intValue()));
                holder.tvFileSize.setTextColor(ContextCompat.getColor(context, R.color.grey_text));

                holder.deleteButton.setText(Utils.getMobileText("Delete"));
                holder.deleteButton.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                holder.deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.trash, 0, 0, 0);
                // A click's action depends on this tag, not on the label text, because the label
                // comes from getMobileText and can vary.
                holder.deleteButton.setTag("delete");

            } else if (file.getStatus() == 3) { // upload failed

                holder.tvFileName.setText(Utils.getMobileText("Failed"));
                holder.tvFileName.setTextColor(ContextCompat.getColor(context, R.color.exam_red));

                holder.deleteButton.setText(Utils.getMobileText("Delete"));
                holder.deleteButton.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
                holder.deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.trash, 0, 0, 0);
                holder.deleteButton.setTag("delete");

            } else { // still uploading

                String dots = "…";

                // For example, progress 42 gives the row text "Uploading…42%".
                String s = dots + file.getProgress() + "%";

                holder.tvFileName.setText("Uploading" + s);
                // Cleared because a recycled row may still show the size of an earlier finished
                // file.
                holder.tvFileSize.setText("");
                holder.tvFileName.setTextColor(ContextCompat.getColor(context, R.color.black_text));

                holder.deleteButton.setText(Utils.getMobileText("Cancel"));
                holder.deleteButton.setTextColor(ContextCompat.getColor(context, R.color.goal_text_team));
                holder.deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                holder.deleteButton.setTag("cancel");
            }

            // A new listener is set on every bind and replaces the one from the row's previous
            // file.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag().equals("cancel")) {
                        listener.onCancelUpload(file);
                    } else {
                        listener.onDelete(file);
                        // Only the size text is cleared here. The rest of the row changes only
                        // when the caller updates the data.
                        holder.tvFileSize.setText("");
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the RecyclerView's layout parameters are not applied to
        // the row's root view at inflation.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.accessibility_attachment_list_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void setData(ArrayList<S_PendingFile> list) {
        this.attachmentsList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the three views of one row so that binding does not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvFileName;
        private TextView tvFileSize;
        private TextView deleteButton;

        public ViewHolder(View view) {
            super(view);

            tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
            tvFileSize = (TextView) view.findViewById(R.id.tv_file_size);
            deleteButton = (TextView) view.findViewById(R.id.delete_button);
        }
    }
}
