/*
 * Bottom sheet that lists leaderboards in a one-column grid through Adapter_GamificationItem. It
 * is the adapter's listener; picking an item forwards it to the listener passed to the constructor
 * and then dismisses the sheet.
 */
package core.schoox.home_page.gamification;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.home_page.leaderboards.S_LeaderboardItem;

import java.util.ArrayList;

public class Dialog_GameSelect extends BottomSheetDialogFragment implements Adapter_GamificationItem.ActionListener {

    private ArrayList<S_LeaderboardItem> leaderboards = new ArrayList<>();

    private RecyclerView list;
    private ActionListener listener;

    /**
     * Leaderboards and listener arrive only through this constructor, not through arguments.
     */
    Dialog_GameSelect(ArrayList<S_LeaderboardItem> leaderboards, ActionListener listener){

        this.leaderboards = leaderboards;
        this.listener = listener;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated against the container without attaching, as a fragment view must be.
        View view = inflater.inflate(R.layout.leaderboards_bottom_sheet, container, false);
        Adapter_GamificationItem adapter = new Adapter_GamificationItem(this);

        list = (RecyclerView) view.findViewById(R.id.leaderboard_items);
        list.setAdapter(adapter);

        // One span makes the grid a single vertical column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        list.setLayoutManager(mLayoutManager);

        // Data is set after the adapter is attached; setData refreshes the list.
        adapter.setData(leaderboards);

        return view;
    }

    @Override
    public void onSelectLeaderboard(S_LeaderboardItem data) {

        // The caller is told of the choice before the sheet closes.
        listener.onSelectLeaderboard(data);
        dismiss();
    }

    public interface  ActionListener{

        void onSelectLeaderboard(S_LeaderboardItem data);
    }
}
