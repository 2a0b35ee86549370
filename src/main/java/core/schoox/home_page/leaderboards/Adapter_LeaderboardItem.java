/*
 * Shows a list of leaderboards, one row per S_LeaderboardItem, each with its small icon and its
 * title. The rows come from setData. A tap on a row passes that row's item to the ActionListener
 * given at construction, which in this package is the selection sheet.
 */
package core.schoox.home_page.leaderboards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_LeaderboardItem extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private ArrayList<S_LeaderboardItem> list = new ArrayList<>();
    private ActionListener listener;

    Adapter_LeaderboardItem(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // Only this adapter's own ViewHolder is bound; any other holder type is left as it is.
        if (holder instanceof ViewHolder) {
            S_LeaderboardItem item = list.get(i);
            Context context = holder.itemView.getContext();
            ((ViewHolder) holder).icon.setImageDrawable(ContextCompat.getDrawable(context, item.getIconDrawable(false)));
            ((ViewHolder) holder).name.setText(item.getTitle());
            ((ViewHolder) holder).root.setTag(item);
            ((ViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelectLeaderboard((S_LeaderboardItem) v.getTag());
                }
            });
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard, null);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list itself and redraws every row, so later changes to that list appear
     * only after another notify call.
     */
    public void setData(ArrayList<S_LeaderboardItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's root, icon and title views once per inflated row, so binding does not
     * repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private ImageView icon;
        private TextView name;

        public ViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            icon = v.findViewById(R.id.icon);
            name = v.findViewById(R.id.name);
        }
    }

    public interface ActionListener {
        void onSelectLeaderboard(S_LeaderboardItem item);
    }
}
