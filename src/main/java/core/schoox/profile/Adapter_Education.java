/*
 * Lists education entries for the About Me profile fragment, showing the name, degree and
 * description only when Utils.sanitizeString returns non-null for each. It shows the year, or a
 * blank when the year is 0. The Edit button's visibility comes from setEditVisibility, and a tap
 * reports the row position to the fragment's editEducation. setData and setEditVisibility only
 * store values and notify nothing, so the caller must refresh the adapter afterwards.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

class Adapter_Education extends RecyclerView.Adapter {

    private ArrayList<S_Education> educationList;
    private Fragment_ProfileAboutMe fragmentProfileAboutMe;
    /**
     * A View visibility constant applied to every Edit button; it starts at 0, which is
     * View.VISIBLE, until setEditVisibility is called.
     */
    private int editVisibility;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvPosition, tvDate, tvDesc;
        Button btnEdit;

        ViewHolder(View row) {
            super(row);
            tvTitle = row.findViewById(R.id.tv_edu);
            tvPosition = row.findViewById(R.id.tv_degree);
            tvDate = row.findViewById(R.id.tv_date);
            tvDesc = row.findViewById(R.id.tv_desc);
            btnEdit = row.findViewById(R.id.btn_edit);

            btnEdit.setText(Utils.getMobileText("Edit"));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.education_item, parent, false);
        return new ViewHolder(row);
    }

    Adapter_Education(ArrayList<S_Education> educationList, Fragment_ProfileAboutMe fragmentProfileAboutMe) {
        this.educationList = educationList;
        this.fragmentProfileAboutMe = fragmentProfileAboutMe;
    }

    @Override
    public int getItemCount() {
        return educationList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        ViewHolder holder = (ViewHolder) holder2;
        S_Education education = educationList.get(position);

        // Only a null result from sanitizeString hides the view; otherwise the original,
        // unsanitized text is displayed.
        if (Utils.sanitizeString(education.getName()) != null) {
            holder.tvTitle.setText(education.getName());
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else holder.tvTitle.setVisibility(View.GONE);

        if (Utils.sanitizeString(education.getDegree()) != null) {
            holder.tvPosition.setText(education.getDegree());
            holder.tvPosition.setVisibility(View.VISIBLE);
        } else holder.tvPosition.setVisibility(View.GONE);

        if (Utils.sanitizeString(education.getDescription()) != null) {
            holder.tvDesc.setText(education.getDescription());
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else holder.tvDesc.setVisibility(View.GONE);

        holder.btnEdit.setVisibility(editVisibility);
        holder.btnEdit.setTag(position);
        // The lambda captures the position from bind time, so the fragment gets the index as of
        // the last bind, not the tag value.
        holder.btnEdit.setOnClickListener(view -> fragmentProfileAboutMe.editEducation(position));

        // A year of 0 is treated as no year and shown as a single space; e.g. 2015 is shown as
        // "2015".
        holder.tvDate.setText(education.getYear() == 0 ? " " : String.valueOf(education.getYear()));
    }

    /**
     * Replaces the list reference without notifying; rows update only after the caller calls a
     * notify method.
     */
    public void setData(ArrayList<S_Education> educationList) {
        this.educationList = educationList;
    }

    void setEditVisibility(int editVisibility) {
        this.editVisibility = editVisibility;
    }
}
