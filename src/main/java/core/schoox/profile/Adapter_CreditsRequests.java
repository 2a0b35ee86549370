/*
 * Binds credit requests into rows with the source, creation date, points with their type, a
 * Download button and a Delete button. Each button stores its row position in its tag and reports
 * that index to ActionListener, and the owner maps it back into its own list. The list starts
 * empty, and setData swaps it without notifying.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

/**
 * The adapter is declared with the raw type, so onBindViewHolder receives the base holder and has
 * to cast it.
 */
public class Adapter_CreditsRequests extends RecyclerView.Adapter {

    private ArrayList<S_Credits.Request> creditsList;
    private ActionListener actionListener;

    public interface ActionListener {
        void onCancelPending(int i);

        void onDownloadCredit(int i);
    }

    Adapter_CreditsRequests(ActionListener actionListener) {
        creditsList = new ArrayList<>();
        this.actionListener = actionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.row_pending_requests, parent, false);
        return new Adapter_CreditsRequests.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final androidx.recyclerview.widget.RecyclerView.ViewHolder _holder_, final int position) {
        ViewHolder holder = (ViewHolder) _holder_;
        S_Credits.Request request = creditsList.get(position);
        holder.tvTitle.setText(request.getSource());
        holder.tvCreationDate.setText(String.format("%s - %s", Utils.getMobileText("Creation Date:"), Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(request.getDate())));
        // For example, points "10" and type "credits" display as "10 credits".
        holder.tvPoints.setText(String.format("%s %s", request.getPoints(), request.getType()));
        // Download shows only for requests that have a file; Delete is always shown.
        holder.btnDownload.setVisibility(request.hasDownload() ? View.VISIBLE : View.GONE);
        // The position goes into the tag at bind time, and the click handler reads it back when
        // tapped.
        holder.btnDownload.setTag(position);
        holder.btnDownload.setOnClickListener(v -> actionListener.onDownloadCredit((Integer) v.getTag()));

        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(v -> actionListener.onCancelPending((Integer) v.getTag()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvCreationDate, tvPoints;
        Button btnDelete, btnDownload;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCreationDate = itemView.findViewById(R.id.tv_creation_date);
            tvPoints = itemView.findViewById(R.id.tv_points);

            btnDelete = itemView.findViewById(R.id.btn_delete);
            // Button labels are the same on every row, so they are set once when the holder is
            // created instead of on each bind.
            btnDelete.setText(Utils.getMobileText("Delete"));

            btnDownload = itemView.findViewById(R.id.btn_download);
            btnDownload.setText(Utils.getMobileText("Download"));
        }
    }

    @Override
    public int getItemCount() {
        return creditsList.size();
    }

    public void setData(ArrayList<S_Credits.Request> creditsList) {
        // Only the reference is replaced; the caller must notify the adapter to redraw.
        this.creditsList = creditsList;
    }
}
