/*
 * Binds the onboarding dashboard layout to a ViewModel_OnBoardDashboard, refreshing its views
 * whenever the view model is replaced or one of its two observed LiveData values changes. Setting
 * the view model, or a LiveData update arriving through onFieldChange, sets bits in mDirtyFlags
 * and asks for a rebind. executeBindings then reads those bits to decide which groups of views to
 * recompute. The loading flag switches between the progress bar and the content layout. The
 * onboarding info supplies the counts, percentages, progress values and visibility of the
 * performance and list views.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.dashboard.onboarding.ViewModel_OnBoardDashboard;
import core.schoox.dashboard.onboarding.model.S_Aggregates;
import core.schoox.dashboard.onboarding.model.S_Details;
import core.schoox.dashboard.onboarding.model.S_DetailsStats;
import core.schoox.dashboard.onboarding.model.S_OnBoardingItem;
import core.schoox.dashboard.onboarding.model.S_OnboardingInfo;
import core.schoox.utils.Adapter_Binding;

import java.util.List;

public class FragmentOnBoardingDashboardBindingImpl extends FragmentOnBoardingDashboardBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to array slots 19 to 41 for views with no bound expression; slots 0 to 18 hold
     * the root and the views that carry bindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_scroll_view, 19);
        sViewsWithIds.put(R.id.all_profiles_parent_linear_layout, 20);
        sViewsWithIds.put(R.id.parent_linear_layout, 21);
        sViewsWithIds.put(R.id.linear_layout, 22);
        sViewsWithIds.put(R.id.body_linear_layout, 23);
        sViewsWithIds.put(R.id.labels_relative_layout, 24);
        sViewsWithIds.put(R.id.labels_average_completion_relative_layout, 25);
        sViewsWithIds.put(R.id.labels_average_completion_view, 26);
        sViewsWithIds.put(R.id.labels_avg_skills_view, 27);
        sViewsWithIds.put(R.id.values_relative_layout, 28);
        sViewsWithIds.put(R.id.values_average_completion_bg_progress_bar, 29);
        sViewsWithIds.put(R.id.avg_members_card_view, 30);
        sViewsWithIds.put(R.id.avg_members_parent_relative_layout, 31);
        sViewsWithIds.put(R.id.avg_members_image_view, 32);
        sViewsWithIds.put(R.id.third_row_linear_layout, 33);
        sViewsWithIds.put(R.id.on_boarding_profiles_card_view, 34);
        sViewsWithIds.put(R.id.on_boarding_profiles_parent_relative_layout, 35);
        sViewsWithIds.put(R.id.on_boarding_profiles_image_view, 36);
        sViewsWithIds.put(R.id.avg_on_boarding_time_card_view, 37);
        sViewsWithIds.put(R.id.avg_on_boarding_time_parent_relative_layout, 38);
        sViewsWithIds.put(R.id.avg_on_boarding_time_image_view, 39);
        sViewsWithIds.put(R.id.avg_on_boarding_time_values_parent_relative_layout, 40);
        sViewsWithIds.put(R.id.shadow, 41);
    }

    /**
     * Bits: 0x1 loading LiveData changed, 0x2 onboarding info changed, 0x4 view model replaced,
     * 0x8 full refresh of the constant labels. The starting value of -1 is replaced by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    public FragmentOnBoardingDashboardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills a 42-slot array, which the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private FragmentOnBoardingDashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed LiveData slots, matching registrations 0 and 1 and the
        // two onFieldChange cases; each cast must follow the parameter order of the super
        // constructor.
        super(bindingComponent, root, 2
            , (LinearLayout) bindings[20]
            , (CardView) bindings[30]
            , (ImageView) bindings[32]
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[31]
            , (TextView) bindings[11]
            , (CardView) bindings[37]
            , (ImageView) bindings[39]
            , (TextView) bindings[14]
            , (RelativeLayout) bindings[38]
            , (TextView) bindings[15]
            , (RelativeLayout) bindings[40]
            , (TextView) bindings[16]
            , (LinearLayout) bindings[23]
            , (TextView) bindings[3]
            , (RelativeLayout) bindings[25]
            , (TextView) bindings[2]
            , (View) bindings[26]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[5]
            , (View) bindings[27]
            , (LinearLayout) bindings[24]
            , (LinearLayout) bindings[22]
            , (ProgressBar) bindings[18]
            , (CardView) bindings[34]
            , (ImageView) bindings[36]
            , (TextView) bindings[12]
            , (RelativeLayout) bindings[35]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[21]
            , (RecyclerView) bindings[17]
            , (CoordinatorLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (NestedScrollView) bindings[19]
            , (View) bindings[41]
            , (LinearLayout) bindings[33]
            , (ProgressBar) bindings[29]
            , (ProgressBar) bindings[7]
            , (ProgressBar) bindings[8]
            , (ProgressBar) bindings[9]
            , (RelativeLayout) bindings[28]
            );
        // Views holding bound expressions have their layout tags cleared once they are mapped.
        this.avgMembersLabelTextView.setTag(null);
        this.avgMembersValueTextView.setTag(null);
        this.avgOnBoardingTimeLabelTextView.setTag(null);
        this.avgOnBoardingTimeValuesDayTextView.setTag(null);
        this.avgOnBoardingTimeValuesWeekTextView.setTag(null);
        this.labelsAverageCompletionOnTimeTextView.setTag(null);
        this.labelsAverageCompletionTextView.setTag(null);
        this.labelsAvgSkillsOnTimeTextView.setTag(null);
        this.labelsAvgSkillsRelativeLayout.setTag(null);
        this.labelsAvgSkillsTextView.setTag(null);
        this.loadingProgressBar.setTag(null);
        this.onBoardingProfilesLabelTextView.setTag(null);
        this.onBoardingProfilesValueTextView.setTag(null);
        this.recyclerView.setTag(null);
        this.rootCoordinatorLayout.setTag(null);
        this.rootRelativeLayout.setTag(null);
        this.valuesAverageCompletionProgressBar.setTag(null);
        this.valuesOnTimeBgProgressBar.setTag(null);
        this.valuesOnTimeProgressBar.setTag(null);
        setRootTag(root);
        // Queues the first full binding so every view is filled before any data arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x8 is enough, because every group mask tested in executeBindings
                // (0xd, 0xe, 0x8) contains that bit, so the whole screen is recomputed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only BR.viewModel is accepted; any other id returns false, and an object of the wrong
        // type fails at the cast.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ViewModel_OnBoardDashboard) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ViewModel_OnBoardDashboard ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is part of both 0xd and 0xe, so a new view model makes both LiveData sources be
            // read and registered again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; returning true tells the
        // base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInitialLoadingLiveData((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelOnBoardingInfo((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelInitialLoadingLiveData(MutableLiveData ViewModelInitialLoadingLiveData, int fieldId) {
        // A LiveData value change arrives as BR._all; any other field id is ignored and leaves the
        // flags untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOnBoardingInfo(LiveData ViewModelOnBoardingInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during binding
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewModel_OnBoardDashboard viewModel = mViewModel;
        LiveData viewModelInitialLoadingLiveData = null;
        Boolean viewModelInitialLoadingLiveDataGetValue = null;
        boolean notInitialLoading = false;
        LiveData viewModelOnBoardingInfo = null;
        S_OnboardingInfo viewModelOnBoardingInfoGetValue = null;
        S_Details details = null;
        S_Aggregates aggregates = null;
        S_DetailsStats stats = null;
        List<S_OnBoardingItem> onBoardingItemList = null;
        boolean showPerformance = false;
        boolean onBoardingItemListEmpty = false;
        boolean recyclerVisible = false;
        int days = 0;
        int weeks = 0;
        int onboardings = 0;
        int employees = 0;
        double training = 0;
        double trainingOnTime = 0;
        double assessments = 0;
        double assessmentsOnTime = 0;
        int trainingProgress = 0;
        int assessmentsProgress = 0;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers the loading LiveData, a replaced view model and a full refresh.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read ViewModel.initialLoadingLiveData
                    viewModelInitialLoadingLiveData = viewModel.getInitialLoadingLiveData();
                }
                // Registering on each pass, null included, keeps slot 0 pointed at the current
                // view model's LiveData.
                updateLiveDataRegistration(0, viewModelInitialLoadingLiveData);

                // A null value stays null for the loading bar, but safeUnbox turns it into false,
                // so notInitialLoading becomes true and the content layout is shown.
                if (viewModelInitialLoadingLiveData != null) {
                    // read ViewModel.initialLoadingLiveData.getValue()
                    viewModelInitialLoadingLiveDataGetValue = (Boolean) viewModelInitialLoadingLiveData.getValue();
                }

                // read !ViewModel.initialLoadingLiveData.getValue()
                notInitialLoading = !ViewDataBinding.safeUnbox(viewModelInitialLoadingLiveDataGetValue);
            }
            // 0xe covers the onboarding info, a replaced view model and a full refresh.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read ViewModel.onBoardingInfo
                    viewModelOnBoardingInfo = viewModel.getOnBoardingInfo();
                }
                updateLiveDataRegistration(1, viewModelOnBoardingInfo);

                if (viewModelOnBoardingInfo != null) {
                    // read ViewModel.onBoardingInfo.getValue()
                    viewModelOnBoardingInfoGetValue = (S_OnboardingInfo) viewModelOnBoardingInfo.getValue();
                }

                // Each missing level of the info, details, aggregates and stats chain leaves its
                // values at 0, false or null instead of failing.
                if (viewModelOnBoardingInfoGetValue != null) {
                    details = viewModelOnBoardingInfoGetValue.getDetails();
                    aggregates = viewModelOnBoardingInfoGetValue.getAggregates();
                    showPerformance = viewModelOnBoardingInfoGetValue.isShowPerformance();
                    onBoardingItemList = viewModelOnBoardingInfoGetValue.getOnBoardingItemList();
                }

                if (details != null) {
                    stats = details.getStats();
                }

                if (aggregates != null) {
                    days = aggregates.getDays();
                    weeks = aggregates.getWeeks();
                    onboardings = aggregates.getOnboardings();
                }

                // A null list counts as not empty, so recyclerVisible is true; only a present but
                // empty list hides the recycler.
                onBoardingItemListEmpty = onBoardingItemList != null ? onBoardingItemList.isEmpty() : false;

                if (stats != null) {
                    trainingOnTime = stats.getTrainingOnTime();
                    assessmentsOnTime = stats.getAssessmentsOnTime();
                    employees = stats.getEmployees();
                    assessments = stats.getAssessments();
                    training = stats.getTraining();
                }

                recyclerVisible = !onBoardingItemListEmpty;
                // The casts truncate: an assessments value of 72.9 puts the bar at 72, while the
                // text view shows the full double.
                assessmentsProgress = (int) assessments;
                trainingProgress = (int) training;
            }
        }
        // These labels never change with data, so they are written only on a full refresh from
        // invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            Adapter_Binding.replaceDefaultLabelForBrand(this.avgMembersLabelTextView, "Average Onboarding Employees", "Average Transitioned Employees");
            Adapter_Binding.replaceDefaultLabelForBrand(this.avgOnBoardingTimeLabelTextView, "Average Onboarding Time", "Average Transition Time");
            Adapter_Binding.replaceDefaultLabelForBrand(this.onBoardingProfilesLabelTextView, "Onboarding Profiles", "Transition Profiles");
        }
        // The value views are rewritten on the info, view model or full-refresh bit; a change to
        // the loading flag alone skips them.
        if ((dirtyFlags & 0xeL) != 0) {
            Adapter_Binding.labelValuePercent(this.avgMembersValueTextView, null, null, employees, null);
            Adapter_Binding.labelValuePercent(this.avgOnBoardingTimeValuesDayTextView, "Days", ":", days, null);
            Adapter_Binding.labelValuePercent(this.avgOnBoardingTimeValuesWeekTextView, "Weeks", ":", weeks, null);
            Adapter_Binding.labelValueDouble(this.labelsAverageCompletionOnTimeTextView, "On time", ":", Double.valueOf(trainingOnTime), "%");
            Adapter_Binding.labelValueDouble(this.labelsAverageCompletionTextView, "Avg. Training Completion", null, Double.valueOf(training), "%");
            Adapter_Binding.labelValueDouble(this.labelsAvgSkillsOnTimeTextView, "On time", ":", Double.valueOf(assessmentsOnTime), "%");
            // showPerformance drives the assessment row and its two progress bars together.
            Adapter_Binding.visibleGone(this.labelsAvgSkillsRelativeLayout, showPerformance);
            Adapter_Binding.labelValueDouble(this.labelsAvgSkillsTextView, "Avg. Metric Assessment", null, Double.valueOf(assessments), "%");
            Adapter_Binding.labelValuePercent(this.onBoardingProfilesValueTextView, null, null, onboardings, null);
            Adapter_Binding.visibleGone(this.recyclerView, recyclerVisible);
            this.valuesAverageCompletionProgressBar.setProgress(trainingProgress);
            Adapter_Binding.visibleGone(this.valuesOnTimeBgProgressBar, showPerformance);
            // The assessment progress is set even when showPerformance is false and the bar is
            // hidden.
            this.valuesOnTimeProgressBar.setProgress(assessmentsProgress);
            Adapter_Binding.visibleGone(this.valuesOnTimeProgressBar, showPerformance);
        }
        // The loading bar and the content layout take opposite values from the same LiveData read.
        if ((dirtyFlags & 0xdL) != 0) {
            Adapter_Binding.visibleGone(this.loadingProgressBar, viewModelInitialLoadingLiveDataGetValue);
            Adapter_Binding.visibleGone(this.rootRelativeLayout, notInitialLoading);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.initialLoadingLiveData
        flag 1 (0x2L): viewModel.onBoardingInfo
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
