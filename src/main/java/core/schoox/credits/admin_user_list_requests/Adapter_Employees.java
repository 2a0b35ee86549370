/*
 * Binds a list of S_AcadMember rows into a list view, showing each member's name, accepted and
 * pending request counts and photo, and reports a tapped row to an OnEmployeeSelectedListener.
 * getView reuses row views through a ViewHolder kept as the view tag, and writes the row position
 * into that holder. One shared click listener reads the position back and looks the member up in
 * the same list. The adapter keeps the caller's list itself, so rows the caller appends show up
 * after notifyDataSetChanged.
 */
package core.schoox.credits.admin_user_list_requests;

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

import java.util.ArrayList;
import java.util.Locale;

public class Adapter_Employees extends ArrayAdapter<S_AcadMember> {

    ViewHolder holder;
    private ArrayList<S_AcadMember> employees;
    private OnEmployeeSelectedListener listener;

    public Adapter_Employees(Context context, ArrayList<S_AcadMember> employeesArg, OnEmployeeSelectedListener listenerArg) {
        super(context, 0, employeesArg);
        employees = employeesArg;
        listener = listenerArg;
    }

    @Override
    public int getCount() {
        // The count comes from the caller's list, so appending to that list from outside changes
        // the row count without building a new adapter.
        return employees.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * One listener serves every row. It finds the member through the position saved in the row's
     * holder tag, which getView sets before it attaches this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            listener.onEmployeeSelected(employees.get(holder.position));
        }

    };


    @Override
    public View getView(final int position, View mView, ViewGroup parent) {


        Context context = getContext();
        Locale locale = context.getResources().getConfiguration().locale;


        // Only a new row inflates the layout and looks up its child views; a recycled row reuses
        // the holder already stored in its tag.
        if (mView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            mView = inflater.inflate(R.layout.row_members_credit_requests, null);


            ViewHolder holder = new ViewHolder();
            holder.mView = mView;
            holder.accepted_requests_text_view = (TextView) mView.findViewById(R.id.accepted_requests_text_view);
            holder.name = (TextView) mView.findViewById(R.id.name);
            holder.pending_requests_text_view = (TextView) mView.findViewById(R.id.pending_requests_text_view);
            holder.profile = (ImageView) mView.findViewById(R.id.profile_image);

            mView.setTag(holder);

        }

            final S_AcadMember member = employees.get(position);
            holder = (ViewHolder) mView.getTag();
            // The position is rewritten on every bind so a recycled row reports its current row.
            // For example, a view first built for row 0 and reused for row 12 then selects member
            // 12.
            holder.position = position;

            // The text from Utils.getMobileText is used as a format string whose %d slot takes the
            // count.
            holder.accepted_requests_text_view.setText(String.format(Utils.getMobileText("%d accepted requests"), member.countAccepted));
            holder.pending_requests_text_view.setText(String.format(Utils.getMobileText("%d pending requests"), member.countPending));
            holder.name.setText(member.name);

            // Picasso shows no_user_image while the photo loads and again if loading fails.
            Picasso.get().load(member.photo).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(holder.profile);

            holder.mView.setOnClickListener(clickListener);


            mView.setTag(holder);

        return mView;
    }

    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_AcadMember newEmployee);
    }

    public class ViewHolder {
        View mView;

        TextView accepted_requests_text_view;
        TextView name;
        TextView pending_requests_text_view;
        ImageView profile;

        int position;
    }


}
