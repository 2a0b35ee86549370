/*
 * Shows one home-page block of groups as a titled horizontal strip. Its State, holding the academy
 * id, the user id and the parsed S_GroupBlock, travels in the arguments bundle and is saved again
 * on instance state, and onCreate reads it back from whichever bundle is present. onCreateView
 * builds the Adapter_Groups with this fragment as its ActionListener. A tap on a group then starts
 * Activity_GroupCard, and a tap on the more card goes to the HomePageActionListener, which is
 * either given at creation or taken from the parent fragment in onAttach.
 */
package core.schoox.home_page.groups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.groups.Activity_GroupCard;
import core.schoox.home_page.S_Block;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

public class Fragment_Groups extends Fragment implements Adapter_Groups.ActionListener {

    private static final String STATE = "state";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private Adapter_Groups adapter;
    private ImageView headerIcon;
    private TextView header;
    private Fragment_Groups thisFragment;
    private State state;
    private HomePageActionListener listener;

    private void initView(View v) {
        // Any failure while wiring the views is logged and swallowed, keeping whatever was set
        // before it; a null state, for one, stops here at the adapter line, so no adapter or
        // header text is set.
        try {
            final Context context = getContext();
            mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler);

            // The block is passed both as the list source and as the block, so the adapter's row
            // count and its more card both come from state.data.
            adapter = new Adapter_Groups(context, state.data.getGroupList(), state.data, thisFragment);
            mRecyclerView.setAdapter(adapter);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

            // Each card, the last one included, gets Utils.dp(context, 6) of space on its right.
            mRecyclerView.addItemDecoration(new RightOffsetItemDecoration(Utils.dp(context, 6)));
            mRecyclerView.setLayoutManager(linearLayoutManager);
            header = (TextView) v.findViewById(R.id.tv_header);
            header.setText(state.data.getTitle());

            headerIcon = (ImageView) v.findViewById(R.id.iv_header);
            headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_groups));
        } catch (Exception ex) {
            Utils.log(ex);
        }
    }

    /**
     * State goes into the arguments bundle so it can be read back in onCreate. The listener is
     * kept only in a field, not in the bundle; a recreated fragment takes its parent fragment as
     * listener in onAttach.
     */
    public static Fragment_Groups newInstance(State state, HomePageActionListener listener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);

        Fragment_Groups fragment = new Fragment_Groups();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    private void parseBundle(Bundle bundle) {
        this.state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to newInstance wins; otherwise the parent fragment is used only if it
        // implements the interface, and listener stays null when neither holds.
        if (listener == null && getParentFragment() instanceof HomePageActionListener) {
            listener = (HomePageActionListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved bundle is preferred after recreation; onSaveInstanceState writes State under
        // the same key, so both sources parse alike.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        parseBundle(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hp_groups, null);
        // Must be set before initView, which hands it to the adapter as its ActionListener.
        thisFragment = this;
        initView(view);

        return view;
    }

    @Override
    public void onOpenAll(S_GroupBlock data) {
        // Passes true only when the block's type is S_Block.MY_GROUPS, and false for any other
        // block type.
        listener.onOpenGroups((data.getType() == S_Block.MY_GROUPS));
    }

    @Override
    public void onOpenGroup(S_Group group) {
        Intent intent = new Intent(getActivity(), Activity_GroupCard.class);
        // The card screen gets a groups-package S_Group built from the id and the owner's name
        // only; a group without an owner passes a null name, which the card leaves unshown.
        intent.putExtra("group", new core.schoox.groups.S_Group(group.getId(), group.getOwner() == null ? null : group.getOwner().getName()));
        intent.putExtra("acadId", state.academyId);
        startActivity(intent);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Receives the more-card tap; the flag tells whether the block was the MY_GROUPS block.
     */
    public interface HomePageActionListener {
        void onOpenGroups(boolean migrated);
    }

    private class RightOffsetItemDecoration extends RecyclerView.ItemDecoration {

        private final int mRightOffset;

        private RightOffsetItemDecoration(int mRightOffset) {
            this.mRightOffset = mRightOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.right = mRightOffset;
        }
    }

    /**
     * Holds everything the fragment needs to rebuild itself; it is Serializable so it can sit in a
     * Bundle, and the block it holds is serialised along with it.
     */
    public static class State implements Serializable {

        final int academyId;
        final long userId;
        final S_GroupBlock data;

        public State(int academyId, long userId, S_GroupBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }
}
