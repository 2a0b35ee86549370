/*
 * Renders a row of star icons from a list of S_StarRating selection flags and reports a tap as a
 * one-based star count. The host supplies the list with setData and registers a StarListener.
 * updateSelectedStars then marks the first N stars and redraws the row.
 */
package core.schoox.skillsManualAssessment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_StarRating extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public interface StarListener {
        void onStarClicked(int noOfStar);

        void onStarValue(int position);
    }

    /**
     * Starts empty, so the adapter shows no stars until setData is called.
     */
    private ArrayList<S_StarRating> stars = new ArrayList<>();
    private StarListener listener;

    @Override
    public int getItemCount() {
        return stars.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            if (stars.get(i).isSelected()) {
                holder.starIcon.setBackgroundResource(R.drawable.star);
            } else {
                holder.starIcon.setBackgroundResource(R.drawable.star_empty);
            }
            // Position i maps to i + 1 stars, so tapping the third icon reports 3. The listener is
            // used without a null check, so setListener must come first.
            holder.itemView.setOnClickListener(view -> {
                listener.onStarClicked(i + 1);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_star_rating, viewGroup, false);
        return new ViewHolder(v);
    }

    public void setData(ArrayList<S_StarRating> stars) {
        this.stars = stars;
        notifyDataSetChanged();
    }

    public void setListener(StarListener listener) {
        this.listener = listener;
    }

    /**
     * Clears every flag, then selects the first selectedStars entries; with 5 stars and a value of
     * 3, positions 0 to 2 are filled. A value of 0 leaves all stars empty, and a value above the
     * list size throws IndexOutOfBoundsException.
     */
    public void updateSelectedStars(int selectedStars) {
        for (S_StarRating star : stars) {
            star.setSelected(false);
        }
        if (selectedStars != 0) {
            for (int i = 0; i < selectedStars; i++) {
                stars.get(i).setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView starIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            starIcon = itemView.findViewById(R.id.star_icon);
        }
    }
}
