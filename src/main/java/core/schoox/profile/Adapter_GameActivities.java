/*
 * Lists game activities, each with its activity text, an optional role and a credits column.
 * Credits show as " - " when points are hidden or the credits string is "0". Otherwise
 * getPointsText builds styled text from the number and the localized "pt" word. items is null
 * until setItems is called, so setItems must come before the RecyclerView asks for the item count.
 */
package core.schoox.profile;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_GameActivities extends RecyclerView.Adapter<Adapter_GameActivities.ViewHolder> {

    private ArrayList<S_GameActivity> items;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (holder != null) {

            S_GameActivity item = items.get(position);
            Context con = holder.itemView.getContext();

            //SET ACTIVITY
            holder.activity.setText(item.getActivity());
            // The role view is hidden when sanitizeString returns null, so rows without a role
            // collapse to the activity line.
            if (Utils.sanitizeString(item.getRole()) != null) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText(item.getRole());
            } else {
                holder.role.setVisibility(View.GONE);
            }

            //SET CREDITS
            if (item.getHidePoints() || item.getCredits().equalsIgnoreCase("0")) {
                holder.credits.setText(" - ");
            } else {
                holder.credits.setText(getPointsText(item.getCredits(), Utils.getMobileText("pt"), con));
            }

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_game_activity, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView activity;
        private TextView role;
        private TextView credits;

        public ViewHolder(@NonNull View view) {
            super(view);
            activity = view.findViewById(R.id.tv_activity);
            credits = view.findViewById(R.id.tv_credits);
            role = view.findViewById(R.id.tv_role);
        }
    }

    /**
     * Colors the number green at full size and the word grey at 60% size. For example, points
     * "120" and word "pt" give "120 pt": first=3, so the green span covers [0,3), second=3+1+2=6,
     * and the grey span covers [4,6). The space at index 3 stays unstyled.
     */
    private Spannable getPointsText(String points, String mobileUiWord, Context con) {


        Spannable spannableString = new SpannableString(points + " " + mobileUiWord);
        int first = points.length();
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(con, R.color.green)), 0, first, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A relative size of 1 keeps the number at the surrounding text size.
        spannableString.setSpan(new RelativeSizeSpan(1f), 0, first, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int second = first + 1 + mobileUiWord.length();
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(con, R.color.exams_grey)), first + 1, second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(.6f), first + 1, second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setItems(ArrayList<S_GameActivity> items) {
        this.items = items;
        notifyDataSetChanged();
    }


}
