/*
 * Turns a list of offline courses into a flat RecyclerView list of course header rows, each
 * optionally followed by its lecture rows, and draws each lecture's download state with icons and
 * progress bars. The rows are rebuilt from scratch on every refresh call: course ids are indexed,
 * each course is expanded or collapsed by its key, each lecture's download state is worked out,
 * and DiffUtil turns the old and new row lists into change notifications. The two view holders
 * read adapter-wide state (courses, coursesById, supportsExpansion, canDownload) when binding.
 * User actions are not handled here; they are passed to the ActionListener, and a course header
 * click also triggers a rebuild.
 */
package core.schoox.offline.course_card;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.db.offline.R_Course;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.R_LectureDownload;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_String;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row types come from BaseItem.type, so getItemViewType, onCreateViewHolder and the holders'
 * render methods must agree on COURSE versus LECTURE.
 */
public class Adapter_MultipleCourseCardDownloads extends RecyclerView.Adapter<Adapter_MultipleCourseCardDownloads.BaseViewHolder> {
    private final ActionListener listener;
    private final boolean supportsExpansion;
    private boolean canDownload;
    /**
     * Last list given to refresh; header clicks rebuild from this same list.
     */
    private List<R_Course> courses = new ArrayList<>();
    /**
     * Filled by buildCourseIndices so a lecture row can find its parent course by id while
     * binding.
     */
    private final Map<Long, R_Course> coursesById = new HashMap<>();
    /**
     * Flattened rows in display order: each course, then its lectures sorted by index unless that
     * course is collapsed.
     */
    private List<BaseItem> items = new ArrayList<>();
    /**
     * Keys in the form made by generateCourseKey; a course is expanded only when its key is in
     * this list (or when expansion is not supported).
     */
    private List<String> nonShrinkedCourseKeys;

    /**
     * Constructor for the adapter multiple course card downloads
     * @param supportsExpansion used to determine if the expansion should be supported
     * @param canDownload used to determine if downloads are allowed
     * @param nonShrinkedCourseIds the course keys which are expanded
     * @param actionListener used for the listener
     */
    public Adapter_MultipleCourseCardDownloads(boolean supportsExpansion, boolean canDownload, List<String> nonShrinkedCourseIds, ActionListener actionListener) {
        this.supportsExpansion = supportsExpansion;
        this.canDownload = canDownload;
        this.listener = actionListener;
        // A null argument becomes an empty list, so the contains check in generateBaseItems never
        // runs on null.
        nonShrinkedCourseKeys = nonShrinkedCourseIds == null ? new ArrayList<String>() : nonShrinkedCourseIds.subList(0, nonShrinkedCourseIds.size());
    }

