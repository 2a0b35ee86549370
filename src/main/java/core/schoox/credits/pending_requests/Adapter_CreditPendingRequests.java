/*
 * Binds each pending credit request to a data-bound row and forwards taps on the row's delete area
 * and download text to an ActionListener. Each ViewHolder remembers the request it was last bound
 * to, and its click handlers pass that request to the listener. The adapter keeps the list
 * reference it is given, so the caller must call a notify method after changing that list.
 */
package core.schoox.credits.pending_requests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.databinding.RowCreditsPendingRequestsBinding;
import core.schoox.profile.S_Credits;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_CreditPendingRequests extends RecyclerView.Adapter<Adapter_CreditPendingRequests.ViewHolder> {

    private ActionListener listener;

    private List<S_Credits.Request> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.binding.noFileTextView.setText(Utils.getMobileText("No file to show"));
        holder.setRequest(items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(RowCreditsPendingRequestsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<S_Credits.Request> getItems() {
        return items;
    }

    public ActionListener getListener() {
        return listener;
    }

    /**
     * Keeps the caller's list reference without copying or notifying. Callers follow this with a
     * notify call.
     */
    public void setItems(List<S_Credits.Request> items) {
        this.items = items;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two row actions, each receiving the request bound to the tapped row.
     */
    interface ActionListener {
        void onDelete(S_Credits.Request request);

        void onDownload(S_Credits.Request request);
    }

    /**
     * This is an inner, non-static class so that its click handlers can call the adapter's
     * getListener. The listener must therefore be set before any row is tapped.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final RowCreditsPendingRequestsBinding binding;
        S_Credits.Request request;

        public ViewHolder(RowCreditsPendingRequestsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The click listeners are attached once per holder and read the request field at tap
            // time, so they always act on the row's current item after rebinding.
            binding.deleteFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onDelete(request);
                }
            });
            binding.downloadTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onDownload(request);
                }
            });
        }

        public S_Credits.Request getRequest() {
            return request;
        }

        public void setRequest(S_Credits.Request request) {
            this.request = request;
            binding.setRequest(request);
        }
    }
}
