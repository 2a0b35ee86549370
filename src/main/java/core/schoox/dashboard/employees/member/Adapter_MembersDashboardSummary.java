/*
 * Builds a member's dashboard summary as a list of cards, one per S_MemberStats entry. Entries of
 * type 1 use the main card, which the entry id fills with a header, a rate and two counts with
 * translated titles; ids 1 to 6 label courses, learning paths, exams, vignettes, on-the-job
 * training and events. Entries of any other type use the careers card, which holds a nested
 * vertical list of careers. Tapping a card hands its stats entry to MembersDashboardListener,
 * while taps on a career inside a careers card go to the ActionListener passed on to the inner
 * adapter. updateUserSettings changes the permission flags of one entry and redraws.
 */
package core.schoox.dashboard.employees.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_MembersDashboardSummary extends RecyclerView.Adapter<Adapter_MembersDashboardSummary.SummaryViewHolder> {

    private Context context;
    private List<S_MemberStats> allStats;
    private MembersDashboardListener listener;
    /**
     * Not called here; it is passed unchanged to each inner careers adapter created during
     * binding.
     */
    private Adapter_MembersDashboardSummaryInner.ActionListener nestedListener;
    private View.OnClickListener statsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the index written during binding, so it points into allStats at the
            // position the card was last bound to.
            int position = (int) v.getTag();
            listener.onMemberStatSelectListener(allStats.get(position));
        }
    };

    public Adapter_MembersDashboardSummary(Context context, List<S_MemberStats> allStats, MembersDashboardListener listener, Adapter_MembersDashboardSummaryInner.ActionListener nestedListener) {
        this.context = context;
        this.allStats = allStats;
        this.listener = listener;
        this.nestedListener = nestedListener;
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        // View type 0 comes from getItemViewType for entries of type 1. Every other value builds
        // the careers card, so the holder casts in onBindViewHolder match what is created here.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.members_dashboard_summary_main_row, parent, false);
            return new ViewHolder1(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.members_dashboard_summary_secondary_row, parent, false);
            return new ViewHolder2(v);
        }
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder h, int index) {

        // Recomputes the type from the entry, the same way onCreateViewHolder decided it, so the
        // cast to ViewHolder1 holds.
        if (getItemViewType(index) == 0) {
            ViewHolder1 holder = (ViewHolder1) h;

            holder.root.setTag(index);

            // An id outside 1 to 6 matches no case and leaves the texts as the recycled view last
            // showed them, or as the layout defines them for a new view.
            switch (allStats.get(index).getId()) {
                case 1:
                    holder.header.setText(Utils.getMobileText("Courses"));
                    // The rate gets a percent sign, so a completion rate of 72 shows as "72%";
                    // timestamp and items are shown as their plain string values.
                    String completionRate = allStats.get(index).getCompletionRate() + "%";
                    holder.percentageRate.setText(completionRate);
                    holder.percentageRateTitle.setText(Utils.getMobileText("Completion Rate"));
                    holder.firstRowInfo.setText(String.valueOf(allStats.get(index).getTimestamp()));
                    holder.firstRowInfoTitle.setText(Utils.getMobileText("Time spent"));
                    holder.secondRowInfo.setText(String.valueOf(allStats.get(index).getItems()));
                    holder.secondRowInfoTitle.setText(Utils.getMobileText("Courses"));
                    break;
                case 2:
                    holder.header.setText(Utils.getMobileText("Learning paths"));
                    completionRate = allStats.get(index).getCompletionRate() + "%";
                    holder.percentageRate.setText(completionRate);
                    holder.percentageRateTitle.setText(Utils.getMobileText("Completion Rate"));
                    holder.firstRowInfo.setText(String.valueOf(allStats.get(index).getTimestamp()));
                    holder.firstRowInfoTitle.setText(Utils.getMobileText("Time spent"));
                    holder.secondRowInfo.setText(String.valueOf(allStats.get(index).getItems()));
                    holder.secondRowInfoTitle.setText(Utils.getMobileText("Learning paths"));
                    break;
                case 3:
                    holder.header.setText(Utils.getMobileText("Exams"));
                    completionRate = allStats.get(index).getCompletionRate() + "%";
                    holder.percentageRate.setText(completionRate);
                    // Exams and vignettes show the same completion rate field, but titled as a
                    // success rate.
                    holder.percentageRateTitle.setText(Utils.getMobileText("Success Rate"));
                    holder.firstRowInfo.setText(String.valueOf(allStats.get(index).getTimestamp()));
                    holder.firstRowInfoTitle.setText(Utils.getMobileText("Time spent"));
                    holder.secondRowInfo.setText(String.valueOf(allStats.get(index).getItems()));
                    holder.secondRowInfoTitle.setText(Utils.getMobileText("Exams"));
                    break;
                case 4:
                    holder.header.setText(Utils.getMobileText("Vignettes"));
                    completionRate = allStats.get(index).getCompletionRate() + "%";
                    holder.percentageRate.setText(completionRate);
                    holder.percentageRateTitle.setText(Utils.getMobileText("Success Rate"));
                    holder.firstRowInfo.setText(String.valueOf(allStats.get(index).getTimestamp()));
                    holder.firstRowInfoTitle.setText(Utils.getMobileText("Time spent"));
                    holder.secondRowInfo.setText(String.valueOf(allStats.get(index).getItems()));
                    holder.secondRowInfoTitle.setText(Utils.getMobileText("Vignettes"));
                    break;
                case 5:
                    holder.header.setText(Utils.getMobileText("On-the-Job Training"));
                    completionRate = allStats.get(index).getCompletionRate() + "%";
                    holder.percentageRate.setText(completionRate);
                    holder.percentageRateTitle.setText(Utils.getMobileText("Completion Rate"));
                    holder.firstRowInfo.setText(String.valueOf(allStats.get(index).getTimestamp()));
                    // On-the-job training reuses the timestamp field for its first row but titles
                    // it as tasks instead of time spent.
                    holder.firstRowInfoTitle.setText(Utils.getMobileText("Tasks"));
                    holder.secondRowInfo.setText(String.valueOf(allStats.get(index).getItems()));
                    holder.secondRowInfoTitle.setText(Utils.getMobileText("On-the-Job Trainings"));
                    break;
                case 6:
                    holder.header.setText(Utils.getMobileText("Events"));
                    completionRate = allStats.get(index).getCompletionRate() + "%";
                    holder.percentageRate.setText(completionRate);
                    holder.percentageRateTitle.setText(Utils.getMobileText("Completion Rate"));
                    holder.firstRowInfo.setText(String.valueOf(allStats.get(index).getTimestamp()));
                    holder.firstRowInfoTitle.setText(Utils.getMobileText("Time spent"));
                    holder.secondRowInfo.setText(String.valueOf(allStats.get(index).getItems()));
                    holder.secondRowInfoTitle.setText(Utils.getMobileText("Events"));
                    break;
            }

            holder.viewMore.setText(Utils.getMobileText("View more"));

            holder.root.setOnClickListener(statsListener);
        } else {
            ViewHolder2 holder = (ViewHolder2) h;
            holder.root.setTag(index);
            // The careers card as a whole is clickable too and reports its own stats entry,
            // separately from the career rows inside it.
            holder.root.setOnClickListener(statsListener);

            holder.tvHeader.setText(Utils.getMobileText("Careers"));

            // A new layout manager and inner adapter are created on every bind, so a recycled
            // careers card always shows the careers of the entry it is bound to.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            Adapter_MembersDashboardSummaryInner adapter = new Adapter_MembersDashboardSummaryInner(allStats.get(index).getCareers(), nestedListener);
            holder.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return allStats.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an entry of type 1 maps to view type 0 (main card); type 2 or any other value
        // maps to 1 (careers card).
        return allStats.get(position).getType() == 1 ? 0 : 1;
    }

    public interface MembersDashboardListener {
        void onMemberStatSelectListener(S_MemberStats memberStats);
    }

    /**
     * Main stats card; root is the whole row view and is the view that receives the card click
     * listener.
     */
    public class ViewHolder1 extends SummaryViewHolder {
        private View root;
        private TextView header;
        private TextView percentageRate;
        private TextView percentageRateTitle;
        private TextView firstRowInfo;
        private TextView firstRowInfoTitle;
        private TextView secondRowInfo;
        private TextView secondRowInfoTitle;
        private TextView viewMore;

        public ViewHolder1(View v) {
            super(v);
            root = v;
            header = v.findViewById(R.id.tv_header);
            percentageRate = v.findViewById(R.id.tv_percentage_rate_no);
            percentageRateTitle = v.findViewById(R.id.tv_percentage_rate_title);
            firstRowInfo = v.findViewById(R.id.tv_first_row_info_no);
            firstRowInfoTitle = v.findViewById(R.id.tv_first_row_info_title);
            secondRowInfo = v.findViewById(R.id.tv_second_row_info_no);
            secondRowInfoTitle = v.findViewById(R.id.tv_second_row_info_title);
            viewMore = v.findViewById(R.id.view_more_text_view);
        }
    }

    /**
     * Careers card, with its header and the nested RecyclerView that the inner adapter fills.
     */
    public class ViewHolder2 extends SummaryViewHolder {
        private View root;
        private TextView tvHeader;
        private RecyclerView recyclerView;

        public ViewHolder2(View v) {
            super(v);
            root = v;
            tvHeader = v.findViewById(R.id.tv_careers_header);
            recyclerView = v.findViewById(R.id.recyclerview);
        }
    }

    /**
     * Shared base type that lets the adapter be typed while returning either card holder.
     */
    public class SummaryViewHolder extends RecyclerView.ViewHolder {

        public SummaryViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Sets the two permission flags on the entry at position, which must be a valid index into
     * allStats, then redraws every card even though only one entry changed.
     */
    public void updateUserSettings(S_UserSettingsResult settings, int position) {
        allStats.get(position).setCanMark(settings.isCanMark());
        allStats.get(position).setCanMarkRequired(settings.isCanMarkRequired());

        notifyDataSetChanged();
    }
}
