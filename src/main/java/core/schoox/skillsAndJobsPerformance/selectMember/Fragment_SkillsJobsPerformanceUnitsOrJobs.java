/*
 * A fragment that lists units or jobs, in a single column or a grid, and opens an employee list
 * for the one tapped. The host activity must implement the listener. It is told in
 * onActivityCreated through onFirstCall, and then pushes data in through setResults or
 * setSearchResults; data that arrives before the view exists is stored and shown in onCreateView.
 * A tap hides the cell and slides a title header from it to the top. After the slide it adds an
 * employee fragment to the child frame and informs the host. restoreAnimation plays the slide in
 * reverse.
 */
package core.schoox.skillsAndJobsPerformance.selectMember;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.content_library.Adapter_ShareUnits;
import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_SkillsJobsPerformanceUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {

    /**
     * The type argument chooses the header icon, which empty message is shown and the back-stack
     * name used when a row is tapped.
     */
    public static final int ARG_TYPE_UNITS = 1;
    public static final int ARG_TYPE_JOBS = 2;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    /**
     * A value of 0 or 1 gives a vertical list, and anything larger gives a grid with that many
     * columns.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Stays null until the host first calls setResults; while it is null, onCreateView shows
     * neither an empty message nor an adapter.
     */
    private ArrayList<S_ManageUnit> list;
    /**
     * Is not read here, only handed to each employee fragment opened on a tap.
     */
    private ArrayList<S_AcadMember> selectedList;
    private View relativeLayout;
    private ProgressBar loadingBar;
    private int type;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * This and animationStartedAtY carry the tapped cell from onUnitSelected to restoreAnimation,
     * so the header can slide back to the same place.
     */
    private int startedAnimationPosition;
    private float animationStartedAtY;
    /**
     * Is set by a tap and cleared by restoreAnimation, which does nothing while it is null.
     */
    private Fragment_SkillsJobsPerformanceEmployees newFragment;
    private Button noUnits, noJobs;
    private boolean singleSelection;
    /**
     * In milliseconds; used for both slides and as the delay before opening the employee list or
     * removing the header.
     */
    private long animationDuration = 200;

    public Fragment_SkillsJobsPerformanceUnitsOrJobs() {
    }

    /**
     * The type is stored under the plain key "type", and every later read goes through
     * getArguments() with that key.
     */
    public static Fragment_SkillsJobsPerformanceUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection) {
        Fragment_SkillsJobsPerformanceUnitsOrJobs fragment = new Fragment_SkillsJobsPerformanceUnitsOrJobs();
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

        // Depends on onAttach having set mListener; this is the host's cue to load data and call
        // setResults.
        mListener.onFirstCall(this, getArguments().getInt("type"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Attaching to a host that does not implement the listener fails at once rather than
            // on the first tap.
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
        View view = inflater.inflate(R.layout.fragment_sunit_list, container, false);
        rootView = view;
        relativeLayout = view.findViewById(R.id.relative);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noUnits = (Button) view.findViewById(R.id.no_units);
        noJobs = (Button) view.findViewById(R.id.no_jobs);
        loadingBar.setVisibility(View.GONE);
        noUnits.setVisibility(View.GONE);
        noJobs.setVisibility(View.GONE);

        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }
        // Applies results that setResults stored while recyclerView was still null.
        if (list != null && list.size() > 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, Fragment_SkillsJobsPerformanceUnitsOrJobs.this, getArguments().getInt("type")));
        } else if (list != null && list.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
                noJobs.setVisibility(View.VISIBLE);
            } else {
                noUnits.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this the delayed runnable in onUnitSelected must not reach mListener; its isAdded
        // check covers that.
        mListener = null;
    }

    @Override
    public void onUnitSelected(final S_ManageUnit mItem, final int type, final int startedAnimationPosition) {
        Utils.log("recycler starts at:" + recyclerView.getY());

        // Saved in the field because the delayed runnable and restoreAnimation both need the
        // position after this call returns.
        Fragment_SkillsJobsPerformanceUnitsOrJobs.this.startedAnimationPosition = startedAnimationPosition;

        View view = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
        // The cell is hidden so the header seems to lift out of it.
        view.setVisibility(View.GONE);

        float x = view.getX(), y = view.getY();
        Utils.log("cell at:" + x + "," + y);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent and given its layout params on the next lines; restoreAnimation
        // later finds it by R.id.header.
        final View header = inflater.inflate(R.layout.unit_header, null);

        ImageView decor = (ImageView) header.findViewById(R.id.decor);
        if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
            decor.setImageResource(R.drawable.job_indicator_phone);
        } else {
            decor.setImageResource(R.drawable.unit_indicator_phone);
        }
        TextView title = (TextView) header.findViewById(R.id.name);
        title.setText(mItem.getTitle());
        // 40 dp tall and pinned to the top of the list's parent, over the list.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((ViewGroup) recyclerView.getParent()).addView(header, params);

        // Kept so the reverse slide can end at the cell's Y.
        animationStartedAtY = y;

        // Slide the header from the selected cell to the top while fading it in
        AnimationSet set = new AnimationSet(true);
        // Starts the header at the cell's absolute Y and ends it at its own top. For a cell at y =
        // 240 px, the header is first drawn 240 px down and rises to the top over 200 ms.
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.ABSOLUTE, y, TranslateAnimation.RELATIVE_TO_PARENT, header.getY());
        animation.setDuration(animationDuration);
        // fillAfter keeps the header at its final place and full opacity once the set ends.
        animation.setFillAfter(true);

        Utils.log("x:" + header.getX() + "y:" + header.getX());
        Utils.log("width:" + header.getWidth() + "height:" + header.getHeight());

        set.addAnimation(animation);

        // Fades from 30% to full opacity while it slides, since the set plays both at the same
        // time.
        animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(animationDuration);
        animation.setFillAfter(true);
        set.addAnimation(animation);

        header.startAnimation(set);

        // Delayed by the fade's duration, which equals animationDuration, so the employee list
        // opens only after the slide ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = recyclerView.getLayoutManager().findViewByPosition(Fragment_SkillsJobsPerformanceUnitsOrJobs.this.startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);

                // Branches on the type passed by the adapter. The two branches differ only in the
                // back-stack name, and a type that is neither 1 nor 2 opens nothing.
                if (type == ARG_TYPE_JOBS) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Gets the selected item, the fragment's own type, the stored selectedList and
                    // the single-selection flag.
                    newFragment = Fragment_SkillsJobsPerformanceEmployees.newInstance(1, true, mItem, getArguments().getInt("type"), selectedList, singleSelection);
                    // The back-stack entry lets Back pop the employee list off the child frame.
                    fragmentTransaction.addToBackStack("jobsBack");
                    // Added on top of whatever is in R.id.frame, so that content stays underneath.
                    fragmentTransaction.add(R.id.frame, newFragment);
                    fragmentTransaction.commit();
                    // The host is passed the new fragment after the commit is scheduled.
                    mListener.onUnitOrJobSelected(mItem, getArguments().getInt("type"), newFragment);
                } else if (type == ARG_TYPE_UNITS) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    newFragment = Fragment_SkillsJobsPerformanceEmployees.newInstance(1, true, mItem, getArguments().getInt("type"), selectedList, singleSelection);
                    fragmentTransaction.addToBackStack("unitsBack");
                    fragmentTransaction.add(R.id.frame, newFragment);
                    fragmentTransaction.commit();
                    mListener.onUnitOrJobSelected(mItem, getArguments().getInt("type"), newFragment);
                }
            }
        }, animation.getDuration());
    }

    /**
     * Hides the employee list without popping it from the back stack; any exception is logged
     * instead of thrown.
     */
    public void remove() {
        try {
            getChildFragmentManager().beginTransaction().hide(newFragment).commit();
        } catch (Exception ex) {
            Utils.log(ex);
        }
    }

    /**
     * Only runs after a tap has opened a list. It slides the header back over the hidden cell,
     * then removes the header and shows the cell again.
     */
    public void restoreAnimation() {
        if (newFragment != null) {
            try {
                // Hides the cell again for the reverse slide; if the cell has gone, the exception
                // is ignored.
                recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.GONE);
            } catch (Exception ex) {
            }

            final View header = rootView.findViewById(R.id.header);

            Utils.log("previous:" + animationStartedAtY);

            // Slide the header back to the cell it came from while fading it out
            AnimationSet set = new AnimationSet(true);
            // The reverse of the opening slide: from the header's top back to the saved cell Y,
            // for example from 0 to 240 px.
            Animation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, header.getX(), TranslateAnimation.ABSOLUTE, header.getX(), TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.ABSOLUTE, animationStartedAtY);

            // fillBefore draws the header at the start position before the first frame.
            animation.setFillBefore(true);
            animation.setDuration(animationDuration);
            animation.setFillAfter(true);
            set.addAnimation(animation);

            animation = new AlphaAnimation(1.0f, 0.3f);
            animation.setDuration(animationDuration);
            animation.setFillAfter(true);
            set.addAnimation(animation);

            header.startAnimation(set);

            // Runs after the reverse slide. If the header or the cell no longer exists, the
            // exception is logged.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            try {
                                ((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
                                recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                Utils.log("View does not exist any more: " + ex.getMessage());
                            }
                        }
                    }, animationDuration);

            // Cleared at once rather than in the runnable, so a second call before the delay ends
            // does nothing.
            newFragment = null;
        }
    }

    /**
     * This stores the data and shows either the list or the empty message for this type. isSearch
     * swaps the empty texts for a search hint. When recyclerView is null the lists are only stored
     * for onCreateView. selectedList goes to each employee fragment made on a tap.
     */
    public void setResults(ArrayList<S_ManageUnit> list, ArrayList<S_AcadMember> selectedList, boolean isSearch) {
        this.list = list;
        this.selectedList = selectedList;
        if (recyclerView == null) {
            return;
        }
        // Any earlier showSpinner call ends here, whichever branch follows.
        loadingBar.setVisibility(View.GONE);
        // Both buttons get new text whatever the type, because only one of them is made visible
        // below.
        if(isSearch) {
            noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
        } else {
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));
        }
        // A new adapter is built on every call and replaces the old one, so the list shows exactly
        // the latest results.
        if (recyclerView != null && list.size() > 0) {
            noJobs.setVisibility(View.GONE);
            noUnits.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new Adapter_ShareUnits(this.list, Fragment_SkillsJobsPerformanceUnitsOrJobs.this, getArguments().getInt("type")));
        } else if (recyclerView != null && list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
                noJobs.setVisibility(View.VISIBLE);
            } else {
                noUnits.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setResultsLoadMore(ArrayList<S_ManageUnit> list) {

    }

    /**
     * Keeps the units whose trimmed, lower-cased title contains the trimmed, lower-cased keyword,
     * in their original order. For example, " SAL " matches "Sales Team". An empty or blank
     * keyword keeps every unit.
     */
    public void setSearchResults(ArrayList<S_ManageUnit> list, ArrayList<S_AcadMember> selectedList, String searchKeyword, boolean isSearch) {
        ArrayList<S_ManageUnit> results = new ArrayList<>();
        String keyword = searchKeyword.trim().toLowerCase();
        for (S_ManageUnit u : list) {
            if (u.getTitle().trim().toLowerCase().contains(keyword)) {
                results.add(u);
            }
        }
        setResults(results, selectedList, isSearch);
    }

    /**
     * Before onCreateView the view fields are null, and the exception this throws is swallowed.
     */
    public void showSpinner() {
        try {
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            noUnits.setVisibility(View.GONE);
            noJobs.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * onFirstCall comes once the activity is created; onUnitOrJobSelected comes after an employee
     * fragment has been committed for a tap.
     */
    public interface OnListFragmentInteractionListener {
        void onUnitOrJobSelected(S_ManageUnit mItem, int type, Fragment_SkillsJobsPerformanceEmployees fragmentSkillsJobsPerformanceEmployees);

        void onFirstCall(Fragment_SkillsJobsPerformanceUnitsOrJobs nextFragment, int type);
    }
}
