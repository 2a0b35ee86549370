/*
 * RecyclerView adapter that shows coaching sessions plus an optional trailing loader row. setData
 * replaces the list and refreshes the view. setLoading only flips the flag, so the caller must
 * trigger a refresh for the loader row to appear or disappear. onBindViewHolder fills name, date,
 * recurrence, topic, progress and state from each session, and the layout depends on whether that
 * session's role is 2. Row taps report the session id to the ActionListener, and avatar taps open
 * the user's profile.
 */
package core.schoox.coaching.coachingListing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_CoachingListing extends RecyclerView.Adapter {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    private ArrayList<S_CoachingSession> list = new ArrayList();
    private ActionListener listener;
    private boolean isLoading;
    private boolean isCoach;

    @Override
    public int getItemCount() {
        // While loading, one extra row follows the sessions: with 10 sessions the count is 11 and
        // position 10 is the loader.
        return list.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position can be the loader, and only while isLoading is set.
        if (isLoading && position == getItemCount() - 1) return ITEM_LOADER;
        return ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders have nothing to bind.
        if (holder instanceof ViewHolder) {
            S_CoachingSession item = list.get(position);
            Context context = holder.itemView.getContext();
            // The field is overwritten on every bind, so it describes the row being bound; role 2
            // selects the coach layout below.
            isCoach = item.getRole() == 2;
            ViewHolder vh = (ViewHolder) holder;

            // The id is kept in the tag and read back in the click handler, so a recycled holder
            // reports the id from its latest bind.
            vh.itemView.setTag(item.getId());
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must have been called before a row is tapped.
                    listener.onSessionSelect((Long)v.getTag());
                }
            });

            Picasso.get()
                    .load(item.getPhotoUrl())
                    .placeholder(R.drawable.no_user_image)
                    .into(vh.icon);

            // Same tag pattern for the avatar; the (long) cast unboxes the stored user id.
            vh.icon.setTag(item.getUserId());
            vh.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils_Profile.goToProfile(context, (long) v.getTag());
                }
            });

            // The middle name is included only when sanitizeString gives non-null for it;
            // otherwise the text is first and last name with one space.
            if(Utils.sanitizeString(item.getMiddleName())==null) {
                vh.name.setText(item.getFirstName()+" "+item.getLastName());
            }
            else {
                vh.name.setText(item.getFirstName() + " " + item.getMiddleName() + " " + item.getLastName());
            }

            // The start value is parsed as an RFC 3339 string with timezone, formatted, and
            // inserted into the localized "Date: %s" template.
            vh.date.setText(String.format(Utils.getMobileText("Date: %s"), Utils_DateTime.getDateTimeFormatted(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(item.getStart()))));

            // The recurrence line appears only for sessions that have a recurrence, as a bullet
            // followed by its text.
            if(item.getRecurrence()!=null){
                vh.recurrence.setVisibility(View.VISIBLE);
                vh.recurrence.setText("• "+ item.getRecurrence().getText());
            }
            else {
                vh.recurrence.setVisibility(View.GONE);
            }

            // The topic is hidden in the coach layout. Otherwise a topic that sanitizes to null
            // shows "Without topic".
            if(isCoach){
                vh.topicLayout.setVisibility(View.GONE);
            }
            else{
                vh.topicLayout.setVisibility(View.VISIBLE);
                if(Utils.sanitizeString(item.getTopic())==null) vh.topic.setText(Utils.getMobileText("Without topic"));
                else vh.topic.setText(String.format(Utils.getMobileText("Topic: %s"), item.getTopic()));
            }

            vh.progressLayout.setVisibility(View.VISIBLE);
            // Progress views appear only in the coach layout when progress is non-null. The text
            // joins progress, "%-", completed items, "/" and total items, giving for example
            // "50%-2/4" when progress prints as 50.
            if(isCoach && item.getProgress()!=null){
                vh.progressBar.setVisibility(View.VISIBLE);
                vh.progress.setVisibility(View.VISIBLE);
                vh.progressLabel.setVisibility(View.VISIBLE);
                vh.progressBar.setProgress(item.getProgress().intValue());
                vh.progress.setText(item.getProgress() + "%-" + item.getCompletedItems() + "/" + item.getTotalItems());
            }
            else{
                vh.progressBar.setVisibility(View.GONE);
                vh.progress.setVisibility(View.GONE);
                vh.progressLabel.setVisibility(View.GONE);
            }

            // status 2: canceled
            if(item.getCoachingSessionStatus()==S_CoachingSession.CANCELED){
                // Cancellation overrides the state. The bullet prefix, used only when progress is
                // shown, separates the state word from the progress text.
                vh.completed.setVisibility(View.GONE);
                vh.state.setVisibility(View.VISIBLE);
                if(isCoach && item.getProgress()!=null) {
                    vh.state.setText("\u2022  ");
                    vh.state.append(Utils.getMobileText("Canceled"));
                }
                else vh.state.setText(Utils.getMobileText("Canceled"));
            }
            else {
                // state 1: incomplete, 2: draft, 3: completed
                switch (item.getCoachingSessionState()) {
                    // Completed rows show the separate Completed label, and the state view holds
                    // only the bullet or an empty string.
                    case S_CoachingSession.COMPLETED:
                        vh.completed.setVisibility(View.VISIBLE);
                        vh.state.setVisibility(View.VISIBLE);
                        String completedText = (isCoach && item.getProgress() != null)?"\u2022  ":"";
                        vh.state.setText(completedText);
                        break;
                    case S_CoachingSession.INCOMPLETE:
                        vh.completed.setVisibility(View.GONE);
                        vh.state.setVisibility(View.VISIBLE);
                        if(isCoach && item.getProgress()!=null) {
                            vh.state.setText("\u2022  ");
                            vh.state.append(Utils.getMobileText("Incomplete"));
                        }
                        else vh.state.setText(Utils.getMobileText("Incomplete"));
                        break;
                    case S_CoachingSession.DRAFT:
                        vh.completed.setVisibility(View.GONE);
                        vh.state.setVisibility(View.VISIBLE);
                        if(isCoach && item.getProgress()!=null) {
                            vh.state.setText("\u2022  ");
                            vh.state.append(Utils.getMobileText("Draft"));
                        }
                        else vh.state.setText(Utils.getMobileText("Draft"));
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type selects the layout. Inflating with a null parent drops the layout's root
        // params, which is why the loader sets its own.
        View view = LayoutInflater.from(parent.getContext()).inflate((viewType == ITEM_NORMAL) ? R.layout.coaching_session_list_item : R.layout.list_loader_item, null);

        if (viewType == ITEM_NORMAL) return new ViewHolder(view);
        return new LoaderViewHolder(view);
    }

    public void setData(ArrayList<S_CoachingSession> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
            // Full width with a fixed height from Utils.px(60), replacing the params lost by
            // inflating without a parent.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.px(60)));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView icon;
        private TextView name;
        private TextView date;
        private TextView recurrence;
        private LinearLayout topicLayout;
        private TextView topic;
        private LinearLayout progressLayout;
        private TextView progressLabel;
        private ProgressBar progressBar;
        private TextView progress;
        private TextView state;
        private TextView completed;

        public ViewHolder(View view) {
            super(view);

            this.icon = (RoundedImageView) view.findViewById(R.id.icon);
            this.name = (TextView) view.findViewById(R.id.tv_name);
            this.date = (TextView) view.findViewById(R.id.tv_date);
            this.recurrence = (TextView) view.findViewById(R.id.tv_recurrence);
            this.topicLayout = (LinearLayout) view.findViewById(R.id.topic_layout);
            this.topic = (TextView) view.findViewById(R.id.tv_topic);
            this.progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
            this.progressLabel= (TextView) view.findViewById(R.id.tv_progress_label);
            // Fixed labels are set once per holder because they do not change between rows.
            this.progressLabel.setText(Utils.getMobileText("Progress:"));
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            this.progress = (TextView) view.findViewById(R.id.tv_progress);
            this.state = (TextView) view.findViewById(R.id.tv_state);
            this.completed = (TextView) view.findViewById(R.id.tv_completed);
            this.completed.setText(Utils.getMobileText("Completed"));
        }
    }

    /**
     * Receives the id of the tapped session row.
     */
    public interface ActionListener{
        public void onSessionSelect(long sessionId);
    }
}
