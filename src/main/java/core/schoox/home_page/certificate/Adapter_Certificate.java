/*
 * Shows a list of certificates as rows built from the row_hp_certificates layout. Each row
 * displays the title, an image loaded by Picasso, instructor and earned-date labels with their
 * values, and an "Expired" badge that appears only for expired certificates. The adapter stores
 * the caller's list reference directly, and that list's size sets the row count. For clicks, each
 * bound row carries its certificate as the view tag. One shared click listener reads that tag and
 * passes the certificate to the ActionListener given at construction.
 */
package core.schoox.home_page.certificate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Adapter_Certificate extends RecyclerView.Adapter<Adapter_Certificate.ViewHolder> {
    private List<S_Certificate> certificateList;
    private Context context;
    private ActionListener listener;

    /**
     * Holds the row's subviews, which are looked up once when the row is inflated and reused each
     * time the row is rebound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        TextView certificateTitle;
        ImageView ivCertificate;
        TextView instructorLabel;
        TextView instructorValue;
        TextView dateLabel;
        TextView dateValue;
        TextView expired;

        public ViewHolder(View v) {
            super(v);
            certificateTitle = v.findViewById(R.id.tv_certificate);
            instructorLabel = v.findViewById(R.id.tv_instructor_label);
            instructorValue = v.findViewById(R.id.tv_instructor_value);
            dateLabel = v.findViewById(R.id.tv_date_label);
            dateValue = v.findViewById(R.id.tv_date_value);
            ivCertificate = v.findViewById(R.id.iv_certificate);
            expired = v.findViewById(R.id.expired_text_view);
        }
    }

    public Adapter_Certificate(Context context, List<S_Certificate> data, ActionListener listener) {
        this.context = context;
        certificateList = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context).inflate(R.layout.row_hp_certificates, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        S_Certificate certificate = certificateList.get(position);

        holder.certificateTitle.setText(certificate.getName());
        // The placeholder drawable shows while the image loads; loading into a recycled ImageView
        // replaces any earlier request for that view.
        Picasso.get().load(certificate.getImage()).placeholder(R.drawable.course_pic).into(holder.ivCertificate);
        // Each label key goes through Utils.getMobileText before it is displayed, so the shown
        // text comes from that lookup rather than the literal.
        String tempToTranslate = Utils.getMobileText("Instructor:");
        holder.instructorLabel.setText(tempToTranslate);
        holder.instructorValue.setText(certificate.getBy());
        tempToTranslate = Utils.getMobileText("Date earned:");
        holder.dateLabel.setText(tempToTranslate);
        // The completed value comes from the "completedUTC" JSON key and is reformatted here for
        // display.
        holder.dateValue.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(certificate.getCompleted()));
        // The tag is reset on every bind, so a recycled row's click always reports the certificate
        // it currently shows, not the one it showed before.
        holder.itemView.setTag(certificate);
        holder.itemView.setOnClickListener(certificateListener);

        tempToTranslate = Utils.getMobileText("Expired");
        holder.expired.setText(tempToTranslate);

        // mutate() gives this row its own drawable state, so tinting it does not change the shared
        // ribbon drawable used by other views.
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.course_listing_ribbon).mutate());
        DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#9e0b0f"));
        holder.expired.setBackground(wrappedDrawable);

        // Visibility is set in both cases because a recycled row would otherwise keep the badge
        // state of the certificate it showed before.
        holder.expired.setVisibility(certificate.isExpired() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return certificateList.size();
    }

    private View.OnClickListener certificateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Certificate certificate = (S_Certificate) v.getTag();
            // A view without a certificate tag is ignored rather than passed to the listener.
            if (certificate != null)
                listener.onOpen(certificate);
        }
    };

    /**
     * Implemented by Fragment_Certificate, which passes itself to the constructor to receive row
     * taps.
     */
    interface ActionListener {
        void onOpen(S_Certificate element);
    }
}