    /**
     * Builds the flat row list from courses; a collapsed course adds only its header, so its
     * lectures get no rows at all and their state is not worked out.
     */
    private List<BaseItem> generateBaseItems() {
        List<BaseItem> items = new ArrayList<>();
        for (R_Course course : courses) {
            // When expansion is unsupported, shouldShrink is always false and every course shows
            // all its lectures.
            boolean shouldShrink = supportsExpansion && !nonShrinkedCourseKeys.contains(generateCourseKey(course));
            items.add(BaseItem.from(course, shouldShrink));
            if (shouldShrink) continue;

            List<BaseItem<R_Lecture>> lectures = new ArrayList<>();
            for (R_Lecture lecture : course.getLectures()) {
                int state;
                R_LectureDownload download = lecture.getDownload();

                // SCORM lectures also check the disk, because their progress and transfer id alone
                // do not tell a finished package from one still being unpacked or a leftover
                // archive.
                if (lecture.getFileType().equalsIgnoreCase("scorm")) {
                    // Paths derive from the download path with ".zip" removed: a path ending
                    // "lec.zip" gives "lec/course/configuration.js" and
                    // "lec/course/ScormPlayer.zip" beside the original archive file.
                    File scormCoursePath = new File(download.getFilePath().replace(".zip", "") + "/course/configuration.js");
                    File scormPlayer = new File(download.getFilePath().replace(".zip", "") + "/course/ScormPlayer.zip");
                    File downloadFile = new File(download.getFilePath());
                    boolean isDownloadingZip = scormCoursePath.exists();
                    boolean downloadFileExists = downloadFile.exists();
                    boolean isDownloadingScormPlayer = scormPlayer.exists();
                    // The order of checks decides precedence: an expired lecture shows EXPIRED
                    // even when its download is paused or failed, and PAUSED wins over any
                    // progress value.
                    if (lecture.isExpired())
                        state = BaseItem.EXPIRED;
                    else if (download.isPaused())
                        state = BaseItem.PAUSED;
                    else if (download.getTransferId() > 0 || (download.getProgress() > 0 && download.getProgress() < 100) ||
                            (download.getTransferId() == 0 && download.getProgress() == 40 && (downloadFileExists || isDownloadingScormPlayer || isDownloadingZip)))
                        state = BaseItem.DOWNLOADING;
                    else if (download.getProgress() < 0 ||
                            (download.getTransferId() == 0 && download.getProgress() != 100 && download.getProgress() != 40 && (downloadFileExists || isDownloadingScormPlayer)) ||
                            (download.getTransferId() == 0 && download.getProgress() == 100 && downloadFileExists))
                        state = BaseItem.FAILED;
                    else if (download.getProgress() == 0 && !downloadFileExists && !isDownloadingScormPlayer && !isDownloadingZip)
                        state = BaseItem.AVAILABLE_FOR_DOWNLOAD;
                    else
                        state = download.isDeletable() ? BaseItem.DELETABLE : BaseItem.COMPLETED;

                } else {
                    // Non-SCORM lectures go by the numbers alone: progress 0 with no transfer id
                    // is AVAILABLE_FOR_DOWNLOAD, a negative value is FAILED, and anything left
                    // (such as 100) is COMPLETED or DELETABLE by isDeletable.
                    if (lecture.isExpired())
                        state = BaseItem.EXPIRED;
                    else if (download.isPaused())
                        state = BaseItem.PAUSED;
                    else if (download.getTransferId() > 0 || (download.getProgress() > 0 && download.getProgress() < 100))
                        state = BaseItem.DOWNLOADING;
                    else if (download.getProgress() < 0)
                        state = BaseItem.FAILED;
                    else if (download.getProgress() == 0)
                        state = BaseItem.AVAILABLE_FOR_DOWNLOAD;
                    else
                        state = download.isDeletable() ? BaseItem.DELETABLE : BaseItem.COMPLETED;
                }

                lectures.add(BaseItem.from(lecture, state));
            }

            // Lectures are shown in ascending getIndex order whatever order the course returns
            // them in.
            Collections.sort(lectures, new Comparator<BaseItem<R_Lecture>>() {
                @Override
                public int compare(BaseItem<R_Lecture> lecture1, BaseItem<R_Lecture> lecture2) {
                    return Integer.compare(lecture1.data.getIndex(), lecture2.data.getIndex());
                }
            });

            items.addAll(lectures);
        }

        return items;
    }

