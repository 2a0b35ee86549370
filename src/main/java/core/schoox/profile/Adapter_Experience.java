/*
 * Lists work experience entries for the About Me profile fragment, reusing the education row
 * layout: its title, degree and description views hold the company, job title and notes. Each text
 * view is hidden when Utils.sanitizeString returns null for its value. The date line shows the
 * formatted start timestamp and either the end timestamp or a localized "Present".
 * setEditVisibility controls the Edit buttons, and a tap passes the row position to the fragment's
 * editExperience. Neither setter notifies, so the caller must refresh the adapter.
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
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

class Adapter_Experience extends RecyclerView.Adapter {

    private ArrayList<S_Experience> experienceList;
    private Fragment_ProfileAboutMe fragmentProfileAboutMe;
    /**
     * A View visibility constant for the Edit buttons; its default of 0 equals View.VISIBLE.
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
        // Inflates education_item, so the view ids below carry education names even though they
        // hold experience fields.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.education_item, parent, false);
        return new ViewHolder(row);
    }

    Adapter_Experience(ArrayList<S_Experience> experienceList, Fragment_ProfileAboutMe fragmentProfileAboutMe) {
        this.experienceList = experienceList;
        this.fragmentProfileAboutMe = fragmentProfileAboutMe;
    }

    @Override
    public int getItemCount() {
        return experienceList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        ViewHolder holder = (ViewHolder) holder2;
        S_Experience experience = experienceList.get(position);

        // A null result from sanitizeString hides the view; any other result shows the raw field
        // text.
        if (Utils.sanitizeString(experience.getCompany()) != null) {
            holder.tvTitle.setText(experience.getCompany());
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else holder.tvTitle.setVisibility(View.GONE);

        if (Utils.sanitizeString(experience.getTitle()) != null) {
            holder.tvPosition.setText(experience.getTitle());
            holder.tvPosition.setVisibility(View.VISIBLE);
        } else holder.tvPosition.setVisibility(View.GONE);

        if (Utils.sanitizeString(experience.getNotes()) != null) {
            holder.tvDesc.setText(experience.getNotes());
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else holder.tvDesc.setVisibility(View.GONE);

        holder.btnEdit.setVisibility(editVisibility);
        holder.btnEdit.setTag(position);
        // Uses the position captured at bind time to identify the entry for the fragment.
        holder.btnEdit.setOnClickListener(view -> fragmentProfileAboutMe.editExperience(position));

        // Produces "<start> - <end>" or "<start> - Present"; when getPresent is true the end
        // timestamp is ignored entirely.
        holder.tvDate.setText(String.format("%s - %s", Utils_DateTime.getDateFormatted(experience.getStartTimestamp()),
                experience.getPresent() ? Utils.getMobileText("Present") : Utils_DateTime.getDateFormatted(experience.getEndTimestamp())));
    }

    /**
     * Stores the new list without notifying; the caller must trigger a redraw.
     */
    public void setData(ArrayList<S_Experience> experienceList) {
        this.experienceList = experienceList;
    }

    void setEditVisibility(int editVisibility) {
        this.editVisibility = editVisibility;
    }
}
