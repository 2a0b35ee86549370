/*
 * Renders the curricula listing. Each row shows the image, title, due date or required flag,
 * progress or status, tag chips, a public/private ribbon and a course count. setData replaces both
 * the rows and the selected tag, then redraws everything. The selected tag is shared by all rows:
 * the chip that matches it is shown checked and cannot be toggled. Row taps and newly checked
 * chips go to the ActionListener set through setListener. DiffCallback compares two curriculum
 * lists by id and by equals for DiffUtil.
 */
package core.schoox.curriculaListing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.List;

public class Adapter_CurriculaListing extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setData. setData later replaces the reference
     * without copying.
     */
    private List<S_Curriculum> items = new ArrayList<>();
    /**
     * Can be null or empty. When present, it is matched against chip text case-insensitively after
     * any "tag:" prefix is stripped.
     */
    private String selectedTag;
    private long currentAcademyId;

    interface ActionListener {
        void onCurriculaTagClicked(String tag);

        void onCurriculumClicked(S_Curriculum curriculum);

        void onEnrollClicked(S_Curriculum curricula);
    }

    private ActionListener listener;

    public long getCurrentAcademyId() {
        return currentAcademyId;
    }

    public void setCurrentAcademyId(long currentAcademyId) {
        this.currentAcademyId = currentAcademyId;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<S_Curriculum> getItems() {
        return items;
    }

    public ActionListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Kept final so the click listener reports this row's curriculum rather than whatever the
        // position holds later.
        final S_Curriculum item = items.get(position);

        ((ViewHolder) holder).render(item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCurriculumClicked(item);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curriculum_list_item,
                null);

        ViewHolder vh = new ViewHolder(rowView);
        return vh;
    }

    /**
     * Every row is redrawn, because a new selected tag can change the chip state in any row.
     */
    public void setData(List<S_Curriculum> items, String selectedTag) {
        this.items = items;
        this.selectedTag = selectedTag;

        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, totalTime, totalCoursesTextView, dueDateTextView, ribbon, tvProgress, tvCurriculumStatus;
        CircleImageView curriculumImage;
        RelativeLayout progressContainer;
        ProgressBar curriculumProgress;
        LinearLayout curriculaTagsLayout;
        ChipGroup curriculumTags;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.curriculum_title);
            curriculumImage = itemView.findViewById(R.id.curriculum_picture);
            progressContainer = itemView.findViewById(R.id.progress_container);
            curriculumProgress = itemView.findViewById(R.id.curriculum_progress);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            // Placeholder text until render sets the real percentage.
            tvProgress.setText("0%");
            totalTime = itemView.findViewById(R.id.total_time_text_view);
            ribbon = itemView.findViewById(R.id.ribbon_text_view);
            totalCoursesTextView = itemView.findViewById(R.id.total_courses_text_view);
            dueDateTextView = itemView.findViewById(R.id.due_date_text_view);
            tvCurriculumStatus = itemView.findViewById(R.id.tv_curriculum_status);

            curriculaTagsLayout = itemView.findViewById(R.id.curricula_tags_layout);
            curriculumTags = itemView.findViewById(R.id.tags_chip_group);
        }

        void render(final S_Curriculum curriculumItem) {
            Context context = itemView.getContext();

            // Picasso shows curriculum_default_image until the curriculum image has loaded.
            Picasso.get().load(curriculumItem.getImage()).placeholder(R.drawable.curriculum_default_image).into(curriculumImage);

            title.setText(curriculumItem.getTitle());
            totalTime.setText(String.format(Utils.getMobileText("Time spent: %s"), curriculumItem.getTotalTime()));
            // Hidden first because holders are reused; only the two branches below make it visible
            // again. For example, a due date of 0 on an optional curriculum leaves it hidden.
            dueDateTextView.setVisibility(View.GONE);
            if (curriculumItem.getDueDate() > 0) {
                // getDueDate is in seconds and is scaled to milliseconds in long arithmetic; 86400
                // becomes 86400000. The text is red once the due date has passed and green before.
                dueDateTextView.setText(String.format(Utils.getMobileText("Due date: %s"), Utils_DateTime.getDateFormatted(curriculumItem.getDueDate() * 1000L)));
                dueDateTextView.setTextColor(ContextCompat.getColor(context, curriculumItem.isDueDatePassed() ? R.color.red_text : R.color.green_text));
                dueDateTextView.setVisibility(View.VISIBLE);
            } else if (curriculumItem.isRequired()) {
                dueDateTextView.setText(Utils.getMobileText("Required"));
                dueDateTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                dueDateTextView.setVisibility(View.VISIBLE);
            }

            // Progress is shown only for enrolled curricula that are not archived; every other
            // case shows a status label instead.
            if (curriculumItem.isEnrolled() && !curriculumItem.isArchived()) {
                totalTime.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
                // The bar gets ten times the progress while the label truncates it. For example,
                // 45.5 gives a bar value of 455 and the text "45%".
                curriculumProgress.setProgress((int)(curriculumItem.getProgress() * 10));
                tvProgress.setText((int)curriculumItem.getProgress() + "%");
                tvCurriculumStatus.setVisibility(View.GONE);
            } else {
                // INVISIBLE keeps the progress area's space so rows stay aligned, while the time
                // text collapses fully.
                progressContainer.setVisibility(View.INVISIBLE);
                totalTime.setVisibility(View.GONE);
                tvCurriculumStatus.setVisibility(View.VISIBLE);
                // Archived takes priority and shows in red. Otherwise the status is grey and reads
                // "Pending approval" or "Available".
                if (curriculumItem.isArchived()) {
                    tvCurriculumStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tvCurriculumStatus.setText(Utils.getMobileText("Archived"));
                } else {
                    tvCurriculumStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                    if (curriculumItem.isPendingApproval()) {
                        tvCurriculumStatus.setText(Utils.getMobileText("Pending approval"));
                    } else {
                        tvCurriculumStatus.setText(Utils.getMobileText("Available"));
                    }
                }
            }

            // getCurriculaTags must not be null; an empty list hides the whole tag area.
            if (!curriculumItem.getCurriculaTags().isEmpty()) {
                curriculaTagsLayout.setVisibility(View.VISIBLE);
                // Chips from the holder's previous item are removed so reused rows do not pile up
                // tags.
                curriculumTags.removeAllViews();
                curriculumTags.setVisibility(View.VISIBLE);
                for (String tagText : curriculumItem.getCurriculaTags()) {
                    Chip tagChip = (Chip) LayoutInflater.from(context).inflate(R.layout.single_chip_layout_training_listing, curriculumTags, false);
                    tagChip.setChipIcon(null);
                    tagChip.setCheckedIcon(null);
                    tagChip.setCheckable(true);
                    tagChip.setText(tagText);
                    // The sanitizeString check guards the dereference of selectedTag. For example,
                    // "tag:Safety" matches a chip reading "safety". It is checked before the
                    // listener is attached below, so this setChecked fires no callback, and
                    // turning off checkable locks it.
                    if (Utils.sanitizeString(selectedTag) != null && selectedTag.replace("tag:", "").equalsIgnoreCase(tagText)) {
                        tagChip.setChecked(true);
                        tagChip.setCheckable(false);
                        tagChip.setTextColor(ContextCompat.getColor(context, R.color.white_text));
                    }
                    tagChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Only a change to checked is reported, passing the chip's own tag
                            // text.
                            if (b) {
                                listener.onCurriculaTagClicked(compoundButton.getText().toString());
                            }
                        }
                    });
                    curriculumTags.addView(tagChip);
                }
            } else {
                curriculaTagsLayout.setVisibility(View.GONE);
            }

            renderRibbon(curriculumItem);

            StringBuilder coursesCurriculaText = new StringBuilder("");

            // This relies on totalTime's visibility set above, so it must run after the progress
            // block. The separator appears only when "Time spent" is shown before the course
            // count.
            if (totalTime.getVisibility() == View.VISIBLE) {
                coursesCurriculaText.append(" • ");
            }

            // Example counts: 0 gives "No courses", 1 gives "1 Course", 3 gives "3 Courses".
            if (curriculumItem.getTotalCourses() == 0) {
                coursesCurriculaText.append(Utils.getMobileText("No courses"));
            } else if (curriculumItem.getTotalCourses() == 1) {
                coursesCurriculaText.append(Utils.getMobileText("1 Course"));
            } else {
                coursesCurriculaText.append(String.format(Utils.getMobileText("%d Courses"), curriculumItem.getTotalCourses()));
            }

            this.totalCoursesTextView.setText(coursesCurriculaText.toString());
        }

        void renderRibbon(S_Curriculum curriculumItem) {
            Context context = itemView.getContext();

            Drawable academyIcon = ContextCompat.getDrawable(context, R.drawable.academy_icon);
            int textColor = 0;

            // Clears the previous item's compound drawables before the icon for this item is set.
            ribbon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (curriculumItem.isPublic()) {
                textColor = ContextCompat.getColor(context, R.color.ribbon_green);
                DrawableCompat.setTint(academyIcon, textColor);
                ribbon.setCompoundDrawablesRelativeWithIntrinsicBounds(academyIcon, null, null, null);
                ribbon.setText(Utils.getMobileText("Public"));
            } else {
                textColor = ContextCompat.getColor(context, R.color.ribbon_purple);
                DrawableCompat.setTint(academyIcon, textColor);
                ribbon.setText(Utils.getMobileText("Private"));
                ribbon.setCompoundDrawablesRelativeWithIntrinsicBounds(academyIcon, null, null, null);
            }

            // getRibbon must not be null. An archived curriculum or an empty ribbon string hides
            // the ribbon, and its text color is applied only when it is shown.
            if (curriculumItem.isArchived() || curriculumItem.getRibbon().equalsIgnoreCase("")) {
                ribbon.setVisibility(View.GONE);
            } else {
                ribbon.setVisibility(View.VISIBLE);
                ribbon.setTextColor(textColor);
            }
        }
    }

    /**
     * Two curricula count as the same item when their ids match. Their contents count as equal
     * when equals holds.
     */
    static class DiffCallback extends DiffUtil.Callback {
        private List<S_Curriculum> oldItems;
        private List<S_Curriculum> newItems;

        DiffCallback(List<S_Curriculum> oldItems, List<S_Curriculum> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItem, int newItem) {
            return oldItems.get(oldItem).getId() == newItems.get(newItem).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItem, int newItem) {
            return oldItems.get(oldItem).equals(newItems.get(newItem));
        }
    }
}
