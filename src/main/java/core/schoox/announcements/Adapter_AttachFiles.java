/*
 * Lists files by name, each with a download button, and passes the tapped file to the
 * ActionListener given to the constructor. setItems must be called before the list is laid out,
 * because getItemCount reads items.size() directly and setItems does not notify the adapter.
 */
package core.schoox.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_AttachFiles extends RecyclerView.Adapter {

    private List<S_AttachFile> items;
    private ActionListener listener;

    interface ActionListener {
        void onItemSelected(S_AttachFile file);
    }

    public Adapter_AttachFiles(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_attach_file, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Casts safely, because onCreateViewHolder only creates this holder type, then forwards to
        // the typed overload below.
        onBindViewHolder((ViewHolder) viewHolder, i);
    }

    public void onBindViewHolder(ViewHolder holder, int i) {
        final S_AttachFile item = items.get(i);
        holder.text.setText(item.getName());
        // Only the download button reacts to taps, and it reports the file bound at that moment.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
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

    public List<S_AttachFile> getItems() {
        return items;
    }

    public void setItems(List<S_AttachFile> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private LinearLayout downloadButton;
        private TextView downloadLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            downloadButton = itemView.findViewById(R.id.download_button);
            downloadLabel = itemView.findViewById(R.id.download_label);
            // The "Download" label is the same for every row, so it is set once per holder rather
            // than on each bind.
            downloadLabel.setText(Utils.getMobileText("Download"));
        }
    }
}
