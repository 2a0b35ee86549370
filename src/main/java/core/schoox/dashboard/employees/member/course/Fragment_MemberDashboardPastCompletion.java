/*
 * Loads one member's past completions for a course through ViewModel_MemberDashboardPastCompletion
 * and shows them in a list, or in an empty state, and saves external ids entered in the rows.
 * onCreateView reads the arguments and obtains the view model. onViewCreated then subscribes to
 * the error, loading, list and save-result LiveData before starting the fetch, so the observers
 * are in place for the first result. Save taps from the adapter return through
 * onSaveExternalListener, which forwards them to the view model.
 */
package core.schoox.dashboard.employees.member.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Completion;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.List;

public class Fragment_MemberDashboardPastCompletion extends Fragment implements Adapter_MembersDashboardPastCompletion.MembersCoursePastCompletionListener {


    private Context mContext;
    private long memberId;
    private long courseId;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RelativeLayout viewRoot;
    private RelativeLayout emptyState;
    private Button noPastCompletion;


    private Adapter_MembersDashboardPastCompletion adapter;
    private Application_Schoox application;
    private ViewModel_MemberDashboardPastCompletion viewModel;
    private int memberType;

    private Fragment_MemberDashboardPastCompletion thisFragment;
    private View rootView;

    public Fragment_MemberDashboardPastCompletion() {
    }


    /**
     * memberId and memberType are boxed, so passing null fails with a NullPointerException when
     * they are unboxed into the bundle.
     */
    public static Fragment_MemberDashboardPastCompletion newInstance(Long memberId, long courseId, Integer memberType) {

        Fragment_MemberDashboardPastCompletion fragment = new Fragment_MemberDashboardPastCompletion();

        Bundle args = new Bundle();
        // The keys "member", "courseId" and "memberType" must match the ones read in onCreateView.
        args.putLong("member", memberId);
        args.putLong("courseId", courseId);
        args.putInt("memberType", memberType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_members_dashboard_past_completion, container, false);

        if (getArguments() != null) {
            // Without arguments the fields keep their default 0, and 0 still passes the -1 check
            // in onViewCreated.
            memberId = getArguments().getLong("member");
            courseId = getArguments().getLong("courseId");
            memberType = getArguments().getInt("memberType");
        }
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.loading_bar);
        viewRoot = rootView.findViewById(R.id.root);

        emptyState = rootView.findViewById(R.id.empty_state);
        noPastCompletion = rootView.findViewById(R.id.no_lectures);
        noPastCompletion.setText(Utils.getMobileText("No past completions to show"));

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        application = (Application_Schoox) getActivity().getApplication();
        // Scoping the view model to this fragment keeps it, and its LiveData, across configuration
        // changes for the fragment's lifetime.
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardPastCompletion.class);
        thisFragment = this;

        return rootView;
    }

    @Override
    public void onSaveExternalListener(S_Completion completion, int position, String externalId) {
        Utils.log(externalId);

        // The third argument is the constant 3 rather than the memberType field; the course id and
        // the completion's id identify the record.
        viewModel.saveExternalId(application.getCurrentAcademy().getAcademyID(), memberId, 3, courseId, completion.getId(), externalId);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.errorCode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                // The code value is ignored: any error code shows the same generic error crouton.
                Utils.showErrorCrouton(getActivity());
            }
        });
        viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {

                // The progress bar and the content are shown in turn, so only one of them is
                // visible at a time.
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                viewRoot.setVisibility(!loading ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.dashboardPastCompletionLiveData.observe(getViewLifecycleOwner(), new Observer<List<S_Completion>>() {
            @Override
            public void onChanged(List<S_Completion> completions) {

                // The empty state is hidden first and shown again only for an empty list, so a
                // refill after an empty result clears it.
                emptyState.setVisibility(View.GONE);
                // if there are data
                if (!completions.isEmpty()) {
                    // set the adapter to the list

                    recyclerView.setVisibility(View.VISIBLE);
                    // Each new list builds a fresh adapter, which also resets any text already
                    // typed in the rows.
                    fillFields(completions);

                } else {
                    emptyState.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        viewModel.savePastCompletionLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                // A null code is ignored, only 0 shows the confirmation, and other codes show
                // nothing here.
                if (code == null) return;
                if (code == 0) {
                    // The snackbar anchors to the coordinator view in the host activity's layout,
                    // not in this fragment's view.
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.coordinator), Utils.getMobileText("External ID saved"), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        });


        // -1 is the activity's "no member" value. In that case nothing is fetched and the empty
        // state is shown directly.
        if (memberId != -1) {
            // Fetch the past completions of the member
           viewModel.fetchDashboardData(application.getCurrentAcademy().getAcademyID(), memberId, courseId, memberType);
        } else {
            progressBar.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
        }
    }

    private void fillFields(List<S_Completion> completions) {
            // thisFragment is this same fragment, passed as the listener that receives save taps.
            adapter = new Adapter_MembersDashboardPastCompletion(getContext(), completions, thisFragment);
            recyclerView.setAdapter(adapter);
    }
}
