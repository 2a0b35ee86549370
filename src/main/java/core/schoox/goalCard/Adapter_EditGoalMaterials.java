/*
 * Shows one of three editable material lists for a goal (files, links or courses), chosen by the
 * editViewType string given to the constructor. getItemCount and getItemViewType both switch on
 * that string, so every row has the same type and positions index straight into the matching list.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills it and routes
 * taps and deletes to ActionListener. setData replaces all three lists at once, even though only
 * one is shown.
 */
package core.schoox.goalCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.goalListing.S_File;
import core.schoox.goalListing.S_GoalCourse;
import core.schoox.goalListing.S_Link;
import core.schoox.utils.RoundedImageView;

import java.util.ArrayList;

public class Adapter_EditGoalMaterials extends RecyclerView.Adapter {

    private static final int ITEM_FILE = 0;
    private static final int ITEM_LINK = 1;
    private static final int ITEM_COURSE = 2;

    /**
     * Start empty so counting works before setData; only the list named by editViewType is ever
     * read.
     */
    private ArrayList<S_File> files = new ArrayList<>();
    private ArrayList<S_Link> links = new ArrayList<>();
    private ArrayList<S_GoalCourse> courses = new ArrayList<>();

    public interface ActionListener {
        void onFileSelected(S_File item);
        void onFileDelete(S_File item);
        void onLinkSelected(S_Link item);
        void onLinkDelete(S_Link item);
        void onCourseSelected(S_GoalCourse item);
    }

    /**
     * Expected to be "edit_files", "edit_links" or "edit_courses"; any other value yields no rows.
     */
    private String editViewType;
    /**
     * Called without a null check on every tap, so the constructor needs a non-null listener.
     */
    private ActionListener listener;

    Adapter_EditGoalMaterials(String editViewType, ActionListener listener) {
        this.editViewType = editViewType;
        this.listener = listener;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private TextView txFileTitle;
        private ImageView deleteFileButton;

        public FileViewHolder(final View v) {
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.root);
            txFileTitle = (TextView) v.findViewById(R.id.tx_file_title);
            deleteFileButton = (ImageView) v.findViewById(R.id.delete_file_button);
        }
    }

    public class LinkViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private TextView txLinkTitle;
        private ImageView deleteLinkButton;

        public LinkViewHolder(final View v) {
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.root);
            txLinkTitle = (TextView) v.findViewById(R.id.tx_link_title);
            deleteLinkButton = (ImageView) v.findViewById(R.id.delete_link_button);
        }
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private RoundedImageView courseImage;
        private TextView txCourseItem;
        private ImageView deleteCourseButton;

        public CourseViewHolder(final View v) {
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.root);
            courseImage = (RoundedImageView) v.findViewById(R.id.course_image);
            txCourseItem = (TextView) v.findViewById(R.id.tx_course_item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FileViewHolder) {
            final S_File item = files.get(position);
            FileViewHolder vh = (FileViewHolder) holder;

            // While isUploaded is true the title shows the file name followed by its progress, for
            // example "report.pdf...45%"; otherwise it shows just the name.
            vh.txFileTitle.setText(item.isUploaded() ? item.getOriginal() + "..." + item.getProgress() + "%" : item.getOriginal());

            vh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are forwarded only while isUploaded is false, so a row showing progress
                    // ignores taps.
                    if (!item.isUploaded()) {
                        listener.onFileSelected(item);
                    }
                }
            });
            // INVISIBLE rather than GONE keeps the delete button's space in the row when the item
            // cannot be edited.
            vh.deleteFileButton.setVisibility(item.isCanEdit() ? View.VISIBLE : View.INVISIBLE);
            vh.deleteFileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFileDelete(item);
                }
            });
        } else if (holder instanceof LinkViewHolder) {
            final S_Link item = links.get(position);
            LinkViewHolder vh = (LinkViewHolder) holder;

            vh.txLinkTitle.setText(item.getLink());

            vh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLinkSelected(item);
                }
            });
            // Same rule as for files: the hidden delete button still keeps its space.
            vh.deleteLinkButton.setVisibility(item.isCanEdit() ? View.VISIBLE : View.INVISIBLE);
            vh.deleteLinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLinkDelete(item);
                }
            });
        } else if (holder instanceof CourseViewHolder) {
            final S_GoalCourse item = courses.get(position);
            CourseViewHolder vh = (CourseViewHolder) holder;

            vh.txCourseItem.setText(item.getCourse_title());

            // The placeholder shows while the course image loads.
            Picasso.get().load(item.getImage())
                    .placeholder(R.drawable.course_default_image_phone)
                    .into(vh.courseImage);

            // Course rows get only a tap handler; no delete action is wired for them.
            vh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCourseSelected(item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch(viewType) {
            case ITEM_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_file_list_item, null);
                return new Adapter_EditGoalMaterials.FileViewHolder(view);
            case ITEM_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_link_list_item, null);
                return new Adapter_EditGoalMaterials.LinkViewHolder(view);
            case ITEM_COURSE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_course_list_item, null);
                return new Adapter_EditGoalMaterials.CourseViewHolder(view);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // Example: with "edit_links" and two links the list shows two rows, both bound from links.
        switch (editViewType) {
            case "edit_files" :
                return files.size();
            case "edit_links" :
                return links.size();
            case "edit_courses" :
                return courses.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        switch (editViewType) {
            case "edit_files" :
                return ITEM_FILE;
            case "edit_links" :
                return ITEM_LINK;
            case "edit_courses" :
                return ITEM_COURSE;
        }
        // Reached only for an unknown editViewType, where the count is already zero, so no row
        // ever asks for this type.
        return -1;
    }

    public void setData(ArrayList<S_File> files, ArrayList<S_Link> links, ArrayList<S_GoalCourse> courses) {
        this.files = files;
        this.links = links;
        this.courses = courses;
        // One refresh covers the change whichever list is shown.
        notifyDataSetChanged();
    }
}
