/*
 * Shows a list of course certificates as rows. Each row gives the certification time as a
 * formatted date and shows an expired label when the certificate has expired. The list comes in
 * through setItems, and each bind looks up its entry by position. Tapping a row passes that
 * certificate to the ActionListener given to the constructor, unless the certificate is expired,
 * so expired rows are shown but cannot be picked.
 */
package core.schoox.course_card.certificates_dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_CourseCertificate;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Adapter_Certificates extends RecyclerView.Adapter {

    private List<S_CourseCertificate> items;
    private ActionListener listener;

    public Adapter_Certificates(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<S_CourseCertificate> getItems() {
        return items;
    }

    public void setItems(List<S_CourseCertificate> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        final S_CourseCertificate item = items.get(position);
        holder.render(item);

        // Rows are recycled, so the click handler is installed again on every bind and captures
        // the entry now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isExpired())
                    return;

                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_course_certificate, parent, false));
    }

    interface ActionListener {

        void onItemSelected(S_CourseCertificate certificate);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        TextView expired;

        public ViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            expired = itemView.findViewById(R.id.expired);
            // The label text does not depend on the certificate, so it is set once per holder, and
            // render only toggles its visibility.
            expired.setText(Utils.getMobileText("Expired"));
        }

        public void render(S_CourseCertificate certificate) {
            text.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(certificate.getCertificationTime()));
            // GONE rather than INVISIBLE, so rows for unexpired certificates reserve no space for
            // the label.
            expired.setVisibility(certificate.isExpired() ? View.VISIBLE : View.GONE);
        }
    }
}
