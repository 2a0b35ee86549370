/*
 * Lists support phone numbers in a RecyclerView, each row showing a localized "Call Us" label
 * above one number. setData replaces the list and redraws it. A tap anywhere on a row's layout
 * passes that row's number string to the ActionListener, which decides what to do with it.
 */
package core.schoox.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_PhoneSupport extends RecyclerView.Adapter {

    public interface ActionListener {

        void onPhoneClicked(String phoneNumber);
    }

    /**
     * Starts empty, so the list shows no rows until setData runs. setData keeps the caller's list
     * reference rather than a copy.
     */
    private ArrayList<String> phoneNumberList  = new ArrayList<>();
    private ActionListener listener;

    public Adapter_PhoneSupport(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.phoneNumberList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder) {
            Context context = viewHolder.itemView.getContext();
            // Final so the click listener below keeps the number of the row it was bound to.
            final String phoneNumber = phoneNumberList.get(i);
            ViewHolder holder = (ViewHolder)viewHolder;

            // Text and colors are set on every bind, so recycled rows do not keep styling from an
            // earlier use.
            holder.callMessage.setText(Utils.getMobileText("Call Us"));
            holder.callMessage.setTextColor(ContextCompat.getColor(context, R.color.black_text));

            holder.phoneNumber.setText(phoneNumber);
            holder.phoneNumber.setTextColor(ContextCompat.getColor(context, R.color.blue_text));

            // The listener goes on the whole row layout, not only the number text, and it replaces
            // any listener from a previous bind.
            holder.phoneNumberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPhoneClicked(phoneNumber);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.phone_support_list_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void setData(ArrayList<String> list) {
        this.phoneNumberList = list;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView callMessage;
        private TextView phoneNumber;
        private RelativeLayout phoneNumberLayout;

        public ViewHolder(View view) {
            super(view);

            callMessage = (TextView) view.findViewById(R.id.call_us_message_tv);
            phoneNumber = (TextView) view.findViewById(R.id.phone_number_tv);
            phoneNumberLayout = (RelativeLayout) view.findViewById(R.id.phone_number_rl);
        }
    }
}
