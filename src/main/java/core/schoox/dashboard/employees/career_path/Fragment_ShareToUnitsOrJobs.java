package core.schoox.dashboard.employees.career_path;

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
import java.util.List;

/**
 * Represents a simple fragment that lists the job titles or units of an academy. To be used when user wants to pick a
 * specific job or unit from a list of titles. Its parent fragment (Fragment_CareerPathsDashboardMembersListing) is
 * notified about the list events. When a title is clicked, a header with the title slides from the cell position to
 * the top and fades in to alpha 1.0, then a Fragment_CareerPathsDashboardMembers is added to the container and the
 * units/jobs list is hidden.
 **/
public class Fragment_ShareToUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {
  // the type value for managing shared items to units
  public static final int ARG_TYPE_UNITS = 1;
  // the type value for managing shared items to jobs
  public static final int ARG_TYPE_JOBS = 2;
  // fragment constants
  private static final String SINGLE_SELECTION = "singleSelection";
  /**
   * Read from the arguments in onCreate. A value of one or less (including 0 when there are no
   * arguments) gives a linear list, and anything larger gives a grid with that many columns.
   */
  private static final String ARG_COLUMN_COUNT = "column-count";
  private int mColumnCount = 1;
  // a reference to the parent fragment that listens to the list events
  private OnListFragmentInteractionListener mListener;
  // a reference to the empty view (shows if units/jobs list is empty)
  private Button noUnits, noJobs;
  // the progress bar
  private ProgressBar loadingBar;
  // the list of units
  private ArrayList<S_ManageUnit> list;
  // the recycler view
  private RecyclerView recyclerView;
  // the duration of the animation to perform on selecting a fragment
  private long animationDuration = 200;
  // keeps track of what was the position when we start animation
  // necessary for restoring the view to its original position.
  private float animationStartedAtY;
  /**
   * Read from the arguments (default false) and passed unchanged to
   * Fragment_CareerPathsDashboardMembers.newInstance when a unit or job is picked.
   */
  private boolean singleSelection;
  // the list of selected candidates
  private List<S_MemberCareerPath> selectedList;
  // reference to the main fragment that have the members list.
  private Fragment_CareerPathsDashboardMembers.OnMemberListInteractionListener listener;
  // the root view of this fragment.
  private View rootView;
  // the new fragment that we add to our container to fill the contained.
  private Fragment_CareerPathsDashboardMembers newFragment;
  /**
   * The adapter position of the cell hidden in onUnitSelected. The delayed task reads it back to
   * make that cell visible again.
   */
  private int startedAnimationPosition;

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation
   * changes).
   */
  public Fragment_ShareToUnitsOrJobs() {
  }

  /**
   * Static method to initialize the fragment
   *
   * @param columnCount the number of columns
   * @param type the type we display (units or jobs)
   * @param singleSelection single selection
   * @param mListener the listener
   * @param listener the list listener (main frag)
   *
   * @return the reference to the newly created fragment
   */
  @SuppressWarnings("unused") public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type,
      boolean singleSelection, OnListFragmentInteractionListener mListener,
      Fragment_CareerPathsDashboardMembers.OnMemberListInteractionListener listener) {
    // The listeners are plain fields, not bundle arguments. onAttach later overwrites mListener
    // with the parent fragment, while listener keeps the value given here.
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
   * Static method to initialize the fragment
   *
   * @param columnCount the number of columns
   * @param type the type we display (units or jobs)
   *
   * @return the reference to the newly created fragment
   */
  public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection) {
    // This variant leaves listener null, so any members fragment opened from it receives a null
    // listener.
    Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
    Bundle args = new Bundle();
    args.putInt(ARG_COLUMN_COUNT, columnCount);
    args.putInt("type", type);
    args.putBoolean(SINGLE_SELECTION, singleSelection);
    fragment.setArguments(args);
    return fragment;
  }

  public Fragment_CareerPathsDashboardMembers getNewFragment() {
    return newFragment;
  }

  /**
   * Reports this fragment and its type to the parent. It depends on mListener having been set in
   * onAttach and on the arguments holding a type.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // call the listener
    mListener.onFirstCall(this, getArguments().getInt("type"));
  }

  /**
   * The parent fragment must be a Fragment_CareerPathsDashboardMembersListing that implements
   * OnListFragmentInteractionListener. A null parent fails the instanceof check and throws.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Fragment_CareerPathsDashboardMembersListing parentFragment =
        (Fragment_CareerPathsDashboardMembersListing) getParentFragment();
    if (parentFragment instanceof OnListFragmentInteractionListener) {
      mListener = (OnListFragmentInteractionListener) parentFragment;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
      singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
    }
  }

  /**
   * When results arrived before the view was created, list is already set and is shown here. While
   * list is still null, the list, spinner and empty buttons are left as inflated, except the
   * spinner and both buttons are hidden.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
    if (list != null && !list.isEmpty()) {
      loadingBar.setVisibility(View.GONE);
      recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
    } else if (list != null && list.isEmpty()) {
      loadingBar.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);
      // Only the empty button that matches the type is shown. Any type other than ARG_TYPE_JOBS
      // falls back to the units message.
      if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
        noJobs.setVisibility(View.VISIBLE);
      } else {
        noUnits.setVisibility(View.VISIBLE);
      }
    }
    return rootView;
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * Runs when a cell is tapped. The cell is hidden, and a 40dp header slides from the cell's y to
   * the top while fading from 0.3 to 1.0. After animationDuration (200 ms) the members fragment is
   * opened in R.id.frame and the list is hidden.
   */
  @Override
  public void onUnitSelected(final S_ManageUnit unitOrJob, final int type, int startedAnimationPosition) {
    Utils.log("recycler starts at:" + recyclerView.getY());
    // the adapter position of the selected cell
    this.startedAnimationPosition = startedAnimationPosition;
    // hide the selected cell while its header animates
    View capturingCell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
    capturingCell.setVisibility(View.GONE);
    float x = capturingCell.getX();
    float y = capturingCell.getY();
    Utils.log("cell at:" + x + "," + y);
    // add the new view to move up
    // get the view
    View unitHeader = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
    ImageView decor = (ImageView) unitHeader.findViewById(R.id.decor);
    if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
      decor.setImageResource(R.drawable.job_indicator_phone);
    } else {
      decor.setImageResource(R.drawable.unit_indicator_phone);
    }
    ((TextView) unitHeader.findViewById(R.id.name)).setText(unitOrJob.getTitle());
    // The header is full width and 40dp high. ALIGN_PARENT_TOP only takes effect if the recycler
    // view's parent is a RelativeLayout.
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
    // unit header is pinned to the top of the parent
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    ((ViewGroup) recyclerView.getParent()).addView(unitHeader, params);
    // keeps track for reversing this animation.
    animationStartedAtY = y;
    AnimationSet set = new AnimationSet(true);
    // slide the header from the cell position to the top
    Animation animation =
        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE,
            y, Animation.RELATIVE_TO_PARENT, unitHeader.getY());
    // Both parts of the set last animationDuration. The delayed task below waits the same time, so
    // it runs as the slide ends.
    animation.setDuration(animationDuration);
    // we want this animation to hold the position
    animation.setFillAfter(true);
    Utils.log("x:" + unitHeader.getX() + "y:" + unitHeader.getX());
    Utils.log("width:" + unitHeader.getWidth() + "height:" + unitHeader.getHeight());
    set.addAnimation(animation);
    // add a fade in animation for the header
    AlphaAnimation an = new AlphaAnimation(0.3f, 1.0f);
    an.setDuration(animationDuration);
    an.setFillAfter(true);
    set.addAnimation(an);
    unitHeader.startAnimation(set);
    // The Handler is bound to the calling thread's looper, so the task runs on the thread that
    // delivered the tap.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        // Closed or made again within the delay, the screen has let go of this fragment: it
        // has no child manager or listener then, and nothing is opened.
        if (!isAdded()) return;
        // restore previous visibility; new results or a scroll may have taken the cell out of the
        // list meanwhile
        View cell = recyclerView.getLayoutManager()
            .findViewByPosition(Fragment_ShareToUnitsOrJobs.this.startedAnimationPosition);
        if (cell != null) cell.setVisibility(View.VISIBLE);
        // The two branches differ only in the back stack name. Any other type restores the cell
        // and nothing else, which leaves the header at the top and the list showing.
        if (type == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
          FragmentTransaction t = getChildFragmentManager().beginTransaction();
          newFragment = Fragment_CareerPathsDashboardMembers.newInstance(1, true, unitOrJob,
              getArguments().getInt("type"), selectedList, singleSelection, listener);
          t.addToBackStack("jobsBack");
          t.add(R.id.frame, newFragment);
          t.commit();
          // The parent is notified after newFragment is created, so it receives the same instance
          // this fragment keeps.
          mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
          // we hide the units/jobs relative list
          rootView.findViewById(R.id.relative).setVisibility(View.GONE);
        } else if (type == Fragment_ShareToUnitsOrJobs.ARG_TYPE_UNITS) {
          FragmentTransaction t = getChildFragmentManager().beginTransaction();
          newFragment = Fragment_CareerPathsDashboardMembers.newInstance(1, true, unitOrJob,
              getArguments().getInt("type"), selectedList, singleSelection, listener);
          t.addToBackStack("unitsBack");
          t.add(R.id.frame, newFragment);
          t.commit();
          mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
          // we hide the units/jobs relative list
          rootView.findViewById(R.id.relative).setVisibility(View.GONE);
        }
      }
    }, animation.getDuration());
  }

  /**
   * Use to remove any pending fragment
   */
  public void remove() {
    // Any exception, including one for a null newFragment, is logged and ignored.
    try {
      getChildFragmentManager().beginTransaction().hide(newFragment).commit();
    } catch (Exception e) {
      Utils.log(e);
    }
  }

  /**
   * Use get back from the above list state (either units or jobs) to the original view.
   */
  public void restoreAnimation() {
    // This does nothing unless a unit or job is open. Because newFragment is cleared at the end, a
    // second call returns here.
    if (newFragment == null) {
      return;
    }
    // The list is shown again before the header slides back over it.
    rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
    // the title to pull down to its original position x,y point.
    final View view = rootView.findViewById(R.id.header);
    Utils.log("previous:" + animationStartedAtY);
    AnimationSet set = new AnimationSet(true);
    // The header moves from its current position back to the y saved in onUnitSelected while
    // fading from 1.0 to 0.3.
    TranslateAnimation animation =
        new TranslateAnimation(Animation.ABSOLUTE, view.getX(), Animation.ABSOLUTE, view.getX(),
            Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, animationStartedAtY);
    // we want this animation to keep its position
    animation.setFillBefore(true);
    animation.setDuration(animationDuration);
    // we want this animation to hold the position
    animation.setFillAfter(true);
    set.addAnimation(animation);
    // add a fade out animation for the header
    AlphaAnimation an = new AlphaAnimation(1.0f, 0.3f);
    an.setDuration(animationDuration);
    an.setFillAfter(true);
    set.addAnimation(an);
    view.startAnimation(set);
    // The header is looked up again by id when the task runs and is removed after the animation
    // has had animationDuration to play.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        ((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
      }
    }, animationDuration);
    // This is cleared immediately, not when the header is removed.
    newFragment = null;
  }

  /**
   * Use to set the reference for the List fragment
   */
  public void setNewFragment(Fragment_CareerPathsDashboardMembers fragment) {
    newFragment = fragment;
  }

  /**
   * Use to set the API call results
   */
  public void setResults(ArrayList<S_ManageUnit> list, List<S_MemberCareerPath> members, boolean controlResponse) {
    // Stores the list and the selected members. selectedList is handed to every members fragment
    // opened afterwards. controlResponse picks the prompt text for the empty buttons instead of
    // the not-found text.
    if (loadingBar != null) {
      loadingBar.setVisibility(View.GONE);
    }
    // set the list
    this.list = list;
    // set the selectedlist
    this.selectedList = members;
    // adapt messages
    if (noJobs != null && controlResponse) {
      noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
      noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
    } else if (noJobs != null) {
      noJobs.setText(Utils.getMobileText("No jobs found"));
      noUnits.setText(Utils.getMobileText("No units found"));
    }
    // list must not be null here. Until the view exists, only the fields are updated,
    // and onCreateView applies the stored list later.
    if (recyclerView != null && !list.isEmpty()) {
      noJobs.setVisibility(View.GONE);
      noUnits.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      // attach units or jobs adapters
      recyclerView.setAdapter(new Adapter_ShareUnits(this.list, this, getArguments().getInt("type")));
    } else if (recyclerView != null && list.isEmpty()) {
      recyclerView.setVisibility(View.GONE);
      if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
        noJobs.setVisibility(View.VISIBLE);
      } else {
        noUnits.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Use to set the results for load more, currently does nothing.
   */
  public void setResultsLoadMore(ArrayList<S_ManageUnit> list) {
  }

  /**
   * Use to filter units or titles based on search.
   */
  public void setSearchResults(ArrayList<S_ManageUnit> list, List<S_MemberCareerPath> members, String query,
      boolean controlResponse) {
    // Matching is a case-insensitive substring test on the trimmed title. An empty query keeps
    // every item. For example, " Sales " matches "Regional sales".
    ArrayList<S_ManageUnit> filtered = new ArrayList<S_ManageUnit>();
    query = query.trim().toLowerCase();
    for (S_ManageUnit subunit : list) {
      if (subunit.getTitle().trim().toLowerCase().contains(query)) {
        filtered.add(subunit);
      }
    }
    setResults(filtered, members, controlResponse);
  }

  /**
   * This interface must be implemented by the parent fragment that contains this fragment to be notified about the
   * interactions in this list.
   */
  public interface OnListFragmentInteractionListener {
    /**
     * Called from onActivityCreated with the type taken from the arguments (ARG_TYPE_UNITS or
     * ARG_TYPE_JOBS).
     */
    void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int unitsOrJobs);

    /**
     * Called after the members fragment for the picked item is created, with that fragment.
     */
    void onUnitOrJobSelected(S_ManageUnit unitOrJob, int unitsOrJobs, Fragment_CareerPathsDashboardMembers list);
  }

  /**
   * Use to show the spinner.
   */
  public void showSpinner() {
    // This shows only the progress bar. Any exception is swallowed, including the one thrown when
    // the views have not been created yet.
    try {
      recyclerView.setVisibility(View.GONE);
      loadingBar.setVisibility(View.VISIBLE);
      noUnits.setVisibility(View.GONE);
      noJobs.setVisibility(View.GONE);
    } catch (Exception e) {
    }
  }
}
