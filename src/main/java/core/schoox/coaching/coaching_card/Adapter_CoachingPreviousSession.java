/*
 * Lists coaching sessions with the coach's photo, full name, start date and time, and topic. The
 * session whose id matches the one given to the constructor shows no "View Session" link and has
 * no row click. Every other row reports its session id to the listener. Tapping the coach photo
 * opens that coach's profile, using the coach id stored in the photo's tag and the Context
 * captured in onCreateViewHolder.
 */
package core.schoox.coaching.coaching_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.coaching.coachingListing.S_CoachingSession;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_CoachingPreviousSession extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<S_CoachingSession> coachingSessions = new ArrayList<>();
    /**
     * Fixed at construction; rows for this id are shown but cannot be opened.
     */
    private long sessionId;
    private ActionListener listener;

    Adapter_CoachingPreviousSession(long newSessionId) {
        sessionId = newSessionId;
    }

    @Override
    public int getItemCount() {
        return coachingSessions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            S_CoachingSession s_coachingSession = coachingSessions.get(position);
            // Uses no_user_image as placeholder while the coach photo loads; no separate error
            // image is set.
            Picasso.get().load(s_coachingSession.getCoachPhotoUrl()).placeholder(R.drawable.no_user_image).into(holder.getIcon());
            // The coach id is stored as the tag, and the click handler casts it back to Long for
            // the profile call.
            holder.getIcon().setTag(s_coachingSession.getCoachId());
            holder.getIcon().setOnClickListener(view -> Utils_Profile.goToProfile(context, (Long) view.getTag()));
            // Two formats are used: "First Last" when the sanitized middle name is null, otherwise
            // "First Middle Last".
            String name = Utils.sanitizeString(s_coachingSession.getMiddleName()) == null ? String.format("%s %s", s_coachingSession.getCoachFirstName(), s_coachingSession.getCoachLastName()) :
                    String.format("%s %s %s", s_coachingSession.getCoachFirstName(), s_coachingSession.getCoachMiddleName(), s_coachingSession.getCoachLastName());
            holder.getName().setText(name);
            // The date text is written when a start string is present and cleared otherwise.
            if (Utils.sanitizeString(s_coachingSession.getStart()) != null) {
                long date = Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(s_coachingSession.getStart());
                // The localized template must keep its %s placeholder so String.format can insert
                // the formatted date and time.
                holder.getDate().setText(String.format(Utils.getMobileText("Date: %s"), Utils_DateTime.getDateTimeFormatted(date)));
            } else {
                holder.getDate().setText("");
            }
            // A topic that Utils.sanitizeString turns into null shows the fixed "Without Topic"
            // text.
            if (Utils.sanitizeString(s_coachingSession.getTopic()) == null) {
                holder.getTopic().setText(Utils.getMobileText("Topic: Without Topic"));
            } else {
                holder.getTopic().setText(String.format(Utils.getMobileText("Topic: %s"), s_coachingSession.getTopic()));
            }
            // The link is hidden only for the current session, so only other sessions can be
            // opened from here.
            if (sessionId != s_coachingSession.getId()) {
                holder.getViewSession().setVisibility(View.VISIBLE);
                holder.getViewSession().setText(Utils.getMobileText("View Session"));
            } else {
                holder.getViewSession().setVisibility(View.GONE);
            }
            // For the current session the handler is set to null, which also clears one left by an
            // earlier bind on a recycled row.
            holder.itemView.setOnClickListener(sessionId != s_coachingSession.getId() ? (view -> listener.onPreviousSessionClicked(s_coachingSession.getId())) : null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coaching_previous_session, parent, false);
        return new ViewHolder(view);
    }

    public void setData(ArrayList<S_CoachingSession> newCoachingSessions) {
        coachingSessions = newCoachingSessions;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onPreviousSessionClicked(long sessionId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView icon;
        private final TextView name, date, topic, viewSession;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.tv_name);
            date = view.findViewById(R.id.tv_date);
            topic = view.findViewById(R.id.tv_topic);
            viewSession = view.findViewById(R.id.tv_view_session);
        }

        private RoundedImageView getIcon() {
            return icon;
        }

        private TextView getName() {
            return name;
        }

        private TextView getDate() {
            return date;
        }

        private TextView getTopic() {
            return topic;
        }

        private TextView getViewSession() {
            return viewSession;
        }
    }
}
