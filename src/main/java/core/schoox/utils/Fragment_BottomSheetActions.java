/*
 * A bottom sheet dialog that shows a list of actions. newInstance copies the actions and the sheet
 * tag into the argument bundle, and onCreate reads them back, so they survive recreation of the
 * fragment. onCreateView shows them in a RecyclerView through Adapter_BottomSheetActions, which
 * reports taps to onActionSelectedFromAdapter. A listener given to setListener is only a field, so
 * after the system recreates the fragment onAttach falls back to the parent fragment or the
 * activity. Because onAttach only fills an empty listener, setListener takes precedence whether it
 * is called before or after attaching.
 */
package core.schoox.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing actions. Choosing one closes the sheet and tells the listener set with
 * setListener, else the parent fragment, else the activity, through BottomSheetListener: the action's tag, the sheet's own tag (given
 * to newInstance, may be null) and the action's extra data.
 */
public class Fragment_BottomSheetActions extends BottomSheetDialogFragment implements Adapter_BottomSheetActions.ActionListener {

    /**
     * Bundle keys for the action list and the sheet tag written by newInstance and read in
     * onCreate.
     */
    private static final String ACTIONS = "actions";
    private static final String TAG = "tag";

    public interface BottomSheetListener {
        void onBottomSheetActionSelected(String actionTag, String sheetTag, Serializable extraData);
    }

    private ArrayList<BottomSheetAction> actions;
    /**
     * The caller's own sheet tag, separate from the fragment manager's tag; it is handed back as
     * sheetTag and may be null.
     */
    private String tag;
    private BottomSheetListener listener;

    public static Fragment_BottomSheetActions newInstance(List<BottomSheetAction> actions) {
        return newInstance(actions, null);
    }

    public static Fragment_BottomSheetActions newInstance(List<BottomSheetAction> actions, String tag) {
        Fragment_BottomSheetActions fragment = new Fragment_BottomSheetActions();
        Bundle args = new Bundle();
        // Copying into an ArrayList gives putSerializable a Serializable and keeps later edits to
        // the caller's list out of the sheet; a null list becomes an empty one.
        args.putSerializable(ACTIONS, actions == null ? new ArrayList<>() : new ArrayList<>(actions));
        args.putString(TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports choices to this listener instead of the parent fragment or activity.
     */
    public void setListener(BottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener that is already set is kept. Otherwise the parent fragment, then the host
        // context, is used if it implements BottomSheetListener. If neither does, listener stays
        // null and choices go unreported.
        if (listener != null) {
            return;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof BottomSheetListener) {
            listener = (BottomSheetListener) parent;
        } else if (context instanceof BottomSheetListener) {
            listener = (BottomSheetListener) context;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Unchecked cast of the list stored by newInstance. If the arguments or the list are
            // missing, actions stays null, and the next check turns it into an empty list so the
            // adapter never gets null.
            actions = (ArrayList<BottomSheetAction>) args.getSerializable(ACTIONS);
            tag = args.getString(TAG);
        }
        if (actions == null) {
            actions = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = Utils.dp(inflater.getContext(), 8);
        recyclerView.setPadding(0, padding, 0, padding);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The fragment passes itself as the adapter's ActionListener, so taps come back to
        // onActionSelectedFromAdapter.
        Adapter_BottomSheetActions adapter = new Adapter_BottomSheetActions(this);
        adapter.setItems(actions);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onActionSelectedFromAdapter(BottomSheetAction action) {
        // Allowing state loss keeps a tap that comes after the host saved its state from throwing.
        // The listener is still called after the dismiss is requested.
        dismissAllowingStateLoss();
        if (listener != null && action != null) {
            listener.onBottomSheetActionSelected(action.tag, tag, action.extraData);
        }
    }
}
