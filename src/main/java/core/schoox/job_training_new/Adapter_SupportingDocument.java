/*
 * Lists a task's supporting documents and chooses, for each row, which buttons to show from the
 * viewer flags given at construction. A trainer gets delete, change and download controls, unless
 * the task was completed byTrainerByOther or preview mode is on; then the trainer gets only a
 * download button. A non-trainer with reporting permissions gets the download button. For anyone
 * else, bind leaves the visibility of both button sets untouched. Each button stores its row
 * position in its tag, looks up the document when clicked and passes it to
 * JobTrainingSupportingDocumentListener.
 */
package core.schoox.job_training_new;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_SupportingDocument extends RecyclerView.Adapter {

    private S_Task task;
    /**
     * Set only in the constructor and read on every bind to choose the controls.
     */
    private boolean isTrainer = false, previewMode = false, hasReportingPermissions = false;
    private JobTrainingSupportingDocumentListener listener;
    /**
     * Starts empty, so no rows show until setData is called.
     */
    private ArrayList<S_SupportingDocument> supportingDocuments = new ArrayList<S_SupportingDocument>();

    public Adapter_SupportingDocument(S_Task task, boolean isTrainer, boolean hasReportingPermissions, boolean isPreview) {
        this.task = task;
        this.isTrainer = isTrainer;
        this.hasReportingPermissions = hasReportingPermissions;
        this.previewMode = isPreview;
    }

    /**
     * Keeps the given list by reference without copying it. Later changes made outside show up on
     * the next bind.
     */
    public void setData(ArrayList<S_SupportingDocument> supportingDocuments) {
        this.supportingDocuments = supportingDocuments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return supportingDocuments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supporting_document, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final S_SupportingDocument supportingDocument = supportingDocuments.get(position);

            ((ViewHolder) holder).progressBar.setVisibility(View.GONE);
            ((ViewHolder) holder).fileTitle.setText(supportingDocument.getName());
            // The template is passed through Utils.getMobileText first, and then the formatted
            // timestamp fills its %s.
            String details = String.format(Utils.getMobileText("Uploaded at %s"),
                    Utils_DateTime.getDateFormatted(supportingDocument.getTimestamp()));
            ((ViewHolder) holder).fileDetails.setText(details);

            if (isTrainer) {
                // task.getCompleted() must not be null here. Either condition limits the trainer
                // to the single download button.
                if(task.getCompleted().isByTrainerByOther() || previewMode) {
                    ((ViewHolder) holder).fileControls.setVisibility(View.GONE);
                    ((ViewHolder) holder).buttonDownloadFile.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).buttonDownloadFile.setText(Utils.getMobileText("Download"));
                    ((ViewHolder) holder).buttonDownloadFile.setTag(position);
                    ((ViewHolder) holder).buttonDownloadFile.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read from the tag at click time. That tag was set
                            // during the most recent bind of this row.
                            final int position = (int)v.getTag();
                            final S_SupportingDocument supportingDocument = supportingDocuments.get(position);
                            listener.onDownloadSupportingDocument(supportingDocument.getUrl(), supportingDocument.getFilename(), position);
                        }
                    });
                } else{
                    ((ViewHolder) holder).buttonDownloadFile.setVisibility(View.GONE);
                    ((ViewHolder) holder).fileControls.setVisibility(View.VISIBLE);

                    ((ViewHolder) holder).controlButtonDeleteFile.setText(Utils.getMobileText("Delete"));
                    ((ViewHolder) holder).controlButtonDeleteFile.setTag(position);
                    ((ViewHolder) holder).controlButtonDeleteFile.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int position = (int)v.getTag();
                            final S_SupportingDocument supportingDocument = supportingDocuments.get(position);
                            listener.onDeleteSupportingDocument(supportingDocument.getUrl(), supportingDocument.getFilename(), position);
                        }
                    });

                    ((ViewHolder) holder).controlButtonChangeFile.setText(Utils.getMobileText("Change"));
                    ((ViewHolder) holder).controlButtonChangeFile.setTag(position);
                    ((ViewHolder) holder).controlButtonChangeFile.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int position = (int)v.getTag();
                            final S_SupportingDocument supportingDocument = supportingDocuments.get(position);
                            ((ViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                            listener.onChangeSupportingDocument(supportingDocument.getId(), position);
                        }
                    });

                    ((ViewHolder) holder).controlButtonDownloadFile.setText(Utils.getMobileText("Download"));
                    ((ViewHolder) holder).controlButtonDownloadFile.setTag(position);
                    ((ViewHolder) holder).controlButtonDownloadFile.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int position = (int)v.getTag();
                            final S_SupportingDocument supportingDocument = supportingDocuments.get(position);
                            listener.onDownloadSupportingDocument(supportingDocument.getUrl(), supportingDocument.getFilename(), position);
                        }
                    });
                }
            }else if (hasReportingPermissions) {
                ((ViewHolder) holder).fileControls.setVisibility(View.GONE);
                ((ViewHolder) holder).buttonDownloadFile.setVisibility(View.VISIBLE);

                ((ViewHolder) holder).buttonDownloadFile.setTag(position);
                ((ViewHolder) holder).buttonDownloadFile.setText(Utils.getMobileText("Download"));
                ((ViewHolder) holder).buttonDownloadFile.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = (int)v.getTag();
                        final S_SupportingDocument supportingDocument = supportingDocuments.get(position);
                        listener.onDownloadSupportingDocument(supportingDocument.getUrl(), supportingDocument.getFilename(), position);
                    }
                });
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView fileTitle, fileDetails;
        private Button buttonDownloadFile, controlButtonDeleteFile, controlButtonChangeFile, controlButtonDownloadFile;
        private LinearLayout fileControls;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            fileTitle = itemView.findViewById(R.id.supporting_doc_title);
            fileDetails = itemView.findViewById(R.id.supporting_doc_details);
            buttonDownloadFile = itemView.findViewById(R.id.button_download_supporting_doc);
            fileControls = itemView.findViewById(R.id.supporting_doc_controls);
            controlButtonDeleteFile = itemView.findViewById(R.id.button_delete_supporting_doc_transparent);
            controlButtonChangeFile = itemView.findViewById(R.id.button_change_supporting_doc_transparent);
            controlButtonDownloadFile = itemView.findViewById(R.id.button_download_supporting_doc_transparent);
            progressBar = itemView.findViewById(R.id.supporting_doc_progress_bar);
        }

    }

    /**
     * Must be called before any button is clicked, because the click handlers call listener
     * without a null check.
     */
    public void setListener(JobTrainingSupportingDocumentListener listener) {
        this.listener = listener;
    }

    /**
     * The position passed to each callback is the row's index in the current document list.
     */
    public interface JobTrainingSupportingDocumentListener {
        void onDeleteSupportingDocument(String url, String filename, int position);

        void onChangeSupportingDocument(long supportingDocumentId, int position);

        void onDownloadSupportingDocument(String url, String filename, int position);
    }
}
