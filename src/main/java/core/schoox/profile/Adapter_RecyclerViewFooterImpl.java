/*
 * Binds certificate entries to the certification item layout inside the footer-capable adapter
 * base, which receives the RecyclerView, the same list and the load-more listener. The fixed type
 * chosen at construction picks the type icon, or hides the type block and shows credits instead of
 * an instructor. Each bind stores the certificate URL in the item view's tag and the extension in
 * the holder. A tap later reads both back and hands them to the ActionListener.
 */
package core.schoox.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.List;

class Adapter_RecyclerViewFooterImpl extends AbstractRecyclerViewFooterAdapter<S_Certification> {

    /**
     * The same list object is passed to the superclass, so positions given to onBindBasicItemView
     * index straight into it.
     */
    private List<S_Certification> list;
    private Context context;
    /**
     * Receives taps on certificates; it is separate from the load-more listener, which goes only
     * to the superclass.
     */
    private Adapter_RecyclerViewFooterImpl.ActionListener listener;
    private String titleClicked;
    private int type;
    public interface ActionListener {
        void onCertificateSelected(String url, String titleClicked, String extension);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout certificationTypeContainer;
        ImageView certificationTypeIcon;
        TextView certificationTypeTitle;
        ImageView certImage;
        TextView certTitle;
        TextView tvInstructor;
        TextView tvDate;
        TextView expired;
        /**
         * Set on every bind so that a recycled holder reports the extension of the certificate it
         * currently shows.
         */
        String extension;

        MyViewHolder(View v) {
            super(v);
            certificationTypeContainer = v.findViewById(R.id.container_certification_type);
            certificationTypeIcon = v.findViewById(R.id.icon_certification_type);
            certificationTypeTitle = v.findViewById(R.id.title_certification_type);
            certImage = v.findViewById(R.id.certification_image);
            certTitle = v.findViewById(R.id.tv_title);
            tvInstructor = v.findViewById(R.id.tv_instructor);
            tvDate = v.findViewById(R.id.tv_date);
            expired = v.findViewById(R.id.expired_text_view);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The URL comes from the item view's tag set during binding, and spaces in the shown
            // title become underscores, so "Safety Basics" is passed as "Safety_Basics".
            listener.onCertificateSelected((String) v.getTag(),
                    certTitle.getText().toString().replace(" ", "_"), extension);
        }
    }

    Adapter_RecyclerViewFooterImpl(RecyclerView recyclerView, List<S_Certification> certificates,
                                   LoadMoreListView.OnLoadMoreListener listener, Context context, int type,
                                   Adapter_RecyclerViewFooterImpl.ActionListener actionListener) {
        super(recyclerView, certificates, listener);
        this.context = context;
        this.type = type;
        this.list = certificates;
        this.listener = actionListener;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        S_Certification certificate = list.get(position);
        holder.certificationTypeTitle.setText(certificate.getType());
        // Types 0 and 4 share the course icon, 1 uses the curriculum icon and 2 the events icon.
        // Type 3 hides the whole type container, and other values leave the icon unchanged.
        switch (type) {
            case 0:
                holder.certificationTypeIcon.setImageResource(R.drawable.curriculum_course_icon_phone);
                break;
            case 1:
                holder.certificationTypeIcon.setImageResource(R.drawable.curriculum_icon_phone);
                break;
            case 2:
                holder.certificationTypeIcon.setImageResource(R.drawable.events_blue);
                break;
            case 3:
                holder.certificationTypeContainer.setVisibility(View.GONE);
                break;
            case 4:
                holder.certificationTypeIcon.setImageResource(R.drawable.curriculum_course_icon_phone);
                break;
        }
        Picasso.get().load(certificate.getImage()).into(holder.certImage);
        holder.certTitle.setText(certificate.getName());
        // Type 3 reuses the instructor line for credits. Either way the line is hidden when
        // Utils.sanitizeString returns null for the value, but its text is still set.
        if(type == 3) {
            holder.tvInstructor.setVisibility(Utils.sanitizeString(certificate.getCredits()) == null ? View.GONE : View.VISIBLE);
            holder.tvInstructor.setText(String.format(Utils.getMobileText("Number of Credits: %s"), certificate.getCredits()));
        } else {
            holder.tvInstructor.setVisibility(Utils.sanitizeString(certificate.getBy()) == null ? View.GONE : View.VISIBLE);
            holder.tvInstructor.setText(String.format(Utils.getMobileText("Instructor: %s"), certificate.getBy()));
        }
        holder.tvDate.setText(String.format(Utils.getMobileText("Date earned: %s"), Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(certificate.getCompleted())));
        // The tag carries the URL to MyViewHolder.onClick, which reads it from the clicked view.
        holder.itemView.setTag(certificate.getUrl());
        holder.extension = certificate.getExtension();
        holder.expired.setText(Utils.getMobileText("Expired"));
        // mutate() gives this view its own drawable state, so the red tint does not change other
        // users of the ribbon resource.
        Drawable unwrapped = ContextCompat.getDrawable(context, R.drawable.course_listing_ribbon).mutate();
        Drawable wrapped = DrawableCompat.wrap(unwrapped);
        DrawableCompat.setTint(wrapped, Color.parseColor("#9e0b0f"));
        holder.expired.setBackground(wrapped);
        holder.expired.setVisibility(certificate.isExpired() ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.certification_item, parent, false);
        return new MyViewHolder(v);
    }
}
