/*
 * Shows one pager page, either skills or jobs, chosen by the mode argument set in newInstance.
 * onCreateView reads the mode and builds the matching empty-state picture and text and a divided
 * vertical list. refresh picks the list for the mode, filters it by name prefix, animates the
 * change, and switches between the list and the empty state. A row tap passes from the adapter to
 * this fragment and on to the host activity, which must implement ActionListener.
 */
package core.schoox.skillsAndJobsPerformance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Fragment_SkillsAndJobsList extends Fragment implements Adapter_SkillsAndJobsPerformanceList.ActionListener {
    /**
     * Also used as the mode extra sent to Activity_SelectMember.
     */
    public static final int SKILLS = 0, JOBS = 1;
    private static final String RANKING_MODE = "ranking";
    private Adapter_SkillsAndJobsPerformanceList adapter;
    private LinearLayout emptyStateContainer;
    private RecyclerView performanceInfoList;
    private int mode;
    private ActionListener listener;
    private ImageView emptyStateImageView;
    private TextView emptyStateTextView;

    private void initBindings(View view) {
        final Context context = getContext();
        emptyStateContainer = view.findViewById(R.id.empty_state_container);
        emptyStateImageView = view.findViewById(R.id.empty_state_image_view);
        emptyStateImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                mode == JOBS ? R.drawable.no_jobs_available_icon_phone
                        : R.drawable.no_skills_to_show_icon_phone));
        emptyStateTextView = view.findViewById(R.id.empty_state_text_view);
        if (mode == JOBS) {
            emptyStateTextView.setText(Utils.getMobileText("No jobs available"));
        } else {
            emptyStateTextView.setText(Utils.getMobileText("No skills available"));
        }

        performanceInfoList = view.findViewById(R.id.performance_info_list);
        adapter = new Adapter_SkillsAndJobsPerformanceList(this);
        performanceInfoList.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        performanceInfoList.setLayoutManager(layoutManager);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        final Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        // Tints the divider drawable to the divider colour before the decoration uses it.
        DrawableCompat.setTint(dividerDrawable, ContextCompat.getColor(context, R.color.divider_color));
        dividerItemDecoration.setDrawable(dividerDrawable);
        performanceInfoList.addItemDecoration(dividerItemDecoration);
    }

    public static Fragment_SkillsAndJobsList newInstance(int mode) {
        Fragment_SkillsAndJobsList fragmentSkillsAndJobsList = new Fragment_SkillsAndJobsList();
        Bundle args = new Bundle();
        args.putInt(RANKING_MODE, mode);
        fragmentSkillsAndJobsList.setArguments(args);
        return fragmentSkillsAndJobsList;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails fast when the host can't receive row taps, instead of failing later on the first
        // click.
        if (!(getActivity() instanceof ActionListener)) {
            throw new RuntimeException("Activity " + getActivity().getClass().getName() + " doesn't implemented Fragment_SkillsAndJobsList.ActionListener");
        }
        listener = (ActionListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skills_user_performance_list, container, false);
        // Must be read before initBindings, because the empty-state picture and text depend on it.
        // Falls back to JOBS when the argument is missing.
        mode = getArguments().getInt(RANKING_MODE, JOBS);
        initBindings(view);
        return view;
    }

    @Override
    public void onPerformanceInfoSelected(S_PerformanceInfo performanceInfo) {
        listener.onPerformanceInfoSelected(performanceInfo);
    }

    /**
     * Must be called after onCreateView, since it uses the adapter, the views and getView().
     */
    public void refresh(S_SkillsAndJobsPerformance skillsAndJobsPerformance, String searchText) {
        // Data not loaded yet: the page is left as it is.
        if (skillsAndJobsPerformance == null) {
            return;
        }
        final List<S_PerformanceInfo> performanceInfos;
        if (mode == JOBS) {
            performanceInfos = skillsAndJobsPerformance.jobs;
        } else {
            performanceInfos = skillsAndJobsPerformance.skills;
        }
        // With an empty search, the data object's own list goes to the adapter. Otherwise a new
        // list holds only names that start with the search text, ignoring case. Example: "co"
        // keeps "Coding" and "communication" but not "Team coordination".
        List<S_PerformanceInfo> finalPerformanceList = performanceInfos;
        if (!TextUtils.isEmpty(searchText)) {
            finalPerformanceList = new ArrayList<>();
            for (S_PerformanceInfo performanceInfo : performanceInfos) {
                if (performanceInfo.name.toLowerCase().startsWith(searchText.toLowerCase())) {
                    finalPerformanceList.add(performanceInfo);
                }
            }
        }
        // Animates the visibility switch and the list changes that follow on this fragment's root
        // view.
        TransitionManager.beginDelayedTransition((ViewGroup) getView());
        adapter.refresh(finalPerformanceList);
        // The empty state shows both when a list has no items and when the search matches nothing.
        // INVISIBLE keeps each view's layout space.
        if (finalPerformanceList.isEmpty()) {
            emptyStateContainer.setVisibility(View.VISIBLE);
            performanceInfoList.setVisibility(View.INVISIBLE);
        } else {
            emptyStateContainer.setVisibility(View.INVISIBLE);
            performanceInfoList.setVisibility(View.VISIBLE);
        }
    }

    interface ActionListener {
        void onPerformanceInfoSelected(S_PerformanceInfo performanceInfo);
    }

    /**
     * Lists SKILLS and JOBS for annotation checks. Source retention drops the annotation at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {SKILLS, JOBS})
    public @interface Mode {
    }
}
