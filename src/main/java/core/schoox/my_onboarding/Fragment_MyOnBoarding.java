/*
 * Shows a summary of the current user's onboarding profiles, with aggregate averages at the top
 * and a grid of per-profile cards below. The ViewModel is created in onAttach, bound to the layout
 * in onCreateView, and observed in onViewCreated just before the fetch starts, so every emitted
 * result, null included, reaches setData. setData fills the header views and builds a new
 * Adapter_MyOnBoarding on each emission. Card taps come back through onItemSelected, which opens
 * the profile screen.
 */
package core.schoox.my_onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.databinding.FragmentMyOnboardingBinding;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.text.DecimalFormat;

public class Fragment_MyOnBoarding extends SchooxFragment implements Adapter_MyOnBoarding.ActionListener {

    private View rootView;
    /**
     * Copied from the response's isMore flag each time setData receives a non-null result.
     */
    private boolean hasMore = false;
    private FragmentMyOnboardingBinding binding;
    /**
     * Drops trailing zeros and keeps at most two decimals, so 87.456 shows as "87.46" and 50.0 as
     * "50".
     */
    private DecimalFormat format = new DecimalFormat("0.##");

    private ViewModel_MyOnBoarding viewModel;

    private Adapter_MyOnBoarding adapter;
    /**
     * Scroll listener compares the total item count with the last visible position plus this many
     * items.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    private GridLayoutManager layoutManager = null;

    /**
     * Kept as a field so the span-size lookup reads the value chosen in setData: 2 in tablet mode,
     * otherwise 1.
     */
    private int spanCount;

    /**
     * Starts with the spinner shown and the content hidden; setData reverses this once the first
     * result arrives.
     */
    private void initializeUi() {
        binding.loadingProgressBar.setVisibility(View.VISIBLE);
        binding.rootRelativeLayout.setVisibility(View.GONE);

        // application variant 5 labels onboarding as "transition"
        if (Utils.getApplication(Application_Schoox.getInstance()) == 5) {
            binding.onBoardingProfilesLabelTextView.setText(Utils.getMobileText("Transition Profiles"));
            binding.avgOnBoardingTimeLabelTextView.setText(Utils.getMobileText("Average Transition Time"));
        } else {
            binding.onBoardingProfilesLabelTextView.setText(Utils.getMobileText("Onboarding Profiles"));
            binding.avgOnBoardingTimeLabelTextView.setText(Utils.getMobileText("Average Onboarding Time"));
        }

    }

    /**
     * Arguments bundle is empty; the fragment reads no arguments.
     */
    public static Fragment_MyOnBoarding newInstance() {

        Bundle args = new Bundle();

        Fragment_MyOnBoarding fragment = new Fragment_MyOnBoarding();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called for every LiveData emission, so views, adapter and layout manager are rebuilt each
     * time. The spinner is hidden in all cases, and a null result only shows the error crouton,
     * leaving the content hidden.
     */
    private void setData(S_AllUserOnBoardings allUserOnBoardings) {
        binding.loadingProgressBar.setVisibility(View.GONE);
        if (allUserOnBoardings != null) {
            hasMore = allUserOnBoardings.isMore();
            binding.rootRelativeLayout.setVisibility(View.VISIBLE);

            // The assessment label block and both assessment progress bars are shown or hidden
            // together.
            if(allUserOnBoardings.isShowAssessments()){
                binding.labelsAvgSkillsRelativeLayout.setVisibility(View.VISIBLE);
                binding.valuesOnTimeProgressBar.setVisibility(View.VISIBLE);
                binding.valuesOnTimeBgProgressBar.setVisibility(View.VISIBLE);

                StringBuilder builder = new StringBuilder(Utils.getMobileText("Avg. Metric Assessment:")).append(" " +
                        format.format(allUserOnBoardings.getTotalRequestAssessmentCompleted()) + "%");
                binding.labelsAvgSkillsTextView.setText(builder.toString());

                StringBuilder builder1 = new StringBuilder(Utils.getMobileText("On time:")).append(" " +
                        format.format(allUserOnBoardings.getTotalRequestAssessmentOnTimeCompleted()) + "%");
                binding.labelsAvgSkillsOnTimeTextView.setText(builder1.toString());
                // The int cast truncates, so 66.9 fills the bar to 66 while the text reads
                // "66.9%".
                binding.valuesOnTimeProgressBar.setProgress((int) allUserOnBoardings.getTotalRequestAssessmentCompleted());
            }else{
                binding.labelsAvgSkillsRelativeLayout.setVisibility(View.GONE);
                binding.valuesOnTimeProgressBar.setVisibility(View.GONE);
                binding.valuesOnTimeBgProgressBar.setVisibility(View.GONE);
            }

            StringBuilder builder = new StringBuilder(Utils.getMobileText("Avg. Training Completion:")).append(" " +
                    format.format(allUserOnBoardings.getTotalTrainingCompleted()) + "%");
            binding.labelsAverageCompletionTextView.setText(builder.toString());

            StringBuilder builder1 = new StringBuilder(Utils.getMobileText("On time:")).append(" " +
                    format.format(allUserOnBoardings.getTotalTrainingOnTimeCompleted()) + "%");
            binding.labelsAverageCompletionOnTimeTextView.setText(builder1.toString());
            binding.valuesAverageCompletionProgressBar.setProgress((int) allUserOnBoardings.getTotalTrainingCompleted());

            binding.onBoardingProfilesValueTextView.setText(String.valueOf(allUserOnBoardings.getTotalOnBoardings()));

            binding.avgOnBoardingTimeValuesDayTextView.setText(String.format(Utils.getMobileText("Days: %d"), allUserOnBoardings.getAverageDaysDuration()));



            // A null or empty list hides only the grid; the summary figures above stay visible.
            if (allUserOnBoardings.getOnBoardings() != null && !allUserOnBoardings.getOnBoardings().isEmpty()) {
                binding.recyclerView.setVisibility(View.VISIBLE);

                // The binding exposes a non-null tabletMode view only in the layout variant that
                // has it, and that choice sets the column count below.
                boolean isTablet = binding.tabletMode != null;

                adapter = new Adapter_MyOnBoarding(this, allUserOnBoardings.isShowAssessments());
                binding.recyclerView.setAdapter(adapter);

                spanCount = isTablet ? 2 : 1;

                layoutManager = new GridLayoutManager(getContext(), spanCount);

                // Each data card takes one column, while a loader row at the end spans the full
                // row. For example, with 2 columns, 7 items and loading on, the count is 8 and
                // position 7 gets span 2.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.isLoading() && position == adapter.getItemCount() - 1 ?
                                spanCount : 1;
                    }
                });

                binding.recyclerView.setLayoutManager(layoutManager);

                GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount,
                        Utils.dp(getContext(), 6), true);

