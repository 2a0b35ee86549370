/*
 * Keeps the dashboard's request state across configuration changes. Callers push filter arguments
 * through getOnBoardingInfo. switchMap turns each set of arguments into a new network LiveData and
 * exposes it as onBoardingInfo, dropping the previous source, so only the latest request's result
 * reaches observers. The initial-loading flag is raised for each request and cleared when a result
 * passes through.
 */
package core.schoox.dashboard.onboarding;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.dashboard.onboarding.model.S_OnboardingInfo;

public class ViewModel_OnBoardDashboard extends AndroidViewModel {

    /**
     * Holds the latest filter arguments and is the switchMap source.
     */
    private final MutableLiveData inputOnBoardDashboard;
    private final MutableLiveData initialLoadingLiveData;
    private LiveData onBoardingInfo;


    public LiveData getOnBoardingInfo() {
        return this.onBoardingInfo;
    }

    public void getOnBoardingInfo(final long academyId, final String type, final String aboveUnit, final String unit, final String job) {
        // The flag is posted, which is asynchronous, while the input is set synchronously;
        // setValue means this must be called on the main thread.
        initialLoadingLiveData.postValue(true);
        inputOnBoardDashboard.setValue(new OnBoardDashboardDashboardArguments(academyId,type,aboveUnit,unit,job));
    }

    public ViewModel_OnBoardDashboard(Application application) {
        super(application);
        inputOnBoardDashboard = new MutableLiveData();
        initialLoadingLiveData = new MutableLiveData();
        // Starts as true, so the screen counts as loading before any request.
        initialLoadingLiveData.setValue(true);


        // each new set of filters triggers a new request; the loading flag is cleared once its result arrives
        onBoardingInfo = Transformations.switchMap(inputOnBoardDashboard, new Function1<OnBoardDashboardDashboardArguments, LiveData<S_OnboardingInfo>>() {
            @Override
            public LiveData<S_OnboardingInfo> invoke(OnBoardDashboardDashboardArguments args) {
                // The map runs only while onBoardingInfo has an active observer, so the loading
                // flag is cleared only while the result is observed. It is cleared for null
                // results too.
                return Transformations.map(
                        Network_OnBoardingDashboard.getOnBoardingsInfographics(args.academyId,args.sType,args.sAboveUnit,args.sUnit,args.sJob),
                        new Function1<S_OnboardingInfo, S_OnboardingInfo>(){

                            @Override
                            public S_OnboardingInfo invoke(S_OnboardingInfo info) {
                                initialLoadingLiveData.postValue(false);
                                return info;
                            }
                        });
            }
        });

    }


    public MutableLiveData getInitialLoadingLiveData() {
        return this.initialLoadingLiveData;
    }


    public MutableLiveData getInputOnBoardDashboard() {
        return this.inputOnBoardDashboard;

    }

    /**
     * Immutable bundle of one request's academy ID and filter values.
     */
    private class OnBoardDashboardDashboardArguments {
        private final long academyId;
        private final String sType;
        private final String sAboveUnit;
        private final String sUnit;
        private final String sJob;



        OnBoardDashboardDashboardArguments(final long academyId, final String type, final String aboveUnit, final String unit, final String job) {
            this.academyId = academyId;
            this.sType = type;
            this.sAboveUnit = aboveUnit;
            this.sUnit = unit;
            this.sJob = job;

        }

    }


}
