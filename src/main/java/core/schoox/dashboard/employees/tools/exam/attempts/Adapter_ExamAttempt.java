/*
 * Binds a list of exam attempts to rows that show the attempt date, an admin marker, a colored
 * score line with points and pass text, an optional comment, and restore, edit and delete buttons.
 * Which parts appear is decided per row from the attempt's status and admin fields together with
 * the shared S_Settings flags. Every row tap and button press goes to one AttemptActionListener,
 * which receives the attempt, plus the settings for edit. setSettings must run before rows are
 * bound, since binding reads the settings for every row; context is taken from the parent in
 * onCreateViewHolder.
 */
package core.schoox.dashboard.employees.tools.exam.attempts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.exams.S_Settings;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;

public class Adapter_ExamAttempt extends RecyclerView.Adapter<Adapter_ExamAttempt.ViewHolder> {

    private Context context;

    private AttemptActionListener listener;

    /**
     * Holds the list passed to setAttemptsList by reference, not a copy; getAttemptsList hands out
     * that same list.
     */
    private ArrayList<S_Attempt> attempts = new ArrayList<>();

    private S_Settings settings;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        S_Attempt attempt = attempts.get(position);

        // Only statuses "1" and "-1" count as valid; they gate the comment, the edit button and
        // the details click. Status "1" is also the only one colored green below.
        boolean isAttemptStatusValid = attempt.getStatus().equalsIgnoreCase("1") || attempt.getStatus().equalsIgnoreCase("-1");

        boolean showComment = isAttemptStatusValid && settings.isCanEditScore() && attempt.getComment() != null;

        // Restore needs all three: byAdmin "1", a real attempt and score-edit rights. Example:
        // byAdmin "1", real, canEditScore true shows it; byAdmin "0" hides it.
        boolean showRestoreButton = attempt.getByAdmin() != null && attempt.getByAdmin().equalsIgnoreCase("1") && attempt.isRealAttempt() && settings.isCanEditScore();

        // Edit needs a valid status and score-edit rights; for a SCORM exam the attempt must also
        // have byAdmin "1", while other exams need nothing more.
        boolean showEditButton = isAttemptStatusValid && settings.isCanEditScore() &&
                (!settings.isScormExam() || (attempt.getByAdmin() != null && attempt.getByAdmin().equalsIgnoreCase("1")));

        boolean showDeleteButton = settings.isCanDelete();

