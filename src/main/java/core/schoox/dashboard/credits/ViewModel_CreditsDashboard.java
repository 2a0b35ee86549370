package core.schoox.dashboard.credits;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.t_2;

/**
 * Holds one t_2 per request type. Every call of the same kind reports into the same t_2, and the
 * t_2 lives as long as this view model.
 */
public class ViewModel_CreditsDashboard extends AndroidViewModel {

    private t_2 getRulesDashboardLiveData;
    private t_2 getExportsRulesDashboardLiveData;
    private t_2 getRuleUsersLiveData;

    public ViewModel_CreditsDashboard(Application application) {
        super(application);

        getRulesDashboardLiveData = new t_2();
        getExportsRulesDashboardLiveData = new t_2();
        getRuleUsersLiveData = new t_2();
    }

    /**
     * Each call starts a new task. AsyncTask.execute runs tasks one after another on a single
     * background thread, so results arrive in call order.
     */
    public void getRuleUsers(String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, int cycle, long ruleId, String order) {
        Network_CreditsDashboard.GetRuleUsers getNews = new Network_CreditsDashboard.GetRuleUsers(getRuleUsersLiveData, sType, sAboveUnit, sUnit, sJob, search, offset, cycle, ruleId, order);
        getNews.execute();
    }

    public void getRulesDashboard(String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, int cycle) {
        Network_CreditsDashboard.GetRulesDashboard getNews = new Network_CreditsDashboard.GetRulesDashboard(getRulesDashboardLiveData, sType, sAboveUnit, sUnit, sJob, search, offset, cycle);
        getNews.execute();
    }

    /**
     * The export result goes to its own t_2, separate from the rules list.
     */
    public void exportExcelRulesDashboard(String sType, String sAboveUnit, String sUnit, String sJob, int cycle) {
        Network_CreditsDashboard.ExportRulesDashboard getNews = new Network_CreditsDashboard.ExportRulesDashboard(getExportsRulesDashboardLiveData, sType, sAboveUnit, sUnit, sJob, cycle);
        getNews.execute();
    }

    public t_2 getRulesDashboardLiveData() {
        return getRulesDashboardLiveData;
    }

    public t_2 getExportsRulesDashboardLiveData() {
        return getExportsRulesDashboardLiveData;
    }

    public t_2 getRuleUsersLiveData() {
        return getRuleUsersLiveData;
    }
}
