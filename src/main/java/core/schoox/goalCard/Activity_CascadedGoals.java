/*
 * Shows the cascaded goals handed in by the caller, in one column with dividers on phones or a
 * two-column spaced grid on tablets. The list is kept in the goals field and saved in the instance
 * state, so changes survive rotation. Two local broadcast receivers, registered in onCreate and
 * removed in onDestroy, update a goal's progress or remove a deleted goal in that list and then
 * refresh the adapter. Tapping a goal opens the goal card screen with its id, title and the view
 * type.
 */
package core.schoox.goalCard;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.goalListing.S_GoalCascaded;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class Activity_CascadedGoals extends SchooxActivity implements Adapter_CascadedGoals.ActionListener {

    private RecyclerView recyclerView;
    private Adapter_CascadedGoals adapter;

    /**
     * Decided by whether the inflated layout contains a tablet_mode view, not by a device check.
     */
    private boolean tabletMode;

    /**
     * Used both as the intent extra key and as the saved-state key.
     */
    public static final String CASCADED_GOALS = "cascaded_goals";
    public static final String VIEW_TYPE = "view_type";

    private String viewType;
    //watchful of rotation
    private ArrayList<S_GoalCascaded> goals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets may rotate, which is why the goals list is saved.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_cascaded_goals);

        // Receivers are registered before goals is read; both handlers check goals for null and do
        // nothing if it is still unset.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateGoalsListAfterUpdateStatus, new IntentFilter("updateGoalsListAfterUpdateStatus"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateGoalsListAfterDeleteGoal, new IntentFilter("updateGoalsListAfterDeleteGoal"));

        // On recreation the saved list is used instead of the intent's, so edits made by the
        // receivers are kept.
        if (savedInstanceState == null) {
            goals = (ArrayList<S_GoalCascaded>) getIntent().getSerializableExtra(CASCADED_GOALS);
            viewType = getIntent().getExtras().getString(VIEW_TYPE, "");
        } else {
            goals = (ArrayList<S_GoalCascaded>) savedInstanceState.getSerializable(CASCADED_GOALS);
            viewType = savedInstanceState.getString(VIEW_TYPE, "");
        }

        initializeActionBar(Utils.getMobileText("Cascaded Goals"));
        addXButton();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // tabletMode chooses between the grid-spacing decoration and the divider below.
        tabletMode = findViewById(R.id.tablet_mode) != null;

        adapter = new Adapter_CascadedGoals(this);
        recyclerView.setAdapter(adapter);

        int spanCount = tabletMode ? 2 : 1;
        // GridLayoutManager extends LinearLayoutManager, so getOrientation can feed the divider;
        // with span 1 it lays out like a plain vertical list.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (tabletMode) {
            GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(spanCount, Utils.dp(this, 6), true);
            recyclerView.addItemDecoration(gridSpacingItemDecoration);
        }
        else {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
            itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider_grey));
            recyclerView.addItemDecoration(itemDecoration);
        }

        adapter.setData(goals);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receivers are removed when the activity
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateGoalsListAfterUpdateStatus);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateGoalsListAfterDeleteGoal);
        super.onDestroy();
    }

    /**
     * Sends the removed goal's id under the action name reloadGoal for other local receivers.
     */
    private void reloadGoal(long id) {
        Intent i = new Intent("reloadGoal");
        Bundle extras = new Bundle();
        extras.putLong("goal_id", id);
        i.putExtras(extras);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    private BroadcastReceiver updateGoalsListAfterUpdateStatus = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A missing goal_id defaults to 0, which matches only a goal whose id is 0.
            long goal_id =  intent.getExtras().getLong("goal_id",0);
            long value =  intent.getExtras().getLong("progress_value",0);
            if(goals != null) {
                // Only the first goal with a matching id is updated.
                for(S_GoalCascaded goal : goals){
                    if(goal.getId() == goal_id) {
                        goal.setProgress(value);
                        break;
                    }
                }
            } else {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver updateGoalsListAfterDeleteGoal = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            long goal_id =  intent.getExtras().getLong("goal_id",0);
            if(goals != null) {
                for(S_GoalCascaded g : goals){
                    if(g.getId() == goal_id) {
                        // Removing inside the for-each is safe only because the loop breaks at
                        // once; continuing would throw ConcurrentModificationException.
                        goals.remove(g);
                        // The reload broadcast is sent only when the deleted goal was in this
                        // list.
                        reloadGoal(goal_id);
                        break;

                    }
                }
            } else {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onGoalSelected(S_GoalCascaded goal) {
        Intent intent = new Intent(this, Activity_GoalCard.class);
        Bundle extras = new Bundle();
        extras.putLong("goal_id", goal.getId());
        extras.putString("view_type", viewType);
        extras.putString("goal_title", goal.getTitle());
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current list, including progress changes and removals made by the receivers.
        outState.putSerializable(CASCADED_GOALS, goals);
        outState.putString(VIEW_TYPE, viewType);
    }
}
