/*
 * Lists units or jobs, picked by the "type" argument, and on a tap animates a title header from
 * the tapped cell to the top before opening a members fragment for that unit or job in a child
 * frame. The parent fragment must implement OnListFragmentInteractionListener. onAttach takes it
 * from there, onActivityCreated calls onFirstCall so the parent can push data through setResults
 * or setSearchResults, and onUnitOrJobSelected reports each opened members fragment.
 * restoreAnimation plays the header back down to the cell and clears the open fragment. Results
 * are kept in fields so onCreateView can rebuild the adapter when the view is made again.
 */
package core.schoox.dashboard.employees.vignette;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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

	/**
	 * Values of the "type" argument; the "type" key itself is written as a literal rather than a
	 * constant.
	 */
	public static final int ARG_TYPE_UNITS = 1;
	public static final int ARG_TYPE_JOBS = 2;

	private static final String ARG_COLUMN_COUNT = "column-count";
	private static final String SINGLE_SELECTION = "singleSelection";

	private boolean singleSelection;

	/**
	 * 1 or less gives a one-column linear list, anything above 1 a grid with that many columns.
	 */
	private int mColumnCount = 1;

	private OnListFragmentInteractionListener mListener;
	/**
	 * Passed unchanged to every members fragment this screen opens.
	 */
	private Fragment_VignettesDashboardMembers.OnMemberListInteractionListener listener; //member listener
	private RecyclerView recyclerView;
	/**
	 * The members fragment currently opened, or null when none is; restoreAnimation does nothing
	 * while it is null.
	 */
	private Fragment_VignettesDashboardMembers newFragment;
	private View rootView;
	/**
	 * Adapter position of the tapped cell, reused by restoreAnimation to pick the cell to hide and
	 * show.
	 */
	private int startedAnimationPosition;
	/**
	 * Y of the tapped cell, used as the end point of the return animation.
	 */
	private float animationStartedAtY;
	/**
	 * Milliseconds for both animations and for the delay before each follow-up runnable.
	 */
	private long animationDuration = 200l;

	private ProgressBar loadingBar;
	private Button noUnits;
	private Button noJobs;

	/**
	 * Stays null until setResults runs; onCreateView then takes neither branch and leaves the list
	 * without an adapter.
	 */
	private ArrayList<S_ManageUnit> list;

	private List<S_MemberVignette> selectedList;

	/** Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation changes). */
	public Fragment_ShareToUnitsOrJobs() {
	}// End Constructor

	/**
	 * The listeners are set as plain fields, not in the Bundle, so a copy the fragment manager
	 * rebuilds from its arguments does not have them; onAttach replaces mListener with the parent
	 * anyway.
	 */
	@SuppressWarnings("unused")
	public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection, OnListFragmentInteractionListener mListener, Fragment_VignettesDashboardMembers.OnMemberListInteractionListener listener) {
		Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
		fragment.mListener = mListener;
		fragment.listener = listener;
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		args.putInt("type", type);
		args.putBoolean(SINGLE_SELECTION, singleSelection);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Leaves listener null, so members fragments opened from here receive null.
	 */
	public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection) {
		Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		args.putInt("type", type);
		args.putBoolean(SINGLE_SELECTION, singleSelection);
		fragment.setArguments(args);
		return fragment;
	}
	
	public Fragment_VignettesDashboardMembers getNewFragment() {
		return newFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on onAttach having set mListener; the parent gets this fragment and its type so
		// it can load and push results.
		mListener.onFirstCall(Fragment_ShareToUnitsOrJobs.this, getArguments().getInt("type"));
	}// End Method

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A parent of another class makes this cast throw ClassCastException; a null parent passes
		// the cast and reaches the RuntimeException below.
		Fragment_VignettesDashboardMembersListing parentFragment = (Fragment_VignettesDashboardMembersListing) getParentFragment();
		if (parentFragment instanceof OnListFragmentInteractionListener) {
			mListener = (OnListFragmentInteractionListener) parentFragment;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getInt gives 0 when the key is missing, which also selects the linear layout.
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
			singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sunit_list_dashboard, container, false);

		loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
		noUnits = (Button) rootView.findViewById(R.id.no_units);
		noJobs = (Button) rootView.findViewById(R.id.no_jobs);

		// All status views start hidden; only the branches below, setResults or showSpinner show
		// them.
		loadingBar.setVisibility(View.GONE);
		noUnits.setVisibility(View.GONE);
		noJobs.setVisibility(View.GONE);

		// Set the adapter
		recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
		if (mColumnCount <= 1) {
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		} else {
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
		}

		// Restores results that arrived before the view was made again, e.g. an empty list with
		// type ARG_TYPE_JOBS hides the list and shows the noJobs button.
		if (list != null && !list.isEmpty()) {
			loadingBar.setVisibility(View.GONE);
			recyclerView.setAdapter(new Adapter_ShareUnits(list, Fragment_ShareToUnitsOrJobs.this, getArguments().getInt("type")));
		} else if (list != null && list.isEmpty()) {
			loadingBar.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
				noJobs.setVisibility(View.VISIBLE);
			} else {
				noUnits.setVisibility(View.VISIBLE);
			}
		}
		return rootView;
	}// End Method

	@Override
	public void onDetach() {
		super.onDetach();
		// The delayed runnable in onUnitSelected checks isAdded before touching this listener.
		mListener = null;
	}// End Method

	/**
	 * Hides the tapped cell, adds a 40dp header with the item's title at the top of the list's
	 * parent, slides it from the cell's Y to the top while fading from 0.3 to 1, then after the
	 * same duration shows the cell again and opens the members fragment.
	 */
	@Override
	public void onUnitSelected(final S_ManageUnit unitOrJob, final int type, int startedAnimationPosition) {
		Utils.log("recycler starts at:" + recyclerView.getY());
		this.startedAnimationPosition = startedAnimationPosition;
		// findViewByPosition returns a view only for a position currently laid out, which the
		// just-tapped cell is.
		View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
		cell.setVisibility(View.GONE);
		float cellX = cell.getX();
		float cellY = cell.getY();
		Utils.log("cell at:" + cellX + "," + cellY);
		View header = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
		ImageView decor = (ImageView) header.findViewById(R.id.decor);
		if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
			decor.setImageResource(R.drawable.job_indicator_phone);
		} else {
			decor.setImageResource(R.drawable.unit_indicator_phone);
		}
		TextView name = (TextView) header.findViewById(R.id.name);
		name.setText(unitOrJob.getTitle());

		// RelativeLayout params, so the list's parent is expected to be a RelativeLayout for the
		// top rule to apply.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((ViewGroup) recyclerView.getParent()).addView(header, lp);
		animationStartedAtY = cellY;
		AnimationSet moveAndHide = new AnimationSet(true);
		// X stays at 0; Y runs from the cell's absolute Y to the header's Y taken as a fraction of
		// the parent, which is 0 here since the new header has not been laid out, so it ends at
		// the top.
		TranslateAnimation moveAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.ABSOLUTE, cellY, TranslateAnimation.RELATIVE_TO_PARENT, header.getY());
		moveAnimation.setDuration(animationDuration);
		// Fill-after keeps the header at its end position and full alpha once the animation stops.
		moveAnimation.setFillAfter(true);
		Utils.log("x:" + header.getX() + "y:" + header.getY());
		Utils.log("width:" + header.getWidth() + "height:" + header.getHeight());
		moveAndHide.addAnimation(moveAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(animationDuration);
		alphaAnimation.setFillAfter(true);
		moveAndHide.addAnimation(alphaAnimation);

		header.startAnimation(moveAndHide);
		// Runs once the move animation has had its full duration, so the members fragment appears
		// as the header arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Closed or made again within the delay, the screen has let go of this fragment: it
				// has no child manager or listener then, and nothing is opened.
				if (!isAdded()) return;
				// Looked up again because the view captured earlier may have been recycled during
				// the delay.
				View cell = recyclerView.getLayoutManager().findViewByPosition(Fragment_ShareToUnitsOrJobs.this.startedAnimationPosition);
				// New results or a scroll may have taken the cell out of the list meanwhile.
				if (cell != null) cell.setVisibility(View.VISIBLE);
				// type comes from the adapter while the members fragment gets the "type" argument;
				// the two branches differ only in back stack name, and any other value opens
				// nothing.
				if (type == ARG_TYPE_JOBS) {
					FragmentManager fm = getChildFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					newFragment = Fragment_VignettesDashboardMembers.newInstance(1, true, unitOrJob, getArguments().getInt("type"), selectedList, singleSelection, listener);
					ft.addToBackStack("jobsBack");
					ft.add(R.id.frame, newFragment);
					ft.commit();
					mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
					// Hides the list area so only the members frame is seen.
					rootView.findViewById(R.id.relative).setVisibility(View.GONE);
				} else if (type == ARG_TYPE_UNITS) {
					FragmentManager fm = getChildFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					newFragment = Fragment_VignettesDashboardMembers.newInstance(1, true, unitOrJob, getArguments().getInt("type"), selectedList, singleSelection, listener);
					ft.addToBackStack("unitsBack");
					ft.add(R.id.frame, newFragment);
					ft.commit();
					mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
					rootView.findViewById(R.id.relative).setVisibility(View.GONE);
				}

			}// End Method
		}, moveAnimation.getDuration());
	}

	/**
	 * Hides the open members fragment without removing it; any exception from the transaction is
	 * logged and dropped.
	 */
	public void remove(){
		try{
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.hide(newFragment);
			ft.commit();
		}catch (Exception ex){
			Utils.log(ex);
		}
	}

	public void restoreAnimation(){
		if(newFragment != null){
			rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
			try{
				int count = recyclerView.getLayoutManager().getItemCount();
				// Picks the cell to hide: with 10 items and position 9, 9 > 8 so cell 8 is used;
				// position 5 uses cell 5; with 2 items count-2 is 0, so the tapped position is
				// used.
				if(startedAnimationPosition>count-2&&count-2>0){
					recyclerView.getLayoutManager().findViewByPosition(count-2).setVisibility(View.GONE);
				}else{
					recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.GONE);
				}
			}catch (Exception ex){
				Utils.log(ex);
			}

			// Finds the header by R.id.header, the same id the runnable below removes.
			View header = rootView.findViewById(R.id.header);
			Utils.log("previous:" + animationStartedAtY);
			AnimationSet backMoveAndShow = new AnimationSet(true);
			// X is held at the header's X; Y goes from the top of the parent back to the cell's
			// recorded Y, the reverse of the opening move.
			TranslateAnimation backMoveAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, header.getX(), TranslateAnimation.ABSOLUTE, header.getX(), TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.ABSOLUTE, this.animationStartedAtY);
			// Fill-before applies the start position at once, so the header does not jump before
			// the animation begins.
			backMoveAnimation.setFillBefore(true);
			backMoveAnimation.setDuration(animationDuration);
			backMoveAnimation.setFillAfter(true);
			backMoveAndShow.addAnimation(backMoveAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
			alphaAnimation.setDuration(animationDuration);
			alphaAnimation.setFillAfter(true);
			backMoveAndShow.addAnimation(alphaAnimation);
			header.startAnimation(backMoveAndShow);
			// After the same duration, shows the chosen cell again and removes the header from the
			// list's parent.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int count = recyclerView.getLayoutManager().getItemCount();
					if(startedAnimationPosition>count-2&&count-2>0){
						recyclerView.getLayoutManager().findViewByPosition(count-2).setVisibility(View.VISIBLE);
					}else{
						recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.VISIBLE);
					}
					((ViewGroup)recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
				}// End Method
			}, animationDuration);
			// Cleared at once, before the runnable runs, so a second call during the animation
			// does nothing.
			newFragment = null;
		}
	}

	public void setNewFragment(Fragment_VignettesDashboardMembers newFragment) {
		this.newFragment = newFragment;
	}

	/**
	 * Dereferences loadingBar and the empty buttons, so the view must already exist; sets the
	 * empty message by memberSearch, then shows an adapter for a non-empty list or the button
	 * matching the type for an empty one.
	 */
	public void setResults(ArrayList<S_ManageUnit> list, List<S_MemberVignette> selectedItems, boolean memberSearch){
		loadingBar.setVisibility(View.GONE);
		this.list = list;
		this.selectedList = selectedItems;
		if(!memberSearch){
			noJobs.setText(Utils.getMobileText("No jobs found"));
			noUnits.setText(Utils.getMobileText("No units found"));
		}else{
			noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
			noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
		}

		if (recyclerView != null && !list.isEmpty()) {
			noJobs.setVisibility(View.GONE);
			noUnits.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setAdapter(new Adapter_ShareUnits(list, Fragment_ShareToUnitsOrJobs.this, getArguments().getInt("type")));
		} else if (recyclerView != null && list.isEmpty()) {
			recyclerView.setVisibility(View.GONE);
			if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
				noJobs.setVisibility(View.VISIBLE);
			} else {
				noUnits.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setResultsLoadMore(ArrayList<S_ManageUnit> list){
	}

	/**
	 * Case-insensitive substring match after trimming both sides, e.g. keyword " Sales " matches
	 * "Regional sales"; an empty keyword keeps every unit, since every string contains "". The
	 * input list is left as it is.
	 */
	public void setSearchResults(ArrayList<S_ManageUnit> list, List<S_MemberVignette> selectedItems, String keyword, boolean memberSearch){
		ArrayList<S_ManageUnit> results = new ArrayList<>();
		keyword = keyword.trim().toLowerCase();
		for(S_ManageUnit unit:list){
			if(unit.getTitle().trim().toLowerCase().contains(keyword)){
				results.add(unit);
			}
		}
		setResults(results, selectedItems, memberSearch);
	}

	/**
	 * onFirstCall fires from onActivityCreated; onUnitOrJobSelected fires after each members
	 * fragment transaction is committed.
	 */
	public interface OnListFragmentInteractionListener {
		void onUnitOrJobSelected(S_ManageUnit unitOrJob, int type, Fragment_VignettesDashboardMembers newFragment);
		void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int type);
	}

	/**
	 * Exceptions are ignored, which covers calls made while the view fields are still null.
	 */
	public void showSpinner(){
		try{
			recyclerView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			noUnits.setVisibility(View.GONE);
			noJobs.setVisibility(View.GONE);
		}catch (Exception ex){}
	}
}
