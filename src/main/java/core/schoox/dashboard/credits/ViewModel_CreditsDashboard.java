/*
 * Starts credits dashboard requests and exposes where their results land. Each public call builds
 * a new task from Network_CreditsDashboard with the matching MutableLiveData and runs it.
 * Observers then read the text or null through the getters.
 */
package core.schoox.dashboard.credits;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds one MutableLiveData per request type. Every call of the same kind reports into the same MutableLiveData, and the
 * MutableLiveData lives as long as this view model.
 */
public class ViewModel_CreditsDashboard extends AndroidViewModel {

    private MutableLiveData getRulesDashboardLiveData;
    private MutableLiveData getExportsRulesDashboardLiveData;
    private MutableLiveData getRuleUsersLiveData;

    /**
     * The three MutableLiveData are created once here, so the getters return the same instance for
     * the whole life of the view model, and observers may attach before any request starts.
     */
    public ViewModel_CreditsDashboard(Application application) {
        super(application);

        getRulesDashboardLiveData = new MutableLiveData();
        getExportsRulesDashboardLiveData = new MutableLiveData();
        getRuleUsersLiveData = new MutableLiveData();
    }

    public void getRuleUsers(String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, int cycle, long ruleId, String order) {
        // Each call starts a new task and keeps no reference to it, so an earlier call is never
        // cancelled. Replies to overlapping calls reach getRuleUsersLiveData in the order they are
        // posted.
        Network_CreditsDashboard.GetRuleUsers getNews = new Network_CreditsDashboard.GetRuleUsers(getRuleUsersLiveData, sType, sAboveUnit, sUnit, sJob, search, offset, cycle, ruleId, order);
        getNews.execute();
    }

    /**
     * offset selects the page; search and the four filters are passed through unchanged.
     */
    public void getRulesDashboard(String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, int cycle) {
        Network_CreditsDashboard.GetRulesDashboard getNews = new Network_CreditsDashboard.GetRulesDashboard(getRulesDashboardLiveData, sType, sAboveUnit, sUnit, sJob, search, offset, cycle);
        getNews.execute();
    }

    /**
     * The export result goes to its own MutableLiveData, separate from the rules list.
     */
    public void exportExcelRulesDashboard(String sType, String sAboveUnit, String sUnit, String sJob, int cycle) {
        Network_CreditsDashboard.ExportRulesDashboard getNews = new Network_CreditsDashboard.ExportRulesDashboard(getExportsRulesDashboardLiveData, sType, sAboveUnit, sUnit, sJob, cycle);
        getNews.execute();
    }

    /**
     * Raw type: observers receive an Object that is either a String or null.
     */
    public MutableLiveData getRulesDashboardLiveData() {
        return getRulesDashboardLiveData;
    }

    public MutableLiveData getExportsRulesDashboardLiveData() {
        return getExportsRulesDashboardLiveData;
    }

    public MutableLiveData getRuleUsersLiveData() {
        return getRuleUsersLiveData;
    }
}
