/*
 * Shows a list of units or jobs in a RecyclerView, chosen by the "type" argument, and opens a
 * member list for the row the user picks. The parent fragment is the data source:
 * onActivityCreated asks it through onFirstCall to load the list, and it pushes results back with
 * setResults or setSearchResults; showSpinner shows the loading state meanwhile. A tap arrives
 * from the adapter in onUnitSelected, which slides a header copy of the row to the top and then
 * adds a member-list child fragment on the back stack. restoreAnimation plays that slide in
 * reverse when returning, using the row position, start Y and newFragment recorded at selection
 * time.
 */
package core.schoox.dashboard.employees.event;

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

public class Fragment_ShareToUnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {

    /**
     * Values of the "type" argument. Layout choices treat any value other than ARG_TYPE_JOBS as
     * units, but the delayed open in onUnitSelected acts only on these two values.
     */
    public static final int ARG_TYPE_UNITS = 1;
    public static final int ARG_TYPE_JOBS = 2;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    /**
     * A value of 1 or less gives a vertical list; anything larger gives a grid with that many
     * columns.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Passed on unchanged to every member-list fragment opened from here.
     */
    private Fragment_EventsDashboardMembers.OnMemberListInteractionListener listener;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Y of the tapped cell when the slide began; restoreAnimation slides the header back to this
     * point.
     */
    private float animationStartedAtY;
    /**
     * Set while a member list opened from here is showing. restoreAnimation treats it as its
     * "something to undo" flag and clears it.
     */
    private Fragment_EventsDashboardMembers newFragment;
    private long animationDuration = 200;
    private Button noUnits, noJobs;
    private ProgressBar loadingBar;
    /**
     * Stays null until setResults runs. A view created after results arrived rebuilds its adapter
     * from this list.
     */
    private ArrayList<S_ManageUnit> list;
    private boolean singleSelection;
    private int startedAnimationPosition;
    private List<S_MemberEvent> selectedList;

