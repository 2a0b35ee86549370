/*
 * Binds certifications into rows showing an image, a title, an instructor or credits line, the
 * date earned and an "Expired" ribbon. The constructor keeps at most the first five
 * certifications. A tap on a row passes the certification bound to it to
 * ActionListener.onDownload, and the type given at construction decides whether the second line
 * shows credits or the instructor.
 */
package core.schoox.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.List;

public class Adapter_Certifications extends RecyclerView.Adapter<Adapter_Certifications.ViewHolder> {

    private List<S_Certification> list;
    private Context context;
    private ActionListener listener;
    private int type;

    public interface ActionListener {
        void onDownload(S_Certification certification);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.certification = list.get(position);
        // If the image cannot be loaded, the generic certification drawable is shown instead.
        Picasso.get().load(holder.certification.getImage()).error(R.drawable.certification).into(holder.imgCertification);
        holder.tvCertificationTitle.setText(holder.certification.getName());

        // External certification rows show credits instead of the instructor. The line is hidden
        // when the value sanitizes to null.
        if (type == Activity_Certifications.EXTERNAL_CERTIFICATIONS) {
            holder.tvCertificationInstructor.setVisibility(Utils.sanitizeString(holder.certification.getCredits()) == null ? View.GONE : View.VISIBLE);
            // The text is set even when the line is hidden, so a recycled row always holds this
            // certification's value.
            holder.tvCertificationInstructor.setText(String.format(Utils.getMobileText("Number of Credits: %s"), holder.certification.getCredits()));
        } else {
            holder.tvCertificationInstructor.setVisibility(Utils.sanitizeString(holder.certification.getBy()) == null ? View.GONE : View.VISIBLE);
            holder.tvCertificationInstructor.setText(String.format(Utils.getMobileText("Instructor: %s"), holder.certification.getBy()));
        }

        // The completion timestamp is expected in RFC 3339 format with a timezone and is
        // reformatted for display.
        holder.tvCertificationDate.setText(String.format(Utils.getMobileText("Date Earned: %s"), Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(holder.certification.getCompleted())));


        holder.itemView.setTag(holder.certification.getUrl());

        holder.expired.setText(Utils.getMobileText("Expired"));
        // mutate() gives this row its own drawable state, so tinting it red does not recolour
        // other uses of the same ribbon resource.
        Drawable background = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.course_listing_ribbon).mutate());
        DrawableCompat.setTint(background, context.getResources().getColor(R.color.exam_red));
        holder.expired.setBackground(background);
        // Visibility is set on every bind because recycled rows may still show the ribbon from an
        // expired certification.
        holder.expired.setVisibility(holder.certification.isExpired() ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.certification_item_new, parent, false);
        return new ViewHolder(view);
    }

    public Adapter_Certifications(List<S_Certification> list, Context context, int type, ActionListener listener) {
        int size = list.size();
        // subList returns a view of the caller's list, not a copy: 8 items give positions 0–4, 3
        // items give 0–2, and an empty list stays empty.
        this.list = list.subList(0, size >= 5 ? 5 : size);
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set on each bind in onBindViewHolder, so onClick reports the certification currently
         * shown in this row.
         */
        S_Certification certification;
        ImageView imgCertification;
        TextView tvCertificationTitle, tvCertificationInstructor, tvCertificationDate, expired;

        ViewHolder(View itemView) {
            super(itemView);
            imgCertification = itemView.findViewById(R.id.img_certification);
            tvCertificationTitle = itemView.findViewById(R.id.tv_certification_title);
            tvCertificationInstructor = itemView.findViewById(R.id.tv_certification_instructor);
            tvCertificationDate = itemView.findViewById(R.id.tv_certification_date);
            expired = itemView.findViewById(R.id.expired_text_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onDownload(certification);
        }
    }
}
