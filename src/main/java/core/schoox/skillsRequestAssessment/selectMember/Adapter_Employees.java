/*
 * Draws one row per academy member in a list, with a check box whose state comes from whether the
 * member's userId is in the selected list, not from per-row state. Tapping a row tells the
 * listener to add or remove that member based on the box's current state, then redraws every row.
 * Members flagged as already assigned show a message in place of the check box. Rows reuse
 * recycled views through a ViewHolder kept in each view's tag.
 */
package core.schoox.skillsRequestAssessment.selectMember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_Employees extends ArrayAdapter<S_AcadMember> {

    private ArrayList<S_AcadMember> employees;
    /**
     * The adapter only reads this list; check states show whatever it holds at draw time.
     */
    private ArrayList<S_AcadMember> selected;
    private OnEmployeeSelectedListener listener;
    LayoutInflater inflater;
    ViewHolder holder;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Utils.log("employee pressed");
            view.setOnClickListener(null);
            if (listener != null) {
                Utils.log("position" + ((ViewHolder) view.getTag()).position);
                // The row's index comes from the holder in the tag, so a checked box means remove
                // and an unchecked one means select.
                if (((ViewHolder) view.getTag()).checkBox.isChecked()) {
                    listener.onEmployeeRemoved(employees.get(((ViewHolder) view.getTag()).position));
                } else {
                    listener.onEmployeeSelected(employees.get(((ViewHolder) view.getTag()).position));
                }
            }
            // Redraws every row so the check boxes follow any change the listener made to the
            // selection.
            Adapter_Employees.this.notifyDataSetChanged();
            view.setOnClickListener(clickListener);
        }
    };

    public Adapter_Employees(Context context, ArrayList<S_AcadMember> employees, ArrayList<S_AcadMember> selected, OnEmployeeSelectedListener listenerwd) {
        super(context, 0, employees);
        this.employees = employees;
        this.selected = selected;
        this.listener = listenerwd;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        // Views are inflated and their holder built only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_request_assessment_member, null);
            ViewHolder holder = new ViewHolder();
            holder.mView = convertView;
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.disabledMessage = (TextView) convertView.findViewById(R.id.disabled_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.profile = (ImageView) convertView.findViewById(R.id.profile_image);
            convertView.setTag(holder);
        }
        S_AcadMember animal = employees.get(position);
        holder = (ViewHolder) convertView.getTag();
        // INVISIBLE rather than GONE keeps the check box's space, so the message takes its place
        // without shifting the row.
        if (animal.already) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.disabledMessage.setVisibility(View.VISIBLE);
            holder.disabledMessage.setText(Utils.getMobileText("Already assigned"));
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.disabledMessage.setVisibility(View.INVISIBLE);
            if (contains(animal.userId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        holder.position = position;
        holder.name.setText(animal.name);
        // The placeholder goes in first so a recycled row never shows the previous member's photo
        // while Picasso loads the new one.
        holder.profile.setImageResource(R.drawable.no_user_image);
        Picasso.get().load(animal.profilePhoto).into(holder.profile);
        // This sets the final check state from the selection for every row, including rows flagged
        // as already assigned.
        holder.checkBox.setChecked(contains(animal.userId));
        holder.mView.setOnClickListener(clickListener);
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Linear scan comparing userId, so the cost grows with the selection size on each row drawn.
     */
    private boolean contains(long memberId) {
        for (S_AcadMember member : selected) {
            if (member.userId == memberId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    public class ViewHolder {
        View mView;
        TextView name, disabledMessage;
        CheckBox checkBox;
        ImageView profile;
        /**
         * Updated on each getView so the shared click listener knows which member was tapped.
         */
        int position;
    }


    /**
     * Implemented by the screen hosting the list; the adapter never changes the selection itself.
     */
    public interface OnEmployeeSelectedListener {

        void onEmployeeSelected(S_AcadMember employee);

        void onEmployeeRemoved(S_AcadMember employee);
    }
}
