/*
 * Shows a paged list of courses in a RecyclerView, with an optional spinner row appended while
 * more items load. setData replaces the list and redraws everything. setLoading adds or removes
 * the extra loader position, which getItemCount and getItemViewType read. Each course row is drawn
 * by ViewHolder.render, which sets every view's visibility on each bind because holders are
 * recycled. Row clicks and tag-chip checks are passed to the ActionListener. The chip matching
 * selectedTag is shown as already selected.
 */
package core.schoox.courseListing;

import androidx.core.graphics.drawable.DrawableCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Adapter_CourseListing extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    // data
    private List<S_CourseListItem> items = new ArrayList<>();
    /**
     * The active tag filter, possibly carrying a "tag:" prefix, used to mark the matching chip as
     * selected.
     */
    private String selectedTag;
    private ActionListener listener;
    private long currentAcademyId;
    private boolean isLoading;

    @Override
    public int getItemViewType(int position) {
        // The loader row always takes the last position. For example, 10 courses while loading
        // give a count of 11, and position 10 is the loader.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks both the layout and the holder class, so the two branches must stay
        // in step.
        View view = LayoutInflater.from(parent.getContext()).inflate((viewType == ITEM_NORMAL) ? R.layout.row_course_list_item : R.layout.row_course_list_loader, parent, false);
        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        } else {
            return new LoaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders have nothing to bind, so only course rows are rendered and made
        // clickable.
        if (holder instanceof ViewHolder) {
            final S_CourseListItem course = items.get(position);

            ViewHolder viewH = (ViewHolder) holder;
            viewH.render(course);

            viewH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it must be set before the user can
                    // tap a row.
                    getListener().onCourseClicked(course);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the loader while isLoading is true.
        return items.size() + (isLoading ? 1 : 0);
    }

    // getters & setters

    public List<S_CourseListItem> getItems() {
        // Returns the adapter's own list reference, not a copy.
        return items;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public long getCurrentAcademyId() {
        return currentAcademyId;
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setCurrentAcademyId(long currentAcademyId) {
        this.currentAcademyId = currentAcademyId;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter. The caller must trigger a refresh for the loader row to appear
     * or disappear.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Stores the caller's list as is, without copying, and redraws every row. Later changes to
     * that list show up on the next bind.
     */
    public void setData(List<S_CourseListItem> courses, String selectedTag) {
        this.items = courses;
        this.selectedTag = selectedTag;
        notifyDataSetChanged();
    }

    /**
     * Compares two course lists for DiffUtil. Rows count as the same item when their ids match,
     * and as unchanged when equals returns true.
     */
    static class DiffCallback extends DiffUtil.Callback {
        private List<S_CourseListItem> oldItems;
        private List<S_CourseListItem> newItems;

        DiffCallback(List<S_CourseListItem> oldItems, List<S_CourseListItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            S_CourseListItem oldCourse = oldItems.get(oldItemPosition);
            S_CourseListItem newCourse = newItems.get(newItemPosition);

            return oldCourse.equals(newCourse);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            S_CourseListItem oldCourse = oldItems.get(oldItemPosition);
            S_CourseListItem newCourse = newItems.get(newItemPosition);

            return oldCourse.getId() == newCourse.getId();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }
    }

    /**
     * onCourseTagClicked receives the chip's displayed text, not the selectedTag format with its
     * prefix.
     */
    interface ActionListener {
        void onCourseClicked(S_CourseListItem course);

        void onCourseTagClicked(String tag);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView courseImage;
        TextView title;
        TextView courseStatus;
        TextView totalTime;
        ProgressBar progress;
        TextView progressPercentage;
        TextView ribbon;
        TextView stepsTextView;
        TextView dueDateTextView;
        TextView bulletSeparator;
        LinearLayout courseTagsLayout;
        ChipGroup courseTags;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.course_title);
            courseImage = itemView.findViewById(R.id.course_picture);
            progress = itemView.findViewById(R.id.course_progress);
            progressPercentage = itemView.findViewById(R.id.tv_progress);
            courseStatus = itemView.findViewById(R.id.course_status);
            totalTime = itemView.findViewById(R.id.total_time_text_view);
            bulletSeparator = itemView.findViewById(R.id.tv_bullet);
            ribbon = itemView.findViewById(R.id.ribbon_text_view);
            stepsTextView = itemView.findViewById(R.id.steps_text_view);
            dueDateTextView = itemView.findViewById(R.id.due_date_text_view);
            courseTagsLayout = itemView.findViewById(R.id.course_tags_layout);
            courseTags = itemView.findViewById(R.id.tags_chip_group);
        }

        /**
         * Fills one recycled row. Each section first resets visibility and then shows only what
         * applies to this course, so nothing stale from a previous course remains.
         */
        void render(S_CourseListItem course) {
            Context context = itemView.getContext();

            Picasso.get().load(course.getImage()).placeholder(R.drawable.course_pic).into(courseImage);
            title.setText(course.getTitle());
            String timeText = String.format(Utils.getMobileText("Time spent: %s"), course.getTotalTime());
            totalTime.setText(timeText);

            // Time spent and progress are shown only for enrolled courses. The label shows the raw
            // progress value followed by "%", while the bar receives that value times 10.
            if (course.isEnrolled()) {
                totalTime.setVisibility(View.VISIBLE);
                bulletSeparator.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                progressPercentage.setVisibility(View.VISIBLE);

                progress.setProgress(course.getProgress() * 10);
                progressPercentage.setText(course.getProgress() + "%");
            } else {
                progress.setVisibility(View.GONE);
                progressPercentage.setVisibility(View.GONE);
                totalTime.setVisibility(View.GONE);
                bulletSeparator.setVisibility(View.GONE);
            }

            {
                // course status
                courseStatus.setVisibility(View.GONE);
                // The branches run in priority order, so a pending course shows "Pending" even if
                // it is archived. Archived and retired also hide the progress that was shown above
                // for enrolled courses.
                if (course.isWaitingEnrollApproval()) {
                    courseStatus.setText(Utils.getMobileText("Pending"));
                    courseStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                    courseStatus.setVisibility(View.VISIBLE);
                } else if (course.isArchived()) {
                    courseStatus.setText(Utils.getMobileText("Archived"));
                    courseStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    progress.setVisibility(View.GONE);
                    progressPercentage.setVisibility(View.GONE);
                    courseStatus.setVisibility(View.VISIBLE);
                } else if (course.isRetired()) {
                    courseStatus.setText(Utils.getMobileText("Retired"));
                    courseStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    progress.setVisibility(View.GONE);
                    progressPercentage.setVisibility(View.GONE);
                    courseStatus.setVisibility(View.VISIBLE);
                } else if (!course.isEnrolled() && !course.isEnrolledDisabled()) {
                    courseStatus.setText(Utils.getMobileText("Available"));
                    courseStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                    courseStatus.setVisibility(View.VISIBLE);
                }
            }

            {
                // steps
                if (course.getSteps() <= 0) {
                    stepsTextView.setText(Utils.getMobileText("No steps"));
                } else if (course.getSteps() == 1) {
                    stepsTextView.setText(Utils.getMobileText("1 step"));
                } else {
                    stepsTextView.setText(String.format(Utils.getMobileText("%d steps"), course.getSteps()));
                }
            }

            {
                // due date
                dueDateTextView.setVisibility(View.GONE);
                // The due date is stored in seconds and multiplied by 1000 for the formatter,
                // which takes milliseconds. It is red once expired, otherwise green. "Required" is
                // shown only when there is no due date.
                if (course.getDueDate() > 0) {
                    dueDateTextView.setText(String.format(Utils.getMobileText("Due date: %s"), Utils_DateTime.getDateFormatted(course.getDueDate() * 1000L)));
                    dueDateTextView.setTextColor(ContextCompat.getColor(context, course.hasExpired() ? R.color.red_text : R.color.green_text));
                    dueDateTextView.setVisibility(View.VISIBLE);
                } else if (course.isShowRequired()) {
                    dueDateTextView.setText(Utils.getMobileText("Required"));
                    dueDateTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    dueDateTextView.setVisibility(View.VISIBLE);
                }
            }

            {
                // course tags
                if (!course.getCourseTags().isEmpty()) {
                    courseTagsLayout.setVisibility(View.VISIBLE);
                    courseTags.removeAllViews();
                    courseTags.setVisibility(View.VISIBLE);
                    for (String tag : course.getCourseTags()) {
                        Chip chip = (Chip) LayoutInflater.from(context).inflate(R.layout.single_chip_layout_training_listing, courseTags, false);

                        chip.setChipIcon(null);
                        chip.setCheckedIcon(null);
                        chip.setCheckable(true);
                        chip.setText(tag);
                       // The "tag:" prefix is stripped and the comparison ignores case. For
                       // example, selectedTag "tag:Safety" selects the chip "safety". That chip is
                       // checked and then made non-checkable, so it shows as selected and cannot
                       // be toggled.
                       if (Utils.sanitizeString(selectedTag) != null && selectedTag.replace("tag:", "").equalsIgnoreCase(tag)) {
                            chip.setChecked(true);
                            chip.setCheckable(false);
                            chip.setTextColor(ContextCompat.getColor(context, R.color.white_text));
                        }
                       // The listener is attached after the initial check state is set, so the
                       // pre-selected chip does not fire a click while binding. Only a change to
                       // checked is reported.
                       chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                           @Override
                           public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                               if (b) {
                                   getListener().onCourseTagClicked(buttonView.getText().toString());
                               }
                           }
                       });

                        courseTags.addView(chip);
                    }
                } else {
                    courseTagsLayout.setVisibility(View.GONE);
                }
            }

            renderRibbon(course);
        }

        /**
         * The plain ribbon values "private", "public" and "purchased" clear the icon. The "private
         * acad" and "public acad" values keep the academy icon, and the plain private and public
         * cases fall through into them to share their color and text. "restrict acad" keeps the
         * icon, uses dark yellow and shows "Public". Any other value leaves the color at 0 and
         * does not set the text.
         */
        void renderRibbon(S_CourseListItem course) {
            Context context = itemView.getContext();
            int edComponentIcon = R.drawable.academy_icon;
            int color = 0;
            String text = course.getRibbon();
            switch (text) {
                case "private":
                    edComponentIcon = 0;
                case "private acad":
                    color = ContextCompat.getColor(context, R.color.ribbon_purple);
                    text = Utils.getMobileText("Private");
                    this.ribbon.setText(text);
                    break;
                case "public":
                    edComponentIcon = 0;
                case "public acad":
                    color = ContextCompat.getColor(context, R.color.ribbon_green);
                    text = Utils.getMobileText("Public");
                    this.ribbon.setText(text);
                    break;
                case "purchased":
                    edComponentIcon = 0;
                    color = ContextCompat.getColor(context, R.color.veraman_text);
                    text = String.format(Utils.getMobileText("By %s"), course.getAcademy().getName());
                    this.ribbon.setText(text);
                    break;
                default:
                    break;
                case "restrict acad":
                    color = ContextCompat.getColor(context, R.color.dark_yellow);
                    text = Utils.getMobileText("Public");
                    this.ribbon.setText(text);
                    break;

            }

            // The ribbon is hidden for "retired" in any case and for values that sanitizeString
            // maps to null. Otherwise any drawable left from a previous bind is cleared first.
            if (course.getRibbon().equalsIgnoreCase("retired") || Utils.sanitizeString(course.getRibbon()) == null) {
                ribbon.setVisibility(View.GONE);
            } else {
                ribbon.setVisibility(View.VISIBLE);
                ribbon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // The icon is drawn only when a case kept it and the current academy is not the
                // isMeInSchoox one. mutate() gives this row its own drawable state, so tinting it
                // does not recolor other uses of the same resource.
                if (edComponentIcon != 0 && !Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox()) {
                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, edComponentIcon).mutate());
                    DrawableCompat.setTint(drawable, color);
                    ribbon.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }
                ribbon.setTextColor(color);
            }
        }
    }

    class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
