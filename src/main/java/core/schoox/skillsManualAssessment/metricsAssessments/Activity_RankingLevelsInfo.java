/*
 * Fetches the ranking levels from the network and shows them in a list. onCreate sets the layout,
 * the title and the close button, and keeps the loading bar before it starts the request. The
 * request callbacks show and hide that bar and show an error message on failure. On success they
 * parse the JSON response and pass its custom level ratings to a new adapter.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_RankingLevelsInfo extends SchooxActivity {

    private ProgressBar loadingBar;

    private void getRankingLevels() {
        new Network_MetricsAssessments.GetRankingLevels(new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String response) {
                Utils.showErrorCrouton(Activity_RankingLevelsInfo.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Response_RankingLevelsInfo responseRankingLevelsInfo = Response_RankingLevelsInfo.fromJSON(response);
                setData(responseRankingLevelsInfo);
            }
        }).execute();
    }

    /**
     * Builds a new adapter and layout manager each time it runs. The list is made visible only
     * here, once data has arrived.
     */
    private void setData(Response_RankingLevelsInfo rankingLevelsInfo) {
        Adapter_RankingLevelsInfo adapter = new Adapter_RankingLevelsInfo();
        adapter.setData(rankingLevelsInfo.getCustomLevelRatings());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ranking_levels_info);

        initializeActionBar(Utils.getMobileText("Ranking Level Info"));
        addXButton();

        // This must be assigned before getRankingLevels runs, because the onWaiting callback shows
        // this bar.
        loadingBar = findViewById(R.id.loading_bar);

        getRankingLevels();
    }

}
