/*
 * Renders a leaderboard as ranked user rows and forwards the tapped row's Leader to
 * ActionListener. Each row shows a trend arrow, the rank with its ordinal suffix, the name, points
 * and photo. The rank is not read from the data but derived from the row's position, so the list
 * passed to refresh must already be in ranking order.
 */
package core.schoox.leaderboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils_String;

import java.util.ArrayList;
import java.util.List;

public class Adapter_RankingUsers extends RecyclerView.Adapter<Adapter_RankingUsers.ViewHolder> {

    /**
     * Starts empty. refresh replaces the reference and redraws every row.
     */
    private List<S_Leaderboard.Leader> items = new ArrayList<>();
    private final ActionListener listener;

    public Adapter_RankingUsers(ActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_rank_leaderboard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Context ctx = holder.itemView.getContext();

        S_Leaderboard.Leader item = items.get(position);
        // Position 0 gives rank 1 and position 4 gives rank 5, and the same number drives the
        // suffix text.
        int rank = position + 1;

        // Only a trend of -1 gets the grey descending arrow. Any other value, 0 included, shows
        // the green ascending one.
        int arrow = item.trend == -1 ? R.drawable.arrow_leaderboard_descending_grey :
                R.drawable.arrow_leaderboard_ascending_green;

        Drawable arrowImg = ContextCompat.getDrawable(ctx, arrow);
        holder.arrowImageView.setImageDrawable(arrowImg);
        holder.userRankValueTextView.setText(String.valueOf(rank));
        holder.userRankPostValueTextView.setText(Utils_String.ordinalPostValue(rank));
        holder.userNameTextView.setText(String.valueOf(item.firstname + " " + item.lastname));
        holder.userPointsValueTextView.setText(String.valueOf(item.points));

        // The view's current drawable is used as the placeholder, so a recycled row keeps showing
        // the previous photo until this load finishes. A failed load falls back to no_user_image.
        Picasso.get()
                .load(item.photo)
                .placeholder(holder.userImageView.getDrawable())
                .error(R.drawable.no_user_image)
                .into(holder.userImageView);

        holder.itemView.setOnClickListener(v -> {
            // A null listener leaves the rows inert instead of crashing on tap.
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views are looked up once per inflated row, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView arrowImageView;
        TextView userRankValueTextView;
        TextView userRankPostValueTextView;
        ImageView userImageView;
        TextView userNameTextView;
        TextView userPointsValueTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            arrowImageView = itemView.findViewById(R.id.arrow_image_view);
            userRankValueTextView = itemView.findViewById(R.id.user_rank_value_text_view);
            userRankPostValueTextView = itemView.findViewById(R.id.user_rank_post_value_text_view);
            userImageView = itemView.findViewById(R.id.user_image_view);
            userNameTextView = itemView.findViewById(R.id.user_name_text_view);
            userPointsValueTextView = itemView.findViewById(R.id.user_points_value_text_view);
        }
    }

    public void refresh(List<S_Leaderboard.Leader> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onItemSelected(S_Leaderboard.Leader item);
    }
}
