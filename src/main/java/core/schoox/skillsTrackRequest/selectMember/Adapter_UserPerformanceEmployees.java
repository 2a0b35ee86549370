/*
 * Shows a list of S_AcadMember entries as rows with the full name, a completion label, a timing
 * label and a photo, and passes a tap on a row to the OnEmployeeSelectedListener given at
 * construction. getView reuses recycled rows through a ViewHolder stored as the view's tag. The
 * constructor keeps the same list object it hands to ArrayAdapter, so changes made through either
 * one show up in getCount and getView after notifyDataSetChanged.
 */
package core.schoox.skillsTrackRequest.selectMember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Adapter_UserPerformanceEmployees extends ArrayAdapter<S_AcadMember> {
    private OnEmployeeSelectedListener listener;
    /**
     * The same list object given to the superclass, so ArrayAdapter methods such as clear also
     * empty this field.
     */
    private ArrayList<S_AcadMember> employees;

    /**
     * There is one row type, so the ListView may recycle any row for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public Adapter_UserPerformanceEmployees(Context context, ArrayList<S_AcadMember> objects, OnEmployeeSelectedListener listener) {
        super(context, 0, objects);
        this.employees = objects;
        this.listener = listener;
    }

    public class ViewHolder {
        View mView;
        TextView name;
        ImageView profile;
        int position;
        TextView complete;
        TextView pending;
    }

    @Override
    public int getCount() {
        // The count is read from the shared list, which also backs the superclass.
        return employees.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder row;
        final Context context = getContext();
        // A row is inflated only when there is no recycled view to reuse. Its child views are
        // looked up once and kept in the holder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_skills_track_request_user_manager, null);
            row = new ViewHolder();
            row.mView = convertView;
            row.profile = (ImageView) convertView.findViewById(R.id.user_image_view);
            row.name = (TextView) convertView.findViewById(R.id.user_name_text_view);
            row.complete = (TextView) convertView.findViewById(R.id.complete_text_view);
            row.pending = (TextView) convertView.findViewById(R.id.pending_text_view);
            convertView.setTag(row);
        } else {
            // A recycled view carries the holder set up when it was first inflated.
            row = (ViewHolder) convertView.getTag();
        }
        final S_AcadMember member = employees.get(position);
        row.name.setText(member.getName() + " " + member.getSurname());
        // Status 1 shows "Complete" in green. Any other value, such as 0 or 2, shows "Incomplete"
        // in red.
        if (member.getStatus() == 1) {
            row.complete.setText(Utils.getMobileText("Complete"));
            row.complete.setTextColor(ContextCompat.getColor(context, R.color.green));
            row.complete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.complete_circle_phone, 0, 0, 0);
        } else {
            row.complete.setText(Utils.getMobileText("Incomplete"));
            row.complete.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            row.complete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.incomplete_circle_phone, 0, 0, 0);
        }
        // A due value of -1 means "Out of time" and 0 means "On time". Any other value, such as 3
        // or -2, means "Over due", shown in the same red with the same pending icon as -1.
        if (member.getDue() == -1) {
            row.pending.setText(Utils.getMobileText("Out of time"));
            row.pending.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            row.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pending_phone, 0, 0, 0);
        } else if (member.getDue() == 0) {
            row.pending.setText(Utils.getMobileText("On time"));
            row.pending.setTextColor(ContextCompat.getColor(context, R.color.green));
            row.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.on_time_phone, 0, 0, 0);
        } else {
            row.pending.setText(Utils.getMobileText("Over due"));
            row.pending.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            row.pending.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pending_phone, 0, 0, 0);
        }
        // The same default drawable is shown while the photo loads and if loading fails.
        Picasso.get().load(member.getPhoto()).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(row.profile);
        // The click listener is set again on every bind, so a recycled row reports the member now
        // at its position rather than the one it showed before.
        row.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmployeeSelected(member);
            }
        });
        return convertView;
    }

    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_AcadMember member);
    }
}
