/*
 * Shows course elements as numbered, draggable rows for editing, each with a type icon, title,
 * category, and preview and visibility markers. Reordering needs setTouchHelper to supply an
 * ItemTouchHelper before any drag handle is touched; a touch-down on a handle starts the drag.
 * onViewMoved and onDragEnd implement the Callback_DragAndDrop completion interface: the first
 * reorders the list and the second redraws it. Tapping a row's "more" area reports the element and
 * its stored position to the LectureListener.
 */
package core.schoox.course_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.RoundedImageView12;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_EditLectures extends RecyclerView.Adapter<Adapter_EditLectures.ViewHolder>   implements Callback_DragAndDrop.DragActionCompletion {

    private Context context;
    private List<S_Element> allLectures;
    private ItemTouchHelper touchHelper;
    private LectureListener listener;

    public Adapter_EditLectures(Context context, List<S_Element> allLectures, LectureListener listener) {
        this.context = context;
        this.allLectures = allLectures;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    class ViewHolder1 extends ViewHolder{
        private View root;
        private ImageView dragButton;
        private TextView noLecture;
        private ImageView typeIcon;
        private TextView type;
        private TextView title;
        private RoundedImageView12 previewIcon;
        private ImageView visibilityIcon;
        private ImageView removeLecture;
        /**
         * The position this holder was last bound to. The "more" click reads it through the holder
         * stored as that view's tag.
         */
        private int position;
        private RelativeLayout moreRelativeLayout;


        public ViewHolder1(View itemView) {
            super(itemView);
            root = itemView;

            dragButton = itemView.findViewById(R.id.drag_button);
            noLecture = itemView.findViewById(R.id.no_lecture);
            typeIcon = itemView.findViewById(R.id.category_icon);
            type = itemView.findViewById(R.id.duration);
            title = itemView.findViewById(R.id.lecture_title);
            previewIcon = itemView.findViewById(R.id.icon);
            removeLecture = itemView.findViewById(R.id.more_lecture);
            visibilityIcon = itemView.findViewById(R.id.visibility_icon);
            moreRelativeLayout = itemView.findViewById(R.id.relative_more_lecture);

        }
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_edit_lecture, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int parentPosition) {
        final ViewHolder1 holder1 = (ViewHolder1) holder;
        // After notifyItemMoved this value goes stale, because moved rows are not rebound until
        // onDragEnd redraws everything.
        holder1.position = parentPosition;

        // Numbering is 1-based, so position 0 shows "Lecture 1". It follows list order, so it only
        // updates when the row is rebound.
        holder1.noLecture.setText(String.format(Utils.getMobileText("Lecture %d"), parentPosition+1));

        holder1.typeIcon.setVisibility(View.VISIBLE);
        holder1.typeIcon.setImageResource(Utils.getIcon(allLectures.get(parentPosition)));

        holder1.title.setText(allLectures.get(parentPosition).getTitle());

        holder1.type.setText(allLectures.get(parentPosition).getCategory());
        // The preview stays INVISIBLE, keeping its space, unless the category is "video" or
        // "image" (case ignored) or a thumbnail exists. getCategory() must not return null here.
        if (allLectures.get(parentPosition).getCategory().equalsIgnoreCase("video")
                || allLectures.get(parentPosition).getCategory().equalsIgnoreCase("image")
                || allLectures.get(parentPosition).getThumbnail()!= null){
            holder1.previewIcon.setVisibility(View.VISIBLE);
        }else{
            holder1.previewIcon.setVisibility(View.INVISIBLE);
        }

        if (allLectures.get(parentPosition).isVisible()){
            holder1.visibilityIcon.setImageResource(R.drawable.visible_lecture);
        }else{
            holder1.visibilityIcon.setImageResource(R.drawable.hide_lecture);
        }

        holder1.dragButton.setOnTouchListener(new View.OnTouchListener() { @Override public boolean onTouch(View v, MotionEvent event) {
            // Starts the drag on the first touch-down, without a long press. touchHelper must
            // already be set, or this throws a NullPointerException. Returning false leaves the
            // event to other handlers.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {touchHelper.startDrag(holder1);}
            return false;
        }});

        holder1.moreRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position through the holder tag rather than capturing the bind
                // parameter, so the tap uses the holder's latest stored position.
                int moreLecturePosition = ((ViewHolder1) v.getTag()).position;
                if (listener != null ) listener.onElementPressed(allLectures.get(moreLecturePosition), moreLecturePosition);
            }
        });
        holder1.moreRelativeLayout.setTag(holder1);

    }

    /**
     * Removes the element and redraws every row, so the "Lecture N" labels and stored positions
     * are renumbered.
     */
    public void removeOnPosition(int position) {
        allLectures.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return allLectures.size();
    }


    public List<S_Element> getItems() {
        return allLectures;
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        S_Element targetCategory = allLectures.get(oldPosition);
        allLectures.remove(oldPosition);
        allLectures.add(newPosition, targetCategory);
        notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * Copies into a new list, so later moves and removals no longer touch the caller's list,
     * unlike the list given to the constructor. getItems then returns this copy.
     */
    public void setRefreshedElements(List<S_Element> courseElements) {
        this.allLectures = new ArrayList<>();
        this.allLectures.addAll(courseElements);
        notifyDataSetChanged();
    }

    @Override
    public void onDragEnd() {
        // The full redraw rebinds every row, so labels and stored positions match the new order
        // after a drag.
        notifyDataSetChanged();
    }

    public interface LectureListener {
        void onCategorySelected(S_Element customCategory);
        void onElementPressed(S_Element element, int position);
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }
}
