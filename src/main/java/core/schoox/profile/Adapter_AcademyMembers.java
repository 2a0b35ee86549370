/*
 * Binds a list of people into rows that show a round profile photo and the person's first name. A
 * tap on a row passes that person, plus the isFriends flag given at construction, to
 * ActionListener. The list is held by reference, so the owner must change it and notify the
 * adapter for new rows to appear.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;

import java.util.List;

public class Adapter_AcademyMembers extends RecyclerView.Adapter<Adapter_AcademyMembers.ViewHolder>  {

    private ActionListener listener;
    private List<S_Person> items;
    private boolean isFriends;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        final S_Person person = items.get(position);
        // The placeholder shows while the photo loads and also when no image is available.
        Picasso.get().load(person.getPhoto()).placeholder(R.drawable.no_user_image).into(holder.profilePicture);
        holder.memberName.setText(person.getFirstName());
        // A new click listener is attached on every bind so it captures the person now bound to
        // this recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMemberClicked(person, isFriends);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.row_profile_member, parent, false);

        return new ViewHolder(itemView);
    }

    Adapter_AcademyMembers(ActionListener listener, List<S_Person> items, boolean isFriends){
        this.listener = listener;
        this.items = items;
        this.isFriends = isFriends;
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    interface ActionListener{
        void onMemberClicked(S_Person person, boolean isFriends);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView profilePicture;
        private TextView memberName;

        ViewHolder(View itemView) {
            super(itemView);
            profilePicture = itemView.findViewById(R.id.img_profile_picture);
            memberName = itemView.findViewById(R.id.tv_member_name);
        }
    }
}
