/*
 * Shows the onboarding dashboard list for one academy. newInstance stores a State holding the
 * academy ID. onCreate restores that State and gets the ViewModel. onCreateView builds the adapter
 * and asks the ViewModel to fetch data using the academy's default dropdown filters. onViewCreated
 * observes the result, fills the adapter or shows an error, and a tapped row opens the profile
 * activity.
 */
package core.schoox.dashboard.onboarding;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_OnBoardingProfileDashboard;
import core.schoox.dashboard.onboarding.model.S_OnboardingInfo;
import core.schoox.dashboard.onboarding.profile.Activity_OnBoardingProfile;
import core.schoox.databinding.FragmentOnBoardingDashboardBinding;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Fragment_OnBoardingDashboard extends Fragment implements Adapter_OnBoardingDashboard.ActionListener {
    /**
     * The same key is used for the creation arguments and for saved state.
     */
    private static final String STATE = "state";
    private State state;
    private View rootView;
    private Adapter_OnBoardingDashboard adapter;
    private RecyclerView mRecyclerView;
    private ViewModel_OnBoardDashboard viewModel;

    private void initView(FragmentOnBoardingDashboardBinding dataBinding) {

        mRecyclerView = dataBinding.recyclerView;
        adapter = new Adapter_OnBoardingDashboard();
        mRecyclerView.setAdapter(adapter);
        // The fragment receives row taps through onOpenProfile.
        adapter.setActionListener(this);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManagerTopics = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManagerTopics);

        // Lets binding expressions in the layout read the ViewModel.
        dataBinding.setViewModel(viewModel);

        S_PreSetValues s_preSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        // This runs on every view creation, including after rotation. Each call pushes new
        // arguments, and switchMap answers them with a fresh network request.
        viewModel.getOnBoardingInfo(state.academyId, s_preSetValues.getsType(), s_preSetValues.getsAboveUnit(), s_preSetValues.getsUnit(), s_preSetValues.getsJob());

    }


    public static Fragment_OnBoardingDashboard newInstance(State state) {
        Fragment_OnBoardingDashboard fragment = new Fragment_OnBoardingDashboard();
        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, because onSaveInstanceState writes the same key.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);

        // Scoped to this fragment, so the ViewModel outlives configuration changes.
        ViewModelProvider viewModelProvider= new ViewModelProvider(this);
        viewModel = viewModelProvider.get(ViewModel_OnBoardDashboard.class);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentOnBoardingDashboardBinding dataBinding =
                DataBindingUtil.inflate(
                        inflater, R.layout.fragment_on_boarding_dashboard, container, false);

        rootView = dataBinding.getRoot();

        // Needed so that LiveData used in layout bindings updates the views.
        dataBinding.setLifecycleOwner(this);


        initView(dataBinding);
        return rootView;
    }

    @Override
    public void onOpenProfile(S_OnBoardingProfileDashboard profile) {
        Intent i = new Intent(getActivity(), Activity_OnBoardingProfile.class);
        Bundle bundle = new Bundle();
        bundle.putString("profileName", profile.getName());
        bundle.putString("profileId", profile.getId());
        bundle.putLong("lastUpdate", profile.getLastUpdate());
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tied to the view lifecycle, so the observer goes away with the view. The adapter already
        // exists by then, because onCreateView ran first. A null result, from a failed request or
        // from parsing, shows the error crouton.
        viewModel.getOnBoardingInfo().observe(getViewLifecycleOwner(), result -> {
            S_OnboardingInfo onboardingInfo = (S_OnboardingInfo) result;

            if (onboardingInfo != null) {
                // The flag is set before the list, so the refresh that setProfileList triggers
                // already sees it.
                adapter.setShowPerformance(onboardingInfo.isShowPerformance());
                adapter.setProfileList(onboardingInfo.getDetails().getObsList());
            } else {
                Utils.showErrorCrouton(getActivity());
            }

        });
    }

    /**
     * Serializable so it can be placed in a Bundle.
     */
    public static class State implements Serializable {
        final long academyId;

        public State(long academyId){
            this.academyId =academyId;
        }
    }

    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mHorizontalSpaceHeight;

        private HorizontalSpaceItemDecoration(int mHorizontalSpaceHeight) {
            this.mHorizontalSpaceHeight = mHorizontalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets the same inset on its left and right, and no top or bottom inset.
            outRect.right = outRect.left = mHorizontalSpaceHeight;
        }
    }


}
