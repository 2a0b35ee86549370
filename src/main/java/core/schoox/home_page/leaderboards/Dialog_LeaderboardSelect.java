package core.schoox.home_page.leaderboards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;

import java.util.ArrayList;

/**
 * Bottom sheet that lists the leaderboards it was given. Picking one forwards the item to the
 * listener and closes the sheet.
 */
public class Dialog_LeaderboardSelect extends BottomSheetDialogFragment implements Adapter_LeaderboardItem.ActionListener {
    private RecyclerView list;
    private ArrayList<S_LeaderboardItem> leaderboards = new ArrayList<>();
    private ActionListener listener;

    /**
     * Both arguments live only in fields. They are not put in the fragment's arguments bundle.
     */
    Dialog_LeaderboardSelect(ArrayList<S_LeaderboardItem> leaderboards, ActionListener listener) {
        this.leaderboards = leaderboards;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leaderboards_bottom_sheet, container, false);
        Adapter_LeaderboardItem adapterLeaderboardItem = new Adapter_LeaderboardItem(this);
        list = view.findViewById(R.id.leaderboard_items);
        list.setAdapter(adapterLeaderboardItem);
        // A grid with one column lays the items out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        list.setLayoutManager(manager);
        adapterLeaderboardItem.setData(this.leaderboards);
        return view;
    }

    @Override
    public void onSelectLeaderboard(S_LeaderboardItem item) {
        // The listener is notified before the sheet is dismissed.
        listener.onSelectLeaderboard(item);
        dismiss();
    }

    public interface ActionListener {
        void onSelectLeaderboard(S_LeaderboardItem item);
    }
}
