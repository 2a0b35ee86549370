/*
 * Shows a list of languages as single-choice radio rows in a RecyclerView, using the same row
 * layout as the group list. The checked row is whichever index matches selectedLanguage. Tapping a
 * row's radio button or its frame reads the row index from the view's tag, stores that language as
 * selected and redraws all rows. It then passes an S_Sorting built from the language's id and
 * title to the listener. selectedLanguage holds the choice, and lastCheckedPosition is recomputed
 * from it on each bind.
 */
package core.schoox.dashboard.employees.curricula;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Sorting;

import java.util.List;

public class Adapter_SortingLanguage extends RecyclerView.Adapter<Adapter_SortingLanguage.ViewHolder1> {
    private Context context;
    private S_Language selectedLanguage;
    private List<S_Language> allLanguages;
    /**
     * Replaced on every bind by indexOf(selectedLanguage), so the click handler's assignment does
     * not decide which row is checked. It is -1 when the selected language is missing from the
     * list, and then nothing is checked.
     */
    private int lastCheckedPosition = -1;
    private Adapter_SortingLanguage thisAdapter;
    private ElementCategoryListener listener;

    // allow clicking outside of checkboxes for category selection
    private View.OnClickListener categoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works only on views whose Integer tag was set in onBindViewHolder.
            int position = (int) v.getTag();
            lastCheckedPosition = position;
            notifyDataSetChanged();
            // Binding reads selectedLanguage, so this assignment moves the checkmark on the
            // redraw.
            selectedLanguage = allLanguages.get(position);
            thisAdapter.notifyDataSetChanged();
            ElementCategoryListener listener2 = listener;
            if (listener2 != null) {
                // The S_Sorting gets the language id, the title twice (as the second and last
                // arguments) and the constant 2.
                listener2.onSortingLanguageSelected(new S_Sorting(allLanguages.get(position).getLanguageId(), allLanguages.get(position).getTitle(), 2, allLanguages.get(position).getTitle()));
            }
        }
    };

    public Adapter_SortingLanguage(Context context, List<S_Language> allLanguages, S_Language selectedLanguage, ElementCategoryListener categoryListener) {
        this.context = context;
        this.allLanguages = allLanguages;
        this.selectedLanguage = selectedLanguage;
        this.thisAdapter = this;
        this.listener = categoryListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        // indexOf uses equals, so selectedLanguage must equal a list element. Example: selected
        // language at index 0 means only the first row is checked.
        lastCheckedPosition = allLanguages.indexOf(selectedLanguage);
        holder.tick.setChecked(position == lastCheckedPosition);
        holder.name.setText(allLanguages.get(position).getTitle());
        // The tick and the frame both carry the position and the same listener, so either tap
        // selects.
        holder.tick.setTag(position);
        holder.tick.setOnClickListener(categoryListener);
        holder.name.setBackgroundColor(Color.WHITE);
        holder.frame.setOnClickListener(categoryListener);
        holder.frame.setTag(position);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same layout as the group adapter, so the view ids looked up below must
        // exist in it.
        View v = LayoutInflater.from(context).inflate(R.layout.element_dashboard_curriculum_sorting_group, parent, false);
        return new ViewHolder1(v);
    }

    @Override
    public int getItemCount() {
        return allLanguages.size();
    }

    /**
     * Holds the radio button, title text and frame from the row layout.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        View root;
        RadioButton tick;
        TextView name;
        FrameLayout frame;

        public ViewHolder1(View itemView) {
            super(itemView);
            this.root = itemView;
            tick = (RadioButton) root.findViewById(R.id.radioButton);
            name = (TextView) root.findViewById(R.id.spinner_dropdown_text);
            frame = (FrameLayout) root.findViewById(R.id.radioButton_frame);
        }
    }

    public interface ElementCategoryListener {
        void onSortingLanguageSelected(S_Sorting sorting);
    }
}
