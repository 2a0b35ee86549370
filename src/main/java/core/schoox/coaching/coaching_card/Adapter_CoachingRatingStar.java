/*
 * A horizontal row of selectable rating stars for a RecyclerView, where tapping one star selects
 * it and every star before it. The adapter keeps the list it is given rather than a copy, so
 * selection changes made here are seen by the caller that owns the list. Each click first updates
 * the selection and then reports the 1-based value to the registered StarListener.
 */
package core.schoox.coaching.coaching_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.skillsManualAssessment.S_StarRating;

import java.util.ArrayList;

public class Adapter_CoachingRatingStar extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount returns 0 before setData is called; setData replaces the
     * reference, not the contents.
     */
    private ArrayList<S_StarRating> stars = new ArrayList<>();
    private StarListener listener;

    public interface StarListener {
        void onStarClicked(int value);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView starIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            starIcon = itemView.findViewById(R.id.star_icon);
        }
    }

    @Override
    public int getItemCount() {
        return stars.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // The drawable is set on each bind, so a recycled holder always shows the state of its
            // current star.
            if (stars.get(position).isSelected()) {
                ((ViewHolder) holder).starIcon.setBackgroundResource(R.drawable.star_green);
            } else {
                ((ViewHolder) holder).starIcon.setBackgroundResource(R.drawable.star_grey);
            }
            // The listener reports the 1-based position, so tapping the third item (position 2)
            // passes 3. setListener must have been called before the first click.
            holder.itemView.setOnClickListener(v -> {
                updateSelectedStars(position + 1);
                listener.onStarClicked(position + 1);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_coaching_review_user_star, parent, false);
        return new ViewHolder(view);
    }

    public void setData(ArrayList<S_StarRating> list) {
        stars = list;
        notifyDataSetChanged();
    }

    public void setListener(StarListener listener) {
        this.listener = listener;
    }

    /**
     * Clears all stars and then selects the first value entries; for example, value 3 selects
     * indices 0 to 2. The value must not exceed the list size. Zero leaves every star unselected.
     */
    public void updateSelectedStars(int value) {
        for (S_StarRating rating : stars) {
            rating.setSelected(false);
        }
        for (int i = 0; i < value; i++) {
            stars.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }
}
