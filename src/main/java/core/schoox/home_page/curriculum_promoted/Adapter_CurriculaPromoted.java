/*
 * Shows a list of curricula from a block and, when the block reports a show-more entry, one extra
 * "more" cell at the end. Item count, view type and bind all use the same test
 * (block.isHasShowMore and last position), so the trailing cell always gets a MoreViewHolder and
 * the block as data. Clicks go out through actionListener: curriculum rows tag their view with the
 * curriculum and share one click listener that reads the tag, while the more cell calls
 * onOpenMore. Each holder receives the listener again on every bind.
 */
package core.schoox.home_page.curriculum_promoted;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.home_page.curriculum_in_progress.S_Curriculum;
import core.schoox.home_page.curriculum_in_progress.S_CurriculumBlock;

import java.util.List;

public class Adapter_CurriculaPromoted extends RecyclerView.Adapter {

    /**
     * View type ids; ITEM is returned for every position except the trailing more cell.
     */
    private final static int ITEM = 0;
    private final static int MORE = 1;

    /**
     * One instance is shared by all curriculum rows, so no listener is built per bind; it reads
     * the curriculum from the tag set in ViewHolder.render and ignores a view with no tag.
     */
    View.OnClickListener curriculumClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            S_Curriculum curriculum = (S_Curriculum) view.getTag();

            if(curriculum != null){
                actionListener.onOpenCurriculum(curriculum);
            }
        }
    };

    private List<S_Curriculum> curriculumList;
    private S_CurriculumBlock block;
    private ActionListener actionListener;

    /**
     * Takes the fragment itself as the listener; the list and block references are kept as given.
     */
    public Adapter_CurriculaPromoted(List<S_Curriculum> curriculumList, S_CurriculumBlock block, Fragment_CurriculaPromoted actionListener){

        this.curriculumList = curriculumList;
        this.block = block;
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolder or MoreViewHolder.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

        // Copied on each bind, so a listener replaced with setActionListener reaches a row the
        // next time it is bound; MoreViewHolder's click uses this field.
        baseViewHolder.actionListener = actionListener;

        // Example: 3 curricula with show more gives 4 items, position 3 renders the block and
        // positions 0 to 2 render list entries; without show more the count is 3 and no block row
        // exists.
        if(block.isHasShowMore() && position == (getItemCount() - 1)){
            // BaseViewHolder is used raw here, so the call dispatches to MoreViewHolder.render
            // only because getItemViewType returned MORE for this same position; a ViewHolder here
            // would fail with ClassCastException.
            baseViewHolder.render(block);
        }
        else{
            baseViewHolder.render(curriculumList.get(position));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // viewType comes from getItemViewType, so MORE only reaches here for the last position
        // when show more is on.
        if(viewType == MORE){

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_hp_course_more, null);
            holder = new MoreViewHolder(view);
        }
        else {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_hp_course, null);
            holder = new ViewHolder(view);
        }

        return (BaseViewHolder) holder;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the more cell, e.g. 5 curricula plus show more gives 6.
        return curriculumList.size() + (block.isHasShowMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {

        if(block.isHasShowMore() && position == (getItemCount() - 1)){
            return MORE;
        }

        return ITEM;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Takes effect at once for curriculum clicks through the shared listener, and for the more
     * cell only after it is rebound.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    //////////////////////////////////////// V I E W S ////////////////////////////////////////

    class BaseViewHolder<T> extends RecyclerView.ViewHolder{

        /**
         * Set by onBindViewHolder rather than the constructor, so it is null until the holder is
         * first bound.
         */
        ActionListener actionListener;

        BaseViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * Does nothing by default; each subclass overrides it for its own data type.
         */
        public void render(T data){}
    }

    class ViewHolder extends BaseViewHolder<S_Curriculum>{

        ImageView imageView;
        TextView titleTextView;
        ProgressBar progressBar;

        @Override
        public void render(S_Curriculum data) {

            titleTextView.setText(data.getName());

            // An empty photo path is turned into null because Picasso rejects an empty path, while
            // null just clears the target and cancels any earlier load on this recycled view.
            Picasso.get()
                    .load(data.getPhoto() == null || data.getPhoto().isEmpty() ? null : data.getPhoto())
                    .fit()
                    .centerCrop()
                    .into(imageView);

            // INVISIBLE keeps the bar's space in the layout while hiding it.
            progressBar.setVisibility(View.INVISIBLE);

            // The tag must be set here because the shared curriculumClickListener reads the
            // curriculum from it.
            itemView.setTag(data);
            itemView.setOnClickListener(curriculumClickListener);
        }

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.course_progress);
        }
    }

    class MoreViewHolder extends BaseViewHolder<S_CurriculumBlock>{

        TextView titleTextView;

        @Override
        public void render(final S_CurriculumBlock data) {

            // A new listener is made on each render so it captures the block passed in this time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOpenMore(data);
                }
            });

            titleTextView.setText(data.getShowMoreTitle());
            titleTextView.setGravity(Gravity.CENTER);
        }

        MoreViewHolder(View view){
            super(view);

            titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        }

    }

    /**
     * Implemented by Fragment_CurriculaPromoted; one callback for a curriculum row and one for the
     * more cell.
     */
    interface ActionListener{

        void onOpenMore(S_CurriculumBlock data);
        void onOpenCurriculum(S_Curriculum data);
    }
}
