/*
 * Adapter for the rule's user list. It binds each user's photo, name, period, credits and
 * completion value, and shows the period cycle only when one is given. While the loading flag is
 * set, one extra loader row follows the users as the last position. The flag is changed through
 * setLoading, which does not notify, so callers must refresh the adapter themselves.
 */
package core.schoox.dashboard.credits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_RuleUsers extends RecyclerView.Adapter {
    private static final int ITEM_LOADER = 1;
    private static final int ITEM_NORMAL = 0;
    /**
     * When true, getItemCount adds one loader row after the users.
     */
    private boolean isLoading;
    private ArrayList<S_RuleUser> list = new ArrayList<>();

    public Adapter_RuleUsers() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.item_rule_user : R.layout.list_loader_item, null);
        if (viewType == ITEM_NORMAL)
            return new ViewHolder(v);
        else
            return new LoaderViewHolder(v);
    }

    /**
     * Keeps the given list object itself rather than a copy, so items the caller later adds show
     * up after the next notify.
     */
    public void setData(ArrayList<S_RuleUser> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag; the caller must call notifyDataSetChanged for the loader row to appear
     * or disappear.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            S_RuleUser user = list.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;
            // Picasso shows the default user image while loading and if the photo fails.
            Picasso.get().load(user.getPhoto()).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(holder.userImage);
            holder.userName.setText(user.getFirstname() + " " + user.getLastname());
            holder.periodName.setText(user.getPeriodName());
            holder.credits.setText(user.getCredits());
            holder.completionValue.setText(user.getCompletionValue());
            // The cycle label is hidden when the value is null or blank per Utils.sanitizeString,
            // or is the text "false" in any case.
            if (Utils.sanitizeString(user.getPeriodCycle()) == null || "false".equalsIgnoreCase(user.getPeriodCycle())) {
                holder.periodCycle.setVisibility(View.GONE);
            } else {
                holder.periodCycle.setVisibility(View.VISIBLE);
                holder.periodCycle.setText(user.getPeriodCycle());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoading) {
            if (position == getItemCount() - 1) {
                return ITEM_LOADER;
            } else {
                return ITEM_NORMAL;
            }
        }
        return ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Number of users plus one while the loader row is shown.
        return (list.size()) + (isLoading ? 1 : 0);
    }


    /**
     * Caches the views of one user row, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView userImage;
        private TextView userName;
        private TextView periodName;
        private TextView credits;
        private TextView completionValue;
        private TextView periodCycle;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = (CircleImageView) itemView.findViewById(R.id.user_image);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            periodName = (TextView) itemView.findViewById(R.id.tv_period_name);
            credits = (TextView) itemView.findViewById(R.id.tv_credits);
            completionValue = (TextView) itemView.findViewById(R.id.tv_completion_value);
            periodCycle = (TextView) itemView.findViewById(R.id.tv_period_cycle);
        }

    }

    /**
     * Holder for the loader row, which binds no data.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
