/*
 * Lists custom rating levels as rows with a title and an optional description. The list starts
 * empty, so the adapter reports zero rows until setData replaces the list reference and calls
 * notifyDataSetChanged. A row's description view is hidden when Utils.sanitizeString returns null
 * for it.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_RankingLevelsInfo extends RecyclerView.Adapter {

    /**
     * Starts as an empty list so getItemCount is safe before setData; after setData it is the
     * caller's list, not a copy.
     */
    private ArrayList<S_CustomLevelRating> list;

    public Adapter_RankingLevelsInfo() {
        super();
        list = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

            S_CustomLevelRating item = list.get(position);

            viewHolder.getRankingLevelInfoTitle().setText(item.getTitle());

            // Both branches set visibility because a recycled row may have been hidden or shown by
            // the item it showed before.
            if (Utils.sanitizeString(item.getDescription())==null) viewHolder.getRankingLevelInfoDescription().setVisibility(View.GONE);
            else{
                viewHolder.getRankingLevelInfoDescription().setVisibility(View.VISIBLE);
                viewHolder.getRankingLevelInfoDescription().setText(item.getDescription());
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ranking_levels_info_item, parent, false);
        return new ViewHolder(view);
    }

    public void setData(ArrayList<S_CustomLevelRating> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rankingLevelInfoTitle;
        private TextView rankingLevelInfoDescription;

        public ViewHolder(View v) {
            super(v);
            rankingLevelInfoTitle = v.findViewById(R.id.ranking_level_info_title);
            rankingLevelInfoDescription = v.findViewById(R.id.ranking_level_info_description);
        }

        public TextView getRankingLevelInfoTitle() {
            return rankingLevelInfoTitle;
        }

        public TextView getRankingLevelInfoDescription() {
            return rankingLevelInfoDescription;
        }
    }

}
