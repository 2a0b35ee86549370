/*
 * Shows a list of units or jobs, picked by the "type" argument, and opens an employees view for
 * the one tapped. The host activity must implement OnListFragmentInteractionListener: after
 * creation it gets onFirstCall and is expected to supply data through setResults or
 * setSearchResults, with showSpinner shown while loading. A tap lifts a header out of the tapped
 * cell to the top, then adds Fragment_Employees in a child frame and reports it to the host.
 * restoreAnimation plays that motion in reverse, and remove drops the child fragment.
 */
package core.schoox.course_card.enrollRequests;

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

import core.schoox.R;
import core.schoox.content_library.Adapter_ShareUnits;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_UnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {

    /**
     * Bundle keys; the type value is stored under the literal "type" key instead of a constant.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    /**
     * Used when no arguments are set; 1 or less gives a single-column list.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private View rootView;
    private View relativeLayout;
    private RecyclerView recyclerView;
    private ArrayList<S_ManageUnit> list;
    /**
     * Starting Y of the tapped cell and its adapter position, written by onUnitSelected and read
     * by restoreAnimation to send the header back to the same spot.
     */
    private float animationStartedAtY;
    private int startedAnimationPosition;
    /**
     * Set while an employees fragment is open; restoreAnimation does nothing while it is null and
     * clears it when it runs.
     */
    private Fragment_Employees newFragment;
    /**
     * Handed unchanged to each Fragment_Employees that this fragment opens.
     */
    private ArrayList<S_AcadMember> selectedList;
    private Button noUnits;
    private Button noJobs;
    private ProgressBar loadingBar;
    private int type;
    /**
     * Length in milliseconds of both animations, also used as the delay before their follow-up
     * work runs.
     */
    private long animationDuration=200;
    private boolean singleSelection;

    /**
     * Values accepted for the "type" argument; any other value still shows the units empty message
     * but opens no fragment on tap.
     */
    public static final int ARG_TYPE_UNITS = 1;
    public static final int ARG_TYPE_JOBS = 2;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment_UnitsOrJobs() {
    }

    @SuppressWarnings("unused")
    public static Fragment_UnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection) {
        Fragment_UnitsOrJobs fragment = new Fragment_UnitsOrJobs();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean(SINGLE_SELECTION, singleSelection);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already set mListener by now, so the host can start loading and later push
        // results back into this instance.
        mListener.onFirstCall(this, getArguments().getInt("type"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of at the first callback if the host cannot receive events.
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

        // Without arguments the defaults stay: one column and multi-selection.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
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
        loadingBar.setVisibility(View.GONE);
        noUnits.setVisibility(View.GONE);
        noJobs.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.list);
        // For example, a column count of 3 gives a three-column grid, while 0 or 1 gives a
        // vertical list.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }

        // A list set by setResults before the view existed, for example before the view was
        // rebuilt, is shown right away; while it is still null the list stays empty and visible.
        if(list!=null&&list.size()>0){

            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
        }else if(list!=null&&list.size()==0){
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            if(getArguments().getInt("type")==ARG_TYPE_JOBS){
                noJobs.setVisibility(View.VISIBLE);
            }else {
                noUnits.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onUnitSelected(final S_ManageUnit unitOrJob, final int type, int startedAnimationPosition) {
        Utils.log("recycler starts at:"+recyclerView.getY());
        this.startedAnimationPosition=startedAnimationPosition;
        View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
        // Hiding the cell makes the header look as if it lifts out of the row; the delayed task
        // shows the cell again.
        cell.setVisibility(View.GONE);
        float cellX = cell.getX();
        float cellY = cell.getY();
        Utils.log("cell at:"+cellX+","+cellY);
        View header=LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
        ImageView decor=(ImageView)header.findViewById(R.id.decor);
        if(getArguments().getInt("type")==ARG_TYPE_JOBS){
            decor.setImageResource(R.drawable.job_indicator_phone);
        }else {
            decor.setImageResource(R.drawable.unit_indicator_phone);
        }

        TextView unitName=(TextView) header.findViewById(R.id.name);
        unitName.setText(unitOrJob.getTitle());

        // A 40 dp strip pinned to the top, added to the list's parent over the list.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(),40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ((ViewGroup)recyclerView.getParent()).addView(header,layoutParams);



        // Kept so restoreAnimation can slide the header back to this Y.
        animationStartedAtY = cellY;
        AnimationSet set=new AnimationSet(true);

        Animation animation1 =new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,0,
                TranslateAnimation.RELATIVE_TO_PARENT,0,
                TranslateAnimation.ABSOLUTE,
                cellY,
                TranslateAnimation.RELATIVE_TO_PARENT,
                header.getY());
        animation1.setDuration(animationDuration);

        // Without fill-after the header would jump back to its layout position when the slide
        // ends.
        animation1.setFillAfter(true);
        Utils.log("x:"+header.getX()+"y:"+header.getY());
        Utils.log("width:"+header.getWidth()+"height:"+header.getHeight());

        set.addAnimation(animation1);

        // fade in
        Animation animation2 = new AlphaAnimation(.3f, 1.0f);
        animation2.setDuration(animationDuration);
        animation2.setFillAfter(true);
        set.addAnimation(animation2);


        header.startAnimation(set);
        // Waits for the slide to finish before opening the next screen, using the same duration as
        // the animation.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = recyclerView.getLayoutManager().findViewByPosition(Fragment_UnitsOrJobs.this.startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);
                // Both branches differ only in the back-stack name, jobsBack or unitsBack.
                if(type==Fragment_UnitsOrJobs.ARG_TYPE_JOBS){
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                    newFragment = Fragment_Employees.newInstance(1, true, unitOrJob, getArguments().getInt("type"), selectedList, singleSelection);
                    transaction.addToBackStack("jobsBack");
                    transaction.add(R.id.frame, newFragment);
                    transaction.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                }else if(type==Fragment_UnitsOrJobs.ARG_TYPE_UNITS){
                    FragmentTransaction transaction =  getChildFragmentManager().beginTransaction();

                    newFragment = Fragment_Employees .newInstance(1, true, unitOrJob , getArguments().getInt("type"), selectedList, singleSelection);
                    transaction.addToBackStack("unitsBack");
                    transaction.add(R.id.frame,  newFragment);
                    transaction.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                }

            }
        }, animation1.getDuration());

    }

    /**
     * Takes the current employees fragment out of the child frame; any exception from the
     * transaction is logged and not rethrown.
     */
    public void remove(){
        try {
            getChildFragmentManager().beginTransaction().remove(newFragment).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Reverses onUnitSelected: the header slides from the top back to the saved cell Y while
     * fading, then the cell is shown again and the header is removed.
     */
    public void restoreAnimation(){
        if(newFragment!=null) {
            try {
                // Keeps the original cell hidden during the reverse slide; if the cell is not laid
                // out, the lookup gives null and the exception is ignored.
                recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.GONE);
            }catch (Exception e){

            }
            // Looks up the header by the id header within the root view.
            View header=rootView.findViewById(R.id.header);

            Utils.log("previous:"+animationStartedAtY);
            AnimationSet set=new AnimationSet(true);
            // Moves from the top of the parent to the absolute Y saved in animationStartedAtY.
            Animation animation1 = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
                    header.getX(), TranslateAnimation.ABSOLUTE,
                    header.getX(),
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0, TranslateAnimation.ABSOLUTE,animationStartedAtY);
            animation1.setFillBefore(true);
            animation1.setDuration(animationDuration);
            animation1.setFillAfter(true);
            set.addAnimation(animation1);

            // fade out
            Animation animation2 = new AlphaAnimation(1.0f, .3f);
            animation2.setDuration(animationDuration);
            animation2.setFillAfter(true);
            set.addAnimation(animation2);
            header.startAnimation(set);


            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after the reverse slide ends, so the cell reappears exactly as the
                    // header is removed.
                    View cell=recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
                    if(cell!=null)
                    cell.setVisibility(View.VISIBLE);
                    ((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
                }
            },animationDuration);
            // Cleared at once, not in the delayed task, so a second call during the animation does
            // nothing.
            newFragment=null;
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called after a tap, once the employees fragment has been added, so the host can track
         * it.
         */
        void onUnitOrJobSelected(S_ManageUnit unit, int type, Fragment_Employees newFragment);
        /**
         * Called once the host activity is created, giving the host this instance to load data
         * into.
         */
        void onFirstCall(Fragment_UnitsOrJobs fragment_units, int type);
    }

    /**
     * Stores the list and the selection and picks the empty message: the search hint when
     * showSearchHint is true, otherwise "No jobs found" or "No units found".
     */
    public void setResults(ArrayList<S_ManageUnit> list, ArrayList<S_AcadMember> selectedList, boolean showSearchHint) {
        loadingBar.setVisibility(View.GONE);
        this.list = list;
        this.selectedList=selectedList;
        if(showSearchHint){
            noJobs.setText(Utils.getMobileText("Select unit or use search to find employees"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find employees"));
        }else {
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));
        }
        // Before the view exists, only the stored list and texts change, and onCreateView renders
        // the list later.
        if(recyclerView!=null&&list.size()>0){
            noJobs.setVisibility(View.GONE);
            noUnits.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new Adapter_ShareUnits(this.list, this, getArguments().getInt("type")));
        }else if(recyclerView!=null&&list.size()==0){
            recyclerView.setVisibility(View.GONE);
            if(getArguments().getInt("type")==ARG_TYPE_JOBS){
                noJobs.setVisibility(View.VISIBLE);
            }else {
                noUnits.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Keeps the items whose title, trimmed and lower-cased, contains the trimmed, lower-cased key,
     * then shows them through setResults. For example, the key " Sales" keeps "North Sales Team".
     */
    public void setSearchResults(ArrayList<S_ManageUnit> list, ArrayList<S_AcadMember> selectedList, String key, boolean showSearchHint) {

        ArrayList<S_ManageUnit> filteredList = new ArrayList<>();

        key = key.trim();
        key = key.toLowerCase();
        for(S_ManageUnit employee:list) {
            String fullName = employee.getTitle();
            fullName = fullName.trim();
            fullName = fullName.toLowerCase();

            if(fullName.contains(key)){

                filteredList.add(employee);
            }

        }
        setResults(filteredList, selectedList, showSearchHint);

    }
    /**
     * Shows only the loading bar; if called before the view exists, the failure is ignored.
     */
    public void showSpinner(){
        try {
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            noUnits.setVisibility(View.GONE);
            noJobs.setVisibility(View.GONE);
        }catch (Exception e){}
    }


    public void setResultsLoadMore(ArrayList<S_ManageUnit> moreUnits) {

    }

}
