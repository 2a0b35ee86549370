/*
 * Shows badges as rows with an image, a name and an award count, and opens Activity_AwardBadge on
 * tap. An id of -1 marks an entry with no real badge: it gets the default image, no count, and
 * ignores taps. Other badges load their photo over the default placeholder and show "×n" only when
 * the award count string is not "1". A tap passes the badge id, the userId given at construction
 * and awardRevokeBadgeMode set to false.
 */
package core.schoox.profile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.groups.Activity_AwardBadge;

import java.util.List;

class Adapter_Horizontal extends RecyclerView.Adapter<Adapter_Horizontal.MyViewHolder> {

    private List<S_Badge> badgeList;
    private Context context;
    private long userId;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvAwarded;
        ImageView imgBadge;

        MyViewHolder(View view) {
            super(view);
            imgBadge = view.findViewById(R.id.image_badge);
            tvTitle = view.findViewById(R.id.tv_title);
            tvAwarded = view.findViewById(R.id.tv_awarded);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the position at click time rather than at bind time; entries with id -1 do
            // nothing when tapped.
            if (badgeList.get(getAdapterPosition()).getId() != -1) {
                Intent intent = new Intent(context, Activity_AwardBadge.class);
                intent.putExtra("badgeId", badgeList.get(getAdapterPosition()).getId());
                intent.putExtra("userId", userId);
                intent.putExtra("awardRevokeBadgeMode", false);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // For the -1 entry, only the local default drawable is loaded and the count is hidden; the
        // name is still set below.
        if (badgeList.get(position).getId() == -1) {
            Picasso.get().load(R.drawable.post_default_badge_image).into(holder.imgBadge);
            holder.tvAwarded.setVisibility(View.GONE);
        } else {
            Picasso.get().load(badgeList.get(position).getPhoto()).placeholder(R.drawable.post_default_badge_image).into(holder.imgBadge);
            // The count is compared as a string; e.g. "3" shows "×3" and "1" hides the view, while
            // the text is set either way.
            holder.tvAwarded.setVisibility(badgeList.get(position).getAwarded().equals("1") ? View.GONE : View.VISIBLE);
            holder.tvAwarded.setText("\u00d7" + badgeList.get(position).getAwarded());
        }
        holder.tvTitle.setText(badgeList.get(position).getName());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.badges_item, parent, false);
        return new MyViewHolder(view);
    }

    Adapter_Horizontal(List<S_Badge> badgeList, Context context, long userId) {
        this.badgeList = badgeList;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public int getItemCount() {
        return badgeList.size();
    }
}
