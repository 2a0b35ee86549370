/*
 * Adapter that lists a member's exams in a RecyclerView, binding each S_Exam to a row with image,
 * name, best score, optional points, a coloured status line and optional course info. While the
 * loading flag is set, the last position uses a loader layout instead of an exam row. setData
 * swaps in the list to show. A row tap looks up the exam by the position stored in the row's tag
 * and passes it to the listener.
 */
package core.schoox.dashboard.employees.member.exams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_MemberDashboardExams extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    /**
     * setData stores the caller's list reference, so later changes to that list show only after a
     * notify.
     */
    private List<S_Exam> allExams = new ArrayList<>();

    private Context context;

    private MembersExamDashboardListener listener;

    private long userId;
    private boolean isLoading;
    private boolean myDashboard;



    /**
     * Callbacks supplied by the host; onExamSelect is invoked from row taps.
     */
    public interface MembersExamDashboardListener {

        public void onExamSelect(S_Exam exam);

        public void showEmptyState();

        public void removeEmptyState();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private CircleImageView examImage;
        private TextView examName;
        private TextView bestScoreTitle;
        private TextView bestScorePercentage;
        private TextView points;
        private TextView examStatus;
        private LinearLayout courseInfoContainer;
        private TextView courseLabel;
        private TextView courseTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            examImage = (CircleImageView) itemView.findViewById(R.id.exam_image);
            examName = (TextView) itemView.findViewById(R.id.tv_exam_name);
            bestScoreTitle = (TextView) itemView.findViewById(R.id.tv_exam_best_score_title);
            bestScorePercentage = (TextView) itemView.findViewById(R.id.tv_exam_best_score_percentage);
            points = (TextView) itemView.findViewById(R.id.tv_exam_points);
            examStatus = (TextView) itemView.findViewById(R.id.tv_exam_status);
            courseInfoContainer = (LinearLayout) itemView.findViewById(R.id.ln_exam_course_info_container);
            courseLabel = (TextView) itemView.findViewById(R.id.tv_exam_course_title);
            courseTitle = (TextView) itemView.findViewById(R.id.tv_exam_course);

        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public Adapter_MemberDashboardExams(Context context, long userId, boolean isMydashBoard,
                                        MembersExamDashboardListener listener) {
        this.context = context;
        this.listener = listener;
        this.userId = userId;
        this.myDashboard = isMydashBoard;

    }

    @Override
    public int getItemViewType(int position) {
        // With isLoading true and five items, position 4 gets ITEM_LOADER and positions 0 to 3 get
        // ITEM_NORMAL.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Any type other than ITEM_NORMAL falls through to the loader layout.
        switch (viewType) {
            case ITEM_NORMAL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.members_dashboard_exams_main_row, parent, false);
                return new ViewHolder(v);

            case ITEM_LOADER:
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_loader_item, parent, false);
                return new LoaderViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Loader holders need no binding, so only exam rows are filled.
        if (holder instanceof ViewHolder) {

            // position indexes allExams directly because the item count equals the list size.
            S_Exam exam = allExams.get(position);

                /**
                 * SET EXAM TEXT AND IMAGE
                 **/
                Picasso.get().load(exam.getPhoto()).placeholder(R.drawable.exams_pic).error(R.drawable.exams_pic).into(((ViewHolder) holder).examImage);
                ((ViewHolder) holder).examName.setText(exam.getName());

                /**
                 * SET BEST SCORE TITLE
                 **/
                ((ViewHolder) holder).bestScoreTitle.setText(Utils.getMobileText("Best Score:"));

                /**
                 * SET BEST SCORE PERCENTAGE
                 **/
                ((ViewHolder) holder).bestScorePercentage.setText(exam.getGeneral().getScore());

                /**
                 * SET BEST SCORE POINTS IF EXISTS
                 **/
                if (Utils.sanitizeString(exam.getGeneral().getPoints()) != null && !exam.getGeneral().getPoints().equalsIgnoreCase("-")) {
                    // Reached only when the points pass Utils.sanitizeString and are not "-";
                    // points "8/10" show as "(8/10)". Otherwise the view is hidden, which also
                    // clears a value left by a recycled row.
                    String points = "(" + exam.getGeneral().getPoints() + ")";
                    ((ViewHolder) holder).points.setText(points);
                    ((ViewHolder) holder).points.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).points.setVisibility(View.GONE);
                }

                /**
                 * SWITCH EXAM STATUS TEXT
                 **/
                String examStatus = "";
                // Status "1" shows the status text in green, "-1" shows it in red, and "0", "-2"
                // or any other value show the attempts status in red; each branch sets the colour
                // because recycled rows keep the last one set.
                switch (exam.getGeneral().getStatus()) {
                    case "0":
                    case "-2":
                    default:
                        examStatus = exam.getAttemptsStatus();
                        ((ViewHolder) holder).examStatus.setTextColor(context.getResources().getColor(R.color.exam_red));
                        break;
                    case "1":
                        examStatus = exam.getGeneral().getStatusText();
                        ((ViewHolder) holder).examStatus.setTextColor(context.getResources().getColor(R.color.ribbon_green));
                        break;
                    case "-1":
                        examStatus = exam.getGeneral().getStatusText();
                        ((ViewHolder) holder).examStatus.setTextColor(context.getResources().getColor(R.color.exam_red));
                        break;
                }

                ((ViewHolder) holder).examStatus.setText(examStatus);

                /**
                 * IF REQUIRED IN CONTEXT OF A COURSE, SHOW COURSE INFO CONTAINER
                 **/
                if (Utils.sanitizeString(exam.getCourseTitle()) != null) {
                    ((ViewHolder) holder).courseLabel.setText(Utils.getMobileText("For the course:"));
                    ((ViewHolder) holder).courseTitle.setText(exam.getCourseTitle());

                    ((ViewHolder) holder).courseInfoContainer.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).courseInfoContainer.setVisibility(View.GONE);
                }

                /**
                 * SET LISTENER FOR CLICKING ON EXAM ROW
                 **/
                holder.itemView.setTag(position);
                // One shared listener serves all rows; the tag set just above carries the position
                // it reads.
                holder.itemView.setOnClickListener(rowSelectListener);

        }

    }

    @Override
    public int getItemCount() {
        // Counts only exams; no extra position is added for the loader.
        return allExams.size();
    }

    /**
     * Replaces the list and redraws every row with notifyDataSetChanged.
     */
    public void setData(List<S_Exam> exams) {
        allExams = exams;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Only sets the flag; no notify is sent, so row types change on the next rebind.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * CLICK HANDLER WHEN MEMBER SELECT AN EXAM
     **/

    private View.OnClickListener rowSelectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the bound position from the tag and indexes the current list; with a null
            // listener the tap does nothing.
            int position = (Integer) v.getTag();
            if (listener != null) {
                listener.onExamSelect(allExams.get(position));
            }
        }
    };
}
