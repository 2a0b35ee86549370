/*
 * Shows a leaderboard as one scrolling list in which each ranking's heading is followed by the
 * ranks that belong to it. The constructor flattens the rankings into a single mixed list.
 * getItemViewType uses each entry's class to pick a section or row layout, and onBindViewHolder
 * fills that layout. A row shows the points, a trend arrow, the points wording and the rank number
 * with an English ordinal suffix.
 */
package core.schoox.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

class Adapter_Ranks extends RecyclerView.Adapter
{
    /**
     * Holds S_Ranking headers and S_Rank rows in display order; each view type and each cast in
     * onBindViewHolder depends on the runtime class of the entry at a position.
     */
    private List<Object> items = new ArrayList<>();
    private static final int SECTION_TYPE = 0;
    private static final int ROW_TYPE = 1;

    Adapter_Ranks(List<S_Ranking> rankings)
    {
        // Each heading is followed directly by its own ranks, so ranking A with ranks a1 and a2
        // plus ranking B with rank b1 become [A, a1, a2, B, b1], five positions.
        for (S_Ranking ranking : rankings)
        {
            items.add(ranking);
            List<S_Rank> ranks = ranking.getRanks();
            int size = ranks.size();
            for (int i = 0; i < size; i++) items.add(ranks.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only S_Ranking entries are sections; every other entry is bound as an S_Rank row.
        if(items.get(position) instanceof S_Ranking) return SECTION_TYPE;
        else return ROW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof SectionViewHolder)
            ((SectionViewHolder) holder).title.setText(((S_Ranking) items.get(position)).getLabel());
        else if(holder instanceof RowViewHolder)
        {
            RowViewHolder row = (RowViewHolder) holder;
            Context context = holder.itemView.getContext();
            S_Rank rank = ((S_Rank) items.get(position));
            // Zero points shows the grey ascending arrow, blanks the points number and replaces
            // the category wording with the "No Points yet" text in grey.
            if(rank.getPoints() == 0)
            {
                row.arrow.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_leaderboard_ascending_grey_new));
                row.points.setText("");
                row.pointsCategory.setText(Utils.getMobileText("No Points yet"));
                row.pointsCategory.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
            } else {
                row.pointsCategory.setTextColor(ContextCompat.getColor(context, R.color.black_text));
                // Only a trend of exactly 1 gets the green ascending arrow; any other trend value
                // shows the red descending arrow.
                if(rank.getTrend() == 1) row.arrow.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_leaderboard_ascending_green_new));
                else row.arrow.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_leaderboard_descending_red));
                row.points.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                row.points.setText(String.valueOf(rank.getPoints()));
                // The category is put into the singular or plural text by count, so category
                // "Bonus" with 1 point fills "%s Point" and with 7 points fills "%s Points"; with
                // no category only "Point" or "Points" is shown.
                if (!TextUtils.isEmpty(rank.getCategory())) {
                    if (rank.getPoints() == 1) {
                        row.pointsCategory.setText(String.format(Utils.getMobileText("%s Point"), rank.getCategory()));
                    } else {
                        row.pointsCategory.setText(String.format(Utils.getMobileText("%s Points"), rank.getCategory()));
                    }
                } else {
                    if (rank.getPoints() == 1) {
                        row.pointsCategory.setText(Utils.getMobileText("Point"));
                    } else {
                        row.pointsCategory.setText(Utils.getMobileText("Points"));
                    }
                }
            }

            row.title.setText(rank.getLabel());
            row.rankNumber.setText(String.valueOf(rank.getRank()));
            row.rankNumberPostFix.setText(getDayOfMonthSuffix(rank.getRank()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rowItem;
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns SECTION_TYPE or ROW_TYPE, so one of the two cases always
        // sets holder.
        switch(viewType)
        {
            case SECTION_TYPE:
                rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_rank, null, false);
                holder = new SectionViewHolder(rowItem);
                break;
            case ROW_TYPE:
                rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rank, null, false);
                holder = new RowViewHolder(rowItem);
                break;
        }
        return holder;
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;

        SectionViewHolder(View v)
        {
            super(v);
            title = v.findViewById(R.id.tv_title);
        }
    }

    private static class RowViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, rankNumber, rankNumberPostFix, points, pointsCategory;
        ImageView arrow;

        RowViewHolder(View v)
        {
            super(v);
            title = v.findViewById(R.id.tv_title);
            rankNumber = v.findViewById(R.id.tv_rank_number);
            rankNumberPostFix = v.findViewById(R.id.tv_rank_post_fix);
            points = v.findViewById(R.id.tv_points);
            pointsCategory = v.findViewById(R.id.tv_points_category);
            arrow = v.findViewById(R.id.img_rank);
        }
    }

    /**
     * Picks the English ordinal suffix for a rank: 11, 12, 13, 111 and 112 fall in the 11–13 band
     * and get "th". Otherwise the last digit decides, so 22 gives "nd" and 103 gives "rd".
     */
    String getDayOfMonthSuffix(int n)
    {
        if (n % 100 >= 11 && n % 100 <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            // A last digit of 0 gives no suffix, so rank 30 is shown as plain "30", while 25 falls
            // to the default "th".
            case 0:  return "";
            default: return "th";
        }
    }
}
