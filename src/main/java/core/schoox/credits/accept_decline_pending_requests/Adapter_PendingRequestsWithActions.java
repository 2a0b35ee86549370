/*
 * A list adapter for one member's credits requests in one of two fixed modes, chosen by the
 * accepted flag at construction. In pending mode each row shows the accept, decline and comment
 * buttons; in accepted mode it shows only revoke. The caller hands in the list through setItems
 * and keeps it, and the adapter only reads it. Each click passes the request the row currently
 * shows to the ActionListener, which does the actual work; the adapter itself sends nothing.
 */
package core.schoox.credits.accept_decline_pending_requests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.databinding.RowPendingRequestsWithActionsBinding;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a member's credits requests. Pending rows offer accept, decline and a comment for the
 * member; accepted rows offer revoke. Both can download the uploaded file.
 */
public class Adapter_PendingRequestsWithActions extends RecyclerView.Adapter<Adapter_PendingRequestsWithActions.ViewHolder> {

    /**
     * Each callback gets the request bound to the clicked row at the moment of the click.
     */
    interface ActionListener {
        void onAccept(S_PendingRequest request);

        void onDecline(S_PendingRequest request);

        void onAddComment(S_PendingRequest request);

        void onRevoke(S_PendingRequest request);

        void onDownload(S_PendingRequest request);
    }

    /**
     * Read only in the ViewHolder constructor, so every row of one adapter has the same buttons,
     * and a row never switches mode when recycled.
     */
    private final boolean accepted;
    private final ActionListener listener;
    /**
     * Starts as an empty list so getItemCount returns 0 before setItems is called.
     */
    private List<S_PendingRequest> items = new ArrayList<>();

    Adapter_PendingRequestsWithActions(boolean accepted, ActionListener listener) {
        this.accepted = accepted;
        this.listener = listener;
    }

    /**
     * The list is kept by reference; the caller notifies after changing it.
     */
    void setItems(List<S_PendingRequest> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(RowPendingRequestsWithActionsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setRequest(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The click listeners are attached once and read the request at click time, so a recycled row
     * acts on the request it shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final RowPendingRequestsWithActionsBinding binding;
        S_PendingRequest request;

        ViewHolder(RowPendingRequestsWithActionsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.noFileTextView.setText(Utils.getMobileText("No file to show"));
            binding.tvAccept.setText(Utils.getMobileText("Accept"));
            binding.tvDecline.setText(Utils.getMobileText("Decline"));
            binding.tvAddComment.setText(Utils.getMobileText("Add comment"));
            binding.revokeButton.setText(Utils.getMobileText("Revoke"));
            // Requests are answered here, not deleted.
            binding.deleteFrameLayout.setVisibility(View.GONE);
            // Set here, not in setRequest, because the mode never changes for this adapter, so
            // rebinding has nothing to undo.
            binding.buttonsContainer.setVisibility(accepted ? View.GONE : View.VISIBLE);
            binding.revokeButton.setVisibility(accepted ? View.VISIBLE : View.GONE);

            // The lambdas read the request field when clicked rather than capturing a value now,
            // so setRequest changes which request they act on.
            binding.acceptFrameLayout.setOnClickListener(v -> listener.onAccept(request));
            binding.declineFrameLayout.setOnClickListener(v -> listener.onDecline(request));
            binding.commentFrameLayout.setOnClickListener(v -> listener.onAddComment(request));
            binding.revokeButton.setOnClickListener(v -> listener.onRevoke(request));
            binding.downloadTextView.setOnClickListener(v -> listener.onDownload(request));
        }

        void setRequest(S_PendingRequest request) {
            this.request = request;
            binding.setRequest(request);
            // The comment row is shown only when Utils.sanitizeString returns non-null for the
            // comment; otherwise its text is cleared so a recycled row keeps no earlier comment.
            boolean hasComment = Utils.sanitizeString(request.getComment()) != null;
            binding.tvComment.setVisibility(hasComment ? View.VISIBLE : View.GONE);
            binding.tvComment.setText(hasComment ? request.getComment() : "");
            // Applies the data binding now instead of at the next frame, so the row is measured
            // with the new request's values.
            binding.executePendingBindings();
        }
    }
}
