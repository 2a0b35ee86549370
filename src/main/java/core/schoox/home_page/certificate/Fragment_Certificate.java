/*
 * Displays a home-page block of certificates as a vertical list with a header and an optional
 * "view more" button. newInstance puts a Serializable State (academy id, user id, block data) into
 * the arguments. onCreate restores that State, either from the saved instance bundle or from the
 * arguments, before onCreateView inflates the layout and initView builds the list from it. Tapping
 * a row goes from the adapter to onOpen and then handleComplete, which starts an external download
 * of the certificate URL as a pdf. The view-more button opens Activity_Certifications.
 */
package core.schoox.home_page.certificate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.profile.Activity_Certifications;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Fragment_Certificate extends SchooxFragment implements Adapter_Certificate.ActionListener {

    /**
     * The same key stores State in both the arguments bundle and the saved instance bundle, so
     * parseBundle can read either one.
     */
    private static final String STATE = "state";
    private State state;
    /**
     * Assigned in onCreate and passed to the adapter as its ActionListener.
     */
    private Fragment_Certificate thisFragment;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private Adapter_Certificate adapter;
    private S_Certificate elementToDownload;
    private TextView certificateHeader;
    private FrameLayout viewMore;
    private TextView viewMoreLabel;
    private ImageView headerIcon;

    /**
     * Starts the certifications screen with a type extra of 0 and an empty certifications list.
     */
    private View.OnClickListener showAll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), Activity_Certifications.class);
            intent.putExtra("type", 0);
            intent.putExtra("certifications", new ArrayList<>());
            startActivity(intent);
        }
    };

    private void downloadExternal(S_Certificate element) {
        Utils.downloadExternal(getContext(), element.getUrl(), element.getName(), "pdf", true);
    }

    /**
     * Records the chosen certificate before starting its download.
     */
    private void handleComplete(S_Certificate element) {
        this.elementToDownload = element;
        downloadExternal(element);
    }

    /**
     * All setup runs inside one try block. If any step throws, the exception is logged and the
     * rest of the setup is skipped, so the view keeps whatever was set before the failure.
     */
    private void initView(View root) {
        try {
            Context context = getContext();
            mRecyclerView = root.findViewById(R.id.polls_recycler);
            adapter = new Adapter_Certificate(context, state.data.getCertificateList(), thisFragment);
            mRecyclerView.setAdapter(adapter);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // The spacing is computed once here and shared by every row through the item
            // decoration.
            final int verticalSpace = Utils.dp(context, 6);
            mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(verticalSpace));
            mRecyclerView.setLayoutManager(linearLayoutManager);

            certificateHeader = root.findViewById(R.id.tv_polls_header);
            certificateHeader.setText(state.data.getTitle());
            viewMoreLabel = root.findViewById(R.id.tv_view_more);
            viewMore = root.findViewById(R.id.view_more_polls);

            // The listener is always attached, and the visibility below decides whether the button
            // can be reached at all.
            viewMore.setOnClickListener(showAll);
            if (state.data.isHasShowMore()) {
                viewMore.setVisibility(View.VISIBLE);
                viewMoreLabel.setText(state.data.getShowMoreTitle());
            } else
                viewMore.setVisibility(View.GONE);
            // The button's colors and background depend on whether Utils.getApplication returns 6.
            if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
            } else {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
            }

            headerIcon = root.findViewById(R.id.iv_polls_header);
            headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.certifications_icon_phone));
        } catch (
                Exception e)

        {
            Utils.log(e);
        }

    }

    /**
     * The system needs a public no-argument constructor to recreate the fragment, so state must
     * come through newInstance's arguments.
     */
    public Fragment_Certificate() {
    }

    public static Fragment_Certificate newInstance(State state) {
        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        Fragment_Certificate fragment = new Fragment_Certificate();
        fragment.setArguments(args);
        return fragment;
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisFragment = this;
        // On first creation there is no saved bundle, so the arguments are used. On recreation,
        // the bundle written by onSaveInstanceState holds the same key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        parseBundle(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hp_polls, null);
        initView(root);
        return root;
    }

    /**
     * Must be Serializable to go into a Bundle, so the data it holds, S_CertificateBlock, is
     * Serializable too.
     */
    public static class State implements Serializable {
        final long academyId;
        final long userId;
        final S_CertificateBlock data;

        public State(long academyId, long userId, S_CertificateBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }

    @Override
    public void onOpen(S_Certificate element) {
        handleComplete(element);
    }

    /**
     * Adds spacing so the list has equal gaps everywhere: the first item gets space above and
     * below, and every other item gets space only below. With a spacing of 6 and three items, this
     * gives 6 at the top, 6 between each pair and 6 at the bottom.
     */
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            final int position = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition returns NO_POSITION for a view being removed; that value is
            // not 0, so such a view gets only the bottom spacing.
            if (position == 0) {
                outRect.bottom = outRect.top = mVerticalSpaceHeight;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the current State so that onCreate can restore it after the fragment is
        // recreated.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

}
