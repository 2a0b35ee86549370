/*
 * Shows a curriculum's steps as a list of collapsible sections, with an optional loader row at the
 * end. Each section row has a header with an icon, a title and, for course sections only, a
 * progress bar and a percent label. Below the header sits a nested list that is filled by an
 * Adapter_CurriculumStepsChild built from that section's courses, events or polls. Tapping the
 * header toggles that nested list and stores the result in the section's selected flag, so a
 * rebind restores the same state. Callers set the sections with setData and toggle the trailing
 * loader row with setLoading.
 */
package core.schoox.curricula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_CurriculumStepsParent extends RecyclerView.Adapter {
    /**
     * Passed unchanged to each child adapter, together with the listener and showProgress.
     */
    private SchooxActivity activity;
    private CurriculumCardParentListener listener;
    private ArrayList<S_StepsSection> sections;
    /**
     * When false, the progress bar and percent label stay hidden even for course sections, and the
     * child adapters receive the same flag.
     */
    private boolean showProgress;
    private static final int ITEM_NORMAL    = 0;
    private static final int ITEM_LOADER    = 1;
    /**
     * Adds one extra row after the last section; getItemViewType turns that row into a loader.
     */
    private boolean          isLoading      = false;

    public Adapter_CurriculumStepsParent(SchooxActivity activity, CurriculumCardParentListener listener, boolean showProgress) {
        this.activity = activity;
        this.listener = listener;
        this.showProgress = showProgress;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Loader rows are LoaderViewHolder instances and are skipped here, so sections.get is only
        // reached for real section positions.
        if(holder instanceof ViewHolder) {

            ViewHolder viewHolder = (ViewHolder) holder;

            final Context context = holder.itemView.getContext();

            final S_StepsSection section = sections.get(position);

            // Restores expansion from the model on every bind, because recycled holders keep the
            // visibility that an earlier section left on them.
            viewHolder.recyclerView.setVisibility(section.isSelected()? View.VISIBLE : View.GONE);
            // Flips the expand arrow vertically (180 degrees) while the section is open.
            viewHolder.expandImg.setRotationX(section.isSelected()? 180 : 0);

            if(section.isCourseSection()){

                // A course section whose title is "Default Section", in any letter case, is shown
                // with the localized "Courses" label and the courses icon instead of its own
                // title.
                if(section.getTitle().equalsIgnoreCase("Default Section")){

                    viewHolder.title.setText(Utils.getMobileText("Courses"));
                    viewHolder.ivSection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.courses_icon));

                }else{

                    viewHolder.title.setText(section.getTitle());
                    viewHolder.ivSection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sections));

                }
                viewHolder.progressbar.setVisibility(showProgress? View.VISIBLE : View.GONE);

                viewHolder.progress.setVisibility(showProgress? View.VISIBLE : View.GONE);
                // Any progress above zero turns the percent text green; zero shows it grey.
                viewHolder.progress
                          .setTextColor(section.getSectionProgress() > 0
                                        ? ContextCompat.getColor(context, R.color.green_text)
                                        : ContextCompat.getColor(context, R.color.grey_text));

            }else if(section.isPollSection()){

                viewHolder.title.setText(Utils.getMobileText("Polls"));
                viewHolder.ivSection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_polls_phone));

                //not show progressBar and percent for polls
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.GONE);

            }else{//events

                viewHolder.title.setText(Utils.getMobileText("Events"));
                viewHolder.ivSection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.events));


                //not show progressBar and percent for events
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.GONE);

            }
            // Text and bar are set for every section type, even when they are hidden. The cast
            // truncates, so a progress of 66.7 shows "66 %".
            viewHolder.progress.setText((int)section.getSectionProgress()+" %");
            viewHolder.progressbar.setProgress((int)section.getSectionProgress());
            final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            viewHolder.recyclerView.setLayoutManager(mLinearLayoutManager);
            // Each bind creates a new child adapter from the section's lists, so the nested rows
            // always match the section at this position.
            viewHolder.recyclerView.setAdapter(new Adapter_CurriculumStepsChild(section.getCourses(),section.getEvents(),section.getPolls(),section.isCourseSection(),section.isPollSection(),listener,activity,showProgress));

            // The tag records the position at bind time, and the click handler reads its position
            // from the tag.
            viewHolder.header.setTag(position);
            viewHolder.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();

                    if(listener!=null){

                        // Scrolling is requested only when the list is about to open (it is still
                        // GONE before the toggle below), so collapsing never moves the outer list.
                        if(viewHolder.recyclerView.getVisibility()==View.GONE){
                            listener.scrollToPosition(position);
                        }
                    }

                    viewHolder.recyclerView.setVisibility(viewHolder.recyclerView.getVisibility()!=View.VISIBLE? View.VISIBLE : View.GONE);
                    // Writes the new state back into the section so that onBindViewHolder
                    // reproduces it after recycling.
                    sections.get(position).setSelected(viewHolder.recyclerView.getVisibility()==View.VISIBLE);
                    if(viewHolder.recyclerView.getVisibility()==View.VISIBLE){
                        viewHolder.expandImg.setRotationX(180);
                    } else {
                        viewHolder.expandImg.setRotationX(0);
                    }


                }
            });
        }

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View               v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent and attachToRoot false lets the row layout use the
        // RecyclerView's layout params.
        v = inflater.inflate(viewType == ITEM_NORMAL ? R.layout.row_parent_curriculum_steps: R.layout.list_loader_item, parent, false);

        return viewType == ITEM_NORMAL ? new ViewHolder(v) : new  LoaderViewHolder(v);

    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private View     mView;
        private TextView title,progress;
        private RecyclerView recyclerView;
        private RelativeLayout header;
        private FrameLayout expand;
        private ImageView expandImg, ivSection;
        private ProgressBar progressbar;

        public ViewHolder(View itemView) {
            super(itemView);

            this.mView = itemView;
            header = (RelativeLayout) itemView.findViewById(R.id.header);
            ivSection = (ImageView) itemView.findViewById(R.id.iv_section);
            progressbar =  (ProgressBar) itemView.findViewById(R.id.pg_progress);
            title = (TextView) itemView.findViewById(R.id.tv_section);
            progress = (TextView) itemView.findViewById(R.id.tv_progress);
            expand = (FrameLayout) itemView.findViewById(R.id.fm_expand_collapse);
            expandImg = (ImageView) itemView.findViewById(R.id.iv_expand_collapse);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.child_recycler_view);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 sections and isLoading true, getItemCount is 4, so only position 3 is a loader.
        return isLoading && position == getItemCount()-1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // A null section list yields 0 rows, even while loading.
        return sections != null ? sections.size() + (isLoading()?1:0) : 0;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Only changes the flag; the extra row appears once the adapter is next notified, for example
     * by setData.
     */
    public void setLoading(boolean loading) {

        isLoading = loading;
    }

    /**
     * The list must actually be an ArrayList, or the cast throws ClassCastException. The list is
     * kept by reference, so expansion flags set by clicks land in the caller's objects.
     */
    public void setData(List<S_StepsSection> list) {
        sections = (ArrayList<S_StepsSection>) list;
        notifyDataSetChanged();
    }

    public List<S_StepsSection> getData() {
        return sections;
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Child adapters receive this listener for the step-level callbacks; this adapter itself only
     * calls scrollToPosition.
     */
    public interface CurriculumCardParentListener {
        void scrollToPosition(int position);
        void onEventClick(S_CurriculumStepEvent step);
        void onPollClick(S_CurriculumStepPoll step);
        void onCourseClick(S_CurriculumStepCourse step);
        void onSupplementalSelected(S_CurriculumStepCourse step);
    }
}
