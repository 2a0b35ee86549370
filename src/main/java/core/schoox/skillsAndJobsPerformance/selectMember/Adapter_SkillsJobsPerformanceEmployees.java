/*
 * Shows one row per member of a list, with the rank, the average score, the name and the photo.
 * The score is formatted according to the academy's rating type. The adapter keeps the very list
 * it hands to ArrayAdapter, so rows added to that list appear after notifyDataSetChanged. Each
 * row's ViewHolder is kept as the view's tag and records the row position. One shared click
 * listener reads that position to report the chosen member, but only rows with a ranking score get
 * the listener.
 */
package core.schoox.skillsAndJobsPerformance.selectMember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.AcademyRatingType;
import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_String;

import java.util.ArrayList;
import java.util.Locale;

public class Adapter_SkillsJobsPerformanceEmployees extends ArrayAdapter<S_AcadMember>{


    /**
     * The same list object passed to super; getCount and getView read it directly, so changes made
     * by the owner to this list are what the rows show.
     */
    private ArrayList<S_AcadMember> employees;
    private OnEmployeeSelectedListener listener;
    
    private AcademyRatingType academyRatingType;

    public Adapter_SkillsJobsPerformanceEmployees(Context context, ArrayList<S_AcadMember> list, OnEmployeeSelectedListener listener, AcademyRatingType academyRatingType) {
        super(context, 0, list);
        this.employees = list;
        this.listener = listener;
        this.academyRatingType = academyRatingType;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one layout, so any recycled convertView already carries a ViewHolder
        // tag.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = getContext();
        Locale locale = context.getResources().getConfiguration().locale;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_skills_jobs_performance_member_row, null);

            ViewHolder holder = new ViewHolder();
            holder.mView = convertView;
            holder.counter = (TextView) convertView.findViewById(R.id.counter_text_view);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.scoreSection = (LinearLayout) convertView.findViewById(R.id.score_section);
            holder.avgScoreLabel = (TextView) convertView.findViewById(R.id.label_avg_score);
            holder.avgScoreValue = (TextView) convertView.findViewById(R.id.value_avg_score);
            holder.starIcon = (ImageView) convertView.findViewById(R.id.icon_star);
            holder.profile = (ImageView) convertView.findViewById(R.id.profile_image);

            convertView.setTag(holder);
        }
        S_AcadMember member = employees.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Rewritten on every bind because a recycled row can move to a new position; the click
        // listener relies on it to find the member.
        holder.position = position;
        // A rank of 0 is shown as "-"; any other rank goes through Utils_String.ordinal.
        holder.counter.setText(member.rank == 0 ? "-" : Utils_String.ordinal(member.rank));
        holder.avgScoreLabel.setText(Utils.getMobileText("Average Score:"));

        // An average score of -1 means no score and is shown as "-". Only the STARS branch touches
        // the star icon's visibility.
        if (academyRatingType == AcademyRatingType.STARS) {
            // Stars are shown as a whole number, for example 3.6 gives "4".
            holder.avgScoreValue.setText(member.getAverageScore() != -1 ? String.format(locale, "%.0f", member.getAverageScore()) : "-");
            holder.starIcon.setVisibility(member.getAverageScore() == -1 ? View.GONE : View.VISIBLE);
        } else {
            // Whole percentages drop the decimals and fractional ones keep two places, for example
            // 90.0 gives "90%" and 87.5 gives "87.50%".
            holder.avgScoreValue.setText(member.getAverageScore() != -1 ? String.format(locale, member.getAverageScore() % 1 != 0 ? "%.2f" : "%.0f", member.getAverageScore()) + "%" : "-");
        }

        // Newlines in the name become spaces so the name reads as one line.
        holder.name.setText(member.name.replace("\n", " "));
        Picasso.get().load(member.profilePhoto).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(holder.profile);
        // Members with a ranking score of -1 get no click listener, and clearing it stops a
        // recycled row from keeping an earlier member's listener.
        if (member.getRankingScore() != -1) {
            holder.mView.setOnClickListener(clickListener);
        } else {
            holder.mView.setOnClickListener(null);
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * One listener serves every row; mView is the row view itself, so its tag is the holder whose
     * position selects the member.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onEmployeeSelected(employees.get(((ViewHolder) v.getTag()).position));
        }
    };

    public class ViewHolder {
        View mView;
        int position;
        LinearLayout scoreSection;
        TextView counter, name, avgScoreLabel, avgScoreValue;
        ImageView starIcon, profile;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Implemented by the owner to receive the member behind a tapped row.
     */
    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_AcadMember employee);
    }
}
