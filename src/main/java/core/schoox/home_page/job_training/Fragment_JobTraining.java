/*
 * Shows one job training home page block: a header with title and icon, a list of trainings
 * through Adapter_JobTraining, and a view-more button. State holds the parsed S_TrainingBlock and
 * is kept in the arguments and the saved state, while the HomePageActionListener is set only by
 * newInstance. initView wires up the list, header and button. A row tap comes back through
 * onOpenJobTraining, which starts either a training card or a dashboard members listing, and view
 * more goes to the listener.
 */
package core.schoox.home_page.job_training;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.job_training.Activity_JobTrainingDashboardMembersListing;
import core.schoox.home_page.S_Block;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;

/**
 * Home page block that lists job trainings. What "view more" and a row tap open depends on whether
 * this block's type is 37.
 */
public class Fragment_JobTraining extends Fragment implements Adapter_JobTraining.ActionListener {
    private static final String STATE = "state";

    private RecyclerView mRecyclerView;
    private Adapter_JobTraining adapter;
    private LinearLayoutManager linearLayoutManager;
    private State state;
    private TextView header;
    private ImageView headerIcon;
    private TextView viewMoreLabel;
    private FrameLayout viewMore;

    /**
     * Set only by newInstance and not written to the Bundle, so it is not part of State.
     */
    private HomePageActionListener listener;

    public static Fragment_JobTraining newInstance(State state, HomePageActionListener listener) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(STATE, state);
        Fragment_JobTraining fragment = new Fragment_JobTraining();
        fragment.setArguments(arguments);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority; the first creation has none and reads the State placed in
        // the arguments by newInstance.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_training, null);

        initView(view);

        return view;
    }

    private void initView(final View view) {
        // Exceptions during setup are logged, and the steps after the failing one are not run.
        try {
            Context context = getContext();

            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            // The block type is passed as callingFrom, so the adapter shows its row buttons under
            // the same type test.
            adapter = new Adapter_JobTraining(context, state.data.getTrainingList(), Fragment_JobTraining.this, state.data.getType());
            mRecyclerView.setAdapter(adapter);

            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // Row spacing comes from VerticalSpaceItemDecoration, with the value from
            // Utils.dp(context, 6) as its unit.
            mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dp(context, 6)));

            mRecyclerView.setLayoutManager(linearLayoutManager);

            header = (TextView) view.findViewById(R.id.tv_header);
            header.setText(state.data.getTitle());

            headerIcon = (ImageView) view.findViewById(R.id.iv_header);
            headerIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.on_the_job));

            viewMoreLabel = (TextView) view.findViewById(R.id.tv_view_more);
            // The label is the showMore title read by S_TrainingBlock.fromJSON.
            viewMoreLabel.setText(state.data.getShowMoreTitle());

            viewMore = (FrameLayout) view.findViewById(R.id.view_more_job_training);

            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the same type test as in onOpenJobTraining. Type 37 opens the listing,
                    // and any other type opens the dashboard with tab argument 3.
                    if (state.data.getType() == S_Block.TRAINEE_PENDING_ON_JOB_TRAINING) {
                        listener.onShowJobTrainingListing();
                    } else {
                        listener.onShowJobTrainingDashboard(3);
                    }
                }
            });

            // When Utils.getApplication returns 6, the button gets white text on a red rounded
            // background; every other value gives blue text on the career path background.
            if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_background_red));
            } else {
                viewMoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_france));
                viewMore.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.career_path_rounded_corners_background));
            }

        } catch (Exception e) {
            Utils.log(e);
        }
    }

    @Override
    public void onOpenJobTraining(S_Training data) {
        // A null item is ignored and nothing starts.
        if (data != null) {
            Intent intent;
            Bundle bundle = new Bundle();
            if (state.data.getType() == S_Block.TRAINEE_PENDING_ON_JOB_TRAINING) {
                intent = new Intent(getActivity(), Activity_JobTraining.class);

                // The training id text comes from S_Training, where it defaults to "0". A
                // non-numeric id throws NumberFormatException here, and this method does not catch
                // it.
                bundle.putLong("id", Long.parseLong(data.getTrainingId()));
                // The trainee id is the user id stored in Application_Schoox.
                bundle.putLong("trainee_id", Application_Schoox.getInstance().getStoredUserId());
                bundle.putLong("jt_type", data.getJtType());
            } else {
                // For every other block type, the dashboard members listing opens for this
                // training with zero tasks, course id 0 and the openFromHomePage flag set.
                intent = new Intent(getActivity(), Activity_JobTrainingDashboardMembersListing.class);

                // Integer.valueOf is used on this branch and Long.parseLong on the other, so an id
                // beyond int range throws NumberFormatException only here.
                bundle.putInt("jobTrainingId", Integer.valueOf(data.getTrainingId()));
                bundle.putString("jobTrainingName", data.getName());
                bundle.putInt("jobTrainingTasks", 0);
                bundle.putLong("courseId", 0);
                bundle.putBoolean("openFromHomePage", true);
                bundle.putInt("jtType", data.getJtType());
            }

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Adds the given space below every item and twice that space above the item at adapter
     * position 0. Example: a height of 18 px gives the first row 36 px on top and 18 px below, and
     * each later row 18 px below only.
     */
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int mVerticalSpaceHeight;

        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // the first item gets extra space on top
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mVerticalSpaceHeight * 2;
                outRect.bottom = mVerticalSpaceHeight;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }

        }
    }

    /**
     * Serialized into the Bundle, so S_TrainingBlock and every S_Training inside it must be
     * Serializable; only data is read in this class.
     */
    public static class State implements Serializable {
        final long academyId;
        final long userId;
        final S_TrainingBlock data;

        public State(long academyId, long userId, S_TrainingBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }

    /**
     * Implemented by the host screen; onShowJobTrainingDashboard receives the tab to open, which
     * this class always passes as 3.
     */
    public interface HomePageActionListener {
        void onShowJobTrainingListing();
        void onShowJobTrainingDashboard(int jtDashboardTab);
    }
}
