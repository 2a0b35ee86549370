/*
 * Shows learning-path entries as rows with their titles and reports the one tapped.
 * Dialog_Curricula hands in the list through setItems while setting up its view. Each bind looks
 * up the entry by position, renders its title and installs a click handler that passes that entry
 * to the ActionListener given to the constructor. No entry is filtered out on tap.
 */
package core.schoox.course_card.curricula_dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_CourseCurriculumInfo;

import java.util.List;

public class Adapter_Curricula extends RecyclerView.Adapter {

    private List<S_CourseCurriculumInfo> items;
    private ActionListener listener;

    public Adapter_Curricula(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<S_CourseCurriculumInfo> getItems() {
        return items;
    }

    public void setItems(List<S_CourseCurriculumInfo> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        final S_CourseCurriculumInfo item = items.get(position);
        holder.render(item);

        // Rows are recycled, so the handler is installed again on every bind and captures the
        // entry now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curriculum_course_dialog, parent, false));
    }

    /**
     * Package-private, so only types in this package, such as Dialog_Curricula, can implement it.
     */
    interface ActionListener {

        void onItemSelected(S_CourseCurriculumInfo curriculumInfo);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.title_text_view);
        }

        /**
         * Rendering uses only the title, so entries with the same title look identical in the
         * list.
         */
        public void render(S_CourseCurriculumInfo curriculumInfo) {
            titleTextView.setText(curriculumInfo.getTitle());
        }
    }
}
