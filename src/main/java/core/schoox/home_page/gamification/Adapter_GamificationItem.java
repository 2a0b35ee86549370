/*
 * Shows leaderboard items as rows with an icon and a title, starting empty until setData supplies
 * a list and refreshes. Each bind tags the row root with its item and attaches a listener that
 * reads the tag and passes the item to ActionListener.onSelectLeaderboard.
 */
package core.schoox.home_page.gamification;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.home_page.leaderboards.S_LeaderboardItem;


import java.util.ArrayList;

public class Adapter_GamificationItem extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount is 0 before setData is called.
     */
    private ArrayList<S_LeaderboardItem> list = new ArrayList<>();
    private ActionListener listener;

    Adapter_GamificationItem(ActionListener listener){

        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_leaderboard, null);
            // Only one view type exists, so every position gets this holder.
            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Guards the casts below; every holder created here is a ViewHolder.
        if(holder instanceof ViewHolder){

            S_LeaderboardItem data = list.get(position);
            Context context = holder.itemView.getContext();

            // Takes the drawable resource id the item returns for a false argument.
            int iconResId = data.getIconDrawable(false);

            ((ViewHolder) holder).icon
                    .setImageDrawable(ContextCompat.getDrawable(context, iconResId));

            ((ViewHolder) holder).name.setText(data.getTitle());

            ((ViewHolder) holder).root.setTag(data);
            ((ViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Reads the item from the root's tag, set just before this listener was
                    // attached.
                    listener.onSelectLeaderboard((S_LeaderboardItem) view.getTag());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(ArrayList<S_LeaderboardItem> list){

        // Replaces the list reference and rebinds all rows.
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private ImageView icon;
        private TextView name;

        public ViewHolder(View item) {
            super(item);

            root = (RelativeLayout) item.findViewById(R.id.root);
            icon = (ImageView) item.findViewById(R.id.icon);
            name = (TextView) item.findViewById(R.id.name);
        }
    }

    public interface ActionListener{

        void onSelectLeaderboard(S_LeaderboardItem data);
    }

}
