/*
 * Shows a list of units or jobs in a RecyclerView, fills it with data the host activity supplies,
 * and opens a Fragment_Employees for the row the user taps. The host must implement
 * OnListFragmentInteractionListener: onActivityCreated calls onFirstCall, and the host then
 * delivers data through setResults or setSearchResults, with showSpinner while loading. Results
 * may arrive before the view exists, so they are kept in fields and onCreateView applies them.
 * Tapping a row hides its cell and slides a header from the cell's y to the top of the list's
 * parent. When that animation ends, the employees fragment is added to R.id.frame on the child
 * back stack and the listener is told. restoreAnimation plays the slide in reverse, then shows the
 * cell again and removes the header.
 */
package core.schoox.credits.admin_user_list_requests;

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

import core.schoox.content_library.Adapter_ShareUnits;
import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_UnitsOrJobs extends Fragment implements Adapter_ShareUnits.OnUnitSelectedListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; receives the first-call and
     * selection callbacks.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Employees fragment opened by the last tap; restoreAnimation only runs while this is non-null
     * and sets it back to null.
     */
    private Fragment_Employees newFragment;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    /**
     * The two type values, stored in the arguments under the key "type". The rest of the class
     * reads that key each time it needs the type.
     */
    public static final int ARG_TYPE_UNITS = 1;
    public static final int ARG_TYPE_JOBS = 2;

    private int type;
    private int mColumnCount = 1;
    /**
     * Y of the tapped cell inside its parent, used as the end point when restoreAnimation slides
     * the header back down.
     */
    private float animationStartedAtY;
    private long animationDuration = 200;
    private boolean singleSelection;
    private ProgressBar loadingBar;
    private Button noUnits;
    private Button noJobs;
    private View rootView;
    /**
     * Adapter position of the tapped cell, kept so the delayed runnables and restoreAnimation can
     * find the same cell again.
     */
    private int startedAnimationPosition;
    private RecyclerView recyclerView;
    /**
     * Members handed on to each Fragment_Employees that is opened; set by setResults.
     */
    private ArrayList<S_AcadMember> selectedList;

    /**
     * Last results set; null means nothing has been delivered yet, and an empty list means a
     * search or load found nothing.
     */
    private ArrayList<S_ManageUnit> list;
    private View relativeLayout;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment_UnitsOrJobs() {
    }

    /**
     * A column count of 1 or less gives a single list, and a higher count gives a grid; for
     * example, 3 gives three columns.
     */
    @SuppressWarnings("unused")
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
        // Starts loading; the host is given this fragment and its type so it can call setResults
        // back.
        mListener.onFirstCall(this, getArguments().getInt("type"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at once here, not later at the first
        // callback.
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

        // Without arguments the defaults stay: one column and multiple selection.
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
        // Results that arrived before the view was built are applied here. While list is null,
        // neither branch runs, and the list stays empty with every status view hidden.
        if (list != null && list.size() > 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
        } else if (list != null && list.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // Any type other than jobs falls back to the units message.
            if (getArguments().getInt("type") == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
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
        mListener = null;
    }

    @Override
    public void onUnitSelected(final S_ManageUnit unitOrJob, final int type, final int startedAnimationPosition) {
        Utils.log("recycler starts at:" + recyclerView.getY());
        this.startedAnimationPosition = startedAnimationPosition;

        // The tapped cell is hidden so the header appears to lift out of it.
        View animatedView = recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition);
        animatedView.setVisibility(View.GONE);
        float x1 = animatedView.getX();
        float y1 = animatedView.getY();
        Utils.log("cell at:" + x1 + "," + y1);

        // Inflated with no parent; its size is set when it is added to the list's parent, 40dp
        // tall, full width and pinned to the top.
        View minimized = LayoutInflater.from(getContext()).inflate(R.layout.unit_header, null);
        ImageView imageView = (ImageView) minimized.findViewById(R.id.decor);
        if (getArguments().getInt("type") == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            imageView.setImageResource(R.drawable.job_indicator_phone);
        } else {
            imageView.setImageResource(R.drawable.unit_indicator_phone);
        }
        TextView textView = (TextView) minimized.findViewById(R.id.name);

        textView.setText(unitOrJob.getTitle());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp(getContext(), 40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((ViewGroup) recyclerView.getParent()).addView(minimized, layoutParams);
        animationStartedAtY = y1;

        AnimationSet animationSet = new AnimationSet(true);
        // Moves from the cell's absolute y down to zero offset; the header is not laid out yet, so
        // its getY() is normally 0. With fill-after it stays at the top when done.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, y1, Animation.RELATIVE_TO_PARENT, minimized.getY());
        translateAnimation.setDuration(animationDuration);
        translateAnimation.setFillAfter(true);
        Utils.log("x:" + minimized.getX() + "y:" + minimized.getX());
        Utils.log("width:" + minimized.getWidth() + "height:" + minimized.getHeight());

        animationSet.addAnimation(translateAnimation);
        Animation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        minimized.startAnimation(animationSet);
        // Delayed by the translate duration (200 ms), so the employees fragment opens only after
        // the header has landed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed or made again within the delay, the screen has let go of this fragment: it
                // has no child manager or listener then, and nothing is opened.
                if (!isAdded()) return;
                View cell = recyclerView.getLayoutManager().findViewByPosition(Fragment_UnitsOrJobs.this.startedAnimationPosition);
                // New results or a scroll may have taken the cell out of the list meanwhile.
                if (cell != null) cell.setVisibility(View.VISIBLE);

                // The two branches differ only in the back-stack name. A type other than units or
                // jobs opens nothing; it only shows the cell again.
                if (type == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_Employees.newInstance(1, true, unitOrJob, getArguments().getInt("type"), selectedList, singleSelection);
                    transaction.addToBackStack("jobsBack");
                    transaction.add(R.id.frame, newFragment);
                    transaction.commit();
                    // The listener gets this fragment's own argument type, not the type the
                    // adapter passed in.
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                } else if (type == Fragment_UnitsOrJobs.ARG_TYPE_UNITS) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    newFragment = Fragment_Employees.newInstance(1, true, unitOrJob, getArguments().getInt("type"), selectedList, singleSelection);
                    transaction.addToBackStack("unitsBack");
                    transaction.add(R.id.frame, newFragment);
                    transaction.commit();
                    mListener.onUnitOrJobSelected(unitOrJob, getArguments().getInt("type"), newFragment);
                }
            }
        }, translateAnimation.getDuration());
    }

    /**
     * Hides the open employees fragment without popping it; any failure is only logged.
     */
    public void remove() {
        try {
            getChildFragmentManager().beginTransaction().hide(newFragment).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Reverses the tap animation while an employees fragment is open: the cell stays hidden, and
     * the header slides from the top back to animationStartedAtY while fading from 1.0 to 0.3.
     * After 200 ms the cell is shown and the header removed. A cell that is no longer on screen
     * makes the first hide throw, which is ignored.
     */
    public void restoreAnimation() {
        if (newFragment != null) {
            try {
                recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.GONE);
            } catch (Exception e) {

            }
            View minimized = rootView.findViewById(R.id.header);
            Utils.log("previous:" + animationStartedAtY);
            AnimationSet animationSet = new AnimationSet(true);
            Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, minimized.getX(),
                    Animation.ABSOLUTE, minimized.getX(), Animation.RELATIVE_TO_PARENT, 0,
                    Animation.ABSOLUTE, animationStartedAtY);
            // Fill-before applies the start position at once, so the header does not jump before
            // the slide begins.
            translateAnimation.setFillBefore(true);
            translateAnimation.setDuration(animationDuration);
            translateAnimation.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
            alphaAnimation.setDuration(animationDuration);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);

            minimized.startAnimation(animationSet);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().findViewByPosition(startedAnimationPosition).setVisibility(View.VISIBLE);
                    ((ViewGroup) recyclerView.getParent()).removeView(rootView.findViewById(R.id.header));
                }
            }, animationDuration);
            // Cleared before the delayed cleanup runs, so a second call in the meantime does
            // nothing.
            newFragment = null;
        }
    }

    /**
     * The data is stored before the view check, so a call made before onCreateView still reaches
     * the screen once the view is built. A null loadingBar means the view does not exist yet.
     * isFirst chooses the prompt text instead of the "not found" messages.
     */
    public void setResults(ArrayList<S_ManageUnit> result, ArrayList<S_AcadMember> selectedMembers, boolean isFirst) {
        this.list = result;
        this.selectedList = selectedMembers;
        if (loadingBar == null) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        if (isFirst) {
            noJobs.setText(Utils.getMobileText("Select unit or use search to find team members"));
            noUnits.setText(Utils.getMobileText("Select unit or use search to find team members"));
        } else {
            noJobs.setText(Utils.getMobileText("No jobs found"));
            noUnits.setText(Utils.getMobileText("No units found"));
        }
        // A non-empty result replaces the adapter with a new one over the full list. An empty
        // result hides the list and shows the message for this fragment's type.
        if (recyclerView != null && result.size() > 0) {
            noJobs.setVisibility(View.GONE);
            noUnits.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new Adapter_ShareUnits(list, this, getArguments().getInt("type")));
        } else if (recyclerView != null && result.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            if (getArguments().getInt("type") == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
                noJobs.setVisibility(View.VISIBLE);
            } else {
                noUnits.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setResultsLoadMore(ArrayList<S_ManageUnit> result) {
    }

    /**
     * Filters by a case-insensitive substring match on trimmed titles, then shows the matches
     * through setResults. For example, " Sales " matches "North sales team". Empty search text
     * matches every title, because contains("") is always true.
     */
    public void setSearchResults(ArrayList<S_ManageUnit> searchList, ArrayList<S_AcadMember> selectedList, String searchText, boolean isFirst) {
        ArrayList<S_ManageUnit> ourResultsList = new ArrayList<>();
        String temp = searchText.trim().toLowerCase();
        for (S_ManageUnit unit : searchList) {
            if (unit.getTitle().trim().toLowerCase().contains(temp)) {
                ourResultsList.add(unit);
            }
        }
        setResults(ourResultsList, selectedList, isFirst);
    }

    /**
     * Implemented by the host activity; onFirstCall asks it for data, and onUnitOrJobSelected
     * reports the opened employees fragment.
     */
    public interface OnListFragmentInteractionListener {
        void onFirstCall(Fragment_UnitsOrJobs fragment, int type);

        void onUnitOrJobSelected(S_ManageUnit unitOrJob, int type, Fragment_Employees newFragment);
    }

    /**
     * Switches to the loading state. Called before the view exists, the null views throw and the
     * exception is swallowed, so nothing changes.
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
