/*
 * Shows a list of units or jobs, as a vertical list or a grid, which the host activity fills in,
 * and opens the members of a tapped entry in a child fragment. Once the activity is created, the
 * host is told through onFirstCall. It then calls showSpinner and setResults or setSearchResults,
 * which touch the view's widgets and so must come after onCreateView. A tap animates a header from
 * the tapped row to the top, then adds a Fragment_Employees to R.id.frame and reports it through
 * onUnitOrJobSelected. restoreAnimation plays the header motion in reverse using the row position
 * and Y saved at the tap, and remove hides the opened child.
 */
package core.schoox.skillsRequestAssessment.selectMember;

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

public class Fragment_UnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {

    /**
     * Values of the "type" argument; the type picks the row icon, which empty-state button shows
     * and the back-stack name used when a row is opened.
     */
    public static final int ARG_TYPE_JOBS = 2;
    public static final int ARG_TYPE_UNITS = 1;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    private boolean singleSelection;
    /**
     * One or less gives a vertical list; a larger value gives a grid with that many columns.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private int type;
    private View rootView, relativeLayout;
    private ProgressBar loadingBar;
    private Button noUnits, noJobs;

    /**
     * The last results given to setResults, kept so onCreateView can rebuild the adapter or the
     * empty state when the view is recreated.
     */
    private ArrayList<S_ManageUnit> list;
    /**
     * Handed on unchanged to each Fragment_Employees that is opened.
     */
    private ArrayList<S_AcadMember> selectedList;

    private RecyclerView recyclerView;
    /**
     * The row position, the header's start Y and the opened child are written by onUnitSelected
     * and read by restoreAnimation.
     */
    private int startedAnimationPosition;
    /**
     * Milliseconds; used for both directions of the header animation and for the delays that
     * follow them.
     */
    private long animationDuration = 200;
    private Fragment_Employees newFragment;
    private float animationStartedAtY;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment_UnitsOrJobs() {
    }

