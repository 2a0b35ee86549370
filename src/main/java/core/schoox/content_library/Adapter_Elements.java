/*
 * Binds S_LibraryElement items into content_cell rows for a list, with an optional upload-status
 * header row before them. The listener supplies the completed and processing upload counts.
 * getCount, getItemViewType and getView each read these counts, so element positions shift by one
 * whenever the header exists. Row widgets are looked up once per inflated cell in bindViewHolder,
 * and each getView rebinds one element into that recycled cell. Taps and button presses report
 * back through the listener. The text stored by setSearchQuery is read while tag chips are built,
 * to mark the chip matching the active filter.
 */
package core.schoox.content_library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * getView and getCount read the elements field rather than the list passed to super, so
 * setElements changes which items are counted and drawn.
 */
public class Adapter_Elements extends ArrayAdapter<S_LibraryElement> {
    /**
     * Current search text, which may start with "tag:". It is compared with each tag so the chip
     * for the active filter is drawn as checked.
     */
    private String searchQuery;

    /**
     * Host callbacks. getCompleted and getProcessing are polled on every getCount, getItemViewType
     * and getView call, so their return values decide whether the header row exists.
     */
    public interface OnAdapterElementsHeaderInteraction{
        void onHeaderPressed();

        void onPlayablePressed(int position);

        void onElementPressed(int position);

        int getCompleted();

        int getProcessing();

        void onFavoriteToggle(S_LibraryElement element);

        void onTagSelected(String query);

        void onDelete(S_LibraryElement element);

        void onApproveReject(S_LibraryElement element, boolean approve);

        void onDeletePermanently(S_LibraryElement element);
    }
    private Application_Schoox application;
    private LayoutInflater inflator;
    private Activity context;
    private List<S_LibraryElement> elements;
    /**
     * autoPlay asks for one automatic click on a bound row, and autoPlayInitialized records that
     * the click already happened. Only one click fires until setAutoPlayData clears the flag.
     */
    private boolean autoPlay=false;
    private boolean autoPlayInitialized=false;
    private OnAdapterElementsHeaderInteraction listener;
    /**
     * When true, the delete row, the tag chips and the favourite control are hidden for every
     * element.
     */
    private boolean isSingle;
    private boolean isInsideAcademy;
    private Adapter_Elements thisAdapter;
    public Adapter_Elements(Activity context, int textViewResourceId, List<S_LibraryElement> elements, boolean isSingle, OnAdapterElementsHeaderInteraction listener) {
        super(context, textViewResourceId, elements);
        this.context = context;
        this.elements = elements;
        inflator = LayoutInflater.from(context);
        // The cast requires the activity's Application to be an Application_Schoox; any other
        // Application class throws ClassCastException here.
        this.application = (Application_Schoox) context.getApplication();
        this.listener = listener;
        thisAdapter=this;
        isInsideAcademy=!application.getCurrentAcademy().isMeInSchoox();
        this.isSingle=isSingle;
    }
    /**
     * Only swaps the reference. Observers are not notified, so the list redraws only when
     * notifyDataSetChanged is called elsewhere.
     */
    public void setElements(List<S_LibraryElement> elements) {
        this.elements = elements;
    }

    /**
     * Calling with b true and init false arms a single automatic click on the next element row
     * that getView binds.
     */
    public void setAutoPlayData(boolean b, boolean init) {
        this.autoPlay=b;
        this.autoPlayInitialized =init;
    }
    public List<S_LibraryElement> getElements() {
        return elements;
    }

