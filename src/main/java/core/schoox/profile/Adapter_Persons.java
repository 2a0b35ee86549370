/*
 * Lists S_Person rows, each showing a full name and a circular photo loaded with Picasso. Tapping
 * a row opens that person's profile through Utils_Profile.goToProfile. The context is captured
 * from the parent in onCreateViewHolder and used later by the image callback and the click
 * handler. This relies on RecyclerView creating a holder before binding it.
 */
package core.schoox.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.ArrayList;

public class Adapter_Persons extends RecyclerView.Adapter {

    /**
     * Holds the row_person views. root is the tap target and carries the person's id as its tag.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        TextView       tvName;
        RoundedImageView profileImageView;

        ViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            profileImageView = (RoundedImageView) itemView.findViewById(R.id.profile_image);
        }
    }

    /**
     * Set in onCreateViewHolder rather than in the constructor, so it is only available once a
     * holder has been created.
     */
    private Context context;

    private ArrayList<S_Person> persons;

    Adapter_Persons(ArrayList<S_Person> persons) {

        this.persons = persons;
    }

    @Override
    public int getItemCount() {

        return persons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolder   holder = (ViewHolder) viewHolder;
        final S_Person person = persons.get(position);

        // The first and last names are joined with a single space, so "A" and "B" give "A B".
        holder.tvName.setText(String
                .format("%s %s", person.getFirstName(), person.getLastName()));

        // The placeholder shows while the photo loads and the error image shows if it fails.
        // onError also sets that image directly on the view.
        Picasso.get().load(person.getPhoto())
                .placeholder(R.drawable.no_user_image)
                .error(R.drawable.no_user_image)
                .into(holder.profileImageView, new Callback() {
                    @Override
                    public void onError(Exception e) {

                        holder.profileImageView.setImageResource(R.drawable.no_user_image);
                    }

                    @Override
                    public void onSuccess() {

                        // After a successful load, the bitmap is read back from the view, which
                        // assumes Picasso set a BitmapDrawable. It is then rewrapped as a circular
                        // drawable. For a 200x120 bitmap, the corner radius becomes max(200, 120)
                        // / 2 = 100.
                        Bitmap bitmap = ((BitmapDrawable) holder.profileImageView.getDrawable())
                                .getBitmap();
                        RoundedBitmapDrawable imageDrawable =
                                RoundedBitmapDrawableFactory.create(context
                                .getResources(), bitmap);

                        imageDrawable.setCircular(true);
                        imageDrawable.setCornerRadius(Math
                                .max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                        holder.profileImageView.setImageDrawable(imageDrawable);
                    }
                });

        // The click handler reads the id back from the tag rather than capturing the person, so
        // the tag must hold a Long.
        holder.root.setTag(person.getId());
        holder.root.setOnClickListener(view -> Utils_Profile
                .goToProfile(context, ((Long) view.getTag())));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_person,
                parent, false);

        return new ViewHolder(view);
    }
}
