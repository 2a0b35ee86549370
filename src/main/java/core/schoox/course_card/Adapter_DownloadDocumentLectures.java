/*
 * Lists lectures by title and reports the tapped lecture to an ActionListener. The list arrives
 * only through setItems, which stores the reference without notifying, so it must be set before
 * the adapter is attached or be followed by a notify call. getItemCount dereferences items and
 * throws a NullPointerException while it is still null.
 */
package core.schoox.course_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

public class Adapter_DownloadDocumentLectures extends RecyclerView.Adapter<Adapter_DownloadDocumentLectures.ViewHolder> {
    private ActionListener listener;
    private List<S_CLecture> items;

    public Adapter_DownloadDocumentLectures(ActionListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_document_lecture, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final S_CLecture item = items.get(i);
        viewHolder.text.setText(item.getTitle());
        // The click listener captures the item object, so a tap reports the lecture this row was
        // last bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {listener.onItemSelected(item);}
        });
    }

    public List<S_CLecture> getItems() {
        return items;
    }

    public void setItems(List<S_CLecture> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);

        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ActionListener {
        void onItemSelected(S_CLecture item);
    }
}
