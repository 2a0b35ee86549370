/*
 * Shows credit badges measured against a point total fixed at construction. A badge whose required
 * points are at or below the total is fully opaque with green points; otherwise it is faded to 40%
 * with grey text. Each row loads the badge image with Picasso, falling back to badge_phone on
 * error, and shows the required points above a two-line localized "needed credits" label. items
 * starts null, so setItems must be called before the list is shown.
 */
package core.schoox.profile;

import android.content.Context;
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
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_GameBadges extends RecyclerView.Adapter<Adapter_GameBadges.ViewHolder> {

    /**
     * Fixed at construction with no setter; showing a new total needs a new adapter.
     */
    private long userPoints;
    private ArrayList<S_GameCreditBadge> items;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (holder != null) {
            S_GameCreditBadge item = items.get(position);
            Context con = holder.itemView.getContext();
            //ALPHA FOR BADGE IMAGE AND COLORS FOR THE POINTS LABEL
            if (item.getPoints() <= userPoints) {
                holder.badgeImage.setAlpha(1f);
                holder.points.setTextColor(ContextCompat.getColor(con, R.color.green));
                holder.label.setTextColor(ContextCompat.getColor(con, R.color.black_text));
            } else {
                holder.badgeImage.setAlpha(.4f);
                holder.points.setTextColor(ContextCompat.getColor(con, R.color.light_grey_text));
                holder.label.setTextColor(ContextCompat.getColor(con, R.color.light_grey_text));
            }

            //SET BADGE IMAGE
            Picasso.get().load(item.getBadgeImageUrl()).placeholder(holder.badgeImage.getDrawable()).error(R.drawable.badge_phone).into(holder.badgeImage);
            //SET POINTS VIEW
            holder.points.setText(String.valueOf(item.getPoints()));
            // The label words are localized separately and joined with a newline, giving two
            // lines.
            holder.label.setText(Utils.getMobileText("needed") + "\n" + Utils.getMobileText("credits"));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_badge, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView badgeImage;
        private TextView points;
        private TextView label;

        public ViewHolder(@NonNull View view) {
            super(view);
            badgeImage = view.findViewById(R.id.badge_image);
            points = view.findViewById(R.id.tv_points);
            label = view.findViewById(R.id.tv_label);
        }
    }

    public Adapter_GameBadges(long userPoints) {
        this.userPoints = userPoints;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<S_GameCreditBadge> items) {
        this.items = items;
        notifyDataSetChanged();
    }


}
