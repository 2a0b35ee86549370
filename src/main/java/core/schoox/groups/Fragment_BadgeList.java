/*
 * Shows a group's badges in a scrolling list, or an empty-state message when there are none, and
 * passes a tapped badge on to the hosting activity. The host must implement the nested listener,
 * which onAttach checks. The adapter calls back into this fragment, which relays the call to the
 * host. The current list is kept in a field, saved to the instance-state bundle and restored in
 * onCreate, so onCreateView can show it again through update.
 */
package core.schoox.groups;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

public class Fragment_BadgeList extends Fragment implements Adapter_GroupBadges.ActionListener {

    private static final String BADGES = "badges";

    private RecyclerView badgeList;
    private Adapter_GroupBadges adapter;
    private LinearLayout emptyStateContainer;
    private TextView emptyStateTextView;

    private ActionListener listener;
    private ArrayList<S_GroupBadge> badges;

    /**
     * Builds a new adapter and the tinted divider each time the view is created, then re-applies
     * the stored list. It uses the views, so it must run after onCreateView has looked them up.
     */
    private void initializeUI() {
        Context context = this.getActivity();

        emptyStateTextView.setText(Utils.getMobileText("No badges to show"));
        adapter = new Adapter_GroupBadges();

        badgeList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        badgeList.setLayoutManager(layoutManager);
        adapter.setListener(this);

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.divider_color));
        dividerDecoration.setDrawable(drawable);
        badgeList.addItemDecoration(dividerDecoration);

        // On a first creation with no saved state, badges is still null here, so the empty state
        // is shown.
        update(badges);
    }

    public static Fragment_BadgeList newInstance() {
        return new Fragment_BadgeList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws at attach time when the host activity cannot receive badge selections.
        if (!(context instanceof Fragment_BadgeList.ActionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement Fragment_BadgeList.ActionListener");
        }

        listener = (Fragment_BadgeList.ActionListener) context;
    }

    @Override
    public void onBadgeSelected(S_GroupBadge badge) {
        listener.onBadgeSelected(badge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the list stored under the same key by onSaveInstanceState, as an unchecked
            // cast from Serializable.
            badges = (ArrayList<S_GroupBadge>) savedInstanceState.getSerializable(BADGES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_badge_list, container, false);
        badgeList = (RecyclerView) view.findViewById(R.id.badge_list);
        emptyStateContainer = (LinearLayout) view.findViewById(R.id.empty_state_container);
        emptyStateTextView = (TextView) view.findViewById(R.id.empty_state_text_view);
        initializeUI();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BADGES, badges);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the list before checking it, so even a null or empty list is what gets saved. It
     * touches the views and the adapter, so call it only after onCreateView. For null or empty
     * input the list is made INVISIBLE, keeping its layout space, and the adapter keeps whatever
     * items it had.
     */
    public void update(ArrayList<S_GroupBadge> badges) {
        this.badges = badges;

        if (badges == null || badges.isEmpty()) {
            emptyStateContainer.setVisibility(View.VISIBLE);
            badgeList.setVisibility(View.INVISIBLE);
        } else {
            emptyStateContainer.setVisibility(View.INVISIBLE);
            badgeList.setVisibility(View.VISIBLE);
            adapter.setItems(badges);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The hosting activity implements this to receive the badge tapped in the list.
     */
    public interface ActionListener {
        void onBadgeSelected(S_GroupBadge badge);
    }
}
