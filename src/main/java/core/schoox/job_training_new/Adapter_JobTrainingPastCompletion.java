/*
 * Renders past job-training completions in a RecyclerView, one card per item. Each card shows the
 * task title, trainer and learner sign-off states, score, performance, and two file sections
 * (uploaded and revised). onCreateViewHolder captures the Context that onBindViewHolder later uses
 * for drawables and colours, so binding relies on a holder having been created first. Download
 * taps do not fetch anything here; they pass the file URL and derived name to the
 * JobTrainingPastCompletionListener registered through setListener.
 */
package core.schoox.job_training_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_JobTrainingPastCompletion extends RecyclerView.Adapter
{
    /**
     * Starts empty so getItemCount returns 0 before setData is called; setData replaces the
     * reference rather than copying the list.
     */
    private ArrayList <S_JobTrainingPastCompletion> pastCompletionsList = new ArrayList <S_JobTrainingPastCompletion>();
    /**
     * Set from the parent view in onCreateViewHolder and reused for every bind afterwards.
     */
    private Context context;

    /**
     * Must be set before any download button is tapped, because both click handlers call it
     * directly.
     */
    private JobTrainingPastCompletionListener listener;

    /**
     * Refreshes every row, since notifyDataSetChanged tells the RecyclerView that all items may
     * have changed.
     */
    public void setData(ArrayList <S_JobTrainingPastCompletion> pastCompletionsList)
    {
        this.pastCompletionsList = pastCompletionsList;
        notifyDataSetChanged();
    }

    public void setListener(JobTrainingPastCompletionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Receives the full URL and the part after its last '/', for example "docs/2/plan.pdf" gives
     * "plan.pdf".
     */
    public interface JobTrainingPastCompletionListener
    {
        void onDownloadFile(String fileUrl, String fileName);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Only this adapter's own ViewHolder type has the views bound below; any other holder is
        // left untouched.
        if (!(holder instanceof ViewHolder))
        {
            return;
        }

        // Final so the click listeners created below can read this item when tapped.
        final S_JobTrainingPastCompletion jobTrainingPastCompletion = pastCompletionsList.get(position);

        ((ViewHolder) holder).presentationTitle.setText(jobTrainingPastCompletion.getTaskTitle());

        // A zero trainer date means no sign-off. Both branches set icon, colour, text and date
        // visibility, so a recycled holder never keeps the previous row's state.
        if (jobTrainingPastCompletion.getDateTrainer() != 0)
        {
            ((ViewHolder) holder).signedOffByTrainerIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_checked_copy_3));
            ((ViewHolder) holder).signedOffByTrainerTitle.setTextColor(context.getResources().getColor(R.color.ribbon_green));
            ((ViewHolder) holder).signedOffByTrainerTitle.setText(Utils.getMobileText("Signed off by Trainer"));
            ((ViewHolder) holder).signedOffByTrainerDate.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).signedOffByTrainerDate.setText(Utils_DateTime.getDateTimeFormatted(jobTrainingPastCompletion.getDateTrainer()));
        }
        else
        {
            ((ViewHolder) holder).signedOffByTrainerIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.pending_icon));
            ((ViewHolder) holder).signedOffByTrainerTitle.setTextColor(context.getResources().getColor(R.color.exam_red));
            ((ViewHolder) holder).signedOffByTrainerTitle.setText(Utils.getMobileText("Trainer hasn't signed off"));
            ((ViewHolder) holder).signedOffByTrainerDate.setVisibility(View.GONE);
        }

        // Same two-state rendering as the trainer block, driven by the learner's sign-off date.
        if (jobTrainingPastCompletion.getDateTrainee() != 0)
        {
            ((ViewHolder) holder).signedOffByTraineeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_checked_copy_3));
            ((ViewHolder) holder).signedOffByTraineeTitle.setTextColor(context.getResources().getColor(R.color.ribbon_green));
            ((ViewHolder) holder).signedOffByTraineeTitle.setText(Utils.getMobileText("Signed off by Learner"));
            ((ViewHolder) holder).signedOffByTraineeDate.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).signedOffByTraineeDate.setText(Utils_DateTime.getDateTimeFormatted(jobTrainingPastCompletion.getDateTrainee()));
        }
        else
        {
            ((ViewHolder) holder).signedOffByTraineeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.pending_icon));
            ((ViewHolder) holder).signedOffByTraineeTitle.setTextColor(context.getResources().getColor(R.color.exam_red));
            ((ViewHolder) holder).signedOffByTraineeTitle.setText(Utils.getMobileText("Learner hasn't signed"));
            ((ViewHolder) holder).signedOffByTraineeDate.setVisibility(View.GONE);
        }

        ((ViewHolder) holder).scoreTitle.setText(Utils.getMobileText("Score:"));
        ((ViewHolder) holder).scoreValue.setText(jobTrainingPastCompletion.getScore() == null ? "-" : jobTrainingPastCompletion.getScore());

        ((ViewHolder) holder).performanceTitle.setText(Utils.getMobileText("Performance:"));
        ((ViewHolder) holder).performanceValue.setText(jobTrainingPastCompletion.getPerformance() == null ? "-" : jobTrainingPastCompletion.getPerformance());

        ((ViewHolder) holder).uploadedFileTitle.setText(Utils.getMobileText("Uploaded file:"));

        // A missing or empty URL means there is nothing to download, so the button is hidden. The
        // date string then decides between a "No file uploaded" message and showing only the date.
        if (jobTrainingPastCompletion.getTaskAssignment().getUrl() == null || jobTrainingPastCompletion.getTaskAssignment().getUrl().isEmpty())
        {
            ((ViewHolder) holder).downloadUploadedFileButtonContainer.setVisibility(View.GONE);

            // The date is compared as the text "0". Any other value must be a numeric timestamp,
            // because the else branch parses it with Long.parseLong.
            if (jobTrainingPastCompletion.getTaskAssignment().getDate().equals("0"))
            {
                ((ViewHolder) holder).sectionDownloadUploadedFile.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).uploadedFileName.setText(Utils.getMobileText("No file uploaded"));
                ((ViewHolder) holder).uploadedFileName.setTextColor(context.getResources().getColor(R.color.grey_text));
                ((ViewHolder) holder).uploadedFileDate.setVisibility(View.GONE);
            }
            else
            {
                ((ViewHolder) holder).sectionDownloadUploadedFile.setVisibility(View.GONE);
                ((ViewHolder) holder).uploadedFileDate.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).uploadedFileDate.setText(Utils_DateTime.getDateTimeFormatted(Long.parseLong(jobTrainingPastCompletion.getTaskAssignment().getDate())));
            }
        }
        else
        {
            ((ViewHolder) holder).sectionDownloadUploadedFile.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).uploadedFileName.setText(jobTrainingPastCompletion.getTaskAssignment().getUrl().substring(jobTrainingPastCompletion.getTaskAssignment().getUrl().lastIndexOf('/') + 1));
            ((ViewHolder) holder).uploadedFileName.setTextColor(context.getResources().getColor(R.color.dark_blue_fonts));
            ((ViewHolder) holder).uploadedFileDate.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).uploadedFileDate.setText(Utils_DateTime.getDateTimeFormatted(Long.parseLong(jobTrainingPastCompletion.getTaskAssignment().getDate())));
            ((ViewHolder) holder).downloadUploadedFileButtonContainer.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).downloadUploadedFileButton.setText(Utils.getMobileText("Download"));
            ((ViewHolder) holder).downloadUploadedFileButtonContainer.setOnClickListener(new View.OnClickListener()
            {
                // The listener is attached only when a URL exists. In the other branches the
                // container is GONE, so a listener left over from a recycled row cannot be tapped.
                @Override
                public void onClick(View view)
                {
                    // The URL is read again at tap time from the captured item rather than from
                    // the text shown.
                    String fileUrl = jobTrainingPastCompletion.getTaskAssignment().getUrl();
                    // Takes everything after the last '/'. For "a/b/report.pdf", lastIndexOf gives
                    // 3, so the result is "report.pdf". With no '/', -1 + 1 = 0 returns the whole
                    // string.
                    String fileName = jobTrainingPastCompletion.getTaskAssignment().getUrl().substring(jobTrainingPastCompletion.getTaskAssignment().getUrl().lastIndexOf('/') + 1);
                    // Throws if setListener was never called, since no null check guards this
                    // call.
                    listener.onDownloadFile(fileUrl, fileName);
                }
            });
        }

        ((ViewHolder) holder).revisedFileTitle.setText(Utils.getMobileText("Revised file:"));

        // Mirrors the uploaded-file block for the revised file, with the same URL, date and
        // visibility rules.
        if (jobTrainingPastCompletion.getTaskRevised().getUrl() == null || jobTrainingPastCompletion.getTaskRevised().getUrl().isEmpty())
        {
            ((ViewHolder) holder).downloadRevisedFileButtonContainer.setVisibility(View.GONE);

            // As above, "0" means no revised file. Otherwise the date must parse as a long
            // timestamp.
            if (jobTrainingPastCompletion.getTaskRevised().getDate().equals("0"))
            {
                ((ViewHolder) holder).sectionDownloadRevisedFile.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).revisedFileName.setText(Utils.getMobileText("No file uploaded"));
                ((ViewHolder) holder).revisedFileName.setTextColor(context.getResources().getColor(R.color.grey_text));
                ((ViewHolder) holder).revisedFileDate.setVisibility(View.GONE);
            }
            else
            {
                ((ViewHolder) holder).sectionDownloadRevisedFile.setVisibility(View.GONE);
                ((ViewHolder) holder).revisedFileDate.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).revisedFileDate.setText(Utils_DateTime.getDateTimeFormatted(Long.parseLong(jobTrainingPastCompletion.getTaskRevised().getDate())));
            }
        }
        else
        {
            ((ViewHolder) holder).sectionDownloadRevisedFile.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).revisedFileName.setText(jobTrainingPastCompletion.getTaskRevised().getUrl().substring(jobTrainingPastCompletion.getTaskRevised().getUrl().lastIndexOf('/') + 1));
            ((ViewHolder) holder).revisedFileName.setTextColor(context.getResources().getColor(R.color.dark_blue_fonts));
            ((ViewHolder) holder).revisedFileDate.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).revisedFileDate.setText(Utils_DateTime.getDateTimeFormatted(Long.parseLong(jobTrainingPastCompletion.getTaskRevised().getDate())));
            ((ViewHolder) holder).downloadRevisedFileButtonContainer.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).downloadRevisedFileButton.setText(Utils.getMobileText("Download"));
            ((ViewHolder) holder).downloadRevisedFileButtonContainer.setOnClickListener(new View.OnClickListener()
            {
                // Same recycling reasoning as the uploaded-file listener: it is set only while the
                // button is visible.
                @Override
                public void onClick(View view)
                {
                    String fileUrl = jobTrainingPastCompletion.getTaskRevised().getUrl();
                    // Same last-'/' rule as the uploaded file, so the shown name and the name
                    // passed on always match.
                    String fileName = jobTrainingPastCompletion.getTaskRevised().getUrl().substring(jobTrainingPastCompletion.getTaskRevised().getUrl().lastIndexOf('/') + 1);
                    listener.onDownloadFile(fileUrl, fileName);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stored here because onBindViewHolder has no parent view from which to get a Context.
        context = parent.getContext();
        // Inflated with attachToRoot false, because the RecyclerView itself adds the row to the
        // parent.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jt_past_completion, parent, false));
    }

    @Override
    public int getItemCount()
    {
        // Driven by whatever list setData last supplied.
        return pastCompletionsList.size();
    }

    /**
     * Holds references to every view of one row, looked up once so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView presentationTitle;
        private ImageView signedOffByTrainerIcon;
        private TextView signedOffByTrainerTitle;
        private TextView signedOffByTrainerDate;
        private ImageView signedOffByTraineeIcon;
        private TextView signedOffByTraineeTitle;
        private TextView signedOffByTraineeDate;
        private TextView scoreTitle;
        private TextView scoreValue;
        private TextView performanceTitle;
        private TextView performanceValue;
        private TextView uploadedFileTitle;
        private TextView uploadedFileName;
        private TextView uploadedFileDate;
        private TextView downloadUploadedFileButton;
        private LinearLayout downloadUploadedFileButtonContainer;
        private LinearLayout sectionDownloadUploadedFile;
        private TextView revisedFileTitle;
        private TextView revisedFileName;
        private TextView revisedFileDate;
        private TextView downloadRevisedFileButton;
        private LinearLayout downloadRevisedFileButtonContainer;
        private LinearLayout sectionDownloadRevisedFile;

        public ViewHolder(View view)
        {
            super(view);

            // The IDs must exist in the jt_past_completion layout, or the field stays null and the
            // first bind that touches it fails.
            this.presentationTitle = (TextView) view.findViewById(R.id.presentation_title);
            this.signedOffByTrainerIcon = (ImageView) view.findViewById(R.id.trainer_signed_off_icon);
            this.signedOffByTrainerTitle = (TextView) view.findViewById(R.id.trainer_signed_off_title);
            this.signedOffByTrainerDate = (TextView) view.findViewById(R.id.trainer_signed_off_date);
            this.signedOffByTraineeIcon = (ImageView) view.findViewById(R.id.trainee_signed_off_icon);
            this.signedOffByTraineeTitle = (TextView) view.findViewById(R.id.trainee_signed_off_title);
            this.signedOffByTraineeDate = (TextView) view.findViewById(R.id.trainee_signed_off_date);
            this.scoreTitle = (TextView) view.findViewById(R.id.score_title);
            this.scoreValue = (TextView) view.findViewById(R.id.score_value);
            this.performanceTitle = (TextView) view.findViewById(R.id.performance_title);
            this.performanceValue = (TextView) view.findViewById(R.id.performance_value);
            this.uploadedFileTitle = (TextView) view.findViewById(R.id.uploaded_file_title);
            this.uploadedFileName = (TextView) view.findViewById(R.id.uploaded_file_name);
            this.uploadedFileDate = (TextView) view.findViewById(R.id.uploaded_file_date);
            this.downloadUploadedFileButton = (TextView) view.findViewById(R.id.uploaded_file_download_button_title);
            this.sectionDownloadUploadedFile = (LinearLayout) view.findViewById(R.id.section_download_uploaded_file);
            this.downloadUploadedFileButtonContainer = (LinearLayout) view.findViewById(R.id.uploaded_file_download_button_container);
            this.revisedFileTitle = (TextView) view.findViewById(R.id.revised_file_title);
            this.revisedFileName = (TextView) view.findViewById(R.id.revised_file_name);
            this.revisedFileDate = (TextView) view.findViewById(R.id.revised_file_date);
            this.downloadRevisedFileButton = (TextView) view.findViewById(R.id.revised_file_download_button_title);
            this.sectionDownloadRevisedFile = (LinearLayout) view.findViewById(R.id.section_download_revised_file);
            this.downloadRevisedFileButtonContainer = (LinearLayout) view.findViewById(R.id.revised_file_download_button_container);
        }

    }
}
