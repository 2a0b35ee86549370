/*
 * Shows a list of units or jobs and turns a pick into a member list. The listener gets this
 * fragment through onFirstCall once the activity exists, and results arrive from outside through
 * setResults or setSearchResults, with showSpinner covering the wait. A tap comes back through
 * onUnitSelected, which slides a copy of the row to the top; once that 200 ms animation ends, it
 * adds a Fragment_MembersJobTraining to R.id.frame on the child back stack and reports it through
 * onUnitOrJobSelected. restoreAnimation undoes the slide and forgets that member list.
 */
package core.schoox.job_training_new;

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
import java.util.Iterator;
import java.util.List;

/**
 * Lists units or jobs to pick from. Picking one animates a header copy of the row to the top and
 * then opens a member list for it in R.id.frame. The "type" argument is ARG_TYPE_UNITS or
 * ARG_TYPE_JOBS.
 */
public class Fragment_ShareToUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {
    /**
     * Values of the "type" argument; any other value shows the no-units button when empty, and a
     * pick with another type opens nothing.
     */
    public static final int ARG_TYPE_JOBS = 2;
    public static final int ARG_TYPE_UNITS = 1;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";

    /**
     * The member list opened for the current pick; set by the delayed open or by setNewFragment,
     * and cleared by restoreAnimation.
     */
    private Fragment_MembersJobTraining newFragment;
    private View rootView;
    private RecyclerView recyclerView;
    private OnListFragmentInteractionListener mListener;
    private int mColumnCount = 1;
    private ProgressBar loadingBar;
    private Button noUnits;
    private Button noJobs;
    /**
     * Last results given to setResults, already filtered for a search; null until then, and kept
     * so onCreateView can rebuild the adapter or the empty button when the view is made again.
     */
    private ArrayList<S_ManageUnit> list;
    /**
     * Adapter position of the tapped row, used after the delay to show its hidden cell again.
     */
    private int startedAnimationPosition;
    /**
     * Members already picked, handed to each member list opened; null until setResults runs.
     */
    private List<S_Member> selectedList;
    private long animationDuration = 200;
    /**
     * Y of the tapped cell in pixels, saved so restoreAnimation can slide back down to it.
     */
    private float animationStartedAtY;
    private boolean singleSelection;
    private Fragment_MembersJobTraining.OnMemberListInteractionListener listener;



