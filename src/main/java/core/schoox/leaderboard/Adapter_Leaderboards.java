/*
 * Draws the leaderboard tabs as buttons and tracks which one is selected. Selection lives in each
 * item's selected flag, which binding reads to pick the tab's highlight and icon. A tap clears
 * every flag, marks the tapped item, tells ActionListener and redraws all tabs.
 * selectedLeaderboardId mirrors the selection so the host can read it or preset it. The items are
 * the caller's own objects, so flag changes are visible to whoever supplied the list.
 */
package core.schoox.leaderboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.profile.S_GameBadge;

import java.util.ArrayList;

public class Adapter_Leaderboards extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int selectedPosition;
    /**
     * Stays zero until a selected item is bound or tapped, or an id is set from outside.
     */
    private long selectedLeaderboardId = 0;
    private ArrayList<S_Leaderboard.LeaderboardItem> list = new ArrayList<>();

    private ActionListener listener;
    public interface ActionListener {
        void onFilterSelected(S_Leaderboard.LeaderboardItem leaderboardItem);
    }

    public Adapter_Leaderboards(ActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_leaderboard_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Always true here, because onCreateViewHolder only builds this ViewHolder.
        if(holder instanceof ViewHolder){
            S_Leaderboard.LeaderboardItem leaderboardItem = list.get(position);

            Context ctx = holder.itemView.getContext();

            Button txTitle = ((ViewHolder) holder).txLeaderboardTitle;
            txTitle.setText(leaderboardItem.title);
            txTitle.setSelected(leaderboardItem.selected);


            // Binding a preselected item syncs the stored id, so a selection that arrives through
            // setData's flags is picked up once that row is drawn.
            if (leaderboardItem.selected) {
                selectedPosition = position;
                selectedLeaderboardId = leaderboardItem.id;
            }

            // The start-side icon comes from S_GameBadge.matchIcon with the item's icon and its
            // selected state, so a selection change needs a rebind before the icons swap.
            txTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(ctx, S_GameBadge.matchIcon(leaderboardItem.icon, leaderboardItem.selected)),
                null,
                null,
                null
            );

            txTitle.setOnClickListener(v -> {
                // Taps on the tab that is already selected do nothing, and so do all taps when no
                // listener is set.
                if(listener != null && !leaderboardItem.selected) {
                    // Every flag is cleared, since selectedPosition may not reflect the current
                    // list yet. The full rebind from notifyDataSetChanged redraws all tabs.
                    for (S_Leaderboard.LeaderboardItem item : list) {
                        item.selected = false;
                    }
                    selectedPosition = position;

                    // This is the same object as the list entry, so setting the flag marks the
                    // entry in the list itself.
                    S_Leaderboard.LeaderboardItem newLeaderboardItem = leaderboardItem;
                    newLeaderboardItem.selected = true;
                    selectedLeaderboardId = newLeaderboardItem.id;

                    listener.onFilterSelected(newLeaderboardItem);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(ArrayList<S_Leaderboard.LeaderboardItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * selectTab only sets matching flags to true. It never clears other flags and does not notify,
     * so the change shows on the next setData or redraw. An id that is not in the list changes
     * only the stored id.
     */
    public void setSelectedLeaderboardId(long id){
        this.selectedLeaderboardId = id;
        selectTab(id);
    }

    public long getSelectedLeaderboardId() {
        return selectedLeaderboardId;
    }

    private void selectTab(long id) {
        for(int i = 0; i < list.size(); i++) {
            if (id == list.get(i).id) {
                list.get(i).selected = true;
                selectedPosition = i;
            }
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        private Button txLeaderboardTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txLeaderboardTitle = itemView.findViewById(R.id.tx_leaderboard_title);
        }
    }
}
