/*
 * Binds S_Step items into path rows, each showing a course card (image, name, time and progress),
 * the user's skill strength as a circular percentage, the impact factor and the step number. An
 * expandable skills table sits below. Taps do not change the data: taps on the skills header and
 * on the course card go to the ActionListener with the bound step. The adapter only reflects a
 * step's isOpened flag and skills list when refresh or a rebind renders it again. An open step's
 * skills go into a nested RecyclerView driven by Adapter_Skills.
 */
package core.schoox.career_path.preview_path;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleProgress;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Steps extends RecyclerView.Adapter<Adapter_Steps.ViewHolder> {

    /**
     * Replaced wholesale by refresh; the caller's list object is kept, not copied.
     */
    private List<S_Step> items = new ArrayList<S_Step>();
    /**
     * Receives row taps; the click handlers read this field at tap time, so it can be set or
     * replaced after rows exist.
     */
    private ActionListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_preview_path_step, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ActionListener getListener() {
        return listener;
    }

    public void refresh(List<S_Step> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * A holder is reused across positions, so views are looked up and click handlers attached once
     * in the constructor, while render updates only per-step content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        // Vars
        S_Step step;

        // UI
        ImageView courseImageView, arrowImageView;
        TextView courseDescriptionTextView, impactFactorNameTextView, impactFactorValueTextView, yourCourseSkillStrengthNameTextView, stepNumTextView, improveSkillsNameTextView, averageTextView, manualTextView, automatedTextView, skillsProgressTextView;
        CircleProgress skillsProgressBar;
        ProgressBar courseProgressBar, loadingBar;
        AppCompatTextView totalTimeTextView;
        RelativeLayout skillsTableTitle, courseContainer;
        LinearLayout skillsTable, skillsTitlesContainer;
        RecyclerView recyclerView;

        ViewHolder(View ri) {
            super(ri);
            Context c = ri.getContext();

            courseImageView = (ImageView) ri.findViewById(R.id.course_image_view);
            courseDescriptionTextView = (TextView) ri.findViewById(R.id.course_description_text_view);
            courseProgressBar = (ProgressBar) ri.findViewById(R.id.course_progress_bar);
            totalTimeTextView = (AppCompatTextView) ri.findViewById(R.id.total_time_text_view);
            impactFactorNameTextView = (TextView) ri.findViewById(R.id.impact_factor_name_text_view);
            impactFactorValueTextView = (TextView) ri.findViewById(R.id.impact_factor_value_text_view);
            skillsProgressBar = (CircleProgress) ri.findViewById(R.id.skills_progress_bar);
            skillsProgressTextView = (TextView) ri.findViewById(R.id.skills_progress_text_view);
            yourCourseSkillStrengthNameTextView = (TextView) ri.findViewById(R.id.your_course_skill_strength_name_text_view);
            stepNumTextView = (TextView) ri.findViewById(R.id.step_num_text_view);
            improveSkillsNameTextView = (TextView) ri.findViewById(R.id.improve_skills_name_text_view);
            skillsTableTitle = (RelativeLayout) ri.findViewById(R.id.skills_table_title);
            skillsTable = (LinearLayout) ri.findViewById(R.id.skills_table);
            loadingBar = (ProgressBar) ri.findViewById(R.id.loading_bar);
            averageTextView = (TextView) ri.findViewById(R.id.average_text_view);
            manualTextView = (TextView) ri.findViewById(R.id.manual_text_view);
            automatedTextView = (TextView) ri.findViewById(R.id.automated_text_view);
            recyclerView = (RecyclerView) ri.findViewById(R.id.recycler_view);
            arrowImageView = (ImageView) ri.findViewById(R.id.arrow_image_view);
            skillsTitlesContainer = (LinearLayout) ri.findViewById(R.id.skills_titles_container);
            courseContainer = (RelativeLayout) ri.findViewById(R.id.course_container);

            // These labels are the same for every row, so they are localized once at creation
            // instead of on every bind.
            impactFactorNameTextView.setText(Utils.getMobileText("Impact Factor"));
            yourCourseSkillStrengthNameTextView.setText(Utils.getMobileText("Your Course Job Strength"));
            averageTextView.setText(Utils.getMobileText("Average"));
            manualTextView.setText(Utils.getMobileText("From My Managers"));
            automatedTextView.setText(Utils.getMobileText("From Online Training"));
            improveSkillsNameTextView.setText(Utils.getMobileText("To improve following metrics:"));

            // Listeners
            skillsTableTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the step field at tap time rather than capturing a step, so a recycled
                    // row reports the step it currently shows.
                    listener.onOpenSkills(step);
                }
            });

            courseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCourseSelected(step);
                }
            });
        }

        void render(S_Step s) {
            this.step = s;
            Context c = itemView.getContext();

            // Scales the photo to fill the view and crops it to the centre, showing the default
            // course image while loading and if loading fails.
            Picasso.get().load(s.getPhoto()).fit().centerCrop().placeholder(R.drawable.course_default_image_phone).error(R.drawable.course_default_image_phone).into(courseImageView);

            courseDescriptionTextView.setText(s.getName());

            // With no time text, the bar and time are hidden together; INVISIBLE keeps their space
            // in the layout, unlike GONE.
            if (TextUtils.isEmpty(s.getTime())) {
                courseProgressBar.setVisibility(View.INVISIBLE);
                totalTimeTextView.setVisibility(View.INVISIBLE);
            } else {
                courseProgressBar.setVisibility(View.VISIBLE);
                totalTimeTextView.setVisibility(View.VISIBLE);
                courseProgressBar.setProgress(s.getProgress());
                totalTimeTextView.setText(s.getTime());
            }

            int yourSkill = s.getYourSkill();
            skillsProgressBar.setProgress(yourSkill);
            skillsProgressTextView.setText(yourSkill + "%");

            impactFactorValueTextView.setText(s.getImpactFactor());

            // The index is boxed through Long.valueOf so the localized "Step %d" pattern can
            // format it, e.g. index 3 gives "Step 3".
            stepNumTextView.setText(String.format(Utils.getMobileText("Step %d"), Long.valueOf(s.getIndex())));

            // A null skills list on an open step means the skills are not available yet, so only
            // the loading bar shows. A non-null list, even an empty one, hides the bar, shows the
            // column titles and fills the nested list.
            if (s.isOpened()) {
                arrowImageView.setBackgroundResource(R.drawable.arrow_open);
                skillsTable.setVisibility(View.VISIBLE);
                if (s.getSkills() == null) {
                    loadingBar.setVisibility(View.VISIBLE);
                    skillsTitlesContainer.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    skillsTitlesContainer.setVisibility(View.VISIBLE);
                    // A fresh adapter and layout manager are attached on every render of an open
                    // step, so the nested list never keeps rows from the step this recycled holder
                    // showed before.
                    Adapter_Skills adapter = new Adapter_Skills();
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(c, RecyclerView.VERTICAL, false));
                    adapter.refresh(s.getSkills());
                }
            } else {
                // Closed steps collapse the table with GONE, freeing its space.
                arrowImageView.setBackgroundResource(R.drawable.arrow_close);
                skillsTable.setVisibility(View.GONE);
            }

            itemView.invalidate();
        }
    }

    /**
     * Implemented by the host to react to row taps; both methods receive the step bound to the
     * tapped row.
     */
    public interface ActionListener {

        void onCourseSelected(S_Step step);

        void onOpenSkills(S_Step step);
    }
}
