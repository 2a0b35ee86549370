/*
 * Searches a training's trainees under one search box and three tabs: tab 0 is a Fragment_Members
 * list of trainees, and tabs 1 and 2 are Fragment_ManageUnits lists of units and jobs.
 * onCreateView reads the training id, title and evaluation flag, builds the pager adapter, and
 * wires the pager and tabs only for a positive id. onStart attaches a text watcher that sends
 * URL-encoded text to the members tab and raw text to the unit and job tabs, or resets all three
 * when the box empties. setResults parses a JSON reply into unit and job lists, keeps them for
 * getResults and hands them to tabs 1 and 2.
 */
package core.schoox.job_training;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class Fragment_SearchAcadMembers extends Fragment {
    private EditText search;
    private ImageView cancel;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Filled only by setResults, so this and units stay null until a JSON reply has been parsed.
     */
    private ArrayList<S_ManageUnit> jobs;
    private ArrayList<S_ManageUnit> units;
    /**
     * Kept so that onStart can detach the previous watcher before it attaches a new one.
     */
    private TextWatcher searchWatcher;
    View rootView;
    TabLayout tabStrip;
    ViewPager pager;
    String trainingTitle;
    int trainingId;
    boolean trainingEvaluation;

    /**
     * Passes the raw text to the unit tab (1) and the job tab (2). getItem builds a tab if it is
     * not cached, so this works even before the pager has shown those tabs.
     */
    public void filterChildren(String text) {
        ((Fragment_ManageUnits) myFragmentPagerAdapter.getItem(1)).updateItems(text);
        ((Fragment_ManageUnits) myFragmentPagerAdapter.getItem(2)).updateItems(text);

    }

    /**
     * Any type other than "job" returns units, and both lists are null before setResults runs.
     * type must not be null, because equals is called on it.
     */
    public ArrayList<S_ManageUnit> getResults(String type) {
        if (type.equals("job"))
            return jobs;
        else
            return units;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it.
        rootView = inflater.inflate(R.layout.fragment_list_trainees_search, container, false);


        cancel = (ImageView) rootView.findViewById(R.id.cancel);
        // The cancel icon starts hidden; the watcher shows it once the box holds text.
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the icon and clears the box; clearing non-empty text runs the watcher's
                // empty branch, which resets every tab.
                v.setVisibility(View.GONE);
                search.setText("");
            }
        });
        search = (EditText) rootView.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        super.onActivityCreated(savedInstanceState);
        // On first creation the three values come from the fragment arguments; on recreation they
        // are read from savedInstanceState under the same keys.
        if (savedInstanceState == null) {
            trainingTitle = getArguments().getString("training_title");
            trainingId = getArguments().getInt("training_id");
            trainingEvaluation = getArguments().getBoolean("training_evaluation");

        } else {
            trainingEvaluation = savedInstanceState.getBoolean("training_evaluation");
            trainingTitle = savedInstanceState.getString("training_title");
            trainingId = savedInstanceState.getInt("training_id");
        }



		/*
         * Creates adapter and passes arguments
		 */
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getActivity(),
                getChildFragmentManager(), trainingId, trainingTitle, trainingEvaluation);
        // Gives FragmentStatePagerAdapter the state saved under "pager" so it can bring back the
        // tab fragments it had saved; this needs an attached activity for the class loader.
        if (savedInstanceState != null)
            myFragmentPagerAdapter.restoreState(savedInstanceState.getParcelable("pager"), getActivity().getClassLoader());


		/*
		 * Find Pager and TabStrip
		 */
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (TabLayout) rootView.findViewById(R.id.tab_strip);


		/*
		 * Sets parameters to Pager and TabStrip
		 */
        if (trainingId > 0) {
            pager.setAdapter(myFragmentPagerAdapter);
            // A limit of 3 with only 3 pages keeps every tab alive, so the search filters reach
            // all tabs and not just the visible one.
            pager.setOffscreenPageLimit(3);
            // Tab labels come from the adapter's getPageTitle.
            tabStrip.setupWithViewPager(pager);
        }


        return rootView;
    }

    /**
     * Static nested class, so it holds no reference to the outer fragment; it receives everything
     * it needs through its constructor.
     */
    private static class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Caches one tab per page position 0 to 2; getItem fills a slot on first request, and
         * instantiateItem overwrites it with the instance the pager actually uses.
         */
        Fragment[] fragments = new Fragment[3];
        private int trainingId;
        private String trainingTitle;
        private final Context context;
        private boolean trainingEvaluation;

        MyFragmentPagerAdapter(Context context, FragmentManager fm, int trainingId, String trainingTitle, boolean trainingEvaluation) {
            super(fm);
            this.trainingTitle = trainingTitle;
            this.trainingId = trainingId;
            this.context = context;
            this.trainingEvaluation = trainingEvaluation;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for the position, or builds it with its arguments and
            // caches it. Any position other than 0 and 1 falls to the default branch, the job tab.
            Fragment fragment;
            Bundle args;
            switch (position) {
                case 0:
                    fragment = fragments[0];
                    if (fragment == null) {
                        args = new Bundle();
                        fragment = new Fragment_Members();
                        // Lists trainees for the whole training: every sDropDowns filter
                        // (percent-encoded brackets) is 0 and all=0. For trainingId 42 it reads
                        // "...training_id=42&sDropDowns%5BsType%5D=0...". Fragment_UnitMembers
                        // builds the same query with a unit or job id in place of one zero.
                        args.putString("url", Utils.proxyDomain + "course/training/actions.php?action=list_trainees&page=course_card&training_id=" + trainingId + "&sDropDowns%5BsType%5D=0&sDropDowns%5BsAboveUnit%5D=0&sDropDowns%5BsUnit%5D=0&sDropDowns%5BsJob%5D=0&all=0");
                        args.putString("training", trainingTitle);
                        args.putInt("trainingid", trainingId);
                        args.putBoolean("canseeevaluation", trainingEvaluation);
                        fragment.setArguments(args);
                        // Asks the framework to keep this fragment instance across activity
                        // recreation.
                        fragment.setRetainInstance(true);
                        fragments[0] = fragment;
                    }
                    break;
                case 1:
                    fragment = fragments[1];
                    if (fragment == null) {
                        args = new Bundle();
                        fragment = new Fragment_ManageUnits();


                        // Tab 1 starts with a null "items" argument; the parsed lists reach it
                        // later through updateItems in setResults.
                        args.putSerializable("items", null);
                        // "unit" here and "job" in the default branch are the only difference
                        // between tabs 1 and 2.
                        args.putString("type", "unit");
                        args.putInt("trainingid", trainingId);
                        args.putString("training", trainingTitle);
                        args.putBoolean("canseeevaluation", trainingEvaluation);
                        fragment.setArguments(args);
                        fragments[1] = fragment;
                        fragment.setRetainInstance(true);
                    }
                    break;
                // Covers position 2 and any other value outside 0 and 1.
                default:
                    fragment = fragments[2];
                    if (fragment == null) {
                        args = new Bundle();
                        fragment = new Fragment_ManageUnits();
                        args.putString("type", "job");
                        args.putSerializable("items", null);
                        args.putString("training", trainingTitle);
                        args.putInt("trainingid", trainingId);
                        args.putBoolean("canseeevaluation", trainingEvaluation);
                        fragment.setArguments(args);
                        fragments[2] = fragment;
                        fragment.setRetainInstance(true);
                    }
            }
            return fragment;
        }

        @Override
        public String getPageTitle(int position) {
            // Titles are localized through Utils.getMobileText; any position from 2 up gets
            // "Jobs".
            if (position == 0)
                return Utils.getMobileText("Team Members");
            else if (position == 1)
                return Utils.getMobileText("Units");
            else return Utils.getMobileText("Jobs");

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragments[position] = (Fragment) item;
            return item;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView through restoreState. myFragmentPagerAdapter is only set in
        // onCreateView, so this relies on the view having been created.
        outState.putParcelable("pager", myFragmentPagerAdapter.saveState());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment returns to the foreground; without the removal, each
        // restart would stack another watcher and run every search several times.
        if (searchWatcher != null)
            search.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String fixed = "";
                try {
                    // The members tab gets the text URL-encoded as UTF-8. Java requires UTF-8
                    // support, so the catch that falls back to the raw text is not expected to
                    // run.
                    fixed = URLEncoder.encode(s.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    fixed = s.toString();
                }

                // Lengths are measured on the encoded text. Typing "ab" gives "ab" (2 characters),
                // so nothing is filtered; a single "é" becomes "%C3%A9" (6 characters) and does
                // trigger a search.
                if (fixed.length() == 0) {
                    cancel.setVisibility(View.GONE);
                    Fragment_Members f = (Fragment_Members) myFragmentPagerAdapter.getItem(0);
                    // Clears the members tab's search, then resetChildren clears the unit and job
                    // tabs.
                    f.resetSearch();
                    resetChildren();

                } else {
                    cancel.setVisibility(View.VISIBLE);
                    // Below 3 encoded characters no tab is updated, so the previous filter stays
                    // in place.
                    if (fixed.length() >= 3) {
                        Fragment_Members f = (Fragment_Members) myFragmentPagerAdapter.getItem(0);
                        f.setSearch(fixed);
                        // The unit and job tabs match titles, so they get the text as typed.
                        filterChildren(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        search.addTextChangedListener(searchWatcher);
        // Runs after the watcher is attached, so clearing any text left from before goes through
        // the empty branch and resets every tab.
        search.setText("");
    }

    /**
     * Any exception, such as a tab of an unexpected class, is logged through Utils.log and not
     * rethrown. If tab 1 throws, tab 2 is not reset.
     */
    protected void resetChildren() {
        try {
            ((Fragment_ManageUnits) myFragmentPagerAdapter.getItem(1)).resetSearch();
            ((Fragment_ManageUnits) myFragmentPagerAdapter.getItem(2)).resetSearch();
        } catch (Exception ex) {
            Utils.log(ex);
        }
    }

    /**
     * Parses the same JSON twice: the second argument 1 yields the list stored as units and 0 the
     * list stored as jobs. Both lists are kept for getResults and pushed to tabs 1 and 2. The
     * adapter must already exist, so this is only valid after onCreateView.
     */
    public void setResults(JSONObject json) {
        units = JsonParser.parseUnits(json, 1);
        jobs = JsonParser.parseUnits(json, 0);
        (  (Fragment_ManageUnits) myFragmentPagerAdapter.getItem(1)).updateItems(units);
        (  (Fragment_ManageUnits) myFragmentPagerAdapter.getItem(2)).updateItems(jobs);
    }


}