    /**
     * Example: academy 3 and course 17 give "3_17", so equal course ids under different academies
     * keep separate expansion state.
     */
    private String generateCourseKey(R_Course course) {
        return course.getAcademyId() + "_" + course.getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Returns the list the adapter itself holds, so callers can read which courses are open now.
     */
    public List<String> getNonShrinkedCourseKeys() {
        return nonShrinkedCourseKeys;
    }

    /**
     * Used to specify which course keys are not shrinked
     * @param nonShrinkedCourseKeys the course keys
     */
    public void setNonShrinkedCourseKeys(List<String> nonShrinkedCourseKeys) {
        // Takes effect only on the next refresh or header click, since rows are not rebuilt here.
        this.nonShrinkedCourseKeys = nonShrinkedCourseKeys;
    }

    /**
     * Used to refresh the course list
     * @param courses the course list
     */
    public void refresh(List<R_Course> courses) {
        // Indices are rebuilt before the rows so lecture holders bound after the diff find their
        // course in coursesById.
        this.courses = courses;
        buildCourseIndices();
        // The old rows are captured before items is replaced so DiffUtil can compare the two lists
        // and send item-level updates instead of a full reload.
        List<BaseItem> oldItems = items.subList(0, items.size());
        items = generateBaseItems();
        DiffUtil.calculateDiff(new DiffCallback(oldItems, items)).dispatchUpdatesTo(this);
    }


    private void buildCourseIndices() {
        coursesById.clear();
        for (R_Course course : courses) {
            coursesById.put(course.getId(), course);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than COURSE gets the lecture layout.
        if (viewType == BaseItem.COURSE)
            return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_offline_course_download, parent, false));

        return new LectureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_offline_course_lecture_download, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    /**
     * Matches rows for DiffUtil by the class of their data, so any course row matches any course
     * row and any lecture row any lecture row; contents count as equal when BaseItem hash codes
     * match.
     */
    static class DiffCallback extends DiffUtil.Callback {
        private List<BaseItem> oldItems;
        private List<BaseItem> newItems;

        DiffCallback(List<BaseItem> oldItems, List<BaseItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            // A change in type, data hash or state changes the hash and so marks the row for
            // rebinding.
            return oldItems.get(oldPosition).hashCode() == newItems.get(newPosition).hashCode();
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            return oldItems.get(oldPosition).data.getClass() == newItems.get(newPosition).data.getClass();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }
    }

    /**
     * One display row: type says course or lecture; for a course, state is OPEN or SHRINKED, and
     * for a lecture, it is one of the download states 2 to 8.
     */
    static class BaseItem<D> {
        static final int COURSE = 0;
        static final int LECTURE = 1;
        static final int AVAILABLE_FOR_DOWNLOAD = 3;
        static final int DOWNLOADING = 4;
        static final int COMPLETED = 2;
        static final int DELETABLE = 5;
        static final int PAUSED = 6;
        static final int FAILED = 7;
        static final int EXPIRED = 8;
        /**
         * OPEN and SHRINKED share values with COURSE and LECTURE but are only compared against
         * state, never against type.
         */
        static final int OPEN = 0;
        static final int SHRINKED = 1;

        final int type;
        final D data;
        final int state;

        /**
         * Example: shrinked true gives a COURSE row with state 1 (SHRINKED), which the course
         * holder draws with the closed arrow.
         */
        static BaseItem<R_Course> from(R_Course course, Boolean shrinked) {
            return new BaseItem<>(COURSE, course, shrinked ? SHRINKED : OPEN);
        }

        static BaseItem<R_Lecture> from(R_Lecture lecture, int state) {
            return new BaseItem<>(LECTURE, lecture, state);
        }

        private BaseItem(int type, D data, int state) {
            this.type = type;
            this.data = data;
            this.state = state;
        }

        /**
         * Has no members and, with SOURCE retention, is dropped at compile time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {

        }

        @Override
        public int hashCode() {
            // Mixes type, data class, the data's own hash and state, so DiffCallback sees a state
            // change such as DOWNLOADING to COMPLETED as changed content.
            return Arrays.hashCode(new Object[]{type, data.getClass(), data.hashCode(), state});
        }
    }

    /**
     * Draws a course header with image, title, expand arrow and a button that opens the course
     * screen.
     */
    class CourseViewHolder extends BaseViewHolder<R_Course> {
        RoundedImageView courseImageView;
        TextView courseTitleTextView;
        Button goToCourse;
        LinearLayout expandContainer;
        TextView lecturesTextView;
        ImageView expandImageView;

        CourseViewHolder(View itemView) {
            super(itemView);
            courseImageView = itemView.findViewById(R.id.course_image_view);
            courseTitleTextView = itemView.findViewById(R.id.course_title_text_view);
            goToCourse = itemView.findViewById(R.id.tv_open_course);
            // The button label is set once per holder since it does not depend on the bound
            // course.
            goToCourse.setText(Utils.getMobileText("Go to Course"));
            expandContainer = itemView.findViewById(R.id.expand_container);
            lecturesTextView = itemView.findViewById(R.id.lectures_text_view);
            expandImageView = itemView.findViewById(R.id.expand_image_view);

        }

        @Override
        void render(final BaseItem<R_Course> baseItem) {
            super.render(baseItem);
            final Context context = itemView.getContext();
            lecturesTextView.setText(Utils.getMobileText("Lectures:"));
            Picasso.get()
                    .load(baseItem.data.getImageURL())
                    .placeholder(R.drawable.course_default_image_phone)
                    .error(R.drawable.course_default_image_phone)
                    .into(courseImageView);
            courseTitleTextView.setText(baseItem.data.getTitle());

            // The expand arrow row is hidden when expansion is unsupported, but the header still
            // reacts to clicks.
            expandContainer.setVisibility(supportsExpansion ? View.VISIBLE : View.GONE);
            // The course button is shown only when downloads are not allowed.
            goToCourse.setVisibility(!canDownload ? View.VISIBLE : View.GONE);
            // The course is stored as the tag so the click reads the course this holder currently
            // shows rather than one captured earlier.
            goToCourse.setTag(baseItem.data);
            goToCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    R_Course course = (R_Course) v.getTag();
                    Intent intent = new Intent(context, Activity_CourseCard.class);
                    Bundle bundle = new Bundle();
                    // The course id is cast to int for the extras, so ids above Integer.MAX_VALUE
                    // would wrap.
                    bundle.putInt("courseId", (int) course.getId());
                    bundle.putString("courseTitle", course.getTitle());
                    bundle.putString("imageUrl", course.getImageURL());
                    intent.putExtras(bundle);


                    context.startActivity(intent);
                }
            });

            // A collapsed course shows the closed arrow; an open one shows the opened arrow, both
            // tinted the same blue.
            int imageId = baseItem.state == BaseItem.SHRINKED ? R.drawable.arrow_closed_phone : R.drawable.arrow_opened_phone;
            Drawable drawable = ContextCompat.getDrawable(context, imageId);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.blue_france));
            expandImageView.setImageDrawable(drawable);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told which way to toggle; the rebuild that follows changes
                    // the rows only if nonShrinkedCourseKeys now holds, or no longer holds, this
                    // key.
                    String key = generateCourseKey(baseItem.data);
                    if (baseItem.state == BaseItem.SHRINKED)
                        listener.onCourseExpanded(key);
                    else
                        listener.onCourseShrinked(key);

                    refresh(courses);
                }
            });
        }
    }

    /**
     * Draws one lecture row: thumbnail, title line, type-specific duration or sync text, and one
     * action icon that follows the download state.
     */
    class LectureViewHolder extends BaseViewHolder<R_Lecture> {
        ImageView lectureImageView, clockImageView;
        TextView lectureDurationTextView;
        TextView lectureTitleTextView;
        TextView lectureErrorTextView;
        TextView lectureDescriptionTextView;
        FrameLayout actionContainer;
        /**
         * progressBar shows a non-SCORM download percent; progressBarScorm is shown instead while
         * a SCORM package downloads.
         */
        ProgressBar progressBar, progressBarScorm;
        AppCompatImageView downloadImageView;
        AppCompatImageView checkImageView;
        AppCompatImageView pauseImageView;
        AppCompatImageView failedImageView;
        TextView downloadPercentTextView;
        FloatingActionButton deleteButton;
        /**
         * Shows the lecture's own progress rather than download progress; SCORM rows hide it.
         */
        ProgressBar lectureProgressBar;
        RelativeLayout relativeHeader;
        TextView tvSync;


        LectureViewHolder(View itemView) {
            super(itemView);
            relativeHeader = itemView.findViewById(R.id.relative_header);
            lectureImageView = itemView.findViewById(R.id.lecture_image_view);
            clockImageView = itemView.findViewById(R.id.clock_image_view);
            lectureDurationTextView = itemView.findViewById(R.id.lecture_duration_text_view);
            lectureTitleTextView = itemView.findViewById(R.id.lecture_title_text_view);
            lectureErrorTextView = itemView.findViewById(R.id.lecture_error_text_view);
            lectureDescriptionTextView = itemView.findViewById(R.id.lecture_description_text_view);
            actionContainer = itemView.findViewById(R.id.action_container);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressBarScorm = itemView.findViewById(R.id.progress_bar_scorm);
            downloadImageView = itemView.findViewById(R.id.download_image_view);
            checkImageView = itemView.findViewById(R.id.check_image_view);
            pauseImageView = itemView.findViewById(R.id.pause_image_view);
            failedImageView = itemView.findViewById(R.id.failed_image_view);
            downloadPercentTextView = itemView.findViewById(R.id.download_percent_text_view);
            deleteButton = itemView.findViewById(R.id.delete_button);
            lectureProgressBar = itemView.findViewById(R.id.lecture_progress_bar);
            tvSync = itemView.findViewById(R.id.tv_sync);

        }

        @Override
        void render(final BaseItem<R_Lecture> baseItem) {
            super.render(baseItem);
            // Disabled lectures are greyed and lose their action area only when expansion is
            // unsupported.
            if (!supportsExpansion) {
                actionContainer.setVisibility(baseItem.data.isDisabled() ? View.INVISIBLE : View.VISIBLE );
                relativeHeader.setBackgroundResource(baseItem.data.isDisabled() ? R.color.light_grey_background : R.color.white);
            }
            // Null when the lecture's course id is not among the courses last passed to refresh;
            // that value is then handed to the listener.
            final R_Course course = coursesById.get(baseItem.data.getCourseId());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An expired lecture only shows a notice and never reaches onLectureSelected.
                    if (baseItem.data.isExpired()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                        builder.setMessage(Utils.getMobileText("Some downloads are expired and have become inaccessible. Please download again to continue having offline access"))
                                .setCancelable(false)
                                .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        return;
                    }
                    listener.onLectureSelected(course, baseItem.data);
                }
            });
            Picasso.get()
                    .load(baseItem.data.getImageURL())
                    .placeholder(R.drawable.ic_lecture_big)
                    .error(R.drawable.ic_lecture_big)
                    .into(lectureImageView);

            R_LectureDownload download = baseItem.data.getDownload();

            // Expired takes priority over Failed; the null check means a lecture with no download
            // record gets neither label.
            if (baseItem.data.isExpired()) {
                lectureErrorTextView.setVisibility(View.VISIBLE);
                lectureErrorTextView.setText(Utils.getMobileText("Expired"));
            } else if (download != null && download.getProgress() < 0) {
                lectureErrorTextView.setVisibility(View.VISIBLE);
                lectureErrorTextView.setText(Utils.getMobileText("Failed"));
            } else {
                lectureErrorTextView.setVisibility(View.INVISIBLE);
            }

            // These views are reset on every bind because holders are recycled, and the SCORM and
            // default branches below change them.
            lectureDurationTextView.setVisibility(View.VISIBLE);
            clockImageView.setVisibility(View.VISIBLE);
            lectureProgressBar.setVisibility(View.VISIBLE);
            tvSync.setVisibility(View.GONE);

            String title;
            switch (baseItem.data.getFileType()) {
                case "video": {
                    // Shows the time watched so far: a progress of 50 and a duration of 600 passes
                    // 300 to getStringTime.
                    String time = Utils_String.getStringTime(baseItem.data.getProgress() * 0.01 * baseItem.data.getDuration());
                    lectureDurationTextView.setText(time);
                    title = String.format(Utils.getMobileText("Lecture %s"), baseItem.data.getIndex() + " \u2022 " + baseItem.data.getFileSize() + " \u2022 " + Utils_String.getStringTime(baseItem.data.getDuration()));
                    break;
                }
                case "pdf":
                case "ppt":
                case "word":
                case "excel": {
                    String time = Utils_String.getStringTime(baseItem.data.getTime());
                    lectureDurationTextView.setText(time);

                    long pageNumber = baseItem.data.getPageNumber();
                    // A count of 1 uses the singular text; every other count, 0 included, uses the
                    // "%d Pages" format.
                    String pages = pageNumber == 1 ? Utils.getMobileText("1 Page") : String.format(Utils.getMobileText("%d Pages"), pageNumber);
                    title = String.format(Utils.getMobileText("Lecture %s"), baseItem.data.getIndex() + " \u2022 " + baseItem.data.getFileSize() + " \u2022 " + pages);
                    break;
                }
                case "scorm": {
                    String time = Utils_String.getStringTime(baseItem.data.getTime());
                    lectureDurationTextView.setText(time);
                    lectureProgressBar.setVisibility(View.INVISIBLE);
                    clockImageView.setVisibility(View.VISIBLE);
                    tvSync.setVisibility(View.VISIBLE);
                    // A pending sync record takes priority; otherwise any progress above zero
                    // shows Synced, and no progress hides the label.
                    if (baseItem.data.getLectureSync() != null) {
                        tvSync.setText(Utils.getMobileText("Pending progress sync"));
                    } else if (baseItem.data.getProgress() > 0) {
                        tvSync.setText(Utils.getMobileText("Synced"));
                    } else {
                        tvSync.setVisibility(View.GONE);
                    }
                    // SCORM titles show only the index, without file size or duration.
                    title = String.format(Utils.getMobileText("Lecture %s"), String.valueOf(baseItem.data.getIndex()));
                    break;
                }
                default:
                    lectureDurationTextView.setVisibility(View.INVISIBLE);
                    clockImageView.setVisibility(View.INVISIBLE);
                    // Unknown file types hide the duration and clock and show only index and file
                    // size.
                    title = String.format(Utils.getMobileText("Lecture %s"), baseItem.data.getIndex() + " \u2022 " + baseItem.data.getFileSize());
                    break;
            }
            // Expired lectures show just the index and a bullet, whatever the branch above built.
            if (baseItem.data.isExpired()) {
                lectureTitleTextView.setText(String.format(Utils.getMobileText("Lecture %s"), baseItem.data.getIndex() + " \u2022"));
            } else {
                lectureTitleTextView.setText(title);
            }

            lectureDescriptionTextView.setText(baseItem.data.getTitle());
            // All state icons and bars are hidden first so a recycled holder does not keep the
            // previous row's indicators; the state switch below turns on only the ones it needs.
            downloadImageView.setVisibility(View.INVISIBLE);
            checkImageView.setVisibility(View.INVISIBLE);
            downloadPercentTextView.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            pauseImageView.setVisibility(View.INVISIBLE);
            failedImageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressBarScorm.setVisibility(View.INVISIBLE);

            // The action area maps state to a listener call: download, resume or retry for
            // AVAILABLE_FOR_DOWNLOAD, PAUSED and FAILED; pause while DOWNLOADING; delete for
            // DELETABLE and EXPIRED; COMPLETED does nothing.
            actionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (baseItem.state) {
                        case BaseItem.AVAILABLE_FOR_DOWNLOAD:
                        case BaseItem.PAUSED:
                        case BaseItem.FAILED:
                            listener.onLectureDownload(course, baseItem.data);
                            break;
                        case BaseItem.DOWNLOADING:
                            listener.onLecturePaused(course, baseItem.data);
                            break;
                        case BaseItem.DELETABLE:
                        case BaseItem.EXPIRED:
                            listener.onLectureDelete(course, baseItem.data);
                            break;
                    }
                }
            });
            // Shows the lecture's own progress, separate from the download progress set below.
            lectureProgressBar.setProgress(baseItem.data.getProgress());

            // SCORM rows skip the percent text and bar value here; their bar is set only when
            // COMPLETED.
            if (!baseItem.data.getFileType().equalsIgnoreCase("scorm")) {
                progressBar.setProgress(download.getProgress());
                downloadPercentTextView.setText(download.getProgress() + "%");
            }

            // Each state makes exactly one indicator visible, apart from DOWNLOADING, which shows
            // the percent text with a bar for non-SCORM lectures, and SCORM COMPLETED, which also
            // shows a full bar.
            switch (baseItem.state) {
                case BaseItem.EXPIRED:
                    deleteButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // Expired rows reuse the delete button tinted red; DELETABLE rows tint it
                    // blue.
                    deleteButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), R.color.red_button)));
                    break;
                case BaseItem.AVAILABLE_FOR_DOWNLOAD:
                    downloadImageView.setVisibility(View.VISIBLE);
                    break;
                case BaseItem.PAUSED:
                    pauseImageView.setVisibility(View.VISIBLE);
                    break;
                case BaseItem.FAILED:
                    failedImageView.setVisibility(View.VISIBLE);
                    break;
                case BaseItem.DOWNLOADING:
                    if (baseItem.data.getFileType().equalsIgnoreCase("scorm")) {
                        // hide progress bar percentage and progress bar for SCORM
                        downloadPercentTextView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBarScorm.setVisibility(View.VISIBLE);
                    } else {
                        downloadPercentTextView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBarScorm.setVisibility(View.INVISIBLE);
                    }
                    break;
                case BaseItem.COMPLETED:
                    checkImageView.setVisibility(View.VISIBLE);
                    // show a full progress bar for completed SCORM lectures
                    if (baseItem.data.getFileType().equalsIgnoreCase("scorm")) {
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBarScorm.setVisibility(View.INVISIBLE);
                    }
                    break;
                case BaseItem.DELETABLE:
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), R.color.blue_france)));
                    break;
            }
        }
    }

    /**
     * Base for both holders; render receives the row to bind and does nothing here, and each
     * subclass fills it in.
     */
    class BaseViewHolder<D> extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        void render(BaseItem<D> baseItem) {

        }
    }

    /**
     * Receives every user action from the rows; the lecture callbacks also get the parent course,
     * which may be null, and the course callbacks get a key in generateCourseKey form.
     */
    interface ActionListener {
        void onLectureSelected(R_Course course, R_Lecture lecture);

        void onLectureDownload(R_Course course, R_Lecture lecture);

        void onLecturePaused(R_Course course, R_Lecture lecture);

        void onLectureDelete(R_Course course, R_Lecture lecture);

        void onCourseExpanded(String courseKey);

        void onCourseShrinked(String courseKey);
    }
}
