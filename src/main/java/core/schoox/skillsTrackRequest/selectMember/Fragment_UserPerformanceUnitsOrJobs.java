/*
 * Shows a list of units or jobs and, when one is picked, opens an employees list for it. The host
 * activity must implement the listener. On every resume the fragment passes itself to the host
 * through onFirstCall, and the host sends data back through setResults or setSearchResults, which
 * may run before or after the view exists. Picking a row hides its cell and slides a title header
 * from the cell to the top. Once that animation's time has passed, an employees fragment is added
 * over the list and reported to the host, and restoreAnimation later plays the header back down
 * and drops it.
 */
package core.schoox.skillsTrackRequest.selectMember;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.content_library.Adapter_ShareUnits;
import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_UserPerformanceUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * These are the values stored under the "type" argument. Any value other than ARG_TYPE_JOBS
     * shows the units empty message, while onUnitSelected opens nothing for a value that is
     * neither of the two.
     */
    public static final int ARG_TYPE_UNITS = 1;
    public static final int ARG_TYPE_JOBS = 2;
    private static final String SINGLE_SELECTION = "singleSelection";
    private int mColumnCount = 1;
    /**
     * Set in onAttach from the host and cleared in onDetach.
     */
    private OnListFragmentInteractionListener mListener;
    private ProgressBar loadingBar;
    private Button noUnits, noJobs;
    private RecyclerView recyclerView;
    /**
     * Holds the lists last passed to setResults. It stays null until then, so onCreateView leaves
     * the list empty and every status view hidden.
     */
    private ArrayList<S_ManageUnit> list;
    /**
     * The same list object is handed to each employees fragment, and clear() empties it in place.
     */
    private ArrayList<S_AcadMember> selectedList;
    /**
     * Holds the employees fragment opened by the last selection. restoreAnimation only runs while
     * this is non-null and resets it to null.
     */
    private Fragment_UserPerformanceEmployees newFragment;
    private View rootView,relativeLayout;
    /**
     * Holds the Y of the tapped cell and its adapter position, so restoreAnimation can send the
     * header back there and show the cell again.
     */
    private float animationStartedAtY;
    private int startedAnimationPosition;
    private long animationDuration = 200;
    private boolean singleSelection;

    public interface OnListFragmentInteractionListener {

        public void onUnitOrJobSelected(S_ManageUnit item, int type, Fragment_UserPerformanceEmployees newFragment);

        public void onFirstCall(Fragment_UserPerformanceUnitsOrJobs fragment, int type);
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment_UserPerformanceUnitsOrJobs() {
    }

    /**
     * Values go into the arguments bundle so they survive re-creation. A columnCount of 1 or less
     * gives a vertical list, and a larger value gives a grid with that many columns.
     */
    public static Fragment_UserPerformanceUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection) {
        Fragment_UserPerformanceUnitsOrJobs fragment = new Fragment_UserPerformanceUnitsOrJobs();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without the listener fail at attach time rather than at the
        // first callback.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            // If the flag is absent, single selection defaults to false.
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION,false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sunit_list, container, false);
        relativeLayout = rootView.findViewById(R.id.relative);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        noUnits = rootView.findViewById(R.id.no_units);
        noJobs = rootView.findViewById(R.id.no_jobs);
        // All status views start hidden; only showSpinner or setResults makes one visible.
        loadingBar.setVisibility(View.GONE);
        noUnits.setVisibility(View.GONE);
        noJobs.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }
        // Results that arrived before the view existed, or a view rebuilt after the back stack
        // pops, are shown from the stored list.
        if (list != null && list.size() > 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, this,getArguments().getInt("type")));
        } else if (list != null && list.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type")==ARG_TYPE_JOBS)
                noJobs.setVisibility(View.VISIBLE);
            else
                noUnits.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not just the first one, so the host gets a fresh reference
        // and the type each time.
        mListener.onFirstCall(this,getArguments().getInt("type"));
    }


    @Override
    public void onUnitSelected(final S_ManageUnit unitOrJob, final int type, int startedAnimationPosition){
        Utils.log("recycler starts at:"+recyclerView.getY());
        this.startedAnimationPosition = startedAnimationPosition;
        // findViewByPosition returns the laid-out row for the tapped adapter position. The row is
        // hidden so the header appears to lift out of it.
        View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
        cell.setVisibility(View.GONE);
        float justStartedAt_x = cell.getX();
        float justStartedAt_y = cell.getY();
        Utils.log("cell at:"+justStartedAt_x+","+justStartedAt_y);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // The header is inflated without a parent and added above the list in the RecyclerView's
        // parent, 40dp tall and aligned to the top. restoreAnimation later looks it up in rootView
        // by R.id.header.
        View header = mInflater.inflate(R.layout.unit_header,null);
        ImageView decor = header.findViewById(R.id.decor);
        if (getArguments().getInt("type")==ARG_TYPE_JOBS)
            decor.setImageResource(R.drawable.job_indicator_phone);
        else
            decor.setImageResource(R.drawable.unit_indicator_phone);
        TextView name = header.findViewById(R.id.name);
        name.setText(unitOrJob.getTitle());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Utils.dp(getContext(),40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((ViewGroup)recyclerView.getParent()).addView(header,layoutParams);
        animationStartedAtY = justStartedAt_y;
        AnimationSet animationSet = new AnimationSet(true);
        // Only Y changes. It moves from the cell's absolute Y to header.getY(), read as a fraction
        // of the parent; a header that has not been laid out yet reports 0, so it ends at the top.
        // For example, a cell at y=320 slides from 320 to 0 over 200 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,Animation.ABSOLUTE, justStartedAt_y, Animation.RELATIVE_TO_PARENT,header.getY());
        animation.setDuration(animationDuration);
        // Fill-after keeps the header at its end position. Without it, the header would jump back
        // to the cell once the animation ends.
        animation.setFillAfter(true);
        Utils.log("x:"+header.getX()+"y:"+header.getX());
        Utils.log("width:"+header.getWidth()+"height:"+header.getHeight());
        animationSet.addAnimation(animation);
        // The header fades from 30% to full opacity over the same 200 ms as the slide.
        Animation alphaAnimation = new AlphaAnimation(0.3f,1);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        header.startAnimation(animationSet);
        Handler handler = new Handler();
        // The delay equals the animation duration, so the employees list appears just as the
        // header reaches the top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = recyclerView.getLayoutManager().findViewByPosition(Fragment_UserPerformanceUnitsOrJobs.this.startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);
                if (type==ARG_TYPE_JOBS){
                    // Both branches differ only in the back-stack name.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_UserPerformanceEmployees.newInstance(1,true,unitOrJob,getArguments().getInt("type"),selectedList,singleSelection);
                    // Adding to the back stack lets Back pop the employees fragment from the child
                    // manager and uncover the list again.
                    transaction.addToBackStack("jobsBack");
                    transaction.add(R.id.frame, newFragment);
                    transaction.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                } else if (type==ARG_TYPE_UNITS){
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_UserPerformanceEmployees.newInstance(1,true,unitOrJob,getArguments().getInt("type"),selectedList,singleSelection);
                    transaction.addToBackStack("unitsBack");
                    transaction.add(R.id.frame, newFragment);
                    transaction.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);

                }
            }
        },animation.getDuration());
    }

    public void setResults(ArrayList<S_ManageUnit> pList, ArrayList<S_AcadMember> sList, boolean showHint){
        list = pList;
        selectedList = sList;
        // When the view has not been created yet, only the lists are stored; onCreateView shows
        // them later.
        if (recyclerView==null)
            return;
        // Reaching here means the views exist, so the spinner gives way to either the list or an
        // empty message.
        loadingBar.setVisibility(View.GONE);
        // showHint picks the empty-message text: a prompt to pick a unit or search, or a plain
        // "none found".
        if (showHint){
            noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
        } else {
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));
        }
        if (recyclerView!=null && list.size() > 0){
            noJobs.setVisibility(View.GONE);
            noUnits.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on each call. For example, a search keeping 3 of 10 units
            // shows an adapter over those 3.
            recyclerView.setAdapter(new Adapter_ShareUnits(list, this,getArguments().getInt("type")));
        } else if (recyclerView!=null && list.size() == 0){
            recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type")==ARG_TYPE_JOBS)
                noJobs.setVisibility(View.VISIBLE);
            else
                noUnits.setVisibility(View.VISIBLE);
        }
    }

    public void setResultsLoadMore(ArrayList<S_ManageUnit> pList){

    }

    public void setSearchResults(ArrayList<S_ManageUnit> pList, ArrayList<S_AcadMember> sList, String query, boolean showHint){
        ArrayList<S_ManageUnit> searchList = new ArrayList<>();
        // Matching is a case-insensitive substring test on the trimmed title against the trimmed
        // query. " Sales " matches "Regional sales", and an empty query keeps every item.
        for (S_ManageUnit item : pList){
            if (item.getTitle().trim().toLowerCase().contains(query.trim().toLowerCase())){
                searchList.add(item);
            }
        }
        setResults(searchList,sList,showHint);
    }

    /**
     * Before onCreateView these views are null, and the catch makes the call do nothing.
     */
    public void showSpinner(){
        try {
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            noUnits.setVisibility(View.GONE);
            noJobs.setVisibility(View.GONE);
        } catch (Exception e){

        }
    }

    public void remove(){
        // The employees fragment is hidden, not removed, so it stays in the child manager and its
        // back stack. Any failure, such as no fragment having been opened, is only logged.
        try { getChildFragmentManager().beginTransaction().hide(newFragment).commit(); } catch (Exception e) { Utils.log(e); }
    }

    public void clear(){
        // The list is emptied in place, and an open employees fragment is told to clear its own
        // state as well.
        selectedList.clear();
        if (newFragment!=null)
            newFragment.clear();
    }

    public void restoreAnimation(){
        if (newFragment!=null){
            try {
                // The delayed task in onUnitSelected showed the cell again, so it is hidden while
                // the header travels back into its place.
                recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.GONE);
            } catch (Exception e){

            }
            final View header = rootView.findViewById(R.id.header);
            Utils.log("previous:"+animationStartedAtY);
            AnimationSet animationSet = new AnimationSet(true);
            // X starts and ends at the same value. Y moves from the top back to the stored cell Y,
            // for example 0 to 320, while the header fades to 30%.
            Animation animation = new TranslateAnimation(Animation.ABSOLUTE,header.getX(),Animation.ABSOLUTE,header.getX(),Animation.RELATIVE_TO_PARENT, 0,Animation.ABSOLUTE,animationStartedAtY);
            // Fill-before applies the start position before the first frame, so the header does
            // not flash at its old spot.
            animation.setFillBefore(true);
            animation.setDuration(animationDuration);
            animation.setFillAfter(true);
            animationSet.addAnimation(animation);
            Animation alphaAnimation = new AlphaAnimation(1f,0.3f);
            alphaAnimation.setDuration(animationDuration);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            header.startAnimation(animationSet);
            Handler handler = new Handler();
            // After the 200 ms return, the cell is shown again and the header is removed from the
            // list's parent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.VISIBLE);
                    ((ViewGroup)recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));

                }
            },animationDuration);
            // Clearing the reference right away makes a second call do nothing until the next
            // selection.
            newFragment = null;
        }
    }

}
