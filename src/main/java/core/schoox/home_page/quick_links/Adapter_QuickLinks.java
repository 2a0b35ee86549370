/*
 * Shows quick links as cells in a RecyclerView. Each bound row gets an icon chosen from the link's
 * internal URL key, the link's title, and a title colour chosen by the application number. Each
 * row also stores its S_QuickLink as the view's tag. One shared click listener reads that tag back
 * and hands the link to the ActionListener given at construction. The list passed in is kept as
 * given, so getItemCount follows it directly.
 */
package core.schoox.home_page.quick_links;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_QuickLinks extends RecyclerView.Adapter<Adapter_QuickLinks.ViewHolder_QuickLinks> {

    /**
     * Only one view type exists, so every position reports ITEM and onCreateViewHolder never looks
     * at viewType.
     */
    private static final int ITEM = 0;

    private Context context;
    private List<S_QuickLink> quickLinksList;
    private ActionListener actionListener;

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    /**
     * One listener instance serves all rows. actionListener is read at click time, so a listener
     * replaced through setActionListener also applies to rows already bound, and it must be
     * non-null by then. Rows whose tag is null are ignored.
     */
    private View.OnClickListener quickLinkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            S_QuickLink quickLink = (S_QuickLink) view.getTag();
            if (quickLink != null) {
                actionListener.onQuickLink(quickLink);
            }
        }
    };

    public class ViewHolder_QuickLinks extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleTextView;

        public ViewHolder_QuickLinks(View v) {
            super(v);
            this.imageView = (ImageView) v.findViewById(R.id.image_view);
            this.titleTextView = (TextView) v.findViewById(R.id.title_text_view);
        }
    }

    public ViewHolder_QuickLinks onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.row_hp_quick_links, parent, false);
        return new ViewHolder_QuickLinks(view);
    }

    public void onBindViewHolder(ViewHolder_QuickLinks holder, int position) {
        S_QuickLink quickLink = quickLinksList.get(position);
        String title = quickLink.getTitle();
        // Switching on a String requires a non-null key; links built by S_QuickLink.fromJSON
        // always have one because it reads the key with optString. The cases here mirror
        // Fragment_QuickLinks.onQuickLink, so a row's icon matches where a tap on it leads.
        switch (quickLink.getInternalUrl()) {
            case "help":
                holder.imageView
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.help_icon_copy));
                break;
            // COURSES
            case "my-training":
            case "courses":
            case "course":
                holder.imageView
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.courses_icon_hp));
                break;

            //CURRICULUA
            case "start":
                // "start" shows the curriculum icon only when the full URL mentions tpId, the key
                // showCurriculum needs. Otherwise it shows the generic link icon, which matches
                // the fragment opening such a link externally.
                if (quickLink.getUrl().contains("tpId")){
                    holder.imageView
                            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.curriculum_icon_quick_links));
                } else {
                    holder.imageView
                            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perma_link_icon_phone));
                }
                break;

            case "curriculum":
                holder.imageView
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.curriculum_icon_quick_links));
                break;

            //LIBRARY
            case "library":
            case "library-item":
            case "library-category":
            case "my-content":
                holder.imageView
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.content_quick_icon));
                break;


            //WALL
            case "wall":
            case "new":
                holder.imageView
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.all_feeds_copy));
                break;
            case "reporting":
                holder.imageView
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.infographics_icon));
                break;

            // "empty" and any key not listed above get the generic link icon. On tap, "empty" does
            // nothing, while unlisted keys are opened externally.
            case "empty":
            default:
                holder.imageView
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perma_link_icon_phone));
                break;
        }
        holder.titleTextView.setText(title);
        // Application number 6 gets the pathwayRed title colour and every other value gets
        // grey_text. The colour is set on every bind because recycled rows keep the previous
        // colour.
        if (Utils.getApplication(Application_Schoox.getInstance()) == 6)
            holder.titleTextView.setTextColor(ContextCompat.getColor(context, R.color.pathwayRed));
        else
            holder.titleTextView.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        // The tag is what quickLinkOnClickListener reads, so it is reset on each bind; a recycled
        // row would otherwise carry the previous link.
        holder.itemView.setTag(quickLink);
        holder.itemView.setOnClickListener(quickLinkOnClickListener);

    }


    public ActionListener getActionListener() {
        return actionListener;
    }

    public Adapter_QuickLinks(Context context, List<S_QuickLink> quickLinksList, ActionListener actionListener) {
        this.context = context;
        this.quickLinksList = quickLinksList;
        this.actionListener = actionListener;
    }

    public int getItemCount() {
        return quickLinksList.size();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Package-private callback, implemented here by Fragment_QuickLinks, which passes itself to
     * the adapter.
     */
    interface ActionListener {
        void onQuickLink(S_QuickLink link);
    }
}
