/*
 * Shows one user's badge levels, either system badges or game badges as chosen by the GAME_BADGES
 * extra. onCreate reads ids and flags from the saved state, or from the launch intent the first
 * time, and builds the adapter. onResume then either rebinds levels it already holds or starts
 * GetData. GetData fetches a JSON array on a background thread and parses it into
 * S_SystemBadgeLevels on the UI thread before calling refresh. The levels are saved in
 * onSaveInstanceState, so recreating the screen does not fetch again, and the adapter's how-to
 * callback opens Activity_HowToEarnCredits for a game.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONArray;

public class Activity_SystemBadges extends SchooxActivity implements Adapter_SystemBadges.ActionListener {
    private static final String LEVELS = "level";
    public static final String ARG_ACADEMY_ID = "acadId";
    public static final String USER_ID = "userId";
    public static final String GAME_BADGES = "games";


    private RecyclerView recyclerView;
    private Adapter_SystemBadges adapter;
    private ArrayList<S_SystemBadgeLevels> levels;
    private long userId;
    private long acadId;
    private boolean showGameBadges;
    private ProgressBar loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_system_badges);
        // Saved state takes priority, so a recreated activity keeps the levels it had already
        // loaded; on first launch the intent extras supply the ids.
        parseState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

        if (showGameBadges)
            initializeActionBar(Utils.getMobileText("Game Badges"));
        else
            initializeActionBar(Utils.getMobileText("System Badges"));

        loader = findViewById(R.id.loader);

        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is told whether the profile belongs to the signed-in user by comparing the
        // ids.
        adapter = new Adapter_SystemBadges(this, userId == Application_Schoox.getInstance().getStoredUserId());
        recyclerView.setAdapter(adapter);
    }

    private void parseState(Bundle savedInstanceState) {
        // Intent extras never carry LEVELS, so on first launch this yields null, which onResume
        // reads as "fetch needed".
        levels = (ArrayList<S_SystemBadgeLevels>) savedInstanceState.getSerializable(LEVELS);
        userId = savedInstanceState.getLong(USER_ID);
        // -1 means no explicit academy; GetData then substitutes the current academy for game
        // badges.
        acadId = savedInstanceState.getLong(ARG_ACADEMY_ID, -1);
        showGameBadges = savedInstanceState.getBoolean(GAME_BADGES, false);
    }

    @Override
    public void onHowToClick(long gameId) {
        Intent intent = new Intent(this, Activity_HowToEarnCredits.class);
        intent.putExtra("gameId", gameId);
        startActivity(intent);
    }

    private void refresh(ArrayList<S_SystemBadgeLevels> levels) {
        this.levels = levels;
        adapter.setItems(levels);
        adapter.notifyDataSetChanged();
    }

    private void showProgressBar(boolean show) {
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Non-null levels come from saved state or an earlier fetch, so the list is rebound
        // without a network call.
        if (levels != null) {
            adapter.setItems(levels);
            adapter.notifyDataSetChanged();
        } else {
            // An empty list is set before fetching, so an onResume that comes while the task is
            // still running rebinds that list instead of starting a second request.
            levels = new ArrayList<>();
            showProgressBar(true);
            addTask(new GetData(userId, acadId).execute());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the last fetch failed, levels is null here, so a recreated screen fetches again.
        outState.putSerializable(LEVELS,  levels);
        outState.putLong(USER_ID, userId);
        outState.putLong(ARG_ACADEMY_ID, acadId);
        outState.putBoolean(GAME_BADGES, showGameBadges);
    }

    /**
     * The ids are fixed when the task is built, but showGameBadges is read from the activity while
     * the task runs.
     */
    private class GetData extends AsyncTask<String, Void, String> {
        private final long userId;
        private final long acadId;

        @Override
        protected String doInBackground(String... strings) {
            String url;
            if(showGameBadges) {
                // Without an explicit academy, the current one is used
                long academyId = acadId == -1 ? Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() : acadId;
                url = Utils.proxyDomain + "mobile/profile.php?action=get_badges_games&userId=" + userId + "&acadId=" + academyId;
            } else{
                // The system badge request sends only the user id; the academy is not used.
                url = Utils.proxyDomain + "mobile/profile.php?action=get_badges_system&userId=" + userId;
            }

            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            final Activity_SystemBadges instance = Activity_SystemBadges.this;
            try {
                ArrayList<S_SystemBadgeLevels> levels = new ArrayList<>();
                JSONArray ja = new JSONArray(response);
                for (int i = 0; i < ja.length(); i++)
                    levels.add(S_SystemBadgeLevels.fromJSON(ja.getJSONObject(i), showGameBadges, i));
                refresh(levels);
                showProgressBar(false);
                if (response == null)Utils.showErrorCrouton(instance);

            } catch (Exception e) {
                Utils.log(e);
                // Any parse or bind failure sets levels back to null, so the next onResume retries
                // the fetch instead of showing a partial list.
                instance.levels = null;
                showProgressBar(false);
                Utils.showErrorCrouton(instance);
            }
        }

        @Override
        protected void onCancelled() {
            // Without this, a cancelled task would leave the loader spinning, since onPostExecute
            // is not called after cancellation.
            showProgressBar(false);
            super.onCancelled();
        }

        public GetData(long userId, long acadId) {
            this.userId = userId;
            this.acadId = acadId;
        }
    }
}