                // Without this check, each later emission would add another spacing decoration and
                // the gaps would grow.
                if (binding.recyclerView.getItemDecorationCount() == 0) {
                    binding.recyclerView.addItemDecoration(itemDecoration);
                }

                // Removes the listener added by an earlier emission so only one is active.
                binding.recyclerView.clearOnScrollListeners();
                binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    /**
                     * Callback method to be invoked when the RecyclerView has been scrolled. This will be
                     * called after the scroll has completed.
                     * <p>
                     * This callback will also be called if visible item range changes after a layout
                     * calculation. In that case, dx and dy will be 0.
                     *
                     * @param recyclerView The RecyclerView which scrolled.
                     * @param dx           The amount of horizontal scroll.
                     * @param dy           The amount of vertical scroll.
                     */
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        if ((totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)) && !adapter.isLoading()) {
                        }
                    }
                });

                // Loading is cleared before the list is handed over, so getItemCount equals the
                // list size and no position maps to the loader row.
                adapter.setLoading(false);
                adapter.setData(allUserOnBoardings.getOnBoardings());
            } else {
                binding.recyclerView.setVisibility(View.GONE);
            }
        } else {
            Utils.showErrorCrouton(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Scoped to this fragment, so the same ViewModel and its LiveData outlive the fragment's
        // view.
        viewModel = new ViewModelProvider(this).get(ViewModel_MyOnBoarding.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_onboarding,
                container, false);

        rootView = binding.getRoot();

        // Gives the layout's binding expressions access to the ViewModel.
        binding.setViewModel(viewModel);

        initializeUi();

        return rootView;
    }

    @Override
    public void onItemSelected(S_OnBoardingItem onBoardingItem) {
        // Passes the tapped profile's title and id to the profile screen under the keys
        // "onBoardingTitle" and "onBoardingId".
        Intent intent = new Intent(getActivity(), Activity_MyOnBoardingProfile.class);
        Bundle bundle = new Bundle();
        bundle.putString("onBoardingTitle", onBoardingItem.getOnBoardingTitle());
        bundle.putString("onBoardingId", onBoardingItem.getOnBoardingId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the binding observe LiveData only while this view exists.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and a
        // recreated view registers its own.
        viewModel.getAllUserOnBoardingsLiveData().observe(getViewLifecycleOwner(),
                new Observer<S_AllUserOnBoardings>() {
                    @Override
                    public void onChanged(S_AllUserOnBoardings allUserOnBoardings) {
                        setData(allUserOnBoardings);
                    }
                });
        // Runs on every view creation, so each new view triggers a fresh fetch.
        viewModel.getAllUserOnBoardings();
    }
}
