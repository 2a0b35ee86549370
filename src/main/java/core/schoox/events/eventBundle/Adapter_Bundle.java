/*
 * Shows a list of event offerings, one row each, with title, seat count, location and start date,
 * and forwards two user actions to an ActionListener: tapping a row selects the offering and
 * tapping its contact button asks to contact the instructor. onCreateViewHolder inflates the row
 * layout and ViewHolder caches its child views; onBindViewHolder then fills them for each position
 * from the shared offerings list. Whether the contact button appears is decided once, from the
 * current academy, when the adapter is built. setData swaps the list without refreshing, so the
 * caller must notify the adapter afterwards.
 */
package core.schoox.events.eventBundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Adapter_Bundle extends RecyclerView.Adapter {

    /**
     * Replaced by setData; the RecyclerView is not told of the change until the caller notifies
     * it.
     */
    private List<S_EventOffering> offerings;
    private ActionListener listener;
    /**
     * Read once in the constructor, so it holds for every row for the adapter's whole life.
     */
    private boolean canSendMessage;
    /**
     * Only stored and returned through setLoading and isLoading; binding never reads it.
     */
    private boolean isLoading;


    public Adapter_Bundle(List<S_EventOffering> offerings, ActionListener listener) {
        this.offerings = offerings;
        this.listener = listener;
        this.canSendMessage = Application_Schoox.getInstance().getCurrentAcademy().canSendMessage();
    }

    @Override
    public int getItemCount() {
        return offerings.size();
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            // The row is inflated with a null parent, so its XML layout params are lost; these
            // params make it fill the width and wrap its height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(params);

            // The offering is stored on the view itself so the click handler reads whatever
            // offering the recycled row currently shows.
            holder.mView.setTag(offerings.get(position));

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final S_EventOffering tag = (S_EventOffering) v.getTag();

                    if (listener != null && tag != null) {
                        listener.onEventSelected(tag);
                    }
                }
            });

            // When messaging is off, the button is hidden instead of bound; because the flag never
            // changes, a recycled row never has to be made visible again.
            if (canSendMessage) {
                holder.contact.setTag(offerings.get(position));

                holder.contact.setText(Utils.getMobileText("Contact Instructor"));
                holder.contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final S_EventOffering tag = (S_EventOffering) v.getTag();

                        if (listener != null && tag != null) {
                            listener.onContactInstructorPressed(tag);
                        }
                    }
                });
            } else {
                holder.contact.setVisibility(View.GONE);
            }
            holder.title.setText(offerings.get(position).getTitle());
            holder.bullet.setVisibility(View.GONE);


            int seats = offerings.get(position).getSeats();
            // A seat count of -1 hides the line; 1 uses the singular text, and any other value is
            // formatted, e.g. 5 gives "Seats left: 5".
            if (seats == -1) {
                holder.seats.setVisibility(View.GONE);
            } else {

                if (seats == 1) {
                    holder.seats.setText(Utils.getMobileText("Seat left: 1"));
                } else {
                    holder.seats.setText(String.format(Utils.getMobileText("Seats left: %d"), seats));
                }
                holder.seats.setVisibility(View.VISIBLE);
            }

            // A location is shown only for type 0 offerings with a non-empty location string.
            if (offerings.get(position).getType() == 0 && !offerings.get(position).getLocation().isEmpty()) {
                holder.location.setText(String.format(Utils.getMobileText("Location: %s"), offerings.get(position).getLocation()));
                holder.location.setVisibility(View.VISIBLE);
                // The bullet separates seats from location, so it appears only when both are
                // shown; it was hidden above for every row.
                if (seats != -1) {
                    holder.bullet.setText("•");
                    holder.bullet.setVisibility(View.VISIBLE);
                }
            } else {
                holder.location.setVisibility(View.GONE);
            }

            // The start time is in seconds and is scaled to milliseconds, e.g. 1700000000 becomes
            // 1700000000000, before it is formatted.
            Object[] arg = {Utils_DateTime.getDateTimeFormatted(offerings.get(position).getStartTime() * 1000L)};
            holder.date.setText(String.format(Utils.getMobileText("Date: %s"), arg));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vtype) {
        // Inflating with a null parent is the reason onBindViewHolder sets layout params on every
        // row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bundle_offering_row, null);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView title;
        TextView location;
        TextView date;
        TextView seats;
        TextView bullet;
        Button contact;

        public ViewHolder(final View view) {
            super(view);
            mView = view;
            title = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
            location = view.findViewById(R.id.location);
            seats = view.findViewById(R.id.seats);
            contact = view.findViewById(R.id.contact_instructor);
            bullet = view.findViewById(R.id.bullet);


        }

    }


    public void setData(List<S_EventOffering> localArticleList) {
        this.offerings = localArticleList;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public interface ActionListener {
        void onEventSelected(S_EventOffering offering);

        void onContactInstructorPressed(S_EventOffering offering);
    }
}
