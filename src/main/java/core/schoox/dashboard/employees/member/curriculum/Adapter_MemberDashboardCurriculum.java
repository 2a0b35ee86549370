/*
 * Lists a member's learning paths in a RecyclerView, one row per S_Curriculum showing its photo,
 * name, progress bar, progress percent and time spent. A loading flag turns the last position into
 * a loader row. setData swaps in a new list and redraws every row. Tapping a row passes that
 * curriculum to the MembersCurriculumDashboardListener given to the constructor.
 */
package core.schoox.dashboard.employees.member.curriculum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_MemberDashboardCurriculum extends RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    /**
     * Starts empty, so the count is 0 before the first setData call.
     */
    private List<S_Curriculum> allCurriculum = new ArrayList<>();
    private boolean isLoading;
    private boolean isMyDashboard;
    private Context context;

    @Override
    public int getItemViewType(int position) {
        // The count is just the list size, so while isLoading is true the last list position
        // itself gets the loader type and is not bound as a curriculum.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    /**
     * The listener may be null; row taps then do nothing.
     */
    public Adapter_MemberDashboardCurriculum(Context context, MembersCurriculumDashboardListener listener, boolean isMyDashboard) {
        this.context = context;
        this.isMyDashboard = isMyDashboard;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == ITEM_NORMAL) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.members_dashboard_curricula_main_row, parent, false);
            return new CurriculumViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loader_item, parent, false);
            return new LoaderViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader rows fail this check and get nothing bound.
        if (holder instanceof CurriculumViewHolder) {
            final S_Curriculum currentItem = allCurriculum.get(position);

            // Picasso shows the default image while the photo loads and also when it fails to
            // load.
            Picasso.get().load(currentItem.getPhoto()).placeholder(R.drawable.curriculum_default_image).error(R.drawable.curriculum_default_image).into(((CurriculumViewHolder) holder).curriculumPicture);

            ((CurriculumViewHolder) holder).name.setText(currentItem.getName());
            ((CurriculumViewHolder) holder).progressBar.setProgress(Integer.parseInt(currentItem.getProgress()));

            // One progress string feeds both views: "75" sets the bar to 75 and the label to
            // "75%". A value that is not a whole number makes Integer.parseInt above throw.
            String progress = currentItem.getProgress() + "%";
            ((CurriculumViewHolder) holder).progress.setText(progress);

            ((CurriculumViewHolder) holder).spentTimeTitle.setText(Utils.getMobileText("Spent time:"));
            ((CurriculumViewHolder) holder).spentTime.setText(currentItem.getTimeProgress());

            // The position is stored as the tag so that one shared click listener can tell which
            // item was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(showStepsListener);
        }
    }

    @Override
    public int getItemCount() {
        return allCurriculum.size();
    }

    public void setLoading(boolean isLoading) {
        // Only stores the flag and sends no notify, so the change shows at the next rebind, for
        // instance after setData.
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setData(List<S_Curriculum> newData) {
        // The given list replaces the old one, and notifyDataSetChanged redraws every row.
        allCurriculum = newData;
        notifyDataSetChanged();
    }

    public class CurriculumViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ProgressBar progressBar;
        private ImageView curriculumPicture;
        private TextView name;
        private TextView progress;
        private TextView spentTimeTitle;
        private TextView spentTime;

        public CurriculumViewHolder(View v) {
            super(v);
            root = v;
            curriculumPicture = v.findViewById(R.id.curriculum_image);
            name = v.findViewById(R.id.tv_curriculum_title);
            progressBar = v.findViewById(R.id.curriculum_progress_bar);
            progress = v.findViewById(R.id.tv_curriculum_progress_no);
            spentTimeTitle = v.findViewById(R.id.tv_curriculum_spent_time);
            spentTime = v.findViewById(R.id.tv_curriculum_spent_time_no);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View v) {
            super(v);
        }
    }

    private View.OnClickListener showStepsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the position tag that onBindViewHolder set.
            int itemPosition = (int) v.getTag();
            if (listener != null) {
                listener.onShowStepsListener(allCurriculum.get(itemPosition));

            }
        }
    };


    /**
     * Assigned in the constructor, although it is declared down here.
     */
    private MembersCurriculumDashboardListener listener;

    /**
     * Callbacks for the owner of the list. onShowStepsListener receives the curriculum of the
     * tapped row.
     */
    public interface MembersCurriculumDashboardListener {

        void removeEmptyState();

        void showEmptyState();

        void onShowStepsListener(S_Curriculum sCurriculum);
    }
}
