/*
 * Shows a list of units or jobs, chosen by the "type" argument, inside a parent listing fragment,
 * and opens a members list for whichever entry is tapped. In onActivityCreated it asks the parent,
 * which must implement OnListFragmentInteractionListener, for data. The parent answers through
 * setResults or setSearchResults; results that arrive before the view exists are kept in list and
 * bound in onCreateView. A tap hides the cell, slides a title header from the cell to the top, and
 * after that animation adds a Fragment_CourseDashboardMembers child and reports it to the parent.
 * restoreAnimation runs the header back down and clears newFragment.
 */
package core.schoox.dashboard.employees.course;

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
 * Implements the adapter's listener, so taps in Adapter_ShareUnits arrive in onUnitSelected.
 */
public class Fragment_ShareToUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {
    /**
     * Type values kept in the "type" argument; the view code treats anything other than
     * ARG_TYPE_JOBS as units, but onUnitSelected opens a members list only for 1 or 2.
     */
    public static final int ARG_TYPE_UNITS = 1;
    public static final int ARG_TYPE_JOBS = 2;
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * One or less gives a vertical list; a larger value gives a grid with that many columns, e.g.
     * 3 gives three columns.
     */
    private int mColumnCount = 1;
    private int acadId;
    private static final String ACAD_ID = "acadId";
    private OnListFragmentInteractionListener mListener;
    private ProgressBar loadingBar;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Null until the first setResults, which lets onCreateView tell "not loaded yet" (nothing
     * shown) from "loaded but empty" (empty-state button shown).
     */
    private ArrayList<S_ManageUnit> list;
    /**
     * Passed unchanged to every members fragment opened from this list.
     */
    private List<S_Member> selectedList;
    private boolean singleSelection;
    private static final String SINGLE_SELECTION = "singleSelection";
    private Button noUnits;
    private Button noJobs;

    private int courseId;
    private boolean tabletMode;
    private static final String COURSE_ID = "courseId";
    private static final String TABLET_MODE = "tabletMode";
    /**
     * Set only by the first newInstance and kept only in this field, not in the arguments;
     * forwarded to each members fragment.
     */
    private Fragment_CourseDashboardMembers.OnMemberListInteractionListener listener;

    /**
     * Y of the tapped cell within its parent, kept so restoreAnimation can send the header back to
     * it.
     */
    private float animationStartedAtY;

    /**
     * Members fragment currently shown over the list; null when none, which restoreAnimation
     * checks before doing anything.
     */
    private Fragment_CourseDashboardMembers newFragment;
    /**
     * Milliseconds for both animations and for the delays that wait on them.
     */
    private long animationDuration = 200;
    /**
     * Adapter position of the tapped cell, read again when the delayed runnable makes that cell
     * visible.
     */
    private int startedAnimationPosition;


    /**
     * Empty constructor for re-creation; the values then come back from the arguments in onCreate.
     */
    public Fragment_ShareToUnitsOrJobs() {
    }

