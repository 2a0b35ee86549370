/*
 * Binds library elements into selectable rows for adding lectures, with an upload-status header at
 * row 0 while the listener reports completed or processing items. getCount, getItemViewType and
 * getView all read those listener counts, so while the header shows, every element sits one row
 * lower. Each row's ViewHolder is stored in the row's tag and in the tags of its two clickable
 * children, and the click handlers read the element index from that holder, which getView
 * refreshes on every bind. Selection lives on the S_LibraryElement objects themselves; the
 * checkbox toggles it and reports the new state through onMenuPressed.
 */
package core.schoox.course_card;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_ElementsAddLecture extends ArrayAdapter<S_LibraryElement> {
    private Activity context;
    private Application_Schoox application;

    private LayoutInflater inflator;
    private List<S_LibraryElement> elements;
    private OnAdapterElementsHeaderInteraction listener;
    /**
     * Set only in the constructor from the current academy; while true, the Private label stays
     * hidden for every element.
     */
    private boolean isInsideAcademy;

    private Adapter_ElementsAddLecture thisAdapter;


    /**
     * Caches a row's subviews. After getView runs, position holds the element index rather than
     * the row index, and click listeners read it back through the view tags.
     */
    protected class ViewHolder {
        ImageView image;
        TextView title;
        TextView privateLabel;
        TextView creator;
        TextView description;
        RelativeLayout categoryContainer;
        TextView categoryName;
        ImageView typeIcon;
        TextView typeName;
        ImageView timeIcon;
        TextView timeString;
        TextView sizeString;
        TextView viewsString;
        ImageView viewsIcon;
        LinearLayout detailsContainer;
        View firstTarget;
        ImageView imgSelected;
        View greenLine;
        FrameLayout selectedFrame;
        int position;
    }

    /**
     * Holds the element bound last; it is only used within a single getView call.
     */
    private S_LibraryElement tempElement;

    public Adapter_ElementsAddLecture(Activity context, int resource, List<S_LibraryElement> elements, OnAdapterElementsHeaderInteraction listener) {
        super(context, resource, elements);

        this.context = context;
        this.elements = elements;

        this.inflator = LayoutInflater.from(context);
        this.application = (Application_Schoox) context.getApplication();
        this.listener = listener;
        this.thisAdapter = this;
        isInsideAcademy = !application.getCurrentAcademy().isMeInSchoox();

    }


    private ViewHolder bindViewHolder(View v, int position) {
        ViewHolder holder = new ViewHolder();
        holder.image = v.findViewById(R.id.image);
        holder.title = v.findViewById(R.id.title);
        holder.firstTarget = v.findViewById(R.id.relative_root);
        // This first value is the row index p, but getView overwrites it with the element index
        // before the row is shown, so clicks never see it.
        holder.position = position;
        Utils.log(Integer.toString(position));
        holder.firstTarget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.log("first target pressed");
                if (listener != null) {
                    // The holder comes from the tag set at the end of getView, so the position is
                    // the one from the latest bind of this row.
                    ViewHolder holderOnClick = (ViewHolder) v.getTag();
                    int position = holderOnClick.position;
                    listener.onElementPressed(position);
                }
            }
        });
        holder.imgSelected = v.findViewById(R.id.img_selected);
        holder.imgSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ViewHolder onClickHolder = (ViewHolder) v.getTag();
                    int curPos = onClickHolder.position;
                    // Flips the element's own flag and updates this row's visuals directly,
                    // without notifying the adapter. getView applies the same flag-to-visual
                    // mapping on rebind, so both stay in step.
                    if(!elements.get(curPos).isSelected()){
                        holder.selectedFrame.setVisibility(View.VISIBLE);
                        holder.greenLine.setVisibility(View.VISIBLE);
                        elements.get(curPos).setSelected(true);
                        holder.imgSelected.setImageResource(R.drawable.exam_b_multiple_answers_checked);
                    }else{
                        holder.selectedFrame.setVisibility(View.GONE);
                        holder.greenLine.setVisibility(View.INVISIBLE);
                        elements.get(curPos).setSelected(false);
                        holder.imgSelected.setImageResource(R.drawable.exam_b_multiple_answers_unchecked);
                    }
                    // Sends the element index together with the state after the toggle, so the
                    // listener sees true when an element was just selected.
                    listener.onMenuPressed(curPos, elements.get(curPos).isSelected());
                }
            }
        });
        holder.privateLabel = v.findViewById(R.id.private_frame);
        holder.creator = v.findViewById(R.id.creator);
        holder.description = v.findViewById(R.id.description);
        holder.categoryContainer = v.findViewById(R.id.category_container);
        holder.categoryName = v.findViewById(R.id.category_name);
        holder.typeIcon = v.findViewById(R.id.type_icon);
        holder.typeName = v.findViewById(R.id.type_name);
        holder.timeIcon = v.findViewById(R.id.time_icon);
        holder.timeString = v.findViewById(R.id.time);
        holder.sizeString = v.findViewById(R.id.size);
        holder.viewsString = v.findViewById(R.id.views);
        holder.viewsIcon = v.findViewById(R.id.views_icon);
        holder.detailsContainer = v.findViewById(R.id.details_linear);
        holder.greenLine=v.findViewById(R.id.line2);
        holder.selectedFrame=v.findViewById(R.id.image_frame_overlay);

        return holder;
    }


    /**
     * Formats as [h:]m:ss, where only the seconds are zero-padded. For example, 3725 gives hours
     * 1, a remainder of 125, minutes 2 and sec 5, so "1:2:05". 59 gives "0:59", and the hours part
     * is dropped when it is zero.
     */
    private String stringFromSeconds(int seconds) {

        int hours;
        int minutes;
        int sec;
        hours = seconds / 60 / 60;
        seconds = seconds - hours * 3600;
        minutes = seconds / 60;
        sec = seconds - minutes * 60;
        String time = "";
        if (hours > 0) {
            time = time + hours + ":";
        }
        if(sec<10){
            time = time + minutes + ":0" + sec;

        }else{
            time = time + minutes + ":" + sec;

        }

        return time;
    }

    @Override
    public int getCount() {
        // Row 0 is the upload-status header while it shows, so the elements then take one row more.
        if (showsHeader()) {
            return elements.size() + 1;
        }
        return elements.size();
    }

    /**
     * The upload-status header shows while the listener reports completed or processing items.
     */
    private boolean showsHeader() {
        return listener != null && (listener.getCompleted() > 0 || listener.getProcessing() > 0);
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {

        // Both counts are read once per call, so the header decision, the header texts and the row
        // offset all use the same numbers.
        int countExams1 = 0;
        int countExams2 = 0;
        int currentPos;
        if (listener != null) {
            countExams1 = listener.getCompleted();
        }
        if (listener != null) {
            countExams2 = listener.getProcessing();
        }

        // When the listener reports any completed or processing items, row 0 is the upload-status
        // header and row p binds element p - 1. Otherwise row p binds element p.
        if ((countExams1 > 0) || (countExams2 > 0)) {
            currentPos = p - 1;
        } else {
            currentPos = p;
        }
        if (currentPos < 0) {
            // The header is inflated fresh on every call and never taken from convertView, because
            // its view type differs from the element rows.
            View header = inflator.inflate(R.layout.library_upload_status, null);
            ((TextView) header.findViewById(R.id.saved_title)).setText(countExams1 == 1 ? Utils.getMobileText("1 new file is ready") : String.format(Utils.getMobileText("%d new files are ready"), countExams1));
            ((TextView) header.findViewById(R.id.process_title)).setText(countExams2 == 1 ? Utils.getMobileText("1 file is in process") : String.format(Utils.getMobileText("%d files are in process"), countExams2));
            // Each half of the header hides when its count is zero. With 2 completed and 0
            // processing, only "2 new files are ready" shows.
            header.findViewById(R.id.saved_contents).setVisibility(countExams1 > 0 ? View.VISIBLE : View.GONE);
            header.findViewById(R.id.process_contents).setVisibility(countExams2 > 0 ? View.VISIBLE : View.GONE);
            Button viewProcessButton = header.findViewById(R.id.view_process_contents);
            viewProcessButton.setText(Utils.getMobileText("View"));
            viewProcessButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a null check, this click is still reachable only when the listener
                    // exists, because the header needs nonzero listener counts to appear.
                    listener.onHeaderPressed();
                }
            });
            return header;
        }
        View v;

        // A holder is built only for a new view. Recycled views keep the holder stored in their
        // tag, which works because the header is a view type of its own.
        if (convertView == null) {
            v = inflator.inflate(R.layout.row_add_lecture, null);
            v.setTag(bindViewHolder(v, p));

        } else {
            v = convertView;
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        // Both branches set every selection visual, because a recycled row may still show another
        // element's state.
        if(elements.get(currentPos).isSelected()){
            holder.selectedFrame.setVisibility(View.VISIBLE);
            holder.greenLine.setVisibility(View.VISIBLE);
            holder.imgSelected.setImageResource(R.drawable.exam_b_multiple_answers_checked);
        }else{
            holder.selectedFrame.setVisibility(View.GONE);
            holder.greenLine.setVisibility(View.INVISIBLE);
            holder.imgSelected.setImageResource(R.drawable.exam_b_multiple_answers_unchecked);
        }

        // Stores the element index, not the row index, so the click handlers can index elements
        // directly.
        holder.position = currentPos;
        tempElement = elements.get(currentPos);

        Picasso.get().load(tempElement.getImage()).placeholder(R.drawable.library_default_image).into(holder.image);
        holder.title.setText(tempElement.getTitle());
        holder.description.setText(tempElement.getDescription());
        // The creator line is filled only for a positive user id. Otherwise it is blanked, so a
        // recycled row does not keep an earlier name.
        if (tempElement.getUserId() > 0) {
            String creator = String.format(Utils.getMobileText("by %s"), tempElement.getUserFirstname() + " " + tempElement.getUserLastname());
            holder.creator.setText(creator);
        } else {
            holder.creator.setText("");
        }

        // The category block is hidden for every element.
        holder.categoryContainer.setVisibility(View.GONE);


        Utils.log("provider:" + tempElement.getProviderName() + ",viewClass:" + tempElement.getViewClass() + ",providerCode:" + tempElement.getProviderCode() + ",viewTarget:" + tempElement.getViewTarget() + ",sprites:" + tempElement.getSprite() + ",fileExtension:" + tempElement.getFileExtension());

        // Visibility is set both ways here because recycled rows may carry an earlier element's
        // state. The same holds for the blocks below.
        if (tempElement.getFileSize() != null) {
            holder.sizeString.setVisibility(View.VISIBLE);
            holder.sizeString.setText(tempElement.getFileSize());
        } else {
            holder.sizeString.setVisibility(View.GONE);
        }

        if (tempElement.getViewCountVisible()) {
            holder.viewsIcon.setVisibility(View.VISIBLE);
            holder.viewsString.setVisibility(View.VISIBLE);
            holder.viewsString.setText(String.valueOf(tempElement.getViewCount()));
        } else {
            holder.viewsIcon.setVisibility(View.GONE);
            holder.viewsString.setVisibility(View.GONE);
        }

        // The first match wins: a provider icon, then a file extension, then rateability. An
        // element with both a provider icon and an extension shows the provider name.
        if (tempElement.getProviderIconUrl() != null) {
            holder.detailsContainer.setVisibility(View.VISIBLE);
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeName.setVisibility(View.VISIBLE);
            Picasso.get().load(tempElement.getProviderIconUrl()).into(holder.typeIcon);
            holder.typeName.setText(tempElement.getProviderName());
        } else if (tempElement.getFileExtension() != null) {
            holder.detailsContainer.setVisibility(View.VISIBLE);
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeName.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(tempElement.getTypeIconResourceId());
            holder.typeName.setText(tempElement.getFileExtension().toUpperCase());
        } else if (tempElement.isCanRate()) {
            holder.detailsContainer.setVisibility(View.VISIBLE);
            holder.typeIcon.setVisibility(View.GONE);
            holder.typeName.setVisibility(View.GONE);
            holder.sizeString.setVisibility(View.GONE);
            // The duration check further down sets the time views' visibility again for every
            // element, so that check decides what finally shows.
            holder.timeIcon.setVisibility(View.GONE);
            holder.timeString.setVisibility(View.GONE);
        } else {
            holder.detailsContainer.setVisibility(View.GONE);
        }


        holder.privateLabel.setText(Utils.getMobileText("Private"));

        // The Private label shows only for non-public elements when isInsideAcademy is false.
        if (tempElement.isPublic() || isInsideAcademy) {
            holder.privateLabel.setVisibility(View.GONE);
        } else {
            holder.privateLabel.setVisibility(View.VISIBLE);
        }

        if (tempElement.getDuration() > 0) {
            holder.timeIcon.setVisibility(View.VISIBLE);
            holder.timeString.setVisibility(View.VISIBLE);
            holder.timeString.setText(stringFromSeconds(tempElement.getDuration()));
        } else {
            holder.timeIcon.setVisibility(View.GONE);
            holder.timeString.setVisibility(View.GONE);
        }


        // The tags are set after position is updated, so the click listeners always read this
        // bind's element index.
        holder.firstTarget.setTag(holder);
        holder.imgSelected.setTag(holder);

        return v;
    }

    /**
     * Type 1 is the upload-status header, so every convertView of type 0 is a row_add_lecture
     * layout carrying a ViewHolder tag.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same showsHeader test as getCount, so row 0 is type 1 exactly when the element
        // rows are shifted by one.
        return (position == 0 && showsHeader()) ? 1 : 0;
    }

    /**
     * getCompleted and getProcessing decide the header row and the row-to-element offset in
     * getView. onMenuPressed gets the element index and its new selected state.
     */
    public interface OnAdapterElementsHeaderInteraction {
        void onHeaderPressed();

        int getCompleted();

        int getProcessing();

        void onMenuPressed(int position, boolean checked);

        void onElementPressed(int position);
    }
}
