/*
 * Shows a list of files by their getOriginal() text and passes the tapped file to the
 * ActionListener given to the constructor. Items come from setItems, which stores the list but
 * does not notify the adapter, so it must be called before the list is laid out.
 */
package core.schoox.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

public class Adapter_AttachmentFiles extends RecyclerView.Adapter {

    private List<S_AttachmentFile> items;
    private ActionListener listener;

    interface ActionListener {
        void onItemSelected(S_AttachmentFile file);
    }

    public Adapter_AttachmentFiles(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_attachment_file, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only ViewHolder instances are ever created, so the cast holds, and binding continues in
        // the typed overload.
        onBindViewHolder((ViewHolder) viewHolder, i);
    }

    public void onBindViewHolder(ViewHolder holder, int i) {
        final S_AttachmentFile item = items.get(i);
        holder.text.setText(item.getOriginal());
        // The whole row is the tap target, and it reports the file captured for this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<S_AttachmentFile> getItems() {
        return items;
    }

    public void setItems(List<S_AttachmentFile> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