        // Sets the click target; the arrow visibility set here is overwritten by the admin block
        // below, which sets it again for every row.
        if (isAttemptStatusValid && attempt.isShowDetails()) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.root.setOnClickListener(v -> listener.OnOpenAttemptDetails(attempt));
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.root.setOnClickListener(v -> listener.OnDetailsNotAvailable());
        }

        holder.date.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(attempt.getDate()));

        // Any non-null byAdmin shows the marker: a real attempt reads "Edited by Admin", otherwise
        // it reads "Created by Admin" and the arrow is hidden. SCORM exams hide the arrow in every
        // case.
        if (attempt.getByAdmin() != null) {
            holder.byAdmin.setVisibility(View.VISIBLE);

            if (attempt.isRealAttempt()) {
                holder.byAdmin.setText(Utils.getMobileText("Edited by Admin"));
                holder.arrowIcon.setVisibility(settings.isScormExam() ? View.GONE : View.VISIBLE);
            } else {
                holder.byAdmin.setText(Utils.getMobileText("Created by Admin"));
                holder.arrowIcon.setVisibility(View.GONE);
            }
        } else {
            holder.byAdmin.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(settings.isScormExam() ? View.GONE : View.VISIBLE);
        }

        String scoreLabel = settings.getScoreTypeLabel() + ": ";
        // A score of -1 prints as a dash. Example: label "Score" with score 85 gives "Score: 85%",
        // and with -1 gives "Score: -".
        String scoreValue = scoreLabel + (attempt.getScore() == -1 ? "-" : attempt.getScore() + "%");

        // The status text is only shown together with the points
        String pointsGot = "";
        // Example: pointsGet 17, pointsAll 20 and status text "Passed" append " (17/20) Passed",
        // so the line reads "Score: 85% (17/20) Passed".
        if (attempt.getPointsGet() != null || attempt.getPointsAll() != null) {
            String passed = (attempt.getStatusText() != null) ? " " + attempt.getStatusText() : "";
            pointsGot = " (" + attempt.getPointsGet() + "/" + attempt.getPointsAll() + ")" + passed;
        }
        String finalScoreValue = scoreValue + pointsGot;

        Spannable spanRange = new SpannableString(finalScoreValue);
        // Both spans end at the label's length, so only "Score: " is black and bold; the value and
        // points keep the view's text color.
        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_text)), 0, scoreLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanRange.setSpan(new StyleSpan(Typeface.BOLD), 0, scoreLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.scoreValue.setText(spanRange, TextView.BufferType.SPANNABLE);

        // Status "1" turns the whole score line green, every other status red. This applies only
        // to rows that have status text; other rows get the text view's default color.
        if (attempt.getStatusText() != null) {

            int colorGreen = ContextCompat.getColor(context, R.color.ribbon_green);
            int colorRed = ContextCompat.getColor(context, R.color.exam_red);

            if (attempt.getStatus().equalsIgnoreCase("1")) {
                holder.scoreValue.setTextColor(colorGreen);
            } else {
                holder.scoreValue.setTextColor(colorRed);
            }
        } else {
            // Restores the color captured when the holder was created, so a recycled row does not
            // keep the green or red of an earlier attempt.
            holder.scoreValue.setTextColor(holder.defaultScoreColors);
        }

        // showComment needs a valid status, score-edit rights and a non-null comment; otherwise
        // the block is hidden so recycled rows do not show old text.
        if (showComment) {
            holder.commentLayout.setVisibility(View.VISIBLE);

            holder.commentTitle.setText(Utils.getMobileText("Comment:"));
            holder.commentValue.setText(attempt.getComment());
        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }

        // The actions container is hidden only when all three buttons are hidden.
        boolean showActions = showDeleteButton || showEditButton || showRestoreButton;

        holder.actions.setVisibility(showActions ? View.VISIBLE : View.GONE);

        holder.restoreButtonText.setText(Utils.getMobileText("Restore"));
        holder.restoreButton.setVisibility(showRestoreButton ? View.VISIBLE : View.GONE);
        // Each button is rebound for every row, so its tag and click listener always point at the
        // attempt currently shown.
        holder.restoreButton.setTag(attempt);
        holder.restoreButton.setOnClickListener(v -> listener.OnRestoreAttempt(attempt));

        holder.editButtonText.setText(Utils.getMobileText("Edit"));
        holder.editButton.setVisibility(showEditButton ? View.VISIBLE : View.GONE);
        holder.editButton.setTag(attempt);
        holder.editButton.setOnClickListener(v -> listener.OnEditAttempt(attempt, settings));

        holder.deleteButtonText.setText(Utils.getMobileText("Delete"));
        holder.deleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        holder.deleteButton.setTag(attempt);
        holder.deleteButton.setOnClickListener(v -> listener.OnDeleteAttempt(attempt));
    }

    @Override
    public Adapter_ExamAttempt.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for color lookups in onBindViewHolder, which always follows creation of the holder
        // it binds.
        this.context = parent.getContext();

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_attempt, null, false));
    }

    public S_Attempt getAttempt(int index) {
        return attempts.get(index);
    }

    public ArrayList<S_Attempt> getAttemptsList() {
        return attempts;
    }

    @Override
    public int getItemCount() {
        return attempts.size();
    }

    /**
     * Removes by adapter position, then refreshes every row, not just the removed one.
     */
    public void removeAttempt(int position) {
        attempts.remove(position);
        notifyDataSetChanged();
    }

    public void setAttemptsList(ArrayList<S_Attempt> attempts) {
        this.attempts = attempts;
        notifyDataSetChanged();
    }

    public void setListener(AttemptActionListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes every row, since the settings decide visibility and labels in each bind.
     */
    public void setSettings(S_Settings settings) {
        this.settings = settings;
        notifyDataSetChanged();
    }

    /**
     * Receives every row action, not only delete.
     */
    public interface AttemptActionListener extends Serializable {
        void OnDeleteAttempt(S_Attempt attempt);
        void OnEditAttempt(S_Attempt attempt, S_Settings settings);
        void OnRestoreAttempt(S_Attempt attempt);
        void OnOpenAttemptDetails(S_Attempt attempt);
        void OnDetailsNotAvailable();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private TextView date;
        private TextView byAdmin;
        private ImageView arrowIcon;
        private TextView scoreValue;
        /**
         * Captured from the freshly inflated view before any bind changes it, so onBindViewHolder
         * can restore it for rows without status text.
         */
        private ColorStateList defaultScoreColors;

        private LinearLayout commentLayout;
        private TextView commentTitle;
        private TextView commentValue;

        private LinearLayout actions;

        private LinearLayout restoreButton;
        private TextView restoreButtonText;

        private LinearLayout editButton;
        private TextView editButtonText;

        private LinearLayout deleteButton;
        private TextView deleteButtonText;

        public ViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.exam_attempt_container);
            date = view.findViewById(R.id.attempt_date);
            byAdmin = view.findViewById(R.id.created_by_admin);
            arrowIcon = view.findViewById(R.id.attempt_arrow_icon);
            scoreValue = view.findViewById(R.id.attempt_score_value);
            defaultScoreColors = scoreValue.getTextColors();

            commentLayout = view.findViewById(R.id.comment_layout);
            commentTitle = view.findViewById(R.id.comment_title);
            commentValue = view.findViewById(R.id.comment_value);

            actions = view.findViewById(R.id.actions_container);

            restoreButton = view.findViewById(R.id.restore_button);
            restoreButtonText = view.findViewById(R.id.restore_button_title);

            editButton = view.findViewById(R.id.edit_button);
            editButtonText = view.findViewById(R.id.edit_button_title);

            deleteButton = view.findViewById(R.id.delete_button);
            deleteButtonText = view.findViewById(R.id.delete_button_title);
        }

    }
}
