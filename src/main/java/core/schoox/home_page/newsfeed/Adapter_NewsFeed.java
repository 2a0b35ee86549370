/*
 * Turns each S_NewsFeed of a list into a row showing the poster's photo and name, the header, an
 * optional title and description, and an icon taken either from an icon class or from a thumbnail
 * URL. Rows are recycled, so every bind resets each view it touches. The bound item is stored as
 * the row's tag. One shared click listener reads it back and hands it to the ActionListener, which
 * Fragment_NewsFeed implements to open the post.
 */
package core.schoox.home_page.newsfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.S_GameBadge;
import core.schoox.utils.Utils;

import java.util.List;

/************************************************************************************************
 * A {@link RecyclerView.Adapter} adapter class that holds list of
 * {@link S_NewsFeed}s
 ***********************************************************************************************/
public class Adapter_NewsFeed extends RecyclerView.Adapter<Adapter_NewsFeed.ViewHolder_NewsFeed>
{
    private Context    context;
    /**
     * Kept by reference, not copied: getItemCount and onBindViewHolder both read this same list.
     */
    private List<S_NewsFeed> newsFeedList;
    private ActionListener actionListener;

    public Adapter_NewsFeed(Context context, List<S_NewsFeed> newsFeedList, ActionListener actionListener)
    {
        this.context = context;
        this.newsFeedList = newsFeedList;
        this.actionListener = actionListener;
    }

    @Override
    public ViewHolder_NewsFeed onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View v = LayoutInflater.from(context).inflate(R.layout.row_hp_news_feed, parent, false);
        ViewHolder_NewsFeed vhMain = new ViewHolder_NewsFeed(v);
        return vhMain;
    }

    @Override
    public void onBindViewHolder(ViewHolder_NewsFeed holder, int position)
    {
        S_NewsFeed newsFeed = newsFeedList.get(position);

        Picasso.get()
                .load(newsFeed.getUserPhoto())
                .placeholder(R.drawable.no_user_image)
                .into(holder.userImage);

        holder.userName.setText(newsFeed.getUser());
        Utils.addUrlEnabledMessage(holder.actionText, newsFeed.getHeader());

        // A recycled holder keeps the previous row's text, so a null title or description must
        // clear the view rather than leave it as it was.
        if(newsFeed.getTitle() != null)
            Utils.addUrlEnabledMessage(holder.title, newsFeed.getTitle());
        else
            holder.title.setText("");
        if(newsFeed.getDescription() != null)
            Utils.addUrlEnabledMessage(holder.details, newsFeed.getDescription());
        else
            holder.details.setText("");

        // Any pending Picasso load on this recycled ImageView is cancelled first, so a thumbnail
        // requested for an earlier row cannot land here later. The icon class wins over the
        // thumbnail, and with neither the image is cleared.
        Picasso.get().cancelRequest(holder.icon);
        if(newsFeed.getIconClass() != null)
            holder.icon.setImageResource(S_GameBadge.matchIcon(newsFeed.getIconClass(), false));
        else if(!newsFeed.getThumb().isEmpty())
            Picasso.get().load(newsFeed.getThumb()).error(R.drawable.all_feeds_copy_2).into(holder.icon);
        else
            holder.icon.setImageDrawable(null);

        // Visibility is set on every bind for the same recycling reason; a hidden icon still has
        // its image set above.
        holder.icon.setVisibility(newsFeed.isHideImage() ? View.GONE : View.VISIBLE);
        holder.title.setVisibility(newsFeed.isHideTitle() ? View.GONE : View.VISIBLE);

        // Storing the item as the tag lets the single newsFeedClickListener serve every row
        // without keeping a position.
        holder.itemView.setTag(newsFeed);
        holder.itemView.setOnClickListener(newsFeedClickListener);
    }


    @Override
    public int getItemCount()
    {
        return newsFeedList.size();
    }

    View.OnClickListener newsFeedClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A view with no tag is ignored instead of passing null to the listener.
            S_NewsFeed newsFeed = (S_NewsFeed) v.getTag();
            if(newsFeed != null)
                Adapter_NewsFeed.this.actionListener.onNewsFeedOpen(newsFeed);
        }
    };

    public class ViewHolder_NewsFeed extends RecyclerView.ViewHolder
    {
        ImageView userImage;
        TextView userName;
        TextView actionText;
        ImageView icon;
        TextView title;
        TextView details;
        int position;

        public ViewHolder_NewsFeed(View itemView)
        {
            super(itemView);
            userImage = (ImageView)     itemView.findViewById(R.id.user_image);
            userName = (TextView)       itemView.findViewById(R.id.user_name);
            actionText = (TextView)     itemView.findViewById(R.id.action_text);
            icon = (ImageView)          itemView.findViewById(R.id.icon);
            title = (TextView)          itemView.findViewById(R.id.tv_title);
            details = (TextView)        itemView.findViewById(R.id.tv_details);
        }
    }

    interface ActionListener
    {
        void onNewsFeedOpen(S_NewsFeed newsFeed);
    }

}
