/*
 * Shows a header and a list of promoted curricula built from a serializable State. The State comes
 * from the arguments on first creation and from the saved bundle after recreation, and
 * onSaveInstanceState writes it back under the same key; onCreate must parse it before
 * onCreateView builds the adapter. The fragment is the adapter's listener: opening a curriculum
 * starts the curriculum card screen with its id, and the more cell is passed on to the
 * HomePageActionListener given to newInstance.
 */
package core.schoox.home_page.curriculum_promoted;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.home_page.curriculum_in_progress.S_Curriculum;
import core.schoox.home_page.curriculum_in_progress.S_CurriculumBlock;
import core.schoox.utils.Utils;


import java.io.Serializable;

public class Fragment_CurriculaPromoted extends Fragment implements Adapter_CurriculaPromoted.ActionListener {

    private static final String STATE = "state";

    private Fragment_CurriculaPromoted thisFragment;
    private HomePageActionListener listener;
    private State state;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private Adapter_CurriculaPromoted adapter;
    private TextView header;
    private ImageView headerIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments; both hold the State under the STATE key.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        parseBundle(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hp_courses, null);
        // Set before initView because the adapter constructor receives it as the click listener.
        thisFragment = this;

        initView(view);

        return view;
    }

    private void initView(View view){

        // Any exception during setup is logged and the view is still returned, possibly without
        // adapter or header.
        try {
            Context context = getContext();

            mRecyclerView = view.findViewById(R.id.recycler);
            // List and block come from the same state.data, so the show-more flag and curricula
            // stay consistent.
            adapter = new Adapter_CurriculaPromoted(state.data.getCurriculumList(), state.data, thisFragment);
            mRecyclerView.setAdapter(adapter);
            // Horizontal and not reversed, so items run left to right.
            linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            // Utils.dp converts 6 dp to pixels for the gap after each item.
            mRecyclerView.addItemDecoration(new RightOffsetItemDecoration(Utils.dp(context, 6)));
            mRecyclerView.setLayoutManager(linearLayoutManager);

            header = (TextView) view.findViewById(R.id.tv_header);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header);
            setupHeader(context);
        }
        catch (Exception e){
            Utils.log(e);
        }
    }

    public static Fragment_CurriculaPromoted newInstance(State state, HomePageActionListener listener){

        Bundle args = new Bundle();
        args.putSerializable(STATE, state);

        Fragment_CurriculaPromoted fragment = new Fragment_CurriculaPromoted();
        fragment.setArguments(args);
        // The listener is set on the instance directly, not placed in the bundle.
        fragment.listener = listener;

        return fragment;
    }

    private void parseBundle(Bundle bundle){

        // Leaves state null if the bundle has no entry under STATE.
        state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public void onOpenCurriculum(S_Curriculum data) {

        Intent intent = new Intent(getActivity(), Activity_CurriculumCardNew.class);
        Bundle bundle = new Bundle();
        // The curriculum card screen receives the id as a long under the key "id".
        bundle.putLong("id", data.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onOpenMore(S_CurriculumBlock data) {

        // The block argument is not used; only the listing callback fires.
        listener.onShowCurriculaListing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // State is written before super so it is in the bundle when the base class saves.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    /**
     * Serializable so it can travel in the argument and saved-state bundles; the S_CurriculumBlock
     * it holds must be serializable too for saving to succeed.
     */
    public static class State implements Serializable {

        final long academyId, userId;
        final S_CurriculumBlock data;

        public State(long academyId, long userId, S_CurriculumBlock data){

            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }

    private void setupHeader(Context context) {
        header.setText(state.data.getTitle());

        //icon
        int iconResId = R.drawable.main_menu_curriculum_icon_phone;

        // The header icon is always the same curriculum drawable.
        headerIcon.setImageDrawable(ContextCompat.getDrawable(context, iconResId));
    }

    private class RightOffsetItemDecoration extends RecyclerView.ItemDecoration {

        private final int mRightOffset;

        private RightOffsetItemDecoration(int mRightOffset) {
            this.mRightOffset = mRightOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Only the right edge gets an offset, so every item, the last one included, has the
            // gap after it.
            outRect.right = mRightOffset;
        }
    }

    public interface HomePageActionListener{

        void onShowCurriculaListing();
    }
}
