/*
 * Bottom sheet that lists leaderboards in a single column and reports the one the user taps. The
 * list travels in the fragment arguments and is read back in onCreate. onCreateView hands it to
 * Adapter_LeaderboardItem, with this sheet as the adapter's listener. onSelectLeaderboard forwards
 * the choice to the sheet's own ActionListener and then closes the sheet.
 */
package core.schoox.home_page.leaderboards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;

import java.util.ArrayList;

public class Dialog_LeaderboardSelect extends BottomSheetDialogFragment implements Adapter_LeaderboardItem.ActionListener {
    private RecyclerView list;
    private ArrayList<S_LeaderboardItem> leaderboards = new ArrayList<>();
    private ActionListener listener;

    /**
     * Used by the framework to recreate the sheet; the listener then starts as null and is looked
     * up again in onAttach.
     */
    public Dialog_LeaderboardSelect() {
    }

    /**
     * The list is kept in the arguments, and a fragment listener as the target fragment, so a
     * recreated sheet has them.
     */
    Dialog_LeaderboardSelect(ArrayList<S_LeaderboardItem> leaderboards, ActionListener listener) {
        this.listener = listener;
        if (listener instanceof Fragment) {
            setTargetFragment((Fragment) listener, 0);
        }
        Bundle args = new Bundle();
        args.putSerializable("leaderboards", leaderboards);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lookup order: a listener passed to the constructor wins, then the target fragment, then
        // the host activity; if none of these match, listener stays null.
        if (listener == null && getTargetFragment() instanceof ActionListener) {
            listener = (ActionListener) getTargetFragment();
        } else if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leaderboards = (ArrayList<S_LeaderboardItem>) getArguments().getSerializable("leaderboards");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leaderboards_bottom_sheet, container, false);
        Adapter_LeaderboardItem adapterLeaderboardItem = new Adapter_LeaderboardItem(this);
        list = view.findViewById(R.id.leaderboard_items);
        list.setAdapter(adapterLeaderboardItem);
        // A grid with a span count of 1 lays the items out as a one-column list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        list.setLayoutManager(manager);
        adapterLeaderboardItem.setData(this.leaderboards);
        return view;
    }

    @Override
    public void onSelectLeaderboard(S_LeaderboardItem item) {
        // Forwards the choice first and then closes the sheet, so each tap both reports one item
        // and ends the selection.
        listener.onSelectLeaderboard(item);
        dismiss();
    }

    public interface ActionListener {
        void onSelectLeaderboard(S_LeaderboardItem item);
    }
}