    /**
     * Puts the plain values in the arguments and sets both listeners directly on the fields;
     * onAttach replaces mListener with the parent fragment anyway.
     */
    public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection, OnListFragmentInteractionListener mListener, Fragment_CourseDashboardMembers.OnMemberListInteractionListener memberListener, int courseId, boolean tabletMode, int acadId) {
        Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
        fragment.mListener = mListener;
        fragment.listener = memberListener;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        args.putInt(COURSE_ID, courseId);
        args.putBoolean(TABLET_MODE, tabletMode);
        args.putInt(ACAD_ID, acadId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant without listeners: mListener still comes from onAttach, while listener stays null
     * and is passed on as null.
     */
    public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection, int courseId, boolean tabletMode, int acadId) {
        Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        args.putInt(COURSE_ID, courseId);
        args.putBoolean(TABLET_MODE, tabletMode);
        args.putInt(ACAD_ID, acadId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the first load from the parent, which answers through setResults; the type
        // comes from the arguments, so they must be set.
        mListener.onFirstCall(this, getArguments().getInt("type"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must be the listing fragment and implement the interface, or
        // attaching fails with a RuntimeException.
        Fragment_CourseDashboardMembersListing parent = (Fragment_CourseDashboardMembersListing) getParentFragment();
        if (parent instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) parent;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the defaults stay: one column, multiple selection and zero ids.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
            courseId = getArguments().getInt(COURSE_ID);
            tabletMode = getArguments().getBoolean(TABLET_MODE);
            acadId = getArguments().getInt(ACAD_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sunit_list_dashboard, container, false);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        noUnits = (Button) rootView.findViewById(R.id.no_units);
        noJobs = (Button) rootView.findViewById(R.id.no_jobs);
        // All three start hidden; if list is still null none is shown until setResults or
        // showSpinner runs.
        loadingBar.setVisibility(View.GONE);
        noUnits.setVisibility(View.GONE);
        noJobs.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        if (mColumnCount <= 1) {

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }

        // Results delivered before the view was created are bound here.
        if(list != null && !list.isEmpty()) {

            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
        }else if(list!= null && list.isEmpty()){

            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
                noJobs.setVisibility(View.VISIBLE);
            } else {
                noUnits.setVisibility(View.VISIBLE);
            }

        }


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer points at its parent.
        mListener = null;
    }

    @Override
    public void onUnitSelected(final S_ManageUnit unitOrJob, final int type, int startedAnimationPosition) {
        Utils.log("recycler starts at:" + recyclerView.getY());
        this.startedAnimationPosition = startedAnimationPosition;
        final View hidden = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
        // The real cell is hidden so that only the header copy seems to move.
        hidden.setVisibility(View.GONE);
        final float x = hidden.getX();
        final float y = hidden.getY();
        Utils.log("cell at:" + x + "," + y);
        // A new header is inflated and pinned to the top of the recycler's parent at 40dp high;
        // restoreAnimation later looks it up by R.id.header to remove it.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
        ImageView decor = (ImageView) header.findViewById(R.id.decor);
        if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
            decor.setImageResource(R.drawable.job_indicator_phone);
        } else {
            decor.setImageResource(R.drawable.unit_indicator_phone);
        }
        TextView name = (TextView) header.findViewById(R.id.name);
        name.setText(unitOrJob.getTitle());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((ViewGroup) (recyclerView.getParent())).addView(header, params);
        animationStartedAtY = y;
        AnimationSet animSet = new AnimationSet(true);
        // X stays put while Y runs from the cell's position to header.getY(); a cell at y=240
        // makes the header start 240px down and slide up over 200 ms.
        Animation trans = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, y, Animation.ABSOLUTE, header.getY());
        trans.setDuration(animationDuration);
        trans.setFillAfter(true);
        Utils.log("x:" + header.getX() + "y:" + header.getX());
        Utils.log("width:" + header.getWidth() + "height:" + header.getHeight());
        animSet.addAnimation(trans);
        // Fades from 0.3 to full opacity during the slide, so the header appears to grow out of
        // the cell.
        AlphaAnimation fade = new AlphaAnimation(0.3f, 1);
        fade.setDuration(animationDuration);
        fade.setFillAfter(true);
        animSet.addAnimation(fade);
        header.startAnimation(animSet);

        // The delay equals the slide's duration, so the members list opens once the header reaches
        // the top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                // Looked up again instead of reusing hidden, because the list may have been
                // rebound during the delay.
                View cell = recyclerView.getLayoutManager().findViewByPosition(Fragment_ShareToUnitsOrJobs.this.startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);

                // Both branches differ only in the back stack name; the members fragment is given
                // the argument type, not the type parameter.
                if (type == ARG_TYPE_JOBS) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_CourseDashboardMembers.newInstance(1, true, unitOrJob, getArguments().getInt("type"), selectedList, singleSelection, listener, courseId, tabletMode, acadId);
                    transaction.addToBackStack("jobsBack");
                    transaction.add(R.id.frame, newFragment);
                    transaction.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                    // The list area is hidden so it does not show under the members fragment;
                    // restoreAnimation shows it again.
                    rootView.findViewById(R.id.relative).setVisibility(View.GONE);

                } else if (type == ARG_TYPE_UNITS) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_CourseDashboardMembers.newInstance(1, true, unitOrJob, getArguments().getInt("type"), selectedList, singleSelection, listener, courseId, tabletMode, acadId);
                    transaction.addToBackStack("unitsBack");
                    transaction.add(R.id.frame, newFragment);
                    transaction.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                    rootView.findViewById(R.id.relative).setVisibility(View.GONE);
                }
            }
        }, trans.getDuration());
    }

    /**
     * Hides the members fragment without removing or popping it; any exception is only logged.
     */
    public void remove() {
        try {
            getChildFragmentManager().beginTransaction().hide(newFragment).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Runs only while a members fragment is open: shows the list area again, moves the header from
     * the top back to animationStartedAtY while fading it to 0.3, then removes it.
     */
    public void restoreAnimation() {
        if(newFragment != null) {
            rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
            final View header = rootView.findViewById(R.id.header);
            Utils.log("previous:" + animationStartedAtY);
            AnimationSet animSet = new AnimationSet(true);
            // X stays at the header's own x; Y goes from the top down to the saved cell position.
            Animation trans = new TranslateAnimation(Animation.ABSOLUTE, header.getX(), Animation.ABSOLUTE, header.getX(), Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, animationStartedAtY);
            trans.setFillBefore(true);
            trans.setDuration(animationDuration);
            trans.setFillAfter(true);
            animSet.addAnimation(trans);
            AlphaAnimation fade = new AlphaAnimation(1, 0.3f);
            fade.setDuration(animationDuration);
            fade.setFillAfter(true);
            animSet.addAnimation(fade);
            header.startAnimation(animSet);

            // Removal waits for the reverse animation to finish, so the header is not cut off
            // mid-slide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) (recyclerView.getParent())).removeView(rootView.findViewById(R.id.header));

                }
            }, animationDuration);

            // Cleared at once, so a second call before the delay ends does nothing.
            newFragment = null;
        }
    }

    public void setNewFragment(Fragment_CourseDashboardMembers newFragment) {
        this.newFragment = newFragment;
    }

    public Fragment_CourseDashboardMembers getNewFragment() {
        return newFragment;
    }

    /**
     * Stores the results for onCreateView and binds them now if the view exists; isSearching only
     * changes the empty-state wording.
     */
    public void setResults(ArrayList<S_ManageUnit> list, List<S_Member> selectedList, boolean isSearching) {
        loadingBar.setVisibility(View.GONE);
        this.list = list;
        this.selectedList = selectedList;
        if (isSearching) {
            noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
        } else {
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));
        }

        // A null recyclerView means no view yet; the stored list is then bound later in
        // onCreateView.
        if (recyclerView != null && !list.isEmpty()) {
            noJobs.setVisibility(View.GONE);
            noUnits.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
        }else if(recyclerView != null && list.isEmpty()) {

            recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
                noJobs.setVisibility(View.VISIBLE);
            } else {
                noUnits.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the units whose trimmed, lower-cased title contains the trimmed, lower-cased search
     * text: " North " matches "Northeast Region", and a blank search keeps every unit. The filter
     * builds a new list and leaves the given one as it was.
     */
    public void setSearchResults(ArrayList<S_ManageUnit> list, List<S_Member> selectedList, String searchText, boolean isSearching) {
        ArrayList<S_ManageUnit> temp = new ArrayList<>();
        searchText = searchText.trim().toLowerCase();
        for (S_ManageUnit unit : list) {
            String title = unit.getTitle().trim().toLowerCase();
            if (title.contains(searchText)) {

                temp.add(unit);
            }
        }
        setResults(temp, selectedList, isSearching);
    }

    /**
     * Has an empty body, so nothing changes when it is called.
     */
    public void setResultsLoadMore(ArrayList<S_ManageUnit> list) {
    }


    /**
     * Hides the list and both empty-state buttons behind the progress bar; any exception, such as
     * views not yet inflated, is swallowed.
     */
    public void showSpinner() {
        try {
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            noUnits.setVisibility(View.GONE);
            noJobs.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Implemented by the parent: onFirstCall on each onActivityCreated, onUnitOrJobSelected after
     * the members fragment has been committed.
     */
    public interface OnListFragmentInteractionListener {
        void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int type);

        void onUnitOrJobSelected(S_ManageUnit unit, int type, Fragment_CourseDashboardMembers fragment);
    }


}
