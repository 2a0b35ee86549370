/*
 * Shows a selectable list of units or jobs and, when one is picked, lifts its row into a header
 * and opens a members fragment for it as a child. The parent fragment acts as listener:
 * onActivityCreated asks it to load, and it pushes data back through setResults, setSearchResults
 * or showSpinner. A selection hides the tapped cell and slides a new header from the cell's Y
 * toward the top. After the animation's duration it adds the child fragment on the back stack,
 * reports it to the parent and hides the view with id relative. restoreAnimation plays the slide
 * in reverse and clears the stored child, and remove takes that child out.
 */
package core.schoox.dashboard.employees.job_training;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.Adapter_ShareUnits;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_ShareToUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
	private static final String SINGLE_SELECTION = "singleSelection";
    /**
     * Values stored under the "type" argument; they pick the empty-list button, the header icon
     * and the back stack name.
     */
    public static final int ARG_TYPE_JOBS = 2;
	public static final int ARG_TYPE_UNITS = 1;
    /**
     * One column or fewer gives a vertical list, more gives a grid with that many columns.
     */
    private int mColumnCount = 1;
	private long animationDuration = 200;
	private Button noUnits;
	private Button noJobs;
	private OnListFragmentInteractionListener mListener;
	private Fragment_JobTrainingDashboardMembers.OnMemberListInteractionListener listener;
	/**
	 * The members fragment opened for the current selection, or null when none is open or after
	 * restoreAnimation has run.
	 */
	private Fragment_JobTrainingDashboardMembers newFragment;
	private RecyclerView recyclerView;
	private ProgressBar loadingBar;
	private View rootView;
	/**
	 * Kept so onCreateView can rebuild the adapter or the empty message when the view is made
	 * again after results arrived.
	 */
	private ArrayList<S_ManageUnit> list;
	private List<S_MemberJT2> selectedList;
	/**
	 * Y of the tapped cell when the header started moving; restoreAnimation slides the header back
	 * to it.
	 */
	private float animationStartedAtY;
	private boolean singleSelection;
	private int startedAnimationPosition;

	public Fragment_JobTrainingDashboardMembers getNewFragment() {
		return newFragment;
	}

    /**
     * Unlike the shorter overload, this one also stores both listeners, though onAttach later
     * replaces mListener with the parent fragment.
     */
    public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type,boolean singleSelection,
                                                          OnListFragmentInteractionListener listener, Fragment_JobTrainingDashboardMembers.OnMemberListInteractionListener listener1) {
        Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
		fragment.mListener=listener;
		fragment.listener = listener1;

        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
		args.putInt("type",type);
		args.putBoolean(SINGLE_SELECTION,singleSelection);

        fragment.setArguments(args);
        return fragment;
    }

	public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount,int type,boolean singleSelection) {
		Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();

		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		args.putInt("type",type);
		args.putBoolean(SINGLE_SELECTION,singleSelection);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks the parent to start loading for this type, which it answers through setResults or
		// setSearchResults.
		mListener.onFirstCall(this,getArguments().getInt("type"));
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
			singleSelection = getArguments().getBoolean(SINGLE_SELECTION,false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sunit_list_dashboard, container, false);

		loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
		noUnits = (Button) rootView.findViewById(R.id.no_units);
		noJobs = (Button) rootView.findViewById(R.id.no_jobs);
		loadingBar.setVisibility(View.GONE);
		noUnits.setVisibility(View.GONE);
		noJobs.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }


        // A null list means no results have come yet, so only the list is left showing; an empty
        // list shows the button for the current type instead.
        if(list!=null&&!list.isEmpty()) {
			loadingBar.setVisibility(View.GONE);
			recyclerView.setAdapter(new Adapter_ShareUnits(list, this,getArguments().getInt("type")));
		}
        else if(list!=null&&list.isEmpty()){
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is the listener, whatever was passed to newInstance. A missing
        // parent, or one that is not a listener, stops the attach with an exception.
        Fragment_JobTrainingDashboardMembersListing fragment = (Fragment_JobTrainingDashboardMembersListing)getParentFragment();
		if (fragment instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) fragment;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



	@Override
	public void onUnitSelected(final S_ManageUnit unit, final int type, int startedAnimationPosition) {
		Utils.log("recycler starts at:" + recyclerView.getY());
		this.startedAnimationPosition = startedAnimationPosition;
		View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
		cell.setVisibility(View.GONE);
		float initialX = cell.getX();
		float initialY = cell.getY();
		Utils.log("cell at:" + initialX + "," + initialY);

		View newHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.unit_header,null);

		ImageView decor = (ImageView)newHeaderView.findViewById(R.id.decor);

		if(getArguments().getInt("type")==ARG_TYPE_JOBS)
		decor.setImageResource(R.drawable.job_indicator_phone);
		else
		decor.setImageResource(R.drawable.unit_indicator_phone);

		TextView name = (TextView)newHeaderView.findViewById(R.id.name);

		name.setText(unit.getTitle());

		// A 40dp header pinned to the top of the list's parent view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(),40));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((ViewGroup)recyclerView.getParent()).addView(newHeaderView,params);

		animationStartedAtY = initialY;

		AnimationSet set = new AnimationSet(true);

		// X stays put while Y runs from the cell's absolute offset to the header's own Y as a
		// fraction of the parent. Fill-after keeps it at the end point instead of snapping back.
		TranslateAnimation mov = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.ABSOLUTE, initialY ,
				Animation.RELATIVE_TO_PARENT, newHeaderView.getY());
		mov.setDuration(animationDuration);
		mov.setFillAfter(true);

		Utils.log("x:" + newHeaderView.getX() + "y:" + newHeaderView.getX());
		Utils.log("width:" + newHeaderView.getWidth() + "height:" + newHeaderView.getHeight());

		set.addAnimation(mov);

		// The fade from 0.3 to full opacity runs for the same 200 ms as the slide.
		AlphaAnimation alpha = new AlphaAnimation(0.3f, 1);
		alpha.setDuration(animationDuration);
		alpha.setFillAfter(true);
		set.addAnimation(alpha);

		newHeaderView.startAnimation(set);

        // to bring fragments and views after animation

		Handler handler = new Handler();
		// The delay equals the slide's duration, so the child fragment appears only once the
		// header has arrived.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Closed or made again within the delay, the screen has let go of this fragment: it
				// has no child manager or listener then, and nothing is opened.
				if (!isAdded()) return;
				// Reads the field rather than the parameter, so a second tap within the delay
				// makes this show the newer position.
				View cell = recyclerView.getLayoutManager().findViewByPosition(Fragment_ShareToUnitsOrJobs.this.startedAnimationPosition);
				// New results or a scroll may have taken the cell out of the list meanwhile.
				if (cell != null) cell.setVisibility(View.VISIBLE);
				// The branch follows the adapter's type, while the header icon and the child's
				// type come from the arguments. The two branches differ only in back stack name,
				// and any other type opens nothing.
				if(type==ARG_TYPE_JOBS) {
					getChildFragmentManager()
					.beginTransaction()
					.add(R.id.frame, newFragment = Fragment_JobTrainingDashboardMembers.newInstance(1, true,unit,getArguments().getInt("type"), selectedList,singleSelection, listener))
					.addToBackStack("jobsBack")
					.commit();

					mListener.onUnitOrJobSelected(unit, getArguments().getInt("type"), newFragment);

					rootView.findViewById(R.id.relative).setVisibility(View.GONE);
				}
				else if(type==ARG_TYPE_UNITS){
					getChildFragmentManager()
					.beginTransaction()
					.add(R.id.frame, newFragment= Fragment_JobTrainingDashboardMembers.newInstance(1, true,unit,getArguments().getInt("type"), selectedList,singleSelection, listener))
					.addToBackStack("unitsBack")
					.commit();

					mListener.onUnitOrJobSelected(unit, getArguments().getInt("type"), newFragment);

					rootView.findViewById(R.id.relative).setVisibility(View.GONE);
				}
			}
		}, mov.getDuration());
	}

	/**
	 * Any exception from the transaction is logged and dropped.
	 */
	public void remove(){
		try {
			getChildFragmentManager()
					.beginTransaction()
					.remove(newFragment)
					.commit();
		}
		catch (Exception e){
			Utils.log(e);
		}
	}

	public void restoreAnimation(){
		// Runs only while a child is open; newFragment is cleared at once, so a second call does
		// nothing.
		if(newFragment!=null) {
			rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
			final View headerView = rootView.findViewById(R.id.header);
			Utils.log("previous:" + animationStartedAtY);
			AnimationSet set = new AnimationSet(true);
			// The reverse of the opening slide: from the parent's top down to the saved cell Y,
			// fading from full to 0.3.
			TranslateAnimation mov = new TranslateAnimation(TranslateAnimation.ABSOLUTE, headerView.getX(), TranslateAnimation.ABSOLUTE, headerView.getX(), Animation.RELATIVE_TO_PARENT, 0, TranslateAnimation.ABSOLUTE, animationStartedAtY);
			mov.setFillBefore(true);
			mov.setDuration(animationDuration);
			mov.setFillAfter(true);
			set.addAnimation(mov);
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.3f);
			alpha.setDuration(animationDuration);
			alpha.setFillAfter(true);
			set.addAnimation(alpha);
			headerView.startAnimation(set);
			Handler handler = new Handler();
			// The header is taken out of the list's parent only after the 200 ms animation ends.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
				}
			}, animationDuration);
			newFragment=null;
		}
	}

	public void setNewFragment(Fragment_JobTrainingDashboardMembers newFragment) {
		this.newFragment = newFragment;
	}

	public void setResultsLoadMore(ArrayList<S_ManageUnit> units){
	}

	/**
	 * Needs the view to exist, since the loading bar and buttons are used without a check. The
	 * isSearch flag only changes the empty-list wording, which shows when units is empty.
	 */
	public void setResults(ArrayList<S_ManageUnit> units,List<S_MemberJT2> selectedList,boolean isSearch){
		loadingBar.setVisibility(View.GONE);
		list=units;
		this.selectedList = selectedList;

		if(isSearch){
			noJobs.setText(Utils.getMobileText("Select job or use search to find team members"));
			noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
		}
		else {
			noJobs.setText(Utils.getMobileText("No jobs found"));
			noUnits.setText(Utils.getMobileText("No units found"));
		}

		if(recyclerView!=null&&!units.isEmpty()) {
			noJobs.setVisibility(View.GONE);
			noUnits.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
		}
		else if(recyclerView!=null&&units.isEmpty()){
			recyclerView.setVisibility(View.GONE);
			if (getArguments().getInt("type") == ARG_TYPE_JOBS)
				noJobs.setVisibility(View.VISIBLE);
			else
				noUnits.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Case-insensitive substring filter on trimmed titles. For example, the query " Kit " becomes
	 * "kit" and keeps "Kitchen Staff". A blank query keeps every unit, because every string
	 * contains the empty string.
	 */
	public void setSearchResults(ArrayList<S_ManageUnit> units,List<S_MemberJT2> selectedList,String query,boolean isSearch){
		ArrayList<S_ManageUnit> filterList = new ArrayList<>();
		String normalizedQuery = query.trim().toLowerCase();
		for(S_ManageUnit unit:units){
			if(unit.getTitle().trim().toLowerCase().contains(normalizedQuery))
				filterList.add(unit);
		}
		setResults(filterList, selectedList, isSearch);
	}

	/**
	 * Called before the view exists, the null fields throw and the exception is silently dropped.
	 */
	public void showSpinner(){
		try{
			recyclerView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			noUnits.setVisibility(View.GONE);
			noJobs.setVisibility(View.GONE);
		}
		catch (Exception e){

		}
	}

	/**
     * Implemented by the parent fragment to receive the first load request
     * and the selected unit or job.
     */
    public interface OnListFragmentInteractionListener {
       /**
        * Called once from onActivityCreated with the fragment's type.
        */
       void onFirstCall(Fragment_ShareToUnitsOrJobs fragment,int type);
		/**
		 * Called after the members fragment is added, with that new instance.
		 */
		void onUnitOrJobSelected(S_ManageUnit unit,int type,Fragment_JobTrainingDashboardMembers fragment);
    }
}
