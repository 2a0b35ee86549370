/*
 * Lists the chosen members with their photo and name, and opens a member's profile when the photo
 * is tapped. setData replaces the list and redraws. Each bind loads the photo with Picasso or
 * falls back to a placeholder image.
 */
package core.schoox.assignments.metrics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;

import java.util.ArrayList;

public class Adapter_SelectedPeople extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* Data */
    private ArrayList<S_AcadMember> selectedPeople = new ArrayList<>();

    public void setData(ArrayList<S_AcadMember> selectedPeople) {
        this.selectedPeople = selectedPeople;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selected_people, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            S_AcadMember selectedPeople = this.selectedPeople.get(position);
            viewHolder.txUserName.setText(selectedPeople.getName());
            Context context = viewHolder.itemView.getContext();
            // A null or empty photo address takes the placeholder path; otherwise a failed load
            // also shows the placeholder through error().
            if (selectedPeople.getProfilePhoto() != null && !"".equalsIgnoreCase(selectedPeople.getProfilePhoto())) {
                Picasso.get().load(selectedPeople.getProfilePhoto()).error(R.drawable.no_user_image).into(viewHolder.userImage);
            } else {
                // Cancelling matters on a recycled view, since a load still pending for its
                // earlier member would otherwise replace the placeholder later.
                Picasso.get().cancelRequest(viewHolder.userImage);
                viewHolder.userImage.setImageResource(R.drawable.no_user_image);
            }

            // The member is stored on the image so the tap opens the profile of the member the row
            // now shows, not the one it was created for.
            viewHolder.userImage.setTag(selectedPeople);
            viewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    S_AcadMember member = (S_AcadMember) v.getTag();
                    Utils_Profile.goToProfile(v.getContext(), member.getUserId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per member and no loader row.
        return selectedPeople.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView userImage;
        private TextView txUserName;


        public ViewHolder(View itemView) {
            super(itemView);
            userImage=itemView.findViewById(R.id.user_image);
            txUserName=itemView.findViewById(R.id.tx_user_name);

        }
    }
}
