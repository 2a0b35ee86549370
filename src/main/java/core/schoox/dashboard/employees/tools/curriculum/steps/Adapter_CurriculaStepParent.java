/*
 * Shows a curriculum's sections as expandable cards. Each header has a title, an icon, a course
 * count and progress, and each card holds a nested RecyclerView backed by a new
 * Adapter_CurriculaStepChild for that section's items. Whether a card is open is kept in each
 * S_Section's selected flag, so rebinding a recycled card restores it. Tapping a header toggles
 * the card and, when opening it, asks the CurriculumCardParentListener to scroll to it. The
 * adapter is the child lists' ActionListener and relays course taps to its own listener, which
 * must be set before any course row is tapped.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;

public class Adapter_CurriculaStepParent extends RecyclerView.Adapter implements Adapter_CurriculaStepChild.ActionListener {

    /**
     * Starts empty, so getItemCount is 0 until setData. setData stores the caller's list
     * reference.
     */
    private ArrayList<S_Section> sections = new ArrayList<>();
    private CurriculumCardParentListener listener;
    /**
     * Only stored and reported here; setCanManaged rebinds every card.
     */
    private boolean isCanManaged = false;
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder for drawables and
     * dp sizes, which relies on a holder being created before any bind.
     */
    private Context context;

    Adapter_CurriculaStepParent() {
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public boolean isCanManaged() {
        return isCanManaged;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        S_Section section = sections.get(position);
        // Restored from the section on each bind because holders are reused across sections.
        viewHolder.recyclerView.setVisibility(section.isSelected() ? View.VISIBLE : View.GONE);
        viewHolder.expandImg.setImageDrawable(ContextCompat.getDrawable(context, section.isSelected() ? R.drawable.header : R.drawable.headerblack));

        // The poll check runs before the event id check, so a poll section always gets the Polls
        // header. Poll and event cards hide the course count and progress widgets; every other
        // section is a course section.
        if (section.isPollSection()) {
            viewHolder.ivCourseCount.setVisibility(View.GONE);
            viewHolder.courseCount.setVisibility(View.GONE);
            viewHolder.title.setText(Utils.getMobileText("Polls"));
            viewHolder.ivSection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_polls_phone));
            viewHolder.progressbar.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (section.getId() == S_Section.EVENT_SECTION_ID) {
            viewHolder.ivCourseCount.setVisibility(View.GONE);
            viewHolder.courseCount.setVisibility(View.GONE);
            viewHolder.title.setText(Utils.getMobileText("Events"));
            viewHolder.ivSection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.events));
            viewHolder.progressbar.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        } else {
            if (section.isDefaultSection()) {
                viewHolder.title.setText(Utils.getMobileText("Courses"));
                viewHolder.ivSection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.courses_icon));
            } else {
                viewHolder.title.setText(section.getName());
                viewHolder.ivSection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sections));
            }
            viewHolder.ivCourseCount.setVisibility(View.VISIBLE);
            viewHolder.courseCount.setVisibility(View.VISIBLE);
            // For example, a section with 5 courses shows "5".
            viewHolder.courseCount.setText(Integer.toString(section.getCourses().size()));
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        }
        // Written even when hidden. For example, progress 75 shows "75 %" with a space, unlike the
        // child rows' "75%".
        String progress = section.getProgress() + " %";
        viewHolder.progress.setText(progress);
        viewHolder.progressbar.setProgress(section.getProgress());

        // A new layout manager and child adapter are set on each bind, so the nested list always
        // shows the current section's lists and its course and poll flags.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setAdapter(new Adapter_CurriculaStepChild(section.getCourses(), section.getEvents(), section.getPolls(), section.isCourseSection(), section.isPollSection(), this));
        GridSpacingItemDecoration gridDecor = new GridSpacingItemDecoration(1, Utils.dp(context, 4), true);
        // Added only once per nested RecyclerView, because a reused holder would otherwise stack
        // another 4dp spacing on every bind.
        if (viewHolder.recyclerView.getItemDecorationCount() == 0)
            viewHolder.recyclerView.addItemDecoration(gridDecor);

        viewHolder.header.setOnClickListener(v -> {
            // Scrolls only when the card is about to open (nested list currently GONE) and a
            // listener exists.
            if (listener != null && viewHolder.recyclerView.getVisibility() == View.GONE) {
                listener.scrollToPosition(position);
            }
            // Toggles the list, then writes the new state back to the section so later rebinds
            // keep it. The position used is the one captured at bind time.
            viewHolder.recyclerView.setVisibility(viewHolder.recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            sections.get(position).setSelected(viewHolder.recyclerView.getVisibility() == View.VISIBLE);
            if (viewHolder.recyclerView.getVisibility() == View.VISIBLE)
                viewHolder.expandImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.header));
            else
                viewHolder.expandImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.headerblack));
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Unlike the child rows, the card is inflated against its parent, so the root's XML layout
        // params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_parent_curriculum_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onOpenCourse(S_Course course) {
        listener.onOpenCourse(course);
    }

    public void setCanManaged(boolean canManaged) {
        isCanManaged = canManaged;
        // Rebinds every card, though this adapter's binding does not read the flag.
        notifyDataSetChanged();
    }

    public void setData(ArrayList<S_Section> sections) {
        // The list is kept by reference, so in-place changes by the caller show up on the next
        // rebind.
        this.sections = sections;
        notifyDataSetChanged();
    }

    public void setListener(CurriculumCardParentListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivSection;
        private final TextView title, courseCount, progress;
        private final ImageView ivCourseCount, expandImg;
        private final ProgressBar progressbar;
        private final RecyclerView recyclerView;
        private final LinearLayout header;

        public ViewHolder(View itemView) {
            super(itemView);
            header = (LinearLayout) itemView.findViewById(R.id.header);
            ivSection = (ImageView) itemView.findViewById(R.id.iv_section);
            progressbar = (ProgressBar) itemView.findViewById(R.id.pg_progress);
            title = (TextView) itemView.findViewById(R.id.tv_section);
            progress = (TextView) itemView.findViewById(R.id.tv_progress);
            expandImg = (ImageView) itemView.findViewById(R.id.iv_expand_collapse);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.child_recycler_view);
            ivCourseCount = (ImageView) itemView.findViewById(R.id.iv_course_count);
            courseCount = (TextView) itemView.findViewById(R.id.tv_course_count);
        }

    }

    /**
     * Implemented by the hosting fragment. onOpenCourse receives taps relayed from child rows, and
     * scrollToPosition gets the adapter position of a card being opened.
     */
    public interface CurriculumCardParentListener {
        void onOpenCourse(S_Course course);

        void scrollToPosition(int position);
    }

}
