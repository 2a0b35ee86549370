/*
 * Shows a goal's chat messages in a RecyclerView, with an optional loading row after the last
 * message. setData swaps in the message list, and setLoading toggles the trailing row, which
 * getItemCount and getItemViewType both account for so the row count and the last row's type stay
 * in step. onCreateViewHolder picks the message or loader layout from that type, and
 * onBindViewHolder fills only message rows, styling private and group messages differently.
 */
package core.schoox.goalCard;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils_DateTime;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class Adapter_Chat extends RecyclerView.Adapter {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * When true, one extra row beyond the messages is reported and drawn with the loader layout.
     */
    private boolean isLoading;

    /**
     * Starts empty so counting works before setData; setData then keeps the caller's list itself
     * rather than a copy.
     */
    private ArrayList<S_Chat> list = new ArrayList<>();

    Adapter_Chat() {}

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txTo;
        private TextView txDate;
        private TextView txMessage;
        private RelativeLayout titleContainer;

        public ViewHolder(final View v) {
            super(v);
            txTo = (TextView) v.findViewById(R.id.tx_to);
            txDate = (TextView) v.findViewById(R.id.tx_date);
            txMessage = (TextView) v.findViewById(R.id.tx_message);
            titleContainer = (RelativeLayout) v.findViewById(R.id.title_container);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows carry no message, so only message holders are filled, and position is then
        // always below list.size() because the loader is the last row.
        if (holder instanceof ViewHolder) {
            final S_Chat item = list.get(position);
            Context context = holder.itemView.getContext();
            ViewHolder vh = (ViewHolder) holder;

            // Both branches set the title background, message background, icon and text color, so
            // a recycled row never keeps the other kind's styling.
            if (item.isPrivateChat()) {
                vh.titleContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.goal_chat_title_background_red));
                vh.txMessage.setBackground(ContextCompat.getDrawable(context, R.drawable.goal_chat_text_background_red));
                vh.txTo.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_private_message_goal), null, null, null);
                vh.txTo.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
            }
            else {
                vh.titleContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.goal_chat_title_background_green));
                vh.txMessage.setBackground(ContextCompat.getDrawable(context, R.drawable.goal_chat_text_background_green));
                vh.txTo.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
                vh.txTo.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_group_members_message_goal), null, null, null);
            }
            vh.txTo.setText(item.getTo());

            // The message date is shown in GMT
            SimpleDateFormat sdf1 = new SimpleDateFormat(Application_Schoox.getInstance().getSelectedDateFormat().getDateTimeWithSecondsFormat(), Locale.getDefault());
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The RFC 3339 date string becomes epoch milliseconds, which are formatted with the
            // user's chosen date-time-with-seconds pattern.
            long longtime = Utils_DateTime.parseTimestampFromStringRFC3339(item.getDate());
            vh.txDate.setText(sdf1.format(longtime));
            vh.txMessage.setText(item.getText());
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(final View v) {
            super(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.chat_goal_list_item : R.layout.list_loader_item, null);
        return viewType == ITEM_NORMAL ? new ViewHolder(v) : new LoaderViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // For example, three messages while loading give four rows.
        return list.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {

        // With three messages and loading on, position 3 is the loader and positions 0 to 2 are
        // messages.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        }
        return ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        // Only the flag changes; the shown row count moves once the adapter is next notified.
        isLoading = loading;
    }

    public void setData(ArrayList<S_Chat> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
