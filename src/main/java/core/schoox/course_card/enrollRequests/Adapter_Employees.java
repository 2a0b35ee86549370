/*
 * Binds a list of members to rows of the enroll-request layout, each showing a name and a profile
 * photo, and forwards a tapped row's member to the listener given at construction. The adapter
 * keeps the same list it hands to ArrayAdapter, so items the owner adds to that list appear after
 * notifyDataSetChanged.
 */
package core.schoox.course_card.enrollRequests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;

import java.util.ArrayList;
import java.util.Locale;

public class Adapter_Employees extends ArrayAdapter<S_AcadMember> {

    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_AcadMember user);
    }

    private ArrayList<S_AcadMember> employees;

    /**
     * Shared scratch field, reassigned from the row's tag on each getView call, so it only ever
     * refers to the row being bound.
     */
    ViewHolder holder;

    private OnEmployeeSelectedListener listener;

    /**
     * One listener serves every row. It reads the row position from the ViewHolder tag, which
     * getView refreshes on each bind, so recycled rows report the item they currently show.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onEmployeeSelected(employees.get(((ViewHolder)v.getTag()).position));
        }
    };

    public Adapter_Employees(Context context, ArrayList<S_AcadMember> users, OnEmployeeSelectedListener listener) {
        super(context, 0, users);
        this.employees = users;
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return employees.size();
    }

    /**
     * A single view type, matching getViewTypeCount, lets ListView recycle any row for any
     * position.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup parent) {

        final Context c = getContext();
        final Locale locale = c.getResources().getConfiguration().locale;

        // Rows are inflated only when ListView has no recycled view to offer. The holder caches
        // the child lookups on the row's tag.
        if (mView==null){
            LayoutInflater vi = LayoutInflater.from(c);
            mView = vi.inflate(R.layout.row_enroll_request, null);
            holder = new ViewHolder();
            holder.mView = mView;
            holder.name = (TextView) mView.findViewById(R.id.name);
            holder.menu = (FrameLayout) mView.findViewById(R.id.menu_dummy);
            holder.profile = (ImageView) mView.findViewById(R.id.profile_image);
            mView.setTag(holder);
        }

        // Get the data item for this position
        S_AcadMember user = employees.get(position);
        holder = (ViewHolder) mView.getTag();

        holder.position = position;

        holder.name.setText(user.fullName);

        // The placeholder shows while the photo loads, and the same drawable is used if loading
        // fails.
        Picasso.get().load(user.photo).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(holder.profile);

        holder.mView.setOnClickListener(clickListener);

        mView.setTag(holder);
        return mView;
    }

    public class ViewHolder {
        TextView name;
        View mView;
        int position;
        FrameLayout menu;
        ImageView profile;

    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
