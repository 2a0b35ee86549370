/*
 * Keeps one LiveData for badge responses across activity recreation; each loadBadges call starts a
 * new network task that posts its result into that same LiveData.
 */
package core.schoox.award_badges;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class ViewModel_AwardBadges  extends AndroidViewModel {
	private MutableLiveData getBadgesLiveData = new MutableLiveData();

	public ViewModel_AwardBadges(Application application) {
		super(application);
	}

	public MutableLiveData getBadgesLiveData() {
		return getBadgesLiveData;
	}

	public void loadBadges(String search, int start, int dropDown, long academyId){
		new Network_AwardBadges.GetAwardBadges(getBadgesLiveData, search, start, dropDown, academyId).execute();
	}
}
