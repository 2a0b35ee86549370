/*
 * Binds track requests to rows showing the user's photo, name, jobs and date, plus a completion
 * label and a timing label. It builds on AbstractRecyclerViewFooterAdapter, which receives the
 * same list and the load-more listener. Only the edit button reacts to taps: it passes the row's
 * request to the ActionListener and is visible only for editable requests.
 */
package core.schoox.skillsTrackRequest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Adapter_TrackRequestsUsers extends AbstractRecyclerViewFooterAdapter<S_Request> {
    private ActionListener actionListener;
    /**
     * The same list passed to the base class; counting and binding both read it.
     */
    private List<S_Request> items;

    protected interface ActionListener {
        void onRequestSelected(S_Request request);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage;
        ImageButton editButton;
        TextView userName;
        TextView job;
        TextView date;
        TextView pending;
        TextView complete;

        public ViewHolder(View v) {
            super(v);
            userImage = (ImageView) v.findViewById(R.id.user_image_view);
            editButton = (ImageButton) v.findViewById(R.id.edit_image_button);
            userName = (TextView) v.findViewById(R.id.user_name_text_view);
            job = (TextView) v.findViewById(R.id.job_text_view);
            date = (TextView) v.findViewById(R.id.date_text_view);
            pending = (TextView) v.findViewById(R.id.pending_text_view);
            complete = (TextView) v.findViewById(R.id.complete_text_view);
        }
    }

    public Adapter_TrackRequestsUsers(RecyclerView recyclerView, List<S_Request> items, LoadMoreListView.OnLoadMoreListener onLoadMoreListener, ActionListener actionListener) {
        super(recyclerView, items, onLoadMoreListener);
        this.items = items;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // Counts only the requests held in this list.
        return items.size();
    }

    @Override
    public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_skills_track_request_user, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder h, final int position) {
        final ViewHolder viewHolder = (ViewHolder) h;
        final S_Request request = items.get(position);

        Context context = h.itemView.getContext();

        // A photo URL is loaded with Picasso, which falls back to the placeholder image if loading
        // fails. An empty or null URL uses the placeholder directly.
        if (!TextUtils.isEmpty(request.getUserPhoto())) {
            Picasso.get().load(request.getUserPhoto()).error(R.drawable.no_user_image).into(viewHolder.userImage);
        } else {
            viewHolder.userImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_user_image));
        }

        // First and last name are joined by one space.
        viewHolder.userName.setText(request.getUserFirstName() + " " + request.getUserLastName());
        // Jobs are joined with a comma and a space, so ["Cook", "Host"] shows as "Cook, Host" and
        // an empty list gives an empty label.
        viewHolder.job.setText(TextUtils.join(", ", request.getJobs()));
        // The date string is read as RFC 3339 with a timezone and reformatted for display.
        viewHolder.date.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(request.getDate()));

        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not they
        // are editable.
        viewHolder.editButton.setVisibility(request.isEditable() ? View.VISIBLE : View.INVISIBLE);

        // Status 1 means complete; any other value is shown as incomplete in red.
        if (request.getStatus() == 1) {
            viewHolder.complete.setText(Utils.getMobileText("Complete"));
            viewHolder.complete.setTextColor(ContextCompat.getColor(context, R.color.green));
            viewHolder.complete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.complete_circle_phone, 0, 0, 0);
        } else {
            viewHolder.complete.setText(Utils.getMobileText("Incomplete"));
            viewHolder.complete.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            viewHolder.complete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.incomplete_circle_phone, 0, 0, 0);
        }

        // Due is read as a three-way code: -1 is out of time, 0 is on time, and any other value,
        // such as 1 or 5, is over due. Both late states share the red pending icon.
        if (request.getDue() == -1) {
            viewHolder.pending.setText(Utils.getMobileText("Out of time"));
            viewHolder.pending.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            viewHolder.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pending_phone, 0, 0, 0);
        } else if (request.getDue() == 0) {
            viewHolder.pending.setText(Utils.getMobileText("On time"));
            viewHolder.pending.setTextColor(ContextCompat.getColor(context, R.color.green));
            viewHolder.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.on_time_phone, 0, 0, 0);
        } else {
            viewHolder.pending.setText(Utils.getMobileText("Over due"));
            viewHolder.pending.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            viewHolder.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pending_phone, 0, 0, 0);
        }

        // Only the edit button is wired here, so tapping elsewhere on the row does nothing.
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onRequestSelected(request);
            }
        });
    }

    public List<S_Request> getItems() {
        return items;
    }

    /**
     * Replaces the list this adapter counts and binds from; it does not refresh the view.
     */
    public void setItems(List<S_Request> items) {
        this.items = items;
    }
}
