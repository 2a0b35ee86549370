/*
 * Shows a read-only list of performance-level descriptions. On first creation the list comes from
 * the launching intent's "performances" extra; after a recreation it comes from the saved-state
 * bundle under the same key. Either way it is handed to an Adapter_PerformanceLevels in a vertical
 * RecyclerView.
 */
package core.schoox.job_training_new;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_PerformanceLevelsDescriptions extends SchooxActivity
{
    private RecyclerView recycler;
    private Adapter_PerformanceLevels adapter;
    private ArrayList <S_Performance> performances;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_levels_descriptions);

        // A null bundle means a fresh launch, so the intent extras must carry the list; otherwise
        // the copy written by onSaveInstanceState is used.
        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            performances = (ArrayList <S_Performance>) extras.getSerializable("performances");
        }
        else
        {
            performances = (ArrayList <S_Performance>) savedInstanceState.getSerializable("performances");
        }

        initializeActionBar(Utils.getMobileText("Ranking Level Info"));
        addXButton();

        recycler = (RecyclerView) findViewById(R.id.perf_levels_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter_PerformanceLevels();
        adapter.setData(performances);
        adapter.notifyDataSetChanged();
        recycler.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Writing the list under the key onCreate reads lets a recreated activity rebuild the same
        // list without the intent.
        savedInstanceState.putSerializable("performances", performances);
    }
}
