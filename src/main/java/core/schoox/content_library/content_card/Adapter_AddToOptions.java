/*
 * Shows a list of S_AddToOption rows in a RecyclerView and reports the tapped option's id to an
 * ActionListener. setData swaps in the list and refreshes every row. onCreateViewHolder inflates a
 * row and saves the parent's Context, which setAddToOptionIcon later uses for drawables. Each bind
 * picks the row's icon by option id, sets its title and attaches a click handler that reads the
 * row position from the view tag.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Adapter_AddToOptions extends RecyclerView.Adapter {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData supplies options.
     */
    private ArrayList<S_AddToOption> addToOptions = new ArrayList<>();
    /**
     * Overwritten on every bind, so it only holds the most recently bound option.
     */
    private S_AddToOption addToOption;
    private Adapter_AddToOptions.ViewHolder viewHolder;
    private Adapter_AddToOptions.ActionListener listener;
    /**
     * Saved in onCreateViewHolder and read by setAddToOptionIcon; RecyclerView creates a holder
     * before binding it, so this is set before the first icon lookup.
     */
    private Context context;

    public Adapter_AddToOptions(Adapter_AddToOptions.ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return addToOptions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (Adapter_AddToOptions.ViewHolder) holder;
        S_AddToOption addToOption = this.addToOption = addToOptions.get(position);

        setAddToOptionIcon(viewHolder, addToOption);

        viewHolder.addToOptionTitle.setText(this.addToOption.getTitle());

        // The tag keeps the position from bind time; the click handler looks up that index in
        // whatever list the adapter holds when the tap happens.
        viewHolder.addToOptionLayout.setTag(position);
        viewHolder.addToOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                listener.onOptionClicked(addToOptions.get(position).getId());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_add_to_option, parent, false);
        this.context = parent.getContext();
        return new Adapter_AddToOptions.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout addToOptionLayout;
        private ImageView addToOptionIcon;
        private TextView addToOptionTitle;

        public ViewHolder(View v) {
            super(v);
            addToOptionLayout = (RelativeLayout) v.findViewById(R.id.add_to_option_layout);
            addToOptionIcon = (ImageView) v.findViewById(R.id.add_to_option_icon);
            addToOptionTitle = (TextView) v.findViewById(R.id.add_to_option_title);
        }
    }

    /**
     * Maps each of the six Activity_ElementAddTo ids to its drawable. An id matching no case
     * leaves the icon's background as it already was.
     */
    private void setAddToOptionIcon(Adapter_AddToOptions.ViewHolder viewHolder, S_AddToOption addToOption) {
        switch (addToOption.getId()) {
            case Activity_ElementAddTo.COURSE_AS_LECTURE:
                viewHolder.addToOptionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_content_course_as_lecture));
                break;
            case Activity_ElementAddTo.COURSE_AS_MATERIAL:
                viewHolder.addToOptionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_content_course_as_material));
                break;
            case Activity_ElementAddTo.CURRICULA_AS_MATERIAL:
                viewHolder.addToOptionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_content_curricula_as_material));
                break;
            case Activity_ElementAddTo.GROUPS:
                viewHolder.addToOptionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_content_groups));
                break;
            case Activity_ElementAddTo.IN_CLASS_TRAINING_MATERIAL:
                viewHolder.addToOptionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_content_class_training_material));
                break;
            case Activity_ElementAddTo.LIVE_SESSION_MATERIAL:
                viewHolder.addToOptionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_content_live_session_material));
                break;
        }
    }

    /**
     * Receives the id of the tapped option, not the option object.
     */
    public interface ActionListener {
        void onOptionClicked(int optionId);
    }

    /**
     * Keeps the caller's list reference rather than a copy, and notifyDataSetChanged rebinds all
     * visible rows.
     */
    public void setData(ArrayList<S_AddToOption> addToOptions) {
        this.addToOptions = addToOptions;
        this.notifyDataSetChanged();
    }
}
