/*
 * Shows one announcement block on the home page as a horizontal, page-snapping row of cards, with
 * a header, an optional view-more button and click handling. Its State (the block plus academy and
 * user ids) arrives through newInstance arguments. onCreate reads it back, preferring saved
 * instance state, and onSaveInstanceState writes it again. State therefore exists before
 * onCreateView builds the views. Card and background taps open Activity_Announcements; attachment
 * taps open Dialog_AttachmentFiles, whose file-selection callback starts a download.
 */
package core.schoox.home_page.announcement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import core.schoox.R;
import core.schoox.announcements.Activity_Announcements;
import core.schoox.announcements.Dialog_AttachmentFiles;
import core.schoox.announcements.S_AttachmentFile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.CirclePagerIndicatorDecoration;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;

public class Fragment_Announcement extends Fragment implements Adapter_Announcement.ActionListener, Dialog_AttachmentFiles.ActionListener {
    /**
     * This bundle key is shared by newInstance, onCreate and onSaveInstanceState.
     */
    private static final String STATE = "state";

    private State state;

    private RecyclerView mRecyclerView;
    private Adapter_Announcement adapter;
    private LinearLayoutManager linearLayoutManager;
    private Fragment_Announcement thisFragment;
    private S_AttachmentFile downLoadFile;
    private RelativeLayout root;
    private TextView header;
    private ImageView headerIcon;

    private TextView viewMoreLabel;
    private FrameLayout viewMore;

    /**
     * Ignores which view was tapped. It always opens the full announcements screen, passing the
     * current academy's send permission as the canAnnounce extra.
     */
    View.OnClickListener openAnnouncementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), Activity_Announcements.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("canAnnounce", Application_Schoox.getInstance().getCurrentAcademy().canSendAnnouncements());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    };

    private void downloadFile(S_AttachmentFile file) {
        Utils.downloadExternal(getContext(), file.getFilepath(), file.getOriginal(), null, true);
    }

    @Override
    public void onAttachmentsButtonClicked(ArrayList<S_AttachmentFile> attachmentFiles) {
        // The dialog uses the child fragment manager, so it belongs to this fragment rather than
        // to the activity.
        Dialog_AttachmentFiles dialog_attachmentFiles = Dialog_AttachmentFiles.newInstance(attachmentFiles);
        dialog_attachmentFiles.show(getChildFragmentManager(), "dialogAttachmentFiles");
    }

    @Override
    public void onCertificateSelected(S_AttachmentFile file) {
        downLoadFile = file;
        downloadFile(file);
    }
    /**
     * Adds horizontal spacing around cards: the first card gets space on both sides and every
     * later card only on its right, so gaps are not doubled. Example with width 8: the first card
     * gets left 8 and right 8, the second card right 8 only, so the gap between cards is 8.
     */
    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int mHorizontalSpaceWidth;

        private HorizontalSpaceItemDecoration(int mHorizontalSpaceWidth) {
            this.mHorizontalSpaceWidth = mHorizontalSpaceWidth;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = mHorizontalSpaceWidth;
                outRect.right = mHorizontalSpaceWidth;
            } else {
                outRect.right = mHorizontalSpaceWidth;
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments. One of the two must hold STATE, because
        // parseBundle reads from the bundle directly.
        Bundle extras = savedInstanceState;
        if (extras == null) {
            extras = getArguments();
        }
        parseBundle(extras);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hp_announcements, null);
        thisFragment = this;
        initView(root);
        return root;
    }

    private void initView(View root) {
        try {
            Context context = getContext();
            mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler);
            // The adapter shares the block's list directly. This fragment is passed as its
            // ActionListener, so card taps come back to onOpen and onAttachmentsButtonClicked.
            adapter = new Adapter_Announcement(getActivity(), state.data.getAnnouncementList(), this);
            mRecyclerView.setAdapter(adapter);


            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            // PagerSnapHelper makes scrolling settle on one card at a time.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);

            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(Utils.dp(context, 0)));
            mRecyclerView.addItemDecoration(new CirclePagerIndicatorDecoration(getContext()));
            header = (TextView) root.findViewById(R.id.tv_header);
            headerIcon = (ImageView) root.findViewById(R.id.iv_header);
            viewMoreLabel = (TextView) root.findViewById(R.id.tv_view_more);
            viewMore = (FrameLayout) root.findViewById(R.id.view_more);
            this.root = (RelativeLayout) root.findViewById(R.id.root);

            // Tapping the block background outside a card opens the same screen as tapping a card.
            this.root.setOnClickListener(openAnnouncementListener);
            // showMore is true only when the block carried a non-empty show-more URL; see
            // S_AnnouncementBlock.fromJSON.
            if (state.data.isShowMore()) {
                viewMore.setVisibility(View.VISIBLE);
                viewMoreLabel.setText(state.data.getShowMoreTitle());
            } else {
                viewMore.setVisibility(View.GONE);
            }

            // Styling branches on Utils.getApplication returning 6. Any other value gets the blue
            // text and the career-path background.
            if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
            } else {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));

            }

            // The header reads the first announcement. With an empty list, get(0) throws, the
            // catch below logs it, and the header stays unset.
            setupHeader(context);
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    /**
     * The host should create the fragment through this factory, because onCreate expects State in
     * the arguments when there is no saved state.
     */
    public static Fragment_Announcement newInstance(State state) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);

        Fragment_Announcement fragment_weeklyResults = new Fragment_Announcement();
        fragment_weeklyResults.setArguments(bundle);
        return fragment_weeklyResults;
    }

    private void setupHeader(Context context) {
        // The header icon reflects only the first announcement's importance; later cards do not
        // change it.
        int iconSource = state.data.getAnnouncementList().get(0).isImportant() ? R.drawable.high_priority : R.drawable.announcements_copy_4;
        String title = state.data.getTitle();
        header.setText(title);
        headerIcon.setImageDrawable(ContextCompat.getDrawable(context, iconSource));
    }

    /**
     * Serializable so it can be stored in a Bundle; the block it holds also declares Serializable.
     */
    public static class State implements Serializable {
        final S_AnnouncementBlock data;
        final long academyId;
        final long userId;

        public State(long academyId, long userId, S_AnnouncementBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same State, so a recreated fragment restores itself from the saved bundle.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onOpen(S_Announcement entity) {
        Intent intent = new Intent(getActivity(), Activity_Announcements.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("canAnnounce", Application_Schoox.getInstance().getCurrentAcademy().canSendAnnouncements());
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
}
