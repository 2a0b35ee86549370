/*
 * Hosts the user's training lists as pages of a pager that cannot be swiped, one page for each
 * training feature the academy enables. onCreate builds the feature list from the academy argument
 * and brings the requested feature to the front; onCreateView hands that same list to MyAdapter,
 * which creates the listing fragment for each feature and records it by feature name. The pager
 * callbacks keep currentFragmentIndex, the category block and the library category in step with
 * the shown page, and the category overrides forward to the page at currentFragmentIndex.
 * showFeature switches pages once the pager exists, or else stores the index for onCreateView.
 */
package core.schoox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.courseListing.Fragment_CourseListing;
import core.schoox.curriculaListing.Fragment_CurriculaListing;
import core.schoox.eventListing.Fragment_EventListing;
import core.schoox.job_training_listing.Fragment_JobTrainingListing;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.NonSwipeViewPager;
import core.schoox.utils.SchooxFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class Fragment_MyTraining extends SchooxFragment {

    /**
     * Feature keys; MyAdapter.getItem switches on them to choose which listing fragment to create.
     */
    public static final String MY_COURSES = "myCourses";
    public static final String MY_CURRICULA = "myCurricula";
    public static final String MY_EVENTS = "myEvents";
    public static final String MY_EXTERNAL_COURSES = "myExternalCourses";
    public static final String MY_JOB_TRAINING = "myJobTraining";
    private static final String ACADEMY = "academy";
    private static final String VISIBLE_FEATURE = "visibleFeature";
    private S_Academy academy;
    private NonSwipeViewPager pager;
    private MyAdapter adapter;
    /**
     * Updated in onPageSelected; the category overrides use it to find the page that should
     * answer.
     */
    private int currentFragmentIndex;
    private List<String> features;
    /**
     * Page for onCreateView to open; 0 opens the first page, and -1 means showFeature has already
     * switched pages or the feature was not in the list, so nothing is forced.
     */
    private int shouldShowIndex = 0;

    public static Fragment_MyTraining newInstance(S_Academy academy, String visibleFeature) {
        Fragment_MyTraining fragment = new Fragment_MyTraining();
        Bundle args = new Bundle();
        args.putSerializable(ACADEMY, academy);
        args.putString(VISIBLE_FEATURE, visibleFeature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getCategoriesType() {
        // instantiateItem gives back the fragment already made for that position, or creates it,
        // and the answer comes from that page.
        SchooxFragment currentFragment = (SchooxFragment) pager.getAdapter().instantiateItem(pager, currentFragmentIndex);
        return currentFragment.getCategoriesType();
    }

    @Override
    public boolean getIsMyTraining() {
        SchooxFragment currentFragment = (SchooxFragment) pager.getAdapter().instantiateItem(pager, currentFragmentIndex);
        return currentFragment.getIsMyTraining();
    }

    @Override
    public void onCategorySelected(S_CategoryBlock categoryBlock, S_LibraryCategory libraryCategory, int contentCount) {
        // This fragment records the selection through super first, then passes it on to the
        // visible page.
        super.onCategorySelected(categoryBlock, libraryCategory, contentCount);
        SchooxFragment currentFragment = (SchooxFragment) pager.getAdapter().instantiateItem(pager, currentFragmentIndex);
        currentFragment.onCategorySelected(categoryBlock, libraryCategory, contentCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        academy = (S_Academy) getArguments().getSerializable(ACADEMY);
        String visibleFeature = getArguments().getString(VISIBLE_FEATURE);
        features = new ArrayList<>();
        // Features are added in a fixed order, and only those the academy enables.
        if (academy.hasMyTrainingCourses()) {
            features.add(MY_COURSES);
        }
        if (academy.hasMyTrainingCurricula()) {
            features.add(MY_CURRICULA);
        }
        if (academy.hasMytrainingEvents()) {
            features.add(MY_EVENTS);
        }
        if (academy.hasMyTrainingExternalCourses()) {
            features.add(MY_EXTERNAL_COURSES);
        }
        if (academy.hasJobTrainingListing()) {
            features.add(MY_JOB_TRAINING);
        }
        // The requested feature becomes the first page
        int visibleIndex = features.indexOf(visibleFeature);
        // A swap, not a move: with [myCourses, myCurricula, myEvents] and "myEvents" requested,
        // the list becomes [myEvents, myCurricula, myCourses]; an index of 0 or -1 (absent) leaves
        // the order unchanged.
        if (visibleIndex > 0) {
            Collections.swap(features, 0, visibleIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_training, null);

        pager = view.findViewById(R.id.pager);
        pager.disableScroll(true);
        // Keeps every other page alive next to the current one, so no page is torn down while
        // switching and the fragments map stays usable.
        pager.setOffscreenPageLimit(features.size() - 1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Copies the category state of the page at this position into this fragment before
                // refreshing the categories.
                SchooxFragment fragment = adapter.fragments.get(adapter.features.get(position));
                setCategoryBlock(fragment.getCategoryBlock());
                setLibraryCategory(fragment.getLibraryCategory());
                initializeCategories();
            }

            @Override
            public void onPageSelected(int position) {
                currentFragmentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Built after onCreate has ordered the list; the adapter holds this same list, so page
        // positions and features.indexOf agree.
        adapter = new MyAdapter(getChildFragmentManager(), features);
        pager.setAdapter(adapter);
        if (shouldShowIndex > -1) {
            pager.setCurrentItem(shouldShowIndex);
        }
        return view;
    }

    /**
     * Switches pages at once, without animation, when the pager has pages; otherwise it stores the
     * index for onCreateView.
     */
    public void showFeature(String feature) {
        if (pager != null && adapter != null
                && adapter.features != null && !adapter.features.isEmpty()) {
            pager.setCurrentItem(features.indexOf(feature), false);
            shouldShowIndex = -1;
        } else {
            // Pager not ready yet: remember the page to show once the view is created
            shouldShowIndex = features.indexOf(feature);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MyFeatures {
    }

    public static class MyAdapter extends FragmentStatePagerAdapter {
        private final List<String> features;
        /**
         * Filled in instantiateItem and keyed by feature name, so the page callbacks can look up a
         * page fragment from its position.
         */
        private LinkedHashMap<String, SchooxFragment> fragments = new LinkedHashMap<>();

        public MyAdapter(FragmentManager supportFragmentManager, List<String> features) {
            super(supportFragmentManager);
            this.features = features;
        }

        @Override
        public int getCount() {
            return features.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Academy and user id come from the application at creation time, not from this
            // fragment's academy argument.
            S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
            long userId = Application_Schoox.getInstance().getStoredUserId();
            // The list holds only the five feature keys above, each of which has a case here.
            switch (features.get(position)) {
                case MY_COURSES:
                    return Fragment_CourseListing.newInstance(new Fragment_CourseListing.State(academy, userId, Fragment_CourseListing.State.TYPE_TRAINING));
                case MY_EXTERNAL_COURSES:
                    return Fragment_CourseListing.newInstance(new Fragment_CourseListing.State(academy, userId, Fragment_CourseListing.State.TYPE_TRAINING_EXTERNAL_COURSES));
                case MY_CURRICULA:
                    return Fragment_CurriculaListing.newInstance(new Fragment_CurriculaListing.State(academy, userId, 2));
                case MY_EVENTS:
                    return Fragment_EventListing.newInstance(new Fragment_EventListing.State(academy, userId, 2));
                case MY_JOB_TRAINING:
                    return Fragment_JobTrainingListing.newInstance(new Fragment_JobTrainingListing.State(academy, userId, 2));
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recorded on each call, so the map holds the fragment in use even after the manager
            // restores it instead of calling getItem.
            fragments.put(features.get(position), (SchooxFragment) fragment);
            return fragment;
        }
    }
}
