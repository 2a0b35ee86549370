/*
 * Binds a list of curricula to dashboard rows showing image, name, enrolled count and either a
 * compliance or a completion rate. setData supplies the list, context, listener, compliance flag
 * and tablet mode, which binding and clicks all read. In tablet mode a tap marks the row as the
 * selected one and reports it to the OnCurriculumListener. Otherwise the tap starts the members
 * listing activity with the curriculum's id, photo and name as extras. Selection is stored in the
 * S_Curriculum objects themselves, so it carries across redraws.
 */
package core.schoox.dashboard.employees.curricula;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.curricula.Fragment_CurriculumsDashboard.OnCurriculumListener;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_CurriculumsDashboard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private List<S_Curriculum> list;
    private Context context;
    private boolean isLoading;
    private boolean tabletMode;
    private OnCurriculumListener listener;
    private int complianceDashboard;

    Adapter_CurriculumsDashboard() {

    }

    @Override
    public int getItemViewType(int position) {
        // When loading, the last position becomes the loader row; with 3 curricula, position 2
        // inflates the loader layout while 0 and 1 bind normally.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;

        if (viewType == ITEM_NORMAL) {
            layout = R.layout.row_curriculum_dashboard;
        } else {
            layout = R.layout.list_loader_item;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        } else {
            return new LoaderViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            S_Curriculum curr = list.get(position);

            // The default image serves as the placeholder while loading and as the fallback on
            // error, so a recycled row shows it instead of the previous image during a load.
            Picasso.get().load(curr.getPhoto()).placeholder(R.drawable.curriculum_default_image)
                    .error(R.drawable.curriculum_default_image).into(vh.image);

            vh.name.setText(curr.getName());
            vh.users.setText(String.valueOf(curr.getEnrolled()));
            vh.usersLabel.setText(Utils.getMobileText("Enrolled Users"));

            // Only a flag of exactly 1 shows the compliance rate; 0 or any other value shows the
            // completion rate, so a completion rate of 80 displays "80%".
            if (complianceDashboard == 1) {
                vh.complianceRate.setText(Utils.getMobileText("Compliance Rate:"));
                String complianceRate = curr.getCompliantRate() + "%";
                vh.complianceRateNumber.setText(complianceRate);
            } else {
                vh.complianceRate.setText(Utils.getMobileText("Completion Rate:"));
                String completionRate = curr.getCompletionRate() + "%";
                vh.complianceRateNumber.setText(completionRate);
            }


            // The background reflects the selection stored on the curriculum, which updateSelected
            // sets.
            if (curr.isSelected()) {
                vh.root.setBackgroundColor(ContextCompat.getColor(context, R.color.dashboard_selected_gray));
            } else {
                vh.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            // The curriculum object itself is the tag, so the click handler needs no lookup by
            // position.
            vh.itemView.setTag(curr);
            vh.itemView.setOnClickListener(v -> {
                S_Curriculum curriculum = (S_Curriculum) v.getTag();

                if (tabletMode) {
                    // The selection is updated and the list redrawn before the activity is told to
                    // show the details pane.
                    updateSelected(position);
                    listener.onCurriculumSelected(curriculum);
                } else {
                    // The extras use the listing activity's own key constants, which are the keys
                    // its onCreate reads.
                    Intent i = new Intent(context, Activity_CurriculumDashboardMembersListing.class);
                    Bundle b = new Bundle();
                    b.putInt(Activity_CurriculumDashboardMembersListing.CURRICULUM_ID, curriculum.getCurriculumId());
                    b.putString(Activity_CurriculumDashboardMembersListing.CURRICULUM_PHOTO, curriculum.getPhoto());
                    b.putString(Activity_CurriculumDashboardMembersListing.CURRICULUM_NAME, curriculum.getName());
                    i.putExtras(b);
                    context.startActivity(i);
                }


            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces everything and redraws; tabletMode decides whether a tap selects in place or opens
     * a new screen.
     */
    public void setData(Context context, List<S_Curriculum> list, OnCurriculumListener listener, int complianceDashboard, boolean tabletMode) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.tabletMode = tabletMode;
        this.complianceDashboard = complianceDashboard;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the loader row appears on the adapter's next redraw.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private ImageView image;
        private TextView name;
        private TextView users;
        private TextView usersLabel;
        private TextView complianceRate;
        private TextView complianceRateNumber;

        public ViewHolder(View view) {
            super(view);

            this.root = view.findViewById(R.id.root);
            this.image = (ImageView) view.findViewById(R.id.curriculum_image);
            this.name = (TextView) view.findViewById(R.id.tv_curriculum_name);
            this.users = (TextView) view.findViewById(R.id.tv_curriculum_enrolled_users);
            this.usersLabel = (TextView) view.findViewById(R.id.tv_curriculum_enrolled_users_label);
            this.complianceRate = (TextView) view.findViewById(R.id.tv_curriculum_compliance_rate);
            this.complianceRateNumber = (TextView) view.findViewById(R.id.tv_curriculum_compliance_rate_no);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Clearing every entry first means that after updateSelected exactly one curriculum is
     * selected.
     */
    private void deselectAll() {
        for (S_Curriculum curr : list) {
            curr.setSelected(false);
        }
    }

    private void selectInPosition(int position) {
        list.get(position).setSelected(true);
    }


    /**
     * Deselects all, selects the given position and redraws every row so the old highlight is
     * cleared; tapping position 2 after position 0 leaves only entry 2 marked.
     */
    public void updateSelected(int newSelectedPosition) {
        deselectAll();
        selectInPosition(newSelectedPosition);
        this.notifyDataSetChanged();
    }

}
