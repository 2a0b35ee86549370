/*
 * Shows a list of units or jobs, chosen by the "type" argument, and lets the user pick one to open
 * an employee-picking child fragment. The hosting activity must implement
 * OnListFragmentInteractionListener. After the activity is created, the fragment calls onFirstCall
 * so the host can load data. The host then hands data back through setResults or setSearchResults,
 * and results that arrive before the view exists are kept in list and bound in onCreateView.
 * Tapping a row slides a header from the row's position to the top, then adds
 * Fragment_ShareToEmployees to the child back stack and hides the list; restoreAnimation plays the
 * reverse.
 */
package core.schoox.content_library;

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
import core.schoox.job_training.S_AcadMember;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_ShareToUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";

    private static final String SINGLE_SELECTION = "singleSelection";

    /**
     * A value of 1 or less gives a vertical linear list; any larger value gives a grid with that
     * many columns.
     */
    private int mColumnCount = 1;
    private boolean singleSelection;
    /**
     * These are the values stored under the "type" argument; they choose the empty-state button,
     * the header icon and which branch opens the employee fragment.
     */
    public static final int ARG_TYPE_UNITS = 1, ARG_TYPE_JOBS = 2;
    private OnListFragmentInteractionListener mListener;
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    private View rootView;
    private ArrayList<S_ManageUnit> list;
    private Button noUnits;
    private Button noJobs;
    private View relativeLayout;
    /**
     * Adapter position of the tapped row. The row is hidden while the header animates and is shown
     * again afterwards, both here and in restoreAnimation.
     */
    private int startedAnimationPosition;
    private Fragment_ShareToEmployees newFragment;
    private long animationDuration = 200;
    /**
     * Y of the tapped row when it was tapped; restoreAnimation uses it as the end point of the
     * header's slide back down.
     */
    private float animationStartedAtY;
    private int type;
    /**
     * Members already chosen, passed unchanged into each employee fragment this screen opens.
     */
    private ArrayList<S_AcadMember> selectedList;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment_ShareToUnitsOrJobs() {
    }

    /**
     * The "type" key is a literal read by several methods through getArguments(), so instances
     * should be created here to guarantee the arguments exist.
     */
    @SuppressWarnings("unused")
    public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection) {
        Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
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
        // mListener is already set at this point because onAttach runs before onActivityCreated;
        // the host is expected to start loading and later call setResults.
        mListener.onFirstCall(this, getArguments().getInt("type"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, before any callback
        // could reach a missing listener.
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
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sunit_list, container, false);
        relativeLayout = rootView.findViewById(R.id.relative);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        noUnits = (Button) rootView.findViewById(R.id.no_units);
        noJobs = (Button) rootView.findViewById(R.id.no_jobs);
        // All three views start hidden; the loading bar is shown only through showSpinner.
        loadingBar.setVisibility(View.GONE);
        noUnits.setVisibility(View.GONE);
        noJobs.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        {
            // Set the adapter
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
            }
            // list is set only by setResults. If results arrived before the view was created, they
            // are bound now. If nothing has arrived yet (list is null), nothing is bound and a
            // later setResults fills the list.
            if (list != null && list.size() > 0) {
                loadingBar.setVisibility(View.GONE);
                recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
            } else if (list != null && list.size() == 0) {
                loadingBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                if (getArguments().getInt("type") == ARG_TYPE_JOBS)
                    noJobs.setVisibility(View.VISIBLE);

                else
                    noUnits.setVisibility(View.VISIBLE);
            }
        }


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach drops the reference to the activity.
        mListener = null;
    }

    @Override
    public void onUnitSelected(final S_ManageUnit unit, final int type, int startedAnimationPosition) {

        Utils.log("recycler starts at:" + recyclerView.getY());
        this.startedAnimationPosition = startedAnimationPosition;
        View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
        cell.setVisibility(View.GONE);
        final float initialX = cell.getX();
        final float initialY = cell.getY();
        Utils.log("cell at:" + initialX + "," + initialY);
        final View header = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
        ImageView decor = (ImageView) header.findViewById(R.id.decor);
        if (getArguments().getInt("type") == ARG_TYPE_JOBS)
            decor.setImageResource(R.drawable.job_indicator_phone);
        else
            decor.setImageResource(R.drawable.unit_indicator_phone);
        TextView name = (TextView) header.findViewById(R.id.name);
        name.setText(unit.getTitle());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((ViewGroup) recyclerView.getParent()).addView(header, params);
        animationStartedAtY = initialY;
        AnimationSet set = new AnimationSet(true);

        // X stays fixed; Y starts at the row's absolute position initialY and ends at
        // header.getY(), which is read as a fraction of the parent.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.ABSOLUTE, initialY, Animation.RELATIVE_TO_PARENT, header.getY());

        animation.setDuration(animationDuration);
        // fillAfter keeps the header at its final position and opacity after the animation ends,
        // since the animation alone does not move the view.
        animation.setFillAfter(true);
        Utils.log("x:" + header.getX() + "y:" + header.getY());
        Utils.log("width:" + header.getWidth() + "height:" + header.getHeight());
        set.addAnimation(animation);
        Animation animation1 = new AlphaAnimation(0.3f, 1.0f);
        animation1.setDuration(animationDuration);
        animation1.setFillAfter(true);
        set.addAnimation(animation1);

        header.startAnimation(set);

        // The delay equals the animation's duration (200 ms), so the employee fragment opens only
        // once the header has reached the top. The branch is chosen by the adapter-supplied type,
        // while the new fragment and the listener get this fragment's own "type" argument.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = recyclerView.getLayoutManager().findViewByPosition(Fragment_ShareToUnitsOrJobs.this.startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);
                if (type == ARG_TYPE_JOBS) {

                    // The fragment is added over R.id.frame in the child manager with a back-stack
                    // entry, so Back pops it. The list container is then hidden so only the header
                    // and the new fragment remain.
                    FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_ShareToEmployees.newInstance(1, true, unit, getArguments().getInt("type"), selectedList, singleSelection);
                    fragmentManager.addToBackStack("jobsBack");
                    fragmentManager.add(R.id.frame, newFragment);
                    fragmentManager.commit();
                    rootView.findViewById(R.id.relative).setVisibility(View.GONE);
                    mListener.onUnitOrJobSelected(unit, getArguments().getInt("type"), newFragment);
                } else if (type == ARG_TYPE_UNITS) {
                    FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_ShareToEmployees.newInstance(1, true, unit, getArguments().getInt("type"), selectedList, singleSelection);
                    fragmentManager.addToBackStack("unitsBack");
                    fragmentManager.add(R.id.frame, newFragment);
                    fragmentManager.commit();
                    mListener.onUnitOrJobSelected(unit, getArguments().getInt("type"), newFragment);
                    rootView.findViewById(R.id.relative).setVisibility(View.GONE);

                }

            }
        }, animation.getDuration());

    }

    public interface OnListFragmentInteractionListener {
        void onUnitOrJobSelected(S_ManageUnit unit, int type, Fragment_ShareToEmployees newFragment);

        void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int type);

    }

    /**
     * Expects onCreateView to have run, because loadingBar and both empty buttons are used
     * directly. The list is stored even when the recycler is missing, so onCreateView can bind it
     * later.
     */
    public void setResults(ArrayList<S_ManageUnit> list, ArrayList<S_AcadMember> selectedList, boolean singleSelection) {
        loadingBar.setVisibility(View.GONE);
        this.list = list;
        this.selectedList = selectedList;
        // In single-selection mode the empty state becomes a prompt to pick a unit or search,
        // instead of "No jobs/units found".
        if (singleSelection) {
            noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));

        } else {
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));

        }
        // A new adapter is built on each call, replacing earlier content, and both empty buttons
        // are hidden.
        if (recyclerView != null && list.size() > 0) {
            noJobs.setVisibility(View.GONE);
            noUnits.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new Adapter_ShareUnits(this.list, this, getArguments().getInt("type")));
        } else if (recyclerView != null && list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type") == ARG_TYPE_JOBS)
                noJobs.setVisibility(View.VISIBLE);

            else
                noUnits.setVisibility(View.VISIBLE);
        }
    }

    public void setResultsLoadMore(ArrayList<S_ManageUnit> list) {

    }

    /**
     * Keeps the units whose trimmed, lower-cased title contains the trimmed, lower-cased query,
     * then shows them through setResults. For example, " Sales " becomes "sales" and matches "East
     * Sales Team". A query that is blank after trimming matches every unit, because contains("")
     * is true.
     */
    public void setSearchResults(ArrayList<S_ManageUnit> result, ArrayList<S_AcadMember> selectedList, String query, boolean singleSelection) {
        ArrayList<S_ManageUnit> matches = new ArrayList<S_ManageUnit>();
        query = query.trim().toLowerCase();
        for (S_ManageUnit match : result) {
            if (match.getTitle().trim().toLowerCase().contains(query)) {
                matches.add(match);
            }
        }
        setResults(matches, selectedList, singleSelection);
    }

    /**
     * Hides the employee fragment without popping its back-stack entry. Any exception, such as one
     * thrown when no fragment was opened, is logged and ignored.
     */
    public void remove() {
        try {
            getChildFragmentManager().beginTransaction().hide(newFragment).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Runs only if an employee fragment was opened. It shows the list container again and keeps
     * the row hidden. It then slides the header from the top back to animationStartedAtY while
     * fading it from 1 to 0.3 over 200 ms. After that delay, the row is shown and the header is
     * removed.
     */
    public void restoreAnimation() {
        if (newFragment != null) {
            rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
            try {
                // The row may no longer be laid out, in which case findViewByPosition returns
                // null; the resulting exception is swallowed so the animation still runs.
                recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.GONE);
            } catch (Exception e) {

            }
            final View header = rootView.findViewById(R.id.header);
            Utils.log("previous:" + animationStartedAtY);

            AnimationSet set = new AnimationSet(true);

            Animation animation = new TranslateAnimation(Animation.ABSOLUTE, header.getX(), Animation.ABSOLUTE, header.getX(), Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.ABSOLUTE, animationStartedAtY);
            animation.setFillBefore(true);
            animation.setDuration(animationDuration);
            animation.setFillAfter(true);
            set.addAnimation(animation);
            Animation animation1 = new AlphaAnimation(1.0f, 0.3f);
            animation1.setDuration(animationDuration);
            animation1.setFillAfter(true);
            set.addAnimation(animation1);

            header.startAnimation(set);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.VISIBLE);
                    ((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));

                }
            }, animationDuration);
            // newFragment is cleared right away, before the delayed step, so a second call during
            // the animation does nothing.
            newFragment = null;
        }
    }

    /**
     * Switches to the loading state by hiding the list and both empty buttons. Exceptions, such as
     * those raised when the views do not exist yet, are swallowed.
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
}
