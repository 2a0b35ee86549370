/*
 * Lists curriculum certificates in a RecyclerView. Each row shows the certification time,
 * formatted from an RFC 3339 string with timezone, and an "Expired" label when the certificate has
 * expired. The owner must hand over the list through setItems before the adapter is bound. A tap
 * forwards the certificate to ActionListener unless it is expired.
 */
package core.schoox.curricula.certificates_dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.curricula.S_CurriculumCertificate;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Adapter_Certificates extends RecyclerView.Adapter<Adapter_Certificates.ViewHolder> {
    /**
     * Stored by reference in setItems and not copied, so the caller's later edits to the same list
     * show after a notify call.
     */
    private List<S_CurriculumCertificate> items;

    interface ActionListener {
        void onItemSelected(S_CurriculumCertificate curriculumCertificate);
    }
    private ActionListener listener;

    public Adapter_Certificates(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final so the click listener keeps this row's certificate instead of reading
        // the position again later.
        final S_CurriculumCertificate item = items.get(position);

        holder.render(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expired certificates stay listed but cannot be selected; the tap is dropped
                // here.
                if (item.isExpired())
                    return;
                listener.onItemSelected(item);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curriculum_certificate, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<S_CurriculumCertificate> getItems() {
        return items;
    }

    public void setItems(List<S_CurriculumCertificate> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text, expired;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            expired = itemView.findViewById(R.id.expired);

            // The label text does not depend on the bound item, so it is set once per holder;
            // render only toggles its visibility.
            expired.setText(Utils.getMobileText("Expired"));
        }

        public void render(S_CurriculumCertificate item) {
            this.text.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(item.getCertificationTime()));
            // GONE rather than INVISIBLE, so a valid certificate's row reserves no space for the
            // label.
            this.expired.setVisibility(item.isExpired() ? View.VISIBLE : View.GONE);
        }
    }
}
