/*
 * Binds a list of exams to rows showing photo, name, how many employees took the exam and the
 * linked course, with a spinner row while more data loads. Tapping a row either marks it chosen
 * and tells the listener (tablet mode) or opens Activity_ExamsDashboardMembersListing for that
 * exam. Selection lives in each S_Exam's selected flag, so the list passed to setData is shared
 * with the caller. setData must run before the RecyclerView asks for items.
 */
package core.schoox.dashboard.employees.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_ExamsDashboard extends RecyclerView.Adapter
{
    private Context context;
    /**
     * Set only through setData; getItemCount reads it directly, so it must not be null once the
     * adapter is attached.
     */
    private List<S_Exam> list;
    private Fragment_ExamsDashboard.OnExamListener listener;

    private boolean tabletMode;
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * While true, the last list element is drawn as the spinner row rather than as an exam.
     */
    private boolean isLoading;

    Adapter_ExamsDashboard() {}

    public void setData(Context context, List<S_Exam> list, Fragment_ExamsDashboard.OnExamListener listener, boolean tabletMode)
    {
        this.context = context;
        this.list = list;
        this.listener = listener;

        this.tabletMode = tabletMode;
        // The whole list is rebound because the data, listener and mode may all have changed.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private ImageView image;
        private TextView name, users;
        private LinearLayout courseInfoContainer;
        private TextView courseLabel;
        private TextView courseTitle;

        public ViewHolder(View v)
        {
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.root);
            image = (ImageView)v.findViewById(R.id.exam_image);
            name = (TextView)v.findViewById(R.id.tv_exam_name);
            users = (TextView)v.findViewById(R.id.tv_exam_users_number);

            courseInfoContainer = (LinearLayout)v.findViewById(R.id.ln_exam_course_info_container);
            courseLabel = (TextView) v.findViewById(R.id.tv_exam_course_title);
            courseTitle = (TextView) v.findViewById(R.id.tv_exam_course);
        }

        public RelativeLayout getRoot() {
            return root;
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getName() {
            return name;
        }

        public TextView getUsers() {
            return users;
        }

        public LinearLayout getCourseInfoContainer() {
            return courseInfoContainer;
        }

        public TextView getCourseLabel() {
            return courseLabel;
        }

        public TextView getCourseTitle() {
            return courseTitle;
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType == ITEM_NORMAL ? R.layout.row_exam_dashboard : R.layout.list_loader_item, parent, false);
        if (viewType == ITEM_NORMAL)
            return new ViewHolder(v);
        else
            return new LoaderViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 elements and isLoading set, positions 0 to 8 are exams and position 9 is the
        // loader; the loader takes an existing slot rather than adding one.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rholder, final int position)
    {
        // Loader holders need no binding, so only exam rows pass this check.
        if(rholder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder)rholder;
            final S_Exam exam = list.get(position);

            // The exams_pic drawable shows while the photo loads and stays if loading fails.
            Picasso.get().load(exam.getPhoto()).placeholder(R.drawable.exams_pic).error(R.drawable.exams_pic).into(holder.getImage());

            holder.getName().setText(exam.getName());

            // The singular wording applies only to exactly 1: 1 gives "Taken by 1 employee", 3
            // gives "Taken by 3 employees". The wording goes through getMobileText before the
            // count is put in.
            String taken = "";
            if(exam.getTaken()==1)
                taken = String.format(Utils.getMobileText("Taken by %s employee"), exam.getTaken());
            else
                taken = String.format(Utils.getMobileText("Taken by %s employees"), exam.getTaken());

            holder.getUsers().setText(taken);

            // Rows without a course, judged by Utils.sanitizeString returning null, hide the
            // course block. The else branch must show it again because a recycled row may have
            // hidden it.
            if(Utils.sanitizeString(exam.getCourse())==null) {
                holder.getCourseInfoContainer().setVisibility(View.GONE);
            }
            else {
                holder.getCourseLabel().setText(Utils.getMobileText("For the course:"));
                holder.getCourseTitle().setText(exam.getCourse());
                holder.getCourseInfoContainer().setVisibility(View.VISIBLE);
            }

            // Both branches set a colour so a recycled row never keeps the previous exam's
            // highlight.
            if (exam.isSelected()) {
                holder.getRoot().setBackgroundColor(ContextCompat.getColor(context, R.color.dashboard_selected_gray));
            } else {
                holder.getRoot().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            // The phone branch reads the exam back from this tag.
            holder.itemView.setTag(exam);
            holder.itemView.setOnClickListener(v -> {
                if(tabletMode) {
                    // position is the one captured at bind time; updateSelected rebinds every row,
                    // which refreshes these captured values.
                    updateSelected(position);
                    listener.onExamSelected(exam);
                }
                else {
                    S_Exam examNew = (S_Exam)v.getTag();

                    Intent myIntent = new Intent(context, Activity_ExamsDashboardMembersListing.class);

                    Bundle params = new Bundle();
                    params.putInt(Activity_ExamsDashboardMembersListing.EXAM_ID, examNew.getExamId());
                    params.putString(Activity_ExamsDashboardMembersListing.EXAM_NAME, examNew.getName());
                    myIntent.putExtras(params);
                    context.startActivity(myIntent);
                }
            });

        }
    }

    /**
     * Clearing every flag first leaves only one exam selected once selectInPosition runs.
     */
    private void deselectAll() {
        for (S_Exam c : list) {
            c.setSelected(false);
        }
    }

    private void selectInPosition(int i) {
        list.get(i).setSelected(true);
    }

    /**
     * Single selection: for position 2 of 5, all five flags are cleared, element 2 is set, and all
     * rows are redrawn so both the old and the new highlight change.
     */
    public void updateSelected(int position) {
        deselectAll();
        selectInPosition(position);
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Only stores the flag; the caller must notify the adapter for the last row to switch between
     * spinner and exam.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