    /**
     * The two listeners are set on the instance, not in the arguments, so a fragment rebuilt from
     * its arguments alone has neither; onAttach replaces mListener with the parent fragment in any
     * case.
     */
    public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean isSingleSelection, OnListFragmentInteractionListener onListFragmentInteractionListener, Fragment_MembersJobTraining.OnMemberListInteractionListener onMemberListInteractionListener) {
        Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
        fragment.mListener = onListFragmentInteractionListener;
        fragment.listener = onMemberListInteractionListener;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean(SINGLE_SELECTION, isSingleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean isSingleSelection) {
        Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean(SINGLE_SELECTION, isSingleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_MembersJobTraining getNewFragment() {
        return this.newFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands this fragment and its type to the listener, which can then call setResults,
        // setSearchResults or showSpinner on it.
        this.mListener.onFirstCall(this, getArguments().getInt("type"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a Fragment_MembersListing that implements the listener; a null parent
        // fails the instanceof test and ends in the RuntimeException.
        Fragment_MembersListing parentFragment = (Fragment_MembersListing) getParentFragment();
        if (parentFragment instanceof OnListFragmentInteractionListener) {
            this.mListener = (OnListFragmentInteractionListener) parentFragment;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing column count reads as 0, which onCreateView treats like 1 and gives a
            // linear list.
            this.mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            this.singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_sunit_list_dashboard, container, false);
        this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.loading_bar);
        this.noUnits = (Button) this.rootView.findViewById(R.id.no_units);
        this.noJobs = (Button) this.rootView.findViewById(R.id.no_jobs);
        // Everything but the list starts hidden; with no results yet the list is simply empty.
        this.loadingBar.setVisibility(View.GONE);
        this.noUnits.setVisibility(View.GONE);
        this.noJobs.setVisibility(View.GONE);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.list);
        if (this.mColumnCount <= 1) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), this.mColumnCount));
        }
        // Results set before this view was made are shown right away, as the adapter or as the
        // matching empty button.
        if (this.list != null && !this.list.isEmpty()) {
            this.loadingBar.setVisibility(View.GONE);
            this.recyclerView.setAdapter(new Adapter_ShareUnits(this.list, this, getArguments().getInt("type")));
        } else if (this.list != null && this.list.isEmpty()) {
            this.loadingBar.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
                this.noJobs.setVisibility(View.VISIBLE);
            } else {
                this.noUnits.setVisibility(View.VISIBLE);
            }
        }
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Override
    public void onUnitSelected(final S_ManageUnit unit, final int type, int position) {
        Utils.log("recycler starts at:" + this.recyclerView.getY());
        this.startedAnimationPosition = position;
        // The tapped row has to be on screen, since findViewByPosition returns only laid-out
        // views; the cell is hidden so the moving copy seems to lift it out.
        View targetCell = this.recyclerView.getLayoutManager().findViewByPosition(position);
        targetCell.setVisibility(View.GONE);
        float animationStartedAtX = targetCell.getX();
        float animationStartedAtY = targetCell.getY();
        Utils.log("cell at:" + animationStartedAtX + "," + animationStartedAtY);
        // The copy gets the job or unit icon by the fragment's type, and the unit's title.
        View moveMe = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
        ImageView decor = (ImageView) moveMe.findViewById(R.id.decor);
        if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
            decor.setImageResource(R.drawable.job_indicator_phone);
        } else {
            decor.setImageResource(R.drawable.unit_indicator_phone);
        }
        ((TextView) moveMe.findViewById(R.id.name)).setText(unit.getTitle());
        // The copy is 40dp high and is pinned to the top of the list's parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((ViewGroup) this.recyclerView.getParent()).addView(moveMe, lp);
        this.animationStartedAtY = animationStartedAtY;
        AnimationSet set = new AnimationSet(true);
        // In TranslateAnimation 2 is RELATIVE_TO_PARENT and 0 is ABSOLUTE: X stays at 0, and Y
        // runs from the cell's pixel Y to moveMe.getY() taken as a fraction of the parent's
        // height. moveMe was just added and is not laid out, so that is normally 0; a cell at Y
        // 240 px makes the copy start drawn 240 px down and end at the top.
        Animation moveDown = new TranslateAnimation(2, 0.0f, 2, 0.0f, 0, animationStartedAtY, 2, moveMe.getY());
        moveDown.setDuration(this.animationDuration);
        // Keeps the copy at its end place and full alpha once the run ends.
        moveDown.setFillAfter(true);
        Utils.log("x:" + moveMe.getX() + "y:" + moveMe.getY());
        Utils.log("width:" + moveMe.getWidth() + "height:" + moveMe.getHeight());
        set.addAnimation(moveDown);
        // Fades in from 30% opacity while it moves; AnimationSet(true) gives both animations the
        // same interpolator.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(this.animationDuration);
        alphaAnimation.setFillAfter(true);
        set.addAnimation(alphaAnimation);
        moveMe.startAnimation(set);
        Handler handler = new Handler();
        // Runs once the slide ends, using the same duration, on the looper of the thread that made
        // the Handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = Fragment_ShareToUnitsOrJobs.this.recyclerView.getLayoutManager().findViewByPosition(Fragment_ShareToUnitsOrJobs.this.startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);
                // Both branches differ only in the back stack name: each adds the member list into
                // R.id.frame, tells the listener, and hides R.id.relative. The branch is picked by
                // the adapter's type, while the member list gets this fragment's own type.
                FragmentTransaction transaction;
                if (type == ARG_TYPE_JOBS) {
                    transaction = Fragment_ShareToUnitsOrJobs.this.getChildFragmentManager().beginTransaction();
                    Fragment_ShareToUnitsOrJobs.this.newFragment = Fragment_MembersJobTraining.newInstance(1, true, unit, Fragment_ShareToUnitsOrJobs.this.getArguments().getInt("type"), Fragment_ShareToUnitsOrJobs.this.selectedList, Fragment_ShareToUnitsOrJobs.this.singleSelection, Fragment_ShareToUnitsOrJobs.this.listener);
                    transaction.addToBackStack("jobsBack");
                    transaction.add(R.id.frame, Fragment_ShareToUnitsOrJobs.this.newFragment);
                    transaction.commit();
                    Fragment_ShareToUnitsOrJobs.this.mListener.onUnitOrJobSelected(unit, Fragment_ShareToUnitsOrJobs.this.getArguments().getInt("type"), Fragment_ShareToUnitsOrJobs.this.newFragment);
                    Fragment_ShareToUnitsOrJobs.this.rootView.findViewById(R.id.relative).setVisibility(View.GONE);
                } else if (type == ARG_TYPE_UNITS) {
                    transaction = Fragment_ShareToUnitsOrJobs.this.getChildFragmentManager().beginTransaction();
                    Fragment_ShareToUnitsOrJobs.this.newFragment = Fragment_MembersJobTraining.newInstance(1, true, unit, Fragment_ShareToUnitsOrJobs.this.getArguments().getInt("type"), Fragment_ShareToUnitsOrJobs.this.selectedList, Fragment_ShareToUnitsOrJobs.this.singleSelection, Fragment_ShareToUnitsOrJobs.this.listener);
                    transaction.addToBackStack("unitsBack");
                    transaction.add(R.id.frame, Fragment_ShareToUnitsOrJobs.this.newFragment);
                    transaction.commit();
                    Fragment_ShareToUnitsOrJobs.this.mListener.onUnitOrJobSelected(unit, Fragment_ShareToUnitsOrJobs.this.getArguments().getInt("type"), Fragment_ShareToUnitsOrJobs.this.newFragment);
                    Fragment_ShareToUnitsOrJobs.this.rootView.findViewById(R.id.relative).setVisibility(View.GONE);
                }
            }
        }, moveDown.getDuration());
    }

    /**
     * Hides, without removing, the open member list; any exception is logged and dropped.
     */
    public void remove() {
        try {
            getChildFragmentManager().beginTransaction().hide(this.newFragment).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Acts only if a member list was opened: R.id.relative comes back, and R.id.header slides down
     * to the saved cell Y while fading to 30%, then is taken out of the list's parent after the
     * same 200 ms.
     */
    public void restoreAnimation() {
        if (this.newFragment != null) {
            this.rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
            View header = this.rootView.findViewById(R.id.header);
            Utils.log("previous:" + this.animationStartedAtY);
            AnimationSet set = new AnimationSet(true);
            // Both X values are absolute and equal, so there is no sideways move; Y goes from 0 of
            // the parent to animationStartedAtY pixels, e.g. from the top back down to 240 px.
            Animation moveUp = new TranslateAnimation(0, header.getX(), 0, header.getX(), 2, 0.0f, 0, this.animationStartedAtY);
            moveUp.setFillBefore(true);
            moveUp.setDuration(this.animationDuration);
            moveUp.setFillAfter(true);
            set.addAnimation(moveUp);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
            alphaAnimation.setDuration(this.animationDuration);
            alphaAnimation.setFillAfter(true);
            set.addAnimation(alphaAnimation);
            header.startAnimation(set);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) Fragment_ShareToUnitsOrJobs.this.recyclerView.getParent()).removeView(Fragment_ShareToUnitsOrJobs.this.rootView.findViewById(R.id.header));
                }
            }, this.animationDuration);
            // Cleared at once, not after the delay, so a second call does nothing.
            this.newFragment = null;
        }
    }

    public void setNewFragment(Fragment_MembersJobTraining fragment_MembersJobTraining) {
        this.newFragment = fragment_MembersJobTraining;
    }

    /**
     * Needs the views from onCreateView, as loadingBar and both buttons are used with no null
     * check, and results must not be null. Only the list is checked, so both empty-button texts
     * are set every time and apply whenever one shows.
     */
    public void setResults(ArrayList<S_ManageUnit> results, List<S_Member> selected, boolean isMyTeam) {
        this.loadingBar.setVisibility(View.GONE);
        this.list = results;
        this.selectedList = selected;
        // isMyTeam only picks the texts: a hint to select or search, or a plain nothing found.
        if (isMyTeam) {
            this.noJobs.setText(Utils.getMobileText("Select job or use search to find team members"));
            this.noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
        } else {
            this.noJobs.setText(Utils.getMobileText("No jobs found"));
            this.noUnits.setText(Utils.getMobileText("No units found"));
        }
        if (this.recyclerView != null && !results.isEmpty()) {
            this.noJobs.setVisibility(View.GONE);
            this.noUnits.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            this.recyclerView.setAdapter(new Adapter_ShareUnits(this.list, this, getArguments().getInt("type")));
        } else if (this.recyclerView != null && results.isEmpty()) {
            this.recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
                this.noJobs.setVisibility(View.VISIBLE);
            } else {
                this.noUnits.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setResultsLoadMore(ArrayList<S_ManageUnit> results) {
    }

    /**
     * Keeps units whose trimmed, lower-cased title contains the trimmed, lower-cased search, then
     * shows them as setResults does. For example " kit " keeps "Kitchen Staff"; a search of only
     * spaces keeps every unit, as every title contains the empty string.
     */
    public void setSearchResults(ArrayList<S_ManageUnit> results, List<S_Member> selected, String search, boolean isMyTeam) {
        ArrayList<S_ManageUnit> unitsTemp = new ArrayList<>();
        search = search.trim().toLowerCase();
        Iterator<S_ManageUnit> it = results.iterator();
        while (it.hasNext()) {
            S_ManageUnit unit = it.next();
            if (unit.getTitle().trim().toLowerCase().contains(search)) {
                unitsTemp.add(unit);
            }
        }
        setResults(unitsTemp, selected, isMyTeam);
    }

    /**
     * Swaps the list and empty buttons for the loading bar; exceptions, such as when it is called
     * before the view exists and the fields are still null, are dropped.
     */
    public void showSpinner() {
        try {
            this.recyclerView.setVisibility(View.GONE);
            this.loadingBar.setVisibility(View.VISIBLE);
            this.noUnits.setVisibility(View.GONE);
            this.noJobs.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the parent fragment, as onAttach enforces.
     */
    public interface OnListFragmentInteractionListener {
        void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int type);

        /**
         * Called after the delayed open, with the member list just added.
         */
        void onUnitOrJobSelected(S_ManageUnit unitOrJob, int type, Fragment_MembersJobTraining membersFragment);
    }
}
