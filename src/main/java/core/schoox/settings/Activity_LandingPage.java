/*
 * Shows the user's academies in a grid from which a landing page is chosen. The column count is
 * the screen width divided by Utils.dp(…,150), and the width left over after that many columns of
 * Utils.dp(…,148) is split into left padding and per-item spacing through SpaceItemDecoration.
 */
package core.schoox.settings;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_LandingPage extends SchooxActivity {
    RecyclerView recyclerView;
    Application_Schoox application;

    private Activity_LandingPage thisActivity;
    private int spans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisActivity = this;
        application=(Application_Schoox)getApplication();
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.recycler);
        initializeActionBar(Utils.getMobileText("Change Landing Page"));
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
         // Integer division drops the remainder: with a screen width of 1080 and Utils.dp giving
         // 450 for 150, 1080 / 450 yields 2 columns.
         spans = Utils.getScreenWidth(thisActivity)/Utils.dp(thisActivity,150);
        Utils.log(spans+"spans");
        GridLayoutManager layoutManager = new GridLayoutManager(thisActivity,Utils.getScreenWidth(thisActivity)/Utils.dp(thisActivity,150));
        recyclerView.setLayoutManager(layoutManager);// set LayoutManager to RecyclerView
        recyclerView.setAdapter(new Adapter_LandingPage(application.getAllAcademies(),application,thisActivity));
        // Spread the leftover width as spacing around the grid items
        int dec=(Utils.getScreenWidth(this)-spans*Utils.dp(this,148))/3;
        // Continuing the example, if Utils.dp gives 444 for 148, dec = (1080 − 888) / 3 = 64,
        // which becomes the grid's left padding and each item's right and bottom spacing.
        recyclerView.setPadding(dec,0,0,0);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dec,dec));

    }
    /**
     * Reads the activity's spans field, so spans must be set before the grid lays out any item.
     */
    private  class SpaceItemDecoration extends  RecyclerView.ItemDecoration{

        private final  int mVerticalSpaceHeight;
        private final int width;

        SpaceItemDecoration(int mVerticalSpaceHeight, int width){
            this.mVerticalSpaceHeight =mVerticalSpaceHeight;
            this.width=width;

        }
        @Override
        public  void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
            // Only items in the first row get top spacing
            if(parent.getChildAdapterPosition(view)<spans){outRect.top= mVerticalSpaceHeight;}
            // Bottom and right spacing apply to every item, not just the first row.
            outRect.bottom= mVerticalSpaceHeight;

            outRect.right=width;
        }
    }

}