    /**
     * The listeners are held in fields, not in the arguments bundle. onAttach then replaces
     * mListener with the parent fragment.
     */
    public static Fragment_ShareToUnitsOrJobs newInstance(int columnCount, int type, boolean singleSelection, OnListFragmentInteractionListener listener, Fragment_EventsDashboardMembers.OnMemberListInteractionListener memberListener) {
        Fragment_ShareToUnitsOrJobs fragment = new Fragment_ShareToUnitsOrJobs();
        fragment.mListener = listener;
        fragment.listener = memberListener;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without listeners, mListener comes only from the parent in onAttach and the member listener
     * stays null.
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

    public Fragment_ShareToUnitsOrJobs() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views exist by the time the parent
        // calls back into setResults or showSpinner.
        mListener.onFirstCall(Fragment_ShareToUnitsOrJobs.this, getArguments().getInt("type"));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching under a parent that does not implement the listener fails here with a
        // RuntimeException.
        Fragment_EventsDashboardMembersListing parentFragment = (Fragment_EventsDashboardMembersListing) getParentFragment();
        if (parentFragment instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) parentFragment;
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
        View view = inflater.inflate(R.layout.fragment_sunit_list_dashboard, container, false);
        rootView = view;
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
        // Results may arrive before the view is recreated, so they are applied again here. If the
        // list is still null, the spinner, list and empty buttons all stay hidden until setResults
        // runs.
        if (list != null && !list.isEmpty()) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, Fragment_ShareToUnitsOrJobs.this, getArguments().getInt("type")));
        } else if (list != null && list
                .isEmpty()) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            // An empty list shows only the button that matches the type.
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
        mListener = null;
    }

    /**
     * This must run after onCreateView, because loadingBar is used without a check. Both
     * empty-state texts are set every time, and topNavBar picks between the prompt text and the
     * "not found" texts.
     */
    public void setResults(ArrayList<S_ManageUnit> list, List<S_MemberEvent> selectedList, boolean topNavBar) {

        loadingBar.setVisibility(View.GONE);
        this.list = list;
        this.selectedList = selectedList;
        if (topNavBar) {
            noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));


        } else {
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));
        }
        // Without a RecyclerView the list is only stored, and onCreateView applies it later. Each
        // call builds a new adapter over the new list.
        if (recyclerView != null && !list.isEmpty()) {
            noJobs.setVisibility(View.GONE);
            noUnits.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new Adapter_ShareUnits(this.list, Fragment_ShareToUnitsOrJobs.this, getArguments().getInt("type")));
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
     * Keeps units whose trimmed, lowercased title contains the trimmed, lowercased query. For
     * example, "  Sales " becomes "sales" and matches "North Sales Team". An empty query keeps
     * every unit. rawList itself is not changed.
     */
    public void setSearchResults(ArrayList<S_ManageUnit> rawList, List<S_MemberEvent> selectedList, String s, boolean topNavBar) {
        ArrayList<S_ManageUnit> newList = new ArrayList<>();
        s = s.trim().toLowerCase();
        for (S_ManageUnit unit : rawList) {
            if (unit.getTitle().trim().toLowerCase().contains(s)) {
                newList.add(unit);
            }
        }
        setResults(newList, selectedList, topNavBar);
    }

    @Override
    public void onUnitSelected(S_ManageUnit unit, int type, int position) {
        Utils.log("recycler starts at:" + recyclerView.getY());
        startedAnimationPosition = position;
        View v = recyclerView.getLayoutManager().findViewByPosition(position);
        v.setVisibility(View.GONE);
        float x = v.getX();
        float y = v.getY();
        Utils.log("cell at:" + x + "," + y);

        // The header gets the job or unit icon according to the fragment's own type argument.
        v = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
        ImageView decor = (ImageView) v.findViewById(R.id.decor);
        if (getArguments().getInt("type") == ARG_TYPE_JOBS) {
            decor.setImageResource(R.drawable.job_indicator_phone);
        } else {
            decor.setImageResource(R.drawable.unit_indicator_phone);
        }
        TextView name = (TextView) v.findViewById(R.id.name);
        name.setText(unit.getTitle());
        // The header is 40 dp tall and pinned to the top of the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ((ViewGroup) recyclerView.getParent()).addView(v, params);
        // Saved so restoreAnimation can return the header to the row it came from.
        animationStartedAtY = y;
        AnimationSet set = new AnimationSet(true);
        // The header has just been added and has not been laid out yet, so v.getY() is still 0.
        // The slide therefore runs from the cell's Y to the top. fillAfter keeps the header there
        // once the slide ends.
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, y, Animation.RELATIVE_TO_PARENT, v.getY());
        a.setDuration(animationDuration);
        a.setFillAfter(true);
        Utils.log("x:" + v.getX() + "y:" + v.getX());
        Utils.log("width:" + v.getWidth() + "height:" + v.getHeight());
        set.addAnimation(a);
        a = new AlphaAnimation(0.3f, 1.0f);
        a.setDuration(animationDuration);
        a.setFillAfter(true);
        set.addAnimation(a);
        v.startAnimation(set);
        final S_ManageUnit unitOrJob = unit;
        // The delay is the alpha animation's duration, which equals animationDuration (200 ms), so
        // the list opens once the header has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);
                // The branch follows the type passed in by the adapter, while the new fragment
                // receives the type from this fragment's arguments. The two branches differ only
                // in their back-stack name.
                if (type == ARG_TYPE_JOBS) {
                    FragmentTransaction ft = Fragment_ShareToUnitsOrJobs.this.getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_EventsDashboardMembers.newInstance(1, true, unitOrJob,
                            getArguments().getInt("type"), selectedList, singleSelection, listener);
                    // Putting the member list on the back stack lets Back pop it, which is when
                    // restoreAnimation is expected to run.
                    ft.addToBackStack("jobsBack");
                    ft.add(R.id.frame, newFragment);
                    ft.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                    // The list container is hidden so only the header and the member list stay
                    // visible.
                    rootView.findViewById(R.id.relative).setVisibility(View.GONE);
                } else if (type == ARG_TYPE_UNITS) {
                    FragmentTransaction ft = Fragment_ShareToUnitsOrJobs.this.getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_EventsDashboardMembers.newInstance(1, true, unitOrJob,
                            getArguments().getInt("type"), selectedList, singleSelection, listener);
                    ft.addToBackStack("unitsBack");
                    ft.add(R.id.frame, newFragment);
                    ft.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                    rootView.findViewById(R.id.relative).setVisibility(View.GONE);
                }
            }
        }, a.getDuration());
    }

    /**
     * Does nothing when no member list was opened, so repeated calls are harmless. Otherwise it
     * shows the list again, slides the header from the top back to the saved Y while fading it to
     * 0.3, and removes it once the slide has had time to finish.
     */
    public void restoreAnimation() {
        if (newFragment != null) {
            rootView.findViewById(R.id.relative).setVisibility(View.VISIBLE);
            View v = rootView.findViewById(R.id.header);
            Utils.log("previous:" + animationStartedAtY);
            AnimationSet set = new AnimationSet(true);
            // fillBefore puts the header at its start position from the first frame, and fillAfter
            // holds it at the end.
            Animation animation = new TranslateAnimation(Animation.ABSOLUTE, v.getX(), Animation.ABSOLUTE, v.getX(), Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, animationStartedAtY);
            animation.setFillBefore(true);
            animation.setDuration(animationDuration);
            animation.setFillAfter(true);
            set.addAnimation(animation);
            animation = new AlphaAnimation(1, 0.3f);
            animation.setDuration(animationDuration);
            animation.setFillAfter(true);
            set.addAnimation(animation);
            v.startAnimation(set);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
                }
            }, animationDuration);
            // Cleared at once, not after the delay, so a second call during the slide does
            // nothing.
            newFragment = null;
        }
    }

    public void remove() {
        try {
            // Any exception from building or committing the hide transaction is logged and
            // swallowed.
            getChildFragmentManager().beginTransaction().hide(newFragment).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Exceptions are swallowed, for example the NullPointerException thrown when this runs before
     * onCreateView has set the views.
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

    public void setResultsLoadMore(ArrayList<S_ManageUnit> nextList) {
    }


    /**
     * Implemented by the parent fragment. onFirstCall hands over this fragment and its type so the
     * parent can load data. onUnitOrJobSelected comes right after the member fragment's
     * transaction is committed.
     */
    public interface OnListFragmentInteractionListener {
        void onUnitOrJobSelected(S_ManageUnit unit, int type, Fragment_EventsDashboardMembers newFragment);

        void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int arg_job);
    }

}
