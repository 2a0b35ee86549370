/*
 * Lists up to ten mention suggestions, each with an avatar and full name, and reports the tapped
 * one to an ActionListener. setData supplies the list, the listener and the showAbove layout flag
 * together, then redraws. Until it is called, the list is empty and no rows exist.
 */
package core.schoox.wall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_Mentions extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ActionListener listener;
    private boolean showAbove;

    private ArrayList<S_Mention> mentions = new ArrayList<>();
    private static final int MENTIONS_LIST_SIZE = 10;

    @Override
    public int getItemCount() {
        // Caps the rows shown: 25 matches give 10 rows, 3 give 3. Only the first ten list entries
        // are ever bound.
        return Math.min(mentions.size(), MENTIONS_LIST_SIZE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            S_Mention mention = mentions.get(position);
            // A URL that sanitizes to null shows the default avatar directly. Otherwise Picasso
            // loads it and falls back to the same image on error.
            if (Utils.sanitizeString(mention.getImageUrl()) != null) {
                Picasso.get().load(mention.getImageUrl()).error(R.drawable.no_user_image).into(viewHolder.getImage());
            } else {
                viewHolder.getImage().setImageResource(R.drawable.no_user_image);
            }

            // When showAbove is false, the first whitespace character becomes a line break, so
            // "Ana Lopez" shows as Ana over Lopez. A name with no whitespace is unchanged.
            if (showAbove) {
                viewHolder.getName().setText(mention.getFullName());
            } else {
                viewHolder.getName().setText(mention.getFullName().replaceFirst("\\s", "\n"));
            }

            // The position is stored in the tag and read back on click to pick the mention from
            // the current list.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMentionSelected(mentions.get((int) view.getTag()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mention_item, null);
        return new ViewHolder(view);
    }

    public void setData(Context context, ArrayList<S_Mention> mentions, boolean showAbove, ActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.showAbove = showAbove;
        this.mentions = mentions;

        notifyDataSetChanged();
    }


    public interface ActionListener {
        void onMentionSelected(S_Mention mention);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (RoundedImageView) itemView.findViewById(R.id.user_image);
            name = itemView.findViewById(R.id.user_name);
        }

        private RoundedImageView getImage() {
            return image;
        }

        private TextView getName() {
            return name;
        }
    }
}
