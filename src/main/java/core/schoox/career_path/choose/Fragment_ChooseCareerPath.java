/*
 * Shows the jobs held in a State as expandable rows. It fetches a job's details when its row first
 * opens, and it follows a path on request. Both requests go through ViewModel_ChoosePath and come
 * back on LiveData together with the row index that was sent. The list can shrink while requests
 * are out, so pendingDetails and pendingFollows remember which S_Job stood at each sent index, and
 * each result is applied to that job's current index. A follow result removes the job and sends an
 * "updateView" broadcast. A local UPDATE_LIST broadcast that carries a position also removes a
 * row.
 */
package core.schoox.career_path.choose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.career_path.my_career_path.S_Job;
import core.schoox.career_path.preview_path.Activity_PreviewPath;
import core.schoox.career_path.preview_path.Fragment_PreviewPath;
import core.schoox.career_path.preview_path.S_ResponseFollow;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_ChooseCareerPath extends SchooxFragment implements Adapter_ChoosePath.ChoosePathListener {
    /**
     * Action for the local broadcast below. Its "position" extra is the index to remove, and a
     * missing extra or -1 removes nothing.
     */
    public static String UPDATE_LIST = "updatePathList";
    private View rootView;
    private State state;
    private Fragment_ChooseCareerPath thisFragment;
    private List<S_Job> allJobs;
    LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private Adapter_ChoosePath adapter;
    private ProgressBar progressBar;
    private RelativeLayout emptyState;
    private ViewModel_ChoosePath viewModel;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private NestedScrollView nestedScrollView;
    /**
     * Keys are the indexes sent with requests, and values are the jobs at those indexes at send
     * time. A second request from the same index replaces the earlier entry.
     */
    private final Map<Integer, S_Job> pendingDetails = new HashMap<>();
    private final Map<Integer, S_Job> pendingFollows = new HashMap<>();

    public static Fragment_ChooseCareerPath newInstance(State state) {
        Fragment_ChooseCareerPath f = new Fragment_ChooseCareerPath();
        Bundle args = new Bundle();
        args.putSerializable(Activity_ChooseCareerPath.ALL_JOBS, state);
        f.setArguments(args);
        return f;
    }

    /**
     * Removes from state.allJobs, which is the same list object the adapter shows, and then
     * refreshes. The position must be valid for the current list.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int pos = intent.getIntExtra("position", -1);
            if (pos != -1) {
                state.allJobs.remove(pos);
                adapter.removeItem(pos);
            }

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and unregistered in onDetach, so the receiver is active only
        // while the fragment is attached.
        IntentFilter filter = new IntentFilter();
        filter.addAction(String.valueOf(UPDATE_LIST));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerGroup, Bundle savedInstanceState) {
        thisFragment = this;

        rootView = inflater.inflate(R.layout.fragment_choose_career_path, containerGroup, false);

        // The ViewModel is scoped to this fragment instance, and both LiveData observers read from
        // it.
        viewModel = new ViewModelProvider(this).get(ViewModel_ChoosePath.class);

        // The arguments come from newInstance. allJobs is the same list object as state.allJobs
        // and is passed to the adapter, so removals made through state.allJobs show up in the
        // adapter's rows.
        state = (State) getArguments().getSerializable(Activity_ChooseCareerPath.ALL_JOBS);
        allJobs = state.allJobs;


        headerTitle = rootView.findViewById(R.id.header_title);
        headerTitle.setText(Utils.getMobileText("Choose a new career path"));

        headerSubtitle = rootView.findViewById(R.id.header_subtitle);
        headerSubtitle.setText(Utils.getMobileText("The system can suggest a personalized career path to help improve skills for a new job. Just choose the job you're interested in and follow the suggested path"));

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new Adapter_ChoosePath(getActivity(), allJobs, thisFragment);
        mRecyclerView.setAdapter(adapter);
        nestedScrollView = rootView.findViewById(R.id.nested);

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Spacing is 6 dp converted by Utils.dp. The first row gets twice that on top, and every
        // row gets it once below.
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dp(getActivity(), 6)));
        mRecyclerView.setLayoutManager(linearLayoutManager);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.getJobDetailsLiveData().observe(getViewLifecycleOwner(), new Observer<S_ResponseChoosePathParent>() {
            @Override
            public void onChanged(S_ResponseChoosePathParent path) {
                // Example: details are sent for index 2, and a row above it is removed before the
                // reply. indexOf then finds the job at index 1. If that job was itself removed,
                // indexOf returns -1 and the result is dropped. With no pending entry, the raw
                // returned position is used.
                S_Job job = pendingDetails.get(path.getPosition());
                final int index = job != null ? state.allJobs.indexOf(job) : path.getPosition();
                // A null response means the request or the parse failed. On failure the row is
                // collapsed while the job stays unloaded, so the next tap fetches again.
                if (path.getResponse() != null) {
                    if (adapter != null && index != -1) {
                        state.allJobs.get(index).setChoosePathData(path.getResponse());
                        state.allJobs.get(index).setHasChoosePathData(true);
                        adapter.setDetails(path.getResponse(), index);
                    }
                } else {
                    if (adapter != null && index != -1) {
                        state.allJobs.get(index).setSelected(false);
                        adapter.notifyDataSetChanged();
                    }
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });

        viewModel.getFollow().observe(getViewLifecycleOwner(), new Observer<S_ResponseFollow>() {
            @Override
            public void onChanged(S_ResponseFollow responseFollow) {
                // A null result means the follow failed, and the job stays in the list.
                if (responseFollow != null) {
                    if (adapter != null) {
                        // The lookup works as in the details observer: the job that stood at the
                        // sent index is found again by identity, and if it is already gone nothing
                        // is removed.
                        S_Job job = pendingFollows.get(responseFollow.getPosition());
                        final int index = job != null ? state.allJobs.indexOf(job) : responseFollow.getPosition();
                        if (index != -1) {
                            state.allJobs.remove(index);
                            adapter.removeItem(index);
                        }
                        // The "updateView" broadcast goes out after every non-null follow result
                        // that reaches this point, even when no row matched.
                        Intent i = new Intent("updateView");
                        i.putExtra("update", true);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                    }
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
    }

    @Override
    public void previewPath(final int pos) {
        // Builds a preview-path S_Job from this job's id and name with myJob false. The row index
        // is passed along inside the preview state.
        Intent intent = new Intent(getSchooxActivity(), Activity_PreviewPath.class);
        Bundle bundle = new Bundle();
        core.schoox.career_path.preview_path.S_Job item = new core.schoox.career_path.preview_path.S_Job();
        item.setId(state.allJobs.get(pos).getId());
        item.setName(state.allJobs.get(pos).getName());
        item.setMyJob(false);
        bundle.putSerializable("state", new Fragment_PreviewPath.State(true, state.academyId, state.userId, item, pos));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void followPath(final int pos) {
        // pos is sent with the request and comes back in the response; the job that stood at pos
        // is the row removed, wherever it stands by then.
        pendingFollows.put(pos, state.allJobs.get(pos));
        // The index goes with the request so the follow observer can match the reply to
        // pendingFollows.
        viewModel.follow(state.academyId, state.userId, state.allJobs.get(pos).getId(), pos);
    }

    @Override
    public void scrollToPosition(final int pos) {
    }

    @Override
    public void getDetails(final int pos) {
        // Records which job stood at pos before sending, so the reply can find it even after the
        // list changes.
        pendingDetails.put(pos, state.allJobs.get(pos));
        viewModel.getDetails(state.academyId, state.userId, state.allJobs.get(pos).getId(), pos);

    }

    /**
     * The first row gets double top spacing plus bottom spacing. Every other row gets bottom
     * spacing only, so the gap between rows is one spacing.
     */
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mVerticalSpaceHeight * 2;
                outRect.bottom = mVerticalSpaceHeight;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    /**
     * Serializable so it can travel in intent extras, fragment arguments and saved state, which
     * requires the S_Job elements to serialize too. The fields are package-private and read
     * directly by the fragment.
     */
    public static class State implements Serializable {
        final long academyId;
        final long userId;
        List<S_Job> allJobs;

        public State(final long academyId, final long userId, final List<S_Job> allJobs) {
            this.academyId = academyId;
            this.userId = userId;
            this.allJobs = allJobs;
        }
    }
}
