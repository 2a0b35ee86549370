/*
 * Shows a list of units or jobs for a curriculum and, when one is tapped, opens a member list for
 * it inside this fragment. The parent fragment acts as the listener. onActivityCreated asks the
 * parent for the first data, showSpinner covers the wait, and setResults or setSearchResults fill
 * the list. A tap hides the tapped cell and slides a title header from the cell's Y to the top.
 * Once that animation ends, a Fragment_CurriculumDashboardMembers is added to the child back stack
 * and reported to the parent. restoreAnimation plays the slide in reverse and clears newFragment.
 */
package core.schoox.dashboard.employees.curricula;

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
import core.schoox.dashboard.employees.course.S_Member;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_ShareToUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener{


	/**
	 * Bundle keys for the arguments; the list type is stored under the literal key "type" instead.
	 */
	private static final String ARG_COLUMN_COUNT = "column-count";
	private static final String CURRICULUM_ID = "curriculumId";
	private static final String CURRICULUM_NAME = "curriculumName";
	private static final String SINGLE_SELECTION = "singleSelection";
	private static final String TABLET_MODE = "tabletMode";
	private static final String ACAD_ID = "acadId";

	/**
	 * One column gives a vertical linear list; any larger count gives a grid with that many
	 * columns.
	 */
	private int mColumnCount = 1;
	private OnListFragmentInteractionListener mListener;
	private Fragment_CurriculumDashboardMembers.OnMemberListInteractionListener listener;
	private View rootView;
	private RecyclerView recyclerView;
	/**
	 * Null until setResults runs; onCreateView reuses it so a rebuilt view shows the last results
	 * without waiting for a reload.
	 */
	private ArrayList<S_ManageUnit> list;
	/**
	 * Members handed unchanged to each members fragment opened from this list.
	 */
	private List<S_Member> selectedList;
	private ProgressBar loadingBar;
	private boolean singleSelection;
	private int curriculumId;
	private String curriculumName;
	/**
	 * Non-null while a members list is open; restoreAnimation acts only when it is set, and then
	 * clears it.
	 */
	private Fragment_CurriculumDashboardMembers newFragment;
	private boolean tabletMode;
	private Button noUnits;
	private Button noJobs;
	/**
	 * Y of the tapped cell, kept so restoreAnimation can slide the header back down to the same
	 * place.
	 */
	private float animationStartedAtY;
	/**
	 * Adapter position of the cell hidden during the slide, so the delayed step can show it again.
	 */
	private int startedAnimationPosition;
	private int acadId;
	/**
	 * Milliseconds used both for each animation and for the delay before the next step, so the
	 * steps follow the animations.
	 */
	private long animationDuration=200;

	/**
	 * Values stored under "type". They choose the empty-list button and the header icon, and the
	 * selection switch opens a members list only for these two.
	 */
	public static final int ARG_TYPE_UNITS =1;
	public static final int ARG_TYPE_JOBS =2;
	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public Fragment_ShareToUnitsOrJobs() {
	}

	/**
	 * Both listeners are kept only in fields, not in the arguments. A fragment rebuilt from its
	 * arguments gets mListener back from onAttach, but listener stays null.
	 */
	@SuppressWarnings("unused")
	public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection, OnListFragmentInteractionListener mListener, Fragment_CurriculumDashboardMembers.OnMemberListInteractionListener listener, int curriculumId, String curriculumName, boolean tabletMode, int acadId) {
		Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
		fragment.mListener = mListener;
		fragment.listener = listener;
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		args.putInt("type", type);
		args.putBoolean(SINGLE_SELECTION, singleSelection);
		args.putInt(CURRICULUM_ID, curriculumId);
		args.putString(CURRICULUM_NAME, curriculumName);
		args.putBoolean(TABLET_MODE, tabletMode);
		args.putInt(ACAD_ID, acadId);
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Leaves listener null, which is then passed on to every members fragment; mListener still
	 * comes from onAttach.
	 */
	@SuppressWarnings("unused")
	public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection, int curriculumId, String curriculumName, boolean tabletMode, int acadId) {
		Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		args.putInt("type", type);
		args.putBoolean(SINGLE_SELECTION, singleSelection);
		args.putInt(CURRICULUM_ID, curriculumId);
		args.putString(CURRICULUM_NAME, curriculumName);
		args.putBoolean(TABLET_MODE, tabletMode);
		args.putInt(ACAD_ID, acadId);
		fragment.setArguments(args);
		return fragment;
	}

	public Fragment_CurriculumDashboardMembers getNewFragment() {
		return newFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Lets the parent start loading for this list type. It relies on onAttach having set
		// mListener and on the arguments being present.
		mListener.onFirstCall(this, getArguments().getInt("type"));

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The cast runs before the check, so a parent of another class fails with
		// ClassCastException. No parent at all reaches the check and raises the RuntimeException.
		Fragment_CurriculumDashboardMembersListing parentFragment=(Fragment_CurriculumDashboardMembersListing)getParentFragment();
		if(parentFragment instanceof OnListFragmentInteractionListener)
			mListener=(OnListFragmentInteractionListener)parentFragment;
		else
			throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the defaults stay: one column, multiple selection, and zero ids.
		if (getArguments() != null) {
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
			singleSelection=getArguments().getBoolean(SINGLE_SELECTION, false);
			curriculumId=getArguments().getInt(CURRICULUM_ID);
			curriculumName=getArguments().getString(CURRICULUM_NAME);
			tabletMode=getArguments().getBoolean(TABLET_MODE);
			acadId=getArguments().getInt(ACAD_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sunit_list_dashboard, container, false);
		loadingBar=(ProgressBar)rootView.findViewById(R.id.loading_bar);
		noUnits=(Button)rootView.findViewById(R.id.no_units);
		noJobs=(Button)rootView.findViewById(R.id.no_jobs);


		// Everything starts hidden; only results already held in list decide what shows next.
		loadingBar.setVisibility(View.GONE);
		noUnits.setVisibility(View.GONE);
		noJobs.setVisibility(View.GONE);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
		if (mColumnCount <= 1) {
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		} else {
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
		}
		// A non-empty list gets an adapter. An empty one shows the jobs or units button, picked by
		// type. A null list leaves the view blank until showSpinner or setResults runs.
		if(list!=null && !list.isEmpty()) {
			loadingBar.setVisibility(View.GONE);
			recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
		}else if(list!=null && list.isEmpty()){
			loadingBar.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			if (getArguments().getInt("type") == ARG_TYPE_JOBS)
				noJobs.setVisibility(View.VISIBLE);
			else
				noUnits.setVisibility(View.VISIBLE);
		}
		return rootView;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the delayed open step cannot report to a parent that is gone; that step
		// checks isAdded first.
		mListener = null;
	}
	@Override
	public void onUnitSelected(S_ManageUnit unit,int type, int position) {
		float previous=0;
		Utils.log("recycler starts at:"+recyclerView.getY());
		startedAnimationPosition=position;
		// The tapped cell is hidden while a copy-like header takes its place in the slide, and
		// shown again in the delayed step.
		View view=recyclerView.getLayoutManager().findViewByPosition(position);
		view.setVisibility(View.GONE);
		previous=view.getY();
		float x=view.getX();
		float y=view.getY();
		Utils.log("cell at:"+x+","+y);
		// Header placed at the top of the list, animated up from the selected cell
		View header= LayoutInflater.from(getContext()).inflate(R.layout.unit_header,null);
		ImageView decor=(ImageView)header.findViewById(R.id.decor);
		if (getArguments().getInt("type") == ARG_TYPE_JOBS)
			decor.setImageResource(R.drawable.job_indicator_phone);
		else
			decor.setImageResource(R.drawable.unit_indicator_phone);
		((TextView)header.findViewById(R.id.name)).setText(unit.getTitle());
		// The header is 40dp tall and pinned to the top of the list's parent, so the slide ends
		// where it stays.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((ViewGroup)recyclerView.getParent()).addView(header,params);
		animationStartedAtY=previous;
		AnimationSet animationSet=new AnimationSet(true);
		// Type 2 is RELATIVE_TO_PARENT and 0 is ABSOLUTE. X stays at 0, while Y runs from the
		// cell's absolute Y to the header's own Y, which is 0 before layout. For example, a cell
		// at y=240 starts the header 240 px down and moves it to the top in 200 ms.
		Animation upAnimation=new TranslateAnimation(2,0,2,0,0,previous,2,header.getY());
		upAnimation.setDuration(animationDuration);
		upAnimation.setFillAfter(true);
		Utils.log("x:"+header.getX()+"y:"+header.getX());
		Utils.log("width:"+header.getWidth()+"height:"+header.getHeight());
		animationSet.addAnimation(upAnimation);
		// The fade from 0.3 to full opacity runs together with the slide, since both sit in one
		// set with the same duration.
		Animation alphaAnimation=new AlphaAnimation(.3f,1.0f);
		alphaAnimation.setDuration(animationDuration);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(alphaAnimation);
		header.startAnimation(animationSet);



		// Runs as the slide ends, so the members list only covers the screen after the header has
		// arrived.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				// Closed or made again within the delay, the screen has let go of this fragment: it
				// has no child manager or listener then, and nothing is opened.
				if (!isAdded()) return;
				View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
				// New results or a scroll may have taken the cell out of the list meanwhile.
				if (cell != null) cell.setVisibility(View.VISIBLE);
				// Switches on the type the adapter reports. The new fragment, though, gets the
				// type from the arguments. Any other value opens nothing, though the cell is still
				// shown again.
				switch(type){
					case ARG_TYPE_JOBS:

						FragmentTransaction transaction= getChildFragmentManager().beginTransaction();
						newFragment=Fragment_CurriculumDashboardMembers.newInstance(1,true,unit,getArguments().getInt("type"),selectedList,singleSelection,listener,curriculumId,curriculumName,tabletMode,acadId);
						// The back-stack entry lets Back pop the members list; only the entry name
						// differs between the two branches.
						transaction.addToBackStack("jobsBack");
						transaction.add(R.id.frame, newFragment);
						transaction.commit();
						// The parent is told only after the commit, and it receives the fragment
						// just added.
						mListener.onUnitOrJobSelected(unit,getArguments().getInt("type"), newFragment);
						// Hides the list area under the members fragment; restoreAnimation shows
						// it again.
						rootView.findViewById(R.id.relative).setVisibility(View.GONE);
						break;
					case ARG_TYPE_UNITS:
						FragmentTransaction transaction2= getChildFragmentManager().beginTransaction();
						newFragment=Fragment_CurriculumDashboardMembers.newInstance(1,true,unit,getArguments().getInt("type"), selectedList,singleSelection,listener,curriculumId,curriculumName,tabletMode,acadId);
						transaction2.addToBackStack("unitsBack");
						transaction2.add(R.id.frame, newFragment);
						transaction2.commit();
						mListener.onUnitOrJobSelected(unit,getArguments().getInt("type"), newFragment);
						rootView.findViewById(R.id.relative).setVisibility(View.GONE);
						break;
				}
			}

		},upAnimation.getDuration());
	}

	public void remove(){
		// Failures, such as having no members fragment to hide, are logged and swallowed.
		try{
			getChildFragmentManager().beginTransaction().hide(newFragment).commit();
		}catch(Exception e){
			Utils.log(e);
		}
	}
	/**
	 * onFirstCall is the cue to load data. onUnitOrJobSelected follows each opened members list.
	 */
	public interface OnListFragmentInteractionListener {
		void onFirstCall(Fragment_ShareToUnitsOrJobs fragment_shareToUnitsOrJobs, int type);

		void  onUnitOrJobSelected(S_ManageUnit unit, int type, Fragment_CurriculumDashboardMembers fragment_curriculumDashboardMembers);
	}
	public void showSpinner(){
		// If called before onCreateView, the views are null and the exception is dropped silently.
		try{
			recyclerView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			noUnits.setVisibility(View.GONE);
			noJobs.setVisibility(View.GONE);
		}catch(Exception e){
		}
	}
	public void setSearchResults(ArrayList<S_ManageUnit> results, List<S_Member> list2,String matcher,boolean searchEmpty) {
		ArrayList<S_ManageUnit> newList=new ArrayList<>();
		// Matching is a trimmed, case-insensitive substring test. For example, " Sal " becomes
		// "sal" and keeps "Sales East". An empty matcher keeps every item, because contains("") is
		// true.
		matcher=matcher.trim().toLowerCase();
		for(S_ManageUnit u:results){
			if(u.getTitle().trim().toLowerCase().contains(matcher))
				newList.add(u);
		}
		setResults(newList,list2,searchEmpty);
	}
	/**
	 * Requires the view to exist, because the spinner and buttons are used without a null check.
	 * The list is still stored, so a later onCreateView can show it.
	 */
	public void setResults(ArrayList<S_ManageUnit> results, List<S_Member> list2,boolean searchEmpty) {
		loadingBar.setVisibility(View.GONE);
		this.list=results;
		this.selectedList=list2;
		// searchEmpty swaps the empty-list text for a prompt to select or search. Both buttons get
		// text, but only the one for this type is shown.
		if(searchEmpty){
			noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
			noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
		}
		else {
			noJobs.setText(Utils.getMobileText("No jobs found"));
			noUnits.setText(Utils.getMobileText("No units found"));
		}
		if(recyclerView!=null && !results.isEmpty()) {
			noJobs.setVisibility(View.GONE);
			noUnits.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			// A new adapter is built on each call, so the list restarts from the top.
			recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
		}else if(recyclerView!=null && results.isEmpty()){
			recyclerView.setVisibility(View.GONE);
			if (getArguments().getInt("type") == ARG_TYPE_JOBS)
				noJobs.setVisibility(View.VISIBLE);
			else
				noUnits.setVisibility(View.VISIBLE);
		}
	}
	public void setResultsLoadMore(ArrayList<S_ManageUnit> results) {

	}
	/**
	 * Does nothing unless a members list was opened or set through setNewFragment.
	 */
	public void restoreAnimation() {
		if(newFragment!=null) {
			rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
			// The header is looked up by id under rootView, not through a kept reference.
			final View header = rootView.findViewById(R.id.header);
			Utils.log("previous:" + animationStartedAtY);
			AnimationSet animationSet = new AnimationSet(true);
			// X is absolute at header.getX() at both ends, so there is no sideways move. Y runs
			// from the parent's top to the stored cell Y, reversing the opening slide.
			Animation animation = new TranslateAnimation(0, header.getX(), 0, header.getX(), Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, animationStartedAtY);
			animation.setFillBefore(true);
			animation.setDuration(animationDuration);
			animation.setFillAfter(true);
			animationSet.addAnimation(animation);
			// Fades out toward 0.3, mirroring the opening fade.
			Animation alphaAnimation = new AlphaAnimation(1.0f, .3f);
			alphaAnimation.setDuration(animationDuration);
			alphaAnimation.setFillAfter(true);
			animationSet.addAnimation(alphaAnimation);
			header.startAnimation(animationSet);
			// Removes the header once the reverse slide ends; fillAfter keeps it at the cell
			// position until then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
				}
			},animationDuration);



			// Cleared at once, so a second call during the slide starts no second animation.
			newFragment = null;
		}
	}

	/**
	 * Lets the parent register a members fragment, so that restoreAnimation and remove act on it.
	 */
	public void setNewFragment(Fragment_CurriculumDashboardMembers _newFragment) {
		this.newFragment=_newFragment;
	}


}
