/*
 * Shows one expandable row per job. Tapping the header toggles the body and, if the job has no
 * detail data yet, asks the listener to fetch it. Until setDetails stores the response, the open
 * body shows a loading view. The adapter works on the list object the fragment passes in. It
 * writes the selected and loaded flags onto those S_Job objects, so the expansion state survives
 * rebinding. The buttons report their row index to the listener through view tags.
 */
package core.schoox.career_path.choose;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.career_path.my_career_path.S_Job;
import core.schoox.utils.CircleProgress;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_ChoosePath extends RecyclerView.Adapter<Adapter_ChoosePath.ViewHolder> {
    private Context context;
    private List<S_Job> allJobs;
    private ChoosePathListener listener;
    /**
     * Both button listeners are shared by every row. The row index comes from the tag set in
     * onBindViewHolder, and the cast needs that tag to be an Integer.
     */
    private View.OnClickListener followListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int pos = (int) v.getTag();
            if (listener != null) {
                listener.followPath(pos);
            }
        }
    };
    private View.OnClickListener previewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int pos = (int) v.getTag();
            if (listener != null) {
                listener.previewPath(pos);
            }
        }
    };


    // Provide a suitable constructor (depends on the kind of dataset)
    public Adapter_ChoosePath(Context context, List<S_Job> theAllJobs, ChoosePathListener listener) {
        super();
        this.context = context;
        this.allJobs = theAllJobs;
        this.listener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.row_choose_career_path, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final S_Job job = allJobs.get(position);
        holder.title.setText(job.getName());
        String ranking = Utils.getMobileText("Your Ranking:");
        holder.rankingTitle.setText(ranking);
        holder.previewPath.setText(Utils.getMobileText("Preview Path"));
        holder.followPath.setText(Utils.getMobileText("Follow Path"));
        holder.skillsProgressLabel.setText(Utils.getMobileText("Your Jobs Strength"));
        // Expansion comes from the job's selected flag rather than from the recycled view, so a
        // reused holder opens or closes to match its new job.
        holder.body.setVisibility(job.isSelected() ? View.VISIBLE : View.GONE);
        holder.ivHome.setImageDrawable(Utils.colorDrawable(holder.itemView.getContext(), R.drawable.home, Color.parseColor("#a3acb1")));
        if (job.isSelected()) {
            holder.expandArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_up));
        } else {
            holder.expandArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
        }
        // Without detail data only the loading view is shown. The detail views, button tags and
        // button listeners are set only in the else branch.
        if (!allJobs.get(position).isHasChoosePathData()) {
            holder.loading.setVisibility(View.VISIBLE);

        } else {

            holder.loading.setVisibility(View.GONE);

            // The ranking counts as empty when it is "" or the literal text "null". Any other
            // value must parse as an int; for example "3" is shown as Utils.ordinal(3).
            if (!job.getChoosePathData().getRanking().equals("") && !job.getChoosePathData().getRanking().equals("null")) {
                holder.rankingValue.setText(Utils.ordinal(Integer.parseInt(job.getChoosePathData().getRanking())));
            } else {
                holder.rankingValue.setText("");
            }
            // Only the first store is shown. With an empty store list, the home title and value
            // are cleared.
            if (!job.getChoosePathData().getStores().isEmpty()) {
                // The store rank follows the same rule as the ranking: "" or "null" clears the
                // value, and anything else must parse as an int.
                final S_Store store = job.getChoosePathData().getStores().get(0);
                final String name = store.getName() + ":";
                holder.homeTitle.setText(name);
                if (!store.getRank().equals("") && !store.getRank().equals("null")) {
                    holder.homeValue.setText(Utils.ordinal(Integer.parseInt(store.getRank())));
                } else {
                    holder.homeValue.setText("");
                }
            } else {
                holder.homeTitle.setText("");
                holder.homeValue.setText("");
            }

            // yourSkills drives both the circle and its label; for example 40 sets progress 40 and
            // shows "40%".
            holder.skillsProgress.setProgress(job.getChoosePathData().getYourSkills());
            final String progressNumber = job.getChoosePathData().getYourSkills() + "%";
            holder.skillsProgressValue.setText(progressNumber);
            holder.followPath.setOnClickListener(followListener);
            // Tags hold the index at bind time. Every list change goes through
            // notifyDataSetChanged, which rebinds all rows, so the tags follow the current list.
            holder.followPath.setTag(position);
            holder.previewPath.setOnClickListener(previewListener);
            holder.previewPath.setTag(position);
        }
        // A new listener is made on each bind and captures this bind's position. It reads allJobs
        // at click time.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Details are requested only while the job is not marked loaded. Once
                    // setDetails marks it, a tap just toggles the body.
                    if (!allJobs.get(position).isHasChoosePathData()) {
                        listener.getDetails(position);
                    }
                    listener.scrollToPosition(position);
                }
                // The toggle happens at once, before any data arrives, so a first open shows the
                // loading view. The new visibility is written into the job's selected flag so that
                // a rebind keeps it.
                holder.body.setVisibility(holder.body.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                allJobs.get(position).setSelected(holder.body.getVisibility() == View.VISIBLE);
                if (holder.body.getVisibility() == View.VISIBLE) {
                    holder.expandArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_up));
                } else {
                    holder.expandArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return allJobs.size();
    }

    /**
     * The caller removes the job from the shared list first. The full refresh then rebinds every
     * row, so tags and captured positions match the shorter list.
     */
    public void removeItem(int pos) {
        notifyDataSetChanged();
    }

    /**
     * Stores the response on the job at pos, marks it loaded, and refreshes every row. After this,
     * the header tap no longer requests details for that job.
     */
    public void setDetails(S_ResponseChoosePath response, int pos) {
        allJobs.get(pos).setHasChoosePathData(true);
        allJobs.get(pos).setChoosePathData(response);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host. Each callback gets an index into the shared job list as it stood at
     * the last bind.
     */
    public interface ChoosePathListener {
        void previewPath(int pos);

        void followPath(int pos);

        void scrollToPosition(int pos);

        void getDetails(int pos);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout header;
        TextView title;
        RelativeLayout body;
        ImageView expandArrow;
        TextView rankingTitle;
        TextView rankingValue;
        TextView homeTitle;
        TextView homeValue;
        Button previewPath;
        Button followPath;
        CircleProgress skillsProgress;
        TextView skillsProgressValue;
        TextView skillsProgressLabel;
        RelativeLayout loading;
        ImageView ivHome;
        int position;

        /**
         * Finds every row view once, so that binding only sets values.
         */
        public ViewHolder(final View view) {
            super(view);
            header = (RelativeLayout) view.findViewById(R.id.header);
            title = (TextView) view.findViewById(R.id.tv_title);
            body = (RelativeLayout) view.findViewById(R.id.body);
            expandArrow = (ImageView) view.findViewById(R.id.iv_expand_collapse);
            ivHome = view.findViewById(R.id.iv_home);
            rankingTitle = (TextView) view.findViewById(R.id.tv_ranking_title);
            rankingValue = (TextView) view.findViewById(R.id.tv_ranking_subtitle);
            homeTitle = (TextView) view.findViewById(R.id.tv_home_title);
            homeValue = (TextView) view.findViewById(R.id.tv_home_subtitle);
            previewPath = (Button) view.findViewById(R.id.bt_preview_path);
            followPath = (Button) view.findViewById(R.id.bt_follow_path);
            skillsProgress = (CircleProgress) view.findViewById(R.id.skills_progress);
            skillsProgressValue = (TextView) view.findViewById(R.id.skills_progress_text_view);
            skillsProgressLabel = (TextView) view.findViewById(R.id.skills_text_view);
            loading = view.findViewById(R.id.loading);
        }
    }
}