    // An extra header row is shown while there are completed or processing uploads
    @Override
    public int getCount() {
        // Worked cases: 5 elements with completed 2 and processing 0 give 6 rows; no elements with
        // processing 1 give 1 row, the header alone; both counts at 0 give just the list size.
        // Without a listener no header can exist, and a null list counts as 0.
        if (listener==null){
            return (elements==null)?0:elements.size();
        }
        if (elements.size()==0&&(listener.getCompleted()>0||listener.getProcessing()>0)){
            return 1;
        }
        if (listener.getCompleted()<=0&&listener.getProcessing()<=0){
            return elements.size();
        }
        return elements.size()+1;
    }
    /**
     * Called once per newly inflated cell. The click listeners read the ViewHolder from the
     * clicked view's tag, which getView refreshes on every bind, so a recycled cell reports the
     * index of the element it currently shows.
     */
    private ViewHolder bindViewHolder(View convertView){
        ViewHolder holder = new ViewHolder();
        holder.image = (CircleImageView) convertView.findViewById(R.id.image);
        holder.imagePlayable = (ImageView) convertView.findViewById(R.id.element_play_image);
        holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.log("playable pressed");
                if (listener!=null){
                    // The holder's position has already been shifted past the header in getView,
                    // so it indexes elements directly.
                    final ViewHolder vh=(ViewHolder) v.getTag();
                    listener.onPlayablePressed(vh.position);
                }
            }
        });
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.ratingLayout = (LinearLayout) convertView.findViewById(R.id.rating_layout);
        holder.ratingTitle = (TextView) convertView.findViewById(R.id.rating_title);
        holder.ratingIcon = (ImageView) convertView.findViewById(R.id.rating_icon);
        holder.firstTarget=(View) convertView.findViewById(R.id.relative_root);
        holder.firstTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.log("first target pressed");
                if (listener!=null){
                    final ViewHolder vh=(ViewHolder) v.getTag();
                    listener.onElementPressed(vh.position);
                }
            }
        });
        holder.typeIconLayout = (RelativeLayout) convertView.findViewById(R.id.type_icon_layout);
        holder.typeIcon = (ImageView) convertView.findViewById(R.id.type_icon);
        holder.providerIcon=(ImageView) convertView.findViewById(R.id.provider_icon);
        holder.favoriteIcon=(ImageView) convertView.findViewById(R.id.favorite_icon);
        holder.favoriteRelative=(RelativeLayout) convertView.findViewById(R.id.favorite_relative);
        holder.deleteLayout=(RelativeLayout) convertView.findViewById(R.id.delete_layout);
        holder.deleteButton=(Button) convertView.findViewById(R.id.delete_button);
        holder.buttonsPending=(RelativeLayout) convertView.findViewById(R.id.buttons_pending);
        holder.buttonsDelete=(RelativeLayout) convertView.findViewById(R.id.buttons_deleted);
        holder.approveButton=(Button) convertView.findViewById(R.id.approve_button);
        holder.rejectDeleteButton=(Button) convertView.findViewById(R.id.reject_delete_button);
        holder.deletePermanentlyButton=(Button) convertView.findViewById(R.id.delete_permanently_button);
        holder.tagsChipGroup=(ChipGroup) convertView.findViewById(R.id.tags_chip_group);
        return holder;
    }
    /**
     * Caches a cell's child views. position is the index into elements, excluding the header, of
     * the element currently bound to the cell.
     */
    protected class ViewHolder{
        CircleImageView image;
        TextView title;
        LinearLayout ratingLayout;
        TextView ratingTitle;
        ImageView ratingIcon;
        RelativeLayout typeIconLayout;
        RelativeLayout deleteLayout;
        Button deleteButton;
        ImageView typeIcon;
        ImageView imagePlayable;
        ImageView providerIcon;
        ImageView favoriteIcon;
        RelativeLayout favoriteRelative;
        RelativeLayout imageLayout;
        int position;
        Button approveButton;
        Button rejectDeleteButton;
        Button deletePermanentlyButton;
        ChipGroup tagsChipGroup;
        RelativeLayout buttonsPending;
        RelativeLayout buttonsDelete;

        View firstTarget;

    }
    @Override
    public int getViewTypeCount() {
        // Two row kinds: type 0 for element cells and type 1 for the upload header. The list hands
        // back a recycled convertView only of the same type.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 1 only for position 0 while either count is positive; every other position, and
        // every row without a listener, is type 0.
        return (listener==null)?0:((position==0)?(listener.getCompleted()>0||listener.getProcessing()>0)?1:0:0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The counts are read once at the top, so the header decision and the position shift below
        // agree within this call.
        final int completed=(listener==null)?0:listener.getCompleted();
        final int processing=(listener==null)?0:listener.getProcessing();
        if(getItemViewType(position)==1){
            // The header is inflated anew on each call, and convertView is ignored for it.
            View v=inflator.inflate(R.layout.library_upload_status,null);
            LinearLayout savedContents=(LinearLayout)v.findViewById(R.id.saved_contents);
            LinearLayout processContents=(LinearLayout)v.findViewById(R.id.process_contents);
            TextView savedTitle=(TextView)v.findViewById(R.id.saved_title);
            TextView processTitle=(TextView)v.findViewById(R.id.process_title);
            Button viewProcessButton=(Button)v.findViewById(R.id.view_process_contents);
            viewProcessButton.setText(Utils.getMobileText("View"));
            // Example: completed 3 formats "%d new files are ready" into "3 new files are ready",
            // while exactly 1 uses the fixed singular text; the processing title follows the same
            // pattern.
            if(completed>0){
                if(completed==1){
                    savedTitle.setText(Utils.getMobileText("1 new file is ready"));
                }else{
                    savedTitle.setText(String.format(Utils.getMobileText("%d new files are ready"),completed));
                }
            }if(processing>0){
                if(processing==1){
                    processTitle.setText(Utils.getMobileText("1 file is in process"));
                }else{
                    processTitle.setText(String.format(Utils.getMobileText("%d files are in process"),processing));
                }
            }
            // There is no branch for both counts at 0, because the header type is chosen only when
            // at least one is positive.
            if (completed>0&&processing>0){
                savedContents.setVisibility(View.VISIBLE);
                processContents.setVisibility(View.VISIBLE);
            }else if(completed>0){
                savedContents.setVisibility(View.VISIBLE);
                processContents.setVisibility(View.GONE);
            }else if(processing>0){
                savedContents.setVisibility(View.GONE);
                processContents.setVisibility(View.VISIBLE);
            }
            viewProcessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onHeaderPressed();
                    }
                }
            });
            return v;
        }else{
            // Skips the header. With a header present, list position 1 maps to elements.get(0).
            if(completed>0||processing>0){
                position-=1;
            }

            View v=convertView;
            if (v==null){
                v=inflator.inflate(R.layout.content_cell, null);
                ViewHolder h=bindViewHolder(v);
                v.setTag(h);
            }
            final ViewHolder holder=(ViewHolder) v.getTag();
            // Stored so the listeners attached in bindViewHolder report this element's index.
            holder.position=position;
            final S_LibraryElement tempElement=elements.get(position);
            // Picasso loads the image asynchronously into the recycled view, showing the default
            // library image while loading and on failure.
            Picasso.get().load(tempElement.getImage()).placeholder(R.drawable.library_default_image).error(R.drawable.library_default_image).into(holder.image);
            holder.title.setText(tempElement.getTitle());
            if (tempElement.isPlayable()){
                holder.imagePlayable.setVisibility(View.VISIBLE);
                // A view class containing "video" gets the play_s background unless
                // Utils.getApplication returns 19. Other playable elements keep the play view
                // visible with a transparent background.
                if (tempElement.getViewClass().toLowerCase().contains("video")&&Utils.getApplication(context)!=19) {
                    holder.imagePlayable.setBackground(ContextCompat.getDrawable(context,R.drawable.play_s));
                }else{
                    holder.imagePlayable.setBackground(ContextCompat.getDrawable(context,R.color.transparent_background));
                }
            }else{
                holder.imagePlayable.setVisibility(View.GONE);
            }
            // The rating row is shown only when rating is allowed and the average is above 0. For
            // example, 4.5 renders "Average Rating: 4.5".
            if (tempElement.isCanRate()){
                if (tempElement.getRating()>0){
                    holder.ratingLayout.setVisibility(View.VISIBLE);
                    holder.ratingTitle.setText(String.format(Utils.getMobileText("Average Rating: %s"),tempElement.getRating()));
                    holder.ratingIcon.setBackground(ContextCompat.getDrawable(context,R.drawable.rating_star));
                }else{
                    holder.ratingLayout.setVisibility(View.GONE);
                }
            }else{
                holder.ratingLayout.setVisibility(View.GONE);
            }
            // Pending and deleted elements show their own button groups further down, so the plain
            // delete row is hidden for them and in single mode. Otherwise it appears only for
            // editable elements.
            if (isSingle||tempElement.isPending()||tempElement.isDeleted()){
                holder.deleteLayout.setVisibility(View.GONE);
            }else{
                if (tempElement.isEditable()){
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                    holder.deleteButton.setText(Utils.getMobileText("Delete"));
                }else{
                    holder.deleteLayout.setVisibility(View.GONE);
                }
            }
            Utils.log("provider:"+tempElement.getProviderName()+",viewClass:"+tempElement.getViewClass()+",providerCode:"+tempElement.getProviderCode()+",viewTarget:"+tempElement.getViewTarget()+",sprites:"+tempElement.getSprite()+",fileExtension:"+tempElement.getFileExtension());
            // Icon priority: the provider icon URL first, then a file-type icon for any extension
            // except zip, otherwise no icon. Each branch sets both visibilities, so a recycled
            // cell never keeps the previous element's icon.
            if(tempElement.getProviderIconUrl()!=null){
                holder.typeIconLayout.setVisibility(View.GONE);
                holder.providerIcon.setVisibility(View.VISIBLE);
                Picasso.get().load(tempElement.getProviderIconUrl()).into(holder.providerIcon);
            }else if(tempElement.getFileExtension()!=null){
                if(tempElement.getFileExtension().equalsIgnoreCase("zip")){
                    holder.typeIconLayout.setVisibility(View.GONE);
                    holder.providerIcon.setVisibility(View.GONE);
                }else{
                    holder.typeIconLayout.setVisibility(View.VISIBLE);
                    holder.providerIcon.setVisibility(View.GONE);
                    holder.typeIcon.setImageResource(tempElement.getTypeIconResourceId());
                }

            }else{
                holder.typeIconLayout.setVisibility(View.GONE);
                holder.providerIcon.setVisibility(View.GONE);
            }

            ArrayList<String> tags=tempElement.getTags();
            // Chips are rebuilt on every bind, and removeAllViews drops the chips left by the
            // element previously shown in this cell.
            if (!isSingle&&!tags.isEmpty()&&tempElement.showTags()){
                holder.tagsChipGroup.removeAllViews();
                holder.tagsChipGroup.setVisibility(View.VISIBLE);
                String search=searchQuery;
                // Strips the prefix so a search of "tag:safety" matches a chip reading "Safety",
                // since the comparison ignores case.
                if(search.contains("tag:")){
                    search=search.replace("tag:","");
                }
                for(String t:tags){
                    Chip chipOnline = (Chip) inflator.inflate(R.layout.single_chip_layout, holder.tagsChipGroup, false);
                    chipOnline.setChipIcon(null);
                    chipOnline.setCheckedIcon(null);
                    chipOnline.setCheckable(true);
                    chipOnline.setText(t);
                    chipOnline.setTag(t);
                    if (t.equalsIgnoreCase(search)){
                        chipOnline.setChecked(true);
                        chipOnline.setCheckable(true);
                        chipOnline.setTextColor(ContextCompat.getColor(context,R.color.white));
                    }
                    // Tapping the chip that already matches the filter sends an empty query, which
                    // clears it. Any other chip sends "tag:" followed by its text.
                    final String filter=search;
                    chipOnline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String query=v.getTag().toString();
                            if (filter.equalsIgnoreCase(query)){
                                listener.onTagSelected("");
                            }else{
                                listener.onTagSelected("tag:"+query);
                            }
                        }
                    });
                    holder.tagsChipGroup.addView(chipOnline);
                    // Caps the group at 10 chips. The loop stops right after the tenth is added,
                    // and later tags are not shown.
                    if (holder.tagsChipGroup.getChildCount()==10){
                        break;
                    }
                }
            }else{
                holder.tagsChipGroup.setVisibility(View.GONE);
            }

            // The holder is re-attached on every bind, so the click listeners from bindViewHolder
            // find the current position.
            holder.firstTarget.setTag(holder);
            holder.imageLayout.setTag(holder);
            // INVISIBLE, unlike GONE, keeps the favourite area's layout space, so the cell does
            // not shift when the control is hidden.
            if(isSingle||!tempElement.isCanFavorite()){
                holder.favoriteRelative.setVisibility(View.INVISIBLE);
            }else{
                holder.favoriteRelative.setVisibility(View.VISIBLE);
                holder.favoriteIcon.setBackground(ContextCompat.getDrawable(context,(tempElement.isFavorite())?R.drawable.favorite_red:R.drawable.favorite_outline_grey));
            }
            // These listeners are re-created on each bind and capture tempElement, so a recycled
            // cell's buttons act on the element it now shows.
            holder.favoriteRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFavoriteToggle(tempElement);
                }
            });
            // Reset to GONE before the state check, so a cell last used for a pending element does
            // not keep its approve and reject buttons. The deleted-state group below follows the
            // same rule.
            holder.buttonsPending.setVisibility(View.GONE);
            if (tempElement.isPending()){
                holder.buttonsPending.setVisibility(View.VISIBLE);
                holder.approveButton.setText(Utils.getMobileText("Approve"));
                holder.rejectDeleteButton.setText(Utils.getMobileText("Reject and Delete"));
            }
            holder.buttonsDelete.setVisibility(View.GONE);
            if (tempElement.isDeleted()){
                holder.buttonsDelete.setVisibility(View.VISIBLE);
                holder.deletePermanentlyButton.setText(Utils.getMobileText("Delete Permanently"));
            }
            holder.approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onApproveReject(tempElement,true);
                }
            });
            holder.rejectDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onApproveReject(tempElement,false);
                }
            });
            holder.deletePermanentlyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeletePermanently(tempElement);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(tempElement);
                }
            });
            // Clicks the first element row bound after arming, using the same listener as a tap,
            // so onElementPressed receives that row's position. The flag stops later binds from
            // repeating the click.
            if (autoPlay&&!autoPlayInitialized){
                autoPlayInitialized=true;
                holder.firstTarget.performClick();
            }
            return v;
        }
    }

    /**
     * Stored only. The new query affects tag chips the next time rows are bound, and does not
     * trigger a redraw by itself.
     */
    public void setSearchQuery(String text) {
        this.searchQuery=text;
    }
}
