/*
 * Lists coaching notes, each with its text, a "Created:" label and a creation date, plus an
 * optional loading row at the end. The isLoading flag adds one to the count, and getItemViewType
 * turns that last position into ITEM_LOADER so onCreateViewHolder inflates the loader layout for
 * it. Tapping a note reports its id to the listener. setLoading only changes the flag and does not
 * notify, so the caller must trigger a refresh for the loader row to appear or disappear.
 */
package core.schoox.coaching.coaching_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_CoachingNote extends RecyclerView.Adapter {

    /**
     * View type for a note row; any other type gets the loader layout.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private ArrayList<S_CoachingNote> coachingNotes = new ArrayList<>();
    private boolean isLoading;
    private ActionListener listener;

    Adapter_CoachingNote() {
    }

    @Override
    public int getItemCount() {
        // For example, 5 notes while loading give 6 rows, and position 5 is the loader.
        return isLoading ? coachingNotes.size() + 1 : coachingNotes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position becomes a loader, and only while isLoading is true; that row is
        // the extra one counted for it and is bound by LoaderViewHolder.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Loader holders fail this check, so nothing is bound to them.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            S_CoachingNote s_coachingNote = coachingNotes.get(position);
            holder.getInfo().setText(s_coachingNote.getText());
            holder.getCreatedDateLabel().setText(Utils.getMobileText("Created:"));
            // The creation date is parsed from an RFC 3339 string with time zone and shown as a
            // date only.
            long date = Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(s_coachingNote.getCreateDate());
            holder.getCreatedDate().setText(Utils_DateTime.getDateFormatted(date));
            holder.itemView.setOnClickListener(view -> listener.onNoteClicked(s_coachingNote.getId()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.item_coaching_note : R.layout.list_loader_item, parent, false);
        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        } else {
            return new LoaderViewHolder(view);
        }
    }

    public void setData(ArrayList<S_CoachingNote> newData) {
        // Keeps the caller's list by reference and redraws all rows.
        coachingNotes = newData;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; the item count and view types change on the next refresh.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public interface ActionListener {
        void onNoteClicked(long id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView info, createdDateLabel, createdDate;

        public ViewHolder(View view) {
            super(view);
            this.info = view.findViewById(R.id.tv_note_info);
            this.createdDateLabel = view.findViewById(R.id.tv_note_created_label);
            this.createdDate = view.findViewById(R.id.tv_note_created_date);
        }

        private TextView getInfo() {
            return info;
        }

        private TextView getCreatedDateLabel() {
            return createdDateLabel;
        }

        private TextView getCreatedDate() {
            return createdDate;
        }
    }

    /**
     * Has no views to bind; it only occupies the extra row.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View view) {
            super(view);
        }
    }
}
