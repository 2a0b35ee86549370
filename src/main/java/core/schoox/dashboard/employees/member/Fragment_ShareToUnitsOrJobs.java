/*
 * Shows a list or grid of units or jobs for picking team members, and opens a member dashboard for
 * the one tapped. The owning fragment implements OnListFragmentInteractionListener. It gets
 * onFirstCall with this fragment and its type once the activity exists, then pushes data in
 * through setResults or setSearchResults. A tap first plays a 200 ms header animation, then adds a
 * Fragment_MembersDashboard child into R.id.frame and reports it through onUnitOrJobSelected.
 * restoreAnimation plays the header back to the tapped row and forgets the child. The stored list
 * and selectedList outlive the view, so a recreated view and each new child reuse them.
 */
package core.schoox.dashboard.employees.member;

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
import core.schoox.dashboard.employees.S_Member;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_ShareToUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener{

	/**
	 * Bundle key for the column count; "type", SINGLE_SELECTION and "isComplianceDashboard" are
	 * the other argument keys.
	 */
	private static final String ARG_COLUMN_COUNT 	= "column-count";
	/**
	 * Type values sent to Adapter_ShareUnits and compared in onUnitSelected; any value other than
	 * ARG_TYPE_JOBS gets the "no units" message.
	 */
	public static final int ARG_TYPE_UNITS		= 1;
	public static final int ARG_TYPE_JOBS		= 2;
	/**
	 * 1 or less gives a vertical list; a larger value gives a grid with that many columns.
	 */
	private int mColumnCount   = 1;
	private ProgressBar loadingBar;
	private Button noUnits, noJobs;
	/**
	 * Null until the first setResults call; while null, onCreateView shows neither a list nor an
	 * empty message.
	 */
	private ArrayList<S_ManageUnit> list;
	private OnListFragmentInteractionListener mListener;
    private Fragment_MembersDashboard.OnMemberListInteractionListener listener;
	private View rootView;
	/**
	 * Top of the tapped cell in the RecyclerView's coordinates, where restoreAnimation sends the
	 * header back to.
	 */
	private float animationStartedAtY;
	/**
	 * Milliseconds, shared by both animations and by both postDelayed calls, so each delayed step
	 * runs as its animation ends.
	 */
	private long animationDuration = 200l;
	/**
	 * Non-null only while a child dashboard opened by a tap is current; restoreAnimation acts only
	 * then and clears it.
	 */
	private Fragment_MembersDashboard newFragment;
	private List<S_Member>selectedList;
	private RecyclerView recyclerView;
	private boolean singleSelection;
	private static final String SINGLE_SELECTION = "singleSelection";
	private boolean isComplianceDashboard;
	/**
	 * Adapter position of the tapped cell, read again in the delayed runnable to show the hidden
	 * cell.
	 */
	private int startedAnimationPosition;

	public Fragment_ShareToUnitsOrJobs() {
	}

	@SuppressWarnings("unused")
	public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection) {
		Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
        Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		args.putInt("type",type);
		args.putBoolean(SINGLE_SELECTION,singleSelection);
		fragment.setArguments(args);
		return fragment;
	}

	public Fragment_MembersDashboard getNewFragment() {
		return newFragment;
	}
	
    /**
     * The listeners are kept in fields, not in the bundle; onAttach then replaces mListener with
     * the parent fragment, so only listener keeps the value given here.
     */
    @SuppressWarnings("unused")
	public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection, boolean isComplianceDashboard,
                                                          OnListFragmentInteractionListener mListener, Fragment_MembersDashboard.OnMemberListInteractionListener listener) {
        Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
        fragment.mListener = mListener;
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type",type);
        args.putBoolean(SINGLE_SELECTION,singleSelection);
        args.putBoolean("isComplianceDashboard",isComplianceDashboard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreateView has already run by this point, so the owner can call setResults now; setResults
     * reads loadingBar and the message buttons without a null check.
     */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    mListener.onFirstCall(this,getArguments().getInt("type"));
	}

	/**
	 * The parent is cast to Fragment_MembersDashboardListing and must implement
	 * OnListFragmentInteractionListener, or a RuntimeException stops the attach.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Fragment_MembersDashboardListing fragment = (Fragment_MembersDashboardListing) getParentFragment();
        if (fragment instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) fragment;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the defaults stay: one column, multiple selection, not a compliance
		// dashboard.
		if (getArguments() != null) {
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
			singleSelection = getArguments().getBoolean(SINGLE_SELECTION,false);
			isComplianceDashboard = getArguments().getBoolean("isComplianceDashboard",false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sunit_list_dashboard, container, false);
		loadingBar		= rootView.findViewById(R.id.loading_bar);
		noUnits			= rootView.findViewById(R.id.no_units);
		noJobs			= rootView.findViewById(R.id.no_jobs);
		loadingBar.setVisibility(View.GONE);
		noUnits.setVisibility(View.GONE);
		noJobs.setVisibility(View.GONE);
	    recyclerView 		= rootView.findViewById(R.id.list);
	    // For example, a column count of 3 gives a three-column grid, and 0 or 1 gives a single
	    // column.
	    if (mColumnCount <= 1) {
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		} 
	    else {
	        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
	    }
	    // When the view is rebuilt, for example after the child is popped, results already
	    // received are shown at once without another call.
	    if(list!=null && !list.isEmpty()){
	    	loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list,Fragment_ShareToUnitsOrJobs.this,getArguments().getInt("type")));
        }
        else if((list!=null && list.isEmpty())){
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            if(getArguments().getInt("type")==ARG_TYPE_JOBS)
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

    /**
     * Adapter callback. It hides the tapped cell and lays a header copy over its spot. The copy
     * slides to the top of the list's parent and fades in, and after the animation's duration the
     * child dashboard is opened.
     */
    @Override
	public void onUnitSelected(final S_ManageUnit unit, final int type, int itemPosition) {
		Utils.log("recycler starts at:"+recyclerView.getY());
        startedAnimationPosition = itemPosition;
		View item =recyclerView.getLayoutManager().findViewByPosition(itemPosition);
		item.setVisibility(View.GONE);
		float x = item.getX();
		float y = item.getY();
		Utils.log("cell at:"+x+","+y);

		//create copy of view
		View copyView = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
		ImageView decor = copyView.findViewById(R.id.decor);
		if(getArguments().getInt("type")==ARG_TYPE_JOBS)
			decor.setImageResource(R.drawable.job_indicator_phone);
		else
			decor.setImageResource(R.drawable.unit_indicator_phone);
		final TextView name = copyView.findViewById(R.id.name);
		name.setText(unit.getTitle());
		// The copy is 40 dp high, spans the full width and is pinned to the top of the
		// RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp(getContext(),40));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((ViewGroup)recyclerView.getParent()).addView(copyView, params);
		//move copied view to the position of old view
		animationStartedAtY = y;
        // Only the vertical axis moves: it starts at the cell's absolute y, so the copy first
        // appears over the tapped row, for example 120 px down for a cell at y=120.
        Animation animationXY = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0f,Animation.RELATIVE_TO_PARENT,0f,Animation.ABSOLUTE,y,Animation.RELATIVE_TO_PARENT,copyView.getY());
        animationXY.setDuration(animationDuration);
        // Fill-after keeps the copy at the end position and full opacity once the animation stops.
        animationXY.setFillAfter(true);
        Utils.log("x:"+copyView.getX()+"y:"+copyView.getX());
        Utils.log("width:"+copyView.getWidth()+"height:"+copyView.getHeight());
        // true makes both animations share one interpolator, so movement and fade stay in step.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animationXY);
        // Fades from 30% to full opacity over the same 200 ms.
        AlphaAnimation animationAlpha = new AlphaAnimation(0.3f,1f);
        animationAlpha.setDuration(animationDuration);
        animationAlpha.setFillAfter(true);
        animationSet.addAnimation(animationAlpha);
        copyView.startAnimation(animationSet);
        
	    //fragment
        new Handler().postDelayed(new Runnable() {
        	
        	public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);
				// This type comes from the adapter, but the child is built with the fragment's own
				// "type" argument. A type that is neither value opens nothing and only shows the
				// cell again.
				if (type==ARG_TYPE_JOBS) {
		    		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		    		// Column count 1 is passed, with the tapped unit or job, the selected members,
		    		// this fragment's selection flags and the member listener.
		    		setNewFragment(Fragment_MembersDashboard.newInstance(1,
		    				true, unit,getArguments().getInt("type"),selectedList,singleSelection,isComplianceDashboard,false, listener));
		    		// Being on the child back stack lets Back pop the dashboard and return to this
		    		// list.
		    		transaction.addToBackStack("jobsBack");
		    		transaction.add(R.id.frame, newFragment);
		    		transaction.commit();
		    		mListener.onUnitOrJobSelected(unit,getArguments().getInt("type"),newFragment);
		        	// The list area is hidden while the child is shown; restoreAnimation makes it
		        	// visible again.
		        	rootView.findViewById(R.id.relative).setVisibility(View.GONE);
		    	}
				else if(type==ARG_TYPE_UNITS){
		    		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    setNewFragment(Fragment_MembersDashboard.newInstance(1,
                            true, unit,getArguments().getInt("type"),selectedList,singleSelection,isComplianceDashboard,false, listener));
		    		// Same steps as the jobs branch, under a different back stack name.
		    		transaction.addToBackStack("unitsBack");
		    		transaction.add(R.id.frame, newFragment);
		    		transaction.commit();
                    mListener.onUnitOrJobSelected(unit,getArguments().getInt("type"),newFragment);
		            rootView.findViewById(R.id.relative).setVisibility(View.GONE);
		    	}
			}
		}, animationXY.getDuration());

	}
	
	/**
	 * Hides the child without removing it or touching the back stack; any exception from the
	 * transaction is logged and ignored.
	 */
	public void remove(){
		try{
		getChildFragmentManager().beginTransaction().hide(newFragment).commit();
		}
		catch (Exception e) {
			Utils.log(e);
		}
			
	}
    
    /**
     * Reverses the tap animation only when a child is current. The header slides from the top back
     * to animationStartedAtY and fades to 30%, and it is removed from the list's parent once the
     * 200 ms are up.
     */
    public void restoreAnimation(){
		if (newFragment!=null) {
			rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
			final View headerCopy = rootView.findViewById(R.id.header);
			Utils.log("previous:"+animationStartedAtY);
	        AnimationSet animationSet = new AnimationSet(true);
	        // Starts at the top of the parent and ends at the saved absolute y; fill-before
	        // applies the start position from the first frame.
	        Animation animationXY = new TranslateAnimation(Animation.ABSOLUTE,headerCopy.getX(),Animation.ABSOLUTE,headerCopy.getX(),Animation.RELATIVE_TO_PARENT,0f,Animation.ABSOLUTE,animationStartedAtY);
	        animationXY.setFillBefore(true);
	        animationXY.setDuration(animationDuration);
	        animationXY.setFillAfter(true);
	        animationSet.addAnimation(animationXY);
	        AlphaAnimation animationAlpha = new AlphaAnimation(1f,0.3f);
	        animationAlpha.setDuration(animationDuration);
	        animationAlpha.setFillAfter(true);
	        animationSet.addAnimation(animationAlpha);
	        headerCopy.startAnimation(animationSet);
	        
	        new Handler().postDelayed(new Runnable() {
				
				public void run() {
					((ViewGroup)recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));					
				}
			},animationDuration);
	        
	        // Cleared at once rather than after the delay, so a second call within the 200 ms does
	        // nothing.
	        newFragment = null;
		}
	}

	public void setNewFragment(Fragment_MembersDashboard fragment_MembersDashboard) {
		newFragment=fragment_MembersDashboard;		
	}

	/**
	 * Keeps the results and selected members for onCreateView and for the next child. isSearching
	 * only chooses the empty-message text; for example, an empty job list while searching shows
	 * "Select job or use search to find team members".
	 */
	public void setResults(ArrayList<S_ManageUnit> result, List<S_Member> selected, boolean isSearching) {
		loadingBar.setVisibility(View.GONE);
		list = result;
		selectedList = selected;
		if(isSearching) {
            noJobs.setText(Utils.getMobileText("Select job or use search to find team members"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
        }
		else{
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));
        }
		// A non-empty list gets a fresh adapter and hides both messages; an empty one hides the
		// list and shows the message for the type.
		if(recyclerView!=null && !list.isEmpty()){
			noJobs.setVisibility(View.GONE);
			noUnits.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setAdapter(new Adapter_ShareUnits(list,Fragment_ShareToUnitsOrJobs.this,getArguments().getInt("type")));
		}
		else if(recyclerView!=null && (list.isEmpty())){
			recyclerView.setVisibility(View.GONE);
			if(getArguments().getInt("type")==ARG_TYPE_JOBS)
				noJobs.setVisibility(View.VISIBLE);
			else
				noUnits.setVisibility(View.VISIBLE);
		}
	}

	public void setResultsLoadMore(ArrayList<S_ManageUnit> result) {
	}

	/**
	 * Keeps units whose trimmed title contains the trimmed search text, ignoring case. For
	 * example, " sales " matches "Regional Sales". An empty or all-space search keeps every unit.
	 */
	public void setSearchResults(ArrayList<S_ManageUnit> result, List<S_Member> selected, String search, boolean isSearching) {
		ArrayList<S_ManageUnit> searchResult = new ArrayList<>();
		search = search.trim().toLowerCase();
		for (S_ManageUnit s_unit : result) {
			if (s_unit.getTitle().trim().toLowerCase().contains(search))
				searchResult.add(s_unit);
		}
        setResults(searchResult, selected, isSearching);
	}

	/**
	 * Exceptions are swallowed, so a call made before onCreateView has found the views does
	 * nothing.
	 */
	public void showSpinner(){
		try{
			recyclerView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			noUnits.setVisibility(View.GONE);
			noJobs.setVisibility(View.GONE);
		}catch (Exception e){

		}

	}

	
	/**
	 * The owner must implement this: onFirstCall comes from onActivityCreated, and
	 * onUnitOrJobSelected comes after the child transaction is committed.
	 */
	public interface OnListFragmentInteractionListener {
		void onFirstCall(Fragment_ShareToUnitsOrJobs shareFragment, int type);
		void onUnitOrJobSelected(S_ManageUnit unit,int type,Fragment_MembersDashboard fragment);

	}
}