    /**
     * The type is not copied into a field; every use reads it again from the arguments under the
     * "type" key.
     */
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
        // Hands the host this fragment and its type so it can start loading and later push results
        // in; onAttach has already set mListener.
        mListener.onFirstCall(this, this.getArguments().getInt("type"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException.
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
            // Without arguments, the column count stays 1 and singleSelection stays false.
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
        // Everything starts hidden; the branches below, or a later showSpinner or setResults call,
        // decide what shows.
        loadingBar.setVisibility(View.GONE);
        noUnits.setVisibility(View.GONE);
        noJobs.setVisibility(View.GONE);

        // Set the adapter
        recyclerView =  rootView.findViewById(R.id.list);

        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }

        // Restores results that arrived before this view was created; if none have come yet, list
        // is null and the list is left empty.
        if (list != null && list.size() > 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, this,  this.getArguments().getInt("type")));
        } else if (list != null && list.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            if(this.getArguments().getInt("type") == ARG_TYPE_JOBS)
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

    @Override
    public void onUnitSelected(S_ManageUnit unit, int type, int clickedPosition) {

        Utils.log("recycler starts at:" + recyclerView.getY());

        // Saved so the delayed runnable and restoreAnimation can find this row again.
        startedAnimationPosition = clickedPosition;
        // The tapped row is on screen, so findViewByPosition returns it; it is hidden while the
        // header stands in for it.
        View view = recyclerView.getLayoutManager().findViewByPosition(clickedPosition);
        view.setVisibility(View.GONE);
        float cellX = view.getX();
        float cellY = view.getY();
        Utils.log("cell at:" + cellX + "," + cellY);
        // The header shows the unit or job title, is 40 dp tall and is pinned to the top of the
        // list's parent.
        View animationView = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);

        ImageView manageTeamImageView =  animationView.findViewById(R.id.decor);
        if (this.getArguments().getInt("type") == ARG_TYPE_JOBS)
            manageTeamImageView.setImageResource(R.drawable.job_indicator_phone);
        else
            manageTeamImageView.setImageResource(R.drawable.unit_indicator_phone);
        TextView name =  animationView.findViewById(R.id.name);
        name.setText(unit.getTitle());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ((ViewGroup) recyclerView.getParent()).addView(animationView, layoutParams);

        animationStartedAtY = cellY;
        // The header slides vertically, starting from the tapped row's Y in absolute pixels, while
        // fading from 30% to full opacity; fillAfter keeps it at its end state.
        AnimationSet animSet = new AnimationSet(true);
        //(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue)
        TranslateAnimation slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.ABSOLUTE, cellY, TranslateAnimation.RELATIVE_TO_PARENT, animationView.getY());
        slideAnimation.setDuration(animationDuration);
        slideAnimation.setFillAfter(true);
        Utils.log("x:" + animationView.getX() + "y:" + animationView.getY());
        Utils.log("width:" + animationView.getWidth() + "height:" + animationView.getHeight());

        animSet.addAnimation(slideAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.setFillAfter(true);
        animSet.addAnimation(alphaAnimation);

        animationView.startAnimation(animSet);

        // Once the header animation ends, open the employees of the selected unit or job
        Handler handler = new Handler();
        // Posted on the calling thread's looper with the slide's duration (200 ms), so the child
        // list appears only after the header has reached the top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);

                // Here type is this method's parameter from the adapter, not the field; the two
                // branches differ only in back-stack name, and any value other than 1 or 2 opens
                // nothing.
                if (type == ARG_TYPE_JOBS) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    newFragment = Fragment_Employees.newInstance(1, true, unit, getArguments().getInt("type"), selectedList, singleSelection);
                    ft.addToBackStack("jobsBack");
                    ft.add(R.id.frame, newFragment);
                    ft.commit();
                    // Called after commit, so the host receives the same Fragment_Employees that
                    // was just added.
                    mListener.onUnitOrJobSelected(unit, getArguments().getInt("type"), newFragment);
                }
                else if (type == ARG_TYPE_UNITS) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    newFragment = Fragment_Employees.newInstance(1, true, unit, getArguments().getInt("type"), selectedList, singleSelection);
                    ft.addToBackStack("unitsBack");
                    ft.add(R.id.frame, newFragment);
                    ft.commit();
                    mListener.onUnitOrJobSelected(unit, getArguments().getInt("type"), newFragment);

                }
            }
        }, slideAnimation.getDuration());


    }

    /**
     * Hides, rather than removes, the opened employees fragment; any exception is logged and
     * ignored.
     */
    public void remove() {

        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(newFragment);
            ft.commit();
        } catch (Exception ex) {
            Utils.log(ex);
        }
    }

    public void restoreAnimation() {
        // Runs only while an opened child is recorded; newFragment is set to null at the end, so a
        // second call does nothing.
        if (newFragment != null) {
            try {
                // The row may not be laid out, in which case findViewByPosition gives null; the
                // resulting exception is ignored.
                recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.GONE);
            } catch (Exception ex) {
            }
            View animationView = rootView.findViewById(R.id.header);
            Utils.log("previous:" + animationStartedAtY);

            // The opening motion in reverse: from the top of the parent down to the saved row Y,
            // fading from full opacity to 30%.
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, animationView.getX(), Animation.ABSOLUTE, animationView.getX(), Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE, animationStartedAtY);
            slideAnimation.setFillBefore(true);
            slideAnimation.setDuration(animationDuration);
            slideAnimation.setFillAfter(true);

            animSet.addAnimation(slideAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
            alphaAnimation.setDuration(animationDuration);
            alphaAnimation.setFillAfter(true);
            animSet.addAnimation(alphaAnimation);

            animationView.startAnimation(animSet);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the slide, the real row is shown again and the header is taken out of
                    // the list's parent.
                    recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.VISIBLE);
                    ((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
                }
            }, animationDuration);
            newFragment = null;

        }

    }

    public void setResults(ArrayList<S_ManageUnit> list, ArrayList<S_AcadMember> selectedList, boolean shortStatement) {
        // Must run after onCreateView, since the loading bar and buttons are used without checks,
        // and list must not be null.
        loadingBar.setVisibility(View.GONE);

        this.list = list;
        this.selectedList = selectedList;
        // shortStatement swaps the empty-state texts for a prompt to pick a unit or use search.
        if(shortStatement){
            noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
        } else {
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));
        }

        // A new adapter is built each time, replacing any earlier results.
        if (recyclerView != null && list.size() > 0) {
            noJobs.setVisibility(View.GONE);
            noUnits.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            Adapter_ShareUnits unitAdapter = new Adapter_ShareUnits(this.list, this, getArguments().getInt("type"));
            recyclerView.setAdapter(unitAdapter);

        }

        else if (recyclerView != null && list.size() == 0) {
            // Empty results hide the list and show the button matching the type, e.g. noJobs when
            // type is 2.
            recyclerView.setVisibility(View.GONE);
            if(this.getArguments().getInt("type") == ARG_TYPE_JOBS)
                noJobs.setVisibility(View.VISIBLE);
            else
                noUnits.setVisibility(View.VISIBLE);
        }
    }

    public void setResultsLoadMore(ArrayList<S_ManageUnit> list) {
    }

    public void setSearchResults(ArrayList<S_ManageUnit> list, ArrayList<S_AcadMember> selectedList,  String query, boolean shortStatement) {

        // Keeps units whose trimmed title contains the query, ignoring case: " Sales " becomes
        // "sales" and keeps "Regional Sales". An empty query keeps every unit. The matches go
        // through setResults, so the list field then holds only them.
        ArrayList<S_ManageUnit> searchList = new ArrayList<>();
        query = query.trim().toLowerCase();
        String temp;

        for (S_ManageUnit unit : list) {
            temp = unit.getTitle().trim().toLowerCase();
            if (temp.contains(query)) {
                searchList.add(unit);
            }
        }

        setResults(searchList, selectedList,shortStatement);
    }

    /**
     * Shows only the loading bar; if the view does not exist yet, the exception is swallowed and
     * nothing changes.
     */
    public void showSpinner() {

        try {
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            noUnits.setVisibility(View.GONE);
            noJobs.setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called from onActivityCreated with this fragment and its type.
         */
        void onFirstCall(Fragment_UnitsOrJobs units, int type);

        /**
         * Called after the employees fragment for the tapped unit or job has been committed.
         */
        void onUnitOrJobSelected(S_ManageUnit units, int type, Fragment_Employees newFragment);
    }
}
