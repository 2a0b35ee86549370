/*
 * Shows academy members in a RecyclerView, one row per member with name, profile photo, best job
 * and best skill rankings and average scores, plus an optional loader row at the end. The owner
 * replaces the list through setData and turns the loader on or off through setLoading, and both
 * rebind everything. getItemCount and getItemViewType agree that the loader, when shown, is the
 * last position, so onCreateViewHolder inflates the loader layout only there. Tapping a member row
 * passes that member to the listener given at construction. The rating type given there decides
 * whether scores show with a star icon or a percent sign.
 */
package core.schoox.skillsUserPerformance.selectMember;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.AcademyRatingType;
import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_UserPerformanceEmployees extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<S_AcadMember> employees;
    private boolean isLoading;
    private OnEmployeeSelectedListener listener;
    private AcademyRatingType academyRatingType;
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_AcadMember member);
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View view) {
            super(view);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView avgJobScoreTitle;
        TextView avgJobScoreValue;
        TextView avgSkillScoreTitle;
        TextView avgSkillScoreValue;
        TextView bestJobName;
        TextView bestJobTitle;
        TextView bestSkillName;
        TextView bestSkillTitle;
        ImageView iconStarJob;
        ImageView iconStarSkill;
        TextView name;
        ImageView profile;

        public ViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.name);
            this.bestJobTitle = (TextView) view.findViewById(R.id.best_job_title);
            this.bestJobName = (TextView) view.findViewById(R.id.best_job_name);
            this.avgJobScoreTitle = (TextView) view.findViewById(R.id.title_average_job_score);
            this.avgJobScoreValue = (TextView) view.findViewById(R.id.average_job_score_value);
            this.iconStarJob = (ImageView) view.findViewById(R.id.icon_star_job);
            this.bestSkillTitle = (TextView) view.findViewById(R.id.best_skill_title);
            this.bestSkillName = (TextView) view.findViewById(R.id.best_skill_name);
            this.avgSkillScoreTitle = (TextView) view.findViewById(R.id.title_average_skill_score);
            this.avgSkillScoreValue = (TextView) view.findViewById(R.id.average_skill_score_value);
            this.iconStarSkill = (ImageView) view.findViewById(R.id.icon_star_skill);
            this.profile = (ImageView) view.findViewById(R.id.profile_image);
        }
    }

    public Adapter_UserPerformanceEmployees(ArrayList<S_AcadMember> employees, OnEmployeeSelectedListener listener, AcademyRatingType academyRatingType) {
        this.employees = employees;
        this.listener = listener;
        this.academyRatingType = academyRatingType;
    }

    @Override
    public int getItemCount() {
        // The loader adds one position after the members. With 5 members and isLoading true, the
        // count is 6 and position 5 is the loader.
        return this.employees.size() + (this.isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int i) {
        // Returns 1 only for the last position while loading. With 5 members and loading on,
        // position 5 gives 1 and positions 0 to 4 give 0. With loading off, every position is a
        // member row.
        return (!this.isLoading || i != getItemCount() + (-1)) ? 0 : 1;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Loader rows have nothing to bind, so only member rows are filled in.
        if (viewHolder instanceof ViewHolder) {
            // Member rows always come before the loader, so the adapter position is also the list
            // index.
            final S_AcadMember member = this.employees.get(i);
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.name.setText(member.getName());
            // The listener is set again on every bind and captures this bind's member, so a
            // recycled row reports the member it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Adapter_UserPerformanceEmployees.this.listener.onEmployeeSelected(member);
                }
            });
            // "-1" marks a missing ranking or score
            boolean noBestJob = member.getBestJob().getRanking().equalsIgnoreCase("-1");
            holder.bestJobTitle.setText(Utils.getMobileText("Best Job Ranking:"));
            holder.bestJobName.setText(member.getBestJob().getTitle());
            // A ranking of "-1" hides the job title entirely rather than showing an empty or
            // placeholder name.
            holder.bestJobName.setVisibility(noBestJob ? View.GONE : View.VISIBLE);
            holder.avgJobScoreTitle.setText(Utils.getMobileText("Average Job Score:"));
            // STARS shows the raw average next to a star icon, and shows "-" with the icon hidden
            // when the average is "-1". Any other rating type appends a percent sign, so an
            // average of "85" is shown as "85%".
            if (this.academyRatingType == AcademyRatingType.STARS) {
                holder.avgJobScoreValue.setText(member.getBestJob().getAvgScore().equalsIgnoreCase("-1") ? "-" : member.getBestJob().getAvgScore());
                holder.iconStarJob.setVisibility(member.getBestJob().getAvgScore().equalsIgnoreCase("-1") ? View.GONE : View.VISIBLE);
            } else {
                holder.avgJobScoreValue.setText(member.getBestJob().getAvgScore().equalsIgnoreCase("-1") ? "-" : member.getBestJob().getAvgScore() + "%");
            }
            boolean noBestSkill = member.getBestSkill().getRanking().equalsIgnoreCase("-1");
            holder.bestSkillTitle.setText(Utils.getMobileText("Best skill ranking:"));
            holder.bestSkillName.setText(member.getBestSkill().getTitle());
            // Same rule as the best job: a "-1" skill ranking hides the skill name.
            holder.bestSkillName.setVisibility(noBestSkill ? View.GONE : View.VISIBLE);
            holder.avgSkillScoreTitle.setText(Utils.getMobileText("Average Skill Score:"));
            if (this.academyRatingType == AcademyRatingType.STARS) {
                holder.avgSkillScoreValue.setText(!member.getBestSkill().getAvgScore().equalsIgnoreCase("-1") ? member.getBestSkill().getAvgScore() : "-");
                holder.iconStarSkill.setVisibility(member.getBestSkill().getAvgScore().equalsIgnoreCase("-1") ? View.GONE : View.VISIBLE);
            } else {
                holder.avgSkillScoreValue.setText(!member.getBestSkill().getAvgScore().equalsIgnoreCase("-1") ? member.getBestSkill().getAvgScore() + "%" : "-");
            }
            // Picasso shows the default user image while the photo loads and also when loading it
            // fails.
            Picasso.get().load(member.getProfilePhoto()).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(holder.profile);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View type 0 inflates the member row layout and any other type inflates the loader
        // layout, matching the holder type chosen on the next line.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(i == 0 ? R.layout.row_skills_user_performance_member_row : R.layout.list_loader_item, (ViewGroup) null);
        return i == 0 ? new ViewHolder(view) : new LoaderViewHolder(view);
    }

    public void setData(ArrayList<S_AcadMember> employees) {
        this.employees = employees;
        // A full rebind is needed because the item count can change along with the list.
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        // Setting this to true appends the loader row after the last member, and setting it to
        // false removes it.
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }
}
