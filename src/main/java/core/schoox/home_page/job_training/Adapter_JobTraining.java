/*
 * Binds a list of S_Training items to job training rows in a RecyclerView. onCreateViewHolder
 * inflates a row, and ViewHolder caches its views. onBindViewHolder fills in the photo, title and
 * course text, shows the progress and sign-off area only for two values of callingFrom, and sends
 * both the row tap and the sign-off button to ActionListener.onOpenJobTraining. The list is kept
 * by reference and read by getItemCount and onBindViewHolder, so changes to it appear only after
 * the RecyclerView is notified.
 */
package core.schoox.home_page.job_training;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_JobTraining extends RecyclerView.Adapter<Adapter_JobTraining.ViewHolder> {

    private Context context;
    /**
     * Package-private and shared with the caller that passed it in; items are read by adapter
     * position.
     */
    List<S_Training> list;
    private ActionListener listener;
    /**
     * Fragment_JobTraining passes its block type here, so the checks below compare against
     * that type.
     */
    private int callingFrom;

    @Override
    public Adapter_JobTraining.ViewHolder onCreateViewHolder(ViewGroup parent, int LayoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rowView = inflater.inflate(R.layout.row_job_training_listing, parent, false);
        Adapter_JobTraining.ViewHolder itemRowHolder = new Adapter_JobTraining.ViewHolder(rowView);
        return itemRowHolder;
    }

    @Override
    public void onBindViewHolder(final Adapter_JobTraining.ViewHolder holder, int position) {
        final S_Training ws = list.get(position);

        // The row's own context is used for drawables and colors here, not the context field
        // passed to the constructor.
        Context context = holder.itemView.getContext();

        // A missing photo, an empty string or the literal text "null" all show the default
        // in-class training image without a network request; otherwise Picasso shows that same
        // image while loading and on failure.
        if (ws.getPhoto() == null || "".equalsIgnoreCase(ws.getPhoto()) || "null".equalsIgnoreCase(ws.getPhoto())) {
            holder.picture.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.in_class_training));
        } else {
            Picasso.get().load(ws.getPhoto())
                    .placeholder(R.drawable.in_class_training)
                    .error(R.drawable.in_class_training)
                    .into(holder.picture);
        }

        holder.titleText.setText(ws.getName());

        // Each branch sets both the label text and the value visibility, so a recycled row never
        // keeps the course title of a previous item.
        if (Utils.sanitizeString(ws.getCourseTitle()) != null) {
            holder.courseTitleLabel.setText(Utils.getMobileText("For the course:"));
            holder.courseTitleValue.setText(ws.getCourseTitle());
            holder.courseTitleValue.setVisibility(View.VISIBLE);
        } else {
            holder.courseTitleLabel.setText(Utils.getMobileText("Standalone"));
            holder.courseTitleValue.setVisibility(View.GONE);
        }

        // progress and sign-off button are only shown for these callers
        if (callingFrom == 37 || callingFrom == 26) {
            holder.buttonsLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the space of the progress views, so rows line up whether or not
            // progress is shown.
            if (ws.isHideProgress()) {
                holder.jtProgress.setVisibility(View.INVISIBLE);
                holder.jtProgressText.setVisibility(View.INVISIBLE);
            } else {
                holder.jtProgress.setVisibility(View.VISIBLE);
                holder.jtProgressText.setVisibility(View.VISIBLE);
                // Example: progress 45 sets the bar to 45, the text to "45%" and the color to
                // green; progress 0 shows "0%" in grey.
                holder.jtProgress.setProgress(ws.getProgress());
                holder.jtProgressText.setText(ws.getProgress() + "%");
                holder.jtProgressText.setTextColor(context.getResources().getColor(ws.getProgress() == 0 ? R.color.grey_text : R.color.green_text));
            }

            holder.buttonGotoSign.setText(Utils.getMobileText("Sign off now"));

            holder.buttonGotoSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOpenJobTraining(ws);
                }
            });

        } else {
            // For any other caller the whole area is hidden and the per-item progress settings
            // above are skipped.
            holder.buttonsLayout.setVisibility(View.GONE);
        }

        // The row tap and the sign-off button pass the same item to the listener, so the caller
        // decides what opening it means.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenJobTraining(ws);
            }
        });
    }

    public Adapter_JobTraining(Context context, List<S_Training> list, ActionListener listener, int callingFrom) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.callingFrom = callingFrom;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Implemented by Fragment_JobTraining, which chooses the screen to open from its block type.
     */
    interface ActionListener {
        void onOpenJobTraining(S_Training data);
    }

    /**
     * Looks up each view once per inflated row, so binding needs no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView picture;
        private TextView titleText;
        private TextView courseTitleLabel;
        private TextView courseTitleValue;
        private RelativeLayout buttonsLayout;
        private TextView buttonGotoSign;
        private ProgressBar jtProgress;
        private TextView jtProgressText;
        private RelativeLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            picture = (CircleImageView) itemView.findViewById(R.id.job_training_image);
            titleText = (TextView) itemView.findViewById(R.id.job_training_title);
            courseTitleLabel = (TextView) itemView.findViewById(R.id.course_title_label);
            courseTitleValue = (TextView) itemView.findViewById(R.id.course_title_value);
            buttonsLayout = (RelativeLayout) itemView.findViewById(R.id.buttons_layout);
            buttonGotoSign = (TextView) itemView.findViewById(R.id.button_goto_sign);
            jtProgress = (ProgressBar) itemView.findViewById(R.id.jt_progress);
            jtProgressText = (TextView) itemView.findViewById(R.id.jt_progress_text);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
        }
    }
}
