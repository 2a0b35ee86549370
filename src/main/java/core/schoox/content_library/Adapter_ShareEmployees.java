/*
 * Lists one row per member with name, profile photo and a check box whose state is recomputed on
 * each bind from the shared selected list. Disabled members and those already on the team get an
 * overlay with a message and no click handler, so only the other rows respond to taps. A tap asks
 * the listener to add or remove the member, depending on the current check state, and then redraws
 * every row. The adapter never edits either list itself, so the caller must update the selected
 * list inside the callback for the change to show.
 */
package core.schoox.content_library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_ShareEmployees extends ArrayAdapter<S_AcadMember> {
    private ArrayList<S_AcadMember> employees;
    private ArrayList<S_AcadMember> selected;
    private OnEmployeeSelectedListener listener;
    private LayoutInflater inflater;
    /**
     * When true, check boxes are hidden on every row, but tappable rows still reach the listener.
     */
    private boolean singleSelection;

    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_AcadMember member);
        void onEmployeeRemoved(S_AcadMember member);
    }

    public Adapter_ShareEmployees(Context context, ArrayList<S_AcadMember> employees, ArrayList<S_AcadMember> selected, OnEmployeeSelectedListener listener, boolean singleSelection) {
        super(context, 0, employees);
        this.thisContext = context;
        this.employees = employees;
        this.selected = selected;
        this.listener = listener;
        this.singleSelection = singleSelection;
        this.thisAdapter = this;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Matches by user id rather than object identity, so a different instance for the same user
     * counts as selected; an empty list returns false.
     */
    private boolean contains(long id){
        for(S_AcadMember member : selected){
            if(member.getUserId() == id)
                return true;
        }
        return false;
    }

    public class ViewHolder{
        CheckBox checkBox;
        TextView name;
        TextView disabledMessage;
        ImageView profile;
        int position;
        View mView;
        FrameLayout disabledOverlay;
    }

    private Adapter_ShareEmployees thisAdapter;
    private Context thisContext;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only fresh rows are inflated and tagged with a holder, and recycled rows reuse theirs,
        // which works because there is a single row type.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_person_row, null);
            ViewHolder holder = new ViewHolder();
            holder.mView  = convertView;
            holder.name  = convertView.findViewById(R.id.name);
            holder.disabledMessage = convertView.findViewById(R.id.disabled_message);
            holder.checkBox = convertView.findViewById(R.id.check_box);
            holder.profile = convertView.findViewById(R.id.profile_image);
            holder.disabledOverlay = convertView.findViewById(R.id.disabled_overlay);
            convertView.setTag(holder);
        }
        S_AcadMember member = employees.get(position);
        holder = (ViewHolder)convertView.getTag();

        // Every branch sets the overlay, the message and the click handler, because a recycled row
        // may still carry the previous member's state.
        if(member.isDisabled()){
            holder.disabledOverlay.setVisibility(View.VISIBLE);
            holder.disabledMessage.setText(member.getDisabledMessage());
            holder.mView.setOnClickListener(null);
        }
        else if (member.isAlreadyMember()){
            holder.disabledOverlay.setVisibility(View.VISIBLE);
            holder.disabledMessage.setText(Utils.getMobileText("Already Team Member"));
            holder.mView.setOnClickListener(null);
        }
        else{
            holder.disabledOverlay.setVisibility(View.GONE);
            holder.disabledMessage.setText("");
            holder.mView.setOnClickListener(clickListener);
        }

        // Stored so the shared click handler can find this row's member.
        holder.position = position;
        holder.name.setText(member.getName());
        // The placeholder goes in first so a recycled row doesn't show the previous member's photo
        // while Picasso loads this one.
        holder.profile.setImageResource(R.drawable.no_user_image);
        holder.checkBox.setVisibility((singleSelection || member.isDisabled() || member.isAlreadyMember()) ? View.INVISIBLE : View.VISIBLE);
        if(contains(member.getUserId()))
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);

        Picasso.get()
                .load(member.getProfilePhoto())
                .into(holder.profile);
        holder.checkBox.setChecked(contains(member.getUserId()));

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Shared by all rows: it reads the row's holder from the view tag and reports a removal if the
     * box is checked, or a selection otherwise. The refresh then redraws the boxes from the
     * selected list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.log("employee pressed");
            // Detached while the callbacks and refresh run, then reattached at the end.
            v.setOnClickListener(null);
            if(listener != null){
                Utils.log("position" + ((ViewHolder)v.getTag()).position);
                if(((ViewHolder)v.getTag()).checkBox.isChecked())
                    listener.onEmployeeRemoved(employees.get(((ViewHolder) v.getTag()).position));
                else
                    listener.onEmployeeSelected(employees.get(((ViewHolder) v.getTag()).position));
            }
            thisAdapter.notifyDataSetChanged();
            v.setOnClickListener(clickListener);
        }
    };

    private ViewHolder holder;

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return employees.size();
    }
}
